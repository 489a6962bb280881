/*
 * Picks a currency on the coins screen and checks that it is saved as the coin code. It then opens
 * the detail screen of a stored QKC wallet and checks that the total's price carries the euro
 * sign.
 */
package com.brilefen.wallet.chain;

import android.support.v7.widget.RecyclerView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.main.CoinsActivity;
import com.brilefen.wallet.model.transaction.TransactionDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ChainRoutes;
import unnamed.AppPrefs;

import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.TestUi.click;
import static com.brilefen.wallet.TestUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.brilefen.wallet.TestUi.open;
import static com.brilefen.wallet.TestUi.withWallet;

/** Job 6 of the chain clients: the currency picked on the coins screen is the one prices are shown in. */
@RunWith(RobolectricTestRunner.class)
public class DisplayCurrencyTest {

    @Test
    public void pickedCurrencyIsSavedAndUsed() throws Exception {
        // Reset so the routes hold nothing from earlier tests when the wallet's address is asked
        // for.
        ChainRoutes.reset();
        CoinsActivity coins = Robolectric.buildActivity(CoinsActivity.class).setup().get();
        RecyclerView rows = coins.findViewById(R.id.languages_recyclerView);
        // the fourth row: "EUR - Euro"
        click(rows.getLayoutManager().findViewByPosition(3));
        // The saved code is lowercase, although the row reads EUR.
        assertEquals("eur", AppPrefs.getCoinCode(app()));

        // Type 1 gives a QKC watch wallet, so the TransactionDetailActivity opened next is its
        // detail screen.
        QWWallet wallet = Chain.wallet(1, "0x5a5b5c5d5e5f606162636465666768696a6b6c6d00000000");
        TransactionDetailActivity detail = open(TransactionDetailActivity.class, withWallet(TransactionDetailActivity.class, wallet));
        String price = text(detail, R.id.transaction_total_token_price);
        assertTrue(price, price.startsWith("≈€"));
    }
}
