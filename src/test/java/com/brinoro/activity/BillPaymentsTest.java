/*
 * Drives the bill payment screens and the View Bill lookup through Robolectric against the shared
 * backend state, checking what each screen shows and what transaction the backend records. Each
 * test logs in through login(), which also resets the BillRequestManager and PaymentApiClient
 * instances before building a fresh main screen. A test then opens a bill screen from that main
 * screen, types into its fields and presses pay, and confirm() or nextDialog() waits for the
 * server's reply dialog. Assertions read the latest dialog's text and the last element of txns(),
 * which the tests treat as the transaction they caused.
 */
package com.brinoro.activity;

import static com.brinoro.TestSupport.dialogText;
import static com.brinoro.TestSupport.open;
import static com.brinoro.TestSupport.text;
import static com.brinoro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.brinoro.R;
import com.brinoro.TestSupport;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.Backend;
import stubs.RechargeRoutes;
import stubs.State;
import unnamed.ApiConfig;
import unnamed.BillRequestManager;
import unnamed.ElectricityFragment;
import unnamed.GasTypeFragment;
import unnamed.InsuranceFragment;
import unnamed.LandlineFragment;
import unnamed.PaymentApiClient;

/**
 * Bill payments (landline, electricity with bill lookup, gas, insurance) and the View Bill lookup, against the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentsTest {
    /**
     * The backend state is shared and lives across tests, so tests check the newest transaction of
     * their user rather than counting transactions.
     */
    private final Backend backend = Backend.shared();
    /**
     * The backend record of the logged-in user; its balance is read after a payment to compare
     * with the balance view.
     */
    private State.User user;
    /**
     * Every bill screen in these tests is opened from this main screen.
     */
    private CustomActivity main;

    @Before
    public void logIn() {
        // Every test starts as "retailer"; failedPaymentKeepsTheBalance logs in again as another
        // user.
        login("retailer");
    }

    /** Logs the user in and opens the main screen, which loads the operator lists and restarts. */
    private void login(String name) {
        // The login must succeed before the user record is looked up, or the later balance and
        // transaction checks would compare against the wrong user.
        assertEquals("SUCCESS", TestSupport.login(name, "pass1234"));
        user = backend.state().user(name);
        // Both instance fields are set to null before the main screen is created, so each login
        // starts with them empty.
        BillRequestManager.instance = null;
        PaymentApiClient.instance = null;
        main = TestSupport.mainScreen();
    }

    /** The dialog shown after the given one (waits for the server's reply). */
    private static Dialog nextDialog(Dialog before) {
        // Waits for a dialog other than the one given that is not the ProgressDialog shown during
        // the request and is already showing; without these checks the wait could return the
        // spinner or a dialog not yet on screen.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private List<State.Txn> txns() {
        // Filters the whole shared transaction history down to this user; callers take the last
        // element as the newest.
        return backend.state().transactions(t -> t.user.equals(user.username));
    }

    /** Presses the confirm dialog's Continue and returns the result dialog. */
    private static Dialog confirm() {
        // Must be called right after the pay click, while the confirm dialog is still the latest
        // dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_positive).performClick();
        // Passing the confirm dialog as the earlier one makes the wait skip past it to the reply.
        return nextDialog(confirm);
    }

    @Test
    public void landlineBillIsPaidWithStdCodeAndAccount() {
        // Opens the landline screen for operator code BSL from the main screen.
        LandlineActivity a = open(main, LandlineActivity.class, LandlineFragment.class, "BSL");
        // The number is split at the dash: the transaction below records "23456789" as the number
        // and "011" as field1, with the account in field2.
        type(a, R.id.input_postpaidnumber, "011-23456789");
        type(a, R.id.input_ac_number, "AC778899");
        type(a, R.id.input_amount, "150");
        a.findViewById(R.id.recharge).performClick();
        confirm();

        assertEquals("SUCCESS", dialogText(R.id.message_title));
        // The balance view must match the backend balance after the charge, shown after
        // ApiConfig.rupeePrefix.
        assertEquals(ApiConfig.rupeePrefix + user.balance, text(a, R.id.balance));
        State.Txn t = txns().get(txns().size() - 1);
        assertEquals("23456789", t.number);
        assertEquals("011", t.extra.get("field1"));
        assertEquals("AC778899", t.extra.get("field2"));
        // A successful payment clears the number field.
        assertEquals("", text(a, R.id.input_postpaidnumber));
    }

    @Test
    public void landlineNumberEndingInADashReachesTheServerWithoutACrash() {
        LandlineActivity a = open(main, LandlineActivity.class, LandlineFragment.class, "BSL");
        // A number with nothing after the dash must still reach the server: the reply is "Invalid
        // number" and the transaction keeps "011" as field1.
        type(a, R.id.input_postpaidnumber, "011-");
        type(a, R.id.input_amount, "150");
        a.findViewById(R.id.recharge).performClick();
        confirm();

        assertEquals("Invalid number", dialogText(R.id.message_text));
        assertEquals("011", txns().get(txns().size() - 1).extra.get("field1"));
    }

    @Test
    public void landlineErrorReplyShowsItsMessage() {
        LandlineActivity a = open(main, LandlineActivity.class, LandlineFragment.class, "BSL");
        type(a, R.id.input_postpaidnumber, "011-23456789");
        type(a, R.id.input_amount, "150");
        a.findViewById(R.id.recharge).performClick();
        // The gateway override is put in after the pay click but before Continue, so only the
        // request sent by confirm() meets it; the finally removes it so other tests sharing the
        // route map get normal replies.
        RechargeRoutes.gateway.put("BSL", "DOWN");
        try {
            confirm();
        } finally {
            RechargeRoutes.gateway.remove("BSL");
        }
        assertEquals(a.getString(R.string.oops), dialogText(R.id.message_title));
        // The reply dialog shows ApiConfig.genericErrorMessage under the oops title.
        assertEquals(ApiConfig.genericErrorMessage, dialogText(R.id.message_text));
    }

    @Test
    public void electricityBillIsLookedUpAndPaid() {
        ElectricityActivity a = open(main, ElectricityActivity.class, ElectricityFragment.class, "MSE");
        // For MSE the screen shows a drop-down field and a second text field and relabels the
        // account hint to "Consumer Number".
        assertEquals(View.VISIBLE, a.findViewById(R.id.show_drop_field_one).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.show_text_field_two).getVisibility());
        assertEquals("Consumer Number", String.valueOf(((TextInputLayout) a.findViewById(R.id.input_layout_accountnumber)).getHint()));

        // Search opens a list dialog; the first row is clicked and then OK, which fills
        // drop_field_one with "Pune Urban".
        a.findViewById(R.id.search).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.banklist);
        shadowOf(list).performItemClick(0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Pune Urban", text(a, R.id.drop_field_one));

        type(a, R.id.text_field_two, "07");
        type(a, R.id.input_accountnumber, "170012345678");
        // The bill rows appear once the lookup returns; the amount field is then filled from the
        // bill with "830.50".
        a.findViewById(R.id.view_bill).performClick();
        TestSupport.waitUntil(() -> a.findViewById(R.id.txt).getVisibility() == View.VISIBLE);
        assertEquals("Anil Patil", text(a, R.id.bill_cust_name));
        assertEquals("Bill Number : MSE-88213", text(a, R.id.bill_number));
        assertEquals("830.50", text(a, R.id.input_amount));
        assertEquals("Bill Due Date : 25-12-2026", text(a, R.id.b_due));

        // The mobile number goes into the request with the account: the success message shows them
        // joined by "|".
        type(a, R.id.text_field_mobile, "9876543210");
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.pay_btn).performClick();
        nextDialog(before);
        assertEquals("Recharge of 830.50 to 170012345678|9876543210 successful", dialogText(R.id.message_text));
        State.Txn t = txns().get(txns().size() - 1);
        // field1 holds "4637" rather than the displayed name "Pune Urban", and field2 holds the
        // typed "07".
        assertEquals("4637", t.extra.get("field1"));
        assertEquals("07", t.extra.get("field2"));
        assertEquals(830.5, t.amount, 0.001);
        // After the payment the bill rows are hidden again.
        assertEquals(View.GONE, a.findViewById(R.id.txt).getVisibility());
    }

    @Test
    public void billRowsFollowEachLookupAndUnknownAccountShowsServerMessage() {
        ElectricityActivity a = open(main, ElectricityActivity.class, ElectricityFragment.class, "BSR");
        // Without an account number, View Bill only sets the please error on the account layout.
        a.findViewById(R.id.view_bill).performClick();
        assertEquals(a.getString(R.string.please),
                String.valueOf(((TextInputLayout) a.findViewById(R.id.input_layout_accountnumber)).getError()));

        type(a, R.id.input_accountnumber, "1500067890");
        a.findViewById(R.id.view_bill).performClick();
        // The wait is on the customer name, not on visibility, because the rows stay visible
        // between lookups and a visibility check would pass on the earlier bill.
        TestSupport.waitUntil(() -> text(a, R.id.bill_cust_name).equals("Sita Devi"));
        // The bill of account 1500067890 has no due date or max amount, so both rows hide; the
        // next account has both and they show again, so the rows follow each lookup.
        assertEquals(View.GONE, a.findViewById(R.id.b_due).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.b_max).getVisibility());

        type(a, R.id.input_accountnumber, "1500012345");
        a.findViewById(R.id.view_bill).performClick();
        TestSupport.waitUntil(() -> text(a, R.id.bill_cust_name).equals("Ravi Kumar"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.b_due).getVisibility());
        assertEquals("Max Bill Amt : 1500.00", text(a, R.id.b_max));
        assertEquals(View.VISIBLE, a.findViewById(R.id.b_max).getVisibility());

        type(a, R.id.input_accountnumber, "999");
        // An unknown account brings a reply dialog with the server's own message.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.view_bill).performClick();
        nextDialog(before);
        assertEquals("No bill found for account 999", dialogText(R.id.message_text));

        // Cancel hides the bill rows and empties the account field.
        a.findViewById(R.id.cancel).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.txt).getVisibility());
        assertEquals("", text(a, R.id.input_accountnumber));
    }

    @Test
    public void gasBillIsPaidAndEmptyCustomerIdRefused() {
        GasActivity a = open(main, GasActivity.class, GasTypeFragment.class, "IGL");
        // A missing customer ID is reported inline in errorNumber before any dialog opens.
        type(a, R.id.input_amount, "300");
        a.findViewById(R.id.recharge).performClick();
        assertEquals(a.getString(R.string.err_msg_customerid), text(a, R.id.errorNumber));

        type(a, R.id.input_number, "BP40001");
        a.findViewById(R.id.recharge).performClick();
        confirm();
        // The gas reply title is "Success", cased unlike the landline's "SUCCESS".
        assertEquals("Success", dialogText(R.id.message_title));
        assertEquals(ApiConfig.rupeePrefix + user.balance, text(a, R.id.balance));
        State.Txn t = txns().get(txns().size() - 1);
        assertEquals("IGL", t.op);
        assertEquals("BP40001", t.number);
    }

    @Test
    public void failedPaymentKeepsTheBalance() {
        // retailer2's balance is 800.0, so a payment of 5000 is refused by the server.
        login("retailer2");
        GasActivity a = open(main, GasActivity.class, GasTypeFragment.class, "IGL");
        type(a, R.id.input_number, "BP40002");
        type(a, R.id.input_amount, "5000");
        a.findViewById(R.id.recharge).performClick();
        confirm();
        assertEquals("Failed", dialogText(R.id.message_title));
        assertEquals("Insufficient balance", dialogText(R.id.message_text));
        // The balance view still shows 800.0 after the refused payment.
        assertEquals(ApiConfig.rupeePrefix + "800.0", text(a, R.id.balance));
    }

    @Test
    public void insurancePremiumIsPaidWithPickedDate() {
        InsuranceActivity a = open(main, InsuranceActivity.class, InsuranceFragment.class, "LIC");
        type(a, R.id.input_number, "POL-5521");
        a.findViewById(R.id.input_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 11 is December and the field shows
        // "20-12-2026" (day-month-year).
        picker.updateDate(2026, 11, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work queued by the OK click before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20-12-2026", text(a, R.id.input_date));
        type(a, R.id.input_amount, "1200");
        a.findViewById(R.id.recharge).performClick();
        Dialog result = confirm();

        // The insurance reply uses the confirm layout, so its title is read from confirm_title.
        assertEquals("SUCCESS", dialogText(R.id.confirm_title));
        State.Txn t = txns().get(txns().size() - 1);
        assertEquals("20-12-2026", t.extra.get("field1"));
        // Pressing the reply dialog's positive button clears the policy number and date fields.
        result.findViewById(R.id.confirm_positive).performClick();
        assertEquals("", text(a, R.id.input_number));
        assertEquals("", text(a, R.id.input_date));
    }

    @Test
    public void viewBillShowsTheBillOrItsMessage() {
        // View Bill is built directly rather than opened from the main screen; its operator
        // spinner has three entries.
        ViewBillActivity a = Robolectric.buildActivity(ViewBillActivity.class).setup().get();
        Spinner operators = a.findViewById(R.id.operator);
        assertEquals(3, operators.getCount());
        operators.setSelection(1);
        // Idling lets the selection listener run before the account is typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.input_accountnumber, "1500012345");
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.view_bill).performClick();
        Dialog bill = nextDialog(before);
        assertEquals("Bill Amount : \u20B9 1240.00\n", dialogText(R.id.bill_amt));
        assertEquals("Bill fetched\n", dialogText(R.id.bill_status));
        assertEquals("Accept Part Payment\nfalse\n", dialogText(R.id.accept_part_payment));

        // The same position is selected again before the second lookup, and the wait starts from
        // the bill dialog so it returns the no_data reply.
        operators.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.input_accountnumber, "42");
        a.findViewById(R.id.view_bill).performClick();
        nextDialog(bill);
        assertEquals(a.getString(R.string.no_data), dialogText(R.id.message_text));
    }
}
