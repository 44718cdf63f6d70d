/*
 * Shows payment requests fetched with the session's API token in a list that can be refreshed by
 * swiping and filtered from a search bar. fetchRequests checks connectivity and sends the token to
 * the payment-request loader with this activity as listener. onResult then closes the progress
 * dialog and the refresh spinner, and either shows an error dialog or calls setupList. setupList
 * binds a new adapter over the shared AppData.requestList and sets the static
 * ApiConfig.onResumeRun flag, which later fetches read to decide whether to show the progress
 * dialog. onRequestAction, the callback handed to the adapter, reloads the whole list.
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

import unnamed.ApiConfig;
import unnamed.AppData;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.MessageDialog;
import unnamed.PaymentRequestListLoader;
import unnamed.RecyclerTouchListener;
import unnamed.RequestActionListener;
import unnamed.RequestListAdapter;
import unnamed.ResponseListener;
import unnamed.SessionStore;

/**
 * Acts as its own click, response and request-action listener; each role is wired up by passing
 * this activity in onCreate, fetchRequests and setupList.
 */
public class UserPaymentRequestActivity extends BaseActivity implements View.OnClickListener, ResponseListener, RequestActionListener {

    //Initializing
    private static final String TAG = UserPaymentRequestActivity.class.getSimpleName();

    private Toolbar toolbar;
    /**
     * Not cancelable, so the user cannot dismiss it while a request is pending; only hideProgress,
     * called from onResult, closes it.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced on every setupList call; the search watcher reads this field on each text change,
     * so filtering uses the most recent adapter.
     */
    private RequestListAdapter adapter;

    private SessionStore userSession;
    private Context context;
    /**
     * Both listener fields hold this activity: responseListener goes to the loader and
     * itemListener to the adapter, so their callbacks land in onResult and onRequestAction.
     */
    private ResponseListener responseListener;
    private RequestActionListener itemListener;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout searchBar;
    private EditText searchField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the screen opens, even
        // though the layout holds a search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_requestlist);

        context = this;
        itemListener = this;
        responseListener = this;

        userSession = new SessionStore(getApplicationContext());

        //Initializing
        CoordinatorLayout coordinator = findViewById(R.id.coordinator);
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.user_payment_req));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);

        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // The progress dialog is shown here only when the shared static ApiConfig.onResumeRun is
        // true; setupList sets it to true, so the result depends on whether a list was set up
        // earlier.
        fetchRequests(ApiConfig.onResumeRun);

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // A pull-to-refresh reload passes its own flag; the swipe spinner is already
                    // visible then, and onResult stops it.
                    fetchRequests(ApiConfig.onRefreshRun);
                }
            });
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    /**
     * Loads the request list from the server. With no connection it stops the swipe spinner, shows
     * a network-error dialog and sends nothing; otherwise the reply arrives later in onResult. Any
     * exception is logged and swallowed, so callers never see a failure.
     */
    public void fetchRequests(boolean showProgress) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {

                if (showProgress) {
                    progressDialog.setMessage(ApiConfig.waitMessage);
                    showProgress();
                }

                // Request parameters are the session's API token and the response format.
                Map<String, String> map = new HashMap<>();
                map.put(ApiConfig.apiTokenKey, userSession.getApiToken());
                map.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                //Calling the server
                PaymentRequestListLoader.getInstance(context).send(responseListener, ApiConfig.paymentRequestsUrl, map);

            } else {
                // Needed when called from a swipe refresh, because onResult will not run to clear
                // the spinner when no request is sent.
                swipeRefresh.setRefreshing(false);

                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guards make show and dismiss idempotent, so a second fetch while one is
     * pending does not stack dialogs.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Called by the loader with a status flag. The progress dialog and swipe spinner are cleared
     * first so they close on every outcome. "REQ" and "ELSE" both fall through to setupList;
     * "ERROR" shows the server's message and any other flag shows a generic server error, both
     * returning without touching the list.
     */
    @Override
    public void onResult(String sendFlag, String message) {
        try {
            hideProgress();
            swipeRefresh.setRefreshing(false);

            if (sendFlag.equals("REQ")) {
                //Do nothing

            } else if (sendFlag.equals("ERROR")) {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(message);
                dialog.show();
                return;

            } else if (sendFlag.equals("ELSE")) {
                //Do nothing

            } else {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.server));
                dialog.show();

                return;
            }

            //Setting up the list
            setupList();

        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list over the shared AppData.requestList. Setting ApiConfig.onResumeRun to true
     * makes later fetches from onCreate or onRequestAction show the progress dialog.
     */
    public void setupList() {
        try {
            ApiConfig.onResumeRun = true;

            RecyclerView listView = findViewById(R.id.activity_listview);

            adapter = new RequestListAdapter(this, AppData.requestList, itemListener);

            listView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            listView.setLayoutManager(mLayoutManager);
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(adapter);

            // Both click handlers are empty, so tapping or long-pressing a row does nothing in
            // this activity.
            listView.addOnItemTouchListener(new RecyclerTouchListener(context, listView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    //On item Click

                }

                @Override
                public void onLongClick(View view, int position) {
                    //On item long click
                }
            }));

            //Setting up search
            searchField = findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Lowercases the query in the default locale before filtering; for example,
                    // typing "ABC" passes "abc" to the adapter.
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestAction(String reqActionFlag, String position, String message) {
        fetchRequests(ApiConfig.onResumeRun);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:

                try {
                    // Only reveals the bar; filtering starts when the user types.
                    searchBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    ErrorLogger.getInstance().log(TAG);
                    ErrorLogger.getInstance().logError(e);
                    e.printStackTrace();
                }

                break;
            case R.id.search_x:

                try {
                    searchBar.setVisibility(View.GONE);
                    // Failures while hiding the keyboard are ignored, so the bar still closes and
                    // the query is still cleared.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e2) {}

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    // Clearing the text fires the watcher with an empty query, which passes "" to
                    // adapter.filter once setupList has attached the watcher.
                    searchField.setText("");
                } catch (Exception e) {
                    ErrorLogger.getInstance().log(TAG);
                    ErrorLogger.getInstance().logError(e);
                    e.printStackTrace();
                }

                break;
        }
    }
}
