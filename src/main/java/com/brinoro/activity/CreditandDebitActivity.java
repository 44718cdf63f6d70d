/*
 * Runs a screen where the signed-in account credits or debits the main or DMR wallet of another
 * account named by username. onCreate builds the views, picks a role label, and either fetches
 * payment modes from the server or fills the spinner from AppData.paymentModes. The submit button
 * validates the inputs and submitTransfer posts to the add or reverse balance URL. The activity is
 * the callback for every request, so all replies come back to onResult, which switches on the
 * result string. The progress dialog, transactionMode, walletType and the selected payment mode
 * are shared fields that these methods read and write.
 */
package com.brinoro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brinoro.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.AppData;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.FollowUpAction;
import unnamed.LoginApi;
import unnamed.MessageDialog;
import unnamed.PaymentHelper;
import unnamed.PaymentModeLoader;
import unnamed.ResponseListener;
import unnamed.SessionStore;

/**
 * The activity passes itself as the ResponseListener to ApiClient, PaymentModeLoader and LoginApi,
 * so replies to transfers, payment-mode loads and the login request all arrive at the single
 * onResult method.
 */
public class CreditandDebitActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = CreditandDebitActivity.class.getSimpleName();

    public TextInputLayout usernameLayout, amountLayout;
    public EditText usernameInput, amountInput, infoInput;
    public RadioGroup typeGroup, dmrGroup;
    public RadioButton debitButton;
    public LinearLayout dmrView;
    public Button submitButton;
    public SessionStore session;
    public Context context;
    /**
     * userType starts as "Vendor" but onCreate always replaces it with one of the ApiConfig role
     * labels. walletType is sent as the type parameter and only changes from "main" when the DMR
     * radio group is shown.
     */
    public String prefillUsername, userType = "Vendor", walletType = "main";
    public TextView mainBalanceText, dmrBalanceText;
    public Toolbar toolbar;
    /**
     * 0 means credit and 1 means debit; the credit/debit radio group sets it. submitTransfer
     * treats any other value as an error.
     */
    public int transactionMode = 0;
    public Spinner paymentModeSpinner;
    public ArrayList<String> paymentModes;
    /**
     * Holds the spinner's selected label; onClick turns it into an id through PaymentHelper.
     */
    public String selectedPaymentMode = null;
    public String paymentModeCode = null;
    /**
     * Always inserted at index 0 of paymentModes, so real modes start at index 1.
     */
    public String defaultPaymentModeLabel = "--Select PaymentMode--";
    public PaymentHelper paymentModeHelper;
    public ResponseListener callback;
    public ProgressDialog progressDialog;
    /**
     * Taken from ApiConfig.followUpAction in onCreate and may be null; onResult checks it before
     * calling perform.
     */
    public FollowUpAction refresher;

    /**
     * Builds the request from the stored API token, the form values and the current walletType,
     * then picks the endpoint from transactionMode. The progress dialog is shown before sending
     * and is closed in onResult when the reply arrives.
     */
    public final void submitTransfer(int transactionMode,String userName, String amount,
                                String info, String paymentModeCode){
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {

                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.uidKey, userName);
                params.put(ApiConfig.amountKey, amount);
                params.put(ApiConfig.paymentModeIdKey, paymentModeCode);
                params.put(ApiConfig.paymentInfoKey, info);
                // walletType comes from the field, not a parameter, so it reflects the DMR radio
                // choice at the moment of the call.
                params.put(ApiConfig.typeKey, walletType);
                params.put(ApiConfig.formatKey,ApiConfig.jsonKey);

                if(transactionMode==0){
                    ApiClient.getInstance(context).sendRequest(callback, ApiConfig.addBalanceUrl, params);
                }else if(transactionMode==1) {
                    ApiClient.getInstance(context).sendRequest(callback, ApiConfig.reverseBalanceUrl, params);
                }else{
                    // No request is sent on this path, so no reply will reach onResult to close
                    // the dialog; it has to be hidden here.
                    hideProgress();
                    MessageDialog md= new MessageDialog(context, 3);
                    md.setTitle(getString(R.string.oops));
                    md.setMessage(getString(R.string.something));
                    md.show();
                }
            } else {
                // Without a connection no dialog is shown and no request is made; the user only
                // sees this message.
                MessageDialog md= new MessageDialog(context, 3);
                md.setTitle(getString(R.string.oops));
                md.setMessage(getString(R.string.network_conn));
                md.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }
    /**
     * Asks the server for payment modes. The reply goes to onResult, where a "MODE" result clears
     * ApiConfig.loadPaymentModes and then repopulates the spinner.
     */
    public void fetchPaymentModeList(){
        try{
            if(ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.formatKey,ApiConfig.jsonKey);
                PaymentModeLoader.getInstance(getApplicationContext()).sendRequest(callback, ApiConfig.paymentModesUrl, params);
            }
            else{
                MessageDialog md= new MessageDialog(context, 3);
                md.setTitle(getString(R.string.oops));
                md.setMessage(getString(R.string.network_conn));
                md.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }
    /**
     * The isShowing check makes this harmless to call when nothing is showing, as onResult does
     * for every reply.
     */
    public final void hideProgress(){
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Rebuilds the spinner adapter from AppData.paymentModes. For example, cached modes named A
     * and B give the list [defaultPaymentModeLabel, A, B]. When the cache is null or empty, only
     * the placeholder is shown and the paymentModes field is not assigned.
     */
    public final void populatePaymentModes(){
        try{
            if (AppData.paymentModes == null || AppData.paymentModes.size() <= 0) {
                // This branch leaves paymentModes as it was, so while it is still null,
                // onItemSelected records the label but does not resolve a payment-mode id.
                String[] samplePaymentModes = {"--Select PaymentMode--"};
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, samplePaymentModes);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                paymentModeSpinner.setAdapter(dataAdapter);
            } else {
                // position always equals i + 1, because index 0 is taken by the placeholder label.
                int position = 1;
                paymentModes = new ArrayList<>();
                paymentModes.add(0, defaultPaymentModeLabel);
                for (int i = 0; i < AppData.paymentModes.size(); i++) {
                    paymentModes.add(position, AppData.paymentModes.get(i).getName());
                    position = position + 1;
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, paymentModes);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                paymentModeSpinner.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }
    /**
     * Forces the soft keyboard visible only if the view actually took focus. This overrides the
     * ALWAYS_HIDDEN mode set in onCreate.
     */
    public final void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Guarded so that a second request started while the dialog is open does not call show again.
     */
    public final void showProgress(){
        if(!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dispatches on the result string. Only "SUCCESS" and "MODE" fall through to
     * populatePaymentModes at the end; every other branch returns after showing a dialog. The
     * progress dialog is hidden first, whatever the outcome.
     */
    @Override
    public void onResult(String result, String message) {
        try{
            hideProgress();
            if (result.equals("SUCCESS")) {
                // Both balance labels are rebuilt from the values currently held in the session,
                // using the same prefixes as in onCreate.
                mainBalanceText.setText(ApiConfig.mainWalletPrefix + ApiConfig.rupeePrefix+Double.valueOf(session.getUserBalance()).toString());
                dmrBalanceText.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix+Double.valueOf(session.getDmrUserBalance()).toString());
                if(refresher!=null)
                    refresher.perform(session,  null, "1", "2");
                // The form is cleared only on "SUCCESS", so after a failure the user can correct
                // the entry and submit again.
                usernameInput.setText("");
                amountInput.setText("");
                infoInput.setText("");
            }
            else if(result.equals("MODE")){
                // Clearing the flag makes later onCreate calls fill the spinner from AppData
                // instead of fetching again.
                ApiConfig.loadPaymentModes = false;
            }
            else if (result.equals("CRDR")) {
                // Sends the login request before showing the success dialog. Its reply comes back
                // through this same method, using the same callback.
                fetchTransactionStatus();
                MessageDialog md= new MessageDialog(context, 2);
                md.setTitle(getString(R.string.success));
                md.setMessage(message);
                md.show();
                return;
            }
            else if (result.equals("FAILED")) {
                MessageDialog md= new MessageDialog(context, 3);
                md.setTitle(getString(R.string.oops));
                md.setMessage(message);
                md.show();
                return;
            }
            else if (result.equals("ERROR")) {
                MessageDialog md= new MessageDialog(context, 3);
                md.setTitle(getString(R.string.oops));
                md.setMessage(message);
                md.show();
                return;
            }
            else {
                MessageDialog md= new MessageDialog(context, 3);
                md.setTitle(getString(R.string.oops));
                md.setMessage(getString(R.string.server));
                md.show();
                return;
            }
            // Runs for "SUCCESS" and "MODE", so the spinner reflects whatever AppData.paymentModes
            // holds after that reply.
            populatePaymentModes();
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Resends the session's stored username, password, device id and registration id to the login
     * URL through LoginApi. Unlike the other requests, it does not show the progress dialog.
     */
    public final void fetchTransactionStatus() {
        try{
            if(ConnectivityHelper.networkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.uidKey, session.getUserName());
                params.put(ApiConfig.pwdKey, session.getUserPass());
                params.put(ApiConfig.ipKey, session.getDeviceId());
                params.put(ApiConfig.regIdKey, session.getRegId());
                params.put(ApiConfig.formatKey,ApiConfig.jsonKey);
                LoginApi.getInstance(context).requestLogin(callback, session.getUserName(), session.getUserPass(), true, ApiConfig.loginUrl, params);
            }
            else{
                MessageDialog md= new MessageDialog(context, 3);
                md.setTitle(getString(R.string.oops));
                md.setMessage(getString(R.string.network_conn));
                md.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks only that the trimmed amount is non-empty; the text is not parsed as a number here.
     * On failure, it focuses the field and shows the keyboard.
     */
    public final boolean validateAmount() {
        try{
            String amount = amountInput.getText().toString().trim();
            if (amount.length()<1) {
                amountLayout.setError(getString(R.string.err_msg_amountp));
                focusAndShowKeyboard(amountInput);
                return false;
            } else {
                amountLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Applies a session-driven rule: an empty name always fails. When getIsUserName() is "true",
     * at least 10 characters are required, so a 5-character entry such as "98765" fails with
     * err_v_msg_name. When it is "false", null or any other value, a non-empty name is accepted.
     */
    public final boolean validateUsername() {
        try {
            String number = usernameInput.getText().toString().trim();
            if (number.length()<1) {
                usernameLayout.setError(getString(R.string.err_msg_name));
                focusAndShowKeyboard(usernameInput);
                return false;
            }else {
                if(session.getIsUserName()!=null){
                    if(session.getIsUserName().equals("true")){
                        // A length over 9 means 10 characters or more after trimming.
                        if(usernameInput.getText().toString().trim().length()>9){
                            usernameLayout.setErrorEnabled(false);
                            return true;
                        }
                        else{
                            usernameLayout.setError(getString(R.string.err_v_msg_name));
                            focusAndShowKeyboard(usernameInput);
                            return false;
                        }
                    }
                    else if(session.getIsUserName().equals("false")){
                        if(usernameInput.getText().toString().trim().length()<1) {
                            usernameLayout.setError(getString(R.string.err_v_msg_name));
                            focusAndShowKeyboard(usernameInput);
                            return false;
                        }else{
                            usernameLayout.setErrorEnabled(false);
                            return true;
                        }
                    }else{
                        usernameLayout.setErrorEnabled(false);
                        return true;
                    }
                }else{
                    usernameLayout.setErrorEnabled(false);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(e);
            // Unlike validateAmount, an exception here blocks submission by returning false.
            return false;
        }
    }

    /**
     * Handles only the submit button; other views that use this listener do nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_credit_debit:
                   try{
                        // The id is looked up from the label every time, so it stays current even
                        // if the spinner listener did not run. If the lookup gives null, the id
                        // for "Cash" is used instead.
                        paymentModeCode  = paymentModeHelper.getPaymentId(this, selectedPaymentMode);
                        if(paymentModeCode==null) paymentModeCode = paymentModeHelper.getPaymentId(this, "Cash");
                        if(userType!=null){
                            // Submission goes ahead only when userType is not exactly "user".
                            // userType holds one of the ApiConfig role labels set in onCreate, so
                            // the outcome depends on those label values.
                            if(!userType.equals("user")) {
                                // && short-circuits, so the amount is validated only after the
                                // username passes, and only one field at a time gets the error and
                                // focus.
                                if (validateUsername()&&validateAmount())
                                    submitTransfer(transactionMode,usernameInput.getText().toString().trim(),
                                            amountInput.getText().toString().trim(), infoInput.getText().toString().trim(),paymentModeCode);
                            }
                        }
                    }
                   catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The order matters: session, helper and progress dialog must exist before the payment-mode
     * load, which may call showProgress, and before the listeners that read these fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry; focusAndShowKeyboard opens it later when a field
        // fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_credit_debit);

        // The activity is both the Context and the ResponseListener passed to every network
        // helper.
        context = this; callback = this;
        refresher = ApiConfig.followUpAction;
        session = new SessionStore(getApplicationContext());
        paymentModeHelper = new PaymentHelper(context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        // Maps the session role to a label: Dealer to vendorRoleLabel, MDealer to dealerRoleLabel,
        // SDealer to mDealerRoleLabel. "Vendor" and any unlisted role map to userRoleLabel.
        if(!session.getRole().equals("Vendor")){
            if(session.getRole().equals("Dealer")){
                userType = ApiConfig.vendorRoleLabel;
            }
            else if(session.getRole().equals("MDealer")){
                userType = ApiConfig.dealerRoleLabel;
            }
            else if(session.getRole().equals("SDealer")){
                userType = ApiConfig.mDealerRoleLabel;
            }
            else{
                userType = ApiConfig.userRoleLabel;
            }
        }
        else{
            userType = ApiConfig.userRoleLabel;
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.credit_debit));
        setupToolbar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        usernameLayout = (TextInputLayout) findViewById(R.id.input_layout_username);
        usernameInput = (EditText) findViewById(R.id.input_username);
        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountInput = (EditText) findViewById(R.id.input_amount);
        TextInputLayout infoLayout = (TextInputLayout) findViewById(R.id.input_layout_info);
        infoInput = (EditText) findViewById(R.id.input_info);
        submitButton = (Button) findViewById(R.id.btn_credit_debit);

        mainBalanceText = (TextView) findViewById(R.id.bal_current);
        mainBalanceText.setText(ApiConfig.mainWalletPrefix + ApiConfig.rupeePrefix+ Double.valueOf(session.getUserBalance()).toString());

        debitButton = (RadioButton)findViewById(R.id.debit);
        // When reverse is "false", the debit option is hidden and the title reads credit.
        // transactionMode then stays at its default of 0, so only credits are sent.
        if(session.getReverse().equals("false")){
            debitButton.setVisibility(View.GONE);
            toolbar.setTitle(getResources().getString(R.string.credit));
        }

        typeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Keeps transactionMode and the button text in step with the radio choice; submitTransfer
        // reads the mode when the button is pressed.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.credit:
                        transactionMode = 0;
                        submitButton.setText(getResources().getString(R.string.hint_credit_bal));
                        break;
                    case R.id.debit:
                        transactionMode = 1;
                        submitButton.setText(getResources().getString(R.string.hint_debit_bal));
                        break;
                }
            }
        });

        dmrView = (LinearLayout) findViewById(R.id.dmr_view);
        dmrBalanceText = (TextView) findViewById(R.id.dmr_current);
        dmrGroup = (RadioGroup) findViewById(R.id.radiogroupdmr);

        // The DMR section and its listener are set up only when the session says "true"; otherwise
        // every transfer goes to the "main" wallet.
        if(session.getSeparateDmrBalance().equals("true")){
            dmrView.setVisibility(View.VISIBLE);
            dmrBalanceText.setVisibility(View.VISIBLE);
            dmrBalanceText.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix+ Double.valueOf(session.getDmrUserBalance()).toString());
            dmrGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.main:
                            walletType = "main";
                            break;
                        case R.id.dmr:
                            walletType = "dmr";
                            break;
                    }
                }
            });
        }

        paymentModeSpinner = (Spinner) findViewById(R.id.select_paymentmode);
        // The flag decides whether to fetch modes from the server or reuse AppData. It is cleared
        // once a "MODE" reply has been handled.
        if(ApiConfig.loadPaymentModes){
            fetchPaymentModeList();
        }else{
            populatePaymentModes();
        }

        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // The label is stored even when paymentModes is null, so onClick can still
                    // resolve it, or fall back to "Cash".
                    selectedPaymentMode = paymentModeSpinner.getSelectedItem().toString();
                    if(paymentModes!=null){
                        paymentModeCode = paymentModeHelper.getPaymentId(CreditandDebitActivity.this,selectedPaymentMode);
                    }
                }  catch (Exception e) {
                    ErrorLogger.getInstance().setTag(TAG);
                    ErrorLogger.getInstance().logException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        try{
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // An optional username passed in the launching intent prefills the field, with the
                // cursor placed after the last character.
                prefillUsername = (String) extras.get(ApiConfig.usernameKey);
                if(prefillUsername!=null) {
                    usernameInput.setText(prefillUsername);
                    usernameInput.setSelection(prefillUsername.length());
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        // Registered last, so a click can only reach onClick once every field it reads has been
        // assigned.
        findViewById(R.id.btn_credit_debit).setOnClickListener(this);
    }
}
