/*
 * Runs a three-page tabbed screen for adding beneficiaries, listing them and showing transactions,
 * and shows the summed remaining transfer limit in its header. onCreate sends two requests, one to
 * the bank-list URL and one to the recipients URL, and both report to this activity's onResult. It
 * then builds the pager, tabs and limit label. Each "0" result rebuilds the pager with new
 * fragments and selects a tab based on AppData.beneficiaries. The limit label is recalculated from
 * BankRegistry.limits by updateBalance, which runs at creation and whenever perform is called
 * through ApiConfig.beneFollowUpListener.
 */
package com.brinoro.ekodmr.eko;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AddBeneficiaryFragment2;
import unnamed.AppData;
import unnamed.BankListFetcher;
import unnamed.BaseActivity;
import unnamed.ApiConfig;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.FollowUpAction;
import unnamed.MessageDialog;
import unnamed.BeneficiaryRequestHandler;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.TransactionFragment;
import unnamed.TransactionResponse;
import unnamed.BankRegistry;
import unnamed.BeneficiaryListFragment2;

public class AddBeneMain extends BaseActivity implements ResponseListener, FollowUpAction {

    /**
     * Used as the ErrorLogger tag in every logging catch block of this activity.
     */
    public static final String TAG = AddBeneMain.class.getSimpleName();
    public Context context;
    /**
     * Page positions that must match the order in which setupViewPager adds fragments: 0 is the
     * add page and 1 is the list page.
     */
    public int addTabIndex = 0;
    public int listTabIndex = 1;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ResponseListener responseListener;
    public ProgressDialog progressDialog;
    public SessionStore session;
    public FollowUpAction balanceListener;
    public TextView backButton;
    public TextView textView;
    public TextView ekoLimitView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eko_addben_benlist_tabs);
        context = AddBeneMain.this;
        balanceListener = this;
        // Registered in a shared static field so other code can call perform on this instance
        // to refresh the shown limit.
        ApiConfig.beneFollowUpListener = balanceListener;
        responseListener = this;
        session = new SessionStore(getApplicationContext());
        // Not cancelable, so the user cannot dismiss it while a request runs; only hideProgress,
        // called from onResult, closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        textView = (TextView)findViewById(R.id.text);
        textView.setText(ApiConfig.transferLimitAvailableLabel);
        // The label is drawn with the Font Awesome font loaded from assets, so its text can
        // include glyphs from that font.
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf"));
        ekoLimitView = (TextView)findViewById(R.id.ekolimit);
        backButton = (TextView)findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        try {
            // Both requests report back to the same onResult, so a "0" from either one rebuilds
            // the pager.
            fetchTransactions();
            fetchRecipients();
            // The pager is built right away so the tabs appear before any response arrives;
            // onResult later replaces the adapter when data comes back.
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            viewPager.setCurrentItem(addTabIndex);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            // Must come after setupWithViewPager, because that call creates the tabs from the
            // adapter's pages, and setupTabs then decorates them.
            setupTabs();
            // Uses the activity's own session; perform may later pass a different store.
            updateBalance(session);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Reads tabs 0, 1 and 2 with getTabAt, so the adapter must have at least three pages; with
     * fewer, getTabAt returns null and setCustomView throws. Each custom view carries a label from
     * string resources and a top icon, which replace the adapter's page titles as the visible tab
     * text.
     */
    public final void setupTabs() {
        // Give each tab a custom view with its label and icon
        TextView tabOne = (TextView) LayoutInflater.from(AddBeneMain.this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(AddBeneMain.this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.icon_BenList));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(AddBeneMain.this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);
    }

    /**
     * Every call creates a new adapter holding three new fragment instances. The order of
     * addFragment calls fixes the page indices that addTabIndex, listTabIndex and setupTabs rely
     * on.
     */
    public final void setupViewPager(ViewPager viewPager) {
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new AddBeneficiaryFragment2(), "Add");
        adapter.addFragment(new BeneficiaryListFragment2(), "Beneficiaries");
        adapter.addFragment(new TransactionFragment(), "Transactions");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void perform(SessionStore sessionStore, TransactionResponse transactionResponse, String topup, String getMobileNo) {
        if(sessionStore == null){
            updateBalance(session);
        } else{
            updateBalance(sessionStore);
        }
    }

    /**
     * Sends the API token, the customer id held in the session (stored by MoneyActivity before it
     * opened this screen) and the format key, with the result going to onResult. This request
     * shows the progress dialog that onResult later hides. When offline, a network error dialog is
     * shown and nothing is sent.
     */
    public void fetchRecipients(){
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.custIdKey, session.getCustomerId());
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                BeneficiaryRequestHandler.getInstance(getApplicationContext()).sendRequest(responseListener, ApiConfig.ekoGetAllReceipentsUrl, params);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Sends only the API token and format key to the bank-list URL through BankListFetcher, with
     * the result going to onResult. It shows no progress dialog of its own. When offline it shows
     * the same network error dialog as fetchRecipients.
     */
    public void fetchTransactions(){
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                BankListFetcher.getInstance(getApplicationContext()).sendRequest(responseListener, ApiConfig.dmrGetBanksUrl, params);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    public void onResult(String response, String output) {
        try {
            hideProgress();
            if (response.equals("0")) {
                setupViewPager(viewPager);
                viewPager.setCurrentItem(addTabIndex);
                // With three stored beneficiaries the list page at index 1 is shown; with none,
                // the add page at index 0 is shown.
                if(AppData.beneficiaries.size() > 0){
                    viewPager.setCurrentItem(listTabIndex);
                } else{
                    viewPager.setCurrentItem(addTabIndex);
                }
                // The new adapter makes the linked TabLayout rebuild its tabs from the page
                // titles, so the custom tab views must be applied again.
                setupTabs();
            } else if (response.equals("ERROR")) {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(output);
                messageDialog.show();
            } else {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(output);
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment always extends together,
     * so position n maps to the nth fragment and the nth title. getPageTitle provides the default
     * tab text before setupTabs replaces it.
     */
    public class FragmentTabAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public FragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * The isShowing guard makes repeated calls harmless; showProgress uses the same guard.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    // Sums the remaining limits with status "1" and shows the total
    public final void updateBalance(SessionStore sessionStore){
        try{
            // Example: limits (status "1", remaining "500.5"), (status "0", remaining "200") and
            // (status "1", remaining "1000") add up to 1500.5. That total is stored as "1500.5"
            // and displayed as rupeePrefix, two spaces, then "1500.5".
            double totalEkoLimit = 0.0;
            // With no limits stored neither the stored limit nor the label is touched, so
            // the label keeps whatever it showed before.
            if(BankRegistry.limits.size() > 0){
                for(int counter = 0; counter < BankRegistry.limits.size(); counter++ ) {
                    if(BankRegistry.limits.get(counter).getStatus().equals("1")){
                        // A remaining value that is not numeric throws NumberFormatException,
                        // which the catch below handles. In that case nothing is stored and the
                        // label is left unchanged.
                        totalEkoLimit = totalEkoLimit + Double.parseDouble(BankRegistry.limits.get(counter).getRemaining());
                    }
                }
                sessionStore.setEkoLimit(Double.toString(totalEkoLimit));
                // The displayed value is read back from the store after writing, so the label
                // shows what the session now holds.
                ekoLimitView.setText(ApiConfig.rupeePrefix + "  " + Double.valueOf(sessionStore.getEkoLimit()).toString());
            }
        } catch (Exception e){
            // Failures here are only printed and are not sent to ErrorLogger.
            e.printStackTrace();
        }
    }
}
