/*
 * Lets the user enter a customer number, checks it, and looks the customer up over the network.
 * onCreate registers this fragment as the callback for both the lookup reply (onResult) and
 * balance updates (perform), and creates the shared service lists and the progress dialog.
 * onCreateView then finds the views, shows the wallet balance and starts the coin animations.
 * Typing exactly ten characters reveals the validate button. Tapping it validates the number,
 * stores the id in the session and posts the request; onResult then hides the progress dialog and
 * opens a screen or shows a dialog depending on the status code.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.brinoro.R;
import com.brinoro.ekodmr.eko.AddBeneMain;
import com.brinoro.ekodmr.eko.CreateCustomerActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen where the user enters a customer number; a valid number is posted to the customer lookup,
 * and the reply comes back through onResult, which picks the next screen by status
 * code.
 */
public class ServiceFragment extends Fragment implements View.OnClickListener, ResponseListener,FollowUpAction {
    /**
     * Used as the log tag in every error report from this class and its watcher.
     */
    public static final String TAG = ServiceFragment.class.getSimpleName();

    /**
     * Created in onCreate and not cancelable, so showProgress and hideProgress must not run before
     * onCreate; once shown it stays up until onResult hides it.
     */
    public ProgressDialog progressDialog;


    public View rootView;
    /**
     * Source of the API token, the stored customer id and the balance figures; created in onCreate
     * from the activity.
     */
    public SessionStore session;

    public TextView ekomsgText, dmrBalanceText;
    /**
     * Thirteen coin images, each given its own animated background by startCoinAnimations.
     */
    public ImageView coinImage0, coinImage1, coinImage2, coinImage3, coinImage4, coinImage5, coinImage6, coinImage7,
            coinImage8, coinImage9, coinImage10, coinImage11, coinImage12;
    /**
     * Validate button; the watcher shows it only while the input holds exactly ten characters.
     */
    public TextView validateView;
    public EditText customerNoInput;
    public TextInputLayout customerNoLayout;

    /**
     * Both point to this fragment once onCreate runs; transferListener is passed to the lookup
     * request so its reply lands in onResult.
     */
    public ResponseListener transferListener;
    public FollowUpAction statusListener;
    public TextView marqueeText;
    /**
     * Empty lists created in onCreate and published through BankStore.pending and BankStore.hooks,
     * so other code fills the same instances this fragment holds.
     */
    public List<PaymentResponse> serviceItems;
    public List<ServiceGroup2> serviceGroups;

    /**
     * Static accessors the inner watcher uses to reach the input and the button of its enclosing
     * fragment.
     */
    public static EditText getCustomerNoInput(ServiceFragment fragment) {
        return fragment.customerNoInput;
    }

    public static TextView getValidateView(ServiceFragment fragment) {
        return fragment.validateView;
    }

    @SuppressWarnings("ConstantConditions")
    public static String getLogTag() {
        return TAG;
    }


    /**
     * For each coin, clears the image drawable so the background is visible, sets that coin's
     * animation resource and starts it; the cast assumes each resource inflates to an
     * AnimationDrawable. One failure jumps to the catch, so the coins after it are left unstarted.
     */
    public final void startCoinAnimations() {
        try {
            coinImage0.setImageDrawable(null);
            coinImage0.setBackgroundResource(R.drawable.coin0);
            ((AnimationDrawable) coinImage0.getBackground()).start();

            coinImage1.setImageDrawable(null);
            coinImage1.setBackgroundResource(R.drawable.coin1);
            ((AnimationDrawable) coinImage1.getBackground()).start();

            coinImage2.setImageDrawable(null);
            coinImage2.setBackgroundResource(R.drawable.coin2);
            ((AnimationDrawable) coinImage2.getBackground()).start();

            coinImage3.setImageDrawable(null);
            coinImage3.setBackgroundResource(R.drawable.coin3);
            ((AnimationDrawable) coinImage3.getBackground()).start();

            coinImage4.setImageDrawable(null);
            coinImage4.setBackgroundResource(R.drawable.coin4);
            ((AnimationDrawable) coinImage4.getBackground()).start();

            coinImage5.setImageDrawable(null);
            coinImage5.setBackgroundResource(R.drawable.coin5);
            ((AnimationDrawable) coinImage5.getBackground()).start();

            coinImage6.setImageDrawable(null);
            coinImage6.setBackgroundResource(R.drawable.coin6);
            ((AnimationDrawable) coinImage6.getBackground()).start();

            coinImage7.setImageDrawable(null);
            coinImage7.setBackgroundResource(R.drawable.coin7);
            ((AnimationDrawable) coinImage7.getBackground()).start();

            coinImage8.setImageDrawable(null);
            coinImage8.setBackgroundResource(R.drawable.coin8);
            ((AnimationDrawable) coinImage8.getBackground()).start();

            coinImage9.setImageDrawable(null);
            coinImage9.setBackgroundResource(R.drawable.coin9);
            ((AnimationDrawable) coinImage9.getBackground()).start();

            coinImage10.setImageDrawable(null);
            coinImage10.setBackgroundResource(R.drawable.coin10);
            ((AnimationDrawable) coinImage10.getBackground()).start();

            coinImage11.setImageDrawable(null);
            coinImage11.setBackgroundResource(R.drawable.coin11);
            ((AnimationDrawable) coinImage11.getBackground()).start();

            coinImage12.setImageDrawable(null);
            coinImage12.setBackgroundResource(R.drawable.coin12);
            ((AnimationDrawable) coinImage12.getBackground()).start();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);

        }

    }

    /**
     * Sends the lookup only when a connection is available. It shows the wait message, builds the
     * request map from the session API token, the given id and the format key, and posts it to the
     * customer URL with this fragment as the listener, so onResult receives the reply. Without a
     * connection it shows a network error dialog instead and never shows the progress dialog.
     */
    public final void requestCustomerStatus(final String custId) {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                showProgress();
                Map<String, String> region = new HashMap<>();
                region.put(ApiConfig.apiTokenKey, session.getApiToken());
                region.put(ApiConfig.custIdKey, custId);
                region.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                CustomerFetcher.getInstance(getActivity()).send(transferListener, ApiConfig.ekoGetCustomersUrl, region);
            } else {
                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);

            e.printStackTrace();
        }
    }

    /**
     * Both guards skip redundant calls: a hidden dialog is not dismissed and a visible one is not
     * shown again.
     */
    public final void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Forces the soft keyboard open only if the view actually took focus; validateCustomerNumber
     * uses this to return the user to the customer number field on an error.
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
     * Checks the trimmed text length. Empty text gives the missing-number error and one to nine
     * characters give the short-number error, both refocusing the field; ten or more clears the
     * error and returns true. For example "98765" has length 5 and fails with the second message.
     * Any exception also counts as invalid.
     */
    public final boolean validateCustomerNumber() {

        try {
            if (customerNoInput.getText().toString().trim().length() < 1) {
                customerNoLayout.setError(getString(R.string.err_msg_cust_number));
                focusWithKeyboard(customerNoInput);
                return false;
            } else if (customerNoInput.getText().toString().trim().length() <= 9) {
                customerNoLayout.setError(getString(R.string.err_msg_cust_numberp));
                focusWithKeyboard(customerNoInput);
                return false;
            } else {
                customerNoLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);

            return false;
        }
        return true;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering this fragment as the lookup, status and global balance listener here means
        // replies and balance changes route back to it before any view exists.
        transferListener = this;
        statusListener=this;
        ApiConfig.balanceListener = this;
        session = new SessionStore(getActivity());
        getActivity();
        // Resets the shared start index and replaces the shared BankStore lists with fresh empty
        // ones each time the fragment is created.
        ApiConfig.initialIndex = 0;
        serviceItems = new ArrayList<>();
        serviceGroups = new ArrayList<>();
        BankStore.hooks = serviceGroups;
        BankStore.pending = serviceItems;

        // Built once per fragment and not cancelable, so the user cannot dismiss it while a lookup
        // is pending.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_ekomoney, container, false);
        CoordinatorLayout coordinatorLayout = rootView.findViewById(R.id.coordinator);

        coinImage0 = rootView.findViewById(R.id.coin0);
        coinImage1 = rootView.findViewById(R.id.coin1);
        coinImage2 = rootView.findViewById(R.id.coin2);
        coinImage3 = rootView.findViewById(R.id.coin3);
        coinImage4 = rootView.findViewById(R.id.coin4);
        coinImage5 = rootView.findViewById(R.id.coin5);
        coinImage6 = rootView.findViewById(R.id.coin6);
        coinImage7 = rootView.findViewById(R.id.coin7);
        coinImage8 = rootView.findViewById(R.id.coin8);
        coinImage9 = rootView.findViewById(R.id.coin9);
        coinImage10 = rootView.findViewById(R.id.coin10);
        coinImage11 = rootView.findViewById(R.id.coin11);
        coinImage12 = rootView.findViewById(R.id.coin12);

        ekomsgText = rootView.findViewById(R.id.ekomsg);
        customerNoLayout = rootView.findViewById(R.id.input_layout_customernumber);
        customerNoInput = rootView.findViewById(R.id.customer_no);
        validateView = rootView.findViewById(R.id.validate);


        dmrBalanceText = rootView.findViewById(R.id.dmr);
        marqueeText = rootView.findViewById(R.id.marqueetext);
        // The notice is parsed as HTML; selecting the view is what lets a marquee TextView scroll.
        marqueeText.setText(Html.fromHtml(session.getAppNotice()));

        marqueeText.setSelected(true);

        // The session flag is compared with the string "true"; when it matches, the separate DMR
        // balance is shown, otherwise the main user balance. Either value is parsed with
        // Double.valueOf, so "150" displays as the two prefixes followed by "150.0".
        if (session.getSeparateDmrBalance().equals("true")) {
            dmrBalanceText.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());
        } else {
            dmrBalanceText.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());
        }
        ekomsgText.setText(BankStore.defaultStore.getMessage());

        // All views are bound before the click listener, animations and text watcher are attached,
        // since those read the fields set above.
        rootView.findViewById(R.id.validate).setOnClickListener(this);
        startCoinAnimations();
        customerNoInput.addTextChangedListener(new CustomerNumberWatcher(customerNoInput));
        return rootView;

    }

    /**
     * Only the validate button is handled. The trimmed id is saved to the session before the
     * lookup is posted, so it is stored even if the lookup then fails or there is no network.
     */
    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {

                case R.id.validate:
                    try {
                        if (validateCustomerNumber()) {
                            session.setCustomerId(customerNoInput.getText().toString().trim());
                            requestCustomerStatus(customerNoInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(TAG);
                        ErrorLogger.getInstance().recordException(e);

                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);

        }
    }

    /**
     * Refreshes the balance label. When both status and sl are given, the figures come from the
     * passed store, otherwise from this fragment's own session, using the same DMR flag choice as
     * onCreateView. It then initializes the shared ConfigHolder from ConfigLoader only when
     * isInitialized reports false.
     */
    @Override
    public void perform(SessionStore status, TransactionResponse sl, String msg, String soId) {

        try {
            if (status != null && sl != null) {
                if (status.getSeparateDmrBalance().equals("true")) {
                    dmrBalanceText.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(status.getDmrUserBalance()).toString());
                } else {
                    dmrBalanceText.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(status.getUserBalance()).toString());
                }
            } else {
                if (session.getSeparateDmrBalance().equals("true")) {
                    dmrBalanceText.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(session.getDmrUserBalance()).toString());

                } else {

                    dmrBalanceText.setText(ApiConfig.dmrWalletPrefix + ApiConfig.rupeePrefix + Double.valueOf(session.getUserBalance()).toString());
                }
            }
            ConfigHolder syncManager = ConfigHolder.getInstance();
            if (!syncManager.isInitialized())
                syncManager.init(ConfigLoader.load(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reply handler for the lookup; the progress dialog is hidden first on every path. Status
     * "463" opens CreateCustomerActivity and "00" opens AddBeneMain, each with a slide transition;
     * any other status, including "ERROR", shows msg in a dialog. A null status throws on equals
     * and lands in the catch with the progress dialog already hidden.
     */
    @Override
    public void onResult(final String status, final String msg) {
        try {
            hideProgress();
            MessageDialog dialog;

            if (status.equals("463")) {
                startActivity(new Intent(getActivity(), CreateCustomerActivity.class));
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("00")) {
                startActivity(new Intent(getActivity(), AddBeneMain.class));
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

            } else if (status.equals("ERROR")) {
                dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(msg);
                dialog.show();
            } else {
                dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(msg);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    /**
     * Text watcher for the customer number field; only onTextChanged acts, and only when the
     * watched view is the customer_no input.
     */
    public class CustomerNumberWatcher implements TextWatcher {

        public View view;

        public CustomerNumberWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {

        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * The button is shown at exactly ten characters of the raw, untrimmed text, and the
         * keyboard is hidden at that point; any other length, such as an eleventh character, hides
         * the button again. It reads the field through the enclosing fragment rather than through
         * the view passed in.
         */
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.customer_no:
                    try {
                        String text = ServiceFragment.getCustomerNoInput(ServiceFragment.this).getText().toString().toLowerCase(Locale.getDefault());
                        if (text.length() == 10) {
                            ServiceFragment.getValidateView(ServiceFragment.this).setVisibility(View.VISIBLE);

                            // This local view shadows the watcher's field; hideSoftInputFromWindow
                            // needs its window token to close the keyboard.
                            View view = ServiceFragment.getCustomerNoInput(ServiceFragment.this);
                            if (view != null) {
                                InputMethodManager inputMethodManager = (InputMethodManager) ServiceFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                //noinspection ConstantConditions
                                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                        } else {
                            ServiceFragment.getValidateView(ServiceFragment.this).setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.getInstance().log(ServiceFragment.getLogTag());
                        ErrorLogger.getInstance().recordException(e);

                    }
                    break;
                default:
                    break;
            }
        }
    }

}
