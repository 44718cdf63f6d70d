/*
 * Shows the about screen: the app name in bold, then the version, then the session's website, all
 * in one text view. A back arrow closes the screen, and a rate button opens this package's store
 * page. The views are looked up once in onCreate and kept in public fields.
 */
package com.brinoro.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brinoro.R;

import unnamed.ApiConfig;
import unnamed.BaseActivity;
import unnamed.SessionStore;

/**
 * The app's name and version, the website from the session, and the store link to rate the app.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    public Toolbar toolbar;
    public TextView aboutText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        SessionStore session = new SessionStore(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ApiConfig.aboutUsTitle);
        setupToolbar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        aboutText = (TextView) findViewById(R.id.para);
        // Html.fromHtml turns the b and br tags into bold text and line breaks. The double br
        // leaves a blank line between the version and the website.
        aboutText.setText(Html.fromHtml("<b>" + getString(R.string.app_name) + "</b><br/>" + ApiConfig.versionPrefix
                + ApiConfig.appVersion + "<br/><br/>" + session.getWebsite()));
        findViewById(R.id.btn_rate).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen and sets no result.
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            // The store-app link is tried first. When no installed app can open it, startActivity
            // throws ActivityNotFoundException and the web store URL is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiConfig.playMarketUrl + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiConfig.playStoreUrl + getPackageName())));
        }
    }
}
