/*
 * Shows the details of one public-chain token transaction passed in the launching intent, and
 * refreshes its fee from the network when possible. onCreate reads the transaction, optionally
 * starts a cost fetch through the view model, and renders at once with the stored data. Each cost
 * delivered later goes to updateCost, which writes it to the in-memory transaction and the
 * database row, broadcasts it on RxBus and renders again. showTransaction fills the views
 * differently for succeeded and failed transactions and picks QKC, TRX or ETH formatting from the
 * sender address. The address and transaction id views copy their text to the clipboard, and the
 * more-detail link opens a web view for the transaction.
 */
package com.brilefen.wallet.model.transaction;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWPublicTokenTransaction;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.transaction.viewmodel.TransactionViewModel;
import com.brilefen.wallet.rx.RxBus;
import com.brilefen.wallet.view.JustifyTextView;

import java.math.BigInteger;

import javax.inject.Inject;

import unnamed.AddressResolver;
import unnamed.AddressTypeUtils;
import unnamed.AddressUtils;
import unnamed.HexUtils;
import unnamed.NetworkUtils;
import unnamed.PublicTokenTransactionDao;
import unnamed.ToastUtil;
import unnamed.TransactionViewModelFactory;
import dagger.android.AndroidInjection;
import android.arch.lifecycle.ViewModelProviders;

public class TransactionPublicDetailCostActivity extends BaseActivity {

    @Inject
    public TransactionViewModelFactory viewModelFactory;

    private ImageView stateImage;

    private TextView stateText;

    private TextView timeText;

    private TextView amountText;

    private TextView fromText;

    private JustifyTextView addressText;

    private TextView costTokenText;

    private QWPublicTokenTransaction transaction;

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
        stateImage = (ImageView) findViewById(R.id.transaction_state_img);
        stateText = (TextView) findViewById(R.id.transaction_state_text);
        timeText = (TextView) findViewById(R.id.transaction_time);
        amountText = (TextView) findViewById(R.id.transaction_amount_token);
        fromText = (TextView) findViewById(R.id.transaction_state_ft);
        addressText = (JustifyTextView) findViewById(R.id.transaction_address);
        addressText.setOnClickListener(v -> copyAddressToClipboard());
        costTokenText = (TextView) findViewById(R.id.transaction_cost_token);
        blockText = (TextView) findViewById(R.id.transaction_block_value);
        txValueText = (JustifyTextView) findViewById(R.id.transaction_tx_value);
        txValueText.setOnClickListener(v -> copyTxValueToClipboard());
        findViewById(R.id.tx_more_detail).setOnClickListener(v -> openTxWebView());
    }

    private TextView blockText;

    private JustifyTextView txValueText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection must run before super.onCreate so viewModelFactory is already set when the
        // view model is created below.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // The caller must supply this extra, since the checks below and showTransaction read the
        // transaction without a null check.
        transaction = getIntent().getParcelableExtra("key_transaction");

        // A fresh cost is requested only when online, when the status parses as true, and when the
        // token is absent or has the main token address. In every other case the stored cost is
        // shown as is.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (Boolean.valueOf(transaction.getStatus()) && (transaction.getToken() == null ||
                    AddressTypeUtils.isMainTokenAddress(transaction.getToken().getAddress()))) {
                TransactionViewModel transactionViewModel = ViewModelProviders.of(this, viewModelFactory)
                        .get(TransactionViewModel.class);
                // Observing before fetching ensures the result reaches updateCost. It is tied to
                // this activity's lifecycle, so nothing is delivered after the activity is
                // destroyed.
                transactionViewModel.transactionCost()
                        .observe(this, this::updateCost);
                transactionViewModel.fetchTransactionCost(transaction.getTxId(), false);
            }
        }

        // Renders immediately with whatever cost is already stored; updateCost renders again once
        // a fetched value arrives.
        showTransaction();
    }

    private void updateCost(String cost) {
        transaction.setCost(cost);

        // update tx
        PublicTokenTransactionDao txDao = new PublicTokenTransactionDao(getApplicationContext());
        // The stored row is looked up by id. If it is missing, only the in-memory copy changes and
        // nothing is sent on the bus.
        QWPublicTokenTransaction tx = txDao.getById(transaction.getId());
        if (tx != null) {
            tx.setCost(cost);
            txDao.update(tx);
            // Publishes the pair {txId, cost} under event code 1113 for any subscriber of that
            // code.
            RxBus.get().send(1113, new String[] {tx.getTxId(), cost});
        }
        showTransaction();
    }

    /**
     * Shows the transaction according to its status.
     */
    private void showTransaction() {
        // Boolean.valueOf is true only for the text "true" in any letter case. For example, "TRUE"
        // takes the success branch, while null, "1" or "success" take the failure branch.
        if (Boolean.valueOf(transaction.getStatus())) {
            if ("buy".equals(transaction.getDirection())) {
                stateImage.setImageResource(R.drawable.tran_success);
            } else {
                stateImage.setImageResource(R.drawable.send_success);
            }
            fromText.setText(R.string.wallet_transaction_from2);
            String from = transaction.getFrom();
            String flag;

            if ("send".equals(transaction.getDirection())) {
                stateText.setText(R.string.public_send_success);
            } else {
                stateText.setText(R.string.public_buy_success);
            }
            // A QKC sender is rewritten into the chain/shard format string, so from no longer
            // holds the bare address from here on. The copy handler copies only the text before
            // the first space.
            if (AddressTypeUtils.isQkcAddress(from)) {
                BigInteger fromChain = AddressResolver.getChainByAddress(getApplicationContext(), from);
                BigInteger fromFull = AddressResolver.getShardByAddress(getApplicationContext(),
                        from, fromChain);
                from = String.format(getString(R.string.wallet_transaction_address_chain_shard),
                        from,
                        fromChain.toString(),
                        fromFull.toString());
            }

            addressText.setCopyText(from);
            flag = AddressUtils.isTrxAddress(from) ? "TRX" : "ETH";
            if (flag.equals("TRX")) {
                timeText.setText(AddressResolver.formatTronTime(transaction.getTimestamp()));
            } else {
                timeText.setText(AddressResolver.formatTime(transaction.getTimestamp()));
            }
            String amount = AddressUtils.isTrxAddress(from) ? AddressResolver.formatTrxBalance(transaction.getAmount()) : AddressResolver.formatBalance(transaction.getAmount());
            // The QKC check uses the raw getFrom() value because from may already hold the
            // formatted chain/shard text.
            String showTextAmount = amount + " " +
                    (AddressTypeUtils.isQkcAddress(transaction.getFrom()) ? "QKC" : (AddressUtils.isTrxAddress(from) ? "TRX" : "ETH"));
            amountText.setText(showTextAmount);

            // The stored block value goes through HexUtils to a BigInteger and is shown in
            // decimal.
            String block = HexUtils.toBigInteger(transaction.getBlock()).toString();
            blockText.setText(block);
            txValueText.setCopyText(transaction.getTxId());
            if (AddressTypeUtils.isQkcAddress(transaction.getFrom())) {
                // A QKC transaction always shows a fee, defaulting to "0". A non-empty gas token
                // name replaces the QKC unit in upper case, so an empty cost with gas token "abc"
                // displays "0 ABC".
                String cost = "0";
                if (!TextUtils.isEmpty(transaction.getCost())) {
                    cost = AddressResolver.formatGasCost(transaction.getCost());
                }

                String costText = cost + " QKC";
                String tokenName = transaction.getGasTokenName();
                if (!TextUtils.isEmpty(tokenName)) {
                    costText = cost + " " + tokenName.toUpperCase();
                }

                costTokenText.setText(costText);
            } else {
                // For non-QKC senders the fee line is set only when a cost is stored; otherwise
                // costTokenText keeps whatever the layout gave it.
                if (!TextUtils.isEmpty(transaction.getCost())) {
                    String amount2 = AddressUtils.isTrxAddress(from) ? AddressResolver.formatTrxBalance(transaction.getCost()) : AddressResolver.formatGasCost(transaction.getCost());
                    String costTextEth = amount2 + " " +
                            (AddressUtils.isTrxAddress(from) ? "TRX" : "ETH");
                    costTokenText.setText(costTextEth);
                }
            }

        } else {
            // A failed transaction hides the more-detail link, the other-details block and the fee
            // title and value, so only the state, sender and amount remain.
            findViewById(R.id.tx_more_detail).setVisibility(View.GONE);
            stateImage.setImageResource(R.drawable.tran_fail);
            stateText.setText(R.string.wallet_transaction_sent_fail);
            fromText.setText(R.string.wallet_transaction_from2);
            String from = transaction.getFrom();
            // An empty sender is replaced by the localized "none" string before any address checks
            // run.
            if (TextUtils.isEmpty(from)) {
                from = getString(R.string.none);
            } else if (AddressTypeUtils.isQkcAddress(from)) {
                BigInteger fromChain = AddressResolver.getChainByAddress(getApplicationContext(), from);
                BigInteger fromFull = AddressResolver.getShardByAddress(getApplicationContext(),
                        from, fromChain);
                from = String.format(getString(R.string.wallet_transaction_address_chain_shard),
                        from,
                        fromChain.toString(),
                        fromFull.toString());
            }
            addressText.setCopyText(from);
            String amount = AddressUtils.isTrxAddress(from) ? AddressResolver.formatTrxBalance(transaction.getAmount()) : AddressResolver.formatBalance(transaction.getAmount());
            String showTextAmount = amount + " " +
                    (AddressTypeUtils.isQkcAddress(transaction.getFrom()) ? "QKC" : (AddressUtils.isTrxAddress(from) ? "TRX" : "ETH"));
            amountText.setText(showTextAmount);
            findViewById(R.id.detail_other).setVisibility(View.GONE);
            findViewById(R.id.transaction_cost_token_title).setVisibility(View.GONE);
            costTokenText.setVisibility(View.GONE);
        }
    }

    /**
     * copy address to clipboard
     */
    private void copyAddressToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        if (clipboard != null && !TextUtils.isEmpty(addressText.getText())) {
            // Only the first space-separated token is copied, which drops the chain/shard text
            // that showTransaction appends to QKC addresses.
            String[] s = addressText.getText().toString().split(" ");
            ClipData clip = ClipData.newPlainText(getString(R.string.wallet_copy_address_label),
                    s[0]);
            clipboard.setPrimaryClip(clip);
            ToastUtil.showToast(this, R.string.copy_success);
        }
    }

    /**
     * copy transaction value txValue to clipboard
     */
    private void copyTxValueToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        if (clipboard != null && !TextUtils.isEmpty(txValueText.getText())) {
            // The full text of the transaction id view is copied without splitting.
            ClipData clip = ClipData.newPlainText(getString(R.string.wallet_copy_address_label),
                    txValueText.getText().toString());
            clipboard.setPrimaryClip(clip);
            ToastUtil.showToast(this, R.string.copy_success);
        }
    }

    /**
     * Open transaction web view.
     */
    private void openTxWebView() {
        // The web view is keyed by the sender, or by the recipient when the sender is empty,
        // together with the transaction id currently shown.
        String value = TextUtils.isEmpty(transaction.getFrom()) ? transaction.getTo() : transaction.getFrom();
        TxWebViewActivity.start(this, value, txValueText.getText().toString());
    }

}
