/*
 * Drives the wallet edit screen under Robolectric. One test renames a wallet through the name
 * dialog and checks the label, the stored row and the screen's result. It also picks an icon on
 * the icon screen and hands that screen's result back by hand. The other test checks that a name
 * another wallet already uses is refused. Each test stores its wallets through TestUi before the
 * screen is built, because the screen receives the wallet in its intent from withWallet.
 */
package com.brilefen.wallet.manage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.main.WalletEditActivity;
import com.brilefen.wallet.model.main.WalletEditSettingIconActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.IconUtils;
import unnamed.NetworkConfig;
import unnamed.WalletDao;

import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.manage.Manage.await;
import static com.brilefen.wallet.TestUi.tap;
import static com.brilefen.wallet.TestUi.createHd;
import static com.brilefen.wallet.TestUi.importKey;
import static com.brilefen.wallet.TestUi.next;
import static com.brilefen.wallet.TestUi.withWallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brilefen.wallet.TestUi.MNEMONIC;

/** Job 2: renaming a wallet (a name in use is refused) and changing its icon. */
@RunWith(RobolectricTestRunner.class)
public class WalletEditTest {

    @Before
    public void setUp() throws Exception {
        // Shared preparation for this package's tests, run before each test method so that every
        // test starts from the state Manage.setUp prepares.
        Manage.setUp();
    }

    /**
     * Opens the name dialog by tapping the name row, types the name and presses the positive
     * button. It then drains the main looper so the save and any toast have run. The dialog is
     * returned so the caller can check whether it closed (accepted) or stayed open (refused).
     */
    private static Dialog rename(WalletEditActivity screen, String name) {
        tap(screen, R.id.edit_name_layout);
        // Takes the dialog opened by the tap just above; ShadowDialog only tracks the latest one
        // shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.personal_nick_name)).setText(name);
        dialog.findViewById(R.id.positive_btn).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void renamesAndChangesTheIcon() throws Exception {
        // The wallet is stored before the screen is built, so the DAO lookups below can find it
        // again by its key.
        QWWallet wallet = importKey(2);
        ActivityController<WalletEditActivity> controller =
                Robolectric.buildActivity(WalletEditActivity.class, withWallet(WalletEditActivity.class, wallet)).setup();
        WalletEditActivity screen = controller.get();

        // A closed dialog means the rename was accepted, so the on-screen label and the stored
        // name must both read the new name.
        assertTrue(!rename(screen, "Savings").isShowing());
        assertEquals("Savings", ((TextView) screen.findViewById(R.id.wallet_name_text)).getText().toString());
        assertEquals("Savings", new WalletDao(app()).findByKey(wallet.getKey()).getName());

        tap(screen, R.id.edit_icon_layout);
        Intent pick = next(WalletEditSettingIconActivity.class);
        WalletEditSettingIconActivity icons = Robolectric.buildActivity(WalletEditSettingIconActivity.class, pick).setup().get();
        RecyclerView grid = icons.findViewById(R.id.change_icon_layout);
        // The icon grid fills asynchronously, so wait until it has one child per entry of
        // NetworkConfig.iconResIds before tapping one.
        await(() -> grid.getChildCount() == NetworkConfig.iconResIds.length);
        // Picking the fourth icon (index 3) must finish the picker. The picker and the edit screen
        // are built separately, so the picker's result code and intent are passed to the edit
        // screen with receiveResult.
        grid.getChildAt(3).findViewById(R.id.wallet_icon).performClick();
        assertTrue(icons.isFinishing());
        shadowOf(screen).receiveResult(pick, shadowOf(icons).getResultCode(), shadowOf(icons).getResultIntent());
        // The stored icon must be the path IconUtils gives for that same resource id, index 3
        // again.
        String path = IconUtils.getIconPath(app(), NetworkConfig.iconResIds[3]);
        assertEquals(path, new WalletDao(app()).findByKey(wallet.getKey()).getIcon());

        // Finishing the edit screen must return RESULT_OK with the edited wallet under key_wallet,
        // carrying both the new name and the icon path.
        screen.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        QWWallet edited = shadowOf(screen).getResultIntent().getParcelableExtra("key_wallet");
        assertEquals("Savings", edited.getName());
        assertEquals(path, edited.getIcon());
    }

    @Test
    public void aNameInUseIsRefused() throws Exception {
        // A second wallet is created first so its name is already taken. Renaming the imported
        // wallet to that name must leave the dialog open, show the edit_name_has_exits toast and
        // keep the stored name unchanged.
        QWWallet other = createHd(MNEMONIC);
        QWWallet wallet = importKey(2);
        WalletEditActivity screen = TestUi.open(WalletEditActivity.class, withWallet(WalletEditActivity.class, wallet));

        Dialog dialog = rename(screen, other.getName());
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(R.string.edit_name_has_exits), TestUi.toast());
        assertEquals(wallet.getName(), new WalletDao(app()).findByKey(wallet.getKey()).getName());
    }
}
