/*
 * Lists a coin's update posts as a timeline grouped by day, with endless loading at the bottom.
 * The host must be MarketCoinDetailsActivity; the fragment shares its MarketViewModel. Each
 * non-null coin detail rebuilds the adapter from the detail's own updates. Reaching the bottom
 * asks the view model for the next page, which is appended when getCoinUpdates emits. Any emission
 * of the failure flag just closes the load-more footer. A FlashDecoration draws the date headers,
 * keyed by each item's local calendar day.
 */
package com.brilefen.wallet.model.market.detail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseFragment;
import com.brilefen.wallet.model.market.bean.CoinUpdates;
import com.brilefen.wallet.model.market.bean.Project;
import com.brilefen.wallet.model.market.viewmodel.MarketViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.CoinDetail;
import unnamed.DateFormatUtils;
import unnamed.HeaderRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ItemConvertible;
import unnamed.FlashDecoration;
import android.arch.lifecycle.ViewModelProviders;

/**
 * 市场
 */
public class UpdatesFragment extends BaseFragment {

    /**
     * Scoped to the activity, so it is the same instance the activity uses.
     */
    protected MarketViewModel viewModel;

    private RecyclerView recyclerView;
    private UpdatesAdapter adapter;
    private CoinDetail coinDetail;
    private SmartRefreshLayout refreshLayout;
    /**
     * Kept so a rebuild can remove the previous decoration before adding the new one; otherwise
     * two decorations would draw headers.
     */
    private FlashDecoration headerDecoration;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_coin_updates_layout;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public void initView(Bundle bundle, View view) {
        recyclerView = view.findViewById(R.id.coin_updates_recycler);
        refreshLayout = view.findViewById(R.id.load_more_layout);
        // Pull-down refresh is off. Only the bottom load-more is used, and it starts automatically
        // near the end of the list.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setFooterHeight(30.0F);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }


    private void onLoadMore(RefreshLayout refreshLayout) {
        loadUpdates();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails with ClassCastException under any other host. It needs the host's
        // injected factory to be already set.
        MarketCoinDetailsActivity activity = (MarketCoinDetailsActivity) getActivity();
        viewModel = ViewModelProviders.of(activity, activity.viewModelFactory).get(MarketViewModel.class);
        viewModel.getCoinDetail().observe(this, this::onCoinDetailLoaded);
        viewModel.getCoinUpdates().observe(this, this::onUpdatesLoaded);
        viewModel.getCoinUpdatesFailed().observe(this, this::onLoadingChanged);
    }

    /**
     * The flag's value is ignored; any emission stops the footer.
     */
    private void onLoadingChanged(Boolean failed) {
        finishLoadMore();
    }

    private void onCoinDetailLoaded(CoinDetail detail) {
        if (detail == null) {
            return;
        }
        coinDetail = detail;
        // Each non-null detail makes a new adapter, so pages loaded earlier are dropped and the
        // list restarts from the detail's updates.
        adapter = new UpdatesAdapter();
        adapter.addData(detail.getUpdates());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        if (headerDecoration != null) {
            recyclerView.removeItemDecoration(headerDecoration);
        }
        headerDecoration = new FlashDecoration(adapter);
        recyclerView.addItemDecoration(headerDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reads the field, so it always refreshes the latest decoration's headers as the
                // list scrolls.
                headerDecoration.invalidateHeaders();
            }
        });
    }

    private void onUpdatesLoaded(ArrayList<CoinUpdates> updates) {
        // Assumes onCoinDetailLoaded has already created the adapter.
        adapter.addData(updates);
        refreshLayout.finishLoadMore();
    }

    private void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    private void loadUpdates() {
        if (coinDetail == null) {
            refreshLayout.finishLoadMore();
            return;
        }
        int itemCount = adapter.getItemCount();
        // 每页20条，计算下一页页码
        int page = 0;
        // 40 items divide evenly, so page is 40/20+1 = 3. 45 items give 45/20+2 = 4. An empty list
        // gives page 1.
        if (itemCount % 20 == 0) {
            page = (itemCount / 20) + 1;
        } else {
            page = (itemCount / 20 + 2);
        }
        viewModel.loadMoreCoinUpdates(coinDetail.getCoin().getMarket(), page);
    }

    /**
     * Gives midnight of the timestamp's local calendar day, so items from the same day share one
     * value. The trailing "Z" is rewritten to " UTC" so the pattern's zone field reads the time as
     * UTC.
     */
    private long parseDateToDayMillis(String date) {
        date = date.replace("Z", " UTC");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z", Locale.ENGLISH);
        try {
            format.setTimeZone(TimeZone.getDefault());
            Date date1 = format.parse(date);
            long millis = date1.getTime();
            SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            // Formatting to yyyyMMdd and parsing it back drops the time of day. A parse failure
            // returns 0, which puts every unparseable item under one group.
            Date date2 = format2.parse(format2.format(new Date(millis)));
            return date2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same parsing without dropping the time of day. A failure falls back to the current time, so
     * a bad date shows as now.
     */
    private long parseDateTimeMillis(String date) {
        date = date.replace("Z", " UTC");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z", Locale.ENGLISH);
        try {
            Date date1 = format.parse(date);
            return date1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    class UpdatesAdapter extends HeaderRecyclerAdapter implements ItemConvertible<RecyclerView.ViewHolder> {

        private UpdatesAdapter() {
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder returns an UpdatesViewHolder for every
            // view type.
            bindItem((UpdatesViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }


        @NonNull
        public UpdatesViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_recycler_updates_item, parent, false);
            return new UpdatesViewHolder(view);
        }

        public void bindItem(@NonNull UpdatesViewHolder holder, int position) {
            CoinUpdates item;
            // A position at or past getItemCount() is mapped to the item before it.
            if (position >= getItemCount()) {
                item = getItem(position - 1);
            } else {
                item = getItem(position);
            }
            holder.bind(position, getItemCount(), item);
        }

        // 以日期作为分组头的 id
        @Override
        public long getHeaderId(int position) {
            // Items on the same local day return equal ids.
            CoinUpdates item = getItem(position >= getItemCount() ? position - 1 : position);
            return parseDateToDayMillis(item.getDate());
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_recycler_updates_header_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView updatesHeaderTitle = holder.itemView.findViewById(R.id.updates_header_title);
            CoinUpdates item = getItem(position >= getItemCount() ? position - 1 : position);
            long time = parseDateTimeMillis(item.getDate());
            // Headers show the full date; rows show only the hour and minute.
            String dateStr = DateFormatUtils.format(time, "MM dd,yyyy");
            updatesHeaderTitle.setText(dateStr);
        }

    }

    class UpdatesViewHolder extends RecyclerView.ViewHolder {
        private ImageView circleView;
        private TextView dateTimeView;
        private TextView contentView;
        private ImageView iconView;
        private TextView nameView;

        UpdatesViewHolder(View itemView) {
            super(itemView);
            circleView = itemView.findViewById(R.id.holder_circle);
            dateTimeView = itemView.findViewById(R.id.holder_date_time);
            contentView = itemView.findViewById(R.id.holder_context);
            iconView = itemView.findViewById(R.id.holder_icon);
            nameView = itemView.findViewById(R.id.holder_name);
        }

        void bind(int position, int count, CoinUpdates item) {
            // Only the first row gets the highlighted circle and blue time; all others are gray.
            if (position == 0) {
                circleView.setImageResource(R.drawable.holder_select_circle_bitmap);
                dateTimeView.setTextColor(getResources().getColor(R.color.color_40a4ff));
            } else {
                circleView.setImageResource(R.drawable.holder_circle_bitmap);
                dateTimeView.setTextColor(getResources().getColor(R.color.color_9a9a9a));
            }
            long time = parseDateTimeMillis(item.getDate());
            String dateStr = DateFormatUtils.format(time, "HH:mm");
            dateTimeView.setText(dateStr);
            contentView.setText(item.getContent());
            Project project = item.getProject();
            // Glide bound to the view ties the image load to that view. The project and its logo
            // are read without null checks.
            Glide.with(iconView).asBitmap().load(project.getLogo().getUrl()).into(iconView);
            nameView.setText(project.getName());


        }
    }


}
