/*
 * Runs the postpaid recharge screen. onCreate reads the operator code, name and icon URL from the
 * intent extras, shows the notice marquee, the stored balance and the operator, and attaches input
 * watchers and the recharge button. A tap on recharge checks the operator, then the number, then
 * the amount, and opens a confirmation dialog. Confirming calls sendRecharge, which shows the
 * shared progressDialog and posts a parameter map through PaymentApiClient with this activity as
 * the callback. onRechargeResult then dismisses that dialog, updates the stored balance when the
 * status is known, shows the outcome and clears the inputs.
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

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ConfirmDialog;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.ImageLoader;
import unnamed.MessageDialog;
import unnamed.MessageFormatter;
import unnamed.PaymentApiClient;
import unnamed.RechargeCallback;
import unnamed.SessionStore;
import unnamed.TransactionResponse;

public class PostpaidActivity extends BaseActivity implements View.OnClickListener, RechargeCallback {

    public static final String logTag = PostpaidActivity.class.getSimpleName();
    public Toolbar toolbar;
    public EditText numberInput;
    public TextView numberError;
    public EditText amountInput;
    public TextView amountError;
    public Button rechargeButton;
    public String operatorName = "";
    /**
     * An empty or null code means no operator was chosen, and validateOperator then blocks the
     * recharge.
     */
    public String operatorCode = "";
    public TextView marqueeText;
    public TextView balanceText;
    public ProgressDialog progressDialog;
    public Context context;
    public SessionStore session;
    public ImageView iconView;
    public TextView operatorText;
    public String iconUrl = "";
    /**
     * Set to this in onCreate and handed to PaymentApiClient, so request results arrive in
     * onRechargeResult.
     */
    public RechargeCallback callback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.getWindow().setSoftInputMode
                (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postpaid);
        context = this;

        callback = this;
        session = new SessionStore(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        String typeKey2 = "";

        try {
            Bundle extras = getIntent().getExtras();
            // With no extras the operator fields keep their empty defaults. If extras exist but a
            // key is missing, get returns null; validateOperator handles that null operator code.
            if (!(extras == null)) {

                typeKey2 = (String) extras.get(ApiConfig.typeKey2);
                operatorCode = (String) extras.get(ApiConfig.opCodeKey);
                iconUrl = (String) extras.get(ApiConfig.opIconKey);
                operatorName = (String) extras.get(ApiConfig.opNameKey);

            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag);
            ErrorLogger.getInstance().logException(e);
        }

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.postpaidLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        marqueeText = (TextView) findViewById(R.id.marqueetext);

        marqueeText.setSingleLine(true);
        String r = session.getAppNotice();
        marqueeText.setText(Html.fromHtml(r));
        // Selecting the single-line view is what lets a marquee-configured TextView scroll its
        // text.
        marqueeText.setSelected(true);


        balanceText = (TextView) findViewById(R.id.balance);
        // Double.toString always prints a fraction digit, so a balance of 150 shows as the prefix
        // followed by 150.0.
        String actualBalance = ApiConfig.rupeePrefix + Double.valueOf(session.getUserBalance()).toString();
        balanceText.setText(actualBalance);

        iconView = (ImageView) findViewById(R.id.icon);
        ImageLoader.displayImage(iconView, iconUrl, null);

        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);

        numberInput = (EditText) findViewById(R.id.input_postpaidnumber);
        numberError = (TextView) findViewById(R.id.errorpostpaidNumber);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        rechargeButton = (Button) findViewById(R.id.recharge);
        findViewById(R.id.recharge).setOnClickListener(this);
        // Each watcher keeps its own view, so one class serves both fields and switches on the
        // view id.
        numberInput.addTextChangedListener(new InputWatcher(numberInput));
        amountInput.addTextChangedListener(new InputWatcher(amountInput));


    }

    /**
     * Re-validates the watched input and updates the recharge button label while typing.
     */
    public class InputWatcher implements TextWatcher {

        public View view;

        public InputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            switch (view.getId()) {
                case R.id.input_postpaidnumber:
                    try {
                        // Only non-blank text is validated while typing, so this path always hides
                        // the error; clearing the field hides it directly instead of flagging an
                        // error.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(logTag + "  " + "input_pn");
                        ErrorLogger.getInstance().logException(e);
                    }
                    break;
                case R.id.input_amount:
                    // Setting the text to empty below fires this watcher again, and that second
                    // pass takes the empty branch and resets the button label.
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // a leading zero amount is cleared right away
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else {
                            // For an amount of 250 the label becomes the recharges string, two
                            // spaces, the rupee prefix and 250. The check above matches only an
                            // exact trimmed "0", so "05" is kept and shown.
                            rechargeButton.setText(getString(R.string.recharges) +
                                    "  " + ApiConfig.rupeePrefix +
                                    amountInput.getText().toString().trim());
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                        rechargeButton.setText(getString(R.string.recharges));
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * The isShowing guard makes this harmless to call when no request is in progress.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

    }

    /**
     * Returns false and shows a warning when the operator code is null or empty; an exception also
     * yields false.
     */
    public final boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                messageDialog.setTitle(context.getResources().getString(R.string.oops));
                messageDialog.setMessage(context.getResources().getString(R.string.select_op_again));
                messageDialog.show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag + "  " + "validateOP");
            ErrorLogger.getInstance().logException(e);
        }

        return false;
    }



    public static EditText getAmountInput(PostpaidActivity postpaidActivity) {
        return postpaidActivity.amountInput;
    }

    public static String getOperatorCode(PostpaidActivity postpaidActivity) {
        return postpaidActivity.operatorCode;
    }

    /**
     * Forwards the arguments by position: s is the mobile number, s1 the amount, and s2 and s3 the
     * two extra fields.
     */
    public static void submitRecharge(PostpaidActivity postpaidActivity, String s, String s1, String operatorCode, String s2, String s3) {
        postpaidActivity.sendRecharge(s, s1, operatorCode, s2, s3);
    }


    public static EditText getNumberInput(PostpaidActivity postpaidActivity) {
        return postpaidActivity.numberInput;
    }

    /**
     * s picks the outcome kind. Only "RECHARGE" with a response reads its status, "ERROR" shows
     * the given message, and any other case, including "RECHARGE" with a null response, shows the
     * generic server message.
     */
    @Override
    public void onRechargeResult(String s, String message, TransactionResponse response) {
        MessageDialog messageDialog;
        try {
            // The progress dialog is dismissed first, so it closes even if a later step throws.
            dismissProgress();
            if (s.equals("RECHARGE") && !(response == null)) {
                // SUCCESS, PENDING and FAILED all store the returned balance and refresh the
                // label; any other status leaves the balance unchanged.
                if (response.getStatus().equals("SUCCESS")) {
                    session.setUserBalance(response.getBalance());
                    balanceText.setText(ApiConfig.rupeePrefix +
                            Double.valueOf(session.getUserBalance()).toString());
                    messageDialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE);
                    messageDialog.setTitle(MessageFormatter.format(context, response.getMessage()));
                    messageDialog.setMessage(response.getDetails());

                } else if (response.getStatus().equals("PENDING")) {
                    session.setUserBalance(response.getBalance());
                    balanceText.setText(ApiConfig.rupeePrefix +
                            Double.valueOf(session.getUserBalance()).toString());
                    messageDialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE);
                    messageDialog.setTitle(getString(R.string.pending));
                    messageDialog.setMessage(response.getDetails());
                } else if (response.getStatus().equals("FAILED")) {
                    session.setUserBalance(response.getBalance());
                    balanceText.setText(ApiConfig.rupeePrefix +
                            Double.valueOf(session.getUserBalance()).toString());
                    messageDialog = new MessageDialog(context, MessageDialog.ERROR_TYPE);
                    messageDialog.setTitle(MessageFormatter.format(context, response.getMessage()));
                    messageDialog.setMessage(response.getDetails());
                } else {
                    messageDialog = new MessageDialog(context, MessageDialog.ERROR_TYPE);
                    messageDialog.setTitle(MessageFormatter.format(context, response.getMessage()));
                    messageDialog.setMessage(response.getDetails());
                }
                messageDialog.show();
                // Clearing both fields fires the watchers, which hide the errors and reset the
                // button label. Inputs are cleared only after a RECHARGE result, so after an error
                // the user can retry with the values intact.
                numberInput.setText("");
                amountInput.setText("");
            } else if (s.equals("ERROR")) {
                messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(message);
                messageDialog.show();
            } else {
                messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(getString(R.string.server));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag + "  " + "oR");
            ErrorLogger.getInstance().logException(e);
        }

    }

    /**
     * When offline, only a warning dialog is shown and no request is made. When online, the
     * progress dialog stays up until onRechargeResult dismisses it, and because it was made
     * non-cancelable in onCreate, the user cannot close it sooner.
     */
    public final void sendRecharge(final String mobileNumber, final String amount,
                              final String operator, final String field1, final String field2) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.mobileNumberKey, mobileNumber);
                params.put(ApiConfig.operatorKey, operator);
                params.put(ApiConfig.amountKey, amount);
                params.put(ApiConfig.field1Key, field1);
                params.put(ApiConfig.field2Key, field2);
                // Besides the token, number, operator, amount and the two extra fields, the
                // request names JSON as its response format.
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                PaymentApiClient.
                        getInstance(context).
                        sendRequest(callback, ApiConfig.rechargeUrl, params);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag + "  " + "oRC");
            ErrorLogger.getInstance().logException(e);
        }

    }


    /**
     * The keyboard mode switches to always visible only when the view actually took focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Any non-blank text passes this check; an empty field shows the error and moves focus to it.
     * An exception is logged and counted as valid, so it does not block the recharge.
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
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag + "  " + "validateAmount");
            ErrorLogger.getInstance().logException(e);
            return true;
        }
        return true;
    }

    /**
     * Same rule as validateAmount, applied to the number field: blank fails with a focused error,
     * and an exception counts as valid.
     */
    public final boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag + "  " + "validateNumber");
            ErrorLogger.getInstance().logException(e);
            return true;
        }
        return true;
    }



    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.recharge:

                    try {
                        // The && chain stops at the first failure, so only one error shows at a
                        // time. If both number and amount are blank, only the number error appears
                        // and focus goes to it.
                        if (validateOperator() && validateNumber()
                                && validateAmount()) {

                            ConfirmDialog.Builder alert = new ConfirmDialog.Builder(this);

                            // The dialog shows the operator icon, the amount as its title, the
                            // operator name as its message and the number as its subtitle.
                            alert.setIcon(iconView.getDrawable());
                            alert.setTitle(ApiConfig.rupeePrefix +
                                    amountInput.getText().toString().trim());
                            alert.setMessage(operatorName);
                            alert.setSubtitle(numberInput.getText().toString().trim());
                            alert.setNegativeColor(R.color.red);
                            alert.setNegativeButtonText(getResources().getString(R.string.cancel));
                            alert.setCancelListener(new ConfirmDialog.CancelListener() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            alert.setPositiveButtonText(getResources().getString(R.string.Continue));
                            alert.setPositiveButtonColor(R.color.green);
                            alert.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(View view, Dialog dialog) {
                                    dialog.dismiss();

                                    // The number and amount are read again when the user confirms,
                                    // and both extra fields are sent as empty strings.
                                    submitRecharge(PostpaidActivity.this,
                                            getNumberInput(PostpaidActivity.this).getText().toString().trim(),
                                            getAmountInput(PostpaidActivity.this).getText().toString().trim(),
                                            getOperatorCode(PostpaidActivity.this),
                                            "", "");


                                }
                            });
                            alert.create();
                            alert.show();

                        }

                        // This runs on every recharge tap, including after a failed check, so it
                        // replaces the always-visible mode that focusView may have just set.
                        InputMethodManager imm =
                                (InputMethodManager) getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);

                        getWindow().setSoftInputMode
                                (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        // recharge is the only case, so leaving through the catch below has the
                        // same effect as this break.
                        break;

                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(logTag + "  " + "rechclk()");
                        ErrorLogger.getInstance().logException(e);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag + "  " + "onClk");
            ErrorLogger.getInstance().logException(e);
        }
    }


}
