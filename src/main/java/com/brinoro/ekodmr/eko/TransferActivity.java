/*
 * Drives a money-transfer screen. onCreate reads the beneficiary's bank details from the launching
 * intent, shows them, and tries to get a GPS fix, asking for location permission or GPS settings
 * when needed. The transfer button runs the proof, pincode and amount validators in that order.
 * Once a location string exists, it shows a confirmation dialog whose confirm action builds and
 * sends the request. Replies come back through onResult, which hides the progress dialog and
 * reports the status. InputWatcher reruns the same validators as the user edits, and back
 * navigation first runs exit handlers copied from static ApiConfig fields.
 */
package com.brinoro.ekodmr.eko;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brinoro.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.InputValidator;
import unnamed.ErrorLogger;
import unnamed.FollowUpAction;
import unnamed.GpsTracker;
import unnamed.LoginApi;
import unnamed.MessageDialog;
import unnamed.NullableHolder;
import unnamed.EkoTransferRequest;
import unnamed.ResponseListener;
import unnamed.LimitFetcher;
import unnamed.SessionStore;
import unnamed.SpaDmrSettings;

/**
 * Serves as its own click listener for the transfer and refresh buttons. It is also the
 * ResponseListener handed to both the transfer request and the login request, so their answers end
 * in onResult.
 */
public class TransferActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    public static final String TAG = TransferActivity.class.getSimpleName();
    private ResponseListener callback;
    private SessionStore dataManager;
    private CoordinatorLayout coordinatorLayout;
    private RadioGroup transferTypeGroup;
    /**
     * Becomes the first underscore-separated part of the request's second field. It starts as "2",
     * the same value the imps radio sets, and changes only in the transfer-type radio listener.
     */
    private String transferType = "2";
    /**
     * Starts as "1", the value the pan radio sets. isProofValid picks its checker from it, so it
     * must stay in step with the hint the proof radio listener shows.
     */
    private String proofType = "1";
    private EditText amountInput;
    private EditText proofInput;
    private EditText pincodeInput;
    private TextInputLayout amountLayout;
    private TextInputLayout proofLayout;
    private TextInputLayout pincodeLayout;
    private TextView payeeNameView;
    private TextView bankNameView;
    private TextView accountNameView;
    private TextView accountNumberView;
    private TextView ifscView;
    private RadioGroup proofTypeGroup;
    private String beneficiaryId;
    private ProgressDialog progressDialog;

    /**
     * Holds "latitude,longitude,accuracy" once refreshLocation gets a fix. While it stays empty,
     * tapping transfer does nothing, because onClick checks it after the validators.
     */
    private String gpsLocation = "";

    private String bankName;
    private String accountHolderName;
    private String accountNumber;
    private String ifscCode;
    private String payerId;
    /**
     * These handlers are copied from static ApiConfig fields in onCreate. Any of them may be null,
     * so every use below is guarded.
     */
    private FollowUpAction primaryExitHandler;
    private NullableHolder exitLogger;
    private FollowUpAction secondaryExitHandler;
    private FollowUpAction tertiaryExitHandler;


    private Context context;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the keyboard shown on entry; focusView sets the same mode again when a validator
        // moves focus to a failing field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_ekotransfer);

        context = this;
        // Kept so that sendTransfer and requestTransferStatus, including calls made from inside
        // dialog actions, can pass this activity as the listener.
        callback = this;

        primaryExitHandler = ApiConfig.mainScreenFollowUp;
        secondaryExitHandler = ApiConfig.homeFollowUp;
        exitLogger = ApiConfig.nullableHolder;
        tertiaryExitHandler = ApiConfig.balanceListener;
        dataManager = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Because it is not cancelable, the user cannot close it while a transfer is pending; only
        // dismissProgress hides it.
        progressDialog.setCancelable(false);


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // Runs the first two exit handlers and the logger, then calls onBackPressed, which runs
        // those same calls again together with the third handler before finishing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (primaryExitHandler != null)
                    primaryExitHandler.perform(dataManager, null, "1",  "2");
                if (secondaryExitHandler != null)
                    secondaryExitHandler.perform(dataManager, null, "1", "2");
                if (exitLogger != null) {
                    exitLogger.log("0", "0", "0");
                }
                onBackPressed();
            }
        });

        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountInput = (EditText) findViewById(R.id.input_amt);
        proofLayout = (TextInputLayout) findViewById(R.id.input_layout_proof);
        proofInput = (EditText) findViewById(R.id.input_proof);
        pincodeLayout = (TextInputLayout) findViewById(R.id.input_layout_pincode);
        pincodeInput = (EditText) findViewById(R.id.input_pincode);
        payeeNameView = (TextView) findViewById(R.id.name);
        bankNameView = (TextView) findViewById(R.id.bankname);
        accountNameView = (TextView) findViewById(R.id.acname);
        accountNumberView = (TextView) findViewById(R.id.acno);
        ifscView = (TextView) findViewById(R.id.ifsc);

        try {

            // All beneficiary data comes from extras. Without extras, beneficiaryId stays null, no
            // location is requested, and the transfer button does nothing. An extra that is not a
            // String makes its cast throw, and the catch below only prints it.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                beneficiaryId = (String) b.get(ApiConfig.idParamKey);
                bankName = (String) b.get(ApiConfig.bankParamKey);
                accountHolderName = (String) b.get(ApiConfig.accountNameParamKey);
                accountNumber = (String) b.get(ApiConfig.accountNumberParamKey);
                ifscCode = (String) b.get(ApiConfig.ifscParamKey);
                // payerId is read under ApiConfig.isImpsScheduledKey and later placed second in
                // the request's second field.
                payerId = (String) b.get(ApiConfig.isImpsScheduledKey);

                payeeNameView.setText("Paying to \n" + accountHolderName);
                bankNameView.setText("Bank : " + bankName);
                accountNameView.setText("A/C Name : " + accountHolderName);
                accountNumberView.setText("A/C Number : " + accountNumber);
                ifscView.setText("IFSC Code : " + ifscCode);

                // First location attempt; later ones come from the permission result and from the
                // refresh button.
                refreshLocation();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        transferTypeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        transferTypeGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves the previous transferType unchanged.
                if (checkedId == R.id.neft) {
                    transferType = "1";
                } else if (checkedId == R.id.imps) {

                    transferType = "2";
                }
            }
        });

        proofTypeGroup = (RadioGroup) findViewById(R.id.radiogroupproof);
        proofTypeGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.pan) {


                    proofType = "1";
                    // Only the hint changes here. Text already typed stays and is checked against
                    // the new type's rules on the next edit or on transfer.
                    proofInput.setHint(getResources().getString(R.string.imps_pan));
                } else if (checkedId == R.id.aadhaar) {

                    proofType = "2";
                    proofInput.setHint(getResources().getString(R.string.imps_aadhaar));
                }
            }
        });

        findViewById(R.id.btn_transfer).setOnClickListener(this);
        findViewById(R.id.btn_refersh).setOnClickListener(this);

        // Each watcher is bound to its own field so onTextChanged can dispatch on that field's id.
        proofInput.addTextChangedListener(new InputWatcher(proofInput));
        pincodeInput.addTextChangedListener(new InputWatcher(pincodeInput));
        amountInput.addTextChangedListener(new InputWatcher(amountInput));

    }

    /**
     * Needs permission first. If checkLocationPermission returns false, a request has just been
     * issued, and onRequestPermissionsResult calls back here once it is granted. When offline,
     * nothing changes, so gpsLocation keeps its earlier value. When GPS is unavailable, the
     * transfer button is hidden and the refresh button is shown instead.
     */
    private void refreshLocation() {
        try {
            if (checkLocationPermission()) {
                GpsTracker gps = new GpsTracker(context);

                if (ConnectivityHelper.networkChecker.isConnected(context)) {
                    if (gps.canGetLocation()) {
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        float accuracy = gps.getAccuracy();
                        String lat1 = latitude + "";
                        String lng1 = longitude + "";
                        String acc = accuracy + "";
                        // Built by plain string concatenation: latitude 12.5, longitude 77.25 and
                        // accuracy 8.0f give "12.5,77.25,8.0".
                        gpsLocation = lat1 + "," + lng1 + "," + acc;
                        findViewById(R.id.btn_transfer).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_refersh).setVisibility(View.GONE);
                    } else {

                        findViewById(R.id.btn_transfer).setVisibility(View.GONE);
                        findViewById(R.id.btn_refersh).setVisibility(View.VISIBLE);
                        showGpsDialog();
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Has only a positive button and cannot be cancelled, so the user leaves it only through the
     * button that opens the location source settings.
     */
    private void showGpsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getApplicationContext().getResources().getString(R.string.gpssetting));
        builder.setMessage(getApplicationContext().getResources().getString(R.string.gps_enable));
        builder.setCancelable(false);
        builder.setPositiveButton(getApplicationContext().getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1);
            }
        });
        builder.show();
    }

    /**
     * Below Android M it returns true at once. From M on, a missing fine or coarse permission
     * triggers one request for both with code 1 and returns false; checkSelfPermission returns 0,
     * which is PERMISSION_GRANTED, when a permission is held. Any exception also returns false.
     */
    private boolean checkLocationPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    return false;
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log("" + TAG);
            ErrorLogger.getInstance().logException(e);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Code 1 matches the request made in checkLocationPermission.
        if (requestCode == 1) {
            try {
                // Both entries start at 0, which equals PERMISSION_GRANTED. A permission absent
                // from the result arrays therefore counts as granted, and with empty arrays both
                // stay granted and refreshLocation runs again.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, 0);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, 0);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    refreshLocation();

                } else {
                    // The indefinite snackbar stays until dismissed. Its action opens this app's
                    // details page in system settings, where the permission can be granted by
                    // hand.
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.deny), Snackbar.LENGTH_INDEFINITE);

                    snackbar.setAction("Show", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    });

                    snackbar.show();
                }
            } catch (Exception ex) {
                ErrorLogger.getInstance().log(TAG);
                ErrorLogger.getInstance().logException(ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reached only from the confirm action, after the validators passed. fld2 joins six values
     * with underscores. For example, transType "2", payerId "P7", proofTyp "1", proof "X", pin
     * "560001" and gpsLocation "12.5,77.25,8.0" give "2_P7_1_X_560001_12.5,77.25,8.0".
     */
    private void sendTransfer(String amount, String beneId, String transType, String proofTyp, String proof, String pin, String gpsLocation) {

        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                // The dialog is not cancelable and is hidden only in onResult, so a
                // request that never calls back leaves it on screen.
                showProgress();
                String fld1 = beneId;
                String fld2 = transType + "_" + payerId + "_" + proofTyp + "_" + proof + "_" + pin + "_" + gpsLocation;

                Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.apiTokenKey, dataManager.getApiToken());
                params.put(ApiConfig.mobileNumberKey, dataManager.getCustomerId());
                params.put(ApiConfig.operatorKey, "89");
                params.put(ApiConfig.amountKey, amount);
                params.put(ApiConfig.field1Key, fld1);
                params.put(ApiConfig.field2Key, fld2);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // The shared request instance gets this activity as listener, so the reply arrives
                // in onResult.
                EkoTransferRequest.getInstance(context).send(callback, ApiConfig.ekoRechargeUrl, params);

            } else {

                // Offline, the progress dialog is never shown, so nothing waits on onResult.
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception ex) {

            ErrorLogger.getInstance().log(TAG + "ONRECEK");
            ErrorLogger.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Sends the stored user name, password, device id and registration id to ApiConfig.loginUrl
     * through LoginApi. This activity is the listener, so the reply also lands in onResult and is
     * shown like any other status. No progress dialog is shown for this request.
     */
    private void requestTransferStatus() {

        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(ApiConfig.uidKey, dataManager.getUserName());
                params.put(ApiConfig.pwdKey, dataManager.getUserPass());
                params.put(ApiConfig.ipKey, dataManager.getDeviceId());
                params.put(ApiConfig.regIdKey, dataManager.getRegId());
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                LoginApi.getInstance(context).requestLogin(callback, dataManager.getUserName(), dataManager.getUserPass(), true, ApiConfig.loginUrl, params);

            } else {

                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception ex) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Runs both guarded exit handlers, the logger and the third handler, each only when non-null,
     * before the default back handling and finish.
     */
    @Override
    public void onBackPressed() {

        if (primaryExitHandler != null)
            primaryExitHandler.perform(dataManager, null, "1",  "2");
        if (secondaryExitHandler != null)

            secondaryExitHandler.perform(dataManager, null, "1", "2");
        if (exitLogger != null) {
            exitLogger.log("0", "0", "0");
        }
        if (tertiaryExitHandler != null)
            tertiaryExitHandler.perform(dataManager, null, "1",  "2");
        super.onBackPressed();
        finish();
    }

    /**
     * The progress dialog is dismissed before status is examined, so any reply that reaches here
     * clears it. A null status makes equals throw, and the catch only logs it.
     */
    @Override
    public void onResult(String status, String message) {
        try {
            dismissProgress();


            if (status.equals("SUCCESS")) {

            } else if (status.equals("EKO")) {

                // EKO and PENDING are handled the same way. Each shows the message as a summary,
                // clears the three inputs, then sends the login request and asks LimitFetcher for
                // fresh limits.
                MessageDialog dialog = new MessageDialog(context, 2);
                dialog.setTitle(getString(R.string.summary));
                dialog.setMessage(message);
                dialog.show();

                // Clearing fires the InputWatchers, so their validators run on the now empty
                // fields.
                proofInput.setText("");
                pincodeInput.setText("");
                amountInput.setText("");

                requestTransferStatus();
                LimitFetcher.getInstance(context).requestLimits();


            } else if (status.equals("PENDING")) {
                MessageDialog dialog = new MessageDialog(context, 2);
                dialog.setTitle(getString(R.string.summary));
                dialog.setMessage(message);
                dialog.show();
                proofInput.setText("");
                pincodeInput.setText("");
                amountInput.setText("");

                requestTransferStatus();
                LimitFetcher.getInstance(context).requestLimits();
            } else if (status.equals("FAILED")) {
                // FAILED and any unknown status show the raw status as title and keep the inputs,
                // so the user can try again.
                MessageDialog dialog = new MessageDialog(context, 1);
                dialog.setTitle(status);
                dialog.setMessage(message);
                dialog.show();

            } else {
                MessageDialog dialog = new MessageDialog(context, 1);
                dialog.setTitle(status);
                dialog.setMessage(message);
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(ex);
        }
    }

    @Override
    public void onClick(View view) {

        try {
            switch (view.getId()) {

                case R.id.btn_transfer:
                    try {
                        if (beneficiaryId != null) {
                            if (isProofValid()) {
                                if (isPincodeValid()) {
                                    if (isAmountValid()) {
                                        if (gpsLocation != null && gpsLocation.length() != 0) {

                                            // Shows the amount as typed. The confirm action reads
                                            // all fields again when tapped and passes those values
                                            // to sendTransfer without rerunning the validators.
                                            MessageDialog dialog = new MessageDialog(context, 0);
                                            dialog.setTitle(accountNumber);
                                            dialog.setMessage(accountHolderName + "( " + accountNumber + " ) <br/>  Amount " + amountInput.getText().toString().trim());
                                            dialog.setNegativeButton(context.getString(R.string.cancel));
                                            dialog.setPositiveButton(context.getString(R.string.confirm));
                                            dialog.setCancelable(true);
                                            dialog.setNegativeAction(new MessageDialog.DialogAction() {
                                                @Override
                                                public void onAction(MessageDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.setPositiveAction(new MessageDialog.DialogAction() {
                                                @Override
                                                public void onAction(MessageDialog dialog) {
                                                    dialog.dismiss();
                                                    sendTransfer(amountInput.getText().toString().trim(), beneficiaryId, transferType, proofType, proofInput.getText().toString().trim(), pincodeInput.getText().toString().trim(), gpsLocation);
                                                }
                                            });
                                            dialog.show();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case R.id.btn_refersh:
                    try
                    {
                        // Repeats the whole permission, network and GPS sequence, which can bring
                        // back the transfer button once a fix is available.
                        refreshLocation();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    break;


            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "ONCK");
            ErrorLogger.getInstance().logException(ex);

        }
    }

    /**
     * Shows only when hidden, so a second send does not call show on a visible dialog.
     */
    private void showProgress() {

        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissProgress() {

        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * For type "2", the proof must be non-empty, pass InputValidator.isValidAadhaar and be at
     * least 12 characters long. For type "1", it must be non-empty and pass
     * InputValidator.isValidPan. Each failure sets an error on proofLayout and focuses the field;
     * passing clears the error.
     */
    private boolean isProofValid() {
        if (proofType.equals("2")) {
            if (proofInput.getText().toString().trim().length() < 1) {
                proofLayout.setError(getString(R.string.err_msg_aadhaar));
                focusView(proofInput);
                return false;
            } else if (!InputValidator.isValidAadhaar(proofInput.getText().toString().trim()) || proofInput.getText().toString().trim().length() < 12) {
                proofLayout.setError(getString(R.string.err_msg_v_aadhaar));
                focusView(proofInput);
                return false;
            }
        } else {
            if (proofType.equals("1")) {
                if (proofInput.getText().toString().trim().length() < 1) {
                    proofLayout.setError(getString(R.string.err_msg_pan));
                    focusView(proofInput);
                    return false;
                } else if (!InputValidator.isValidPan(proofInput.getText().toString().trim())) {
                    proofLayout.setError(getString(R.string.err_msg_v_pan));
                    focusView(proofInput);
                    return false;
                }
            } else {
                return true;
            }
        }

        proofLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Only the trimmed length is checked: 5 characters or fewer fails, so "12345" gets the
     * invalid-pincode error and "123456" passes. Any exception returns false.
     */
    private boolean isPincodeValid() {
        try {
            if (pincodeInput.getText().toString().trim().length() < 1) {
                pincodeLayout.setError(getString(R.string.err_msg_pincodeeko));
                focusView(pincodeInput);
                return false;
            } else if (pincodeInput.getText().toString().trim().length() <= 5) {
                pincodeLayout.setError(getString(R.string.err_msg_v_pincodeeko));
                focusView(pincodeInput);
                return false;
            }
            pincodeLayout.setErrorEnabled(false);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.getInstance().logException(ex);
            return false;
        }
    }

    /**
     * Compares the parsed amount with the minimum from SpaDmrSettings.limits and the maximum from
     * dataManager.getEkoLimit(), both parsed as doubles and both inclusive. With min "100" and
     * limit "25000", "50" gets the minimum error, "30000" the range error, and "500" passes. Text
     * that does not parse throws NumberFormatException to the caller.
     */
    private boolean isAmountValid() {
        if (amountInput.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.err_amt));
            focusView(amountInput);
            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(SpaDmrSettings.limits.getMinAmount())) {
            amountLayout.setError("    " + SpaDmrSettings.limits.getMinAmountError());
            focusView(amountInput);
            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(dataManager.getEkoLimit())) {
            amountLayout.setError(getString(R.string.err_amt_valid));
            focusView(amountInput);
            return false;
        } else {
            amountLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * The keyboard mode is set only when the view actually took focus.
     */
    private void focusView(View view) {

        if (view.requestFocus()) {

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Validates the field on each change, so errors appear and clear as the user types. It reads
     * the activity's fields directly rather than the text passed in.
     */
    public class InputWatcher implements TextWatcher {

        private View view;

        public InputWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {

                case R.id.input_pincode:
                    try {
                        isPincodeValid();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ErrorLogger.getInstance().log(TAG);
                        ErrorLogger.getInstance().logException(ex);
                    }
                    break;
                case R.id.input_amt:
                    try {
                        // a lone leading zero is cleared
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                            return;
                        }
                        isAmountValid();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ErrorLogger.getInstance().log(TAG + " ON_TEXTCH");
                        ErrorLogger.getInstance().logException(ex);
                    }
                    break;
                case R.id.input_proof:
                    try {
                        isProofValid();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ErrorLogger.getInstance().log(TAG);
                        ErrorLogger.getInstance().logException(ex);
                    }
                    break;


            }
        }

        public void afterTextChanged(Editable s) {

        }
    }

}
