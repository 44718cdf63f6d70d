/*
 * Shows a statement of fund transfers between two dates, with editable date fields, date pickers,
 * pull-to-refresh and a text filter over the loaded rows. onCreate puts today's date in both
 * fields and requests the first page right away; pull-to-refresh and the search icon repeat that
 * request only when both dates pass validation. fetchReport sends the request with this activity
 * as the listener, and onResult hides the spinners and, for "FUND" or "ELSE", rebuilds the list
 * from AppData.fundTransferList. The from and to year, month and day fields hold the last picked
 * dates, so each picker reopens on them.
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
import unnamed.FundTransferAdapter;
import unnamed.RecyclerTouchListener;
import unnamed.ResponseListener;
import unnamed.FundTransferRequest;
import androidx.recyclerview.widget.DefaultItemAnimator;
import unnamed.MessageDialog;
import unnamed.ErrorLogger;

public class DMRFundTransferActivity extends BaseActivity implements View.OnClickListener,ResponseListener,ListItemListener {
	/**
	 * Written to ErrorLogger as the log message in each catch block before the exception is
	 * recorded.
	 */
	public static final String TAG = DMRFundTransferActivity. class.getSimpleName();
	public Context context;
	public LinearLayout searchBar;
	public ResponseListener responseListener;
	public SessionStore preferences;
	public ProgressDialog progressDialog;
	public ListItemListener errorListener;
	public SwipeRefreshLayout swipeRefresh;
	public Calendar calendar;
	/**
	 * These start values are replaced with today's date in onCreate; months are zero-based as in
	 * Calendar and DatePickerDialog, so January is 0.
	 */
	public int fromYear =2018,fromMonth=1,fromDay =1;
	public int toYear=2018,toMonth=1,toDay=1;
	public EditText searchField,fromDateField,toDateField;
	public FundTransferAdapter adapter;
	public DatePickerDialog fromDatePicker,toDatePicker;
	public Toolbar toolbar;

	static {
		// Runs once when the class loads, before any instance inflates its layout, so AppCompat
		// views can load vector drawables from resources.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	public void onCreate( Bundle savedInstanceState) {
		super. onCreate(savedInstanceState);
		// The keyboard starts hidden; focusAndShowKeyboard switches the window to always-visible
		// when a date is invalid, and onClick switches it back.
		getWindow().setSoftInputMode(WindowManager.LayoutParams. SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout. activity_fundtransfer);
		context = this ;
		// The activity is its own response and list-item listener; these references are passed on
		// in fetchReport and loadList.
		responseListener= this ;
		errorListener= this ;
		preferences = new SessionStore(getApplicationContext());
		getApplicationContext();
		CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id. coordinator);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id. swirefersh );
		swipeRefresh.setColorSchemeResources(R.color. swipe_orange, R.color. swipe_green, R.color. swipe_blue);

		toolbar= (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(ApiConfig. dmrFundTransferStatementTitle);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled( true);
		findViewById(R.id. search_btn ).setOnClickListener(this);
		findViewById(R.id. search_x ).setOnClickListener(this);
		searchBar = (LinearLayout) findViewById(R.id. search_bar );
		searchField = (EditText) findViewById(R.id. search_field);
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable( false);
		fromDateField= (EditText) findViewById(R.id.inputDate1);
		toDateField= (EditText) findViewById(R.id.inputDate2);
		// The current date seeds both pickers so they first open on today.
		calendar= Calendar.getInstance();
		fromDay= calendar.get(Calendar.DAY_OF_MONTH);
		fromMonth= calendar.get(Calendar.MONTH);
		fromYear= calendar.get(Calendar.YEAR);
		toDay= calendar.get(Calendar.DAY_OF_MONTH);
		toMonth= calendar.get(Calendar.MONTH);
		toYear= calendar.get(Calendar.YEAR);
		// Both fields use ApiConfig.dateFormatDmy, the same pattern the pickers write, so typed
		// and picked dates share one format.
		fromDateField.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
		toDateField.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
		// Puts the cursor after the text so typing continues at the end.
		fromDateField.setSelection(fromDateField.getText().length());
		toDateField.setSelection(toDateField.getText().length());
		// Each field gets its own watcher, so every edit re-validates that field and recolours it
		// red or black.
		fromDateField.addTextChangedListener( new DateTextWatcher(fromDateField));
		toDateField.addTextChangedListener( new DateTextWatcher(toDateField));
		findViewById(R.id.date_icon1).setOnClickListener( DMRFundTransferActivity .this);
		findViewById(R.id.date_icon2).setOnClickListener( DMRFundTransferActivity .this);
		findViewById(R.id.icon_search).setOnClickListener( DMRFundTransferActivity .this);
		// The first page is requested from offset zeroValue with defaultPageSize rows; whether a
		// spinner shows depends on ApiConfig.loaderFlag, which loadList sets to true.
		fetchReport(ApiConfig. zeroValue, ApiConfig. defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), ApiConfig. loaderFlag);

		try {
			swipeRefresh.setOnRefreshListener( new SwipeRefreshLayout. OnRefreshListener() {
				@Override
				public void onRefresh() {
					// An invalid date stops the refresh spinner without sending a request;
					// validation also focuses the bad field and raises the keyboard.
					if (isFromDateValid() && isToDateValid()) {
						fetchReport(ApiConfig. zeroValue, ApiConfig. defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), ApiConfig. loaderFlag);
					}
					else
					{
						swipeRefresh.setRefreshing( false);
					}
				}
			});
		} catch (Exception e) {
			ErrorLogger. getInstance().log(TAG);
			ErrorLogger. getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Bound to a single date field; afterTextChanged picks the validator by that field's id, and a
	 * view with any other id is ignored.
	 */
	public class DateTextWatcher implements TextWatcher{
		public View view;
		public DateTextWatcher (View view){
			this. view = view ;
		}

		@Override
		public void beforeTextChanged (CharSequence s, int start, int count, int after){

		}

		@Override
		public void onTextChanged (CharSequence s, int start, int before, int count){

		}

		@Override
		public void afterTextChanged (Editable s){
			try {
				switch (view.getId()) {
					case R.id.inputDate1:
						isFromDateValid();
						break;
					case R.id.inputDate2:
						isToDateValid();
						break;
				}
			}catch (Exception e){
				ErrorLogger .getInstance().log(TAG);
				ErrorLogger .getInstance().recordException(e);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResult(String flag, String message) {
		try {
			// Both the blocking dialog and the refresh spinner are cleared first, so every outcome
			// ends the loading state.
			hideProgress();
			swipeRefresh.setRefreshing( false);
			// "FUND" means the list data is ready in AppData.fundTransferList; "ELSE" empties the list;
			// "ELSE" and "ERROR" carry a server message to show, and any other flag gets a generic server message.
			if (flag. equals("FUND")){
				loadList();
			}else if(flag. equals("ELSE")) {
				loadList();
				MessageDialog alert = new MessageDialog(this, 3);
				alert.setTitleText(this .getString(R .string. oops));
				alert.setContentText(message);
				alert.show();
			}else if(flag. equals("ERROR")) {
				MessageDialog alert = new MessageDialog(this, 3);
				alert.setTitleText(this .getString(R .string. oops));
				alert.setContentText(message);
				alert.show();
			}else{
				MessageDialog alert = new MessageDialog(this, 3);
				alert.setTitleText(this .getString(R .string. oops));
				alert.setContentText(this .getString(R .string.server));
				alert.show();
			}
		}catch (Exception e){
			ErrorLogger. getInstance().log(TAG);
			ErrorLogger. getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Offset and page size are sent as strings along with the two date strings exactly as typed.
	 * With a network connection the result arrives through onResult; without one, the spinner is
	 * stopped and a dialog is shown, and no request is made.
	 */
	public final void fetchReport(String getStartPage, String getPageLimit, String date1,String date2, boolean flag) {
		try {
			// Without a connection only the refresh spinner is stopped; the progress dialog is
			// never shown on this path, so nothing else needs hiding.
			if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
				// The progress dialog is not cancelable, so it stays until onResult calls
				// hideProgress.
				if (flag) {
					progressDialog.setMessage(ApiConfig. waitMessage);
					showProgress();
				}
				// The request carries the session's API token, offset, row count, both dates and a
				// format key set to ApiConfig.jsonKey.
				Map<String, String> params = new HashMap<String, String>();
				params.put(ApiConfig. apiTokenKey, preferences.getApiToken());
				params.put(ApiConfig. offsetKey, getStartPage);
				params.put(ApiConfig. rowsKey, getPageLimit);
				params.put(ApiConfig. date1Key, date1);
				params.put(ApiConfig. date2Key, date2);
				params.put(ApiConfig. formatKey, ApiConfig. jsonKey);
				// The shared request instance posts to the statement URL and reports back through
				// responseListener, which is this activity, so onResult runs next.
				FundTransferRequest.getInstance( this ).send(responseListener, ApiConfig.fundTransferStatementDmrUrl, params);
			} else {
				swipeRefresh.setRefreshing( false);
				MessageDialog alert = new MessageDialog(this, 3);
				alert.setTitleText(this .getString(R .string. oops));
				alert.setContentText(this .getString(R .string.network_conn));
				alert.show();
			}
		}catch (Exception e){
			ErrorLogger. getInstance().log(TAG);
			ErrorLogger. getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Whitespace-only text counts as empty after trimming; an empty or rejected date turns red,
	 * takes focus and raises the keyboard, while a valid one turns black.
	 */
	public final boolean isFromDateValid(){
		if (fromDateField.getText(). toString().trim().length() <1) {
			fromDateField.setTextColor(Color.RED);
			focusAndShowKeyboard(fromDateField);
			return false;
		}else if(!ConnectivityHelper.validator.isValidDate(fromDateField.getText(). toString().trim())){
			fromDateField.setTextColor(Color.RED);
			focusAndShowKeyboard(fromDateField);
			return false;
		}else {
			fromDateField.setTextColor(Color.BLACK);
			return true;
		}
	}

	/**
	 * Same checks and effects as isFromDateValid, applied to the to-date field.
	 */
	public final boolean isToDateValid() {
		if (toDateField.getText().toString().trim().length() < 1) {
			toDateField.setTextColor(Color.RED);
			focusAndShowKeyboard(toDateField);
			return false;
		}else if(!ConnectivityHelper.validator.isValidDate(toDateField.getText(). toString().trim())){
			toDateField.setTextColor(Color.RED);
			focusAndShowKeyboard(toDateField);
			return false;
		}else {
			toDateField.setTextColor(Color.BLACK);
			return true;
		}
	}

	public final void focusAndShowKeyboard (View view){
		// The soft input mode changes only if the view actually gets focus, and it stays
		// always-visible until onClick sets it back to hidden.
		if (view.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams. SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
	/**
	 * Builds a new adapter over AppData.fundTransferList on every call and passes the current
	 * trimmed date strings to it.
	 */
	public void loadList() {
		try {
			// Once a list has loaded, later fetches that pass ApiConfig.loaderFlag show the
			// progress dialog.
			ApiConfig .loaderFlag = true;
			RecyclerView recyclerView = (RecyclerView) findViewById(R.id. activity_listview );
			adapter = new FundTransferAdapter(this, AppData .fundTransferList, errorListener,fromDateField.getText().toString().trim(),toDateField.getText().toString().trim());
			recyclerView.setHasFixedSize( true);
			recyclerView.setLayoutManager( new LinearLayoutManager(context));
			recyclerView.setItemAnimator( new DefaultItemAnimator());
			recyclerView.setAdapter(adapter);
			// The row click and long-click handlers do nothing, so tapping a row has no effect.
			recyclerView.addOnItemTouchListener( new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.ClickListener() {
				@Override
				public void onClick(View view , int position) {

				}

				@Override
				public void onLongClick(View view , int position) {}
			}));

			searchField = (EditText) findViewById(R.id. search_field);
			// Filter the list as the search text changes.
			searchField.addTextChangedListener( new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override public void afterTextChanged(Editable s) {
					// The query is lowercased with the default locale and passed to the adapter
					// built in this call.
					adapter.filter(searchField.getText().toString().toLowerCase(Locale. getDefault()));
				}
			});
		}catch (Exception e){
			ErrorLogger. getInstance().log(TAG);
			ErrorLogger. getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	public final void showFromDatePicker(){
		try {
			fromDatePicker = new DatePickerDialog (this, new DatePickerDialog. OnDateSetListener() {
				@Override
				public void onDateSet (DatePicker view ,int year, int monthOfYear,
									   int dayOfMonth){
					// The deprecated Date(String) constructor reads month/day/year, and the
					// picker's month is zero-based; monthOfYear 2 and dayOfMonth 5 give "3/5/"
					// plus the year, read as the fifth of March.
					Date newDate = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
					fromDateField.setText(new SimpleDateFormat(ApiConfig. dateFormatDmy).format(newDate));
					fromDateField.setSelection(fromDateField.getText().length());
					// Saved so the next from-date picker reopens on the chosen date.
					fromYear = year ;
					fromMonth = monthOfYear ;
					fromDay = dayOfMonth ;

				}
			}, fromYear, fromMonth, fromDay);
			fromDatePicker.show();
		}catch (Exception e){
			ErrorLogger. getInstance().log(TAG);
			ErrorLogger. getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	public final void showToDatePicker(){
		try {
			toDatePicker = new DatePickerDialog (this, new DatePickerDialog. OnDateSetListener() {
				@Override
				public void onDateSet (DatePicker view ,int year, int monthOfYear,int dayOfMonth){
					// Same month/day/year conversion as the from-date picker, with the zero-based
					// month shifted by one.
					Date newDate = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
					toDateField.setText(new SimpleDateFormat(ApiConfig. dateFormatDmy).format(newDate));
					toDateField.setSelection(toDateField.getText().length());
					// Saved so the next to-date picker reopens on the chosen date.
					toYear = year ;
					toMonth = monthOfYear ;
					toDay = dayOfMonth ;
				}
			}, toYear, toMonth, toDay);
			toDatePicker.show();
		}catch (Exception e){
			ErrorLogger. getInstance().log(TAG);
			ErrorLogger. getInstance().recordException(e);
			e.printStackTrace();
		}
	}
	@Override
	public void onListItem (ListItem error) {}

	@Override
	public void onClick (View v){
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
						// Because of the short-circuit, a bad from-date stops the check, so only
						// that field is flagged; the keyboard is hidden whether or not a request
						// is sent.
						if (isFromDateValid() && isToDateValid()) {
							fetchReport(ApiConfig.zeroValue, ApiConfig.defaultPageSize, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), ApiConfig.loaderFlag);
						}
						InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
					} catch (Exception ew) {
						ew.printStackTrace();
					}
					// Undoes the always-visible mode that a failed validation may have set.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					break;
				case R.id.search_btn:
					// Shows the filter bar; the filter itself runs from the watcher added in
					// loadList.
					searchBar.setVisibility(View.VISIBLE);
					break;
				case R.id.search_x:
					searchBar.setVisibility(View.GONE);
					try {
						InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
					} catch (Exception ew) {
					}
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					// Once loadList has attached its watcher, clearing the text passes an empty
					// query to adapter.filter.
					searchField.setText("");
					break;
			}
		}catch (Exception e){
			ErrorLogger. getInstance().log(TAG);
			ErrorLogger. getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	public final void showProgress(){
		// The check keeps a second show from running while the dialog is already up.
		if(!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public final void hideProgress(){
		// Dismisses only when visible, so onResult can call it safely after a request that showed
		// no dialog.
		if(progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
