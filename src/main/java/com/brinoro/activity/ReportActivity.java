/*
 * Loads today's transaction report through TransactionLoader and shows it as a list, with counts
 * and amount totals for success, pending and failed rows. loadReport runs at start, on pull to
 * refresh and on every change of the wallet radio choice; it picks the DMR or main report URL from
 * the checked button. The loader answers through onResult with a code, while the rows themselves
 * are read from the shared AppData.reportList.
 */
package com.brinoro.activity;

import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinoro.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.AppData;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.MessageDialog;
import unnamed.ReportAdapter;
import unnamed.ReportData;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.TransactionLoader;

/**
 * Today's transactions with their success, pending and failed totals, for the main wallet or,
 * when the session keeps a separate DMR balance, for the DMR wallet.
 */
public class ReportActivity extends BaseActivity implements ResponseListener {

    public static final String TAG = ReportActivity.class.getSimpleName();
    public SwipeRefreshLayout swipeRefresh;
    public RadioGroup wallet;
    public TextView summary;
    public SessionStore session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        session = new SessionStore(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.reportsTitle);
        setupToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        summary = findViewById(R.id.report_summary);
        wallet = findViewById(R.id.report_wallet);
        // A case-sensitive match on the string "true"; any other value leaves the wallet choice at
        // its layout visibility.
        if (session.getSeparateDmrBalance().equals("true")) {
            wallet.setVisibility(RadioGroup.VISIBLE);
        }
        // Every change of wallet reloads the report, so the list and summary follow the checked
        // button.
        wallet.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                loadReport();
            }
        });
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReport();
            }
        });
        // The first load; loadReport switches on the refresh indicator itself.
        loadReport();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void loadReport() {
        // Any exception while building or sending the request is logged with TAG and recorded, not
        // rethrown.
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
                swipeRefresh.setRefreshing(true);
                Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.apiTokenKey, session.getApiToken());
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // With no button checked the id is -1, which is not report_dmr, so the main report
                // is requested.
                String url = wallet.getCheckedRadioButtonId() == R.id.report_dmr ? ApiConfig.todaysReportDmrUrl : ApiConfig.todaysReportUrl;
                TransactionLoader.getInstance(this).fetchTransactions(this, url, params);
            } else {
                swipeRefresh.setRefreshing(false);
                showMessage(getString(R.string.network_conn));
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String code, String message) {
        // The indicator is stopped for every result code, success or not.
        swipeRefresh.setRefreshing(false);
        RecyclerView list = findViewById(R.id.activity_listview);
        if (code.equals("TRANS")) {
            // Index 0 is success, 1 pending and 2 failed. Any status other than SUCCESS or
            // PENDING, in any letter case, counts as failed. Example: rows SUCCESS 100, pending
            // 50, REFUNDED 20 give counts 1,1,1 and sums 100, 50, 20.
            int[] counts = new int[3];
            double[] sums = new double[3];
            for (ReportData row : AppData.reportList) {
                int k = row.getStatus().equalsIgnoreCase("SUCCESS") ? 0 : row.getStatus().equalsIgnoreCase("PENDING") ? 1 : 2;
                counts[k]++;
                // An amount that does not parse is recorded, but its row still counts; it just
                // adds nothing to its sum.
                try {
                    sums[k] += Double.parseDouble(row.getAmount());
                } catch (NumberFormatException e) {
                    ErrorLogger.getInstance().recordException(e);
                }
            }
            summary.setText(String.format("Success %d: ₹%.2f\nPending %d: ₹%.2f\nFailed %d: ₹%.2f",
                    counts[0], sums[0], counts[1], sums[1], counts[2], sums[2]));
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(new ReportAdapter(this, AppData.reportList, null, "", "", ""));
        } else {
            // On failure the summary and list are cleared, so an older report (for example of the
            // other wallet) is not left on screen.
            summary.setText("");
            list.setAdapter(null);
            // For ELSE and ERROR the server's own text is shown; any other unexpected code gets
            // the generic server message.
            showMessage(code.equals("ELSE") || code.equals("ERROR") ? message : getString(R.string.server));
        }
    }

    public void showMessage(String text) {
        MessageDialog dialog = new MessageDialog(this, 3);
        dialog.setTitleText(getString(R.string.oops));
        dialog.setContentText(text);
        dialog.show();
    }
}
