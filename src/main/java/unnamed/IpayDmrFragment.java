/*
 * Three buttons drive the screen: validate stores the number and calls requestRemitterDetails
 * through RemitterApi, while the OTP submit and resend buttons go through send to
 * RemitterRequestManager2. Every reply lands in onResult, which dismisses the progress dialog and
 * then, from the status and the verified value now held in SessionStore, opens IPayTabsActivity,
 * shows the OTP row, looks the remitter up again or shows a dialog. The remitter id and number
 * sent with the OTP are read from SessionStore rather than from the screen.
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
import com.brinoro.ipaydmr.activity.IPayTabsActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * iPay tab of the Recharge screen: the remitter's mobile number is looked up; a verified remitter
 * opens IPayTabsActivity, an unknown one is registered by the lookup and confirmed with the OTP the
 * server sent.
 */
public class IpayDmrFragment extends Fragment implements View.OnClickListener, ResponseListener {
    public static final String TAG = IpayDmrFragment.class.getSimpleName();

    public ProgressDialog progressDialog;
    public SessionStore session;
    public EditText customerNoInput, otpInput;
    public TextInputLayout customerNoLayout, otpLayout;
    public View otpRow;
    public TextView dmrBalanceText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionStore(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ipaymoney, container, false);
        customerNoLayout = rootView.findViewById(R.id.input_layout_customernumber);
        customerNoInput = rootView.findViewById(R.id.customer_no);
        otpLayout = rootView.findViewById(R.id.input_layout_otp);
        otpInput = rootView.findViewById(R.id.input_otp);
        otpRow = rootView.findViewById(R.id.otp_row);
        dmrBalanceText = rootView.findViewById(R.id.dmr);
        TextView marqueeText = rootView.findViewById(R.id.marqueetext);
        marqueeText.setText(Html.fromHtml(session.getAppNotice()));
        marqueeText.setSelected(true);
        // The same wallet choice as the other tab: the DMR balance only when the session flag is
        // exactly true, printed through Double.valueOf, e.g. 150 becomes 150.0.
        if (session.getSeparateDmrBalance().equals("true")) {
            dmrBalanceText.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());
        } else {
            dmrBalanceText.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());
        }
        rootView.findViewById(R.id.validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_otp).setOnClickListener(this);
        rootView.findViewById(R.id.re_otp).setOnClickListener(this);
        return rootView;
    }

    /**
     * The trimmed number passes at 10 or more characters; empty or 1 to 9 characters sets the
     * matching error and focuses the field.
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
            // This map serves only the OTP submit and resend cases; the validate case builds its
            // own inside requestRemitterDetails.
            Map<String, String> params = new HashMap<>();
            params.put(ApiConfig.apiTokenKey, session.getApiToken());
            switch (v.getId()) {
                case R.id.validate:
                    if (!validateCustomerNumber()) {
                        return;
                    }
                    // Saved before the lookup, so requestRemitterDetails and the later OTP
                    // requests read the same number.
                    session.setIpayCustomer(customerNoInput.getText().toString().trim());
                    requestRemitterDetails();
                    return;
                case R.id.btn_otp:
                    // An empty OTP shows the hint text as the error and sends nothing; the field
                    // is not focused.
                    if (otpInput.getText().toString().trim().isEmpty()) {
                        otpLayout.setError(getString(R.string.hint_otp));
                        return;
                    }
                    otpLayout.setErrorEnabled(false);
                    params.put("remitterid", session.getIpayId());
                    params.put("mobile", session.getIpayCustomer());
                    params.put("otp", otpInput.getText().toString().trim());
                    send(ApiConfig.ipayRemitterValidateUrl, params);
                    return;
                case R.id.re_otp:
                    // Resend has no input check; it reuses the stored remitter id and number.
                    params.put("remitterid", session.getIpayId());
                    params.put("mobile", session.getIpayCustomer());
                    send(ApiConfig.ipayRemitterResendOtpUrl, params);
                    return;
                // Taps on any other view fall through and do nothing.
                default:
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    /** Remitter validation and OTP resend go through RemitterRequestManager2 ("TXN0"). */
    public final void send(String url, Map<String, String> params) {
        // When offline no request is made, the progress dialog stays hidden and only the error
        // dialog shows.
        if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {
            params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
            // Both OTP calls show the OTP verify text, while the lookup shows waitMessage.
            progressDialog.setMessage(ApiConfig.otpVerifyMessage);
            progressDialog.show();
            RemitterRequestManager2.getInstance(getActivity()).sendRequest(this, url, params);
        } else {
            showError(getString(R.string.network_conn));
        }
    }

    /**
     * Builds a new map with token, number and format, so it can run from onClick or again from
     * onResult after a TXN0 reply.
     */
    public final void requestRemitterDetails() {
        if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {
            progressDialog.setMessage(ApiConfig.waitMessage);
            progressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put(ApiConfig.apiTokenKey, session.getApiToken());
            params.put("mobile", session.getIpayCustomer());
            params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
            // The reply comes back to this fragment's onResult.
            RemitterApi.getInstance(getActivity()).send(this, ApiConfig.ipayRemitterDetailsUrl, params);
        } else {
            showError(getString(R.string.network_conn));
        }
    }

    public final void showError(String message) {
        MessageDialog dialog = new MessageDialog(getActivity(), 3);
        dialog.setTitleText(getString(R.string.oops));
        dialog.setContentText(message);
        dialog.show();
    }

    @Override
    public void onResult(String status, String message) {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The branch rests on the verified value SessionStore holds when the callback runs,
            // not on the reply message.
            if (status.equals("TXN")) {
                // A verified remitter goes on to its beneficiaries; an unverified one was sent an OTP.
                if (session.getIpayIsVerifiedValue().equals("1")) {
                    // The OTP row is hidden and the field cleared before leaving, so the row is
                    // empty on return.
                    otpRow.setVisibility(View.GONE);
                    otpInput.setText("");
                    startActivity(new Intent(getActivity(), IPayTabsActivity.class));
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                } else {
                    otpRow.setVisibility(View.VISIBLE);
                    otpInput.requestFocus();
                }
            } else if (status.equals("TXN0")) {
                // TXN0 for a verified remitter runs the lookup again, and a TXN reply to that
                // opens IPayTabsActivity; an unverified one gets a dialog with the server message.
                if (session.getIpayIsVerifiedValue().equals("1")) {
                    requestRemitterDetails();
                } else {
                    MessageDialog dialog = new MessageDialog(getActivity(), 2);
                    dialog.setTitleText(getString(R.string.success));
                    dialog.setContentText(message);
                    dialog.show();
                }
            } else {
                // Any other status from either path shows the message as it came.
                showError(message);
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            // Exceptions are only logged with the tag; the progress dialog was already dismissed
            // above if the failure came after that step.
            ErrorLogger.getInstance().recordException(e);
        }
    }
}
