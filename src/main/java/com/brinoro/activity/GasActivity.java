/*
 * Runs a recharge screen for one operator passed in by the launching intent: it reads the operator
 * code, label and icon URL, collects a customer number and an amount, and after validation and a
 * confirmation dialog posts the request through PaymentApiClient. The activity registers itself as
 * the RechargeCallback, so the server's answer comes back to onRechargeResult, which closes the
 * progress dialog, stores and shows the new balance and clears the inputs. Two text watchers
 * re-check each field while typing and keep the button label in step with the amount. operatorCode
 * must arrive in the extras, or every click stops at the operator check.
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

import unnamed.BaseActivity;
import unnamed.ApiConfig;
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

/**
 * Serves as its own click listener for the recharge button and its own RechargeCallback, so both
 * the request and its result are handled inside this class.
 */
public class GasActivity extends BaseActivity implements View.OnClickListener, RechargeCallback {
    EditText numberInput, amountInput;
    TextView numberError, amountError, marqueeText, balanceText, operatorText;
    Button rechargeButton;
    Toolbar toolbar;
    ImageView operatorIcon;


    Context context;
    private static final String TAG = GasActivity.class.getSimpleName();

    ProgressDialog progressDialog;
    SessionStore session;
    RechargeCallback rechargeCallback;

    /**
     * Empty defaults keep the views usable when no extras arrive; an absent key still sets these
     * to null, and validateOperator treats a null code the same as an empty one.
     */
    String operatorLabel = "", operatorCode = "", iconUrl = "";

    /**
     * sets up the toolbar and views, reads the operator extras and attaches the input watchers
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays closed on entry; focusAndShowInput later
        // switches this mode to visible and onClick switches it back.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas);
        context = this;// this will hold the context of current activity
        // Kept in a field so sendRecharge can hand this activity to PaymentApiClient as the
        // receiver of onRechargeResult.
        rechargeCallback = this;
        session = new SessionStore(context);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the wait dialog stays up until dismissProgress runs from
        // onRechargeResult.
        progressDialog.setCancelable(false);


        try {

            // An exception while reading extras is only logged, and the empty defaults stay in
            // place, so the screen still opens.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                String opname = (String) extras.get(ApiConfig.typeKey2);
                operatorCode = (String) extras.get(ApiConfig.opCodeKey);
                iconUrl = (String) extras.get(ApiConfig.opIconKey);
                operatorLabel = (String) extras.get(ApiConfig.opNameKey);

            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.gasLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(session.getAppNotice()));
        marqueeText.setSelected(true);

        this.balanceText = (TextView) findViewById(R.id.balance);
        // Double.valueOf(...).toString() always prints a decimal part, so a stored balance of 250
        // shows as the prefix followed by "250.0".
        this.balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());

        this.operatorIcon = (ImageView) findViewById(R.id.icon);
        // The loaded drawable is reused as the icon of the confirmation dialog in onClick.
        ImageLoader.displayImage(operatorIcon, iconUrl, null);

        this.operatorText = (TextView) findViewById(R.id.input_op);
        this.operatorText.setText(operatorLabel);

        /*find customer number*/
        this.numberInput = (EditText) findViewById(R.id.input_number);
        this.numberError = (TextView) findViewById(R.id.errorNumber);

        /*find recharge amount*/
        this.amountInput = (EditText) findViewById(R.id.input_amount);
        this.amountError = (TextView) findViewById(R.id.errorinputAmount);

        /*find recharge button*/
        this.rechargeButton = (Button) findViewById(R.id.recharge);
        // onClick tells this button apart by its id, R.id.recharge, not by the rechargeButton
        // field.
        findViewById(R.id.recharge).setOnClickListener(this);


        // Each watcher keeps the view it watches, so one InputWatcher class can branch on that
        // view's id for both fields.
        numberInput.addTextChangedListener(new InputWatcher(numberInput));
        amountInput.addTextChangedListener(new InputWatcher(amountInput));

    }

    /**
     * These static accessors give InputWatcher a path to the activity's fields and validators.
     */
    private static String getLogTag() {
        return TAG;
    }


    private static Button getRechargeButton(GasActivity gasActivity) {
        return gasActivity.rechargeButton;
    }

    private static TextView getNumberError(GasActivity gasActivity) {
        return gasActivity.numberError;
    }

    private static EditText getNumberInput(GasActivity gasActivity) {
        return gasActivity.numberInput;

    }

    private static TextView getAmountError(GasActivity gasActivity) {

        return gasActivity.amountError;
    }

    private static EditText getAmountInput(GasActivity gasActivity) {
        return gasActivity.amountInput;
    }

    private static boolean validateNumberField(GasActivity gasActivity) {
        return gasActivity.validateNumber();
    }

    private static boolean validateAmountField(GasActivity gasActivity) {
        return gasActivity.validateAmount();
    }


    /**
     * method to validate the customer number; if it is empty an error is shown and the field gets focus
     */
    private boolean validateNumber() {
        try {
            // Trimmed before the length check, so a number made only of spaces counts as empty; an
            // exception here is logged and the method still returns true.
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_customerid));
                numberError.setVisibility(View.VISIBLE);
                focusAndShowInput(numberInput);
                return false;

            }

            // else set visibility to gone
            numberError.setVisibility(View.GONE);


        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  validateNumber");
            ErrorLogger.getInstance().recordException(e);
        }
        // Reached after the error label has been hidden, or after a logged exception.
        return true;

    }

    /**
     * method to check that an operator is set; if not an error dialog is shown
     */
    private boolean validateOperator() {
        try {
            // Unlike the number and amount checks, an exception inside this check returns false,
            // so the request is not sent.
            if (operatorCode == null || operatorCode.equals("")) {

                final MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(context.getResources().getString(R.string.oops));
                dialog.setContentText(context.getResources().getString(R.string.select_op_again));
                dialog.show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  validateOP");
            ErrorLogger.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * method to validate the amount; if it has zero length an error is shown on amountError and the field gets focus
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusAndShowInput(amountInput);
                return false;

            }

            // else set visibility to gone
            amountError.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  validateAmount");
            ErrorLogger.getInstance().recordException(e);
        }

        return true;
    }


    /**
     * method to handle the recharge button: validates the inputs and shows a confirmation dialog,
     * continuing sends the recharge, cancel closes the dialog
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.recharge:
                    try {
                        // Short-circuit order means only the first failing check shows its
                        // message: operator, then number, then amount.
                        if (validateOperator() && validateNumber() && validateAmount()) {

                            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
                            builder.setIcon(operatorIcon.getDrawable());
                            // The title is the prefix plus the trimmed amount, for example the
                            // prefix followed by "500".
                            builder.setTitle(ApiConfig.rupeePrefix + amountInput.getText().toString().trim());
                            builder.setSubtitle(operatorLabel);
                            builder.setDescription(numberInput.getText().toString().trim());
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
                                    // The fields are read again when the user confirms; the two
                                    // empty strings fill the ca and rt request fields, which this
                                    // screen never collects.
                                    submitRecharge(GasActivity.this, numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                }
                            });
                            builder.create();
                            builder.show();
                        }
                        // Runs whether or not validation passed, so the keyboard is closed after
                        // every click, even when a validator has just focused a field and asked
                        // for it.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(TAG + "  rechclk()");
                        ErrorLogger.getInstance().recordException(e);
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  onClk");
            ErrorLogger.getInstance().recordException(e);
        }

    }

    private void showProgress() {
        // The guard avoids calling show on a dialog that is already visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    /**
     * Static bridge that lets the anonymous confirm listener start sendRecharge on the given
     * activity.
     */
    private static void submitRecharge(GasActivity validate, String str, String str2, String str3, String str4, String str5) {
        validate.sendRecharge(str, str2, str3, str4, str5);
    }

    /**
     * Re-checks one input field on every edit; only onTextChanged does any work.
     */
    private class InputWatcher implements TextWatcher {
        private View inputView;

        private InputWatcher(View view) {
            inputView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            switch (inputView.getId()) {
                case R.id.input_number:
                    try {
                        // Text that is not blank is validated, which hides the error; when the
                        // field is cleared the error is only hidden, so the empty-field message
                        // appears only from the button click.
                        if (!GasActivity.getNumberInput(GasActivity.this).getText().toString().trim().isEmpty()) {
                            GasActivity.validateNumberField(GasActivity.this);
                        } else {
                            GasActivity.getNumberError(GasActivity.this).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(GasActivity.getLogTag() + "  input_pn");
                        ErrorLogger.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_amount:
                    if (!GasActivity.getAmountInput(GasActivity.this).getText().toString().trim().isEmpty()) {
                        GasActivity.validateAmountField(GasActivity.this);
                        // A lone "0" is wiped, and setText("") fires this watcher again with empty
                        // text, which hides the error and resets the button label; "05" is not
                        // equal to "0", so it stays and the label shows "05".
                        if (GasActivity.getAmountInput(GasActivity.this).getText().toString().trim().equals("0")) {
                            GasActivity.getAmountInput(GasActivity.this).setText("");
                        }
                        else {
                            // For an amount of 500 the button reads the recharges string, two
                            // spaces, the prefix and "500".
                            GasActivity.getRechargeButton(GasActivity.this).setText(getString(R.string.recharges) + "  " + ApiConfig.rupeePrefix + GasActivity.getAmountInput(GasActivity.this).getText().toString().trim());
                        }
                    } else {
                        GasActivity.getAmountError(GasActivity.this).setVisibility(View.GONE);
                        // Resets the label to the plain recharges string once the amount is empty.
                        GasActivity.getRechargeButton(GasActivity.this).setText(getString(R.string.recharges));
                    }
                    break;
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

    }


    /**
     * method to request focus and show soft input
     */
    private void focusAndShowInput(View view) {
        // requestFocus returns false when the view cannot take focus, and then the soft input mode
        // is left as it was.
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * method to send the recharge request to the server when the network is available
     */
    private void sendRecharge(final String number, final String amount, final String op, final String ca, final String rt) {
        try {


            // Checking, if network is available
            if (ConnectivityHelper.networkChecker.isConnected(context)) {

                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                // Every request carries the session's API token, and formatKey is set to
                // ApiConfig.jsonKey.
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.mobileNumberKey, number);
                params.put(ApiConfig.operatorKey, op);
                params.put(ApiConfig.amountKey, amount);
                params.put(ApiConfig.field1Key, ca);
                params.put(ApiConfig.field2Key, rt);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                // The answer is delivered to rechargeCallback, which is this activity's
                // onRechargeResult, and that method closes the progress dialog.
                PaymentApiClient.getInstance(context).sendRequest(rechargeCallback, ApiConfig.rechargeUrl, params);


            } else {
                final MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  oRC");
            ErrorLogger.getInstance().recordException(e);
        }
    }


    /**
     * method to dismiss the progress dialog if it is showing
     */
    private void dismissProgress() {
        // The check means calling this when no dialog is showing does nothing.
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * method to handle the server response: shows the recharge status and updates the stored balance
     */
    @Override
    public void onRechargeResult(String resultCode, String resultMessage, TransactionResponse transactionResponse) {
        try {
            // hiding progress dialog
            dismissProgress();

            // The status branches run only for "RECHARGE" with a response object; a null
            // resultCode throws here and is only logged, after the progress dialog has already
            // closed.
            if (resultCode.equals("RECHARGE") && transactionResponse != null) {
                MessageDialog dialog;

                // SUCCESS, PENDING and FAILED all store the balance from the response; any other
                // status leaves the stored balance as it was.
                if (transactionResponse.getStatus().equals("SUCCESS")) {
                    //setting user balance in session store
                    session.setUserBalance(transactionResponse.getBalance());
                    // The label is rebuilt from the session after it has been written, so it shows
                    // the value as the session returns it.
                    this.balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());

                    dialog = new MessageDialog(context, 2);
                    dialog.setTitleText(MessageFormatter.format(context, transactionResponse.getStatusText()));
                    //message
                    dialog.setContentText(transactionResponse.getMessage());
                } else if (transactionResponse.getStatus().equals("PENDING")) {
                    //setting user balance in session store
                    session.setUserBalance(transactionResponse.getBalance());
                    this.balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());

                    dialog = new MessageDialog(context, 2);
                    // PENDING uses a fixed local title; the other statuses take their title from
                    // MessageFormatter applied to the status text.
                    dialog.setTitleText(getString(R.string.pending));
                    //message
                    dialog.setContentText(transactionResponse.getMessage());
                } else if (transactionResponse.getStatus().equals("FAILED")) {
                    //setting user balance in session store
                    session.setUserBalance(transactionResponse.getBalance());
                    this.balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());

                    dialog = new MessageDialog(context, 1);
                    dialog.setTitleText(MessageFormatter.format(context, transactionResponse.getStatusText()));
                    //message
                    dialog.setContentText(transactionResponse.getMessage());
                } else {
                    dialog = new MessageDialog(context, 1);
                    dialog.setTitleText(MessageFormatter.format(context, transactionResponse.getStatusText()));
                    //message
                    dialog.setContentText(transactionResponse.getMessage());
                }

                // Both inputs are cleared after any RECHARGE response, and clearing the amount
                // fires its watcher, which resets the button label.
                dialog.show();
                numberInput.setText("");
                amountInput.setText("");


            } else

            {
                MessageDialog dialog;
                // "ERROR" shows the message sent with the result; any other code shows the generic
                // server string.
                if (resultCode.equals("ERROR")) {
                    dialog = new MessageDialog(context, 3);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(resultMessage);

                } else {
                    dialog = new MessageDialog(context, 3);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(getString(R.string.server));


                }
                dialog.show();
            }
        } catch (
                Exception e)

        {
            // Any failure while showing the result is logged under a short tag, and no dialog is
            // shown.
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  oR");
            ErrorLogger.getInstance().recordException(e);
        }

    }
}
