/*
 * Shows support contact details built as HTML from SessionStore values and lets the user call the
 * stored contact number. onCreate renders the text from the session right away, then
 * fetchContactInfo asks SettingsRequester for settings, with this activity as the listener. When
 * onResult receives tag SET it rereads the session and renders the same HTML again; other tags are
 * ignored. Both call buttons pass through checkCallPermission before dialing.
 */
package com.brinoro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.brinoro.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import unnamed.ErrorLogger;
import unnamed.MessageDialog;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.SettingsRequester;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = ContactUsActivity.class.getSimpleName();
    public Toolbar toolbar;
    public SessionStore session;
    public Context context;
    /**
     * Passed to SettingsRequester so that its answer reaches onResult.
     */
    public ResponseListener listener;
    public TextView contactText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_contactus);
        context = this;
        listener = this;
        session = new SessionStore(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.contactUsTitle);
        setupToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Joins the session's contact, hours, email, website and address into HTML with bold
        // labels, line breaks and underlined email text; Html.fromHtml turns these tags into
        // styled spans. A null session value is concatenated as the text "null".
        String pre = "<b>Customer Care  : " + session.getContact() + "</b>" + " <br/> <b>Support Hours  : " + session.getHrs() + "</b>" +
                " <br/> <b>Support Email : <a href=\"http://www.google.com\"><u>" + session.getEmail() + "</u></a></b> <br/> " + " <br/>  <br/> <b>Address </b> <br/> " +
                session.getWebsite() + " <br/> " + session.getAddress() + " <br/> " + " <br/> <b>Welcome To " + session.getWebsite() + "</b>";
        String body = pre + " <br/>  <br/> Moreover, if you still have any questions and/or comments, or if you wish to contact us for any suggestions or ask for some help, simply email us on " +
                "<b><a href=\"http://www.google.com\"><u>" + session.getEmail() + "</u></a></b>.";
        contactText = (TextView) findViewById(R.id.para);
        Spanned spanned = Html.fromHtml(body);
        contactText.setText(spanned);
        // The request is made after the first render, so the session's stored values stay on
        // screen until the settings answer arrives.
        fetchContactInfo();
        findViewById(R.id.btn_customer).setOnClickListener(this);
        findViewById(R.id.btn_dist).setOnClickListener(this);
    }

    public final void fetchContactInfo() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                Map<String, String> map = new HashMap<>();
                // The only field sent is the format field; no token is included.
                map.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                SettingsRequester.getInstance(context).sendRequest(listener, ApiConfig.settingsUrl, map);
            } else {
                // Offline, the text built from the stored session values stays as it is.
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

    @Override
    public void onResult(String tag, String response) {
        try {
            // Only SET triggers a redraw; any other tag, error tags included, is dropped without a
            // message. This HTML matches the one in onCreate, so a change to one must be made in
            // both.
            if (tag.equals("SET")) {
                String pre = "<b>Customer Care  : " + session.getContact() + "</b>" + " <br/> <b>Support Hours  : " + session.getHrs() + "</b>" +
                        " <br/> <b>Support Email : <a href=\"http://www.google.com\"><u>" + session.getEmail() + "</u></a></b> <br/> " + " <br/>  <br/> <b>Address </b> <br/> " +
                        session.getWebsite() + " <br/> " + session.getAddress() + " <br/> " + " <br/> <b>Welcome To " + session.getWebsite() + "</b>";
                String body = pre + " <br/>  <br/> Moreover, if you still have any questions and/or comments, or if you wish to contact us for any suggestions or ask for some help, simply email us on " +
                        "<b><a href=\"http://www.google.com\"><u>" + session.getEmail() + "</u></a></b>.";
                contactText = (TextView) findViewById(R.id.para);
                Spanned spanned = Html.fromHtml(body);
                contactText.setText(spanned);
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
            // btn_dist and btn_customer run the same steps and dial the same session contact
            // number.
            switch (view.getId()) {
                case R.id.btn_dist: {
                    // Without the permission nothing is dialed; checkCallPermission has already
                    // asked for it.
                    if (checkCallPermission()) {
                        String number = session.getContact();
                        // Requires at least 10 characters: "9876543210" passes, while "12345"
                        // shows the invalid-number dialog. Only the length is checked, not the
                        // characters. A null contact throws and is logged by the outer catch.
                        if (number.length() >= 10) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            // The stored number goes after the fixed prefix +91 to form the tel:
                            // URI. ACTION_CALL places the call directly instead of opening the
                            // dialer.
                            intent.setData(Uri.parse("tel:+91" + number));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            MessageDialog dialog = new MessageDialog(context, 3);
                            dialog.setTitleText(context.getResources().getString(R.string.oops));
                            dialog.setContentText("Mobile Number Not Valid!");
                            dialog.show();
                        }
                    }
                    break;
                }
                case R.id.btn_customer: {
                    if (checkCallPermission()) {
                        String number = session.getContact();
                        if (number.length() >= 10) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:+91" + number));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            MessageDialog dialog = new MessageDialog(context, 3);
                            dialog.setTitleText(context.getResources().getString(R.string.oops));
                            dialog.setContentText("Mobile Number Not Valid!");
                            dialog.show();
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true below API 23, where permissions are granted at install time. From 23 on it only
     * checks CALL_PHONE, shows a toast and asks for the permission, so the call stays blocked until
     * the user grants it and taps again. Any exception counts as not granted.
     */
    public final boolean checkCallPermission() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(context, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, context.getString(R.string.call), Toast.LENGTH_LONG).show();
                    // Request code 1 identifies this request in the permission result callback.
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.CALL_PHONE"}, 1);
                    return false;
                }
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        // Reached below API 23, or when CALL_PHONE is already granted.
        return true;
    }
}
