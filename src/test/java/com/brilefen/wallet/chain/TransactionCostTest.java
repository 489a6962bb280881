/*
 * Follows one QKC transfer from the detail screen's first tab to its cost screen. The routes fund
 * the address and record a transfer of a tenth of ONE, whose id the test keeps. Once the cost
 * screen shows the fee, the test reads the stored transaction back through AccountDao and
 * TransactionDao to check its cost. It then checks the copy of the transaction id and the explorer
 * link.
 */
package com.brilefen.wallet.chain;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWTransaction;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.transaction.TransactionDetailActivity;
import com.brilefen.wallet.model.transaction.TransactionDetailCostActivity;
import com.brilefen.wallet.model.transaction.TxWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;

import stubserver.ChainRoutes;
import unnamed.AccountDao;
import unnamed.HexUtils;
import unnamed.TransactionDao;

import static com.brilefen.wallet.TestUi.ONE;
import static com.brilefen.wallet.chain.Chain.allTab;
import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.TestUi.await;
import static com.brilefen.wallet.TestUi.click;
import static com.brilefen.wallet.TestUi.count;
import static com.brilefen.wallet.TestUi.next;
import static com.brilefen.wallet.TestUi.open;
import static com.brilefen.wallet.TestUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.brilefen.wallet.TestUi.withWallet;

/**
 * Job 5 of the chain clients: a transaction of the QKC account's list opens its cost screen, whose
 * fee (gas price × gas used from the node) is shown and stored, with copy buttons and the explorer.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionCostTest {

    private static final String ADDRESS = "0x5a5b5c5d5e5f606162636465666768696a6b6c6d00000000";
    private static final String OTHER = "0x0102030405060708090a0b0c0d0e0f101112131400000000";

    @Test
    public void costIsFetchedStoredAndCopied() throws Exception {
        ChainRoutes.reset();
        ChainRoutes.fund(ADDRESS, "QKC", ONE);
        // transfer returns the transaction id that the clipboard and the explorer link are
        // compared with later.
        String txId = ChainRoutes.transfer(ADDRESS, OTHER, "QKC", ONE.divide(BigInteger.TEN));
        QWWallet wallet = Chain.wallet(1, ADDRESS);
        TransactionDetailActivity detail = open(TransactionDetailActivity.class, withWallet(TransactionDetailActivity.class, wallet));
        // One transaction in the first tab; its row at position 0 is the one clicked.
        await(() -> count(allTab(detail)) == 1);
        RecyclerView list = allTab(detail);
        click(list.getLayoutManager().findViewByPosition(0));

        TransactionDetailCostActivity cost = open(TransactionDetailCostActivity.class);
        // 21000 gas at 10 gwei
        await(() -> "0.00021 QKC".equals(text(cost, R.id.transaction_cost_token)));
        // 21000 × 10^10 = 210,000,000,000,000 in the smallest unit, shown as 0.00021.
        assertEquals("0.00021 QKC", text(cost, R.id.transaction_cost_token));
        // The account's only transaction is the one transfer, so the first in its set is the one
        // the screen priced.
        QWTransaction stored = new AccountDao(app()).findByAddress(ADDRESS).getTransactions().iterator().next();
        // The cost is stored as a hex string of the same 21000 × 10^10.
        assertEquals(HexUtils.toHex(BigInteger.valueOf(21000).multiply(BigInteger.TEN.pow(10))),
                new TransactionDao(app()).getById(stored.getId()).getCost());

        // Clicking the transaction value copies the id to the system clipboard.
        click(cost.findViewById(R.id.transaction_tx_value));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(txId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(cost.findViewById(R.id.tx_more_detail));
        // The explorer opens in TxWebViewActivity, whose key_url must end in /tx/ followed by the
        // id.
        String url = next(TxWebViewActivity.class).getStringExtra("key_url");
        assertTrue(url, url.endsWith("/tx/" + txId));
    }
}
