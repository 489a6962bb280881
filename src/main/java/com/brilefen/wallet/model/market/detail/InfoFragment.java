/*
 * Shows one coin's details: a price line chart with range buttons, market figures, an HTML
 * description and a row of link items. In onCreate the fragment observes two LiveData from the
 * activity's MarketViewModel: coin detail goes to bindCoin and loaded chart data goes to
 * showRangeData. bindCoin draws the 24h chart carried inside the detail, builds the link list,
 * fills the figures and resets the selected range to 24h. A range click either redraws a cached
 * CoinChart or asks the view model to load one; the result comes back through showRangeData.
 * selectedRange is shared state: it picks both the cache slot for a loaded result and the date
 * format of the x axis labels, which are formatted when drawn.
 */
package com.brilefen.wallet.model.market.detail;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.brilefen.wallet.R;
import com.brilefen.wallet.base.BaseFragment;
import com.brilefen.wallet.model.market.MyYMarkerView;
import com.brilefen.wallet.model.market.bean.Coin;
import com.brilefen.wallet.model.market.bean.Description;
import com.brilefen.wallet.model.market.bean.Links;
import com.brilefen.wallet.model.market.bean.Market;
import com.brilefen.wallet.model.market.viewmodel.MarketViewModel;
import com.brilefen.wallet.model.transaction.TxWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.CoinChart;
import com.github.mikephil.charting.listener.ChartTouchListener;
import unnamed.CoinDetail;
import unnamed.DateFormatUtils;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import unnamed.DensityUtils;
import unnamed.FastClickUtils;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import unnamed.LocaleFormatUtils;
import unnamed.UrlUtils;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import android.text.method.LinkMovementMethod;
import com.github.mikephil.charting.formatter.ValueFormatter;
import android.arch.lifecycle.ViewModelProviders;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

/**
 * Acts as the click listener for the link list and as both gesture and value-selection listener
 * for the chart, so highlighting a point moves the floating labels.
 */
public class InfoFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, OnChartGestureListener, OnChartValueSelectedListener {

    /**
     * One link entry. nameRes also serves as its kind: onItemClick compares it against string
     * resources to decide how to open url.
     */
    class ShareItem {
        String url;
        int nameRes;
        int iconRes;

        private ShareItem() {
        }
    }


    class ShareAdapter extends BaseQuickAdapter<ShareItem, BaseViewHolder> {

        /**
         * Computed once per adapter: the screen width minus 70dp, divided by four, so four items
         * fit across. For example, if 70dp is 210px on a 1080px-wide screen, each item is (1080 -
         * 210) / 4 = 217px.
         */
        private int itemWidth = (int) ((getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(70.0f)) / 4.0f);

        ShareAdapter(int i, @Nullable List<ShareItem> list) {
            super(i, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShareItem shareItem) {
            // The width is forced on every bind because recycled item views keep whatever width
            // their layout gave them.
            ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            helper.itemView.setLayoutParams(layoutParams);

            ImageView imageView = helper.getView(R.id.share_img);
            // iconRes is a drawable resource id, which Glide loads as a bitmap straight into the
            // row's image view.
            Glide.with(imageView).asBitmap().load(shareItem.iconRes).into(imageView);

            helper.setText(R.id.share_name, shareItem.nameRes);
        }

        @Override
        @NonNull
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
            // the base adapter's context reference is not kept after creating the holder
            mContext = null;
            return holder;
        }
    }

    private LineChart lineChart;
    private View selectedRangeView;
    private TextView marketCapText;
    private TextView rankText;
    private TextView volumeText;
    private TextView circulatingText;
    private TextView lowText;
    private TextView highText;
    private ShareAdapter shareAdapter;
    protected MarketViewModel marketViewModel;
    private TextView infoText;
    private RecyclerView shareRecycler;
    private View button24h;
    private CoinDetail coinDetail;
    private int selectedRange = 0; // 0-24h, 1-7d, 2-14d, 3-30d, 4-60d, 5-90d, 6-max
    /**
     * Per-range caches, filled by showRangeData. There is no 24h slot: the 24h button always
     * reloads.
     */
    private CoinChart cachedData7d;
    private CoinChart cachedData14d;
    private CoinChart cachedData30d;
    private CoinChart cachedData60d;
    private CoinChart cachedData90d;
    private CoinChart cachedDataMax;
    /**
     * Its measured width is the right-hand limit when the x label is placed in onValueSelected.
     */
    private View lineLayout;
    /**
     * These two floating labels show the time and price of the highlighted point. They are hidden
     * whenever the chart is redrawn or cleared.
     */
    private TextView chartXText;
    private TextView chartYText;
    /**
     * Shown while a range is loading. It is hidden in showRangeData, or straight away when the
     * range is served from a cache.
     */
    private View chartProgressLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_coin_info_layout;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MarketCoinDetailsActivity, or this cast throws. The view model is
        // scoped to that activity, so this fragment gets the same instance as anything else in the
        // activity that asks for it.
        MarketCoinDetailsActivity activity = (MarketCoinDetailsActivity) getActivity();
        marketViewModel = ViewModelProviders.of(activity, activity.viewModelFactory)
                .get(MarketViewModel.class);

        // Both callbacks touch views, so they rely on initView having run before LiveData first
        // delivers a value to this fragment.
        marketViewModel.getCoinDetail().observe(this, this::bindCoin);
        marketViewModel.getCoinChart().observe(this, this::showRangeData);
    }

    @Override
    public void initView(Bundle state, View rootView) {
        lineLayout = rootView.findViewById(R.id.info_line_layout);
        lineChart = rootView.findViewById(R.id.info_line_chart);
        chartXText = rootView.findViewById(R.id.info_line_chart_x);
        chartYText = rootView.findViewById(R.id.info_line_chart_y);
        // setupChart needs lineChart already looked up, because it attaches this fragment as the
        // chart's listener and marker owner.
        setupChart();

        button24h = rootView.findViewById(R.id.market_line_24h);
        button24h.setOnClickListener(this::on24hClick);
        rootView.findViewById(R.id.market_line_7d).setOnClickListener(this::on7dClick);
        rootView.findViewById(R.id.market_line_14d).setOnClickListener(this::on14dClick);
        rootView.findViewById(R.id.market_line_30d).setOnClickListener(this::on30dClick);
        rootView.findViewById(R.id.market_line_60d).setOnClickListener(this::on60dClick);
        rootView.findViewById(R.id.market_line_90d).setOnClickListener(this::on90dClick);
        rootView.findViewById(R.id.market_line_max).setOnClickListener(this::onMaxClick);
        // 24h starts selected. selectedRangeView must never be null, because bindCoin and every
        // range handler call setSelected on it.
        selectedRange = 0;
        selectedRangeView = button24h;
        selectedRangeView.setSelected(true);

        chartProgressLayout = rootView.findViewById(R.id.line_chart_progress_layout);

        marketCapText = rootView.findViewById(R.id.coin_info_market_cap);
        rankText = rootView.findViewById(R.id.coin_info_rank);
        volumeText = rootView.findViewById(R.id.coin_info_volume);
        circulatingText = rootView.findViewById(R.id.coin_info_circulating);
        lowText = rootView.findViewById(R.id.coin_info_low);
        highText = rootView.findViewById(R.id.coin_info_high);
        infoText = rootView.findViewById(R.id.coin_info_information);
        infoText.setOnClickListener(this::toggleInfoExpanded);

        shareRecycler = rootView.findViewById(R.id.info_share_recycler);

        shareAdapter = new ShareAdapter(R.layout.holder_recycler_share_item, new ArrayList<>());
        shareAdapter.setOnItemClickListener(this);
        // A horizontal, non-reversed list, so the links read left to right in the order bindCoin
        // adds them.
        shareRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        shareRecycler.setAdapter(shareAdapter);
    }

    /**
     * Styles the chart once: dragging on, all zoom off, no description, and a Y marker view bound
     * to the chart. Data, axis bounds and formatters are set in showChart for each drawing.
     */
    private void setupChart() {
        lineChart.setNoDataTextColor(getResources().getColor(R.color.text_message));
        lineChart.setNoDataText(getString(R.string.no_result));
        lineChart.setOnChartGestureListener(this);
        lineChart.setOnChartValueSelectedListener(this);

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawBorders(false);
        MyYMarkerView mv = new MyYMarkerView(requireContext(), R.layout.custom_y_marker_view);
        mv.setChartView(lineChart); // For bounds control
        lineChart.setMarker(mv);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(Color.parseColor("#ffedf4f7"));
        // Passing true forces exactly five evenly spaced x labels, whatever the data span.
        xAxis.setLabelCount(5, true);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(getResources().getColor(R.color.text_message));
        xAxis.setAvoidFirstLastClipping(false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGridLineWidth(1f);
        leftAxis.setGridColor(Color.parseColor("#ffedf4f7"));
        leftAxis.setLabelCount(6, true);
        leftAxis.setTextSize(11f);
        leftAxis.setTextColor(getResources().getColor(R.color.text_message));

        YAxis rightAxis = lineChart.getAxisRight();
        // Only the left axis shows prices. The legend below is given no form, so no legend symbol
        // is drawn.
        rightAxis.setEnabled(false);

        Legend legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextColor(Color.WHITE);
    }

    /**
     * A null value is ignored and the previous coin stays on screen. coinDetail is stored before
     * showChart runs, because showChart draws nothing while coinDetail is null.
     */
    private void bindCoin(CoinDetail coinDetail) {
        if (coinDetail == null) {
            return;
        }
        this.coinDetail = coinDetail;

        // The detail carries its own 24h series, so the first chart appears without a separate
        // load.
        CoinChart chart24h = coinDetail.getChart();
        showChart(chart24h.getPrices(), chart24h.getStartTime(), chart24h.getEndTime());

        Coin coin = coinDetail.getCoin();
        Links links = coin.getLinks();
        // Items are added in a fixed order: homepage, Facebook, the getReddit value, then
        // Telegram. The third entry uses the twitter icon and name resource, so onItemClick treats
        // its URL as a twitter id.
        ArrayList<ShareItem> shareItems = new ArrayList<>();
        if (!TextUtils.isEmpty(links.getWebsite())) {
            ShareItem item = new ShareItem();
            item.iconRes = R.drawable.share_homepage;
            item.nameRes = R.string.coin_info_homepage;
            item.url = links.getWebsite();
            shareItems.add(item);
        }
        if (!TextUtils.isEmpty(links.getFacebookName())) {
            ShareItem item = new ShareItem();
            item.iconRes = R.drawable.share_facebook;
            item.nameRes = R.string.coin_info_facebook;
            item.url = links.getFacebookUrl();
            shareItems.add(item);
        }
        if (!TextUtils.isEmpty(links.getReddit())) {
            ShareItem item = new ShareItem();
            item.iconRes = R.drawable.share_twitter;
            item.nameRes = R.string.coin_info_twitter;
            item.url = links.getReddit();
            shareItems.add(item);
        }
        if (!TextUtils.isEmpty(links.getTelegramName())) {
            ShareItem item = new ShareItem();
            item.iconRes = R.drawable.share_telegram;
            item.nameRes = R.string.coin_info_telegram;
            item.url = links.getTelegramUrl();
            shareItems.add(item);
        }

        // When no link is present the list is hidden without clearing the adapter's data.
        if (!shareItems.isEmpty()) {
            shareRecycler.setVisibility(View.VISIBLE);
            shareAdapter.setNewData(shareItems);
        } else {
            shareRecycler.setVisibility(View.GONE);
        }

        // use the description for the current locale, falling back to the default one when empty
        Description description = coin.getDescription();
        String descriptionText;
        if (FastClickUtils.isChinese(requireContext())) {
            descriptionText = description.getPrimaryLocaleText();
        } else if (FastClickUtils.isKorean(requireContext())) {
            descriptionText = description.getSecondaryLocaleText();
        } else {
            descriptionText = description.getDefaultText();
        }
        // A missing locale-specific text falls back to the default text.
        if (TextUtils.isEmpty(descriptionText)) {
            descriptionText = description.getDefaultText();
        }

        final Spanned sourceSpan;
        // The two-argument fromHtml needs API 24 (N). Older devices use the single-argument form,
        // which renders the same legacy way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sourceSpan = Html.fromHtml(descriptionText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            sourceSpan = Html.fromHtml(descriptionText);
        }
        infoText.setText(sourceSpan);

        // The chart now holds 24h data, so the selection is moved back to 24h. This keeps the
        // highlighted button, selectedRange and the x label format in step.
        selectedRange = 0;
        selectedRangeView.setSelected(false);
        selectedRangeView = button24h;
        selectedRangeView.setSelected(true);

        Market market = coin.getMarket();
        String rank = market.getMarketCapRank();
        rankText.setText(rank);
        marketCapText.setText(LocaleFormatUtils.formatAmount(requireContext(), market.getMarketCap()));
        volumeText.setText(LocaleFormatUtils.formatAmount(requireContext(), market.getTotalVolume()));
        // The circulating supply is followed by the coin symbol in upper case, for example
        // "19,000,000 BTC".
        String text = LocaleFormatUtils.formatSupply(requireContext(), market.getCirculatingSupply()) + " " + coinDetail.getCoin().getSymbol().toUpperCase();
        circulatingText.setText(text);
        lowText.setText(FastClickUtils.formatPrice(requireContext(), market.getLow24h()));
        highText.setText(FastClickUtils.formatPrice(requireContext(), market.getHigh24h()));
    }

    /**
     * Redraws the chart from [time, price] string pairs. Null data leaves the chart cleared. Empty
     * data, a missing coinDetail or fewer than five points set null data, so the chart's no-data
     * text shows.
     */
    private void showChart(ArrayList<String[]> data, long startTime, long endTime) {
        lineChart.clear();
        chartXText.setVisibility(View.INVISIBLE);
        chartYText.setVisibility(View.INVISIBLE);

        if (data == null) {
            return;
        }

        if (data.isEmpty() || coinDetail == null) {
            lineChart.setData(null);
            return;
        }

        int dataSize = data.size();
        if (data.size() < 5) {
            lineChart.setData(null);
            return;
        }

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        // Both strings are parsed for every pair. A non-numeric entry throws NumberFormatException
        // out of this method. min and max start from the first price.
        float start = Float.valueOf(data.get(0)[1]);
        float minValue = start;
        float maxValue = start;
        for (int i = 0; i < dataSize; i++) {
            String[] pair = data.get(i);

            long pairTime = Long.parseLong(pair[0]);
            float value = Float.valueOf(pair[1]);
            minValue = Math.min(minValue, value);
            maxValue = Math.max(maxValue, value);

            yVals1.add(new Entry(pairTime, value));

            // The x axis bounds come from the first and last point times. Because at least five
            // points exist, both branches always run.
            if (i == 0) {
                startTime = pairTime;
            } else if (i == dataSize - 1) {
                endTime = pairTime;
            }
        }

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setAxisMinimum(startTime);
        xAxis.setAxisMaximum(endTime);
        // The formatter reads selectedRange when labels are drawn, not when it is created. Range 0
        // gives HH:mm, 6 (max) gives yyyy/MM and every other range gives MM/dd.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                long time = (long) value;
                if (selectedRange == 0) {
                    return DateFormatUtils.format(time, "HH:mm");
                } else if (selectedRange == 6) {
                    return DateFormatUtils.format(time, "yyyy/MM");
                } else {
                    return DateFormatUtils.format(time, "MM/dd");
                }
            }
        });
        xAxis.setYOffset(10f);
        // The max range uses smaller axis text, 8 against 11.
        if (selectedRange == 6) {
            xAxis.setTextSize(8f);
        } else {
            xAxis.setTextSize(11f);
        }

        YAxis leftAxis = lineChart.getAxisLeft();
        float delta;
        // Pads the y range by one eighteenth of its span on each side. For example, prices from
        // 100 to 118 give delta 1 and an axis from 99 to 119. A flat series pads by one eighteenth
        // of its value instead, and the lower bound never drops below zero.
        if (maxValue == minValue) {
            delta = maxValue / 18f;
        } else {
            delta = (maxValue - minValue) / 18f;
        }
        leftAxis.setAxisMinimum(Math.max(0.0f, minValue - delta));
        leftAxis.setAxisMaximum(maxValue + delta);
        leftAxis.setXOffset(10f);
        if (selectedRange == 6) {
            leftAxis.setTextSize(8f);
        } else {
            leftAxis.setTextSize(11f);
        }
        // mDecimals is read when the formatter is created. For a Chinese locale, thousands commas
        // are removed from the labels.
        leftAxis.setValueFormatter(new DefaultAxisValueFormatter(leftAxis.mDecimals) {

            @Override
            public String getFormattedValue(float value) {
                String textFromSuper = super.getFormattedValue(value);
                if (FastClickUtils.isChinese(requireContext())) {
                    return textFromSuper.replaceAll(",", "");
                }

                return textFromSuper;
            }
        });

        LineDataSet dataSet;
        // The label is empty and the legend form is NONE, so the series shows no legend text.
        dataSet = new LineDataSet(yVals1, "");
        dataSet.setLineWidth(1f);
        dataSet.setHighLightColor(Color.parseColor("#ff3ea4ff"));
        dataSet.setColor(Color.parseColor("#ff3ea4ff"));
        dataSet.setHighlightLineWidth(0.5f);
        dataSet.setDrawCircles(false);
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(Color.parseColor("#c8f4fbfe"));
        dataSet.setDrawValues(false);

        // create a data object with the data sets
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        LineData data1 = new LineData(dataSets);

        lineChart.setData(data1);
    }

    /**
     * Clearing the highlight hides both floating labels.
     */
    @Override
    public void onNothingSelected() {
        chartXText.setVisibility(View.INVISIBLE);
        chartYText.setVisibility(View.INVISIBLE);
    }

    /**
     * Centers the time label on the highlighted x pixel, shifted by 15dp, and pulls it back 5px
     * inside the layout if it would overflow on the right. For example, a 1000px layout, a 200px
     * label, xPx 950 and 15dp = 45px give 895. Since 895 + 200 > 1000, the margin becomes 1000 -
     * 200 - 5 = 795. The price label is centered vertically on the highlighted y pixel in the same
     * way.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        chartXText.setVisibility(View.VISIBLE);
        long time = (long) e.getX();
        chartXText.setText(DateFormatUtils.format(time, "yyyy-MM-dd HH:mm"));
        int leftMargin = (int) (h.getXPx() + DensityUtils.dpToPx(15f) - chartXText.getMeasuredWidth() / 2.0f);
        if (leftMargin + chartXText.getMeasuredWidth() > lineLayout.getMeasuredWidth()) {
            leftMargin = lineLayout.getMeasuredWidth() - chartXText.getMeasuredWidth() - 5;
        }
        RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams) chartXText.getLayoutParams();
        layoutParams0.leftMargin = leftMargin;
        chartXText.setLayoutParams(layoutParams0);

        chartYText.setVisibility(View.VISIBLE);
        chartYText.setText(FastClickUtils.formatPrice(requireContext(), String.valueOf(e.getY())));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chartYText.getLayoutParams();
        layoutParams.topMargin = (int) (h.getYPx() + DensityUtils.dpToPx(15f) - chartYText.getMeasuredHeight() / 2.0f);
        chartYText.setLayoutParams(layoutParams);
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Stops parent views from taking over the touch stream once a chart gesture starts, so
        // horizontal drags stay on the chart inside scrolling containers.
        lineChart.getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * This and the other empty gesture callbacks below exist only to satisfy
     * OnChartGestureListener.
     */
    @Override
    public void onChartSingleTapped(MotionEvent motionEvent) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartLongPressed(MotionEvent motionEvent) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent motionEvent) {

    }

    @Override
    public void onChartFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {

    }

    @Override
    public void onChartScale(MotionEvent motionEvent, float v, float v1) {

    }

    @Override
    public void onChartTranslate(MotionEvent motionEvent, float v, float v1) {

    }

    /**
     * A tap on the already selected button, or before any coin is bound, is ignored. 24h has no
     * cache, so it always loads the last 86400 seconds, measured in epoch seconds.
     */
    private void on24hClick(View view) {
        if (view.isSelected() || coinDetail == null) {
            return;
        }
        selectedRange = 0;
        selectedRangeView.setSelected(false);
        selectedRangeView = view;
        selectedRangeView.setSelected(true);

        chartProgressLayout.setVisibility(View.VISIBLE);
        long endTime = System.currentTimeMillis() / 1000;
        marketViewModel.loadCoinChart(coinDetail.getCoin().getMarket(), endTime - 24 * 3600, endTime);
    }

    /**
     * The other range handlers follow this pattern. They set selectedRange first, so the view
     * model's result is cached under this range. On a cache hit they hide the progress overlay,
     * call trackCoinChart and redraw directly. Otherwise they request a window of 7 × 86400 =
     * 604800 seconds ending now.
     */
    private void on7dClick(View view) {
        if (view.isSelected() || coinDetail == null) {
            return;
        }
        selectedRange = 1;
        selectedRangeView.setSelected(false);
        selectedRangeView = view;
        selectedRangeView.setSelected(true);

        if (cachedData7d != null) {
            chartProgressLayout.setVisibility(View.GONE);
            marketViewModel.trackCoinChart();
            showChart(cachedData7d.getPrices(), cachedData7d.getStartTime(), cachedData7d.getEndTime());
        } else {
            chartProgressLayout.setVisibility(View.VISIBLE);
            long endTime = System.currentTimeMillis() / 1000;
            marketViewModel.loadCoinChart(coinDetail.getCoin().getMarket(), endTime - 7 * 24 * 3600, endTime);
        }
    }

    /**
     * 14 days is a window of 1209600 seconds.
     */
    private void on14dClick(View view) {
        if (view.isSelected() || coinDetail == null) {
            return;
        }
        selectedRange = 2;
        selectedRangeView.setSelected(false);
        selectedRangeView = view;
        selectedRangeView.setSelected(true);

        if (cachedData14d != null) {
            chartProgressLayout.setVisibility(View.GONE);
            marketViewModel.trackCoinChart();
            showChart(cachedData14d.getPrices(), cachedData14d.getStartTime(), cachedData14d.getEndTime());
        } else {
            chartProgressLayout.setVisibility(View.VISIBLE);
            long endTime = System.currentTimeMillis() / 1000;
            marketViewModel.loadCoinChart(coinDetail.getCoin().getMarket(), endTime - 14 * 24 * 3600, endTime);
        }
    }

    /**
     * 30 days is a window of 2592000 seconds.
     */
    private void on30dClick(View view) {
        if (view.isSelected() || coinDetail == null) {
            return;
        }
        selectedRange = 3;
        selectedRangeView.setSelected(false);
        selectedRangeView = view;
        selectedRangeView.setSelected(true);

        if (cachedData30d != null) {
            chartProgressLayout.setVisibility(View.GONE);
            marketViewModel.trackCoinChart();
            showChart(cachedData30d.getPrices(), cachedData30d.getStartTime(), cachedData30d.getEndTime());
        } else {
            chartProgressLayout.setVisibility(View.VISIBLE);
            long endTime = System.currentTimeMillis() / 1000;
            marketViewModel.loadCoinChart(coinDetail.getCoin().getMarket(), endTime - 30 * 24 * 3600, endTime);
        }
    }

    /**
     * 60 days is a window of 5184000 seconds.
     */
    private void on60dClick(View view) {
        if (view.isSelected() || coinDetail == null) {
            return;
        }
        selectedRange = 4;
        selectedRangeView.setSelected(false);
        selectedRangeView = view;
        selectedRangeView.setSelected(true);

        if (cachedData60d != null) {
            chartProgressLayout.setVisibility(View.GONE);
            marketViewModel.trackCoinChart();
            showChart(cachedData60d.getPrices(), cachedData60d.getStartTime(), cachedData60d.getEndTime());
        } else {
            chartProgressLayout.setVisibility(View.VISIBLE);
            long endTime = System.currentTimeMillis() / 1000;
            marketViewModel.loadCoinChart(coinDetail.getCoin().getMarket(), endTime - 60 * 24 * 3600, endTime);
        }
    }

    /**
     * 90 days is a window of 7776000 seconds, which still fits in an int.
     */
    private void on90dClick(View view) {
        if (view.isSelected() || coinDetail == null) {
            return;
        }
        selectedRange = 5;
        selectedRangeView.setSelected(false);
        selectedRangeView = view;
        selectedRangeView.setSelected(true);

        if (cachedData90d != null) {
            chartProgressLayout.setVisibility(View.GONE);
            marketViewModel.trackCoinChart();
            showChart(cachedData90d.getPrices(), cachedData90d.getStartTime(), cachedData90d.getEndTime());
        } else {
            chartProgressLayout.setVisibility(View.VISIBLE);
            long endTime = System.currentTimeMillis() / 1000;
            marketViewModel.loadCoinChart(coinDetail.getCoin().getMarket(), endTime - 90 * 24 * 3600, endTime);
        }
    }

    /**
     * Max passes -1 for both bounds rather than a computed time window.
     */
    private void onMaxClick(View view) {
        if (view.isSelected() || coinDetail == null) {
            return;
        }
        selectedRange = 6;
        selectedRangeView.setSelected(false);
        selectedRangeView = view;
        selectedRangeView.setSelected(true);

        if (cachedDataMax != null) {
            chartProgressLayout.setVisibility(View.GONE);
            marketViewModel.trackCoinChart();
            showChart(cachedDataMax.getPrices(), cachedDataMax.getStartTime(), cachedDataMax.getEndTime());
        } else {
            chartProgressLayout.setVisibility(View.VISIBLE);
            marketViewModel.loadCoinChart(coinDetail.getCoin().getMarket(), -1, -1);
        }
    }

    /**
     * Receives every loaded series. A null result hides the progress overlay and clears the chart
     * and labels. Otherwise the result is stored in the slot for the range selected when it
     * arrives; range 0 is never cached. It is then drawn through showChart.
     */
    private void showRangeData(CoinChart chartData) {
        chartProgressLayout.setVisibility(View.GONE);
        if (chartData == null) {
            lineChart.clear();
            chartXText.setVisibility(View.INVISIBLE);
            chartYText.setVisibility(View.INVISIBLE);
            return;
        }

        switch (selectedRange) {
            case 1:
                cachedData7d = chartData;
                break;
            case 2:
                cachedData14d = chartData;
                break;
            case 3:
                cachedData30d = chartData;
                break;
            case 4:
                cachedData60d = chartData;
                break;
            case 5:
                cachedData90d = chartData;
                break;
            case 6:
                cachedDataMax = chartData;
                break;
            default:
                break;
        }

        showChart(chartData.getPrices(), chartData.getStartTime(), chartData.getEndTime());
    }

    /**
     * Chooses the open path from the item's nameRes. Facebook and twitter first try their native
     * app intent and fall back to the in-app web view when the app is missing, disabled or fails
     * to start. For twitter, the web fallback appends the stored value to a twitter.com URL. Any
     * other item, which here means Telegram, goes through UrlUtils.openLink.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ShareItem item = shareAdapter.getData().get(position);
        if (item.nameRes == R.string.coin_info_homepage) {
            TxWebViewActivity.start(requireActivity(), item.url);
        } else if (item.nameRes == R.string.coin_info_facebook) {
            Intent facebookIntent = buildFacebookIntent(requireActivity().getPackageManager(), item.url);
            if (facebookIntent != null) {
                try {
                    startActivity(facebookIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    TxWebViewActivity.start(requireActivity(), item.url);
                }
            } else {
                TxWebViewActivity.start(requireActivity(), item.url);
            }
        } else if (item.nameRes == R.string.coin_info_twitter) {
            Intent twitterIntent = buildTwitterIntent(requireActivity().getPackageManager(), item.url);
            if (twitterIntent != null) {
                try {
                    startActivity(twitterIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    TxWebViewActivity.start(requireActivity(), "https://twitter.com/#!/" + item.url);
                }
            } else {
                TxWebViewActivity.start(requireActivity(), "https://twitter.com/#!/" + item.url);
            }
        } else {
            UrlUtils.openLink(requireActivity(), item.url);
        }
    }

    public static Intent buildFacebookIntent(PackageManager packageManager, String facebookId) {
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                String uri = "fb://facewebmodal/f?href=" + facebookId;
                return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    public static Intent buildTwitterIntent(PackageManager packageManager, String twitterId) {
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.twitter.android", 0);
            if (applicationInfo.enabled) {
                return new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twitterId));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    /**
     * A text showing exactly three lines is treated as collapsed and expands to full length, with
     * tappable links. Any other line count collapses it to three lines with an end ellipsis.
     * Setting the text again makes the ellipsis apply, and setClickable(true) keeps the view
     * clickable after the movement method is removed, so the next tap still toggles it.
     */
    private void toggleInfoExpanded(View view) {
        if (infoText.getLineCount() == 3) {
            infoText.setMaxLines(Integer.MAX_VALUE);
            infoText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            infoText.setMovementMethod(null);
            infoText.setMaxLines(3);
            infoText.setEllipsize(TextUtils.TruncateAt.END);
            infoText.setText(infoText.getText());
            infoText.setClickable(true);
        }
    }
}
