/*
 * Confirmation screen for a transaction that is already signed. The two start methods pack the
 * shared extras through intent, add either a gas token symbol or a DApp page URL, and launch with
 * request code 1002. initData only displays these extras. The send button checks the network and
 * passes the raw hex and account type to TransactionViewModel.broadcastTransaction, whose result,
 * error and progress LiveData are observed from onCreate. A successful broadcast returns the hash
 * and closes the screen.
 */
package com.brilefen.wallet.model.transaction;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.transaction.viewmodel.TransactionViewModel;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import unnamed.NetworkUtils;
import unnamed.ToastUtil;
import unnamed.TransactionViewModelFactory;

/**
 * 确认交易: shows a signed transaction (sender, recipient, amount, fee and, for a DApp, the asking
 * page) and broadcasts it on confirmation. The caller gets RESULT_OK with key_transaction_hash.
 */
public class TransactionSendActivity extends BaseActivity {

    /**
     * Filled by AndroidInjection.inject in onCreate before the view model is created.
     */
    @Inject
    public TransactionViewModelFactory viewModelFactory;

    private TransactionViewModel viewModel;
    private View progressLayout;

    /**
     * A transfer signed in the app: hash and raw are the signed transaction's hash and hex.
     */
    public static void start(Activity activity, String from, String to, String amount, String fee, String hash, String raw,
                             String remark, int accountType, boolean isDApp, int type, String symbol, String tokenAddress,
                             String gasTokenSymbol) {
        // Request code 1002 lets the caller match the result; the gas token symbol is added on top
        // of the shared extras.
        activity.startActivityForResult(intent(activity, from, to, amount, fee, hash, raw, accountType, symbol)
                .putExtra("key_gas_token_symbol", gasTokenSymbol), 1002);
    }

    /**
     * A transaction a DApp page asked for, signed with the given hash and raw hex.
     */
    public static void startDAppTransaction(Activity activity, String from, String to, String amount, String fee, String hash,
                                            String raw, String remark, int accountType, boolean isDApp, int type, String symbol,
                                            String tokenAddress, String pageUrl) {
        // Adds the page URL instead of a gas token symbol, so the fee symbol falls back to the
        // coin of the account type.
        activity.startActivityForResult(intent(activity, from, to, amount, fee, hash, raw, accountType, symbol)
                .putExtra("key_page_url", pageUrl), 1002);
    }

    /**
     * The extras common to both start paths; initData and broadcast read them back under the same
     * keys.
     */
    private static Intent intent(Activity activity, String from, String to, String amount, String fee, String hash, String raw,
                                 int accountType, String symbol) {
        return new Intent(activity, TransactionSendActivity.class)
                .putExtra("key_from", from)
                .putExtra("key_to", to)
                .putExtra("key_amount", amount)
                .putExtra("key_fee", fee)
                .putExtra("key_hash", hash)
                .putExtra("key_raw", raw)
                .putExtra("key_account_type", accountType)
                .putExtra("key_symbol", symbol);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transaction_send;
    }

    @Override
    public int getTitleResId() {
        return R.string.send_confirm_title;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The account type defaults to 1 when missing. With no gas token, type 2 shows ETH, type 3
        // shows TRX and any other value shows QKC.
        int accountType = intent.getIntExtra("key_account_type", 1);
        String gasSymbol = intent.getStringExtra("key_gas_token_symbol");
        if (TextUtils.isEmpty(gasSymbol)) {
            gasSymbol = accountType == 2 ? "ETH" : accountType == 3 ? "TRX" : "QKC";
        }
        // A null symbol leaves only a trailing space after the amount.
        String symbol = intent.getStringExtra("key_symbol");
        ((TextView) findViewById(R.id.send_from)).setText(intent.getStringExtra("key_from"));
        ((TextView) findViewById(R.id.send_to)).setText(intent.getStringExtra("key_to"));
        ((TextView) findViewById(R.id.send_amount)).setText(intent.getStringExtra("key_amount") + " " + (symbol == null ? "" : symbol.toUpperCase()));
        ((TextView) findViewById(R.id.send_fee)).setText(intent.getStringExtra("key_fee") + " " + gasSymbol);
        ((TextView) findViewById(R.id.send_hash)).setText(intent.getStringExtra("key_hash"));
        TextView pageView = findViewById(R.id.send_page_url);
        pageView.setText(intent.getStringExtra("key_page_url"));
        // The page row shows only when a DApp URL was passed.
        pageView.setVisibility(TextUtils.isEmpty(pageView.getText()) ? View.GONE : View.VISIBLE);
        // Kept as a field because the progress observer registered in onCreate toggles it.
        progressLayout = findViewById(R.id.progress_layout);
        findViewById(R.id.re_take).setOnClickListener(v -> finish());
        findViewById(R.id.send_action).setOnClickListener(v -> broadcast());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // The observers are registered here, before any tap can start a broadcast.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(TransactionViewModel.class);
        viewModel.sendTransactionResult().observe(this, this::onSent);
        // An error only shows a toast; the screen stays open so sending can be tried again.
        viewModel.sendTransactionError().observe(this, e -> ToastUtil.showToast(this, R.string.transaction_send_fail));
        // The progress observer relies on progressLayout having been found in initData.
        viewModel.progress().observe(this, show -> progressLayout.setVisibility(show ? View.VISIBLE : View.GONE));
    }

    private void broadcast() {
        // A tap while offline stops here with a toast and never reaches the view model.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(this, R.string.network_error);
            return;
        }
        // The account type is read again with the same default of 1 as in initData.
        viewModel.broadcastTransaction(getIntent().getStringExtra("key_raw"), getIntent().getIntExtra("key_account_type", 1));
    }

    private void onSent(String hash) {
        // The returned hash is the one from the broadcast result, not the key_hash extra.
        setResult(RESULT_OK, new Intent().putExtra("key_transaction_hash", hash));
        finish();
    }
}
