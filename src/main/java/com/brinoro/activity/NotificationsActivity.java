/*
 * Fetches the notices as a JSON array and lists them in a RecyclerView, with pull-to-refresh and a
 * clear-all button. Both the load and the clear go through send, which adds the API token and
 * format, starts the spinner and queues a ParamStringRequest; this activity is the error listener
 * for both. A successful clear reloads the list without the empty-list dialog, so only its success
 * message shows.
 */
package com.brinoro.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinoro.R;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.MessageDialog;
import unnamed.Notice;
import unnamed.ParamStringRequest;
import unnamed.ReportRowAdapter;
import unnamed.RequestManager;
import unnamed.SessionStore;

/**
 * The user's notifications, newest first as the server sends them, and clearing them all.
 */
public class NotificationsActivity extends BaseActivity implements View.OnClickListener, Response.ErrorListener {

    public static final String TAG = NotificationsActivity.class.getSimpleName();
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView list;
    public SessionStore session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        session = new SessionStore(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.notificationsTitle);
        setupToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The clear button is the only view routed to onClick.
        findViewById(R.id.clear_notifications).setOnClickListener(this);
        list = findViewById(R.id.activity_listview);
        list.setLayoutManager(new LinearLayoutManager(this));
        swipeRefresh = findViewById(R.id.swirefersh);
        swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotifications(true);
            }
        });
        // The first load says so in a dialog when the list is empty.
        loadNotifications(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Lists the notifications; with sayEmpty an empty list is also told in a dialog.
     */
    public void loadNotifications(final boolean sayEmpty) {
        Map<String, String> params = new HashMap<>();
        // Only the first page is requested, and every reload repeats the same offset.
        params.put(ApiConfig.offsetKey, ApiConfig.zeroValue);
        params.put(ApiConfig.rowsKey, ApiConfig.defaultPageSize);
        send(ApiConfig.notificationsUrl, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner stops before parsing, so it also stops when the parse fails.
                swipeRefresh.setRefreshing(false);
                List<Notice> notices;
                try {
                    // Only fields marked with Gson's @Expose in Notice are read. A body that is
                    // not a JSON array of notices throws here and is shown as a server error.
                    notices = Arrays.asList(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                            .fromJson(response, Notice[].class));
                } catch (Exception e) {
                    onErrorResponse(new VolleyError(e));
                    return;
                }
                list.setAdapter(new ReportRowAdapter<Notice>(NotificationsActivity.this, notices) {
                    @Override
                    public String[] columns(Notice row) {
                        // Five cells per row: the name in the first, the description in the third,
                        // the rest empty.
                        return new String[]{row.getName(), "", row.getDescription(), "", ""};
                    }
                });
                // sayEmpty is false after a clear, so an emptied list then shows only the success
                // dialog.
                if (sayEmpty && notices.isEmpty()) {
                    showMessage(3, getString(R.string.oops), getString(R.string.report_empty));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A fresh map is passed because send writes the token and format into it.
        send(ApiConfig.clearNotificationsUrl, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject reply = new JSONObject(response);
                    // On SUCCESS the status text is shown and the list reloads; the reload starts
                    // the spinner again. Any other code stops the spinner here because no reload
                    // follows.
                    if (reply.getString("statuscode").equals("SUCCESS")) {
                        showMessage(2, getString(R.string.success), reply.getString("status"));
                        loadNotifications(false);
                    } else {
                        swipeRefresh.setRefreshing(false);
                        showMessage(3, getString(R.string.oops), reply.getString("status"));
                    }
                } catch (Exception e) {
                    // Missing keys or a body that is not JSON end up as the generic server error.
                    onErrorResponse(new VolleyError(e));
                }
            }
        });
    }

    /**
     * Posts the token and the given parameters; without a connection it only says so.
     */
    public void send(String url, Map<String, String> params, Response.Listener<String> listener) {
        // Offline, the spinner is stopped in case a pull started it, and no request is made.
        if (!ConnectivityHelper.networkChecker.isConnected(getApplicationContext())) {
            swipeRefresh.setRefreshing(false);
            showMessage(3, getString(R.string.oops), getString(R.string.network_conn));
            return;
        }
        swipeRefresh.setRefreshing(true);
        // Writes into the caller's map, so each caller passes a map of its own.
        params.put(ApiConfig.apiTokenKey, session.getApiToken());
        params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
        ParamStringRequest request = new ParamStringRequest(url, params, listener, this);
        // Timeout of 300000 ms with one retry. Volley adds timeout times the multiplier for the
        // retry, so a multiplier of 1 gives the retry 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        RequestManager.getInstance(this).getRequestQueue().add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Handles network failures and, through the listeners' catch blocks, parse failures too.
        // Every case shows the same generic server text.
        swipeRefresh.setRefreshing(false);
        ErrorLogger.getInstance().log(TAG);
        ErrorLogger.getInstance().recordException(error);
        showMessage(3, getString(R.string.oops), getString(R.string.server));
    }

    public void showMessage(int type, String title, String text) {
        // The type picks the MessageDialog style; the code here uses 2 for success and 3 with the
        // oops title.
        MessageDialog dialog = new MessageDialog(this, type);
        dialog.setTitleText(title);
        dialog.setContentText(text);
        dialog.show();
    }
}
