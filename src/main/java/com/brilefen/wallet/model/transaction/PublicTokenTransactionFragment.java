/*
 * Shows a public sale's transactions in a list, filtered by this fragment's tab index, and opens
 * the detail screen for a tapped row. It reads pages from the activity's
 * PublicSaleDetailViewModel, which every tab shares, so each tab sees the same pages and filters
 * them itself.
 */
package com.brilefen.wallet.model.transaction;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWPublicTokenTransaction;
import com.brilefen.wallet.model.transaction.viewmodel.PublicSaleDetailViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddressResolver;
import unnamed.AddressUtils;
import unnamed.TransactionPage;

/**
 * One page of a public sale's transactions (R.array.public_sale_transaction_tag: all, bought,
 * sent): the first list the activity posts and the pages loaded after it.
 */
public class PublicTokenTransactionFragment extends TransactionListFragment<QWPublicTokenTransaction> {

    private PublicSaleDetailViewModel viewModel;

    /**
     * Stores the tab index and the token address in the fragment arguments, where they survive
     * recreation.
     */
    public static PublicTokenTransactionFragment newInstance(int index, String tokenAddress) {
        PublicTokenTransactionFragment fragment = new PublicTokenTransactionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_index", index);
        bundle.putString("key_token_address", tokenAddress);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BaseQuickAdapter<QWPublicTokenTransaction, BaseViewHolder> createAdapter() {
        return new TransactionAdapter(R.layout.holder_recycler_transaction_item, new ArrayList<>());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so all tabs observe one view model and one stream of pages.
        viewModel = ViewModelProviders.of(getActivity()).get(PublicSaleDetailViewModel.class);
        viewModel.getTransactionPage().observe(this, this::showPage);
    }

    /**
     * The page of the activity's first list replaces the shown list; any other page goes to addPage.
     */
    private void showPage(TransactionPage<QWPublicTokenTransaction> page) {
        // Compares list identity, not content: only the very list object the view model holds as
        // its transactions counts as the first list.
        if (page.getTransactions() == viewModel.getTransactions().getValue()) {
            showTransactions(page.getTransactions(), page);
        } else {
            addPage(page);
        }
    }

    @Override
    protected List<QWPublicTokenTransaction> filter(List<QWPublicTokenTransaction> transactions) {
        List<QWPublicTokenTransaction> list = new ArrayList<>();
        for (QWPublicTokenTransaction transaction : transactions) {
            // Index 1 keeps only direction buy and index 2 only send; any other index keeps every
            // transaction. A null direction fails both string checks.
            if (index == 1 && !"buy".equals(transaction.getDirection()) || index == 2 && !"send".equals(transaction.getDirection())) {
                continue;
            }
            list.add(transaction);
        }
        return list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), TransactionPublicDetailCostActivity.class);
        // The tapped item is passed whole as an extra for the detail screen.
        intent.putExtra("key_transaction", (QWPublicTokenTransaction) adapter.getItem(position));
        startActivity(intent);
    }

    static class TransactionAdapter extends BaseQuickAdapter<QWPublicTokenTransaction, BaseViewHolder> {

        TransactionAdapter(int layoutResId, List<QWPublicTokenTransaction> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, QWPublicTokenTransaction item) {
            // Tron senders use Tron's time and TRX amount formatting; all other senders use the
            // default formatting.
            boolean trx = AddressUtils.isTrxAddress(item.getFrom());
            // Boolean.valueOf is true only for the text true, in any case; any other status, null
            // included, shows the fail icon. Successful rows show the bought icon for buy and the
            // sent icon otherwise.
            holder.setImageResource(R.id.transaction_state_img, !Boolean.valueOf(item.getStatus()) ? R.drawable.tran_fail
                    : "buy".equals(item.getDirection()) ? R.drawable.tran_success : R.drawable.send_success);
            holder.setText(R.id.transaction_address, item.getFrom());
            holder.setText(R.id.transaction_time, trx ? AddressResolver.formatTronTime(item.getTimestamp())
                    : AddressResolver.formatTime(item.getTimestamp()));
            holder.setText(R.id.transaction_amount, trx ? AddressResolver.formatTrxBalance(item.getAmount())
                    : AddressResolver.formatBalance(item.getAmount()));
        }
    }
}
