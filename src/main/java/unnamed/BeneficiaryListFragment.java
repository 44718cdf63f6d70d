/*
 * Shows a searchable, pull-to-refresh list built from TransactionInfo.queued and exchanges
 * requests with the server about it. onCreate must run first, because it builds sessionStore and
 * sets responseListener to this fragment, and both request methods read those fields. onCreateView
 * sends the keep-alive request through loadBeneficiaries, and a swipe sends the history request
 * through refreshBeneficiaries. Each method hands the fragment to its request manager as the
 * listener. onResult handles the returned status: it stops the refresh indicator and, on RGH0,
 * binds a fresh adapter over the current contents of TransactionInfo.queued.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinoro.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BeneficiaryListFragment extends Fragment implements ResponseListener {


    /**
     * Kept so that onResult can find the RecyclerView again; it holds the list layout only when
     * queued had entries at view creation.
     */
    public View rootView;
    public EditText searchInput;
    /**
     * Replaced on every RGH0 result; the search watcher reads this field on each keystroke, so it
     * always filters the newest adapter.
     */
    public  RblHistoryAdapter beneficiaryAdapter;
    /**
     * Set to this fragment in onCreate and stays null before that, so neither request method may
     * run earlier.
     */
    public ResponseListener responseListener;
    public SessionStore sessionStore;
    public static final String TAG = BeneficiaryListFragment.class.getSimpleName();
    public SwipeRefreshLayout swipeRefresh;
    public BeneficiaryListFragment() {}

    /**
     * Sends the API token, session id, remitter code and format key to the history URL. When
     * offline it shows a dialog and stops the refresh indicator itself, since no reply will arrive
     * to stop it. Any exception is logged under TAG and swallowed.
     */
    public void refreshBeneficiaries() {

        try {

            if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(ApiConfig.apiTokenKey, sessionStore.getApiToken());
                params.put("SessionID", sessionStore.getRblSession());
                params.put("RemitterCode", sessionStore.getRblCustomer());
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                RemitterRequestManager.getInstance(getActivity()).send(responseListener, ApiConfig.rblHistoryUrl, params);
            } else {

                MessageDialog messageDialog = new MessageDialog(getActivity(), 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(getString(R.string.network_conn));
                messageDialog.show();
                // swipeRefresh is null when the empty layout was inflated, so the check keeps this
                // path from throwing.
                if (swipeRefresh!=null) {
                    swipeRefresh.setRefreshing(false);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Hides the soft keyboard whenever this screen's window gets focus; this needs the
        // fragment to be attached so getActivity() is non-null.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Created here because onCreateView calls loadBeneficiaries, which reads the session
        // values through this store.
        sessionStore=new SessionStore(getActivity());
        responseListener=this;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The list layout and its views are set up only when queued has entries. Otherwise
        // tab3_fragment is shown and searchInput, swipeRefresh and beneficiaryAdapter stay null,
        // which is why onResult checks swipeRefresh.
        if (TransactionInfo.queued.size()>0) {

         rootView = inflater.inflate(R.layout.fragment_rblbeneficiarieslist, container, false);
        searchInput = (EditText)rootView.findViewById(R.id.searchtext);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green,R.color.swipe_blue);

        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.activity_listview);
        // The adapter gets the shared TransactionInfo.queued list itself plus the two follow-up
        // values from ApiConfig.
        beneficiaryAdapter = new RblHistoryAdapter(getActivity(), TransactionInfo.queued, ApiConfig.mainScreenFollowUp, ApiConfig.refundFollowUp);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(beneficiaryAdapter);
        searchInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Reads the field rather than s and lowercases with the default locale, so
                    // typing "RaM" filters on "ram".
                    String text = getSearchInput().getText().toString().toLowerCase(Locale.getDefault());
                    beneficiaryAdapter.filter(text);

                }
            });



        try {

            // loadBeneficiaries catches its own exceptions, so the catch below mainly covers
            // attaching the refresh listener.
            loadBeneficiaries();

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    refreshBeneficiaries();
                }
            });
        } catch (Exception e) {
            // Clears a refresh indicator that may have started before the failure.
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
        }






        }   else {

            // With nothing queued, no request is sent and the other view fields stay unset.
            rootView = inflater.inflate(R.layout.tab3_fragment, container, false);
        }



        return rootView;
    }


    /**
     * Sends only the token, session id and format key, with no remitter code, to the keep-alive
     * URL through SessionRequester. When offline it shows a dialog but leaves swipeRefresh alone.
     * It uses getActivity().getString, so it needs an attached activity.
     */
    public final void loadBeneficiaries() {

        try {

            if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(ApiConfig.apiTokenKey, sessionStore.getApiToken());
                params.put("SessionID", sessionStore.getRblSession());
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                SessionRequester.getInstance(getActivity()).sendRequest(responseListener, ApiConfig.rblKeepAliveUrl, params);

            } else {

                MessageDialog messageDialog = new MessageDialog(getActivity(), 3);
                messageDialog.setTitle(getActivity().getString(R.string.oops));
                messageDialog.setMessage(getActivity().getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
            e.printStackTrace();
        }

    }



    @Override
    public void onResult(String status, String message) {

        try {

            // Runs before the status check, so every reply, including errors, ends the
            // pull-to-refresh animation.
            if (swipeRefresh!=null) {
                swipeRefresh.setRefreshing(false);
            }

            // RGH0 rebuilds the list from TransactionInfo.queued with a new adapter; RGH1 shows
            // the message as a long toast; the keep-alive's RT0 is not shown; any other status
            // shows it in a dialog.
            if (status.equals("RGH0")) {

                RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.activity_listview);
                    beneficiaryAdapter = new RblHistoryAdapter(getActivity(), TransactionInfo.queued, ApiConfig.mainScreenFollowUp, ApiConfig.refundFollowUp);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(beneficiaryAdapter);

            }

            else if (status.equals("RGH1")) {

                Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();

            }
            else if (status.equals("ERROR")) {


                MessageDialog messageDialog = new MessageDialog(getActivity(), 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(message);
                messageDialog.show();
            }
            else if (!status.equals("RT0")) {
                MessageDialog messageDialog = new MessageDialog(getActivity(), 3);
                messageDialog.setTitle(getString(R.string.oops));
                messageDialog.setMessage(message);
                messageDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logMessage(TAG);
            ErrorLogger.getInstance().logException(e);
        }

    }


    /**
     * Used by the search watcher to read the current text at the moment it fires.
     */
    private EditText getSearchInput() {
        return searchInput;
    }


}
