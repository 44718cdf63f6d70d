/*
 * Shows a searchable list of downline report rows for a date range and a chosen user. On create,
 * it wires up the toolbar, search bar, date fields and user spinner, and fills the spinner with
 * only the placeholder entry. It then calls fetchUserList, whose reply comes to onResult and
 * rebuilds the spinner from AppData.userList. Tapping the search icon or pulling to refresh checks
 * both dates and the user choice, then sendReportRequest posts a page request. Its reply also
 * comes to onResult, which builds a ReportAdapter over AppData.reportList. The spinner listener
 * sets selectedUser and statusFilter, and the picker callbacks keep the from/to day, month and
 * year fields in step with the chosen dates.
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
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinoro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.ReportData;
import unnamed.AppData;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.ItemListener;
import androidx.recyclerview.widget.DefaultItemAnimator;
import unnamed.MessageDialog;
import unnamed.RecyclerTouchListener;
import unnamed.ReportAdapter;
import unnamed.ReportRequester;
import unnamed.TransactionLoader;
import unnamed.ResponseListener;
import unnamed.SessionStore;

public class DownActivity extends BaseActivity implements View.OnClickListener, ResponseListener, ItemListener<ReportData>{

	/**
	 * Tag logged through ErrorLogger just before each recorded exception in this class.
	 */
	public static final String LOG_TAG = DownActivity.class.getSimpleName();
	public SwipeRefreshLayout swipeRefreshLayout;
	public EditText toDateInput, fromDateInput, searchField;
	public ArrayList<String> userNames;
	/**
	 * defaultUserItem is the spinner's entry at position 0. selectedUser starts equal to it, so
	 * validateUserSelection fails until a real user is picked. statusFilter starts as "0" and
	 * changes only when ReportRequester.buildFilter runs for a selection.
	 */
	public String defaultUserItem = "--Select User--", statusFilter  = "0", selectedUser = "--Select User--";
	public Context context;
	public ReportAdapter listAdapter ;
	public Spinner statusSpinner;
	public ResponseListener responseListener;
	public ItemListener<ReportData> itemListener;
	public Calendar calendar;
	public DatePickerDialog fromDatePicker, toDatePicker;
	/**
	 * Seeds for the date pickers, with a zero-based month as Calendar.MONTH uses. onCreate
	 * overwrites both sets with today before any picker can open.
	 */
	public int fromDay = 1, fromMonth = 1, fromYear = 2017;
	public int toDay = 1, toMonth = 1, toYear = 2017;
	public LinearLayout searchBar;
	public ProgressDialog progressDialog;
    public SessionStore userSession;
    public Toolbar toolbar;
    public ReportRequester reportHelper;

    static {
        // Runs once when the class loads, so AppCompat can load vector drawables referenced from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Both network calls report back here, and the type string picks what happens next. "DOWNUSER"
     * rebuilds the user spinner and "TRANS" shows the report list ("ELSE" empties it); any other type opens an
     * error dialog.
     */
    @Override
    public void onResult(String type, String message) {
        try {
            // The progress dialog and the swipe spinner are both cleared before the type is
            // examined, so every reply ends the loading state whatever its type.
            dismissProgress();
            swipeRefreshLayout.setRefreshing(false);
            if (type.equals("DOWNUSER")) {
                populateUserSpinner();
            } else if (type.equals("TRANS")) {
                showReportList();
            } else if (type.equals("ELSE")) {
                showReportList();
                // The list is rebuilt from whatever AppData.reportList now holds, and the reply's
                // own message is shown.
                MessageDialog dialog = new MessageDialog(this, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else if (type.equals("ERROR")) {
                MessageDialog dialog = new MessageDialog(this, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            } else {
                // For an unrecognised type the reply's message is not shown; the generic server
                // string is shown instead.
                MessageDialog dialog = new MessageDialog(this, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception ex) {
            ErrorLogger.getInstance().log(LOG_TAG);
            ErrorLogger.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Row selections reported through ItemListener arrive here and are ignored.
     */
    @Override
    public void onItemSelected(ReportData response) {

    }


    /**
     * Re-runs the matching date validator after every edit, so a field turns red or black while
     * the user types. The watched view's id picks the validator, and any other id does nothing.
     */
    public class DateInputWatcher implements TextWatcher {
		public View watchedView;
		public DateInputWatcher(View view) {
			watchedView = view;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			try {
				switch (watchedView.getId()) {
				case R.id.inputDate1:
					validateFromDate();
					break;
				case R.id.inputDate2:
					validateToDate();
					break;
				}
			} catch (Exception ex) {
                ErrorLogger.getInstance().log(LOG_TAG);
                ErrorLogger.getInstance().recordException(ex);
                ex.printStackTrace();
			}
		}
	}



	/**
	 * The isShowing check makes repeated calls, or calls when no request showed the dialog, a
	 * no-op.
	 */
	public final void dismissProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}



    /**
     * Rebuilds userNames with the placeholder first, then each username from AppData.userList in
     * order. For example, users ann and bob give the entries "--Select User--", "ann", "bob". A
     * fresh adapter is then set on statusSpinner.
     */
    public final void populateUserSpinner() {
        try{
            ArrayAdapter<String> users = null;
            if (AppData.userList != null && AppData.userList.size() > 0) {
                userNames = new ArrayList<>();
                // j is always i + 1, which keeps index 0 for the placeholder.
                int j=1;
                userNames.add(0, defaultUserItem);
                for (int i = 0; i < AppData.userList.size(); i++) {
                    userNames.add(j, AppData.userList.get(i).getUsername());
                    j++;
                }
                users = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, userNames);
                users.setDropDownViewResource(android.R.layout.simple_list_item_1);
                statusSpinner.setAdapter(users);
            }else{
                userNames = new ArrayList<>();
                userNames.add(0, defaultUserItem);
                users = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, userNames);
                users.setDropDownViewResource(android.R.layout.simple_list_item_1);
                statusSpinner.setAdapter(users);
            }
        }catch(Exception ex){
            ErrorLogger.getInstance().log(LOG_TAG);
            ErrorLogger.getInstance().recordException(ex);
            ex.printStackTrace();
        }

    }



    //Process FROM date Onclick
	//Process TO date Onclick
	//Process search bar Onclick
	//Process search button Onclick
	@Override
	public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Closing the search hides the bar, drops the keyboard and clears the text.
                // Clearing the text fires the watcher added in showReportList, which filters again
                // with an empty string.
                case R.id.search_x:
                    searchBar.setVisibility(LinearLayout.GONE);

                    try {
                        // Hide virtual keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // A failure here is swallowed, so the bar still closes and the text is
                        // still cleared.
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ex) {
                    }

                    // Hide virtual keyboard
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    searchField.setText("");
                    break;
                case R.id.search_btn:
                    searchBar.setVisibility(LinearLayout.VISIBLE);
                    break;
                // All three checks must pass. Because && stops at the first failure, each tap
                // marks at most one problem. The request always starts at offset
                // ApiConfig.zeroValue with ApiConfig.defaultPageSize rows, and sends statusFilter
                // as the user. The keyboard is hidden whether or not a request went out.
                case R.id.icon_search:
                    try {

                        if (validateFromDate() && validateToDate() && validateUserSelection())
                            sendReportRequest(ApiConfig.zeroValue, ApiConfig.defaultPageSize,
                                    fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(),
                                    statusFilter, ApiConfig.showProgressDialog);
                        //Hide virtual keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Hide virtual keyboard
                    try {
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception ex) {
                        ErrorLogger.getInstance().log(LOG_TAG);
                        ErrorLogger.getInstance().recordException(ex);
                        ex.printStackTrace();
                    }
                    break;
                // The date icons open pickers seeded from the stored day, month and year.
                case R.id.date_icon2:
                    showToDatePicker();
                    break;
                case R.id.date_icon1:
                    showFromDatePicker();
                    break;
            }
        } catch (Exception ex) {
            ErrorLogger.getInstance().log(LOG_TAG);
            ErrorLogger.getInstance().recordException(ex);
            ex.printStackTrace();
        }
	}


	/**
	 * Define action and components on create
	 * */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Hide virtual keyboard
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    
		// Every findViewById below depends on this layout being set first.
		setContentView(R.layout.activity_down);

		// All three point to this activity, so replies from the loaders and item events from the
		// adapter come back to onResult and onItemSelected here.
		context = this;
		responseListener = this;
		itemListener = this;
        userSession = new SessionStore(getApplicationContext());
        // reportHelper is used only for buildFilter in the spinner listener. fetchUserList gets
        // its instance separately, passing the activity as context.
        reportHelper = ReportRequester.getInstance(getApplicationContext());

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
		swipeRefreshLayout = findViewById(R.id.swirefersh);
		swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,
				R.color.swipe_green, R.color.swipe_blue);
		//Build Toolbar and add it to the activity
		toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.downlineTransactionTitle);
		setupToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Search feature
		findViewById(R.id.search_btn).setOnClickListener(this);
		findViewById(R.id.search_x).setOnClickListener(this);
		searchBar = findViewById(R.id.search_bar);
		searchField = findViewById(R.id.search_field);
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		
		//set up date views
	    fromDateInput = findViewById(R.id.inputDate1);
	    toDateInput = findViewById(R.id.inputDate2);
	    
	    // Get status spinner
		statusSpinner = findViewById(R.id.status);
		// On each selection, selectedUser takes the item's text. Once userNames exists,
		// statusFilter is rebuilt from that text; it is the value the report request sends under
		// ApiConfig.usernameKey.
		statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long l) {
				try {

					selectedUser = statusSpinner.getSelectedItem().toString();

					// userNames stays null until populateUserSpinner first runs.
					if (userNames != null) {

						statusFilter = reportHelper.buildFilter(context,
								selectedUser);
					}
				} catch (Exception ex) {
					ErrorLogger.getInstance().log(LOG_TAG);
					ErrorLogger.getInstance().recordException(ex);
					ex.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		//create initial spinner data
		populateUserSpinner();
	    
		//Set calandar day, month and year
		calendar = Calendar.getInstance(); 
		// Both ranges start at today. Calendar.MONTH is zero-based, the same as DatePickerDialog
		// expects, so January is stored as 0.
		fromDay = calendar.get(Calendar.DAY_OF_MONTH);
		fromMonth = calendar.get(Calendar.MONTH);
		fromYear = calendar.get(Calendar.YEAR);	
		toDay = calendar.get(Calendar.DAY_OF_MONTH);
		toMonth = calendar.get(Calendar.MONTH);
		toYear = calendar.get(Calendar.YEAR);
		
		//Set default dates
	    fromDateInput.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
	    toDateInput.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(new Date(System.currentTimeMillis())));
	    fromDateInput.setSelection(fromDateInput.getText().length());
	    toDateInput.setSelection(toDateInput.getText().length());
	    
		//add a text change listeners to fields
		fromDateInput.addTextChangedListener(new DateInputWatcher(fromDateInput));
		toDateInput.addTextChangedListener(new DateInputWatcher(toDateInput));
		
		//Add on click listeners
		findViewById(R.id.date_icon1).setOnClickListener(this);
		findViewById(R.id.date_icon2).setOnClickListener(this);
		findViewById(R.id.icon_search).setOnClickListener(this);
		
		//Refresh users
		fetchUserList();

		
		try {
			
			// Runs the same search as the search icon, using the current field text and
			// statusFilter.
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					// If validation fails the spinner is stopped here, because no request goes out
					// that would end in onResult.
					if (validateFromDate() && validateToDate() && validateUserSelection()) {
						sendReportRequest(ApiConfig.zeroValue, ApiConfig.defaultPageSize, fromDateInput.getText().toString().trim(),
								toDateInput.getText().toString().trim(), statusFilter,
								ApiConfig.showProgressDialog);
					} else {
						swipeRefreshLayout.setRefreshing(false);
					}
				}
			});
		} catch (Exception ex) {
			ErrorLogger.getInstance().log(LOG_TAG);
			ErrorLogger.getInstance().recordException(ex);
			ex.printStackTrace();
		}
	}


    /**
     * Posts one page of report rows for the date range and filter given. The answer comes through
     * onResult with type "TRANS". Offline, it shows a dialog and sends nothing.
     */
    public final void sendReportRequest(String offset, String rows, String date1, String date2, String user, boolean showDialog) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {

                // Callers pass ApiConfig.showProgressDialog, which showReportList sets back to
                // true after each list is built.
                if (showDialog) {
                    progressDialog.setMessage(ApiConfig.waitMessage);
                    showProgress();
                }

                // The body carries the session token, the paging values, both dates, the user
                // filter and the reply format key.
                Map<String, String> postParams = new HashMap<>();

                postParams.put(ApiConfig.apiTokenKey, userSession.getApiToken());
                postParams.put(ApiConfig.offsetKey, offset);
                postParams.put(ApiConfig.rowsKey, rows);
                postParams.put(ApiConfig.date1Key, date1);
                postParams.put(ApiConfig.date2Key, date2);
                postParams.put(ApiConfig.usernameKey, user);
                postParams.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                TransactionLoader.getInstance(this).fetchTransactions(responseListener,
                        ApiConfig.downlineTransactionsUrl, postParams);
            } else {
                // Offline, no reply will reach onResult, so the swipe spinner is stopped here.
                swipeRefreshLayout.setRefreshing(false);
                MessageDialog dialog = new MessageDialog(this, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception ex) {
            ErrorLogger.getInstance().log(LOG_TAG);
            ErrorLogger.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


	/**
	 * Requests the user list through ReportRequester, while reports go through TransactionLoader.
	 * Success comes back to onResult as "DOWNUSER".
	 */
	public final void fetchUserList() {
		try {
			// The swipe spinner is turned on before the request; onResult turns it off when the
			// reply arrives.
			if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {

				//Start refreshing
				swipeRefreshLayout.setRefreshing(true);

				Map<String, String> postParams = new HashMap<>();

                postParams.put(ApiConfig.apiTokenKey, userSession.getApiToken());
				postParams.put(ApiConfig.formatKey, ApiConfig.jsonKey);
				
				// The reply is delivered to responseListener, which is this activity.
				ReportRequester.getInstance(this).send(responseListener, ApiConfig.downlineUsersUrl, postParams);
			} else {
				swipeRefreshLayout.setRefreshing(false);
				MessageDialog dialog = new MessageDialog(this, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
			}
		} catch (Exception ex) {
			// The spinner is stopped here so a failed call does not leave it running.
			swipeRefreshLayout.setRefreshing(false);
			ErrorLogger.getInstance().log(LOG_TAG);
			ErrorLogger.getInstance().recordException(ex);
			ex.printStackTrace();
		}
	}

    /**
     * Switches the window to always show the keyboard, but only if the view actually takes focus.
     * Both date validators call this when they fail.
     */
    public final void focusAndShowKeyboard(final View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


	/**
	 * Method to display the downline transactions in list form
	 * */

	public void showReportList() {

		try {
			// Resets the flag so the next requests show the progress dialog again.
			ApiConfig.showProgressDialog = true;
			RecyclerView lv = findViewById(R.id.activity_listview);
			// A new adapter is made on every reply over AppData.reportList. It is also given the
			// current dates and statusFilter.
			listAdapter = new ReportAdapter(this, AppData.reportList, itemListener,
					fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(), statusFilter);

			lv.setHasFixedSize(true);
			lv.setLayoutManager(new LinearLayoutManager(context));
			lv.setItemAnimator(new DefaultItemAnimator());
			lv.setAdapter(listAdapter);

			// Taps and long presses on rows are caught but do nothing.
			lv.addOnItemTouchListener(new RecyclerTouchListener(context,
					lv, new RecyclerTouchListener.ClickListener() {

				@Override
				public void onClick(View view, int position) {
				}

				@Override
				public void onLongClick(View view, int position) {
				}

			}));

			// The search field is looked up again here, and a watcher is attached to it each time
			// the list is built.
			searchField = findViewById(R.id.search_field);
			searchField.addTextChangedListener( new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each edit lowercases the whole field text using the default locale and
					// passes it to the adapter's filter.
					listAdapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
				}
			});
		} catch (Exception ex) {
			ErrorLogger.getInstance().log(LOG_TAG);
			ErrorLogger.getInstance().recordException(ex);
			ex.printStackTrace();
		}
	}
    
	
	/**
	 * Method to show  FROM date picker on the downlines view
	 * */
	
	public final void showFromDatePicker() {

		try {
			//date picker dialog
			fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					//set selected date into textview
					Date date = new Date(++monthOfYear + "/" + dayOfMonth + "/" + year);
					// Setting the text fires DateInputWatcher, so the picked date is validated at
					// once.
					fromDateInput.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(date));
					fromDateInput.setSelection(fromDateInput.getText().length());

					fromYear = year;
					// The pre-decrement turns the month back to zero-based, so the next picker
					// opens on the date just chosen.
					fromMonth = --monthOfYear;
					fromDay = dayOfMonth;		
				}

			}, fromYear, fromMonth, fromDay);
			fromDatePicker.show();			

		} catch (Exception ex) {
			ErrorLogger.getInstance().log(LOG_TAG);
			ErrorLogger.getInstance().recordException(ex);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Method to show  TO date picker on the downlines view
	 * */
	
	public final void showToDatePicker() {

		try {
			//date picker dialog
			toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					//set selected date into textview

					Date date = new Date(++monthOfYear + "/" + dayOfMonth + "/" + year);
					toDateInput.setText(new SimpleDateFormat(ApiConfig.dateFormatDmy).format(date));
					toDateInput.setSelection(toDateInput.getText().length());

					toYear = year;
					// Restored to zero-based so toDatePicker reopens on the chosen date.
					toMonth = --monthOfYear;
					toDay = dayOfMonth;	
				}

			}, toYear, toMonth, toDay);
			toDatePicker.show();			

		} catch (Exception ex) {
			ErrorLogger.getInstance().log(LOG_TAG);
			ErrorLogger.getInstance().recordException(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Method to show the progress dialog
	 * */

	public final void showProgress() {
		// The isShowing check stops a second call from showing the dialog again while it is
		// already up.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

	}
	
	/**
	 * An empty field or text that ConnectivityHelper.validator rejects turns red and takes focus, and the method
	 * returns false. Valid text turns back to black.
	 */
	public final boolean validateFromDate() {

		// Both checks use the trimmed text, so spaces around it are ignored. Empty text fails
		// before the validator is called.
		if (fromDateInput.getText().toString().trim().length() < 1 || 
				!ConnectivityHelper.validator.isValidDate(fromDateInput.getText().toString().trim())) {
			fromDateInput.setTextColor(Color.RED);
            focusAndShowKeyboard(fromDateInput);
			return false;
		} else {
			fromDateInput.setTextColor(Color.BLACK);
		}

		return true;
	}
	
	/**
	 * Works the same as validateFromDate, but on toDateInput: it turns the field red and focuses
	 * it on failure.
	 */
	public final boolean validateToDate() {

		if (toDateInput.getText().toString().trim().length() < 1 || 
				!ConnectivityHelper.validator.isValidDate(toDateInput.getText().toString().trim())) {
			toDateInput.setTextColor(Color.RED);
            focusAndShowKeyboard(toDateInput);
			return false;
		} else {
			toDateInput.setTextColor(Color.BLACK);
		}

		return true;
	}


    /**
     * Compares selectedUser with the placeholder literal, the same text as defaultUserItem. Any
     * exception also counts as no user selected and returns false.
     */
    public final boolean validateUserSelection() {
        try {
            if (selectedUser.equals("--Select User--")) {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(context.getResources().getString(R.string.oops));
                dialog.setContentText(context.getResources().getString(R.string.select_user));
                dialog.show();
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            ErrorLogger.getInstance().log(LOG_TAG);
            ErrorLogger.getInstance().recordException(ex);
            ex.printStackTrace();
        }
        return false;
    }
}
