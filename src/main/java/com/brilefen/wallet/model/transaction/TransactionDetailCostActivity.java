/*
 * Displays a single transaction taken from the launching intent. When that transaction succeeded,
 * has no cost yet and the device is online, it asks a TransactionViewModel for the cost by
 * transaction id. The cost arrives through LiveData in updateCost, which writes it to the
 * in-memory transaction and to the stored row, then redraws. showTransaction rebuilds every field
 * from the transaction each time, so it runs once at creation and again once the cost lands.
 * Tapping the address or the id copies it to the clipboard, and the detail button opens a web view
 * for the transaction.
 */
package com.brilefen.wallet.model.transaction;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWTransaction;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.transaction.viewmodel.TransactionViewModel;
import com.brilefen.wallet.rx.RxBus;
import com.brilefen.wallet.view.JustifyTextView;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import unnamed.AddressResolver;
import unnamed.AddressTypeUtils;
import unnamed.HexUtils;
import unnamed.NetworkUtils;
import unnamed.ToastUtil;
import unnamed.TransactionDao;
import unnamed.TransactionViewModelFactory;

/**
 * Shows one transaction of an account. A successful one without a stored cost fetches its cost
 * (gas price times gas used, or the TRX fee), stores it and announces it on RxBus 1113.
 */
public class TransactionDetailCostActivity extends BaseActivity {

    /**
     * Filled by AndroidInjection.inject in onCreate; the view model lookup there needs it set.
     */
    @Inject
    public TransactionViewModelFactory viewModelFactory;

    private QWTransaction transaction;
    private TextView costTokenText;
    private JustifyTextView addressText;
    private JustifyTextView txValueText;

    /**
     * The transaction travels as a parcelable extra under key_transaction, which onCreate reads
     * back and uses without a null check.
     */
    public static void start(Activity activity, QWTransaction transaction) {
        Intent intent = new Intent(activity, TransactionDetailCostActivity.class);
        intent.putExtra("key_transaction", transaction);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transaction_detail_item;
    }

    @Override
    public int getTitleResId() {
        return R.string.wallet_transaction_detail_item_title;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.re_take).setOnClickListener(v -> finish());
        costTokenText = findViewById(R.id.transaction_cost_token);
        addressText = findViewById(R.id.transaction_address);
        // Only the text before the first space is copied, which drops anything showTransaction
        // formats after the address.
        addressText.setOnClickListener(v -> copy(addressText.getText().toString().split(" ")[0]));
        txValueText = findViewById(R.id.transaction_tx_value);
        txValueText.setOnClickListener(v -> copy(txValueText.getText().toString()));
        findViewById(R.id.tx_more_detail).setOnClickListener(v -> openTxWebView());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs first so viewModelFactory is ready for the lookup below.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        transaction = getIntent().getParcelableExtra("key_transaction");
        // Status is a string parsed with Boolean.valueOf, so only "true" in any letter case counts
        // as success. A failed transaction, one that already has a cost, or no network skips the
        // fetch.
        if (Boolean.valueOf(transaction.getStatus()) && TextUtils.isEmpty(transaction.getCost())
                && NetworkUtils.isNetworkAvailable(this)) {
            TransactionViewModel viewModel = ViewModelProviders.of(this, viewModelFactory).get(TransactionViewModel.class);
            // The observer is registered before the fetch starts so the result reaches updateCost;
            // it follows this activity's lifecycle.
            viewModel.transactionCost().observe(this, this::updateCost);
            // The isTrx flag selects the TRX fee path in the view model.
            viewModel.fetchTransactionCost(transaction.getTxId(), isTrx());
        }
        // Draws at once; if a fetch is pending, updateCost draws again later.
        showTransaction();
    }

    private boolean isTrx() {
        // A null token means the QKC base coin, which is never TRX.
        return transaction.getToken() != null && "trx".equals(transaction.getToken().getSymbol());
    }

    private void updateCost(String cost) {
        // The in-memory copy is set first, so the redraw shows the cost even when no stored row is
        // found.
        transaction.setCost(cost);
        TransactionDao dao = new TransactionDao(getApplicationContext());
        // The stored row is looked up by local id. Only when it exists is it updated and the pair
        // {txId, cost} posted on RxBus code 1113 for listeners.
        QWTransaction stored = dao.getById(transaction.getId());
        if (stored != null) {
            stored.setCost(cost);
            dao.update(stored);
            RxBus.get().send(1113, new String[]{stored.getTxId(), cost});
        }
        showTransaction();
    }

    private void showTransaction() {
        // Icon and text choice: a failed transaction gets tran_fail, a sent one send_success,
        // anything else tran_success.
        boolean success = Boolean.valueOf(transaction.getStatus());
        boolean send = "send".equals(transaction.getDirection());
        ((ImageView) findViewById(R.id.transaction_state_img)).setImageResource(!success ? R.drawable.tran_fail
                : send ? R.drawable.send_success : R.drawable.tran_success);
        ((TextView) findViewById(R.id.transaction_state_text)).setText(!success ? R.string.wallet_transaction_sent_fail
                : send ? R.string.public_send_success : R.string.transaction_receive_success);
        ((TextView) findViewById(R.id.transaction_state_ft)).setText(send ? R.string.wallet_transaction_to : R.string.wallet_transaction_from2);
        // The counterpart address: the recipient for a sent transaction, the sender for a received
        // one.
        String address = send ? transaction.getTo() : transaction.getFrom();
        // For a QKC address, the chain and shard resolved from it are formatted together with the
        // address into the shown text.
        if (AddressTypeUtils.isQkcAddress(address)) {
            address = String.format(getString(R.string.wallet_transaction_address_chain_shard), address,
                    AddressResolver.getChainByAddress(this, address).toString(),
                    AddressResolver.getShardByAddress(this, address, AddressResolver.getChainByAddress(this, address)).toString());
        }
        addressText.setCopyText(address);
        // A transaction without a token is shown as QKC and formatted with 18 decimals.
        String symbol = transaction.getToken() == null ? "QKC" : transaction.getToken().getSymbol().toUpperCase();
        int unit = transaction.getToken() == null ? 18 : transaction.getToken().getTokenUnit();
        ((TextView) findViewById(R.id.transaction_time)).setText(isTrx() ? AddressResolver.formatTronTime(transaction.getTimestamp())
                : AddressResolver.formatTime(transaction.getTimestamp()));
        ((TextView) findViewById(R.id.transaction_amount_token)).setText(AddressResolver.formatBalance(transaction.getAmount(), unit) + " " + symbol);
        ((TextView) findViewById(R.id.transaction_block_value)).setText(TextUtils.isEmpty(transaction.getBlock())
                ? "" : HexUtils.toBigInteger(transaction.getBlock()).toString());
        txValueText.setCopyText(transaction.getTxId());
        // The cost row is filled only once a cost is known; until then it keeps the layout's
        // default text.
        if (!TextUtils.isEmpty(transaction.getCost())) {
            // Fee symbol order: the stored gas token if present, else TRX for a TRX transfer, ETH
            // when the token is eth, otherwise QKC. For example, an empty gas token on an eth
            // transfer gives ETH.
            String gasSymbol = TextUtils.isEmpty(transaction.getGasTokenStr()) ? (isTrx() ? "TRX" : transaction.getToken() != null
                    && "eth".equals(transaction.getToken().getSymbol()) ? "ETH" : "QKC") : transaction.getGasTokenStr().toUpperCase();
            // TRX costs go through formatTrxBalance and all others through formatGasCost.
            costTokenText.setText((isTrx() ? AddressResolver.formatTrxBalance(transaction.getCost())
                    : AddressResolver.formatGasCost(transaction.getCost())) + " " + gasSymbol);
        }
        // A failed transaction hides the detail link and the whole cost row.
        if (!success) {
            findViewById(R.id.tx_more_detail).setVisibility(View.GONE);
            findViewById(R.id.transaction_cost_token_title).setVisibility(View.GONE);
            costTokenText.setVisibility(View.GONE);
        }
    }

    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Nothing is copied and no toast is shown when the clipboard service is missing or the
        // text is empty.
        if (clipboard != null && !TextUtils.isEmpty(text)) {
            clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.wallet_copy_address_label), text));
            ToastUtil.showToast(this, R.string.copy_success);
        }
    }

    private void openTxWebView() {
        // Falls back to the recipient when the sender is empty, so the web view still gets an
        // address.
        TxWebViewActivity.start(this, TextUtils.isEmpty(transaction.getFrom()) ? transaction.getTo() : transaction.getFrom(),
                transaction.getTxId());
    }
}
