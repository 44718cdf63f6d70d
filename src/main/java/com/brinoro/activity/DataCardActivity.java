/*
 * Takes a subscriber number and an amount for a recharge against an operator passed in through the
 * launching intent, asks the user to confirm, then posts the request to the payment API. onCreate
 * reads the operator extras and wires the views. onClick runs validateOperator, validateNumber and
 * validateAmount in that order, and then opens a confirm dialog whose Continue button calls
 * sendRechargeRequest. The reply comes back to onRechargeResult, which dismisses the progress
 * dialog, stores and shows the returned balance, and clears both inputs. A contact picker with
 * request code 1 fills the number field through onActivityResult after a READ_CONTACTS check, and
 * InputTextWatcher re-validates each field as the user types.
 */
package com.brinoro.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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

/**
 * Implements RechargeCallback itself, so the payment client can hand the reply straight back to
 * this screen through responseListener.
 */
public class DataCardActivity extends BaseActivity implements View.OnClickListener, RechargeCallback {
    public static final String TAG = DataCardActivity.class.getSimpleName();
    public ProgressDialog progressDialog;
    public Context context;
    public SessionStore userSession;
    public RechargeCallback responseListener;
    public TextView balanceView;
    public TextView marqueeView;
    public TextView numberErrorView;
    public EditText numberInput;
    public EditText amountInput;
    public TextView amountErrorView;
    public Button rechargeButton;
    public ImageView iconView;
    /**
     * iconUrl, operatorName and operatorCode start empty and are overwritten from the intent
     * extras. A missing extra makes them null, which is why validateOperator checks operatorCode
     * for both null and empty.
     */
    public String iconUrl = "";
    public TextView operatorView;
    public String operatorName = "";
    public String operatorCode = "";
    public Toolbar toolbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts with the keyboard hidden. focusAndShowKeyboard later switches the mode to
        // always-visible when a field fails validation, and onClick switches it back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datacard);
        context = this;
        responseListener = this;
        userSession = new SessionStore(context);
        progressDialog = new ProgressDialog(this);
        // A non-cancellable dialog stops a second tap while a request is in flight. Only onRechargeResult
        // takes it down.
        progressDialog.setCancelable(false);
        //get the intent data
        try {

            // Extras are read and cast one by one. If a cast throws, the exception is logged
            // below, and the fields after it keep their empty defaults.
            if (getIntent().getExtras() != null) {
                Bundle b = getIntent().getExtras();
                String type = (String) b.get(ApiConfig.typeKey2);
                operatorCode = (String) b.get(ApiConfig.opCodeKey);
                iconUrl = (String) b.get(ApiConfig.opIconKey);
                operatorName = (String) b.get(ApiConfig.opNameKey);

            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);

        }


        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.dataCardLabel);
        setupToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeView = (TextView) findViewById(R.id.marqueetext);
        marqueeView.setSingleLine(true);
        // The session's notice is rendered as HTML on a single line. setSelected(true) is what
        // lets a marquee TextView start scrolling.
        marqueeView.setText(Html.fromHtml(userSession.getAppNotice()));
        marqueeView.setSelected(true);

        //set the balance info
        balanceView = (TextView) findViewById(R.id.balance);
        // The balance goes through Double before display, so a stored balance of 250 shows as the
        // rupee prefix followed by 250.0.
        balanceView.setText(ApiConfig.rupeePrefix + Double.valueOf(userSession.getUserBalance()).toString());
        iconView = (ImageView) findViewById(R.id.icon);
        ImageLoader.displayImage(iconView, iconUrl, null);
        operatorView = (TextView) findViewById(R.id.input_op);
        operatorView.setText(operatorName);
        numberInput = (EditText) findViewById(R.id.input_number);
        numberErrorView = (TextView) findViewById(R.id.errorNumber);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountErrorView = (TextView) findViewById(R.id.errorinputAmount);
        rechargeButton = (Button) findViewById(R.id.recharge);
        // Both the recharge button and the contact icon are handled by onClick, which switches on
        // the view id.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);

        // Each watcher keeps the field it was built with, so onTextChanged can tell which input
        // changed.
        numberInput.addTextChangedListener(new InputTextWatcher(numberInput));
        amountInput.addTextChangedListener(new InputTextWatcher(amountInput));
    }


    /**
     * Sends only when the device is connected. f1 and f2 go out as the two extra fields, and
     * onConfirm always passes empty strings for them. The session's API token is included with
     * every request.
     */
    public final void sendRechargeRequest(String number, String amount, String op, String f1, String f2) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                // The progress dialog is shown before the request is queued, so it is up for the
                // whole time until onRechargeResult runs.
                progressDialog.setMessage(ApiConfig.waitMessage);
                //Showing the progress dialog
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.apiTokenKey, userSession.getApiToken());
                params.put(ApiConfig.mobileNumberKey, number);
                params.put(ApiConfig.operatorKey, op);
                params.put(ApiConfig.amountKey, amount);
                params.put(ApiConfig.field1Key, f1);
                params.put(ApiConfig.field2Key, f2);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // The reply comes back through onRechargeResult, because responseListener is this
                // activity.
                PaymentApiClient.getInstance(context).sendRequest(responseListener, ApiConfig.rechargeUrl, params);
            } else {
                // The offline path shows its own dialog. No progress dialog was opened on this
                // path, so there is nothing to dismiss.
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  oRC");
            ErrorLogger.getInstance().recordException(e);

        }
    }


    /**
     * The isShowing guard makes repeated calls harmless; a second call does not stack another
     * show.
     */
    public final void showProgress() {
        //checking if it is not showing
        if (!progressDialog.isShowing())
            //showing the progress dialog
            progressDialog.show();
    }

    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Only a "RECHARGE" type with a non-null response is treated as a real result. Other types, or
     * a null response, fall to the error branch. The progress dialog is dismissed first on every
     * path, so the screen unblocks whatever comes back.
     */
    @Override
    public void onRechargeResult(String type, String result, TransactionResponse paymentResponse) {
        try {
            //dismiss the progress dialog
            dismissProgress();
            MessageDialog messageDialog;

            // A null type throws here. By then the progress dialog is already gone, and the
            // exception is only logged.
            if (type.equals("RECHARGE") && paymentResponse != null) {
                //on success
                if (paymentResponse.getStatus().equals("SUCCESS")) {
                    //set balance into session
                    userSession.setUserBalance(paymentResponse.getBalance());
                    //set balance into textview
                    balanceView.setText(ApiConfig.rupeePrefix + Double.valueOf(userSession.getUserBalance()).toString());
                    messageDialog = new MessageDialog(context, 2);
                    // The dialog title is built by MessageFormatter from the response code. The
                    // body is the server's message text.
                    messageDialog.setTitleText(MessageFormatter.format(context, paymentResponse.getCode()));
                    messageDialog.setContentText(paymentResponse.getMessage());
                    //on pending
                } else if (paymentResponse.getStatus().equals("PENDING")) {
                    //set balance into session
                    userSession.setUserBalance(paymentResponse.getBalance());
                    //set balance into textview
                    balanceView.setText(ApiConfig.rupeePrefix + Double.valueOf(userSession.getUserBalance()).toString());
                    messageDialog = new MessageDialog(context, 2);

                    messageDialog.setTitleText(getString(R.string.pending));

                    messageDialog.setContentText(paymentResponse.getMessage());
                    //on failure
                } else if (paymentResponse.getStatus().equals("FAILED")) {
                    //set balance into session
                    userSession.setUserBalance(paymentResponse.getBalance());
                    //set balance into textview
                    balanceView.setText(ApiConfig.rupeePrefix + Double.valueOf(userSession.getUserBalance()).toString());
                    messageDialog = new MessageDialog(context, 1);
                    messageDialog.setTitleText(MessageFormatter.format(context, paymentResponse.getCode()));
                    messageDialog.setContentText(paymentResponse.getMessage());
                } else {
                    // Any status other than SUCCESS, PENDING or FAILED leaves the stored balance
                    // and the balance view unchanged.
                    messageDialog = new MessageDialog(context, 1);
                    messageDialog.setTitleText(MessageFormatter.format(context, paymentResponse.getCode()));
                    messageDialog.setContentText(paymentResponse.getMessage());
                }

                messageDialog.show();
                // Clearing the inputs fires InputTextWatcher, which hides both error views and
                // resets the button label to plain text.
                numberInput.setText("");
                amountInput.setText("");

            } else {
                // For "ERROR", the result string is shown as-is. Any other non-recharge type gets
                // the generic server message.
                if (type.equals("ERROR")) {
                    messageDialog = new MessageDialog(context, 3);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(result);
                } else {
                    messageDialog = new MessageDialog(context, 3);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(getString(R.string.server));

                }
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  oR");
            ErrorLogger.getInstance().recordException(e);

        }
    }

    /**
     * Works on the trimmed text. Empty text gives the required-number message, and 1 to 9
     * characters give the invalid-number message; for example, "98765" fails and "9876543210"
     * passes. Only the length is checked, not the digits. On failure, the field is focused and the
     * keyboard is requested.
     */
    public final boolean validateNumber() {
        try {
            if (this.numberInput.getText().toString().trim().length() < 1) {
                this.numberErrorView.setText(getString(R.string.err_msg_number));
                this.numberErrorView.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(this.numberInput);

                return false;
            }

            if (this.numberInput.getText().toString().trim().length() <= 9) {
                this.numberErrorView.setText(getString(R.string.err_v_msg_number));
                this.numberErrorView.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(this.numberInput);
                return false;
            }

            this.numberErrorView.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  validateNumber");
            ErrorLogger.getInstance().recordException(e);

        }
        return true;
    }

    /**
     * Passes only when the intent supplied a non-empty operator code. Otherwise it asks the user
     * to pick the operator again and returns false.
     */
    public final boolean validateOperator() {
        boolean b = false;

        try {
            if (this.operatorCode != null && !this.operatorCode.equals("")) {
                return true;
            } else {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitleText(context.getResources().getString(R.string.oops));
                messageDialog.setContentText(context.getResources().getString(R.string.select_op_again));
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  validateOP");
            ErrorLogger.getInstance().recordException(e);

        }
        return b;
    }

    /**
     * Checks only that the amount is non-empty. A lone "0" is cleared separately by
     * InputTextWatcher.
     */
    public final boolean validateAmount() {
        try {
            if (this.amountInput.getText().toString().trim().length() < 1) {
                this.amountErrorView.setText(getString(R.string.err_msg_amount));
                this.amountErrorView.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(this.amountInput);
                return false;
            }
            this.amountErrorView.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  validateAmount");
            ErrorLogger.getInstance().recordException(e);

        }
        return true;
    }

    //focuses the view and asks for the soft keyboard
    public final void focusAndShowKeyboard(View view) {
        // requestFocus returns false when the view cannot take focus. In that case the keyboard
        // mode is left unchanged.
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(reqCode, resultCode, data);

            // Request code 1 matches the startActivityForResult call in onClick. A cancelled pick
            // (any result other than RESULT_OK) does nothing.
            if (reqCode == 1 && resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                Cursor cursor = context.getContentResolver().query(contactData, null, null, null, null);
                // The literal "null" marks the case where no row came back, so the number field is
                // left untouched.
                String phoneNumber = "null";
                // moveToFirst is false on an empty cursor. The cursor is closed on both paths
                // before the number is used.
                if (cursor.moveToFirst()) {
                    phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));//gets the string
                }
                cursor.close();

                if (!phoneNumber.equals("null") && !(phoneNumber == null)) {
                    // Spaces and hyphens are stripped before the length and prefix checks. For
                    // example, "+91 98765-43210" becomes "+919876543210".
                    phoneNumber = phoneNumber.replace(" ", "");
                    phoneNumber = phoneNumber.replace("-", "");

                    // The length test needs more than 8 characters, which also keeps the
                    // substring(0, 4) below from running past the end.
                    if (phoneNumber.length() > 8) {

                        String numLeadingZeroChkSubStr = phoneNumber.substring(0, 1);//gets the first 1 char

                        String numPrefixChkSubStr = phoneNumber.substring(0, 3);    //gets the first 3 char

                        String num10PrefixChkSubStr = phoneNumber.substring(0, 4);  //gets the first 4 char

                        // A leading "0" is checked first. "+910" must be tested before "+91",
                        // because "+910..." also starts with "+91" and would keep a leading zero.
                        // For example, "+9109876543210", "+919876543210" and "09876543210" all
                        // become "9876543210".
                        if (numLeadingZeroChkSubStr.equals("0")) {

                            String numWithoutLeadingZero = phoneNumber.substring(1);
                            this.numberInput.setText(numWithoutLeadingZero);


                        } else if (num10PrefixChkSubStr.equals("+910")) {
                            String num_without_prefix = phoneNumber.substring(4);
                            this.numberInput.setText(num_without_prefix);

                        } else if (numPrefixChkSubStr.equals("+91")) {

                            String numWithoutPrefix = phoneNumber.substring(3);
                            this.numberInput.setText(numWithoutPrefix);

                        } else {

                            this.numberInput.setText(phoneNumber);
                        }
                    } else {
                        // Numbers of 8 characters or fewer are rejected with a toast that includes
                        // the number read.
                        Toast.makeText(context, getString(R.string.err_msg_number_contact) + phoneNumber, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  oAR");
            ErrorLogger.getInstance().recordException(e);

        }
    }

    //checking the permissions
    public final boolean checkContactsPermission() {
        try {

            // Below API 23, permissions are granted at install, so the method returns true. From
            // API 23 on, a missing READ_CONTACTS grant shows a toast, requests the permission with
            // code 1 and returns false, so onClick does not open the picker on that tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, context.getString(R.string.contact), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  logincheckPer()");
            ErrorLogger.getInstance().recordException(e);

            return false;
        }
        return true;
    }


    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.recharge:
                    try {
                        // The && short-circuits, so only the first failing check shows its error.
                        // For example, a missing operator shows its dialog, and the number and
                        // amount are never checked.
                        if (validateOperator() && validateNumber() && validateAmount()) {
                            // The confirm dialog shows the operator icon, the amount as the title,
                            // the operator name and the number. Cancel only dismisses it.
                            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
                            builder.setIcon(iconView.getDrawable());
                            builder.setTitle(ApiConfig.rupeePrefix + amountInput.getText().toString().trim());
                            builder.setSubtitle(operatorName);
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
                                    // Continue re-reads and trims both fields when it is tapped,
                                    // and passes empty strings for the two extra fields.
                                    sendRechargeRequest(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode,"","");
                                }
                            });
                            builder.create();
                            builder.show();
                        }
                        // Runs whether or not validation passed. It hides the keyboard and undoes
                        // the always-visible mode set by focusAndShowKeyboard.
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(TAG + "  rechclk()");
                        ErrorLogger.getInstance().recordException(e);

                    }
                    break;
                case R.id.mdi_clipboard_account:
                    try {
                        if (checkContactsPermission()) {
                            // Picks from phone-number rows, so the returned URI points at a row
                            // whose NUMBER column onActivityResult reads.
                            Intent pickContacts = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                            startActivityForResult(pickContacts, 1);
                            // Both fields are cleared as soon as the picker opens, before any
                            // contact is returned.
                            numberInput.setText("");
                            amountInput.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(TAG + "  mdi_clipboard_account");
                        ErrorLogger.getInstance().recordException(e);

                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  onClk");
            ErrorLogger.getInstance().recordException(e);

        }
    }


    /**
     * The watcher is an inner class so it can reach the activity's fields and validators.
     */
    public class InputTextWatcher implements TextWatcher {
        public View watchedView;

        public InputTextWatcher(View view) {
            watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            switch (watchedView.getId()) {
                case R.id.input_number:
                    try {
                        // Non-empty input is validated live, as each character is typed. Clearing
                        // the field hides the error instead of showing the required message.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberErrorView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(TAG + "  input_pn");
                        ErrorLogger.getInstance().recordException(e);

                    }
                    break;

                case R.id.input_amount:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone "0" is wiped. That setText fires this method again with empty
                        // text, which hides the error and resets the label. Any other amount, such
                        // as "100", shows on the button as the recharge label, two spaces, the
                        // rupee prefix and 100.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else {
                            rechargeButton.setText(getString(R.string.recharges) + "  " + ApiConfig.rupeePrefix + amountInput.getText().toString().trim());
                        }
                    } else {
                        amountErrorView.setVisibility(View.GONE);
                        rechargeButton.setText(getString(R.string.recharges));

                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
