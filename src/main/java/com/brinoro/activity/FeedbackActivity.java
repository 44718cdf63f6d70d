/*
 * Collects a feedback title and message, rejects either one if it is blank, and posts both with
 * the API token through ServerRequestManager. The reply comes back to onResult, which clears the
 * form on SUCCESS and shows a dialog for every outcome. The wait dialog is shown before the
 * request and dismissed when a reply arrives. The context, session and views are set in onCreate
 * and used by the later callbacks.
 */
package com.brinoro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.brinoro.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.MessageDialog;
import unnamed.ResponseListener;
import unnamed.ServerRequestManager;
import unnamed.SessionStore;

/**
 * Sends the user's feedback (a title and a message) to feedbackUrl.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = FeedbackActivity.class.getSimpleName();

    public Context context;
    public SessionStore session;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public TextInputLayout titleLayout, messageLayout;
    public EditText titleInput, messageInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_feedback);
        context = this;
        session = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the form cannot be used again while a request is pending.
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.feedbackTitle);
        setupToolbar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleLayout = (TextInputLayout) findViewById(R.id.input_layout_title);
        messageLayout = (TextInputLayout) findViewById(R.id.input_layout_message);
        titleInput = (EditText) findViewById(R.id.input_title);
        messageInput = (EditText) findViewById(R.id.input_message);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The title is checked first, and the chain stops at the first blank field. That way only
        // one error shows and focus goes to it; sendFeedback runs only when both fields pass.
        if (v.getId() == R.id.btn_submit && checkField(titleLayout, titleInput, R.string.feedback_err_title)
                && checkField(messageLayout, messageInput, R.string.feedback_err_message)) {
            sendFeedback();
        }
    }

    public final boolean checkField(TextInputLayout layout, EditText input, int error) {
        // Text is trimmed first, so a field of only spaces counts as blank.
        if (input.getText().toString().trim().isEmpty()) {
            layout.setError(getString(error));
            input.requestFocus();
            return false;
        }
        // On a pass, any earlier error on this field is cleared along with its error space.
        layout.setErrorEnabled(false);
        return true;
    }

    public final void sendFeedback() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                progressDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                // The trimmed text is sent, which is the same text checkField judged.
                params.put(ApiConfig.titleKey, titleInput.getText().toString().trim());
                params.put(ApiConfig.messageKey, messageInput.getText().toString().trim());
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                ServerRequestManager.getInstance(getApplicationContext()).sendRequest(this, ApiConfig.feedbackUrl, params);
            } else {
                showMessage(3, getString(R.string.oops), getString(R.string.network_conn));
            }
        } catch (Exception e) {
            // Failures are only logged under TAG.
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String tag, String message) {
        // The dismiss is guarded so a reply is handled the same whether or not the dialog is up.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // SUCCESS empties both fields and shows type 2 with the success title. FAILED shows type
        // 1, and any other tag shows type 3, each with the server's message.
        if (tag.equals("SUCCESS")) {
            titleInput.setText("");
            messageInput.setText("");
            showMessage(2, getString(R.string.success), message);
        } else if (tag.equals("FAILED")) {
            showMessage(1, getString(R.string.oops), message);
        } else {
            showMessage(3, getString(R.string.oops), message);
        }
    }

    public final void showMessage(int type, String title, String message) {
        // The dialog is built on the activity context saved in onCreate; type picks its
        // MessageDialog style.
        MessageDialog dialog = new MessageDialog(context, type);
        dialog.setTitleText(title);
        dialog.setContentText(message);
        dialog.show();
    }
}
