/*
 * Shows a local HTML document from the app's assets in a WebView: the privacy policy when the
 * "tag" extra is 1, otherwise the terms of use, each in Chinese or English according to
 * FastClickUtils.isChinese. initData reads the tag and sets the title; onCreate then loads the
 * page, so webView and tag must be set by the time super.onCreate returns.
 */
package com.brilefen.wallet.model.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseActivity;

import unnamed.FastClickUtils;

public class SettingsTermsOfUseActivity extends BaseActivity {
    private WebView webView;
    private int tag;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings_terms_of_use;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_terms_of_use_title;
    }

    /**
     * Tag 1 opens the privacy policy; any other value opens the terms of use.
     */
    public static void start(Activity activity, int tag) {
        Intent intent = new Intent(activity, SettingsTermsOfUseActivity.class);
        intent.putExtra("tag", tag);
        activity.startActivity(intent);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.re_take).setOnClickListener(view -> onBackClick(view));

        webView = (WebView) findViewById(R.id.terms_of_use_webView);
        // Transparent background lets the activity's own background show behind the page.
        webView.setBackgroundColor(0);

        // A missing extra gives 0, so the terms of use are shown.
        tag = getIntent().getIntExtra("tag", 0);

        if (tag == 1){
            ((TextView) findViewById(R.id.title)).setText(R.string.settings_privacy_police);
            setPageName(getString(R.string.settings_privacy_police));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(tag == 1){
            String fileName = FastClickUtils.isChinese(this) ? "Demo App_Privacy Policy_CN_BB_20181117.htm" : "Demo App_Privacy Policy_EN_BB_20181117.htm";
            webView.loadUrl("file:///android_asset/" + fileName);
        }else {
            String fileName = FastClickUtils.isChinese(this) ? "Demo App_Terms of Service_CN_BB_20181117.htm" : "Demo App_Terms of Service_EN_BB_20181117.htm";
            webView.loadUrl("file:///android_asset/" + fileName);
        }
    }
}
