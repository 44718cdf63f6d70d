/*
 * Shows the signed-in user's DMR account fills between two dates that are typed or picked.
 * onCreate fills both date fields with today, wires the click, date-watch and pull-to-refresh
 * handlers, and sends the first request through requestAccountFills. StatementApi answers through
 * onResult, which builds the list from AppData.records via setupList. validateFromDate and
 * validateToDate run on every edit of a date field and before every search or refresh. The search
 * bar filters the built list in place and sends no new request.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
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

import unnamed.AccountFillsAdapter;
import unnamed.ApiConfig;
import unnamed.AppData;
import unnamed.BaseActivity;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.ConnectivityHelper;
import androidx.recyclerview.widget.DefaultItemAnimator;
import unnamed.MessageDialog;
import unnamed.RecyclerTouchListener;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.StatementApi;
import unnamed.ErrorLogger;

public class DMRAccountFillsActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = DMRAccountFillsActivity.class.getSimpleName();
    /**
     * setupList replaces this on each listed response. The search watcher reads this field when
     * the text changes, so it always filters the newest adapter.
     */
    public AccountFillsAdapter listAdapter;
    public Context context;
    public ProgressDialog progressDialog;
    public ResponseListener responseListener;
    public EditText searchField, fromDateField, toDateField;
    public SessionStore session;
    public DatePickerDialog fromDatePicker, toDatePicker;
    public Calendar calendar;
    public SwipeRefreshLayout swipeRefresh;
    public Toolbar toolbar;
    public LinearLayout searchBar;
    /**
     * Day, zero-based month and year of the from date. onCreate overwrites the starting values
     * with today, and each picked date overwrites them again; they set where the picker opens.
     */
    public int fromYear = 2018;
    public int fromMonth = 1;
    public int fromDay = 1;
    /**
     * Day, zero-based month and year of the to date, kept the same way as the from values.
     */
    public int toYear = 2018;
    public int toMonth = 1;
    public int toDay = 1;
    /**
     * requestAccountFills reads statementUrl and onCreate reads statementTitle, both taken from
     * ApiConfig.
     */
    public String statementUrl = ApiConfig.myStatementDmrUrl, statementTitle = ApiConfig.dmrAccountFillsTitle;

    static {
        // Enables compat vector drawables
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the window gains focus. focusField switches this to
        // visible, and the search clicks switch it back to hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dmraccountfills);
        context = this;
        responseListener = this;
        session = new SessionStore(getApplicationContext());
        CoordinatorLayout coordinatorLayout;
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(statementTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        fromDateField = (EditText) findViewById(R.id.inputDate1);
        toDateField = (EditText) findViewById(R.id.inputDate2);
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so both pickers first open on
        // today.
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        // Both fields start as today in ApiConfig.dateFormatDmy, so the first request has the same
        // from and to date.
        fromDateField.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        // Puts the cursor at the end of the text.
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());
        // The watchers are attached after the fields are filled, so the initial text does not run
        // validation or focusField. Later edits and picker selections do.
        fromDateField.addTextChangedListener(new DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateFieldWatcher(toDateField));
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);
        // The first load skips validation because both fields hold freshly formatted text. Every
        // request from this screen starts at offset ApiConfig.zeroValue with
        // ApiConfig.defaultPageSize rows.
        requestAccountFills(ApiConfig.zeroValue, ApiConfig.defaultPageSize, fromDateField.getText().toString().trim(),
            toDateField.getText().toString().trim());
        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A bad date stops the spinner that the pull started, since no request is sent
                    // and no onResult will clear it.
                    if (validateFromDate() && validateToDate()) {
                        requestAccountFills(ApiConfig.zeroValue, ApiConfig.defaultPageSize, fromDateField.getText().toString().trim(),
                            toDateField.getText().toString().trim());
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests the account fills between the given dates.
     *
     * @param offset number of records to skip
     * @param rows  number of records to fetch
     * @param date1 is FromDate
     * @param date2 is ToDate
     */
    public final void requestAccountFills(String offset, String rows, String date1, String date2) {
        // The spinner stays on until onResult clears it. Without a network connection it is
        // cleared at once, and a dialog is shown instead.
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
                swipeRefresh.setRefreshing(true);
                Map<String, String> params = new HashMap<>();
                // Each key comes from ApiConfig, and the dates are sent as the trimmed field text.
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.date1Key, date1);
                params.put(ApiConfig.date2Key, date2);
                params.put(ApiConfig.offsetKey, offset);
                params.put(ApiConfig.rowsKey, rows);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // The reply comes back to this activity's onResult through responseListener.
                StatementApi.getInstance(getApplicationContext()).send(responseListener, statementUrl,
                    params);
            } else {
                swipeRefresh.setRefreshing(false);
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
     * Handles the server response for the account fills request.
     *
     * @param serviceCode response code
     * @param result      response message
     */
    @Override
    public void onResult(final String serviceCode, final String result) {
        try {
            // Stopped first for every code.
            swipeRefresh.setRefreshing(false);
            // "PAYMENT" means the rows are ready in AppData.records, so the list is built from
            // them; "ELSE" empties it. "ELSE" and "ERROR" show the server's message. Any other code
            // shows a generic server error.
            if (serviceCode.equals("PAYMENT")) {
                setupList();
            } else if (serviceCode.equals("ELSE")) {
                setupList();
                MessageDialog messageDialog = new MessageDialog(this, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(result);
                messageDialog.show();
            } else if (serviceCode.equals("ERROR")) {
                // Unlike "ELSE", "ERROR" leaves the current list as it is.
                MessageDialog messageDialog = new MessageDialog(this, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(result);
                messageDialog.show();
            } else {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(getString(R.string.server));
                messageDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Method to show keyboard with focus on field and request focus for field
     *
     * @param view field to focus
     */
    public final void focusField(final View view) {
        // The keyboard mode changes only when the view actually takes focus, so a failed date
        // check opens the keyboard on the red field.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Finish Current Activity on onBackPressed() called
     */
    @Override
    public void onBackPressed() {
        // Leaves at once, with no confirming second press.
        finish();
    }

    /**
     * Sets up the statement list and its search filter.
     */
    public void setupList() {
        try {
            // ApiConfig.listReady is set before the list is built and stays true even if a later
            // step throws and is caught below.
            ApiConfig.listReady = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            // A new adapter is created on every successful response, so the list always shows the
            // latest AppData.records.
            listAdapter = new AccountFillsAdapter(this, AppData.records, fromDateField.getText().toString().trim(),
                toDateField.getText().toString().trim());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(listAdapter);
            // Taps and long presses on rows are ignored.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context,
                recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(final View view, final int position) {
                    // do nothing
                }

                @Override
                public void onLongClick(final View view, final int position) {
                    // do nothing
                }
            }));
            // Filters the list as the search text changes
            searchField = (EditText) findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                    // The search text is lower-cased in the device locale, so typing "ABC" passes
                    // "abc" to the adapter's filter.
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    listAdapter.filter(text);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg2, int arg1, int arg3) {
                    // empty
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    // empty
                }
            });
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends each edit of a date field to that field's validator, chosen by view id, so a bad value
     * turns red and takes focus while the user types. Views with other ids are ignored.
     */
    public class DateFieldWatcher implements TextWatcher {
        public View inputView;

        public DateFieldWatcher(final View inputView) {
            this.inputView = inputView;
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            try {
                switch (inputView.getId()) {
                    case R.id.inputDate1:
                        validateFromDate();
                        break;
                    case R.id.inputDate2:
                        validateToDate();
                        break;
                    default:
                        // Do Nothing
                        break;
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().log(TAG);
                ErrorLogger.getInstance().logException(e);
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(final CharSequence sequence, final int startPos, final int length,
                                      final int afterCount) {
            // Do Nothing
        }

        @Override
        public void onTextChanged(final CharSequence sequence, final int startPos, final int length,
                                  final int beforeCount) {
            // Do Nothing
        }
    }

    /**
     * Shows the picker for the from date.
     */
    public final void showFromDatePicker() {
        try {
            // The picker opens on the stored from values. On set, it writes the formatted date
            // into the field, which fires the field's watcher and validation.
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                    // The month is zero-based, so 1 is added. The addition happens before the
                    // first string is joined, so month index 2 becomes 3 and the text reads
                    // "3/<day>/<year>", which Date parses as month/day/year.
                    Date dateObject = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
                    fromDateField.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(dateObject));
                    fromDateField.setSelection(fromDateField.getText().length());
                    // Stored so the next opening of the picker starts on the chosen date.
                    fromYear = year;
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Works like showFromDatePicker, but for the to field and its own stored values.
     */
    public final void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                    Date dateObject = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
                    toDateField.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(dateObject));
                    toDateField.setSelection(toDateField.getText().length());
                    toYear = year;
                    toMonth = monthOfYear;
                    toDay = dayOfMonth;
                }
            }, toYear, toMonth, toDay);
            toDatePicker.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fails on a value that is empty after trimming or that the validator rejects. A failure
     * paints the text red and focuses the field; a pass paints it black. Example: "  " trims to
     * length 0 and fails before the validator is asked.
     */
    public final boolean validateFromDate() {
        if (fromDateField.getText().toString().trim().length() < 1
            || !ConnectivityHelper.validator.isValidDate(fromDateField.getText().toString().trim())) {
            fromDateField.setTextColor(Color.RED);
            focusField(fromDateField);
            return false;
        } else {
            fromDateField.setTextColor(Color.BLACK);
        }
        return true;
    }

    /**
     * Applies the same rule as validateFromDate to the to field.
     */
    public final boolean validateToDate() {
        if (toDateField.getText().toString().trim().length() < 1
            || !ConnectivityHelper.validator.isValidDate(toDateField.getText().toString().trim())) {
            toDateField.setTextColor(Color.RED);
            focusField(toDateField);
            return false;
        } else {
            toDateField.setTextColor(Color.BLACK);
        }
        return true;
    }

    @Override
    public void onClick(final View view) {
        try {
            switch (view.getId()) {
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
                case R.id.date_icon2:
                    showToDatePicker();
                    break;
                case R.id.icon_search:
                    try {
                        // && stops at the first failure: with a bad from date the to date is not
                        // checked, so only the from field turns red and takes focus.
                        if (validateFromDate() && validateToDate()) {
                            requestAccountFills(ApiConfig.zeroValue, ApiConfig.defaultPageSize, fromDateField.getText().toString()
                                    .trim(), toDateField.getText().toString().trim());
                        }
                        // The keyboard is hidden whether or not the dates passed.
                        InputMethodManager inputMethodManager;
                        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        // Do Nothing
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;
                case R.id.search_btn:
                    // Only shows the bar; filtering starts when text is typed, once setupList has
                    // added its watcher.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager inputMethodManager;
                        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        // Do Nothing
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the list's search watcher, if setupList has added
                    // it, which filters with an empty string.
                    searchField.setText("");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }
}
