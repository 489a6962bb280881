/*
 * Shows a list of news items in a RecyclerView, fed by the MarketViewModel that belongs to the
 * parent MarketFragment. One LiveData delivers a full list that replaces the rows, and another
 * delivers a page that is appended. On a first start, rows from NewsDao are shown and a refresh is
 * requested. On recreation, the JSON list and scroll position saved in onSaveInstanceState are
 * restored, with NewsDao as the fallback. Paging is enabled only when
 * FastClickUtils.isCloudNewsEnabled is true, and the same flag is passed to the database query.
 * Tapping a row marks it as read, recolors it and opens its link.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.market.table.QWNews;
import com.brilefen.wallet.api.db.market.table.QWNewsReadState;
import com.brilefen.wallet.base.BaseFragment;
import com.brilefen.wallet.model.market.viewmodel.MarketViewModel;
import com.brilefen.wallet.model.transaction.TxWebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.FastClickUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.NetworkUtils;
import unnamed.NewsDao;
import unnamed.NewsReadStateDao;
import unnamed.NewsTimeFormatter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.ToastUtil;
import android.arch.lifecycle.ViewModelProviders;

public class MarketChildNewsFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    private SwipeRefreshLayout mSwipeRefresh;
    private SmartRefreshLayout mLoadMoreLayout;
    private LinearLayoutManager mLayoutManager;

    private MarketViewModel mViewModel;
    private NewsAdapter mAdapter;

    public static MarketChildNewsFragment newInstance() {
        MarketChildNewsFragment entity = new MarketChildNewsFragment();
        Bundle args = new Bundle();
        entity.setArguments(args);
        return entity;
    }

    @Override
    public void initView(Bundle state, View root) {
        mSwipeRefresh = root.findViewById(R.id.news_swipe_refresh);
        mSwipeRefresh.setOnRefreshListener(this::onRefresh);
        mLoadMoreLayout = root.findViewById(R.id.news_load_more_layout);
        mLoadMoreLayout.setEnableRefresh(false);
        // When the cloud-news flag is false, the footer is disabled and no load-more listener is
        // set, so only pull-to-refresh changes the list.
        if(FastClickUtils.isCloudNewsEnabled(requireContext())) {
            mLoadMoreLayout.setEnableLoadMore(true);
            mLoadMoreLayout.setEnableOverScrollDrag(false);
            mLoadMoreLayout.setEnableAutoLoadMore(false);
            mLoadMoreLayout.setFooterHeight(30.0F);
            mLoadMoreLayout.setOnLoadMoreListener(this::onLoadMore);
        }else {
            mLoadMoreLayout.setEnableLoadMore(false);
        }
        mLayoutManager = new LinearLayoutManager(requireContext());
        RecyclerView mRecycler = root.findViewById(R.id.news_context_recycler);
        mRecycler.setLayoutManager(mLayoutManager);
        // mAdapter is created in onCreate, so onCreate must have run before this line or a null
        // adapter is set.
        mRecycler.setAdapter(mAdapter);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadMore();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MarketFragment parent = (MarketFragment) getParentFragment();
        // The view model is scoped to the parent MarketFragment, so this fragment and the flash
        // tab share one instance. The cast requires the parent to be a MarketFragment.
        mViewModel = ViewModelProviders.of(parent, parent.viewModelFactory).get(MarketViewModel.class);

        mViewModel.getNews().observe(this, this::showNewsList);

        mViewModel.getMoreNews().observe(this, this::appendNewsList);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        if(mAdapter == null) {
            mAdapter = new NewsAdapter(R.layout.holder_recycler_news_item, new ArrayList<>());
            // The click listener is set once, together with the adapter. onItemClick resolves the
            // row by its adapter position.
            mAdapter.setOnItemClickListener(this);
        }

        // The stored JSON is cleared only on a fresh start. onSaveInstanceState writes only for a
        // non-empty list, so otherwise an older list could be restored instead of falling back to
        // the database.
        if(state == null) {
            saveNews(requireContext(), "");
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
            // readSavedNews also clears the stored value, so a saved list is restored once.
            String json = readSavedNews(requireContext());
            if(!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                List<QWNews> newsList = gson.fromJson(json,
                        new TypeToken<List<QWNews>>() {}.getType());
                showNewsList(newsList);

                int position = state.getInt("market_save_position");
                int off = state.getInt("market_save_off");
                // The position and pixel offset of the first visible row put the list back where
                // it was. A missing key reads as 0, which means the top.
                mLayoutManager.scrollToPositionWithOffset(position, off);
            }else {
                NewsDao dao = new NewsDao(requireContext().getApplicationContext());
                // The cloud-news flag is passed to the query, so the rows shown depend on the same
                // setting that enables paging.
                List<QWNews> news = dao.queryNews(FastClickUtils.isCloudNewsEnabled(requireContext()));
                showNewsList(news);
            }

            // After a restore, a refresh is requested only when online, and no toast is shown
            // otherwise.
            if(NetworkUtils.isNetworkAvailable(hostActivity)) {
                mSwipeRefresh.setRefreshing(true);
                mViewModel.refreshNews();
            }
        }else {
            NewsDao dao = new NewsDao(requireContext().getApplicationContext());
            List<QWNews> news = dao.queryNews(FastClickUtils.isCloudNewsEnabled(requireContext()));
            showNewsList(news);
            mSwipeRefresh.setRefreshing(true);
            // Cached rows appear first. onRefresh then requests fresh data, or stops the spinner
            // and shows an error toast when offline.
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
            saveNews(requireContext(), json);

            // findFirstVisibleItemPosition gives -1 when no row is visible. findViewByPosition
            // then returns null and the offset becomes 0.
            int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            View v = mLayoutManager.findViewByPosition(firstVisibleItem);
            int off = (v == null ? 0 : v.getTop());
            outState.putInt("market_save_position", firstVisibleItem);
            outState.putInt("market_save_off", off);
        }
    }

    private static final String MARKET_SHARE_PREF_NAME = "market_save_data";
    private static final String MARKET_SAVE_NEWS_LIST_KEY = "market_save_data_news";

    /**
     * Uses the same preference file as the flash tab but its own key, so the two lists are saved
     * and cleared independently. Reading also clears the value.
     */
    private static String readSavedNews(Context context) {
        SharedPreferences pref = context.getSharedPreferences(MARKET_SHARE_PREF_NAME, Context.MODE_PRIVATE);
        String data = pref.getString(MARKET_SAVE_NEWS_LIST_KEY, "");
        saveNews(context, "");
        return data;
    }

    private static void saveNews(Context context, String json) {
        SharedPreferences pref = context.getSharedPreferences(MARKET_SHARE_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(MARKET_SAVE_NEWS_LIST_KEY, json);
        edit.apply();
    }

    private void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
            mSwipeRefresh.setRefreshing(false);
            ToastUtil.showToast(hostActivity, R.string.network_error);
            return;
        }

        mViewModel.refreshNews();
    }

    private void loadMore() {
        // A load-more during a running refresh closes the footer at once without requesting a
        // page.
        if(mSwipeRefresh.isRefreshing()) {
            mLoadMoreLayout.finishLoadMore(0);
            return;
        }

        // The adapter's item count is the offset for the next page: with 20 rows shown, the view
        // model is asked to skip 20.
        int skip = mAdapter.getItemCount();
        mViewModel.loadMoreNews(skip);
    }

    private void showNewsList(List<QWNews> news) {
        mSwipeRefresh.setRefreshing(false);
        // Unlike the flash tab, every delivery replaces the rows without comparing first items.
        mAdapter.setNewData(news);
    }

    private void appendNewsList(List<QWNews> news) {
        // The footer is closed before the empty check, so an empty or null page still ends loading
        // and leaves the rows unchanged.
        mLoadMoreLayout.finishLoadMore();
        if(news == null || news.isEmpty()) return;
        mAdapter.addData(news);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The read state is stored under the news id. The row is then rebound so that bindNewsItem
        // applies the read color, and the link opens in the web view screen.
        QWNews news = mAdapter.getData().get(position);
        NewsReadStateDao dao = new NewsReadStateDao(requireContext());
        dao.saveReadState(new QWNewsReadState(news.getNewsId()));
        mAdapter.notifyItemChanged(position);
        TxWebViewActivity.start(requireActivity(), news.getLink());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_child_news_layout;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    class NewsAdapter extends BaseQuickAdapter<QWNews, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, QWNews item) {
            bindNewsItem(helper, item);
        }

        NewsAdapter(int layoutResId, @Nullable List<QWNews> data) {
            super(layoutResId, data);
        }

        protected void bindNewsItem(BaseViewHolder helper, QWNews news) {
            // This variable first holds the time view and is then reused for the title view, which
            // also receives the read color below.
            TextView titleView = helper.getView(R.id.news_time);
            titleView.setText(NewsTimeFormatter.format(requireContext(), news.getPublishTime()));
            titleView = helper.getView(R.id.news_title);
            titleView.setText(news.getTitle());

            // Titles the user has read use the message color, and unread ones use the title color.
            if(isRead(news.getNewsId())) {
                titleView.setTextColor(getResources().getColor(R.color.text_message));
            }else {
                titleView.setTextColor(getResources().getColor(R.color.text_title));
            }

            ImageView icon = helper.getView(R.id.news_icon);
            // Corners are rounded with a radius of 8 pixels. The same background shows while
            // loading, on failure and for a null source.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8))
                    .placeholder(R.drawable.img_f3f3f3_bg)
                    .error(R.drawable.img_f3f3f3_bg)
                    .fallback(R.drawable.img_f3f3f3_bg);
            TextView flagView = helper.getView(R.id.news_flag);
            // The tag picks the label and the icon. Tag 0 loads the item's icon URL, tags 1 and 2
            // use bundled images, and tag 3 uses the URL when it is non-empty and a bundled image
            // otherwise.
            if(news.getTag() == 0) {
                flagView.setText(R.string.flash_huo_xing);
                Glide
                        .with(icon)
                        .asBitmap()
                        .apply(options)
                        .load(news.getIcon())
                        .into(icon);
            } else if(news.getTag() == 1) {
                flagView.setText(R.string.flash_coindesk);
                Glide
                        .with(icon)
                        .asBitmap()
                        .apply(options)
                        .load(R.drawable.news_coindesk)
                        .into(icon);
            } else if(news.getTag() == 2) {
                flagView.setText(R.string.flash_cryptobriefing);
                Glide
                        .with(icon)
                        .asBitmap()
                        .apply(options)
                        .load(R.drawable.news_crypto)
                        .into(icon);
            } else if(news.getTag() == 3) {
                flagView.setText(R.string.flash_cointelegraph);
                Glide
                        .with(icon)
                        .asBitmap()
                        .apply(options)
                        .load(!TextUtils.isEmpty(news.getIcon()) ? news.getIcon() : R.drawable.news_coin_telegraph)
                        .into(icon);
            }
        }

        private boolean isRead(String newsId) {
            // A new NewsReadStateDao is created on each call, so each row bind builds one.
            NewsReadStateDao dao = new NewsReadStateDao(requireContext());
            return dao.isRead(newsId);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
            // 创建完成后释放adapter持有的Context
            mContext = null;
            return holder;
        }
    }
}
