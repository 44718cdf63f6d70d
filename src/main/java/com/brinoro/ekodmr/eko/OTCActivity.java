/*
 * Drives one Eko customer through code entry. onClick builds the common token, customer-id and
 * format parameters, then adds either the typed code or the customer's name. send records the URL
 * in lastUrl before handing the request to CustomerCreator. onResult is the single callback for
 * every request, so it reads lastUrl to tell a verification answer from a lookup or a resend
 * answer. A successful verification chains a CustomerFetcher lookup, and only a successful lookup
 * opens AddBeneMain and closes this screen.
 */
package com.brinoro.ekodmr.eko;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.brinoro.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.CustomerCreator;
import unnamed.CustomerFetcher;
import unnamed.MessageDialog;
import unnamed.ResponseListener;
import unnamed.SessionStore;

/**
 * Eko customer verification after registration: the code sent to the customer is checked at
 * ekoVerificationUrl; "Resend" registers the customer again, which sends a new code. A verified
 * customer is looked up (its transfer limits stored) and goes on to AddBeneMain.
 */
public class OTCActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    /**
     * Source of the API token and the Eko customer id sent with every request, including the
     * lookup chained in onResult.
     */
    public SessionStore session;
    public ProgressDialog progressDialog;
    public EditText otcInput;
    public TextInputLayout otcLayout;
    /**
     * Stays empty when the starting intent has no customer-name extra; it is the only name sent
     * when the code is resent.
     */
    public String customerName = "";
    /**
     * URL of the request in flight, set just before it is sent; onResult compares it by equals
     * against the configured URLs to decide what a "00" status means.
     */
    public String lastUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otc);
        session = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot leave the dialog while a request is pending; only
        // onResult dismisses it.
        progressDialog.setCancelable(false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.customer_reg));
        setupToolbar(toolbar);
        otcLayout = findViewById(R.id.input_layout_otc);
        otcInput = findViewById(R.id.input_otc);
        otcInput.setHint(getString(R.string.hint_otp));
        if (getIntent().getStringExtra(ApiConfig.customerNameExtra) != null) {
            customerName = getIntent().getStringExtra(ApiConfig.customerNameExtra);
        }
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons start from the same three parameters; any view other than btn_otc is
        // treated as the resend button.
        Map<String, String> params = new HashMap<>();
        params.put(ApiConfig.apiTokenKey, session.getApiToken());
        params.put(ApiConfig.custIdKey, session.getCustomerId());
        params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
        if (v.getId() == R.id.btn_otc) {
            // A blank code stops here with an inline error, and no request is sent.
            if (otcInput.getText().toString().trim().isEmpty()) {
                otcLayout.setError(getString(R.string.hint_otp));
                otcInput.requestFocus();
                return;
            }
            otcLayout.setErrorEnabled(false);
            params.put(ApiConfig.otpKey, otcInput.getText().toString().trim());
            send(ApiConfig.ekoVerificationUrl, params);
        } else {
            params.put(ApiConfig.nameKey, customerName);
            send(ApiConfig.ekoCreateCustomerUrl, params);
        }
    }

    public final void send(String url, Map<String, String> params) {
        if (ConnectivityHelper.networkChecker.isConnected(this)) {
            // Set only when the request really goes out, so a failed connectivity check leaves the
            // previous URL in place.
            lastUrl = url;
            progressDialog.setMessage(ApiConfig.waitMessage);
            progressDialog.show();
            CustomerCreator.getInstance(this).send(this, url, params);
        } else {
            showDialog(3, getString(R.string.oops), getString(R.string.network_conn));
        }
    }

    public final void showDialog(int type, String title, String message) {
        MessageDialog dialog = new MessageDialog(this, type);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();
    }

    @Override
    public void onResult(String status, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Example: "00" after ekoVerificationUrl starts the lookup, and "00" after the lookup
        // navigates. "00" after ekoCreateCustomerUrl (resend) only shows a success dialog, and any
        // other status, whatever the URL, shows the error dialog with the server message.
        if (status.equals("00") && lastUrl.equals(ApiConfig.ekoVerificationUrl)) {
            // The verified customer is looked up as MoneyActivity does, which stores its transfer limits.
            lastUrl = ApiConfig.ekoGetCustomersUrl;
            // The dialog was dismissed above and still holds the wait message, so showing it again
            // covers the lookup; no connectivity check is made for this request.
            progressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put(ApiConfig.apiTokenKey, session.getApiToken());
            params.put(ApiConfig.custIdKey, session.getCustomerId());
            params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
            CustomerFetcher.getInstance(this).send(this, ApiConfig.ekoGetCustomersUrl, params);
        } else if (status.equals("00") && lastUrl.equals(ApiConfig.ekoGetCustomersUrl)) {
            startActivity(new Intent(this, AddBeneMain.class));
            // Finishing removes this screen from the back stack, so going back from AddBeneMain
            // does not return to code entry.
            finish();
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } else if (status.equals("00")) {
            showDialog(2, getString(R.string.success), message);
        } else {
            showDialog(3, getString(R.string.oops), message);
        }
    }
}
