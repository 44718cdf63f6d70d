/*
 * Sets up the SPaisa beneficiary screen. The toolbar shows the name from the session,
 * AddBeneficiaryFragment is added on first creation, and two requests load the bank list and the
 * customer's beneficiaries. Both answers come to onResult, which shows a dialog with the server's
 * message for any status other than "0".
 */
package com.brinoro.spdmr.sptransfer;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.brinoro.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AddBeneficiaryFragment;
import unnamed.ApiConfig;
import unnamed.BankListFetcher;
import unnamed.BaseActivity;
import unnamed.BeneficiaryRequestHandler;
import unnamed.MessageDialog;
import unnamed.ResponseListener;
import unnamed.SessionStore;

/**
 * SPaisa beneficiary screen opened from ImpsFragment: hosts AddBeneficiaryFragment, loads the bank
 * list its picker reads and the customer's beneficiaries that SPReTransferActivity offers.
 */
public class SPBeneficiaryActivity extends BaseActivity implements ResponseListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spbeneficiary);
        SessionStore session = new SessionStore(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(session.getSpName());
        setupToolbar(toolbar);
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would place a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new AddBeneficiaryFragment()).commit();
        }
        Map<String, String> params = new HashMap<>();
        params.put(ApiConfig.apiTokenKey, session.getApiToken());
        params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
        // A copy is sent so that the keys added below reach only the beneficiary request.
        BankListFetcher.getInstance(this).sendRequest(this, ApiConfig.dmrGetBanksUrl, new HashMap<>(params));
        // The session value is "d" followed by the millisecond clock, e.g. "d1234567" at 1234567
        // ms, so each opening sends a new value.
        params.put(ApiConfig.sessionKey, "d" + System.currentTimeMillis());
        params.put(ApiConfig.numberKey, session.getCustomer());
        BeneficiaryRequestHandler.getInstance(this).sendRequest(this, ApiConfig.dmrGetBeneficiariesUrl, params);
    }

    @Override
    public void onResult(String status, String message) {
        if (!status.equals("0") && !isFinishing()) {
            MessageDialog dialog = new MessageDialog(this, 3);
            dialog.setTitle(getString(R.string.oops));
            dialog.setMessage(message);
            dialog.show();
        }
    }
}
