/*
 * Shows a home screen built from SessionStore values: the account balance, a notice marquee, and
 * the last recharge's provider, number, amount, time and status. Tapping refresh shows a loading
 * indicator, blocks touches and calls loadBalance. loadBalance sends the stored credentials
 * through LoginApi with this fragment as listener, and onResult then redraws the same fields,
 * moves to the OTP or login screen, or shows a dialog. onCreate must run before onCreateView
 * because it creates the store the views read. onResult and perform use views that exist only
 * after onCreateView.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.brinoro.R;
import com.brinoro.activity.HistoryActivity;
import com.brinoro.activity.LoginActivity;
import com.brinoro.activity.OTPActivity;
import com.brinoro.activity.ReportActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends Fragment implements View.OnClickListener, ResponseListener, FollowUpAction {
    public static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Created in onCreate; every displayed value is read from it rather than kept in this
     * fragment.
     */
    public SessionStore dataStore;

    public View rootView;
    public TextView marqueeText, balanceText, providerText, mobileText, amountText, timeText, statusText;

    /**
     * Set to this fragment in onCreate, so login results started by loadBalance arrive in
     * onResult.
     */
    public ResponseListener resultListener;
    /**
     * homeListener is copied from ApiConfig.mainScreenFollowUp once, in onCreate, so a value
     * assigned there later is not seen; refreshListener is set to this fragment and not read here.
     */
    public FollowUpAction homeListener, refreshListener;

    /**
     * Refreshes session data by sending the stored credentials to the login endpoint; the result
     * comes back through onResult. Callers show the loading indicator and block touches first,
     * so every exit path has to undo both.
     */
    public final void loadBalance() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<>();
                // Credentials and device identifiers come from the stored session, so a refresh
                // repeats the last login without asking the user.
                params.put(ApiConfig.uidKey, dataStore.getUserName());
                params.put(ApiConfig.pwdKey, dataStore.getUserPass());
                params.put(ApiConfig.ipKey, dataStore.getDeviceId());
                params.put(ApiConfig.regIdKey, dataStore.getRegId());

                // Asks the endpoint for a JSON reply.
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);

                // The request is asynchronous, so the loader and touch block stay in place until
                // onResult runs.
                LoginApi.getInstance(getActivity()).requestLogin(resultListener, dataStore.getUserName(),
                        dataStore.getUserPass(), true, ApiConfig.loginUrl, params);

            } else {
                // With no connection no request is sent, so this branch must undo the loader and
                // touch block itself before showing the dialog.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String status, String msg) {
        try {
            // Undone before branching so each outcome, including success, returns the screen to an
            // interactive state.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            if (status.equals("SUCCESS")) {
                // For example, a stored balance of 150 is shown as the rupee prefix followed by
                // 150.0, since Double.toString always keeps a decimal part.
                balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(dataStore.getUserBalance()).toString());

                // The notice may hold HTML markup; a TextView scrolls a marquee only while it is
                // single-line and selected, so both are set again after the text changes.
                marqueeText.setText(Html.fromHtml(dataStore.getAppNotice()));
                marqueeText.setSingleLine(true);
                marqueeText.setSelected(true);

                providerText.setText(dataStore.getProvider());
                mobileText.setText(dataStore.getMobileNumber());
                amountText.setText(dataStore.getAmount());

                try {
                    // The store holds the literal text null when there is no last recharge time,
                    // and that case is shown as blank.
                    if (!dataStore.getTime().equals("null")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        // The stored text must match this pattern through the seconds; a mismatch
                        // throws ParseException and the catch below shows the raw stored text
                        // instead.
                        Date date = sdf.parse(dataStore.getTime());

                        // Output is abbreviated weekday, day, full month name, year and 24-hour
                        // time, in the device's default locale.
                        SimpleDateFormat formatter = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");

                        timeText.setText(formatter.format(date));
                    } else timeText.setText("");
                } catch (Exception e) {
                    timeText.setText(dataStore.getTime());
                    ErrorLogger.getInstance().logMessage(TAG);
                    ErrorLogger.getInstance().logException(e);
                    e.printStackTrace();
                }

                // Only the exact text FAILED is shown in red; any other status, including an empty
                // one, is shown in green.
                if (dataStore.getRechargeStatus().equals("FAILED")) {
                    statusText.setTextColor(Color.RED);
                    statusText.setText(dataStore.getRechargeStatus());
                } else {
                    statusText.setTextColor(Color.parseColor("#259b24"));
                    statusText.setText(dataStore.getRechargeStatus());
                }

                // The follow-up target gets no transaction here. perform then only redraws
                // the balance and does not start another load, so no loop occurs if it points back
                // to this fragment.
                if (homeListener != null) {
                    homeListener.perform(dataStore, null, "1", "2");
                }
            } else if (status.equals("LOGINOTP")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                startActivity(new Intent(getActivity(), OTPActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("FAILED")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("ERROR")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(msg);
                dialog.show();
            } else {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception e) {
            // Any exception, such as a null status, still removes the loader and touch block
            // before logging.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.
                LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);

        dataStore = new SessionStore(getActivity());

        resultListener = this;
        refreshListener = HomeFragment.this;
        // Publishes this fragment through a static field so other code can call perform on
        // it; the reference outlives the fragment unless it is replaced.
        ApiConfig.homeFollowUp = HomeFragment.this;

        homeListener = ApiConfig.mainScreenFollowUp;

        // Config is loaded at most once per process; perform repeats the same check.
        ConfigHolder configHolder = ConfigHolder.getInstance();
        if (!configHolder.isInitialized()) {
            configHolder.init(ConfigLoader.load(getActivity()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorhome);

        // The loader starts hidden and is shown only while a refresh runs.
        rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);

        marqueeText = (TextView) rootView.findViewById(R.id.marqueetext);
        marqueeText.setText(Html.fromHtml(dataStore.getAppNotice()));
        marqueeText.setSingleLine(true);
        marqueeText.setSelected(true);

        balanceText = (TextView) rootView.findViewById(R.id.balance_text);
        balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(dataStore.getUserBalance()).toString());

        providerText = (TextView) rootView.findViewById(R.id.recharge_provider);
        providerText.setText(dataStore.getProvider());

        mobileText = (TextView) rootView.findViewById(R.id.recharge_mn);
        mobileText.setText(dataStore.getMobileNumber());

        amountText = (TextView) rootView.findViewById(R.id.recharge_amount);
        amountText.setText(dataStore.getAmount());

        timeText = (TextView) rootView.findViewById(R.id.recharge_time);

        // Uses the same time formatting as onResult, so the first draw and every refresh show one
        // format.
        try {
            if (!dataStore.getTime().equals("null")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date date = sdf.parse(dataStore.getTime());

                SimpleDateFormat formatter = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");

                timeText.setText(formatter.format(date));
            } else timeText.setText("");
        } catch (Exception e) {
            timeText.setText(dataStore.getTime());
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }

        statusText = (TextView) rootView.findViewById(R.id.recharge_status);
        if (dataStore.getRechargeStatus().equals("FAILED")) {
            statusText.setTextColor(Color.RED);
            statusText.setText(dataStore.getRechargeStatus());
        } else {
            statusText.setTextColor(Color.parseColor("#259b24"));
            statusText.setText(dataStore.getRechargeStatus());
        }

        // All three buttons route to onClick, which dispatches on the view id.
        rootView.findViewById(R.id.refersh).setOnClickListener(HomeFragment.this);
        rootView.findViewById(R.id.report).setOnClickListener(HomeFragment.this);
        rootView.findViewById(R.id.history_details).setOnClickListener(HomeFragment.this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        try {
            // Ids not listed here fall through with no action.
            switch (v.getId()) {
                case R.id.refersh:
                    // Block touches while the refresh request runs
                    rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                    // Touches stay blocked until loadBalance or onResult clears the flag.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    loadBalance();

                    break;

                case R.id.report:
                    // Report and history open on top without finishing the host activity, so back
                    // returns to this screen.
                    startActivity(new Intent(getActivity(), ReportActivity.class));
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    break;

                case R.id.history_details:
                    startActivity(new Intent(getActivity(), HistoryActivity.class));
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void perform(SessionStore dataStore, TransactionResponse txn, String txnId, String exception) {
        try {
            // With both a store and a transaction a full refresh starts; otherwise only the
            // balance text is redrawn from the given store.
            if (dataStore != null && txn != null) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                loadBalance();

                // Set at once from the caller's store; when the refresh reply arrives, onResult
                // redraws it from the field's store.
                balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(dataStore.getUserBalance()).toString());
            } else balanceText.setText(ApiConfig.rupeePrefix + Double.valueOf(dataStore.getUserBalance()).toString());

            ConfigHolder configHolder = ConfigHolder.getInstance();
            if (!configHolder.isInitialized()) {
                configHolder.init(ConfigLoader.load(getActivity()));
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
        }
    }
}
