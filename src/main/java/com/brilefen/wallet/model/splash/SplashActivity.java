/*
 * Shows the splash layout, then after 1200 ms in the foreground opens MainActivity and finishes,
 * adding LockPatternActivity when fingerprint unlock applies. The wait is a delayed message posted
 * in onResume and removed in onPause. Leaving early cancels it, and coming back starts a fresh
 * full wait.
 */
package com.brilefen.wallet.model.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.lock.LockPatternActivity;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.splash.viewmodel.SplashViewModel;

import java.lang.ref.WeakReference;

import unnamed.SplashViewModelFactory;
import dagger.android.AndroidInjection;
import javax.inject.Inject;
import unnamed.AppPrefs;
import unnamed.FingerprintHelper;
import android.arch.lifecycle.ViewModelProviders;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    @Inject
    public SplashViewModelFactory viewModelFactory;
    SplashViewModel viewModel;

    private Handler mHandler = new SplashHandler(this);

    /**
     * 如果不是任务栈的根且由启动器打开，则直接关闭本页面。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so viewModelFactory is already set when
        // ViewModelProviders uses it below.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        //防止复用
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            // When the launcher starts a new splash on top of a task that is already running, this
            // copy closes at once instead of repeating the flow.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(SplashViewModel.class);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeMessages(100);
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.sendEmptyMessageDelayed(100, 1200);
    }

    private void handleSplashMessage(Message msg) {
        if (msg.what == 100) {
            openMain();
        }
    }

    private void openMain() {
        //直接进入主页
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // 满足条件时打开解锁页面
        if (AppPrefs.isFingerprintEnabled(getApplicationContext())
                && new FingerprintHelper(getApplicationContext()).isFingerprintAvailable()
                && MainApplication.needsUnlock()) {
            // This is started after MainActivity, and only if the fingerprint preference is on,
            // the hardware is available and the application needs unlocking.
            LockPatternActivity.start(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public int getTitleResId() {
        // 0 is not a valid resource id, so no title resource is given.
        return 0;
    }

    /**
     * Static with a weak reference, so a pending delayed message does not keep the activity
     * reachable. If the activity is gone, the message is dropped.
     */
    static class SplashHandler extends Handler {
        WeakReference<SplashActivity> activityRef;

        SplashHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleSplashMessage(msg);
            }
        }
    }


}
