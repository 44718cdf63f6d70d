/*
 * Collects the one-time code for a login that the server answered with LOGINOTP and sends it
 * through LoginApi, together with the stored credentials and device details; the same screen can
 * ask for a new code by repeating the plain login. Both buttons go through send, which checks
 * connectivity, shows the blocking progress dialog and builds the parameter map. LoginApi reports
 * back through onResult, which closes the dialog and then either opens the main screen or shows
 * the server message.
 */
package com.brinoro.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import unnamed.LoginApi;
import unnamed.MessageDialog;
import unnamed.ResponseListener;
import unnamed.SessionStore;

/**
 * Login OTP entry: the user name and password are already in the session (saved by the LOGINOTP
 * reply); the code goes to the login OTP endpoint, and resend repeats the plain login.
 */
public class OTPActivity extends BaseActivity implements ResponseListener {
    public Context context;
    public SessionStore session;
    public ProgressDialog progressDialog;
    public TextInputLayout otpLayout;
    public EditText otpInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        context = this;
        session = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // Not cancellable, so the user cannot leave the dialog while a request is running;
        // onResult is the only place that closes it.
        progressDialog.setCancelable(false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otp_title));
        setupToolbar(toolbar);
        otpLayout = findViewById(R.id.input_layout_otc);
        otpInput = findViewById(R.id.input_otc);
        findViewById(R.id.btn_otc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is trimmed before the check, so a field holding only spaces counts as
                // empty and nothing is sent.
                if (otpInput.getText().toString().trim().isEmpty()) {
                    otpLayout.setError(getString(R.string.login_err_otp));
                    return;
                }
                // Clears an error left by an earlier empty attempt.
                otpLayout.setError(null);
                send(ApiConfig.loginOtpUrl, ApiConfig.otpVerifyMessage);
            }
        });
        findViewById(R.id.re_otc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resend sends no code, because send adds the OTP only for loginOtpUrl. The
                // server's LOGINOTP reply to this request is ignored by onResult, so the user
                // stays here and types the new code.
                send(ApiConfig.loginUrl, ApiConfig.waitMessage);
            }
        });
    }

    /**
     * The URL alone decides whether the typed code goes into the request; any URL other than
     * loginOtpUrl is sent without it.
     */
    public final void send(String url, String wait) {
        // When offline, the method returns before the progress dialog is shown, so no spinner is
        // left open without a pending request.
        if (!ConnectivityHelper.networkChecker.isConnected(context)) {
            MessageDialog dialog = new MessageDialog(context, 3);
            dialog.setTitle(getString(R.string.oops));
            dialog.setMessage(getString(R.string.network_conn));
            dialog.show();
            return;
        }
        progressDialog.setMessage(wait);
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put(ApiConfig.uidKey, session.getUserName());
        params.put(ApiConfig.pwdKey, session.getUserPass());
        if (url.equals(ApiConfig.loginOtpUrl)) {
            params.put(ApiConfig.otpKey, otpInput.getText().toString().trim());
        }
        params.put(ApiConfig.ipKey, session.getDeviceId());
        params.put(ApiConfig.locationKey, session.getDeviceLocation());
        params.put(ApiConfig.regIdKey, session.getRegId());
        params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
        // The user name and password go both into the map and as separate arguments; this activity
        // is the listener that receives the result.
        LoginApi.getInstance(getApplicationContext()).requestLogin(this, session.getUserName(), session.getUserPass(),
                true, url, params);
    }

    @Override
    public void onResult(String code, String message) {
        // Closed only if it is showing, since the dialog may already be gone when the result
        // arrives.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (code.equals("SUCCESS")) {
            // Set before LoginActivity.openMain is called, so the flag is already raised when the
            // main screen is opened.
            ApiConfig.loadOperatorsPending = true;
            LoginActivity.openMain(this, session);
        } else if (!code.equals("LOGINOTP")) {
            MessageDialog dialog = new MessageDialog(context, 3);
            dialog.setTitle(getString(R.string.oops));
            dialog.setMessage(message);
            dialog.show();
        }
    }

    /**
     * Back starts a fresh LoginActivity and finishes this screen, instead of returning to whatever
     * was below it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }
}
