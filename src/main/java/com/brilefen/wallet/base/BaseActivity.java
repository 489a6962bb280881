/*
 * Shared base for the app's activities: it applies the stored language before the activity gets
 * its context, sets window and status-bar flags ahead of super.onCreate, inflates the subclass
 * layout, then hands off to initData. onResume and onPause report page start and end to TCAgent
 * and Analytics under one page name, taken from setPageName or else from the title resource.
 */
package com.brilefen.wallet.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tendcloud.tenddata.TCAgent;

import unnamed.Analytics;
import unnamed.LocaleHelper;
import unnamed.AppPrefs;
import unnamed.LogUtils;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Read only by setupWindowFlags; when true the window has no title, goes full screen and keeps
     * the screen on.
     */
    private boolean fullScreen;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so the flags go in before
        // super.onCreate and setContentView.
        setupWindowFlags();

        super.onCreate(savedInstanceState);

        LogUtils.log("name (%s.java:0)", getClass().getSimpleName());

        // A layout id of 0 means nothing is inflated here and the subclass sets its content
        // itself.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }

        initData(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate. With the stored value "auto" the system locale is applied and the
        // context passes through unchanged; any other value attaches a context wrapped for that
        // language.
        String language = AppPrefs.getLanguage(newBase);
        if ("auto".equals(language)) {
            LocaleHelper.applySystemLocale(newBase);
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(LocaleHelper.wrapWithLanguage(newBase, language));
        }
    }

    /**
     * 获取当前手机的状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimension, so the method then
        // reports a height of 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void setupWindowFlags() {
        Window window = getWindow();

        if (fullScreen) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // Transparent status bar with dark status bar icons on API 23+
            if (Build.VERSION.SDK_INT >= 23) {
                // LAYOUT_FULLSCREEN lets content draw under the status bar;
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to apply, and
                // the translucent flag is cleared so it does not override the transparent color.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // An explicit page name wins over the title resource; if both are empty no page event is
        // sent, though Analytics.onResume still runs.
        if (!TextUtils.isEmpty(mPageName)) {
            TCAgent.onPageStart(this, mPageName);
            Analytics.onPageStart(mPageName);
        } else {
            String title = getTitleFromResource();

            if (!TextUtils.isEmpty(title)) {
                TCAgent.onPageStart(this, title);
                Analytics.onPageStart(title);
            }
        }
        Analytics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The name is chosen by the same rule as in onResume, so the end event matches the start
        // unless setPageName is called in between.
        if (!TextUtils.isEmpty(mPageName)) {
            TCAgent.onPageEnd(this, mPageName);
            Analytics.onPageEnd(mPageName);
        } else {
            String title = getTitleFromResource();

            if (!TextUtils.isEmpty(title)) {
                TCAgent.onPageEnd(this, title);
                Analytics.onPageEnd(title);
            }
        }
        Analytics.onPause(this);
    }

    private String getTitleFromResource() {
        // A title resource id of 0 yields an empty string, which onResume and onPause treat as no
        // title.
        return getTitleResId() == 0 ? "" : getResources().getString(getTitleResId());
    }

    private String mPageName;

    protected void setPageName(String pageName) {
        mPageName = pageName;
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    public abstract int getTitleResId();
}
