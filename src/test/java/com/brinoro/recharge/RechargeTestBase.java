package com.brinoro.recharge;

import static com.brinoro.TestSupport.dialogText;
import static com.brinoro.TestSupport.text;
import static com.brinoro.TestSupport.type;
import static com.brinoro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brinoro.R;
import com.brinoro.TestSupport;
import com.brinoro.activity.CustomActivity;
import com.brinoro.activity.DataCardActivity;
import com.brinoro.activity.DthActivity;
import com.brinoro.activity.PostpaidActivity;
import com.brinoro.activity.PrepaidActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.Backend;
import stubs.State;
import unnamed.DataCardFragment;
import unnamed.DthConnectionFragment;
import unnamed.DthFragment;
import unnamed.MessageDialog;
import unnamed.PaymentApiClient;
import unnamed.PostpaidFragment;
import unnamed.PrepaidFragment;

/** Shared steps of the recharge-area tests: a retailer, screens opened from the Recharge tab's grids, paying, dialogs. */
public abstract class RechargeTestBase {
    protected final Backend backend = Backend.shared();
    protected final State state = backend.state();
    protected CustomActivity main;
    protected State.User user;

    /**
     * A retailer of the tests' own with the given wallet balance, logged in, with the operators and plan settings
     * loaded as the main screen does.
     */
    protected State.User retailer(double balance) {
        user = TestSupport.addUser("rechargetester", "Vendor", "", balance, 0);
        assertEquals("SUCCESS", TestSupport.login(user.username, user.password));
        PaymentApiClient.instance = null;
        main = TestSupport.mainScreen();
        return user;
    }

    /** Taps the operator in the grid of its page of the main screen's Recharge tab; starts the screen the tap opens. */
    protected <T extends Activity> T open(Class<T> screen, String opCode) {
        return TestSupport.open(main, screen, screen == PrepaidActivity.class ? PrepaidFragment.class
                : screen == PostpaidActivity.class ? PostpaidFragment.class
                : screen == DataCardActivity.class ? DataCardFragment.class
                : screen == DthActivity.class ? DthFragment.class : DthConnectionFragment.class, opCode);
    }

    /** The retailer's latest transaction. */
    State.Txn last() {
        List<State.Txn> mine = state.transactions(t -> t.user.equals(user.username));
        return mine.get(mine.size() - 1);
    }

    /** Pays through the screen and checks the debit, the recorded transaction and the balance shown. */
    void pays(Activity a, int numberField, String number, String op, String amount) {
        double before = user.balance;
        type(a, numberField, number);
        type(a, R.id.input_amount, amount);
        a.findViewById(R.id.recharge).performClick();
        confirmAndWait();
        assertTrue(dialogText(R.id.message_text), dialogText(R.id.message_text).contains("successful"));
        double after = before - Double.parseDouble(amount);
        assertEquals(after, user.balance, 0.001);
        assertEquals("₹ " + after, text(a, R.id.balance));
        assertEquals(number + " " + op + " " + Double.parseDouble(amount) + " SUCCESS",
                last().number + " " + last().op + " " + last().amount + " " + last().status);
    }

    /** Presses Continue on the confirm dialog and waits for the result dialog. */
    static void confirmAndWait() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
    }
}
