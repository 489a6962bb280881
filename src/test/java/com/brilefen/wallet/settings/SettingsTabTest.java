/*
 * Tests the main screen's settings tab against the account and chain servers. pickNetwork taps the
 * network row, clicks an entry in the chooser and waits for the dialog to close. The tests then
 * read the chain id from AppPrefs and NetworkConfig and the ETH balance stored in the local
 * tables. Further tests restart the application with stored network ids, check which chooser entry
 * is selected, follow each row to the screen it starts and clear DApp cookies and WebView cache
 * files.
 */
package com.brilefen.wallet.settings;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ListView;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.model.main.CoinsActivity;
import com.brilefen.wallet.model.main.HelpActivity;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.main.SettingsAboutActivity;
import com.brilefen.wallet.model.main.SettingsTermsOfUseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;

import stubserver.ChainRoutes;
import unnamed.AppPrefs;
import unnamed.BalanceDao;
import unnamed.HexUtils;
import unnamed.NetworkConfig;
import unnamed.TokenDao;

import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.TestUi.await;
import static com.brilefen.wallet.TestUi.next;
import static com.brilefen.wallet.settings.Settings.row;
import static com.brilefen.wallet.settings.Settings.settingsTab;
import static com.brilefen.wallet.TestUi.tap;
import static com.brilefen.wallet.TestUi.watchWallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brilefen.wallet.TestUi.confirm;
import static com.brilefen.wallet.TestUi.ONE;

/** Job 1: the settings tab's network switch, its rows and clearing DApp data. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    /**
     * The address of the watched wallet that every test adds before opening the tab.
     */
    private static final String ADDRESS = "0x5c0a1b2c3d4e5f60718293a4b5c6d7e8f9a0b1c2";

    @Before
    public void setUp() throws Exception {
        Settings.server();
        // Clears the chain server too, so ETH funded in one test is not seen in another.
        ChainRoutes.reset();
    }

    /** Picks a network in the network chooser and waits for the balance refresh that closes it. */
    private static void pickNetwork(MainActivity main, int index) throws InterruptedException {
        tap(row(main, R.id.main_settings_recycler, R.string.settings_network));
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = chooser.getListView();
        // No view is passed; the chooser's listener gets the position and an id that both equal
        // the index.
        list.performItemClick(null, index, index);
        // Waiting for the close means the preference, NetworkConfig and stored balance are updated
        // before the caller asserts on them.
        await(() -> !chooser.isShowing());
    }

    private static String storedEthBalance(QWAccount account) {
        // Looks up the ETH token by symbol, then the stored balance for that account and token;
        // the balance is kept as a hex string.
        return new BalanceDao(app()).findByAccountAndToken(account, new TokenDao(app()).findBySymbol("ETH")).getBalance();
    }

    @Test
    public void switchesTheEthNetworkAndRefreshesTheBalance() throws Exception {
        ChainRoutes.fund(ADDRESS, "ETH", ONE);
        QWAccount account = watchWallet(2, ADDRESS).getCurrentAccount();
        MainActivity main = settingsTab();

        // Entry 1 maps to chain id 3 and the Ropsten URL. The ONE funded above belongs only to the
        // network behind entry 0, so the refreshed balance here is hex zero.
        pickNetwork(main, 1);
        assertEquals(3L, AppPrefs.getEthChainId(app()));
        assertEquals(3L, NetworkConfig.ethChainId);
        // The URL itself is passed as the message, so a failure prints which URL was set.
        assertTrue(NetworkConfig.ethRpcUrl, NetworkConfig.ethRpcUrl.contains("/ropsten.infura.io/"));
        assertEquals(HexUtils.toHex(BigInteger.ZERO), storedEthBalance(account));

        // Switching back to entry 0 gives chain id 1 and refreshes the stored balance to hex ONE.
        pickNetwork(main, 0);
        assertEquals(1L, AppPrefs.getEthChainId(app()));
        assertEquals(HexUtils.toHex(ONE), storedEthBalance(account));
    }

    @Test
    public void theStoredNetworksApplyAtStart() {
        AppPrefs.setEthChainId(app(), 42);
        AppPrefs.setQkcNetworkId(app(), 255);
        ((MainApplication) app()).onCreate();
        assertEquals(42L, NetworkConfig.ethChainId);
        assertTrue(NetworkConfig.ethRpcUrl.contains("/kovan.infura.io/"));
        assertEquals(255, NetworkConfig.qkcNetworkId.intValue());
        assertTrue(NetworkConfig.qkcRpcUrl.contains("/jrpc.devnet.chain.example"));
    }

    /** The rule: the chooser's selection stays within its list, here at its last entry (Rinkeby). */
    @Test
    public void theChooserSelectsTheStoredLastNetwork() throws Exception {
        AppPrefs.setEthChainId(app(), 4);
        watchWallet(2, ADDRESS);
        MainActivity main = settingsTab();
        tap(row(main, R.id.main_settings_recycler, R.string.settings_network));
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The stored id 4 selects position 3, and since that equals count minus 1 the chooser has
        // four entries.
        assertEquals(3, list.getCheckedItemPosition());
        assertEquals(list.getCount() - 1, list.getCheckedItemPosition());
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        watchWallet(2, ADDRESS);
        MainActivity main = settingsTab();
        tap(row(main, R.id.main_settings_recycler, R.string.settings_coin));
        // Each row tap is checked by taking the next started intent for the expected screen, so
        // the taps must stay in this order.
        next(CoinsActivity.class);
        tap(row(main, R.id.main_settings_recycler2, R.string.settings_help_title));
        next(HelpActivity.class);
        tap(row(main, R.id.main_settings_recycler2, R.string.settings_terms_of_use_title));
        // The terms row passes tag 0 and the privacy row tag 1; the default of -1 makes a missing
        // extra fail.
        assertEquals(0, next(SettingsTermsOfUseActivity.class).getIntExtra("tag", -1));
        tap(row(main, R.id.main_settings_recycler2, R.string.settings_privacy_police));
        assertEquals(1, next(SettingsTermsOfUseActivity.class).getIntExtra("tag", -1));
        tap(row(main, R.id.main_settings_recycler2, R.string.settings_about_title));
        next(SettingsAboutActivity.class);

        tap(row(main, R.id.main_settings_recycler2, R.string.check_update_title));
        // The update row starts a view intent for the store page of this package.
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());
        // No progress is shown after opening the store page.
        assertEquals(View.GONE, main.findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void clearsDAppData() throws Exception {
        watchWallet(2, ADDRESS);
        CookieManager.getInstance().setCookie("https://dapp.example", "session=1");
        // A file under the cache's WebView directory stands for page data, which clearing must
        // delete.
        File cached = new File(app().getCacheDir(), "WebView/page.html");
        cached.getParentFile().mkdirs();
        // createNewFile returns true only if the file did not exist yet, so the file seen later
        // was made by this test.
        assertTrue(cached.createNewFile());
        MainActivity main = settingsTab();

        tap(row(main, R.id.main_settings_recycler, R.string.setting_clear_dapp));
        // Clearing runs only after the confirmation dialog is accepted.
        confirm();
        // The progress layout going back to GONE marks the end of the clearing work.
        await(() -> main.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        assertFalse(cached.exists());
        // Clearing removes the DApp cookie, so the cookie manager has none left for that site.
        assertNull(CookieManager.getInstance().getCookie("https://dapp.example"));
    }
}
