/*
 * Each button builds a fresh parameter map from params(), whose session id, remitter code and the
 * two intent extras identify the pending registration. The confirm button adds the typed OTP and
 * sends it through RblBeneficiaryValidator; the resend button sends the plain map through
 * SessionRequester. Both pass through connected(), which shows the progress dialog only when a
 * request will follow. Both answers arrive in onResult, which branches on the status alone.
 */
package com.brinoro.rbldmr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoro.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.MessageDialog;
import unnamed.ResponseListener;
import unnamed.SessionRequester;
import unnamed.SessionStore;
import unnamed.RblBeneficiaryValidator;

/**
 * Confirms a new RBL beneficiary with the OTP sent to the sender (ValidateBeneficiaryRegistration,
 * "VBR0"), or sends the OTP again ("RT0"). Extras: TransactionRefNo and BeneficiaryCode.
 */
public class RBLOTPActivity extends BaseActivity implements ResponseListener {
    public SessionStore session;
    public EditText otpInput;
    public TextView otpError;
    public ProgressDialog progressDialog;
    /**
     * Read once from the starting intent; a missing extra stays null and is put into the request
     * map as null.
     */
    public String transactionRefNo, beneficiaryCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rblotp);
        session = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(ApiConfig.waitMessage);
        transactionRefNo = getIntent().getStringExtra("TransactionRefNo");
        beneficiaryCode = getIntent().getStringExtra("BeneficiaryCode");
        otpInput = findViewById(R.id.input_otp);
        otpError = findViewById(R.id.errorinputOtp);
        findViewById(R.id.btn_otp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank OTP shows the error text view, and nothing is sent.
                if (otpInput.getText().toString().trim().isEmpty()) {
                    otpError.setText(getString(R.string.hint_otp));
                    otpError.setVisibility(View.VISIBLE);
                    return;
                }
                otpError.setVisibility(View.GONE);
                Map<String, String> params = params();
                params.put("OTP", otpInput.getText().toString().trim());
                // connected() has already shown the progress dialog, so the request must follow
                // directly; onResult dismisses the dialog.
                if (connected()) {
                    RblBeneficiaryValidator.getInstance(RBLOTPActivity.this).validateBeneficiary(RBLOTPActivity.this, ApiConfig.rblValidateBeneficiaryUrl, params);
                }
            }
        });
        findViewById(R.id.re_otp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connected()) {
                    SessionRequester.getInstance(RBLOTPActivity.this).sendRequest(RBLOTPActivity.this, ApiConfig.rblResendBeneficiaryOtpUrl, params());
                }
            }
        });
    }

    /**
     * Returns a new map per call, so the OTP added for validation never carries into a resend.
     */
    public final Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put(ApiConfig.apiTokenKey, session.getApiToken());
        params.put("SessionID", session.getRblSession());
        params.put("RemitterCode", session.getRblCustomer());
        params.put("TransactionRefNo", transactionRefNo);
        params.put("BeneficiaryCode", beneficiaryCode);
        params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
        return params;
    }

    /**
     * Has a side effect: true means the progress dialog is now showing and the caller is expected
     * to send a request; false shows the network error dialog instead.
     */
    public final boolean connected() {
        if (ConnectivityHelper.networkChecker.isConnected(this)) {
            progressDialog.show();
            return true;
        }
        MessageDialog dialog = new MessageDialog(this, 3);
        dialog.setTitle(getString(R.string.oops));
        dialog.setMessage(getString(R.string.network_conn));
        dialog.show();
        return false;
    }

    @Override
    public void onResult(String status, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        MessageDialog dialog;
        // Only "VBR0" leads on: the dialog's positive action opens RBLTabsActivity and finishes
        // this screen, so going back does not return to the OTP entry.
        if (status.equals("VBR0")) {
            dialog = new MessageDialog(this, 2);
            dialog.setTitle(getString(R.string.success));
            dialog.setPositiveAction(new MessageDialog.DialogAction() {
                @Override
                public void onAction(MessageDialog d) {
                    d.dismiss();
                    startActivity(new Intent(RBLOTPActivity.this, RBLTabsActivity.class));
                    finish();
                }
            });
        } else if (status.equals("RT0")) {
            // After "RT0" a new OTP has been sent, so the old input is cleared and the screen
            // stays open.
            otpInput.setText("");
            dialog = new MessageDialog(this, 2);
            dialog.setTitle(getString(R.string.success));
        } else {
            // Any other status, from either request, is shown as an error.
            dialog = new MessageDialog(this, 3);
            dialog.setTitle(getString(R.string.oops));
        }
        // Every branch shows the server message in its dialog.
        dialog.setMessage(message);
        dialog.show();
    }
}
