/*
 * Hosts three tabs over one ViewPager and keeps the remitter header in step with the session. The
 * tab fragments share RequestFragment, which sends requests, records lastUrl and shows dialogs;
 * each fragment's onResult branches on the status string and lastUrl. Removing or adding a
 * beneficiary is a two-step exchange: a first request makes the server send an OTP, the OTP row
 * appears, and a second request with the OTP completes it. A completed step calls refreshRemitter,
 * whose "TXN" answer makes the activity reread the session and redraw the header and the
 * beneficiary list through perform.
 */
package com.brinoro.ipaydmr.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinoro.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.AppData;
import unnamed.BankInfo;
import unnamed.BankListLoader;
import unnamed.BankStore;
import unnamed.BaseActivity;
import unnamed.Beneficiary;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.FollowUpAction;
import unnamed.MessageDialog;
import unnamed.RemitterApi;
import unnamed.RemitterRequestManager2;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.TransactionHistoryLoader2;
import unnamed.TransactionRecord;
import unnamed.TransactionResponse;

/**
 * The iPay remitter's screen: its name and monthly limits, and the tabs Beneficiaries (transfer,
 * remove with OTP), Add (register a beneficiary, confirmed with its OTP) and History.
 */
public class IPayTabsActivity extends BaseActivity implements FollowUpAction {
    public static final String TAG = IPayTabsActivity.class.getSimpleName();

    public SessionStore session;
    public TextView senderNameView, limitView;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipaytabs);
        session = new SessionStore(getApplicationContext());
        // Publishes this activity through a static field, so code holding
        // ApiConfig.transferRefreshAction can call perform and refresh this screen.
        ApiConfig.transferRefreshAction = this;
        senderNameView = findViewById(R.id.sendername);
        limitView = findViewById(R.id.limit);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // Draws the header from session values already stored; no request is sent here.
        showRemitter();
    }

    public final void showRemitter() {
        senderNameView.setText(session.getIpayName() + " ( " + ApiConfig.countryCodePrefix + session.getIpayCustomer() + " )");
        // Both limits are parsed from session strings, and Double.parseDouble throws if either is
        // not a number, which would stop onCreate. Example: consumed "2500" and remaining "22500"
        // print a total of 25000.0, consumed 2500.0 and remaining 22500.0.
        double consumed = Double.parseDouble(session.getIpayConsumedLimit());
        double remaining = Double.parseDouble(session.getIpayRemainingLimit());
        limitView.setText(ApiConfig.totalLimitLabel + (consumed + remaining) + "   " + ApiConfig.consumedLabel + consumed
                + "   " + ApiConfig.remainingLabel + remaining);
    }

    /** The remitter's details changed (a transfer, a beneficiary added or removed). */
    @Override
    public void perform(SessionStore s, TransactionResponse r, String a, String b) {
        // The arguments are ignored: the header is redrawn from the session, and every attached
        // BeneficiariesFragment rebuilds its list from AppData.beneficiaries.
        showRemitter();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BeneficiariesFragment) {
                ((BeneficiariesFragment) fragment).showList();
            }
        }
    }

    /**
     * Maps position 0 to Beneficiaries, 1 to Add and anything else to History; getPageTitle must
     * follow the same order, since the tab titles come from it.
     */
    public class TabsAdapter extends FragmentPagerAdapter {
        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new BeneficiariesFragment();
            } else if (position == 1) {
                return new AddFragment();
            }
            return new HistoryFragment();
        }

        @Override
        public int getCount() {
            // Three tabs; AddFragment jumps to item 0 after a successful registration, which
            // relies on Beneficiaries being first.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.icon_BenList : position == 1 ? R.string.add_ben : R.string.imps_trans);
        }
    }

    /**
     * Base of the tabs that send remitter and beneficiary requests: one progress dialog, the
     * connectivity check and the error dialog.
     */
    public abstract static class RequestFragment extends Fragment implements ResponseListener {
        /**
         * Created in onCreate, which the fragment lifecycle runs before onCreateView, so
         * subclasses can use session and progressDialog while building their views.
         */
        public SessionStore session;
        public ProgressDialog progressDialog;
        /**
         * Set only by send; refreshRemitter leaves it unchanged, so its answer is recognised by
         * the "TXN" status instead of by the URL.
         */
        public String lastUrl = "";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            session = new SessionStore(getActivity());
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(ApiConfig.waitMessage);
        }

        /**
         * Returns a new map per call, so a caller may add fields without affecting other requests.
         * It identifies the remitter by its iPay id, while refreshRemitter and the history use the
         * mobile number.
         */
        public final Map<String, String> remitterParams() {
            Map<String, String> params = new HashMap<>();
            params.put(ApiConfig.apiTokenKey, session.getApiToken());
            params.put("remitterid", session.getIpayId());
            params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
            return params;
        }

        /** Beneficiary register, validate, resend and remove go through RemitterRequestManager2 ("TXN0"). */
        public final void send(String url, Map<String, String> params) {
            // Offline, no request goes out, lastUrl keeps its previous value and only the network
            // error dialog appears.
            if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {
                progressDialog.show();
                lastUrl = url;
                RemitterRequestManager2.getInstance(getActivity()).sendRequest(this, url, params);
            } else {
                showDialog(3, getString(R.string.oops), getString(R.string.network_conn));
            }
        }

        /** Reloads the remitter's details and beneficiaries into the session ("TXN"). */
        public final void refreshRemitter() {
            Map<String, String> params = new HashMap<>();
            params.put(ApiConfig.apiTokenKey, session.getApiToken());
            params.put("mobile", session.getIpayCustomer());
            params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
            // Shown without a connectivity check; the answer reaches the same onResult, which
            // hides it.
            progressDialog.show();
            RemitterApi.getInstance(getActivity()).send(this, ApiConfig.ipayRemitterDetailsUrl, params);
        }

        public final void showDialog(int type, String title, String message) {
            MessageDialog dialog = new MessageDialog(getActivity(), type);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.show();
        }

        /**
         * Guarded, so a result arriving after the dialog is already dismissed does nothing.
         */
        public final void hideProgress() {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /** The remitter's beneficiaries: a row opens the transfer, its remove button asks for an OTP. */
    public static class BeneficiariesFragment extends RequestFragment {
        public ListView listView;
        public TextView emptyView;
        public View otpRow;
        public EditText otpInput;
        public TextInputLayout otpLayout;
        /**
         * Beneficiary code of the last remove request; the OTP button sends it with the typed OTP,
         * so remove must have set it before the OTP row is used.
         */
        public String removeId = "";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_ipaybeneficiaries, container, false);
            listView = rootView.findViewById(R.id.activity_listview);
            emptyView = rootView.findViewById(R.id.empty);
            otpRow = rootView.findViewById(R.id.otp_row);
            otpInput = rootView.findViewById(R.id.input_otp);
            otpLayout = rootView.findViewById(R.id.input_layout_otp);
            rootView.findViewById(R.id.btn_otp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank OTP shows the inline error, and nothing is sent.
                    if (otpInput.getText().toString().trim().isEmpty()) {
                        otpLayout.setError(getString(R.string.hint_otp));
                        return;
                    }
                    otpLayout.setErrorEnabled(false);
                    Map<String, String> params = remitterParams();
                    params.put("beneficiaryid", removeId);
                    params.put("otp", otpInput.getText().toString().trim());
                    send(ApiConfig.ipayBeneficiaryRemoveValidateUrl, params);
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions index AppData.beneficiaries directly. This matches the adapter
                    // because showList builds the adapter from that same list whenever it is
                    // non-null.
                    Beneficiary beneficiary = AppData.beneficiaries.get(position);
                    Intent intent = new Intent(getActivity(), IPayTransferActivity.class);
                    intent.putExtra(ApiConfig.beneCodeParamKey2, beneficiary.getBeneCode());
                    intent.putExtra(ApiConfig.bankParamKey2, beneficiary.getBankName());
                    intent.putExtra(ApiConfig.accountNameParamKey2, beneficiary.getAcNickname());
                    intent.putExtra(ApiConfig.accountParamKey, beneficiary.getAcNumber());
                    intent.putExtra(ApiConfig.ifscParamKey2, beneficiary.getAcIfsc());
                    startActivity(intent);
                    // The tabs screen is finished after the transfer opens, so returning from the
                    // transfer does not come back here.
                    getActivity().finish();
                }
            });
            showList();
            return rootView;
        }

        public final void showList() {
            // perform can reach a fragment whose view has not been created yet; then there is
            // nothing to draw, and the list is built later in onCreateView.
            if (listView == null) {
                return;
            }
            // A null beneficiary list is shown as empty, which makes the empty view visible.
            List<Beneficiary> list = AppData.beneficiaries != null ? AppData.beneficiaries : new ArrayList<Beneficiary>();
            listView.setAdapter(new BeneficiaryAdapter(this, list));
            emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }

        /**
         * First step of a removal: asks the server to send an OTP for this beneficiary, and its
         * answer opens the OTP row.
         */
        public final void remove(Beneficiary beneficiary) {
            removeId = beneficiary.getBeneCode();
            Map<String, String> params = remitterParams();
            params.put("beneficiaryid", removeId);
            send(ApiConfig.ipayBeneficiaryRemoveUrl, params);
        }

        @Override
        public void onResult(String status, String message) {
            hideProgress();
            // Example: "TXN0" after ipayBeneficiaryRemoveUrl opens the OTP row, and "TXN0" after
            // the OTP validation completes the removal. "TXN" comes from refreshRemitter, and
            // anything else is shown as an error.
            if (status.equals("TXN0") && lastUrl.equals(ApiConfig.ipayBeneficiaryRemoveUrl)) {
                // The removal was asked for: its OTP was sent.
                otpRow.setVisibility(View.VISIBLE);
                otpInput.requestFocus();
            } else if (status.equals("TXN0")) {
                // The removal is done: the OTP row is closed and cleared, and the remitter is
                // reloaded so the list and limits match the server.
                otpRow.setVisibility(View.GONE);
                otpInput.setText("");
                showDialog(2, getString(R.string.success), message);
                refreshRemitter();
            } else if (status.equals("TXN")) {
                ((IPayTabsActivity) getActivity()).perform(session, null, "1", "2");
            } else {
                showDialog(3, getString(R.string.oops), message);
            }
        }
    }

    public static class BeneficiaryAdapter extends BaseAdapter {
        public final BeneficiariesFragment fragment;
        public final List<Beneficiary> list;

        public BeneficiaryAdapter(BeneficiariesFragment fragment, List<Beneficiary> list) {
            this.fragment = fragment;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused as it is; every field and the remove listener are set again
            // below, so it never shows or removes a previous beneficiary.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ipaybeneficiary, parent, false);
            }
            final Beneficiary beneficiary = list.get(position);
            ((TextView) view.findViewById(R.id.acname)).setText(beneficiary.getAcNickname());
            ((TextView) view.findViewById(R.id.acno)).setText(ApiConfig.bankAccountNumberLabel + beneficiary.getAcNumber());
            ((TextView) view.findViewById(R.id.bankname)).setText(beneficiary.getBankName() + " / " + beneficiary.getAcIfsc());
            view.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's beneficiary was captured as final, so the listener removes the one
                    // drawn in this row even after recycling.
                    fragment.remove(beneficiary);
                }
            });
            return view;
        }
    }

    /** Register a beneficiary with its bank picked from the iPay bank list, then confirm its OTP. */
    public static class AddFragment extends RequestFragment {
        public EditText nameInput, accountInput, ifscInput, otpInput;
        public TextInputLayout nameLayout, accountLayout, ifscLayout, otpLayout;
        public TextView bankView;
        public View otpRow;
        /**
         * Name of the bank chosen in pickBank; it is sent with the registration as it stands and
         * stays empty until a bank is picked.
         */
        public String bankName = "";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_ipayaddbenef, container, false);
            nameLayout = rootView.findViewById(R.id.input_layout_name);
            nameInput = rootView.findViewById(R.id.input_name);
            accountLayout = rootView.findViewById(R.id.input_layout_number);
            accountInput = rootView.findViewById(R.id.input_number);
            ifscLayout = rootView.findViewById(R.id.input_layout_ifsc);
            ifscInput = rootView.findViewById(R.id.input_ifsc);
            bankView = rootView.findViewById(R.id.bankname);
            otpRow = rootView.findViewById(R.id.otp_row);
            otpLayout = rootView.findViewById(R.id.input_layout_otp);
            otpInput = rootView.findViewById(R.id.input_otp);
            View.OnClickListener clicks = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButton(v.getId());
                }
            };
            rootView.findViewById(R.id.mdi_ifsc).setOnClickListener(clicks);
            rootView.findViewById(R.id.btn_addbenef).setOnClickListener(clicks);
            rootView.findViewById(R.id.btn_otp).setOnClickListener(clicks);
            rootView.findViewById(R.id.re_otp).setOnClickListener(clicks);
            // The bank list is requested while the view is built, without the progress dialog or a
            // connectivity check; pickBank reads whatever BankStore.listeners holds at that
            // moment.
            Map<String, String> params = new HashMap<>();
            params.put(ApiConfig.apiTokenKey, session.getApiToken());
            params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
            BankListLoader.getInstance(getActivity()).fetchBanks(this, ApiConfig.ipayBanksUrl, params);
            return rootView;
        }

        /**
         * Returns false and marks the field when it is blank; otherwise clears that field's error.
         * Chained with &&, checking stops at the first blank field, so only that field gets the
         * error and focus.
         */
        public final boolean required(EditText input, TextInputLayout layout, int message) {
            if (input.getText().toString().trim().isEmpty()) {
                layout.setError(getString(message));
                input.requestFocus();
                return false;
            }
            layout.setErrorEnabled(false);
            return true;
        }

        public final void onButton(int id) {
            // Built for every button, including the bank picker, which does not use it.
            Map<String, String> params = remitterParams();
            if (id == R.id.mdi_ifsc) {
                pickBank();
            } else if (id == R.id.btn_addbenef) {
                if (required(nameInput, nameLayout, R.string.err_msg_acount_name)
                        && required(accountInput, accountLayout, R.string.err_msg_acount_number)
                        && required(ifscInput, ifscLayout, R.string.err_msg_ifsc_code)) {
                    params.put(ApiConfig.nameKey, nameInput.getText().toString().trim());
                    // The remitter's mobile number is sent alongside the remitter id from
                    // remitterParams.
                    params.put("mobile", session.getIpayCustomer());
                    params.put("account", accountInput.getText().toString().trim());
                    params.put(ApiConfig.ifscKey, ifscInput.getText().toString().trim());
                    params.put(ApiConfig.bankKey, bankName);
                    send(ApiConfig.ipayBeneficiaryRegisterUrl, params);
                }
            } else if (id == R.id.btn_otp) {
                if (required(otpInput, otpLayout, R.string.hint_otp)) {
                    // The OTP is sent with the remitter fields only.
                    params.put("otp", otpInput.getText().toString().trim());
                    send(ApiConfig.ipayBeneficiaryRegisterValidateUrl, params);
                }
            } else if (id == R.id.re_otp) {
                send(ApiConfig.ipayBeneficiaryResendOtpUrl, params);
            }
        }

        public final void pickBank() {
            // names is filled in the same order as banks, so the dialog index which picks the
            // matching BankInfo; an empty list gives a dialog with no items.
            final List<BankInfo> banks = BankStore.listeners;
            String[] names = new String[banks.size()];
            for (int i = 0; i < banks.size(); i++) {
                names[i] = banks.get(i).getBankName();
            }
            new AlertDialog.Builder(getActivity()).setItems(names, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    bankName = banks.get(which).getBankName();
                    bankView.setText(bankName);
                    // The IFSC field is filled from the chosen bank's branch IFSC and can still be
                    // edited before registering.
                    ifscInput.setText(banks.get(which).getBranchIfsc());
                }
            }).show();
        }

        @Override
        public void onResult(String status, String message) {
            hideProgress();
            // A "LOAD" status only dismisses the progress dialog; nothing else changes.
            if (status.equals("LOAD")) {
                return;
            }
            // Example: "TXN0" after register opens the OTP row, and "TXN0" after the validation
            // clears the form and reloads the remitter. "TXN0" after resend only reports success,
            // and "TXN" from refreshRemitter redraws the activity and jumps to the Beneficiaries
            // tab.
            if (status.equals("TXN0") && lastUrl.equals(ApiConfig.ipayBeneficiaryRegisterUrl)) {
                otpRow.setVisibility(View.VISIBLE);
                otpInput.requestFocus();
            } else if (status.equals("TXN0") && lastUrl.equals(ApiConfig.ipayBeneficiaryRegisterValidateUrl)) {
                otpRow.setVisibility(View.GONE);
                otpInput.setText("");
                nameInput.setText("");
                accountInput.setText("");
                ifscInput.setText("");
                bankView.setText("");
                showDialog(2, getString(R.string.success), message);
                refreshRemitter();
            } else if (status.equals("TXN0")) {
                showDialog(2, getString(R.string.success), message);
            } else if (status.equals("TXN")) {
                ((IPayTabsActivity) getActivity()).perform(session, null, "1", "2");
                ((IPayTabsActivity) getActivity()).viewPager.setCurrentItem(0);
            } else {
                showDialog(3, getString(R.string.oops), message);
            }
        }
    }

    /** The remitter's transfers (TransactionHistoryLoader2 into BankStore.transactions). */
    public static class HistoryFragment extends RequestFragment implements FollowUpAction {
        public ListView listView;
        public TextView emptyView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_ipayhistory, container, false);
            listView = rootView.findViewById(R.id.activity_listview);
            emptyView = rootView.findViewById(R.id.empty);
            // Publishes this fragment through a static field, so code holding
            // ApiConfig.statusRefreshAction can reload the history by calling perform.
            ApiConfig.statusRefreshAction = this;
            // The history is requested again every time the view is created.
            perform(session, null, "1", "2");
            return rootView;
        }

        @Override
        public void perform(SessionStore s, TransactionResponse r, String a, String b) {
            // The arguments are ignored: it always requests the current remitter's history by
            // mobile number, without the progress dialog, and the answer arrives in onResult.
            Map<String, String> params = new HashMap<>();
            params.put(ApiConfig.apiTokenKey, session.getApiToken());
            params.put("mobile", session.getIpayCustomer());
            params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
            TransactionHistoryLoader2.getInstance(getActivity()).fetchTransactions(this, ApiConfig.ipayHistoryUrl, params);
        }

        @Override
        public void onResult(String status, String message) {
            // The loader may answer after the fragment has left its activity; then getActivity is
            // null and nothing is drawn.
            if (getActivity() == null) {
                return;
            }
            List<String> rows = new ArrayList<>();
            // "IPAYH0" turns each BankStore.transactions record into one multi-line row. "IPAYH1"
            // gives no rows and no dialog, and any other status also gives no rows but shows the
            // error dialog.
            if (status.equals("IPAYH0")) {
                for (TransactionRecord t : BankStore.transactions) {
                    rows.add(ApiConfig.amountLabel + ApiConfig.rupeePrefix + t.getAmount() + "\n" + ApiConfig.statusLabel + t.getStatus()
                            + "\n" + ApiConfig.bankNameLabel + t.getBankName() + "\n" + ApiConfig.bankAccountNumberLabel + t.getAccountNumber()
                            + "\n" + ApiConfig.bankIfscLabel + t.getIfsc() + "\n" + ApiConfig.transIdLabel + t.getTranId()
                            + "\n" + ApiConfig.timestampLabel + t.getTimestamp());
                }
            } else if (!status.equals("IPAYH1")) {
                showDialog(3, getString(R.string.oops), message);
            }
            // The server message always becomes the empty-view text, but it is visible only when
            // there are no rows.
            emptyView.setText(message);
            emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        }
    }
}
