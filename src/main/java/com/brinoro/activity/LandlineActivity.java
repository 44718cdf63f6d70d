/*
 * Screen that takes a landline number, an optional account number and an amount for an operator
 * chosen earlier, and posts a recharge request for them. onCreate reads the operator code, name
 * and icon from the launching intent, sets up the views and attaches FieldWatcher to the number
 * and amount fields. onClick validates the operator, then the number, then the amount, and asks
 * for confirmation before sendRecharge builds the request. PaymentApiClient reports back through
 * onRechargeResult, which closes the progress dialog, stores the returned balance in SessionStore
 * and shows the outcome. onCreate must run first, because every other method uses the views, prefs
 * and progressDialog it creates.
 */
package com.brinoro.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brinoro.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.BaseActivity;
import unnamed.ApiConfig;
import unnamed.PaymentApiClient;
import unnamed.SessionStore;
import unnamed.ImageLoader;
import unnamed.RechargeCallback;
import unnamed.TransactionResponse;
import unnamed.ConfirmDialog;
import unnamed.MessageDialog;

public class LandlineActivity extends BaseActivity implements View.OnClickListener, RechargeCallback {
    private static final String TAG = LandlineActivity.class.getSimpleName();
    private EditText acNumberInput, numberInput;
    private EditText amountInput;
    private TextView numberError, amountError;
    /**
     * Starts as empty so that, if no extras arrive, validateOperator still finds an empty code and
     * blocks the recharge.
     */
    private String operatorName = "";
    private String operatorCode = "";
    private String operatorIcon = "";
    private ImageView iconView;
    private TextView balanceText, operatorText, marqueeText;
    private Toolbar toolbar;
    private Context context;
    /**
     * Set to this in onCreate and handed to PaymentApiClient, so the activity receives its own
     * request results.
     */
    private RechargeCallback listener;
    private ProgressDialog progressDialog;
    private SessionStore prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard is hidden before the layout is inflated. focusAndShowKeyboard later asks
        // for it to be visible, and the call at the end of onCreate hides it again.
        getWindow().setSoftInputMode(WindowManager.
                LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_landline);

        context = this;
        listener = this;
        prefs = new SessionStore(context);
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so only dismissProgress, which runs in onRechargeResult,
        // closes it once a request is under way.
        progressDialog.setCancelable(Boolean.FALSE);
        // Each extra is cast to String. If a cast fails, the fields already assigned keep their
        // new values, the rest stay empty, and the error is only logged.
        try {
            Bundle getBundle = this.getIntent().getExtras();
            if (getBundle != null) {
                String operatorType = (String) getBundle.get(ApiConfig.typeKey2);
                operatorCode = (String) getBundle.get(ApiConfig.opCodeKey);
                operatorIcon = (String) getBundle.get(ApiConfig.opIconKey);
                operatorName = (String) getBundle.get(ApiConfig.opNameKey);
            }
        } catch (Exception error) {
            error.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(error);
        }

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.landlineLabel);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //** Marquee Text
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The stored notice is parsed as HTML. A TextView needs the single-line and selected
        // states for a marquee to scroll.
        marqueeText.setText(Html.fromHtml(prefs.getAppNotice()));
        marqueeText.setSelected(true);
        //** Marquee Text Ends
        balanceText = (TextView) findViewById(R.id.balance);
        // The stored balance goes through Double.toString, so a balance of 100 is shown as 100.0
        // after the prefix.
        balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(prefs.getUserBalance()).toString());

        iconView = (ImageView) findViewById(R.id.icon);
        ImageLoader.displayImage(iconView, operatorIcon, null);

        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);

        numberInput = (EditText) findViewById(R.id.input_postpaidnumber);
        // Gives the number field focus when the screen opens.
        focusAndShowKeyboard(numberInput);

        numberError = (TextView) findViewById(R.id.errorpostpaidNumber);

        acNumberInput = (EditText) findViewById(R.id.input_ac_number);

        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);

        Button recharge = (Button) findViewById(R.id.recharge);
        // Clicks on the recharge button go to onClick, which switches on the view id.
        findViewById(R.id.recharge).setOnClickListener(this);
        // One watcher class serves both fields and chooses what to check by the id of the view it
        // was built with.
        numberInput.addTextChangedListener(new FieldWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldWatcher(amountInput));

        // Written after focusAndShowKeyboard, so this later setting replaces the visible state it
        // set.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public void onClick(View view){
        try {
            switch (view.getId()) {
                case R.id.recharge:
                    try {
                        // The checks short-circuit in this order. A missing operator shows its
                        // dialog without marking any field, and only the first empty field gets
                        // its error and the focus.
                        if (validateOperator() && validateNumber() && validateAmount()) {
                            ConfirmDialog.Builder
                                    builder = new ConfirmDialog.Builder(this);
                            builder.setIcon(iconView.getDrawable());
                            // The dialog shows the amount with the currency prefix and the number
                            // exactly as typed, including any dash.
                            builder.setTitle(ApiConfig.rupeePrefix + amountInput.getText().toString().trim());
                            builder.setMessage(operatorName);
                            builder.setSubtitle(numberInput.getText().toString().trim());

                            builder.setNegativeColor(R.color.red);
                            builder.setNegativeButtonText(getResources().getString(R.string.cancel));
                            builder.setCancelListener(new ConfirmDialog.CancelListener() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    // Cancelling clears the number and the amount, but the account
                                    // number field keeps its text.
                                    dialog.dismiss();
                                    numberInput.setText("");
                                    amountInput.setText("");
                                }
                            });

                            builder.setPositiveButtonText(getResources().getString(R.string.Continue));
                            builder.setPositiveButtonColor(R.color.green);
                            builder.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    // A number written as "<first part>-<second part>" is sent split in two fields
                                    String ACNumber = "";
                                    String MobNumber = "";
                                    String num = numberInput.getText().toString().trim();
                                    // Example: "0123-4567890" splits into "0123" and "4567890".
                                    // The second part is sent as the mobile number and the first
                                    // as field1. The limit of -1 keeps empty parts, so "0123-"
                                    // sends an empty mobile number, and parts after a second dash
                                    // are dropped.
                                    if (num.contains("-")) {
                                        String[] stringParts = numberInput.getText().toString().trim().split("-", -1);
                                        ACNumber = stringParts[0];
                                        MobNumber = stringParts[1];
                                        sendRecharge(MobNumber, amountInput.getText().toString().trim(), operatorCode, ACNumber, acNumberInput.getText().toString().trim());
                                    } else {
                                        // Without a dash, the whole trimmed number is sent as the
                                        // mobile number and field1 is sent empty.
                                        sendRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", acNumberInput.getText().toString().trim());
                                    }
                                }
                            });
                            builder.create();
                            builder.show();
                        }
                        // The keyboard is hidden after every click, whether or not validation
                        // passed.
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception error) {
                        error.printStackTrace();
                        ErrorLogger.getInstance().log(TAG + "  " + "rechclk()");
                        ErrorLogger.getInstance().logException(error);
                    }
                    break;
            }
        } catch (Exception error) {
            error.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  " + "onClk");
            ErrorLogger.getInstance().logException(error);
        }
    }

    /**
     * Revalidates a field as it changes. A field emptied by the user only has its error hidden;
     * the empty-field error appears only when validation runs from onClick.
     */
    private class FieldWatcher implements TextWatcher {
        private View view;

        private FieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_amount:
                    // Any non-empty amount is revalidated, which hides its error. A lone "0" after
                    // trimming is cleared. That setText fires this watcher again with empty text,
                    // which takes the else branch. "00" is not cleared.
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                    break;
                case R.id.input_postpaidnumber:
                    try {
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                        ErrorLogger.getInstance().log(TAG + "  " + "input_pn");
                        ErrorLogger.getInstance().logException(error);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * The first three parameters share names with the fields, so inside this method numberInput,
     * amountInput and operatorCode are plain strings, not the EditTexts or the field. number goes
     * to field1 and acNumber to field2.
     */
    private void sendRecharge(final String numberInput, final String amountInput, final String operatorCode, final String number, final String acNumber) {
        try {
            // When offline, the method shows a message dialog and sends no request, so the
            // progress dialog never appears.
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                // Shown before the request, because onRechargeResult is what dismisses it.
                showProgress();
                Map<String, String> params = new HashMap<>();
                // The API token comes from SessionStore. The other values are the trimmed texts
                // passed in by the confirm handler.
                params.put(ApiConfig.apiTokenKey, prefs.getApiToken());
                params.put(ApiConfig.mobileNumberKey, numberInput);
                params.put(ApiConfig.operatorKey, operatorCode);
                params.put(ApiConfig.amountKey, amountInput);
                params.put(ApiConfig.field1Key, number);
                params.put(ApiConfig.field2Key, acNumber);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // The result arrives through onRechargeResult on this activity, because listener is set
                // to this in onCreate.
                PaymentApiClient.getInstance(context).sendRequest(listener, ApiConfig.rechargeUrl, params);

            } else {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(LandlineActivity.this.getString(R.string.oops));
                dialog.setMessage(LandlineActivity.this.getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception error) {
            error.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  " + "oRC");
            ErrorLogger.getInstance().logException(error);
        }
    }

    /**
     * The progress dialog is dismissed first on every path. A "RECHARGE" result with a response
     * updates the dialog by status. For SUCCESS and PENDING, the returned balance is stored and
     * shown in a type 2 dialog. FAILED does the same with a type 1 dialog. Any other status shows
     * a type 3 dialog and leaves the balance as it was.
     */
    @Override
    public void onRechargeResult(String tag, String message, TransactionResponse response) {
        try {
            dismissProgress();
            if (tag.equals("RECHARGE") && (response != null)) {
                MessageDialog dialog;
                if (response.getStatus().equals("SUCCESS")) {
                    prefs.setUserBalance(response.getBalance());
                    balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(prefs.getUserBalance()).toString());
                    dialog = new MessageDialog(context, 2);
                    dialog.setTitle(response.getStatus());
                    dialog.setMessage(response.getMessage());
                } else if (response.getStatus().equals("PENDING")) {
                    prefs.setUserBalance(response.getBalance());
                    balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(prefs.getUserBalance()).toString());
                    dialog = new MessageDialog(context, 2);
                    dialog.setTitle(response.getStatus());
                    dialog.setMessage(response.getMessage());
                } else if (response.getStatus().equals("FAILED")) {
                    prefs.setUserBalance(response.getBalance());
                    balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(prefs.getUserBalance()).toString());
                    dialog = new MessageDialog(context, 1);
                    dialog.setTitle(response.getStatus());
                    dialog.setMessage(response.getMessage());
                } else {
                    dialog = new MessageDialog(context, 3);
                    dialog.setTitle(response.getStatus());
                    dialog.setMessage(response.getMessage());
                }
                dialog.show();
                // The number and amount are cleared after any "RECHARGE" response, whatever the
                // status. The account number field is left as it is.
                numberInput.setText("");
                amountInput.setText("");
            } else if (tag.equals("ERROR")) {
                MessageDialog dialog = new MessageDialog(context, 1);
                dialog.setTitle(LandlineActivity.this.getString(R.string.oops));
                dialog.setMessage(message);
                dialog.show();
            } else {
                // Any other tag, or "RECHARGE" with a null response, shows the generic server
                // message.
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(LandlineActivity.this.getString(R.string.oops));
                dialog.setMessage(LandlineActivity.this.getString(R.string.server));
                dialog.show();
            }
        } catch (Exception error) {
            error.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  " + "oR");
            ErrorLogger.getInstance().logException(error);
        }
    }

    //** Set Visibility To Visible For Keyboard Open
    private void focusAndShowKeyboard(View view) {
        // requestFocus returns false when the view cannot take focus. In that case the keyboard
        // mode is left unchanged.
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void showProgress() {
        // The guard keeps repeated calls from showing the dialog again.
        if (!this.progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        // Checked so that a result arriving when no dialog is showing does nothing here.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Checks only that the trimmed amount is not empty. On failure it shows the error and moves
     * focus and the keyboard to the amount field. If an exception is thrown, it is logged and the
     * amount counts as valid.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  " + "validateAmount");
            ErrorLogger.getInstance().logException(error);
            return true;
        }
    }

    /**
     * Same rule as validateAmount, applied to the number field. An exception also counts as valid
     * here.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  " + "validateNumber");
            ErrorLogger.getInstance().logException(error);
            return true;
        }
    }

    /**
     * Fails when the code from the intent is null or empty, and tells the user to choose the
     * operator again. Unlike the field checks, an exception here counts as invalid, so the
     * recharge does not go ahead.
     */
    private boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(context.getResources().getString(R.string.oops));
                dialog.setMessage(context.getResources().getString(R.string.select_op_again));
                dialog.show();
                return false;
            }
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  " + "validateOP");
            ErrorLogger.getInstance().logException(error);
            return false;
        }
    }
}
