/*
 * Collects a one-time code typed by the user and posts it to the add-beneficiary verification
 * endpoint, along with the customer number, reference id and remarks read from the launching
 * intent. A second button asks the resend endpoint to issue the code again. Both requests run only
 * when the network check passes, and both show a non-cancellable progress dialog. Replies come
 * back to onResult, because this activity registers itself as the ResponseListener; onResult hides
 * the progress dialog and picks a message dialog by the type string. Only an "OTC" reply closes
 * the screen, and only after the user taps OK.
 */
package com.brinoro.spdmr.sptransfer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brinoro.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.MessageDialog;
import unnamed.OtcResendRequest;
import unnamed.OtcVerifyRequest;
import unnamed.ResponseListener;
import unnamed.SessionStore;

public class SPOTCActivity extends BaseActivity implements View.OnClickListener,ResponseListener {

    public static final String TAG = SPOTCActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public com.google.android.material.textfield.TextInputLayout otcInputLayout;
    public EditText otcInput;
    /**
     * Set from intent extras in onCreate and sent unchanged by both requests, so they stay null
     * when the activity starts without extras.
     */
    public String customerId, referenceId;
    public ProgressDialog progressDialog;
    public SessionStore session;
    /**
     * Starts as an empty string, but Bundle.get returns null for a missing key, so a bundle
     * without that extra replaces it with null.
     */
    public String remarks="";
    /**
     * Points at this activity and is handed to the request singletons, so their replies reach
     * onResult.
     */
    public  ResponseListener responseListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden on entry; focusInput switches the mode to always visible only
        // after validation fails.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_otc);
        context=this;
        responseListener=this;
        session=new SessionStore(getApplicationContext());
        progressDialog=new ProgressDialog(this);
        // Back and outside taps can't dismiss the dialog, so it stays up until hideProgress runs
        // in onResult.
        progressDialog.setCancelable(false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.otc));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        otcInputLayout = (com.google.android.material.textfield.TextInputLayout) findViewById(R.id.input_layout_otc);
        otcInput = (EditText) findViewById(R.id.input_otc);
        // A non-String extra makes the cast throw here, and the fields assigned before the failing
        // line keep their values.
        try{
            Bundle b = getIntent().getExtras();
            if(b!=null)
            {
                referenceId=(String) b.get(ApiConfig.otcType);
                customerId=(String) b.get(ApiConfig.custType);
                remarks=(String) b.get(ApiConfig.ifscType);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Both buttons go to onClick, which picks the action by view id.
        findViewById(R.id.btn_otc).setOnClickListener(this);
        findViewById(R.id.re_otc).setOnClickListener(this);
    }
    /**
     * Sends the trimmed code and returns at once; the progress dialog shown here is removed only
     * when the reply reaches onResult.
     */
    public final void verifyOtc(String otpCode)
    {
       try {
           if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
               progressDialog.setMessage("Otc verification...");
               showProgress();
               Map<String, String> params = new HashMap<String, String>();
               params.put(ApiConfig.apiTokenKey, session.getApiToken());
               // Session id is "d" plus the current milliseconds, so a call at 1234567 ms sends
               // d1234567.
               String datasessionid = "d" + System.currentTimeMillis();
               params.put(ApiConfig.sessionKey, datasessionid);
               params.put(ApiConfig.numberKey, customerId);
               params.put(ApiConfig.otcKey, otpCode);
               params.put(ApiConfig.otcRefCodeKey, referenceId);
               params.put(ApiConfig.beneIfscKey,remarks);
               params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
               OtcVerifyRequest.getInstance(getApplicationContext()).send(responseListener, ApiConfig.dmrAddBeneficiaryOtcUrl, params);
           } else {
               // Offline, no request is sent and no progress dialog was shown, so there is nothing
               // for onResult to hide.
               MessageDialog messageDialog = new MessageDialog(context, 3);
               messageDialog.setTitleText(getString(R.string.oops));
               messageDialog.setMessage(getString(R.string.network_conn));
               messageDialog.show();
           }
       } catch (Exception e) {
           ErrorLogger.getInstance().setTag(TAG);
           ErrorLogger.getInstance().logException(e);
           e.printStackTrace();
       }
    }
    /**
     * Builds the same map as verifyOtc without the code and remarks, and sends it to the resend
     * URL; its reply also lands in onResult.
     */
    public final void resendOtc()
    {
      try {
          if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
              progressDialog.setMessage("Please wait....");
              showProgress();
              Map<String, String> params = new HashMap<String, String>();
              params.put(ApiConfig.apiTokenKey, session.getApiToken());
              String datasessionid = "d" + System.currentTimeMillis();
              params.put(ApiConfig.sessionKey, datasessionid);
              params.put(ApiConfig.numberKey, customerId);
              params.put(ApiConfig.otcRefCodeKey, referenceId);
              params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
              OtcResendRequest.getInstance(getApplicationContext()).send(responseListener, ApiConfig.dmrAddBeneficiaryOtcResendUrl, params);
          } else {
              MessageDialog messageDialog = new MessageDialog(context, 3);
              messageDialog.setTitleText(getString(R.string.oops));
              messageDialog.setMessage(getString(R.string.network_conn));
              messageDialog.show();
          }
      } catch (Exception e) {
          ErrorLogger.getInstance().setTag(TAG);
          ErrorLogger.getInstance().logException(e);
          e.printStackTrace();
      }
    }

    @Override
    public void onClick(View v)
    {
       try {
           switch (v.getId()) {
               case R.id.btn_otc:
                   // On blank input validateOtc has already set the field error and focused it, so
                   // nothing is sent.
                   if (validateOtc()) {
                       verifyOtc(otcInput.getText().toString().trim());
                   }
                   break;
               case R.id.re_otc:
                   resendOtc();
                   break;
           }
       } catch (Exception e) {
           ErrorLogger.getInstance().setTag(TAG);
           ErrorLogger.getInstance().logException(e);
           e.printStackTrace();
       }
    }
    @Override
    public void onResult(String type, String response) {
       try {
           hideProgress();
           MessageDialog messageDialog;
           // A null type throws here; the catch logs it and no dialog appears, although the
           // progress dialog is already hidden.
           if (type.equals("OTC")) {
               messageDialog = new MessageDialog(context, 2);
               messageDialog.setTitleText(context.getResources().getString(R.string.good));
               messageDialog.setMessage(response);
               messageDialog.setPositiveButton(context.getResources().getString(R.string.ok));
               // This is the only path that finishes the activity, and it waits for OK.
               messageDialog.setPositiveAction(new MessageDialog.DialogAction() {
                   @Override
                   public void onAction(MessageDialog messageDialog) {
                       messageDialog.dismiss();
                       ((Activity) context).finish();
                   }
               });
           } else if (type.equals("RESEND")) {
               messageDialog = new MessageDialog(context, 2);
               messageDialog.setTitleText(getString(R.string.success));
               messageDialog.setMessage(response);
           } else if (type.equals("FAILED")) {
               messageDialog = new MessageDialog(context, 1);
               messageDialog.setTitleText(getString(R.string.oops));
               messageDialog.setMessage(response);
           } else if (type.equals("ERROR")) {
               messageDialog = new MessageDialog(context, 3);
               messageDialog.setTitleText(getString(R.string.oops));
               messageDialog.setMessage(response);
           } else {
               messageDialog = new MessageDialog(context, 3);
               messageDialog.setTitleText(getString(R.string.oops));
               messageDialog.setMessage(response);
           }
           messageDialog.show();
       } catch (Exception e) {
           ErrorLogger.getInstance().setTag(TAG);
           ErrorLogger.getInstance().logException(e);
           e.printStackTrace();
       }
    }
    /**
     * The keyboard is forced visible only if the view actually took focus.
     */
    public final void focusInput(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * The isShowing checks make repeated show or hide calls harmless, for example a double tap or
     * a second callback.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    public final void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Accepts any non-blank text and checks neither length nor digits; a caught exception returns
     * false, so no request is sent.
     */
    public final boolean validateOtc() {
        try {
            if (otcInput.getText().toString().trim().length() < 1) {
                otcInputLayout.setError(getString(R.string.hint_otc));
                focusInput(otcInput);
                return false;
            } else {
                // Turns off the error left by an earlier failed attempt.
                otcInputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
        return false;
    }

}
