/*
 * Lets the user pick an operator from the electricity category and enter an account number, then
 * requests that account's bill and shows it in a dialog. loadOperators fills the spinner from the
 * shared AppData.operatorInfos, with a hint entry at index 0; selecting an item stores its label
 * and resolves an operator code through BillService. Pressing the view button validates the
 * account number and the selection, passes the stored code to fetchBill and resets the form;
 * fetchBill sends the request with this activity as listener. onResult then reads the first entry
 * of AppData.billDetails to build the bill dialog, or shows an error.
 */
package com.brinoro.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import unnamed.BillRequestManager;
import unnamed.BillService;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.MessageDialog;
import unnamed.OperatorItem;
import unnamed.OperatorSpinnerAdapter;
import unnamed.ResponseListener;
import unnamed.SessionStore;

public class ViewBillActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    //Initializing
    private static final String TAG = ViewBillActivity.class.getSimpleName();
    private TextInputLayout accountLayout;
    private Spinner operatorSpinner;
    /**
     * Spinner items, with the hint entry at index 0 in both branches of loadOperators, which
     * rebuilds the list on each call.
     */
    private ArrayList<OperatorItem> operators;
    /**
     * operatorHint is the hint label; validateOperator treats a selectedOperator equal to it as no
     * selection.
     */
    private String selectedOperator, operatorHint = "--Select Operator--";
    private Context context;
    private SessionStore userSession;

    private EditText accountField;
    private ProgressDialog progressDialog;
    private ResponseListener responseListener;

    /**
     * lookupResult holds the code sent to the server for the current selection and keeps it until
     * the next selection. billCategory both filters the operator list and scopes the code lookup.
     */
    private String lookupResult, billCategory = "Electricity";
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_viewbill);

        context = this;
        responseListener = this;

        userSession = new SessionStore(context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.viewBillTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forces the keyboard hidden before leaving, since focusInput may have set it to
                // always visible.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });

        CoordinatorLayout coordinator = findViewById(R.id.coordinator);
        accountLayout = findViewById(R.id.input_layout_accountnumber);
        accountField = findViewById(R.id.input_accountnumber);
        operatorSpinner = findViewById(R.id.operator);

        loadOperators();

        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int pos, long id) {
                try {
                    // Position 0 is the hint entry. This stores the label, which validateOperator
                    // compares with the hint and the lookup below maps to the operator code.
                    selectedOperator = operators.get(pos).getFirst();

                    // With operators set, the code is looked up within billCategory;
                    // BillService.getLookupResult is the lookup that takes no category.
                    if (operators != null)
                        lookupResult = BillService.getLookupResultForCategory(context, selectedOperator, billCategory);
                    else
                        lookupResult = BillService.getLookupResult(context, selectedOperator);
                } catch (Exception e) {
                    ErrorLogger.getInstance().log(TAG);
                    ErrorLogger.getInstance().logError(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        findViewById(R.id.view_bill).setOnClickListener(this);
    }

    /**
     * Sends the bill request for an account number and operator code. The account number goes
     * under the mobile-number key, and the two extra fields and the format are all set to the JSON
     * value. With no connection only a dialog is shown and no request is made; otherwise the reply
     * comes back through onResult.
     */
    private void fetchBill(String accountNumber, String code) {

        try {
            if (ConnectivityHelper.networkChecker.isConnected(context)) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();

                Map<String, String> map = new HashMap<>();
                map.put(ApiConfig.apiTokenKey, userSession.getApiToken());
                map.put(ApiConfig.mobileNumberKey, accountNumber);
                map.put(ApiConfig.operatorKey, code);
                map.put(ApiConfig.field1Key, ApiConfig.jsonKey);
                map.put(ApiConfig.field2Key, ApiConfig.jsonKey);
                map.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                //Calling the server
                BillRequestManager.getInstance(context).send(responseListener, ApiConfig.viewBillUrl, map);
            } else {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Rebuilds operators from AppData.operatorInfos after the hint at index 0, keeping only
     * entries of billCategory whose enabled value equals "true". For example, three infos, of
     * which one belongs to another category and one has enabled "false", give a two-item list: the
     * hint and the one remaining operator. When the infos are null or empty, the list holds only
     * the hint and no adapter is set on the spinner.
     */
    private void loadOperators() {
        try {
            if (AppData.operatorInfos != null && AppData.operatorInfos.size() > 0) {
                operators = new ArrayList<>();
                operators.add(0, new OperatorItem(operatorHint, ""));

                // p tracks the next insert position, so kept operators stay in source order after
                // the hint.
                int p = 1;
                for (int z = 0; z < AppData.operatorInfos.size(); z++) {
                    if (AppData.operatorInfos.get(z).getCategory().equals(billCategory) && AppData.operatorInfos.get(z).isEnabled().equals("true")) {
                        operators.add(p, new OperatorItem(AppData.operatorInfos.get(z).getName(), AppData.operatorInfos.get(z).getCode()));
                        p = p + 1;
                    }
                }

                // A fresh adapter is made on each call; setting it returns the spinner to its
                // first item, the hint.
                OperatorSpinnerAdapter operatorAdapter = new OperatorSpinnerAdapter(this, R.id.txt, operators);
                operatorSpinner.setAdapter(operatorAdapter);
            } else {
                operators = new ArrayList<>();
                operators.add(0, new OperatorItem(operatorHint, ""));
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    /**
     * Accepts any account number with at least one non-space character; for example, "  " trims to
     * length 0, which sets the field error and focuses the field. On success the error is cleared,
     * and an exception counts as invalid.
     */
    private boolean validateAccountNumber() {
        try {
            if (accountField.getText().toString().trim().length() < 1) {
                accountLayout.setError(getString(R.string.err_msg_account_number));
                focusInput(accountField);
                return false;
            } else {
                accountLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logError(e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Rejects the hint entry with a dialog. If nothing was ever selected, selectedOperator is
     * null, so equals throws; the catch logs it and the method returns false, and no request is
     * sent.
     */
    private boolean validateOperator() {
        try {
            if (selectedOperator.equals(operatorHint)) {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(context.getResources().getString(R.string.oops));
                dialog.setMessage(context.getResources().getString(R.string.select_op));
                dialog.show();

                return false;
            }

            return true;
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logError(e);
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Handles the bill reply. For "BILL" with message "true", the first AppData.billDetails entry
     * decides the dialog: all four fields present gives amount, status and both payment flags,
     * only a status gives a status-only dialog, and otherwise nothing is shown. "BILL" with any
     * other message shows a no-data dialog, "ERROR" shows the server's message, and any other flag
     * shows a generic server error.
     */
    @Override
    public void onResult(String sendFlag, String message) {
        try {
            hideProgress();

            if (sendFlag.equals("BILL")) {
                //Bill View
                try {
                    // An untitled, transparent, wrap-content dialog is built before the data
                    // check; it is shown only in the two branches below.
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.abc_android_v13_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCancelable(true);

                    if (message.equals("true")) {

                        // An empty billDetails list makes get(0) throw; the inner catch logs it
                        // and no dialog appears.
                        if (AppData.billDetails != null && AppData.billDetails.get(0).getBillAmount() != null
                                && AppData.billDetails.get(0).getAcceptPayment() != null
                                && AppData.billDetails.get(0).getAcceptPartPay() != null
                                && AppData.billDetails.get(0).getStatusMessage() != null) {

                            dialog.show();
                            // The back button can still close it because it is cancelable, but
                            // touches outside cannot.
                            dialog.setCanceledOnTouchOutside(false);

                            TextView t1 = dialog.findViewById(R.id.bill_amt);
                            t1.setText("Bill Amount : \u20B9 " + AppData.billDetails.get(0).getBillAmount() + "\n");
                            t1 = dialog.findViewById(R.id.bill_status);
                            t1.setText(AppData.billDetails.get(0).getStatusMessage() + "\n");
                            t1 = dialog.findViewById(R.id.accept_payment);
                            t1.setText("Accept Payment" + "\n" + AppData.billDetails.get(0).getAcceptPayment() + "\n");
                            t1 = dialog.findViewById(R.id.accept_part_payment);
                            t1.setText("Accept Part Payment" + "\n" + AppData.billDetails.get(0).getAcceptPartPay() + "\n");
                            Button rb1 = dialog.findViewById(R.id.confirm_button);
                            rb1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //Dismisses the dialog
                                    dialog.dismiss();
                                }
                            });
                        } else if (AppData.billDetails != null && AppData.billDetails.get(0).getStatusMessage() != null) {
                            dialog.show();
                            dialog.setCanceledOnTouchOutside(false);

                            TextView t1 = dialog.findViewById(R.id.bill_status);
                            t1.setText(AppData.billDetails.get(0).getStatusMessage());
                            Button rb1 = dialog.findViewById(R.id.confirm_button);
                            rb1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //Dismisses the dialog
                                    dialog.dismiss();
                                }
                            });
                        } else
                            return;
                    } else {
                        MessageDialog dialog2 = new MessageDialog(context, 3);
                        dialog2.setTitle(context.getResources().getString(R.string.failed));
                        dialog2.setMessage(context.getResources().getString(R.string.no_data));
                        dialog2.show();
                    }
                } catch (Exception e) {
                    ErrorLogger.getInstance().log(TAG);
                    ErrorLogger.getInstance().logError(e);
                    e.printStackTrace();
                }
            } else if (sendFlag.equals("ERROR")) {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(message);
                dialog.show();
            } else {
                MessageDialog dialog = new MessageDialog(context, 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    /**
     * Sets the keyboard to always visible when the view takes focus; the toolbar back handler
     * resets it to hidden.
     */
    private void focusInput(View view) {
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.view_bill:

                    try {
                        // Short-circuit evaluation: an empty account number stops here, so the
                        // operator dialog is not shown on top of the field error.
                        if (validateAccountNumber() && validateOperator()) {
                            // Both arguments are read before the field is cleared and the
                            // operators reloaded, so the request uses the entered values; the
                            // reset does not wait for the reply.
                            fetchBill(accountField.getText().toString().trim(), lookupResult);

                            accountField.setText("");
                            loadOperators();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.cancel:

                    // Clears the form without sending anything.
                    accountField.setText("");
                    loadOperators();

                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }
}
