/*
 * Screen before the phrase is shown, where the user chooses to back up now or skip. The wallet
 * key, phrase, password, hint and flow flags from the intent are forwarded unchanged to
 * BackupPhraseActivity. An OK result from there is passed back to this screen's caller. Skip
 * creates the wallet through the view model, whose wallet, error and loading events drive opening
 * the main screen, a failure toast and the progress overlay.
 */
package com.brilefen.wallet.model.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.wallet.viewmodel.CreateWalletViewModel;

import javax.inject.Inject;

import unnamed.AddressResolver;
import dagger.android.AndroidInjection;
import unnamed.Analytics;
import unnamed.DensityUtils;
import unnamed.ErrorDetail;
import unnamed.ToastUtil;
import unnamed.CreateWalletViewModelFactory;
import android.arch.lifecycle.ViewModelProviders;

public class BackupPhraseHintActivity extends BaseActivity {

    @Inject
    public CreateWalletViewModelFactory viewModelFactory;

    CreateWalletViewModel viewModel;

    private String walletKey;
    private String mnemonic;
    private String password;
    private String passwordHint;

    private boolean isExportPhrase;

    private boolean isResultBackupPhrase;

    private View progressLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_backup_hint;
    }

    @Override
    public int getTitleResId() {
        return R.string.backup_wallet_title;
    }

    /**
     * The extras are read here and kept only to forward them or to create the wallet on skip.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        walletKey = getIntent().getStringExtra("wallet_key");
        mnemonic = getIntent().getStringExtra("key_mnemonic");
        password = getIntent().getStringExtra("key_password");
        passwordHint = getIntent().getStringExtra("key_password_hint");
        isExportPhrase = getIntent().getBooleanExtra("is_export_phrase", false);
        isResultBackupPhrase = getIntent().getBooleanExtra("is_result_backup_phrase", false);
        View skipBtn = findViewById(R.id.skip_btn);
        skipBtn.setOnClickListener(this::onSkipClick);
        findViewById(R.id.account_action_next).setOnClickListener(this::onNextClick);
        progressLayout = findViewById(R.id.progress_layout);
        ViewCompat.setElevation(progressLayout, DensityUtils.dpToPx(3));
        View retakeView = findViewById(R.id.re_take);
        retakeView.setVisibility(View.VISIBLE);
        retakeView.setOnClickListener(this::onRetakeClick);

        // The export and result flows have no skip, since in those flows the wallet is not created
        // here.
        if (isExportPhrase || isResultBackupPhrase) {
            skipBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the wallet without a backup and records the skip along with the current address.
     */
    private void onSkipClick(View view) {
        createWallet();
        Analytics.recordSkipBackup(getApplicationContext(), AddressResolver.getCurrentAddress(getApplicationContext()));
    }

    private void onNextClick(View view) {
        openBackupPhrase();
    }

    private void onRetakeClick(View view) {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // The wallet event fires on successful creation and the result event on failure; both
        // follow a skip.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CreateWalletViewModel.class);
        viewModel.getWallet().observe(this, this::onWalletCreated);
        viewModel.getResultLiveData().observe(this, this::onCreateFailed);
        viewModel.getLoadingLiveData().observe(this, this::showProgress);
    }

    private void onWalletCreated(QWWallet wallet) {
        openMain();
    }

    private void onCreateFailed(ErrorDetail errorDetail) {
        showCreateFailure();
    }

    /**
     * Brings an existing MainActivity to the front, clears the activities above it, and finishes
     * this screen.
     */
    private void openMain() {
        Intent intent = new Intent(BackupPhraseHintActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Forwards all six extras under the same keys; request code 1110 is checked in
     * onActivityResult.
     */
    private void openBackupPhrase() {
        Intent intent = new Intent(this, BackupPhraseActivity.class);
        intent.putExtra("wallet_key", walletKey);
        intent.putExtra("key_mnemonic", mnemonic);
        intent.putExtra("key_password", password);
        intent.putExtra("key_password_hint", passwordHint);
        intent.putExtra("is_export_phrase", isExportPhrase);
        intent.putExtra("is_result_backup_phrase", isResultBackupPhrase);
        startActivityForResult(intent, 1110);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the phrase screen closes this one with OK; any other result
        // leaves it open.
        if (requestCode == 1110) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void createWallet() {
        viewModel.createWallet(mnemonic, password, passwordHint);
    }

    /**
     * Clears the progress overlay before the toast, because a failure posts no loading change.
     */
    private void showCreateFailure() {
        showProgress(false);
        ToastUtil.showToast(this, R.string.create_password_fail);
    }

    private void showProgress(boolean show) {
        if (show) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }
}
