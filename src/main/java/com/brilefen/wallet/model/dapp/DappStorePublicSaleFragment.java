/*
 * Lists public-sale tokens inside the DApp store page. It loads them through
 * DAppListViewModel.loadPublicSale and shows each one in the DApp item layout. The public-sale
 * LiveData replaces the local scales list, and the loading LiveData clears the requesting flag and
 * the parent refresh indicator. The list and scroll position survive state saving; when no saved
 * list is found, a new request is made. Tapping a row opens the sale detail screen, or a
 * create-wallet prompt when the parent reports no wallet.
 */
package com.brilefen.wallet.model.dapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWPublicScale;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.model.dapp.viewmodel.DAppListViewModel;
import com.brilefen.wallet.model.transaction.PublicSaleDetailActivity;
import com.brilefen.wallet.model.wallet.HomeActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.NetworkUtils;
import unnamed.FastClickUtils;
import unnamed.ToastUtil;
import unnamed.AlertDialog;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import dagger.android.support.AndroidSupportInjection;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import android.arch.lifecycle.ViewModelProviders;
import unnamed.DAppListViewModelFactory;

import javax.inject.Inject;

public class DappStorePublicSaleFragment extends DAppChildFragment {

    @Inject
    public DAppListViewModelFactory viewModelFactory;
    /**
     * The default 3 is kept only when the arguments bundle is null, since getInt otherwise returns
     * the stored or zero value.
     */
    private int accountType = 3;
    private String dappType;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * True from the start of an online load until the public-sale loading LiveData emits.
     */
    private boolean requesting;
    private PublicSaleAdapter adapter;
    /**
     * Backing list for the adapter. It is mutated in place by replaceScales and reassigned only in
     * onActivityCreated.
     */
    private List<QWPublicScale> scales;
    private DAppListViewModel viewModel;

    public static DappStorePublicSaleFragment newInstance(int accountType, String dappType, int dappTabIndex) {
        DappStorePublicSaleFragment pane = new DappStorePublicSaleFragment();
        Bundle args = new Bundle();
        args.putInt("account_type", accountType);
        args.putString("dapp_type", dappType);
        args.putInt("dapp_position", dappTabIndex);
        pane.setArguments(args);
        return pane;
    }

    private boolean visible = false; // 是否对用户可见
    private boolean networkError; // 打开时没网络? 保存一下
    private boolean errorShown = false; // 错误是否弹出了?

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty dappType means the arguments were already read by this instance, so its
        // state is kept.
        if (!TextUtils.isEmpty(dappType)) return;

        Bundle args = getArguments();
        if (args != null) {
            accountType = args.getInt("account_type");
            dappType = args.getString("dapp_type");
        }
        // On re-creation the list is assigned in onActivityCreated from the saved state.
        if(savedInstanceState==null){
            scales = new ArrayList<>();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {
        // dapp 列表
        refreshLayout = rootView.findViewById(R.id.main_store_swipe);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(false);
        // Pull-to-refresh and auto load-more are disabled for this list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setFooterHeight(30f);
        refreshLayout.setOnLoadMoreListener(refresh -> onRefresh(refresh));

        layoutManager = new LinearLayoutManager(requireContext());
        recyclerView = rootView.findViewById(R.id.main_dapp_recycler);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PublicSaleAdapter();
        recyclerView.setAdapter(adapter); // 填充 dapp 的控件
    }

    public void reload(){

    }

    private void onRefresh(RefreshLayout refresh) {
        reload();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onActivityCreated, so the ViewModel exists when loadScales
        // first runs.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(DAppListViewModel.class);
        // 公售数据
        viewModel.getPublicSaleLoading().observe(this,this::onLoadFinished);
        viewModel.getPublicScales().observe(this, this::replaceScales);
    }

    private void onLoadFinished(Boolean ok) {
        endLoading();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves nothing before the list exists; the restore then finds no saved data and reloads.
        if (scales == null) return;
        // The cast holds because scales is only ever assigned an ArrayList here.
        outState.putParcelableArrayList("dapp_save_data", (ArrayList) scales);
        // Saves the first visible row and its top offset so onActivityCreated can scroll back to
        // the same pixel position.
        int firstPos = layoutManager.findFirstVisibleItemPosition(); // 第一个
        View firstView = layoutManager.findViewByPosition(firstPos);
        int top = (firstView != null) ? firstView.getTop() : 0;
        outState.putInt("dapp_save_position", firstPos);
        outState.putInt("dapp_save_off", top);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            loadScales(savedInstanceState);
        } else {
            List<QWPublicScale> saveData = savedInstanceState.getParcelableArrayList("dapp_save_data");
            // A missing or empty saved list falls back to a fresh request.
            if (saveData == null || saveData.isEmpty()) {
                scales = new ArrayList<>();
                loadScales(savedInstanceState);
            } else {
                scales = new ArrayList<>(saveData);
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                int firstPos = savedInstanceState.getInt("dapp_save_position");
                int top = savedInstanceState.getInt("dapp_save_off");
                layoutManager.scrollToPositionWithOffset(firstPos, top);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    public void loadScales(Bundle savedInstanceState) {
        // When offline, no request is made at all, so requesting stays false and the parent
        // spinner is untouched.
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            // The toast is raised only for a fresh open and waits until the page is visible.
            if (savedInstanceState == null) {
                networkError = true;
                showNetworkErrorIfNeeded();
            }
            return;
        }

        // The flag and spinner are set before the request so isRequesting is true while it runs.
        requesting = true;
        setParentLoading(true);
        viewModel.loadPublicSale(accountType, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        // Shows a network error that was recorded while the page was hidden.
        showNetworkErrorIfNeeded();
    }

    private void showNetworkErrorIfNeeded() {
        if (networkError && visible) {
            if (!errorShown) {
                errorShown = true;
                ToastUtil.showToast(requireActivity(), R.string.network_error);
            }
        }
    }

    @Override
    public boolean isRequesting() {
        return requesting;
    }

    @Override
    public void forceRefresh() {
        // Passes true, where the normal load passes false.
        viewModel.loadPublicSale(accountType, true);
    }

    /**
     * 可见时同步父页面的刷新状态
     */
    private void setParentLoading(boolean refreshing) {
        // Only the visible tab updates the shared refresh indicator.
        if (getUserVisibleHint()) {
            getStoreFragment().setRefreshing(refreshing);
        }
    }

    private void replaceScales(List<QWPublicScale> res) {
        // Updates that arrive before initView created the adapter are dropped.
        if (adapter == null) {
            return;
        }
        scales.clear();
        scales.addAll(res);
        adapter.notifyDataSetChanged();
    }

    private void endLoading() {
        // Always passes false, because it runs only when loading has finished.
        setParentLoading(false);
        requesting = false;
    }

    class PublicSaleAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The holder is always built by createItemHolder, so the cast is valid.
            bindScale((BaseViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @NonNull
        public BaseViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            // 创建一个
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holder_recycler_dapp_item, parent, false);
            return new BaseViewHolder(itemView);
        }

        public void bindScale(@NonNull BaseViewHolder holder, int position) {
            // Positions past the end are ignored.
            if (position >= scales.size()) {
                return; // 异常
            }

            QWPublicScale scale = scales.get(position);
            // Icon, name and description all come from the sale's token.
            QWToken token = scale.getToken();

            // icon
            String url = token.getIconPath();
            ImageView iconView = holder.getView(R.id.dapp_item_icon);
            // Icons use 10 px rounded corners, ARGB_8888 decoding and a cross-fade.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10))
                    .format(DecodeFormat.PREFER_ARGB_8888);
            Glide.with(iconView).asBitmap()
                    .load(url)
                    .apply(options)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(iconView);

            // name
            holder.setText(R.id.dapp_item_name, token.getName());
            // desc
            if (FastClickUtils.isChinese(requireContext())) {
                holder.setText(R.id.dapp_item_msg, token.getDescriptionCn());
            } else {
                holder.setText(R.id.dapp_item_msg, token.getDescriptionEn());
            }

            // 屏蔽标识
            ImageView favoriteView = holder.getView(R.id.dapp_item_favorite);
            // The shared layout's star is always hidden, because sales have no favorites.
            favoriteView.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(v -> onItemClick(scale, v));
        }

        private void onItemClick(QWPublicScale scale, View v) {
            onScaleClick(scale);
        }

        @Override
        public int getItemCount() {
            // Returns zero before the list exists.
            return scales != null ? scales.size() : 0;
        }
    }

    private boolean hasNoWallet() {
        // Returns false when there is no parent store fragment.
        return getStoreFragment() != null && getStoreFragment().hasNoWallet();
    }

    public void onScaleClick(QWPublicScale scale) {
        // When hasNoWallet() is true, the create-wallet prompt is shown instead of the sale detail.
        if (hasNoWallet()) {
            showCreateWalletDialog();
            return;
        }
        // Opens the detail screen, then logs the token symbol with the parent's current address.
        PublicSaleDetailActivity.start(requireActivity(),scale);
        Analytics.logPublicSaleOpen(requireContext(),scale.getToken().getSymbol(),getStoreFragment().getCurrentAddress());
    }

    private void showCreateWalletDialog() {
        AlertDialog alertDialog = new AlertDialog(getActivity());
        alertDialog.setTitle(R.string.empty_create_wallet_title);
        alertDialog.setMessage(R.string.empty_create_wallet_msg);
        alertDialog.setNegativeButton(R.string.cancel, (v) -> cancelCreateWallet(alertDialog, v));
        alertDialog.setPositiveButton(R.string.ok, (v) -> goToHome(alertDialog, v));
        alertDialog.show();
    }

    private static void cancelCreateWallet(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void goToHome(AlertDialog dialog, View v) {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // Opens HomeActivity before closing the prompt.
        startActivity(intent);
        dialog.dismiss();
    }

    /**
     * 通知更新
     */
    @Override
    public void refreshList() {
        if (scales != null) {
            // Rebinds every row from the current list.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFavoriteChanged(String data) {

    }
}
