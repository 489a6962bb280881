/*
 * Shows one coin's market detail screen. The coin comes in through the intent extra "key_coin",
 * and an activity-scoped MarketViewModel loads its CoinDetail. Each non-null detail the view model
 * emits redraws the header: icon, name, price and 24h change. Pull-to-refresh reloads the same
 * coin. It is enabled only while the app bar is fully expanded and no horizontal pager drag is in
 * progress, and the app-bar and pager listeners share verticalOffset to decide this. The favorite
 * button adds or removes a row through MarketFavoriteDao and posts a FavoriteEvent on EventBus.
 */
package com.brilefen.wallet.model.market.detail;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.MySwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.market.table.QWMarketFavorite;
import com.brilefen.wallet.base.BaseActivity;
import com.brilefen.wallet.model.market.bean.Market;
import com.brilefen.wallet.model.market.viewmodel.MarketViewModel;

import javax.inject.Inject;

import unnamed.CoinDetail;
import unnamed.FastClickUtils;
import unnamed.FavoriteEvent;
import unnamed.MarketFavoriteDao;
import unnamed.NetworkUtils;
import unnamed.ToastUtil;
import unnamed.MarketViewModelFactory;
import com.bumptech.glide.Glide;
import dagger.android.AndroidInjection;
import org.greenrobot.eventbus.EventBus;
import android.arch.lifecycle.ViewModelProviders;

/**
 * 币种详情
 */
public class MarketCoinDetailsActivity extends BaseActivity {

    /**
     * Injected by AndroidInjection in onCreate. It is public so fragments can read it and build
     * the same activity-scoped MarketViewModel.
     */
    @Inject
    public MarketViewModelFactory viewModelFactory;

    /**
     * Fragments get this same instance by scoping ViewModelProviders to this activity. Its coin
     * detail LiveData drives onCoinDetailChanged.
     */
    private MarketViewModel viewModel;

    private ImageView coinIcon;
    private TextView coinName;
    private TextView coinPrice;
    private TextView priceChangePercentage;
    private TextView priceChange;
    private View infoTab;
    private View updatesTab;
    private MySwipeRefreshLayout swipeRefresh;
    private ViewPager viewPager;
    private View favoriteButton;

    private InfoPagerAdapter pagerAdapter;

    /**
     * The coin passed in by the launching screen. Every reload and the initial favorite check use
     * it.
     */
    private Market coin;
    /**
     * Holds the last non-null detail received. It stays null until a load succeeds, and until then
     * onFavoriteClick and updateCoinView do nothing.
     */
    private CoinDetail coinDetail;
    /**
     * Holds the last app bar offset: 0 when fully expanded, negative once collapsed. The pager
     * listener reads it so that a finished swipe does not re-enable refresh while the bar is
     * collapsed.
     */
    private int verticalOffset;

    @Override
    public int getLayoutId() {
        return R.layout.activity_market_coin_detail;
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // onCreate uses swipeRefresh and favoriteButton right after super.onCreate, so these
        // lookups must have run by then.
        findViewById(R.id.re_take).setOnClickListener(this::onBackClick);
        favoriteButton = findViewById(R.id.coin_favorite);
        favoriteButton.setOnClickListener(this::onFavoriteClick);
        swipeRefresh = findViewById(R.id.coin_swipe);
        swipeRefresh.setOnRefreshListener(() -> refreshCoinDetail());
        coinIcon = findViewById(R.id.coin_icon);
        coinName = findViewById(R.id.coin_name);
        coinPrice = findViewById(R.id.coin_price);
        priceChangePercentage = findViewById(R.id.coin_price_change_percentage);
        priceChange = findViewById(R.id.coin_price_change);
        infoTab = findViewById(R.id.coin_info_tab);
        updatesTab = findViewById(R.id.coin_updates_tab);
        viewPager = findViewById(R.id.coin_view_page);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            // A horizontal drag on the pager turns pull-to-refresh off so the drag is not taken as
            // a pull. Settling or idle turns it back on, but only while the app bar is fully expanded.
            @Override
            public void onPageScrollStateChanged(int state) {
                if (verticalOffset >= 0) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {//拖动
                        swipeRefresh.setEnabled(false);
                    } else if (state == ViewPager.SCROLL_STATE_SETTLING || state == ViewPager.SCROLL_STATE_IDLE) {//惯性滑动
                        swipeRefresh.setEnabled(true);
                    }
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // The cast selects the OnOffsetChangedListener overload for the lambda. Its verticalOffset
        // parameter shadows the field; the handler stores it.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) ->
                onAppBarOffsetChanged(appBarLayout1, verticalOffset));
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * With the bar expanded the offset is 0, so refresh is enabled. Scrolled up by 120 px it is
     * -120, so refresh is disabled and a downward swipe scrolls the content back instead of
     * starting a reload.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        this.verticalOffset = verticalOffset;
        if (verticalOffset >= 0) {
            swipeRefresh.setEnabled(true);
        } else {
            swipeRefresh.setEnabled(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MarketViewModel.class);
        // The observer is attached before the load starts, so the result of loadCoinDetail reaches
        // onCoinDetailChanged.
        viewModel.getCoinDetail().observe(this, this::onCoinDetailChanged);
        coin = getIntent().getParcelableExtra("key_coin");
        // With no network the spinner is not started, nothing loads and the favorite button keeps
        // its default state. A later pull-to-refresh can still load.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToast(this, R.string.network_error);
            return;
        }
        // The spinner stays on until onCoinDetailChanged turns it off, whether or not the result
        // is null.
        swipeRefresh.setRefreshing(true);
        viewModel.loadCoinDetail(coin);
        favoriteButton.setSelected(isFavorite(coin));
    }

    /**
     * Called by the swipe gesture, which already shows the spinner, so only the offline path has
     * to stop it here.
     */
    private void refreshCoinDetail() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            swipeRefresh.setRefreshing(false);
            ToastUtil.showToast(this, R.string.network_error);
            return;
        }
        viewModel.loadCoinDetail(coin);
    }

    private void onCoinDetailChanged(CoinDetail coinDetail) {
        swipeRefresh.setRefreshing(false);
        // A null detail counts as a failed load: the screen keeps whatever it showed before.
        if (coinDetail == null) {
            ToastUtil.showToast(this, R.string.data_error);
            return;
        }
        // 保留之前加载的币种信息
        if (this.coinDetail != null) {
            // After a reload the new detail carries the first detail's coin object. The header and
            // favorite toggling therefore keep using the market data from the first successful
            // load.
            coinDetail.setCoin(this.coinDetail.getCoin());
        }
        this.coinDetail = coinDetail;
        updateCoinView();
    }

    /**
     * A coin is a favorite when MarketFavoriteDao finds a row with its id. A new DAO is built on
     * each call.
     */
    private boolean isFavorite(Market market) {
        MarketFavoriteDao dao = new MarketFavoriteDao(getApplicationContext());
        QWMarketFavorite favorite = dao.findByCoinId(market.getId());
        return favorite != null;
    }

    /**
     * Does nothing until a detail has loaded. The button's selected state decides the action:
     * unselected saves, selected deletes by coin id. The state flips and an event is posted only
     * when the DAO reports success, type 100 after a save and 101 after a delete.
     */
    private void onFavoriteClick(View view) {
        if (coinDetail == null) {
            return;
        }
        Market market = coinDetail.getCoin().getMarket();
        FavoriteEvent event = new FavoriteEvent(market);
        MarketFavoriteDao dao = new MarketFavoriteDao(getApplicationContext());
        QWMarketFavorite favorite = new QWMarketFavorite(market);
        boolean result;
        if (!view.isSelected()) {
            result = dao.save(favorite);
            if (result) {
                view.setSelected(true);
                event.setType(100);
                EventBus.getDefault().post(event);
            }
        } else {
            result = dao.deleteByCoinId(favorite.getCoinId());
            if (result) {
                view.setSelected(false);
                event.setType(101);
                EventBus.getDefault().post(event);
            }
        }
    }

    private void updateCoinView() {
        if (coinDetail == null) {
            return;
        }
        // The first call only hides the child tab strip, drops the top layout's bottom margin and
        // attaches the pager adapter. Later calls just refresh the texts and colors.
        if (pagerAdapter == null) {
            findViewById(R.id.market_child_tab).setVisibility(View.GONE);
            View topLayout = findViewById(R.id.appbar_top_layout);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) topLayout.getLayoutParams();
            params.bottomMargin = 0;
            topLayout.setLayoutParams(params);
            pagerAdapter = new InfoPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
        Market market = coinDetail.getCoin().getMarket();
        Glide.with(this).asBitmap().load(market.getImage()).into(coinIcon);
        coinName.setText(market.getName());
        String priceUsd = FastClickUtils.formatPrice(getApplicationContext(), market.getCurrentPrice());
        coinPrice.setText(priceUsd);
        String priceChangeUsd = FastClickUtils.formatPrice(getApplicationContext(), market.getPriceChange24h());
        priceChange.setText(priceChangeUsd);
        String pct = FastClickUtils.formatPercentage(market.getPriceChangePercentage24h()) + "%";
        // Sign, color and arrow come from parsing the raw percentage string. For "2.5", 2.5 > 0
        // gives a "+" prefix, green text and the up arrow. A negative value gives red text and the
        // down arrow. An unparseable value gives 0, so neutral text and no arrow.
        double pctValue = parsePercentage(market.getPriceChangePercentage24h());
        if (pctValue > 0) {
            pct = "+" + pct;
            priceChangePercentage.setTextColor(getResources().getColor(R.color.color_03c755));
            priceChange.setTextColor(getResources().getColor(R.color.color_03c755));
            Drawable top = this.getResources().getDrawable(R.drawable.coin_up);
            // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are
            // set to its intrinsic size first. The arrow sits in the left slot.
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
            priceChange.setCompoundDrawables(top, null, null, null);
        } else if (pctValue < 0) {
            priceChangePercentage.setTextColor(getResources().getColor(R.color.color_ff3233));
            priceChange.setTextColor(getResources().getColor(R.color.color_ff3233));
            Drawable top = this.getResources().getDrawable(R.drawable.coin_down);
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
            priceChange.setCompoundDrawables(top, null, null, null);
        } else {
            priceChangePercentage.setTextColor(getResources().getColor(R.color.text_message));
            priceChange.setTextColor(getResources().getColor(R.color.text_message));
            priceChange.setCompoundDrawables(null, null, null, null);
        }
        priceChangePercentage.setText(pct);
    }

    /**
     * Any failure returns 0, including a null string, whose NullPointerException is caught here
     * too.
     */
    private double parsePercentage(String pct) {
        try {
            return Double.parseDouble(pct);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Has one page. FragmentPagerAdapter calls getItem only when it has no fragment for a
     * position, so an InfoFragment is not recreated on every pass.
     */
    class InfoPagerAdapter extends FragmentPagerAdapter {

        InfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            return new InfoFragment();
        }

        private int pageCount = 1;
    }
}
