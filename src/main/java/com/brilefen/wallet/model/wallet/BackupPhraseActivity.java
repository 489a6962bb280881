/*
 * Shows a wallet's mnemonic phrase so the user can write it down. The phrase comes either from the
 * launching intent or, when only a wallet key is given, from the view model's export load. In the
 * creation flow the user can skip verification, which creates the wallet and opens the main
 * screen, or continue to the phrase input screen, whose OK result is passed back up. A language
 * picker converts the English phrase to simplified or traditional Chinese through the view model
 * and caches each result.
 */
package com.brilefen.wallet.model.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.wallet.viewmodel.CreateWalletViewModel;

import java.util.Locale;

import javax.inject.Inject;

import unnamed.AddressResolver;
import dagger.android.AndroidInjection;
import unnamed.Analytics;
import unnamed.DensityUtils;
import unnamed.ErrorDetail;
import unnamed.LanguageDialog;
import unnamed.ToastUtil;
import unnamed.CreateWalletViewModelFactory;
import android.arch.lifecycle.ViewModelProviders;

public class BackupPhraseActivity extends BaseActivity {
    @Inject
    public CreateWalletViewModelFactory viewModelFactory;

    CreateWalletViewModel viewModel;

    private TextView phraseLabel;
    private View progressLayout;
    private TextView languageView;

    private String walletKey;
    private String mnemonic;
    private String password;
    private String passwordHint;
    private boolean isExportPhrase;

    private boolean isResultBackupPhrase;

    /**
     * 0 is English, 1 simplified Chinese, 2 traditional Chinese; the same index goes to
     * LanguageDialog and drives refreshPhrase.
     */
    private int languageIndex = 0;
    /**
     * mnemonicEn is the phrase from the intent and the source for each conversion; mnemonicCn and
     * mnemonicTw cache the converted phrases.
     */
    private String mnemonicEn;
    private String mnemonicCn;
    private String mnemonicTw;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_backup_remember;
    }

    @Override
    public int getTitleResId() {
        return R.string.backup_wallet_remember_title;
    }

    /**
     * onCreate branches on mnemonic and walletKey after super.onCreate, so these fields must
     * already be filled from the intent by then.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        walletKey = getIntent().getStringExtra("wallet_key");
        mnemonic = getIntent().getStringExtra("key_mnemonic");
        password = getIntent().getStringExtra("key_password");
        passwordHint = getIntent().getStringExtra("key_password_hint");
        isExportPhrase = getIntent().getBooleanExtra("is_export_phrase", false);
        isResultBackupPhrase = getIntent().getBooleanExtra("is_result_backup_phrase", false);
        findViewById(R.id.re_take).setOnClickListener(this::onRetakeClick);
        findViewById(R.id.account_action_next).setOnClickListener(this::onNextClick);
        phraseLabel = findViewById(R.id.backup_phrase_label);
        View skipButton = findViewById(R.id.skip_btn);
        skipButton.setOnClickListener(this::onSkipClick);
        // The export and result flows hide skip. Only the creation flow shows the language picker,
        // with the phrase label pushed down 45dp to make room. languageView is assigned only here,
        // and refreshPhrase is reached only from its click.
        if (isExportPhrase || isResultBackupPhrase) {
            skipButton.setVisibility(View.GONE);
        } else {
            languageView = findViewById(R.id.create_wallet_language);
            languageView.setVisibility(View.VISIBLE);
            languageView.setOnClickListener(this::onLanguageClick);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) phraseLabel.getLayoutParams();
            params.topMargin = (int) DensityUtils.dpToPx(45);
            phraseLabel.setLayoutParams(params);
        }
        progressLayout = findViewById(R.id.progress_layout);
        ViewCompat.setElevation(progressLayout, DensityUtils.dpToPx(3));
    }

    private void onRetakeClick(View view) {
        finish();
    }

    private void onNextClick(View view) {
        openPhraseInput();
    }

    /**
     * Creates the wallet from the phrase now shown, without the input check, and records the skip
     * together with the current address.
     */
    private void onSkipClick(View view) {
        createWallet();
        Analytics.recordSkipBackup(getApplicationContext(), AddressResolver.getCurrentAddress(getApplicationContext()));
    }

    private void onLanguageClick(View view) {
        showLanguageDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection must run before viewModelFactory is read below.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // keep the mnemonic out of screenshots and the recent apps preview
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CreateWalletViewModel.class);
        // No phrase but a wallet key means the export path, which loads the stored phrase; the
        // creation observers are registered only in the other branch.
        if (TextUtils.isEmpty(mnemonic) && !TextUtils.isEmpty(walletKey)) {
            viewModel.getExportMnemonic().observe(this, this::showMnemonic);
            viewModel.loadMnemonic(walletKey);
        } else {
            viewModel.getWallet().observe(this, this::onWalletCreated);
            viewModel.getResultLiveData().observe(this, this::onCreateFailed);
            viewModel.getLoadingLiveData().observe(this, this::showProgress);
            viewModel.getConvertedMnemonic().observe(this, this::cacheMnemonic);
            showMnemonic(mnemonic);
            mnemonicEn = mnemonic;
        }
    }

    private void onWalletCreated(QWWallet wallet) {
        openMain();
    }

    private void onCreateFailed(ErrorDetail errorDetail) {
        showCreateFailure();
    }

    private void openMain() {
        Intent intent = new Intent(BackupPhraseActivity.this, MainActivity.class);
        // Brings an existing MainActivity to the front and clears the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openPhraseInput() {
        Intent intent = new Intent(this, BackupPhraseInputActivity.class);
        intent.putExtra("wallet_key", walletKey);
        intent.putExtra("key_mnemonic", mnemonic);
        intent.putExtra("key_password", password);
        intent.putExtra("key_password_hint", passwordHint);
        intent.putExtra("is_export_phrase", isExportPhrase);
        intent.putExtra("is_result_backup_phrase", isResultBackupPhrase);
        // Request code 1110 is matched in onActivityResult.
        startActivityForResult(intent, 1110);
    }

    /**
     * The field keeps the single-spaced phrase that createWallet and openPhraseInput pass on, so
     * after a language switch they use the converted words. Only the label gets doubled spaces,
     * e.g. "a b c" becomes "a  b  c".
     */
    private void showMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
        if (!TextUtils.isEmpty(mnemonic)) {
            mnemonic = mnemonic.replaceAll(" ", "  ");
        }
        phraseLabel.setText(mnemonic);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On OK this screen reports OK to its own caller and closes, so the backup chain unwinds
        // screen by screen.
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

    private void showCreateFailure() {
        // Hides the progress layout, because the error event does not clear the loading state.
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

    private void showLanguageDialog() {
        LanguageDialog dialog = new LanguageDialog(this);
        dialog.setSelectedIndex(languageIndex);
        dialog.setOnChooseListener(this::switchLanguage);
        dialog.show();
    }

    private void switchLanguage(int index) {
        // Choosing the current language again returns early, so no conversion is requested.
        if (index == languageIndex) {
            return;
        }
        languageIndex = index;
        refreshPhrase();
    }

    /**
     * A cached translation is shown at once. Otherwise a conversion of the English phrase is
     * requested, and the result arrives in cacheMnemonic.
     */
    private void refreshPhrase() {
        switch (languageIndex) {
            case 0:
                // English
                languageView.setText(R.string.phrase_language_en);
                showMnemonic(mnemonicEn);
                break;
            case 1:
                // 中文简体
                languageView.setText(R.string.phrase_language_cn);
                if (!TextUtils.isEmpty(mnemonicCn)) {
                    showMnemonic(mnemonicCn);
                } else {
                    viewModel.convertMnemonic(mnemonicEn, Locale.CHINESE);
                }
                break;
            case 2:
                //中文繁体
                languageView.setText(R.string.phrase_language_tw);
                if (!TextUtils.isEmpty(mnemonicTw)) {
                    showMnemonic(mnemonicTw);
                } else {
                    viewModel.convertMnemonic(mnemonicEn, Locale.TAIWAN);
                }
                break;
        }
    }

    /**
     * The result is filed under the language selected when it arrives; at index 0 it is dropped.
     */
    private void cacheMnemonic(String mnemonic) {
        if (languageIndex == 1) {
            mnemonicCn = mnemonic;
            showMnemonic(mnemonicCn);
        } else if (languageIndex == 2) {
            mnemonicTw = mnemonic;
            showMnemonic(mnemonicTw);
        }
    }
}
