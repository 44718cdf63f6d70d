/*
 * Collects a beneficiary's name, mobile, bank account number and IFSC for the RBL remitter whose
 * mobile is pre-filled in the username field, checks each field, and submits them in one of two
 * ways. The Add button posts the fields directly to the beneficiary registration URL. The Validate
 * button first asks for a yes/no confirmation, then packs the fields into a recharge-style
 * request. The fragment registers itself as both callbacks, so replies come back as status codes
 * to onResult or as a TransactionResponse to onRechargeResult. onCreate must run before
 * onCreateView, because the session and progress dialog it builds are used as soon as the view is
 * created. A bank search dialog filters names from BankRegistry.banks and copies the chosen bank's
 * IFSC into the form.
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
import com.brinoro.rbldmr.activity.RBLOTPActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form for registering a beneficiary under an RBL remitter. It is both the response and the
 * recharge callback for its own requests, so every server reply comes back to onRechargeResult
 * or onResult here.
 */
public class RblAddBeneficiaryFragment extends Fragment implements View.OnClickListener, ResponseListener, RechargeCallback {
    /**
     * Built non-cancelable in onCreate. It is shown only through showProgress and hidden only
     * through dismissProgress, and both check isShowing first, so repeated calls do nothing extra.
     */
    public ProgressDialog progressDialog;
    /**
     * Supplies every request here with its API token, RBL session ID, remitter mobile and login
     * credentials. It is created in onCreate, so it is null before that runs.
     */
    public SessionStore session;
    /**
     * Error label for the bank account number field, driven by validateAccountNumber.
     */
    public TextView numberErrorView;
    public EditText mobileField;
    public TextView ifscErrorView;
    public TextView mobileErrorView;
    public TextView nameErrorView;
    public TextView usernameErrorView;
    public View rootView;

    /**
     * Passed to ErrorLogger as the message logged before each caught exception.
     */
    public static final String TAG = RblAddBeneficiaryFragment.class.getSimpleName();
    public EditText ifscField;
    public EditText nameField;
    public EditText usernameField;
    /**
     * Set to this fragment in onCreate. Every request method except submitBeneficiaryAdd hands it
     * to its client.
     */
    public ResponseListener transactionCallback;
    /**
     * Also this fragment. Only submitBeneficiaryAdd passes it, to the payment client.
     */
    public RechargeCallback otpCallback;
    public AlertDialog.Builder bankDialog;
    public EditText searchField;
    public TextView ifscSelectView;
    public ListView bankListView;
    public ArrayAdapter<String> bankAdapter;
    /**
     * onItemClick indexes into this list with the tapped row position, so it must be the same list
     * the ListView is showing. loadBankNames and the filter both replace the reference instead of
     * editing the old list.
     */
    public ArrayList<String> bankNames;
    /**
     * Run on a SUCCESS reply in onResult, after refreshAction and before secondaryAction.
     */
    public FollowUpAction primaryAction;
    /**
     * Sent under the operator key by the Validate flow.
     */
    public String productCode = "166";
    /**
     * Sent under the amount key by the Validate flow.
     */
    public String channelCode = "1";
    public FollowUpAction secondaryAction;
    /**
     * onCreate sets this to ApiConfig.failureFollowUp, the same object as failureAction. It
     * therefore runs first on SUCCESS as well as on QR0.
     */
    public FollowUpAction refreshAction;
    public FollowUpAction failureAction;
    public EditText accountNumberField;

    /**
     * Sends the stored API token and RBL session to the keep-alive URL. It runs when the view is
     * built and after every other reply to onResult, which keeps the session in use.
     */
    public final void requestBankList() {
        try {
            if(ConnectivityHelper.networkChecker.isConnected(getActivity())) {
                // The map carries only the token, the session ID and the format. No form field is
                // read, so the method can run before the user has typed anything.
                Map<String, String> parameters = new HashMap();
                parameters.put(ApiConfig.apiTokenKey, session.getApiToken());
                parameters.put("SessionID", session.getRblSession());
                parameters.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                SessionRequester.getInstance(getActivity()).sendRequest(transactionCallback, ApiConfig.rblKeepAliveUrl, parameters);
            } else {
                // Type 3 is the dialog type that every network or error message in this class
                // uses. onRechargeResult uses types 1 and 2 for its outcome dialogs.
                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch(Exception e) {
            // A failure is logged and swallowed, and nothing is rethrown. The only effect is that
            // no keep-alive goes out.
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }

    }

    /**
     * Asks the registration query URL about the remitter stored in the session, not the one typed
     * in the username field. onRechargeResult calls it after a SUCCESS reply, and the answer is
     * delivered to transactionCallback.
     */
    public final void requestRemitterStatus() {
        try {
            if(ConnectivityHelper.networkChecker.isConnected(getActivity())) {
                Map<String, String> parameters = new HashMap();
                parameters.put(ApiConfig.apiTokenKey, session.getApiToken());
                parameters.put("SessionID", session.getRblSession());
                // Uses the stored RBL customer mobile, which onCreateView also pre-fills into the
                // username field.
                parameters.put("Mobile", session.getRblCustomer());
                parameters.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                RblSenderQueryClient.getInstance(getActivity()).sendQuery(transactionCallback, ApiConfig.rblQueryRegistrationUrl, parameters);
            } else {
                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch(Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * Handles the Add button. It sends each beneficiary field under its own key, unlike the packed
     * field1 and field2 of submitBeneficiaryAdd. onClick calls it only after all five validators
     * pass.
     */
    public final void submitBeneficiary(String sender, String beneficiaryName, String beneficiaryMobile, String accountNumber, String ifsc) {
        try {
            if(ConnectivityHelper.networkChecker.isConnected(getActivity())) {
                // ApiConfig.ifscType is static. onCreate resets it to "IFSC", and this line
                // overwrites it with the typed code, which then outlives this fragment.
                ApiConfig.ifscType = ifsc;
                progressDialog.setMessage(ApiConfig.waitMessage);
                // The spinner appears only when a request is actually sent. The reply handler's
                // dismissProgress is what closes it.
                showProgress();

                Map<String, String> parameters = new HashMap();
                parameters.put(ApiConfig.apiTokenKey, session.getApiToken());
                parameters.put("SessionID", session.getRblSession());
                parameters.put("RemitterCode", sender);
                parameters.put("Name", beneficiaryName);
                parameters.put("Mobile", beneficiaryMobile);
                parameters.put("BankAccountNumber", accountNumber);
                parameters.put("BankIfscode", ifsc);
                parameters.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                BeneficiaryApi.getInstance(getActivity()).sendRequest(transactionCallback, ApiConfig.rblBeneficiaryRegistrationUrl, parameters);
            } else {
                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch(Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * Handles replies to the keep-alive, status, beneficiary and login requests. Only the request
     * tag "RECHARGE" with a non-null response is treated as a result; any other tag shows the message
     * as an error.
     */
    @Override
    public void onRechargeResult(String request, String message, TransactionResponse response) {
        // Every branch below assigns a dialog, so the show call is reached with a non-null value
        // unless an exception fires first.
        MessageDialog dialog = null;

        try {
            // The spinner is dismissed before anything else, so even a reply that throws later
            // leaves no progress dialog on screen.
            dismissProgress();

            if(request.equals("RECHARGE") && response != null) {
                // A null status throws here, and the catch below logs it without showing any
                // dialog.
                if(response.getStatus().equals("SUCCESS")) {
                    // On SUCCESS two more asynchronous requests go out, a fresh login and then a
                    // remitter status query. Their order of sending is fixed, but their replies
                    // may arrive in either order.
                    requestAuthToken();
                    requestRemitterStatus();
                    nameField.setText(response.getRefNo());
                    // Type 2 is used for SUCCESS and PENDING. Type 1 is used for FAILED and for
                    // any other status text.
                    dialog = new MessageDialog(getActivity(), 2);
                    dialog.setTitle(response.getStatus());
                    dialog.setMessage(response.getMessage());
                } else if(response.getStatus().equals("PENDING")) {
                    // PENDING refreshes the login but skips the remitter status query that SUCCESS
                    // sends.
                    requestAuthToken();
                    dialog = new MessageDialog(getActivity(), 2);
                    dialog.setTitle(response.getStatus());
                    dialog.setMessage(response.getMessage());
                } else if(response.getStatus().equals("FAILED")) {
                    dialog = new MessageDialog(getActivity(), 1);
                    dialog.setTitle(response.getStatus());
                    dialog.setMessage(response.getMessage());
                } else {
                    dialog = new MessageDialog(getActivity(), 1);
                    dialog.setTitle(response.getStatus());
                    dialog.setMessage(response.getMessage());
                }
            } else if(request.equals("ERROR")) {
                dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(message);
            } else {
                dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(message);
            }

            dialog.show();
        } catch(Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * Only shows the dialog when it is hidden, so calling it twice before a reply does not stack
     * dialogs.
     */
    public final void showProgress() {
        if(!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Logs in again with the stored user name, password, device ID and registration ID. The same
     * user name and password are also passed as separate arguments along with the true flag. The
     * reply goes to transactionCallback.
     */
    public final void requestAuthToken() {
        try {
            if(ConnectivityHelper.networkChecker.isConnected(getActivity())) {
                Map<String, String> parameters = new HashMap();
                parameters.put(ApiConfig.uidKey, session.getUserName());
                parameters.put(ApiConfig.pwdKey, session.getUserPass());
                parameters.put(ApiConfig.ipKey, session.getDeviceId());
                parameters.put(ApiConfig.regIdKey, session.getRegId());
                parameters.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                LoginApi.getInstance(getActivity()).requestLogin(transactionCallback, session.getUserName(), session.getUserPass(), true, ApiConfig.loginUrl, parameters);
            } else {
                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch(Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * Builds a new dialog on each call. The list starts with every bank name, narrows as the user
     * types in the search field, and a tap copies the matching bank's IFSC into the form. Done and
     * Cancel add no behaviour beyond the standard close.
     */
    public void showBankSearchDialog(Context context) {
        try {
            View bankdialog = View.inflate(context, R.layout.abc_dialog, null);
            loadBankNames();
            ifscSelectView = (TextView) bankdialog.findViewById(R.id.ifsc_select);
            bankListView = (ListView) bankdialog.findViewById(R.id.banklist);
            // This adapter wraps the list that exists right now. Later calls to loadBankNames
            // assign new lists, so this adapter keeps showing the original full list.
            bankAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, bankNames);
            searchField = (EditText) bankdialog.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // An empty query, such as one left after deleting every character, restores
                    // the full unfiltered list.
                    if(charSequence.length() == 0) {
                        // Every keystroke rebuilds the full name list from BankRegistry.banks first, so the
                        // filter always starts from every bank rather than narrowing the last
                        // result. For example, typing "sb" then deleting the "b" matches against
                        // all banks again.
                        loadBankNames();
                        bankListView.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        loadBankNames();
                        // Matching is a case-insensitive substring test, and the result keeps
                        // registry order. For example, the query "BANK" becomes "bank" and matches
                        // "Example Bank" but not "Example Trust".
                        ArrayList<String> filteredBankNames = new ArrayList(bankNames.size());
                        String query = charSequence.toString().toLowerCase();

                        for(int j = 0; j < bankNames.size(); j++) {
                            String bankName = bankNames.get(j);

                            if(bankName.toLowerCase().contains(query)) {
                                filteredBankNames.add(bankName);
                            }
                        }

                        // clear empties only the list loadBankNames just built, which no adapter
                        // holds. The reference then moves to the filtered list, so onItemClick
                        // indexes the same rows the ListView now shows.
                        bankNames.clear();
                        bankNames = filteredBankNames;
                        // A new adapter is set on each keystroke, so the view always reflects the
                        // current bankNames list.
                        bankListView.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    }

                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }

            });
            bankListView.setAdapter(bankAdapter);
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A null or empty registry makes a tap do nothing.
                    if(BankRegistry.banks != null && BankRegistry.banks.size() > 0) {
                        for(int j = 0; j < BankRegistry.banks.size(); j++) {
                            // Looks up the tapped name in BankRegistry.banks by exact match and takes the
                            // IFSC of the first hit. If no name matches, the form is left
                            // unchanged.
                            if(BankRegistry.banks.get(j).getBankName().equals(bankNames.get(i))) {
                                ifscField.setText(BankRegistry.banks.get(j).getIfsc());
                                ifscSelectView.setText(BankRegistry.banks.get(j).getIfsc());
                                return;
                            }
                        }
                    }
                }

            });
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(bankdialog);
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }

            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }

            });
            // Only the most recent builder is kept. A new one replaces it on each call.
            bankDialog = builder;
            builder.create().show();
        } catch(Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * Always gives a fresh list. It is empty when BankRegistry.banks is null or empty, and it
     * keeps the order of BankRegistry.banks.
     */
    public final void loadBankNames() {
        bankNames = new ArrayList();

        if(BankRegistry.banks != null && BankRegistry.banks.size() > 0) {
            for(int i = 0; i < BankRegistry.banks.size(); i++) {
                // Inserting at index i is an append, because the list size equals i at every step.
                // For example, with three banks the indices used are 0, 1 and 2.
                bankNames.add(i, BankRegistry.banks.get(i).getBankName());
            }
        }
    }

    /**
     * Hides the dialog only when it is showing, so reply handlers can call it even if no spinner
     * was opened.
     */
    public final void dismissProgress() {
        if(progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Validate-button request sent through the recharge URL. The beneficiary and bank details
     * travel packed as "name_mobile" and "ifsc_account" in field1 and field2. The reply goes to
     * onRechargeResult.
     */
    public final void submitBeneficiaryAdd(String sender, String productCode, String channelCode, String beneficiaryInfo, String accountNumber) {
        try {
            if(ConnectivityHelper.networkChecker.isConnected(getActivity())) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();

                Map<String, String> parameters = new HashMap();
                parameters.put(ApiConfig.apiTokenKey, session.getApiToken());
                // The remitter mobile goes under the mobile number key, and the two fields below
                // carry productCode and channelCode. When called from onClick these are the
                // defaults "166" and "1".
                parameters.put(ApiConfig.mobileNumberKey, sender);
                parameters.put(ApiConfig.operatorKey, productCode);
                parameters.put(ApiConfig.amountKey, channelCode);
                parameters.put(ApiConfig.field1Key, beneficiaryInfo);
                parameters.put(ApiConfig.field2Key, accountNumber);
                parameters.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // Uses otpCallback, so the reply takes the recharge callback path rather than the
                // one used by the other requests.
                PaymentApiClient.getInstance(getActivity()).sendRequest(otpCallback, ApiConfig.rblRechargeUrl, parameters);
            } else {
                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch(Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
        }
    }

    @Override
    public void onResult(String responseStatus, String message) {
        try {
            dismissProgress();

            // BR0 clears the four beneficiary inputs but keeps the username. It then opens the OTP
            // screen with the reference number and beneficiary code and closes the current
            // activity with a slide transition.
            if(responseStatus.equals("BR0")) {
                nameField.setText("");
                mobileField.setText("");
                accountNumberField.setText("");
                ifscField.setText("");
                Intent otpScreen = new Intent(getActivity(), RBLOTPActivity.class);
                // TransactionInfo.store must already hold this reply's data when "BR0" arrives.
                otpScreen.putExtra("TransactionRefNo", TransactionInfo.store.getTransactionRefNo());
                otpScreen.putExtra("BeneficiaryCode", TransactionInfo.store.getBeneficiaryCode());
                getActivity().startActivity(otpScreen);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else {
                // On SUCCESS each non-null follow-up runs in the order refresh, primary,
                // secondary, all with the same arguments.
                if(responseStatus.equals("SUCCESS")) {
                    if(refreshAction != null) refreshAction.perform(session, null, "1", "2");
                    if(primaryAction != null) primaryAction.perform(session, null, "1", "2");
                    if(secondaryAction != null) secondaryAction.perform(session, null, "1", "2");
                } else if(responseStatus.equals("QR0")) {
                    if(failureAction != null) failureAction.perform(session, null, "1", "2");
                } else if(!responseStatus.equals("RT0")) {
                    MessageDialog dialog = new MessageDialog(getActivity(), 3);
                    dialog.setTitle(getString(R.string.oops));
                    dialog.setMessage(message);
                    dialog.show();
                }
            }

            // Runs after every outcome but the keep-alive's own reply (RT0/RT1). In the "BR0" case
            // the activity has already been told to finish.
            if(!responseStatus.startsWith("RT")) requestBankList();
        } catch(Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the soft keyboard before anything else, undoing any ALWAYS_VISIBLE mode that
        // focusAndShowKeyboard may have left on the window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Both callbacks point back at this fragment, so every reply, whichever client sends it,
        // is handled here.
        transactionCallback = this;
        otpCallback = this;
        primaryAction = ApiConfig.mainScreenFollowUp;
        secondaryAction = ApiConfig.homeFollowUp;
        refreshAction = ApiConfig.failureFollowUp;
        failureAction = ApiConfig.failureFollowUp;
        // Resets the shared IFSC type each time the fragment is created, before submitBeneficiary
        // can overwrite it.
        ApiConfig.ifscType = "IFSC";
        session = new SessionStore(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // The dialog cannot be cancelled by the user, so only dismissProgress closes it.
        progressDialog.setCancelable(false);
    }

    /**
     * Passes when the trimmed name is non-empty. For example, "   " trims to "" and fails. On
     * failure it shows the error, focuses the field and forces the keyboard visible. An exception
     * also returns false.
     */
    public final boolean validateName() {
        try {
            if(nameField.getText().toString().trim().length() < 1) {
                nameErrorView.setText(getString(R.string.err_msg_rbl_acount_name));
                nameErrorView.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(nameField);
                return false;
            } else {
                nameErrorView.setVisibility(View.GONE);
            }

            return true;
        } catch(Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
        }

        return false;
    }

    /**
     * Same rule as validateName, applied to the account number. Only emptiness is checked, not
     * length or digits.
     */
    public final boolean validateAccountNumber() {
        try {
            if(accountNumberField.getText().toString().trim().length() < 1) {
                numberErrorView.setText(getString(R.string.err_msg_rbl_acount_number));
                numberErrorView.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(accountNumberField);
                return false;
            } else {
                numberErrorView.setVisibility(View.GONE);
            }

            return true;
        } catch(Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
        }

        return false;
    }

    /**
     * Requires at least 10 trimmed characters, with a separate message for empty input. For
     * example, "123456789" (9 characters) fails with the second message, while "1234567890"
     * passes. It does not check that the characters are digits.
     */
    public final boolean validateUsername() {
        try {
            if(usernameField.getText().toString().trim().length() < 1) {
                usernameErrorView.setText(getString(R.string.err_msg_usernamep));
                usernameErrorView.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(usernameField);
                return false;
            } else if(usernameField.getText().toString().trim().length() <= 9) {
                usernameErrorView.setText(getString(R.string.err_v_msg_usernamep));
                usernameErrorView.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(usernameField);
                return false;
            } else {
                usernameErrorView.setVisibility(View.GONE);
            }

            return true;
        } catch(Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(e);
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_rbl_createbene, container, false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);
        usernameField = (EditText) rootView.findViewById(R.id.input_username);
        // Pre-fills the remitter mobile from the session. The field's watcher is added afterwards,
        // so this text does not trigger validation.
        usernameField.setText(session.getRblCustomer());
        usernameErrorView = (TextView) rootView.findViewById(R.id.errorinputUserName);
        nameField = (EditText) rootView.findViewById(R.id.input_name);
        nameErrorView = (TextView) rootView.findViewById(R.id.errorinputName);
        mobileField = (EditText) rootView.findViewById(R.id.input_mobile);
        mobileErrorView = (TextView) rootView.findViewById(R.id.errorinputMobile);
        ifscField = (EditText) rootView.findViewById(R.id.input_ifsc);
        ifscErrorView = (TextView) rootView.findViewById(R.id.errorinputIfsc);
        accountNumberField = (EditText) rootView.findViewById(R.id.input_number);
        numberErrorView = (TextView) rootView.findViewById(R.id.errorinputNumber);
        // Each field gets its own watcher keyed by its view ID, so typing revalidates only that
        // field.
        usernameField.addTextChangedListener(new FieldValidationWatcher(usernameField));
        nameField.addTextChangedListener(new FieldValidationWatcher(nameField));
        mobileField.addTextChangedListener(new FieldValidationWatcher(mobileField));
        accountNumberField.addTextChangedListener(new FieldValidationWatcher(accountNumberField));
        ifscField.addTextChangedListener(new FieldValidationWatcher(ifscField));
        // A keep-alive goes out as soon as the view exists, and onResult repeats it after most
        // replies.
        requestBankList();
        // Search, Validate and Add all route to onClick, which switches on the view ID.
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);
        return rootView;
    }

    /**
     * Checks only that the IFSC is non-empty. The format and length of the code are not checked.
     */
    public final boolean validateIfsc() {
        try {
            if(ifscField.getText().toString().trim().length() < 1) {
                ifscErrorView.setText(getString(R.string.err_msg_rbl_ifsc_code));
                ifscErrorView.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(ifscField);
                return false;
            } else {
                ifscErrorView.setVisibility(View.GONE);
            }

            return true;
        } catch(Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        try {
            switch(view.getId()) {
                case R.id.btn_validate:
                    try {
                        // Validators run in form order and stop at the first failure, so only the
                        // first bad field shows its error and takes focus.
                        if(validateUsername() && validateName() && validateMobile() && validateAccountNumber() && validateIfsc()) {
                            // Validate asks for confirmation with a message from ApiConfig, and
                            // only Yes sends the request. No simply closes the dialog.
                            final MessageDialog dialog = new MessageDialog(getActivity(), 3);
                            dialog.setTitle(getActivity().getResources().getString(R.string.title));
                            dialog.setMessage(ApiConfig.otcDeductMessageAlt);
                            dialog.setNegativeButton(getActivity().getResources().getString(R.string.no));
                            dialog.setPositiveButton(getActivity().getResources().getString(R.string.yes));
                            dialog.showCancelButton(true);
                            dialog.setNegativeAction(new MessageDialog.DialogAction() {

                                @Override
                                public void onAction(MessageDialog currentDialog) {
                                    currentDialog.dismiss();
                                }
                            });
                            dialog.setPositiveAction(new MessageDialog.DialogAction() {

                                @Override
                                public void onAction(MessageDialog currentDialog) {
                                    currentDialog.dismiss();
                                    // Name and mobile, then IFSC and account number, each joined by "_"
                                    String beneficiaryDetails = nameField.getText().toString().trim() + "_" + mobileField.getText().toString().trim();
                                    // For example, IFSC "ABCD0123456" and account "12345" give
                                    // "ABCD0123456_12345".
                                    String bankDetails = ifscField.getText().toString().trim() + "_" + accountNumberField.getText().toString().trim();
                                    submitBeneficiaryAdd(usernameField.getText().toString().trim(), productCode, channelCode, beneficiaryDetails, bankDetails);
                                }
                            });
                            dialog.show();
                        }
                    } catch(Exception e) {
                        // Errors inside a button branch are only printed, not sent to ErrorLogger
                        // as the outer catch does.
                        e.printStackTrace();
                    }

                    break;
                case R.id.btn_add:
                    try {
                        if(validateUsername() && validateName() && validateMobile() && validateAccountNumber() && validateIfsc()) {
                            // Add sends the fields straight away, with no confirmation dialog, as
                            // separate trimmed values.
                            submitBeneficiary(usernameField.getText().toString().trim(), nameField.getText().toString().trim(),
                                              mobileField.getText().toString().trim(), accountNumberField.getText().toString().trim(),
                                              ifscField.getText().toString().trim());
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.search:
                    try {
                        showBankSearchDialog(getActivity());
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
        }
    }

    /**
     * Uses the same rule as validateUsername: empty input fails with one message, and 9 or fewer
     * trimmed characters fail with another. For example, "9000000000" passes.
     */
    public final boolean validateMobile() {
        try {
            if(mobileField.getText().toString().trim().length() < 1) {
                mobileErrorView.setText(getString(R.string.err_msg_rbl_mobile));
                mobileErrorView.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(mobileField);
                return false;
            } else if(mobileField.getText().toString().trim().length() <= 9) {
                mobileErrorView.setText(getString(R.string.err_msg_rbl_valid_mobile));
                mobileErrorView.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(mobileField);
                return false;
            } else {
                mobileErrorView.setVisibility(View.GONE);
            }

            return true;
        } catch(Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(e);
        }

        return false;
    }

    /**
     * The keyboard mode is switched only if the view actually takes focus. ALWAYS_VISIBLE then
     * stays in effect until onCreate or onCreateView set it back to hidden.
     */
    public final void focusAndShowKeyboard(View view) {
        if(view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Revalidates one input after every edit. When the trimmed text is empty it hides that field's
     * error instead of showing the required message, so clearing a field never shows an error
     * while typing.
     */
    public class FieldValidationWatcher implements TextWatcher {
        public View view;

        public FieldValidationWatcher(View v) {
            view = v;
        }

        @Override
        public void beforeTextChanged(CharSequence s , int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // The ID of the view given to the constructor selects which field and validator
                // apply, so one class serves all five inputs.
                switch(view.getId()) {
                    case R.id.input_username:

                        if(!usernameField.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameErrorView.setVisibility(View.GONE);
                        }

                        break;
                    case R.id.input_name:

                        if(!nameField.getText().toString().trim().isEmpty()) {
                            validateName();
                        } else {
                            nameErrorView.setVisibility(View.GONE);
                        }

                        break;
                    case R.id.input_mobile:

                        if(!mobileField.getText().toString().trim().isEmpty()) {
                            validateMobile();
                        } else {
                            mobileErrorView.setVisibility(View.GONE);
                        }

                        break;
                    case R.id.input_number:

                        if(!accountNumberField.getText().toString().trim().isEmpty()) {
                            validateAccountNumber();
                        } else {
                            numberErrorView.setVisibility(View.GONE);
                        }

                        break;
                    case R.id.input_ifsc:

                        if(!ifscField.getText().toString().trim().isEmpty()) {
                            validateIfsc();
                        } else {
                            ifscErrorView.setVisibility(View.GONE);
                        }

                        break;
                }
            } catch(Exception e) {
                e.printStackTrace();
                ErrorLogger.getInstance().logException(e);
            }
        }

    }

}
