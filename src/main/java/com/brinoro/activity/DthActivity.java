/*
 * Runs the DTH recharge screen: it reads the operator code, icon and name from the launching
 * intent, fills the layout, and lets the user enter a customer number and amount before confirming
 * a recharge. When the stored mplan flag is "true", it parses the stored operator JSON to decide
 * whether the customer-info and plan buttons appear. The matched custinfo and plan values are kept
 * in fields that later build the info URL and the PlanActivity extras. Requests go out through
 * PaymentApiClient and CustomerInfoClient with this activity as listener, so replies return to
 * onRechargeResult and onResult, which hide the progress dialog shown before sending.
 * InputTextWatcher and the validate methods keep the error labels and the button caption in step
 * with the inputs.
 */
package com.brinoro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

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
import unnamed.ConnectivityHelper;
import unnamed.CustomerInfoClient;
import unnamed.ErrorLogger;
import unnamed.ImageLoader;
import unnamed.MessageDialog;
import unnamed.MessageFormatter;
import unnamed.MplanOperator;
import unnamed.PaymentApiClient;
import unnamed.PlanHolder;
import unnamed.RechargeCallback;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.TransactionResponse;

/**
 * Acts as its own click handler, recharge callback, info-response listener and plan holder; each
 * interface method below is one of those entry points.
 */
public class DthActivity extends BaseActivity implements View.OnClickListener, RechargeCallback, ResponseListener, PlanHolder {

    /**
     * Used as the prefix of every ErrorLogger.log call, in some places followed by a short suffix
     * naming where the failure happened.
     */
    public static final String TAG = DthActivity.class.getSimpleName();

    public String operatorName = "";
    /**
     * Holds the operator code taken from the intent under ApiConfig.opCodeKey. It is sent as the
     * operator in sendRecharge and matched against each stored entry's code, and an empty value
     * blocks recharge in validateOperator.
     */
    public String customerId = "";
    public String iconUrl = "";
    /**
     * After loadPlanDetails these hold, in that order, the matched entry's code and its plan
     * value; they stay empty when no entry matches or nothing is stored.
     */
    public String planName = "";
    public String planCode = "";
    /**
     * The custinfo value of the last matching entry with non-empty custinfo; it replaces the
     * mplanOpKey2 placeholder in the customer-info URL and decides that button's visibility.
     */
    public String customerInfo = "";
    public TextView marqueeText, balanceText, operatorText;
    public ImageView iconView;
    public EditText numberInput, amountInput;
    public TextView numberError, amountError;
    public ProgressDialog progressDialog;
    public Button rechargeButton;
    public SessionStore prefs;
    public Context context;
    public TextView customerNameText, planStatusText, planNameText, planBalanceText, monthlyRechargeText, nextRechargeDateText;
    public Toolbar toolbar;
    /**
     * Rebuilt from the stored JSON on every call to loadPlanDetails or findCustomerInfo, so it
     * only reflects the most recent call.
     */
    public List<MplanOperator> plans;

    /**
     * These three fields all point at this activity and are what the request clients receive, so
     * replies arrive on this instance's callback methods.
     */
    public PlanHolder responseListener;

    public RechargeCallback rechargeListener;
    public ResponseListener infoListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the soft keyboard when the window opens; focusAndShowKeyboard at the end of
        // onCreate switches this to always-visible if the number field takes focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dth);

        context = this;

        rechargeListener = this;
        infoListener = this;
        responseListener = this;
        // Stores this instance in a static field of ApiConfig typed as PlanHolder, whose
        // onPlanSelected puts a chosen amount into the amount field.
        ApiConfig.secondaryPlanHolder = this;

        prefs = new SessionStore(context);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        try {
            Bundle b = getIntent().getExtras();

            // Without extras the operator fields keep their empty defaults, so the icon and name
            // stay blank and validateOperator rejects any recharge.
            if (b != null) {
                String type = (String) b.get(ApiConfig.typeKey2);
                customerId = (String) b.get(ApiConfig.opCodeKey);
                iconUrl = (String) b.get(ApiConfig.opIconKey);
                operatorName = (String) b.get(ApiConfig.opNameKey);

                // The flag is compared as the string "true". Both lookups run after setContentView
                // because they call findViewById on the buttons. Any other value hides both
                // buttons with GONE, which also frees their layout space, unlike the INVISIBLE
                // used inside the two lookup methods.
                if (prefs.isMplanEnabled().equals("true")) {
                    loadPlanDetails(customerId);
                    findCustomerInfo(customerId);
                } else {
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.GONE);
                    findViewById(R.id.mdi_dthplan).setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            // A failure here is only logged; setup continues below, so the screen still opens with
            // whatever fields were read before the failure.
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }


        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.dthLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(prefs.getAppNotice()));
        marqueeText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.balance);
        // The stored balance is parsed to a double and printed back, so a stored "250" shows as
        // the rupee prefix followed by "250.0".
        balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(prefs.getUserBalance()).toString());

        iconView = (ImageView) findViewById(R.id.icon);
        ImageLoader.displayImage(iconView, iconUrl, null);

        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(operatorName);

        numberInput = (EditText) findViewById(R.id.input_number);
        numberError = (TextView) findViewById(R.id.errorNumber);

        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.errorinputAmount);

        rechargeButton = (Button) findViewById(R.id.recharge);

        // The click listener is attached by id rather than through rechargeButton; both refer to
        // the same view.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_customerinfo).setOnClickListener(this);
        findViewById(R.id.mdi_dthplan).setOnClickListener(this);
        // One watcher class serves both fields and picks its behaviour from the id of the view it
        // was built with.
        numberInput.addTextChangedListener(new InputTextWatcher(numberInput));
        amountInput.addTextChangedListener(new InputTextWatcher(amountInput));

        customerNameText = (TextView) findViewById(R.id.CustomerName);
        planStatusText = (TextView) findViewById(R.id.planstatus);
        planNameText = (TextView) findViewById(R.id.planname);
        planBalanceText = (TextView) findViewById(R.id.planbal);
        monthlyRechargeText = (TextView) findViewById(R.id.planmonthlyrecharge);
        nextRechargeDateText = (TextView) findViewById(R.id.nextrechargedate);

        // Requests focus on the number field; if focus is granted the window switches to showing
        // the keyboard, overriding the hidden mode set at the top of onCreate.
        focusAndShowKeyboard(numberInput);
    }

    /**
     * Parses the stored operator JSON, finds the entry whose code equals opKey and keeps its
     * custinfo, then shows or hides the customer-info button by whether one was found. It returns
     * the resulting custinfo, or an empty string when nothing is stored or parsing throws.
     */
    public final String findCustomerInfo(String opKey) {
        try {

            plans = new ArrayList<>();

            // A stored string of length 0 or 1 is skipped, so plans stays empty and the else
            // branch below clears customerInfo.
            if (prefs.getMplanDthOp().length() > 1) {

                JSONArray array = new JSONArray(prefs.getMplanDthOp());

                for (int i = 0; i < array.length(); i++) {

                    // Each element must be an object with operator, code, custinfo and plan keys;
                    // getString throws on a missing key, which jumps to the catch and returns an
                    // empty string without touching visibility.
                    JSONObject jsonObject = array.getJSONObject(i);

                    MplanOperator planList = new MplanOperator();
                    planList.setOperator(jsonObject.getString("operator"));
                    planList.setCode(jsonObject.getString("code"));
                    planList.setCustInfo(jsonObject.getString("custinfo"));
                    planList.setPlan(jsonObject.getString("plan"));
                    plans.add(planList);
                }
            }

            if (plans != null && plans.size() > 0) {
                for (int j = 0; j < plans.size(); j++) {
                    // Every element is scanned, so when several entries share the code the last
                    // one with non-empty custinfo wins; a match with empty custinfo leaves the
                    // earlier value in place.
                    if (plans.get(j).getCode().equals(opKey) && plans.get(j).getCustInfo().length() > 0) {
                        customerInfo = plans.get(j).getCustInfo();
                    }
                }
                // INVISIBLE hides the button but keeps its space. Example: opKey "X" matching an
                // entry whose custinfo is "y" sets customerInfo to "y" and makes the button
                // visible.
                if (customerInfo.length() > 0) {
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.INVISIBLE);
                }
            } else {
                customerInfo = "";
                return customerInfo;
            }


        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            return "";
        }

        return customerInfo;

    }


    /**
     * Same parse of the stored operator JSON as findCustomerInfo, but it keeps the matching
     * entry's plan in planCode and its code in planName, and shows the plan button only when both
     * are non-empty. A parse failure is logged and leaves earlier values and visibility as they
     * were.
     */
    public final void loadPlanDetails(String opKey) {
        try {

            plans = new ArrayList<>();

            if (prefs.getMplanDthOp().length() > 1) {

                JSONArray array = new JSONArray(prefs.getMplanDthOp());

                for (int i = 0; i < array.length(); i++) {

                    JSONObject jsonObject = array.getJSONObject(i);

                    MplanOperator planList = new MplanOperator();
                    planList.setOperator(jsonObject.getString("operator"));
                    planList.setCode(jsonObject.getString("code"));
                    planList.setCustInfo(jsonObject.getString("custinfo"));
                    planList.setPlan(jsonObject.getString("plan"));
                    plans.add(planList);
                }
            }

            if (plans != null && plans.size() > 0) {
                for (int j = 0; j < plans.size(); j++) {
                    // Any entry whose code equals opKey matches, even with an empty plan, and the
                    // last match overwrites earlier ones; since planName takes the code, it equals
                    // opKey after any match.
                    if (plans.get(j).getCode().equals(opKey)) {
                        planCode = plans.get(j).getPlan();
                        planName = plans.get(j).getCode();
                    }
                }
                // An empty plan value on the matching entry therefore hides the button.
                if (planName.length() > 0 && planCode.length() > 0) {
                    findViewById(R.id.mdi_dthplan).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.mdi_dthplan).setVisibility(View.INVISIBLE);
                }

            } else {
                planName = "";
                planCode = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }

    }

    /**
     * Sends a request to the given URL with an empty parameter map; the reply comes back through
     * infoListener to onResult, which hides the progress dialog shown here.
     */
    public final void fetchCustomerInfo(String requestURL) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {

                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();

                CustomerInfoClient.getInstance(context).send(infoListener, requestURL, params);

            } else {
                // When offline no request is sent and no progress dialog is shown, only an error
                // dialog.
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();

            ErrorLogger.getInstance().log(TAG + "  oRC");
            ErrorLogger.getInstance().recordException(e);
        }
    }

    /**
     * Posts a recharge with the API token, number, operator code, amount, the two extra fields and
     * the response format. The reply reaches onRechargeResult through rechargeListener, which
     * dismisses the progress dialog. The only caller here passes empty strings for roffer and
     * FilterNo.
     */
    public final void sendRecharge(String number, String amount, String optCode, String roffer, String FilterNo) {

        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {

                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(ApiConfig.apiTokenKey, prefs.getApiToken());
                params.put(ApiConfig.mobileNumberKey, number);
                params.put(ApiConfig.operatorKey, optCode);
                params.put(ApiConfig.amountKey, amount);
                params.put(ApiConfig.field1Key, roffer);
                params.put(ApiConfig.field2Key, FilterNo);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                PaymentApiClient.getInstance(context).sendRequest(rechargeListener, ApiConfig.rechargeUrl, params);

            } else {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();

            ErrorLogger.getInstance().log(TAG + "  oRC");
            ErrorLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {

            switch (v.getId()) {

                case R.id.recharge:
                    try {
                        // The checks short-circuit in this order, so only the first failing one
                        // shows its message or dialog; the confirm dialog is built only when all
                        // three pass.
                        if (validateOperator() && validateNumber() && validateAmount()) {
                            final ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
                            builder.setIcon(iconView.getDrawable());
                            builder.setTitle(ApiConfig.rupeePrefix + amountInput.getText().toString().trim());
                            builder.setMessage(operatorName);
                            builder.setDescription(numberInput.getText().toString().trim());
                            builder.setNegativeColor(R.color.red);
                            builder.setNegativeButtonText(getResources().getString(R.string.cancel));
                            builder.setCancelListener(new ConfirmDialog.CancelListener() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setPositiveButtonText(getResources().getString(R.string.Continue));
                            builder.setPositiveButtonColor(R.color.green);
                            builder.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(View view, final Dialog dialog) {
                                    dialog.dismiss();
                                    // The fields are read again at confirm time, so edits made
                                    // while the dialog was open are what get sent; customerId goes
                                    // as the operator code.
                                    sendRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), customerId, "", "");

                                }
                            });
                            builder.create();
                            builder.show();
                        }
                        // Runs whether or not validation passed, so it also hides a keyboard that
                        // a failed validator just asked to show, and resets the window mode to
                        // hidden.
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                                SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(TAG + "  rechclk()");
                        ErrorLogger.getInstance().recordException(e);
                    }

                    break;

                case R.id.mdi_customerinfo:
                    try {
                        // Only the number is checked here; customerInfo is substituted as it
                        // stands, even when empty.
                        if (validateNumber()) {

                            // replaceAll treats each ApiConfig key as a regular expression and
                            // each value as a replacement string, so a value containing $ or a
                            // backslash is read as replacement syntax. Every space in the result,
                            // including any in the typed number, then becomes %20; a number "12
                            // 34" ends up as "12%2034".
                            String url = ApiConfig.dmrBaseUrl2 + prefs.getUrlDthInfo().
                                    replaceAll(ApiConfig.mplanTokenKey, prefs.getApiToken()).
                                    replaceAll(ApiConfig.mplanNoKey, numberInput.getText().toString().trim()).
                                    replaceAll(ApiConfig.mplanOpKey2, customerInfo).
                                    replaceAll(" ", "%20");

                            fetchCustomerInfo(url);
                        }
                        //hide keyboard
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                                SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(TAG + "  mdi_clipboard_account");
                        ErrorLogger.getInstance().recordException(e);
                    }
                    break;

                case R.id.mdi_dthplan:
                    try {

                        // Opens PlanActivity with the DTH type, planName as the operator code,
                        // planCode as the operator name and the typed number; this screen does not
                        // wait for a result.
                        if (validateNumber()) {

                            Intent myIntent = new Intent(context, PlanActivity.class);
                            myIntent.putExtra(ApiConfig.typeKey2, ApiConfig.dthTypeKey);
                            myIntent.putExtra(ApiConfig.opCodeKey, planName);
                            myIntent.putExtra(ApiConfig.opNameKey, planCode);
                            myIntent.putExtra(ApiConfig.inputNumberKey, numberInput.getText().toString().trim());
                            ((Activity) context).startActivity(myIntent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }

                        //hide keyboard
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                                SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(TAG + "  mdi_clipboard_account");
                        ErrorLogger.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  onClk");
            ErrorLogger.getInstance().recordException(e);
        }
    }

    /**
     * Handles the recharge reply. For the "RECHARGE" status with a response, it picks the dialog
     * by the response status and then clears both inputs. It updates the stored and shown balance
     * for SUCCESS, PENDING and FAILED, but not for other statuses. "ERROR" shows the given
     * message, and any other status shows the generic server message.
     */
    @Override
    public void onRechargeResult(String errorStatus, String errorMsg, TransactionResponse response) {

        try {
            // Dismissed first so the dialog does not stay up, even if a later step throws into the
            // catch.
            hideProgress();

            if (errorStatus.equals("RECHARGE") && response != null) {
                MessageDialog dialog;
                if (response.getStatus().equals("SUCCESS")) {
                    prefs.setUserBalance(response.getBalance());
                    balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(prefs.getUserBalance()).toString());
                    dialog = new MessageDialog(context, 2);
                    dialog.setTitleText(MessageFormatter.format(context, response.getStatusText()));
                    dialog.setContentText(response.getMessage());
                } else if (response.getStatus().equals("PENDING")) {
                    prefs.setUserBalance(response.getBalance());
                    balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(prefs.getUserBalance()).toString());
                    dialog = new MessageDialog(context, 2);
                    dialog.setTitleText(getString(R.string.pending));
                    dialog.setContentText(response.getMessage());
                } else if (response.getStatus().equals("FAILED")) {
                    prefs.setUserBalance(response.getBalance());
                    balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(prefs.getUserBalance()).toString());
                    dialog = new MessageDialog(context, 1);
                    dialog.setTitleText(MessageFormatter.format(context, response.getStatusText()));
                    dialog.setContentText(response.getMessage());
                } else {
                    // An unrecognised status leaves the balance unchanged.
                    dialog = new MessageDialog(context, 1);
                    dialog.setTitleText(MessageFormatter.format(context, response.getStatusText()));
                    dialog.setContentText(response.getMessage());
                }
                dialog.show();

                // Clearing the fields fires InputTextWatcher, which hides both error labels and
                // resets the button caption to the plain recharge label.
                numberInput.setText("");
                amountInput.setText("");
            } else if (errorStatus.equals("ERROR")) {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(errorMsg);
                dialog.show();
            } else {
                // Reached for any other status, including "RECHARGE" with a null response.
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  oR");
            ErrorLogger.getInstance().recordException(e);

        }

    }

    /**
     * Handles the customer-info reply. On "SUCCESS" it shows the card and, when the JSON status is
     * "1", fills the six labels from the records array. Every other outcome, including a thrown
     * exception, hides the card, and each non-success status also shows a dialog with the response
     * text.
     */
    @Override
    public void onResult(String error, String response) {
        try {
            hideProgress();
            if (error.equals("SUCCESS")) {
                findViewById(R.id.card_view).setVisibility(View.VISIBLE);

                // The card is shown before parsing; a malformed body throws into the catch, which
                // hides it again.
                JSONObject jsonObject = new JSONObject(response);

                String operator = "", status = "";
                JSONArray arrayData;

                if (jsonObject.has("tel")) {
                    String mobileNo = jsonObject.getString("tel");
                }

                if (jsonObject.has("operator")) {
                    operator = jsonObject.getString("operator");
                }

                // A missing status counts as "0", which hides the card.
                if (jsonObject.has("status")) {
                    status = jsonObject.getString("status");
                } else {
                    status = "0";
                }

                if (status.equals("1")) {
                    if (jsonObject.has("records")) {
                        // getString returns the records value as text, which is parsed again, so
                        // records may be either a JSON array or a string holding one.
                        arrayData = new JSONArray(jsonObject.getString("records"));
                        // Each record overwrites the same labels, so with several records the last
                        // one stays on screen; an empty array leaves the card visible with its
                        // previous text.
                        for (int i = 0; i < arrayData.length(); i++) {
                            JSONObject object = arrayData.getJSONObject(i);

                            String MonthlyRecharge = "", planname = "", Balance = "", CustomerName = "", planstatus = "", NextRechargeDate = "";

                            if (object.has("MonthlyRecharge")) {
                                MonthlyRecharge = object.getString("MonthlyRecharge");
                            }

                            if (object.has("Balance")) {
                                Balance = object.getString("Balance");
                            }

                            if (object.has("customerName")) {
                                CustomerName = object.getString("customerName");
                            }

                            if (object.has("status")) {
                                planstatus = object.getString("status");
                            }

                            // A missing NextRechargeDate shows "N/A", while any other missing
                            // field shows as an empty value after its label.
                            if (object.has("NextRechargeDate")) {
                                NextRechargeDate = object.getString("NextRechargeDate");
                            } else {
                                NextRechargeDate = "N/A";
                            }

                            if (object.has("planname")) {
                                planname = object.getString("planname");
                            }

                            customerNameText.setText("Name : " + CustomerName);
                            planStatusText.setText("=> Status : " + planstatus);
                            planNameText.setText("=> Plan Name : " + planname);
                            planBalanceText.setText("=> Balance (₹) : " + Balance);
                            monthlyRechargeText.setText("=> MonthlyRecharge (₹) : " + MonthlyRecharge);
                            nextRechargeDateText.setText("=> NextRechargeDate : " + NextRechargeDate);

                        }
                    }
                } else {
                    findViewById(R.id.card_view).setVisibility(View.GONE);
                }
            } else if (error.equals("FAILED")) {
                MessageDialog dialog = new MessageDialog(context, 1);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(response);
                dialog.show();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            } else if (error.equals("ERROR")) {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(response);
                dialog.show();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            } else {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(response);
                dialog.show();

                findViewById(R.id.card_view).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            findViewById(R.id.card_view).setVisibility(View.GONE);
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Only a non-empty amount replaces the field text. Setting it fires the amount watcher, which
     * validates it and updates the button caption, and the cursor is then moved to the end.
     */
    @Override
    public void onPlanSelected(String amount, String type, String opCode) {
        try {
            if (amount != null && amount.length() > 0) {
                amountInput.setText(amount);
                amountInput.setSelection(amountInput.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    /**
     * Watches one of the two input fields, given at construction, and revalidates it on every
     * change; only onTextChanged does any work.
     */
    public class InputTextWatcher implements TextWatcher {
        public View view;

        public InputTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The id of the watched view selects the branch; a view with any other id is ignored.
            switch (this.view.getId()) {
                case R.id.input_number:
                    try {
                        // An empty number just hides the error instead of showing one, so clearing
                        // the field never raises the message; only the button clicks do that.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(TAG + "  input_pn");
                        ErrorLogger.getInstance().recordException(e);
                    }
                    break;

                case R.id.input_amount:
                    // Same rule for the amount; validateAmount here only ever hides the error,
                    // since the text is non-empty.
                    if (!amountInput.getText().toString().trim().isEmpty()) {

                        validateAmount();

                        // An amount of exactly "0" after trimming is erased. The setText re-enters
                        // this method with empty text, which hides the error and resets the
                        // caption, and the return skips the caption update for "0". Longer values
                        // such as "05" are kept.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                            return;
                        }

                        // Typing 199, for example, shows the recharge label, two spaces, the rupee
                        // prefix and "199".
                        rechargeButton.setText(getString(R.string.recharges) + "  " + ApiConfig.rupeePrefix + amountInput.getText().toString().trim());
                    } else {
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
     * Accepts any non-empty trimmed number, with no format or length check; on failure it shows
     * the message and asks for focus and the keyboard. An exception is logged and treated as
     * valid.
     */
    public final boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberError.setText(getString(R.string.err_msg_customerid));
                numberError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  validateNumber");
            ErrorLogger.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Same rule for the amount: any non-empty text passes with no numeric check, while the watcher
     * separately clears a lone "0". An exception is logged and treated as valid.
     */
    public final boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  validateAmount");
            ErrorLogger.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Fails when the operator code from the intent is null or empty, showing a dialog asking to
     * choose the operator again; unlike the other two validators, an exception counts as a
     * failure.
     */
    public final boolean validateOperator() {
        try {
            if (customerId == null || customerId.equals("")) {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitleText(context.getResources().getString(R.string.oops));
                dialog.setContentText(context.getResources().getString(R.string.select_op_again));
                dialog.show();
                return false;

            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG + "  validateOP");
            ErrorLogger.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * The soft-input mode only changes when the view actually takes focus; a refused request
     * leaves the current mode.
     */
    public final void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The isShowing checks let these be called repeatedly without showing or dismissing the dialog
     * twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

}
