/*
 * Registers a sender from a form: mobile number prefilled from the session, first and last name,
 * gender from a radio group, date of birth typed or picked, and the address field, sent as the
 * pincode. onCreate wires the views and per-field watchers, then sends a keep-alive request with
 * the API token and stored session ID. The add button runs the validators; if all pass,
 * createSender shows a non-cancelable progress dialog and posts the form. Both requests answer
 * through onResult, which ignores RT0, clears the form and offers to close on SR0, and otherwise
 * shows the server message as an error.
 */
package com.brinoro.rbldmr.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brinoro.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.MessageDialog;
import unnamed.ResponseListener;
import unnamed.SenderApi;
import unnamed.SessionRequester;
import unnamed.SessionStore;

public class RBLCreateSenderActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = RBLCreateSenderActivity.class.getSimpleName();
    private DatePickerDialog datePicker;
    private Context context;
    private Toolbar toolbar;
    private RadioGroup genderGroup;
    private EditText usernameInput, firstNameInput, lastNameInput, birthInput, addressInput;
    private TextView usernameError, firstNameError, lastNameError, birthError, addressError;
    private ProgressDialog progressDialog;
    /**
     * Sent as-is in createSender; starts as MALE, and the radio listener only ever replaces it
     * with MALE or FEMALE.
     */
    private String gender = "MALE";
    private SessionStore session;
    /**
     * Points at this activity and is handed to both requesters, so each reply reaches onResult.
     */
    private ResponseListener responseListener;
    /**
     * Initial picker date. DatePickerDialog months are zero-based, so month 1 opens the picker on
     * 1 February 1980. After a pick these hold the chosen date, so reopening starts there.
     */
    private int day = 1, month = 1, year = 1980;

    static {
        // Enables AppCompat vector drawables from resources when this class loads, as
        // AppController also does.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden; focusAndShowInput switches the window to show it when a
        // validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_rbl_createsender);

        context = RBLCreateSenderActivity.this;
        responseListener = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Created before the mobile field is filled, because that fill reads the stored customer
        // from it.
        session = new SessionStore(getApplicationContext());
        toolbar.setTitle(getResources().getString(R.string.add_sender));
        setupToolbar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        usernameInput = (EditText) findViewById(R.id.input_username);
        // Prefills the mobile number with the session's stored customer; the watchers are not
        // attached yet, so this fill triggers no validation.
        usernameInput.setText(session.getRblCustomer());
        usernameError = (TextView) findViewById(R.id.errorinputUserName);
        firstNameInput = (EditText) findViewById(R.id.input_first);
        firstNameError = (TextView) findViewById(R.id.errorinputFirst);
        lastNameInput = (EditText) findViewById(R.id.input_last);
        lastNameError = (TextView) findViewById(R.id.errorinputLast);

        genderGroup = findViewById(R.id.radiogroup);

        // Maps the checked radio id to the gender string; unmatched ids change nothing.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.male:
                        gender = "MALE";
                        break;
                    case R.id.female:
                        gender = "FEMALE";
                        break;
                }
            }
        });
        birthInput = (EditText) findViewById(R.id.input_birth);
        birthError = (TextView) findViewById(R.id.errorinputBirth);
        addressInput = (EditText) findViewById(R.id.input_address);
        addressError = (TextView) findViewById(R.id.errorinputAddress);
        //calendar icon button
        findViewById(R.id.calendar).setOnClickListener(this);

        //add button
        findViewById(R.id.btn_add).setOnClickListener(this);

        //add text change listener
        usernameInput.addTextChangedListener(new FieldErrorWatcher(usernameInput));
        // Each watcher checks only the field it was built with; see FieldErrorWatcher for the
        // empty-field rule.
        firstNameInput.addTextChangedListener(new FieldErrorWatcher(firstNameInput));
        lastNameInput.addTextChangedListener(new FieldErrorWatcher(lastNameInput));
        birthInput.addTextChangedListener(new FieldErrorWatcher(birthInput));
        addressInput.addTextChangedListener(new FieldErrorWatcher(addressInput));


        // Sent on every onCreate; its reply (RT0) comes back through onResult and is not shown.
        sendKeepAlive();
    }

    /**
     * Posts the API token and session ID without showing progress. The reply still passes through
     * onResult, whose hideProgress call does nothing when no dialog is up. With no connection,
     * only the error dialog is shown.
     */
    private void sendKeepAlive() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                Map<String, String> map = new HashMap<>();
                map.put(ApiConfig.apiTokenKey, session.getApiToken());
                map.put("SessionID", session.getRblSession());
                map.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                SessionRequester.getInstance(context).sendRequest(responseListener, ApiConfig.rblKeepAliveUrl, map);
            } else {
                //create error dialog and show error message
                MessageDialog errorDialog = new MessageDialog(context, 3);
                errorDialog.setTitle(getString(R.string.oops));
                errorDialog.setMessage(getString(R.string.network_conn));
                errorDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The gender argument shadows the field. The mobile number is not a parameter but is read from
     * the input at send time, and the address argument is sent under the Pincode key.
     */
    private void createSender(String fname, String lname, String gender, String dob, String address) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {

                // The progress dialog is non-cancelable, so the form stays blocked until onResult
                // hides it.
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();

                Map<String, String> map = new HashMap<>();
                map.put(ApiConfig.apiTokenKey, session.getApiToken());
                map.put("SessionID", session.getRblSession());
                map.put("FirstName",fname);
                map.put("LastName",lname);
                map.put("Gender",gender);
                map.put("DateOfBirth",dob);
                map.put("Mobile", usernameInput.getText().toString().trim());
                map.put("Pincode",address);
                map.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // Sent through SenderApi rather than the keep-alive requester; the reply arrives
                // in onResult.
                SenderApi.getInstance(context).send(responseListener, ApiConfig.rblSenderRegistrationUrl, map);
            } else {
                //create error dialog and show error message
                MessageDialog errorDialog = new MessageDialog(context, 3);
                errorDialog.setTitle(getString(R.string.oops));
                errorDialog.setMessage(getString(R.string.network_conn));
                errorDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String result, String message) {
        try {
            // Hidden first so every outcome, including the ignored RT0 reply, closes the progress
            // dialog.
            hideProgress();
            // Returning here skips building any dialog.
            if (result.equals("RT0")) return;

            MessageDialog dialog;
            // Any other code shows the error dialog with the server message.
            if (result.equals("SR0")) {
                // Clears the name, birth and address fields but keeps the mobile number. Each
                // clear fires its watcher, which hides that field's error rather than flagging it
                // as empty.
                firstNameInput.setText("");
                lastNameInput.setText("");
                birthInput.setText("");
                addressInput.setText("");
                dialog = new MessageDialog(context, 2);
                dialog.setTitle(context.getResources().getString(R.string.success));
                dialog.setMessage(message);
                dialog.setPositiveButton(context.getResources().getString(R.string.ok));
                // OK dismisses the dialog and finishes this activity, returning to the previous
                // screen.
                dialog.setPositiveAction(new MessageDialog.DialogAction() {
                    @Override
                    public void onAction(MessageDialog dialog) {

                        dialog.dismiss();
                        ((Activity)context).finish();
                    }
                });

            } else {
                // No action is set on the failure dialog, so it only reports the message and the
                // form stays filled for another attempt.
                dialog = new MessageDialog(context, 3);
                dialog.setTitle(context.getResources().getString(R.string.oops));
                dialog.setMessage(message);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * Guarded so a call with no dialog showing, as after the keep-alive reply, does nothing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.calendar:
                    try {

                        showDatePicker();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.btn_add:
                    // The && chain runs username, first name, last name, birth, then address, and
                    // stops at the first false. Only that field shows its error and takes focus.
                    try {
                        // Every field, last name included, is validated before submitting.
                        if (validateUsername() && validateFirstName() && validateLastName() && validateBirth() && validateAddress()) {
                            // Submits trimmed text together with the gender last set by the radio
                            // listener.
                            createSender(firstNameInput.getText().toString().trim(),
                                    lastNameInput.getText().toString().trim(),
                                    gender,
                                    birthInput.getText().toString().trim(),
                                    addressInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * Opens at the stored year, month and day; errors are logged and no dialog appears.
     */
    private void showDatePicker() {
        try {
            datePicker = new DatePickerDialog(RBLCreateSenderActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int yearr, int monthh, int dayOfMonth) {
                    //The month is returned starting from 0 to 11 so for January it will be 0.
                    String dateStr = (monthh + 1) + "/" + dayOfMonth + "/" + yearr;
                    // Example: picking 5 March 1990 gives monthh 2, which builds "3/5/1990". The
                    // month/day/year parse turns that back into the same date before it is
                    // reformatted with ApiConfig.dateFormatYmd.
                    Date d = new Date(dateStr);
                    birthInput.setText(new SimpleDateFormat(ApiConfig.dateFormatYmd).format(d));
                    // Moves the cursor after the inserted date; the setText above also fires the
                    // birth watcher, which validates the new text.
                    birthInput.setSelection(birthInput.getText().length());

                    // Stored with the picker's zero-based month so the next showDatePicker call
                    // reopens on this date.
                    year = yearr;
                    // The month is returned starting from 0 to 11
                    // so for February it will be 1
                    month = monthh;
                    //Just the day
                    day = dayOfMonth;
                }
            }, year, month, day);
            datePicker.show();
        } catch (Exception e) {

            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);

            e.printStackTrace();
        }
    }


    /**
     * Keeps the view it was built for so afterTextChanged knows which field changed.
     */
    private class FieldErrorWatcher implements TextWatcher {
        private View view;

        FieldErrorWatcher(View view) {
            this.view = view;
        }


        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Non-empty text is revalidated, which shows or hides the error. Emptied text only
                // hides the error, so clearing a field shows no required-field message until
                // submit.
                switch (view.getId()) {
                    case R.id.input_first:
                        if (!firstNameInput.getText().toString().trim().isEmpty()) {
                            validateFirstName();
                        } else {
                            firstNameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_last:
                        if (!lastNameInput.getText().toString().trim().isEmpty()) {
                            validateLastName();
                        } else {
                            lastNameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_username:
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_address:
                        if (!addressInput.getText().toString().trim().isEmpty()) {
                            validateAddress();
                        } else {
                            addressError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_birth:
                        if (!birthInput.getText().toString().trim().isEmpty()) {
                            validateBirth();
                        } else {
                            birthError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.getInstance().logException(e);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Guarded so a second call while the dialog is up does nothing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Requires at least one non-space character. As in every validator here, an exception counts
     * as a failed check, which blocks submission.
     */
    private boolean validateAddress() {
        try {
            if (addressInput.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.err_msg_address));
                addressError.setVisibility(View.VISIBLE);
                focusAndShowInput(addressInput);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Two checks in order: empty text gets the required message, then text failing
     * ConnectivityHelper.validator.isValidDate gets the invalid-date message. Each failure focuses
     * the field.
     */
    private boolean validateBirth() {
        try {
            if (birthInput.getText().toString().trim().length() < 1) {
                birthError.setText(getString(R.string.err_msg_dateofbirth));
                birthError.setVisibility(View.VISIBLE);
                focusAndShowInput(birthInput);
                return false;
            } else if (!ConnectivityHelper.validator.isValidDate(birthInput.getText().toString().trim())) {
                birthError.setText(getString(R.string.err_msg_valid_dateofbirth));
                birthError.setVisibility(View.VISIBLE);
                focusAndShowInput(birthInput);
                return false;
            } else {
                birthError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Only checks that the trimmed name is non-empty.
     */
    private boolean validateFirstName() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.err_msg_first_name));
                firstNameError.setVisibility(View.VISIBLE);
                focusAndShowInput(firstNameInput);
                return false;
            } else {
                firstNameError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Same non-empty rule as the first name.
     */
    private boolean validateLastName() {
        try {
            if (lastNameInput.getText().toString().trim().length() < 1) {
                lastNameError.setText(getString(R.string.err_msg_last_name));
                lastNameError.setVisibility(View.VISIBLE);
                focusAndShowInput(lastNameInput);
                return false;
            } else {
                lastNameError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Trimmed length must be at least 10: a 9-character entry hits the second branch and a
     * 10-character one passes. There is no upper limit or character check.
     */
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusAndShowInput(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusAndShowInput(usernameInput);
                return false;
            } else {
                usernameError.setVisibility(View.GONE);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Switches the window to always show the keyboard only when focus was granted; the hidden mode
     * set in onCreate is not restored here.
     */
    private void focusAndShowInput(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
