/*
 * Tests the users-area screens against the shared Backend. Each test logs in through TestSupport,
 * builds the activity under Robolectric and drives its spinners, fields and buttons. It then waits
 * for the resulting MessageDialog and checks balances, users and transactions directly in the
 * Backend's State. setUp clears the area's request singletons and sets the ApiConfig fetch flags,
 * so every test loads payment modes, banks and lists again with its own Context. A test notes the
 * number of message dialogs shown before an action and then waits for the next one.
 */
package com.brinoro;

import static com.brinoro.TestSupport.type;
import static com.brinoro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.brinoro.activity.BankDetailsActivity;
import com.brinoro.activity.CreateUserActivity;
import com.brinoro.activity.CreditandDebitActivity;
import com.brinoro.activity.PaymentRequestActivity;
import com.brinoro.activity.UserListActivity;
import com.brinoro.activity.UserPaymentRequestActivity;
import com.brinoro.activity.VendorPanelActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.Backend;
import stubs.State;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.BankRequester;
import unnamed.MessageDialog;
import unnamed.PackageLoader;
import unnamed.PaymentModeLoader;
import unnamed.PaymentRequestHandler;
import unnamed.PaymentRequestItem;
import unnamed.PaymentRequestListLoader;
import unnamed.RequestListAdapter;
import unnamed.StatusRequester;
import unnamed.UserListLoader;

/** Users area: add user, user list, credit/debit, payment requests, bank details (CustomActivityTest opens the panels). */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {
    /**
     * The Backend's State, read directly so the tests can compare what the screens report with the
     * stored users and balances.
     */
    State state;

    /**
     * Each loader is set to null so it is rebuilt with this test's Context. The flags make payment
     * modes and banks load again instead of reusing an earlier test's lists.
     */
    @Before
    public void setUp() {
        state = TestSupport.backend().state();
        PaymentModeLoader.instance = null;
        BankRequester.instance = null;
        PaymentRequestListLoader.instance = null;
        PackageLoader.instance = null;
        UserListLoader.instance = null;
        StatusRequester.instance = null;
        ApiClient.instance = null;
        PaymentRequestHandler.instance = null;
        ApiConfig.loadPaymentModes = true;
        ApiConfig.fetchModesRequired = true;
        ApiConfig.fetchBanksRequired = true;
    }

    /**
     * Fails the test unless the login reply is SUCCESS; the password used is always pass1234.
     */
    static void login(String user) {
        assertEquals("SUCCESS", TestSupport.login(user, "pass1234"));
    }

    /**
     * Keeps only the MessageDialogs among the dialogs ShadowDialog reports as shown, in its order.
     * message takes the last entry as the newest.
     */
    static List<MessageDialog> messages() {
        List<MessageDialog> l = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MessageDialog) {
                l.add((MessageDialog) d);
            }
        }
        return l;
    }

    /** Waits for the next message dialog after the `seen` ones and gives its text. */
    static String message(int seen) {
        // seen is the count noted before the action: message(0) waits for the first dialog and
        // message(2) for the third. The text of the last collected dialog is returned.
        waitUntil(() -> messages().size() > seen);
        List<MessageDialog> l = messages();
        return ((TextView) l.get(l.size() - 1).findViewById(R.id.message_text)).getText().toString();
    }

    /**
     * Labels are compared by exact toString. The idle after setSelection lets the spinner's
     * selection listener run before the test goes on.
     */
    static void choose(Spinner s, String label) {
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(label)) {
                s.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(label + " not in spinner");
    }

    /**
     * Asserts that the source started the expected screen, then builds that screen from the intent
     * so its extras arrive.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * kv holds names and values in turns, and only the values are URL-encoded: ("amt", "300",
     * "type", "main") becomes amt=300&type=main. setDoOutput makes this a POST to the host's
     * /ws/mobile/v5 path, and the whole reply is read as UTF-8.
     */
    static String post(String path, String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.shared().host() + "/ws/mobile/v5" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(b.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Walks the upline chain upward from the user's upline until a name has no user. Any direct or
     * indirect upline named top gives true, and the user itself is never counted.
     */
    boolean below(State.User u, String top) {
        for (State.User x = state.user(u.upline); x != null; x = state.user(x.upline)) {
            if (x.username.equals(top)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits until the adapter holds exactly count rows, then lays the list out so every row has a
     * view holder.
     */
    static RecyclerView list(Activity a, int count) {
        RecyclerView rv = a.findViewById(R.id.activity_listview);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        TestSupport.layOut(rv);
        return rv;
    }

    /**
     * Needs the list laid out, as list does, because holders exist only for rows that have views.
     */
    static String rowText(RecyclerView rv, int position) {
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.row_title)).getText() + " "
                + ((TextView) row.findViewById(R.id.row_detail)).getText();
    }

    CreateUserActivity openCreateUser() {
        login("dealer");
        VendorPanelActivity panel = Robolectric.buildActivity(VendorPanelActivity.class).setup().get();
        panel.findViewById(R.id.add_user).performClick();
        return next(panel, CreateUserActivity.class);
    }

    /**
     * The packages spinner fills only after a role is picked. A count above 1 means entries beyond
     * the Select Package placeholder have arrived, and picking the role also shows hide_view.
     */
    void fillUser(CreateUserActivity a, String mobile) {
        choose(a.findViewById(R.id.role), "Retailer");
        waitUntil(() -> ((Spinner) a.findViewById(R.id.packages)).getCount() > 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.hide_view).getVisibility());
        choose(a.findViewById(R.id.packages), "Retailer Gold");
        type(a, R.id.input_first, "Kiran Shah");
        type(a, R.id.input_number, mobile);
        type(a, R.id.input_address, "12 Market Road");
        a.findViewById(R.id.btn_add).performClick();
    }

    @Test
    public void addUserFromRetailerPanelRegistersTheUserAndRefusesEmptyFieldsAndTheSameMobileTwice() {
        CreateUserActivity a = openCreateUser();
        a.findViewById(R.id.btn_add).performClick();
        // With no role chosen, the select-user-type message comes before any other check.
        assertEquals(a.getString(R.string.select_user_type), message(0));
        int shown = messages().size();
        choose(a.findViewById(R.id.role), "Retailer");
        waitUntil(() -> ((Spinner) a.findViewById(R.id.packages)).getCount() > 1);
        choose(a.findViewById(R.id.packages), "Retailer Gold");
        type(a, R.id.input_first, "Kiran");
        // A five-digit mobile fails the field check. That sets an error on the input layout and
        // opens no dialog, which the size check confirms.
        type(a, R.id.input_number, "98111");
        a.findViewById(R.id.btn_add).performClick();
        assertEquals(a.getString(R.string.err_v_msg_numberp),
                ((TextInputLayout) a.findViewById(R.id.input_layout_number)).getError().toString());
        assertEquals(shown, messages().size());

        fillUser(a, "9811100002");
        assertTrue(message(shown).startsWith("User created"));
        assertEquals("", TestSupport.text(a, R.id.input_number));
        // After a successful add the form resets: the mobile field empties and the packages
        // spinner returns to its placeholder.
        assertEquals("Select Package", ((Spinner) a.findViewById(R.id.packages)).getItemAtPosition(0));
        State.User u = state.userByLogin("9811100002");
        // The Retailer label is stored as role Vendor, with the logged-in dealer as upline and
        // package id 12 for Retailer Gold.
        assertEquals("Vendor", u.role);
        assertEquals("dealer", u.upline);
        assertEquals("12", u.extra.get("packageid"));
        shown = messages().size();
        fillUser(a, "9811100002");
        assertEquals("Mobile number already registered", message(shown));
        // The second add with the same mobile is refused, and the State still holds exactly one
        // user with that number.
        assertEquals(1, state.users(x -> "9811100002".equals(x.mobile)).size());
    }

    @Test
    public void userListSearchesAndOpensCreditForTheChosenUser() {
        login("dealer");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class)
                .putExtra(ApiConfig.roleKey, "Vendor");
        UserListActivity a = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
        // The expected row count comes from the State: Vendor users that have dealer anywhere up
        // their upline chain.
        int vendors = state.users(u -> "Vendor".equals(u.role) && below(u, "dealer")).size();
        assertTrue(rowText(list(a, vendors), 0).contains("Vendor"));
        a.findViewById(R.id.search_btn).performClick();
        EditText search = a.findViewById(R.id.search_field);
        search.setText("asha");
        // The query asha is submitted through the IME search action and narrows the list to a
        // single row, retailer2's.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = list(a, 1);
        assertTrue(rowText(rv, 0).contains("retailer2"));
        // Tapping the row starts the credit screen, with that user's username passed as an extra.
        TestSupport.tap(rv, 0);
        Intent credit = shadowOf(a).getNextStartedActivity();
        assertNotNull(credit);
        assertEquals("retailer2", credit.getStringExtra(ApiConfig.usernameKey));
    }

    /**
     * Opens the credit and debit screen for the user as dealer and returns once the payment-mode
     * spinner holds more than its placeholder.
     */
    CreditandDebitActivity openCredit(String user) {
        login("dealer");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditandDebitActivity.class)
                .putExtra(ApiConfig.usernameKey, user);
        CreditandDebitActivity a = Robolectric.buildActivity(CreditandDebitActivity.class, intent).setup().get();
        waitUntil(() -> ((Spinner) a.findViewById(R.id.select_paymentmode)).getCount() > 1);
        return a;
    }

    @Test
    public void creditAndDebitMoveBalanceAndShowIt() {
        CreditandDebitActivity a = openCredit("retailer");
        State.User dealer = state.user("dealer"), retailer = state.user("retailer");
        // Starting balances are noted so the checks hold whatever earlier tests left. A credit of
        // 100 moves 100 from dealer to retailer.
        double d0 = dealer.balance, r0 = retailer.balance;
        choose(a.findViewById(R.id.select_paymentmode), "NEFT");
        type(a, R.id.input_amount, "100");
        type(a, R.id.input_info, "deposit slip 42");
        a.findViewById(R.id.btn_credit_debit).performClick();
        assertTrue(message(0).contains("added to retailer"));
        assertEquals(d0 - 100, dealer.balance, 0.001);
        assertEquals(r0 + 100, retailer.balance, 0.001);
        TextView bal = a.findViewById(R.id.bal_current);
        // The shown balance is compared with String.valueOf of the double, so a d0 of 5000.0 must
        // show 4900.0.
        waitUntil(() -> bal.getText().toString().contains(String.valueOf(d0 - 100)));
        // The dealer's newest fund credit records the payment mode, the info and the recipient.
        List<State.Txn> t = state.transactions(x -> "fund".equals(x.kind) && "credit".equals(x.op) && "dealer".equals(x.user));
        State.Txn last = t.get(t.size() - 1);
        assertEquals("NEFT", last.extra.get("paymentmode"));
        assertEquals("deposit slip 42", last.extra.get("paymentinfo"));
        assertEquals("retailer", last.extra.get("to"));

        int shown = messages().size();
        a.findViewById(R.id.debit).performClick();
        // The debit is sent with the placeholder mode still selected, and the assert below finds
        // it recorded as Cash.
        choose(a.findViewById(R.id.select_paymentmode), "--Select PaymentMode--");
        type(a, R.id.input_username, "retailer");
        type(a, R.id.input_amount, "40");
        a.findViewById(R.id.btn_credit_debit).performClick();
        assertTrue(message(shown).contains("reversed from retailer"));
        t = state.transactions(x -> "fund".equals(x.kind) && "debit".equals(x.op) && "dealer".equals(x.user));
        assertEquals("Cash", t.get(t.size() - 1).extra.get("paymentmode"));
        // The net of +100 and then −40 leaves retailer at r0 + 60 and dealer at d0 − 60.
        assertEquals(r0 + 60, retailer.balance, 0.001);
        assertEquals(d0 - 60, dealer.balance, 0.001);
    }

    @Test
    public void creditRefusesAnEmptyAmountAndADebitOverTheBalance() {
        CreditandDebitActivity a = openCredit("retailer2");
        choose(a.findViewById(R.id.select_paymentmode), "Cash");
        a.findViewById(R.id.btn_credit_debit).performClick();
        assertEquals(a.getString(R.string.err_msg_amountp),
                ((TextInputLayout) a.findViewById(R.id.input_layout_amount)).getError().toString());
        // An empty amount stops at the field error, and no dialog is shown.
        assertEquals(0, messages().size());

        State.User dealer = state.user("dealer"), retailer = state.user("retailer2");
        double d0 = dealer.balance, r0 = retailer.balance;
        a.findViewById(R.id.debit).performClick();
        // r0 + 1 asks for more than the retailer holds, for example 501.0 against a balance of
        // 500.0.
        type(a, R.id.input_amount, String.valueOf(r0 + 1));
        a.findViewById(R.id.btn_credit_debit).performClick();
        // The refusal is the first dialog of this test, and neither balance moves.
        assertTrue(message(0).startsWith("Insufficient balance"));
        assertEquals(d0, dealer.balance, 0.001);
        assertEquals(r0, retailer.balance, 0.001);
    }

    @Test
    public void paymentRequestIsSentListedAndDeleted() {
        login("retailer");
        PaymentRequestActivity a = Robolectric.buildActivity(PaymentRequestActivity.class).setup().get();
        Spinner modes = a.findViewById(R.id.select_paymentmode), banks = a.findViewById(R.id.select_bank);
        // The two spinners load separately, so the form is used only once each has more than its
        // placeholder.
        waitUntil(() -> modes.getCount() > 1 && banks.getCount() > 1);
        a.findViewById(R.id.btn_payment_request).performClick();
        assertEquals(a.getString(R.string.select_payment), message(0));
        int shown = messages().size();
        choose(modes, "IMPS");
        choose(banks, "HDFC Bank");
        a.findViewById(R.id.btn_payment_request).performClick();
        assertEquals(a.getString(R.string.err_msg_amountp),
                ((TextInputLayout) a.findViewById(R.id.input_layout_amount)).getError().toString());
        type(a, R.id.input_amount, "750");
        type(a, R.id.input_info, "IMPS ref 5521");
        a.findViewById(R.id.btn_payment_request).performClick();
        // The amount is reported with two decimals, so 750 appears as Rs. 750.00.
        assertTrue(message(shown).startsWith("Payment request of Rs. 750.00"));

        RecyclerView rv = a.findViewById(R.id.activity_listview);
        // The list may still hold an earlier reply, so the wait also requires the first item's
        // info to be this request's. That places the newest request first.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0
                && ((RequestListAdapter) rv.getAdapter()).items.get(0).getPaymentInfo().equals("IMPS ref 5521"));
        PaymentRequestItem mine = ((RequestListAdapter) rv.getAdapter()).items.get(0);
        assertEquals("750.00", mine.getAmount());
        assertEquals("HDFC Bank", mine.getBank());
        assertEquals("PENDING", mine.getStatus());
        int before = rv.getAdapter().getItemCount();
        shown = messages().size();
        // Laying out with the current count gives row 0 a holder whose delete button can be
        // clicked.
        list(a, before);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_delete).performClick();
        assertEquals("Payment request deleted", message(shown));
        waitUntil(() -> rv.getAdapter().getItemCount() == before - 1);
    }

    @Test
    public void userPaymentRequestsApproveCreditsAndRejectOnlyChangesStatus() throws Exception {
        State.User retailer = state.user("retailer"), dealer = state.user("dealer");
        // The retailer's token is reused, or a new one is made, so the two requests can be posted
        // straight to the API without the retailer's screens.
        String token = retailer.token != null ? retailer.token : state.newToken(retailer);
        // The first request, 300 to the main balance, is later approved. The second, 200 to the
        // DMR balance with an empty bankid, is rejected.
        post("/paymentrequest", "apiToken", token, "amt", "300", "paymentmodeid", "2", "bankid", "1", "type", "main",
                "paymentinfo", "approve me", "format", "json");
        post("/paymentrequest", "apiToken", token, "amt", "200", "paymentmodeid", "1", "bankid", "", "type", "dmr",
                "paymentinfo", "reject me", "format", "json");
        login("dealer");
        UserPaymentRequestActivity a = Robolectric.buildActivity(UserPaymentRequestActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.activity_listview);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 2);
        list(a, rv.getAdapter().getItemCount());
        double d0 = dealer.balance, r0 = retailer.balance, rd0 = retailer.dmrbalance;
        // Row 0 holds the request posted second, so the list shows the newest first.
        assertTrue(rowText(rv, 0).contains("reject me"));
        assertTrue(rowText(rv, 1).contains("approve me"));

        // Approving row 1 moves 300 from dealer to retailer, and the row's status becomes APPROVED
        // once the list reloads.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.row_approve).performClick();
        assertEquals("Payment request approved", message(0));
        assertEquals(d0 - 300, dealer.balance, 0.001);
        assertEquals(r0 + 300, retailer.balance, 0.001);
        // shown is taken after the approval message, so the rejection wait looks for a new dialog.
        int shown = messages().size();
        waitUntil(() -> ((RequestListAdapter) rv.getAdapter()).items.get(1).getStatus().equals("APPROVED"));

        list(a, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_reject).performClick();
        assertEquals("Payment request rejected", message(shown));
        assertEquals(d0 - 300, dealer.balance, 0.001);
        // Rejecting leaves the dealer's balance and the retailer's DMR balance unchanged; only the
        // row's status becomes REJECTED.
        assertEquals(rd0, retailer.dmrbalance, 0.001);
        waitUntil(() -> ((RequestListAdapter) rv.getAdapter()).items.get(0).getStatus().equals("REJECTED"));
    }

    @Test
    public void bankDetailsListTheCompanyAccounts() {
        login("retailer");
        BankDetailsActivity a = Robolectric.buildActivity(BankDetailsActivity.class).setup().get();
        // The company accounts are listed from the Backend, and the list must hold exactly two
        // rows.
        RecyclerView rv = list(a, 2);
        assertTrue(rowText(rv, 0).contains("SBIN0001234"));
        assertTrue(rowText(rv, 1).contains("HDFC Bank"));
    }
}
