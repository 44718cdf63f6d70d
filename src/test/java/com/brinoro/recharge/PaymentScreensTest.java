package com.brinoro.recharge;

import static com.brinoro.TestSupport.dialogText;
import static com.brinoro.TestSupport.text;
import static com.brinoro.TestSupport.type;
import static com.brinoro.TestSupport.waitUntil;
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

import stubs.RechargeRoutes;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest extends RechargeTestBase {
    @Before
    public void setUp() {
        retailer(5000);
        RechargeRoutes.gateway.clear();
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
        waitUntil(() -> a.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
        assertEquals("Name : Ravi Kumar", text(a, R.id.CustomerName));
        assertTrue(text(a, R.id.planname).endsWith("Hindi Basic"));

        type(a, R.id.input_number, "1000000000");
        a.findViewById(R.id.mdi_customerinfo).performClick();
        waitUntil(() -> a.findViewById(R.id.card_view).getVisibility() == View.GONE);
        assertEquals("Customer not found", dialogText(R.id.message_text));
    }

    @Test
    public void dthConnectionIsBookedWithTheBoxPlan() {
        DTHCActivity a = open(DTHCActivity.class, "TSC");
        Spinner boxes = a.findViewById(R.id.drop_field_box);
        waitUntil(() -> boxes.getAdapter() != null && boxes.getAdapter().getCount() == 3);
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
        confirmAndWait();
        assertEquals("SUCCESS", dialogText(R.id.message_title));
        assertEquals(before - 1499, user.balance, 0.001);
        assertEquals("TSCHD 110001|Ram+Das|Main+St|", last().extra.get("field1") + " " + last().extra.get("field2"));
        assertEquals(View.GONE, a.findViewById(R.id.proceed).getVisibility());
    }
}
