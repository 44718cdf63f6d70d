/*
 * Fetches a list of history records for a date range, and optionally a number and a status, then
 * shows it in a searchable RecyclerView. onCreate wires the views and sends the first request.
 * TransactionHistoryLoader answers through onResult with a result code, and onResult builds the
 * list from AppData.history through loadHistoryList. The search icon, swipe-to-refresh and the
 * adapter's retry callback (onRetry) all send new first-page requests through requestHistory. The
 * two date fields are checked on every edit, and the date pickers write into them in the format
 * ApiConfig.dateFormatDmy. The static ApiConfig.showLoader flag decides whether each request shows
 * the blocking progress dialog.
 */
package com.brinoro.activity;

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

import unnamed.SessionStore;
import unnamed.BaseActivity;
import unnamed.ApiConfig;
import unnamed.RetryEvent;
import unnamed.ConnectivityHelper;
import unnamed.TransactionHistoryLoader;
import unnamed.RetryListener;
import unnamed.AppData;
import unnamed.RecyclerTouchListener;
import unnamed.HistoryAdapter;
import unnamed.ResponseListener;
import unnamed.MessageDialog;
import unnamed.ErrorLogger;

/**
 * {@link DMRHistoryActivity} is Activity class for history
 * details.
 */
public class DMRHistoryActivity extends BaseActivity implements View.OnClickListener, ResponseListener, RetryListener {

    private static final String TAG = DMRHistoryActivity.class.getSimpleName();
    private Spinner statusSpinner;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private LinearLayout searchBar;
    private EditText inputSearch, inputFromDate, inputToDate, inputnumber;
    private SwipeRefreshLayout swipeRefreshLayout;

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private SessionStore userSession;
    private Context context;
    private Calendar calendar;
    private HistoryAdapter historyAdapter;
    private ResponseListener responseListener;
    private RetryListener errorListener;
    /**
     * Holds the text of the selected status spinner item. It starts as "ALL", which requestHistory
     * turns into an empty status parameter.
     */
    private String spinnerFilter = "ALL";
    /**
     * Starting values only: onCreate replaces all six with today's date. The month values are
     * zero-based, as Calendar and DatePickerDialog both expect.
     */
    private int year1 = 2018, month1 = 1, day1 = 1, year2 = 2018, month2 = 1, day2 = 1;

    @Override
    public void onRetry(RetryEvent response) {
        // A retry always restarts from offset ApiConfig.zeroValue with the current date fields. It
        // sends an empty number and status, so the number field and spinner filter are not
        // applied.
        requestHistory(ApiConfig.zeroValue, ApiConfig.defaultPageSize, inputFromDate.getText().toString().trim(), inputToDate.getText().toString().trim(), "", "", ApiConfig.showLoader);
    }

    @Override
    public void onResult(String response_code, String response_message) {
        // A null response_code throws on equals, and the catch below logs it, so neither the
        // dialog nor the list appears.
        try {
            // Both loading indicators are cleared before branching, because each request path ends
            // here whatever the code.
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);
            // "HISTORY" means the list data is ready; "ERROR" and "ELSE" show the loader's own
            // message; any other code shows the generic server string.
            if (response_code.equals("HISTORY")) {
                loadHistoryList();
            } else {
                MessageDialog messageDialog;
                if (response_code.equals("ERROR") || response_code.equals("ELSE")) {
                    // For "ELSE" the list is rebuilt from whatever AppData.history now holds
                    // before the message dialog appears over it. For "ERROR" the old list stays as
                    // it was.
                    if (response_code.equals("ELSE")) {
                        loadHistoryList();
                    }
                    messageDialog = new MessageDialog(this, 3);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(response_message);
                } else {
                    messageDialog = new MessageDialog(this, 3);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(getString(R.string.server));
                }
                messageDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void loadHistoryList() {
        try {
            // Resets the shared flag, so the next request made through onRetry, the search icon or
            // a refresh shows the progress dialog.
            ApiConfig.showLoader = true;
            RecyclerView recyclerView = findViewById(R.id.activity_listview);
            // The adapter receives the current filter inputs and errorListener (this activity), so
            // it can call back into onRetry and trigger a fresh first-page request.
            historyAdapter = new HistoryAdapter(this, AppData.history, errorListener, inputFromDate.getText().toString().trim(), inputToDate.getText().toString().trim(), inputnumber.getText().toString().trim(), spinnerFilter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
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

            // Each call registers another watcher on the search field. The watcher reads the
            // historyAdapter field when the text changes, so it filters whichever adapter was
            // assigned most recently.
            inputSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The query is lower-cased with the default locale before being passed to the
                    // adapter's filter.
                    historyAdapter.filter(inputSearch.getText().toString().toLowerCase(Locale.getDefault()));

                }
            });
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void requestHistory(final String offset, final String rows, final String fromdate, final String todate, final String number, final String status, boolean load) {
        try {

            // With no network the request is never sent, so the swipe spinner is stopped here
            // because onResult will not run to stop it.
            if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
                // The progress dialog is shown only when the caller asks for it; onResult always
                // hides it, whichever result code arrives.
                if (load) {
                    progressDialog.setMessage(ApiConfig.waitMessage);
                    showProgress();
                }

                // The spinner's "ALL" choice means no status filter, so it is sent as an empty
                // string. Any other item text is sent unchanged.
                final String stat = status.equals("ALL") ? "" : status;
                Map<String, String> params = new HashMap<>();
                // The API token comes from the stored session on every request, so a token changed
                // elsewhere is picked up on the next call.
                params.put(ApiConfig.apiTokenKey, userSession.getApiToken());
                params.put(ApiConfig.offsetKey, offset);
                params.put(ApiConfig.rowsKey, rows);
                params.put(ApiConfig.date1Key, fromdate);
                params.put(ApiConfig.date2Key, todate);
                params.put(ApiConfig.mobileNumberKey, number);
                params.put(ApiConfig.statusKey, stat);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // responseListener is this activity, so the loader's answer comes back to
                // onResult.
                TransactionHistoryLoader.getInstance(this).fetchHistory(responseListener, ApiConfig.transactionsDmrUrl, params);
            } else {
                swipeRefreshLayout.setRefreshing(false);
                MessageDialog messageDialog = new MessageDialog(this, 3);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, even though several EditTexts can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_history);

        context = DMRHistoryActivity.this;
        // Both listener fields must be set before the first requestHistory call below, which
        // passes responseListener to the loader. loadHistoryList passes errorListener to the
        // adapter.
        responseListener = this;
        errorListener = this;
        userSession = new SessionStore(getApplicationContext());

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.dmr_history));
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
        inputSearch = findViewById(R.id.search_field);
        // The progress dialog must exist before the first request, because requestHistory calls
        // showProgress when load is true. Making it non-cancelable keeps the user from dismissing
        // it before onResult hides it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inputFromDate = findViewById(R.id.inputDate1);
        inputToDate = findViewById(R.id.inputDate2);
        inputnumber = findViewById(R.id.inputnumber);

        statusSpinner = findViewById(R.id.status);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The filter takes effect only on the next search-icon request, not at once.
                    spinnerFilter = statusSpinner.getSelectedItem().toString();
                } catch (Exception e) {
                    ErrorLogger.getInstance().log(TAG);
                    ErrorLogger.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // DatePicker
        calendar = Calendar.getInstance();
        day1 = calendar.get(Calendar.DAY_OF_MONTH);
        month1 = calendar.get(Calendar.MONTH);
        year1 = calendar.get(Calendar.YEAR);
        day2 = calendar.get(Calendar.DAY_OF_MONTH);
        month2 = calendar.get(Calendar.MONTH);
        year2 = calendar.get(Calendar.YEAR);
        // Both date fields are filled before the DateTextWatchers are attached. The first setText
        // calls therefore do not trigger validation or recolour the fields.
        inputFromDate.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        inputToDate.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));

        // listen to edittext input
        inputFromDate.addTextChangedListener(new DMRHistoryActivity.DateTextWatcher(inputFromDate));
        inputToDate.addTextChangedListener(new DMRHistoryActivity.DateTextWatcher(inputToDate));

        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // load the list the first time the screen loads
        ApiConfig.showLoader = true;
        // The first load sends today's range with no number or status filter, even if the spinner
        // already holds another item.
        requestHistory(ApiConfig.zeroValue, ApiConfig.defaultPageSize, inputFromDate.getText().toString().trim(), inputToDate.getText().toString().trim(), "", "", ApiConfig.showLoader);


        try {
            // The refresh listener is attached after the first request, so a swipe during setup
            // cannot start a second request before it.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The && stops at the first failing field. If the from-date is invalid, the
                    // to-date is not checked or recoloured, and focus goes to the from-date.
                    if (validateFromDate() && validateToDate()) {
                        requestHistory(ApiConfig.zeroValue, ApiConfig.defaultPageSize, inputFromDate.getText().toString().trim(), inputToDate.getText().toString().trim(), "", "", ApiConfig.showLoader);
                    } else { // dates invalid
                        // Without this the swipe spinner would keep running, because no request is
                        // made and onResult never fires.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The keyboard mode is changed only if the view actually took focus. Otherwise the window
     * stays in its current input mode.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private boolean validateFromDate() {
        // A field counts as invalid if its trimmed text is empty or fails
        // ConnectivityHelper.validator.isValidDate. Either way it turns red, takes focus and shows
        // the keyboard.
        if (inputFromDate.getText().toString().trim().length() < 1 || !ConnectivityHelper.validator.isValidDate(inputFromDate.getText().toString().trim())) {
            inputFromDate.setTextColor(Color.RED);
            focusAndShowKeyboard(inputFromDate);
            return false;
        } else {
            // A valid field is reset to black, undoing the red left by an earlier failed check.
            inputFromDate.setTextColor(Color.BLACK);
        }
        return true;
    }

    private boolean validateToDate() {
        if (inputToDate.getText().toString().trim().length() < 1 || !ConnectivityHelper.validator.isValidDate(inputToDate.getText().toString().trim())) {
            inputToDate.setTextColor(Color.RED);
            focusAndShowKeyboard(inputToDate);
            return false;
        } else {
            inputToDate.setTextColor(Color.BLACK);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Failures while hiding the keyboard are ignored on purpose. The bar is
                        // already hidden, and the search text is still cleared below.
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        // ignored
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the search text fires the search watcher, if loadHistoryList has
                    // added one, with an empty query. This restores the unfiltered list.
                    inputSearch.setText("");
                    break;
                case R.id.date_icon1:
                    showFromDatePicker();
                    return;
                case R.id.date_icon2:
                    showToDatePicker();
                    return;
                case R.id.icon_search:
                    try {
                        // Unlike onRetry and refresh, this request also sends the number field and
                        // the spinner status. When a date is invalid nothing is sent, but the
                        // keyboard is still hidden below.
                        if (validateFromDate() && validateToDate()) {
                            requestHistory(ApiConfig.zeroValue, ApiConfig.defaultPageSize, inputFromDate.getText().toString().trim(), inputToDate.getText().toString().trim(), inputnumber.getText().toString().trim(), spinnerFilter, ApiConfig.showLoader);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        // ignored
                    }
                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        ErrorLogger.getInstance().log(TAG);
                        ErrorLogger.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    return;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showFromDatePicker() {
        try {
            // The picker opens on the last date chosen here, or on today's date if none has been
            // chosen since onCreate.
            fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // The picker's month is zero-based, so 1 is added to build a month/day/year
                    // string for the Date(String) constructor. For example, month 2 and day 5 give
                    // "3/5/" followed by the year, which is then reformatted with dateFormatDmy.
                    Date date = new Date(month + 1 + "/" + day + "/" + year);
                    inputFromDate.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(date));
                    // Moves the cursor to the end of the new text. This setText has already run
                    // validateFromDate through the DateTextWatcher.
                    inputFromDate.setSelection(inputFromDate.getText().length());
                    // The chosen date is saved so that reopening the picker starts from it.
                    year1 = year;
                    month1 = month;
                    day1 = day;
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
     * Runs the validator that matches the field it was built with. One class serves both date
     * inputs, told apart by view id.
     */
    private class DateTextWatcher implements TextWatcher {

        private View view;

        private DateTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                // A view whose id is neither date field is ignored.
                switch (view.getId()) {
                    case R.id.inputDate1:
                        validateFromDate();
                        break;
                    case R.id.inputDate2:
                        validateToDate();
                        break;
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().log(TAG);
                ErrorLogger.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    private void showProgress() {
        // Both helpers check isShowing first, so repeated calls are harmless. A second show or a
        // dismiss of a hidden dialog does nothing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showToDatePicker() {
        try {
            // Mirrors showFromDatePicker for the to-date. It keeps its own year2, month2 and day2,
            // so each picker remembers its own last choice.
            toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // The same conversion as for the from-date: the zero-based month is raised by
                    // 1 before the month/day/year string is parsed.
                    Date date = new Date(month + 1 + "/" + day + "/" + year);
                    inputToDate.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(date));
                    inputToDate.setSelection(inputToDate.getText().length());
                    year2 = year;
                    month2 = month;
                    day2 = day;
                }
            }, year2, month2, day2);

            toDatePickerDialog.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
