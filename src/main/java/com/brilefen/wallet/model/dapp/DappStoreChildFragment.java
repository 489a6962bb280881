/*
 * Shows one category of DApps as a paged list inside the DApp store page. It loads through
 * DAppListViewModel and keeps a local dapps list that the adapter reads directly. The ViewModel's
 * LiveData streams drive the list: a full list replaces dapps, a next page is appended, an error
 * closes the load-more footer as failed, and loading changes are passed to the parent store
 * fragment's refresh indicator. List contents, view height and scroll position are kept across
 * state saving, and a restored list is dropped and reloaded when the saved network id no longer
 * matches. Tapping a row opens the DApp after the wallet and tip-dialog checks, and the star adds
 * or removes a favorite through DAppFavoriteDao.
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

import com.google.gson.Gson;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.DAppFavorite;
import com.brilefen.wallet.api.db.table.QWDApp;
import com.brilefen.wallet.api.db.table.QWRecentDApp;
import com.brilefen.wallet.model.dapp.viewmodel.DAppListViewModel;
import com.brilefen.wallet.model.main.DappStoreFragment;
import com.brilefen.wallet.model.store.StoreWebViewActivity;
import com.brilefen.wallet.model.wallet.HomeActivity;
import com.brilefen.wallet.rx.RxBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.tenddata.TCAgent;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.NetworkUtils;
import unnamed.AppPrefs;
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
import unnamed.NetworkConfig;
import unnamed.DAppFavoriteDao;
import android.arch.lifecycle.ViewModelProviders;
import unnamed.DAppListViewModelFactory;

public class DappStoreChildFragment extends DAppChildFragment {

    /**
     * Factory passed to ViewModelProviders in onViewCreated, so it has to be assigned before the
     * view is created.
     */
    public DAppListViewModelFactory viewModelFactory;
    /**
     * The default 3 is kept only when the arguments bundle is null. Value 1 hides the favorite
     * stars and makes state saving record the network id.
     */
    private int accountType = 3;

    private String dappType;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Set when an online load starts and cleared by the next emission of the loading LiveData;
     * isRequesting reports it.
     */
    private boolean requesting;
    private DappAdapter adapter;
    /**
     * Backing list for the adapter. The adapter reads this field on every call, so in-place
     * changes and reassignments in onActivityCreated are both seen on the next notify.
     */
    private List<QWDApp> dapps;
    private DAppListViewModel viewModel;

    /**
     * The arguments go into a Bundle so the fragment can be re-created with the same account type
     * and category.
     */
    public static DappStoreChildFragment newInstance(int accountType, String dappType, int dappTabIndex) {
        DappStoreChildFragment pane = new DappStoreChildFragment();
        Bundle args = new Bundle();
        args.putInt("account_type", accountType);
        args.putString("dapp_type", dappType);
        args.putInt("dapp_position", dappTabIndex);
        pane.setArguments(args);
        return pane;
    }

    private boolean visible = false; // 是否对用户可见
    private boolean networkError; // 打开时没网络? 保存一下
    /**
     * Keeps the network toast to at most one per fragment instance.
     */
    private boolean errorShown = false; // 错误是否弹出了?

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, as dagger-android expects for support fragments.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty dappType means this instance already read its arguments, so the arguments
        // and the existing list are left as they are.
        if (!TextUtils.isEmpty(dappType)) return;

        Bundle args = getArguments();
        if (args != null) {
            accountType = args.getInt("account_type");
            dappType = args.getString("dapp_type");
        }
        // On re-creation the list is assigned in onActivityCreated from the saved state instead.
        if(savedInstanceState==null){
            dapps = new ArrayList<>();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {
        // dapp 列表
        refreshLayout = rootView.findViewById(R.id.main_store_swipe);
        // Pull-to-refresh and auto load-more are off, so a new page is requested only when the
        // user pulls the footer.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setFooterHeight(30f);
        // A footer pull requests the next page through loadMore.
        refreshLayout.setOnLoadMoreListener(refresh -> onLoadMore(refresh));

        layoutManager = new LinearLayoutManager(requireContext());
        recyclerView = rootView.findViewById(R.id.main_dapp_recycler);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DappAdapter();
        recyclerView.setAdapter(adapter); // 填充 dapp 的控件
    }

    private void onLoadMore(RefreshLayout refresh) {
        loadMore();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onActivityCreated, so viewModel is ready when loadDapps is
        // first called there.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(DAppListViewModel.class);
        // Observers follow the fragment lifecycle. Full lists replace the data, next pages append,
        // and errors close the footer as failed.
        viewModel.getDAppList().observe(this, this::replaceDapps);
        viewModel.getNextDAppList().observe(this, this::appendDapps);
        viewModel.getError().observe(this, this::onLoadError);
        // Every emission, true or false, clears requesting and forwards the value to the parent
        // refresh indicator.
        viewModel.getLoading().observe(this, loading->this.endLoading(loading));
    }

    private void onLoadError(Throwable e) {
        failLoadMore();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // When nothing was saved, onActivityCreated finds no saved data and reloads.
        if (dapps == null) return;
        // Only account type 1 stores the network id, so only those restores can detect a network
        // switch.
        if (accountType == 1) {
            outState.putSerializable("qkc_network_id", NetworkConfig.qkcNetworkId);
        }
        // The cast holds because every assignment of dapps in this class creates an ArrayList.
        outState.putParcelableArrayList("dapp_save_data", (ArrayList) dapps);
        // The view height is saved so the list can be laid out at the same size before scrolling
        // back.
        outState.putInt("dapp_save_height", recyclerView.getLayoutParams().height);
        // For example, if row 4 is first visible and scrolled 30 px above the top, position 4 and
        // offset -30 are saved. They are restored with scrollToPositionWithOffset(4, -30).
        int firstPos = layoutManager.findFirstVisibleItemPosition(); // 第一个
        View firstView = layoutManager.findViewByPosition(firstPos);
        int top = (firstView != null) ? firstView.getTop() : 0;
        outState.putInt("dapp_save_position", firstPos);
        outState.putInt("dapp_save_off", top);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            loadDapps(savedInstanceState);
        } else {
            // This key is absent for other account types, so the value is null and the saved data
            // is used.
            BigInteger bigInteger = (BigInteger) savedInstanceState.getSerializable("qkc_network_id");
            // When the network changed after saving, the saved entries are discarded and fetched
            // again.
            if (bigInteger != null && NetworkConfig.qkcNetworkId.intValue() != bigInteger.intValue()) {
                dapps = new ArrayList<>();
                loadDapps(savedInstanceState);
            } else {
                List<QWDApp> saveData = savedInstanceState.getParcelableArrayList("dapp_save_data");
                // A missing or empty saved list is treated like a fresh open and reloaded.
                if (saveData == null || saveData.isEmpty()) {
                    dapps = new ArrayList<>();
                    loadDapps(savedInstanceState);
                } else {
                    dapps = new ArrayList<>(saveData);
                    int height = savedInstanceState.getInt("dapp_save_height");
                    ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                    // The height is restored before notifying the adapter so rows lay out at the
                    // saved size.
                    layoutParams.height = height;
                    recyclerView.setLayoutParams(layoutParams);
                    if (recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                    int firstPos = savedInstanceState.getInt("dapp_save_position");
                    int top = savedInstanceState.getInt("dapp_save_off");
                    layoutManager.scrollToPositionWithOffset(firstPos, top);
                }
            }
        }
        // The superclass is called only after the list has been restored or a load has started.
        super.onActivityCreated(savedInstanceState);
    }

    public void loadDapps(Bundle savedInstanceState) {
        // When offline, the ViewModel is still asked to load. Neither requesting nor the parent
        // spinner is set, though.
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            // The toast is raised only for a fresh open, not on re-creation from saved state.
            if (savedInstanceState == null) {
                networkError = true;
                // If the page is hidden, the toast waits until setUserVisibleHint reports that it
                // is visible.
                showNetworkErrorIfNeeded();
            }
            viewModel.loadDApps(accountType, dappType, false);
            return;
        }

        requesting = true;
        setParentLoading(true);
        viewModel.loadDApps(accountType, dappType, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        // This re-check lets a network error recorded while the page was hidden show once the page
        // becomes visible.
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
        // Passes true as the last argument, where normal loads pass false.
        viewModel.loadDApps(accountType, dappType, true);
    }

    /**
     * 下一页
     */
    public void loadMore() {
        // The offset is the current row count: with 20 rows loaded, the next page starts at 20.
        viewModel.loadDAppsByNext(accountType, dappType, dapps.size());
    }

    /**
     * 可见时同步父页面的刷新状态
     */
    private void setParentLoading(boolean refreshing) {
        // Only the visible tab drives the shared refresh indicator, so hidden tabs don't toggle
        // it.
        if (getUserVisibleHint()) {
            getStoreFragment().setRefreshing(refreshing);
        }
    }

    private void replaceDapps(List<QWDApp> res) {
        // The existing list is cleared and refilled rather than replaced, because the adapter and
        // saved state read this same field.
        dapps.clear();
        dapps.addAll(res);
        adapter.notifyDataSetChanged();
    }

    private void appendDapps(List<QWDApp> res) {
        dapps.addAll(res);
        adapter.notifyDataSetChanged(); // 重置吧
        // Closes the footer at once as a success.
        refreshLayout.finishLoadMore(0);
        if(!res.isEmpty()){
            // After 350 ms the list scrolls 120 px so that freshly appended rows come into view.
            // This is skipped when the page came back empty.
            refreshLayout.postDelayed(this::nudgeList,350); // 稍微滚一下
        }
    }

    private void nudgeList() {
        recyclerView.smoothScrollBy(0,120);
    }

    private void failLoadMore() {
        refreshLayout.finishLoadMore(false);
    }

    private void endLoading(boolean loading) {
        setParentLoading(loading);
        requesting = false;
    }

    class DappAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Holders always come from createItemHolder, so the cast to BaseViewHolder holds.
            bindDapp((BaseViewHolder) holder, position);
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

        public void bindDapp(@NonNull BaseViewHolder holder, int position) {
            // A position past the list end is ignored and leaves the recycled row unchanged.
            if (position >= dapps.size()) {
                return; // 异常
            }

            QWDApp dapp = dapps.get(position);

            // icon
            String url = dapp.getIconUrl();
            ImageView iconView = holder.getView(R.id.dapp_item_icon);
            // Icons are decoded as ARGB_8888 bitmaps with 10 px rounded corners and fade in.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10))
                    .format(DecodeFormat.PREFER_ARGB_8888);
            Glide.with(iconView).asBitmap()
                    .load(url)
                    .apply(options)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(iconView);

            // name
            holder.setText(R.id.dapp_item_name, dapp.getName());
            // desc
            holder.setText(R.id.dapp_item_msg, dapp.getDescription());

            // favorite
            ImageView favoriteView = holder.getView(R.id.dapp_item_favorite);
            if (accountType == 1) {
                // 该账户类型不显示收藏
                favoriteView.setVisibility(View.GONE);
            } else {
                // 显示数据
                boolean selected = isFavorite(dapp);
                favoriteView.setSelected(selected);
                // The row's DApp is kept as the tag so the shared click handler knows which entry
                // was toggled. The tag and listener are set again on each bind because holders are
                // recycled.
                favoriteView.setTag(dapp);
                favoriteView.setOnClickListener(this::toggleFavorite);
                favoriteView.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(v -> onItemClick(dapp, v));
        }

        private void onItemClick(QWDApp dapp, View v) {
            onDappClick(dapp);
        }

        /**
         * Favorite state is worked out on every bind by matching URLs against the parent store's
         * favorites. A missing parent or an empty list means the DApp is not a favorite.
         */
        private boolean isFavorite(QWDApp dapp) {
            DappStoreFragment store = getStoreFragment();
            if (store != null) {
                ArrayList<DAppFavorite> favorites = store.favorites;
                if (favorites != null && !favorites.isEmpty()) {
                    for (DAppFavorite favorite : favorites) {
                        if (TextUtils.equals(favorite.getUrl(), dapp.getUrl())) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        private void toggleFavorite(View v) {
            QWDApp dapp = (QWDApp) v.getTag();
            DAppFavoriteDao dao = new DAppFavoriteDao(getContext());
            DAppFavorite fav = new DAppFavorite(dapp);
            String json = new Gson().toJson(fav);

            // The star's selected state stands for the current favorite state: unselected means
            // add, selected means remove.
            if (!v.isSelected()) {
                // 添加
                boolean save = dao.save(fav);
                // The star, the RxBus event and the analytics change only after the DAO reports
                // success; on failure the star stays as it was.
                if (save) {
                    v.setSelected(true);
                    // Sends the favorite as JSON on RxBus; the removal branch uses a different
                    // event code.
                    RxBus.get().send(1121, json);
                    // An empty address is logged when the parent reports no wallet.
                    Analytics.logFavoriteAdd(requireActivity(), dapp.getUrl(),hasNoWallet()?"": getStoreFragment().getCurrentAddress());
                }
            } else {
                // 删除
                if (dao.deleteByUrl(fav.getUrl())) {
                    v.setSelected(false);
                    RxBus.get().send(1122, json);
                    Analytics.logFavoriteRemove(requireActivity(), dapp.getUrl(),hasNoWallet()?"": getStoreFragment().getCurrentAddress());
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero before the list exists.
            return dapps != null ? dapps.size() : 0;
        }
    }

    private boolean hasNoWallet() {
        // Returns false when there is no parent store fragment, so clicks then go straight to
        // opening the DApp.
        return getStoreFragment() != null && getStoreFragment().hasNoWallet();
    }

    public void onDappClick(QWDApp dapp) {
        // When hasNoWallet() is true, the create-wallet prompt is shown instead of opening the DApp.
        if (hasNoWallet()) {
            showCreateWalletDialog();
            return;
        }

        openDapp(dapp);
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
        // Opens HomeActivity first, then closes the prompt.
        startActivity(intent);
        dialog.dismiss();
    }

    private void openDapp(QWDApp dapp) {
        // 打开对话框 ， 继续?
        Context context = requireContext();
        // The tip dialog is shown only while this preference is on.
        boolean dialogShow = AppPrefs.isOpenDAppTipsEnabled(context);
        if (dialogShow) {
            AlertDialog dialog = new AlertDialog(getActivity());
            dialog.setTitle(R.string.dapp_open_tips_title);
            dialog.setMessage(R.string.dapp_open_tips_message);
            dialog.setCheckBoxVisible(true);
            dialog.setNegativeButton(R.string.cancel, (v) -> cancelOpenTip(dialog, v));
            dialog.setPositiveButton(R.string.ok, (v) -> confirmOpen(dapp, dialog, v));
            dialog.show();
        } else {
            launchDapp(dapp);
        }
    }

    private static void cancelOpenTip(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void confirmOpen(QWDApp dapp, AlertDialog dialog, View v) {
        // 继续
        launchDapp(dapp);
        // A ticked box turns the preference off, so later opens skip the dialog.
        if (dialog.isCheckBoxChecked()) {
            // 不再提示
            AppPrefs.disableOpenDAppTips(requireContext()); // 更新一下
        }
        dialog.dismiss();
    }

    private void launchDapp(QWDApp dapp) {
        // The DApp is opened as a recent entry. Analytics log an empty address whenever
        // hasNoWallet() is true.
        StoreWebViewActivity.start(requireActivity(), new QWRecentDApp(dapp));
        // The open is recorded both as a TCAgent event and through Analytics, together with the
        // category.
        TCAgent.onEvent(requireActivity(), "dApp", dapp.getUrl());
        Analytics.logDAppOpen(requireActivity(), dapp.getUrl(), hasNoWallet() ? "" : getStoreFragment().getCurrentAddress(),dappType);
    }

    /**
     * 处理收藏变化
     */
    @Override
    public void onFavoriteChanged(String json) {
        // Changes that arrive before the list exists are ignored.
        if (dapps == null) {
            return;
        }
        DAppFavorite favorite = DAppFavorite.fromString(json);
        int size = dapps.size();
        // Only the first row with a matching URL is refreshed. Rebinding re-reads the parent's
        // favorites, so the parent list has to reflect the change already.
        for (int i = 0; i < size; i++) {
            QWDApp dapp = dapps.get(i);
            if (TextUtils.equals(favorite.getUrl(), dapp.getUrl())) {
                // 通知 局部
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void refreshList() {
        if (dapps != null) {
            // Rebinds every row, which also re-evaluates each star against the parent's favorites.
            adapter.notifyDataSetChanged();
        }
    }
}
