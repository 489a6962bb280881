/*
 * Drives the QKC detail screen from the assets page. setUp funds one account on two chains, sends
 * twelve transfers from chain 0, stores the account as a QKC watch wallet and builds MainActivity.
 * balances waits for the QKC row's total; detail clicks that row and waits for two chain cards and
 * the first ten transactions. The tests then refresh, switch chains through a card and through the
 * picker dialog, and load the next page, reading the chain choice back from AppPrefs.
 */
package com.brilefen.wallet.chain;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.transaction.TransactionDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;

import stubserver.ChainRoutes;
import unnamed.AppPrefs;

import static com.brilefen.wallet.TestUi.ONE;
import static com.brilefen.wallet.chain.Chain.allTab;
import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.TestUi.await;
import static com.brilefen.wallet.TestUi.click;
import static com.brilefen.wallet.TestUi.count;
import static com.brilefen.wallet.TestUi.open;
import static com.brilefen.wallet.TestUi.text;
import static org.junit.Assert.assertEquals;

/**
 * Job 1 and 2 of the chain clients: the assets page's balances and the QKC detail screen (one card
 * per chain and shard holding QKC, the total, refresh, switching the chain and shard, paging).
 */
@RunWith(RobolectricTestRunner.class)
public class QkcDetailTest {

    /** An account on chain 0 and the same account's address on chain 1. */
    private static final String ACCOUNT = "0x1a2b3c4d5e6f708192a3b4c5d6e7f8091a2b3c4d";
    private static final String CHAIN0 = ACCOUNT + "00000000";
    /**
     * The same 20 bytes as CHAIN0 with a different eight-digit suffix, which the detail screen
     * shows as a second card.
     */
    private static final String CHAIN1 = ACCOUNT + "00010000";
    private static final String OTHER = "0x99887766554433221100ffeeddccbbaa9988776600000000";

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ChainRoutes.reset();
        // Three ONE on chain 0 and two on chain 1; the assets page adds them into one QKC row.
        ChainRoutes.fund(CHAIN0, "QKC", ONE.multiply(BigInteger.valueOf(3)));
        ChainRoutes.fund(CHAIN1, "QKC", ONE.multiply(BigInteger.valueOf(2)));
        // 12 transfers of 0.01 QKC from chain 0, each paying 21000 gas at 10 gwei
        for (int i = 0; i < 12; i++) {
            ChainRoutes.transfer(CHAIN0, OTHER, "QKC", ONE.divide(BigInteger.valueOf(100)));
        }
        Chain.wallet(1, CHAIN0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The assets page's QKC row, once its balance arrived: 3 + 2 - 12 × (0.01 + 0.00021). */
    private LinearLayout balances() throws InterruptedException {
        LinearLayout rows = main.findViewById(R.id.wallet_balances);
        await(() -> rows.getChildCount() > 0
                && "4.8774".equals(((TextView) rows.getChildAt(0).findViewById(R.id.balance_amount)).getText().toString()));
        return rows;
    }

    private TransactionDetailActivity detail() throws InterruptedException {
        LinearLayout rows = balances();
        click(rows.getChildAt(0));
        TransactionDetailActivity detail = open(TransactionDetailActivity.class);
        RecyclerView cards = detail.findViewById(R.id.transaction_shard_recycler_view);
        // Two cards because both chains hold QKC; ten rows is the first page of the twelve
        // transfers.
        await(() -> cards.getAdapter().getItemCount() == 2 && count(allTab(detail)) == 10);
        return detail;
    }

    @Test
    public void assetsPageShowsTheChainBalance() throws Exception {
        LinearLayout rows = balances();
        assertEquals("QKC", ((TextView) rows.getChildAt(0).findViewById(R.id.balance_symbol)).getText().toString());
    }

    @Test
    public void detailShowsOneCardPerShardAndRefreshes() throws Exception {
        TransactionDetailActivity detail = detail();
        assertEquals("4.8774", text(detail, R.id.transaction_total_token));
        // The extra ONE is on chain 1 only, so the total reaches 5.8774 only if the pull fetches
        // chain 1's balance again.
        ChainRoutes.fund(CHAIN1, "QKC", ONE);
        TestUi.pull(detail, R.id.transaction_swipe_view);
        await(() -> "5.8774".equals(text(detail, R.id.transaction_total_token)));
        assertEquals("5.8774", text(detail, R.id.transaction_total_token));
    }

    @Test
    public void switchingTheChainShowsItsTransactions() throws Exception {
        TransactionDetailActivity detail = detail();
        RecyclerView cards = detail.findViewById(R.id.transaction_shard_recycler_view);
        // the second card is chain 1, which has no transactions
        click(cards.getLayoutManager().findViewByPosition(1));
        await(() -> count(allTab(detail)) == 0);
        // The chosen chain is saved per address as a hex chain id, keyed by the chain 0 address
        // the wallet was stored with.
        assertEquals("0x1", AppPrefs.getChainId(app(), CHAIN0));
        assertEquals(0, count(allTab(detail)));
        // back to chain 0 through the chain and shard picker
        click(detail.findViewById(R.id.transaction_switch_shard));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.chain_picker)).setValue(0);
        // The picker's value was set directly to 0; the positive button confirms chain 0 again.
        click(dialog.findViewById(R.id.positive_btn));
        await(() -> count(allTab(detail)) == 10);
        assertEquals("0x0", AppPrefs.getChainId(app(), CHAIN0));
    }

    /** The second page holds the last 2; the cursor then ends and a further load fetches nothing. */
    @Test
    public void loadMoreStopsWhenTheCursorEnds() throws Exception {
        TransactionDetailActivity detail = detail();
        SmartRefreshLayout more = detail.findViewById(R.id.detail_tx_swipe);
        more.autoLoadMore();
        // The second load fetches the two transfers left after the first page of ten.
        await(() -> count(allTab(detail)) == 12);
        assertEquals(12, count(allTab(detail)));
        // A thirteenth transfer gives a further fetch something new, so a count still at 12 means
        // no request followed the ended cursor.
        ChainRoutes.transfer(CHAIN0, OTHER, "QKC", ONE.divide(BigInteger.valueOf(100)));
        // Ends the first load before the second autoLoadMore is asked for.
        more.finishLoadMore();
        more.autoLoadMore();
        // Nothing should change, so there is no condition to await; the count is read after
        // settle.
        TestUi.settle();
        assertEquals(12, count(allTab(detail)));
    }
}
