/*
 * Lets the user send money to one beneficiary whose bank details arrive in the launching Intent's
 * extras, checking the amount against configured bounds and the sender's limit kept in
 * SessionStore. onCreate fills the views from the extras and the session, then sends a request to
 * ApiConfig.rblKeepAliveUrl. Pressing the transfer button validates again, asks for confirmation,
 * and calls requestTransfer with this activity as the RechargeCallback. onRechargeResult handles
 * that outcome; on SUCCESS or PENDING it starts a registration query and a login request. Those
 * requests, like the keep-alive, report to onResult, which either refreshes the sender views or
 * runs the follow-up actions taken from ApiConfig.
 */
package com.brinoro.rbldmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.brinoro.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.FollowUpAction;
import unnamed.LoginApi;
import unnamed.MessageDialog;
import unnamed.PaymentApiClient;
import unnamed.RblSenderQueryClient;
import unnamed.RbldDmrSettings;
import unnamed.RechargeCallback;
import unnamed.ResponseListener;
import unnamed.SessionRequester;
import unnamed.SessionStore;
import unnamed.TransactionResponse;

/**
 * The activity registers itself for every callback; responseListener and transferListener just
 * hold this, so all network results come back to onResult or onRechargeResult.
 */
public class RBLTransferActivity extends BaseActivity implements View.OnClickListener, ResponseListener, RechargeCallback {
    public static final String TAG = RBLTransferActivity.class.getSimpleName();
    private Context context;
    private ResponseListener responseListener;
    private RechargeCallback transferListener;
    private FollowUpAction primaryListener, secondaryListener, tertiaryListener;
    private TextView senderNameView, bankNameView, accountNameView,
            accountNumberView, ifscView, limitView, backView;
    private EditText amountInput;
    private TextView amountError;
    private ImageView genderIcon;
    private RadioGroup radioGroup;
    /**
     * Sent as the transfer type; it stays "IMPS" unless the radio group reports a change to the
     * NEFT button.
     */
    private String transferMode = "IMPS";
    private String payerId, payeeId, bankName, accountName, accountNumber, ifscCode;
    private ProgressDialog progressDialog;
    private SessionStore session;
    /**
     * Used only as the value compared with the session's gender; on a match the woman icon
     * replaces whatever icon the layout set.
     */
    private String gender = "FEMALE";
    /**
     * Built when the transfer is confirmed as payerId + "_" + payeeId, e.g. "101" and "202" give
     * "101_202".
     */
    private String transactionId = "";

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can use vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard up on entry so the amount field can be typed into at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setContentView(R.layout.activity_rbltransfer);
        this.context = this;
        this.responseListener = this;
        transferListener = this;
        // The follow-up actions are read from static ApiConfig fields at creation; any of them may
        // be null, which onResult checks before calling perform.
        this.primaryListener = ApiConfig.mainScreenFollowUp;
        this.secondaryListener = ApiConfig.homeFollowUp;
        tertiaryListener = ApiConfig.failureFollowUp;

        session = new SessionStore(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        backView = (TextView) findViewById(R.id.back);
        // The back label and the system back key both start RBLTabsActivity and finish this one,
        // so it is not left on the back stack.
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(context, RBLTabsActivity.class));
                ((Activity)context).finish();
            }
        });

        senderNameView = (TextView) findViewById(R.id.sendername);
        limitView = (TextView) findViewById(R.id.limit);
        genderIcon = (ImageView) findViewById(R.id.gender);

        amountInput = (EditText) findViewById(R.id.input_amt);
        amountError = (TextView) findViewById(R.id.errorinputAmt);

        bankNameView = (TextView) findViewById(R.id.bankname);
        accountNameView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);

        // All the extras, session reads and fetchLimits share one try, so an exception from a cast
        // or a parse skips the remaining steps, yet the radio group and listeners below are still
        // set up.
        try {
            Bundle bundle = getIntent().getExtras();
            if(bundle!=null) {

                // payerId and payeeId must both be non-null for the transfer button to open the
                // confirmation dialog.
                payerId = (String) bundle.get(ApiConfig.beneCodeFieldKey);
                payeeId = (String) bundle.get(ApiConfig.orgAckNoKey);

                bankName = (String) bundle.get(ApiConfig.bankKey);
                accountName = (String) bundle.get(ApiConfig.accountNameKey);
                accountNumber = (String) bundle.get(ApiConfig.accountNumberKey);
                ifscCode = (String) bundle.get(ApiConfig.ifscKey);

                bankNameView.setText(bankName);
                accountNameView.setText(accountName);
                accountNumberView.setText(accountNumber);
                ifscView.setText(ifscCode);

            }

            if(session.getGender().equals(gender)){
                genderIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_woman));
            }
            senderNameView.setText(session.getSenderName());
            // The stored limit passes through Double.valueOf, so "5000" is shown as "5000.0"; text
            // that cannot be parsed throws here and fetchLimits is then never called.
            limitView.setText("Available Monthly Limit \u20B9 "+new StringBuilder().append(Double.valueOf(session.getSenderLimit())).toString());

            fetchLimits();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves transferMode unchanged.
                if (checkedId == R.id.imps) {
                    transferMode = "IMPS";
                } else if (checkedId == R.id.neft) {
                    transferMode = "NEFT";
                }
            }
        });

        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    /**
     * Live validation of the amount field; only onTextChanged does any work, and the other two
     * callbacks are empty on purpose.
     */
    private class AmountTextWatcher implements TextWatcher {

        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher is attached only to amountInput, so this id check always passes here.
            if (view.getId() == R.id.input_amt){
                try {
                    if(!amountInput.getText().toString().trim().isEmpty()){
                        // A lone "0" is cleared. That re-enters onTextChanged with empty text,
                        // which hides the error. Text such as "05" is not cleared and is validated
                        // as 5.
                        if(amountInput.getText().toString().trim().equals("0")){
                            amountInput.setText("");
                        }else {
                            // The return value is ignored; the call is made only so it shows or
                            // hides the error view.
                            validateAmount();
                        }
                    }else{
                        amountError.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.getInstance().log(TAG);
                    ErrorLogger.getInstance().logException(e);
                }
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Sends the API token, the RBL session id and the format key; the reply reaches onResult
     * through responseListener. No progress dialog is shown for it.
     */
    private void fetchLimits(){
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                Map<String, String> parameters = new HashMap<>();
                parameters.put(ApiConfig.apiTokenKey, session.getApiToken());
                parameters.put("SessionID", session.getRblSession());
                parameters.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                SessionRequester.getInstance(context).sendRequest(responseListener, ApiConfig.rblKeepAliveUrl, parameters);
            } else {
                // With no connection, only a dialog is shown and no request is made; the same
                // pattern repeats in the other request methods.
                MessageDialog errorDialog = new MessageDialog(context, 3);
                errorDialog.setTitle(getString(R.string.oops));
                errorDialog.setMessage(getString(R.string.network_conn));
                errorDialog.show();
            }
        } catch (Exception ex) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, RBLTabsActivity.class));
        ((Activity)context).finish();
    }

    /**
     * A failed validation has already shown its error, so nothing else happens then. A valid
     * amount with a missing payerId or payeeId also does nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_transfer) {
                try {
                    if (!validateAmount()) {
                    } else {
                        if (payerId != null && payeeId != null) {
                            MessageDialog alert = new MessageDialog(context, 0);
                            alert.setTitle(accountNumber);
                            // For example, accountName "A", accountNumber "123" and amount "500"
                            // give "A ( 123 )", then ApiConfig.htmlLineBreak, then " Amount " with
                            // the rupee prefix and "500".
                            alert.setMessage(accountName + " ( " + accountNumber + " ) " + ApiConfig.htmlLineBreak
                                    + " Amount " + ApiConfig.rupeePrefix + amountInput.getText().toString().trim());
                            alert.setNegativeButton(context.getString(R.string.cancel));
                            alert.setPositiveButton(context.getString(R.string.confirm));
                            alert.showCancelButton(true);
                            alert.setNegativeAction(new MessageDialog.DialogAction() {
                                @Override
                                public void onAction(MessageDialog dialog) {
                                    dialog.dismiss();
                                    // Clearing the field makes the watcher hide any error, so the
                                    // form is back to empty.
                                    amountInput.setText("");
                                }
                            });
                            alert.setPositiveAction(new MessageDialog.DialogAction() {
                                @Override
                                public void onAction(MessageDialog dialog) {
                                    dialog.dismiss();
                                    transactionId = payerId + "_" + payeeId;
                                    // The amount is read again from the field at confirm time and
                                    // trimmed, matching the text that validateAmount accepted.
                                    requestTransfer(amountInput.getText().toString().trim(), transactionId, transferMode);
                                    if (amountInput != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                                    }
                                }
                            });
                            alert.show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(ex);
        }
    }

    /**
     * Shows the progress dialog before sending, and onRechargeResult dismisses it. The transaction
     * id and the IMPS/NEFT mode go in field1 and field2, and the operator value is fixed.
     */
    private void requestTransfer(String amount, String transactionId, String transferType) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();

                Map<String, String> parameters = new HashMap<>();
                parameters.put(ApiConfig.apiTokenKey, session.getApiToken());
                parameters.put(ApiConfig.mobileNumberKey, session.getRblCustomer());
                parameters.put(ApiConfig.operatorKey, "89");
                parameters.put(ApiConfig.amountKey, amount);
                parameters.put(ApiConfig.field1Key, transactionId);
                parameters.put(ApiConfig.field2Key, transferType);
                parameters.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                // The reply comes back to onRechargeResult, because transferListener is this
                // activity.
                PaymentApiClient.getInstance(context).sendRequest(transferListener, ApiConfig.rechargeUrl2, parameters);
            } else {
                MessageDialog errorDialog = new MessageDialog(context, 3);
                errorDialog.setTitle(getString(R.string.oops));
                errorDialog.setMessage(getString(R.string.network_conn));
                errorDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(ex);
        }
    }

    /**
     * Asks for the sender's registration data using the stored RBL session and customer mobile;
     * the reply goes to onResult.
     */
    private void queryRegistration() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                Map<String, String> parameters = new HashMap<>();
                parameters.put(ApiConfig.apiTokenKey, session.getApiToken());
                parameters.put("SessionID", session.getRblSession());
                parameters.put("Mobile", session.getRblCustomer());
                parameters.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                RblSenderQueryClient.getInstance(context).sendQuery(responseListener, ApiConfig.rblQueryRegistrationUrl, parameters);
            } else {
                MessageDialog errorDialog = new MessageDialog(context, 3);
                errorDialog.setTitle(getString(R.string.oops));
                errorDialog.setMessage(getString(R.string.network_conn));
                errorDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(ex);
        }
    }

    /**
     * Checks run in a fixed order: empty, below minimum, above maximum, above the sender's limit.
     * The first failure sets the error text and refocuses the field, and true is returned only
     * when all checks pass. With min 100, max 25000 and limit 5000: 50 fails on the minimum, 30000
     * on the maximum, 6000 on the limit, and 3000 passes.
     */
    private boolean validateAmount() {
        boolean valid = false;
        try {
            // Empty text is replaced by "0" so this parse does not throw, and the empty case is
            // reported by the first branch below.
            int amount = Integer.parseInt(amountInput.getText().toString().trim().length()>0?amountInput.getText().toString().trim():"0");
            // If any of these four parses throws, the catch logs it and false is returned with the
            // error view left as it was.
            int amountLimit = Integer.parseInt(session.getSenderLimit());
            int minAmount = Integer.parseInt(RbldDmrSettings.limits.getMinAmount());
            int maxAmount = Integer.parseInt(RbldDmrSettings.limits.getMaxAmount());
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_rbl_amt));
                amountError.setVisibility(View.VISIBLE);
                focusInput(amountInput);
            } else {
                if (amount < minAmount) {
                    amountError.setText(RbldDmrSettings.limits.getMinAmountError());
                    amountError.setVisibility(View.VISIBLE);
                    focusInput(amountInput);
                } else {
                    if (amount > maxAmount) {
                        amountError.setText(RbldDmrSettings.limits.getMaxAmountError());
                        amountError.setVisibility(View.VISIBLE);
                        focusInput(amountInput);
                    } else {

                        // The limit check runs last, so the minimum and maximum messages take
                        // precedence over it.
                        if(amount > amountLimit){
                            amountError.setText("Available Monthly Limit \u20B9 "+session.getSenderLimit());
                            amountError.setVisibility(View.VISIBLE);
                            focusInput(amountInput);
                        } else {
                            amountError.setVisibility(View.GONE);
                            valid = true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(ex);
        }
        return valid;
    }

    @Override
    public void onRechargeResult(String status, final String title, final TransactionResponse response) {
        MessageDialog errorDialog = null;

        try {
            dismissProgress();
            // A "RECHARGE" status with a null response falls through to the final else.
            if (status.equals("RECHARGE") && response!=null) {

                if(response.getStatus().equals("SUCCESS")){
                    // After a successful transfer, refreshes the sender data with
                    // queryRegistration and sends the login request with fetchStatus; both replies
                    // arrive later in onResult.
                    queryRegistration();
                    fetchStatus();

                    // Sets the shared static flag to 1; nothing in this class resets it.
                    ApiConfig.transactionCompletedFlag = 1;

                    MessageDialog transactionDialog = new MessageDialog(context, 2);
                    transactionDialog.setTitle(response.getStatus());
                    transactionDialog.setMessage(response.getMessage());
                    transactionDialog.show();

                    // Clearing the amount hides the error through the watcher. Returning here
                    // skips the errorDialog.show below.
                    amountInput.setText("");
                    return;
                }else if(response.getStatus().equals("PENDING")){
                    // PENDING is treated exactly like SUCCESS: the same refresh requests, flag,
                    // dialog and cleared amount.
                    queryRegistration();
                    fetchStatus();

                    ApiConfig.transactionCompletedFlag = 1;

                    MessageDialog transactionDialog = new MessageDialog(context, 2);
                    transactionDialog.setTitle(response.getStatus());
                    transactionDialog.setMessage(response.getMessage());
                    transactionDialog.show();

                    amountInput.setText("");
                    return;
                }else if(response.getStatus().equals("FAILED")){
                    // FAILED and any other response status both build the same kind of dialog with
                    // the server's status and message, and the amount is kept.
                    errorDialog = new MessageDialog(context, 1);
                    errorDialog.setTitle(response.getStatus());
                    errorDialog.setMessage(response.getMessage());
                }else{
                    errorDialog = new MessageDialog(context, 1);
                    errorDialog.setTitle(response.getStatus());
                    errorDialog.setMessage(response.getMessage());
                }
            }else if (status.equals("ERROR")) {
                errorDialog = new MessageDialog(context, 3);
                errorDialog.setTitle(getString(R.string.oops));
                errorDialog.setMessage(title);
            } else {
                errorDialog = new MessageDialog(context, 3);
                errorDialog.setTitle(getString(R.string.oops));
                errorDialog.setMessage(title);
            }

            // Every branch that does not return assigns errorDialog, so it is never null here.
            errorDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(ex);
        }
    }

    /**
     * Sends the stored user name, password, device id and registration id to ApiConfig.loginUrl
     * through LoginApi; the reply reaches onResult.
     */
    private void fetchStatus(){
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                Map<String, String> parameters = new HashMap<>();
                parameters.put(ApiConfig.uidKey, session.getUserName());
                parameters.put(ApiConfig.pwdKey, session.getUserPass());
                parameters.put(ApiConfig.ipKey, session.getDeviceId());
                parameters.put(ApiConfig.regIdKey, session.getRegId());
                parameters.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                LoginApi.getInstance(context).requestLogin(responseListener, session.getUserName(), session.getUserPass(), true, ApiConfig.loginUrl, parameters);
            } else {
                MessageDialog errorDialog = new MessageDialog(context, 3);
                errorDialog.setTitle(getString(R.string.oops));
                errorDialog.setMessage(getString(R.string.network_conn));
                errorDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(ex);
        }
    }

    @Override
    public void onResult(String status, String title) {
        try {
            dismissProgress();

            // SUCCESS and the final else run the same three actions in the same order (tertiary,
            // primary, secondary) with identical arguments. Only "QR0" takes a different path.
            if (status.equals("SUCCESS")) {
                if (tertiaryListener != null) {
                    tertiaryListener.perform(session, null, "1", "2");
                }
                if (primaryListener != null) {
                    primaryListener.perform(session, null, "1", "2");
                }
                if (secondaryListener != null) {
                    secondaryListener.perform(session, null, "1", "2");
                }
            }else if (status.equals("QR0")) {
                // Re-reads the name and limit from the session, formatting the limit the same way
                // as onCreate.
                senderNameView.setText(session.getSenderName());
                limitView.setText("Available Monthly Limit \u20B9 "+new StringBuilder().append(Double.valueOf(session.getSenderLimit())).toString());
            }else {
                if (tertiaryListener != null) {
                    tertiaryListener.perform(session, null, "1", "2");
                }

                if (primaryListener != null) {
                    primaryListener.perform(session, null, "1", "2");
                }

                if (secondaryListener != null) {
                    secondaryListener.perform(session, null, "1", "2");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(ex);
        }
    }

    private void focusInput(View view) {
        // The keyboard is forced up again only if the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    //Show Loader
    private void showProgress() {
        // The guard keeps a second call from showing the dialog again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    //Dismiss Loader
    private void dismissProgress() {
        // The guard lets callbacks that were never preceded by showProgress, such as those from
        // fetchLimits, call this harmlessly.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
