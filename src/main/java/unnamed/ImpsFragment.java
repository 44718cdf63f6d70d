/*
 * onCreate makes the session and a non-cancelable progress dialog, and onCreateView binds the
 * views and shows the notice and wallet balance. onClick validates the number, saves it in
 * SessionStore, then sends either a lookup or a registration through OtcPaymentLoader. onResult
 * dismisses the dialog and then opens the beneficiary screen, reveals the name fields or shows an
 * error.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinoro.R;
import com.brinoro.spdmr.sptransfer.SPBeneficiaryActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * SPaisa tab of the Recharge screen: the customer's mobile number is stored and looked up; an
 * unknown customer is registered with a first and last name; then the beneficiary screen opens.
 */
public class ImpsFragment extends Fragment implements View.OnClickListener, ResponseListener {
    public static final String TAG = ImpsFragment.class.getSimpleName();

    /**
     * One dialog is shared by every request; because it cannot be cancelled, the user waits until
     * onResult dismisses it.
     */
    public ProgressDialog progressDialog;
    public SessionStore session;
    public EditText customerNoInput, firstInput, lastInput;
    public TextInputLayout customerNoLayout, firstLayout;
    public View registerRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionStore(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_spmoney, container, false);
        customerNoLayout = rootView.findViewById(R.id.input_layout_customernumber);
        customerNoInput = rootView.findViewById(R.id.customer_no);
        firstLayout = rootView.findViewById(R.id.input_layout_first);
        firstInput = rootView.findViewById(R.id.input_first);
        lastInput = rootView.findViewById(R.id.input_last);
        registerRow = rootView.findViewById(R.id.register_row);
        TextView dmrBalanceText = rootView.findViewById(R.id.dmr);
        TextView marqueeText = rootView.findViewById(R.id.marqueetext);
        marqueeText.setText(Html.fromHtml(session.getAppNotice()));
        marqueeText.setSelected(true);
        // The separate DMR balance is shown only when the session flag is exactly the text true,
        // otherwise the main balance; Double.valueOf normalises the text, e.g. 150 prints as
        // 150.0.
        if (session.getSeparateDmrBalance().equals("true")) {
            dmrBalanceText.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());
        } else {
            dmrBalanceText.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());
        }
        // Both buttons share onClick, which tells them apart by view id.
        rootView.findViewById(R.id.validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_reg_cust).setOnClickListener(this);
        return rootView;
    }

    /**
     * The trimmed length decides: empty gives the missing-number error, and 1 to 9 characters give
     * the too-short error, e.g. 98765 (length 5) fails; 10 or more passes, with no upper limit or
     * digit check.
     */
    public final boolean validateCustomerNumber() {
        String number = customerNoInput.getText().toString().trim();
        if (number.length() < 1) {
            customerNoLayout.setError(getString(R.string.err_msg_cust_number));
            customerNoInput.requestFocus();
            return false;
        } else if (number.length() <= 9) {
            customerNoLayout.setError(getString(R.string.err_msg_cust_numberp));
            customerNoInput.requestFocus();
            return false;
        }
        customerNoLayout.setErrorEnabled(false);
        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            // The number is checked for both buttons, so registration also needs a valid number.
            if (!validateCustomerNumber()) {
                return;
            }
            // Stored in the session before anything is sent, so it stays even if the request later
            // fails.
            session.setCustomer(customerNoInput.getText().toString().trim());
            Map<String, String> params = new HashMap<>();
            params.put(ApiConfig.apiTokenKey, session.getApiToken());
            // A fresh value from the clock for each request: the letter d followed by the current
            // milliseconds.
            params.put(ApiConfig.sessionKey, "d" + System.currentTimeMillis());
            params.put(ApiConfig.numberKey, session.getCustomer());
            if (v.getId() == R.id.btn_reg_cust) {
                // Only the first name is required; an empty last name is sent as an empty string.
                if (firstInput.getText().toString().trim().isEmpty()) {
                    firstLayout.setError(getString(R.string.err_msg_first_name));
                    firstInput.requestFocus();
                    return;
                }
                firstLayout.setErrorEnabled(false);
                params.put(ApiConfig.firstNameKey, firstInput.getText().toString().trim());
                params.put(ApiConfig.lastNameKey, lastInput.getText().toString().trim());
                send(ApiConfig.dmrRegisterCustomerUrl, params);
            } else {
                send(ApiConfig.dmrValidateCustomerUrl, params);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    public final void send(String url, Map<String, String> params) {
        // When offline nothing is sent and the progress dialog never appears; only the error
        // dialog is shown.
        if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {
            // The format key is added here, so every request from this screen carries it.
            params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
            progressDialog.setMessage(ApiConfig.waitMessage);
            progressDialog.show();
            OtcPaymentLoader.getInstance(getActivity()).sendRequest(this, url, params);
        } else {
            MessageDialog dialog = new MessageDialog(getActivity(), 3);
            dialog.setTitleText(getString(R.string.oops));
            dialog.setContentText(getString(R.string.network_conn));
            dialog.show();
        }
    }

    @Override
    public void onResult(String status, String message) {
        try {
            // Dismissed first for every status, so the screen is never left blocked by the dialog.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (status.equals("0")) {
                // Status 0 hides the registration row and opens the beneficiary screen with a
                // slide transition.
                registerRow.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), SPBeneficiaryActivity.class));
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("463")) {
                // Not registered: the name fields appear for the registration.
                registerRow.setVisibility(View.VISIBLE);
                firstInput.requestFocus();
            } else {
                // Any other status shows the server's message as it came.
                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(message);
                dialog.show();
            }
        } catch (Exception e) {
            // Exceptions here and in onClick are only logged with the tag; the user sees nothing.
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }
}
