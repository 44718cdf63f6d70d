/*
 * Runs in two phases. onCreate either skips the form for a stored login, or builds the form,
 * stores a device id when none is set and asks SettingsRequester for the settings. login then
 * checks the fields and sends them through LoginApi. Both requests answer through onResult, which
 * tells them apart by code: SET only adjusts the user-name field, and every other code is a login
 * reply. openMain takes the activity and session as arguments, so it needs no instance state.
 */
package com.brinoro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoro.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.AppData;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.LoginApi;
import unnamed.MessageDialog;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.SettingsRequester;

/**
 * Launcher: a stored "login" session goes straight on to the main screen; otherwise the user name
 * and password are sent to the login endpoint. SUCCESS opens the main screen (or the GST profile
 * first when the settings force it), LOGINOTP opens OTP entry, anything else shows the message.
 */
public class LoginActivity extends BaseActivity implements ResponseListener {
    public static final String TAG = LoginActivity.class.getSimpleName();
    public Context context;
    public SessionStore session;
    public ProgressDialog progressDialog;
    public TextInputLayout usernameLayout, passwordLayout;
    public EditText usernameInput, passwordInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        session = new SessionStore(getApplicationContext());
        // This branch returns before setContentView, so the form views are never created and no
        // settings request is sent.
        if (session.getUserLogin().equals("login")) {
            // The notices come with a login; a stored session starts with none until Home's refresh.
            if (AppData.notices == null) {
                AppData.notices = new ArrayList<>();
            }
            openMain(this, session);
            return;
        }
        setContentView(R.layout.activity_login);
        progressDialog = new ProgressDialog(context);
        // Not cancelable while a login is pending. The message is set once here because only the
        // login request shows this dialog.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(ApiConfig.waitMessage);
        usernameLayout = findViewById(R.id.input_layout_username);
        passwordLayout = findViewById(R.id.input_layout_password);
        usernameInput = findViewById(R.id.input_username);
        passwordInput = findViewById(R.id.input_password);
        ((TextView) findViewById(R.id.version)).setText(ApiConfig.versionPrefix + ApiConfig.appVersion);
        // A stored device id of "0" or ApiConfig.zeroPadding counts as unset and is replaced by
        // the Secure ANDROID_ID. Any other value is kept, so the id stays the same across
        // launches.
        if (session.getDeviceId().equals("0") || session.getDeviceId().equals(ApiConfig.zeroPadding)) {
            session.setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
        // The settings are fetched each time the form opens. Their SET reply may switch the
        // user-name field to phone input.
        SettingsRequester.getInstance(getApplicationContext()).sendRequest(this, ApiConfig.settingsUrl, params);
    }

    /**
     * Opens the GST profile when the settings force GST and the PAN or GSTIN is not verified yet,
     * else the main screen, and finishes the calling screen.
     */
    public static void openMain(BaseActivity activity, SessionStore session) {
        Intent intent;
        // GST is forced only when checkGst and forceGst are both "true", and then only if PAN or
        // GSTIN is not "true". For example, PAN "true" with GSTIN "false" opens the profile, while
        // both "true" opens CustomActivity.
        if (session.getCheckGst().equals("true") && session.getForceGst().equals("true")
                && !(session.getIsPanCardVerified().equals("true") && session.getIsGstinVerified().equals("true"))) {
            intent = new Intent(activity, ProfileActivity.class);
            // Sets the panCardKey extra to true for ProfileActivity to read.
            intent.putExtra(ApiConfig.panCardKey, true);
        } else {
            intent = new Intent(activity, CustomActivity.class);
        }
        activity.startActivity(intent);
        // Finishing the caller keeps Back on the next screen from returning to it.
        activity.finish();
    }

    public final void login() {
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // Old errors are cleared first, so only the first check that fails now shows its error.
        usernameLayout.setError(null);
        passwordLayout.setError(null);
        if (username.isEmpty()) {
            usernameLayout.setError(getString(R.string.login_err_username));
            usernameInput.requestFocus();
            return;
        }
        // When the settings ask for a mobile number, fewer than 10 characters is rejected. For
        // example, "98765" fails and a 10-digit number passes; longer input is not checked here.
        if (session.getIsUserName().equals("true") && username.length() < 10) {
            usernameLayout.setError(getString(R.string.login_err_mobile));
            usernameInput.requestFocus();
            return;
        }
        if (password.isEmpty()) {
            passwordLayout.setError(getString(R.string.login_err_password));
            passwordInput.requestFocus();
            return;
        }
        // Offline, the form stays as it is and only a dialog is shown.
        if (!ConnectivityHelper.networkChecker.isConnected(context)) {
            MessageDialog dialog = new MessageDialog(context, 3);
            dialog.setTitle(getString(R.string.oops));
            dialog.setMessage(getString(R.string.network_conn));
            dialog.show();
            return;
        }
        try {
            progressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put(ApiConfig.uidKey, username);
            params.put(ApiConfig.pwdKey, password);
            params.put(ApiConfig.ipKey, session.getDeviceId());
            params.put(ApiConfig.locationKey, session.getDeviceLocation());
            params.put(ApiConfig.regIdKey, session.getRegId());
            params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
            // The reply arrives in onResult.
            LoginApi.getInstance(getApplicationContext()).requestLogin(this, username, password, true,
                    ApiConfig.loginUrl, params);
        } catch (Exception e) {
            // onResult is the only other place that dismisses the wait dialog, so it is taken down
            // here when the send throws.
            progressDialog.dismiss();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
        }
    }

    @Override
    public void onResult(String code, String message) {
        // SET returns early without touching the wait dialog, which the settings request never
        // showed.
        if (code.equals("SET")) {
            // The settings say whether users log in with their mobile number or a user name.
            if (session.getIsUserName().equals("true")) {
                usernameLayout.setHint(getString(R.string.mobile_number));
                usernameInput.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (code.equals("SUCCESS")) {
            // Sets the shared loadOperatorsPending flag before the main screen opens.
            ApiConfig.loadOperatorsPending = true;
            openMain(this, session);
        } else if (code.equals("LOGINOTP")) {
            // LOGINOTP hands over to the OTP screen and finishes this one, with slide_right as the
            // entering animation.
            startActivity(new Intent(context, OTPActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } else {
            MessageDialog dialog = new MessageDialog(context, 3);
            dialog.setTitle(getString(R.string.oops));
            dialog.setMessage(message);
            dialog.show();
        }
    }
}
