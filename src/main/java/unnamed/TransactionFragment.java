/*
 * Reloads the customer's transfer history every time the tab resumes. The request uses the API
 * token and customer id from SessionStore, and TransactionHistoryLoader calls onResult when it
 * finishes. A HISTORY result is turned into five-line text rows from AppData.history. Any other
 * status leaves the list empty and shows the message.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinoro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transactions tab of AddBeneMain: the Eko customer's transfers from ekoHistoryUrl, loaded by
 * TransactionHistoryLoader into AppData.history.
 */
public class TransactionFragment extends Fragment implements ResponseListener {
    public ListView listView;
    public TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ipayhistory, container, false);
        listView = rootView.findViewById(R.id.activity_listview);
        emptyView = rootView.findViewById(R.id.empty);
        return rootView;
    }

    /** Asks for the history each time the tab comes back, so a transfer just made is listed. */
    @Override
    public void onResume() {
        super.onResume();
        // Built fresh on each resume, so a changed token or customer id is picked up.
        SessionStore session = new SessionStore(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put(ApiConfig.apiTokenKey, session.getApiToken());
        params.put(ApiConfig.custIdKey, session.getCustomerId());
        params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
        TransactionHistoryLoader.getInstance(getActivity()).fetchHistory(this, ApiConfig.ekoHistoryUrl, params);
    }

    @Override
    public void onResult(String status, String message) {
        // The reply can arrive after the fragment has left its activity; it is then dropped, as
        // getActivity() would otherwise be null below.
        if (getActivity() == null) {
            return;
        }
        List<String> rows = new ArrayList<>();
        // Only HISTORY fills rows; ERROR or any other status leaves them empty.
        if (status.equals("HISTORY")) {
            for (HistoryItem item : AppData.history) {
                // Each row has five lines: summary, amount with rupee prefix, status, transaction
                // id and timestamp.
                rows.add(item.getSummary() + "\n" + ApiConfig.amountLabel + ApiConfig.rupeePrefix + item.getDeduction()
                        + "\n" + ApiConfig.statusLabel + item.getStatus() + "\n" + ApiConfig.transIdLabel + item.getTranId()
                        + "\n" + ApiConfig.timestampLabel + item.getTimestamp());
            }
        }
        // The message is set even when the empty view is hidden.
        emptyView.setText(message);
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter replaces the old one on each result, so rows never accumulate.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }
}
