/*
 * Lists the transactions for one tab of a transaction screen. The index argument selects sent (1),
 * received (2) or every direction for any other value, and an optional token argument narrows the
 * list by symbol. It reads the hosting activity's TransactionViewModel: each full list from
 * transactions() replaces the rows, paired with the current page, and each page from
 * getTransactionsLiveData() goes to the base class's addPage. filter runs on every batch and reads
 * the view model's default wallet to get the chain and shard a QKC transaction must match. Tapping
 * a row opens TransactionDetailCostActivity for it.
 */
package com.brilefen.wallet.model.transaction;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWTransaction;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.transaction.viewmodel.TransactionViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import unnamed.AddressResolver;
import unnamed.AppPrefs;
import unnamed.HexUtils;

/**
 * One page of a detail screen's transaction list (R.array.wallet_transaction_tag: all, sent,
 * received). It shows the list its activity's TransactionViewModel holds and the pages loaded
 * after it, limited to the token shown and, for QKC, to the chosen chain and shard.
 */
public class TransactionFragment extends TransactionListFragment<QWTransaction> {

    /**
     * Null when no token was given; filter then takes "qkc" as the symbol for transactions that
     * carry chain and shard.
     */
    private QWToken token;
    private TransactionViewModel viewModel;

    /**
     * Same as the two-argument form with a null token.
     */
    public static TransactionFragment newInstance(int index) {
        return newInstance(null, index);
    }

    public static TransactionFragment newInstance(QWToken token, int index) {
        TransactionFragment fragment = new TransactionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_index", index);
        bundle.putParcelable("key_token", token);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View v) {
        // Read before super.initView, which reads the index and builds the adapter.
        token = getArguments().getParcelable("key_token");
        super.initView(savedInstanceState, v);
    }

    @Override
    protected BaseQuickAdapter<QWTransaction, BaseViewHolder> createAdapter() {
        return new TransactionAdapter(R.layout.holder_recycler_transaction_item, new ArrayList<>());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity created the view model with its factory before its pages exist.
        viewModel = ViewModelProviders.of(getActivity()).get(TransactionViewModel.class);
        // The full list is paired with the latest page so that addPage can tell a repeat of that
        // page from a new one.
        viewModel.transactions().observe(this,
                transactions -> showTransactions(transactions, viewModel.getTransactionsLiveData().getValue()));
        // Each later page is filtered and appended, or only redrawn when it is the page already
        // shown.
        viewModel.getTransactionsLiveData().observe(this, this::addPage);
    }

    @Override
    protected List<QWTransaction> filter(List<QWTransaction> transactions) {
        List<QWTransaction> list = new ArrayList<>();
        // A null batch yields an empty list, so the empty view shows.
        if (transactions == null) {
            return list;
        }
        // May be null, which skips the chain and shard check and leaves only the token check in
        // the else branch.
        QWWallet wallet = viewModel.defaultWallet().getValue();
        for (QWTransaction transaction : transactions) {
            // Tab check: index 1 keeps only "send", index 2 keeps only "receive", and any other
            // index keeps both.
            if (index == 1 && !"send".equals(transaction.getDirection())
                    || index == 2 && !"receive".equals(transaction.getDirection())) {
                continue;
            }
            // A transaction with chain and shard must match the chain and shard saved for the
            // wallet's current address. Both sides are parsed from hex and compared as numbers.
            if (transaction.getChain() != null && transaction.getShard() != null && wallet != null) {
                BigInteger chain = HexUtils.toBigInteger(AppPrefs.getChainId(getContext(), wallet.getCurrentAddress()));
                BigInteger shard = HexUtils.toBigInteger(AppPrefs.getShardId(getContext(), wallet.getCurrentAddress()));
                if (!chain.equals(HexUtils.toBigInteger(transaction.getChain().getChain()))
                        || !shard.equals(HexUtils.toBigInteger(transaction.getShard().getShard()))) {
                    continue;
                }
                // It must also carry a token whose symbol equals the shown one, or "qkc" when none
                // was given; a null token drops the row.
                String symbol = token == null ? "qkc" : token.getSymbol();
                if (transaction.getToken() == null || !TextUtils.equals(symbol, transaction.getToken().getSymbol())) {
                    continue;
                }
            } else if (token != null && transaction.getToken() != null
                    && !TextUtils.equals(token.getSymbol(), transaction.getToken().getSymbol())) {
                continue;
            }
            list.add(transaction);
        }
        return list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        TransactionDetailCostActivity.start(getActivity(), (QWTransaction) adapter.getItem(position));
    }

    /**
     * Binds one row with the same icon rules as the detail screen, but shows the plain address
     * without chain or shard.
     */
    static class TransactionAdapter extends BaseQuickAdapter<QWTransaction, BaseViewHolder> {

        TransactionAdapter(int layoutResId, List<QWTransaction> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, QWTransaction item) {
            boolean send = "send".equals(item.getDirection());
            // Status is parsed with Boolean.valueOf, so anything but "true" shows the failure
            // icon.
            holder.setImageResource(R.id.transaction_state_img, !Boolean.valueOf(item.getStatus()) ? R.drawable.tran_fail
                    : send ? R.drawable.send_success : R.drawable.tran_success);
            holder.setText(R.id.transaction_address, send ? item.getTo() : item.getFrom());
            boolean trx = item.getToken() != null && "trx".equals(item.getToken().getSymbol());
            holder.setText(R.id.transaction_time, trx ? AddressResolver.formatTronTime(item.getTimestamp())
                    : AddressResolver.formatTime(item.getTimestamp()));
            // A row without a token uses 18 decimals and no symbol. The sign is "-" for sent and
            // "+" otherwise, so a received QKC-token row reads "+", then the amount, then " QKC".
            int unit = item.getToken() == null ? 18 : item.getToken().getTokenUnit();
            String symbol = item.getToken() == null ? "" : " " + item.getToken().getSymbol().toUpperCase();
            holder.setText(R.id.transaction_amount, (send ? "-" : "+") + AddressResolver.formatBalance(item.getAmount(), unit) + symbol);
        }
    }
}
