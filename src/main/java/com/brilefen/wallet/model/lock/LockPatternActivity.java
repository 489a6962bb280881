/*
 * Shows a full-screen lock that closes only after the user authenticates against a wallet. On
 * create it asks the view model for the default wallet. When that wallet arrives, a watch-flagged
 * wallet is swapped for the first non-watch one from WalletDao. It then subscribes to password
 * results and opens the fingerprint dialog shortly after. The dialog either finishes the activity
 * itself on success or passes a typed password to the view model's checkPassword, whose success
 * closes the lock and whose error shows a toast. Back presses are ignored, and every open and
 * close uses a fade.
 */
package com.brilefen.wallet.model.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.finger.FingerprintDialogFragment;
import com.brilefen.wallet.model.main.viewmodel.MainWallerViewModel;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import unnamed.AppPrefs;
import unnamed.ErrorDetail;
import unnamed.LocaleHelper;
import unnamed.PasswordCallbacks;
import unnamed.MainWallerViewModelFactory;
import unnamed.ToastUtil;
import android.arch.lifecycle.ViewModelProviders;
import unnamed.WalletDao;

public class LockPatternActivity extends AppCompatActivity {

    private ImageView walletIcon;
    private QWWallet wallet;
    private MainWallerViewModel viewModel;
    /**
     * True between onStop and the next onStart; showFingerprintDialog checks it so that a delayed
     * post or a late click does not open the dialog while the activity is not visible.
     */
    private boolean stopped;

    @Inject
    public MainWallerViewModelFactory viewModelFactory;

    /**
     * Opens the lock over the caller with a fade, matching the fade that finish() applies on the
     * way out.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LockPatternActivity.class));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Injection comes before super.onCreate so that viewModelFactory is already set when the
        // view model is built below.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        // Tapping anywhere on the lock layout reopens the fingerprint dialog, for example after it
        // was dismissed.
        findViewById(R.id.lock_layout_id).setOnClickListener(this::onLockLayoutClick);
        walletIcon = findViewById(R.id.wallet_icon);
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MainWallerViewModel.class);
        viewModel.getWalletLiveData().observe(this, this::onWalletLoaded);
        // Any emission on the result stream closes the lock; the ErrorDetail value itself is not
        // inspected.
        viewModel.getResultLiveData().observe(this, this::onCloseEvent);
        viewModel.findDefaultWallet(false);
    }

    private void onLockLayoutClick(View view) {
        showFingerprintDialog();
    }

    private void onCloseEvent(ErrorDetail errorDetail) {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The value "auto" keeps the system locale on the unwrapped context; any other stored
        // value wraps the context with that language.
        String localeStr = AppPrefs.getLanguage(newBase);
        if ("auto".equals(localeStr)) {
            LocaleHelper.applySystemLocale(newBase);
            super.attachBaseContext(newBase);
        } else {
            Context context = LocaleHelper.wrapWithLanguage(newBase, localeStr);
            super.attachBaseContext(context);
        }
    }

    private void onWalletLoaded(QWWallet wallet) {
        LockPatternActivity.this.wallet = wallet;
        if (wallet.getIsWatch() == 1) {
            // A watch-flagged wallet is replaced by the first non-watch wallet, so the dialog is
            // always built from a non-watch wallet.
            LockPatternActivity.this.wallet = new WalletDao(getApplicationContext()).findFirstNonWatch();
            //非正常情况的兜底
            if (LockPatternActivity.this.wallet == null) {
                finish();
            }
        }
        viewModel.passwordSuccess().observe(this, this::onAuthSuccess);
        viewModel.getPasswordError().observe(this, this::onLoadFailed);
        // The dialog is posted 100 ms later rather than shown here; showFingerprintDialog rechecks
        // wallet and stopped when the post runs.
        walletIcon.postDelayed(LockPatternActivity.this::showFingerprintDialog, 100);
    }

    private void onAuthSuccess(String pass) {
        finish();
    }

    private void onLoadFailed(Throwable throwable) {
        showPasswordError();
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void showFingerprintDialog() {
        if (wallet == null || stopped) {
            return;
        }

        FingerprintDialogFragment dialogFragment = new FingerprintDialogFragment();
        dialogFragment.setWallet(wallet);
        dialogFragment.setMessage(String.format(getString(R.string.lock_wallet_name), wallet.getName()));
        // A typed password is checked by the view model, and the outcome arrives through the
        // passwordSuccess and getPasswordError observers registered in onWalletLoaded.
        dialogFragment.setCallback(new PasswordCallbacks.PasswordCallback() {
            @Override
            public void onPasswordConfirmed(String password) {
                LockPatternActivity.this.viewModel.checkPassword(wallet, password);
            }
        });

        // A fingerprint success closes the lock directly, without going through the view model.
        dialogFragment.setSuccessListener(this::finish);
        dialogFragment.show(getSupportFragmentManager(), "DIALOG_FRAGMENT_TAG");
    }

    private void showPasswordError() {
        ToastUtil.showToast(this, R.string.password_error);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
