/*
 * Shows a two-tab payment request screen with a toolbar whose back arrow calls onBackPressed.
 * onCreate builds the pager through setupViewPager, links the TabLayout to it, and then calls
 * setupTabIcons. That order matters, because setupTabIcons looks up tabs 0 and 1, and those exist
 * only after setupWithViewPager has filled the TabLayout from the adapter. Any exception in the
 * pager and tab setup is logged and swallowed, so the toolbar still works even if the tabs fail.
 */
package com.brinoro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinoro.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AllPaymentRequestFragment;
import unnamed.BaseActivity;
import unnamed.ErrorLogger;
import unnamed.PaymentRequestFragment;
import unnamed.SessionStore;

public class PaymentRequestActivity extends BaseActivity {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public static final String logTag = PaymentRequestActivity.class.getSimpleName();
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public Context context;

    /**
     * Adding custom view to tab
     */
    public final void setupTabIcons() {

        // The custom_tab layout is inflated with no parent and cast to TextView, so its root must
        // be a TextView; any failure here surfaces in the try block of onCreate.
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.icon_payment));
        // The drawable goes in the top slot, so the icon sits above the label text.
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_request, 0, 0);
        // getTabAt returns null when fewer tabs exist than the index asks for, so this needs the
        // adapter to have at least two pages.
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.icon_allrequest));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    /**
     * Adding fragments to ViewPager
     */
    public final void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        // The order of addFragment calls sets the tab index, so position 0 here must match the
        // first custom tab in setupTabIcons.
        adapter.addFragment(new PaymentRequestFragment(), "Payment Request");
        adapter.addFragment(new AllPaymentRequestFragment(), "All Payment Request");

        viewPager.setAdapter(adapter);
    }

    /**
     * Adapter for the view pager
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * fragments and titles are parallel lists, and addFragment keeps them the same length, so
         * index i in each describes the same page.
         */
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            // The page count comes only from fragments, which relies on titles always having a
            // matching entry.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // This returns the instance built in setupViewPager; FragmentPagerAdapter calls it
            // only when no fragment already exists for that position.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The hidden-keyboard mode is set before the content view exists, so no soft keyboard
        // opens when the screen appears.
        this.getWindow().setSoftInputMode
                (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_and_list_tabs);
        context = this;
        new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.payment_request));

        setSupportActionBar(toolbar);
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The pager, tabs and icons are set up together, so one failure skips the remaining steps
        // in this block.
        try {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(logTag);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }

    }


}
