/*
 * Shows a statement of funds received between two dates, with a date-range search, pull-to-refresh
 * and text filtering over the results. onCreate wires the views, puts today's date in both date
 * fields and sends the first request. The date pickers, search icon and refresh gesture all feed
 * the same two date fields, which are validated before a request is sent. sendFundRequest posts a
 * parameter map through FundTransferRequest, and the reply returns to onResult, which clears the
 * loading indicators and rebuilds the list from the shared AppData.fundTransferList through
 * setupList. The start and end fields keep the last picked date so each new picker dialog opens on
 * it.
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

import unnamed.AppData;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ResponseData;
import unnamed.ErrorLogger;
import unnamed.FundAdapter;
import unnamed.ItemListener;
import androidx.recyclerview.widget.DefaultItemAnimator;
import unnamed.MessageDialog;
import unnamed.RecyclerTouchListener;
import unnamed.FundTransferRequest;
import unnamed.ResponseListener;
import unnamed.SessionStore;

public class DMRFundReceivedActivity extends BaseActivity implements View.OnClickListener, ResponseListener, ItemListener<ResponseData> {

    ///////////////////////////////////////////////
    // Logging
    ///////////////////////////////////////////////

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables from
        // resources work in AppCompat views inflated by this activity.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Passed to ErrorLogger.setTag before every log call in this class, so logged exceptions are
     * attributed to this screen.
     */
    public static final String TAG = DMRFundReceivedActivity.class.getSimpleName();

    ///////////////////////////////////////////////
    // UI Elements
    ///////////////////////////////////////////////

    public SwipeRefreshLayout swipeRefresh;
    /**
     * Created in onCreate and only shown or dismissed through showProgress and dismissProgress.
     */
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public EditText fromDateField;
    public EditText toDateField;
    public EditText searchField;
    public LinearLayout searchBar;

    ///////////////////////////////////////////////
    // List
    ///////////////////////////////////////////////

    public FundAdapter adapter;

    ///////////////////////////////////////////////
    // Misc
    ///////////////////////////////////////////////

    public Context context;
    public SessionStore session;
    public DatePickerDialog fromDatePicker;
    public DatePickerDialog toDatePicker;
    public Calendar calendar;
    /**
     * These hold the picker state for the range start, with months zero-based as Calendar.MONTH
     * and DatePickerDialog use them. onCreate replaces the literal defaults with today's date
     * before any picker can open.
     */
    public int startYear = 2018;
    public int startMonth = 1;
    public int startDay = 1;
    /**
     * Same picker state for the range end, updated only by showToDatePicker's callback.
     */
    public int endYear = 2018;
    public int endMonth = 1;
    public int endDay = 1;

    ///////////////////////////////////////////////
    // Action
    ///////////////////////////////////////////////

    public ResponseListener responseListener;
    public ItemListener<ResponseData> itemListener;

    ///////////////////////////////////////////////
    // Miscellaneous Helpers
    ///////////////////////////////////////////////

    public final void showProgress() {
        // The isShowing check makes repeated calls harmless, so a second request while one is in
        // flight does not show the dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        // Guarded the same way, so onResult can call this even when the request was sent without a
        // progress dialog.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A new dialog is built on every tap and seeded with the last picked start date, so it reopens
     * where the user left it.
     */
    public final void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker month is zero-based, so it is shifted by one to build a
                    // month/day/year string. For example, day 5 with month index 2 gives "3/5/"
                    // followed by the year, which the deprecated Date(String) constructor then
                    // parses.
                    String dateString = ((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    Date date = new Date(dateString);
                    // Setting the text fires the field's DateTextWatcher, so a picked date is
                    // validated immediately and turns the text black or red.
                    fromDateField.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(date));
                    fromDateField.setSelection(fromDateField.getText().length());

                    // Stores the raw zero-based month so the next dialog can be constructed with
                    // it directly.
                    startYear = year;
                    startMonth = monthOfYear;
                    startDay = dayOfMonth;
                }
            }, startYear, startMonth, startDay);

            fromDatePicker.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().log(e);
            e.printStackTrace();
        }
    }

    /**
     * Mirrors showFromDatePicker for the range end, writing to toDateField and the end fields.
     */
    public final void showToDatePicker() {
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The month is shifted by one here for the same reason as in the start picker.
                    String dateString = ((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    Date date = new Date(dateString);
                    toDateField.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(date));
                    toDateField.setSelection(toDateField.getText().length());

                    // Stores the raw zero-based month so the next end picker opens on the last
                    // chosen date.
                    endYear = year;
                    endMonth = monthOfYear;
                    endDay = dayOfMonth;
                }
            }, endYear, endMonth, endDay);

            toDatePicker.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().log(e);
            e.printStackTrace();
        }
    }

    /**
     * requestFocus returns false when the view cannot take focus. In that case the soft input mode
     * is left unchanged.
     */
    public final void showKeyboard(View view) {
        boolean show = view.requestFocus();
        if( show ) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Fails when the trimmed text is empty or the shared validator rejects it. On failure the text
     * turns red and focus moves to the field, and on success the text turns black. The
     * DateTextWatcher calls it on every edit, and the search icon and refresh call it before any
     * request.
     */
    public final boolean validateFromDate() {
        if (fromDateField.getText().toString().trim().length() < 1
                || !ConnectivityHelper.validator.isValidDate(fromDateField.getText().toString().trim())) {
            fromDateField.setTextColor(Color.RED);
            showKeyboard(fromDateField);
            return false;
        } else {
            fromDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Same check for the end date. Callers combine both checks with &&, so when the start date
     * fails this one is not run and only the start field is highlighted.
     */
    public final boolean validateToDate() {
        if (toDateField.getText().toString().trim().length() < 1
                || !ConnectivityHelper.validator.isValidDate(toDateField.getText().toString().trim())) {
            toDateField.setTextColor(Color.RED);
            showKeyboard(toDateField);
            return false;
        } else {
            toDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    ///////////////////////////////////////////////
    // Event Listeners
    ///////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        try {
            // Dispatches on the clicked view's id. Any id not listed here is ignored.
            switch (v.getId()) {
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
                case R.id.date_icon2:
                    showToDatePicker();
                    break;
                case R.id.search_btn:
                    //Show search bar
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                // Clearing the search text below fires the search watcher added in setupList, if
                // the list has been built, so the adapter is filtered again with an empty query.
                case R.id.search_x:
                    //Hide search bar
                    searchBar.setVisibility(View.GONE);

                    //Hide keyboard
                    try {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {}
                    // Forces the keyboard hidden for the window after the input-method call, even
                    // if that call failed and its exception was swallowed.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    //Reset search query
                    searchField.setText("");
                    break;
                case R.id.icon_search:
                    try {
                        // A request is only sent when both dates pass validation. It always starts
                        // at offset zero with the default page size and uses the trimmed field
                        // text.
                        if( validateFromDate() && validateToDate() ) {
                            sendFundRequest(ApiConfig.zeroValue,
                                    ApiConfig.defaultPageSize,
                                    fromDateField.getText().toString().trim(),
                                    toDateField.getText().toString().trim(), ApiConfig.showProgressFlag);
                        }

                        //Hide keyboard
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden whether or not validation passed.
                        inputManager.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs last, so it overrides the always-visible mode that a failed
                    // validation set through showKeyboard.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().log(e);
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard from opening on arrival, since the date field is the first editable
        // view.
        super.onCreate(savedInstanceState);

        //By default, hide soft keyboard so that it doesn't pop up everytime this activity is called
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Layout
        setContentView(R.layout.activity_fundtransfer);

        //Init values
        context = this;
        // Both listener fields point at this activity. sendFundRequest and setupList pass them on,
        // so replies and item callbacks come back here.
        responseListener = this;
        itemListener = this;
        session = new SessionStore(getApplicationContext());
        getApplicationContext();

        //Swipe Refresh View
        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        // The refresh spinner cycles through these three colors while a request is pending.
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        //Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.dmrFundReceivedStatementTitle);
        setupToolbar(toolbar);

        //Enable nav menu
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Other Buttons
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);

        //Progress Dialog
        progressDialog = new ProgressDialog(context);
        // The dialog cannot be cancelled, so it stays until onResult dismisses it.
        progressDialog.setCancelable(false);

        //Dates & Time
        fromDateField = (EditText) findViewById(R.id.inputDate1);
        toDateField = (EditText) findViewById(R.id.inputDate2);
        // Calendar.getInstance gives the current date in the default time zone. Both ends of the
        // range therefore start on today, so the first request covers a single day.
        calendar = Calendar.getInstance();
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startMonth = calendar.get(Calendar.MONTH);
        startYear = calendar.get(Calendar.YEAR);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);
        // Both fields are filled before their watchers are attached below, so this initial text
        // does not trigger validation.
        fromDateField.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());
        // Attached after the initial text, so only later edits, including text set by the pickers,
        // are validated.
        fromDateField.addTextChangedListener(new DateTextWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateTextWatcher(toDateField));

        //Buttons
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        // The search icon goes through the validated path in onClick. The first request below
        // skips validation because it uses the freshly formatted current date.
        findViewById(R.id.icon_search).setOnClickListener(this);

        //For the very first time this activity is called
        sendFundRequest(ApiConfig.zeroValue,
                ApiConfig.defaultPageSize,
                fromDateField.getText().toString().trim(),
                toDateField.getText().toString().trim(), ApiConfig.showProgressFlag);

        //Set on Refresh listener, to update the layout on pulling from top
        try {
            // Registered after the first request has been sent. When validation fails no request
            // is made and onResult never runs, so the spinner is stopped here instead.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (validateFromDate() && validateToDate()) {
                        sendFundRequest(ApiConfig.zeroValue, ApiConfig.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), ApiConfig.showProgressFlag);
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().log(e);
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////
    // Network
    ///////////////////////////////////////////////

    /**
     * Requests the fund received statement for the given date range
     */
    public final void sendFundRequest(String offset, String rows, String fromDate, String toDate, boolean needsProgress) {
        try {
            // When there is no connection no request is made, so nothing will reach onResult. The
            // else branch does its own cleanup.
            if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
                //Show progress dialog
                if (needsProgress) {
                    // needsProgress comes from ApiConfig.showProgressFlag at every call site in
                    // this class. The flag is set back to true in setupList.
                    progressDialog.setMessage(ApiConfig.waitMessage);
                    showProgress();
                }

                // A fresh map is built for every call. It carries the session token, the paging
                // values, both dates and the response format, all keyed by ApiConfig names.
                Map<String, String> map = new HashMap<>();
                map.put(ApiConfig.apiTokenKey, session.getApiToken());
                map.put(ApiConfig.offsetKey, offset);
                map.put(ApiConfig.rowsKey, rows);
                map.put(ApiConfig.date1Key, fromDate);
                map.put(ApiConfig.date2Key, toDate);
                map.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                // The reply comes back through responseListener, which onCreate sets to this
                // activity, so onResult handles it.
                FundTransferRequest.getInstance(this).send(responseListener, ApiConfig.fundReceivedStatementDmrUrl, map);

            } else {
                // Stops a pull-to-refresh spinner that would otherwise keep spinning. The progress
                // dialog needs no handling because it is only shown on the connected path.
                swipeRefresh.setRefreshing(false);

                MessageDialog messageDialog = new MessageDialog(this, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().log(e);
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////
    // Network Success
    ///////////////////////////////////////////////

    @Override
    public void onResult(String type, String data) {
        try {
            // Both indicators are cleared before the type is examined, so every reply ends the
            // loading state whether it came from the first load, a search or a refresh.
            dismissProgress();
            swipeRefresh.setRefreshing(false);

            // Switching on a null type throws a NullPointerException. The catch below logs it, and
            // the indicators have already been cleared by then.
            switch (type) {
                // "FUND" builds the list, "ELSE" empties it. "ELSE" and "ERROR" show the server text, and any
                // other type shows the generic server message.
                case "FUND":
                    // setupList builds from the shared AppData list rather than from data, so this
                    // string is not parsed here.
                    setupList();
                    break;
                case "ELSE":
                    setupList();
                    MessageDialog messageDialog3 = new MessageDialog(this, 3);
                    messageDialog3.setTitle(getString(R.string.oops));
                    messageDialog3.setMessage(data);
                    messageDialog3.show();
                    break;
                // An error leaves the current list and adapter unchanged and only shows the server
                // text.
                case "ERROR":
                    MessageDialog messageDialog2 = new MessageDialog(this, 3);
                    messageDialog2.setTitle(getString(R.string.oops));
                    messageDialog2.setMessage(data);
                    messageDialog2.show();
                    break;
                default:
                    // Any unrecognised type falls through here and shows the generic server string
                    // rather than data.
                    MessageDialog messageDialog = new MessageDialog(this, 3);
                    messageDialog.setTitle(getString(R.string.oops));
                    messageDialog.setMessage(getString(R.string.server));
                    messageDialog.show();
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().log(e);
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////
    // RecyclerView and Adapter
    ///////////////////////////////////////////////

    public void setupList() {
        try {
            //Reset flag
            ApiConfig.showProgressFlag = true;

            //RecyclerView
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            // The adapter reads AppData.fundTransferList, which is shared static data rather than anything
            // parsed here. It also receives the current date range.
            adapter = new FundAdapter(this, AppData.fundTransferList, itemListener, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
            // setHasFixedSize tells RecyclerView that item changes will not alter its own size,
            // which lets it skip some layout passes.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Both touch callbacks are empty, so taps on rows do nothing here.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {}

                @Override
                public void onLongClick(View view, int position) {}
            }));

            //Search field
            searchField = (EditText)findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the adapter field when the text changes, so it filters whichever
                    // adapter setupList built most recently. The query is lowercased with the
                    // default locale.
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().log(e);
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////
    // Item listener
    ///////////////////////////////////////////////

    @Override
    public void onItemSelected(ResponseData dataItem) {
    }

    /**
     * Validates a date field after each edit. The view's id chooses which validator runs, and a
     * view with any other id is ignored.
     */
    public class DateTextWatcher implements TextWatcher {
        public View view;
        public DateTextWatcher(View view) {
            this.view = view;
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        public void afterTextChanged(Editable s) {
            try {
                // Only afterTextChanged acts, because by then the Editable holds the final text
                // that the validator reads from the field.
                switch (view.getId()) {
                    case R.id.inputDate1:
                        validateFromDate();
                        break;
                    case R.id.inputDate2:
                        validateToDate();
                        break;
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().setTag(TAG);
                ErrorLogger.getInstance().log(e);
                e.printStackTrace();
            }
        }
    }
}
