/*
 * Lists the downline users of a role through UserListLoader, which keeps the fetched users in its
 * shared users list. The adapter and the tap handler both read that same list, so a tapped
 * position maps to the row shown. loadUsers asks for the first page of the role, and searchUsers
 * sends the typed text with the role as its type; both go through send, which checks connectivity.
 * onResult always rebuilds the adapter from the loader's list and then shows a message for
 * anything but USERS. The search button only opens the bar, while its close button hides it and
 * reloads the full list.
 */
package com.brinoro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinoro.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ConnectivityHelper;
import unnamed.ErrorLogger;
import unnamed.MessageDialog;
import unnamed.RecyclerTouchListener;
import unnamed.ResponseListener;
import unnamed.SessionStore;
import unnamed.UserListAdapter;
import unnamed.UserListLoader;

/**
 * The downline users of one role (extra ApiConfig.roleKey; none lists them all), with a server
 * search. Choosing a user opens CreditandDebitActivity for that user name.
 */
public class UserListActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    public static final String TAG = UserListActivity.class.getSimpleName();
    public Context context;
    public SessionStore session;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout searchBar;
    public EditText searchField;
    public RecyclerView listView;
    /**
     * Defaults to "" so that a missing extra still sends an empty role, which lists all users.
     */
    public String role = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden at start, even though the layout holds a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_userlist);
        context = this;
        session = new SessionStore(getApplicationContext());
        if (getIntent().getStringExtra(ApiConfig.roleKey) != null) {
            role = getIntent().getStringExtra(ApiConfig.roleKey);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.user_list));
        setupToolbar(toolbar);
        // Toolbar navigation goes through onBackPressed, so it behaves like the hardware back key.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_field);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        listView = (RecyclerView) findViewById(R.id.activity_listview);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.addOnItemTouchListener(new RecyclerTouchListener(context, listView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(context, CreditandDebitActivity.class);
                // The position indexes the loader's users list; it matches the row shown because
                // onResult builds the adapter from that same list.
                intent.putExtra(ApiConfig.usernameKey, UserListLoader.getInstance(context).users.get(position).getUsername());
                startActivity(intent);
                overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; other actions return false so
                // their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchUsers();
                    return true;
                }
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUsers();
            }
        });
        // Calling setRefreshing from code does not fire onRefresh, so the indicator is switched on
        // here and loadUsers is called directly.
        refreshLayout.setRefreshing(true);
        loadUsers();
    }

    public void loadUsers() {
        Map<String, String> params = new HashMap<>();
        params.put(ApiConfig.apiTokenKey, session.getApiToken());
        params.put(ApiConfig.roleKey, role);
        // Always the first page: offset zeroValue and page size defaultPageSize; there is no
        // paging here.
        params.put(ApiConfig.offsetKey, ApiConfig.zeroValue);
        params.put(ApiConfig.rowsKey, ApiConfig.defaultPageSize);
        params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
        send(ApiConfig.usersUrl, params);
    }

    public void searchUsers() {
        // These are the same static fields TransactionActivity reuses, here with the role as the
        // type. Unlike that screen, empty text is not rejected and is sent as it is.
        ApiConfig.lastSearchText = searchField.getText().toString().trim();
        ApiConfig.lastSearchType = role;
        Map<String, String> params = new HashMap<>();
        params.put(ApiConfig.apiTokenKey, session.getApiToken());
        params.put(ApiConfig.inputKey, ApiConfig.lastSearchText);
        params.put(ApiConfig.typeKey, ApiConfig.lastSearchType);
        params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
        refreshLayout.setRefreshing(true);
        send(ApiConfig.searchUserUrl, params);
    }

    /**
     * Callers switch the refresh indicator on before calling; this method only switches it off, in
     * the offline case where no result will come.
     */
    public void send(String url, Map<String, String> params) {
        if (ConnectivityHelper.networkChecker.isConnected(context)) {
            UserListLoader.getInstance(context).send(this, url, params);
        } else {
            refreshLayout.setRefreshing(false);
            showMessage(getString(R.string.network_conn));
        }
    }

    public void showMessage(String message) {
        MessageDialog dialog = new MessageDialog(context, 3);
        dialog.setTitle(getString(R.string.oops));
        dialog.setMessage(message);
        dialog.show();
    }

    @Override
    public void onResult(String tag, String message) {
        try {
            refreshLayout.setRefreshing(false);
            // The adapter is rebuilt on every result, errors included, so the list shows whatever
            // the loader's list holds at that moment.
            listView.setAdapter(new UserListAdapter(context, UserListLoader.getInstance(context).users));
            // ELSE and ERROR show the server text, USERS shows nothing, and any other code shows
            // the generic server message.
            if (tag.equals("ELSE") || tag.equals("ERROR")) {
                showMessage(message);
            } else if (!tag.equals("USERS")) {
                showMessage(getString(R.string.server));
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_btn) {
            // This only reveals the bar; the search itself starts from the keyboard's search
            // action.
            searchBar.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.search_x) {
            searchBar.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The bar's window token is used to close the keyboard opened for the search field.
            imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
            // Clears the text and reloads the unfiltered list for the role.
            searchField.setText("");
            refreshLayout.setRefreshing(true);
            loadUsers();
        }
    }
}
