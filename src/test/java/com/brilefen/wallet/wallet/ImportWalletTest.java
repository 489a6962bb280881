/*
 * Imports wallets through ImportWalletActivity, whose pager holds one tab per kind of input, found
 * by its key_import_type argument: 0 phrase, 1 private key, 2 keystore, 3 watched address. submit
 * fills the chosen tab and taps import. Successful imports end on MainActivity, and current checks
 * the type of the wallet made current before returning its accounts. The refusal tests read the
 * tab's error text and check that no extra wallet was stored.
 */
package com.brilefen.wallet.wallet;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.wallet.HomeActivity;
import com.brilefen.wallet.model.wallet.ImportWalletActivity;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Wallet;

import java.math.BigInteger;
import java.util.List;

import unnamed.AccountDao;
import unnamed.AddressTypeUtils;
import unnamed.PreferencesAccountKeyStore;
import unnamed.WalletDao;

import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.TestUi.next;
import static com.brilefen.wallet.TestUi.open;
import static com.brilefen.wallet.TestUi.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brilefen.wallet.TestUi.KEY;
import static com.brilefen.wallet.TestUi.MNEMONIC;

/** Importing a wallet from the home screen, one tab per kind of input, and the inputs refused. */
@RunWith(RobolectricTestRunner.class)
public class ImportWalletTest {

    /**
     * The address both the private-key and the keystore imports of KEY must produce.
     */
    private static final String KEY_ADDRESS = "0x2c7536e3605d9c16a7a3d7b1898e529396a65c23";

    /**
     * Built on the first tab call in a test and reused, so later calls switch pages on the same
     * screen.
     */
    private ImportWalletActivity screen;

    /** Home, Import, then the tab of the given type; returns the tab's view. */
    private View tab(int type) throws Exception {
        if (screen == null) {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(R.id.import_account_action).performClick();
            screen = open(ImportWalletActivity.class);
        }
        ((ViewPager) screen.findViewById(R.id.import_wallet_view_page)).setCurrentItem(type);
        // Idles the main looper after switching, so the page's fragment exists before the search.
        ShadowLooper.idleMainLooper();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Matches on the fragment argument rather than on pager position; if nothing matches,
            // the call fails with the type in its message.
            if (f.getArguments().getInt("key_import_type") == type) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /**
     * Password and confirmation always get the same value, and the hint is fixed, so no test here
     * is refused for a mismatch.
     */
    private static void submit(View tab, String input, int chain, String password) {
        type(tab, R.id.import_wallet_input, input);
        ((RadioGroup) tab.findViewById(R.id.import_wallet_chain)).check(chain);
        type(tab, R.id.import_wallet_password, password);
        type(tab, R.id.import_wallet_password_confirm, password);
        type(tab, R.id.import_wallet_hint, "hint");
        tab.findViewById(R.id.import_wallet_action).performClick();
    }

    private static String error(View tab) throws InterruptedException {
        TextView error = tab.findViewById(R.id.error_layout);
        // Waits until the error layout is visible before reading its text.
        TestUi.await(0, 800, () -> error.getVisibility() == View.VISIBLE);
        return error.getText().toString();
    }

    /** The wallet made current, with its accounts. */
    private static List<QWAccount> current(int type) {
        QWWallet wallet = new WalletDao(app()).findByKey(new PreferencesAccountKeyStore(app()).getCurrentAccountKey());
        // The type shows which import ran: 0 after a phrase, 2 after a key or keystore with the
        // Ethereum chain chosen, 1 for a watched address.
        assertEquals(type, wallet.getType());
        return new AccountDao(app()).findByKey(wallet.getKey());
    }

    private static String keystore(String password) throws Exception {
        // KEY is parsed as hexadecimal and wrapped in a light web3j keystore written as JSON, so
        // the import must recover the same key and address.
        ECKeyPair key = ECKeyPair.create(new BigInteger(KEY, 16));
        return new ObjectMapper().writeValueAsString(Wallet.createLight(password, key));
    }

    @Test
    public void importByMnemonic() throws Exception {
        submit(tab(0), MNEMONIC, R.id.import_chain_qkc, "Import-pass1");
        next(MainActivity.class);
        List<QWAccount> accounts = current(0);
        assertEquals(3, accounts.size());
        QWAccount eth = new AccountDao(app()).findByKeyAndType(accounts.get(0).getKey(), 2);
        // The type 2 account's address is compared as stored, without lower-casing.
        assertEquals("0x" + Keys.getAddress(AddressTypeUtils.createKeyPair(60, MNEMONIC)), eth.getAddress());
    }

    @Test
    public void importByPrivateKey() throws Exception {
        submit(tab(1), KEY, R.id.import_chain_eth, "Import-pass1");
        next(MainActivity.class);
        assertEquals(KEY_ADDRESS, current(2).get(0).getAddress());
    }

    @Test
    public void importByKeystoreAndItsPassword() throws Exception {
        // The keystore's own password, ks-pass, is typed as the import password; the refused case
        // types another.
        submit(tab(2), keystore("ks-pass"), R.id.import_chain_eth, "ks-pass");
        next(MainActivity.class);
        assertEquals(KEY_ADDRESS, current(2).get(0).getAddress());
    }

    @Test
    public void importWatchAddress() throws Exception {
        String address = "0x2c7536e3605d9c16a7a3d7b1898e529396a65c2300010001";
        // A watched address is imported with an empty password.
        submit(tab(3), address, R.id.import_chain_qkc, "");
        next(MainActivity.class);
        QWAccount account = current(1).get(0);
        assertEquals(address, account.getAddress());
        // Stored as a type 1 wallet with isWatch 1.
        assertEquals(1, new WalletDao(app()).findByKey(account.getKey()).getIsWatch());
    }

    @Test
    public void keystoreWithWrongPasswordIsRefused() throws Exception {
        View tab = tab(2);
        submit(tab, keystore("ks-pass"), R.id.import_chain_eth, "not-the-password");
        error(tab);
        // A wrong keystore password shows an error and leaves the wallet store empty.
        assertTrue(new WalletDao(app()).findAll().isEmpty());
    }

    @Test
    public void duplicateImportIsRefused() throws Exception {
        View tab = tab(1);
        submit(tab, KEY, R.id.import_chain_eth, "Import-pass1");
        next(MainActivity.class);
        // The same tab is reused after the first import reached MainActivity; importing KEY again
        // shows import_wallet_fail_exit and keeps one wallet.
        submit(tab, KEY, R.id.import_chain_eth, "Import-pass1");
        assertEquals(app().getString(R.string.import_wallet_fail_exit), error(tab));
        assertEquals(1, new WalletDao(app()).findAll().size());
    }

    @Test
    public void mnemonicFailingItsChecksumIsRefused() throws Exception {
        View tab = tab(0);
        // Swapping one word for another makes the phrase fail its checksum; no wallet is stored
        // and no activity is started.
        submit(tab, MNEMONIC.replace("yellow", "year"), R.id.import_chain_qkc, "Import-pass1");
        assertEquals(app().getString(R.string.import_wallet_mnemonic_error), error(tab));
        assertTrue(new WalletDao(app()).findAll().isEmpty());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
