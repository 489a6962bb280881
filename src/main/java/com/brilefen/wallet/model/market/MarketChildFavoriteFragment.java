/*
 * Shows the user's favorite coin markets as a list that can be sorted through the inherited radio
 * group, reordered by dragging, or switched into an edit mode that deletes entries. The favorite
 * rows from viewModel.currentFavoriteDApps() set the list order, and market data from
 * getFavoriteMarkets() is matched against them in onMarketsLoaded. Favorites added or removed
 * elsewhere arrive as FavoriteEvent, and a WalletChangedEvent triggers a reload. Handler message
 * 124 is queued with a 60-second delay and re-queued after every load. On save, the list goes to
 * stored JSON and the scroll position and sort go into the Bundle, and onActivityCreated restores
 * them.
 */
package com.brilefen.wallet.model.market;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.MotionEvent;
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
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.ItemTouchCallback;
import unnamed.ItemTouchViewHolder;
import org.greenrobot.eventbus.EventBus;
import unnamed.FastClickUtils;
import unnamed.FavoriteEvent;
import unnamed.LoadMoreAdapter;
import unnamed.MarketDeletedEvent;
import unnamed.MarketFavoriteDao;
import unnamed.NetworkUtils;
import unnamed.ItemTouchAdapter;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtil;
import unnamed.WalletChangedEvent;
import com.bumptech.glide.Glide;

/**
 * Builds on MarketCoinFragment, which supplies recyclerView, layoutManager, viewModel, handler,
 * radioGroup, swipeRefreshLayout and rootView used throughout.
 */
public class MarketChildFavoriteFragment extends MarketCoinFragment {
    private View emptyView;
    private View editLayout;
    private ImageView editImage;
    private TextView editText;
    private FavoriteAdapter adapter;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Holds the view id of the checked sort button; -1 means no sort button has been chosen.
     */
    private int orderIndex = -1;
    /**
     * 0 means rows follow the favorites order; any other value is passed to sortMarkets as the
     * sort direction.
     */
    private int orderOrientation = 0;

    public static MarketChildFavoriteFragment newInstance() {
        MarketChildFavoriteFragment fragment = new MarketChildFavoriteFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here rather than with the view, so it outlives view recreation;
        // setUserVisibleHint checks it for null because it can run before onCreate.
        adapter = new FavoriteAdapter(R.layout.coin_market_item_layout, new ArrayList<>());
        adapter.setOnItemClickListener(this);
        handler = new FragmentHandler(this);
        // Paired with the unregister in onDestroy, so both event handlers stay subscribed for the
        // whole fragment lifetime.
        EventBus.getDefault().register(this);

        // On a fresh start the stored JSON is emptied, so a snapshot left over from an earlier run
        // is not restored later.
        if (savedInstanceState == null) {
            saveString(requireContext(), "market_save_data_favorite", "");
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState, View rootView) {
        super.initView(savedInstanceState, rootView);

        emptyView = rootView.findViewById(R.id.market_coin_empty_view);
        emptyView.setOnClickListener(this::onEmptyViewClick);
        editLayout = rootView.findViewById(R.id.market_favorite_edit);
        editImage = rootView.findViewById(R.id.market_favorite_edit_img);
        editText = rootView.findViewById(R.id.market_favorite_edit_text);
        // Tapping the edit layout toggles edit mode; the empty view instead opens search.
        editLayout.setOnClickListener(this::onSearchClick);

        // The fourth sort button is relabelled: it reads as the sort label normally and as the
        // edit label while editing.
        SoftRadioButton hot = rootView.findViewById(R.id.softradiobutton4);
        hot.setText(getResources().getString(R.string.market_soft_order));
    }

    private void onEmptyViewClick(View v) {
        openSearch();
    }

    private void onSearchClick(View v) {
        toggleEditMode();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The callback hands drag moves to FavoriteAdapter.onItemMove; drags are started by hand
        // from the handle in onDragTouch.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(adapter);
        // With no item animator, notifyDataSetChanged and notifyItemMoved redraw at once without
        // animation.
        recyclerView.setItemAnimator(null);

        // The favorite rows only drive the empty view; the market data drives the list contents.
        viewModel.getFavoriteDApps().observe(this, this::updateEmptyView);
        viewModel.getFavoriteMarkets().observe(this, this::onMarketsLoaded);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restore path: the snapshot is shown at once, then reloaded so prices are refreshed
        // behind it.
        if (savedInstanceState != null) {
            String jsonData = takeSavedString(requireContext(), "market_save_data_favorite");
            if (!TextUtils.isEmpty(jsonData)) {
                // The anonymous TypeToken subclass keeps the generic List<Market> type that Gson
                // needs to build Market objects.
                List<Market> markets = new Gson().fromJson(jsonData, new TypeToken<List<Market>>() {
                }.getType());
                int position = savedInstanceState.getInt("market_save_position");
                int off = savedInstanceState.getInt("market_save_off");
                adapter.setNewData(markets);
                layoutManager.scrollToPositionWithOffset(position, off);

                editImage.setImageResource(R.drawable.market_favorite);
                editText.setText(R.string.child_market_favorite_edit);
                editLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                SoftRadioButton hot = rootView.findViewById(R.id.softradiobutton4);
                hot.setText(getResources().getString(R.string.market_soft_order));

                orderIndex = savedInstanceState.getInt("market_save_order_index");
                orderOrientation = savedInstanceState.getInt("market_save_order_orientation");
                // The saved sort is replayed on the radio group only when one was chosen before
                // the save.
                if (orderIndex != -1) {
                    SoftRadioButton select = radioGroup.findViewById(orderIndex);
                    select.setOrientation(orderOrientation);
                    radioGroup.check(orderIndex);
                }
            }

            viewModel.loadFavoriteMarkets();
        } else {
            // A fresh start shows the spinner and goes through refreshData, which also checks the
            // network.
            swipeRefreshLayout.setRefreshing(true);
            refreshData();
        }

        // Message 124 fires after 60000 ms; onMarketsLoaded removes and re-queues it, and
        // onDestroyView removes it.
        handler.sendEmptyMessageDelayed(124, 60000L);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        List<Market> dataSource = adapter.getData();
        // An empty list writes nothing, and onActivityCreated reads the Bundle keys only when the
        // stored JSON is non-empty.
        if (!dataSource.isEmpty()) {
            Gson gson = new Gson();
            saveString(requireContext(), "market_save_data_favorite", gson.toJson(adapter.getData()));
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            View firstChild = layoutManager.findViewByPosition(firstPosition);
            // The top of the first visible row is kept so the exact pixel position comes back; a
            // row scrolled 30 px off screen has top -30, and scrollToPositionWithOffset(position,
            // -30) puts it back.
            int off = firstChild == null ? 0 : firstChild.getTop();
            outState.putInt("market_save_position", firstPosition);
            outState.putInt("market_save_off", off);
            outState.putInt("market_save_order_index", orderIndex);
            outState.putInt("market_save_order_orientation", orderOrientation);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending 124 message so it is not delivered once the view is gone.
        handler.removeMessages(124);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void refreshData() {
        // Without a network the spinner stops and a toast appears; the shown list is left
        // unchanged.
        if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
            swipeRefreshLayout.setRefreshing(false);

            ToastUtil.showToast(hostActivity, R.string.network_error);
            return;
        }
        // Leaves edit mode before reloading so the rebound rows do not show delete buttons.
        resetEditMode();
        viewModel.loadFavoriteMarkets();
    }

    @Override
    protected void updateUi() {
        viewModel.loadFavoriteMarkets();
    }

    /**
     * The tracking call runs only when the spinner was showing, so it happens once per visible
     * refresh.
     */
    private void hideRefresh() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            viewModel.trackFavoriteMarketList();
        }
    }

    private void toggleEditMode() {
        // toggleEditing flips the mode and rebinds every row, then the edit layout and the fourth
        // sort button show the matching labels.
        adapter.toggleEditing();
        if (adapter.isEditing()) {
            editImage.setImageResource(R.drawable.market_favorite_finish);
            editText.setText(R.string.child_market_favorite_edit_finish);

            SoftRadioButton hot = rootView.findViewById(R.id.softradiobutton4);
            hot.setText(getResources().getString(R.string.market_soft_edit));
        } else {
            editImage.setImageResource(R.drawable.market_favorite);
            editText.setText(R.string.child_market_favorite_edit);

            SoftRadioButton hot = rootView.findViewById(R.id.softradiobutton4);
            hot.setText(getResources().getString(R.string.market_soft_order));
        }
    }

    @Override
    public void onCheckedChanged(SoftRadioGroup group, int checkedId, int orientation) {
        orderIndex = checkedId;
        orderOrientation = orientation;
        if (adapter.getData().isEmpty()) {
            return;
        }
        // Orientation 0 restores the favorites order through mergeFavorites; any other value sorts
        // the adapter's list in place and redraws it.
        if (orientation == 0) {
            List<Market> dataSource = mergeFavorites(viewModel.currentFavoriteDApps(), adapter.getData());
            adapter.setNewData(dataSource);
        } else {
            List<Market> dataSource = adapter.getData();
            sortMarkets(dataSource, orderIndex, orderOrientation);
            adapter.notifyDataSetChanged();
        }
        layoutManager.scrollToPosition(0);
    }

    /**
     * A null list counts as empty and shows the empty view.
     */
    private void updateEmptyView(List<QWMarketFavorite> favorites) {
        if (favorites != null && !favorites.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void onMarketsLoaded(List<Market> markets) {
        // The spinner stops and the 60-second message is re-queued even when the result is empty.
        swipeRefreshLayout.setRefreshing(false);
        handler.removeMessages(124);
        handler.sendEmptyMessageDelayed(124, 60000L);

        // An empty or null result returns early, leaving the rows already shown in place.
        if (markets == null || markets.isEmpty()) return;
        updateVisibility();

        // matchFavorites returns rows in favorites order, so the sort is applied only when a
        // direction is active.
        List<Market> dataSource = matchFavorites(markets, adapter.getData());
        if (orderOrientation != 0) {
            sortMarkets(dataSource, orderIndex, orderOrientation);
        }
        adapter.setNewData(dataSource);
    }

    /**
     * Returns marketList unchanged when either list is null; otherwise favorites come first in
     * favorites order and unmatched markets follow in their old order. With favorites [B, A] and
     * markets [A, C, B], B is moved out, then A, leaving [C], so the result is [B, A, C]. The
     * matched entries are removed from marketList itself.
     */
    private List<Market> mergeFavorites(List<QWMarketFavorite> favorites, List<Market> marketList) {
        if (favorites == null || marketList == null) return marketList;
        List<Market> marketFavorites = new ArrayList<>();
        for (QWMarketFavorite favorite : favorites) {
            for (Market market : marketList) {
                if (TextUtils.equals(market.getId(), favorite.getCoinId())) {
                    marketFavorites.add(market);
                    marketList.remove(market);
                    break;
                }
            }
        }
        marketFavorites.addAll(marketList);
        return marketFavorites;
    }

    /**
     * Type 100 adds a favorite; every other type is handled as a removal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusFavoriteUpdate(FavoriteEvent event) {
        Market market = event.getMarket();
        QWMarketFavorite favorite = new QWMarketFavorite(market);
        if (event.getType() == 100) {
            // The favorite is put first in the favorites list so it matches its new place at the
            // top of the list; removeMarket first drops any row with the same id so the market is
            // not shown twice.
            viewModel.currentFavoriteDApps().add(0, favorite);
            adapter.removeMarket(market);
            adapter.addData(0, market);

            // With no sort the new top row is scrolled into view; with a sort the list is
            // re-sorted and reset.
            if (orderOrientation == 0) {
                layoutManager.scrollToPosition(0);
            } else {
                List<Market> dataSource = adapter.getData();
                sortMarkets(dataSource, orderIndex, orderOrientation);
                adapter.setNewData(dataSource);
            }
            updateVisibility();
        } else {
            removeFavorite(favorite);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusFavoriteUpdate(WalletChangedEvent event) {
        // Returns early when viewModel is still null; the spinner is shown only while the fragment
        // is visible to the user.
        if (viewModel == null) return;
        if (getUserVisibleHint()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        viewModel.loadFavoriteMarkets();
    }

    /**
     * Drops the favorite from the shared favorites list, then removes the first row with the same
     * coin id and notifies only that position.
     */
    private void removeFavorite(QWMarketFavorite favorite) {
        viewModel.currentFavoriteDApps().remove(favorite);
        List<Market> dataSource = adapter.getData();
        for (int i = 0, len = dataSource.size(); i < len; i++) {
            Market market = dataSource.get(i);
            if (TextUtils.equals(market.getId(), favorite.getCoinId())) {
                dataSource.remove(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
        updateVisibility();
    }

    /**
     * Visibility follows the favorites list, not the adapter data: no favorites hides the edit
     * layout, shows the empty view and ends edit mode.
     */
    private void updateVisibility() {
        List<QWMarketFavorite> favorites = viewModel.currentFavoriteDApps();
        if (favorites == null || favorites.isEmpty()) {
            resetEditMode();
            editLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            if (adapter.isEditing()) {
                adapter.toggleEditing();
            }
        } else {
            editLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        resetEditMode();
        Market market = this.adapter.getItem(position);
        Intent intent = new Intent(getActivity(), MarketCoinDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_coin", market);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the user's view ends edit mode; the adapter check covers calls made before
        // onCreate has built it.
        if (!isVisibleToUser && adapter != null) {
            resetEditMode();
        }
    }

    /**
     * Does nothing unless editing, so callers can call it without checking; when editing, it
     * restores the normal labels.
     */
    public void resetEditMode() {
        if (adapter.isEditing()) {
            adapter.toggleEditing();

            editImage.setImageResource(R.drawable.market_favorite);
            editText.setText(R.string.child_market_favorite_edit);

            SoftRadioButton hot = rootView.findViewById(R.id.softradiobutton4);
            hot.setText(getResources().getString(R.string.market_soft_order));
        }
    }

    @Override
    protected void openSearch() {
        resetEditMode();
        super.openSearch();
    }

    /**
     * For each favorite, a freshly loaded market is used when one matches, otherwise the row
     * already shown; favorites with neither are dropped. Matched entries are removed from both
     * input lists, so a market is never picked twice. With favorites [A, B, C], loaded [B] and
     * shown [A, B, C], the result is [A (shown), B (new), C (shown)].
     */
    private List<Market> matchFavorites(List<Market> markets, List<Market> dataSource) {
        List<Market> favorites = new ArrayList<>();
        for (QWMarketFavorite r : viewModel.currentFavoriteDApps()) {
            Market mk = null;
            for (Market f : markets) {
                if (TextUtils.equals(f.getId(), r.getCoinId())) {
                    markets.remove(f);
                    mk = f;
                    break;
                }
            }

            if (mk == null) {
                for (Market f : dataSource) {
                    if (TextUtils.equals(f.getId(), r.getCoinId())) {
                        dataSource.remove(f);
                        mk = f;
                        break;
                    }
                }
            }
            if (mk != null) favorites.add(mk);
        }
        return favorites;
    }

    /**
     * A row turns light grey with a top line while it is dragged, and is cleared when the drag
     * ends.
     */
    public static class ItemViewHolder extends BaseViewHolder implements ItemTouchViewHolder {

        public ItemViewHolder(View view) {
            super(view);
        }

        @Override
        public void onItemSelected() {
            getView(R.id.top_line).setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(Color.parseColor("#f3f3f3"));
        }

        @Override
        public void onItemClear() {
            getView(R.id.top_line).setVisibility(View.GONE);
            // 0 is a fully transparent colour, which removes the drag highlight.
            itemView.setBackgroundColor(0);
        }
    }

    /**
     * An inner class so it can reach the fragment's itemTouchHelper, viewModel, sort state and
     * removeFavorite.
     */
    class FavoriteAdapter extends LoadMoreAdapter<Market, ItemViewHolder> implements ItemTouchAdapter {
        /**
         * True shows a delete button on each row; false shows the drag handle instead.
         */
        private boolean editMode;

        FavoriteAdapter(int layoutResId, @Nullable List<Market> data) {
            super(layoutResId, data);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // Holder creation goes through createMarketHolder.
            return createMarketHolder(parent, viewType);
        }

        @Override
        public void convert(ItemViewHolder holder, Market item) {
            bindMarket(holder, item);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return super.onCreateViewHolder(viewGroup, viewType);
        }

        /**
         * Fills one row; the controls that depend on edit mode are set on every bind, because
         * recycled views keep the state of their last bind.
         */
        protected void bindMarket(@NonNull ItemViewHolder helper, @NonNull Market market) {
            // rank
            helper.setText(R.id.market_number, market.getMarketCapRank());
            // name
            helper.setText(R.id.market_name, market.getSymbol().toUpperCase());
            // image loading
            ImageView marketIcon = helper.getView(R.id.market_icon);
            Glide.with(marketIcon).asBitmap().load(market.getImage()).into(marketIcon);
            // current price
            helper.setText(R.id.market_price, FastClickUtils.formatPrice(requireContext(), market.getCurrentPrice()));
            // 24h
            double priceChange = toDouble(market.getPriceChangePercentage24h());

            TextView changeText = helper.getView(R.id.market_24h);
            String data = FastClickUtils.formatPercentage(market.getPriceChangePercentage24h()) + "%";
            // A positive change gets a "+" prefix and green text, a negative one red, and zero the
            // message colour.
            if (priceChange > 0) {
                data = "+" + data;
                changeText.setTextColor(getResources().getColor(R.color.color_03c873));
            } else if (priceChange < 0) {
                changeText.setTextColor(getResources().getColor(R.color.color_ff3233));
            } else {
                changeText.setTextColor(getResources().getColor(R.color.text_message));
            }
            changeText.setText(data);

            // The favorite star is always hidden, since every row here is already a favorite.
            helper.getView(R.id.market_favorite).setVisibility(View.GONE);
            View drag = helper.getView(R.id.market_drag);
            View delete = helper.getView(R.id.market_delete);
            if (editMode) {
                delete.setVisibility(View.VISIBLE);
                drag.setVisibility(View.GONE);
                // The tag carries this row's market to onDeleteClick, so the shared listener knows
                // which coin to delete.
                delete.setTag(market);
                delete.setOnClickListener(this::onDeleteClick);
            } else {
                delete.setVisibility(View.GONE);
                drag.setVisibility(View.VISIBLE);
                // The listener is set only on the drag handle; touching the handle starts the
                // drag.
                drag.setOnTouchListener((view, event) -> onDragTouch(helper, view, event));
            }
        }

        private boolean onDragTouch(ItemViewHolder holder, View view, MotionEvent event) {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(holder);
            }
            // Returning true consumes every event on the handle.
            return true;
        }

        /**
         * Removes the first row whose id matches the market's id, notifying only that position; no
         * match leaves the list unchanged.
         */
        void removeMarket(Market market) {
            if (getData().isEmpty()) return;
            for (int i = 0, len = getData().size(); i < len; i++) {
                Market current = getItem(i);
                if (TextUtils.equals(current.getId(), market.getId())) {
                    getData().remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }

        private double toDouble(String value) {
            try {
                return Double.parseDouble(value);
            } catch (Exception e) {
                return 0D;
            }
        }

        /**
         * Deletes the coin from the favorites table, updates this list through removeFavorite,
         * then posts MarketDeletedEvent with the market.
         */
        private void onDeleteClick(View view) {
            Market market = (Market) view.getTag();
            new MarketFavoriteDao(getContext()).deleteByCoinId(market.getId());
            QWMarketFavorite favorite = new QWMarketFavorite(market);
            removeFavorite(favorite);
            MarketDeletedEvent event = new MarketDeletedEvent(market);
            EventBus.getDefault().post(event);

        }

        @Override
        public void removeLoadMoreView() {
            hideRefresh();
            setRefreshEnabled(false);
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            Collections.swap(adapter.getData(), fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);

            viewModel.addFavoriteCoinMarket(adapter.getData());

            if (orderIndex != -1 && orderOrientation != 0) {
                SoftRadioButton soft = radioGroup.findViewById(orderIndex);
                soft.setOrientation(0);
                soft.updateAppearance();
                orderOrientation = 0;
            }
            return true;
        }

        @Override
        public void addLoadMoreView() {
            setRefreshEnabled(true);
        }

        @NonNull
        public ItemViewHolder createMarketHolder(ViewGroup parent, int viewType) {
            ItemViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
            // release the reference the base adapter keeps after creating a holder
            mContext = null;
            return holder;
        }

        /**
         * notifyDataSetChanged rebinds every row, so all rows switch between delete button and
         * drag handle together.
         */
        private void toggleEditing() {
            editMode = !editMode;
            notifyDataSetChanged();
        }

        private boolean isEditing() {
            return editMode;
        }
    }
}
