/*
 * Drives a form for adding a bank beneficiary and for checking an account first. The form has five
 * fields: username, name, account number, IFSC and mobile. Both buttons first run the same five
 * validators in a fixed order. The check button asks for confirmation and then sends a request
 * whose reply fills the form fields. The add button sends the beneficiary and clears the form; on
 * success the reply opens the beneficiary screen and finishes the host activity. A bank picker
 * fills the IFSC field and stores the bank id that the add request sends. onCreate must run before
 * any request, because it creates the session, the progress dialog and both callback references.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.brinoro.R;
import com.brinoro.ekodmr.eko.AddBeneMain;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form for adding a bank beneficiary and for checking an account before adding it. Add-requests
 * report to onResult and check-requests to onRechargeResult; both are this fragment,
 * wired up in onCreate.
 */
public class AddBeneficiaryFragment2 extends Fragment implements View.OnClickListener, ResponseListener, RechargeCallback {
    //Eko Bank Specific Instances
    public static final String TAG = AddBeneficiaryFragment2.class.getSimpleName();
    /**
     * Each layout wraps the EditText at the same position on the next line. A validator puts its
     * error on the layout and moves focus to the matching field.
     */
    public TextInputLayout usernameLayout, nameLayout, accountNumberLayout, ifscLayout, mobileLayout;
    public EditText usernameField, nameField, ifscField, accountNumberField, mobileField;
    /**
     * Created as non-cancelable in onCreate. showProgress and dismissProgress both check
     * isShowing, so calling either one twice does no harm.
     */
    public ProgressDialog progressDialog;
    /**
     * Supplies the API token to both requests and the customer id to the check request and the
     * username field. It also receives the balance reported by check results.
     */
    public SessionStore session;
    public View rootView;
    /**
     * Both callback fields point to this fragment once onCreate has run and are null before that.
     * Add replies therefore reach onResult, and check replies reach onRechargeResult.
     */
    public ResponseListener transferCallback;
    public RechargeCallback beneficiaryCallback;
    /**
     * Replaced on every loadBankNames call and by the search filter. Item clicks turn a list
     * position back into a bank name through this list, so it has to match what the ListView
     * currently shows.
     */
    public ArrayList<String> bankNames;
    public ListView bankListView;
    public ArrayAdapter<String> bankAdapter;
    public AlertDialog.Builder bankDialog;
    public EditText searchField;
    public TextView ifscSelectView;

    /**
     * Holds the bank id of the last bank picked in the dialog. It stays empty until a pick is made
     * and is not reset after an add, so a later add reuses the old pick unless another bank is
     * chosen.
     */
    public String ifscCode = "";


    public AddBeneficiaryFragment2() {
        // Required empty public constructor
    }

    /**
     * mobile goes out as the customer id. The aadhar argument is sent under the recipient mobile
     * key, and onClick fills it with the mobile field text. ifsc is used only inside the recipient
     * id, while ifscCode is sent as the bank id.
     */
    public final void addBeneficiary(final String mobile, final String name, final String accountNumber, final String ifsc, final String aadhar, final String ifscCode) {
        try {

            // When offline, only an error dialog appears. No progress is shown and no request is
            // sent, so no callback follows.
            if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {


                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();
                // The recipient id joins account and IFSC with an underscore. For example, account
                // "12345" and IFSC "ABCD0000001" give "12345_ABCD0000001".
                String receipient = accountNumber + "_" + ifsc;


                Map<String, String> params = new HashMap<String, String>();
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.custIdKey, mobile);
                params.put(ApiConfig.recipientNameKey, name);
                params.put(ApiConfig.recipientMobileKey, aadhar);
                params.put(ApiConfig.recipientIdKey, receipient);
                params.put(ApiConfig.bankIdParamKey, ifscCode);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                // The reply goes to transferCallback, which is this fragment, so onResult
                // dismisses the progress shown above.
                EkoAddRecipientRequest.getInstance(getActivity()).send(transferCallback, ApiConfig.ekoAddReceipentUrl, params);

            } else {

                final MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }

        } catch (Exception e) {

            // Failures are logged and swallowed. The caller gets no signal, and onClick still
            // clears the fields afterwards.
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();

        }

    }

    /**
     * Each call reloads the bank names, builds a new list adapter, attaches a case-insensitive
     * filter and a click handler, and then shows a new dialog.
     */
    public void showBankSearchDialog(final Context context) {

        try {

            View content = View.inflate(context, R.layout.abc_dialog, null);
            // The names must be loaded before the adapter is built, because the adapter wraps the
            // list that exists at that moment.
            loadBankNames();
            ifscSelectView = (TextView) content.findViewById(R.id.ifsc_select);

            bankListView = (ListView) content.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bankNames);
            searchField = (EditText) content.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // An empty query restores the full registry list in a new adapter.
                    if (s.length() == 0) {
                        loadBankNames();
                        bankListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));

                    } else {

                        // Each keystroke filters the full registry again rather than the previous
                        // results. Deleting characters therefore widens the list correctly.
                        loadBankNames();
                        ArrayList<String> tmp = new ArrayList<String>(bankNames.size());
                        for (int i = 0; i < bankNames.size(); i++) {

                            String text = bankNames.get(i);
                            // The match is a case-insensitive substring test. For example, "ban"
                            // keeps "State Bank" and "Bank of X" and drops "Credit Union".
                            if (text.toLowerCase().contains(s.toString().toLowerCase())) {
                                tmp.add(text);
                            }
                        }
                        // The list cleared here is the one loadBankNames built on this keystroke,
                        // not the list held by the adapter created when the dialog opened.
                        bankNames.clear();
                        // bankNames now holds only the matches, so a clicked position indexes the
                        // filtered list shown on screen.
                        bankNames = tmp;
                        bankListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    }

                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            bankListView.setAdapter(bankAdapter);
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Finds the bank by comparing names with the registry, and the first match
                    // wins, so duplicate names resolve to the earliest entry. A match sets the
                    // IFSC field, the label in the dialog and ifscCode. If the registry is null or
                    // empty, nothing changes.
                    if (BankRegistry.banks != null && BankRegistry.banks.size() > 0) {

                        for (int i = 0; i < BankRegistry.banks.size(); i++) {
                            if (BankRegistry.banks.get(i).getBankName().equals(bankNames.get(position))) {

                                ifscField.setText(BankRegistry.banks.get(i).getIfsc());
                                ifscSelectView.setText(BankRegistry.banks.get(i).getIfsc());
                                ifscCode = BankRegistry.banks.get(i).getBankId();
                                break;
                            }
                        }
                    }
                }
            });
            AlertDialog.Builder bankDialog = new AlertDialog.Builder(context);

            bankDialog.setView(content);
            bankDialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            bankDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            this.bankDialog = bankDialog;
            bankDialog.create().show();

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);

        }
    }

    /**
     * Always creates a new list, so a list handed out earlier keeps its contents. A null or empty
     * registry produces an empty list. add(i, …) appends in registry order, because i always
     * equals the current size.
     */
    public final void loadBankNames() {
        this.bankNames = new ArrayList<>();
        if (BankRegistry.banks != null && BankRegistry.banks.size() > 0) {

            for (int i = 0; i < BankRegistry.banks.size(); i++) {
                bankNames.add(i, BankRegistry.banks.get(i).getBankName());
            }
        }
    }

    /**
     * Guarded by isShowing, so result callbacks can dismiss even when nothing was shown, such as
     * after an offline attempt.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Sends a request through the payment client with the stored customer. The answer
     * arrives through beneficiaryCallback, which is this fragment.
     */
    public final void transferToBeneficiary(final String operator, final String amount, final String accountNumber, final String mobile) {

        // The customer id from the session is sent under the mobile number key. The caller's
        // arguments go into the operator, amount and two generic field keys.
        try {

            // The offline handling is the same as in addBeneficiary: a dialog appears, nothing is
            // sent and no callback follows.
            if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {

                progressDialog.setMessage(ApiConfig.waitMessage);

                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.mobileNumberKey, session.getCustomerId());
                params.put(ApiConfig.operatorKey, operator);
                params.put(ApiConfig.amountKey, amount);
                params.put(ApiConfig.field1Key, accountNumber);
                params.put(ApiConfig.field2Key, mobile);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                PaymentApiClient.getInstance(getActivity()).sendRequest(beneficiaryCallback, ApiConfig.rechargeUrl, params);

            } else {
                final MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {

            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);

            e.printStackTrace();
        }

    }

    /**
     * Only switches the keyboard on when the view accepts focus. The mode set here stays on the
     * window until something else changes it; onCreate and onCreateView set it to always hidden.
     */
    public final void focusWithKeyboard(View view) {

        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Checks the trimmed length. 0 gives the empty-field error and 1 to 9 gives the too-short
     * error. 10 or more passes, with no upper limit or digit check; for example, "98765" is
     * rejected as too short. Any exception returns false.
     */
    public final boolean validateMobile() {

        try {

            if (mobileField.getText().toString().trim().length() < 1) {
                mobileLayout.setError(getString(R.string.err_msg_mobilep));
                focusWithKeyboard(mobileField);
                return false;
            } else if (mobileField.getText().toString().trim().length() <= 9) {
                mobileLayout.setError(getString(R.string.err_v_msg_mobilep));
                focusWithKeyboard(mobileField);
                return false;
            } else {
                mobileLayout.setErrorEnabled(false);
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);

        }
        return false;
    }

    /**
     * Any non-blank name passes, and an exception returns false.
     */
    public final boolean validateAccountName() {
        try {
            if (nameField.getText().toString().trim().length() < 1) {
                nameLayout.setError(getString(R.string.err_msg_acount_name));
                focusWithKeyboard(nameField);
                return false;
            } else {
                nameLayout.setErrorEnabled(false);
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);

        }
        return false;
    }

    /**
     * Only checks for a non-blank value; the characters and length are not checked.
     */
    public final boolean validateAccountNumber() {
        try {
            if (accountNumberField.getText().toString().trim().length() < 1) {
                accountNumberLayout.setError(getString(R.string.err_msg_acount_number));
                focusWithKeyboard(accountNumberField);
                return false;
            } else {
                accountNumberLayout.setErrorEnabled(false);
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);

        }
        return false;
    }

    /**
     * Uses the same length rule as validateMobile: 0 fails, 1 to 9 fails as too short, and 10 or
     * more passes.
     */
    public final boolean validateUsername() {
        try {

            if (usernameField.getText().toString().trim().length() < 1) {
                usernameLayout.setError(getString(R.string.err_msg_usernamep));
                focusWithKeyboard(usernameField);
                return false;
            } else if (usernameField.getText().toString().trim().length() <= 9) {
                usernameLayout.setError(getString(R.string.err_v_msg_usernamep));
                focusWithKeyboard(usernameField);
                return false;
            } else {
                usernameLayout.setErrorEnabled(false);
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Passes whether the IFSC was typed or filled in by the bank picker. Only blank input fails.
     */
    public final boolean validateIfsc() {
        try {
            if (ifscField.getText().toString().trim().length() < 1) {
                ifscLayout.setError(getString(R.string.err_msg_ifsc_code));
                focusWithKeyboard(ifscField);
                return false;
            } else {
                ifscLayout.setErrorEnabled(false);
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);

        }
        return false;
    }

    @Override
    public void onRechargeResult(String reqType, String result, TransactionResponse transactionResponse) {
        try {
            // Dismisses the progress before any branch, so a parse failure below still removes it.
            dismissProgress();
            MessageDialog dialog = null;

            // A full response is parsed only for "RECHARGE" with a non-null response. A null
            // response with that type falls to the final else and shows the raw result text.
            if (reqType.equals("RECHARGE") && transactionResponse != null) {
                if (transactionResponse.getStatus().equals("SUCCESS")) {

                    // The balance is updated for SUCCESS, PENDING and FAILED statuses. Any other
                    // status leaves it unchanged.
                    session.setUserBalance(transactionResponse.getBalance());

                    // Compares against the literal text "null", not a Java null.
                    if (!transactionResponse.getData().equals("null")) {

                        // SUCCESS data holds a nested "data" object with optional keys. A missing
                        // key leaves that form field as it was, so the message shows the current
                        // field text. For example, a reply without "account" shows the number the
                        // user typed.
                        JSONObject tmp = new JSONObject(transactionResponse.getData());
                        JSONObject data = tmp.getJSONObject("data");
                        String name = "", number = "", ifsc = "", bank = "";

                        if (data.has("recipient_name")) {
                            name = data.getString("recipient_name");
                            nameField.setText(name);
                        }

                        if (data.has("account")) {
                            number = data.getString("account");
                            accountNumberField.setText(number);
                        }

                        if (data.has("ifsc")) {
                            ifsc = data.getString("ifsc");
                            ifscField.setText(ifsc);
                        }

                        if (data.has("bank")) {
                            bank = data.getString("bank");
                        }
                        dialog = new MessageDialog(getActivity(), 2);
                        dialog.setTitle(MessageFormatter.format(getActivity(), transactionResponse.getTitle()));
                        // The lines are joined with <br/> tags, and "bank" appears only here; it
                        // is empty when the reply omits it.
                        dialog.setMessage("Bank : " + bank + " <br/> Name : " + nameField.getText().toString().trim() + " <br/> A/C No. : " + accountNumberField.getText().toString().trim() + " <br/> IFSC : " + ifscField.getText().toString().trim());
                        dialog.show();
                        // This branch returns after showing its own dialog. Branches that do not
                        // return rely on the single show call after the if-chain.
                        return;

                    } else {


                        dialog = new MessageDialog(getActivity(), 1);
                        dialog.setTitle(transactionResponse.getStatus());
                        dialog.setMessage(transactionResponse.getData());
                    }

                } else if (transactionResponse.getStatus().equals("PENDING")) {

                    session.setUserBalance(transactionResponse.getBalance());

                    if (!transactionResponse.getData().equals("null")) {

                        // PENDING and FAILED data is a flat object. If "message" is missing,
                        // getString throws, the catch below handles it, and no dialog appears.
                        JSONObject data = new JSONObject(transactionResponse.getData());

                        dialog = new MessageDialog(getActivity(), 2);
                        dialog.setTitle(transactionResponse.getStatus());
                        dialog.setMessage(data.getString("message"));
                        dialog.show();
                        return;

                    } else {
                        dialog = new MessageDialog(getActivity(), 1);
                        dialog.setTitle(transactionResponse.getStatus());
                        dialog.setMessage(transactionResponse.getData());
                    }
                } else if (transactionResponse.getStatus().equals("FAILED")) {
                    session.setUserBalance(transactionResponse.getBalance());

                    if (!transactionResponse.getData().equals("null")) {
                        JSONObject data = new JSONObject(transactionResponse.getData());

                        dialog = new MessageDialog(getActivity(), 2);
                        dialog.setTitle(transactionResponse.getStatus());
                        dialog.setMessage(data.getString("message"));
                        dialog.show();
                        return;
                    } else {
                        dialog = new MessageDialog(getActivity(), 1);
                        dialog.setTitle(transactionResponse.getStatus());
                        dialog.setMessage(transactionResponse.getData());
                    }
                } else {
                    // An unknown status shows its raw data with no balance update.
                    dialog = new MessageDialog(getActivity(), 1);
                    dialog.setTitle(transactionResponse.getStatus());
                    dialog.setMessage(transactionResponse.getData());
                }
            } else if (reqType.equals("ERROR")) {

                dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(result);

            } else {

                dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(result);
            }
            dialog.show();

        } catch (Exception e) {

            // Includes the response's string form in the log so a failed parse can be traced to
            // its payload.
            ErrorLogger.getInstance().log(TAG + "  " + String.valueOf(transactionResponse));
            ErrorLogger.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String code, String message) {
        try {
            dismissProgress();
            MessageDialog dialog = null;


            // Only code "0" counts as success. "ERROR" and every other code produce the same error
            // dialog showing the message.
            if (code.equals("0")) {

                dialog = new MessageDialog(getActivity(), 2);
                dialog.setTitle(getActivity().getResources().getString(R.string.success));
                dialog.setMessage(message);
                dialog.setPositiveButton(getActivity().getResources().getString(R.string.ok));
                // Confirming success starts the beneficiary screen and finishes the host activity,
                // which removes this fragment with it.
                dialog.setPositiveAction(new MessageDialog.DialogAction() {
                    @Override
                    public void onAction(MessageDialog messageDialog) {
                        messageDialog.dismiss();

                        final Intent intent = new Intent(getActivity(), AddBeneMain.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        getActivity().finish();


                    }
                });

            } else if (code.equals("ERROR")) {

                dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(message);

            } else {

                dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(message);
            }
            dialog.show();

        } catch (Exception e) {


            e.printStackTrace();

            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Hides the keyboard before super.onCreate. onCreateView repeats this because
        // focusWithKeyboard may have changed the mode since.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Both callback fields refer to this same instance. They are separate fields only because
        // they have different interface types.
        this.transferCallback = this;
        this.beneficiaryCallback = AddBeneficiaryFragment2.this;

        session = new SessionStore(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Every lookup below assumes the id exists in this layout; a missing id would leave the
        // field null and cause the validators to fail.
        rootView = inflater.inflate(R.layout.fragment_ekoaddbenef, container, false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);

        usernameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_username);
        usernameField = (EditText) rootView.findViewById(R.id.input_username);

        nameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_name);
        nameField = (EditText) rootView.findViewById(R.id.input_name);

        accountNumberLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_number);
        accountNumberField = (EditText) rootView.findViewById(R.id.input_number);

        ifscLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_ifsc);
        ifscField = (EditText) rootView.findViewById(R.id.input_ifsc);

        mobileLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_mobile);
        mobileField = (EditText) rootView.findViewById(R.id.input_mobile);

        // All three tap targets go through onClick, which tells them apart by view id.
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        rootView.findViewById(R.id.mdi_ifsc).setOnClickListener(this);

        // The username defaults to the Eko customer looked up before, which the 10-character rule
        // in validateUsername expects.
        usernameField.setText(session.getCustomerId());
        
        return rootView;
    }

    @Override
    public void onClick(View v) {


        try {
            switch (v.getId()) {
                case R.id.btn_validate:

                    try {
                        // The && short-circuits, so only the first failing validator sets its
                        // error and takes focus. Fields checked later keep their earlier error
                        // state.
                        if (validateUsername() && validateAccountName() && validateAccountNumber() && validateIfsc() && validateMobile()) {

                            // Nothing is sent until the user confirms the deduction message. The
                            // No button only closes the dialog.
                            MessageDialog dialog = new MessageDialog(getActivity(), 3);
                            dialog.setTitle(getActivity().getResources().getString(R.string.title));
                            dialog.setMessage(ApiConfig.otcDeductMessageRs3);
                            dialog.setNegativeButton(getActivity().getResources().getString(R.string.no));
                            dialog.setPositiveButton(getActivity().getResources().getString(R.string.yes));
                            dialog.showCancelButton(true);
                            dialog.setNegativeAction(new MessageDialog.DialogAction() {
                                @Override
                                public void onAction(MessageDialog messageDialog) {
                                    messageDialog.dismiss();
                                }
                            });
                            dialog.setPositiveAction(new MessageDialog.DialogAction() {
                                @Override
                                public void onAction(MessageDialog messageDialog) {
                                    messageDialog.dismiss();
                                    // Sends "166" as the operator and "1" as the amount. The IFSC
                                    // text fills the account-number argument, and the account
                                    // number fills the mobile argument.
                                    transferToBeneficiary("166", "1", ifscField.getText().toString().trim(), accountNumberField.getText().toString().trim());
                                }
                            });
                            dialog.show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.btn_addbenef:
                    try {
                        if (validateUsername() && validateAccountName() && validateAccountNumber() && validateIfsc() && validateMobile()) {
                            // The mobile field text fills the aadhar parameter. ifscCode comes
                            // from the bank picker and is empty if no bank was ever picked.
                            addBeneficiary(usernameField.getText().toString().trim(),  nameField.getText().toString().trim(), accountNumberField.getText().toString().trim(), ifscField.getText().toString().trim(), mobileField.getText().toString().trim(), ifscCode);
                            // The request map was built before this point, so clearing the fields
                            // does not change what was sent. The username field is left as it is
                            // for the next add.
                            nameField.setText("");
                            accountNumberField.setText("");
                            ifscField.setText("");
                            mobileField.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.mdi_ifsc:

                    try {
                        // Each tap builds a fresh dialog with the list reloaded from the registry.
                        showBankSearchDialog(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            // Catches failures from the switch itself; the inner catches in each case only print
            // the trace.
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }
}
