/*
 * Shows the recently opened dApps for one account type in a list and lets the user open them or
 * toggle them as favorites. The list data comes from the view model's LiveData, which fills the
 * shared recentDApps list, or directly from RecentDAppDao when state is restored or a refresh is
 * requested; RecentAdapter reads that field on every bind. Lifecycle order matters: onViewCreated
 * creates the view model before onActivityCreated may ask it to load. Opening a dApp first checks
 * for a wallet, then an optional tips dialog, and only then starts the web view and logs
 * analytics.
 */
package com.brilefen.wallet.model.dapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.DAppFavorite;
import com.brilefen.wallet.api.db.table.QWRecentDApp;
import com.brilefen.wallet.model.dapp.viewmodel.DAppListViewModel;
import com.brilefen.wallet.model.main.DappStoreFragment;
import com.brilefen.wallet.model.store.StoreWebViewActivity;
import com.brilefen.wallet.model.wallet.HomeActivity;
import com.brilefen.wallet.rx.RxBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.AppPrefs;
import unnamed.DAppUtils;
import unnamed.AlertDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.DAppFavoriteDao;
import dagger.android.support.AndroidSupportInjection;
import javax.inject.Inject;
import unnamed.RecentDAppDao;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.arch.lifecycle.ViewModelProviders;
import unnamed.DAppListViewModelFactory;

/**
 * DApp store page listing the recently opened dApps.
 */
public class DappStoreRecentFragment extends DAppChildFragment {

    /**
     * Packs the arguments read back in onCreate; the position argument is stored but never read in
     * this class.
     */
    public static DappStoreRecentFragment newInstance(int accountType, String dappType, int position) {
        DappStoreRecentFragment fragment = new DappStoreRecentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("account_type", accountType);
        bundle.putString("dapp_type", dappType);
        bundle.putInt("dapp_position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Inject
    public DAppListViewModelFactory viewModelFactory;

    private String dappType;
    /**
     * Read from the arguments in onCreate and passed both to the view model and to recentLimitFor,
     * so the default 3 applies only when no arguments were set.
     */
    private int accountType = 3;// 2, 3

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private DAppListViewModel viewModel;

    /**
     * Shared by the adapter and every refresh path; some paths replace the list object and others
     * clear and refill it, and the adapter always reads the current field.
     */
    private List<QWRecentDApp> recentDApps;// 最近使用dApp list
    private RecentAdapter adapter;// 最近使用adapter

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so viewModelFactory is set before any lifecycle
        // step uses it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 已经存在则无需二次恢复现场
        if (!TextUtils.isEmpty(dappType))
            return;

        // Only the first creation of this instance reaches here, because the early return skips it
        // once dappType holds a non-empty value.
        Bundle args = getArguments();
        if (args != null) {
            accountType = args.getInt("account_type");
            dappType = args.getString("dapp_type");
        }

        // 恢复现场
        if (savedInstanceState == null) {
            // On a restore the list stays null here and is assigned in onActivityCreated from the
            // DAO query.
            recentDApps = new ArrayList<>();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {

        SmartRefreshLayout mSwipeRefreshLayout = rootView.findViewById(R.id.main_store_swipe);
        // Pull-to-refresh and load-more are turned off on this page; refresh state is instead
        // cleared on the parent store fragment in showRecentDApps.
        mSwipeRefreshLayout.setEnableRefresh(false);
        mSwipeRefreshLayout.setEnableLoadMore(false);
        mSwipeRefreshLayout.setEnableAutoLoadMore(false);

        layoutManager = new LinearLayoutManager(requireContext());
        recyclerView = rootView.findViewById(R.id.main_dapp_recycler);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RecentAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(DAppListViewModel.class);
        // Every emission replaces the list contents; the observer is bound to the fragment's own
        // lifecycle.
        viewModel.getRecentDApps().observe(this, this::showRecentDApps);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);

        if (recentDApps != null) {
            // Saves the list and the scroll anchor only when a list exists; onActivityCreated
            // later compares the saved first item with the database.
            outState.putParcelableArrayList("dapp_save_data", (ArrayList<? extends Parcelable>) recentDApps);

            // With no visible item the layout manager returns NO_POSITION (-1), findViewByPosition
            // then yields null and the saved offset falls back to 0.
            int position = layoutManager.findFirstVisibleItemPosition();
            View itemView = layoutManager.findViewByPosition(position);
            int offset = itemView != null ? itemView.getTop() : 0;

            outState.putInt("dapp_save_position", position);
            outState.putInt("dapp_save_off", offset);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            loadRecentDApps();
        } else {
            // A missing or empty saved list is treated like a fresh start: the list is reset and
            // the view model is asked to reload.
            List<QWRecentDApp> recentWalletList = savedInstanceState.getParcelableArrayList("dapp_save_data");
            if (recentWalletList == null || recentWalletList.isEmpty()) {
                recentDApps = new ArrayList<>();// reset
                loadRecentDApps();
            } else {
                // 1.查询最近使用dApp List
                int recentLimit = recentLimitFor(accountType);
                // Reads the recent dApps straight from the database, capped by recentLimitFor;
                // with the default account type 3 that is at most 195 rows.
                List<QWRecentDApp> recentDBWalletList = new RecentDAppDao(MainApplication.getInstance()).getByCoinType(recentLimit);

                recentDApps = new ArrayList<>(recentDBWalletList);

                // 2.判断是否需要刷新
                boolean refresh = !recentDBWalletList.isEmpty() && recentWalletList.get(0).equals(recentDBWalletList.get(0));
                if (refresh) {
                    if (recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    // 3.恢复现场
                    int scrollPosition = savedInstanceState.getInt("dapp_save_position");
                    int scrollOffset = savedInstanceState.getInt("dapp_save_off");

                    // 4.滚动指定位置
                    layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
                } else {
                    if (recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                        recyclerView.scrollToPosition(0);
                    }
                }
            }
        }
        // super.onActivityCreated runs after the list is restored or a load is started.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Results arrive asynchronously through the LiveData observer set in onViewCreated, not as a
     * return value.
     */
    public void loadRecentDApps() {
        viewModel.loadRecentDApps(accountType);
    }

    @Override
    public void reloadData() {
        viewModel.loadRecentDApps(accountType);
    }

    private void showRecentDApps(List<QWRecentDApp> recentDApps) {
        // Clears and refills the existing list instead of assigning the incoming one, so the
        // adapter keeps reading the same object.
        this.recentDApps.clear();
        this.recentDApps.addAll(recentDApps);
        adapter.notifyDataSetChanged();

        // 关闭下拉刷新
        if (getUserVisibleHint()) {
            getStoreFragment().setRefreshing(false);
        }
    }

    private boolean hasNoWallet() {
        // Counts as "no wallet" only when a parent store fragment exists and reports none; with no
        // parent this returns false and the dApp opens.
        return getStoreFragment() != null && getStoreFragment().hasNoWallet();
    }

    public void openDApp(QWRecentDApp data) {
        if (hasNoWallet()) {
            showCreateWalletDialog();
        } else
            checkAndOpenDApp(data);
    }

    private void showCreateWalletDialog() {
        AlertDialog dialog = new AlertDialog(getActivity());
        dialog.setTitle(R.string.empty_create_wallet_title);
        dialog.setMessage(R.string.empty_create_wallet_msg);
        dialog.setNegativeButton(R.string.cancel, v -> dismissWalletDialog(dialog, v));
        // Confirming sends the user to HomeActivity and closes the dialog; cancelling only closes
        // it.
        dialog.setPositiveButton(R.string.ok, v -> goToHome(dialog, v));
        dialog.show();
    }

    private static void dismissWalletDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void goToHome(AlertDialog dialog, View view) {
        startActivity(new Intent(getActivity(), HomeActivity.class));
        dialog.dismiss();
    }

    private void checkAndOpenDApp(QWRecentDApp data) {
        // When the tips preference is off the dApp opens at once; otherwise the user confirms
        // first and may turn the tips off through the checkbox.
        boolean tips = AppPrefs.isOpenDAppTipsEnabled(requireContext());
        if (!tips)
            launchDApp(data);
        else {
            AlertDialog dialog = new AlertDialog(getActivity());
            dialog.setTitle(R.string.dapp_open_tips_title);
            dialog.setMessage(R.string.dapp_open_tips_message);
            dialog.setCheckBoxVisible(true);
            dialog.setNegativeButton(R.string.cancel, v -> dismissTipsDialog(dialog, v));
            dialog.setPositiveButton(R.string.ok, v -> openDAppWithPrompt(data, dialog, v));
            dialog.show();
        }
    }

    private static void dismissTipsDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void openDAppWithPrompt(QWRecentDApp item, AlertDialog dialog, View v) {
        launchDApp(item);
        // The checkbox is read only on confirm, so cancelling leaves the tips preference
        // unchanged.
        if (dialog.isCheckBoxChecked())
            AppPrefs.disableOpenDAppTips(requireContext());
        dialog.dismiss();
    }

    /**
     * Starts the web view and then records the open twice: once as a TCAgent event keyed by URL,
     * once in Analytics with the current address, or an empty string when there is no wallet.
     */
    private void launchDApp(QWRecentDApp item) {
        // dapp挂载个人wallet & 打开dApp
        StoreWebViewActivity.start(requireActivity(), item);

        // 记录dApp点击日志
        TCAgent.onEvent(requireActivity(), "dApp", item.getUrl());

        // dApp点击统计
        Analytics.logDAppOpen(requireActivity(), item.getUrl(),
                hasNoWallet() ? "" : getStoreFragment().getCurrentAddress(),
                dappType);
    }

    @Override
    public void onFavoriteChanged(String data) {
        if (recentDApps == null)
            return;

        // Decodes the favorite from its string form and refreshes only the first row whose URL
        // matches; any later duplicate of that URL keeps its old star state.
        DAppFavorite favorite = DAppFavorite.fromString(data);
        for (int i = 0, size = recentDApps.size(), position = -1; i < size; i++) {
            QWRecentDApp item = recentDApps.get(i);
            if (TextUtils.equals(favorite.getUrl(), item.getUrl())) {
                position = i;
                adapter.notifyItemChanged(position);
                break;
            }
        }
    }

    @Override
    public void refreshAdapter() {
        if (recentDApps != null)
            adapter.notifyDataSetChanged();
    }

    public void refreshAndScrollToTop() {

        // Replaces the list with a fresh database query; the adapter picks it up through the
        // field, and the view scrolls to the top only when the adapter already exists.
        recentDApps = new RecentDAppDao(MainApplication.getInstance()).getByCoinType(recentLimitFor(accountType));

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        }
    }

    public void refreshRecent() {
        // Same reload as refreshAndScrollToTop, but the scroll position is left as it is.
        recentDApps = new RecentDAppDao(MainApplication.getInstance()).getByCoinType(recentLimitFor(accountType));

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // maximum number of recent dApps loaded for the account type
    private int recentLimitFor(int coinType) {
        // Account type 2 gives 60, 3 gives 195, and any other value gives 99999999, which in
        // effect removes the cap.
        switch (coinType) {
            case 2:
                return 60;
            case 3:
                return 195;
            default:
                return 99999999;
        }
    }

    @Override
    public boolean isPreloadEnabled() {
        return false;
    }

    /**
     * Uses the chad BaseViewHolder for view lookups, so onCreateViewHolder must return that type
     * for the cast in onBindViewHolder to hold.
     */
    class RecentAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return createItemHolder(parent, viewType);
        }

        @NonNull
        protected BaseViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holder_recycler_dapp_item, parent, false);
            return new BaseViewHolder(view);
        }

        protected void bindItem(@NonNull BaseViewHolder holder, int position) {
            // Skips binding when the list has shrunk below the position asked for, leaving that
            // row's previous contents.
            if (position >= recentDApps.size())
                return;

            QWRecentDApp data = recentDApps.get(position);

            // icon
            String icon = data.getIconUrl();
            ImageView imageView = (ImageView) holder.getView(R.id.dapp_item_icon);

            // Icons are decoded as ARGB_8888 bitmaps with a 10-pixel corner radius and fade in
            // once loaded.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10))
                    .format(DecodeFormat.PREFER_ARGB_8888);
            Glide
                    .with(imageView)
                    .asBitmap()
                    .load(icon)
                    .apply(options)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(imageView);

            // name
            holder.setText(R.id.dapp_item_name, data.getName());
            // msg
            holder.setText(R.id.dapp_item_msg, DAppUtils.getDescription(getContext(), data));

            // favorite
            ImageView favorite = (ImageView) holder.getView(R.id.dapp_item_favorite);
            // The star's selected state mirrors whether the parent store's favorites contain this
            // URL; onFavoriteClick later reads that state to choose between add and remove.
            favorite.setSelected(isFavorite(data));
            // The row's data is kept in the tag so the shared click handler knows which dApp was
            // tapped.
            favorite.setTag(data);
            favorite.setOnClickListener(this::onFavoriteClick);
            favorite.setVisibility(View.VISIBLE);

            // item click
            holder.itemView.setOnClickListener(v -> onItemClick(data, v));
        }

        private void onItemClick(QWRecentDApp data, View view) {
            // open dApp
            openDApp(data);
        }

        /**
         * Linear scan of the parent's favorites by URL; with no parent, or a null or empty
         * favorites list, the result is false.
         */
        private boolean isFavorite(QWRecentDApp data) {
            DappStoreFragment parent = getStoreFragment();
            if (parent != null && parent.favorites != null && !parent.favorites.isEmpty()) {
                for (DAppFavorite item : parent.favorites)
                    if (TextUtils.equals(item.getUrl(), data.getUrl())) {
                        return true;
                    }
            }
            return false;
        }

        private void onFavoriteClick(View v) {
            QWRecentDApp item = (QWRecentDApp) v.getTag();
            DAppFavoriteDao dao = new DAppFavoriteDao(getContext());
            DAppFavorite data = new DAppFavorite(item);
            String info = new Gson().toJson(data);

            // An unselected star means add, a selected one means remove. The star changes, the bus
            // event (code 1121 for add, 1122 for remove, each carrying the favorite as JSON) is
            // sent, and analytics are logged only when the DAO reports success.
            if (!v.isSelected()) {
                boolean result = dao.save(data);
                if (result) {
                    v.setSelected(true);
                    RxBus.get().send(1121, info);

                    // favorite Analytics
                    Analytics.logFavoriteAdd(requireActivity(), item.getUrl(),
                            hasNoWallet() ? "" : getStoreFragment().getCurrentAddress());
                }
            } else {
                boolean result = dao.deleteByUrl(data.getUrl());
                if (result) {
                    v.setSelected(false);
                    RxBus.get().send(1122, info);

                    // un favorite Analytics
                    Analytics.logFavoriteRemove(requireActivity(), item.getUrl(),
                            hasNoWallet() ? "" : getStoreFragment().getCurrentAddress());
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the adapter can be attached before the list is
            // restored.
            return recentDApps != null ? recentDApps.size() : 0;
        }
    }
}
