/*
 * Runs the entry screen for transfers. It shows a notice marquee, the wallet balance, a message
 * from BankStore.defaultStore and a customer number field. The validate button stores the number
 * in the session and sends a lookup through CustomerFetcher. In onResult, "463" opens
 * CreateCustomerActivity, "00" opens AddBeneMain, and other codes show a dialog. The balance label
 * is refreshed through perform, which is registered in ApiConfig.balanceListener.
 */
package com.brinoro.ekodmr.eko;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brinoro.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.BankStore;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.CustomerFetcher;
import unnamed.ErrorLogger;
import unnamed.FollowUpAction;
import unnamed.MessageDialog;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.TransactionResponse;

public class MoneyActivity extends BaseActivity implements View.OnClickListener, ResponseListener, FollowUpAction {

    public static final String TAG = MoneyActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public TextInputLayout customerNoLayout;
    public EditText customerNoInput;
    public ProgressDialog progressDialog;
    public ResponseListener responseListener;
    public SessionStore session;
    public FollowUpAction balanceListener;
    public TextView dmrBalanceView;
    public TextView marqueeText;
    public TextView ekoMessageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imek);
        context = MoneyActivity.this;
        responseListener = this;
        balanceListener = this;
        session = new SessionStore(context);
        // Registered in a shared static field so other code can call perform to refresh the
        // shown balance.
        ApiConfig.balanceListener = balanceListener;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(session.getEkoName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice is stored as HTML and rendered as styled text.
        marqueeText.setText(Html.fromHtml(session.getAppNotice()));
        // Selecting the TextView lets marquee ellipsizing scroll it without it having focus.
        marqueeText.setSelected(true);
        customerNoLayout = (TextInputLayout)findViewById(R.id.input_layout_customernumber);
        customerNoInput = (EditText) findViewById(R.id.customer_no);
        dmrBalanceView = (TextView) findViewById(R.id.dmr);

        // The string flag "true" selects the separate DMR balance, and any other value shows the
        // main balance. The stored string is parsed and printed as a double, so "250" displays as
        // "250.0".
        if(session.getSeparateDmrBalance().equals("true")){
            dmrBalanceView.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());
        } else{
            dmrBalanceView.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix+ Double.valueOf(session.getUserBalance()).toString());
        }

        ekoMessageView = (TextView) findViewById(R.id.ekomsg);
        ekoMessageView.setText(BankStore.defaultStore.getMessage());

        findViewById(R.id.validate).setOnClickListener(this);
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Sends the token, the customer number and the format key, with the result going to onResult.
     * The progress dialog stays up until onResult hides it. When offline, a network error dialog
     * is shown and nothing is sent.
     */
    public final void fetchCustomer(String customerID) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.custIdKey, customerID);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                CustomerFetcher.getInstance(context).send(responseListener, ApiConfig.ekoGetCustomersUrl, params);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().log(e);
            e.printStackTrace();
        }
    }

    /**
     * Same length rules as the registration form: an empty number and one of 1 to 9 characters
     * each get their own error, and 10 or more characters pass.
     */
    public final boolean validateCustomerNo() {
        try {
            if (customerNoInput.getText().toString().trim().length() < 1) {
                customerNoLayout.setError(getString(R.string.err_msg_cust_number));

                focusView(customerNoInput);

                return false;
            } else if (customerNoInput.getText().toString().trim().length() <= 9) {
                customerNoLayout.setError(getString(R.string.err_msg_cust_numberp));

                focusView(customerNoInput);

                return false;
            } else {
                customerNoLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().log(e);
            return false;
        }
    }

    @Override
    public void perform(SessionStore stoerSession, TransactionResponse tranRes, String operator, String number) {
        if(stoerSession == null || tranRes == null){
            if(session.getSeparateDmrBalance().equals("true")){
                dmrBalanceView.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());
            } else{
                dmrBalanceView.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix+ Double.valueOf(session.getUserBalance()).toString());
            }
        } else{
            if(stoerSession.getSeparateDmrBalance().equals("true")){
                dmrBalanceView.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(stoerSession.getDmrUserBalance()).toString());
            } else{
                dmrBalanceView.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix+ Double.valueOf(stoerSession.getUserBalance()).toString());
            }
        }
    }

    @Override
    public void onResult(String response, String output) {
        try {
            hideProgress();
            if (response.equals("463")) {
                Intent cust = new Intent(context, CreateCustomerActivity.class);
                startActivity(cust);
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if(response.equals("00")) {
                Intent app = new Intent(context, AddBeneMain.class);
                startActivity(app);
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (response.equals("ERROR")) {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(output);
                messageDialog.show();
            } else {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(output);
                messageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().log(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {

            switch (view.getId()) {
                case R.id.validate:
                    try {
                        if (validateCustomerNo()) {
                            // Stored before the request so that CreateCustomerActivity's prefill
                            // and AddBeneMain's recipient request can read the same number from
                            // the session.
                            session.setCustomerId(customerNoInput.getText().toString().trim());
                            fetchCustomer(customerNoInput.getText().toString().trim());
                            // The field is cleared right after sending, because the number has
                            // already been taken into the session and the request.
                            customerNoInput.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().setTag(TAG);
                        ErrorLogger.getInstance().log(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().log(e);
        }
    }
}
