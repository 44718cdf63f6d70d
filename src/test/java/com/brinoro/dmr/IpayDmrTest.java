/*
 * Runs the iPay money transfer flow under Robolectric against the shared test backend. setUp
 * clears cached beneficiaries, logs in a retailer and takes a new mobile for the remitter; lookUp,
 * registerRemitter and addBeneficiary each build on the one before, so a test starts from the step
 * it needs. OTPs are read from the backend's outbox for that mobile, and every wait polls UI
 * state, session values or AppData through waitUntil. The transfer test covers the minimum amount,
 * the fee and limit change, a limit refusal, a balance failure, a failing remitter lookup and the
 * history entry.
 */
package com.brinoro.dmr;

import static com.brinoro.TestSupport.dialogText;
import static com.brinoro.TestSupport.waitForDialog;
import static com.brinoro.TestSupport.waitUntil;
import static com.brinoro.dmr.DmrTestSupport.clickDialog;
import static com.brinoro.dmr.DmrTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brinoro.R;
import com.brinoro.TestSupport;
import com.brinoro.activity.CustomActivity;
import com.brinoro.ipaydmr.activity.IPayTabsActivity;
import com.brinoro.ipaydmr.activity.IPayTransferActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.Backend;
import stubs.State;
import unnamed.ApiConfig;
import unnamed.AppData;
import unnamed.IpayDmrFragment;
import unnamed.SessionStore;

/** iPay money transfer: remitter lookup with OTP registration, beneficiaries with OTPs, transfer, history. */
@RunWith(RobolectricTestRunner.class)
public class IpayDmrTest {
    /**
     * Set in setUp for each test: the backend state for OTP lookups, the logged-in user whose
     * balance is checked, the session read for iPay values and this test's remitter mobile.
     */
    State state;
    State.User user;
    SessionStore session;
    String mobile;

    @Before
    public void setUp() {
        state = Backend.shared().state();
        // Cleared first because the tests wait on the size of this static list, which would
        // otherwise carry entries from an earlier test.
        AppData.beneficiaries = null;
        user = DmrTestSupport.login("retailer");
        session = new SessionStore(RuntimeEnvironment.getApplication());
        mobile = DmrTestSupport.newMobile("98");
    }

    /** How many of the dialogs shown so far carry the title. */
    static long shownWithTitle(String title) {
        // Counts every dialog shown so far in the test, skipping those without a title view, so a
        // repeated error dialog raises the count.
        return ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(R.id.message_title))
                .filter(t -> t != null && title.contentEquals(t.getText())).count();
    }

    /** Opens the main screen's Recharge tab on its iPay page, types the number and validates it. */
    IpayDmrFragment lookUp(String number) {
        // Which way the main screen is obtained depends on ApiConfig.loadOperatorsPending.
        CustomActivity main = ApiConfig.loadOperatorsPending ? TestSupport.mainScreen()
                : Robolectric.buildActivity(CustomActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The inner recharge pager only exists after the page loads, so the test waits for it.
        waitUntil(() -> main.findViewById(R.id.viewpagerrecharge) != null);
        ViewPager recharge = main.findViewById(R.id.viewpagerrecharge);
        // The iPay page is the inner pager's last one; the fragment is taken from the adapter at
        // that same index.
        recharge.setCurrentItem(recharge.getAdapter().getCount() - 1);
        IpayDmrFragment tab = (IpayDmrFragment) ((FragmentPagerAdapter) recharge.getAdapter()).getItem(recharge.getAdapter().getCount() - 1);
        waitUntil(() -> tab.getView() != null);
        ((EditText) tab.getView().findViewById(R.id.customer_no)).setText(number);
        tab.getView().findViewById(R.id.validate).performClick();
        return tab;
    }

    /** A new remitter registered and confirmed with the OTP from the outbox: IPayTabsActivity opens. */
    Activity registerRemitter() {
        View tab = lookUp(mobile).getView();
        Activity host = (Activity) tab.getContext();
        // The OTP row showing means the backend did not know the number and sent a registration
        // OTP to its outbox.
        waitUntil(() -> tab.findViewById(R.id.otp_row).getVisibility() == View.VISIBLE);
        ((EditText) tab.findViewById(R.id.input_otp)).setText(state.outbox(mobile));
        tab.findViewById(R.id.btn_otp).performClick();
        // Registration ends when the host starts another activity; peek leaves that intent for the
        // caller to check.
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        return host;
    }

    @Test
    public void unknownRemitterIsRegisteredWithItsOtpAndKnownOneOpensTabs() {
        Activity host = registerRemitter();
        assertEquals(IPayTabsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", session.getIpayIsVerifiedValue());
        assertEquals(mobile, session.getIpayCustomer());
        // A newly verified remitter is expected to start with a remaining limit of 25000.00.
        assertEquals("25000.00", session.getIpayRemainingLimit());

        // A second lookup of the now known number opens the tabs with no OTP step.
        Activity again = lookUp(mobile).getActivity();
        waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(IPayTabsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOtpAndShortNumberAreRefused() {
        // A five-digit number is refused locally with the field error, before any request.
        View host = lookUp("98765").getView();
        assertEquals(host.getContext().getString(R.string.err_msg_cust_numberp),
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) host.findViewById(R.id.input_layout_customernumber)).getError()));

        View other = lookUp(mobile).getView();
        waitUntil(() -> other.findViewById(R.id.otp_row).getVisibility() == View.VISIBLE);
        ((EditText) other.findViewById(R.id.input_otp)).setText("000000".equals(state.outbox(mobile)) ? "111111" : "000000");
        other.findViewById(R.id.btn_otp).performClick();
        waitForDialog();
        assertEquals("Invalid OTP", dialogText(R.id.message_text));
        // The failed OTP leaves the remitter unverified in the session.
        assertEquals("0", session.getIpayIsVerifiedValue());
    }

    /** Adds a beneficiary on the Add tab with a bank from the list and confirms its OTP; returns the tabs screen. */
    IPayTabsActivity addBeneficiary(String name, String account) {
        registerRemitter();
        // The tabs screen is built directly rather than from the intent registration started.
        IPayTabsActivity tabs = Robolectric.buildActivity(IPayTabsActivity.class).setup().get();
        tabs.viewPager.setCurrentItem(1);
        // Waits for the Add tab and for at least one BankStore listener, so the bank list is ready
        // before the IFSC picker opens.
        waitUntil(() -> tab(tabs, IPayTabsActivity.AddFragment.class) != null && unnamed.BankStore.listeners.size() > 0);
        View add = tab(tabs, IPayTabsActivity.AddFragment.class).getView();
        ((EditText) add.findViewById(R.id.input_name)).setText(name);
        ((EditText) add.findViewById(R.id.input_number)).setText(account);
        add.findViewById(R.id.mdi_ifsc).performClick();
        // Choosing the item at index 1 fills the IFSC field with the code checked on the next
        // line.
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("HDFC0000001", ((EditText) add.findViewById(R.id.input_ifsc)).getText().toString());
        add.findViewById(R.id.btn_addbenef).performClick();
        waitUntil(() -> add.findViewById(R.id.otp_row).getVisibility() == View.VISIBLE);
        ((EditText) add.findViewById(R.id.input_otp)).setText(state.outbox(mobile));
        add.findViewById(R.id.btn_otp).performClick();
        // Adding ends when one beneficiary is cached and the pager has moved back to the list on
        // page 0.
        waitUntil(() -> AppData.beneficiaries != null && AppData.beneficiaries.size() == 1 && tabs.viewPager.getCurrentItem() == 0);
        return tabs;
    }

    @Test
    public void beneficiaryIsAddedAndRemovedWithOtps() {
        IPayTabsActivity tabs = addBeneficiary("Sita Devi", "223344556677");
        assertEquals("HDFC0000001", AppData.beneficiaries.get(0).getAcIfsc());
        Fragment list = tab(tabs, IPayTabsActivity.BeneficiariesFragment.class);
        ListView listView = list.getView().findViewById(R.id.activity_listview);
        waitUntil(() -> listView.getAdapter().getCount() == 1);
        // The row view is built straight from the adapter to read its name and to reach its remove
        // button.
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Sita Devi", ((TextView) row.findViewById(R.id.acname)).getText().toString());

        row.findViewById(R.id.remove).performClick();
        waitUntil(() -> list.getView().findViewById(R.id.otp_row).getVisibility() == View.VISIBLE);
        ((EditText) list.getView().findViewById(R.id.input_otp)).setText(state.outbox(mobile));
        list.getView().findViewById(R.id.btn_otp).performClick();
        // Removal ends when the cached list is empty; the list's adapter must then show no rows.
        waitUntil(() -> AppData.beneficiaries.isEmpty());
        assertEquals(0, listView.getAdapter().getCount());
    }

    @Test
    public void transferTakesAmountAndFeeLowersTheLimitAndShowsInHistory() throws Exception {
        IPayTabsActivity tabs = addBeneficiary("Ravi Kumar", "123456789012");
        ListView listView = tab(tabs, IPayTabsActivity.BeneficiariesFragment.class).getView().findViewById(R.id.activity_listview);
        waitUntil(() -> listView.getAdapter().getCount() == 1);
        shadowOf(listView).performItemClick(0);
        // Tapping the row starts the transfer screen with the account number in the acno extra.
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals("123456789012", intent.getStringExtra("acno"));
        IPayTransferActivity transfer = Robolectric.buildActivity(IPayTransferActivity.class, intent).setup().get();
        EditText amount = transfer.findViewById(R.id.input_amt);
        TextView error = transfer.findViewById(R.id.errorinputAmt);

        amount.setText("50");
        transfer.findViewById(R.id.btn_transfer).performClick();
        // 50 is below the minimum of 100 and is refused on screen, before any confirmation.
        assertEquals("Minimum amount is 100", error.getText().toString());

        double before = user.dmrbalance;
        amount.setText("1000");
        transfer.findViewById(R.id.btn_transfer).performClick();
        clickDialog(true);
        waitUntil(() -> "SUCCESS".equals(dialogText(R.id.message_title)));
        // The balance drops by 1010 for a 1000 transfer, a fee of 10 on top, compared within 0.001
        // as doubles.
        assertEquals(before - 1010, user.dmrbalance, 0.001);
        // The monthly limit drops by the amount alone: 25000.00 - 1000 = 24000.00.
        waitUntil(() -> "24000.00".equals(session.getIpayRemainingLimit()));
        waitUntil(() -> Double.parseDouble(session.getDmrUserBalance()) == user.dmrbalance);
        assertTrue(((TextView) transfer.findViewById(R.id.limit)).getText().toString().contains("24000"));
        amount.setText("24500");
        transfer.findViewById(R.id.btn_transfer).performClick();
        // 24500 exceeds the 24000.00 left, so it is refused on screen with the limit in the
        // message.
        assertEquals("Available Monthly Limit ₹ 24000.00", error.getText().toString());
        amount.setText("24000");
        transfer.findViewById(R.id.btn_transfer).performClick();
        clickDialog(true);
        waitUntil(() -> "FAILED".equals(dialogText(R.id.message_title)));
        // 24000 fits the limit, so it is sent, but the backend refuses it for balance.
        assertEquals("Insufficient balance", dialogText(R.id.message_text));

        // When the remitter lookup after a failed transfer fails too, its error shows once and is not asked again.
        String details = ApiConfig.ipayRemitterDetailsUrl;
        // The remitter lookup is pointed at an unreachable address and restored in finally so
        // later tests reach the backend.
        ApiConfig.ipayRemitterDetailsUrl = TestSupport.unreachable("/remitter_details");
        try {
            transfer.findViewById(R.id.btn_transfer).performClick();
            clickDialog(true);
            waitUntil(() -> shownWithTitle("ERROR") == 1);
            long end = System.currentTimeMillis() + 1000;
            // A further second passes before the count is checked again, giving any repeat dialog
            // time to appear.
            waitUntil(() -> System.currentTimeMillis() > end);
            assertEquals(1, shownWithTitle("ERROR"));
        } finally {
            ApiConfig.ipayRemitterDetailsUrl = details;
        }

        tabs.viewPager.setCurrentItem(2);
        waitUntil(() -> tab(tabs, IPayTabsActivity.HistoryFragment.class) != null);
        Fragment history = tab(tabs, IPayTabsActivity.HistoryFragment.class);
        // Only one history entry is expected, matching the single transfer that succeeded.
        waitUntil(() -> history.getView() != null && ((ListView) history.getView().findViewById(R.id.activity_listview)).getAdapter() != null
                && ((ListView) history.getView().findViewById(R.id.activity_listview)).getAdapter().getCount() == 1);
        String row = String.valueOf(((ListView) history.getView().findViewById(R.id.activity_listview)).getAdapter().getItem(0));
        // The row's text must name both the 1000.00 amount and the account.
        assertTrue(row, row.contains("1000.00") && row.contains("123456789012"));
    }
}
