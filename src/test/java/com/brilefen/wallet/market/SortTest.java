/*
 * Tests the all-coins list sorting driven by the three header buttons. prices and ranks read
 * fields from the adapter's Market items through markets. sorted computes an expected order from a
 * copy, so the shown order can be compared with the same values sorted. The first test checks the
 * price header's descending, ascending and off cycle on served data. The second feeds 250 rows
 * with repeated and empty values straight into MarketViewModel and taps every header through its
 * cycle.
 */
package com.brilefen.wallet.market;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilefen.wallet.R;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.market.MarketChildAllCoinsFragment;
import com.brilefen.wallet.model.market.MarketFragment;
import com.brilefen.wallet.model.market.bean.Market;
import com.brilefen.wallet.model.market.viewmodel.MarketViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import static com.brilefen.wallet.TestUi.*;
import static com.brilefen.wallet.market.MarketScreens.*;
import static com.brilefen.wallet.market.MarketScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SortTest {

    /**
     * Double.parseDouble throws NumberFormatException on an empty price, so this helper is used
     * only on lists whose prices are all numeric.
     */
    private static List<Double> prices(RecyclerView list) {
        List<Double> prices = new ArrayList<>();
        for (Market market : markets(list)) prices.add(Double.parseDouble(market.getCurrentPrice()));
        return prices;
    }

    private static List<String> ranks(RecyclerView list) {
        List<String> ranks = new ArrayList<>();
        for (Market market : markets(list)) ranks.add(market.getMarketCapRank());
        return ranks;
    }

    /**
     * The argument may be the adapter's own list, so it is sorted in a copy to leave the shown
     * order untouched.
     */
    private static <T> List<T> sorted(List<T> values, Comparator<T> order) {
        List<T> copy = new ArrayList<>(values);
        copy.sort(order);
        return copy;
    }

    @Test
    public void priceHeaderCyclesDescendingAscendingOff() throws Exception {
        MainActivity main = openMarket();
        MarketChildAllCoinsFragment page = page(main, "Markets", MarketChildAllCoinsFragment.class);
        RecyclerView list = list(page.getView(), R.id.market_coin_recycler);
        await(() -> count(list) == COINS);
        // The order before any tap is the baseline that the third tap, which turns sorting off,
        // must restore.
        List<String> byRank = ranks(list);
        View price = page.getView().findViewById(R.id.softradiobutton2);

        tap(price);
        // Comparing with a sorted copy of the same values holds whatever prices are served.
        assertEquals(sorted(prices(list), Comparator.reverseOrder()), prices(list));
        tap(price);
        assertEquals(sorted(prices(list), Comparator.naturalOrder()), prices(list));
        tap(price);
        assertEquals(byRank, ranks(list));
    }

    @Test
    public void manyRowsWithEqualAndEmptyValuesSort() throws Exception {
        MainActivity main = openMarket();
        MarketChildAllCoinsFragment page = page(main, "Markets", MarketChildAllCoinsFragment.class);
        RecyclerView list = list(page.getView(), R.id.market_coin_recycler);
        await(() -> count(list) == COINS);

        ArrayList<Market> rows = new ArrayList<>();
        // The ten values repeat and include empty strings and exponent notation. For example, i =
        // 4 gives price values[4] = "" and change values[12 % 10] = "1.5".
        String[] values = {"1.5", "", "1.5", "0.2", "", "7", "1.2E-5", "7", "", "0.2"};
        for (int i = 0; i < 250; i++) {
            Market market = new Market();
            market.setId("coin-" + i);
            // The symbol is empty on every seventh row, and the rank is empty on every fourth row,
            // otherwise i % 9, so ranks repeat and include "0".
            market.setSymbol(i % 7 == 0 ? "" : "c" + (i % 5));
            market.setCurrentPrice(values[i % values.length]);
            market.setPriceChangePercentage24h(values[(i * 3) % values.length]);
            market.setMarketCapRank(i % 4 == 0 ? "" : String.valueOf(i % 9));
            rows.add(market);
        }
        MarketFragment market = market(main);
        // The rows are set on the fragment's MarketViewModel through its own factory, and the wait
        // for 250 rows confirms the page received them.
        ViewModelProviders.of(market, market.viewModelFactory).get(MarketViewModel.class).getMarketList().setValue(rows);
        await(() -> count(list) == 250);

        // Each header is tapped through a full cycle, and the row count must stay 250 after every
        // tap, so no row is lost on empty or equal values.
        for (int id : new int[]{R.id.softradiobutton1, R.id.softradiobutton2, R.id.softradiobutton3}) {
            for (int tap = 0; tap < 3; tap++) {
                tap(page.getView().findViewById(id));
                assertEquals(250, count(list));
            }
        }
        // After the loop the price header is tapped once more, which sorts descending as the first
        // test shows.
        tap(page.getView().findViewById(R.id.softradiobutton2));
        List<Market> sorted = markets(list);
        Function<Market, Boolean> empty = m -> m.getCurrentPrice().isEmpty();
        int firstEmpty = 0;
        while (!empty.apply(sorted.get(firstEmpty))) firstEmpty++;
        // Empty prices must all sit after every numeric one, and the numeric ones before them must
        // not increase.
        for (int i = firstEmpty; i < 250; i++) assertTrue(empty.apply(sorted.get(i)));
        for (int i = 1; i < firstEmpty; i++) {
            assertTrue(Double.parseDouble(sorted.get(i - 1).getCurrentPrice()) >= Double.parseDouble(sorted.get(i).getCurrentPrice()));
        }
    }
}
