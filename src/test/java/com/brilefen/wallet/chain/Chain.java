package com.brilefen.wallet.chain;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWWallet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import unnamed.AccountDao;
import unnamed.AppPrefs;
import unnamed.DatabaseHelper;
import unnamed.PreferencesAccountKeyStore;
import unnamed.WalletDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The chain screens' test steps: a stored wallet made current, waiting, tapping and reading lists. */
final class Chain {

    static final BigInteger ONE = BigInteger.TEN.pow(18);

    private Chain() {}

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Points the app at the server stand-in (before anything reads a host), and lets this test's
     * application open its own database (the helper is a process-wide singleton).
     */
    static void server() throws Exception {
        StubServer.start();
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * A watch wallet of one account (1 QKC, 2 ETH, 3 TRX) stored as the import does and made
     * current; QKC gets the node's chain and shard sizes as the start stores them.
     */
    static QWWallet wallet(int type, String address) {
        QWWallet wallet = new QWWallet("chain-" + address);
        wallet.setType(type);
        wallet.setCurrentAddress(address);
        wallet.setIsBackup(1);
        wallet.setIsWatch(1);
        new WalletDao(app()).prepareWallet(app(), wallet);
        QWAccount account = new QWAccount(address);
        account.setKey(wallet.getKey());
        account.setType(type);
        new AccountDao(app()).add(account);
        new PreferencesAccountKeyStore(app()).setCurrentAccountKey(wallet.getKey());
        AppPrefs.setChainSize(app(), "0x8");
        AppPrefs.setShardSizes(app(), java.util.Collections.nCopies(8, "0x1"));
        wallet.setCurrentAccount(new AccountDao(app()).findByAddress(address));
        return wallet;
    }

    /** Polls (idling the main looper a frame at a time, so views are laid out) until done, at most ~20 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets queued work finish for about a second (for checks that nothing more happens). */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the next started activity, checks its class and takes it off the list. */
    static Intent next(Class<? extends Activity> expected) throws InterruptedException {
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> type) throws InterruptedException {
        return Robolectric.buildActivity(type, next(type)).setup().get();
    }

    /** A pull to refresh: the listener the screen gave the layout. */
    static void pull(Activity activity, int id) throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(id);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The list of the first transaction page (tab "All") of a detail screen. */
    static RecyclerView allTab(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().getInt("key_index") == 0 && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.transaction_recycler_view);
            }
        }
        throw new AssertionError("no transaction page");
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The text of the last toast (ToastUtil shows it in its own layout). */
    static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }
}
