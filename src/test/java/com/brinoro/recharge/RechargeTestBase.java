package com.brinoro.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoro.R;
import com.brinoro.TestSupport;
import com.brinoro.activity.CustomActivity;
import com.brinoro.activity.DataCardActivity;
import com.brinoro.activity.DthActivity;
import com.brinoro.activity.PostpaidActivity;
import com.brinoro.activity.PrepaidActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.State;
import unnamed.DataCardFragment;
import unnamed.DthConnectionFragment;
import unnamed.DthFragment;
import unnamed.MessageDialog;
import unnamed.PaymentApiClient;
import unnamed.PostpaidFragment;
import unnamed.PrepaidFragment;
import unnamed.RechargeTabsFragment;
import unnamed.ServicePlan;

/** Shared steps of the recharge-area tests: a retailer, screens opened from the Recharge tab's grids, dialogs, waiting. */
public abstract class RechargeTestBase {
    protected final Backend backend = Backend.shared();
    protected final State state = backend.state();
    protected CustomActivity main;

    static void waitFor(BooleanSupplier condition) {
        TestSupport.waitUntil(condition);
    }

    /**
     * A retailer of the tests' own with the given wallet balance, logged in, with the operators and plan settings
     * loaded as the main screen does.
     */
    protected State.User retailer(double balance) {
        String username = "rechargetester";
        synchronized (state) {
            if (state.user(username) == null) {
                State.User u = new State.User();
                u.username = username;
                u.password = "pass1234";
                u.role = "Vendor";
                u.firstname = "Ravi";
                u.lastname = "Test";
                u.mobile = "9000000077";
                u.email = "tester@example.com";
                u.dob = "01-01-1990";
                u.upline = "";
                u.flags.putAll(state.defaultFlags);
                state.addUser(u);
            }
            state.user(username).balance = balance;
        }
        assertEquals("SUCCESS", TestSupport.login(username, "pass1234"));
        PaymentApiClient.instance = null;
        main = TestSupport.mainScreen();
        return state.user(username);
    }

    /** Taps the operator in the grid of its page of the main screen's Recharge tab; starts the screen the tap opens. */
    protected <T extends Activity> T open(Class<T> screen, String opCode) {
        Class<? extends Fragment> page = screen == PrepaidActivity.class ? PrepaidFragment.class
                : screen == PostpaidActivity.class ? PostpaidFragment.class
                : screen == DataCardActivity.class ? DataCardFragment.class
                : screen == DthActivity.class ? DthFragment.class : DthConnectionFragment.class;
        main.viewPager.setCurrentItem(1);
        RechargeTabsFragment recharge = (RechargeTabsFragment) ((FragmentPagerAdapter) main.viewPager.getAdapter()).getItem(1);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) recharge.viewPager.getAdapter();
        int tab = 0;
        while (!page.isInstance(pages.getItem(tab))) tab++;
        recharge.viewPager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = pages.getItem(tab).getView().findViewById(R.id.gridview);
        int position = 0;
        while (!((ServicePlan) grid.getAdapter().getItem(position)).getCode().equals(opCode)) position++;
        grid.performItemClick(null, position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses Continue on the confirm dialog and waits for the result dialog. */
    static MessageDialog confirmAndWait() {
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_positive).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        return (MessageDialog) ShadowDialog.getLatestDialog();
    }

    static String title(Dialog d) {
        return ((TextView) d.findViewById(R.id.message_title)).getText().toString();
    }

    static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.message_text)).getText().toString();
    }
}
