package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinoro.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shows the beneficiary list with search and pull-to-refresh only when AppData.beneficiaries
 * is non-empty at view creation. Otherwise it shows a placeholder layout with neither.
 */
public class BeneficiaryListFragment2 extends Fragment implements ResponseListener{

    public View rootView;
    public SwipeRefreshLayout swipeRefresh;
    public SessionStore session;
    public BeneficiaryAdapter adapter;
    public static final String TAG = BeneficiaryListFragment2.class.getSimpleName();

    public RecyclerView recyclerView;
    public EditText searchField;
    public ResponseListener listener;

    /**
     * Reached only from the refresh listener, which exists only in the list layout, so
     * swipeRefresh is set here. The reply arrives in onResult through listener.
     */
    public void loadBeneficiaries() {
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {
                swipeRefresh.setRefreshing(true);
                Map<String, String> map = new HashMap<>();
                map.put(ApiConfig.apiTokenKey, session.getApiToken());
                map.put(ApiConfig.custIdKey, session.getCustomerId());
                map.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                BeneficiaryRequestHandler.getInstance(getActivity()).sendRequest(listener, ApiConfig.ekoGetAllReceipentsUrl, map);
            } else {
                swipeRefresh.setRefreshing(false);
                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(getString(R.string.network_conn));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
        }
    }

    @Override
    public void onResult(String status, String message) {
        try {
            // swipeRefresh stays null when the placeholder layout was inflated.
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            // Status "0" means success, and the adapter is rebuilt from the shared list so the
            // view shows its current contents. Any other status shows the server's message.
            if (status.equals("0")) {
                // initializing recyclerview
                recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
                adapter = new BeneficiaryAdapter(getActivity(), AppData.beneficiaries, ApiConfig.mainScreenFollowUp, ApiConfig.beneFollowUpListener);
                recyclerView.setAdapter(adapter);
            } else {
                MessageDialog dialog = new MessageDialog(getActivity(), 3);
                dialog.setTitle(getString(R.string.oops));
                dialog.setMessage(message);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInst) {
        // Runs before super.onCreate, so the fragment must already be attached to its activity.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInst);
        session = new SessionStore(getActivity());
        listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInst) {
        // The layout is chosen only when the view is created. A list that fills later does not
        // switch layouts until the view is recreated. The list is still null when AddBeneMain,
        // the first Eko screen after start, builds this tab before its recipient reply.
        if(AppData.beneficiaries != null && AppData.beneficiaries.size()>0) {
            rootView = inflater.inflate(R.layout.fragment_ekobeneficiaries, container, false);

            searchField = rootView.findViewById(R.id.searchtext);
            swipeRefresh = rootView.findViewById(R.id.swirefersh);
            swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
            RecyclerView listView = rootView.findViewById(R.id.activity_listview);
            adapter = new BeneficiaryAdapter(getActivity(), AppData.beneficiaries, ApiConfig.mainScreenFollowUp, ApiConfig.beneFollowUpListener);

            // recycler settings
            listView.setHasFixedSize(true);
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setAdapter(adapter);

            // search text change event on edit box
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // nothing.
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // nothing.
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the adapter field on each change, so filtering follows an adapter
                    // replaced in onResult. The query is lowercased with the device locale.
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });

            try {
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadBeneficiaries();
                    }
                });
            }catch (Exception e){
                swipeRefresh.setRefreshing(false);
                e.printStackTrace();
            }
        }else{
            rootView = inflater.inflate(R.layout.tab2_fragment, container, false);
        }
        return rootView;
    }



}
