package com.brilefen.wallet.model.transaction;

import android.arch.lifecycle.Observer;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.transaction.viewmodel.TransactionViewModel;

import unnamed.NetworkConfig;
import unnamed.PasswordCallbacks;
import unnamed.ToastUtil;

/**
 * The password step of a screen that signs transfers (TransactionCreateActivity, MergeActivity):
 * the wallet's password is asked and the TransactionViewModel checks it. A wrong one is said and
 * puts the wallet's hint in the next dialog; a right one clears the hint and goes to the signing.
 */
final class WalletPasswordCheck {

    private final BaseActivity activity;
    private final TransactionViewModel viewModel;
    private QWWallet wallet;

    WalletPasswordCheck(BaseActivity activity, TransactionViewModel viewModel, Observer<String> onVerified) {
        this.activity = activity;
        this.viewModel = viewModel;
        viewModel.passwordVerified().observe(activity, password -> {
            NetworkConfig.passwordHints.put(wallet.getKey(), "");
            onVerified.onChanged(password);
        });
        viewModel.passwordError().observe(activity, e -> {
            NetworkConfig.passwordHints.put(wallet.getKey(), wallet.getHint());
            ToastUtil.showToast(activity, R.string.password_error);
        });
    }

    void ask(QWWallet wallet) {
        this.wallet = wallet;
        PasswordCallbacks.showPasswordDialog(activity, activity.getSupportFragmentManager(), wallet, new PasswordCallbacks.PasswordCallback() {
            @Override
            public void onPasswordConfirmed(String password) {
                viewModel.verifyPassword(wallet, password);
            }
        });
    }
}
