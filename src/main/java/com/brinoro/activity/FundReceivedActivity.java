/*
 * Shows a screen listing fund-received statement entries between two dates, which can be typed or
 * picked, and filters the visible list from a search box. onCreate wires the views, fills both
 * date fields with today's date and sends the first request. Later requests come from the search
 * icon and from pull-to-refresh, and each is sent only after both dates pass validation. Every
 * request goes through fetchFunds to FundTransferRequest, and the reply returns through onResult,
 * which clears the progress UI and, on the FUND and ELSE tags, rebuilds the list from the shared
 * AppData.fundTransferList in setupList. The static accessor methods at the end give the anonymous
 * listeners and the inner watcher class access to activity state.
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

import unnamed.ApiConfig;
import unnamed.AppData;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.FundAdapter;
import unnamed.ItemListener;
import androidx.recyclerview.widget.DefaultItemAnimator;
import unnamed.MessageDialog;
import unnamed.RecyclerTouchListener;
import unnamed.FundTransferRequest;
import unnamed.ResponseData;
import unnamed.ResponseListener;
import unnamed.SessionStore;

@SuppressWarnings("StatementWithEmptyBody")
public class FundReceivedActivity extends BaseActivity implements View.OnClickListener, ResponseListener, ItemListener<ResponseData>
{

    static {  AppCompatDelegate.setCompatVectorFromResourcesEnabled(true); }

    public Context context;
    public EditText fromDateInput, toDateInput;
    public ProgressDialog progressDialog;
    /**
     * Set to this activity in onCreate and handed to each new FundAdapter, so item callbacks
     * arrive in onItemSelected.
     */
    public  ItemListener<ResponseData> itemListener;

    public FundAdapter adapter;
    public EditText searchField;
    public LinearLayout searchBar;
    public SessionStore sessionManager;
    /**
     * Set to this activity in onCreate; fetchFunds passes it to FundTransferRequest so replies
     * arrive in onResult.
     */
    public ResponseListener responseListener;
    public Calendar calendar;
    /**
     * Last chosen dates, with months zero-based as Calendar and DatePickerDialog use them.
     * onCreate replaces the 2018 defaults with today. These values only seed the pickers; requests
     * send the text of the date fields.
     */
    public int fromDay=1, fromMonth=1, fromYear=2018, toDay =1, toMonth=1, toYear=2018;
    public static final String TAG = FundReceivedActivity.class.getSimpleName();
    public SwipeRefreshLayout swipeRefresh;
    public DatePickerDialog fromDatePicker, toDatePicker;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Starts with the keyboard hidden so it does not open over the date fields; focusView
        // switches this to always-visible when a date fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fundtransfer);
        this.context = this;
        this.responseListener = this;
        this.itemListener = this;
        sessionManager = new SessionStore(getApplicationContext());
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.fundReceivedStatementTitle);
        setupToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        fromDateInput = (EditText) findViewById(R.id.inputDate1);
        toDateInput = (EditText) findViewById(R.id.inputDate2);
        // Calendar.MONTH is zero-based, so in the third month fromMonth and toMonth hold 2, which
        // is the form DatePickerDialog expects.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        // Both fields start on today's date. They are filled before the watchers are added below,
        // so this initial text is not validated.
        fromDateInput.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        toDateInput.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
        fromDateInput.setSelection(fromDateInput.getText().length());
        toDateInput.setSelection(toDateInput.getText().length());
        // From here on, every edit re-validates the field, turning it red and focusing it while
        // the text is empty or not a valid date.
        fromDateInput.addTextChangedListener(new DateInputWatcher(fromDateInput));
        toDateInput.addTextChangedListener(new DateInputWatcher(toDateInput));
        findViewById(R.id.date_icon1).setOnClickListener(this);
        findViewById(R.id.date_icon2).setOnClickListener(this);
        findViewById(R.id.icon_search).setOnClickListener(this);
        // The first load uses offset zeroValue and defaultPageSize, with today as both ends of the
        // range. Whether a dialog shows depends on the shared ApiConfig.showProgressFlag, which
        // setupList later sets to true.
        fetchFunds(ApiConfig.zeroValue, ApiConfig.defaultPageSize, fromDateInput.getText().toString().trim(),
                toDateInput.getText().toString().trim(), ApiConfig.showProgressFlag);
        try
        {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // Because of &&, a failing from date stops the check there, so the to date is
                    // neither validated nor recoloured.
                    if (validateFromDate(FundReceivedActivity.this) && validateToDate(FundReceivedActivity.this))
                    {
                        fetchFunds(ApiConfig.zeroValue, ApiConfig.defaultPageSize, getFromDateInput(FundReceivedActivity.this).getText().toString().trim(),
                                getToDateInput(FundReceivedActivity.this).getText().toString().trim(), ApiConfig.showProgressFlag);
                        return;
                    }
                    else
                    {
                        // No request is sent in this branch, so no onResult will stop the spinner;
                        // it has to be stopped here.
                        getSwipeRefresh(FundReceivedActivity.this).setRefreshing(false);
                        return;
                    }
                }
            });
            return;
        }
        catch (Exception e)
        {
            ErrorLogger.getInstance().logTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
            return;
        }
    }

    /**
     * Dismisses only a dialog that is showing, so it can run on every result, even after a fetch
     * that showed no dialog.
     */
    public final void dismissProgress()
    {
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
            return;
        }
    }


    /**
     * Requests the fund-received statement for a date range. The start and page values are passed
     * straight through as the offset and row count. With no network connection, the refresh
     * spinner is stopped and a dialog is shown instead of a request being sent. The result comes
     * back through onResult.
     */
    public final void fetchFunds(String start, String page, String fromDate, String toDate, boolean showProgress)
    {
        try
        {
            if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext()))
            {
                // The progress dialog is non-cancelable, so it stays up until onResult
                // dismisses it.
                if (showProgress)
                {
                    progressDialog.setMessage(ApiConfig.waitMessage);
                    showProgress();
                }
                // The request carries the session API token, the offset and row count as given,
                // the two date strings as typed, and the format key set to ApiConfig.jsonKey.
                Map<String, String> convertedMap = new HashMap<>();
                convertedMap.put(ApiConfig.apiTokenKey, sessionManager.getApiToken());
                convertedMap.put(ApiConfig.offsetKey, start);
                convertedMap.put(ApiConfig.rowsKey, page);
                convertedMap.put(ApiConfig.date1Key, fromDate);
                convertedMap.put(ApiConfig.date2Key, toDate);
                convertedMap.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                FundTransferRequest.getInstance(this).send(responseListener, ApiConfig.fundReceivedStatementUrl, convertedMap);
                return;
            }
            else
            {
                // Stops a pull-to-refresh spinner, since without a request no onResult will arrive
                // to stop it.
                swipeRefresh.setRefreshing(false);
                MessageDialog toast = new MessageDialog(context, 3);
                toast.setTitle(getString(R.string.oops));
                toast.setMessage(getString(R.string.network_conn));
                toast.show();
                return;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.getInstance().logTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
            return;
        }
    }

    /**
     * The window switches to an always-visible keyboard only when focus is actually taken, so the
     * user can correct the invalid field at once.
     */
    public final void focusView(View v)
    {
        if (v.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            return;
        }
    }

    /**
     * Handles the statement response. The progress dialog and spinner are always cleared first.
     * "FUND" rebuilds the list, "ELSE" empties it. "ELSE" and "ERROR" show the message returned with the response.
     * Any other tag shows the generic server message.
     */
    @Override
    public void onResult(String stringExtra, String value)
    {
        try
        {
            // Both the dialog and the spinner are cleared before any branch, so no tag leaves
            // either of them on screen.
            dismissProgress();
            swipeRefresh.setRefreshing(false);

            if (stringExtra.equals("FUND"))
            {
                setupList();
                return;
            }
            else
            {
                // ELSE still calls setupList, so the list is rebuilt from whatever
                // AppData.fundTransferList then holds before the dialog appears.
                if (stringExtra.equals("ELSE"))
                {
                    setupList();
                    MessageDialog toast1 = new MessageDialog(context, 3);
                    toast1.setTitle(getString(R.string.oops));
                    toast1.setMessage(value);
                    toast1.show();
                    return;
                }
                if (stringExtra.equals("ERROR"))
                {
                    MessageDialog toast2 = new MessageDialog(context, 3);
                    toast2.setTitle(getString(R.string.oops));
                    toast2.setMessage(value);
                    toast2.show();
                    return;
                }
                else
                {
                    // An unrecognised tag ignores value and shows the fixed server string.
                    MessageDialog toast3 = new MessageDialog(context, 3);
                    toast3.setTitle(getString(R.string.oops));
                    toast3.setMessage(getString(R.string.server));
                    toast3.show();
                    return;
                }
            }
        }
        catch (Exception e)
        {
            ErrorLogger.getInstance().logTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
            return;
        }
    }

    public void setupList()
    {
        try
        {
            // Sets the shared flag, and every fetch call in this activity passes that flag, so
            // refresh and the search icon show the progress dialog from now on.
            ApiConfig.showProgressFlag = true;
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
            // A new adapter is built from the shared list on each call, with the current trimmed
            // date strings. The field keeps the reference for the search watcher.
            adapter = new FundAdapter(this, AppData.fundTransferList, itemListener, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim());
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.ClickListener()
            {

                @Override
                public void onClick(View view, int position)
                {

                }

                @Override
                public void onLongClick(View view, int position)
                {

                }
            }));
            // The search watcher is attached only here, after adapter has been assigned, so
            // filtering never runs against a null adapter.
            searchField = (EditText) findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                    // On each edit, the whole query is lowercased with the default locale and
                    // passed to FundAdapter.filter. An emptied box passes an empty string.
                    getAdapter(FundReceivedActivity.this).filter(getSearchField(FundReceivedActivity.this).getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
            return;
        }
        catch (Exception e)
        {
            ErrorLogger.getInstance().logTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
            return;
        }
    }

    public final void showFromDatePicker()
    {
        try
        {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
                {
                    // DatePicker months are zero-based, but this M/d/yyyy string needs the
                    // calendar month, hence the +1: selectedMonth 2 with selectedDay 5 gives a
                    // string starting "3/5/".
                    java.util.Date date = new Date((selectedMonth + 1)+"/"+selectedDay+"/"+selectedYear);
                    // Setting the text fires DateInputWatcher, so the picked date is validated at
                    // once.
                    fromDateInput.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(date));
                    fromDateInput.setSelection(fromDateInput.getText().length());
                    // Stored so the next time the picker opens, it starts on this date.
                    fromYear = selectedYear;
                    fromMonth = selectedMonth;
                    fromDay = selectedDay;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
            return;
        }
        catch (Exception e)
        {
            ErrorLogger.getInstance().logTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
            return;
        }
    }

    public final void showToDatePicker()
    {
        try
        {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
                {
                    // Same month shift as in the from picker; the stored values below reopen this
                    // picker on the chosen date.
                    java.util.Date date = new Date((selectedMonth + 1)+"/"+selectedDay+"/"+selectedYear);
                    toDateInput.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(date));
                    toDateInput.setSelection(toDateInput.getText().length());
                    toYear = selectedYear;
                    toMonth = selectedMonth;
                    toDay = selectedDay;
                }
            }, toYear, toMonth, toDay);
            toDatePicker.show();
            return;
        }
        catch (Exception e)
        {
            ErrorLogger.getInstance().logTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
            return;
        }
    }

    @Override
    public void onItemSelected(ResponseData data)
    {

    }

    /**
     * Shows the dialog only if it is not already up, so a fetch while a dialog is showing leaves
     * it as it is.
     */
    public final void showProgress()
    {
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
            return;
        }
    }

    /**
     * A date is valid when it is non-empty after trimming and accepted by
     * ConnectivityHelper.validator.isValidDate. A failure turns the text red and requests focus; a
     * pass restores black.
     */
    public final boolean validateFromInput()
    {
        if (fromDateInput.getText().toString().trim().length() < 1 ||
                !ConnectivityHelper.validator.isValidDate(fromDateInput.getText().toString().trim()))
        {
            fromDateInput.setTextColor(Color.RED);
            focusView(fromDateInput);
            return false;
        }
        else
        {
            fromDateInput.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Applies the same rule as validateFromInput to the to-date field.
     */
    public final boolean validateToInput()
    {
        if (toDateInput.getText().toString().trim().length() < 1
                || !ConnectivityHelper.validator.isValidDate(toDateInput.getText().toString().trim()))
        {
            toDateInput.setTextColor(Color.RED);
            focusView(toDateInput);
            return false;
        }
        else
        {
            toDateInput.setTextColor(Color.BLACK);
            return true;
        }
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            switch (view.getId())
            {
                default:
                    break;

                case R.id.search_btn:
                    searchBar.setVisibility(View.VISIBLE);
                    break;

                // Hides the search bar and clears the field. Once setupList has attached its
                // watcher, clearing the text fires it with an empty query.
                case R.id.search_x:
                    searchBar.setVisibility(View.GONE);
                    try
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    }
                    catch (Exception e)
                    {

                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    searchField.setText("");
                    break;

                case R.id.icon_search:
                    try
                    {
                        // If either date is invalid, no request is sent, but the keyboard is still
                        // hidden below. When validateFromInput fails, validateToInput is skipped.
                        if (validateFromInput() && validateToInput())
                        {
                            fetchFunds(ApiConfig.zeroValue, ApiConfig.defaultPageSize,
                                    fromDateInput.getText().toString().trim(),
                                    toDateInput.getText().toString().trim(), ApiConfig.showProgressFlag);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Any view attached to this window supplies the token needed to close the
                        // keyboard.
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try
                    {
                        // Reset after the search, because a failed validation may have switched
                        // the window to always-visible input through focusView.
                        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                    catch (Exception e)
                    {
                        ErrorLogger.getInstance().logTag(TAG);
                        ErrorLogger.getInstance().logException(e);
                        e.printStackTrace();

                    }
                    break;

                case R.id.date_icon1:
                    showFromDatePicker();
                    break;

                case R.id.date_icon2:
                    showToDatePicker();
                    break;
            }
            return;
        }
        catch (Exception e)
        {
            ErrorLogger.getInstance().logTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
            return;
        }
    }

    /**
     * Watches one date field and sends each completed edit to the validator for that field's id; a
     * view with any other id is ignored.
     */
    public class DateInputWatcher implements TextWatcher
    {
        public View view;

        public DateInputWatcher(View view)
        {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
        {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
        {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            try
            {
                switch (view.getId())
                {
                    default:
                        break;
                    case R.id.inputDate1:
                        validateFromDate(FundReceivedActivity.this);
                        break;

                    case R.id.inputDate2:
                        validateToDate(FundReceivedActivity.this);
                        break;
                }
                return;
            }
            catch (Exception e)
            {
                ErrorLogger.getInstance().logTag(TAG);
                ErrorLogger.getInstance().logException(e);
                e.printStackTrace();

                return;
            }
        }

    }

    /**
     * Static bridges used by the anonymous listeners and DateInputWatcher to reach instance
     * members; each one delegates to the activity passed in.
     */
    public static boolean validateFromDate(FundReceivedActivity x)
    {
        return x. validateFromInput();
    }

    public static boolean validateToDate(FundReceivedActivity x)
    {
        return x. validateToInput();
    }

    public static EditText getFromDateInput(FundReceivedActivity x)
    {
        return x.fromDateInput;
    }

    public static EditText getToDateInput(FundReceivedActivity x)
    {
        return x.toDateInput;
    }

    public static SwipeRefreshLayout getSwipeRefresh(FundReceivedActivity x)
    {
        return x.swipeRefresh;
    }

    public static EditText getSearchField(FundReceivedActivity x)
    {
        return x.searchField;
    }

    public static FundAdapter getAdapter(FundReceivedActivity x)
    {
        return x.adapter;
    }

    /**
     * Each setter assigns the field on the given activity and returns the new value.
     */
    public static int setFromYear(FundReceivedActivity x, int val)
    {
        return x.fromYear=val;
    }

    public static int setFromMonth(FundReceivedActivity x, int val)
    {
        return x.fromMonth=val;
    }

    public static int setFromDay(FundReceivedActivity x, int val)
    {
        return x.fromDay=val;
    }

    public static int setToDay(FundReceivedActivity x, int val)
    {
        return x.toDay=val;
    }

    public static int setToYear(FundReceivedActivity x, int val)
    {
        return x.toYear=val;
    }

    public static int setToMonth(FundReceivedActivity x, int val)
    {
        return x.toMonth=val;
    }

    /**
     * Delegates to the instance fetchFunds, passing the arguments in the same order.
     */
    public static void fetchFunds(FundReceivedActivity x, String str1, String str2, String str3, String str4, boolean val1)
    {
        x.fetchFunds(str1, str2, str3, str4, val1);
    }

}
