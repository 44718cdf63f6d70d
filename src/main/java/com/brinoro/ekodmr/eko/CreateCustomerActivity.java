/*
 * Runs a customer registration form with a customer number, prefilled from the session, and a
 * name. The register button validates the number and then the name. If both pass, it sends the
 * token, number, name and format through CustomerCreator with this activity as listener. In
 * onResult, "00" opens OTCActivity with the trimmed name and finishes this screen; any other code
 * shows the returned output in a dialog.
 */
package com.brinoro.ekodmr.eko;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brinoro.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseActivity;
import unnamed.ApiConfig;
import unnamed.ConnectivityHelper;
import unnamed.CustomerCreator;
import unnamed.ErrorLogger;
import unnamed.MessageDialog;
import unnamed.ResponseListener;
import unnamed.SessionStore;

public class CreateCustomerActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = CreateCustomerActivity.class.getSimpleName();
    public Context context;
    public ResponseListener responseListener;
    public ProgressDialog progressDialog;
    public SessionStore session;
    public TextInputLayout customerNoLayout;
    public TextInputLayout firstNameLayout;
    public EditText customerNoInput;
    public EditText firstNameInput;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches it to always visible once validation
        // moves focus to a field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_ekocreatecustomer);
        context = CreateCustomerActivity.this;
        responseListener = this;
        session = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so it stays up until onResult calls hideProgress.
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.customer_reg));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        customerNoLayout = (TextInputLayout) findViewById(R.id.input_layout_customer_no);
        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_first);
        customerNoInput = (EditText) findViewById(R.id.input_customer_no);
        firstNameInput = (EditText) findViewById(R.id.input_first);
        // Prefilled with the number MoneyActivity stored in the session before its lookup returned
        // "463" and opened this screen.
        customerNoInput.setText(session.getCustomerId());
        findViewById(R.id.btn_reg_cust).setOnClickListener(this);
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The keyboard is forced visible only when the view actually accepts focus.
     */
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
     * Checks the trimmed length. Length 0 gives the empty-number error, and lengths 1 to 9 give
     * the second error. Length 10 or more passes and clears the error. For example, "98765" (5
     * characters) fails and "9876543210" (10 characters) passes. Any exception returns false, so
     * no request is sent.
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

    /**
     * The only rule is a non-empty trimmed name; whitespace alone counts as empty.
     */
    public final boolean validateUsername() {
        try {
            if (firstNameInput.getText().toString().trim().length() < 1) {
                firstNameLayout.setError(getString(R.string.err_msg_username));

                focusView(firstNameInput);

                return false;
            } else {
                firstNameLayout.setErrorEnabled(false);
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
    public void onResult(String response, String output) {
        try {
            hideProgress();
            if (response.equals("00")) {
                Intent intent = new Intent(CreateCustomerActivity.this, OTCActivity.class);
                intent.putExtra(ApiConfig.customerNameExtra, firstNameInput.getText().toString().trim());
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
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
                case R.id.btn_reg_cust:
                    try {
                        // && short-circuits, so the name is checked only when the number passes
                        // and at most one field shows an error and takes focus.
                        if (validateCustomerNo()
                                && validateUsername()) {
                            registerCustomer(customerNoInput.getText().toString().trim(), firstNameInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().setTag(TAG);
                        ErrorLogger.getInstance().log(e);
                    }
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Shows the progress dialog before sending; onResult hides it. When offline, a network error
     * dialog appears and no request is made.
     */
    public final void registerCustomer(String customerID, String firstname) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.custIdKey, customerID);
                params.put(ApiConfig.nameKey, firstname);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                CustomerCreator.getInstance(context).send(responseListener, ApiConfig.ekoCreateCustomerUrl, params);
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
}
