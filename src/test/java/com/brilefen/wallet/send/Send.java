package com.brilefen.wallet.send;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.transaction.TransactionSendActivity;
import com.brilefen.wallet.model.transaction.viewmodel.TransactionViewModel;
import com.brilefen.wallet.model.wallet.ImportWalletActivity;
import com.brilefen.wallet.model.wallet.ImportWalletFragment;
import com.brilefen.wallet.model.wallet.viewmodel.ImportWalletViewModel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigInteger;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubserver.ChainRoutes;
import unnamed.AccountDao;
import unnamed.AppPrefs;
import unnamed.WalletDao;

import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.TestUi.click;
import static com.brilefen.wallet.TestUi.dialog;
import static com.brilefen.wallet.TestUi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallets made by the app's import code, funded on the server stand-in, and the steps a user takes to send. */
final class Send {

    static final String PASSWORD = "Send-pass1";
    static final String KEY = "4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318";
    static final BigInteger ONE = BigInteger.TEN.pow(18);
    static final BigInteger GWEI = BigInteger.TEN.pow(9);

    private Send() {}

    static void server() throws Exception {
        ChainRoutes.reset();
    }

    /** Polls (running the main looper's clock along) until done, at most ~20 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        TestUi.await(25, 800, done);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A wallet imported from the private key for a chain (1 QKC, 2 ETH, 3 TRX), made current; QKC
     * gets the node's chain and shard sizes (8 chains of one shard) as the start stores them.
     */
    static QWWallet importKey(int type) throws InterruptedException {
        ImportWalletActivity screen = Robolectric.buildActivity(ImportWalletActivity.class).setup().get();
        ImportWalletViewModel model = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImportWalletFragment) {
                model = ((ImportWalletFragment) fragment).viewModelFactory.create(ImportWalletViewModel.class);
            }
        }
        ImportWalletViewModel importer = model;
        AppPrefs.setChainSize(app(), "0x8");
        AppPrefs.setShardSizes(app(), Collections.nCopies(8, "0x1"));
        importer.importPrivateKey(KEY, PASSWORD, "hint", type);
        await(() -> importer.getWallet().getValue() != null);
        QWWallet wallet = new WalletDao(app()).findByKey(importer.getWallet().getValue().getKey());
        wallet.setCurrentAccount(new AccountDao(app()).findByAddress(wallet.getCurrentAddress()));
        return wallet;
    }

    /** Whether a password dialog is showing. */
    static boolean passwordShown() {
        Dialog dialog = dialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.personal_nick_name) != null;
    }

    /** Waits for the node's gas limit estimate to reach the screen's view model. */
    static void awaitGasEstimate(FragmentActivity screen) throws InterruptedException {
        TransactionViewModel model = ViewModelProviders.of(screen).get(TransactionViewModel.class);
        await(() -> model.gasLimit().getValue() != null);
    }

    /** Types the password into the password dialog that is showing and confirms it. */
    static void enterPassword(String password) throws InterruptedException {
        await(Send::passwordShown);
        assertTrue("no password dialog; last toast: " + toast() + ", dialog: " + dialog(), passwordShown());
        ((TextView) dialog().findViewById(R.id.personal_nick_name)).setText(password);
        click(dialog().findViewById(R.id.positive_btn));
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

    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(app(), screen);
    }
}
