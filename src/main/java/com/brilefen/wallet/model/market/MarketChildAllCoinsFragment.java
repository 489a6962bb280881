/*
 * Shows the full coin market list in a RecyclerView, loaded through the parent's viewModel, and
 * reschedules handler message 123 sixty seconds ahead after each load. When the fragment is
 * recreated, it restores the list from a JSON string saved under "market_save_data_all" and the
 * scroll position and sort column and direction from the Bundle, then refreshes quietly. EventBus
 * favorite and wallet events keep rows and data in step. Tapping a row opens the coin details
 * screen, and the star toggles a favorite in MarketFavoriteDao and broadcasts the change. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy, so its subscriber
 * methods run only between those two calls.
 */
package com.brilefen.wallet.model.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.market.table.QWMarketFavorite;
import com.brilefen.wallet.model.market.bean.Market;
import com.brilefen.wallet.model.market.detail.MarketCoinDetailsActivity;
import com.brilefen.wallet.model.market.view.SoftRadioButton;
import com.brilefen.wallet.model.market.view.SoftRadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.WalletChangedEvent;
import unnamed.FavoriteEvent;
import unnamed.MarketDeletedEvent;
import unnamed.NetworkUtils;
import unnamed.FastClickUtils;
import unnamed.ToastUtil;
import com.bumptech.glide.Glide;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.MarketFavoriteDao;

public class MarketChildAllCoinsFragment extends MarketCoinFragment {

    private MarketAllCoinsAdapter adapter;
    /**
     * -1 means no sort column is chosen; otherwise this holds the checked radio button's view id,
     * which is later passed to findViewById.
     */
    private int orderIndex = -1;
    private int orderOrientation;//升序降序

    public static MarketChildAllCoinsFragment newInstance() {

        MarketChildAllCoinsFragment fragment = new MarketChildAllCoinsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than with the view, so the same adapter and its data outlive a
        // recreated view.
        adapter = new MarketAllCoinsAdapter(R.layout.coin_market_item_layout, new ArrayList<>());
        adapter.setOnItemClickListener(this);
        handler = new FragmentHandler(this);
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {//新建
            // A fresh start clears the saved JSON, so a list left from an earlier session is never
            // restored.
            saveString(requireContext(), "market_save_data_all", "");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observer is tied to the fragment's lifecycle rather than the view's.
        viewModel.getMarketList().observe(this, this::onMarketListLoaded);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {//如果有数据直接还原列表数据
            // Reads the JSON written in onSaveInstanceState; when it is empty, the list stays
            // blank until the refresh below returns.
            String localData = takeSavedString(requireContext(), "market_save_data_all");
            if (!TextUtils.isEmpty(localData)) {
                // Position and pixel offset of the first visible row, both saved in
                // onSaveInstanceState.
                final int pos = savedInstanceState.getInt("market_save_position");
                final int off = savedInstanceState.getInt("market_save_off");

                List<Market> dataList = new Gson().fromJson(localData, new TypeToken<List<Market>>() {
                }.getType());
                adapter.setNewData(dataList);
                //还原
                layoutManager.scrollToPositionWithOffset(pos, off);
                orderIndex = savedInstanceState.getInt("market_save_order_index");
                orderOrientation = savedInstanceState.getInt("market_save_order_orientation");
                if (orderIndex != -1) {
                    //还原UI数据
                    SoftRadioButton child = (SoftRadioButton) radioGroup.findViewById(orderIndex);
                    child.setOrientation(orderOrientation);
                    radioGroup.check(orderIndex);
                }
            }
            viewModel.refreshMarketList();//静默刷新
        } else {
            // With no saved state, the spinner shows and a network-checked load starts.
            swipeRefreshLayout.setRefreshing(true);
            refreshData();
        }
        //发送定时刷新
        handler.sendEmptyMessageDelayed(123, 60 * 1000);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while the list is empty.
        if (!adapter.getData().isEmpty()) {
            Gson gson = new Gson();
            saveString(requireContext(), "market_save_data_all", gson.toJson(adapter.getData()));
            // The offset is the pixel top of the first visible row, or 0 when that row has no
            // view; scrollToPositionWithOffset uses both values to return to the same spot.
            int pos = layoutManager.findFirstVisibleItemPosition();
            View itemView = layoutManager.findViewByPosition(pos);
            int off = itemView != null ? itemView.getTop() : 0;
            outState.putInt("market_save_position", pos);
            outState.putInt("market_save_off", off);
            //UI相关保存
            outState.putInt("market_save_order_index", orderIndex);
            outState.putInt("market_save_order_orientation", orderOrientation);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending timed message so it does not fire after the view is gone;
        // onActivityCreated posts it again.
        handler.removeMessages(123);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onCheckedChanged(SoftRadioGroup group, int checkedId, int orientation) {
        // Remembered so that later loads and saved state keep this sort.
        orderIndex = checkedId;
        orderOrientation = orientation;
        adapter.sortMarkets(checkedId, orientation);
    }

    @Override
    protected void refreshData() {
        // When offline, the spinner stops and a toast is shown instead of asking the viewModel.
        if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
            swipeRefreshLayout.setRefreshing(false);
            ToastUtil.showToast(hostActivity, R.string.network_error);
            return;
        }
        viewModel.refreshMarketList();
    }

    @Override
    protected void updateUi() {
        viewModel.refreshMarketList();
    }

    /**
     * Every result, even an empty one, stops the spinner and moves the 60-second message back, so
     * timed refreshes count from the last result. Null or empty data leaves the current rows in
     * place. Non-empty data is sorted by the remembered column before display.
     */
    private void onMarketListLoaded(ArrayList<Market> data) {
        swipeRefreshLayout.setRefreshing(false);
        handler.removeMessages(123);
        handler.sendEmptyMessageDelayed(123, 60 * 1000);
        if (data == null || data.isEmpty()) return;
        //根据UI的排序来排序
        if (orderIndex != -1) {
            sortMarkets(data, orderIndex, orderOrientation);
        }
        adapter.setNewData(data);
    }

    /**
     * 监听收藏和取消收藏的变化
     *
     * @param event 不管是收藏还是取消收藏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusFavoriteDelete(MarketDeletedEvent event) {
        // Redraws the row with the same market id, so bindMarketItem reads its favorite state from
        // the database again; only the first match is redrawn.
        Market deleteBag = event.getMarket();
        List<Market> data = adapter.getData();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            Market item = data.get(i);
            if (TextUtils.equals(item.getId(), deleteBag.getId())) {
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 监听所有收藏的变化
     *
     * @param event 所有
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusFavoriteUpdate(FavoriteEvent event) {
        // FavoriteEvent is also posted by this fragment's own onFavoriteClick, so the tapped row
        // gets redrawn here as well.
        Market updateBag = event.getMarket();
        List<Market> data = adapter.getData();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            Market item = data.get(i);
            if (TextUtils.equals(item.getId(), updateBag.getId())) {
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusFavoriteUpdate(WalletChangedEvent event) {
        // A wallet change reloads the list; the spinner shows only while the fragment is visible
        // to the user.
        if (viewModel == null) {
            return;
        }
        if (getUserVisibleHint()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        viewModel.refreshMarketList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked Market is passed to the details screen as a Parcelable under "key_coin".
        Market market = this.adapter.getItem(position);
        Intent intent = new Intent(getActivity(), MarketCoinDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_coin", market);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    class MarketAllCoinsAdapter extends BaseQuickAdapter<Market, BaseViewHolder> {
        MarketAllCoinsAdapter(int layoutResId, @Nullable List<Market> data) {
            super(layoutResId, data);
        }

        /**
         * A positive 24h change gets a "+" prefix and color_03c873, a negative one color_ff3233,
         * and zero or unparseable text the text_message color. The star's selected state comes
         * from a database query on each bind. The Market is stored as the star's tag for the click
         * handler.
         */
        protected void bindMarketItem(BaseViewHolder helper, Market item) {
            helper.setText(R.id.market_number, item.getMarketCapRank());
            helper.setText(R.id.market_name, item.getSymbol().toUpperCase());
            ImageView marketIcon = (ImageView) helper.getView(R.id.market_icon);
            Glide.with(marketIcon).asBitmap().load(item.getImage()).into(marketIcon);
            helper.setText(R.id.market_price, FastClickUtils.formatPrice(requireContext(), item.getCurrentPrice()));
            double percent = parsePercent(item.getPriceChangePercentage24h());
            TextView hour24TextView = (TextView) helper.getView(R.id.market_24h);
            String percentText = FastClickUtils.formatPercentage(item.getPriceChangePercentage24h()) + "%";
            if (percent > 0) {
                percentText = "+" + percentText;
                hour24TextView.setTextColor(getResources().getColor(R.color.color_03c873));
            } else if (percent < 0) {

                hour24TextView.setTextColor(getResources().getColor(R.color.color_ff3233));
            } else {
                hour24TextView.setTextColor(getResources().getColor(R.color.text_message));
            }
            hour24TextView.setText(percentText);

            View favorite = helper.getView(R.id.market_favorite);
            favorite.setSelected(isFavorite(item));
            favorite.setTag(item);
            favorite.setOnClickListener(this::onFavoriteClick);
        }

        /**
         * Null or unparseable text yields 0, so such rows get the neutral color.
         */
        private double parsePercent(String v24) {
            double percent = 0d;
            try {
                percent = Double.parseDouble(v24);
            } catch (Exception ignored) {

            }
            return percent;
        }

        /**
         * A coin is a favorite when MarketFavoriteDao finds a row for its id.
         */
        private boolean isFavorite(Market item) {
            MarketFavoriteDao dao = new MarketFavoriteDao(requireContext());
            QWMarketFavorite favorite = dao.findByCoinId(item.getId());
            return favorite != null;
        }

        /**
         * The star's selected state picks the direction: unselected saves the favorite and posts
         * type 100, selected deletes it by coin id and posts type 101. If the DAO call returns
         * false, the star and the event are left as they were.
         */
        private void onFavoriteClick(View v) {
            Market item = (Market) v.getTag();
            FavoriteEvent event = new FavoriteEvent(item);
            QWMarketFavorite favorite = new QWMarketFavorite(item);
            MarketFavoriteDao dao = new MarketFavoriteDao(getContext());
            if (!v.isSelected()) {
                //save
                if (dao.save(favorite)) {
                    v.setSelected(true);
                    event.setType(100);
                    EventBus.getDefault().post(event);
                }
            } else {
                //cancel
                if (dao.deleteByCoinId(favorite.getCoinId())) {
                    v.setSelected(false);
                    event.setType(101);
                    EventBus.getDefault().post(event);
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, Market item) {
            bindMarketItem(viewHolder, item);
        }


        @NonNull
        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
            mContext = null;
            return holder;
        }

        /**
         * Sorts the adapter's list in place with the fragment's sortMarkets, redraws all rows and
         * scrolls to the top; an empty list is left alone.
         */
        private void sortMarkets(int orderId, int orientation) {
            List<Market> data = getData();
            if (data.isEmpty()) return;
            MarketChildAllCoinsFragment.this.sortMarkets(data, orderId, orientation);
            notifyDataSetChanged();
            layoutManager.scrollToPosition(0);
        }
    }
}
