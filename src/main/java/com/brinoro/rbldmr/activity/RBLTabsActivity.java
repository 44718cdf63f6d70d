/*
 * Runs the RBL money-transfer sender screen. A stored or typed mobile is saved, then querySender
 * sends the registration query and the sender's history, and the bank list is fetched once at
 * start for the Add tab. Answers come back through onResult by status: "QR0" leads to perform,
 * which redraws the sender's name and limit from the session and refreshes the Beneficiaries and
 * Add tabs, while "RGH0" and "RGH1" rebuild the History tab. The activity is also stored in
 * ApiConfig.failureFollowUp, so perform can be reached from there. TabsAdapter makes the three
 * tabs, and BeneficiariesFragment loads its own list and opens the transfer screen on a tap.
 */
package com.brinoro.rbldmr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinoro.R;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.BankListFetcher;
import unnamed.BaseActivity;
import unnamed.BeneficiaryListFragment;
import unnamed.ErrorLogger;
import unnamed.FollowUpAction;
import unnamed.MessageDialog;
import unnamed.ParamStringRequest;
import unnamed.RblSenderQueryClient;
import unnamed.RblAddBeneficiaryFragment;
import unnamed.RemitterRequestManager;
import unnamed.RequestManager;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.TransactionResponse;

/**
 * The RBL sender's screen: the sender's mobile (kept as RBLCUSTOMER), name and available monthly
 * limit, and the tabs Add (RblAddBeneficiaryFragment), Beneficiaries (a row opens the transfer)
 * and History (BeneficiaryListFragment); the DMR bank list for the Add tab's picker.
 */
public class RBLTabsActivity extends BaseActivity implements ResponseListener, FollowUpAction {
    /**
     * Read by querySender and perform for the token, RBL session id, sender mobile, name and
     * limit; it is made once in onCreate before any query.
     */
    public SessionStore session;
    public EditText senderInput;
    public TextView senderError, senderNameView, limitView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbltabs);
        session = new SessionStore(getApplicationContext());
        // Stored in a static field, so the most recent activity to set it is the one whose perform
        // gets called; it is set before querySender may run below.
        ApiConfig.failureFollowUp = this;
        senderInput = findViewById(R.id.input_sender);
        senderError = findViewById(R.id.errorinputSender);
        senderNameView = findViewById(R.id.sendername);
        limitView = findViewById(R.id.limit);
        // "0" stands for no saved sender here; with one saved, the field is filled and the sender
        // is queried at once, with no button press.
        if (!session.getRblCustomer().equals("0")) {
            senderInput.setText(session.getRblCustomer());
            querySender();
        }
        findViewById(R.id.btn_sender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = senderInput.getText().toString().trim();
                // Nine characters or fewer are refused: empty input gets err_msg_usernamep, and
                // "98765" (five characters) gets err_v_msg_usernamep; ten or more pass on.
                if (mobile.length() <= 9) {
                    senderError.setText(getString(mobile.isEmpty() ? R.string.err_msg_usernamep : R.string.err_v_msg_usernamep));
                    senderError.setVisibility(View.VISIBLE);
                    return;
                }
                senderError.setVisibility(View.GONE);
                // Saved before querySender runs, because that method reads the mobile from the
                // session, not from the input field.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("RBLCUSTOMER", mobile).apply();
                // The previous sender's name and limit are blanked while the new query is pending.
                senderNameView.setText("");
                limitView.setText("");
                querySender();
            }
        });
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RBLTabsActivity.this, RBLCreateSenderActivity.class));
            }
        });
        // Only the token and format are sent for the bank list; its answer also arrives in
        // onResult, which acts only on the statuses it checks.
        Map<String, String> params = new HashMap<>();
        params.put(ApiConfig.apiTokenKey, session.getApiToken());
        params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
        BankListFetcher.getInstance(this).sendRequest(this, ApiConfig.dmrGetBanksUrl, params);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // FragmentPagerAdapter calls getItem only for tabs it has not made yet, so each tab's
        // fragment is kept by the fragment manager, where perform and onResult find it.
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    /** QueryRegistration ("QR0" shows the sender) and the sender's history into TransactionInfo.queued. */
    public final void querySender() {
        // Both requests use the same session id and sender mobile, sent as Mobile for the query
        // and RemitterCode for the history; their answers may arrive in either order.
        Map<String, String> params = new HashMap<>();
        params.put(ApiConfig.apiTokenKey, session.getApiToken());
        params.put("SessionID", session.getRblSession());
        params.put("Mobile", session.getRblCustomer());
        params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
        RblSenderQueryClient.getInstance(this).sendQuery(this, ApiConfig.rblQueryRegistrationUrl, params);
        Map<String, String> history = new HashMap<>();
        history.put(ApiConfig.apiTokenKey, session.getApiToken());
        history.put("SessionID", session.getRblSession());
        history.put("RemitterCode", session.getRblCustomer());
        history.put(ApiConfig.formatKey, ApiConfig.jsonKey);
        RemitterRequestManager.getInstance(this).send(this, ApiConfig.rblHistoryUrl, history);
    }

    @Override
    public void onResult(String status, String message) {
        if (status.equals("QR0")) {
            // perform ignores its arguments and reads the activity's own session, so null and the
            // two strings only fill the signature.
            perform(session, null, "1", "2");
        } else if (status.equals("RGH0") || status.equals("RGH1")) {
            // The History tab picks its list when its view is made: make it again for this sender.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BeneficiaryListFragment) {
                    getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
                }
            }
        }
    }

    /** The sender changed (registration query, a beneficiary validated): redraw it, its beneficiaries and the Add form's sender. */
    @Override
    public void perform(SessionStore s, TransactionResponse r, String a, String b) {
        // Shows text such as "<name> ( 9876543210 )" and "Available Monthly Limit ₹ <limit>",
        // using the session's values as they stand at this call.
        senderNameView.setText(session.getSenderName() + " ( " + session.getRblCustomer() + " )");
        limitView.setText("Available Monthly Limit \u20B9 " + session.getSenderLimit());
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // The beneficiary list reloads for the current sender; the Add form is changed only
            // once its view exists, because usernameField belongs to that view.
            if (fragment instanceof BeneficiariesFragment) {
                ((BeneficiariesFragment) fragment).load();
            } else if (fragment instanceof RblAddBeneficiaryFragment && fragment.getView() != null) {
                ((RblAddBeneficiaryFragment) fragment).usernameField.setText(session.getRblCustomer());
            }
        }
    }

    /**
     * Serves the three tabs by position, with getItem and getPageTitle using the same index order.
     */
    public class TabsAdapter extends FragmentPagerAdapter {
        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is Add and 1 is the beneficiary list; any other position, here only 2,
            // gets the History list.
            if (position == 0) {
                return new RblAddBeneficiaryFragment();
            } else if (position == 1) {
                return new BeneficiariesFragment();
            }
            return new BeneficiaryListFragment();
        }

        @Override
        public int getCount() {
            // Must match the positions that getItem and getPageTitle handle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.add_ben : position == 1 ? R.string.icon_BenList : R.string.imps_trans);
        }
    }

    /** The sender's confirmed beneficiaries (QueryBeneficiaryList); a row opens RBLTransferActivity. */
    public static class BeneficiariesFragment extends Fragment implements Response.Listener<String>, Response.ErrorListener {
        public ListView listView;
        public TextView emptyView;
        /**
         * Kept parallel to the adapter's lines: row i is the beneficiary shown at list position i,
         * which the click handler relies on.
         */
        public final List<JSONObject> rows = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_rblbeneficiaries, container, false);
            listView = rootView.findViewById(R.id.activity_listview);
            emptyView = rootView.findViewById(R.id.empty);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // optString gives "" for a missing key, so an incomplete row still opens the
                    // transfer screen, with empty extras.
                    JSONObject row = rows.get(position);
                    Intent intent = new Intent(getActivity(), RBLTransferActivity.class);
                    intent.putExtra(ApiConfig.beneCodeFieldKey, row.optString("BeneficiaryCode"));
                    intent.putExtra(ApiConfig.orgAckNoKey, row.optString("AckNo"));
                    intent.putExtra(ApiConfig.bankKey, row.optString("BankName"));
                    intent.putExtra(ApiConfig.accountNameKey, row.optString("BeneficiaryName"));
                    intent.putExtra(ApiConfig.accountNumberKey, row.optString("AccountNumber"));
                    intent.putExtra(ApiConfig.ifscKey, row.optString("IFSCode"));
                    startActivity(intent);
                    // The host activity is finished after the transfer starts, so back from the
                    // transfer does not return to this screen.
                    getActivity().finish();
                }
            });
            // Every view creation loads the list again, including after the fragment is recreated.
            load();
            return rootView;
        }

        public final void load() {
            // A new SessionStore is made on each call, so the current saved sender and session id
            // are read every time load runs.
            SessionStore session = new SessionStore(getActivity());
            Map<String, String> params = new HashMap<>();
            params.put(ApiConfig.apiTokenKey, session.getApiToken());
            params.put("SessionID", session.getRblSession());
            params.put("RemitterCode", session.getRblCustomer());
            params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
            Request<String> request = new ParamStringRequest(ApiConfig.rblQueryBeneficiaryListUrl, params, this, this);
            // Uses Volley's DefaultRetryPolicy: a 300000 ms (five minute) timeout for the first
            // attempt, one retry, and a backoff multiplier of 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
            RequestManager.getInstance(getActivity()).getRequestQueue().add(request);
        }

        @Override
        public void onResponse(String response) {
            // The answer can arrive after the fragment is detached; in that case nothing is drawn.
            if (getActivity() == null) {
                return;
            }
            // Cleared first so that a reload replaces the list instead of appending to it; a
            // missing "Beneficiaries" array yields zero rows.
            rows.clear();
            List<String> lines = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(response);
                JSONArray list = object.optJSONArray("Beneficiaries");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject row = list.getJSONObject(i);
                    rows.add(row);
                    // Each entry is three lines: the name, then the labelled account number, then
                    // "<bank> / <IFSC>".
                    lines.add(row.getString("BeneficiaryName") + "\n" + ApiConfig.bankAccountNumberLabel + row.getString("AccountNumber")
                            + "\n" + row.getString("BankName") + " / " + row.getString("IFSCode"));
                }
                // The server's ResponseMessage becomes the empty-state text, which is seen only
                // when no rows were read.
                emptyView.setText(object.getString("ResponseMessage"));
            } catch (Exception e) {
                // A parse failure is logged, and the list is still set from whatever was read
                // before it.
                ErrorLogger.getInstance().recordException(e);
            }
            emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The dialog needs an attached activity; the error is logged whether or not the dialog
            // shows.
            if (getActivity() != null) {
                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(ApiConfig.internalServerErrorMessage);
                dialog.show();
            }
            ErrorLogger.getInstance().recordException(error);
        }
    }
}
