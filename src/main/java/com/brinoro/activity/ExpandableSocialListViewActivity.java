/*
 * Loads the recharge commission table and shows it as a two-level list. There is one group per
 * service type, with its count, and one child per operator with its rate and, where it has them,
 * its slabs. onCreate posts the API token to the commission URL through CommissionLoader, but only
 * when online. The reply comes back to onResult, which reads the shared AppData.serviceGroups and
 * builds plain maps for a SimpleExpandableListAdapter.
 */
package com.brinoro.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.appcompat.widget.Toolbar;

import com.brinoro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.AppData;
import unnamed.BaseActivity;
import unnamed.CommissionLoader;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.MessageDialog;
import unnamed.ResponseListener;
import unnamed.ServiceGroup;
import unnamed.SessionStore;
import unnamed.Slab;
import unnamed.SummaryItem;

/**
 * The recharge commission of each service and operator, with its slabs, in an expandable list.
 */
public class ExpandableSocialListViewActivity extends BaseActivity implements ResponseListener {

    public static final String TAG = ExpandableSocialListViewActivity.class.getSimpleName();
    /**
     * Shown before the request and dismissed in onResult.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.rechargeCommissionTitle);
        setupToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the wait cannot be dismissed before onResult arrives.
        progressDialog.setCancelable(false);
        try {
            if (ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(ApiConfig.waitMessage);
                progressDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put(ApiConfig.apiTokenKey, new SessionStore(getApplicationContext()).getApiToken());
                params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
                // This activity is the listener, so the reply comes back through onResult.
                CommissionLoader.getInstance(this).fetchCommissions(this, ApiConfig.commissionUrl, params);
            } else {
                showMessage(getString(R.string.network_conn));
            }
        } catch (Exception e) {
            // Any failure while sending is only logged under TAG, with no dialog shown.
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onResult(String code, String message) {
        progressDialog.dismiss();
        // Every code but COMM ends here. ERROR shows the server's own message, and any other code
        // shows the generic R.string.server text.
        if (!code.equals("COMM")) {
            showMessage(code.equals("ERROR") ? message : getString(R.string.server));
            return;
        }
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (ServiceGroup group : AppData.serviceGroups) {
            // The header reads as the type followed by its count in parentheses. Its detail is
            // left empty because the group layout binds only the title.
            groups.add(row(group.getType() + " (" + group.getCount() + ")", ""));
            List<Map<String, String>> providers = new ArrayList<>();
            for (SummaryItem item : group.getItems()) {
                // isEnabled picks the unit of the base rate: true means percent, false means
                // rupees. For example, subtitle 2.5 with isEnabled true gives "2.5%".
                String unit = item.isEnabled() ? "%" : " ₹";
                StringBuilder detail = new StringBuilder(item.getSubtitle() + unit);
                // Only selected items list their slabs, one per line. For example, min 100, max
                // 500, commission 3 and isPercent true add "₹100 - ₹500: 3%".
                if (item.isSelected()) {
                    for (Slab slab : item.getItems()) {
                        detail.append("\n₹").append(slab.getMin()).append(" - ₹").append(slab.getMax()).append(": ")
                                .append(slab.getCommission()).append(slab.isPercent() ? "%" : " ₹");
                    }
                }
                providers.add(row(item.getTitle(), detail.toString()));
            }
            children.add(providers);
        }
        ExpandableListView list = findViewById(R.id.expandable_list);
        // The "title" and "detail" keys must match those written by row. Group rows bind title to
        // text1, while child rows bind title to text1 and detail to text2.
        list.setAdapter(new SimpleExpandableListAdapter(this,
                groups, android.R.layout.simple_expandable_list_item_1, new String[]{"title"}, new int[]{android.R.id.text1},
                children, android.R.layout.simple_expandable_list_item_2, new String[]{"title", "detail"},
                new int[]{android.R.id.text1, android.R.id.text2}));
    }

    /**
     * Builds one adapter row with both keys always present; group rows pass an empty detail.
     */
    public static Map<String, String> row(String title, String detail) {
        Map<String, String> row = new HashMap<>();
        row.put("title", title);
        row.put("detail", detail);
        return row;
    }

    public void showMessage(String text) {
        // Every message here uses type 3 with the oops title.
        MessageDialog dialog = new MessageDialog(this, 3);
        dialog.setTitleText(getString(R.string.oops));
        dialog.setContentText(text);
        dialog.show();
    }
}
