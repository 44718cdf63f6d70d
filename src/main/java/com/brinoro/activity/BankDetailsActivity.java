/*
 * Shows banks from AppData.bankList in a RecyclerView that is built only once the bank request
 * answers. onCreate wires the views and starts fetchBankDetails, and swipe-to-refresh calls the
 * same method. BankRequester reports back through onResult, which clears both indicators and, for
 * tag BANK, calls setupList. setupList attaches an adapter and a text watcher that passes the
 * lowercased search text to the adapter's filter. The search buttons in onClick only show or hide
 * the search bar and reset the query; the filtering itself happens in the watcher.
 */
package com.brinoro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinoro.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.AppData;
import unnamed.ApiConfig;
import unnamed.BankListAdapter;
import unnamed.BankRequester;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.MessageDialog;
import unnamed.RecyclerTouchListener;
import unnamed.ResponseListener;
import unnamed.SessionStore;

/**
 * Screen that lists banks from AppData.bankList, refreshed by swipe and filtered by a search bar.
 * It is its own ResponseListener, and onResult clears both the progress dialog and the swipe
 * spinner.
 */
public class BankDetailsActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    /**
     * Used as the log label in every catch block of this screen.
     */
    public static final String TAG = BankDetailsActivity.class.getSimpleName();
    public Toolbar toolbar;
    public SwipeRefreshLayout refreshLayout;
    public ProgressDialog progressDialog;
    public SessionStore session;
    public Context context;
    /**
     * context and listener both point at this activity; listener is what fetchBankDetails hands to
     * BankRequester, so results arrive in this class's onResult.
     */
    public ResponseListener listener;
    public LinearLayout searchBar;
    public EditText searchField;
    /**
     * Null until the first BANK result, then replaced by setupList on each one. The search watcher
     * reads this field while the user types, so it always filters whichever adapter is current.
     */
    public BankListAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the layout holds a search
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_bank);
        context = this;
        listener = this;
        session = new SessionStore(getApplicationContext());
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        // The pull-down spinner cycles through these three colours.
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.bankDetailsTitle);
        setupToolbar(toolbar);
        // The back arrow calls onBackPressed, which finishes this activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankDetailsActivity.this.onBackPressed();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(BankDetailsActivity.this);
        // The dialog cannot be dismissed by the user, so the screen stays blocked until onResult
        // hides it.
        progressDialog.setCancelable(false);
        // The first load starts here, before the refresh listener exists. A later swipe runs the
        // same method, so both paths share one request and one result handler.
        fetchBankDetails();
        try {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchBankDetails();
                }
            });
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the bank request when online. The list is built later, in onResult under tag "BANK".
     * Offline, only a dialog is shown.
     */
    public final void fetchBankDetails() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
                // The progress dialog appears only on the online path; showProgress skips it if an
                // earlier request left it open.
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();
                Map<String, String> map = new HashMap<>();
                // The request body is the session's API token plus a format field set to
                // ApiConfig.jsonKey.
                map.put(ApiConfig.apiTokenKey, session.getApiToken());
                map.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                BankRequester.getInstance(getApplicationContext())
                        .send(listener, ApiConfig.banksUrl, map);
            } else {
                // The online path stops the spinner in onResult, so the offline path must stop
                // it here or it keeps spinning after a swipe.
                refreshLayout.setRefreshing(false);
                // Offline there is no result callback, so this dialog is the only feedback; the
                // progress dialog is never shown on this path.
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Called from onResult for tag BANK. The loaded flag is set first, so the shared flag is true
     * even if the view setup below throws and is caught. The adapter is built over
     * AppData.bankList as it stands at that moment.
     */
    public void setupList() {
        try {
            ApiConfig.bankListLoaded = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            adapter = new BankListAdapter(this, AppData.bankList);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context,
                    recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    AppData.bankList.get(position).getBankName();
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));
            // Looks up the same search field that onCreate already stored.
            searchField = (EditText) findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each edit sends the whole field text, lowercased with the device locale, to
                    // the adapter. Clearing the field, as the search_x button does, sends an empty
                    // string.
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded so that a second request made while one is running does not call show twice on the
     * same dialog.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Checked first, so onResult can call it even when no dialog was shown.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onResult(String tag, String response) {
        try {
            // Both indicators are cleared before the tag is examined, so they stop on success and
            // on every failure tag alike.
            hideProgress();
            refreshLayout.setRefreshing(false);
            // A null tag makes equals throw; the catch below logs it and no dialog appears.
            if (tag.equals("BANK")) {
                setupList();
            } else if (tag.equals("ELSE")) {
                MessageDialog dialog = new MessageDialog(this, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(response);
                dialog.show();
            } else if (tag.equals("ERROR")) {
                MessageDialog dialog = new MessageDialog(this, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(response);
                dialog.show();
            } else {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.search_btn) {
                // search_btn only reveals the bar; it does not touch the text or the list.
                searchBar.setVisibility(View.VISIBLE);
            } else if (id == R.id.search_x) {
                searchBar.setVisibility(View.GONE);
                // A failure to hide the keyboard is ignored so the rest of the reset still runs.
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                } catch (Exception e) {
                }
                // Returns the window to the hidden-keyboard state used at start.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Clearing the text fires the watcher from setupList, so the adapter is filtered
                // with an empty query. Before the first BANK result no watcher is attached, and
                // only the text changes.
                searchField.setText("");
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
