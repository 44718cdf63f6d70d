/*
 * Collects a new beneficiary's customer number, account holder name, account number and IFSC,
 * checks them, and sends them to the add-beneficiary endpoint through OtpClient. A bank picker
 * dialog lists the names in BankRegistry.banks, filters them as the user types, and fills the IFSC
 * field from the chosen bank. The button handler runs the four validators in order and submits
 * only when all of them pass. The reply arrives in onResult, because onCreate sets resultCallback
 * to this fragment. The IFSC that was sent is kept in submittedIfsc so a successful reply can pass
 * it on to SPOTCActivity.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.brinoro.R;
import com.brinoro.spdmr.sptransfer.SPOTCActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, ResponseListener {
    public static final String TAG = AddBeneficiaryFragment.class.getSimpleName();

    public ArrayAdapter<String> bankAdapter;
    /**
     * Names shown in the bank picker. loadBankNames rebuilds this list from BankRegistry.banks,
     * and the search filter replaces it with a narrower list, so row positions in bankListView
     * index into whatever this currently holds.
     */
    public ArrayList<String> bnk;
    public AlertDialog.Builder builder;
    public EditText searchField;
    public ListView bankListView;
    public TextView ifscSelectText;
    public EditText nameField;
    public TextInputLayout nameLayout;
    public EditText numberField;
    public TextInputLayout numberLayout;
    public ProgressDialog pDialog;
    public ResponseListener resultCallback;
    public View rootView;
    public SessionStore session;
    public EditText ifscField;
    public TextInputLayout ifscLayout;
    public EditText usernameField;
    public TextInputLayout usernameLayout;
    /**
     * IFSC from the last submit. onResult reads it after the form fields have already been
     * cleared.
     */
    public String submittedIfsc = "";

    /**
     * Dismisses only while the dialog is showing, so calling it when the dialog is already closed
     * does nothing.
     */
    public final void hideProgress() {
        if (this.pDialog.isShowing()) {
            this.pDialog.dismiss();
        }
    }

    /**
     * Changes the window's soft-input mode only when the view actually took focus. The validators
     * call this to move the user to the field in error.
     */
    public final void focusView(View v) {
        if (v.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(5);
        }
    }

    /**
     * Shows the dialog only if it is not already showing, so repeated submits do not stack
     * dialogs.
     */
    public final void showProgress() {
        if (!this.pDialog.isShowing()) {
            this.pDialog.show();
        }
    }

    /**
     * Creates the session store and a progress dialog that the user cannot cancel, so it stays up
     * while a request is outstanding. hideProgress in onResult is what closes it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(3);
        super.onCreate(savedInstanceState);
        // Requests are sent with this fragment as listener, so their outcome comes back through
        // onResult.
        this.resultCallback = this;
        this.session = new SessionStore(getActivity());
        getActivity();
        this.pDialog = new ProgressDialog(getActivity());
        this.pDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(3);
        // Binds each input together with the layout that wraps it, because the validators put
        // error text on the layout and focus on the input.
        this.rootView = inflater.inflate(R.layout.fragment_spaddbenef, container, false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.rootView.findViewById(R.id.coordinator);
        this.usernameLayout = (TextInputLayout) this.rootView.findViewById(R.id.input_layout_username);
        this.usernameField = (EditText) this.rootView.findViewById(R.id.input_username);
        this.nameLayout = (TextInputLayout) this.rootView.findViewById(R.id.input_layout_name);
        this.nameField = (EditText) this.rootView.findViewById(R.id.input_name);
        this.numberLayout = (TextInputLayout) this.rootView.findViewById(R.id.input_layout_number);
        this.numberField = (EditText) this.rootView.findViewById(R.id.input_number);
        this.ifscLayout = (TextInputLayout) this.rootView.findViewById(R.id.input_layout_ifsc);
        this.ifscField = (EditText) this.rootView.findViewById(R.id.input_ifsc);
        this.rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        this.rootView.findViewById(R.id.mdi_ifsc).setOnClickListener(this);
        // Prefilled from the session customer. After a submit this is the only field that is not
        // cleared.
        this.usernameField.setText(this.session.getCustomer());
        return this.rootView;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_addbenef:
                    try {
                        // Because && short-circuits, the fields are checked top to bottom and only
                        // the first failing one gets its error and focus. Fields after it keep
                        // their earlier error display until a later check reaches them.
                        if (validateUsername() && validateAccountName() && validateAccountNumber() && validateIfsc()) {
                            submitBeneficiary(this.usernameField.getText().toString().trim(), this.nameField.getText().toString().trim(), this.numberField.getText().toString().trim(), this.ifscField.getText().toString().trim());
                            // The name, number and IFSC boxes are cleared as soon as
                            // submitBeneficiary returns, before any reply. This also happens when
                            // it only showed the no-network dialog. The IFSC needed later was
                            // already saved in submittedIfsc.
                            this.nameField.setText("");
                            this.numberField.setText("");
                            this.ifscField.setText("");
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    break;
                case R.id.mdi_ifsc:
                    try {
                        showBankPicker(getActivity());
                        break;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        break;
                    }
            }
        } catch (Exception e3) {
            ErrorLogger.getInstance().logTag(TAG);
            ErrorLogger.getInstance().logException(e3);
            e3.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on every call: reloads bnk, shows it in a list, wires the search box as
     * a live filter, and fills the IFSC when a row is tapped. Both buttons have empty handlers, so
     * they only close the dialog; the IFSC is written at tap time, not on Done.
     */
    public void showBankPicker(Context context) {
        try {
            View dialogView = View.inflate(context, R.layout.abc_dialog, null);
            loadBankNames();
            this.ifscSelectText = (TextView) dialogView.findViewById(R.id.ifsc_select);
            this.bankListView = (ListView) dialogView.findViewById(R.id.banklist);
            this.bankAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this.bnk);
            this.bankListView.setAdapter(this.bankAdapter);
            this.bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped name is matched exactly against BankRegistry.banks and the first
                    // bank with that name wins. bnk.get(position) reads the list currently shown,
                    // which after filtering is the narrowed list, so the position and the name
                    // stay aligned.
                    if (BankRegistry.banks != null && BankRegistry.banks.size() > 0) {
                        int i = 0;
                        while (true) {
                            if (i >= BankRegistry.banks.size()) {
                                break;
                            } else if (BankRegistry.banks.get(i).getBankName().equals(AddBeneficiaryFragment.this.bnk.get(position))) {
                                // Writes the IFSC both into the form field and into the dialog's
                                // label, so the choice is visible before the dialog closes.
                                AddBeneficiaryFragment.this.ifscField.setText(BankRegistry.banks.get(i).getIfsc());
                                AddBeneficiaryFragment.this.ifscSelectText.setText(BankRegistry.banks.get(i).getIfsc());
                                break;
                            } else {
                                i++;
                            }
                        }
                    }
                }
            });
            this.searchField = (EditText) dialogView.findViewById(R.id.search_field);
            this.searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty query brings back the full list.
                    if (s.length() == 0) {
                        AddBeneficiaryFragment.this.loadBankNames();
                        AddBeneficiaryFragment.this.bankListView.setAdapter(new ArrayAdapter(AddBeneficiaryFragment.this.getActivity(), android.R.layout.simple_list_item_1, AddBeneficiaryFragment.this.bnk));
                    } else {
                        // Every change filters the full reloaded list, not the previous result, so
                        // deleting characters widens the matches again. For example, typing "ST"
                        // keeps every name containing "st" in any case, and backspacing to "S"
                        // restores names that contain only "s".
                        AddBeneficiaryFragment.this.loadBankNames();
                        ArrayList<String> nlist = new ArrayList<>(AddBeneficiaryFragment.this.bnk.size());
                        for (int i = 0; i < AddBeneficiaryFragment.this.bnk.size(); i++) {
                            String str = AddBeneficiaryFragment.this.bnk.get(i);
                            if (str.toLowerCase().contains(s.toString().toLowerCase())) {
                                nlist.add(str);
                            }
                        }
                        AddBeneficiaryFragment.this.bnk.clear();
                        // bnk now refers to the filtered list, which the row click handler uses
                        // for its position lookup.
                        AddBeneficiaryFragment.this.bnk = nlist;
                        AddBeneficiaryFragment.this.bankListView.setAdapter(new ArrayAdapter(AddBeneficiaryFragment.this.getActivity(), android.R.layout.simple_list_item_1, AddBeneficiaryFragment.this.bnk));
                    }
                    AddBeneficiaryFragment.this.bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            this.builder = new AlertDialog.Builder(context);
            this.builder.setView(dialogView);
            this.builder.setPositiveButton("Done", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            this.builder.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            this.builder.create().show();
        } catch (Exception e) {
            ErrorLogger.getInstance().logTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Replaces bnk with a new list of every bank name, in the same order as BankRegistry.banks.
     * When the registry is null or empty, the list stays empty and the picker shows no rows.
     */
    public final void loadBankNames() {
        this.bnk = new ArrayList<>();
        if (BankRegistry.banks != null && BankRegistry.banks.size() > 0) {
            for (int i = 0; i < BankRegistry.banks.size(); i++) {
                this.bnk.add(i, BankRegistry.banks.get(i).getBankName());
            }
        }
    }

    /**
     * The trimmed length decides the outcome: 0 characters gives the empty-field error, 1 to 9
     * gives the second error, and 10 or more passes. For example, " 98765 " trims to 5 characters
     * and fails, while a 10-digit number passes. On failure the field gets focus, and any
     * exception also counts as a failure.
     */
    public final boolean validateUsername() {
        try {
            if (this.usernameField.getText().toString().trim().length() < 1) {
                this.usernameLayout.setError(getString(R.string.err_msg_usernamep));
                focusView(this.usernameField);
                return false;
            } else if (this.usernameField.getText().toString().trim().length() > 9) {
                this.usernameLayout.setErrorEnabled(false);
                return true;
            } else {
                this.usernameLayout.setError(getString(R.string.err_v_msg_usernamep));
                focusView(this.usernameField);
                return false;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The name, account number and IFSC checks only require a non-empty trimmed value; they check
     * neither format nor length. Passing turns off the layout's error display.
     */
    public final boolean validateAccountName() {
        try {
            if (this.nameField.getText().toString().trim().length() < 1) {
                this.nameLayout.setError(getString(R.string.err_msg_acount_name));
                focusView(this.nameField);
                return false;
            }
            this.nameLayout.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            ErrorLogger.getInstance().logTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
            return false;
        }
    }

    public final boolean validateAccountNumber() {
        try {
            if (this.numberField.getText().toString().trim().length() < 1) {
                this.numberLayout.setError(getString(R.string.err_msg_acount_number));
                focusView(this.numberField);
                return false;
            }
            this.numberLayout.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            ErrorLogger.getInstance().logTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
            return false;
        }
    }

    public final boolean validateIfsc() {
        try {
            if (this.ifscField.getText().toString().trim().length() < 1) {
                this.ifscLayout.setError(getString(R.string.err_msg_ifsc_code));
                focusView(this.ifscField);
                return false;
            }
            this.ifscLayout.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            ErrorLogger.getInstance().logTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With no connection, it only shows a message dialog and sends nothing. Otherwise it records
     * the IFSC, shows the progress dialog, and sends the form through OtpClient with this fragment
     * as listener.
     */
    public final void submitBeneficiary(String user, String benef, String num, String ifsc) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {
                submittedIfsc = ifsc;
                this.pDialog.setMessage(ApiConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.apiTokenKey, this.session.getApiToken());
                // The session value is the current time in milliseconds, so successive requests
                // carry different values.
                params.put(ApiConfig.sessionKey, System.currentTimeMillis() + "");
                params.put(ApiConfig.numberKey, user);
                params.put(ApiConfig.benAccountNumberKey, num);
                // The nickname and beneficiary mobile are always sent empty.
                params.put(ApiConfig.benNickKey, "");
                params.put(ApiConfig.benIfscKey, ifsc);
                params.put(ApiConfig.benNameKey, benef);
                params.put(ApiConfig.benMobileKey, "");
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                OtpClient.getInstance(getActivity()).requestOtp(this.resultCallback, ApiConfig.dmrAddBeneficiaryUrl, params);
            } else {
                MessageDialog mg = new MessageDialog(getActivity(), 3);
                mg.setTitle(getString(R.string.oops));
                mg.setMessage(getString(R.string.network_conn));
                mg.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Always closes the progress dialog first. Result "0" opens SPOTCActivity with the reply
     * message, the session customer and the submitted IFSC, then finishes the host activity. Every
     * other result ("FAILED", "ERROR" or anything else) shows the message in the same kind of
     * dialog.
     */
    @Override
    public void onResult(String result, String message) {
        try {
            hideProgress();
            if (result.equals("0")) {
                Intent in = new Intent(getActivity(), SPOTCActivity.class);
                in.putExtra(ApiConfig.otcType, message);
                in.putExtra(ApiConfig.custType, this.session.getCustomer());
                in.putExtra(ApiConfig.ifscType, submittedIfsc);
                startActivity(in);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (result.equals("FAILED")) {
                MessageDialog messageDialog = new MessageDialog(getActivity(), 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(message);
                messageDialog.show();
            } else if (result.equals("ERROR")) {
                MessageDialog messageDialog2 = new MessageDialog(getActivity(), 3);
                messageDialog2.setTitle(getString(R.string.oops));
                messageDialog2.setMessage(message);
                messageDialog2.show();
            } else {
                MessageDialog messageDialog3 = new MessageDialog(getActivity(), 3);
                messageDialog3.setTitle(getString(R.string.oops));
                messageDialog3.setMessage(message);
                messageDialog3.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logTag(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }
}
