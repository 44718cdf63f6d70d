/*
 * Shows a fund transfer statement for a date range. Two date fields default to today, and a
 * request with a token, offset, page size and both dates is sent at start, on swipe-to-refresh and
 * from the search icon. Refresh and search first run validateStartDate and validateEndDate, which
 * turn a bad field red and focus it. The reply comes back through onResult, which closes the
 * progress dialog and spinner and, for the list statuses, calls loadList to build an adapter over
 * the static AppData.fundTransferList. The search bar filters that adapter, and the date pickers
 * rewrite the fields and remember the picked date for the next opening.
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

import unnamed.SessionStore;
import unnamed.BaseActivity;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.ApiConfig;
import unnamed.ListItem;
import unnamed.ConnectivityHelper;
import unnamed.ListItemListener;
import unnamed.AppData;
import unnamed.RecyclerTouchListener;
import unnamed.ResponseListener;
import unnamed.FundTransferRequest;
import unnamed.FundTransferAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import unnamed.MessageDialog;
import unnamed.ErrorLogger;

/**
 * The activity is its own click, response and list-item listener. onCreate stores it in
 * responseListener and listener so that the request helper, the adapter and the anonymous classes
 * can call back into it.
 */
public class FundTransferActivity extends BaseActivity implements View.OnClickListener, ResponseListener, ListItemListener {

    static {
        // Runs once when the class is loaded, before any instance exists. It is a process-wide
        // AppCompat switch, not one scoped to this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Tag passed to ErrorLogger.log before each recorded exception in this class.
     */
    public static final String O = FundTransferActivity.class.getSimpleName();
    public DatePickerDialog startDatePicker, endDatePicker;
    public Context c;
    public FundTransferAdapter lazyAdapter;
    public ResponseListener responseListener;
    public ListItemListener listener;
    public SessionStore session;
    public LinearLayout search_linear;
    public EditText search;
    public Toolbar toolbar;
    public SwipeRefreshLayout swipe;
    public EditText fromDateEtxt, toDateEtxt;
    public ProgressDialog progressDialog;
    /**
     * year1, month1 and day1 hold the date the start picker opens on. onCreate replaces these
     * placeholder values with today's date. The month is zero-based, as in Calendar and
     * DatePickerDialog, so March is 2.
     */
    public int year1 = 2018;
    public int month1 = 1;
    public int day1 = 1;
    /**
     * year2, month2 and day2 play the same role for the end picker, starting from today and
     * updated in its onDateSet.
     */
    public int year2 = 2018;
    public int month2 = 1;
    public int day2 = 1;
    // date and time
    public Calendar calendar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. showKeyboardFor switches this to always visible when a date
        // fails validation, and the icon_search and search_x clicks switch it back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);
        c = FundTransferActivity.this;
        responseListener = this;
        listener = this;

        //session manager
        session = new SessionStore(getApplicationContext());
        getApplicationContext();

        CoordinatorLayout coordinatorLayout = findViewById( R.id.coordinator );

        swipe = findViewById(R.id.swirefersh);
        swipe.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.fundTransferStatementTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        search_linear = findViewById(R.id.search_bar);
        search = findViewById(R.id.search_field);

        // A single dialog is created here and reused by showProgress and hideProgress for every
        // request.
        progressDialog = new ProgressDialog(c);
        // The dialog cannot be dismissed by the user, so only hideProgress in onResult closes
        // it.
        progressDialog.setCancelable(false);

        fromDateEtxt = findViewById(R.id.inputDate1);
        toDateEtxt = findViewById(R.id.inputDate2);

        // Both picker dates start at today, so each picker opens on the current date until the
        // user picks another one.
        calendar = Calendar.getInstance();
        day1 = calendar.get(Calendar.DAY_OF_MONTH);
        month1 = calendar.get(Calendar.MONTH);
        year1 = calendar.get(Calendar.YEAR);
        day2 = calendar.get(Calendar.DAY_OF_MONTH);
        month2 = calendar.get(Calendar.MONTH);
        year2 = calendar.get(Calendar.YEAR);
        // The text in these fields, not the year, month and day ints, is what gets validated and
        // sent. Both start as today's date in ApiConfig.dateFormatDmy.
        fromDateEtxt.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateEtxt.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        // set cursor at end of line
        fromDateEtxt.setSelection(Integer.valueOf(fromDateEtxt.getText().length()));
        toDateEtxt.setSelection(Integer.valueOf(toDateEtxt.getText().length()));

        // set text watcher
        fromDateEtxt.addTextChangedListener(new DateFieldWatcher(fromDateEtxt));
        // The watchers are added after setText, so the initial fill does not trigger validation.
        // After this, each field rechecks and recolors only itself on every edit.
        toDateEtxt.addTextChangedListener(new DateFieldWatcher(toDateEtxt));
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);

        // send jsonobject request
        postFundRequest(ApiConfig.zeroValue, ApiConfig.defaultPageSize, fromDateEtxt.getText().toString().trim(), toDateEtxt.getText().toString().trim(),ApiConfig.showProgressFlag);
        try {
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // send jsonobject request
                    if (validateStartDate() && validateEndDate()) {
                        postFundRequest(ApiConfig.zeroValue, ApiConfig.defaultPageSize, fromDateEtxt.getText().toString().trim(), toDateEtxt.getText().toString().trim(), ApiConfig.showProgressFlag);
                    } else {
                        // No request is sent on this path, so onResult never runs to stop the
                        // spinner; it must be stopped here.
                        swipe.setRefreshing(false);
                    }
                }
            });
        } catch (Exception w) {
            ErrorLogger.getInstance().log(O);
            ErrorLogger.getInstance().recordException(w);
            w.printStackTrace();
        }
    }

    /**
     * One watcher class serves both date fields by switching on the id of the view it was built
     * with. A view with any other id makes afterTextChanged do nothing.
     */
    public class DateFieldWatcher implements TextWatcher {
        public View view;

        public DateFieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            try {
                switch (view.getId()) {
                    case R.id.inputDate1:
                        validateStartDate();
                        break;
                    case R.id.inputDate2:
                        validateEndDate();
                        break;
                }
            } catch (Exception zz) {
                ErrorLogger.getInstance().log(O);
                ErrorLogger.getInstance().recordException(zz);
                zz.printStackTrace();
            }
        }
    }

    // check start date validation
    public final boolean validateStartDate() {
        // Fails when the trimmed text is empty or the validator rejects it. On failure the text
        // turns red and the field takes focus with the keyboard; on success the color goes back to
        // black, so fixing a date clears the red.
        if (fromDateEtxt.getText().toString().trim().length() < 1 || !ConnectivityHelper.validator.isValidDate(fromDateEtxt.getText().toString().trim())) {
            fromDateEtxt.setTextColor(Color.RED);
            showKeyboardFor(fromDateEtxt);
            return false;
        } else {
            fromDateEtxt.setTextColor(Color.BLACK);
            return true;
        }
    }

    // check end date validation
    public final boolean validateEndDate() {
        if (toDateEtxt.getText().toString().trim().length() < 1 || !ConnectivityHelper.validator.isValidDate(toDateEtxt.getText().toString().trim())) {
            toDateEtxt.setTextColor(Color.RED);
            showKeyboardFor(toDateEtxt);
            return false;
        } else {
            toDateEtxt.setTextColor(Color.BLACK);
            return true;
        }
    }

    // show softkeyboard above view
    public final void showKeyboardFor(final View view) {
        // If the view cannot take focus, requestFocus returns false and the soft input mode is
        // left unchanged.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends a request only when the network check passes. When the flag is true, the progress
     * dialog is shown first and stays up until onResult hides it. Offline, no request is made: the
     * spinner is stopped and an error dialog is shown instead.
     */
    public final void postFundRequest(final String start, final String rows, final String sdate, final String edate, final boolean isShowProgress) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
                if (isShowProgress) {
                    progressDialog.setMessage(ApiConfig.waitMessage);
                    showProgress();

                }
                // The form holds the session token, the offset and row count as strings, both
                // dates exactly as typed after trimming, and ApiConfig.jsonKey under formatKey.
                final Map<String, String> postParam = new HashMap<>();
                postParam.put(ApiConfig.apiTokenKey, session.getApiToken());
                postParam.put(ApiConfig.offsetKey, start);
                postParam.put(ApiConfig.rowsKey, rows);
                postParam.put(ApiConfig.date1Key, sdate);
                postParam.put(ApiConfig.date2Key, edate);
                postParam.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // responseListener is this activity, so the outcome of the request is handled in
                // onResult.
                FundTransferRequest.getInstance(this).send(responseListener, ApiConfig.fundTransferStatementUrl, postParam);
            } else {
                // Stopping the spinner here matters when the call came from swipe-to-refresh,
                // since no response will arrive to stop it.
                swipe.setRefreshing(false);
                MessageDialog messageDialog = new MessageDialog(this, 3);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception w) {
            ErrorLogger.getInstance().log(O);
            ErrorLogger.getInstance().recordException(w);
            w.printStackTrace();
        }
    }

    @Override
    public void onResult(String isSuccess, String message) {
        try {
            // Both the dialog and the spinner are cleared before the status is checked, so neither
            // stays up whatever the outcome.
            hideProgress();
            swipe.setRefreshing(false);
            // onResult handles only the "FUND" status as success. "ELSE" and "ERROR" show the
            // server's message, and any other status shows the generic server-error string.
            if (isSuccess.equals("FUND")) {
                loadList();
            } else {
                MessageDialog messageDialog;
                // ELSE both loads the list from AppData.fundTransferList and shows the server's
                // message. ERROR below shows the message but leaves the current list untouched.
                if (isSuccess.equals("ELSE")) {
                    loadList();
                    messageDialog = new MessageDialog(this, 3);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(message);
                } else if (isSuccess.equals("ERROR")) {
                    messageDialog = new MessageDialog(this, 3);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(message);
                } else {
                    messageDialog = new MessageDialog(this, 3);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(getString(R.string.server));
                }
                // Every non-FUND status ends here with one dialog. A null status throws at equals
                // above, and the catch only logs it.
                messageDialog.show();
            }
        } catch (Exception g) {
            ErrorLogger.getInstance().log(O);
            ErrorLogger.getInstance().recordException(g);
            g.printStackTrace();
        }
    }

    @Override
    public void onListItem(ListItem scrollItem) {


    }

    /**
     * Builds a new adapter from the static AppData.fundTransferList on every call and attaches it
     * to the RecyclerView. The date texts are read at this moment and handed to the adapter.
     */
    public void loadList() {
        try {
            // The flag is static, so after the first list load every later postFundRequest call
            // here passes true and shows the dialog.
            ApiConfig.showProgressFlag = true;
            RecyclerView listView = findViewById(R.id.activity_listview);
            lazyAdapter = new FundTransferAdapter(this, AppData.fundTransferList, listener, fromDateEtxt.getText().toString().trim(), toDateEtxt.getText().toString().trim());
            listView.setHasFixedSize(true);
            listView.setLayoutManager(new LinearLayoutManager(c));
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(lazyAdapter);
            listView.addOnItemTouchListener(new RecyclerTouchListener( c, listView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                }

                @Override
                public void onLongClick(View view, int position) {
                }
            }));

            // Capture Text in EditText
            search = findViewById(R.id.search_field);
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The query is lowercased with the default locale before filtering, so "ABC"
                    // is passed to filter as "abc".
                    String text = search.getText().toString().toLowerCase(Locale.getDefault());
                    lazyAdapter.filter(text);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {


                }
            });
        } catch (Exception g) {
            ErrorLogger.getInstance().log(O);
            ErrorLogger.getInstance().recordException(g);
            g.printStackTrace();
        }
    }

    // progress dialog handling
    public final void showProgress() {
        // The isShowing checks let callers call showProgress and hideProgress repeatedly without
        // showing or dismissing twice.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                case R.id.icon_search:
                    try {
                        // The keyboard is closed and the input mode reset whether or not the dates
                        // pass. This undoes the visible mode that a failed validation set through
                        // showKeyboardFor.
                        if (validateStartDate() && validateEndDate()) {
                            postFundRequest(ApiConfig.zeroValue, ApiConfig.defaultPageSize, fromDateEtxt.getText().toString().trim(), toDateEtxt.getText().toString().trim(), ApiConfig.showProgressFlag);
                        }
                        // close softkeyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // search_linear only supplies a window token; any view attached to this
                        // window would do.
                        imm.hideSoftInputFromWindow(search_linear.getWindowToken(), 0);

                    } catch (Exception v1) {
                        v1.printStackTrace();
                    }
                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception v1) {
                        ErrorLogger.getInstance().log(O);
                        ErrorLogger.getInstance().recordException(v1);
                        v1.printStackTrace();
                    }
                    break;
                case R.id.search_btn:
                    // Only reveals the bar; the filter watcher exists only after loadList has run.
                    search_linear.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_x:
                    search_linear.setVisibility(View.GONE);
                    try {
                        // close softkeyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(search_linear.getWindowToken(), 0);

                    } catch (Exception ignored) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the filter watcher added in loadList with an empty
                    // query, if loadList has run. Otherwise no watcher is attached and the call
                    // only empties the field.
                    search.setText("");
                    break;
                case R.id.date_icon1:
                    showStartDatePicker();
                    break;
                case R.id.date_icon2:
                    showEndDatePicker();
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(O);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on each tap, opening on year1, month1 and day1, and shows it.
     */
    public final void showStartDatePicker() {
        try {
            startDatePicker = new DatePickerDialog(FundTransferActivity.this, new DatePickerDialog.OnDateSetListener() {
                // called when the user sets a date
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

                    // Java evaluates + left to right, so selectedMonth + 1 is integer addition
                    // before the concatenation. With selectedMonth 0 and day 5 the string starts
                    // "1/5/". It is parsed as month/day/year and then reformatted with
                    // dateFormatDmy.
                    Date selectedDate = new Date(selectedMonth + 1 + "/" + selectedDay + "/" + selectedYear);
                    // setText fires the DateFieldWatcher, so a picked date is validated and
                    // recolored like a typed one.
                    fromDateEtxt.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(selectedDate));
                    // set to last of the line
                    fromDateEtxt.setSelection(Integer.valueOf(fromDateEtxt.getText().length()));
                    // Storing the zero-based picker values lets the next showStartDatePicker open
                    // on the date just chosen.
                    year1 = selectedYear;
                    month1 = selectedMonth;
                    day1 = selectedDay;
                }
            }, year1, month1, day1);
            startDatePicker.show();
        } catch (Exception k) {
            ErrorLogger.getInstance().log(O);
            ErrorLogger.getInstance().recordException(k);
            k.printStackTrace();
        }
    }

    /**
     * Mirrors showStartDatePicker for the end field, using year2, month2 and day2.
     */
    public final void showEndDatePicker() {
        try {
            endDatePicker = new DatePickerDialog(FundTransferActivity.this, new DatePickerDialog.OnDateSetListener() {
                // called when the user sets a date
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    // The explicit parentheses give the same month + 1 result as the start picker;
                    // month 0 becomes "1".
                    Date selectedDate = new Date((selectedMonth + 1) + "/" + selectedDay + "/" + selectedYear);
                    toDateEtxt.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(selectedDate));
                    // set to last of the line
                    toDateEtxt.setSelection(Integer.valueOf(toDateEtxt.getText().length()));
                    year2 = selectedYear;
                    month2 = selectedMonth;
                    day2 = selectedDay;
                }
            }, year2, month2, day2);
            endDatePicker.show();
        } catch (Exception k) {
            ErrorLogger.getInstance().log(O);
            ErrorLogger.getInstance().recordException(k);
            k.printStackTrace();
        }
    }
}
