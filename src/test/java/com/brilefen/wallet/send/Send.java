package com.brilefen.wallet.send;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.transaction.TransactionSendActivity;
import com.brilefen.wallet.model.transaction.viewmodel.TransactionViewModel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigInteger;
import java.util.function.BooleanSupplier;

import static com.brilefen.wallet.TestUi.click;
import static com.brilefen.wallet.TestUi.qkcShards;
import static com.brilefen.wallet.TestUi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps a user takes to send, from wallets the app's import code made. */
final class Send {

    static final BigInteger GWEI = BigInteger.TEN.pow(9);

    private Send() {}

    /** Polls (running the main looper's clock along) until done, at most ~20 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        TestUi.await(25, 800, done);
    }

    /** Types into the view and lets the screen react. */
    static void type(Activity activity, int id, String text) {
        TestUi.type(activity, id, text);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A wallet imported from the private key for a chain (1 QKC, 2 ETH, 3 TRX), made current; QKC
     * gets the node's chain and shard sizes (8 chains of one shard) as the start stores them.
     */
    static QWWallet importKey(int type) throws InterruptedException {
        qkcShards();
        return TestUi.importKey(type);
    }

    /** Waits for the node's gas limit estimate to reach the screen's view model. */
    static void awaitGasEstimate(FragmentActivity screen) throws InterruptedException {
        TransactionViewModel model = ViewModelProviders.of(screen).get(TransactionViewModel.class);
        await(() -> model.gasLimit().getValue() != null);
    }

    /**
     * The confirm screen the signed transaction opened from the screen (request 1002): confirmed,
     * broadcast, and its result handed back to the screen. Returns the broadcast hash.
     */
    static String confirm(Activity from) throws InterruptedException {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // the screens started before (plainly, without a result) are passed over
        await(() -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null
                && TransactionSendActivity.class.getName().equals(started[0].intent.getComponent().getClassName()));
        assertEquals(1002, started[0].requestCode);
        TransactionSendActivity send = Robolectric.buildActivity(TransactionSendActivity.class, started[0].intent).setup().get();
        click(send.findViewById(R.id.send_action));
        await(send::isFinishing);
        assertEquals(toast(), Activity.RESULT_OK, shadowOf(send).getResultCode());
        String hash = shadowOf(send).getResultIntent().getStringExtra("key_transaction_hash");
        assertTrue(hash.startsWith("0x") || hash.length() == 64);
        shadowOf(from).receiveResult(started[0].intent, Activity.RESULT_OK, shadowOf(send).getResultIntent());
        ShadowLooper.idleMainLooper();
        return hash;
    }
}
