package com.brinoro.recharge;

import static com.brinoro.TestSupport.text;
import static com.brinoro.TestSupport.type;
import static com.brinoro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brinoro.R;
import com.brinoro.TestSupport;
import com.brinoro.activity.DthActivity;
import com.brinoro.activity.PrepaidActivity;
import com.brinoro.plan.activity.PlanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlanTest extends RechargeTestBase {

    @Before
    public void setUp() {
        retailer(5000);
    }

    /** Opens the plan screen the button started and lets its first fragment come up. */
    static PlanActivity planScreen(android.app.Activity from, int button) {
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        PlanActivity plans = Robolectric.buildActivity(PlanActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return plans;
    }

    /** Waits for the list to hold rows, lays it out and taps the row. */
    static void tapRow(RecyclerView list, int row) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > row);
        TestSupport.layOut(list);
        list.getChildAt(row).performClick();
    }

    static RecyclerView currentPlanList(PlanActivity plans) {
        ViewPager pager = plans.findViewById(R.id.viewpagerrecharge);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return pager.findViewById(R.id.recycler_view);
    }

    @Test
    public void browsedPlanFillsThePrepaidAmount() {
        PrepaidActivity prepaid = open(PrepaidActivity.class, "AT");
        type(prepaid, R.id.input_prepaidnumber, "9812345678");
        PlanActivity plans = planScreen(prepaid, R.id.mdi_browseplan);
        Spinner circle = plans.findViewById(R.id.select_circle);
        circle.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tapRow(currentPlanList(plans), 0);
        assertEquals("299", text(prepaid, R.id.input_amount));
        assertTrue(plans.isFinishing());
    }

    @Test
    public void rofferFillsThePrepaidAmount() {
        PrepaidActivity prepaid = open(PrepaidActivity.class, "AT");
        type(prepaid, R.id.input_prepaidnumber, "9812345678");
        PlanActivity plans = planScreen(prepaid, R.id.mdi_roffer);
        RecyclerView offers = plans.findViewById(R.id.activity_listview);
        tapRow(offers, 1);
        assertEquals("265", text(prepaid, R.id.input_amount));
    }

    @Test
    public void rofferForANumberTypedOnThePlanScreen() {
        PrepaidActivity prepaid = open(PrepaidActivity.class, "AT");
        type(prepaid, R.id.input_prepaidnumber, "09812345678");
        PlanActivity plans = planScreen(prepaid, R.id.mdi_roffer);
        type(plans, R.id.input_number, "9812345678");
        tapRow(plans.findViewById(R.id.activity_listview), 0);
        assertEquals("49", text(prepaid, R.id.input_amount));
    }

    @Test
    public void dthPlanFillsTheDthAmount() {
        DthActivity dth = open(DthActivity.class, "TS");
        type(dth, R.id.input_number, "1012345678");
        PlanActivity plans = planScreen(dth, R.id.mdi_dthplan);
        RecyclerView list = currentPlanList(plans);
        tapRow(list, 0);
        assertEquals("299", text(dth, R.id.input_amount));
        assertTrue(plans.isFinishing());
    }
}
