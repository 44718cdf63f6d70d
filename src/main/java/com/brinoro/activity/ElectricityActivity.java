/*
 * Runs the electricity bill screen, where a user looks up and pays a bill for one operator. The
 * operator code, name and icon come from the launching intent. onCreate binds the views, and
 * resetForm calls loadFieldOptions, which reads the operator's config from AppData and shows up to
 * two extra fields, each a search dropdown or a textbox. The view-bill and pay buttons validate
 * whichever fields the flags mark as active and then send a request. The activity is the callback
 * for both requests, so onResult fills the bill card and onRechargeResult updates the balance and
 * resets the form.
 */
package com.brinoro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.brinoro.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.AppData;
import unnamed.BaseActivity;
import unnamed.BillRequestManager;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.ImageLoader;
import unnamed.MessageDialog;
import unnamed.MessageFormatter;
import unnamed.PaymentApiClient;
import unnamed.RechargeCallback;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.TransactionResponse;

/**
 * The activity is its own click listener and also receives both network callbacks. All state,
 * including the field flags and selected values, lives in instance fields that onClick, the
 * validators and the callbacks share.
 */
public class ElectricityActivity extends BaseActivity implements View.OnClickListener, RechargeCallback, ResponseListener {
    /**
     * Used as the log tag, and as a prefix with short suffixes so each catch block can be told
     * apart in the error log.
     */
    public static final String TAG = ElectricityActivity.class.getSimpleName();
    /**
     * Not cancelable. The request methods show it, and both result callbacks dismiss it first, so
     * a request that never calls back leaves it on screen.
     */
    public ProgressDialog progressDialog;
    /**
     * Set to the activity in onCreate. The dialogs and validators use it, and so does
     * getActivityContext for the inner classes.
     */
    public Context context;
    /**
     * Source of the API token, the wallet balance, the notice text and the flag that shows the
     * mobile field.
     */
    public SessionStore session;

    /**
     * Both point at this activity. They are kept as fields so the request methods pass them to the
     * network clients.
     */
    public ResponseListener billCallback;
    public RechargeCallback rechargeCallback;

    // operator icon
    public ImageView iconView;
    public TextView operatorNameText;
    public LinearLayout accountNumberLayout;
    public TextInputLayout accountNumberInputLayout;
    public EditText accountNumberField;
    public LinearLayout buttonLayout;
    public LinearLayout dropFieldOneLayout;
    public EditText dropFieldOne;
    public LinearLayout textFieldOneLayout;
    public TextInputLayout fieldOneInputLayout;
    public EditText textFieldOne;
    public LinearLayout dropFieldTwoLayout;
    public EditText dropFieldTwo;
    public LinearLayout textFieldTwoLayout;
    public TextInputLayout fieldTwoInputLayout;
    public EditText textFieldTwo;
    public TextInputLayout mobileInputLayout;

    public TextInputLayout amountInputLayout;
    public EditText amountField;


    public CardView billCard;

    // bill details
    public LinearLayout billDetailsLayout;
    public LinearLayout payLayout;
    /**
     * balanceText is looked up and filled twice in onCreate. The bill-related TextViews are filled
     * only in onResult.
     */
    public TextView marqueeText, balanceText, customerNameText, billNumberText, billAmountText, billDateText, billPeriodText, billStatusText, billDueDateText, maxBillAmountText, acPayText, partPaymentText;


    /**
     * The three operator fields default to "" and are overwritten from the intent extras. A
     * missing key leaves null. resetForm skips loadFieldOptions when the code is null or empty, so
     * no fields or buttons appear then.
     */
    public String operatorCode = "";
    public String operatorIconUrl = "";
    public String operatorName = "";
    public EditText mobileField;
    public LinearLayout mobileLayout;

    /**
     * Display names of the dropdown options for this operator. Each load call replaces the list,
     * and the search box may swap it for a filtered copy.
     */
    public ArrayList<String> fieldTwoItems;
    public ArrayList<String> fieldOneItems;
    /**
     * These dialog widgets are shared by both option dialogs. Whichever dialog was built last owns
     * them, so the dialog callbacks see the list, adapter and select label of the newest dialog.
     */
    public TextView ifscSelect;
    public ListView itemListView;
    public ArrayAdapter<String> itemAdapter;
    public AlertDialog.Builder dialog;
    public EditText searchField;

    /**
     * Field labels. Each is used as the dropdown hint and the search hint, and as the whole
     * message when its dropdown is left empty. It keeps the value "no" until loadFieldOptions
     * finds a dropdown for the operator.
     */
    public String fieldOneLabel="no";
    public String fieldTwoLabel="no";

    /**
     * The value of the chosen option, set only by a tap in the first dialog, and sent instead of
     * the displayed name. It stays null until a tap.
     */
    public String selectedFieldOneValue;

    /**
     * The enabled flag says the field is shown. The type flags say which view carries its value.
     * loadFieldOptions sets them, resetForm clears them, and both button branches in onClick
     * choose their validators and arguments from them.
     */
    public boolean fieldOneEnabled=false;
    public boolean fieldOneIsDropdown=false;
    public boolean fieldOneIsTextbox=false;

    /**
     * Counterpart of selectedFieldOneValue for the second dropdown. It is set only by a tap in the
     * second dialog.
     */
    public String selectedFieldTwoValue;

    public boolean fieldTwoEnabled=false;
    public boolean fieldTwoIsDropdown=false;
    public boolean fieldTwoIsTextbox=false;

    public Toolbar toolbar;

    /**
     * The static helpers below let the inner watcher and dialog listeners read and write the
     * activity's fields. Each one simply forwards to the field or method of the given instance.
     */
    public static Context  getActivityContext(ElectricityActivity electricityActivity) {
        return electricityActivity.context;
    }

    public static ArrayList getFieldOneItems(ElectricityActivity electricityActivity) {
        return electricityActivity.fieldOneItems;
    }

    /**
     * The list is returned so a caller can chain. The field now refers to the given list itself,
     * and nothing is copied.
     */
    public static ArrayList setFieldOneItems(ElectricityActivity electricityActivity,ArrayList electricityItems) {
        electricityActivity.fieldOneItems =electricityItems;
        return electricityItems;
    }

    public static void reloadFieldOneItems(ElectricityActivity electricityActivity) {
        electricityActivity.loadFieldOneItems();
    }

    public static TextView getIfscSelect(ElectricityActivity electricityActivity) {
        return electricityActivity.ifscSelect;
    }

    public static ListView getItemListView(ElectricityActivity electricityActivity) {
        return electricityActivity.itemListView;
    }

    public static ArrayAdapter getItemAdapter(ElectricityActivity electricityActivity) {
        return electricityActivity.itemAdapter;
    }

    public static EditText getDropFieldOne(ElectricityActivity electricityActivity) {
        return electricityActivity.dropFieldOne;
    }

    public static String setSelectedFieldOneValue(ElectricityActivity electricityActivity,String value) {
        electricityActivity.selectedFieldOneValue =value;
        return value;
    }

    public static ArrayList getFieldTwoItems(ElectricityActivity electricityActivity) {
        return electricityActivity.fieldTwoItems;
    }

    public static ArrayList setFieldTwoItems(ElectricityActivity electricityActivity, ArrayList electricityItems) {
        electricityActivity.fieldTwoItems =electricityItems;
        return electricityItems;
    }

    public static void reloadFieldTwoItems(ElectricityActivity electricityActivity) {
        electricityActivity.loadFieldTwoItems();
    }

    public static EditText getDropFieldTwo(ElectricityActivity electricityActivity) {
        return electricityActivity.dropFieldTwo;
    }

    public static String setSelectedFieldTwoValue(ElectricityActivity electricityActivity,String value) {
        electricityActivity.selectedFieldTwoValue =value;
        return value;
    }

    public static EditText getMobileField(ElectricityActivity electricityActivity) {
        return electricityActivity.mobileField;
    }

    /**
     * Forwards to validateMobile, so the caller gets the same side effects: an error on the layout
     * and focus on the field.
     */
    public static boolean callValidateMobile(ElectricityActivity electricityActivity) {
        return electricityActivity.validateMobile();
    }

    public static EditText getAmountField(ElectricityActivity electricityActivity) {
        return electricityActivity.amountField;
    }

    public static boolean callValidateAmount(ElectricityActivity electricityActivity) {
        return electricityActivity.validateAmount();
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens. focusView switches the mode to visible
        // when a validator rejects a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity);

        // Every later step in onCreate uses context or session, so these assignments have to run
        // first.
        context = this;
        // The activity is its own callback for both the bill request and the payment request. The
        // responses come back in onResult and onRechargeResult.
        billCallback = this;
        rechargeCallback = this;
        session = new SessionStore(context);

        // The dialog is created here and reused for both requests. Only its message is changed
        // before each show.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // A bad extras bundle is logged, not fatal. The operator fields then keep their defaults
        // and the form stays empty.
        try {
            if (getIntent().getExtras() != null) {
                Bundle b = getIntent().getExtras();
                // opType is read but not used afterwards.
                String opType = (String) b.get(ApiConfig.typeKey2);
                operatorCode = (String) b.get(ApiConfig.opCodeKey);
                operatorIconUrl = (String) b.get(ApiConfig.opIconKey);
                operatorName = (String) b.get(ApiConfig.opNameKey);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(ex);
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.electricityLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        balanceText = findViewById(R.id.balance);
        // The stored balance is parsed as a double and shown after the currency prefix. For
        // example, a stored "150.5" shows as the prefix followed by 150.5.
        balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());
        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice is rendered as HTML and scrolled as a single-line marquee. setSelected(true)
        // is needed for the marquee to move.
        marqueeText.setText(Html.fromHtml(session.getAppNotice()));
        marqueeText.setSelected(true);



        balanceText = findViewById(R.id.balance);
        balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());

        iconView = findViewById(R.id.icon);
        // The operator icon is loaded from the URL taken from the intent. A null third argument
        // passes no extra options.
        ImageLoader.displayImage(iconView, operatorIconUrl, null);

        operatorNameText = findViewById(R.id.input_op);
        operatorNameText.setText(operatorName);


        accountNumberLayout = findViewById(R.id.accountnumber);
        accountNumberInputLayout = findViewById(R.id.input_layout_accountnumber);
        accountNumberField = findViewById(R.id.input_accountnumber);

        buttonLayout = findViewById(R.id.button);

        dropFieldOneLayout = findViewById(R.id.show_drop_field_one);
        dropFieldOne = findViewById(R.id.drop_field_one);

        textFieldOneLayout = findViewById(R.id.show_text_field_one);
        fieldOneInputLayout = findViewById(R.id.input_layout_field_one);
        textFieldOne = findViewById(R.id.text_field_one);

        dropFieldTwoLayout = findViewById(R.id.show_drop_field_two);
        dropFieldTwo = findViewById(R.id.drop_field_two);

        textFieldTwoLayout = findViewById(R.id.show_text_field_two);
        fieldTwoInputLayout = findViewById(R.id.input_layout_field_two);
        textFieldTwo = findViewById(R.id.text_field_two);


        amountInputLayout = findViewById(R.id.input_layout_amount);
        amountField = findViewById(R.id.input_amount);

        billCard = findViewById(R.id.txt);

        // bill details
        billDetailsLayout = findViewById(R.id.ec);
        payLayout = findViewById(R.id.pay);

        TextView caText = findViewById(R.id.ca_text);
        customerNameText = findViewById(R.id.bill_cust_name);
        billNumberText = findViewById(R.id.bill_number);
        billAmountText = findViewById(R.id.b_amt);
        billDateText = findViewById(R.id.billdate);
        billPeriodText = findViewById(R.id.billperiod);
        billStatusText = findViewById(R.id.b_status);
        billDueDateText = findViewById(R.id.b_due);
        maxBillAmountText = findViewById(R.id.b_max);
        acPayText = findViewById(R.id.ac_pay);
        partPaymentText = findViewById(R.id.ac_part_ment);
        mobileLayout = findViewById(R.id.show_text_field_mobile);
        mobileInputLayout = findViewById(R.id.input_layout_field_mobile);
        mobileField = findViewById(R.id.text_field_mobile);

        // The mobile row is shown only when the session flag is exactly "true". validateMobile
        // checks the same flag, so a hidden field is never required.
        if (session.getShow().equals("true")){
            mobileLayout.setVisibility(View.VISIBLE);
        }
        // resetForm needs every view above to be bound. It also runs loadFieldOptions, which shows
        // the operator-specific fields.
        resetForm();

        // The two search ids open the option dialogs. The other ids cancel, fetch the bill or pay,
        // and all are handled in onClick.
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.search_two).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.view_bill).setOnClickListener(this);
        findViewById(R.id.pay_btn).setOnClickListener(this);

        // Live validation runs only for the mobile and amount fields. The other fields are checked
        // only when a button is pressed.
        mobileField.addTextChangedListener(new InputWatcher(mobileField));

        amountField.addTextChangedListener(new InputWatcher(amountField));
    }

    /**
     * Displaying progress dialog
     */
    public final void showProgressDialog() {
        // The guard stops show being called on a dialog that is already open, for example when a
        // second tap comes before the first response.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dismissing progress dialog
     */
    public final void dismissProgressDialog() {
        // Dismissing only when showing lets both callbacks call this without checking, even when
        // no request set the dialog up.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Shows the extra input fields configured for the given operator
     */
    public final void loadFieldOptions(String opCode) {
        try {
            // If opCode is null, the first equals call throws. The catch below logs it and no
            // fields are shown.
            if (!opCode.equals("") && opCode != null) {
                if (AppData.operatorFields != null && AppData.operatorFields.size() > 0) {
                    for (int i = 0; i < AppData.operatorFields.size(); i++) {
                        if (AppData.operatorFields.get(i).getOperatorCode().equals(opCode)) {
                            // The enabled and type values are compared as exact strings. A type
                            // other than "dropdown" or "textbox" sets the enabled flag with no
                            // type flag, and onClick then sends nothing for that combination.
                            if (AppData.operatorFields.get(i).getFieldOneEnabled().equals("true")) {
                                fieldOneEnabled = true;
                                if (AppData.operatorFields.get(i).getFieldOneType().equals("dropdown")) {
                                    fieldOneIsDropdown = true;
                                    dropFieldOneLayout.setVisibility(View.VISIBLE);
                                    // The label is kept in a field because the validators use it
                                    // as the error message and the search dialog uses it as its
                                    // hint.
                                    fieldOneLabel = AppData.operatorFields.get(i).getFieldOneLabel();
                                    dropFieldOne.setHint(fieldOneLabel);
                                    // The items are loaded now so the list is ready before the
                                    // user taps search.
                                    loadFieldOneItems();
                                } else if (AppData.operatorFields.get(i).getFieldOneType().equals("textbox")) {
                                    fieldOneIsTextbox = true;
                                    textFieldOneLayout.setVisibility(View.VISIBLE);
                                    fieldOneInputLayout.setHint(AppData.operatorFields.get(i).getFieldOneLabel());
                                }
                            }
                            if (AppData.operatorFields.get(i).getFieldTwoEnabled().equals("true")) {
                                fieldTwoEnabled = true;
                                if (AppData.operatorFields.get(i).getFieldTwoType().equals("dropdown")) {
                                    fieldTwoIsDropdown = true;
                                    dropFieldTwoLayout.setVisibility(View.VISIBLE);
                                    fieldTwoLabel = AppData.operatorFields.get(i).getFieldTwoLabel();
                                    dropFieldTwo.setHint(fieldTwoLabel);
                                    // Unlike field one, the dialog is shown here straight away, so
                                    // a screen whose second field is a dropdown opens on its
                                    // picker.
                                    showFieldTwoDialog(context);
                                } else if (AppData.operatorFields.get(i).getFieldTwoType().equals("textbox")) {
                                    fieldTwoIsTextbox = true;
                                    textFieldTwoLayout.setVisibility(View.VISIBLE);
                                    fieldTwoInputLayout.setHint(AppData.operatorFields.get(i).getFieldTwoLabel());
                                }
                            }
                            // The account row is shown for any matching operator, whatever the
                            // extra fields, with the hint taken from the config.
                            accountNumberLayout.setVisibility(View.VISIBLE);
                            accountNumberInputLayout.setHint(AppData.operatorFields.get(i).getAccountLabel());
                            AppData.operatorFields.get(i).getAccountLabel();

                            buttonLayout.setVisibility(View.VISIBLE);

                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG + " LOPT");
            ErrorLogger.getInstance().recordException(ex);
        }
    }
    /**
     * Resetting the form details
     */
    public final void resetForm() {
        try {
            accountNumberField.setText("");
            textFieldOne.setText("");
            textFieldTwo.setText("");
            mobileField.setText("");

            accountNumberLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);

            // The bill card and pay section stay hidden until a successful bill lookup in onResult
            // shows them again.
            billDetailsLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            billCard.setVisibility(View.GONE);

            dropFieldOneLayout.setVisibility(View.GONE);
            textFieldOneLayout.setVisibility(View.GONE);

            dropFieldTwoLayout.setVisibility(View.GONE);
            textFieldTwoLayout.setVisibility(View.GONE);

            // The flags must be false before loadFieldOptions runs, because it only ever sets them
            // to true.
            fieldOneEnabled = false;
            fieldOneIsDropdown = false;
            fieldOneIsTextbox = false;

            fieldTwoEnabled = false;
            fieldTwoIsDropdown = false;
            fieldTwoIsTextbox = false;

            // The same null and empty guard as onCreate. Without an operator the form stays as
            // bare as the steps above left it.
            if (operatorCode != null && !operatorCode.equals("")) {
                loadFieldOptions(operatorCode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG + " SELITEMLIS");
            ErrorLogger.getInstance().recordException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.search:
                    try {
                        // The dialog opens only when some options exist. They might still all
                        // belong to other operators, in which case the list is empty.
                        if (AppData.fieldOneOptions != null && AppData.fieldOneOptions.size() > 0) {
                            showFieldOneDialog(context);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case R.id.search_two:
                    try {
                        if (AppData.fieldTwoOptions != null && AppData.fieldTwoOptions.size() > 0) {
                            showFieldTwoDialog(context);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case R.id.cancel:
                    // The three fields are cleared here as well as in resetForm, and amountField
                    // is cleared only here. Together they give a fully empty form.
                    accountNumberField.setText("");
                    amountField.setText("");
                    mobileField.setText("");
                    resetForm();
                    break;
                case R.id.view_bill:
                    // The four flag branches cover the nine field setups. Each chains its
                    // validators with &&, so the first failing one shows its message and the rest
                    // are skipped. Dropdown fields send the chosen option's value, and textbox
                    // fields send the trimmed text. For example, with only field one active as a
                    // dropdown, the chain is operator, then dropdown one, then account, and the
                    // call is requestBill(account, operatorCode, selectedFieldOneValue, "").
                    try {
                        if (fieldOneEnabled && fieldTwoEnabled) {
                            if (fieldOneIsDropdown && fieldTwoIsDropdown) {
                                if (validateOperator() && validateDropFieldOne() && validateDropFieldTwo() && validateAccountNumber()) {
                                    requestBill(accountNumberField.getText().toString().trim(), operatorCode, selectedFieldOneValue,selectedFieldTwoValue);
                                }
                            } else if (fieldOneIsDropdown && fieldTwoIsTextbox) {
                                if (validateOperator() && validateDropFieldOne() && validateTextFieldTwo() && validateAccountNumber()) {
                                    requestBill(accountNumberField.getText().toString().trim(), operatorCode, selectedFieldOneValue, textFieldTwo.getText().toString().trim());
                                }
                            } else if (fieldOneIsTextbox && fieldTwoIsDropdown) {
                                if (validateOperator() && validateTextFieldOne() && validateDropFieldTwo() && validateAccountNumber()) {
                                    requestBill(accountNumberField.getText().toString().trim(), operatorCode, textFieldOne.getText().toString().trim(), selectedFieldTwoValue);
                                }
                            } else if(fieldOneIsTextbox && fieldTwoIsTextbox) {
                                if (validateOperator() && validateTextFieldOne() && validateTextFieldTwo() && validateAccountNumber()) {
                                    requestBill(accountNumberField.getText().toString().trim(), operatorCode, textFieldOne.getText().toString().trim(), textFieldTwo.getText().toString().trim());
                                }
                            }
                        } else if (fieldOneEnabled) {
                            if (fieldOneIsDropdown) {
                                if (validateOperator() && validateDropFieldOne() && validateAccountNumber()) {
                                   requestBill(accountNumberField.getText().toString().trim(), operatorCode, selectedFieldOneValue, "");
                                }
                            } else if (fieldOneIsTextbox) {
                                if (validateOperator() && validateTextFieldOne() && validateAccountNumber()) {
                                   requestBill(accountNumberField.getText().toString().trim(), operatorCode, textFieldOne.getText().toString().trim(), "");
                                }
                            }
                        } else if (fieldTwoEnabled) {
                            if (fieldTwoIsDropdown) {
                                if (validateOperator() && validateDropFieldTwo() && validateAccountNumber()) {
                                   requestBill(accountNumberField.getText().toString().trim(), operatorCode, "", selectedFieldTwoValue);
                                }
                            } else if (fieldTwoIsTextbox) {
                                if (validateOperator() && validateTextFieldTwo() && validateAccountNumber()) {
                                   requestBill(accountNumberField.getText().toString().trim(), operatorCode, "", textFieldTwo.getText().toString().trim());
                                }
                            }
                        } else {
                            if (validateOperator() && validateAccountNumber()) {
                               requestBill(accountNumberField.getText().toString().trim(), operatorCode, "","");
                            }
                        }
                        // The keyboard is hidden after every tap, whether or not validation
                        // passed.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(accountNumberField.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case R.id.pay_btn:
                    // Mirrors the view-bill branches and adds the mobile and amount checks. The
                    // customer number is the account and the mobile joined by "|". For example,
                    // account "12345" and mobile "9876543210" give "12345|9876543210". With the
                    // mobile row hidden, validateMobile has already cleared the field, so this
                    // gives "12345|".
                    try {
                        if (fieldOneEnabled && fieldTwoEnabled) {
                            if (fieldOneIsDropdown && fieldTwoIsDropdown) {
                                if (validateOperator() && validateDropFieldOne() && validateDropFieldTwo() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                    requestRecharge(accountNumberField.getText().toString().trim() + "|" + mobileField.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode, selectedFieldOneValue,selectedFieldTwoValue);
                                }
                            } else if (fieldOneIsDropdown && fieldTwoIsTextbox) {
                                if (validateOperator() && validateDropFieldOne() && validateTextFieldTwo() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                    requestRecharge(accountNumberField.getText().toString().trim() + "|" + mobileField.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode, selectedFieldOneValue, textFieldTwo.getText().toString().trim());
                                }
                            } else if (fieldOneIsTextbox && fieldTwoIsDropdown) {
                                if (validateOperator() && validateTextFieldOne() && validateDropFieldTwo() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                    requestRecharge(accountNumberField.getText().toString().trim() + "|" + mobileField.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode, textFieldOne.getText().toString().trim(), selectedFieldTwoValue);
                                }
                            }else if (fieldOneIsTextbox && fieldTwoIsTextbox) {
                                if (validateOperator() && validateTextFieldOne() && validateTextFieldTwo() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                    requestRecharge(accountNumberField.getText().toString().trim() + "|" + mobileField.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode, textFieldOne.getText().toString().trim(), textFieldTwo.getText().toString().trim());
                                }
                            }
                        } else if (fieldOneEnabled) {
                            if (fieldOneIsDropdown) {
                                if (validateOperator() && validateDropFieldOne() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                    requestRecharge(accountNumberField.getText().toString().trim() + "|" + mobileField.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode, selectedFieldOneValue,"");
                                }
                            } else if (fieldOneIsTextbox) {
                                if (validateOperator() && validateTextFieldOne() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                    requestRecharge(accountNumberField.getText().toString().trim() + "|" + mobileField.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode, textFieldOne.getText().toString().trim(),"");
                                }
                            }
                        } else if (fieldTwoEnabled) {
                            if (fieldTwoIsDropdown) {
                                if (validateOperator() && validateDropFieldTwo() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                    requestRecharge(accountNumberField.getText().toString().trim()+ "|" + mobileField.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode,"",selectedFieldTwoValue);
                                }
                            } else if (fieldTwoIsTextbox) {
                                if (validateOperator() && validateTextFieldTwo() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                    requestRecharge(accountNumberField.getText().toString().trim() + "|" + mobileField.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode,"",textFieldTwo.getText().toString().trim());
                                }
                            }
                        } else {
                            if (validateOperator() && validateAccountNumber() && validateMobile() && validateAmount()) {
                                requestRecharge(accountNumberField.getText().toString().trim() + "|" + mobileField.getText().toString().trim(), amountField.getText().toString().trim(), operatorCode, "", "");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG + " ONCK");
            ErrorLogger.getInstance().recordException(ex);
        }
    }

    /**
     * Requests the bill details for the given customer number
     */
    public final void requestBill(final String customer_number, final String operator_id, final String field1, final String field2) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgressDialog();
                // Every value in the map is a string, including the format value taken from
                // ApiConfig.
                final Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.mobileNumberKey, customer_number);
                params.put(ApiConfig.operatorKey, operator_id);
                params.put(ApiConfig.field1Key, field1);
                params.put(ApiConfig.field2Key, field2);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // Only the request is started here. The progress dialog stays up until onResult
                // dismisses it.
                BillRequestManager.getInstance(context).send(billCallback, ApiConfig.viewBillUrl,params);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG + " GETALOP");
            ErrorLogger.getInstance().recordException(ex);
        }
    }

    /**
     * Sends the bill payment request
     */
    public final void requestRecharge(final String customer_number, final String amount, final String operator_id, final String field1, final String field2) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgressDialog();

                final Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.mobileNumberKey, customer_number);
                params.put(ApiConfig.operatorKey, operator_id);
                params.put(ApiConfig.amountKey, amount);
                params.put(ApiConfig.field1Key, field1);
                params.put(ApiConfig.field2Key, field2);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                PaymentApiClient.getInstance(context).sendRequest(rechargeCallback,ApiConfig.rechargeUrl, params);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG + " ONRC");
            ErrorLogger.getInstance().recordException(ex);
        }
    }

    /**
     * Validating operator
     */
    public final boolean validateOperator() {
        boolean status = false;

        try {
            if (operatorCode.equals("") && operatorCode.equals(null) && operatorCode == null) {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitleText(context.getResources().getString(R.string.oops));
                messageDialog.setContentText(context.getResources().getString(R.string.select_op_again));
                messageDialog.show();
                status = false;
            } else {
                status = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG + "  validateOP");
            ErrorLogger.getInstance().recordException(ex);
        }

        return status;
    }

    /**
     * Validating the first dropdown field
     */
    public final boolean validateDropFieldOne() {
        boolean status = false;
        try {
            if (dropFieldOne.getText().toString().trim().length() < 1) {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitleText(context.getResources().getString(R.string.oops));
                messageDialog.setContentText(fieldOneLabel);
                messageDialog.show();
                status = false;
            } else {
                status = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG + " VDO");
            ErrorLogger.getInstance().recordException(ex);
        }
        return status;
    }
    /**
     * Validating the second dropdown field
     */
    public final boolean validateDropFieldTwo() {
        boolean status = false;
        try {
            if (dropFieldTwo.getText().toString().trim().length() < 1) {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitleText(context.getResources().getString(R.string.oops));
                messageDialog.setContentText(fieldTwoLabel);
                messageDialog.show();
                status = false;
            } else {
                status = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG + " VDT");
            ErrorLogger.getInstance().recordException(ex);
        }
        return status;
    }
    /**
     * Validating account number
     */
    public final boolean validateAccountNumber() {
        boolean status = false;
        try {
            if (accountNumberField.getText().toString().trim().length() < 1) {
                accountNumberInputLayout.setError(getString(R.string.please));
                focusView(accountNumberField);
                status = false;
            } else {
                accountNumberInputLayout.setErrorEnabled(false);
                status = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG + " VNO");
            ErrorLogger.getInstance().recordException(ex);
        }
        return status;
    }

    /**
     * Validating the second text field
     */
    public final boolean validateTextFieldTwo() {
        boolean status = false;
        try {
            if (textFieldTwo.getText().toString().trim().length() < 1) {
                fieldTwoInputLayout.setError(getString(R.string.please));
                focusView(textFieldTwo);
                status = false;
            } else {
                fieldTwoInputLayout.setErrorEnabled(false);
                status = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG + " VDT");
            ErrorLogger.getInstance().recordException(ex);
        }
        return status;
    }

    /**
     * Validating the first text field
     */
    public final boolean validateTextFieldOne() {
        boolean status = false;
        try {
            if (textFieldOne.getText().toString().trim().length() < 1) {
                fieldOneInputLayout.setError(getString(R.string.please));
                focusView(textFieldOne);
                status = false;
            } else {
                fieldOneInputLayout.setErrorEnabled(false);
                status = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG + " VTO");
            ErrorLogger.getInstance().recordException(ex);
        }
        return status;
    }

    /**
     * Validating phone number
     */
    public final boolean validateMobile() {
        boolean status = false;
        try {

            // The session flag is read again on each call, so a flag change affects validation at
            // once, even though the row's visibility was set only in onCreate.
            if (session.getShow().equals("true")){
                if (mobileField.getText().toString().trim().length() < 1) {
                    mobileInputLayout.setError(getString(R.string.err_msg_cust_number));
                    focusView(mobileField);
                    status = false;
                } else if (mobileField.getText().toString().trim().length() <= 9) {
                    mobileInputLayout.setError(getString(R.string.err_msg_cust_numberp));
                    focusView(mobileField);
                    status = false;
                } else {
                    mobileInputLayout.setErrorEnabled(false);
                    status = true;
                }
            }else{
                mobileField.setText("");
                status = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG + " VN");
            ErrorLogger.getInstance().recordException(ex);
        }
        return status;
    }

    /**
     * Validating amount
     */
    public final boolean validateAmount() {
        boolean status = false;
        try {
            if (amountField.getText().toString().trim().length() < 1) {
                amountInputLayout.setError(getString(R.string.err_msg_amount));
                focusView(amountField);
                status = false;

            } else {
                amountInputLayout.setErrorEnabled(false);
                status = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG + " VA");
            ErrorLogger.getInstance().recordException(ex);
        }
        return status;
    }

    @Override
    public void onResult(String type, String response) {
        try {
            String status = type;
            String message = response;

            // Dismissed before any branch runs, so every outcome, including an exception below,
            // frees the screen.
            dismissProgressDialog();
            if (status.equals("BILL")) {
                try {
                    if (response.equals("true")) {

                        if (AppData.billDetails != null && AppData.billDetails.size() > 0) {
                            billDetailsLayout.setVisibility(View.VISIBLE);
                            payLayout.setVisibility(View.VISIBLE);
                            billCard.setVisibility(View.VISIBLE);

                            // Each bill value falls back to "N/A" when it is null or empty. The
                            // rows stay visible, unlike the due-date and max-amount rows below.
                            if (AppData.billDetails.get(0).getCustomerName() != null && AppData.billDetails.get(0).getCustomerName().length() > 0) {
                                customerNameText.setText(AppData.billDetails.get(0).getCustomerName());
                            } else {
                                customerNameText.setText("N/A");
                            }
                            if (AppData.billDetails.get(0).getBillNumber() != null && AppData.billDetails.get(0).getBillNumber().length() > 0) {
                                billNumberText.setText("Bill Number : " + AppData.billDetails.get(0).getBillNumber());
                            } else {
                                billNumberText.setText("Bill Number : N/A");
                            }
                            if (AppData.billDetails.get(0).getBillAmount() != null && AppData.billDetails.get(0).getBillAmount().length() > 0) {
                                billAmountText.setText("₹ " + AppData.billDetails.get(0).getBillAmount());
                                // The bill amount is copied into the amount field, so paying the
                                // full bill needs no typing. The user can still edit it before
                                // tapping pay.
                                amountField.setText(AppData.billDetails.get(0).getBillAmount());
                            } else {
                                billAmountText.setText("N/A");
                                amountField.setText("");
                            }
                            if (AppData.billDetails.get(0).getBillDate() != null && AppData.billDetails.get(0).getBillDate().length() > 0) {
                                billDateText.setText("Bill Date : " + AppData.billDetails.get(0).getBillDate());
                            } else {
                                billDateText.setText("Bill Date : N/A");
                            }
                            if (AppData.billDetails.get(0).getBillPeriod() != null && AppData.billDetails.get(0).getBillPeriod().length() > 0) {
                                billPeriodText.setText("Bill Period : " + AppData.billDetails.get(0).getBillPeriod());
                            } else {
                                billPeriodText.setText("Bill Period : N/A");
                            }

                          // The status row is always hidden, whatever the bill data holds.
                          billStatusText.setVisibility(View.GONE);

                            // A due date of "NA" is treated like a missing one, and the row is
                            // hidden. A later bill with a date shows the row again.
                            if (AppData.billDetails.get(0).getDueDate() != null && !AppData.billDetails.get(0).getDueDate().equals("NA") && AppData.billDetails.get(0).getDueDate().length() > 0) {
                                if (AppData.billDetails.get(0).getDueDate() != null) {
                                    billDueDateText.setText("Bill Due Date : " + AppData.billDetails.get(0).getDueDate());
                                    billDueDateText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                billDueDateText.setText("");
                                billDueDateText.setVisibility(View.GONE);
                            }

                            if (AppData.billDetails.get(0).getMaxBillAmount() != null) {

                            }
                            // The max amount row works the same way: it is hidden when the value
                            // is empty and shown again when a later bill has one.
                            if (AppData.billDetails.get(0).getMaxBillAmount() != null && AppData.billDetails.get(0).getMaxBillAmount().length() > 0) {
                                maxBillAmountText.setText("Max Bill Amt : " + AppData.billDetails.get(0).getMaxBillAmount());
                                maxBillAmountText.setVisibility(View.VISIBLE);
                            } else {
                                maxBillAmountText.setText("");
                                maxBillAmountText.setVisibility(View.GONE);
                            }

                            // The two payment-option rows are hidden for every bill.
                            acPayText.setVisibility(View.GONE);
                            partPaymentText.setVisibility(View.GONE);
                        }
                    } else if (message.equals("false")) {

                        MessageDialog messageDialog = new MessageDialog(context, 3);
                        messageDialog.setTitleText(getString(R.string.oops));
                        // Reads the first bill entry even on failure, so the failure path relies
                        // on AppData.billDetails holding at least one entry. Otherwise the inner
                        // catch shows the generic message.
                        messageDialog.setContentText(AppData.billDetails.get(0).getStatusMessage());
                        messageDialog.show();
                    } else {
                        MessageDialog messageDialog = new MessageDialog(context, 3);
                        messageDialog.setTitleText(getString(R.string.oops));
                        messageDialog.setContentText(getString(R.string.something_try));
                        messageDialog.show();
                    }
                } catch (Exception ex) {
                    // Any error while filling the card falls back to the generic retry dialog, so
                    // the user always sees an outcome.
                    MessageDialog messageDialog = new MessageDialog(context, 3);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(getString(R.string.something_try));
                    messageDialog.show();
                    ex.printStackTrace();
                    // log the error
                    ErrorLogger.getInstance().log(TAG + " BILL ST");
                    ErrorLogger.getInstance().recordException(ex);
                }
            } else if (status.equals("ERROR")) {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(message);
                messageDialog.show();
            } else {
                MessageDialog messageDialog = new MessageDialog(context, 3);
                messageDialog.setTitleText(getString(R.string.oops));
                messageDialog.setContentText(getString(R.string.server));
                messageDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG + " ONST");
            ErrorLogger.getInstance().recordException(ex);
        }
    }

    @Override
    public void onRechargeResult(String type, String description, TransactionResponse response) {
        try {
            String status = type;
            dismissProgressDialog();

            if (status.equals("RECHARGE")){
                if(response != null){

                    MessageDialog messageDialog;
                    // SUCCESS and PENDING build the dialog with kind 2, while FAILED and unknown
                    // statuses use kind 1. The title goes through MessageFormatter and the text
                    // comes from the response.
                    if (response.getStatus().equals("SUCCESS")) {

                        // The balance in the response replaces the stored one, and the header is
                        // redrawn from the stored value, so the two stay the same.
                        session.setUserBalance(response.getBalance());

                        balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());
                        messageDialog = new MessageDialog(context, 2);
                        messageDialog.setTitleText(MessageFormatter.format(context,response.getTitle()));
                        messageDialog.setContentText(response.getMessage());
                    }else if(response.getStatus().equals("PENDING")){
                        session.setUserBalance(response.getBalance());

                        balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());
                        messageDialog = new MessageDialog(context, 2);
                        messageDialog.setTitleText(MessageFormatter.format(context,response.getTitle()));
                        messageDialog.setContentText(response.getMessage());
                    }else if(response.getStatus().equals("FAILED")){
                        session.setUserBalance(response.getBalance());

                        balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());
                        messageDialog = new MessageDialog(context, 1);
                        messageDialog.setTitleText(MessageFormatter.format(context,response.getTitle()));
                        messageDialog.setContentText(response.getMessage());
                    }
                    else{
                        messageDialog = new MessageDialog(context, 1);
                        messageDialog.setTitleText(MessageFormatter.format(context,response.getTitle()));
                        messageDialog.setContentText(response.getMessage());
                    }
                    // The form is cleared only after a response arrives, so a failed request keeps
                    // the user's input for another try.
                    messageDialog.show();
                    accountNumberField.setText("");
                    amountField.setText("");
                    mobileField.setText("");
                    resetForm();

                }else{
                    MessageDialog messageDialog;

                    if (status.equals("ERROR")) {
                        messageDialog = new MessageDialog(context, 3);
                        messageDialog.setTitleText(getString(R.string.oops));
                        messageDialog.setContentText(description);
                    } else {
                        messageDialog = new MessageDialog(context, 3);
                        messageDialog.setTitleText(getString(R.string.oops));
                        messageDialog.setContentText(getString(R.string.server));
                    }
                    messageDialog.show();
                }

            }else {
                MessageDialog messageDialog;

                if (status.equals("ERROR")) {
                    messageDialog = new MessageDialog(context, 3);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(description);
                } else {
                    messageDialog = new MessageDialog(context, 3);
                    messageDialog.setTitleText(getString(R.string.oops));
                    messageDialog.setContentText(getString(R.string.server));
                }
                messageDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG + " ONR");
            ErrorLogger.getInstance().recordException(ex);
        }
    }

    /**
     * Validates the mobile and amount fields as the user types. The view it was built with picks
     * which check runs, so one class serves both fields.
     */
    public class InputWatcher implements TextWatcher {
        public View view;

        public InputWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.text_field_mobile:
                    try {
                        // Validation runs only on non-empty text, so clearing the field does not
                        // flash an error while typing.
                        if (!getMobileField(ElectricityActivity.this).getText().toString().trim().isEmpty()) {
                            callValidateMobile(ElectricityActivity.this);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // log the error
                        ErrorLogger.getInstance().log(getTag() + "  input_pn");
                        ErrorLogger.getInstance().recordException(ex);
                    }
                    break;
                case R.id.input_amount:
                    if (!getAmountField(ElectricityActivity.this).getText().toString().trim().isEmpty()) {
                        callValidateAmount(ElectricityActivity.this);
                        // A lone "0" is erased straight away. The setText call fires this watcher
                        // again with empty text, which the guard above ignores. For example,
                        // typing "0" into an empty field leaves it empty, so an amount cannot
                        // begin with zero.
                        if (getAmountField(ElectricityActivity.this).getText().toString().trim().equals("0")) {
                            getAmountField(ElectricityActivity.this).setText("");
                        }
                    }
                    break;
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Builds and shows the searchable picker for the first field. It reloads the operator's option
     * names, binds them to a new adapter, and filters them as the user types. A tap on a row
     * selects the option. The Select and Cancel buttons only close the dialog, so the choice is
     * made by the tap alone.
     */
    public void showFieldOneDialog(Context c) {
        try {
            View view = View.inflate(c, R.layout.abc_unit, null);

            // The list is rebuilt before the adapter is made, so the dialog starts from every
            // option for this operator, whatever an earlier search left.
            loadFieldOneItems();
            ifscSelect = view.findViewById(R.id.ifsc_select);
            itemListView = view.findViewById(R.id.banklist);

            // itemAdapter holds this list object. The search box later builds new adapters around
            // its own lists.
            itemAdapter=new ArrayAdapter<String>(c,android.R.layout.simple_list_item_1,
                    fieldOneItems);

            searchField = view.findViewById(R.id.search_field);
            searchField.setHint(fieldOneLabel);
            searchField.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Clearing the search rebuilds the full list from AppData and shows it with a
                    // fresh adapter.
                    if (s.length() == 0) {
                        reloadFieldOneItems(ElectricityActivity.this);
                        //Assign the list again to main list
                        itemListView.setAdapter(new ArrayAdapter<>(getActivityContext(ElectricityActivity.this), android.R.layout.simple_list_item_1, getFieldOneItems(ElectricityActivity.this)));
                        getItemAdapter(ElectricityActivity.this).notifyDataSetChanged();
                    } else {
                        //Create a temporary list for filtering
                        reloadFieldOneItems(ElectricityActivity.this);
                        ArrayList<String> filteredList=new ArrayList<String>(getFieldOneItems(ElectricityActivity.this).size());
                        for (int i = 0; i < getFieldOneItems(ElectricityActivity.this).size(); i++) {
                            String item = (String) getFieldOneItems(ElectricityActivity.this).get(i);

                            if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                                //Add the item in temporary list
                                filteredList.add(item);
                            }
                        }
                        //Clears the fieldOneItems list
                        getFieldOneItems(ElectricityActivity.this).clear();
                        //Assign the new list
                        setFieldOneItems(ElectricityActivity.this,filteredList);

                        itemListView.setAdapter(new ArrayAdapter<>(getActivityContext(ElectricityActivity.this), android.R.layout.simple_list_item_1, getFieldOneItems(ElectricityActivity.this)));
                        getItemAdapter(ElectricityActivity.this).notifyDataSetChanged();
                    }
                }

                public void afterTextChanged(Editable s) {
                }
            });

            itemListView.setAdapter(itemAdapter);
            itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, final long id) {
                    // Fills the dropdown box with the name and stores the option's value for the
                    // request. The select label also shows the value.
                    if (AppData.fieldOneOptions != null && AppData.fieldOneOptions.size() > 0) {
                        for (int i = 0; i < AppData.fieldOneOptions.size(); i++) {
                            // The tapped name is looked up by exact name in the shared options,
                            // among those of this screen's operator. If two such options share a
                            // name, the first one wins.
                            if (AppData.fieldOneOptions.get(i).getOperatorCode().equals(operatorCode) && AppData.fieldOneOptions.get(i).getName().equals(getFieldOneItems(ElectricityActivity.this).get(position))) {
                                getDropFieldOne(ElectricityActivity.this).setText(AppData.fieldOneOptions.get(i).getName());
                                setSelectedFieldOneValue(ElectricityActivity.this, AppData.fieldOneOptions.get(i).getValue());
                                getIfscSelect(ElectricityActivity.this).setText(AppData.fieldOneOptions.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });

             // The dialog is built fresh on each call and held in the shared field. Each call also
             // adds a new search listener to a newly inflated view, so listeners do not pile up.
             dialog = new AlertDialog.Builder(c);
            dialog.setView(view);
            dialog.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(ex);
        }
    }

    /**
     * Picker for the second field, with the same steps as showFieldOneDialog but working on
     * fieldTwoItems, AppData.fieldTwoOptions and selectedFieldTwoValue. loadFieldOptions calls it
     * straight away when the operator's second field is a dropdown, and the search_two button
     * calls it too.
     */
    public void showFieldTwoDialog(Context c) {
        try {
            View view = View.inflate(c, R.layout.abc_unit, null);

            loadFieldTwoItems();
            ifscSelect = view.findViewById(R.id.ifsc_select);
            itemListView = view.findViewById(R.id.banklist);

            itemAdapter=new ArrayAdapter<String>(c,android.R.layout.simple_list_item_1,
                    fieldTwoItems);

            searchField = view.findViewById(R.id.search_field);
            searchField.setHint(fieldTwoLabel);
            searchField.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // An empty query restores the operator's full list of second-field names.
                    if (s.length() == 0) {
                        reloadFieldTwoItems(ElectricityActivity.this);
                        //Assign the list again to main list
                        itemListView.setAdapter(new ArrayAdapter<>(getActivityContext(ElectricityActivity.this), android.R.layout.simple_list_item_1, getFieldTwoItems(ElectricityActivity.this)));
                        getItemAdapter(ElectricityActivity.this).notifyDataSetChanged();
                    } else {
                        //Create a temporary list for filtering
                        reloadFieldTwoItems(ElectricityActivity.this);
                        ArrayList<String> filteredList=new ArrayList<String>(getFieldTwoItems(ElectricityActivity.this).size());
                        for (int i = 0; i < getFieldTwoItems(ElectricityActivity.this).size(); i++) {
                            String item = (String) getFieldTwoItems(ElectricityActivity.this).get(i);

                            if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                                //Add the item in temporary list
                                filteredList.add(item);
                            }
                        }
                        //Clears the fieldTwoItems list
                        getFieldTwoItems(ElectricityActivity.this).clear();
                        //Assign the new list
                        setFieldTwoItems(ElectricityActivity.this,filteredList);

                        itemListView.setAdapter(new ArrayAdapter<>(getActivityContext(ElectricityActivity.this), android.R.layout.simple_list_item_1, getFieldTwoItems(ElectricityActivity.this)));
                        getItemAdapter(ElectricityActivity.this).notifyDataSetChanged();
                    }
                }

                public void afterTextChanged(Editable s) {
                }
            });

            itemListView.setAdapter(itemAdapter);
            itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, final long id) {
                    if (AppData.fieldTwoOptions != null && AppData.fieldTwoOptions.size() > 0) {
                        for (int i = 0; i < AppData.fieldTwoOptions.size(); i++) {
                            // This matches by exact name against the shared second-field options
                            // of this screen's operator. The first such option with that name wins.
                            if (AppData.fieldTwoOptions.get(i).getOperatorCode().equals(operatorCode) && AppData.fieldTwoOptions.get(i).getName().equals(getFieldTwoItems(ElectricityActivity.this).get(position))) {
                                // The box shows the option's name and the request later sends its
                                // value. The shared select label shows the value as well.
                                getDropFieldTwo(ElectricityActivity.this).setText(AppData.fieldTwoOptions.get(i).getName());
                                setSelectedFieldTwoValue(ElectricityActivity.this, AppData.fieldTwoOptions.get(i).getValue());
                                getIfscSelect(ElectricityActivity.this).setText(AppData.fieldTwoOptions.get(i).getValue());
                                break;
                            }
                        }
                    }
                }
            });

            dialog = new AlertDialog.Builder(c);
            dialog.setView(view);
            dialog.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
            // log the error
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(ex);
        }
    }

    /**
     * Switches the keyboard to always visible only when focus actually moved, so a view that
     * cannot take focus leaves the keyboard mode unchanged.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Replaces fieldOneItems with the names of the options whose operator code matches this
     * screen's, in source order. When AppData holds no options, the result is an empty list rather
     * than null. k always equals the list size, so each add appends.
     */
    public final void loadFieldOneItems(){
        fieldOneItems = new ArrayList<String>();
         if (AppData.fieldOneOptions != null && AppData.fieldOneOptions.size() > 0) {
             int k=0;
             for (int i = 0; i < AppData.fieldOneOptions.size(); i++) {
                 if(AppData.fieldOneOptions.get(i).getOperatorCode().equals(operatorCode)){
                     fieldOneItems.add(k,AppData.fieldOneOptions.get(i).getName());
                     k++;
                 }
             }
        }
    }

    /**
     * Second-field counterpart of loadFieldOneItems. It builds a new list of matching option names
     * and leaves it empty when AppData.fieldTwoOptions is null or empty.
     */
    public final void loadFieldTwoItems(){
        fieldTwoItems = new ArrayList<String>();
        if (AppData.fieldTwoOptions != null && AppData.fieldTwoOptions.size() > 0) {
            int l=0;
            for (int i = 0; i < AppData.fieldTwoOptions.size(); i++) {
                if(AppData.fieldTwoOptions.get(i).getOperatorCode().equals(operatorCode)){
                    fieldTwoItems.add(l,AppData.fieldTwoOptions.get(i).getName());
                    l++;
                }
            }
        }
    }

}
