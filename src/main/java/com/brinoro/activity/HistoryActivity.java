/*
 * Shows a transaction history screen filtered by a from/to date range, an optional mobile number
 * and a status spinner. onCreate wires the views and at once requests the list for today's date.
 * Swipe-to-refresh, the search icon and onRetry request again through fetchHistory, which builds
 * the parameter map and hands it to TransactionHistoryLoader with this activity as the listener.
 * onResult then closes the progress dialog, stops the refresh spinner, and either rebuilds the
 * list from AppData.history through setupRecyclerView or shows a message dialog. Both date fields
 * are re-validated on every edit and turn red and take focus when empty or invalid.
 */
package com.brinoro.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinoro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.AppData;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.HistoryAdapter;
import unnamed.MessageDialog;
import unnamed.RecyclerTouchListener;
import unnamed.ResponseListener;
import unnamed.RetryEvent;
import unnamed.RetryListener;
import unnamed.SessionStore;
import unnamed.TransactionHistoryLoader;

/**
 * Plays three roles at once: view click handler, loader response listener, and retry listener
 * handed to the adapter, so requests and retries both come back into this instance.
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener, ResponseListener, RetryListener {

    public static final String TAG = HistoryActivity.class.getSimpleName();
    Toolbar toolbar;
    SessionStore sessionManager;
    HistoryAdapter historyAdapter;
    Context context;
    ResponseListener requestListener;
    ProgressDialog progressDialog;
    SwipeRefreshLayout swipeRefreshLayout;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private EditText fromDateInput, toDateInput, numberInput;
    private LinearLayout layout_search;
    private Spinner status;
    /**
     * Holds the spinner's current text and is also handed to the adapter; fetchHistory sends the
     * "ALL" entry as an empty status.
     */
    private String statusType = "ALL";
    private RetryListener clickListener;
    private EditText field_search;
    private Calendar calendar;
    /**
     * The 2018 values are replaced with today's date in onCreate before any picker can open;
     * months are zero-based, as Calendar.MONTH and DatePickerDialog use them.
     */
    private int year1 = 2018, month1 = 1, day1 = 1, year2 = 2018, month2 = 1, day2 = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry; focusInputField switches to always-visible, and the
        // search and close buttons switch it back to hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_history);
        context = this;
        // requestListener and clickListener alias this so the anonymous classes, the loader and
        // the adapter all reach the activity's callbacks.
        requestListener = this;
        clickListener = this;
        sessionManager = new SessionStore(getApplicationContext());
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.rechargeHistoryTitle);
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
        layout_search = findViewById(R.id.search_bar);
        field_search = findViewById(R.id.search_field);
        // Not cancelable, so back presses and outside taps cannot close it; it is closed in
        // onResult through dismissProgress.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        fromDateInput = findViewById(R.id.inputDate1);
        toDateInput = findViewById(R.id.inputDate2);
        numberInput = findViewById(R.id.inputnumber);
        status = findViewById(R.id.status);
        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    statusType = status.getSelectedItem().toString();
                } catch (Exception e) {
                    ErrorLogger.getInstance().log(TAG);
                    ErrorLogger.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Both date pairs start at today, so each picker first opens on the same date the fields
        // are pre-filled with.
        calendar = Calendar.getInstance();
        day1 = calendar.get(Calendar.DAY_OF_MONTH);
        month1 = calendar.get(Calendar.MONTH);
        year1 = calendar.get(Calendar.YEAR);
        day2 = calendar.get(Calendar.DAY_OF_MONTH);
        month2 = calendar.get(Calendar.MONTH);
        year2 = calendar.get(Calendar.YEAR);
        // Both fields get today's date in ApiConfig.dateFormatDmy; this same text is what
        // fetchHistory sends as the date parameters.
        fromDateInput.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateInput.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        // The watchers are attached after the text is set, so filling in today's date does not
        // trigger validation or recolour the fields.
        fromDateInput.addTextChangedListener(new DateFieldWatcher(fromDateInput));
        toDateInput.addTextChangedListener(new DateFieldWatcher(toDateInput));
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);
        ApiConfig.showLoader = true;
        // The first load sends empty number and status values, not the spinner's current
        // statusType.
        fetchHistory(ApiConfig.zeroValue, ApiConfig.defaultPageSize, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(),
                "", "", ApiConfig.showLoader);
        try {
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Refreshes only when both dates pass validation. Otherwise the
                            // spinner is stopped here, because no request is made and onResult,
                            // which normally stops it, will not be called.
                            if (checkFromDateInput() && checkToDateInput()) {
                                fetchHistory(ApiConfig.zeroValue, ApiConfig.defaultPageSize, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(),
                                        "", "", ApiConfig.showLoader);
                            } else {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the picker at year1/month1/day1, which is either today or the date last chosen in this
     * picker; typing into the field does not move it.
     */
    private void showFromDatePicker() {
        try {
            fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Builds an "M/d/yyyy" string for the deprecated Date(String) parser, adding 1
                    // because monthOfYear is zero-based: monthOfYear 2 and dayOfMonth 5 give
                    // "3/5/" followed by the year. It is then reformatted into the field's
                    // day-month-year format.
                    Date dte = new Date(String.valueOf(monthOfYear + 1 + "/" + dayOfMonth + "/" + year));
                    fromDateInput.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(dte));
                    // Moves the cursor to the end of the new text; setText has already fired
                    // DateFieldWatcher, so the picked date is validated.
                    fromDateInput.setSelection(fromDateInput.getText().length());
                    // Remembers the picked date so the next time this picker opens, it starts
                    // there.
                    year1 = year;
                    month1 = monthOfYear;
                    day1 = dayOfMonth;
                }
            }, year1, month1, day1);
            fromDatePickerDialog.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Mirrors showFromDatePicker for the to-date field, using year2/month2/day2.
     */
    private void showToDatePicker() {
        try {
            toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Date dte = new Date(String.valueOf(monthOfYear + 1 + "/" + dayOfMonth + "/" + year));
                    toDateInput.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(dte));
                    toDateInput.setSelection(toDateInput.getText().length());
                    year2 = year;
                    month2 = monthOfYear;
                    day2 = dayOfMonth;
                }
            }, year2, month2, day2);
            toDatePickerDialog.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guards make repeated show or dismiss calls harmless, since a refresh and a
     * search can both reach these.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the keyboard only when the view actually took focus; otherwise the soft-input mode is
     * left unchanged.
     */
    private void focusInputField(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * A single watcher class serves both date fields and picks the matching check by the watched
     * view's id; the before and on-change hooks do nothing.
     */
    private class DateFieldWatcher implements TextWatcher {

        private View view;

        private DateFieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            try {
                switch (view.getId()) {
                    case R.id.inputDate1:
                        checkFromDateInput();
                        break;
                    case R.id.inputDate2:
                        checkToDateInput();
                        break;
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().log(TAG);
                ErrorLogger.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

    }

    /**
     * Fails on blank text or on text the shared validator rejects, marking the field red and
     * focusing it. On success it restores black text. The result gates every filtered fetch, and
     * the same check runs on each keystroke.
     */
    private boolean checkFromDateInput() {
        if (fromDateInput.getText().toString().trim().length() < 1 || !ConnectivityHelper.validator.isValidDate(fromDateInput.getText().toString().trim())) {
            fromDateInput.setTextColor(Color.RED);
            focusInputField(fromDateInput);
            return false;
        } else {
            fromDateInput.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Same rule as checkFromDateInput, applied to the to-date field.
     */
    private boolean checkToDateInput() {
        if (toDateInput.getText().toString().trim().length() < 1 || !ConnectivityHelper.validator.isValidDate(toDateInput.getText().toString().trim())) {
            toDateInput.setTextColor(Color.RED);
            focusInputField(toDateInput);
            return false;
        } else {
            toDateInput.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Dispatches taps by view id: the two calendar icons open pickers, icon_search runs a filtered
     * fetch, and search_btn and search_x show or hide the text-filter bar.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
                case R.id.date_icon2:
                    showToDatePicker();
                    break;
                case R.id.icon_search:
                    try {
                        // Unlike refresh, this search sends the typed number and the selected
                        // status. The keyboard is hidden afterwards whether or not the dates were
                        // valid.
                        if (checkFromDateInput() && checkToDateInput()) {
                            fetchHistory(ApiConfig.zeroValue, ApiConfig.defaultPageSize, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(),
                                    numberInput.getText().toString().trim(), statusType, ApiConfig.showLoader);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(layout_search.getWindowToken(), 0);
                    } catch (Exception e) {}

                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        ErrorLogger.getInstance().log(TAG);
                        ErrorLogger.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_btn:
                    layout_search.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    // Clearing field_search, once setupRecyclerView has attached its watcher,
                    // calls filter with an empty string, so the full list shows again.
                    layout_search.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(layout_search.getWindowToken(), 0);
                    } catch (Exception e) {}

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    field_search.setText("");
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * With no network, no request is made: the refresh spinner is stopped and a dialog is shown.
     * Otherwise the progress dialog appears only when trueFlag is set, and the reply arrives
     * through requestListener.onResult.
     */
    private void fetchHistory(String offset, String numberOfRows, String fromDate,
                              String toDate, String toNumber, String status, boolean trueFlag) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
                if (trueFlag) {
                    progressDialog.setMessage(ApiConfig.waitMessage);
                    showProgress();
                }
                // Reassigns only the local parameter; statusType itself stays "ALL" for the
                // adapter.
                if (status.equals("ALL")) {
                    status = "";
                }
                Map<String, String> params = new HashMap<>();
                // Every request carries the session's API token along with the paging, date,
                // number and status filters and the response-format value.
                params.put(ApiConfig.apiTokenKey, sessionManager.getApiToken());
                params.put(ApiConfig.offsetKey, offset);
                params.put(ApiConfig.rowsKey, numberOfRows);
                params.put(ApiConfig.date1Key, fromDate);
                params.put(ApiConfig.date2Key, toDate);
                params.put(ApiConfig.mobileNumberKey, toNumber);
                params.put(ApiConfig.statusKey, status);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                TransactionHistoryLoader.getInstance(this).fetchHistory(requestListener, ApiConfig.transactionsUrl, params);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                MessageDialog dialog = new MessageDialog(this, 3);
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
     * Both the progress dialog and the refresh spinner are cleared first, so every outcome,
     * including an error, leaves the screen idle.
     */
    @Override
    public void onResult(String result, String data) {
        try {
            dismissProgress();
            swipeRefreshLayout.setRefreshing(false);
            if (result.equals("HISTORY")) {
                // "HISTORY" rebuilds the list, reading rows from AppData.history, and "ELSE" (no
                // records) empties it. "ERROR" and "ELSE" show the returned data; any other result
                // shows a generic server message.
                setupRecyclerView();
            } else if (result.equals("ERROR") || result.equals("ELSE")) {
                if (result.equals("ELSE")) {
                    setupRecyclerView();
                }
                MessageDialog dialog = new MessageDialog(this, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(data);
                dialog.show();
            } else {
                MessageDialog dialog = new MessageDialog(this, 3);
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

    /**
     * Builds a new adapter over AppData.history on each call. It passes the current date, number
     * and status filters, and clickListener so the adapter can trigger onRetry. It also resets
     * ApiConfig.showLoader so later fetches show the progress dialog.
     */
    public void setupRecyclerView() {
        try {
            ApiConfig.showLoader = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            historyAdapter = new HistoryAdapter(this, AppData.history, clickListener, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(), numberInput.getText().toString().trim(), statusType);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(historyAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
            // Live text filtering works only after the first successful or empty result, because
            // this watcher is attached here rather than in onCreate.
            field_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The query is lowercased in the default locale before being handed to the
                    // adapter's filter.
                    historyAdapter.filter(field_search.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Reloads with the current date text but empty number and status. The dates are not validated
     * here, unlike refresh and search.
     */
    @Override
    public void onRetry(RetryEvent retry) {
        fetchHistory(ApiConfig.zeroValue, ApiConfig.defaultPageSize, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(),
                "", "", ApiConfig.showLoader);
    }
}
