/*
 * Opens a coin's details from its row on the Markets page and checks what the details screen shows
 * against the values MarketRoutes serves. These are the header name and price and the info page's
 * rank, market cap, circulating supply and description. The test also covers the price chart, its
 * 7-day range and touch marker, the favourite toggle stored through MarketFavoriteDao, and the
 * links list. openDetails follows the user's path from MainActivity and returns only once the info
 * fragment has a view with its rank filled in, so every assertion reads bound data.
 */
package com.brilefen.wallet.market;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.brilefen.wallet.R;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.market.MarketChildAllCoinsFragment;
import com.brilefen.wallet.model.market.detail.InfoFragment;
import com.brilefen.wallet.model.market.detail.MarketCoinDetailsActivity;
import com.brilefen.wallet.model.transaction.TxWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.MarketRoutes;
import unnamed.AppPrefs;
import unnamed.FastClickUtils;
import unnamed.LocaleFormatUtils;
import unnamed.MarketFavoriteDao;

import static com.brilefen.wallet.TestUi.*;
import static com.brilefen.wallet.market.MarketScreens.*;
import static com.brilefen.wallet.market.MarketScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Legacy graphics mode records drawn text on the canvas, which drawnText reads back to see whether
 * the chart drew its no-data text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DetailsTest {

    /** The details of a coin opened from its row on the Markets page, once its info page is bound. */
    private static MarketCoinDetailsActivity openDetails(String id) throws Exception {
        // Waits for all COINS rows before looking up the coin, since position searches the
        // adapter's data and throws on an id that is not yet listed.
        MainActivity main = openMarket();
        MarketChildAllCoinsFragment page = page(main, "Markets", MarketChildAllCoinsFragment.class);
        RecyclerView list = list(page.getView(), R.id.market_coin_recycler);
        await(() -> count(list) == COINS);
        tapRow(list, position(list, id), 0);
        // The row tap only records a started intent; the details activity is built from that
        // intent here.
        MarketCoinDetailsActivity details = open(MarketCoinDetailsActivity.class, next(MarketCoinDetailsActivity.class));
        // The info fragment's view and its rank appear asynchronously; an empty rank text means
        // the data is not bound yet.
        await(() -> info(details) != null && !text(info(details).getView(), R.id.coin_info_rank).isEmpty());
        return details;
    }

    private static InfoFragment info(MarketCoinDetailsActivity details) {
        // Returns the first InfoFragment that already has a view, or null while none has; the
        // await in openDetails treats null as not ready.
        for (Fragment fragment : details.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InfoFragment && fragment.getView() != null) return (InfoFragment) fragment;
        }
        return null;
    }

    @Test
    public void detailsShowHeaderInfoChartFavoriteAndLinks() throws Exception {
        MarketCoinDetailsActivity details = openDetails("quark-chain");
        View info = info(details).getView();
        // Expected prices use the same quote time as the stub, so the header price is priceAt at
        // that time run through the app's own formatter.
        long quote = MarketRoutes.quoteTime();
        assertEquals("QuarkChain", text(details.getWindow().getDecorView(), R.id.coin_name));
        assertEquals(FastClickUtils.formatPrice(app(), String.valueOf(MarketRoutes.priceAt("quark-chain", quote))),
                text(details.getWindow().getDecorView(), R.id.coin_price));
        assertEquals("20", text(info, R.id.coin_info_rank));
        // The expected market cap is the price times 7e9, the same supply the circulating line
        // shows as 7B.
        assertEquals(LocaleFormatUtils.formatAmount(app(), String.valueOf(MarketRoutes.priceAt("quark-chain", quote) * 7e9)),
                text(info, R.id.coin_info_market_cap));
        assertEquals("7B QKC", text(info, R.id.coin_info_circulating));
        assertTrue(text(info, R.id.coin_info_information).startsWith("QuarkChain is a sharded blockchain.\nIt scales"));

        View chart = info.findViewById(R.id.info_line_chart);
        // The chart draws the no_result text only when it has no data. Its absence therefore means
        // a line was drawn, which is checked again after switching to 7 days and waiting for the
        // progress layout to hide.
        assertFalse(drawnText(chart).contains(app().getString(R.string.no_result)));
        tap(info.findViewById(R.id.market_line_7d));
        await(() -> info.findViewById(R.id.line_chart_progress_layout).getVisibility() == View.GONE);
        assertTrue(info.findViewById(R.id.market_line_7d).isSelected());
        assertFalse(drawnText(chart).contains(app().getString(R.string.no_result)));
        long time = SystemClock.uptimeMillis();
        // A down and an up at (500, 100) touch the chart. The chart must then show its x marker
        // and a y value beginning with $0.0.
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 500, 100, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 500, 100, 0));
        assertEquals(View.VISIBLE, info.findViewById(R.id.info_line_chart_x).getVisibility());
        assertTrue(text(info, R.id.info_line_chart_y).startsWith("$0.0"));

        View favorite = details.findViewById(R.id.coin_favorite);
        // The first tap selects the star and stores a favourite row for the coin; the second tap
        // removes that row again.
        tap(favorite);
        assertTrue(favorite.isSelected());
        assertNotNull(new MarketFavoriteDao(app()).findByCoinId("quark-chain"));
        tap(favorite);
        assertNull(new MarketFavoriteDao(app()).findByCoinId("quark-chain"));

        RecyclerView links = list(info, R.id.info_share_recycler);
        // The coin has three links, and the first one must open the web screen with its address
        // under key_url.
        assertEquals(3, count(links));
        tapRow(links, 0, 0);
        assertEquals("https://quarkchain.io/", next(TxWebViewActivity.class).getStringExtra("key_url"));
    }

    @Test
    public void descriptionFollowsTheAppLanguage() throws Exception {
        // The language is set before the screen opens, so the description shown is the Chinese
        // one.
        AppPrefs.setLanguage(app(), "zh");
        MarketCoinDetailsActivity details = openDetails("bitcoin");
        assertEquals("比特币是第一个成功的基于点对点技术的互联网货币。", text(info(details).getView(), R.id.coin_info_information));
    }

    @Test
    public void chartWithTooFewPointsShowsItsNoDataText() throws Exception {
        // This coin's chart data has too few points, so the chart must draw its no-data text
        // instead of a line.
        MarketCoinDetailsActivity details = openDetails("fresh-token");
        assertTrue(drawnText(info(details).getView().findViewById(R.id.info_line_chart))
                .contains(app().getString(R.string.no_result)));
    }
}
