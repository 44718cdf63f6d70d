package com.brinoro.dmr;

import static com.brinoro.TestSupport.dialogText;
import static com.brinoro.TestSupport.text;
import static com.brinoro.TestSupport.type;
import static com.brinoro.TestSupport.waitForDialog;
import static com.brinoro.TestSupport.waitUntil;
import static com.brinoro.dmr.DmrTestSupport.clickDialog;
import static com.brinoro.dmr.DmrTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brinoro.R;
import com.brinoro.TestSupport;
import com.brinoro.activity.CustomActivity;
import com.brinoro.rbldmr.activity.RBLCreateSenderActivity;
import com.brinoro.rbldmr.activity.RBLOTPActivity;
import com.brinoro.rbldmr.activity.RBLTabsActivity;
import com.brinoro.rbldmr.activity.RBLTransferActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.Supplier;

import stubs.Backend;
import stubs.State;
import unnamed.*;

/** RBL money transfer: sender registration, beneficiaries confirmed by OTP, account check, transfer, history. */
@RunWith(RobolectricTestRunner.class)
public class RblDmrTest {
    State state;
    State.User user;
    SessionStore session;
    String mobile;

    @Before
    public void setUp() {
        TransactionInfo.queued = new ArrayList<>();
        BankRegistry.banks = null;
        state = Backend.shared().state();
        TestSupport.addUser("rbltester", "Vendor", "dealer", 50000, 50000);
        user = DmrTestSupport.login("rbltester");
        session = new SessionStore(RuntimeEnvironment.getApplication());
        mobile = DmrTestSupport.newMobile("97");
    }

    RBLCreateSenderActivity senderForm(String birth) {
        RBLCreateSenderActivity a = Robolectric.buildActivity(RBLCreateSenderActivity.class).setup().get();
        type(a, R.id.input_username, mobile);
        type(a, R.id.input_first, "Geeta");
        type(a, R.id.input_last, "Rao");
        a.findViewById(R.id.female).performClick();
        type(a, R.id.input_birth, birth);
        type(a, R.id.input_address, "560001");
        a.findViewById(R.id.btn_add).performClick();
        return a;
    }

    @Test
    public void senderIsRegisteredAndTheKeepAliveKeepsTheSession() {
        RBLCreateSenderActivity a = senderForm("1990-05-10");
        waitForDialog();
        assertEquals("Sender Geeta Rao registered", dialogText(R.id.message_text));
        String kept = session.getRblSession();
        assertTrue(kept.startsWith("RBLS"));
        clickDialog(true);
        assertTrue(a.isFinishing());
        Robolectric.buildActivity(RBLCreateSenderActivity.class).setup();
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(kept, session.getRblSession());
        assertEquals(null, dialogText(R.id.message_text));
    }

    @Test
    public void invalidDateOfBirthIsRefused() {
        RBLCreateSenderActivity a = senderForm("1990-13-45");
        TextView error = a.findViewById(R.id.errorinputBirth);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(a.getString(R.string.err_msg_valid_dateofbirth), error.getText().toString());
        type(a, R.id.input_birth, "");
        a.findViewById(R.id.btn_add).performClick();
        assertEquals(a.getString(R.string.err_msg_dateofbirth), error.getText().toString());
    }

    void registerSender() {
        senderForm("1985-01-20");
        waitForDialog();
        clickDialog(true);
    }

    /** The tabs screen with the sender searched and shown. */
    RBLTabsActivity tabs() {
        RBLTabsActivity tabs = Robolectric.buildActivity(RBLTabsActivity.class).setup().get();
        type(tabs, R.id.input_sender, mobile);
        tabs.findViewById(R.id.btn_sender).performClick();
        waitUntil(() -> ((TextView) tabs.findViewById(R.id.sendername)).getText().toString().startsWith("Geeta Rao"));
        return tabs;
    }

    /** Fills the Add tab; the IFSC comes from the bank picker. */
    View addForm(RBLTabsActivity tabs, String account, int bank) {
        waitUntil(() -> BankRegistry.banks != null && tab(tabs, RblAddBeneficiaryFragment.class) != null);
        View add = tab(tabs, RblAddBeneficiaryFragment.class).getView();
        ((EditText) add.findViewById(R.id.input_name)).setText("Sita Devi");
        ((EditText) add.findViewById(R.id.input_mobile)).setText("9123456780");
        ((EditText) add.findViewById(R.id.input_number)).setText(account);
        add.findViewById(R.id.search).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView banks = picker.findViewById(R.id.banklist);
        shadowOf(banks).performItemClick(bank);
        return add;
    }

    /** Registers a beneficiary and confirms it with the OTP; returns the OTP screen's intent. */
    Intent addBeneficiary(RBLTabsActivity tabs) {
        View add = addForm(tabs, "223344556677", 1);
        assertEquals("HDFC0000001", ((EditText) add.findViewById(R.id.input_ifsc)).getText().toString());
        add.findViewById(R.id.btn_add).performClick();
        waitUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent otp = shadowOf(tabs).getNextStartedActivity();
        assertEquals(RBLOTPActivity.class.getName(), otp.getComponent().getClassName());
        return otp;
    }

    @Test
    public void beneficiaryIsConfirmedWithTheOtpAfterAWrongOneAndAResend() {
        registerSender();
        RBLTabsActivity tabs = tabs();
        Intent intent = addBeneficiary(tabs);
        RBLOTPActivity otp = Robolectric.buildActivity(RBLOTPActivity.class, intent).setup().get();
        String first = state.outbox(mobile);
        type(otp, R.id.input_otp, first.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.btn_otp).performClick();
        waitForDialog();
        assertEquals("Invalid OTP", dialogText(R.id.message_text));
        clickDialog(true);
        otp.findViewById(R.id.re_otp).performClick();
        waitUntil(() -> ("OTP sent again to " + mobile).equals(dialogText(R.id.message_text)));
        clickDialog(true);
        type(otp, R.id.input_otp, state.outbox(mobile));
        otp.findViewById(R.id.btn_otp).performClick();
        waitUntil(() -> "Beneficiary Sita Devi confirmed".equals(dialogText(R.id.message_text)));
        clickDialog(true);
        assertEquals(RBLTabsActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountIsCheckedForOneRupeeAndItsHolderNameFilledIn() {
        registerSender();
        RBLTabsActivity tabs = tabs();
        View add = addForm(tabs, "123456789012", 0);
        ((EditText) add.findViewById(R.id.input_name)).setText("");
        add.findViewById(R.id.btn_validate).performClick();
        assertEquals(tabs.getString(R.string.err_msg_rbl_acount_name), ((TextView) add.findViewById(R.id.errorinputName)).getText().toString());
        ((EditText) add.findViewById(R.id.input_name)).setText("Anyone");
        double before = state.user("rbltester").balance;
        add.findViewById(R.id.btn_validate).performClick();
        waitForDialog();
        clickDialog(true);
        waitUntil(() -> "Account verified: Ravi Kumar".equals(dialogText(R.id.message_text)));
        assertEquals("Ravi Kumar", ((EditText) add.findViewById(R.id.input_name)).getText().toString());
        assertEquals(before - 3, state.user("rbltester").balance, 0.001);

        // The sender query that follows a check fails at the server: its error is shown.
        String query = "/ws/rbldmr/QueryRegistration";
        Backend.Route original = Backend.shared().routeAt(query);
        Backend.shared().route(query, p -> {
            throw new IllegalStateException("query down");
        });
        try {
            add.findViewById(R.id.btn_validate).performClick();
            waitForDialog();
            clickDialog(true);
            waitUntil(() -> ApiConfig.internalServerErrorMessage.equals(dialogText(R.id.message_text)));
        } finally {
            Backend.shared().route(query, original);
        }
    }

    /** A confirmed beneficiary: its row on the Beneficiaries tab opens the transfer screen. */
    RBLTransferActivity transferScreen() {
        registerSender();
        RBLTabsActivity tabs = tabs();
        RBLOTPActivity otp = Robolectric.buildActivity(RBLOTPActivity.class, addBeneficiary(tabs)).setup().get();
        type(otp, R.id.input_otp, state.outbox(mobile));
        otp.findViewById(R.id.btn_otp).performClick();
        waitForDialog();
        RBLTabsActivity again = tabs();
        ((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitUntil(() -> tab(again, RBLTabsActivity.BeneficiariesFragment.class) != null
                && tab(again, RBLTabsActivity.BeneficiariesFragment.class).rows.size() == 1);
        ListView list = tab(again, RBLTabsActivity.BeneficiariesFragment.class).listView;
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(again).getNextStartedActivity();
        assertEquals(RBLTransferActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("223344556677", intent.getStringExtra(ApiConfig.accountNumberKey));
        return Robolectric.buildActivity(RBLTransferActivity.class, intent).setup().get();
    }

    void transfer(RBLTransferActivity t, String amount) {
        type(t, R.id.input_amt, amount);
        t.findViewById(R.id.btn_transfer).performClick();
        clickDialog(true);
    }

    @Test
    public void transferTakesTheWalletAndLowersTheAvailableLimitThenShowsInTheHistory() {
        CustomActivity main = TestSupport.mainScreen();
        RBLTransferActivity t = transferScreen();
        assertTrue(((android.widget.ImageView) t.findViewById(R.id.gender)).getDrawable() != null);
        t.findViewById(R.id.btn_transfer).performClick();
        assertEquals(t.getString(R.string.err_msg_rbl_amt), ((TextView) t.findViewById(R.id.errorinputAmt)).getText().toString());
        t.findViewById(R.id.neft).performClick();
        transfer(t, "20000");
        waitUntil(() -> String.valueOf(dialogText(R.id.message_text)).startsWith("NEFT transfer of 20000.00 to Sita Devi"));
        waitUntil(() -> ((TextView) t.findViewById(R.id.limit)).getText().toString().equals("Available Monthly Limit \u20B9 5000.0"));
        assertEquals(100000 - 20000 - 200, state.user("rbltester").balance + state.user("rbltester").dmrbalance, 0.001);
        // The main screen's header and Home follow without a Refresh.
        waitUntil(() -> main.dmrBalanceView.getText().toString().equals(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + (50000.0 - 20200)));
        assertEquals(ApiConfig.rupeePrefix + state.user("rbltester").balance, text(main, R.id.balance_text));

        type(t, R.id.input_amt, "6000");
        TextView error = t.findViewById(R.id.errorinputAmt);
        assertEquals("Available Monthly Limit \u20B9 5000", error.getText().toString());
        type(t, R.id.input_amt, "50");
        assertEquals("Minimum amount is 100", error.getText().toString());

        RBLTabsActivity tabs = tabs();
        waitUntil(() -> TransactionInfo.queued.size() == 1);
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitUntil(() -> tab(tabs, BeneficiaryListFragment.class) != null && tab(tabs, BeneficiaryListFragment.class).getView() != null);
        BeneficiaryListFragment history = tab(tabs, BeneficiaryListFragment.class);
        // The tab's current list: the tabs screen rebuilds the tab when its own history reply comes.
        Supplier<RecyclerView> rows = () -> history.getView().findViewById(R.id.activity_listview);
        assertEquals(1, rows.get().getAdapter().getItemCount());
        history.searchInput.setText("nomatch");
        assertEquals(0, rows.get().getAdapter().getItemCount());
        history.refreshBeneficiaries();
        waitUntil(() -> rows.get().getAdapter().getItemCount() == 1);

        // Another sender, who has no transfers, then the first again: the open tab follows the chosen sender.
        String first = mobile;
        mobile = DmrTestSupport.newMobile("96");
        registerSender();
        type(tabs, R.id.input_sender, mobile);
        tabs.findViewById(R.id.btn_sender).performClick();
        waitUntil(() -> history.getView().findViewById(R.id.activity_listview) == null);
        type(tabs, R.id.input_sender, first);
        tabs.findViewById(R.id.btn_sender).performClick();
        waitUntil(() -> history.getView().findViewById(R.id.activity_listview) != null
                && ((RecyclerView) history.getView().findViewById(R.id.activity_listview)).getAdapter().getItemCount() == 1);
    }
}
