package com.brilefen.wallet.model.transaction;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import unnamed.TransactionPage;

/**
 * Base of the transaction list pages (TransactionFragment, PublicTokenTransactionFragment): one
 * shared layout, the tab's index, and a list that is replaced or grown page by page. Subclasses
 * supply the adapter, the filter of the tab and what a tap opens.
 */
public abstract class TransactionListFragment<T> extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    protected int index;
    private BaseQuickAdapter<T, BaseViewHolder> adapter;
    private View emptyView;
    private TransactionPage<T> lastPage;

    protected abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter();

    protected abstract List<T> filter(List<T> transactions);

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
        adapter = createAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The list replaces the shown one; page is the last page it holds.
     */
    protected void showTransactions(List<T> transactions, TransactionPage<T> page) {
        lastPage = page;
        adapter.setNewData(filter(transactions));
        updateEmptyView();
    }

    /**
     * A new page is added below the list; the page already shown is only redrawn (its costs may
     * have changed).
     */
    protected void addPage(TransactionPage<T> page) {
        if (page != lastPage) {
            adapter.addData(filter(page.getTransactions()));
        } else {
            adapter.notifyDataSetChanged();
        }
        lastPage = page;
        updateEmptyView();
    }

    private void updateEmptyView() {
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
