/*
 * One test walks the coin search screen from the markets page. The search field starts
 * MarketCoinSearchActivity, which is then built from the captured intent. Typed text filters the
 * results list, and tapping a result starts MarketCoinDetailsActivity and records the coin in the
 * history list. The clear button empties history behind a dialog whose checkbox turns that dialog
 * off. History and the tips preference carry from step to step, so each assertion depends on the
 * taps before it.
 */
package com.brilefen.wallet.market;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brilefen.wallet.R;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.market.MarketChildAllCoinsFragment;
import com.brilefen.wallet.model.market.bean.Market;
import com.brilefen.wallet.model.market.detail.MarketCoinDetailsActivity;
import com.brilefen.wallet.model.market.market.MarketCoinSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import unnamed.AppPrefs;

import static com.brilefen.wallet.TestUi.*;
import static com.brilefen.wallet.market.MarketScreens.*;
import static com.brilefen.wallet.market.MarketScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchPricesMatchesKeepsTenOpenedAndClearsHistory() throws Exception {
        MainActivity main = openMarket();
        MarketChildAllCoinsFragment markets = page(main, "Markets", MarketChildAllCoinsFragment.class);
        tap(markets.getView().findViewById(R.id.market_search_edit));
        // next returns the intent the field's tap started, and open builds the search activity
        // from it.
        MarketCoinSearchActivity search = open(MarketCoinSearchActivity.class, next(MarketCoinSearchActivity.class));
        RecyclerView results = list(search.getWindow().getDecorView(), R.id.market_search_list_view);
        RecyclerView history = list(search.getWindow().getDecorView(), R.id.coin_list_recycler_view);
        EditText edit = search.findViewById(R.id.market_search_edit);

        edit.setText("bit");
        // Two ids match "bit", and the wait must come first because filtering may finish after
        // setText.
        await(() -> count(results) == 2);
        assertEquals(Arrays.asList("bitcoin", "bitcoin-cash"), ids(results));
        assertTrue(text(row(results, 0), R.id.market_price).startsWith("$"));

        tapRow(results, 0, 0);
        Intent detail = next(MarketCoinDetailsActivity.class);
        assertEquals("bitcoin", ((Market) detail.getParcelableExtra("key_coin")).getId());
        // An empty query shows the history list, which now holds the one coin opened.
        edit.setText("");
        assertEquals(Arrays.asList("bitcoin"), ids(history));

        edit.setText(".");
        await(() -> count(results) == 20);
        // Eleven rows are opened from index 10 down to 0, so row 0 is the newest. History equal to
        // rows 0 to 9 shows it keeps ten entries, newest first, and drops row 10.
        for (int i = 10; i >= 0; i--) {
            tapRow(results, i, 0);
            // Each started intent is consumed here, so the next call reads the intent of the next
            // tap.
            next(MarketCoinDetailsActivity.class);
        }
        List<String> opened = ids(results).subList(0, 10);
        assertEquals(opened, ids(history));

        tap(search.findViewById(R.id.market_history_clear));
        CheckBox noMoreTips = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CheckBox.class);
        noMoreTips.setChecked(true);
        // confirm clicks the dialog's positive button, and the checked box turns off the tips
        // preference.
        confirm();
        assertEquals(0, count(history));
        assertFalse(AppPrefs.isClearHistoryTipsEnabled(app()));

        // Opening one more coin adds one entry, giving the final clear something to remove.
        tapRow(results, 12, 0);
        next(MarketCoinDetailsActivity.class);
        assertEquals(1, count(history));
        // The dialog record is reset so the null check proves the clear ran without a dialog once
        // tips are off.
        ShadowDialog.reset();
        tap(search.findViewById(R.id.market_history_clear));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, count(history));
    }
}
