package com.brinoro.activity;

import android.app.Activity;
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

/**
 * Master distributor menu, on the pattern of DealerPanelActivity: add user, credit/debit and the
 * user lists, each shown or hidden by the session's "true"/"false" flags.
 */
public class MDealerPanelActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = MDealerPanelActivity.class.getSimpleName();
    public TextView creditDebitView;
    public Context context;
    public SessionStore userSession;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dealer);
        this.context = this;
        this.userSession = new SessionStore(getApplicationContext());
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle(ApiConfig.masterDistributorPanelName);
        setupToolbar(toolbar);
        this.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MDealerPanelActivity.this.onBackPressed();
            }
        });

        this.creditDebitView = (TextView) findViewById(R.id.credit_debit);
        if (this.userSession.getAdd().equals("true")) {
            if (this.userSession.getReverse().equals("false")) {
                this.creditDebitView.setText(getString(R.string.credit));
            }
        } else {
            this.creditDebitView.setVisibility(View.GONE);
        }
        findViewById(R.id.add_user).setOnClickListener(this);
        findViewById(R.id.credit_debit).setOnClickListener(this);
        //for vendor
        if (this.userSession.getAllowVendor().equals("false")) {
            findViewById(R.id.retailer_list).setVisibility(View.INVISIBLE);
        }

        //for Dealer
        if (this.userSession.getAllowDealer().equals("false")) {
            findViewById(R.id.distributor_list).setVisibility(View.INVISIBLE);

        }

        if (this.userSession.getAllowMasterDealer().equals("false")) {
            findViewById(R.id.masterdistributor_list).setVisibility(View.INVISIBLE);

        }

        findViewById(R.id.retailer_list).setOnClickListener(this);
        findViewById(R.id.distributor_list).setOnClickListener(this);
        findViewById(R.id.masterdistributor_list).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent;
            switch (v.getId()) {
                case R.id.add_user:
                    startActivity(new Intent(this.context, CreateUserActivity.class));
                    ((Activity) this.context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.credit_debit:
                    startActivity(new Intent(this.context, CreditandDebitActivity.class));
                    ((Activity) this.context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.distributor_list:
                    intent = new Intent(this.context, UserListActivity.class);
                    intent.putExtra(ApiConfig.roleKey, "Dealer");
                    startActivity(intent);
                    ((Activity) this.context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.masterdistributor_list:
                    intent = new Intent(this.context, UserListActivity.class);
                    intent.putExtra(ApiConfig.roleKey, "MDealer");
                    startActivity(intent);
                    ((Activity) this.context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;

                case R.id.retailer_list:
                    intent = new Intent(this.context, UserListActivity.class);
                    intent.putExtra(ApiConfig.roleKey, "Vendor");
                    startActivity(intent);
                    ((Activity) this.context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;

            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
