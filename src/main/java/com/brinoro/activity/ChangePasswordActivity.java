/*
 * Lets a logged-in user change the password. The recharge button runs validateOldPassword and then
 * validateNewPasswords; only if both pass does changePassword send the token and both passwords
 * through RequestManager, with this activity as the listener. The fields are cleared as soon as
 * the request is handed off. onResult hides the progress dialog. On SUCCESS it resets the login
 * session, opens LoginActivity and finishes both this screen and the activity held in
 * ApiConfig.appContext; other tags show a dialog.
 */
package com.brinoro.activity;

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
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.MessageDialog;
import unnamed.RequestManager;
import unnamed.ResponseListener;
import unnamed.SessionStore;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = ChangePasswordActivity.class.getSimpleName();
    public ProgressDialog progressDialog;
    public SessionStore session;
    public Context context;
    /**
     * Set to this activity in onCreate and passed to RequestManager, so responses come back to
     * onResult.
     */
    public ResponseListener listener;
    public Toolbar toolbar;
    public TextView marqueeText;
    /**
     * Each layout shows the error for the EditText it wraps.
     */
    public TextInputLayout oldInputLayout, newInputLayout, confirmInputLayout;
    public EditText oldField, newField, confirmField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_changepassword);
        context = this;
        listener = this;
        session = new SessionStore(context);
        progressDialog = new ProgressDialog(context);
        // The user cannot dismiss the dialog; only hideProgress, called from onResult, closes it.
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.changePasswordTitle);
        setupToolbar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.onBackPressed();
            }
        });
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorchange);
        oldInputLayout = (TextInputLayout) findViewById(R.id.input_layout_old);
        oldField = (EditText) findViewById(R.id.input_old);
        newInputLayout = (TextInputLayout) findViewById(R.id.input_layout_new);
        newField = (EditText) findViewById(R.id.input_new);
        confirmInputLayout = (TextInputLayout) findViewById(R.id.input_layout_conf);
        confirmField = (EditText) findViewById(R.id.input_conf);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        // session.getAppNotice() is read as HTML and shown as scrolling text. The marquee only
        // moves while the view is selected.
        marqueeText.setText(Html.fromHtml(session.getAppNotice()));
        marqueeText.setSelected(true);
        // The submit button has the id recharge; cancel only clears the fields.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * Sends the current and new password with the session token. The outcome comes back in
     * onResult by tag.
     */
    public final void changePassword(String currentPassword, String newPassword) {
        try {
            // Offline, nothing is sent and no progress dialog appears, yet onClick still clears
            // the fields afterwards.
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();
                Map<String, String> map = new HashMap<>();
                // The body holds the session API token, both passwords as given, and the format
                // field set to ApiConfig.jsonKey.
                map.put(ApiConfig.apiTokenKey, session.getApiToken());
                map.put(ApiConfig.oldPasswordKey, currentPassword);
                map.put(ApiConfig.newPasswordKey, newPassword);
                map.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                RequestManager.getInstance(context).sendRequest(listener, ApiConfig.changePasswordUrl, map);
            } else {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests focus on the field and, only if focus was taken, switches the window to always show
     * the keyboard so the user can correct the entry at once.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Fails when the old password is empty after trimming; for example "   " trims to "" with
     * length 0. On failure it sets the error and focuses the field; on success it turns the error
     * display off. An exception also counts as a failure.
     */
    public final boolean validateOldPassword() {
        try {
            if (oldField.getText().toString().trim().length() < 1) {
                oldInputLayout.setError(getString(R.string.err_msg_old));
                focusView(oldField);
                return false;
            } else {
                oldInputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks in order that the new password is non-empty after trimming and that it equals the
     * confirmation once both are trimmed. For example, new "abc " and confirm "abc" pass, since
     * both trim to "abc". The errors on both layouts are cleared only when both checks pass.
     */
    public final boolean validateNewPasswords() {
        try {
            if (newField.getText().toString().trim().length() < 1) {
                newInputLayout.setError(getString(R.string.err_msg_new));
                focusView(newField);
                return false;
            }
            if (!newField.getText().toString().trim().equals(confirmField.getText().toString().trim())) {
                confirmInputLayout.setError(getString(R.string.err_msg_conf));
                focusView(confirmField);
                return false;
            }
            newInputLayout.setErrorEnabled(false);
            confirmInputLayout.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onResult(String tag, String response) {
        try {
            // Hidden before any tag check, so the blocking dialog closes on every outcome.
            hideProgress();
            if (tag.equals("SUCCESS")) {
                // Writes ApiConfig.logoutKey and two ApiConfig.zeroPadding values into the login
                // session before leaving.
                session.setLoginSession(ApiConfig.logoutKey, ApiConfig.zeroPadding, ApiConfig.zeroPadding);
                // ApiConfig.appContext must refer to an Activity. If the cast fails, the catch
                // logs it and this screen's own finish call is skipped.
                startActivity(new Intent(context, LoginActivity.class));
                ((Activity) ApiConfig.appContext).finish();
                finish();
            } else if (tag.equals("FAILED")) {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(response);
                dialog.show();
            } else if (tag.equals("ERROR")) {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(response);
                dialog.show();
            } else {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            // Only the text is cleared; any error messages already set on the input layouts stay.
            if (id == R.id.cancel) {
                oldField.setText("");
                newField.setText("");
                confirmField.setText("");
            } else if (id == R.id.recharge) {
                // Failures while submitting are only printed, not reported
                try {
                    // The && stops at the first failed check, so each tap puts an error and focus
                    // on only one field.
                    if (validateOldPassword() && validateNewPasswords()) {
                        // The confirmation value is sent as the new password; validateNewPasswords
                        // has just ensured it equals the trimmed new field.
                        changePassword(oldField.getText().toString().trim(), confirmField.getText().toString().trim());
                        // The fields are emptied right after the request is handed off, before any
                        // result arrives, so a failed change has to be typed again.
                        oldField.setText("");
                        newField.setText("");
                        confirmField.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
