/*
 * Exercises wallet deletion from the edit screen under Robolectric. A wallet holding a balance
 * goes through a confirmation dialog and the password prompt, and must then be gone from the
 * wallet, account and balance tables and from the keystore. The other test checks that the only
 * wallet is kept and a toast explains why. Each test starts from the app launched by Manage.setUp,
 * and wallets are made through TestUi helpers before the edit screen is opened on one of them.
 */
package com.brilefen.wallet.manage;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.main.WalletEditActivity;
import com.brilefen.wallet.model.main.viewmodel.EditWalletViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;

import unnamed.AccountDao;
import unnamed.BalanceDao;
import unnamed.PreferencesAccountKeyStore;
import unnamed.TokenDao;
import unnamed.WalletDao;

import static com.brilefen.wallet.TestUi.PASSWORD;
import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.manage.Manage.await;
import static com.brilefen.wallet.TestUi.tap;
import static com.brilefen.wallet.TestUi.createHd;
import static com.brilefen.wallet.TestUi.enterPassword;
import static com.brilefen.wallet.TestUi.importKey;
import static com.brilefen.wallet.TestUi.open;
import static com.brilefen.wallet.TestUi.withWallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brilefen.wallet.TestUi.MNEMONIC;

/** Job 5: deleting a wallet (confirmed when it holds a balance, behind the password); never the last one. */
@RunWith(RobolectricTestRunner.class)
public class DeleteWalletTest {

    @Before
    public void setUp() throws Exception {
        Manage.setUp();
    }

    @Test
    public void deletesAWalletWithItsRowsAndKeysAndMakesAnotherCurrent() throws Exception {
        // A second wallet is created first so deletion is allowed, and this wallet is the one
        // expected to become current afterwards.
        QWWallet other = createHd(MNEMONIC);
        QWWallet wallet = importKey(2);
        QWAccount account = wallet.getCurrentAccount();
        // Storing 10^18 (1,000,000,000,000,000,000) as the account's ETH balance makes the wallet
        // hold a balance, which sends deletion through the confirmation dialog.
        new BalanceDao(app()).updateEthBalance(app(), account, BigInteger.TEN.pow(18));
        WalletEditActivity edit = open(WalletEditActivity.class, withWallet(WalletEditActivity.class, wallet));
        // The view model comes from the activity's own factory, so it is the instance the screen
        // uses. Its hasBalance value loads asynchronously, hence the wait for non-null before
        // asserting true.
        EditWalletViewModel model = ViewModelProviders.of(edit, edit.viewModelFactory).get(EditWalletViewModel.class);
        await(() -> model.getHasBalance().getValue() != null);
        assertTrue(model.getHasBalance().getValue());

        // Tapping delete, confirming the balance warning and entering the password in that order
        // leads to deletion; the screen finishes only once it is done, so the test waits for that.
        tap(edit, R.id.delete_account_action);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        enterPassword(PASSWORD);
        await(edit::isFinishing);

        // The result tells the caller a wallet was deleted and which wallet to switch to, and the
        // stored current account key must already point at that same wallet.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Intent result = shadowOf(edit).getResultIntent();
        assertTrue(result.getBooleanExtra("key_delete_wallet", false));
        assertEquals(other.getKey(), ((QWWallet) result.getParcelableExtra("key_choose_wallet")).getKey());
        assertEquals(other.getKey(), new PreferencesAccountKeyStore(app()).getCurrentAccountKey());
        // Every row tied to the deleted wallet is gone: no wallet row, no accounts for its key,
        // and no balance row for its account and the ETH token.
        assertNull(new WalletDao(app()).findByKey(wallet.getKey()));
        assertTrue(new AccountDao(app()).findByKey(wallet.getKey()).isEmpty());
        assertNull(new BalanceDao(app()).findByAccountAndToken(account, new TokenDao(app()).findBySymbol("ETH")));
        // the key is gone from the keystore: importing it again is not refused as a duplicate
        assertNotNull(importKey(2));
    }

    @Test
    public void theLastWalletIsNotDeleted() throws Exception {
        // With a single wallet, delete shows a toast instead of a dialog, the screen stays open
        // and the wallet row remains.
        QWWallet wallet = importKey(2);
        WalletEditActivity edit = open(WalletEditActivity.class, withWallet(WalletEditActivity.class, wallet));
        tap(edit, R.id.delete_account_action);
        assertEquals(app().getString(R.string.delete_wallet_only_one), TestUi.toast());
        assertFalse(edit.isFinishing());
        assertNotNull(new WalletDao(app()).findByKey(wallet.getKey()));
    }
}
