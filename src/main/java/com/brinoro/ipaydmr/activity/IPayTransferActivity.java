/*
 * Shows a transfer screen for one beneficiary whose bank details arrive in the launching intent.
 * The sender types an amount, which is checked against a minimum, a maximum and the remaining
 * monthly limit; after a confirmation dialog a transfer request is posted with the chosen mode. An
 * inner text watcher repeats the amount check on every keystroke, and the stored KYC status
 * decides which check applies. Replies to the transfer, the remitter-details call and the login
 * call all come back through onResult. onResult hides progress, shows a result dialog and, on
 * final transfer outcomes, asks again for remitter data and login. The transferPending flag, set
 * just before the transfer is sent, is what lets onResult tell a failed transfer apart from failed
 * follow-up calls.
 */
package com.brinoro.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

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
import unnamed.IpayDmrSettings;
import unnamed.RemitterApi;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.VolleyRequester;

/**
 * Acts as its own click listener for the transfer button and as the ResponseListener handed to
 * every request, so all three request kinds report to the single onResult below.
 */
public class IPayTransferActivity extends BaseActivity implements OnClickListener, ResponseListener {

    private static final String TAG = IPayTransferActivity.class.getSimpleName();

    /**
     * Holds this activity; it is used as a Context for dialogs and intents and is cast back to
     * Activity to finish the screen.
     */
    Context context;
    TextView backView;
    /**
     * Always this activity; passed to each API helper so their replies reach onResult.
     */
    private ResponseListener listener;
    private SessionStore userSession;
    /**
     * Each follow-up action is called with the same four arguments on SUCCESS and TXN replies; a
     * null one is skipped.
     */
    private FollowUpAction transferListener;
    private FollowUpAction balanceListener;
    private FollowUpAction statusListener;

    private ProgressDialog progressDialog;
    private RadioGroup radioGroup;

    private TextView senderNameView, limitView, amountErrorView;
    private TextView bankNameView, accountHolderView, accountNumberView, ifscView;

    private EditText amountInput;

    /**
     * Filled from intent extras in onCreate; without extras they stay null, and the confirm dialog
     * never opens because recipientId is checked before it.
     */
    private String recipientId = null;
    private String bankName = null;
    private String accountHolderName = null;
    private String accountNumber = null;
    private String ifscCode = null;
    /**
     * Starts as "IMPS" and is changed only by the radio group listener; it is sent as the second
     * field of the transfer.
     */
    private String transferMode = "IMPS";
    /**
     * Copied from recipientId right before sendTransfer in both confirm actions, and passed on as
     * the first field.
     */
    private String pendingRecipientId = "";
    /**
     * True from the moment the transfer is handed over until onResult sees SIPAY, PIPAY or any
     * code other than SUCCESS and TXN.
     */
    private boolean transferPending = false;

    static {
        // Runs once when the class loads and lets AppCompat inflate vector drawables from
        // resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard open when the window appears, ready for amount entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_ipaytransfer);

        context = this;
        listener = this;
        // The three follow-up actions are read once here; if ApiConfig fields are null at this
        // point, onResult skips them even if they are set later.
        transferListener = ApiConfig.transferRefreshAction;
        balanceListener = ApiConfig.mainScreenFollowUp;
        statusListener = ApiConfig.statusRefreshAction;
        // The session supplies the sender name, limits, KYC status, token, customer mobile and
        // stored credentials used throughout.
        userSession = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot close it while a transfer is in flight; only
        // hideProgress dismisses it.
        progressDialog.setCancelable(false);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        backView = (TextView) findViewById(R.id.back);
        // Starts the tabs screen explicitly and finishes this one instead of relying on the back
        // stack, the same as onBackPressed.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, IPayTabsActivity.class));
                ((Activity) context).finish();
            }
        });

        senderNameView = (TextView) findViewById(R.id.sendername);
        limitView = (TextView) findViewById(R.id.limit);

        amountInput = (EditText) findViewById(R.id.input_amt);
        amountErrorView = (TextView) findViewById(R.id.errorinputAmt);

        bankNameView = (TextView) findViewById(R.id.bankname);
        accountHolderView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);

        // If an extra is not a String, or the stored remaining limit is not numeric, the exception
        // is printed and the screen stays up with the labels set so far.
        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                recipientId = (String) b.get(ApiConfig.beneCodeParamKey2);
                bankName = (String) b.get(ApiConfig.bankParamKey2);
                accountHolderName = (String) b.get(ApiConfig.accountNameParamKey2);
                accountNumber = (String) b.get(ApiConfig.accountParamKey);
                ifscCode = (String) b.get(ApiConfig.ifscParamKey2);

                bankNameView.setText(bankName);
                accountHolderView.setText(accountHolderName);
                accountNumberView.setText(accountNumber);
                ifscView.setText(ifscCode);
            }

            // Example: name "A" and consumed limit "2000" give "A ( " + rupeePrefix + "2000 )".
            senderNameView.setText(userSession.getIpayName() + " ( " + ApiConfig.rupeePrefix + userSession.getIpayConsumedLimit() + " )");
            // Double.valueOf reformats the stored limit, so "25000" is shown as "25000.0".
            limitView.setText("Available Monthly Limit ₹ " + Double.valueOf(userSession.getIpayRemainingLimit()).toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Only the two known ids change the mode; any other checked id keeps the previous one.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.imps:
                        transferMode = "IMPS";
                        break;

                    case R.id.neft:
                        transferMode = "NEFT";
                        break;
                }
            }
        });
        // Validates as the user types, so errors appear before the button is pressed.
        amountInput.addTextChangedListener(new IPayTransferActivity.AmountTextWatcher(amountInput));

        findViewById(R.id.btn_transfer).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, IPayTabsActivity.class));
        ((Activity) context).finish();
    }

    // Same checks as isAmountValid, but with a fixed upper bound for senders whose KYC status is "1".
    private boolean isCappedAmountValid() {
        try {
            // Checks run in a fixed order: empty, below the minimum, above 49999, above the
            // remaining monthly limit. The first failure sets the error text, shows it, focuses
            // the field and returns false.
            if (amountInput.getText().toString().trim().length() < 1) {
                amountErrorView.setText(getString(R.string.err_msg_rbl_amt));
                amountErrorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                // Example: with a configured minimum of "100", an amount of "50" fails here.
                if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(IpayDmrSettings.limits.getMinAmount())) {
                    amountErrorView.setText(IpayDmrSettings.limits.getMinAmountError());
                    amountErrorView.setVisibility(View.VISIBLE);
                    focusView(amountInput);
                    return false;
                } else {
                    // Example: "50000" is above 49999 and fails here with the configured
                    // max-amount message, whatever the configured maximum is.
                    if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(String.valueOf(49999))) {
                        amountErrorView.setText(IpayDmrSettings.limits.getMaxAmountError());
                        amountErrorView.setVisibility(View.VISIBLE);
                        focusView(amountInput);
                        return false;
                    } else {
                        // Example: with a remaining limit of "10000", "12000" fails here, while
                        // "10000" passes because only a strictly greater amount fails.
                        if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(userSession.getIpayRemainingLimit())) {
                            amountErrorView.setText("Available Monthly Limit ₹ " + userSession.getIpayRemainingLimit());
                            amountErrorView.setVisibility(View.VISIBLE);
                            focusView(amountInput);
                            return false;
                        } else {
                            // The error view is hidden only when all four checks pass.
                            amountErrorView.setVisibility(View.GONE);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure such as "1.2.3", or a non-numeric minimum or limit, is logged and
            // gives false without changing the error text.
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Same checks in the same order as the capped version, but the upper bound comes from the
     * configured maximum; used for any KYC status other than "1".
     */
    private boolean isAmountValid() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountErrorView.setText(getString(R.string.err_msg_rbl_amt));
                amountErrorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(IpayDmrSettings.limits.getMinAmount())) {
                    amountErrorView.setText(IpayDmrSettings.limits.getMinAmountError());
                    amountErrorView.setVisibility(View.VISIBLE);
                    focusView(amountInput);
                    return false;
                } else {
                    // Example: with a configured maximum of "25000", "25001" fails here.
                    if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(IpayDmrSettings.limits.getMaxAmount())) {
                        amountErrorView.setText(IpayDmrSettings.limits.getMaxAmountError());
                        amountErrorView.setVisibility(View.VISIBLE);
                        focusView(amountInput);
                        return false;
                    } else {
                        if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(userSession.getIpayRemainingLimit())) {
                            amountErrorView.setText("Available Monthly Limit ₹ " + userSession.getIpayRemainingLimit());
                            amountErrorView.setVisibility(View.VISIBLE);
                            focusView(amountInput);
                            return false;
                        } else {
                            amountErrorView.setVisibility(View.GONE);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            return false;
        }
    }

    private void focusView(View view) {
        // The keyboard mode is set again only when the focus request succeeds.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_transfer:
                    try {
                        // Status "1" uses the capped check and returns from this branch; any other
                        // status falls through to the general check below. A null status would
                        // throw here and be caught by the inner catch, which only prints it.
                        if (userSession.getIpayKycStatus().equals("1")) {
                            if (isCappedAmountValid()) {
                                // With no recipient id from the intent, a passing check is
                                // followed by nothing at all.
                                if (recipientId != null && recipientId.length() > 0) {
                                    final MessageDialog dialog = new MessageDialog(context, 0);
                                    dialog.setTitle(accountNumber);
                                    dialog.setMessage(accountHolderName + " ( " + accountNumber + " ) " + ApiConfig.htmlLineBreak + " Amount " + ApiConfig.rupeePrefix + amountInput.getText().toString().trim());
                                    dialog.setNegativeButton(context.getString(R.string.cancel));
                                    dialog.setPositiveButton(context.getString(R.string.confirm));
                                    dialog.showCancelButton(true);
                                    // Cancel also clears the amount field, so the user has to type
                                    // the amount again.
                                    dialog.setNegativeAction(new MessageDialog.DialogAction() {
                                        @Override
                                        public void onAction(MessageDialog dialog) {
                                            dialog.dismiss();
                                            amountInput.setText("");
                                        }
                                    });
                                    dialog.setPositiveAction(new MessageDialog.DialogAction() {
                                        @Override
                                        public void onAction(MessageDialog messageDialog) {
                                            // The amount is read from the field at confirm time,
                                            // not when the dialog was built. The keyboard is
                                            // hidden only after the request has been queued.
                                            messageDialog.dismiss();
                                            pendingRecipientId = recipientId;
                                            sendTransfer(getAmountInput().getText().toString().trim(),
                                                    pendingRecipientId, getTransferMode());
                                            View view = getAmountInput();
                                            if (view != null) {
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                            }
                                        }
                                    });
                                    dialog.show();
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        // The general branch repeats the same confirm flow with the uncapped
                        // check.
                        if (isAmountValid()) {
                            if (recipientId != null && recipientId.length() > 0) {
                                MessageDialog dialog = new MessageDialog(context, 0);
                                dialog.setTitle(accountNumber);
                                dialog.setMessage(accountHolderName + " ( " + accountNumber + " ) " + ApiConfig.htmlLineBreak + " Amount " + ApiConfig.rupeePrefix + amountInput.getText().toString().trim());
                                dialog.setNegativeButton(context.getString(R.string.cancel));
                                dialog.setPositiveButton(context.getString(R.string.confirm));
                                dialog.showCancelButton(true);
                                dialog.setNegativeAction(new MessageDialog.DialogAction() {
                                    @Override
                                    public void onAction(MessageDialog dialog) {
                                        dialog.dismiss();
                                        amountInput.setText("");
                                    }
                                });
                                // Mirrors the confirm action of the capped branch.
                                dialog.setPositiveAction(new MessageDialog.DialogAction() {
                                    @Override
                                    public void onAction(MessageDialog dialog) {
                                        dialog.dismiss();
                                        pendingRecipientId = recipientId;
                                        sendTransfer(getAmountInput().getText().toString().trim(),
                                                pendingRecipientId, getTransferMode());
                                        View view = getAmountInput();
                                        if (view != null) {
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                        }
                                    }
                                });
                                dialog.show();
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        // The inner catch only prints; only errors outside it reach the logger in
                        // the outer catch.
                        e.printStackTrace();
                        return;
                    }
                default:
                    return;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e2);
        }
    }

    private void showProgress() {
        // Both guards let showProgress and hideProgress be called in any order without stacking or
        // failing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the token, customer mobile and format to the remitter-details URL. The reply comes
     * back through onResult, and no progress dialog is shown for this call.
     */
    private void fetchRemitterDetails() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap();
                params.put(ApiConfig.apiTokenKey, userSession.getApiToken());
                params.put("mobile", userSession.getIpayCustomer());
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                RemitterApi.getInstance(context).send(listener, ApiConfig.ipayRemitterDetailsUrl, params);
            } else {
                // Offline: a type-3 dialog with the network message is shown, and nothing is
                // queued or retried.
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * Despite its name this repeats the login call with the stored credentials; the response to it
     * also arrives in onResult.
     */
    private void checkTransactionStatus() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap();
                // The stored user name, password and device id make up the login parameters; the
                // name and password are also passed as separate arguments.
                params.put(ApiConfig.uidKey, userSession.getUserName());
                params.put(ApiConfig.pwdKey, userSession.getUserPass());
                params.put(ApiConfig.ipKey, userSession.getDeviceId());
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                // All requests share this activity as listener, so onResult has to tell calls
                // apart by response code alone.
                LoginApi.getInstance(context).requestLogin(listener, userSession.getUserName(), userSession.getUserPass(), true, ApiConfig.loginUrl, params);
            } else {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);

        }
    }

    /**
     * str is the amount text as typed; it is sent without reformatting, so "100.50" goes as is.
     * The progress dialog is shown before the request, and onResult hides it.
     */
    private void sendTransfer(final String str, final String recipientId, final String transferMode) {
        try {
            // Offline: no progress is shown, transferPending keeps its old value and the transfer
            // is not sent.
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap();
                params.put(ApiConfig.apiTokenKey, userSession.getApiToken());
                params.put(ApiConfig.mobileNumberKey, userSession.getIpayCustomer());
                // The fixed operator value is sent as is with every transfer.
                params.put(ApiConfig.operatorKey, "503");
                params.put(ApiConfig.amountKey, str);
                // The recipient id goes in the first field and the transfer mode in the second.
                params.put(ApiConfig.field1Key, recipientId);
                params.put(ApiConfig.field2Key, transferMode);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                // Set before the request is handed over, so the flag is already true when the
                // reply reaches onResult.
                transferPending = true;
                VolleyRequester.getInstance(context).sendRequest(listener, ApiConfig.ipayRechargeImpsUrl, params);
            } else {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
        }
    }

    @Override
    public void onResult(final String responseCode, final String message) {
        try {
            // Progress is hidden for every reply, including replies to requests that never showed
            // it.
            hideProgress();

            // SUCCESS and TXN only run the follow-up actions (TXN redraws the sender and limit
            // labels first). Neither shows a dialog or changes transferPending.
            if (responseCode.equals("SUCCESS")) {
                if (transferListener != null) {
                    transferListener.perform(userSession, null, "1", "2");
                }
                if (balanceListener != null) {
                    balanceListener.perform(userSession, null, "1", "2");
                }
                if (statusListener != null) {
                    statusListener.perform(userSession, null, "1", "2");
                }

            } else if (responseCode.equals("TXN")) {
                // Redraws both labels in the same format as onCreate, from whatever the session
                // now holds.
                senderNameView.setText(userSession.getIpayName() + " ( " + ApiConfig.rupeePrefix + userSession.getIpayConsumedLimit() + " )");
                limitView.setText("Available Monthly Limit ₹ " + Double.valueOf(userSession.getIpayRemainingLimit()).toString());
                if (transferListener != null) {
                    transferListener.perform(userSession, null, "1", "2");
                }
                if (balanceListener != null) {
                    balanceListener.perform(userSession, null, "1", "2");
                }
                if (statusListener != null) {
                    statusListener.perform(userSession, null, "1", "2");
                }

            } else if (responseCode.equals("SIPAY")) {
                // SIPAY and PIPAY differ only in the dialog title. Both clear the flag, ask again
                // for remitter details and login, set the shared refreshFlag to 1, show a type-2
                // dialog and clear the amount field.
                transferPending = false;
                fetchRemitterDetails();
                checkTransactionStatus();
                ApiConfig.refreshFlag = 1;

                MessageDialog dialog = new MessageDialog(context, 2);
                dialog.setTitle("SUCCESS");
                dialog.setMessage(message);
                dialog.show();

                // Clearing the field fires the watcher, which hides the error view for empty text.
                amountInput.setText("");

            } else if (responseCode.equals("PIPAY")) {
                transferPending = false;
                fetchRemitterDetails();
                checkTransactionStatus();
                ApiConfig.refreshFlag = 1;

                MessageDialog dialog = new MessageDialog(context, 2);
                dialog.setTitle("PENDING");
                dialog.setMessage(message);
                dialog.show();

                amountInput.setText("");

            } else {
                // Only a reply to the transfer asks again; the replies of the two requests below
                // end up here too when they fail.
                if (transferPending) {
                    // The flag is cleared before the follow-ups start, so their own failure
                    // replies do not start another round. One failed transfer therefore triggers
                    // at most one pair of follow-up calls.
                    transferPending = false;
                    fetchRemitterDetails();
                    checkTransactionStatus();
                }
                // Set for any other code, whether or not a transfer was pending.
                ApiConfig.refreshFlag = 1;

                MessageDialog dialog = new MessageDialog(context, 3);
                // The raw response code becomes the dialog title, and the message becomes its
                // body.
                dialog.setTitle(responseCode);
                dialog.setMessage(message);
                dialog.show();
            }
        } catch (Exception e) {
            // Any exception here, such as one from a null response code, is logged and no dialog
            // is shown.
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * These accessors are used by the inner watcher and the dialog callbacks; the check wrappers
     * only forward to the two validators.
     */
    private EditText getAmountInput() {
        return amountInput;
    }

    private String getTransferMode() {
        return transferMode;
    }

    private TextView getAmountErrorView() {
        return amountErrorView;
    }

    private boolean checkAmount() {
        return isAmountValid();
    }

    private boolean checkCappedAmount() {
        return isCappedAmountValid();
    }

    private SessionStore getUserSession() {
        return userSession;
    }

    /**
     * Checks the amount on every text change, picking the capped or general check by KYC status,
     * the same rule onClick uses.
     */
    private class AmountTextWatcher implements TextWatcher {

        private View view;

        AmountTextWatcher(View amountInput) {

            view = amountInput;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reacts only when the watched view is the amount field; any other id does nothing.
            switch (view.getId()) {
                case R.id.input_amt:
                    try {
                        // Empty text hides the error instead of showing the enter-amount message,
                        // so clearing the field after a transfer leaves no error behind.
                        if (getAmountInput().getText().toString().trim().isEmpty()) {
                            getAmountErrorView().setVisibility(View.GONE);
                        } else {
                            if (getAmountInput().getText().toString().trim().equals("0")) {
                                // A lone "0" is erased at once, and the setText call re-enters
                                // this method with empty text, which hides the error. A leading
                                // zero cannot be typed first, but a pasted "05" is not caught here
                                // and parses as 5.
                                getAmountInput().setText("");
                            } else {
                                // The result is ignored because each check sets and shows its own
                                // error text.
                                if (getUserSession().getIpayKycStatus().equals("1")) {
                                    checkCappedAmount();
                                } else {
                                    checkAmount();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(TAG);
                        ErrorLogger.getInstance().logException(e);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }

}
