/*
 * Lets the user pick a saved beneficiary from the shared AppData.beneficiaries list and send an
 * amount to it through the re-initialize transfer endpoint. onCreate reads the reference code and
 * prefilled amount from the intent and fills the spinner with a placeholder followed by each
 * nickname. The spinner listener copies the chosen entry's code, name, account number and IFSC
 * into fields and labels. The transfer button validates the form and asks for confirmation; only
 * the confirm action calls sendTransferRequest. Replies reach onResult, which runs the two
 * ApiConfig follow-up callbacks for most types; for "RETRANS" it issues a login with the stored
 * credentials and shows the returned transaction id.
 */
package com.brinoro.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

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
import unnamed.FollowUpAction;
import unnamed.LoginApi;
import unnamed.MessageDialog;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.TransferRequest;

public class SPReTransferActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = SPReTransferActivity.class.getSimpleName();
    public Context context;
    public Toolbar toolbar;
    public TextInputLayout amountInputLayout;
    public EditText amountInput;
    public ProgressDialog progressDialog;
    public SessionStore session;
    public ResponseListener responseListener;
    /**
     * beneficiaryId stays null until a spinner selection matches an entry, and onClick won't go on
     * while it is null. amount defaults to "0" but is overwritten by the extra, which can be null.
     * beneficiaryCode comes from the agentKey extra and is sent under transRefIdKey.
     */
    public String beneficiaryName = "", accountNumber = "", ifscCode = "", amount="0", beneficiaryId,beneficiaryCode;
    public Spinner beneficiarySpinner;
    /**
     * validateBeneficiary compares selectedName with defaultLabel, so the placeholder text works
     * as the "nothing chosen" marker.
     */
    public String defaultLabel = "Select Beneficiary", selectedName = "";
    public ArrayList<String> beneficiaryNames;
    /**
     * Copied from ApiConfig statics in onCreate; either may be null, and onResult checks each one
     * before calling perform.
     */
    public FollowUpAction primaryCallback, secondaryCallback;
    public TextView payingToText,accountNameText,accountNumberText,ifscText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_retransfer);
        context = this;
        responseListener = this;
        primaryCallback = ApiConfig.mainScreenFollowUp;
        secondaryCallback = ApiConfig.homeFollowUp;
        session = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        amountInputLayout = (TextInputLayout) findViewById(R.id.input_layout_amount);
        amountInput = (EditText) findViewById(R.id.input_amt);
        amountInput.setLongClickable(false);
        payingToText = (TextView)findViewById(R.id.name);
        accountNameText = (TextView)findViewById(R.id.acname);
        accountNumberText = (TextView)findViewById(R.id.acno);
        ifscText = (TextView)findViewById(R.id.ifsc);
        // The labels first show the empty initial values; the spinner listener redraws them on
        // every selection.
        payingToText.setText(""+"Paying to \n" + beneficiaryName);
        accountNameText.setText(""+ "A/C Name : " + beneficiaryName);
        accountNumberText.setText(""+"A/C Number : " + accountNumber);
        ifscText.setText(""+  "IFSC Code : " + ifscCode);
        try {
            Bundle b = getIntent().getExtras();
            if(b!=null)
            {
                // A missing key yields null, and a non-String value throws a ClassCastException
                // that the catch below absorbs.
                beneficiaryCode=(String) b.get(ApiConfig.agentKey);
                amount=(String) b.get(ApiConfig.amountParamKey2);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the amount extra was missing, amount is null here and the field shows empty, so
        // validateAmount rejects it until the user types one.
        amountInput.setText(amount);
        beneficiarySpinner = (Spinner) findViewById(R.id.select_paymentbenf);
        // The adapter is built before the listener is attached, and the listener uses
        // beneficiaryNames only as a non-null check.
        loadBeneficiaries();
        beneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                try {
                    // The spinner's item text, used both to match a beneficiary and to detect the
                    // placeholder.
                    selectedName = beneficiarySpinner.getSelectedItem().toString();
                    if (beneficiaryNames != null) {
                        if (AppData.beneficiaries != null && AppData.beneficiaries.size() > 0) {
                            for (int i = 0; i < AppData.beneficiaries.size(); i++) {
                                // Position 0 is the placeholder, so beneficiary index i sits at
                                // spinner position i+1, and the match needs both that index and an
                                // equal nickname. For example, position 3 selects index 2 only
                                // when its nickname equals the chosen text; if nothing matches,
                                // the previous selection's values stay.
                                if (i == pos - 1 && AppData.beneficiaries.get(i).getAcNickname().equals(selectedName)) {
                                    beneficiaryId = AppData.beneficiaries.get(i).getBeneCode();
                                    beneficiaryName = AppData.beneficiaries.get(i).getAcNickname();
                                    accountNumber = AppData.beneficiaries.get(i).getAcNumber();
                                    ifscCode = AppData.beneficiaries.get(i).getAcIfsc();
                                }
                            }
                        }
                    }
                    // Choosing the placeholder blanks all four values; beneficiaryId becomes ""
                    // rather than null, so validateBeneficiary is what blocks the transfer in that
                    // case.
                    if (selectedName.equals(defaultLabel))
                    {
                        beneficiaryId = "";
                        beneficiaryName = "";
                        accountNumber = "";
                        ifscCode = "";
                    }
                    payingToText.setText(""+"Paying to \n" + beneficiaryName);
                    accountNameText.setText(""+ "A/C Name : " + beneficiaryName);
                    accountNumberText.setText(""+"A/C Number : " + accountNumber);
                    ifscText.setText(""+  "IFSC Code : " + ifscCode);
                } catch (Exception e) {
                    ErrorLogger.getInstance().setTag(TAG);
                    ErrorLogger.getInstance().logException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        findViewById(R.id.btn_retransfer).setOnClickListener(this);
    }

    @Override
    public void onResult(String type, String response)
    {
        try {
            // Every branch first removes the progress dialog shown by sendTransferRequest.
            hideProgress();
            // SUCCESS shows no dialog; it only runs the callbacks with the session, null, "1" and
            // "2".
            if (type.equals("SUCCESS")) {
                if (primaryCallback != null) {
                    primaryCallback.perform(session, null, "1", "2");
                }
                if (secondaryCallback != null) {
                    secondaryCallback.perform(session, null, "1", "2");
                }
            } else if (type.equals("RETRANS")) {
                // The login request is sent before the dialog opens, and its reply comes back to
                // this same method because responseListener is passed again.
                sendRetransferRequest();
                MessageDialog messageDialog = new MessageDialog(context, 2);
                messageDialog.setTitleText(context.getResources().getString(R.string.success));
                // The response text appears under a heading, separated by ApiConfig's line-break
                // string.
                messageDialog.setMessage("IMPS Transaction ID" + ApiConfig.htmlLineBreak + response);
                messageDialog.setPositiveButton("Ok");
                messageDialog.setPositiveAction(new MessageDialog.DialogAction() {
                    @Override
                    public void onAction(MessageDialog messageDialog) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
            }else if (type.equals("ERROR")) {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitleText(context.getString(R.string.oops));
                messageDialog.setMessage(response);
                messageDialog.show();
                if (primaryCallback != null) {
                    primaryCallback.perform(session, null, "1", "2");
                }
                if (secondaryCallback != null) {
                    secondaryCallback.perform(session, null, "1", "2");
                }
            } else {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitleText(context.getString(R.string.oops));
                messageDialog.setMessage(response);
                messageDialog.show();
                if (primaryCallback != null) {
                    primaryCallback.perform(session, null, "1", "2");
                }
                if (secondaryCallback != null) {
                    secondaryCallback.perform(session, null, "1", "2");
                }
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }
    /**
     * Builds the placeholder at index 0 and each nickname at index i+1 (count always equals i+1);
     * two beneficiaries A and B give [Select Beneficiary, A, B]. With a null or empty list only
     * the placeholder appears, so validateBeneficiary blocks every transfer.
     */
    public final void loadBeneficiaries() {
        try {
            ArrayAdapter<String> dataAdapter;
            if (AppData.beneficiaries != null && AppData.beneficiaries.size() > 0) {
                beneficiaryNames = new ArrayList<>();
                int count = 1;
                beneficiaryNames.add(0, defaultLabel);
                for (int i = 0; i < AppData.beneficiaries.size(); i++) {
                    beneficiaryNames.add(count, AppData.beneficiaries.get(i).getAcNickname());
                    count++;
                }
                dataAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_single_choice, beneficiaryNames);
                dataAdapter.setDropDownViewResource
                        (android.R.layout.simple_list_item_single_choice);
                beneficiarySpinner.setAdapter(dataAdapter);
            } else {
                beneficiaryNames = new ArrayList<>();
                beneficiaryNames.add(0, defaultLabel);
                dataAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_single_choice, beneficiaryNames);
                dataAdapter.setDropDownViewResource
                        (android.R.layout.simple_list_item_single_choice);
                beneficiarySpinner.setAdapter(dataAdapter);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }
    /**
     * The parameters shadow the fields of the same names. onClick passes the session customer, the
     * selected ids, the trimmed amount, and ifscCode as remarks, which is sent under beneIfscKey.
     * The reply arrives in onResult.
     */
    public final void sendTransferRequest(String customerMobile,String beneficiaryId,String beneficiaryCode,String amount,String remarks)
    {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                String datasessionid = "d" + System.currentTimeMillis();
                params.put(ApiConfig.sessionKey, datasessionid);
                params.put(ApiConfig.numberKey, customerMobile);
                params.put(ApiConfig.beneCodeKey, beneficiaryId);
                params.put(ApiConfig.transRefIdKey, beneficiaryCode);
                params.put(ApiConfig.amountFieldKey, amount);
                params.put(ApiConfig.beneIfscKey,remarks);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                TransferRequest.getInstance(context).send(responseListener, ApiConfig.dmrReInitializeUrl, params);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitleText(context.getString(R.string.oops));
                messageDialog.setMessage(context.getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }
    // Re-sends the stored credentials to the login endpoint.
    public final void sendRetransferRequest() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                Map<String, String> params = new HashMap<String, String>();
                // No progress dialog is shown for this request; the stored user name and password
                // go both into the map and as separate arguments to requestLogin.
                params.put(ApiConfig.uidKey, session.getUserName());
                params.put(ApiConfig.pwdKey, session.getUserPass());
                params.put(ApiConfig.ipKey, session.getDeviceId());
                params.put(ApiConfig.regIdKey, session.getRegId());
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                LoginApi.getInstance(context).requestLogin(responseListener, session.getUserName(), session.getUserPass(), true, ApiConfig.loginUrl, params);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitleText(context.getString(R.string.oops));
                messageDialog.setMessage(context.getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }
    public final void focusInput(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so the parent's back handling never runs.
        finish();
    }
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
     * Only checks for non-blank text, not numeric form or range. With no try/catch here, an
     * exception reaches the inner catch in onClick.
     */
    public final boolean validateAmount() {
        if (amountInput.getText().toString().trim().length() < 1) {
            amountInputLayout.setError(getString(R.string.err_amt));
            focusInput(amountInput);
            return false;
        } else {
            amountInputLayout.setErrorEnabled(false);
        }
        return true;
    }
    public final boolean validateBeneficiary() {
        try {
            // An empty selectedName doesn't equal the placeholder and passes here; onClick then
            // depends on beneficiaryId being set.
            if (selectedName.equals(defaultLabel)) {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitleText(context.getResources().getString(R.string.oops));
                messageDialog.setMessage(context.getResources().getString(R.string.select_benefnick));
                messageDialog.show();
                return false;
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.getInstance().setTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
        return false;
    }
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_retransfer:
                    try {
                        // Short-circuit order means the amount error appears only after a real
                        // beneficiary is chosen, and a null beneficiaryId stops the click without
                        // any message.
                        if (validateBeneficiary() && validateAmount() && beneficiaryId != null) {
                            MessageDialog messageDialog = new MessageDialog(context, 0);
                            // The confirmation uses the account number as its title and shows
                            // name, account and amount in the body.
                            messageDialog.setTitleText(accountNumber);
                            messageDialog.setMessage("" + beneficiaryName + "( " + accountNumber + " )"
                                    + ApiConfig.htmlLineBreak + " Amount "+amountInput.getText().toString().trim());
                            messageDialog.setNegativeButton(context.getString(R.string.cancel));
                            messageDialog.setPositiveButton(context.getString(R.string.confirm));
                            messageDialog.showCancelButton(true);
                            messageDialog.setNegativeAction(new MessageDialog.DialogAction() {
                                @Override
                                public void onAction(MessageDialog messageDialog) {
                                    messageDialog.dismiss();
                                }
                            });
                            messageDialog.setPositiveAction(new MessageDialog.DialogAction() {
                                @Override
                                public void onAction(MessageDialog messageDialog) {
                                    messageDialog.dismiss();
                                    // Reads the amount from the field again at confirm time and
                                    // passes ifscCode as the remarks argument.
                                    sendTransferRequest(session.getCustomer(),beneficiaryId,beneficiaryCode,amountInput.getText().toString().trim(),ifscCode);
                                }
                            });
                            messageDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
