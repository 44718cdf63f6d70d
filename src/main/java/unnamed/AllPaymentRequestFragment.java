/*
 * Loads the user's payment requests through PaymentRequestListLoader and shows AppData.requestList
 * in a RecyclerView, with swipe to reload. Answers arrive in onResult as tags: "REQ" and "ELSE"
 * redraw the list, with "ELSE" also showing the empty view, and any other tag shows an error
 * dialog. A row action and an update from elsewhere both lead to a full reload.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinoro.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's own payment requests, newest first; a pending one can be deleted. It registers as
 * ApiConfig.updateListener, so a request sent from PaymentRequestFragment reloads the list.
 */
public class AllPaymentRequestFragment extends Fragment implements ResponseListener, RequestActionListener, UpdateListener {
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView listView;
    public TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_allpaymentrequest, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        listView = (RecyclerView) rootView.findViewById(R.id.activity_listview);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setItemAnimator(new DefaultItemAnimator());
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRequests();
            }
        });
        // This is a static slot, so the last fragment created is the one that gets updated; it is
        // set before the first load.
        ApiConfig.updateListener = this;
        loadRequests();
        return rootView;
    }

    public void loadRequests() {
        // Without a connection no request is sent, and the spinner is stopped at once.
        if (ConnectivityHelper.networkChecker.isConnected(getActivity())) {
            // Stays on until onResult answers, whatever the outcome.
            refreshLayout.setRefreshing(true);
            Map<String, String> params = new HashMap<>();
            params.put(ApiConfig.apiTokenKey, new SessionStore(getActivity()).getApiToken());
            params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
            PaymentRequestListLoader.getInstance(getActivity()).send(this, ApiConfig.myPaymentRequestsUrl, params);
        } else {
            refreshLayout.setRefreshing(false);
            MessageDialog dialog = new MessageDialog(getActivity(), 3);
            dialog.setTitle(getString(R.string.oops));
            dialog.setMessage(getString(R.string.network_conn));
            dialog.show();
        }
    }

    @Override
    public void onResult(String tag, String message) {
        // The loader may answer after the fragment is detached; nothing is touched in that case.
        if (getActivity() == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        if (tag.equals("REQ") || tag.equals("ELSE")) {
            // The rows come from the shared AppData.requestList, not from the callback's message.
            listView.setAdapter(new RequestListAdapter(getActivity(), AppData.requestList, this, true));
            emptyView.setVisibility(tag.equals("ELSE") ? View.VISIBLE : View.GONE);
        } else {
            MessageDialog dialog = new MessageDialog(getActivity(), 3);
            dialog.setTitle(getString(R.string.oops));
            // "ERROR" shows the server's own message; any other tag shows the generic server
            // string.
            dialog.setMessage(tag.equals("ERROR") ? message : getString(R.string.server));
            dialog.show();
        }
    }

    @Override
    public void onRequestAction(String flag, String position, String message) {
        // Flag, position and message are not used: any action reloads the whole list.
        loadRequests();
    }

    @Override
    public void update(String a, String b, String c) {
        // The arguments are ignored; any update reloads the list.
        loadRequests();
    }
}
