/*
 * Drives a screen where the user picks a set-top-box plan for the operator code passed in the
 * launch extras, fills in name, mobile, PIN, address and amount, and sends a recharge request.
 * onCreate hides every section and, when an operator code is present, requests the plan list.
 * onResult reads the plans from the shared AppData.dthPlans list and fills the spinner. Choosing a
 * plan copies its details into the form and reveals the remaining sections. Proceed runs the
 * validators in a fixed order and shows a confirmation dialog, whose confirm button packs PIN,
 * name and address into one field and calls fireRechargeRequest. onRechargeResult then updates the
 * balance and, on SUCCESS or PENDING, resets the form.
 */
package com.brinoro.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brinoro.R;
import com.google.android.material.textfield.TextInputLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppData;
import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ConfirmDialog;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.ImageLoader;
import unnamed.MessageDialog;
import unnamed.PaymentApiClient;
import unnamed.PlanApiClient;
import unnamed.RechargeCallback;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.TransactionResponse;

public class DTHCActivity extends BaseActivity implements View.OnClickListener, RechargeCallback, ResponseListener {


    /**
     * Prefix for every ErrorLogger entry from this screen; most catch blocks append a short suffix
     * so the failing method can be told apart in the log.
     */
    public static final String TAG = DTHCActivity.class.getSimpleName();
    /**
     * Operator code read from the launch extras. It is sent as the operator parameter for both the
     * plan request and the recharge request. It is set to "" after a SUCCESS or PENDING result,
     * after which validateOperatorId rejects every further attempt.
     */
    public String opId = "";
    /**
     * Icon value from the launch extras, passed to ImageLoader for the header icon and later
     * reused as the confirmation dialog's icon through opIconView.
     */
    public String opIcon = "";
    public Context context;
    /**
     * Shared progress dialog for both network calls. showDialog opens it before a request and
     * hideDialog closes it when either callback runs.
     */
    public ProgressDialog pDialog;
    public SessionStore sessionStore;
    /**
     * Both listener fields are set to this activity in onCreate, so the API clients call back into
     * onResult and onRechargeResult here.
     */
    public ResponseListener planResponseListener;
    public RechargeCallback rechargeResponseListener;

    public Toolbar toolbar;

    public TextView marqueeText;
    public TextView userBalance;
    public ImageView opIconView;
    public TextView opNameText;
    public LinearLayout showDropFieldDSH;
    public Spinner dropFieldDSHSpinner;
    public LinearLayout showDropFieldDesc;
    public TextView boxNameTextView;
    public TextView boxDescTextView;
    public TextView packDescTextView;
    public LinearLayout showTxtFieldName;
    public TextInputLayout inputLayoutFieldName;
    public EditText textFieldName;
    public LinearLayout showTxtFieldMobile;
    public TextInputLayout inputLayoutFieldMobile;
    public EditText textFieldMobile;
    public LinearLayout showTxtFieldPIN;
    public TextInputLayout inputLayoutFieldPIN;
    public EditText textFieldPIN;
    public LinearLayout showTxtFieldAddress;
    public TextInputLayout inputLayoutFieldAddress;
    public EditText textFieldAddress;
    public LinearLayout dhtAmtLayout;
    public TextInputLayout inputLayoutAmount;
    public EditText inputAmount;
    public LinearLayout proceedLayout;


    /**
     * Spinner entries rebuilt on each PLAN result: the select prompt at index 0, followed by one
     * plan name per entry in AppData.dthPlans.
     */
    public ArrayList<String> listDataHeader;
    /**
     * Text of the spinner entry last selected. It stays null until the spinner first reports a
     * selection, and it is compared against the prompt string to decide whether a real plan was
     * chosen.
     */
    public String selectedItem;
    /**
     * Op code of the chosen plan, copied from the matching AppData.dthPlans entry. It is sent as
     * field1 of the recharge request, separately from opId.
     */
    public String item_opcode = "";
    /**
     * Operator name from the launch extras, shown in the header and as the confirmation dialog's
     * subtitle.
     */
    public String item_opname = "";


    /**
     * The static accessors below read or write fields of the given instance. The confirm listener
     * in onClick reads the form through them instead of through the fields directly.
     */
    public static String getSelectedItem(DTHCActivity activity) {
        return activity.selectedItem;
    }

    public static String setSelectedItem(DTHCActivity activity, String item) {
        activity.selectedItem = item;
        return item;
    }

    public static Spinner getDropDown(DTHCActivity activity) {
        return activity.dropFieldDSHSpinner;
    }

    public static LinearLayout getTextFieldMobileLayout(DTHCActivity activity) {
        return activity.showTxtFieldMobile;
    }

    public static LinearLayout getTextFieldPINLayout(DTHCActivity activity) {
        return activity.showTxtFieldPIN;
    }

    public static LinearLayout getTxtFieldAddressLayout(DTHCActivity activity) {
        return activity.showTxtFieldAddress;
    }

    public static LinearLayout getDHTAmtLayout(DTHCActivity activity) {
        return activity.dhtAmtLayout;
    }

    public static LinearLayout getProceedBTNLayout(DTHCActivity activity) {
        return activity.proceedLayout;
    }

    public static String get_tag() {
        return TAG;
    }

    public static EditText getTextFieldMobileEditText(DTHCActivity activity) {
        return activity.textFieldMobile;
    }

    public static String getOpcode(DTHCActivity activity) {
        return activity.opId;
    }

    public static EditText getTextFieldPINEditText(DTHCActivity activity) {
        return activity.textFieldPIN;
    }

    public static EditText getTextFieldNameEditText(DTHCActivity activity) {
        return activity.textFieldName;
    }

    public static Context getActivityContext(DTHCActivity activity) {
        return activity.context;
    }

    /**
     * Delegates to urlEncode, so null or empty text gives "" and any other text gives its UTF-8
     * form encoding.
     */
    public static String encodeInput(DTHCActivity activity, String text) {
        return activity.urlEncode(text);
    }

    public static EditText getTxtFiledAddEditText(DTHCActivity activity) {
        return activity.textFieldAddress;
    }

    /**
     * Passes its arguments straight to fireRechargeRequest. f1 is the plan op code and f2 the
     * packed PIN|name|address| string built in onClick.
     */
    public static void startRechargeNow(DTHCActivity activity, String mobileNum, String optr, String amnt, String f1, String f2) {

        activity.fireRechargeRequest(mobileNum, optr, amnt, f1, f2);
    }

    public static TextView getBoxNameTextView(DTHCActivity activity) {
        return activity.boxNameTextView;
    }

    public static TextView getBoxDescTextView(DTHCActivity activity) {
        return activity.boxDescTextView;
    }

    public static TextView getPackDescTextView(DTHCActivity activity) {
        return activity.packDescTextView;
    }

    public static EditText getDatafieldRechAmt(DTHCActivity activity) {
        return activity.inputAmount;
    }

    public static String getItemOpcode(DTHCActivity activity) {
        return activity.item_opcode;
    }

    public static String setItemOpcode(DTHCActivity activity, String opcode) {
        activity.item_opcode = opcode;
        return opcode;
    }

    public static LinearLayout getDshBoxDesc(DTHCActivity activity) {
        return activity.showDropFieldDesc;
    }

    public static LinearLayout getTextFiledNameLayout(DTHCActivity activity) {
        return activity.showTxtFieldName;
    }


    /**
     * Returns "" for null or empty input, and also when encoding throws, after logging the
     * exception. Example: "A B/C" becomes "A+B%2FC".
     */
    public final String urlEncode(String text) {
        try {
            if (text != null && text.length() > 0) {
                return URLEncoder.encode(text, "UTF-8");
            }
            return "";
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(ex);
            return "";
        }
    }

    /**
     * The progress dialog is shown before the request is sent. onResult hides it, and the
     * result is read from AppData.dthPlans rather than passed in.
     */
    public final void fetchDTHPlanFromServer(String dth_opcode) {
        try {

            // When offline, no request is sent and the progress dialog is never shown, so no
            // callback arrives and the spinner stays hidden.
            if (ConnectivityHelper.networkChecker.isConnected(context)) {

                pDialog.setMessage(ApiConfig.waitMessage);
                showDialog();


                // The request carries the session API token, the operator code and the response
                // format key.
                Map<String, String> params = new HashMap<String, String>();
                params.put(ApiConfig.apiTokenKey, sessionStore.getApiToken());
                params.put(ApiConfig.operatorKey, dth_opcode);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                // Http Client method get response
                PlanApiClient.getInstance(context).send(planResponseListener, ApiConfig.dthPlansUrl, params);


            } else {
                // Error dialog shown in place of the request, with the network-connection message.
                MessageDialog md = new MessageDialog(context, 3);

                md.setTitleText(getString(R.string.oops));
                md.setContentText(getString(R.string.network_conn));


                md.show();
            }

        } catch (Exception e) {

            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);


            e.printStackTrace();
        }
    }

    /**
     * Dismisses only when the dialog is showing, so both callbacks can call it unconditionally.
     */
    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Sends the recharge after the user confirms in onClick. The progress dialog stays up until
     * onRechargeResult calls hideDialog.
     */
    public final void fireRechargeRequest(String mobile, String optr_id, String amnt, String field1, String field2) {
        try {

            if (ConnectivityHelper.networkChecker.isConnected(context)) {

                pDialog.setMessage(ApiConfig.waitMessage);
                showDialog();


                // The parameters are the session token, mobile number, operator code (opId),
                // amount, field1 (the plan op code) and field2 (the packed PIN, name and address),
                // plus the response format.
                Map<String, String> params = new HashMap<String, String>();
                params.put(ApiConfig.apiTokenKey, sessionStore.getApiToken());
                params.put(ApiConfig.mobileNumberKey, mobile);
                params.put(ApiConfig.operatorKey, optr_id);
                params.put(ApiConfig.amountKey, amnt);
                params.put(ApiConfig.field1Key, field1);
                params.put(ApiConfig.field2Key, field2);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);


                // The response is delivered to rechargeResponseListener, which onCreate points at
                // this activity's onRechargeResult.
                PaymentApiClient.getInstance(context).sendRequest(rechargeResponseListener, ApiConfig.rechargeUrl, params);
            } else {

                MessageDialog md = new MessageDialog(context, 3);

                md.setTitleText(getString(R.string.oops));
                md.setContentText(getString(R.string.network_conn));

                md.show();


            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + " ONEHC");
            ErrorLogger.getInstance().recordException(e);


        }
    }

    /**
     * Guarded so that a second request started while one is pending does not show the dialog
     * again.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard starts hidden. focusField later switches the
        // mode to always-visible when a field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dthcon);

        // Stored so the anonymous listeners and dialogs can reach the activity as a Context.
        context = this;
        // Both listeners point to this activity, so plan and recharge responses come back to
        // onResult and onRechargeResult.
        planResponseListener = this;

        rechargeResponseListener = this;


        sessionStore = new SessionStore(context);


        // Not cancelable, so the user cannot close it by tapping outside or pressing Back. Only
        // hideDialog in the callbacks closes it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);


        //get from bundle
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {

                String sb = ((String) bundle.get(ApiConfig.typeKey2));


                // The values are cast to String. A missing key leaves the field null, and a
                // non-String value throws ClassCastException, which is caught and logged, leaving
                // the remaining fields at their previous values.
                opId = ((String) bundle.get(ApiConfig.opCodeKey));

                opIcon = ((String) bundle.get(ApiConfig.opIconKey));

                item_opname = ((String) bundle.get(ApiConfig.opNameKey));

            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);


        }

        // bind view with id

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar title is a fixed label from ApiConfig, and the up button is enabled.
        toolbar.setTitle(ApiConfig.dthConnectionLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //init views

        marqueeText = findViewById(R.id.marqueetext);

        // Single line together with setSelected(true) is what makes the notice scroll as a
        // marquee, because an unselected TextView does not animate.
        marqueeText.setSingleLine(true);


        // The stored app notice is parsed as HTML so its markup renders as styled text.
        marqueeText.setText(Html.fromHtml(sessionStore.getAppNotice()));


        marqueeText.setSelected(true);


        userBalance = findViewById(R.id.balance);
        // The balance goes through Double.toString, so a stored balance of 150 is shown as the
        // rupee prefix followed by 150.0.
        userBalance.setText(ApiConfig.rupeePrefix + Double.valueOf(sessionStore.getUserBalance()).toString());

        opIconView = findViewById(R.id.icon);
        // The header icon is loaded from the opIcon value received in the extras.
        ImageLoader.displayImage(opIconView, opIcon, null);

        opNameText = findViewById(R.id.input_op);
        opNameText.setText(item_opname);

        showDropFieldDSH = findViewById(R.id.show_drop_field_box);
        dropFieldDSHSpinner = findViewById(R.id.drop_field_box);
        showDropFieldDesc = findViewById(R.id.show_drop_field_desc);
        boxNameTextView = findViewById(R.id.box_name);
        boxDescTextView = findViewById(R.id.box_desc);
        packDescTextView = findViewById(R.id.pack_desc);
        showTxtFieldName = findViewById(R.id.show_text_field_name);
        inputLayoutFieldName = findViewById(R.id.input_layout_field_name);
        textFieldName = findViewById(R.id.text_field_name);
        showTxtFieldMobile = findViewById(R.id.show_text_field_mobile);
        inputLayoutFieldMobile = findViewById(R.id.input_layout_field_mobile);
        textFieldMobile = findViewById(R.id.text_field_mobile);
        showTxtFieldPIN = findViewById(R.id.show_text_field_pin);
        inputLayoutFieldPIN = findViewById(R.id.input_layout_field_pin);
        textFieldPIN = findViewById(R.id.text_field_pin);

        showTxtFieldAddress = findViewById(R.id.show_text_field_add);
        inputLayoutFieldAddress = findViewById(R.id.input_layout_field_add);
        textFieldAddress = findViewById(R.id.text_field_add);

        dhtAmtLayout = findViewById(R.id.dth_amt);
        inputLayoutAmount = findViewById(R.id.input_layout_amount);
        inputAmount = findViewById(R.id.input_amount);

        proceedLayout = findViewById(R.id.proceed);


        // Every section starts hidden and empty. The drop-down appears only after onResult
        // receives plans, and the rest appears only after a real set-top box is chosen.
        showDropFieldDSH.setVisibility(View.GONE);


        showDropFieldDesc.setVisibility(View.GONE);
        boxDescTextView.setText("");
        packDescTextView.setText("");


        showTxtFieldName.setVisibility(View.GONE);


        showTxtFieldMobile.setVisibility(View.GONE);


        showTxtFieldPIN.setVisibility(View.GONE);


        showTxtFieldAddress.setVisibility(View.GONE);


        textFieldName.setText("");
        textFieldMobile.setText("");

        textFieldPIN.setText("");
        textFieldAddress.setText("");


        dhtAmtLayout.setVisibility(View.GONE);
        inputAmount.setText("");


        proceedLayout.setVisibility(View.GONE);


        // Fetch DTH plans from server
        if (opId != null && !opId.equals("")) {

            // Plans are requested only when an operator code arrived. Without one, the spinner and
            // all form sections stay hidden.
            fetchDTHPlanFromServer(opId);

        }

        // Selection handler that fills the form from the chosen plan. It runs again every time a
        // new adapter is set.
        dropFieldDSHSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // The spinner entry's text is the only link back to the plan data; selection
                    // does not use the position.
                    selectedItem = dropFieldDSHSpinner.getSelectedItem().toString();


                    // The prompt entry, and a null selection, skip everything below, so sections
                    // that are already visible stay visible when the user picks the prompt again.
                    if (selectedItem != null && !selectedItem.equals(context.getResources().getString(R.string.Select_Set_Top_Box))) {


                        if (AppData.dthPlans != null && AppData.dthPlans.size() > 0) {
                            // The loop does not stop at the first match. If two plans share the
                            // selected name, the last one in the list sets the box, pack, amount
                            // and op code.
                            for (int seqCntr = 0; seqCntr < AppData.dthPlans.size(); seqCntr++) {

                                if (AppData.dthPlans.get(seqCntr).getPlanName().equals(selectedItem)) {
                                    boxNameTextView.setText(AppData.dthPlans.get(seqCntr).getBoxName());
                                    boxDescTextView.setText(AppData.dthPlans.get(seqCntr).getPlanName());
                                    packDescTextView.setText(AppData.dthPlans.get(seqCntr).getPackDescription());

                                    // Prefills the amount with the plan's amount. The user can
                                    // still edit it before pressing Proceed.
                                    inputAmount.setText(AppData.dthPlans.get(seqCntr).getAmount());

                                    item_opcode = AppData.dthPlans.get(seqCntr).getOpCode();// opcode to be used for request

                                }
                            }


                        }

                        // The remaining sections are shown even if no plan name matched, in which
                        // case the description and amount keep their earlier values.
                        showDropFieldDesc.setVisibility(View.VISIBLE);

                        showTxtFieldName.setVisibility(View.VISIBLE);

                        showTxtFieldMobile.setVisibility(View.VISIBLE);

                        showTxtFieldPIN.setVisibility(View.VISIBLE);

                        showTxtFieldAddress.setVisibility(View.VISIBLE);

                        dhtAmtLayout.setVisibility(View.VISIBLE);

                        proceedLayout.setVisibility(View.VISIBLE);


                    }


                } catch (Exception ex) {

                    // Any exception during selection is only logged, so the form may be left
                    // partly filled.
                    ex.printStackTrace();
                    ErrorLogger.getInstance().log(get_tag() + " ONSELEITEMLIST");
                    ErrorLogger.getInstance().recordException(ex);

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Proceed button click
        findViewById(R.id.proceed_btn).setOnClickListener(this);


    }

    /**
     * Accepts any non-blank name. On failure it shows the error on the layout and focuses the
     * field.
     */
    public final boolean validateName() {


        try {

            if (textFieldName.getText().toString().trim().length() < 1) {
                inputLayoutFieldName.setError(getString(R.string.err_msg_fullname));
                focusField(textFieldName);

                return false;

            } else {
                inputLayoutFieldName.setErrorEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(get_tag() + " VN");
            ErrorLogger.getInstance().recordException(e);

            return false;
        }


        return true;

    }

    /**
     * Accepts any non-blank PIN; length and characters are not checked here.
     */
    public final boolean validatePIN() {


        try {

            if (textFieldPIN.getText().toString().trim().length() < 1) {
                inputLayoutFieldPIN.setError(getString(R.string.err_msg_pin));
                focusField(textFieldPIN);

                return false;

            } else {
                inputLayoutFieldPIN.setErrorEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(get_tag() + " VPIN");
            ErrorLogger.getInstance().recordException(e);

            return false;
        }


        return true;

    }

    /**
     * Blank input gets the empty-mobile message. Trimmed input of 1 to 9 characters gets the
     * invalid-mobile message; for example, "98765" has 5 characters and is rejected. Ten or more
     * characters pass, and digits are not checked.
     */
    public final boolean validateMobile() {


        try {
            if (textFieldMobile.getText().toString().trim().length() < 1) {
                inputLayoutFieldMobile.setError(getString(R.string.err_msg_mobile));
                focusField(textFieldMobile);

                return false;

            } else if (textFieldMobile.getText().toString().trim().length() <= 9) {

                inputLayoutFieldMobile.setError(getString(R.string.err_msg_vmobile));
                focusField(textFieldMobile);

                return false;

            } else {
                inputLayoutFieldMobile.setErrorEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(get_tag() + " VNO");
            ErrorLogger.getInstance().recordException(e);

            return false;
        }


        return true;

    }


    /**
     * Accepts any non-blank address. The text is URL-encoded later when the request is built.
     */
    public final boolean validateAddress() {


        try {
            if (textFieldAddress.getText().toString().trim().length() < 1) {
                inputLayoutFieldAddress.setError(getString(R.string.err_msg_dthaddress));
                focusField(textFieldAddress);

                return false;

            } else {
                inputLayoutFieldAddress.setErrorEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(get_tag() + " VA");
            ErrorLogger.getInstance().recordException(e);

            return false;
        }


        return true;

    }

    /**
     * Only checks that the amount is non-blank, so the field may hold any text the user typed over
     * the plan's amount.
     */
    public final boolean validateAmount() {


        try {


            if (inputAmount.getText().toString().trim().length() < 1) {
                inputLayoutAmount.setError(getString(R.string.err_msg_amount));
                focusField(inputAmount);

                return false;

            } else {
                inputLayoutAmount.setErrorEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(get_tag() + " VA");
            ErrorLogger.getInstance().recordException(e);

            return false;
        }


        return true;

    }


    /**
     * Validating set top box selection
     */
    public final boolean validateDTHOperatorSelection() {
        // Rejects the select prompt with a dialog. If no selection has been made yet, selectedItem
        // is null, the resulting NullPointerException is caught, and the method returns false.
        try {

            if (selectedItem.equals(context.getResources().getString(R.string.Select_Set_Top_Box))) {

                MessageDialog md = new MessageDialog(context, 3);

                md.setTitleText(context.getResources().getString(R.string.oops));
                md.setContentText(context.getResources().getString(R.string.Select_Set_Top_Box));

                md.show();


                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(get_tag() + " VDB");
            ErrorLogger.getInstance().recordException(e);

            return false;
        }


        return true;

    }

    /**
     * Validating operator
     */
    public final boolean validateOperatorId() {
        try {

            // Fails when the extras gave no operator code and after a SUCCESS or PENDING result
            // has cleared opId. In both cases the user is told to select the operator again.
            if (opId == null || opId.equals("")) {


                MessageDialog md = new MessageDialog(context, 3);

                md.setTitleText(context.getResources().getString(R.string.oops));
                md.setContentText(context.getResources().getString(R.string.select_op_again));

                md.show();


                return false;
            }



        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(get_tag() + "  validateOP");
            ErrorLogger.getInstance().recordException(e);

            return false;
        }


        return true;

    }


    /**
     * Focus editText
     */
    public final void focusField(View view) {
        // Switches the keyboard to always-visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onRechargeResult(String result, String resultMsg, TransactionResponse rh) {

        try {

            // The progress dialog is closed before any branch runs, so it also closes on an error
            // result.
            hideDialog();
            // reset all resource here
            if (result.equals("RECHARGE") && rh != null) {


                // SUCCESS and PENDING take the same steps: store the returned balance, show the
                // message, clear every field, including opId, and hide all sections.
                if (rh.getStatus().equals("SUCCESS")) {
                    MessageDialog md = null;
                    // The balance returned by the server is stored in the session first, then read
                    // back for the header text.
                    sessionStore.setUserBalance(rh.getBalance());
                    userBalance.setText(ApiConfig.rupeePrefix + Double.valueOf(sessionStore.getUserBalance()).toString());

                    md = new MessageDialog(context, 2);

                    md.setTitleText(rh.getStatus());
                    md.setContentText(rh.getMessage());


                    md.show();
                    //make all view visibility gone and clear field

                    opId = "";// get from select operator screen


                    // Clearing selectedItem and item_opcode means a later Proceed fails at
                    // validateOperatorId before any stale plan could be used.
                    selectedItem = "";
                    item_opcode = "";


                    textFieldName.setText("");
                    textFieldMobile.setText("");

                    textFieldPIN.setText("");
                    textFieldAddress.setText("");

                    inputAmount.setText("");

                    // Clearing the current filled fields
                    showDropFieldDSH.setVisibility(View.GONE);


                    showDropFieldDesc.setVisibility(View.GONE);
                    boxDescTextView.setText("");
                    packDescTextView.setText("");


                    showTxtFieldName.setVisibility(View.GONE);


                    showTxtFieldMobile.setVisibility(View.GONE);


                    showTxtFieldPIN.setVisibility(View.GONE);


                    showTxtFieldAddress.setVisibility(View.GONE);


                    dhtAmtLayout.setVisibility(View.GONE);

                    proceedLayout.setVisibility(View.GONE);

                } else if (rh.getStatus().equals("PENDING")) {
                    // Same reset as SUCCESS, so a pending transaction also ends this screen's
                    // form.
                    MessageDialog md = null;
                    sessionStore.setUserBalance(rh.getBalance());
                    userBalance.setText(ApiConfig.rupeePrefix + Double.valueOf(sessionStore.getUserBalance()).toString());

                    md = new MessageDialog(context, 2);

                    md.setTitleText(rh.getStatus());
                    md.setContentText(rh.getMessage());


                    md.show();


                    //make all recharge view visibility gone and clear field

                    opId = "";

                    selectedItem = "";
                    item_opcode = "";


                    textFieldName.setText("");
                    textFieldMobile.setText("");

                    textFieldPIN.setText("");
                    textFieldAddress.setText("");

                    inputAmount.setText("");

                    // Clearing the current filled fields
                    showDropFieldDSH.setVisibility(View.GONE);


                    showDropFieldDesc.setVisibility(View.GONE);
                    boxDescTextView.setText("");
                    packDescTextView.setText("");


                    showTxtFieldName.setVisibility(View.GONE);


                    showTxtFieldMobile.setVisibility(View.GONE);


                    showTxtFieldPIN.setVisibility(View.GONE);


                    showTxtFieldAddress.setVisibility(View.GONE);


                    dhtAmtLayout.setVisibility(View.GONE);

                    proceedLayout.setVisibility(View.GONE);
                } else if (rh.getStatus().equals("FAILED")) {
                    // FAILED updates the balance and shows the message but keeps the form filled,
                    // so the user can try again with the same inputs.
                    MessageDialog md = null;
                    sessionStore.setUserBalance(rh.getBalance());
                    userBalance.setText(ApiConfig.rupeePrefix + Double.valueOf(sessionStore.getUserBalance()).toString());

                    md = new MessageDialog(context, 1);

                    md.setTitleText(rh.getStatus());
                    md.setContentText(rh.getMessage());


                    md.show();


                } else {

                    // Any other status only shows the server's status and message. The balance and
                    // form are left unchanged.
                    MessageDialog md = null;

                    md = new MessageDialog(context, 3);

                    md.setTitleText(rh.getStatus());
                    md.setContentText(rh.getMessage());


                    md.show();


                }

            } else if (result.equals("ERROR")) {


                // For an ERROR result, rh is not read and resultMsg supplies the dialog text.
                MessageDialog md = new MessageDialog(context, 3);

                md.setTitleText(getString(R.string.oops));
                md.setContentText(resultMsg);


                md.show();
            } else {


                // Also reached when result is RECHARGE but rh is null, since the first branch
                // requires both conditions.
                MessageDialog md = new MessageDialog(context, 3);

                md.setTitleText(getString(R.string.oops));
                md.setContentText(resultMsg);

                md.show();
            }


        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(get_tag() + " ONRH");
            ErrorLogger.getInstance().recordException(e);


        }


    }

    @Override
    public void onResult(String result, String resultMsg) {

        try {
            // Handles the plan response. The plans are not passed in; they are read from
            // AppData.dthPlans.
            hideDialog();
            if (result.equals("PLAN")) {
                try {
                    // An empty or missing plan list leaves the spinner hidden and shows no
                    // message.
                    if (AppData.dthPlans != null && AppData.dthPlans.size() > 0) {

                        showDropFieldDSH.setVisibility(View.VISIBLE);

                        listDataHeader = new ArrayList<String>();


                        // The prompt is placed at index 0, so the spinner opens on it and the
                        // selection handler ignores it.
                        listDataHeader.add(0, context.getResources().getString(R.string.Select_Set_Top_Box));

                        for (int seqCntr = 0; seqCntr < AppData.dthPlans.size(); seqCntr++) {

                            // Each name is inserted at index 1, just after the prompt, which
                            // reverses the order. Plans A, B and C become prompt, C, B, A.
                            listDataHeader.add(1, AppData.dthPlans.get(seqCntr).getPlanName());

                        }

                        // Creating adapter for spinner
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, listDataHeader);

                        // Drop down layout style - list view with radio button
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

                        // attaching data adapter to spinner
                        dropFieldDSHSpinner.setAdapter(dataAdapter);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.getInstance().log(get_tag() + " PLAN");
                    ErrorLogger.getInstance().recordException(e);


                }

            } else if (result.equals("ERROR")) {


                MessageDialog md = new MessageDialog(context, 3);

                md.setTitleText(getString(R.string.oops));
                md.setContentText(resultMsg);


                md.show();
            } else {


                MessageDialog md = new MessageDialog(context, 3);

                md.setTitleText(getString(R.string.oops));
                md.setContentText(resultMsg);


                md.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(get_tag() + " ONST");
            ErrorLogger.getInstance().recordException(e);


        }


    }


    @Override
    public void onClick(View view) {

        try {

            // Only the proceed button is registered with this listener, and the id check keeps
            // other views out.
            if (view.getId() == R.id.proceed_btn) {
                // check validation

                try {


                    // The checks short-circuit in this order, so only the first failing field
                    // shows an error. The null check on item_opcode sits between the spinner check
                    // and the name check.
                    if (validateOperatorId() && validateDTHOperatorSelection() && item_opcode != null && validateName() && validateMobile() && validatePIN() && validateAddress() && validateAmount()) {

                        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);

                        builder.setIcon(opIconView.getDrawable());
                        builder.setTitle(boxNameTextView.getText().toString().trim());
                        builder.setSubtitle(item_opname);
                        // The dialog message lists the plan name, the pack description and the
                        // amount, taken from the views the selection handler filled.
                        builder.setMessage(boxDescTextView.getText().toString().trim() + "\n" + packDescTextView.getText().toString().trim() + "\n\n" + ApiConfig.rupeePrefix + inputAmount.getText().toString().trim());

                        builder.setNegativeColor(R.color.red);
                        builder.setNegativeButtonText(getResources().getString(R.string.cancel));
                        builder.setCancelListener(new ConfirmDialog.CancelListener() {

                            @Override
                            public void onClick(View v, Dialog cancel) {
                                cancel.dismiss();
                            }
                        });
                        builder.setPositiveButtonText(getResources().getString(R.string.Continue));
                        builder.setPositiveButtonColor(R.color.green);
                        builder.setConfirmListener(new ConfirmDialog.ConfirmListener() {

                            @Override
                            public void onConfirm(View v, Dialog confirm) {
                                // The dialog is closed before the request starts, so only the
                                // progress dialog stays on screen.
                                confirm.dismiss();


                                //fire request
                                String optr_mobile_num = getTextFieldMobileEditText(DTHCActivity.this).getText().toString().trim();
                                String optr_id = getOpcode(DTHCActivity.this);
                                String amnt = getDatafieldRechAmt(DTHCActivity.this).getText().toString().trim();
                                // The plan op code is sent as field1, while opId (the operator)
                                // goes in the operator parameter.
                                String f1 = getItemOpcode(DTHCActivity.this);
                                String f2 = getTextFieldPINEditText(DTHCActivity.this).getText().toString().trim();
                                // Name and address are URL-encoded, which turns any '|' they
                                // contain into %7C, so they cannot break the separators below.
                                String f3 = encodeInput(DTHCActivity.this, getTextFieldNameEditText(DTHCActivity.this).getText().toString().trim());
                                String f4 = encodeInput(DTHCActivity.this, getTxtFiledAddEditText(DTHCActivity.this).getText().toString().trim());

                                // Example: PIN 1234, name "A B" and address "X|Y" give
                                // "1234|A+B|X%7CY|".
                                String requestField = f2 + "|" + f3 + "|" + f4 + "|";// pin |name | address | reserved

                                // fire request to server
                                DTHCActivity.startRechargeNow(DTHCActivity.this, optr_mobile_num, optr_id, amnt, f1, requestField);

                            }
                        });

                        // The builder is created and then shown. Cancel only dismisses the dialog
                        // and sends nothing.
                        builder.create();
                        builder.show();
                    }


                } catch (Exception e) {

                    e.printStackTrace();
                    ErrorLogger.getInstance().log(get_tag() + " ONPRO");
                    ErrorLogger.getInstance().recordException(e);

                }

            }
        } catch (Exception e) {

            e.printStackTrace();
            ErrorLogger.getInstance().log(get_tag() + " ONCK");
            ErrorLogger.getInstance().recordException(e);

        }
    }
}
