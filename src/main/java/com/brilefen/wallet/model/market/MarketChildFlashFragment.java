/*
 * Shows a list of short flash items in a RecyclerView, fed by a MarketViewModel shared with the
 * parent MarketFragment. Lists arrive through two LiveData streams: a full list replaces the
 * adapter contents, and a page of more items is appended to them. On a first start the fragment
 * shows rows from FlashDao at once and then asks the view model to refresh. On recreation it
 * restores the JSON list and scroll position written in onSaveInstanceState, and falls back to
 * FlashDao when nothing was saved. Each row has a day header taken from the item's creation time
 * and a text body that can be expanded per item.
 */
package com.brilefen.wallet.model.market;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.market.table.QWFlash;
import com.brilefen.wallet.base.BaseFragment;
import com.brilefen.wallet.model.market.detail.FlashShareActivity;
import com.brilefen.wallet.model.market.viewmodel.MarketViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.DateFormatUtils;
import unnamed.FlashDao;
import unnamed.FlashDecoration;
import unnamed.ItemConvertible;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ToastUtil;
import android.arch.lifecycle.ViewModelProviders;

public class MarketChildFlashFragment extends BaseFragment {

    /**
     * Pull-to-refresh control. Its refreshing flag also blocks load-more while a refresh is
     * pending.
     */
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Paging footer only: initView turns off its refresh and overscroll, so it serves load-more
     * alone.
     */
    private SmartRefreshLayout mLoadMoreLayout;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecycler;

    private FlashAdapter mAdapter;
    private MarketViewModel mViewModel;
    /**
     * Kept so that showFlashList can remove the previous decoration before it adds a new one.
     */
    private FlashDecoration mItemDecoration;

    /**
     * The arguments bundle stays empty, and the fragment reads no arguments.
     */
    public static MarketChildFlashFragment newInstance() {
        MarketChildFlashFragment entity = new MarketChildFlashFragment();
        Bundle args = new Bundle();
        entity.setArguments(args);
        return entity;
    }

    @Override
    public void initView(Bundle state, View root) {
        mSwipeRefresh = root.findViewById(R.id.flash_swipe_refresh);
        mSwipeRefresh.setOnRefreshListener(this::onRefresh);
        mLoadMoreLayout = root.findViewById(R.id.flash_load_more_layout);
        mLoadMoreLayout.setEnableRefresh(false);
        mLoadMoreLayout.setEnableOverScrollDrag(false);
        // Auto load-more is off, so paging starts only when the user pulls the footer, which calls
        // onLoadMore.
        mLoadMoreLayout.setEnableAutoLoadMore(false);
        mLoadMoreLayout.setFooterHeight(30.0F);
        mLoadMoreLayout.setOnLoadMoreListener(this::onLoadMore);
        mLayoutManager = new LinearLayoutManager(requireContext());
        mRecycler = root.findViewById(R.id.flash_context_recycler);
        mRecycler.setLayoutManager(mLayoutManager);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MarketFragment parent = (MarketFragment) getParentFragment();
        // The view model is scoped to the parent MarketFragment, not to this fragment, so the news
        // tab gets the same instance from the same parent. The cast requires this fragment to be a
        // child of MarketFragment.
        mViewModel = ViewModelProviders.of(parent, parent.viewModelFactory).get(MarketViewModel.class);
        // This fragment is the lifecycle owner, so updates stop once it is destroyed.
        mViewModel.getFlashes().observe(this, this::showFlashList);

        mViewModel.getMoreFlashes().observe(this, this::appendFlashList);

    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        if(mAdapter == null) {
            mAdapter = new FlashAdapter(R.layout.holder_recycler_updates_item, new ArrayList<>());
        }

        // The stored JSON is cleared only on a fresh start. onSaveInstanceState writes only when
        // the list is non-empty, so without this clear an older list could be restored later
        // instead of falling back to the database.
        if(state == null) {
            saveFlash(requireContext(), "");
        }
    }

    /**
     * 用SharedPreferences中保存列表数据，重建时直接展示SharedPreferences中的数据。
     * 首次创建时不用读取，系统重建时读取上次保存的数据
     */
    @Override
    public void onActivityCreated(@Nullable Bundle state) {
        super.onActivityCreated(state);

        if(state != null) {
            // readSavedFlash also clears the stored value, so a saved list is used for one restore
            // only.
            String json = readSavedFlash(requireContext());
            if(!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                List<QWFlash> flashList = gson.fromJson(json,
                        new TypeToken<List<QWFlash>>() {}.getType());
                showFlashList(flashList);

                // These keys are written by onSaveInstanceState. getInt returns 0 when a key is
                // absent, which scrolls to the top.
                int position = state.getInt("market_save_position");
                int off = state.getInt("market_save_off");
                // The offset is the pixel top of the first visible row. For example, position 12
                // with off -40 places row 12 forty pixels above the list top, as it was before
                // recreation.
                mLayoutManager.scrollToPositionWithOffset(position, off);
            }else {
                FlashDao dao = new FlashDao(requireContext().getApplicationContext());
                List<QWFlash> flashes = dao.findAllSortedByCreateTime();
                showFlashList(flashes);
            }

            // After a restore, a refresh is tried only when the device is online and is skipped
            // without a message otherwise. onRefresh, by contrast, shows a toast.
            if(NetworkUtils.isNetworkAvailable(hostActivity)) {
                mSwipeRefresh.setRefreshing(true);
                mViewModel.refreshFlashes();
            }
        }else {
            FlashDao dao = new FlashDao(requireContext().getApplicationContext());
            List<QWFlash> flashes = dao.findAllSortedByCreateTime();
            showFlashList(flashes);
            mSwipeRefresh.setRefreshing(true);
            // Cached rows are shown first, and then onRefresh asks for fresh data. With no network
            // it stops the spinner and shows an error toast.
            onRefresh();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // 重建时保存已经加载了的列表和滚动位置
        if(!mAdapter.getData().isEmpty()) {
            Gson gson = new Gson();
            String json = gson.toJson(mAdapter.getData());
            saveFlash(requireContext(), json);

            // findFirstVisibleItemPosition returns -1 when no row is visible. findViewByPosition
            // then gives null, and the offset falls back to 0.
            int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            View v = mLayoutManager.findViewByPosition(firstVisibleItem);
            int off = (v == null ? 0 : v.getTop());
            outState.putInt("market_save_position", firstVisibleItem);
            outState.putInt("market_save_off", off);
        }
    }

    private static final String MARKET_SHARE_PREF_NAME = "market_save_data";
    private static final String MARKET_SAVE_FLASH_LIST_KEY = "market_save_data_flash";

    /**
     * Reads the stored list and then clears it, so a second call returns an empty string.
     */
    private static String readSavedFlash(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MARKET_SHARE_PREF_NAME, Context.MODE_PRIVATE);
        String data = pref.getString(MARKET_SAVE_FLASH_LIST_KEY, "");
        saveFlash(context, "");
        return data;
    }

    private static void saveFlash(Context context, String json) {
        SharedPreferences pref = context.getSharedPreferences(MARKET_SHARE_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(MARKET_SAVE_FLASH_LIST_KEY, json);
        edit.apply();
    }

    /**
     * Returns local midnight of the given day by formatting the time as year-month-day and parsing
     * it back, which drops the time of day. For example, 14:30 on some day maps to 00:00 of that
     * day in the default time zone. Returns 0 if parsing fails.
     */
    private long startOfDay(long timeMs) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            return format.parse(format.format(new Date(timeMs))).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
            mSwipeRefresh.setRefreshing(false);
            ToastUtil.showToast(hostActivity, R.string.network_error);
            return;
        }

        mViewModel.refreshFlashes();
    }

    private void loadMore() {
        // While a pull-to-refresh is running, the footer is closed at once with no delay and no
        // page is requested. This keeps a page from being appended to a list that is about to be
        // replaced.
        if(mSwipeRefresh.isRefreshing()) {
            mLoadMoreLayout.finishLoadMore(0);
            return;
        }

        // The number of loaded items is the offset for the next page: with 40 rows loaded, the
        // view model is asked to skip 40.
        int skip = mAdapter.getData().size();
        mViewModel.loadMoreFlashes(skip);
    }

    private void showFlashList(List<QWFlash> flashes) {
        // Every full-list delivery ends the refresh spinner, even when the list is then left
        // unchanged.
        mSwipeRefresh.setRefreshing(false);

        // 第一条相同说明数据没有变化，不刷新列表
        if(!mAdapter.getData().isEmpty()
                && !flashes.isEmpty()) {
            QWFlash firstFlash = mAdapter.getData().get(0);
            QWFlash newFlash = flashes.get(0);
            // Only the first ids are compared. A new list whose first item matches is dropped even
            // if later items differ.
            if(TextUtils.equals(firstFlash.getFlashId(), newFlash.getFlashId())) {
                return;
            }
        }

        mAdapter.setNewData(flashes);

        // The decoration is rebuilt against the adapter for each new list, and the old one is
        // removed first, so only one stays attached.
        if(mItemDecoration != null) mRecycler.removeItemDecoration(mItemDecoration);
        mItemDecoration = new FlashDecoration(mAdapter);
        mRecycler.addItemDecoration(mItemDecoration);
        mRecycler.setAdapter(mAdapter);
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mItemDecoration.invalidateHeaders();
            }
        });
    }

    private void appendFlashList(List<QWFlash> flashes) {
        // The footer is closed before the empty check, so a null or empty page still ends the
        // loading state and leaves the list as it is.
        mLoadMoreLayout.finishLoadMore();
        if(flashes == null || flashes.isEmpty()) return;
        mAdapter.addData(flashes);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_child_flash_layout;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    /**
     * Binds flash rows and, through the header methods below, supplies a date header view and a
     * day-based header id for each position.
     */
    class FlashAdapter extends BaseQuickAdapter<QWFlash, BaseViewHolder> implements ItemConvertible {

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHeaderViewHolder((BaseViewHolder) holder, position);
        }

        @Override
        protected void convert(BaseViewHolder helper, QWFlash item) {
            bindFlashItem(helper, item);
        }
        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return createHeaderViewHolder(parent);
        }

        FlashAdapter(int layoutResId, @Nullable List<QWFlash> data) {
            super(layoutResId, data);
        }

        /**
         * Expanded state is kept by flash id outside the views, so it survives row recycling:
         * bindFlashItem reads it on every bind. A missing key means collapsed.
         */
        private HashMap<String, Boolean> mExpandeds = new HashMap<>();
        protected void bindFlashItem(BaseViewHolder helper, QWFlash flash) {
            // 快讯圆点和时间保持同色
            ImageView circleView = helper.getView(R.id.holder_circle);
            TextView dateTimeView = helper.getView(R.id.holder_date_time);
            TextView titleView = helper.getView(R.id.holder_text_title);
            // Highlighted items show the alternate circle and the red color on both time and
            // title. Other items use the title color.
            if(flash.isHighlight()) {
                circleView.setImageResource(R.drawable.holder_select_circle_bitmap);
                dateTimeView.setTextColor(getResources().getColor(R.color.color_ff3233));
                titleView.setTextColor(getResources().getColor(R.color.color_ff3233));
            }else {
                circleView.setImageResource(R.drawable.holder_circle_bitmap);
                dateTimeView.setTextColor(getResources().getColor(R.color.text_title));
                titleView.setTextColor(getResources().getColor(R.color.text_title));
            }
            String time = DateFormatUtils.format(flash.getCreatedTime(), "HH:mm");
            dateTimeView.setText(time);

            titleView.setText(flash.getTitle());
            titleView.setVisibility(View.VISIBLE);

            TextView contextView = helper.getView(R.id.holder_context);
            contextView.setTag(flash.getFlashId());
            contextView.setText(flash.getText());
            contextView.setOnClickListener(this::toggleExpanded);
            Boolean expanded = mExpandeds.get(flash.getFlashId());
            // Collapsed rows are limited to five lines with an ellipsis at the end. Expanded rows
            // have no line limit.
            if(expanded != null && expanded) contextView.setMaxLines(Integer.MAX_VALUE);
            else {
                contextView.setMaxLines(5);
                contextView.setEllipsize(TextUtils.TruncateAt.END);
            }

            // The icon and name views of the row layout are hidden and the flag is shown.
            helper.setGone(R.id.holder_icon, false);
            helper.setGone(R.id.holder_name, false);
            TextView flagView = helper.getView(R.id.holder_flag);
            flagView.setVisibility(View.VISIBLE);

            // 0 火星快讯， 1 BeePress快讯
            if(flash.getTag() == 1) {
                flagView.setText(R.string.flash_bee_kuai_bao);
            } else flagView.setText(R.string.flash_huo_xing);

            // The whole item is stored on the share view, so the click handler can pass it on
            // without looking up a position.
            View shareView = helper.getView(R.id.holder_share);
            shareView.setTag(flash);
            shareView.setOnClickListener(this::shareFlash);
        }

        private void toggleExpanded(View view) {
            // bindFlashItem set the tag to the flash id, and the clicked view is the text view
            // itself.
            String flashId = (String) view.getTag();
            TextView contextTv = (TextView) view;

            Boolean expanded = mExpandeds.get(flashId);
            // Flips the stored state and applies it to the view right away, so no rebind is
            // needed.
            if(expanded != null && expanded) {
                mExpandeds.put(flashId, false);
                contextTv.setMaxLines(5);
                contextTv.setEllipsize(TextUtils.TruncateAt.END);
            }else {
                mExpandeds.put(flashId, true);
                contextTv.setMaxLines(Integer.MAX_VALUE);
            }
        }

        private void shareFlash(View view) {
            QWFlash flash = (QWFlash) view.getTag();
            FlashShareActivity.start(requireActivity(), flash);
            // Replaces the default transition with a slide-in from the bottom for the share
            // screen.
            requireActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.fake_anim);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
            // 创建完成后释放adapter持有的Context
            mContext = null;
            return holder;
        }

        @Override
        public long getHeaderId(int position) {
            int itemCount = getItemCount();
            // 位置越界时取上一项
            if (position >= itemCount) {
                position -= 1;
            }

            QWFlash flash = getItem(position);
            // Items from the same local day share one header id, which is that day's midnight in
            // milliseconds.
            return startOfDay(flash.getCreatedTime());
        }

        public BaseViewHolder createHeaderViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holder_recycler_updates_header_item, parent, false);
            return new BaseViewHolder(view);
        }

        public void bindHeaderViewHolder(BaseViewHolder holder, int position) {
            View view = holder.itemView;
            TextView titleView = view.findViewById(R.id.updates_header_title);

            int itemCount = getItemCount();
            if (position >= itemCount) {
                position -= 1;
            }

            QWFlash flash = getItem(position);
            // The header text is the creation date as month/day/year, which matches the per-day
            // ids from getHeaderId.
            String date = DateFormatUtils.format(flash.getCreatedTime(), "MM/dd/yyyy");
            titleView.setText(date);
        }
    }
}
