/*
 * Checks the Favorites page of the market tab. Starring coins on the Markets list saves them
 * through MarketFavoriteDao and lists them newest first with prices, and unstarring removes them
 * from both. Edit mode deletes rows and lets a row be dragged to a new place, and the new order is
 * read back in the DAO's modify-time order. A stored favourite whose id the market data does not
 * contain is left out. stored seeds the database before MainActivity opens, so the page shows
 * those rows on its first load.
 */
package com.brilefen.wallet.market;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.market.table.QWMarketFavorite;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.market.MarketChildAllCoinsFragment;
import com.brilefen.wallet.model.market.MarketChildFavoriteFragment;
import com.brilefen.wallet.model.market.bean.Market;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.MarketFavoriteDao;

import static com.brilefen.wallet.TestUi.*;
import static com.brilefen.wallet.market.MarketScreens.*;
import static com.brilefen.wallet.market.MarketScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private static MarketFavoriteDao dao() {
        return new MarketFavoriteDao(app());
    }

    private static List<String> storedIds() {
        List<String> ids = new ArrayList<>();
        // The order comes from findAllSortedByModifyTime, so after a drag this list shows the
        // order the page saved.
        for (QWMarketFavorite favorite : dao().findAllSortedByModifyTime()) ids.add(favorite.getCoinId());
        return ids;
    }

    /** Favourites saved earlier, the first newest. */
    private static void stored(String... ids) {
        // Modify times count down from 1000, so the first id gets the largest time. For example,
        // ids a, b and c get 1000, 999 and 998, and newest first lists them in the order given.
        for (int i = 0; i < ids.length; i++) {
            Market market = new Market();
            market.setId(ids[i]);
            // The symbol is set to the id as well, so a seeded row has no separate symbol.
            market.setSymbol(ids[i]);
            QWMarketFavorite favorite = new QWMarketFavorite(market);
            favorite.setModifyTime(1000L - i);
            dao().save(favorite);
        }
    }

    /** A finger on a row's drag handle moving it down by dy pixels. */
    private static void drag(RecyclerView list, View handle, int dy) {
        // The handle's bounds are mapped into the list's coordinates, so the touch lands on the
        // handle's centre as the list sees it.
        Rect at = new Rect(0, 0, handle.getWidth(), handle.getHeight());
        list.offsetDescendantRectToMyCoords(handle, at);
        float x = at.centerX(), y = at.centerY();
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger moves 8 px per step and the list is laid out before each move, so the drag
        // sees current child positions. With dy 150 there are 18 moves, up to 144 px, and the
        // finger then lifts at y + 150.
        for (int step = 8; step <= dy; step += 8) {
            layout(list);
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step, MotionEvent.ACTION_MOVE, x, y + step, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + dy + 10, MotionEvent.ACTION_UP, x, y + dy, 0));
        // A second of looper time lets the work queued after the drop run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void starSavesFavoritesTheTabPricesThemNewestFirst() throws Exception {
        MainActivity main = openMarket();
        MarketChildAllCoinsFragment markets = page(main, "Markets", MarketChildAllCoinsFragment.class);
        RecyclerView all = list(markets.getView(), R.id.market_coin_recycler);
        await(() -> count(all) == COINS);
        // The second coin is starred after the first, so it is newer and must head the Favorites
        // list.
        tapRow(all, position(all, "ethereum"), R.id.market_favorite);
        tapRow(all, position(all, "quark-chain"), R.id.market_favorite);
        assertNotNull(dao().findByCoinId("ethereum"));
        assertTrue(row(all, position(all, "quark-chain")).findViewById(R.id.market_favorite).isSelected());

        MarketChildFavoriteFragment page = page(main, "Favorites", MarketChildFavoriteFragment.class);
        RecyclerView favorites = list(page.getView(), R.id.market_coin_recycler);
        // Waits for both rows and for a price on the first row, since the prices arrive after the
        // stored favourites are listed.
        await(() -> count(favorites) == 2 && markets(favorites).get(0).getCurrentPrice() != null);
        assertEquals(java.util.Arrays.asList("quark-chain", "ethereum"), ids(favorites));
        // The row shows the coin's symbol rather than its id.
        assertEquals("QKC", text(row(favorites, 0), R.id.market_name));
        assertEquals(View.GONE, page.getView().findViewById(R.id.market_coin_empty_view).getVisibility());

        // Unstarring on the Markets list must drop the coin from storage and from the open
        // Favorites list without reopening the page.
        tapRow(all, position(all, "quark-chain"), R.id.market_favorite);
        assertNull(dao().findByCoinId("quark-chain"));
        assertEquals(java.util.Arrays.asList("ethereum"), ids(favorites));
    }

    @Test
    public void editModeDeletesAndDragReorders() throws Exception {
        stored("bitcoin", "ethereum", "tron");
        MainActivity main = openMarket();
        MarketChildFavoriteFragment page = page(main, "Favorites", MarketChildFavoriteFragment.class);
        RecyclerView favorites = list(page.getView(), R.id.market_coin_recycler);
        await(() -> count(favorites) == 3);
        assertEquals(java.util.Arrays.asList("bitcoin", "ethereum", "tron"), ids(favorites));

        // The first tap on edit shows delete buttons; deleting the middle row must remove only
        // that favourite.
        tap(page.getView().findViewById(R.id.market_favorite_edit));
        assertEquals(View.VISIBLE, row(favorites, 1).findViewById(R.id.market_delete).getVisibility());
        tapRow(favorites, 1, R.id.market_delete);
        assertNull(dao().findByCoinId("ethereum"));
        assertEquals(java.util.Arrays.asList("bitcoin", "tron"), ids(favorites));

        // After another tap on edit the rows must show drag handles.
        tap(page.getView().findViewById(R.id.market_favorite_edit));
        assertEquals(View.VISIBLE, row(favorites, 0).findViewById(R.id.market_drag).getVisibility());
        // Dragging the first row down by one and a half row heights moves it below the second,
        // swapping the two. The await covers the asynchronous save of the new order.
        drag(favorites, row(favorites, 0).findViewById(R.id.market_drag), row(favorites, 0).getHeight() * 3 / 2);
        await(() -> storedIds().equals(java.util.Arrays.asList("tron", "bitcoin")));
        assertEquals(java.util.Arrays.asList("tron", "bitcoin"), storedIds());
        assertEquals(java.util.Arrays.asList("tron", "bitcoin"), ids(favorites));
    }

    @Test
    public void delistedFavoriteIsLeftOut() throws Exception {
        stored("bitcoin", "delisted-coin");
        MainActivity main = openMarket();
        MarketChildFavoriteFragment page = page(main, "Favorites", MarketChildFavoriteFragment.class);
        RecyclerView favorites = list(page.getView(), R.id.market_coin_recycler);
        // Only one row must appear, because the delisted id is dropped. The list is not empty, so
        // the empty view must stay hidden.
        await(() -> count(favorites) == 1);
        assertEquals(java.util.Arrays.asList("bitcoin"), ids(favorites));
        assertEquals("BTC", text(row(favorites, 0), R.id.market_name));
        assertFalse(page.getView().findViewById(R.id.market_coin_empty_view).getVisibility() == View.VISIBLE);
    }
}
