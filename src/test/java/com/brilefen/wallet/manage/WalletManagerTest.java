/*
 * Checks the wallet list screen with two wallets, one created from the test mnemonic and one
 * imported after it. The later one must be listed first and carry the in-use mark. Tapping the
 * right end of its address copies that address. Tapping the other row makes that wallet the
 * current account and closes the screen with it as the result. listOf waits until the rows and the
 * first balance are bound, so the assertions do not race the asynchronous load.
 */
package com.brilefen.wallet.manage;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.main.WalletManagerActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.PreferencesAccountKeyStore;

import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.manage.Manage.await;
import static com.brilefen.wallet.TestUi.createHd;
import static com.brilefen.wallet.TestUi.importKey;
import static com.brilefen.wallet.TestUi.open;
import static com.brilefen.wallet.TestUi.withWallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brilefen.wallet.TestUi.MNEMONIC;

/** Job 1: the wallet list, newest first with its totals; copying an address; switching the current wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletManagerTest {

    @Before
    public void setUp() throws Exception {
        Manage.setUp();
    }

    /** A tap on the copy mark at the right end of an address. */
    static void tapCopy(View address) {
        // Only an ACTION_UP is sent, with equal down and event times, at x two pixels inside the
        // right edge and y 2. The copy therefore happens only if the address view acts on an up
        // event at that spot alone.
        long now = SystemClock.uptimeMillis();
        address.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, address.getWidth() - 2, 2, 0));
    }

    static RecyclerView listOf(WalletManagerActivity screen, int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.wallet_manager_recycler_view);
        // Waits for the adapter and the laid-out children to reach count, and for the first row's
        // balance to start with ≈. The rows alone can appear before their totals are filled in.
        await(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count
                && ((TextView) list.getChildAt(0).findViewById(R.id.wallet_balance)).getText().toString().startsWith("≈"));
        return list;
    }

    @Test
    public void listsNewestFirstCopiesAndSwitches() throws Exception {
        QWWallet first = createHd(MNEMONIC);
        QWWallet second = importKey(2);
        // The screen is opened with the imported wallet as the one in use, which is why only row 0
        // shows the in-use mark below.
        WalletManagerActivity screen = open(WalletManagerActivity.class,
                withWallet(WalletManagerActivity.class, second).putExtra("key_current_type", -1));

        RecyclerView list = listOf(screen, 2);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Order is read from the adapter's data, while the in-use marks are checked on the bound
        // child views.
        assertEquals(second.getKey(), ((QWWallet) adapter.getItem(0)).getKey());
        assertEquals(first.getKey(), ((QWWallet) adapter.getItem(1)).getKey());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.wallet_icon_used).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.wallet_icon_used).getVisibility());

        // the imported wallet is backed up, so its address goes straight to the clipboard
        tapCopy(list.getChildAt(0).findViewById(R.id.wallet_address));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip must hold the imported wallet's address exactly.
        assertEquals("0x2c7536e3605d9c16a7a3d7b1898e529396a65c23", clipboard.getPrimaryClip().getItemAt(0).getText());

        // Tapping the other row switches wallets. The screen finishes on its own, and the stored
        // current account key becomes the first wallet's. The result then carries that wallet and
        // key_choose_new_wallet set to true.
        TestUi.tap(list.getChildAt(1));
        await(screen::isFinishing);
        assertEquals(first.getKey(), new PreferencesAccountKeyStore(app()).getCurrentAccountKey());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(first.getKey(), ((QWWallet) result.getParcelableExtra("key_wallet")).getKey());
        assertTrue(result.getBooleanExtra("key_choose_new_wallet", false));
    }
}
