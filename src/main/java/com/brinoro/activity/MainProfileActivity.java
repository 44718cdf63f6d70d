/*
 * Shows the profile form filled from the session, checks the editable fields and posts them
 * through ProfileUpdateRequest. An UPDATE reply starts fetchProfile, a LoginApi login with the
 * stored user name and password. Its SUCCESS reply redraws the form from the session and calls the
 * shared FollowUpAction. Both requests report to the same onResult, which tells them apart by tag.
 * The user name is shown disabled and is not part of the update.
 */
package com.brinoro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brinoro.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.FollowUpAction;
import unnamed.InputValidator;
import unnamed.LoginApi;
import unnamed.MessageDialog;
import unnamed.ProfileUpdateRequest;
import unnamed.ResponseListener;
import unnamed.SessionStore;

/**
 * The profile without the GST documents: the user's details from the session; first name, last
 * name, e-mail and date of birth are sent to updateProfileUrl, then the session is refreshed by a
 * re-login and the main screen's header is told.
 */
public class MainProfileActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = MainProfileActivity.class.getSimpleName();

    public Context context;
    public SessionStore session;
    /**
     * Taken from ApiConfig.followUpAction in onCreate. It may be null, and then the SUCCESS step
     * skips it.
     */
    public FollowUpAction profileUpdater;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public TextInputLayout emailLayout, firstNameLayout, lastNameLayout, dobLayout;
    public EditText usernameInput, emailInput, firstNameInput, lastNameInput, dobInput;
    public TextView detailsText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_mainprofile);
        context = this;
        session = new SessionStore(getApplicationContext());
        profileUpdater = ApiConfig.followUpAction;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.profile));
        setupToolbar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_first);
        lastNameLayout = (TextInputLayout) findViewById(R.id.input_layout_last);
        dobLayout = (TextInputLayout) findViewById(R.id.input_layout_dbo);
        usernameInput = (EditText) findViewById(R.id.input_username);
        // Disabled because the update sends no user name; fetchProfile still logs in with the
        // stored one.
        usernameInput.setEnabled(false);
        emailInput = (EditText) findViewById(R.id.input_email);
        firstNameInput = (EditText) findViewById(R.id.input_first);
        lastNameInput = (EditText) findViewById(R.id.input_last);
        dobInput = (EditText) findViewById(R.id.input_dbo);
        detailsText = (TextView) findViewById(R.id.profile_details);
        // The fields are filled before the update button is wired, so a click always sees the
        // session's values.
        showProfile();
        findViewById(R.id.btn_update).setOnClickListener(this);
    }

    public final void showProfile() {
        usernameInput.setText(session.getUserName());
        emailInput.setText(session.getUserEmail());
        firstNameInput.setText(session.getFirstName());
        lastNameInput.setText(session.getLastName());
        dobInput.setText(session.getDob());
        // The first line is the role and the second the main wallet. For example, a balance of
        // 250.00 gives mainWalletPrefix, then rupeePrefix, then "250.00".
        String details = session.getRole() + "\n" + ApiConfig.mainWalletPrefix + ApiConfig.rupeePrefix + session.getUserBalance();
        // The DMR wallet line is added only when separateDmrBalance is "true".
        if (session.getSeparateDmrBalance().equals("true")) {
            details += "\n" + ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + session.getDmrUserBalance();
        }
        detailsText.setText(details);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Fields are checked in the order first name, last name, e-mail, date of birth, and the
        // chain stops at the first failure. The e-mail and date checks run on the trimmed text
        // just before their checkField call.
        if (v.getId() == R.id.btn_update && checkField(firstNameLayout, firstNameInput, R.string.err_msg_firsttname, true)
                && checkField(lastNameLayout, lastNameInput, R.string.err_msg_lastname, true)
                && checkField(emailLayout, emailInput, R.string.err_v_msg_email, ProfileActivity.isValidEmail(emailInput.getText().toString().trim()))
                && checkField(dobLayout, dobInput, R.string.err_msg_datedob, InputValidator.isValidDate(dobInput.getText().toString().trim()))) {
            updateProfile();
        }
    }

    /** An empty field, or one that fails its check, shows the error and takes the focus. */
    public final boolean checkField(TextInputLayout layout, EditText input, int error, boolean valid) {
        // The name fields pass valid as true, so for them only emptiness counts.
        if (TextUtils.isEmpty(input.getText().toString().trim()) || !valid) {
            layout.setError(getString(error));
            input.requestFocus();
            return false;
        }
        layout.setErrorEnabled(false);
        return true;
    }

    public final void updateProfile() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                progressDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.firstNameFieldKey, firstNameInput.getText().toString().trim());
                params.put(ApiConfig.lastNameFieldKey, lastNameInput.getText().toString().trim());
                params.put(ApiConfig.emailKey, emailInput.getText().toString().trim());
                params.put(ApiConfig.dobKey, dobInput.getText().toString().trim());
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // The reply reaches onResult, where UPDATE starts the refresh.
                ProfileUpdateRequest.getInstance(getApplicationContext()).send(this, ApiConfig.updateProfileUrl, params);
            } else {
                showMessage(3, getString(R.string.oops), getString(R.string.network_conn));
            }
        } catch (Exception e) {
            // Failures are only logged under TAG.
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    /** Logs in again with the stored credentials so the session holds what the server saved. */
    public final void fetchProfile() {
        Map<String, String> params = new HashMap<>();
        params.put(ApiConfig.uidKey, session.getUserName());
        // The password comes from the session, so the refresh needs no new input from the user.
        params.put(ApiConfig.pwdKey, session.getUserPass());
        params.put(ApiConfig.ipKey, session.getDeviceId());
        params.put(ApiConfig.regIdKey, session.getRegId());
        params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
        // The reply reaches the same onResult, where SUCCESS redraws the form.
        LoginApi.getInstance(context).requestLogin(this, session.getUserName(), session.getUserPass(), true, ApiConfig.loginUrl, params);
    }

    @Override
    public void onResult(String tag, String message) {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (tag.equals("UPDATE")) {
                // The refresh is sent before the success dialog is shown, and its own reply
                // arrives later.
                fetchProfile();
                showMessage(2, getString(R.string.success), message);
            } else if (tag.equals("SUCCESS")) {
                showProfile();
                if (profileUpdater != null) {
                    // Passes the session with null and the fixed "1" and "2" arguments.
                    profileUpdater.perform(session, null, "1", "2");
                }
            } else if (tag.equals("FAILED")) {
                showMessage(1, getString(R.string.oops), message);
            } else {
                showMessage(3, getString(R.string.oops), message);
            }
        } catch (Exception e) {
            // Any failure while handling a reply is only logged under TAG.
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    public final void showMessage(int type, String title, String message) {
        MessageDialog dialog = new MessageDialog(context, type);
        dialog.setTitleText(title);
        dialog.setContentText(message);
        dialog.show();
    }
}
