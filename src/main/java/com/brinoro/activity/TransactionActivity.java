/*
 * Searches transactions by mobile number or transaction id. A button press checks the text, stores
 * it and its type in static ApiConfig fields and calls search, which sends them with the API token
 * through TransactionLoader. onResult lists AppData.reportList or shows an error. Because the last
 * search lives in static fields it outlives this screen: reopening fills in the text again and
 * pull to refresh repeats it. UserListActivity.searchUsers writes the same fields, so the value
 * reused here is whichever search ran last.
 */
package com.brinoro.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinoro.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.AppData;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.MessageDialog;
import unnamed.ReportAdapter;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.TransactionLoader;

/**
 * Finds the recharge transactions of a mobile number or a transaction id.
 */
public class TransactionActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = TransactionActivity.class.getSimpleName();
    public EditText searchField;
    public Spinner searchType;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressDialog progressDialog;
    public SessionStore session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        session = new SessionStore(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.transactionSearchTitle);
        setupToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchField = findViewById(R.id.search_field);
        searchType = findViewById(R.id.search_type);
        findViewById(R.id.search_btn).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        swipeRefresh = findViewById(R.id.swirefersh);
        // Pull to refresh repeats the last stored search; before any search it just stops the
        // indicator.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (ApiConfig.lastSearchText != null) {
                    search(ApiConfig.lastSearchText, ApiConfig.lastSearchType);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        // Only the text is restored; the spinner stays at its layout default even when the stored
        // type is "tranid".
        if (ApiConfig.lastSearchText != null) {
            searchField.setText(ApiConfig.lastSearchText);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        String text = searchField.getText().toString().trim();
        // Text that is empty after trimming marks the field and sends nothing.
        if (text.length() < 1) {
            searchField.setError(getString(R.string.report_number_or_txn));
            return;
        }
        ApiConfig.lastSearchText = text;
        // Spinner position 0 means "mobile"; every other position means "tranid".
        ApiConfig.lastSearchType = searchType.getSelectedItemPosition() == 0 ? "mobile" : "tranid";
        // The progress dialog is shown only on this button path; a refresh shows the swipe
        // indicator instead, and both are cleared together later.
        progressDialog.setMessage(ApiConfig.waitMessage);
        progressDialog.show();
        search(ApiConfig.lastSearchText, ApiConfig.lastSearchType);
    }

    public void search(String text, String type) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.inputKey, text);
                params.put(ApiConfig.typeKey, type);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                TransactionLoader.getInstance(this).fetchTransactions(this, ApiConfig.transactionSearchUrl, params);
            } else {
                // Both indicators are cleared here because either one may be active, depending on
                // whether a button press or a pull started the search.
                progressDialog.dismiss();
                swipeRefresh.setRefreshing(false);
                showMessage(getString(R.string.network_conn));
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String code, String message) {
        // Both indicators are cleared for every result, whichever of them was showing.
        progressDialog.dismiss();
        swipeRefresh.setRefreshing(false);
        RecyclerView list = findViewById(R.id.activity_listview);
        if (code.equals("TRANS")) {
            list.setLayoutManager(new LinearLayoutManager(this));
            // The last search text is passed to the adapter along with the rows.
            list.setAdapter(new ReportAdapter(this, AppData.reportList, null, "", "", ApiConfig.lastSearchText));
        } else {
            // A failed search removes the previous results from the list.
            list.setAdapter(null);
            showMessage(code.equals("ELSE") || code.equals("ERROR") ? message : getString(R.string.server));
        }
    }

    public void showMessage(String text) {
        MessageDialog dialog = new MessageDialog(this, 3);
        dialog.setTitleText(getString(R.string.oops));
        dialog.setContentText(text);
        dialog.show();
    }
}
