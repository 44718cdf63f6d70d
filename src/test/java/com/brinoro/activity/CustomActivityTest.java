package com.brinoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.brinoro.R;
import com.brinoro.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.State;
import unnamed.ApiConfig;
import unnamed.AppData;
import unnamed.HomeFragment;
import unnamed.MoreMenuFragment;
import unnamed.PrepaidFragment;
import unnamed.RechargeTabsFragment;
import unnamed.ServicePlan;
import unnamed.SessionStore;

/** Jobs 4-7 of the start: the main screen by role, Home, the Recharge tab and the More menu. */
@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {
    private final State state = TestSupport.backend().state();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Logs in, lets the main screen load the operators and restart, and returns the restarted one. */
    private CustomActivity mainScreen(String user) {
        TestSupport.login(user, "pass1234");
        CustomActivity first = Robolectric.buildActivity(CustomActivity.class).setup().get();
        TestSupport.waitUntil(() -> !ApiConfig.loadOperatorsPending);
        assertEquals(CustomActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        CustomActivity main = Robolectric.buildActivity(CustomActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    private static FragmentPagerAdapter pages(CustomActivity main) {
        return (FragmentPagerAdapter) main.viewPager.getAdapter();
    }

    private static String next(CustomActivity main) {
        Intent i = shadowOf(main).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void mainScreenLoadsOperatorsAndShowsTheTabsOfEachRole() {
        String[][] roles = {{"retailer", "MoreMenuFragment2", "3"}, {"dealer", "DealerMoreFragment", "3"},
                {"mdealer", "MDealerMoreFragment", "3"}, {"sdealer", "MoreMenuFragment", "3"},
                {"apimember", "MoreMenuFragment2", "2"}};
        for (String[] role : roles) {
            TestSupport.reset();
            CustomActivity main = mainScreen(role[0]);
            State.User u = state.user(role[0]);
            assertEquals(state.operators.size(), AppData.services.size());
            assertEquals(Integer.parseInt(role[2]), main.tabLayout.getTabCount());
            assertEquals(role[1], pages(main).getItem(pages(main).getCount() - 1).getClass().getSimpleName());
            assertEquals(u.firstname + " " + u.lastname, main.nameView.getText().toString());
            assertEquals(u.username, main.numberView.getText().toString());
        }
        assertEquals(View.VISIBLE, mainScreen("retailer").dmrBalanceView.getVisibility());
        assertEquals(View.GONE, mainScreen("apimember").dmrBalanceView.getVisibility());
    }

    @Test
    public void failedOperatorLoadShowsTheRetryButton() {
        TestSupport.login("retailer", "pass1234");
        new SessionStore(RuntimeEnvironment.getApplication()).setLoginSession("login", "expired", "test-device");
        CustomActivity main = Robolectric.buildActivity(CustomActivity.class).setup().get();
        TestSupport.waitUntil(() -> main.fab.getVisibility() == View.VISIBLE);
        assertTrue(ApiConfig.loadOperatorsPending);
    }

    @Test
    public void homeShowsBalanceNoticeAndLastRechargeAndRefreshes() {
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
        assertEquals(ApiConfig.rupeePrefix + Double.valueOf(String.format(java.util.Locale.US, "%.2f", u.balance)),
                home.balanceText.getText().toString());
        assertTrue(home.marqueeText.getText().toString().contains("Welcome to the retailer app"));
        assertEquals("Jio", home.providerText.getText().toString());
        assertEquals("9876501234", home.mobileText.getText().toString());
        assertEquals("149.00", home.amountText.getText().toString());
        assertEquals("FAILED", home.statusText.getText().toString());
        assertFalse(home.timeText.getText().toString().isEmpty());

        synchronized (state) {
            u.balance += 100;
        }
        String expected = ApiConfig.rupeePrefix + Double.valueOf(String.format(java.util.Locale.US, "%.2f", u.balance));
        home.rootView.findViewById(R.id.refersh).performClick();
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
        assertEquals(List.of("Prepaid", "Postpaid", "Landline", "DataCard", "", "Electricity", "", "Insurance",
                "DTH CONNECTION"), titles.subList(0, 9));
        PrepaidFragment prepaid = (PrepaidFragment) ((FragmentPagerAdapter) recharge.viewPager.getAdapter()).getItem(0);
        List<String> names = new ArrayList<>();
        for (ServicePlan p : prepaid.plans) {
            names.add(p.getName());
        }
        assertEquals(List.of("Airtel", "Jio", "Vi"), names);
        prepaid.gridView.performItemClick(null, 1, 1);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(PrepaidActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("JO", i.getStringExtra(ApiConfig.opCodeKey));
        assertEquals("Jio", i.getStringExtra(ApiConfig.opNameKey));
        assertEquals("Recharge", i.getStringExtra(ApiConfig.typeKey2));
    }

    private static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void moreMenuOpensItsScreensAndLogoutShowsTheLoginNextStart() {
        CustomActivity main = mainScreen("dealer");
        main.viewPager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MoreMenuFragment more = (MoreMenuFragment) pages(main).getItem(2);
        assertEquals(ApiConfig.retailerPanelTitle, AppData.menuItems.get(0).getTitle());
        tap(more.recyclerView, 0);
        assertEquals(VendorPanelActivity.class.getName(), next(main));
        tap(more.recyclerView, 1);
        assertEquals(HistoryActivity.class.getName(), next(main));
        int bill = 0;
        while (!ApiConfig.viewBillTitle.equals(AppData.menuItems.get(bill).getTitle())) bill++;
        tap(more.recyclerView, bill);
        assertEquals(ViewBillActivity.class.getName(), next(main));
        tap(more.recyclerView, AppData.menuItems.size() - 1);
        assertTrue(main.isFinishing());
        assertEquals("logout", new SessionStore(main).getUserLogin());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
