/*
 * Shows a form for requesting a payment. The user picks a payment mode and a bank from spinners
 * filled from AppData lists, enters an amount and info, and submits. When ApiConfig flags say so,
 * the mode and bank lists are fetched from the server first. Every request goes through a loader
 * with this fragment as listener, and onResult routes each reply by its flag string, either to
 * refill a spinner or to show a dialog. The spinner listeners keep paymentMode, paymentId and
 * bankId current, and onClick validates these together with the text fields before sending.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.brinoro.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PaymentRequestFragment extends Fragment implements View.OnClickListener, ResponseListener {

    /**
     * Spinner items with the prompt at index 0, followed by the AppData names. Each list stays
     * null until its populate method finds a non-empty AppData list.
     */
    public ArrayList<String> modeList, bankList;
    public EditText amountInput, infoInput;
    public Spinner modeSpinner, bankSpinner;
    /**
     * Always this fragment, set in onCreate. It is passed to every loader so that replies come
     * back to onResult.
     */
    public ResponseListener listener;
    public SessionStore prefs;
    public ProgressDialog progressDialog;
    /**
     * Set in onAttach and set again in onCreate. Dialogs, loaders and spinner adapters all use it.
     */
    public Activity activity = null;
    public View rootView;
    public TextInputLayout amountLayout, infoLayout;
    public LinearLayout dmrView;
    public RadioGroup radioGroup;
    /**
     * bankId stays empty when no bank is chosen. paymentId stays null until a mode is picked after
     * modeList exists, and validatePaymentId rejects null. requestType is main unless the dmr
     * radio button is checked.
     */
    public String bankId, paymentMode, paymentId, bankName, modePrompt, bankPrompt, requestType;
    public PaymentHelper paymentHelper;

    /**
     * With these defaults the request type is main and no mode, bank or payment id is selected
     * yet.
     */
    public PaymentRequestFragment() {
        requestType = "main";
        paymentMode = null;
        bankName = null;
        paymentId = null;
        bankId = "";
        modePrompt = "--Select PaymentMode--";
        bankPrompt = "--Select Bank--";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept only when it is an Activity; onCreate overwrites it with getActivity
        // in any case.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the soft keyboard before the layout is built; onCreateView repeats this on the
        // same window.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        listener = this;
        activity = getActivity();
        prefs = new SessionStore(getActivity());
        paymentHelper = new PaymentHelper(getActivity());

        // The dialog is not cancelable, so it stays up until hideProgress runs, which onResult
        // calls first for every reply.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_payment_request, container, false);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);

        amountLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_amount);
        amountInput = (EditText) rootView.findViewById(R.id.input_amount);
        infoLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_info);
        infoInput = (EditText) rootView.findViewById(R.id.input_info);
        Button requestPayment = (Button) rootView.findViewById(R.id.btn_payment_request);

        modeSpinner = (Spinner) rootView.findViewById(R.id.select_paymentmode);
        bankSpinner = (Spinner) rootView.findViewById(R.id.select_bank);

        // When a fetch is needed, the mode spinner stays empty until onResult receives MODE and
        // calls populateModes. Otherwise the cached AppData list fills the spinner at once.
        if (ApiConfig.fetchModesRequired) {
            fetchPaymentModes();
        } else {
            populateModes();
        }

        // Makes the same choice for banks. Both fetches can be in flight together and share the
        // one progress dialog, so the first reply to arrive hides it.
        if (ApiConfig.fetchBanksRequired) {
            fetchBanks();
        } else {
            populateBanks();
        }


        dmrView = (LinearLayout) rootView.findViewById(R.id.dmr_view);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroupdmr);
        // The dmr choice is offered only when the session value is the string true; otherwise
        // requestType stays main. The value is compared with equals and nothing here catches, so
        // it must be non-null.
        if (prefs.getSeparateDmrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any other checked id leaves requestType unchanged.
                    switch (checkedId) {
                        case R.id.main:
                            requestType = "main";
                            break;
                        case R.id.dmr:
                            requestType = "dmr";
                    }
                }
            });

        }

        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The prompt at position 0 is a selectable item, so paymentMode can hold
                    // modePrompt, which validatePaymentMode rejects.
                    paymentMode = modeSpinner.getSelectedItem().toString();
                    // paymentId is looked up only once populateModes has built modeList; until
                    // then it keeps its previous value.
                    if (modeList != null) {
                        paymentId = paymentHelper.getPaymentId(activity, paymentMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    bankName = bankSpinner.getSelectedItem().toString();
                    // Choosing the prompt, or any pick made before populateBanks has run, resets
                    // bankId to empty. onClick does not check the bank, so a request can go out
                    // without one.
                    if (bankList != null && !bankName.equals(bankPrompt)) {
                        bankId = paymentHelper.getBankId(activity, bankName);
                    } else {
                        bankId = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        requestPayment.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {

        try {
            // The checks run in a fixed order (mode, payment id, amount, info) and stop at the
            // first failure, so each click shows at most one error.
            switch (view.getId()) {
                case R.id.btn_payment_request:
                    try {
                        if (!validatePaymentMode()) {
                            return;
                        } else if (!validatePaymentId()) {
                            return;
                        } else if (!validateAmount()) {
                            return;
                        } else if (!validateInfo()) {
                            return;
                        }
                        // paymentId travels in submitPayment's parameter named paymentMode and is
                        // sent under paymentModeIdKey.
                        submitPayment(bankId, amountInput.getText().toString().trim(),
                                infoInput.getText().toString().trim(), paymentId);
                        // The form is cleared and both spinners are rebuilt as soon as the request
                        // is handed off, before any reply arrives, so a failed request also leaves
                        // the fields empty.
                        amountInput.setText("");
                        infoInput.setText("");
                        populateModes();
                        populateBanks();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false and shows an error dialog when the prompt entry is selected. A null
     * paymentMode throws inside the try and also returns false, but without a dialog.
     */
    public final boolean validatePaymentMode() {
        try {
            if (paymentMode.equals(modePrompt)) {
                MessageDialog dialog = new MessageDialog(activity, 3);
                dialog.setTitleText(activity.getResources().getString(R.string.oops));
                dialog.setMessageText(activity.getResources().getString(R.string.select_payment));
                dialog.show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Rejects a null paymentId. This happens when no mode was picked after modeList existed, or
     * when getPaymentId returned null for the chosen name.
     */
    public final boolean validatePaymentId() {
        try {
            if (paymentId == null) {
                MessageDialog dialog = new MessageDialog(activity, 3);
                dialog.setTitleText(activity.getResources().getString(R.string.oops));
                dialog.setMessageText(activity.getResources().getString(R.string.select_payment_id));
                dialog.show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sends the API token and the JSON format value to the payment-modes URL. The reply arrives in
     * onResult, which for MODE clears fetchModesRequired and fills the spinner. When offline, only
     * a network dialog is shown and the spinner stays empty.
     */
    public void fetchPaymentModes() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(activity)) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(ApiConfig.apiTokenKey, prefs.getApiToken());
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                PaymentModeLoader s = PaymentModeLoader.getInstance(activity);
                s.sendRequest(listener, ApiConfig.paymentModesUrl, params);
            } else {
                MessageDialog dialog = new MessageDialog(activity, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setMessageText(getString(R.string.network_conn));
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds modeList as the prompt followed by every AppData payment mode name in order, so
     * spinner position n maps to AppData.paymentModes.get(n - 1). With no activity, or with a null
     * or empty AppData list, nothing changes and the old adapter stays.
     */
    public final void populateModes() {
        try {
            if (activity != null) {
                if (AppData.paymentModes != null && AppData.paymentModes.size() > 0) {
                    modeList = new ArrayList<>();
                    modeList.add(0, modePrompt);
                    // i runs one ahead of j because index 0 holds the prompt. For three modes, the
                    // list ends with four items.
                    int i = 1;
                    for (int j = 0; j < AppData.paymentModes.size(); j++) {
                        modeList.add(i, AppData.paymentModes.get(j).getName());
                        i++;
                    }
                    ArrayAdapter<String> adapterModeSpinner = new ArrayAdapter<String>(
                            activity, android.R.layout.simple_list_item_single_choice, modeList);
                    adapterModeSpinner
                            .setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    modeSpinner.setAdapter(adapterModeSpinner);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same request as fetchPaymentModes but sends it to the banks URL through
     * BankRequester; a BANK reply leads to populateBanks.
     */
    public final void fetchBanks() {
        try {

            if (ConnectivityHelper.networkChecker.isConnected(activity)) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(ApiConfig.apiTokenKey, prefs.getApiToken());
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                BankRequester s = BankRequester.getInstance(activity);
                s.send(listener, ApiConfig.banksUrl, params);
            } else {
                MessageDialog dialog = new MessageDialog(activity, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setMessageText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as populateModes. Position n maps to AppData.bankList.get(n - 1), and position 0 is
     * bankPrompt.
     */
    public final void populateBanks() {
        try {
            // With no activity or no cached banks, bankList keeps its old value, possibly null,
            // which the bank listener treats as no bank.
            if (activity != null) {
                if (AppData.bankList != null && AppData.bankList.size() > 0) {
                    bankList = new ArrayList<>();
                    bankList.add(0, bankPrompt);
                    int i = 1;
                    for (int j = 0; j < AppData.bankList.size(); j++) {
                        bankList.add(i, AppData.bankList.get(j).getBankName());
                        i++;
                    }
                    ArrayAdapter<String> adapterBanks = new ArrayAdapter<String>(
                            activity, android.R.layout.simple_list_item_single_choice, bankList);
                    adapterBanks
                            .setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    bankSpinner.setAdapter(adapterBanks);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the token, amount, payment id, bank id, request type, info and format to the
     * payment-request URL. onResult treats a PAY reply as success. When offline, only a network
     * dialog appears and nothing is sent.
     */
    public final void submitPayment(String bankId, String amountp, String info, String paymentMode) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(activity)) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(ApiConfig.apiTokenKey, prefs.getApiToken());
                params.put(ApiConfig.amountKey, amountp);
                params.put(ApiConfig.paymentModeIdKey, paymentMode);
                params.put(ApiConfig.bankIdKey, bankId);
                // requestType is main or dmr, taken from the radio group.
                params.put(ApiConfig.typeKey, requestType);
                params.put(ApiConfig.paymentInfoKey, info);
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                PaymentRequestHandler s = PaymentRequestHandler.getInstance(activity);
                s.sendRequest(listener, ApiConfig.paymentRequestUrl, params);
            } else {
                MessageDialog dialog = new MessageDialog(activity, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setMessageText(getString(R.string.network_conn));
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The keyboard is forced visible only when the view actually takes focus.
     */
    public final void focusView(View view) {
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checks only that the trimmed text is non-empty, so the number format is not checked here. On
     * success the error line is removed. An exception is logged and the input is treated as valid.
     */
    public final boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amountp));
                focusView(amountInput);
                return false;
            } else {
                amountLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Applies the same rule as validateAmount to the info field: text that is blank after trimming
     * fails and moves focus to the field.
     */
    public final boolean validateInfo() {
        try {
            if (infoInput.getText().toString().trim().length() < 1) {
                infoLayout.setError(getString(R.string.err_v_msg_info));
                focusView(infoInput);
                return false;
            } else {
                infoLayout.setErrorEnabled(false);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Dispatches on the flag set by the loader. PAY notifies ApiConfig.updateListener, if one is
     * set, and shows the response text as a success. MODE and BANK mark their list as loaded and
     * refill its spinner without a dialog. FAILED and ERROR show the response text, ELSE does
     * nothing, and any other flag shows a generic server message. A null flag throws inside the
     * try and is only logged.
     */
    @Override
    public void onResult(String flag, String resp) {
        try {
            hideProgress();
            MessageDialog dialog;

            if (flag.equals("PAY")) {

                if (ApiConfig.updateListener != null) {
                    ApiConfig.updateListener.update(null, null, null);
                }

                dialog = new MessageDialog(activity, 2);
                dialog.setTitleText(getString(R.string.success));
                dialog.setMessageText(resp);

            } else if (flag.equals("MODE")) {
                // Clearing the flag makes later calls to onCreateView fill the spinner from
                // AppData.paymentModes instead of fetching again.
                ApiConfig.fetchModesRequired = false;
                populateModes();
                return;
            } else if (flag.equals("BANK")) {
                // Works the same way for banks: later views skip the fetch and read
                // AppData.bankList.
                ApiConfig.fetchBanksRequired = false;
                populateBanks();
                return;
            } else if (flag.equals("FAILED")) {
                dialog = new MessageDialog(activity, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setMessageText(resp);
            } else if (flag.equals("ELSE")) {
                return;
            } else if (flag.equals("ERROR")) {
                dialog = new MessageDialog(activity, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setMessageText(resp);
            } else {
                dialog = new MessageDialog(activity, 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setMessageText(getString(R.string.server));
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These guards keep show and dismiss from repeating when several requests overlap.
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
