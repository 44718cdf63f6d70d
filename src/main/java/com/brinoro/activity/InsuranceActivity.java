/*
 * Collects a number, a date and an amount for a payment to the operator passed in the launching
 * intent, and shows the stored balance and app notice. The submit button runs the validators in
 * turn, asks the user to confirm, and then posts a form to the recharge URL through
 * PaymentApiClient. The reply comes back to onRechargeResult, because this activity is the
 * RechargeCallback handed to the client. That method stores and shows the returned balance and
 * opens a status dialog. A progress dialog covers the time from submitRecharge until the callback
 * runs. FieldWatcher re-checks the number and amount fields while the user types.
 */
package com.brinoro.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brinoro.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.BaseActivity;
import unnamed.ConfirmDialog;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.ApiConfig;
import unnamed.ImageLoader;
import unnamed.MessageDialog;
import unnamed.PaymentApiClient;
import unnamed.RechargeCallback;
import unnamed.SessionStore;
import unnamed.TransactionResponse;

/**
 * Implements OnClickListener for the date field and the submit button. Implements RechargeCallback
 * so that the network reply for a request is delivered to onRechargeResult.
 */
public class InsuranceActivity extends BaseActivity implements View.OnClickListener, RechargeCallback {

    public static final String TAG = InsuranceActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate and passed to sendRequest, so replies are routed back to
     * onRechargeResult.
     */
    public RechargeCallback callback;
    public SessionStore sessionStore;

    public Context context;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public TextView marqueeText;
    public TextView balanceText;
    public ImageView iconView;
    public TextView opText;
    public EditText numberInput, dateInput, amountInput;
    public TextView numberError, dateError, amountError;
    /**
     * The operator fields start empty and are filled from intent extras in onCreate. If there are
     * no extras, opCode stays empty and validateOperator blocks submission. A missing key can
     * leave a field null, which validateOperator also treats as "no operator".
     */
    public String opName = "";
    public String opCode = "";
    public String iconUrl = "";
    public DatePickerDialog datePickerDialog;
    public Calendar calendar;
    /**
     * These defaults are replaced with today's date in onCreate. month uses Calendar's zero-based
     * numbering, which is the numbering DatePickerDialog expects. After each pick the fields are
     * overwritten, so the picker reopens on the last chosen date.
     */
    public int day = 1;
    public int month = 1;
    public int year = 2018;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the keyboard before the layout exists. focusView later switches the mode to
        // visible, and the same call at the end of onCreate hides it again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        context = this;
        callback = this;
        sessionStore = new SessionStore(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // If an extra holds a non-String value, the cast throws. The exception is logged and any
        // fields not yet assigned keep their defaults.
        try {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                String rechargeType = (String) bundle.get(ApiConfig.typeKey2);
                opCode = (String) bundle.get(ApiConfig.opCodeKey);
                iconUrl = (String) bundle.get(ApiConfig.opIconKey);
                opName = (String) bundle.get(ApiConfig.opNameKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
        }
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.premiumPaymentsLabel);
        setupToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeText = (TextView) this.findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice is rendered as HTML. setSelected(true) is what makes a single-line marquee
        // TextView start scrolling.
        marqueeText.setText(Html.fromHtml(sessionStore.getAppNotice()));
        marqueeText.setSelected(true);
        balanceText = (TextView) findViewById(R.id.balance);
        // Double.valueOf(...).toString() always prints a decimal part. For example, a stored
        // balance of 150 is shown as the prefix followed by 150.0.
        balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(sessionStore.getUserBalance()).toString());
        iconView = (ImageView) findViewById(R.id.icon);
        ImageLoader.displayImage(iconView, iconUrl, null);
        opText = (TextView) findViewById(R.id.input_op);
        opText.setText(opName);
        numberInput = (EditText) findViewById(R.id.input_number);
        // Moves focus to the number field. If the focus request succeeds, the soft input mode is
        // set to visible, but the final line of onCreate overrides that mode.
        this.focusView(this.numberInput);
        numberError = (TextView) findViewById(R.id.errorNumber);
        dateInput = (EditText) findViewById(R.id.input_date);
        dateError = (TextView) findViewById(R.id.errorDate);
        // Seeds the picker's starting date with today, read from a fresh Calendar.
        calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        Button rechargeButton = (Button) findViewById(R.id.recharge);
        // The date field opens the picker on click. Its text is set by the picker's callback, not
        // by typing.
        findViewById(R.id.input_date).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);
        // One FieldWatcher per field. Each watcher looks at its own view id to decide which
        // validation to run.
        numberInput.addTextChangedListener(new FieldWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldWatcher(amountInput));
        // Runs after focusView, so the screen opens with the keyboard hidden even though the
        // number field has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.recharge:
                    try {
                        // The && chain stops at the first failure, so only that field's error is
                        // updated. For example, with both the number and the amount empty, only
                        // the number error appears, and any amount error from an earlier attempt
                        // is left as it was.
                        if (validateOperator() && validateNumber() && validateDate() && validateAmount()) {
                            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
                            builder.setIcon(iconView.getDrawable());
                            // The confirm dialog shows the amount as title, the operator name as
                            // details and the number as message, all read when the button is
                            // pressed.
                            builder.setTitle(ApiConfig.rupeePrefix + amountInput.getText().toString().trim());
                            builder.setDetails(opName);
                            builder.setMessage(numberInput.getText().toString().trim());
                            builder.setNegativeColor(R.color.red);
                            builder.setNegativeButtonText(getResources().getString(R.string.cancel));
                            builder.setCancelListener(new ConfirmDialog.CancelListener() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setPositiveButtonText(getResources().getString(R.string.Continue));
                            builder.setPositiveButtonColor(R.color.green);
                            builder.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    // field1 carries the date text as dd-MM-yyyy output from the
                                    // picker, and field2 is always sent empty. The values are read
                                    // again when the user confirms, not when the dialog opens.
                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), opCode, dateInput.getText().toString().trim(), "");
                                }
                            });
                            builder.create();
                            builder.show();
                        }
                        // Hides the keyboard after every press of the button, whether validation
                        // passed or not.
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(TAG + "  rechclk()");
                        ErrorLogger.getInstance().logException(e);
                    }
                    break;
                case R.id.input_date:
                    showDatePicker();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  onClk");
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * Sends the request only when ConnectivityHelper reports a connection. The progress dialog
     * shown here is dismissed only by onRechargeResult. Without a connection, a message dialog is
     * shown and no request is made.
     */
    public final void submitRecharge(String number, String amount, String operator, String field1Value, String field2Value) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();
                final Map<String, String> params = new HashMap<String, String>();
                // The session's API token goes with every request, alongside the number, operator
                // code, amount and the two extra fields.
                params.put(ApiConfig.apiTokenKey, sessionStore.getApiToken());
                params.put(ApiConfig.mobileNumberKey, number);
                params.put(ApiConfig.operatorKey, operator);
                params.put(ApiConfig.amountKey, amount);
                params.put(ApiConfig.field1Key, field1Value);
                params.put(ApiConfig.field2Key, field2Value);
                // Asks the endpoint for a JSON reply.
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // Runs asynchronously through the client; the result arrives later in
                // onRechargeResult via callback.
                PaymentApiClient.getInstance(context).sendRequest(callback, ApiConfig.rechargeUrl, params);
            } else {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  oRC");
            ErrorLogger.getInstance().logException(e);
        }
    }

    @Override
    public void onRechargeResult(String result, String message, TransactionResponse object) {
        try {
            // Dismissed first, so the spinner goes away for every outcome, including when a later
            // step throws.
            hideProgress();
            if (result.equals("RECHARGE") && object != null) {
                ConfirmDialog.Builder builder;
                // SUCCESS, PENDING and FAILED all save the balance from the response and refresh
                // the balance text. A status outside these three leaves the balance unchanged.
                // SUCCESS and PENDING use green titles; FAILED and other statuses use red.
                if (object.getStatus().equals("SUCCESS")) {
                    sessionStore.setUserBalance(object.getBalance());
                    balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(sessionStore.getUserBalance()).toString());
                    builder = new ConfirmDialog.Builder(this);
                    builder.setIcon(iconView.getDrawable());
                    builder.setCancelable(false);
                    builder.setTitle(object.getStatus());
                    builder.setTitleColor(R.color.green);
                    // The details are rebuilt from the current field contents, not from the values
                    // that were submitted.
                    builder.setDetails(opName + "\n" + numberInput.getText().toString().trim() + "\n" + ApiConfig.rupeePrefix + amountInput.getText().toString().trim());
                    builder.setDetailsColor(R.color.black);
                    builder.setMessage(object.getMessage());
                    builder.setMessageColor(R.color.black);
                    builder.setNegativeColor(R.color.transparent);
                    // Passing null with a transparent colour leaves the dialog with only the OK
                    // action. setCancelable(false) means the user must press OK.
                    builder.setNegativeButtonText(null);
                    builder.setPositiveButtonText(getResources().getString(R.string.ok));
                    builder.setPositiveButtonColor(R.color.green);
                    builder.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View view, Dialog dialog) {
                            // OK clears the number and date fields but keeps the amount, so a
                            // repeat payment of the same amount needs only a new number and date.
                            dialog.dismiss();
                            numberInput.setText("");
                            dateInput.setText("");
                        }
                    });
                    builder.create();
                } else if (object.getStatus().equals("PENDING")) {
                    sessionStore.setUserBalance(object.getBalance());
                    balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(sessionStore.getUserBalance()).toString());
                    builder = new ConfirmDialog.Builder(this);
                    builder.setIcon(iconView.getDrawable());
                    builder.setCancelable(false);
                    builder.setTitle(object.getStatus());
                    builder.setTitleColor(R.color.green);
                    builder.setDetails(opName + "\n" + numberInput.getText().toString().trim() + "\n" + ApiConfig.rupeePrefix + amountInput.getText().toString().trim());
                    builder.setDetailsColor(R.color.black);
                    builder.setMessage(object.getMessage());
                    builder.setMessageColor(R.color.black);
                    builder.setNegativeColor(R.color.transparent);
                    builder.setNegativeButtonText(null);
                    builder.setPositiveButtonText(getResources().getString(R.string.ok));
                    builder.setPositiveButtonColor(R.color.green);
                    builder.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View view, Dialog dialog) {
                            dialog.dismiss();
                            numberInput.setText("");
                            dateInput.setText("");
                        }
                    });
                    builder.create();
                } else if (object.getStatus().equals("FAILED")) {
                    sessionStore.setUserBalance(object.getBalance());
                    balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(sessionStore.getUserBalance()).toString());
                    builder = new ConfirmDialog.Builder(this);
                    builder.setIcon(iconView.getDrawable());
                    builder.setCancelable(false);
                    builder.setTitle(object.getStatus());
                    builder.setTitleColor(R.color.material_red_500);
                    builder.setDetails(opName + "\n" + numberInput.getText().toString().trim() + "\n" + ApiConfig.rupeePrefix + amountInput.getText().toString().trim());
                    builder.setDetailsColor(R.color.black);
                    builder.setMessage(object.getMessage());
                    builder.setMessageColor(R.color.black);
                    builder.setNegativeColor(R.color.transparent);
                    builder.setNegativeButtonText(null);
                    builder.setPositiveButtonText(getResources().getString(R.string.ok));
                    builder.setPositiveButtonColor(R.color.material_red_500);
                    builder.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View view, Dialog dialog) {
                            dialog.dismiss();
                            numberInput.setText("");
                            dateInput.setText("");
                        }
                    });
                    builder.create();
                } else {
                    builder = new ConfirmDialog.Builder(this);
                    builder.setIcon(iconView.getDrawable());
                    builder.setCancelable(false);
                    builder.setTitle(object.getStatus());
                    builder.setTitleColor(R.color.material_red_500);
                    builder.setDetails(opName + "\n" + numberInput.getText().toString().trim() + "\n" + ApiConfig.rupeePrefix + amountInput.getText().toString().trim());
                    builder.setDetailsColor(R.color.black);
                    builder.setMessage(object.getMessage());
                    builder.setMessageColor(R.color.black);
                    builder.setNegativeColor(R.color.transparent);
                    builder.setNegativeButtonText(null);
                    builder.setPositiveButtonText(getResources().getString(R.string.ok));
                    builder.setPositiveButtonColor(R.color.material_red_500);
                    builder.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View view, Dialog dialog) {
                            dialog.dismiss();
                            numberInput.setText("");
                            dateInput.setText("");
                        }
                    });
                    builder.create();
                }
                // Shows whichever of the four builders was configured above.
                builder.show();
            } else {
                // The "ERROR" branch shows the message from the callback. Any other result shows
                // the generic server string.
                if (result.equals("ERROR")) {
                    MessageDialog dialog = new MessageDialog(context, 3);
                    dialog.setTitle(getString(R.string.oops));
                    dialog.setMessage(message);
                    dialog.show();
                } else {
                    MessageDialog dialog = new MessageDialog(context, 3);
                    dialog.setTitle(getString(R.string.oops));
                    dialog.setMessage(getString(R.string.server));
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  oR");
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * The isShowing guard stops a second show call on an already visible dialog.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Safe to call even when the dialog was never shown, since it only dismisses a visible one.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Opens a picker at the stored year, month and day. The chosen date is written into the field
     * in the format that validateDate checks and that is sent as field1.
     */
    public final void showDatePicker() {
        try {
            datePickerDialog = new DatePickerDialog(InsuranceActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // The picker's month is zero-based, so 1 is added before building an M/d/yyyy
                    // string for the Date(String) constructor. For example, day 5 of the third
                    // month arrives as month 2 and becomes "3/5/" followed by the year.
                    String currentDateString = (month + 1) + "/" + dayOfMonth + "/" + year;
                    Date date = new Date(currentDateString);
                    DateFormat df = new SimpleDateFormat(ApiConfig.dateFormatDmy);
                    dateInput.setText(df.format(date));
                    // Stores the raw zero-based month so the picker's constructor gets the same
                    // numbering the next time it opens.
                    InsuranceActivity.this.year = year;
                    InsuranceActivity.this.month = month;
                    InsuranceActivity.this.day = dayOfMonth;
                }
            }, year, month, day);
            datePickerDialog.show();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Switches the soft input mode to visible only when requestFocus succeeds. A view that cannot
     * take focus leaves the mode unchanged.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Passes when the trimmed text is non-empty. On failure it shows the error text and moves
     * focus back to the field. An exception is logged and the check returns true, so it does not
     * block submission.
     */
    public final boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_policy));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  validateNumber");
            ErrorLogger.getInstance().logException(e);
            return true;
        }

    }

    /**
     * Only checks that the trimmed text has at least 8 characters; the date itself is not parsed.
     * It does not refocus, because the field is filled through the picker.
     */
    public final boolean validateDate() {
        try {
            if (dateInput.getText().toString().trim().length() < 8) {
                dateError.setText(getString(R.string.hint_date));
                dateError.setVisibility(View.VISIBLE);
                return false;
            } else {
                dateError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            return true;
        }
    }

    /**
     * Same rule as validateNumber: any non-empty trimmed text passes, with no numeric check. A
     * lone "0" is cleared by FieldWatcher instead. An exception returns true.
     */
    public final boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  validateAmount");
            ErrorLogger.getInstance().logException(e);
            return true;

        }
    }

    /**
     * Passes only for a non-null, non-empty opCode. A failure has no inline error field, so a
     * dialog tells the user to choose the operator again. Both the failure path and an exception
     * return false, unlike the other validators, which return true on an exception.
     */
    public final boolean validateOperator() {
        try {
            if (opCode != null && !opCode.equals(""))
                return true;
            else {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(context.getResources().getString(R.string.oops));
                dialog.setMessage(context.getResources().getString(R.string.select_op_again));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  validateOP");
            ErrorLogger.getInstance().logException(e);
            return false;
        }
        return false;
    }

    /**
     * Only onTextChanged does any work; the other two TextWatcher methods are empty.
     */
    public class FieldWatcher implements TextWatcher {
        public View view;

        public FieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_number:
                    try {
                        // Empty text hides the error instead of showing it, so clearing the field
                        // while typing never flashes an error. The empty-field error is raised
                        // only on submit.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(TAG + "  input_pn");
                        ErrorLogger.getInstance().logException(e);
                    }
                    break;
                case R.id.input_amount:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone "0" is cleared. setText triggers onTextChanged again with empty
                        // text, which hides the error. For example, typing "0" first leaves the
                        // field empty, while "10" is kept.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
