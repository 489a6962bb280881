/*
 * Shows the user's wallets in a list and lets them pick, edit, add or back up one, handing the
 * outcome back to the caller as the activity result. onCreate connects the view model's LiveData
 * to handlers and starts loading, while initData reads the launch extras, builds the list and
 * hides the add button when a type filter is given. A pick goes through the view model, whose
 * current-wallet signal sets the change flags and finishes; edits return through onActivityResult
 * with request code 1000. finish() writes currentWallet and chooseNewWallet into the result only
 * when walletChanged is set. The first address copy of a wallet not yet backed up offers a backup
 * instead, gated by a password check in the view model.
 */
package com.brilefen.wallet.model.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.main.viewmodel.WallerManagerViewModel;
import com.brilefen.wallet.model.wallet.BackupPhraseHintActivity;
import com.brilefen.wallet.model.wallet.HomeActivity;
import com.brilefen.wallet.rx.ChooseWalletEvent;
import com.brilefen.wallet.view.JustifyTextView;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import unnamed.AddressFormatter;
import unnamed.AddressTypeUtils;
import unnamed.AddressUtils;
import unnamed.AlertDialog;
import dagger.android.AndroidInjection;
import unnamed.AppPrefs;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import org.greenrobot.eventbus.EventBus;
import unnamed.FastClickUtils;
import com.bumptech.glide.Glide;
import unnamed.LoadMoreAdapter;
import unnamed.PasswordCallbacks;
import unnamed.PreferencesAccountKeyStore;
import unnamed.WallerManagerViewModelFactory;
import unnamed.ToastUtil;
import android.arch.lifecycle.ViewModelProviders;
import unnamed.Analytics;

public class WalletManagerActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    WallerManagerViewModel viewModel;
    @Inject
    public WallerManagerViewModelFactory viewModelFactory;

    /**
     * -1 means no type filter; any other value hides add-wallet, routes item picks to
     * changeWalletSymbol and makes a pick post a ChooseWalletEvent.
     */
    private int currentType = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_manager_wallet;
    }

    private WalletAdapter adapter;
    private QWWallet currentWallet;
    /**
     * walletChanged alone decides whether finish() sets RESULT_OK; chooseNewWallet tells the
     * caller a different wallet was selected rather than the same one edited.
     */
    private boolean walletChanged;
    private boolean chooseNewWallet;
    /**
     * Wallet awaiting backup, set when the backup dialog opens and read later by verifyPassword
     * and openBackupPhraseHint, so it must stay set until the password result arrives.
     */
    private QWWallet backupWallet;
    private PreferencesAccountKeyStore walletHolder;

    private View progressLayout;

    @Override
    public void initData(Bundle savedInstanceState) {
        // May be null when the caller passes no wallet, which is why onItemClick and
        // onActivityResult check it before comparing keys.
        currentWallet = getIntent().getParcelableExtra("key_wallet");
        currentType = getIntent().getIntExtra("key_current_type", -1);
        walletHolder = new PreferencesAccountKeyStore(this);

        findViewById(R.id.re_take).setOnClickListener(this::onBackClick);
        findViewById(R.id.add_wallet).setOnClickListener(this::onAddWalletClick);
        if(currentType != -1){
            findViewById(R.id.add_wallet).setVisibility(View.GONE);
        }
        progressLayout = findViewById(R.id.progress_layout);

        // Starts without data; showWallets fills the rows once the view model emits its wallet
        // array.
        adapter = new WalletAdapter(R.layout.holder_recycler_manager_wallet, null);
        RecyclerView recyclerView = findViewById(R.id.wallet_manager_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, notifyItemChanged redraws a row in place.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public int getTitleResId() {
        return R.string.wallet_manager_title;
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onAddWalletClick(View view) {
        openAddWallet();
        Analytics.logAddWallet(getApplicationContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before the view model is built so viewModelFactory is already set at that
        // point.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(WallerManagerViewModel.class);
        viewModel.getWallets().observe(this, this::showWallets);
        viewModel.getCurrentWallet().observe(this, this::onWalletChosen);
        viewModel.getPasswordVerified().observe(this, this::onPasswordVerified);
        viewModel.getError().observe(this, this::onPasswordFailed);
        viewModel.getWalletChanged()
                .observe(this, this::onCurrentWalletChanged);
        // Loads with the same type filter read from the intent; the wallets come back through the
        // getWallets observer into showWallets.
        viewModel.loadWallets(currentType);
    }

    private void onPasswordVerified(String password) {
        openBackupPhraseHint();
    }

    private void onPasswordFailed(Throwable e) {
        showPasswordError();
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Drops rapid repeat taps (400 ms threshold) so one selection is not sent to the view
        // model twice.
        if (FastClickUtils.isFastClick(400L)) {
            return;
        }
        QWWallet wallet = (QWWallet) baseQuickAdapter.getItem(position);
        if (wallet == null) {
            return;
        }
        // Tapping the wallet that is already current just closes; walletChanged stays false, so no
        // result is set.
        if (currentWallet!=null&&TextUtils.equals(currentWallet.getKey(),wallet.getKey())) {
            finish();
            return;
        }
        if (currentType != -1) {
            viewModel.changeWalletSymbol(wallet);
        } else {
            viewModel.updateWallet(wallet);
        }
    }

    private void openAddWallet() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("from_wallet_manager", true);
        startActivity(intent);
    }

    private void showWallets(QWWallet[] wallets) {
        adapter.updateWallets(wallets);
    }

    /**
     * A wallet-changed signal from the view model is passed back to updateWallet, the same call a
     * plain tap makes without a type filter.
     */
    private void onCurrentWalletChanged(QWWallet wallet) {
        viewModel.updateWallet(wallet);
    }

    /**
     * Setting both flags before finish() makes the result carry this wallet with chooseNewWallet
     * true.
     */
    private void onWalletChosen(QWWallet wallet) {
        if(currentType != -1){
            EventBus.getDefault().post(new ChooseWalletEvent(""));
        }
        walletChanged = true;
        chooseNewWallet = true;
        currentWallet = wallet;
        finish();
    }

    /**
     * Inner, non-static adapter, so its rows read walletHolder, write backupWallet and start
     * screens on the enclosing activity.
     */
    class WalletAdapter extends LoadMoreAdapter {

        WalletAdapter(int layoutResId, List<QWWallet> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, Object object) {
            QWWallet wallet = (QWWallet) object;
            bindWallet(helper, wallet);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
            mContext = null;
            return viewHolder;
        }

        public void bindWallet(BaseViewHolder holder, QWWallet wallet) {
            holder.setText(R.id.wallet_name, wallet.getName());
            ImageView icon = (ImageView) holder.getView(R.id.wallet_icon);
            // Glide tied to the activity, so image loads follow the activity's lifecycle rather
            // than the row's.
            Glide.with(WalletManagerActivity.this)
                    .asBitmap()
                    .load(wallet.getIcon())
                    .into(icon);

            holder.setOnClickListener(R.id.wallet_edit, v -> openEdit(wallet, v));
            // Card colour follows the format of the wallet's current address: ETH, then TRX,
            // otherwise the default card.
            holder.getView(R.id.wallet_card_layout)
                    .setBackgroundResource(getCardBackground(wallet.getCurrentAddress()));
            holder.getView(R.id.watch_flag).setVisibility((wallet.getIsWatch() == 1) ? View.VISIBLE : View.GONE);
            holder.setText(R.id.wallet_token_symbol, getWalletTypeLabel(wallet));

            View view = holder.getView(R.id.wallet_icon_used);
            // The tick marks the wallet whose key matches the stored current account key, which is
            // read here on every bind rather than taken from currentWallet.
            if (TextUtils.equals(walletHolder.getCurrentAccountKey(), wallet.getKey())) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }

            String currentAddress = wallet.getCurrentAccount().getShardAddress();
            JustifyTextView justifyTextView = holder.getView(R.id.wallet_address);
            // The tag carries the row's wallet so the one shared copy listener can tell which row
            // was pressed.
            justifyTextView.setTag(wallet);
            justifyTextView.setCopyText(unnamed.AddressFormatter.formatAddress(currentAddress));
            justifyTextView.setCopyButtonClickListener(this::onCopyAddressClick);

            TextView walletBalance = holder.getView(R.id.wallet_balance);
            walletBalance.setText(wallet.getCurrentAccount().getTotalPrice());
        }

        private void openEdit(QWWallet wallet, View v) {
            openWalletEdit(wallet);
        }

        private int getCardBackground(String address) {
            if (AddressTypeUtils.isEthAddress(address)) {
                return R.drawable.card_eth_bg;
            } else if (AddressUtils.isTrxAddress(address)) {
                return R.drawable.card_trx_bg;
            } else {
                return R.drawable.card_bg;
            }
        }

        /**
         * Type 0 is labelled from its current account address (an ETH-format address gives
         * "HD-ETH"); types 1 to 3 map to fixed strings and any other type gets an empty label.
         */
        private String getWalletTypeLabel(QWWallet wallet) {
            switch (wallet.getType()) {
                case 0:
                    return getHdLabel(wallet.getCurrentAccount().getAddress());
                case 1:
                    return getString(R.string.qkc);
                case 2:
                    return getString(R.string.eth);
                case 3:
                    return getString(R.string.trx);
            }
            return "";
        }

        /**
         * The ETH test runs before the TRX test, and an address matching neither falls through to
         * "HD-QKC".
         */
        private String getHdLabel(String fullShardKey) {
            if (AddressTypeUtils.isEthAddress(fullShardKey)) {
                return "HD-ETH";
            }
            if (AddressUtils.isTrxAddress(fullShardKey)) {
                return "HD-TRX";
            }
            return "HD-QKC";
        }

        /**
         * Clears and refills the adapter's own list object instead of replacing it, so the adapter
         * keeps the same list reference.
         */
        private void updateWallets(QWWallet[] wallets) {
            notifyDataSetChanged();
            List<QWWallet> data = getData();
            data.clear();
            data.addAll(Arrays.asList(wallets));
            notifyDataSetChanged();
        }

        private void openWalletEdit(QWWallet wallet) {
            Intent intent = new Intent(WalletManagerActivity.this, WalletEditActivity.class);
            intent.putExtra("key_wallet", wallet);
            // Request code 1000 is the one onActivityResult checks for.
            startActivityForResult(intent, 1000);
        }

        /**
         * Only icon and name are copied into the existing row object for the first matching key,
         * then that row is redrawn; if no key matches, nothing changes.
         */
        private void updateWallet(QWWallet wallet) {
            int count = getData().size();
            for (int i = 0; i < count; i++) {
                QWWallet w = (QWWallet) getData().get(i);
                if (TextUtils.equals(wallet.getKey(), w.getKey())) {
                    w.setIcon(wallet.getIcon());
                    w.setName(wallet.getName());
                    notifyItemChanged(i);
                    return;
                }
            }
        }

        private void onCopyAddressClick(View view) {
            QWWallet wallet = (QWWallet) view.getTag();
            // The prompt appears only for a wallet with isBackup 0 whose prompt has not been
            // shown; marking it shown right away means the first copy of such a wallet opens the
            // dialog and the second copies.
            if ((wallet.getIsBackup() == 0)&&!AppPrefs.isBackupPromptShown(getApplicationContext(), wallet.getKey())){
                backupWallet = wallet;
                showBackupDialog();
                AppPrefs.setBackupPromptShown(WalletManagerActivity.this, wallet.getKey());
            }else {
                ClipboardManager cm = (ClipboardManager) WalletManagerActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    // The clipboard gets the same formatted shard address the row displays.
                    ClipData mClipData = ClipData.newPlainText(getString(R.string.wallet_copy_address_label),unnamed.AddressFormatter.formatAddress(wallet.getCurrentAccount().getShardAddress()));
                    cm.setPrimaryClip(mClipData);
                    ToastUtil.showToast(WalletManagerActivity.this, R.string.copy_success);
                }
            }
        }

        /**
         * Removes only the first row with a matching key and reports its index so the list
         * animates that single removal.
         */
        private void removeWallet(QWWallet wallet) {
            List<QWWallet> data = getData();
            int size = data.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(wallet.getKey(), data.get(i).getKey())) {
                    getData().remove(i);
                    notifyItemRemoved(i);
                    return;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns from the edit screen are handled; other request codes or a
        // cancelled edit leave state untouched.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            QWWallet wallet = data.getParcelableExtra("key_wallet");
            boolean deleted = data.getBooleanExtra("key_delete_wallet", false);
            // A delete drops the row, and if the edit screen also picked a replacement, that
            // wallet becomes current with both flags set so finish() returns it.
            if (deleted) {
                adapter.removeWallet(wallet);
                boolean changeCurrent = data.getBooleanExtra("key_choose_new_wallet", false);
                QWWallet newWallet = data.getParcelableExtra("key_choose_wallet");
                if (changeCurrent && newWallet != null) {
                    walletChanged = true;
                    chooseNewWallet = true;
                    currentWallet = newWallet;
                    adapter.notifyItemChanged(0);
                }
            } else {
                // On an edit, the row is refreshed; if it is the current wallet, currentWallet is
                // replaced and walletChanged set while chooseNewWallet is left alone, so the
                // caller sees the same wallet updated.
                adapter.updateWallet(wallet);
                if (currentWallet!=null&&TextUtils.equals(wallet.getKey(), currentWallet.getKey())) {
                    currentWallet = wallet;
                    walletChanged = true;
                }
            }
        }
    }

    @Override
    public void finish() {
        if (walletChanged){
            // The result reuses the launch intent, so its incoming key_wallet extra is overwritten
            // with the current wallet.
            Intent intent = getIntent();
            intent.putExtra("key_wallet", currentWallet);
            intent.putExtra("key_choose_new_wallet", chooseNewWallet);
            setResult(RESULT_OK, intent);
        }

        super.finish();
    }

    private void showBackupDialog() {
        AlertDialog dialog = new AlertDialog(this);
        dialog.setTitle(R.string.wallet_backup_title);
        dialog.setMessage(R.string.wallet_backup_error_message);
        dialog.setNegativeButton(R.string.cancel, v -> onCancelBackup(dialog, v));
        dialog.setPositiveButton(R.string.ok, v -> onConfirmBackup(dialog, v));
        dialog.show();
    }

    private static void onCancelBackup(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onConfirmBackup(AlertDialog dialog, View view) {
        dialog.dismiss();
        verifyPassword();
    }

    private void verifyPassword() {
        // After a password is entered the progress overlay shows and the view model verifies it;
        // success reaches onPasswordVerified and failure reaches onPasswordFailed, and both paths
        // hide the overlay again.
        PasswordCallbacks.showPasswordDialog(this, getSupportFragmentManager(), backupWallet, new PasswordCallbacks.PasswordCallback() {
            @Override
            public void onPasswordConfirmed(String password) {
                showProgress(true);
                viewModel.verifyWalletPassword(backupWallet, password);
            }
        });

    }

    private void openBackupPhraseHint() {
        showProgress(false);
        Intent intent = new Intent(this, BackupPhraseHintActivity.class);
        intent.putExtra("wallet_key", backupWallet.getKey());
        intent.putExtra("is_result_backup_phrase", true);
        startActivity(intent);
    }

    private void showPasswordError() {
        showProgress(false);
        ToastUtil.showToast(WalletManagerActivity.this, R.string.password_error);
    }

    private void showProgress(boolean show) {
        if (show) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }
}
