/*
 * These Robolectric tests check the report screens against the shared stub backend. Each test
 * writes transactions or fund transfers straight into State through recharge and fund, logs in as
 * the dealer or the dealer's retailer, opens a screen and reads what its list or dialog shows.
 * rows waits for a list to fill and flattens its laid-out rows into text, and most assertions
 * check that text by substring. searchEmptyRange is reused on each statement screen to check its
 * empty-search dialog.
 */
package com.brinoro;

import static com.brinoro.TestSupport.dialogText;
import static com.brinoro.TestSupport.text;
import static com.brinoro.TestSupport.type;
import static com.brinoro.TestSupport.waitForDialog;
import static com.brinoro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.brinoro.activity.AccountFillsActivity;
import com.brinoro.activity.CustomActivity;
import com.brinoro.activity.DMRAccountFillsActivity;
import com.brinoro.activity.DMRFundReceivedActivity;
import com.brinoro.activity.DMRFundTransferActivity;
import com.brinoro.activity.DMRHistoryActivity;
import com.brinoro.activity.DownActivity;
import com.brinoro.activity.ExpandableSocialListViewActivity;
import com.brinoro.activity.FundReceivedActivity;
import com.brinoro.activity.FundTransferActivity;
import com.brinoro.activity.HistoryActivity;
import com.brinoro.activity.NotificationsActivity;
import com.brinoro.activity.ReportActivity;
import com.brinoro.activity.TransactionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Backend;
import stubs.State;
import unnamed.HomeFragment;
import unnamed.TransactionHistoryLoader;

/** Reports area: histories, statements, account fills, downline, search, today's report, commission, notifications. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Static and incremented in every setUp, so each test gets user names no earlier test has
     * used.
     */
    static int seq;
    State state;
    String dealer, retailer;

    @Before
    public void setUp() {
        // The backend state is shared and kept between tests, which is why setUp uses fresh user
        // names instead of resetting it.
        state = Backend.shared().state();
        seq++;
        dealer = TestSupport.addUser("rptdealer" + seq, "Dealer", "", 5000, 2500).username;
        // The dealer is passed as the retailer's parent, and
        // downlineListsTheChosenUsersTransactions relies on this when it finds the retailer in the
        // dealer's user list.
        retailer = TestSupport.addUser("rptretailer" + seq, "Vendor", dealer, 1000, 500).username;
    }

    static void login(String name) {
        // Every user made here has the same password; the login must return SUCCESS before any
        // screen is opened.
        assertEquals("SUCCESS", TestSupport.login(name, "pass1234"));
    }

    /**
     * Records a transaction directly in the backend, with no request from the app. A dmr record
     * carries a bank name and any other kind carries a provider name, which is why the screens
     * show "Test Bank <number>" or "Airtel <number>". The recorded Txn is returned so a caller can
     * use its id.
     */
    State.Txn recharge(String user, String number, double amount, String status, String kind) {
        State.Txn t = new State.Txn();
        t.user = user;
        t.kind = kind;
        t.op = "AT";
        t.number = number;
        t.amount = amount;
        t.status = status;
        t.extra.put(kind.equals("dmr") ? "bankname" : "providername", kind.equals("dmr") ? "Test Bank" : "Airtel");
        t.extra.put("balance", "500.00");
        return state.record(t);
    }

    /**
     * Records a successful transfer of funds from one user to another. The wallet extra decides
     * whether it shows on the main or the DMR statement, and tobalance is the balance account
     * fills print after the entry.
     */
    void fund(String from, String to, double amount, String wallet) {
        State.Txn t = new State.Txn();
        t.user = from;
        t.kind = "fund";
        t.op = "credit";
        t.number = to;
        t.amount = amount;
        t.status = "SUCCESS";
        t.extra.put("from", from);
        t.extra.put("to", to);
        t.extra.put("wallet", wallet);
        t.extra.put("paymentmode", "Cash");
        t.extra.put("paymentinfo", "");
        t.extra.put("frombalance", "4000.00");
        t.extra.put("tobalance", "1234.00");
        state.record(t);
    }

    /** The texts of the rows the list shows, once it shows some. */
    static String rows(Activity a) {
        // The screens under test all show their results in this list id.
        RecyclerView list = a.findViewById(R.id.activity_listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The list has to be laid out first; otherwise it has no child views to read, and only
        // rows that fit the layout are included.
        TestSupport.layOut(list);
        StringBuilder b = new StringBuilder();
        // Each row becomes one line, so one substring check can't accidentally join text from two
        // rows.
        for (int i = 0; i < list.getChildCount(); i++) b.append(texts(list.getChildAt(i))).append('\n');
        return b.toString();
    }

    static String texts(View v) {
        // A TextView contributes its text and a space; a ViewGroup contributes the text of its
        // children, depth first.
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Searches a range with no entries: the screen says so and drops the rows of the last search. */
    static void searchEmptyRange(Activity a) {
        type(a, R.id.inputDate1, "01-01-2019");
        type(a, R.id.inputDate2, "31-01-2019");
        a.findViewById(R.id.icon_search).performClick();
        // The wait ends only after the list is emptied, which proves the old rows are dropped
        // rather than left on screen.
        waitUntil(() -> ((RecyclerView) a.findViewById(R.id.activity_listview)).getAdapter().getItemCount() == 0);
        waitForDialog();
        // The message text is matched exactly; the recharge history screen uses a differently
        // capitalised message, asserted in its own test.
        assertEquals("No Record Found!", dialogText(R.id.message_text));
    }

    static <T extends Activity> T open(Class<T> c) {
        // setup() takes the activity through create, start and resume, so it has already made its
        // first request.
        return Robolectric.buildActivity(c).setup().get();
    }

    @Test
    public void homeReportButtonOpensTodaysReport() {
        // sdealer is used here instead of the per-test users, and this test reads no records.
        login("sdealer");
        CustomActivity main = TestSupport.mainScreen();
        ((HomeFragment) ((FragmentPagerAdapter) main.viewPager.getAdapter()).getItem(0)).rootView.findViewById(R.id.report).performClick();
        // Only the intent the button started is checked; ReportActivity itself is not launched.
        assertEquals(ReportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rechargeHistoryListsFiltersAndSearches() {
        recharge(retailer, "9811100001", 149, "SUCCESS", "recharge");
        recharge(retailer, "9811100002", 249, "FAILED", "recharge");
        login(retailer);
        HistoryActivity a = open(HistoryActivity.class);
        String shown = rows(a);
        assertTrue(shown, shown.contains("Airtel 9811100001") && shown.contains("149.00") && shown.contains("9811100002"));

        // Typing in search_field filters the loaded rows at once, with no request, so the count is
        // checked immediately and without a wait.
        type(a, R.id.search_field, "9811100002");
        RecyclerView list = a.findViewById(R.id.activity_listview);
        assertEquals(1, list.getAdapter().getItemCount());

        // inputnumber with the search icon starts a new request, so the result is awaited.
        type(a, R.id.inputnumber, "9811100001");
        a.findViewById(R.id.icon_search).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && rows(a).contains("9811100001"));
    }

    @Test
    public void rejectedDateSendsNothingAndEmptyRangeSaysSo() {
        recharge(retailer, "9811100003", 10, "SUCCESS", "recharge");
        login(retailer);
        HistoryActivity a = open(HistoryActivity.class);
        assertTrue(rows(a).contains("9811100003"));
        // The request sent on open is saved, so the test can show the invalid search below sent
        // nothing new.
        String sent = TransactionHistoryLoader.getInstance(a).lastRequest;
        EditText from = a.findViewById(R.id.inputDate1);
        // This day does not exist in February, so the date is rejected.
        from.setText("31-02-2026");
        a.findViewById(R.id.icon_search).performClick();
        assertEquals(Color.RED, from.getCurrentTextColor());
        // An unchanged lastRequest shows that the rejected date sent no request.
        assertEquals(sent, TransactionHistoryLoader.getInstance(a).lastRequest);

        from.setText("01-01-2019");
        type(a, R.id.inputDate2, "31-01-2019");
        a.findViewById(R.id.icon_search).performClick();
        waitForDialog();
        assertEquals("No record found!", dialogText(R.id.message_text));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.activity_listview)).getAdapter().getItemCount());
        // A valid range is sent with the start date as dt1.
        assertTrue(TransactionHistoryLoader.getInstance(a).lastRequest.contains("dt1=01-01-2019"));
    }

    @Test
    public void dmrHistoryListsTransfers() {
        recharge(retailer, "50100123456", 2000, "SUCCESS", "dmr");
        login(retailer);
        String shown = rows(open(DMRHistoryActivity.class));
        assertTrue(shown, shown.contains("Test Bank 50100123456") && shown.contains("2000.00"));
    }

    @Test
    public void fundTransferStatementsListWhatWasSent() {
        // One transfer per wallet lets each statement show it lists only its own wallet's amount.
        fund(dealer, retailer, 321, "main");
        fund(dealer, retailer, 654, "dmr");
        login(dealer);
        FundTransferActivity a = open(FundTransferActivity.class);
        String main = rows(a);
        assertTrue(main, main.contains(retailer) && main.contains("321.00") && !main.contains("654.00"));
        searchEmptyRange(a);
        DMRFundTransferActivity d = open(DMRFundTransferActivity.class);
        String dmr = rows(d);
        assertTrue(dmr, dmr.contains("654.00") && !dmr.contains("321.00"));
        searchEmptyRange(d);
    }

    @Test
    public void fundReceivedStatementsListWhatCameIn() {
        // The retailer receives from the dealer, so the rows name the dealer as the sender.
        fund(dealer, retailer, 111, "main");
        fund(dealer, retailer, 222, "dmr");
        login(retailer);
        FundReceivedActivity a = open(FundReceivedActivity.class);
        String main = rows(a);
        assertTrue(main, main.contains(dealer) && main.contains("111.00") && !main.contains("222.00"));
        searchEmptyRange(a);
        DMRFundReceivedActivity d = open(DMRFundReceivedActivity.class);
        String dmr = rows(d);
        assertTrue(dmr, dmr.contains("222.00") && !dmr.contains("111.00"));
        searchEmptyRange(d);
    }

    @Test
    public void accountFillsShowEachEntryWithBalance() {
        // A credit, a recharge and a DMR credit give the main statement a +400.00 entry followed
        // by -99.00, while the DMR statement gets only +300.00.
        fund(dealer, retailer, 400, "main");
        recharge(retailer, "9811100004", 99, "SUCCESS", "recharge");
        fund(dealer, retailer, 300, "dmr");
        login(retailer);
        AccountFillsActivity a = open(AccountFillsActivity.class);
        String main = rows(a);
        // Balance 1234.00 is the tobalance recorded by fund.
        assertTrue(main, main.contains("Fund received from " + dealer) && main.contains("+400.00")
                && main.contains("Balance 1234.00") && main.contains("9811100004") && main.contains("-99.00"));
        searchEmptyRange(a);
        String dmr = rows(open(DMRAccountFillsActivity.class));
        assertTrue(dmr, dmr.contains("+300.00") && !dmr.contains("9811100004"));
    }

    @Test
    public void downlineListsTheChosenUsersTransactions() {
        recharge(retailer, "9811100005", 77, "SUCCESS", "recharge");
        login(dealer);
        DownActivity a = open(DownActivity.class);
        Spinner users = a.findViewById(R.id.status);
        // Two entries are expected, with the dealer's only downline user at position 1.
        waitUntil(() -> users.getCount() == 2);
        assertEquals(retailer, users.getItemAtPosition(1));
        users.setSelection(1);
        // Running the main looper lets the selection take effect before the search is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.icon_search).performClick();
        String shown = rows(a);
        assertTrue(shown, shown.contains("9811100005") && shown.contains("77.00"));
        searchEmptyRange(a);
    }

    @Test
    public void transactionSearchFindsByNumberAndId() {
        State.Txn t = recharge(retailer, "9811100006", 55, "PENDING", "recharge");
        login(retailer);
        TransactionActivity a = open(TransactionActivity.class);
        type(a, R.id.search_field, "9811100006");
        // With search_type at its first position, the search is by number.
        a.findViewById(R.id.search_btn).performClick();
        String shown = rows(a);
        assertTrue(shown, shown.contains("55.00") && shown.contains("PENDING"));

        type(a, R.id.search_field, t.id);
        ((Spinner) a.findViewById(R.id.search_type)).setSelection(1);
        a.findViewById(R.id.search_btn).performClick();
        waitUntil(() -> rows(a).contains("Txn " + t.id));
    }

    @Test
    public void todaysReportTotalsTodaysTransactions() {
        recharge(retailer, "9811100007", 100, "SUCCESS", "recharge");
        recharge(retailer, "9811100008", 50, "SUCCESS", "recharge");
        recharge(retailer, "9811100009", 20, "FAILED", "recharge");
        recharge(retailer, "50100999888", 700, "SUCCESS", "dmr");
        login(retailer);
        ReportActivity a = open(ReportActivity.class);
        assertTrue(rows(a).contains("9811100009"));
        String summary = text(a, R.id.report_summary);
        // Successful and failed transactions are totalled separately: two successes of 100 and 50
        // give 150.00, and the DMR transfer is left out of the main wallet's totals.
        assertTrue(summary, summary.contains("Success 2: ₹150.00") && summary.contains("Failed 1: ₹20.00"));

        // The wallet switch is shown, and report_dmr moves the report to DMR transactions, where
        // the one 700 transfer is the only success.
        assertEquals(View.VISIBLE, a.findViewById(R.id.report_wallet).getVisibility());
        a.findViewById(R.id.report_dmr).performClick();
        waitUntil(() -> rows(a).contains("50100999888"));
        assertTrue(text(a, R.id.report_summary).contains("Success 1: ₹700.00"));

        // A busy day: the totals count every one of its transactions, past 50.
        for (int i = 0; i < 50; i++) recharge(retailer, "98222" + (10000 + i), 1, "SUCCESS", "recharge");
        a.findViewById(R.id.report_main).performClick();
        // Adding 50 successes of 1 each brings the count to 2 + 50 = 52 and the amount to 150 + 50
        // = 200.00.
        waitUntil(() -> text(a, R.id.report_summary).contains("Success 52: ₹200.00"));
    }

    @Test
    public void commissionShowsServicesOperatorsAndSlabs() {
        login(retailer);
        ExpandableSocialListViewActivity a = open(ExpandableSocialListViewActivity.class);
        ExpandableListView list = a.findViewById(R.id.expandable_list);
        waitUntil(() -> list.getExpandableListAdapter() != null);
        String groups = "", slabs = "";
        // Groups are services, children are operators with their slabs, and all of them are joined
        // into two strings for substring checks.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            groups += list.getExpandableListAdapter().getGroup(g);
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                slabs += list.getExpandableListAdapter().getChild(g, c);
            }
        }
        assertTrue(groups, groups.contains("Prepaid") && groups.contains("Electricity"));
        assertTrue(slabs, slabs.contains("Airtel") && slabs.contains("3.00%") && slabs.contains("₹1000 - ₹100000: 0.25%"));
    }

    @Test
    public void notificationsListAndClear() {
        fund(dealer, retailer, 888, "main");
        login(retailer);
        NotificationsActivity a = open(NotificationsActivity.class);
        String shown = rows(a);
        // The fund transfer gives the retailer a notification naming the amount and the sender.
        assertTrue(shown, shown.contains("₹888.00 from " + dealer));
        a.findViewById(R.id.clear_notifications).performClick();
        RecyclerView list = a.findViewById(R.id.activity_listview);
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        // Clearing empties the list on screen and also leaves a notificationscleared entry on the
        // user in the backend.
        assertNotNull(state.user(retailer).extra.get("notificationscleared"));
    }
}
