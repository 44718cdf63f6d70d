/*
 * Checks the main screen that follows login for each role, its Home page, its Recharge tab and its
 * More menus, through Robolectric against the shared backend state. mainScreen() logs in and
 * builds the screen through TestSupport, and pages() reads the fragments behind its view pager:
 * page 0 is Home, page 1 Recharge, the last page the role's More menu. The More-menu test walks
 * row ids with walkMoreMenu(), which matches each started activity against SCREENS and hands role
 * panels to offers(). Tests that change shared state, such as a user's balance or the forced GST
 * setting, put it back afterwards.
 */
package com.brinoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;

import com.brinoro.R;
import com.brinoro.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.State;
import unnamed.ApiConfig;
import unnamed.AppData;
import unnamed.HomeFragment;
import unnamed.PrepaidFragment;
import unnamed.RechargeTabsFragment;
import unnamed.ServicePlan;
import unnamed.SessionStore;

/** Jobs 4-7 of the start: the main screen by role, Home, the Recharge tab and the More menus. */
@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {
    /**
     * The same backend state object is used by the screens, so tests read expected values from it.
     */
    private final State state = TestSupport.backend().state();

    /** Logs in and gives the main screen as the program shows it after login. */
    private CustomActivity mainScreen(String user) {
        // The login result is not checked here; the screen is built whatever the reply.
        TestSupport.login(user, "pass1234");
        return TestSupport.mainScreen();
    }

    private static FragmentPagerAdapter pages(CustomActivity main) {
        // getItem gives the fragment at a page index.
        return (FragmentPagerAdapter) main.viewPager.getAdapter();
    }

    @Test
    public void mainScreenLoadsOperatorsAndShowsTheTabsOfEachRole() {
        // Each row holds the username, the simple class name expected on the last page and the tab
        // count; apimember is the only role with two tabs.
        String[][] roles = {{"retailer", "MoreMenuFragment2", "3"}, {"dealer", "DealerMoreFragment", "3"},
                {"mdealer", "MDealerMoreFragment", "3"}, {"sdealer", "MoreMenuFragment", "3"},
                {"apimember", "MoreMenuFragment2", "2"}};
        for (String[] role : roles) {
            CustomActivity main = mainScreen(role[0]);
            State.User u = state.user(role[0]);
            // The main screen loads one service per operator in the backend state.
            assertEquals(state.operators.size(), AppData.services.size());
            assertEquals(Integer.parseInt(role[2]), main.tabLayout.getTabCount());
            assertEquals(role[1], pages(main).getItem(pages(main).getCount() - 1).getClass().getSimpleName());
            assertEquals(u.firstname + " " + u.lastname, main.nameView.getText().toString());
            assertEquals(u.username, main.numberView.getText().toString());
            // The DMR balance view is hidden only for apimember.
            assertEquals(role[0].equals("apimember") ? View.GONE : View.VISIBLE, main.dmrBalanceView.getVisibility());
        }
    }

    @Test
    public void failedOperatorLoadShowsTheRetryButton() {
        TestSupport.login("retailer", "pass1234");
        // Replacing the stored session with the token "expired" after login makes the operator
        // load of the new main screen fail; the screen then shows the fab and leaves
        // loadOperatorsPending true.
        new SessionStore(RuntimeEnvironment.getApplication()).setLoginSession("login", "expired", "test-device");
        CustomActivity main = Robolectric.buildActivity(CustomActivity.class).setup().get();
        TestSupport.waitUntil(() -> main.fab.getVisibility() == View.VISIBLE);
        assertTrue(ApiConfig.loadOperatorsPending);
    }

    @Test
    public void homeShowsBalanceNoticeAndLastRechargeAndRefreshes() {
        // A failed Jio recharge is recorded for retailer2 before the main screen opens, so Home
        // shows it as the last recharge.
        State.Txn t = new State.Txn();
        t.user = "retailer2";
        t.kind = "recharge";
        t.op = "JO";
        t.number = "9876501234";
        t.amount = 149;
        t.status = "FAILED";
        t.extra.put("providername", "Jio");
        state.record(t);
        CustomActivity main = mainScreen("retailer2");
        HomeFragment home = (HomeFragment) pages(main).getItem(0);
        State.User u = state.user("retailer2");
        // The expected text rounds the balance to two decimals and passes it through
        // Double.valueOf, so a balance of 800 gives "800.00", then 800.0, and the view shows
        // rupeePrefix + "800.0".
        assertEquals(ApiConfig.rupeePrefix + Double.valueOf(String.format(java.util.Locale.US, "%.2f", u.balance)),
                home.balanceText.getText().toString());
        assertTrue(home.marqueeText.getText().toString().contains("Welcome to the retailer app"));
        assertEquals("Jio", home.providerText.getText().toString());
        assertEquals("9876501234", home.mobileText.getText().toString());
        assertEquals("149.00", home.amountText.getText().toString());
        assertEquals("FAILED", home.statusText.getText().toString());
        assertFalse(home.timeText.getText().toString().isEmpty());

        // The balance is changed under the state object's lock, then the expected text is computed
        // from the new value.
        synchronized (state) {
            u.balance += 100;
        }
        String expected = ApiConfig.rupeePrefix + Double.valueOf(String.format(java.util.Locale.US, "%.2f", u.balance));
        home.rootView.findViewById(R.id.refersh).performClick();
        // Refresh updates the balance text, so the test waits until the new value shows; the
        // balance is put back afterwards for other tests.
        TestSupport.waitUntil(() -> home.balanceText.getText().toString().equals(expected));
        synchronized (state) {
            u.balance -= 100;
        }
    }

    @Test
    public void rechargeTabShowsTheEnabledServicesAndOpensTheOperatorScreen() {
        CustomActivity main = mainScreen("retailer");
        RechargeTabsFragment recharge = (RechargeTabsFragment) pages(main).getItem(1);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recharge.tabLayout.getTabCount(); i++) {
            titles.add(String.valueOf(recharge.tabLayout.getTabAt(i).getText()));
        }
        // Only the first nine tab titles are compared, and two of them are empty.
        assertEquals(List.of("Prepaid", "Postpaid", "Landline", "DataCard", "", "Electricity", "", "Insurance",
                "DTH CONNECTION"), titles.subList(0, 9));
        PrepaidFragment prepaid = (PrepaidFragment) ((FragmentPagerAdapter) recharge.viewPager.getAdapter()).getItem(0);
        List<String> names = new ArrayList<>();
        for (ServicePlan p : prepaid.plans) {
            names.add(p.getName());
        }
        // The Prepaid grid lists Airtel, Jio and Vi in that order.
        assertEquals(List.of("Airtel", "Jio", "Vi"), names);
        // Clicking position 1 (Jio) starts PrepaidActivity with op code JO, name Jio and type
        // "Recharge".
        prepaid.gridView.performItemClick(null, 1, 1);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(PrepaidActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("JO", i.getStringExtra(ApiConfig.opCodeKey));
        assertEquals("Jio", i.getStringExtra(ApiConfig.opNameKey));
        assertEquals("Recharge", i.getStringExtra(ApiConfig.typeKey2));
    }

    /** Where the rows of the More menus lead by id: 0 is the role's own panel, 17 logs out. */
    private static final Map<Integer, Class<?>> SCREENS = Map.ofEntries(Map.entry(1, HistoryActivity.class),
            Map.entry(2, DMRHistoryActivity.class), Map.entry(3, DownActivity.class), Map.entry(4, TransactionActivity.class),
            Map.entry(5, ExpandableSocialListViewActivity.class), Map.entry(6, BankDetailsActivity.class),
            Map.entry(7, AccountFillsActivity.class), Map.entry(8, DMRAccountFillsActivity.class),
            Map.entry(9, PaymentRequestActivity.class), Map.entry(10, UserPaymentRequestActivity.class),
            Map.entry(11, KycActivity.class), Map.entry(12, MainProfileActivity.class),
            Map.entry(13, ChangePasswordActivity.class), Map.entry(14, ContactUsActivity.class),
            Map.entry(15, AboutUsActivity.class), Map.entry(16, FeedbackActivity.class),
            Map.entry(18, NotificationsActivity.class), Map.entry(19, ViewBillActivity.class),
            Map.entry(31, FundTransferActivity.class), Map.entry(32, DMRFundTransferActivity.class),
            Map.entry(33, FundReceivedActivity.class), Map.entry(34, DMRFundReceivedActivity.class));

    /** Logs the user in and taps the More menu rows with the ids, checking the screen each starts; a panel is opened. */
    private CustomActivity walkMoreMenu(String user, Class<? extends Activity> panel, int... ids) {
        // Logs in once; each id in turn is tapped and its started intent consumed, so the next
        // check sees only the next screen.
        CustomActivity main = mainScreen(user);
        for (int id : ids) {
            TestSupport.tapMenu(main, id);
            Intent started = shadowOf(main).getNextStartedActivity();
            // The message names the user and id so a failure shows which row went wrong; id 0 is
            // compared with the panel given, which may be null for a role whose walk has no 0.
            assertEquals(user + " " + id, (id == 0 ? panel : SCREENS.get(id)).getName(), started.getComponent().getClassName());
            // Only for id 0 is the started panel built from its intent and checked by offers().
            if (id == 0) offers(Robolectric.buildActivity(panel, started).setup().get());
        }
        return main;
    }

    /** What each panel offers the session that opened it. */
    private static void offers(Activity panel) {
        // The master distributor panel carries masterDistributorPanelName as its title, and its
        // list button starts a screen with the role "MDealer".
        if (panel instanceof MDealerPanelActivity) {
            assertEquals(ApiConfig.masterDistributorPanelName, ((MDealerPanelActivity) panel).getSupportActionBar().getTitle().toString());
            panel.findViewById(R.id.masterdistributor_list).performClick();
            assertEquals("MDealer", shadowOf(panel).getNextStartedActivity().getStringExtra(ApiConfig.roleKey));
        } else if (panel instanceof DealerPanelActivity) {
            // The dealer panel shows credit_debit and keeps the master list INVISIBLE; the
            // distributor list starts with role "Dealer", and credit/debit opens
            // CreditandDebitActivity.
            assertEquals(View.VISIBLE, panel.findViewById(R.id.credit_debit).getVisibility());
            assertEquals(View.INVISIBLE, panel.findViewById(R.id.masterdistributor_list).getVisibility());
            panel.findViewById(R.id.distributor_list).performClick();
            assertEquals("Dealer", shadowOf(panel).getNextStartedActivity().getStringExtra(ApiConfig.roleKey));
            panel.findViewById(R.id.credit_debit).performClick();
            assertEquals(CreditandDebitActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
        } else {
            // Any other panel's user list starts UserListActivity with no role extra.
            panel.findViewById(R.id.user_list).performClick();
            Intent list = shadowOf(panel).getNextStartedActivity();
            assertEquals(UserListActivity.class.getName(), list.getComponent().getClassName());
            assertNull(list.getStringExtra(ApiConfig.roleKey));
        }
    }

    @Test
    public void moreMenuOfEachRoleOpensItsScreensAndLogoutShowsTheLoginNextStart() {
        // sdealer has every row, including its panel and row 10.
        walkMoreMenu("sdealer", MDealerPanelActivity.class, 0, 1, 2, 19, 3, 4, 5, 6, 7, 8, 31, 32, 33, 34, 9, 10, 11, 12, 13, 18,
                14, 15, 16);
        // retailer has no panel row and lacks rows 3, 4, 5, 10 and 18.
        CustomActivity retailer = walkMoreMenu("retailer", null, 1, 2, 19, 6, 7, 8, 31, 32, 33, 34, 9, 11, 12, 13, 14, 15, 16);
        // Settings that force the GST profile send the profile row to the GST profile screen.
        TestSupport.forceGst(true);
        try {
            // The balance fetch is what brings the forced GST setting into the session here; the
            // wait checks the stored flag before row 12 is tapped.
            retailer.fetchBalance();
            TestSupport.waitUntil(() -> new SessionStore(retailer).getForceGst().equals("true"));
            TestSupport.tapMenu(retailer, 12);
            assertEquals(ProfileActivity.class.getName(), shadowOf(retailer).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The forced GST setting is cleared even if an assertion fails, since it lives in the
            // shared backend.
            TestSupport.forceGst(false);
        }
        // An mdealer's panel is DealerPanelActivity and a dealer's is VendorPanelActivity.
        walkMoreMenu("mdealer", DealerPanelActivity.class, 0);
        CustomActivity main = walkMoreMenu("dealer", VendorPanelActivity.class, 0);
        // After the dealer login the first menu item carries retailerPanelTitle.
        assertEquals(ApiConfig.retailerPanelTitle, AppData.menuItems.get(0).getTitle());
        // Row 17 finishes the main screen and stores "logout", so a new login screen starts no
        // other screen and shows its fields.
        TestSupport.tapMenu(main, 17);
        assertTrue(main.isFinishing());
        assertEquals("logout", new SessionStore(main).getUserLogin());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
