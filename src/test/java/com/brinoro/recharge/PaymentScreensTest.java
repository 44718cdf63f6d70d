package com.brinoro.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.brinoro.R;
import com.brinoro.activity.DTHCActivity;
import com.brinoro.activity.DataCardActivity;
import com.brinoro.activity.DthActivity;
import com.brinoro.activity.PostpaidActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubs.RechargeRoutes;
import stubs.State;
import unnamed.MessageDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest extends RechargeTestBase {
    State.User user;

    @Before
    public void setUp() {
        user = retailer(5000);
        RechargeRoutes.gateway.clear();
    }

    State.Txn last() {
        List<State.Txn> mine = state.transactions(t -> t.user.equals(user.username));
        return mine.get(mine.size() - 1);
    }

    /** Pays through the screen and checks the debit, the recorded transaction and the balance shown. */
    void pays(android.app.Activity a, int numberField, String number, String op, String amount) {
        double before = user.balance;
        type(a, numberField, number);
        type(a, R.id.input_amount, amount);
        a.findViewById(R.id.recharge).performClick();
        MessageDialog d = confirmAndWait();
        assertTrue(message(d), message(d).contains("successful"));
        double after = before - Double.parseDouble(amount);
        assertEquals(after, user.balance, 0.001);
        assertEquals("₹ " + after, text(a, R.id.balance));
        assertEquals(number + " " + op + " SUCCESS", last().number + " " + last().op + " " + last().status);
    }

    @Test
    public void postpaidBillIsPaid() {
        pays(open(PostpaidActivity.class, "ATP"), R.id.input_postpaidnumber, "9811111111", "ATP", "450");
    }

    @Test
    public void dataCardIsRechargedAndShortNumbersRefused() {
        DataCardActivity a = open(DataCardActivity.class, "JOD");
        type(a, R.id.input_number, "98111");
        type(a, R.id.input_amount, "99");
        a.findViewById(R.id.recharge).performClick();
        assertEquals(a.getString(R.string.err_v_msg_number), text(a, R.id.errorNumber));
        pays(a, R.id.input_number, "9822222222", "JOD", "99");
        a.findViewById(R.id.mdi_clipboard_account).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void dthIsRecharged() {
        pays(open(DthActivity.class, "TS"), R.id.input_number, "1012345678", "TS", "299");
    }

    @Test
    public void dthCustomerInfoShowsTheCardOrTheFailure() {
        DthActivity a = open(DthActivity.class, "TS");
        type(a, R.id.input_number, "1012345678");
        a.findViewById(R.id.mdi_customerinfo).performClick();
        waitFor(() -> a.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
        assertEquals("Name : Ravi Kumar", text(a, R.id.CustomerName));
        assertTrue(text(a, R.id.planname).endsWith("Hindi Basic"));

        type(a, R.id.input_number, "1000000000");
        a.findViewById(R.id.mdi_customerinfo).performClick();
        waitFor(() -> a.findViewById(R.id.card_view).getVisibility() == View.GONE);
        assertEquals("Customer not found", message(org.robolectric.shadows.ShadowDialog.getLatestDialog()));
    }

    @Test
    public void dthConnectionIsBookedWithTheBoxPlan() {
        DTHCActivity a = open(DTHCActivity.class, "TSC");
        Spinner boxes = a.findViewById(R.id.drop_field_box);
        waitFor(() -> boxes.getAdapter() != null && boxes.getAdapter().getCount() == 3);
        boxes.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("1499", text(a, R.id.input_amount));
        type(a, R.id.text_field_name, "Ram Das");
        type(a, R.id.text_field_mobile, "98333");
        type(a, R.id.text_field_pin, "110001");
        type(a, R.id.text_field_add, "Main St");
        a.findViewById(R.id.proceed_btn).performClick();
        assertEquals(a.getString(R.string.err_msg_vmobile),
                ((com.google.android.material.textfield.TextInputLayout) a.findViewById(R.id.input_layout_field_mobile)).getError());
        type(a, R.id.text_field_mobile, "9833333333");
        double before = user.balance;
        a.findViewById(R.id.proceed_btn).performClick();
        assertEquals("SUCCESS", title(confirmAndWait()));
        assertEquals(before - 1499, user.balance, 0.001);
        assertEquals("TSCHD 110001|Ram+Das|Main+St|", last().extra.get("field1") + " " + last().extra.get("field2"));
        assertEquals(View.GONE, a.findViewById(R.id.proceed).getVisibility());
    }
}
