/*
 * Lets the user edit one wallet passed in under "key_wallet": rename it, change its icon, export
 * its phrase, keystore or private key, and delete it. The screen acts on button taps, and most
 * actions that touch secrets first pass through the password dialog and then call
 * EditWalletViewModel. Results come back through LiveData observers registered in onCreate, which
 * open the export screens or close the activity. The wallet field is the shared state for all of
 * this; any edit sets walletChanged so that finish hands the updated wallet back to the caller.
 * Icon changes go out to WalletEditSettingIconActivity and come back through onActivityResult
 * under request code 1001.
 */
package com.brilefen.wallet.model.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.viewmodel.EditWalletViewModel;
import com.brilefen.wallet.model.main.viewmodel.WallerManagerViewModel;
import com.brilefen.wallet.model.wallet.BackupPhraseHintActivity;
import com.brilefen.wallet.view.CircleImageView;

import unnamed.AlertDialog;
import unnamed.Analytics;
import unnamed.EditWalletViewModelFactory;
import unnamed.DensityUtils;
import unnamed.ErrorDetail;
import unnamed.FastClickUtils;
import com.bumptech.glide.Glide;
import dagger.android.AndroidInjection;
import unnamed.NameInputDialog;
import unnamed.NetworkConfig;
import unnamed.PasswordCallbacks;
import unnamed.ToastUtil;
import android.arch.lifecycle.ViewModelProviders;
import unnamed.WalletDao;

public class WalletEditActivity extends BaseActivity {

    /**
     * Used by onCreate to build EditWalletViewModel, so it must be filled by
     * AndroidInjection.inject before ViewModelProviders runs.
     */
    public EditWalletViewModelFactory viewModelFactory;

    private View progressLayout;
    private TextView walletNameText;
    private CircleImageView walletIconView;
    EditWalletViewModel viewModel;
    /**
     * Set by rename, icon change and onNewIntent; finish only sets a result when this is true.
     */
    private boolean walletChanged;
    /**
     * Mirrors the view model's balance check and starts false, so until that LiveData emits,
     * deleteWallet skips the balance warning.
     */
    private boolean hasAmount;

    private QWWallet wallet;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_wallet;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // With no wallet there is nothing to show, so no listeners are attached and the views stay
        // unfilled.
        if (wallet == null) {
            return;
        }
        progressLayout = findViewById(R.id.progress_layout);

        ViewCompat.setElevation(progressLayout, DensityUtils.dpToPx(4));

        findViewById(R.id.re_take).setOnClickListener((View v) -> {
            finish();
        });

        findViewById(R.id.edit_icon_layout).setOnClickListener((View view) -> {
            openIconSetting();
        });

        findViewById(R.id.edit_name_layout).setOnClickListener((View view) -> {
            showNameDialog();
        });
        findViewById(R.id.export_phrase_btn).setOnClickListener((View v) -> {
            exportPhrase();
        });

        findViewById(R.id.export_ks_btn).setOnClickListener((View v) -> {
            exportKeystore();
        });

        findViewById(R.id.export_pk_btn).setOnClickListener((View v) -> {
            exportPrivateKey();
        });
        findViewById(R.id.delete_account_action).setOnClickListener((View v) -> {
            deleteWallet();
        });

        walletNameText = findViewById(R.id.wallet_name_text);
        walletNameText.setText(wallet.getName());

        ((TextView) findViewById(R.id.wallet_address_text))
                .setText(wallet.getCurrentShowAddress());


        walletIconView = findViewById(R.id.wallet_icon);

        Glide.with(this)
                .asBitmap()
                .load(wallet.getIcon())
                .into(walletIconView);

        // only HD wallets (type 0) have a phrase to export
        if (wallet.getType() != 0) {
            findViewById(R.id.export_phrase_btn).setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        // The saved-state copy, when present, replaces the intent extra, so edits made before a
        // recreation survive it; the field is set before super.onCreate, because initData returns
        // early while it is null.
        wallet = getIntent().getParcelableExtra("key_wallet");
        if (savedInstanceState != null) {
            wallet = savedInstanceState.getParcelable("key_wallet");
        }
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(EditWalletViewModel.class);

        viewModel.getKeystoreResult().observe(this, this::showKeystoreExportSuccess);

        viewModel.getMnemonicResult().observe(this, this::showPhraseBackup);
        viewModel.getPrivateKeyResult().observe(this, this::showPrivateKeyExportSuccess);
        viewModel.getWalletResult().observe(this, this::onWalletDeleted);
        viewModel.getLoadingLiveData().observe(this, this::setProgressVisible);
        viewModel.getResultLiveData().observe(this, this::onPasswordError);
        viewModel.getHasBalance().observe(this, this::setHasAmount);
        // Starts the balance check at once, so that hasAmount can already be known when the user
        // taps delete.
        viewModel.checkWalletBalance(getApplicationContext(), wallet);
    }

    @Override
    public int getTitleResId() {
        return R.string.wallet_edit_title;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the in-memory wallet, which may hold a new name, icon or backup flag, under the
        // same key that onCreate reads back.
        outState.putParcelable("key_wallet", wallet);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            wallet = savedInstanceState.getParcelable("key_wallet");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new intent delivered to this activity marks the wallet as backed up and flags it as
        // changed, so finish returns it to the caller.
        if (wallet != null) {
            wallet.setIsBackup(1);
            walletChanged = true;
        }
    }

    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void setHasAmount(boolean hasBalance) {
        this.hasAmount = hasBalance;
    }

    /**
     * Runs when the view model publishes an error; it hides the progress layout that the loading
     * LiveData may have left showing.
     */
    private void onPasswordError(ErrorDetail error) {
        ToastUtil.showToast(this, R.string.password_error);
        setProgressVisible(false);
        // Keeps the wallet's hint in passwordHints under its key after a failed password; each
        // export success writes an empty string there instead.
        NetworkConfig.passwordHints.put(wallet.getKey(), wallet.getHint());
    }

    private void openIconSetting() {
        Intent intent = new Intent(this, WalletEditSettingIconActivity.class);
        intent.putExtra("key_wallet_icon_path",
                wallet.getIcon());
        // Request code 1001 is what onActivityResult checks for before it applies a new icon.
        startActivityForResult(intent, 1001);
        Analytics.trackIconSetting(getApplicationContext(), wallet.getCurrentAddress());
    }

    private void showNameDialog() {
        NameInputDialog dialog = new NameInputDialog(this);
        dialog.setInitialName(wallet.getName());
        dialog.setOnConfirmListener((View v) -> saveWalletName(dialog, v));
        dialog.show();
    }

    private void saveWalletName(NameInputDialog dialog, View v) {
        String name = dialog.getName();
        WalletDao dao = new WalletDao(getApplicationContext());
        // A taken name leaves the dialog open and changes nothing, so the user can type another.
        if (dao.existsName(name)) {
            ToastUtil.showToast(this, R.string.edit_name_has_exits);
        } else {
            // The database, the shown text and the in-memory wallet are all updated, so that
            // finish returns a wallet that matches what is stored.
            dao.updateName(name, wallet.getKey());
            walletNameText.setText(name);
            wallet.setName(name);
            walletChanged = true;
            dialog.dismiss();
            ToastUtil.showToast(this, R.string.wallet_edit_change_name_success);
            Analytics.trackRename(getApplicationContext(), wallet.getCurrentAddress());
        }
    }

    private void exportPhrase() {
        // Each export returns at once when this check reports the wallet as blocked, and no
        // password dialog is shown.
        if (WallerManagerViewModel.isWatchWalletBlocked(wallet, this)) {
            return;
        }
        PasswordCallbacks.showPasswordDialog(this, getSupportFragmentManager(), wallet,
                new PasswordCallbacks.PasswordCallback() {
                    @Override
                    public void onPasswordConfirmed(String password) {
                        viewModel.exportMnemonic(wallet, password, password);
                    }
                });

    }

    private void exportKeystore() {
        if (WallerManagerViewModel.isWatchWalletBlocked(wallet, this)) {
            return;
        }
        PasswordCallbacks.showPasswordDialog(this, getSupportFragmentManager(), wallet,
                new PasswordCallbacks.PasswordCallback() {
                    @Override
                    public void onPasswordConfirmed(String password) {
                        viewModel.exportKeystore(wallet, password);
                    }
                });
    }

    private void exportPrivateKey() {
        if (WallerManagerViewModel.isWatchWalletBlocked(wallet, this)) {
            return;
        }
        PasswordCallbacks.showPasswordDialog(this, getSupportFragmentManager(), wallet,
                new PasswordCallbacks.PasswordCallback() {
                    @Override
                    public void onPasswordConfirmed(String password) {
                        viewModel.exportPrivateKey(wallet, password, password);
                    }
                });
    }

    /**
     * Refuses to delete the last remaining wallet, warns first when the balance check found funds,
     * and otherwise goes straight to performDeleteWallet.
     */
    public void deleteWallet() {
        // A second tap arriving within the isFastClick(400) window is ignored, so one delete
        // cannot start twice.
        if (FastClickUtils.isFastClick(400)) {
            return;
        }

        WalletDao walletDao = new WalletDao(getApplicationContext());

        // For example, with one wallet stored count() is 1, so the toast is shown and nothing is
        // deleted.
        if (walletDao.count() <= 1) {
            // show toast
            ToastUtil.showToast(this, R.string.delete_wallet_only_one);
            return;
        }

        if (hasAmount) {
            AlertDialog alertDialog = new AlertDialog(this);
            alertDialog.setTitle(R.string.delete_wallet_amount_title);
            alertDialog.setMessage(R.string.delete_wallet_amount_message);
            alertDialog.setPositiveButton(R.string.ok, (View v) -> confirmDeleteWallet(alertDialog, v));
            alertDialog.setNegativeButton(R.string.cancel, (View v) -> dismissDeleteDialog(alertDialog, v));
            alertDialog.show();
            return;
        }

        performDeleteWallet();
    }


    /**
     * The positive button deletes first and then closes the dialog; the negative button only
     * closes it.
     */
    private void confirmDeleteWallet(AlertDialog alertDialog, View v) {
        performDeleteWallet();
        alertDialog.dismiss();
    }

    private static void dismissDeleteDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    private void performDeleteWallet() {
        // watch-only wallets are deleted without asking for a password
        if (wallet.getIsWatch() == 1) {
            viewModel.deleteWallet(getApplicationContext(), wallet, "");
            Analytics.trackDelete(getApplicationContext(), wallet.getCurrentAddress());
            return;
        }
        PasswordCallbacks.showPasswordDialog(this, getSupportFragmentManager(), wallet,
                new PasswordCallbacks.PasswordCallback() {
                    @Override
                    public void onPasswordConfirmed(String password) {
                        viewModel.deleteWallet(getApplicationContext(), wallet, password);
                    }
                });
        // Called right after the dialog is shown, before any password has been entered.
        Analytics.trackDelete(getApplicationContext(), wallet.getCurrentAddress());
    }

    /**
     * Receives the string the view model publishes for a keystore export and forwards it as
     * "key_password"; type 101 tells WalletExportSuccessActivity to show its keystore texts.
     */
    private void showKeystoreExportSuccess(String passwordText) {
        NetworkConfig.passwordHints.put(wallet.getKey(), "");
        Intent intent = new Intent(this, WalletExportSuccessActivity.class);
        intent.putExtra("key_password", passwordText);
        intent.putExtra("key_is_hd", wallet.getType() == 0);
        intent.putExtra("key_type", 101);
        startActivity(intent);
        Analytics.trackKeystoreExport(getApplicationContext(), wallet.getCurrentAddress());
    }

    private void showPrivateKeyExportSuccess(String passwordText) {
        NetworkConfig.passwordHints.put(wallet.getKey(), "");
        Intent intent = new Intent(this, WalletExportSuccessActivity.class);
        intent.putExtra("key_password", passwordText);
        intent.putExtra("key_is_hd", wallet.getType() == 0);
        // Type 102 leaves WalletExportSuccessActivity on its private key texts, since that screen
        // only rewrites them for 101.
        intent.putExtra("key_type", 102);
        startActivity(intent);
        Analytics.trackPrivateKeyExport(getApplicationContext(), wallet.getCurrentAddress());
    }

    /**
     * The phrase string itself is not passed on; the backup screen gets only the wallet key and
     * the export flag.
     */
    private void showPhraseBackup(String backupText) {
        NetworkConfig.passwordHints.put(wallet.getKey(), "");
        Intent intent = new Intent(this, BackupPhraseHintActivity.class);
        intent.putExtra("wallet_key", wallet.getKey());
        intent.putExtra("is_export_phrase", true);
        startActivity(intent);
        Analytics.trackPhraseExport(getApplicationContext(), wallet.getCurrentAddress());
    }

    /**
     * A null value is ignored. An empty key means no other wallet should be selected, so the two
     * choose extras are added only when the replacement wallet has a key.
     */
    private void onWalletDeleted(QWWallet newWallet) {
        if (newWallet != null) {
            Intent intent = getIntent();
            intent.putExtra("key_wallet", wallet);
            intent.putExtra("key_delete_wallet", true);
            if (!TextUtils.isEmpty(newWallet.getKey())) {
                intent.putExtra("key_choose_new_wallet", true);
                intent.putExtra("key_choose_wallet", newWallet);
            }
            setResult(Activity.RESULT_OK, intent);
            // Calls super.finish directly, so the overridden finish, which could set its own
            // result when walletChanged is true, is skipped and the delete result stands.
            super.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a confirmed pick from the icon screen started with code 1001 is applied; a cancel
        // leaves the icon unchanged.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            String icon = intent.getStringExtra("key_wallet_icon_path");
            wallet.setIcon(icon);
            // Saved to the database under the wallet key and then reloaded into the view with
            // Glide, as initData does.
            new WalletDao(getApplicationContext()).updateIcon(icon, wallet.getKey());
            Glide.with(this)
                    .asBitmap()
                    .load(wallet.getIcon())
                    .into(walletIconView);
            walletChanged = true;
        }
    }

    @Override
    public void finish() {
        // When nothing was edited no result is set, so the caller gets the default cancelled
        // result.
        if (walletChanged) {
            Intent intent = getIntent();
            intent.putExtra("key_wallet", wallet);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }
}
