/*
 * Shows the signed-in user's main screen: a header with name, user name and, when the session asks
 * for separate balances, the main and DMR wallet balances, above a tab pager whose pages depend on
 * the session role. onCreate stores this activity in ApiConfig's static fields as the app context
 * and follow-up handler. It then either requests the operator list, when
 * ApiConfig.loadOperatorsPending is set, or requests settings and builds the pager and tab icons.
 * Both requests answer through onResult, and a successful operator load clears the pending flag
 * and relaunches the activity so the pager path runs. perform is the follow-up callback that
 * refreshes the header and sets up the shared config once.
 */
package com.brinoro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinoro.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ConfigHolder;
import unnamed.ConfigLoader;
import unnamed.ConnectivityHelper;
import unnamed.DealerMoreFragment;
import unnamed.ErrorLogger;
import unnamed.FollowUpAction;
import unnamed.HomeFragment;
import unnamed.MDealerMoreFragment;
import unnamed.MessageDialog;
import unnamed.MoreMenuFragment;
import unnamed.MoreMenuFragment2;
import unnamed.OperatorApi;
import unnamed.RechargeTabsFragment;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.SettingsRequester;
import unnamed.TransactionResponse;

public class CustomActivity extends BaseActivity implements ResponseListener, FollowUpAction {
    public static final String TAG = CustomActivity.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;
    public Context context;
    public ResponseListener responseListener;
    public FollowUpAction errorListener;
    public SessionStore session;
    public TextView nameView, numberView, balanceView, dmrBalanceView;
    public FloatingActionButton fab;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Time in milliseconds of the last back press. Being static, it is shared by every instance
     * and outlives this one; it starts at 0, so the first press never exits.
     */
    public static long lastBackPressTime;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden whenever this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs);
        context = this;
        // Each new instance overwrites these static fields, so other code reaches the newest main
        // screen for the context and for perform callbacks.
        ApiConfig.appContext = context;
        responseListener = this;
        errorListener = this;
        ApiConfig.mainScreenFollowUp = this;
        ApiConfig.followUpAction = this;
        // The session supplies the name, user name, role, API token and balances read below.
        session = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so back presses and outside taps cannot dismiss the operator load; only
        // hideProgress closes it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        nameView = (TextView) findViewById(R.id.name);
        nameView.setText(session.getFirstName() + " " + session.getLastName());
        numberView = (TextView) findViewById(R.id.no);
        numberView.setText(session.getUserName());
        LinearLayout layout;
        layout = (LinearLayout) findViewById(R.id.bal_dmr_layout);
        balanceView = (TextView) findViewById(R.id.bal);
        dmrBalanceView = (TextView) findViewById(R.id.dmr_bal);
        // Only the exact string "true" shows both balance views; any other value hides both. Each
        // balance goes through Double's string form, so a balance of 150 shows as 150.0 after the
        // wallet and rupee prefixes.
        if (session.getSeparateDmrBalance().equals("true")) {
            balanceView.setVisibility(View.VISIBLE);
            dmrBalanceView.setVisibility(View.VISIBLE);
            balanceView.setText(ApiConfig.mainWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());
            dmrBalanceView.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());
        } else {
            balanceView.setVisibility(View.GONE);
            dmrBalanceView.setVisibility(View.GONE);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // With operators still pending, no pager or tabs are built here; the screen waits for
        // onResult to relaunch it after a successful load.
        try {
            if (ApiConfig.loadOperatorsPending) {
                loadOperators();
            } else {
                fetchBalance();
                // setupWithViewPager creates one tab per adapter page, so setupTabIcons must run
                // after it, and its tab indexes must match the page count from setupViewPager.
                viewPager = (ViewPager) findViewById(R.id.viewpager);
                setupViewPager(viewPager);
                tabLayout = (TabLayout) findViewById(R.id.tabs);
                tabLayout.setupWithViewPager(viewPager);
                setupTabIcons();
            }
        } catch (Exception e) {
            // A failure while starting a request or building the pager is logged and swallowed,
            // leaving the screen with whatever was already set up.
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
        // The fab lets the user retry loading operators. onResult makes it visible after a
        // failed load.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                loadOperators();
            }
        });
    }

    /**
     * Puts an icon-and-label view on each tab. The role test must agree with setupViewPager: "API
     * Member" has two pages, Home and More, at indexes 0 and 1, while every other role has three,
     * Home, Recharge and More. If they disagreed, getTabAt would return null for an index that
     * does not exist.
     */
    public final void setupTabIcons() {
        TextView tabOneIcon, tabTwoIcon, tabThreeIcon;
        if (session.getRole().equals("API Member")) {
            tabOneIcon = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabOneIcon.setText(getApplicationContext().getResources().getString(R.string.icon_home));
            tabOneIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home_white, 0, 0);
            tabLayout.getTabAt(0).setCustomView(tabOneIcon);
            tabTwoIcon = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabTwoIcon.setText(getApplicationContext().getResources().getString(R.string.icon_more));
            tabTwoIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_more_horiz_white, 0, 0);
            tabLayout.getTabAt(1).setCustomView(tabTwoIcon);
        } else {
            tabOneIcon = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabOneIcon.setText(getApplicationContext().getResources().getString(R.string.icon_home));
            tabOneIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_home_white, 0, 0);
            tabLayout.getTabAt(0).setCustomView(tabOneIcon);
            tabTwoIcon = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabTwoIcon.setText(getApplicationContext().getResources().getString(R.string.icon_recharge));
            tabTwoIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_flash_on_white, 0, 0);
            tabLayout.getTabAt(1).setCustomView(tabTwoIcon);
            tabThreeIcon = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabThreeIcon.setText(getApplicationContext().getResources().getString(R.string.icon_more));
            tabThreeIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_more_horiz_white, 0, 0);
            tabLayout.getTabAt(2).setCustomView(tabThreeIcon);
        }
    }

    /**
     * Builds the pages for the session role. Home is always first and More is always last.
     * Recharge sits between them for every role except "API Member". Roles not listed here get the
     * generic menu, MoreMenuFragment2.
     */
    public final void setupViewPager(final ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HomeFragment(), "Home");
        Fragment moreFragmentObj;
        if (session.getRole().equals("Dealer")) {
            adapter.addFragment(new RechargeTabsFragment(), "Recharge");
            moreFragmentObj = new DealerMoreFragment();
        } else if (session.getRole().equals("MDealer")) {
            adapter.addFragment(new RechargeTabsFragment(), "Recharge");
            moreFragmentObj = new MDealerMoreFragment();
        } else if (session.getRole().equals("SDealer")) {
            adapter.addFragment(new RechargeTabsFragment(), "Recharge");
            moreFragmentObj = new MoreMenuFragment();
        } else if (session.getRole().equals("API Member")) {
            moreFragmentObj = new MoreMenuFragment2();
        } else {
            adapter.addFragment(new RechargeTabsFragment(), "Recharge");
            moreFragmentObj = new MoreMenuFragment2();
        }
        // Added last, after any Recharge page, so More sits at index 1 or 2, as setupTabIcons
        // expects.
        adapter.addFragment(moreFragmentObj, "More");
        viewPager.setAdapter(adapter);
    }

    /**
     * Pager adapter backed by two parallel lists. addFragment appends to both, so a page's
     * fragment and its title share an index. getItem returns the stored instance itself and does
     * not create a new fragment.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragmentList = new ArrayList<>();
        public final List<String> titleList = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return titleList.get(position);
        }

        @Override
        public Fragment getItem(final int position) {
            return fragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }
    }

    /**
     * Requests the operator list with the session token. The progress dialog is not cancelable, so
     * it blocks the UI until onResult hides it.
     */
    public void loadOperators() {
        try {
            // Offline, no request is sent and the progress dialog is never shown; a dialog tells
            // the user instead, and the fab can be pressed to try again.
            if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                Map<String, String> params = new HashMap<>();
                // The session's API token and the JSON format flag are the only parameters.
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // The result comes back through onResult. Key "OP" means success; "SET" (the settings) is
                // ignored and any other key is a failure.
                OperatorApi.getInstance(getApplicationContext()).send(responseListener, ApiConfig.operatorsUrl, params);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks let showProgress and hideProgress be called repeatedly: a second show,
     * or a dismiss of a hidden dialog, does nothing.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Requests the settings. The reply reaches the same onResult as the operator load, where the
     * "SET" key only hides the progress dialog.
     */
    public final void fetchBalance() {
        try {
            // Unlike loadOperators, this settings request sends no token and shows no progress
            // dialog.
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                SettingsRequester.getInstance(context).sendRequest(responseListener, ApiConfig.settingsUrl, params);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(final String key, final String msg) {
        try {
            // Hidden first for every key, including the settings reply.
            hideProgress();
            if (key.equals("OP")) {
                ApiConfig.loadOperatorsPending = false;
                fab.setVisibility(View.GONE);
                // Relaunching with the same intent runs onCreate again, and with the pending flag
                // now false it builds the pager and tabs. finish removes this instance, so only
                // the new one remains.
                startActivity(getIntent());
                finish();
            } else if (!key.equals("SET")) {
                // Any key other than "OP" or "SET" counts as a failed load: it shows a network
                // dialog, sets the no-internet background and shows the retry fab.
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(getString(R.string.network_conn));
                messageDialog.show();
                coordinatorLayout.setBackgroundResource(R.drawable.no_internet);
                fab.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the previous one exits. Example: a press at 10000 ms
        // with the stored time at 0 fails 2000 > 10000 and shows the snackbar; a press at 11500
        // passes 12000 > 11500 and goes back.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_LONG).show();
        }
        // Updated on every press, so each press that only shows the snackbar starts a new 2000 ms
        // window.
        lastBackPressTime = System.currentTimeMillis();
    }

    /**
     * Refreshes the header from the session passed in, or from this activity's own session when it
     * is null, using the same balance rule as onCreate. The transaction response, key and
     * transaction id are not read here.
     */
    @Override
    public void perform(final SessionStore session, final TransactionResponse transactionResponse,
        final String key, final String transactionId) {
        if (session != null) {
            if (session.getSeparateDmrBalance().equals("true")) {
                balanceView.setVisibility(View.VISIBLE);
                dmrBalanceView.setVisibility(View.VISIBLE);
                balanceView.setText(ApiConfig.mainWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());
                dmrBalanceView.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());
            } else {
                balanceView.setVisibility(View.GONE);
                dmrBalanceView.setVisibility(View.GONE);
            }
            nameView.setText(session.getFirstName() + " " + session.getLastName());
            numberView.setText(session.getUserName());
        } else {
            if (this.session.getSeparateDmrBalance().equals("true")) {
                balanceView.setVisibility(View.VISIBLE);
                dmrBalanceView.setVisibility(View.VISIBLE);
                balanceView.setText(ApiConfig.mainWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(this.session.getUserBalance()).toString());
                dmrBalanceView.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(this.session.getDmrUserBalance()).toString());
            } else {
                balanceView.setVisibility(View.GONE);
                dmrBalanceView.setVisibility(View.GONE);
            }
            nameView.setText(this.session.getFirstName() + " " + this.session.getLastName());
            numberView.setText(this.session.getUserName());
        }
        // Loads the shared config once. Later calls skip the load when isInitialized() is already true.
        ConfigHolder config = ConfigHolder.getInstance();
        if (!config.isInitialized()) {
            config.init(ConfigLoader.load(this));
        }
    }
}
