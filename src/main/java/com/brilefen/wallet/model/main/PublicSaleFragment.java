/*
 * Shows a list of public sale entries taken from an activity-scoped view model, and reloads it on
 * pull-to-refresh, on an RxBus event with code 1114, or when the wallet's current account type
 * changes. onCreate builds the adapter and sets needsReload. onViewCreated gets the view model,
 * observes its refresh state, wallet and scales, and starts the first load. Each wallet update
 * stores accountType and currentAddress: the adapter uses the first for the price text, and the
 * item click handler sends the second to analytics. The empty-state view is shown only for account
 * type 2 on chain id 1 when there are no entries.
 */
package com.brilefen.wallet.model.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWPublicScale;
import com.brilefen.wallet.api.db.table.QWToken;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.base.BaseFragment;
import com.brilefen.wallet.model.main.viewmodel.MainWallerViewModel;
import com.brilefen.wallet.model.transaction.PublicSaleDetailActivity;
import com.brilefen.wallet.rx.RxBus;
import com.brilefen.wallet.rx.Subscribe;
import com.brilefen.wallet.rx.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.FastClickUtils;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.Glide;
import unnamed.NetworkUtils;
import com.bumptech.glide.request.RequestOptions;

import unnamed.AddressResolver;
import unnamed.DateFormatUtils;
import unnamed.ToastUtil;
import unnamed.Analytics;
import android.arch.lifecycle.ViewModelProviders;

public class PublicSaleFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private PublicSaleAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private MainWallerViewModel viewModel;

    /**
     * Forces a load on the next wallet update even if the account type has not changed; only a
     * newly built adapter sets it, and onWalletChanged clears it.
     */
    public boolean needsReload;
    /**
     * Stays 0 until the first wallet arrives; type 2 selects the ETH price template and the
     * empty-state rule.
     */
    private int accountType;

    private String currentAddress;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_public_sale;
    }

    @Override
    public int getTitleResId() {
        return R.string.main_menu_tag_ico;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If onCreate runs again on the same instance, the existing adapter and its rows are kept
        // and no forced reload is scheduled.
        if (adapter == null) {
            adapter = new PublicSaleAdapter(R.layout.holder_recycler_public_sale_item, new ArrayList<>());
            adapter.setOnItemClickListener(this);
            needsReload = true;
        }
        // Registration lets rxBusEventToken receive events; onDestroy undoes it.
        RxBus.get().register(this);
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        refreshLayout = contentView.findViewById(R.id.main_public_sale_swipe);
        refreshLayout.setOnRefreshListener(this::loadData);

        emptyView = contentView.findViewById(R.id.public_sale_empty);
        // A recreated view can start with an adapter that is already empty, so the empty state is
        // set here; this method only shows it, and showScales hides it.
        if (accountType == 2
                && NetworkConfig.ethChainId == 1L
                && adapter != null
                && adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        RecyclerView mRecycler = contentView.findViewById(R.id.main_public_sale_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRecycler.setAdapter(adapter);
    }

    /**
     * 加载供应列表
     */
    private void loadData() {
        // With no network the view model is never asked, so the spinner is stopped here or it
        // would keep spinning.
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            refreshLayout.setRefreshing(false);
            ToastUtil.showToast(requireActivity(), R.string.network_error);
            return;
        }
        // Pull-to-refresh passes true; the other callers use the one-argument overload.
        viewModel.loadScales(accountType, true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rapid repeat taps are dropped so the detail screen opens once.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        QWPublicScale publicScale = (QWPublicScale) adapter.getData().get(position);
        PublicSaleDetailActivity.start(requireActivity(), publicScale);
        Analytics.logPublicSaleOpen(requireContext(), publicScale.getToken().getSymbol(), currentAddress);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observers are tied to the activity's lifecycle, not the view's, so this guard
        // registers them once per fragment instance and avoids duplicates when the view is
        // rebuilt.
        if (viewModel == null) {
            MainActivity activity = (MainActivity) requireActivity();
            viewModel = ViewModelProviders.of(requireActivity(), activity.viewModelFactory).get(MainWallerViewModel.class);
            viewModel.getRefreshState().observe(requireActivity(), this::setRefreshing);
            viewModel.getWalletLiveData().observe(requireActivity(), this::onWalletChanged);
            viewModel.getScales().observe(requireActivity(), this::showScales);
        }

        // A cached wallet is used at once; otherwise fetchWallet runs and the wallet observer
        // calls onWalletChanged later.
        if (needsReload) {
            QWWallet wallet = viewModel.getWalletLiveData().getValue();
            if (wallet != null) {
                onWalletChanged(wallet);
            } else {
                viewModel.fetchWallet();
            }
        }
    }

    private void onWalletChanged(QWWallet wallet) {
        if (wallet == null) {
            return;
        }
        int newAccountType = wallet.getCurrentAccount().getType();
        // For example, with stored type 0 and a new type 2, a load starts even when needsReload is
        // false.
        if (needsReload || newAccountType != accountType) {
            viewModel.loadScales(newAccountType);
        }
        needsReload = false;
        // The type is stored only after the comparison above, so the next update compares against
        // this one.
        accountType = wallet.getCurrentAccount().getType();
        currentAddress = wallet.getCurrentAddress();
    }

    private void showScales(List<QWPublicScale> scales) {
        if (adapter == null) return;
        adapter.setNewData(scales);
        // Null and an empty list are both treated as no entries.
        if (accountType == 2
                && NetworkConfig.ethChainId == 1L
                && (scales == null || scales.isEmpty())) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setRefreshing(boolean refreshing) {
        // The activity-bound observer can fire before initView has set the layout, or after the
        // view is gone.
        if (refreshLayout == null) return;
        if (refreshing) {
            refreshLayout.setRefreshing(true);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unRegister(this);
    }

    /**
     * The string payload is ignored, and the list reloads for the stored account type.
     */
    @Subscribe(code = 1114, threadMode = ThreadMode.MAIN)
    public void rxBusEventToken(String time) {
        if (viewModel != null) {
            viewModel.loadScales(accountType);
        }
    }

    class PublicSaleAdapter extends BaseQuickAdapter<QWPublicScale, BaseViewHolder> {

        PublicSaleAdapter(int layoutResId, @Nullable List<QWPublicScale> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, QWPublicScale publicScale) {

            // The end time is stored as a string and parsed as a long, so a non-numeric value
            // throws NumberFormatException.
            String stringTime = DateFormatUtils.format(Long.parseLong(publicScale.getEndTime()), "MM/dd/yyyy HH:mm:ss");
            helper.setText(R.id.token_ico_end_time, String.format(getString(R.string.public_sale_end_time), stringTime));

            QWToken qwToken = publicScale.getToken();
            String rate = publicScale.getBuyRate();

            String symbol = qwToken.getSymbol();
            // Both templates take the buy rate and the upper-cased symbol; only the template text
            // differs.
            if (accountType == 2) {
                helper.setText(R.id.token_ico_price, String.format(getString(R.string.public_sale_eth_price),
                        rate, symbol.toUpperCase()));
            } else {
                helper.setText(R.id.token_ico_price, String.format(getString(R.string.public_sale_price),
                        rate, symbol.toUpperCase()));
            }

            String loga = qwToken.getIconPath();
            ImageView logImg = helper.getView(R.id.token_ico_img);
            Glide.with(logImg).asBitmap().load(loga).into(logImg);


            ImageView bgImg = helper.getView(R.id.card_view);
            String bgImgUrl = publicScale.getBackgroundImageURL();
            // Integer.MIN_VALUE is Glide's original-size marker, so the background decodes at full
            // size with 8-bit ARGB color.
            RequestOptions options = new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            Glide.with(bgImg).asBitmap().load(bgImgUrl).apply(options).into(bgImg);

            helper.setText(R.id.token_ico_name, qwToken.getSymbol().toUpperCase());

            // The description follows the app's language check: Chinese text, or English for any
            // other language.
            if (FastClickUtils.isChinese(requireContext())) {
                helper.setText(R.id.token_ico_dec, qwToken.getDescriptionCn());
            } else {
                helper.setText(R.id.token_ico_dec, qwToken.getDescriptionEn());
            }

            // The available amount goes through AddressResolver.formatBalance and is followed by
            // the upper-cased symbol.
            String balance = AddressResolver.formatBalance(publicScale.getAvailability())
                    + " " + symbol.toUpperCase();
            helper.setText(R.id.token_ico_balance_title, balance);
        }
    }

}
