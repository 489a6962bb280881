/*
 * Checks exporting a wallet's keystore and private key from the edit screen under Robolectric, and
 * that a wrong password is refused. setUp launches the app, imports a key and opens the edit
 * screen on it, kept in the edit field for both tests. After each export, the password leads to
 * the export screen, where shownAndCopied reads the displayed text, copies it and checks the
 * clipboard. The keystore JSON is parsed with Jackson and decrypted with web3j, and both exports
 * must yield KEY.
 */
package com.brilefen.wallet.manage;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.main.WalletEditActivity;
import com.brilefen.wallet.model.main.WalletExportSuccessActivity;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.web3j.crypto.Wallet;
import org.web3j.crypto.WalletFile;
import org.web3j.utils.Numeric;

import unnamed.NetworkConfig;

import static com.brilefen.wallet.TestUi.PASSWORD;
import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.manage.Manage.await;
import static com.brilefen.wallet.TestUi.tap;
import static com.brilefen.wallet.TestUi.enterPassword;
import static com.brilefen.wallet.TestUi.importKey;
import static com.brilefen.wallet.TestUi.next;
import static com.brilefen.wallet.TestUi.open;
import static com.brilefen.wallet.TestUi.withWallet;
import static com.brilefen.wallet.TestUi.KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: exporting the keystore (101) and the private key (102) behind the password, shown and copied. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    /**
     * Opened anew in setUp for every test, on the wallet imported there.
     */
    private WalletEditActivity edit;

    @Before
    public void setUp() throws Exception {
        Manage.setUp();
        QWWallet wallet = importKey(2);
        edit = open(WalletEditActivity.class, withWallet(WalletEditActivity.class, wallet));
    }

    /** Opens the export screen the password led to, copies the export and returns it. */
    private static String shownAndCopied(int type) throws Exception {
        // The export screen must be the activity started by the password step. key_type defaults
        // to 0 when absent, so a missing extra fails the comparison.
        Intent intent = next(WalletExportSuccessActivity.class);
        assertEquals(type, intent.getIntExtra("key_type", 0));
        WalletExportSuccessActivity screen = open(WalletExportSuccessActivity.class, intent);
        String shown = ((TextView) screen.findViewById(R.id.export_password_text)).getText().toString();
        // The copy button must put exactly the shown text on the clipboard; the first item of the
        // primary clip is compared.
        tap(screen, R.id.copy_action);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        return shown;
    }

    @Test
    public void exportsTheKeystoreAndThePrivateKey() throws Exception {
        tap(edit, R.id.export_ks_btn);
        enterPassword(PASSWORD);
        // web3j decrypts the keystore with the wallet password. BigInteger.toString(16) gives
        // lowercase hex without a prefix or leading zeros, which must equal KEY.
        WalletFile keystore = new ObjectMapper().readValue(shownAndCopied(101), WalletFile.class);
        assertEquals(KEY, Wallet.decrypt(PASSWORD, keystore).getPrivateKey().toString(16));

        tap(edit, R.id.export_pk_btn);
        enterPassword(PASSWORD);
        // A 0x prefix and uppercase digits are removed from the shown private key before
        // comparing, so only the hex value itself must match.
        assertEquals(KEY, Numeric.cleanHexPrefix(shownAndCopied(102)).toLowerCase());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        tap(edit, R.id.export_pk_btn);
        // With a wrong password, once the progress layout hides, the error toast is shown, no
        // activity is started, and the password hint stored for the wallet still reads "the hint".
        enterPassword("not-the-password");
        View progress = edit.findViewById(R.id.progress_layout);
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals(app().getString(R.string.password_error), TestUi.toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("the hint", NetworkConfig.passwordHints.get(edit.getIntent().<QWWallet>getParcelableExtra("key_wallet").getKey()));
    }
}
