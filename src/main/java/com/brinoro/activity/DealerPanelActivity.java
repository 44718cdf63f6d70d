/*
 * Shows a dealer panel whose entries are shown, hidden or relabelled from permission flags in the
 * session, and opens the matching screen when one is tapped. onCreate hides the credit/debit entry
 * unless the add flag is "true", and makes each of the three user-list entries invisible when its
 * vendor, dealer or master-dealer flag is "false". onClick starts CreateUserActivity or
 * CreditandDebitActivity, or starts UserListActivity with a role string under ApiConfig.roleKey,
 * each with the same slide animation.
 */
package com.brinoro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brinoro.R;

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ErrorLogger;
import unnamed.SessionStore;

public class DealerPanelActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = DealerPanelActivity.class.getSimpleName();
    public TextView creditDebitView;
    public Context context;
    public SessionStore userSession;
    public Toolbar toolbar;
    /**
     * The title comes from ApiConfig when the activity is constructed, and is applied to the
     * toolbar in onCreate.
     */
    public String panelTitle = ApiConfig.distributorPanelName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dealer);
        this.context = this;
        this.userSession = new SessionStore(getApplicationContext());
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle(panelTitle);
        setupToolbar(toolbar);
        // The toolbar gets a back arrow, and tapping it runs the normal back behaviour.
        this.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DealerPanelActivity.this.onBackPressed();
            }
        });

        this.creditDebitView = (TextView) findViewById(R.id.credit_debit);
        // The flags are compared as strings. If add is "true" and reverse is "false", the entry is
        // relabelled as credit. If add is "true" with any other reverse value, the layout's own
        // text stays. Any other add value removes the entry with GONE.
        if (this.userSession.getAdd().equals("true")) {
            if (this.userSession.getReverse().equals("false")) {
                this.creditDebitView.setText(getString(R.string.credit));
            }
        } else {
            this.creditDebitView.setVisibility(View.GONE);
        }
        findViewById(R.id.add_user).setOnClickListener(this);
        findViewById(R.id.credit_debit).setOnClickListener(this);
        //for SupperDealer
        this.userSession.getAllowSuperDealer().equals("false");

        //for vendor
        if (this.userSession.getAllowVendor().equals("false")) {
            // INVISIBLE keeps the entry's space in the layout, unlike the GONE used for
            // credit/debit.
            findViewById(R.id.retailer_list).setVisibility(View.INVISIBLE);
        }

        //for Dealer
        if (this.userSession.getAllowDealer().equals("false")) {
            findViewById(R.id.distributor_list).setVisibility(View.INVISIBLE);

        }

        if (this.userSession.getAllowMasterDealer().equals("false")) {
            findViewById(R.id.masterdistributor_list).setVisibility(View.INVISIBLE);

        }

        // Listeners are attached whatever each entry's visibility, so the visibility calls above
        // are what control access.
        findViewById(R.id.retailer_list).setOnClickListener(this);
        findViewById(R.id.distributor_list).setOnClickListener(this);
        findViewById(R.id.masterdistributor_list).setOnClickListener(this);

    }

    /**
     * Each list entry opens UserListActivity with a fixed role: distributor_list sends "Dealer",
     * masterdistributor_list sends "MDealer" and retailer_list sends "Vendor". Ids not listed do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            Intent intent;
            switch (v.getId()) {
                case R.id.add_user:
                    startActivity(new Intent(this.context, CreateUserActivity.class));
                    overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.credit_debit:
                    startActivity(new Intent(this.context, CreditandDebitActivity.class));
                    overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.distributor_list:
                    intent = new Intent(this.context, UserListActivity.class);
                    intent.putExtra(ApiConfig.roleKey, "Dealer");
                    startActivity(intent);
                    overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.masterdistributor_list:
                    intent = new Intent(this.context, UserListActivity.class);
                    intent.putExtra(ApiConfig.roleKey, "MDealer");
                    startActivity(intent);
                    overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;

                case R.id.retailer_list:
                    intent = new Intent(this.context, UserListActivity.class);
                    intent.putExtra(ApiConfig.roleKey, "Vendor");
                    startActivity(intent);
                    overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;

            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
