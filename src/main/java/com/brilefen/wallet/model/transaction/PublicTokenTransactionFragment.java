package com.brilefen.wallet.model.transaction;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWPublicTokenTransaction;
import com.brilefen.wallet.base.BaseFragment;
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
public class PublicTokenTransactionFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private int index;
    private PublicSaleDetailViewModel viewModel;
    private TransactionAdapter adapter;
    private View emptyView;
    private TransactionPage<QWPublicTokenTransaction> lastPage;

    public static PublicTokenTransactionFragment newInstance(int index, String tokenAddress) {
        PublicTokenTransactionFragment fragment = new PublicTokenTransactionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_index", index);
        bundle.putString("key_token_address", tokenAddress);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_transaction;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View v) {
        index = getArguments().getInt("key_index");
        emptyView = v.findViewById(R.id.transaction_empty);
        RecyclerView recyclerView = v.findViewById(R.id.transaction_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TransactionAdapter(R.layout.holder_recycler_transaction_item, new ArrayList<>());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(PublicSaleDetailViewModel.class);
        viewModel.getTransactionPage().observe(this, this::showPage);
    }

    /**
     * The page of the activity's first list replaces the shown list, a later page is added below
     * it, and the page already shown is only redrawn (its costs may have changed).
     */
    private void showPage(TransactionPage<QWPublicTokenTransaction> page) {
        if (page.getTransactions() == viewModel.getTransactions().getValue()) {
            adapter.setNewData(filter(page.getTransactions()));
        } else if (page != lastPage) {
            adapter.addData(filter(page.getTransactions()));
        } else {
            adapter.notifyDataSetChanged();
        }
        lastPage = page;
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private List<QWPublicTokenTransaction> filter(List<QWPublicTokenTransaction> transactions) {
        List<QWPublicTokenTransaction> list = new ArrayList<>();
        for (QWPublicTokenTransaction transaction : transactions) {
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
        intent.putExtra("key_transaction", (QWPublicTokenTransaction) adapter.getItem(position));
        startActivity(intent);
    }

    static class TransactionAdapter extends BaseQuickAdapter<QWPublicTokenTransaction, BaseViewHolder> {

        TransactionAdapter(int layoutResId, List<QWPublicTokenTransaction> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, QWPublicTokenTransaction item) {
            boolean trx = AddressUtils.isTrxAddress(item.getFrom());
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
