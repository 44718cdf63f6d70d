/*
 * Shows a panel of three buttons that each start another activity with a custom slide transition.
 * onCreate sets up the toolbar with a back arrow and registers this activity as the buttons' click
 * listener, and onClick maps the tapped view's id to the activity to launch.
 */
package com.brinoro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.brinoro.R;

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.ErrorLogger;

public class VendorPanelActivity extends BaseActivity implements View.OnClickListener {

    //Initializing
    private static final String TAG = VendorPanelActivity.class.getSimpleName();
    /**
     * Holds this activity; onClick casts it back to Activity to call overridePendingTransition.
     */
    private Context context;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_vendor);

        context = this;

        //Setting up toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.retailerPanelTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // These three ids are the only ones onClick handles; any other id falls through the switch
        // with no effect.
        findViewById(R.id.add_user).setOnClickListener(this);
        findViewById(R.id.credit_debit).setOnClickListener(this);
        findViewById(R.id.user_list).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Launch failures are logged and swallowed, leaving the user on this panel.
        try {
            switch (v.getId()) {
                case R.id.add_user:

                    // overridePendingTransition is called right after startActivity so that its
                    // enter and exit animations apply to this launch.
                    startActivity(new Intent(context, CreateUserActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    break;
                case R.id.credit_debit:

                    startActivity(new Intent(context, CreditandDebitActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    break;
                case R.id.user_list:

                    startActivity(new Intent(context, UserListActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    break;
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(TAG);
            ErrorLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }
}
