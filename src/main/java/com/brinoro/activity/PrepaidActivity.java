/*
 * Drives a prepaid mobile recharge screen: it reads the chosen operator from the launching intent,
 * collects a number and an amount, asks for confirmation, and posts the recharge through
 * PaymentApiClient. The result comes back through onRechargeResult, which updates the stored
 * balance and clears the form. The screen can fill the number from a picked contact and can open
 * PlanActivity for plan browsing. A chosen plan amount comes back through onPlanSelected. The plan
 * icons are shown or hidden from the operator list held in SessionStore, matched on the intent's
 * operator code in applyOperatorPlans.
 */
package com.brinoro.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brinoro.R;
import com.brinoro.plan.activity.PlanActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ConfirmDialog;
import unnamed.ErrorLogger;
import unnamed.ImageLoader;
import unnamed.MessageDialog;
import unnamed.MessageFormatter;
import unnamed.ConnectivityHelper;
import unnamed.OperatorItem2;
import unnamed.PaymentApiClient;
import unnamed.PlanHolder;
import unnamed.RechargeCallback;
import unnamed.SessionStore;
import unnamed.TransactionResponse;

/**
 * Acts as its own click listener, recharge callback and plan holder, so every callback runs on
 * this instance and touches the same view fields.
 */
public class PrepaidActivity extends BaseActivity implements View.OnClickListener , RechargeCallback, PlanHolder {

    private static final String logTag = PrepaidActivity.class.getSimpleName();
    /**
     * Operator fields come from the launching intent's extras and stay empty strings if no extras
     * arrive; operatorCode is what gets sent with the recharge.
     */
    private String operatorName = "", operatorCode ="", iconUrl = "";
    private EditText numberInput, amountInput;
    private TextView operatorNameText, amountError, numberError, balanceText, marqueeText;
    private Button rechargeButton;
    private ImageView iconView;
    private Toolbar toolbar;
    private Context context;
    private SessionStore prefs;
    private ProgressDialog progressDialog;
    /**
     * Both hold this same activity; responseListener is what sendRecharge hands to the payment
     * client.
     */
    private RechargeCallback responseListener;
    private PlanHolder interactionListener;
    /**
     * Rebuilt on each applyOperatorPlans call from the JSON list in SessionStore; each entry's
     * operator, code, simple and roffer values are kept through setStatus, setTransactionId,
     * setAmount and setDate respectively.
     */
    private List<OperatorItem2> operators;
    /**
     * Filled only when an entry in operators matches operatorCode; planCode and planName are the
     * values passed to PlanActivity, not operatorCode and operatorName.
     */
    private String planCode = "", planName = "", browsePlanFlag = "", rofferFlag = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard starts hidden; focusInput later switches it to
        // always visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);
        context =this;
        responseListener = this;
        interactionListener = this;
        // Stored in a static ApiConfig field on every onCreate, so whatever reads that field
        // reaches the most recently created instance.
        ApiConfig.planHolder = this;
        prefs = new SessionStore(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Only the extras handling is guarded here; if it throws, the error is logged and the rest
        // of onCreate still builds the views with empty operator values.
        try {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                String typeKey = (String) bundle.get(ApiConfig.typeKey2);
                operatorCode = (String) bundle.get(ApiConfig.opCodeKey);
                iconUrl = (String) bundle.get(ApiConfig.opIconKey);
                operatorName = (String) bundle.get(ApiConfig.opNameKey);
                // When the plan feature is off both plan icons are hidden; if the bundle is null
                // neither branch runs and the icons keep their layout visibility.
                if (!prefs.isMplanEnabled().equals("true")){
                    findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                }else {
                    // Runs after setContentView, which applyOperatorPlans needs because it toggles
                    // icons found by id.
                    applyOperatorPlans(operatorCode);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag);
            ErrorLogger.getInstance().log(e);
        }


        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);

        //initialising toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.prepaidLabel);
        setupToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice is parsed as HTML; selecting the single-line view is what lets a
        // marquee-ellipsized TextView scroll.
        marqueeText.setText(Html.fromHtml(prefs.getAppNotice()));
        marqueeText.setSelected(true);


        balanceText = (TextView) findViewById(R.id.balance);
        // Passing the balance through Double.valueOf normalizes its text, so a stored 150 shows as
        // 150.0 after the rupee prefix.
        balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(prefs.getUserBalance()).toString());

        //initialising views
        iconView = (ImageView) findViewById(R.id.icon);
        // iconUrl is empty when no extras were given, so the loader is called with an empty
        // address in that case.
        ImageLoader.displayImage(iconView,iconUrl,null);
        operatorNameText = (TextView) findViewById(R.id.input_op);
        operatorNameText.setText(operatorName);
        numberInput = (EditText) findViewById(R.id.input_prepaidnumber);
        numberError = (TextView) findViewById(R.id.errorprepaidNumber);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);
        rechargeButton = (Button) findViewById(R.id.recharge);

        //adding listeners
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        findViewById(R.id.mdi_browseplan).setOnClickListener(this);
        findViewById(R.id.mdi_roffer).setOnClickListener(this);
        // One watcher class serves both inputs and tells them apart by the id of the view it was
        // built with.
        numberInput.addTextChangedListener(new TextChangeWatcher(numberInput));
        amountInput.addTextChangedListener(new TextChangeWatcher(amountInput));
        // Starts with focus on the number field, which also switches the soft keyboard to always
        // visible.
        focusInput(numberInput);




    }


    /**
     * Request code 1 matches the contact picker launched from onClick; any other request code is
     * ignored.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(reqCode, resultCode, data);

            switch (reqCode) {
                case (1):
                    if (resultCode == Activity.RESULT_OK) {
                        Uri contactData = data.getData();
                        Cursor c = context.getContentResolver().query(contactData, null, null, null, null);

                        // Starts as the literal text null, so an empty cursor leaves this marker
                        // and the number field untouched.
                        String rawNumber= "null";

                        if (c.moveToFirst()) {
                            rawNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        c.close();

                        // The contact number is kept only if it is longer than 8 characters after
                        // spaces and dashes are removed; shorter ones are shown in a toast
                        // instead.
                        if (!rawNumber.equals("null") && rawNumber != null){
                            // Example: +91 12345-67890 becomes +911234567890; the first character
                            // is not 0 and the first four are +911, not +910, so the +91 branch
                            // strips three characters and leaves 1234567890.
                            rawNumber = rawNumber.replace(" ", "").replace("-", "");
                            if (rawNumber.length() > 8){
                                String startSign1 = rawNumber.substring(0, 1);
                                String startSign3 = rawNumber.substring(0, 3);
                                String startSign4 = rawNumber.substring(0, 4);
                                // The checks run in this order so that +910 is tested before the
                                // shorter +91 prefix; a leading 0 is dropped alone, so 01234567890
                                // becomes 1234567890.
                                if (startSign1.equals("0")){
                                    numberInput.setText(rawNumber.substring(1));
                                }else if(startSign4.equals("+910")){
                                    numberInput.setText(rawNumber.substring(4));
                                }else if(startSign3.equals("+91")) {
                                    numberInput.setText(rawNumber.substring(3));
                                }else{
                                    numberInput.setText(rawNumber);
                                }
                            }
                            else {
                                Toast.makeText(context, getString(R.string.err_msg_number_contact) + rawNumber, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag + "  oAR");
            ErrorLogger.getInstance().log(e);
        }
    }


    /**
     * Shows an inline error and refocuses the field on failure; an empty entry gets the required
     * message and anything of 1 to 9 trimmed characters gets the invalid message.
     */
    private boolean validateNumber(){
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_number));
                numberError.setVisibility(View.VISIBLE);
                focusInput(numberInput);
                return false;
            } else {
                // A number must have at least 10 trimmed characters; only the length is checked,
                // so a 10-character entry passes whatever its characters are.
                if (numberInput.getText().toString().trim().length() > 9) {
                    numberError.setVisibility(View.GONE);
                } else {
                    numberError.setText(getString(R.string.err_v_msg_number));
                    numberError.setVisibility(View.VISIBLE);
                    focusInput(numberInput);
                    return false;
                }
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag + "  validateNumber");
            ErrorLogger.getInstance().log(e);
            return true;
        }
    }


    /**
     * Only presence is checked here; a lone zero is handled by the amount watcher, which clears
     * the field.
     */
    private boolean validateAmount(){
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag + "  validateAmount");
            ErrorLogger.getInstance().log(e);
            return true;
        }
    }

    /**
     * The keyboard mode changes only when the view actually takes focus.
     */
    private void focusInput(View input){
        if(input.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Returns true when contacts can be read; on API 23 and above without the grant it shows a
     * toast, requests READ_CONTACTS and returns false, so this tap does not open the picker and
     * the user must tap again once granted.
     */
    private boolean checkContactsPermission(){

        try{

            if (Build.VERSION.SDK_INT >= 23) {

                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(context, context.getString(R.string.contact) , Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag + "  loginchec" +
                    "kPer()");
            ErrorLogger.getInstance().log(e);
        }
        // Reached only after an exception, so a failure is treated as not permitted and the picker
        // stays closed.
        return false;

    }

    /**
     * A null or empty operator code means the screen was opened without a usable operator, so the
     * user is told to choose one again.
     */
    private boolean validateOperator(){
        try {
            if (operatorCode == null || operatorCode.equals("")){
                MessageDialog message = new MessageDialog(context, 3);
                message.setTitle(context.getResources().getString(R.string.oops));
                message.setMessage(context.getResources().getString(R.string.select_op_again));
                message.show();
                return false;
            }else{
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag + "  validateOP");
            ErrorLogger.getInstance().log(e);
            return false;
        }
    }

    /**
     * Each button case has its own catch so a failure is logged under its own tag; the outer catch
     * covers the id lookup itself.
     */
    @Override
    public void onClick(View view) {

        try {
            switch(view.getId()){
                case R.id.recharge:
                    try {
                        // The && chain short-circuits, so checks run operator, then number, then
                        // amount, and only the first failing field shows its error and gets focus.
                        if (validateOperator() && validateNumber() && validateAmount()){
                            ConfirmDialog.Builder rechInfo = new ConfirmDialog.Builder(this);
                            rechInfo.setIcon(iconView.getDrawable());
                            rechInfo.setTitle(ApiConfig.rupeePrefix + amountInput.getText().toString().trim());
                            rechInfo.setMessage(operatorName);
                            rechInfo.setDetails(numberInput.getText().toString().trim());
                            rechInfo.setNegativeColor(R.color.red);
                            rechInfo.setNegativeButtonText(getResources().getString(R.string.cancel));
                            rechInfo.setCancelListener(new ConfirmDialog.CancelListener() {
                                @Override
                                public void onClick(View v, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            rechInfo.setPositiveButtonText(getResources().getString(R.string.Continue));
                            rechInfo.setPositiveButtonColor(R.color.green);
                            rechInfo.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(View view, Dialog dialog) {
                                    dialog.dismiss();
                                    // Number and amount are read from the fields when Continue is
                                    // pressed; the two extra fields are sent as the literal text
                                    // null.
                                    sendRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "null", "null");
                                }
                            });
                            rechInfo.create();
                            rechInfo.show();
                        }
                        // Runs whether or not validation passed, so the keyboard ends hidden even
                        // after a failed check has just focused a field.
                        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }catch (Exception e){
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(logTag + "  rechclk()");
                        ErrorLogger.getInstance().log(e);
                    }
                    break;
                case R.id.mdi_clipboard_account:
                    try {
                        // The fields are cleared right after the picker is launched, before any
                        // contact comes back, so a cancelled pick leaves both empty.
                        if (checkContactsPermission()){
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                            startActivityForResult(intent, 1);
                            numberInput.setText("");
                            amountInput.setText("");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(logTag + "  mdi_clipboard_account");
                        ErrorLogger.getInstance().log(e);
                    }
                    break;
                case R.id.mdi_browseplan:
                    try {
                        // Only the number is checked before opening plans; amount and operator are
                        // not required here.
                        if (validateNumber()){
                            Intent intent = new Intent(context, PlanActivity.class);
                            intent.putExtra(ApiConfig.typeKey2, ApiConfig.mobileTypeKey);
                            intent.putExtra(ApiConfig.simpleRofferKey, ApiConfig.simpleType);
                            // Sends the plan list's operator code and name found by
                            // applyOperatorPlans; if no entry matched they are empty strings.
                            intent.putExtra(ApiConfig.opCodeKey, planCode);
                            intent.putExtra(ApiConfig.opNameKey, planName);
                            intent.putExtra(ApiConfig.inputNumberKey, numberInput.getText().toString().trim());
                            ((Activity)context).startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }catch (Exception e){
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(logTag + "  mdi_clipboard_account");
                        ErrorLogger.getInstance().log(e);
                    }
                    break;
                case R.id.mdi_roffer:
                    try {
                        if (validateNumber()){
                            Intent intent = new Intent(context, PlanActivity.class);
                            intent.putExtra(ApiConfig.typeKey2, ApiConfig.mobileTypeKey);
                            // Identical to the browse-plan case except that the roffer type is
                            // passed instead of the simple type.
                            intent.putExtra(ApiConfig.simpleRofferKey, ApiConfig.rofferType);
                            intent.putExtra(ApiConfig.opCodeKey, planCode);
                            intent.putExtra(ApiConfig.opNameKey, planName);
                            intent.putExtra(ApiConfig.inputNumberKey, numberInput.getText().toString().trim());
                            ((Activity)context).startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }catch (Exception e){
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(logTag + "  mdi_clipboard_account");
                        ErrorLogger.getInstance().log(e);
                    }
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag + "  onClk");
            ErrorLogger.getInstance().log(e);
        }
    }

    /*....................apis calling....................*/
    private void sendRecharge(String number, String amount, String operatorCode, String field1, String field2){
        // Sends the recharge only when the device reports a connection; otherwise a network dialog
        // is shown and no request is made.
        try{
            if (ConnectivityHelper.networkChecker.isConnected(context)){


                // The message is set before the dialog is shown; it stays up until
                // onRechargeResult dismisses it.
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();
                Map<String, String> mParams = new HashMap<>();
                mParams.put(ApiConfig.apiTokenKey, prefs.getApiToken());
                mParams.put(ApiConfig.mobileNumberKey, number);
                mParams.put(ApiConfig.operatorKey, operatorCode);
                mParams.put(ApiConfig.amountKey, amount);
                mParams.put(ApiConfig.field1Key, field1);
                mParams.put(ApiConfig.field2Key, field2);
                mParams.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // The request runs through the payment client with this activity as listener, so
                // the reply arrives in onRechargeResult.
                PaymentApiClient.getInstance(context).sendRequest(responseListener, ApiConfig.rechargeUrl, mParams);
            }else{
                MessageDialog message = new MessageDialog(context, 3);
                message.setTitle(getString(R.string.oops));
                message.setMessage(getString(R.string.network_conn));
                message.show();
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag + "  oRC");
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Dismisses the progress dialog before anything else, so it closes for every outcome,
     * including an exception later in this method.
     */
    @Override
    public void onRechargeResult(String requestType, String message, TransactionResponse response) {
        try {
            dismissProgress();
            // A RECHARGE type with a null response drops to the else branch and shows the generic
            // server message.
            if (requestType.equals("RECHARGE") && response != null) {
                MessageDialog res;
                if (response.getStatus().equals("SUCCESS")) {
                    // On SUCCESS, PENDING and FAILED alike the stored balance is replaced by the
                    // response's balance and then parsed as a double, so that value
                    // must be numeric or the parse throws into the catch below.
                    prefs.setUserBalance(response.getBalance());
                    balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(prefs.getUserBalance()).toString());
                    res = new MessageDialog(context, 2);
                    res.setTitle(MessageFormatter.format(context, response.getMessage()));
                    res.setMessage(response.getDetails());
                } else if (response.getStatus().equals("PENDING")) {
                    prefs.setUserBalance(response.getBalance());
                    balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(prefs.getUserBalance()).toString());
                    res = new MessageDialog(context, 2);
                    res.setTitle(getString(R.string.pending));
                    res.setMessage(response.getDetails());
                } else if (response.getStatus().equals("FAILED")) {
                    prefs.setUserBalance(response.getBalance());
                    balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(prefs.getUserBalance()).toString());
                    res = new MessageDialog(context, 1);
                    res.setTitle(MessageFormatter.format(context, response.getMessage()));
                    res.setMessage(response.getDetails());
                } else {
                    // An unknown status leaves the stored balance unchanged and shows the
                    // response's message in a dialog.
                    res = new MessageDialog(context, 1);
                    res.setTitle(MessageFormatter.format(context, response.getMessage()));
                    res.setMessage(response.getDetails());
                }
                res.show();
                // Both fields are cleared after any recharge response, which also resets the
                // button label through the amount watcher.
                numberInput.setText("");
                amountInput.setText("");
            } else {
                MessageDialog error;
                // An ERROR type shows the callback's own message; any other type shows the generic
                // server text.
                if (requestType.equals("ERROR")) {
                    error = new MessageDialog(context, 3);
                    error.setTitle(getString(R.string.oops));
                    error.setMessage(message);
                } else {
                    error = new MessageDialog(context, 3);
                    error.setTitle(getString(R.string.oops));
                    error.setMessage(getString(R.string.server));
                }
                error.show();
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag + "  oR");
            ErrorLogger.getInstance().log(e);
        }

    }

    /*.....................helpinng methods.....................*/
    private void showProgress(){
        // Shows the dialog only if it is not already up, so repeated calls do not stack it.
        if (!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing, which onRechargeResult relies on since it always calls
     * this first.
     */
    private void dismissProgress(){
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }


    /**
     * Live validation while typing: the number field is checked on every change, and the amount
     * field also drives the recharge button label.
     */
    private class TextChangeWatcher implements TextWatcher {

        private View watchedView;

        /**
         * The view passed here only selects which case runs; the text itself is read from the
         * activity's fields.
         */
        public TextChangeWatcher(View watchedView) {
            this.watchedView = watchedView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Emptying a field hides its error instead of showing the required message; that
            // message appears only when the recharge button is pressed.
            switch (watchedView.getId()){
                case R.id.input_prepaidnumber:
                    try {
                        if (!numberInput.getText().toString().trim().isEmpty()){
                            validateNumber();
                        }else {
                            numberError.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(logTag + "  input_pn");
                        ErrorLogger.getInstance().log(e);
                    }
                    break;
                case R.id.input_amount:
                    // Example: typing 250 sets the button to the recharge label, two spaces, the
                    // rupee prefix and 250; clearing the field restores the plain label.
                    if (!amountInput.getText().toString().trim().isEmpty()){
                        validateAmount();
                        // A lone 0 is wiped, and that setText fires this watcher again with empty
                        // text, which hides the error and resets the label; 05 is not wiped.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        }else {
                            rechargeButton.setText(getString(R.string.recharges) + "  " + ApiConfig.rupeePrefix +amountInput.getText().toString().trim());
                        }
                    }else {
                        amountError.setVisibility(View.GONE);
                        rechargeButton.setText(getString(R.string.recharges));
                    }
                    break;

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Parses the stored JSON array, then copies the last entry whose code equals opCode into the
     * plan fields and shows each plan icon only when its flag text is not empty.
     */
    private void applyOperatorPlans(String opCode){
        try {
            operators = new ArrayList<>();
            // A stored value of one character or less is skipped; an empty array [] still parses
            // and yields no entries.
            if (prefs.getMplanOp().length() > 1) {
                JSONArray operator = new JSONArray(prefs.getMplanOp());
                for (int i = 0; i < operator.length(); i++) {
                    JSONObject object = operator.getJSONObject(i);
                    OperatorItem2 operator22 = new OperatorItem2();
                    operator22.setStatus(object.getString("operator"));
                    operator22.setTransactionId(object.getString("code"));
                    operator22.setAmount(object.getString("simple"));
                    operator22.setDate(object.getString("roffer"));
                    operators.add(operator22);
                }
            }

            // With no entries only planCode and planName are reset here, so the icons keep
            // whatever visibility they already had.
            if(operators.size() > 0 && operators!=null) {
                for (int k = 0; k < operators.size(); k++) {
                    // The loop has no break, so if several entries share the code the last one
                    // wins.
                    if (operators.get(k).getTransactionId().equals(opCode)) {
                        planName = operators.get(k).getStatus();
                        planCode = operators.get(k).getTransactionId();
                        browsePlanFlag = operators.get(k).getAmount();
                        rofferFlag = operators.get(k).getDate();
                    }
                }

                // An operator missing from the list leaves planCode empty, so both icons are
                // hidden.
                if (planCode.length() > 0 && planName.length() > 0){
                    if (browsePlanFlag.length() > 0){
                        findViewById(R.id.mdi_browseplan).setVisibility(View.VISIBLE);
                    }else {
                        findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    }

                    if (rofferFlag.length() > 0){
                        findViewById(R.id.mdi_roffer).setVisibility(View.VISIBLE);
                    }else {
                        findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                    }
                }else {
                    findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                }
            } else {
                planCode = "";
                planName = "";
            }

        }catch (Exception e){
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag);
            ErrorLogger.getInstance().log(e);
        }
    }

    /**
     * Receives an amount chosen from the plan screen; a null or empty amount is ignored and the
     * field keeps its text.
     */
    @Override
    public void onPlanSelected(String planAmount, String tag, String position) {
        try {
            if (planAmount != null && planAmount.length() > 0){
                amountInput.setText(planAmount);
                // Moves the cursor to the end of the inserted amount; the setText above has
                // already run the amount watcher, updating the button label.
                amountInput.setSelection(amountInput.length());
                focusInput(amountInput);
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorLogger.getInstance().log(logTag);
            ErrorLogger.getInstance().log(e);
        }
    }
}
