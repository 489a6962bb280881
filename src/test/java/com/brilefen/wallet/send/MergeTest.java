/*
 * One test of MergeActivity. A wallet is funded on chains 0, 1 and 2, and the merge screen lists
 * one row for each other chain. Its total is what those rows can move to the current chain after
 * each row's gas. Editing a row's amount must change the total, and a gas price set afterwards
 * must not undo that edit. The merge action then signs after the password and finishes with
 * RESULT_OK. ChainRoutes balances are reset before the test and read afterwards to check where the
 * QKC went.
 */
package com.brilefen.wallet.send;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.transaction.MergeActivity;
import com.brilefen.wallet.model.transaction.viewmodel.TransactionViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;

import stubserver.ChainRoutes;
import unnamed.HexUtils;

import static com.brilefen.wallet.TestUi.ONE;
import static com.brilefen.wallet.TestUi.PASSWORD;
import static com.brilefen.wallet.send.Send.await;
import static com.brilefen.wallet.TestUi.click;
import static com.brilefen.wallet.TestUi.enterPassword;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: merging the QKC of chains 1 and 2 into chain 0, one signed transfer per chain, with one
 * amount edited with a decimal comma.
 */
@RunWith(RobolectricTestRunner.class)
public class MergeTest {

    /** 0.0001 QKC: the gas of a cross-chain transfer (30000 at 10 gwei) is 0.0003. */
    private static final BigInteger TENTH_MILLI = ONE.divide(BigInteger.valueOf(10000));

    @Before
    public void setUp() throws Exception {
        ChainRoutes.reset();
    }

    /**
     * Matches a row by its shard label text, and fails the test with a message if no row has that
     * label.
     */
    private static android.view.View row(LinearLayout rows, String shard) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shard.equals(((TextView) rows.getChildAt(i).findViewById(R.id.merge_item_shard)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row of " + shard);
    }

    @Test
    public void mergesTheOtherShardsIntoTheCurrentOne() throws Exception {
        QWWallet wallet = Send.importKey(1);
        String chain0 = wallet.getCurrentShareAddress();
        // The same account's addresses on chain 1 and chain 2, shard 0, are derived from its
        // chain-0 address.
        String chain1 = HexUtils.getShardAddress(chain0, 1, 0);
        String chain2 = HexUtils.getShardAddress(chain0, 2, 0);
        ChainRoutes.fund(chain0, "QKC", ONE);
        ChainRoutes.fund(chain1, "QKC", ONE.multiply(BigInteger.valueOf(2)));
        ChainRoutes.fund(chain2, "QKC", ONE);
        MergeActivity merge = Robolectric.buildActivity(MergeActivity.class, TestUi.intent(MergeActivity.class)).setup().get();
        LinearLayout rows = merge.findViewById(R.id.merge_list);
        // each chain's QKC less the gas of its transfer
        await(() -> "2.9994 QKC".equals(TestUi.text(merge, R.id.merge_total)));
        // Only chains 1 and 2 get rows; the current chain 0 is the destination.
        assertEquals(2, rows.getChildCount());
        // chain 2 moves only 0,5
        click(row(rows, "Chain 2, shard 0"));
        Dialog edit = TestUi.dialog();
        // The row starts at its full movable amount, 1 − 0.0003.
        assertEquals("0.9997", ((TextView) edit.findViewById(R.id.merge_edit_amount)).getText().toString());
        ((TextView) edit.findViewById(R.id.merge_edit_amount)).setText("0,5");
        click(edit.findViewById(R.id.positive_btn));
        // 1.9997 + 0.5 = 2.4997, which also shows the comma was read as a decimal point.
        assertEquals("2.4997 QKC", TestUi.text(merge, R.id.merge_total));
        // a gas price arriving later keeps the edit
        ViewModelProviders.of(merge, merge.viewModelFactory).get(TransactionViewModel.class).gasPrice().setValue("10");
        assertEquals("2.4997 QKC", TestUi.text(merge, R.id.merge_total));
        click(merge.findViewById(R.id.merge_action));
        enterPassword(PASSWORD);
        await(merge::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(merge).getResultCode());
        // Chain 0 ends at 1 + 1.9997 + 0.5 = 3.4997.
        assertEquals(ONE.multiply(BigInteger.valueOf(34997)).divide(BigInteger.valueOf(10000)), ChainRoutes.balance(chain0, "QKC"));
        // Chain 1 sent 1.9997 and paid 0.0003, so it ends at 0.
        assertEquals(BigInteger.ZERO, ChainRoutes.balance(chain1, "QKC"));
        // Chain 2 ends at 1 − 0.5 − 0.0003 = 0.4997, which is 4997 × TENTH_MILLI.
        assertEquals(TENTH_MILLI.multiply(BigInteger.valueOf(4997)), ChainRoutes.balance(chain2, "QKC"));
    }
}
