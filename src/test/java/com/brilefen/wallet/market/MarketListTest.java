/*
 * Checks the Markets page list against the values MarketRoutes serves. All COINS coins must load,
 * ranked from 1 onward. The first row must show rank 1, the symbol and a dollar price formatted
 * like the stub's price at its quote time. Each row's 24h change must be coloured and signed
 * according to its value. The list is then refreshed twice, first by a pull-down and then by
 * letting 60 s of looper time pass. After each refresh the adapter must hold a new data list of
 * the same size.
 */
package com.brilefen.wallet.market;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.market.MarketChildAllCoinsFragment;
import com.brilefen.wallet.model.market.bean.Market;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.MarketRoutes;
import unnamed.FastClickUtils;

import static com.brilefen.wallet.TestUi.*;
import static com.brilefen.wallet.market.MarketScreens.*;
import static com.brilefen.wallet.market.MarketScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MarketListTest {

    @Test
    public void marketsListTopCoinsAndRefresh() throws Exception {
        MainActivity main = openMarket();
        MarketChildAllCoinsFragment page = page(main, "Markets", MarketChildAllCoinsFragment.class);
        RecyclerView list = list(page.getView(), R.id.market_coin_recycler);
        await(() -> count(list) == COINS);
        assertEquals(COINS, count(list));

        View btc = row(list, 0);
        assertEquals("1", text(btc, R.id.market_number));
        assertEquals("BTC", text(btc, R.id.market_name));
        double price = MarketRoutes.priceAt("bitcoin", MarketRoutes.quoteTime());
        assertEquals(FastClickUtils.formatPrice(app(), String.valueOf(price)), text(btc, R.id.market_price));
        assertEquals("$", text(btc, R.id.market_price).substring(0, 1));
        List<Market> markets = markets(list);
        for (int i = 0; i < COINS; i++) {
            assertEquals(String.valueOf(i + 1), markets.get(i).getMarketCapRank());
            String change = markets.get(i).getPriceChangePercentage24h();
            TextView changeText = row(list, i).findViewById(R.id.market_24h);
            // A null change counts as 0. Above zero the text uses color_03c873 and a leading +,
            // below zero color_ff3233, and zero text_message with no sign. For example, 2.5 shows
            // as + followed by the formatted percentage and %.
            double value = change == null ? 0 : Double.parseDouble(change);
            int color = value > 0 ? R.color.color_03c873 : value < 0 ? R.color.color_ff3233 : R.color.text_message;
            assertEquals(app().getResources().getColor(color), changeText.getCurrentTextColor());
            assertEquals((value > 0 ? "+" : "") + FastClickUtils.formatPercentage(change) + "%", changeText.getText().toString());
        }

        SwipeRefreshLayout swipe = page.getView().findViewById(R.id.market_coin_swipe);
        pullDown(swipe, list);
        // The data list is compared by identity: a refresh counts as done when the adapter holds a
        // different list object and the spinner has stopped.
        await(() -> markets(list) != markets && !swipe.isRefreshing());
        assertFalse(swipe.isRefreshing());
        assertEquals(COINS, count(list));

        List<Market> pulled = markets(list);
        // The test relies on the page reloading by itself within 60 s of looper time, which is
        // again seen as a new list object.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        await(() -> markets(list) != pulled);
        assertTrue(markets(list) != pulled);
        assertEquals(COINS, count(list));
    }
}
