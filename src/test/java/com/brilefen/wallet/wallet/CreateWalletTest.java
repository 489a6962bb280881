/*
 * Walks the wallet creation screens from HomeActivity, with a password and hint typed on the
 * create screen, and checks what lands in the wallet, account, token and secret stores. One path
 * shows the phrase, answers the quiz from the phrase in the quiz screen's intent, and ends with a
 * backed-up wallet. The other switches the shown phrase to lan_cn and skips the quiz, leaving an
 * unbacked wallet whose secret is the phrase in that language. Both must reach MainActivity with
 * exactly one wallet, which is also the current one.
 */
package com.brilefen.wallet.wallet;

import android.view.View;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.wallet.BackupPhraseActivity;
import com.brilefen.wallet.model.wallet.BackupPhraseHintActivity;
import com.brilefen.wallet.model.wallet.BackupPhraseInputActivity;
import com.brilefen.wallet.model.wallet.CreateWalletActivity;
import com.brilefen.wallet.model.wallet.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.web3j.crypto.Keys;

import java.util.List;
import java.util.Locale;

import unnamed.AccountDao;
import unnamed.AddressTypeUtils;
import unnamed.DefaultWalletSecureStore;
import unnamed.PreferencesAccountKeyStore;
import unnamed.WalletDao;
import unnamed.WalletTokenDao;

import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.TestUi.click;
import static com.brilefen.wallet.TestUi.next;
import static com.brilefen.wallet.TestUi.open;
import static com.brilefen.wallet.TestUi.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brilefen.wallet.TestUi.answerQuiz;

/** Creating a wallet from the home screen, with the phrase quiz or skipping it. */
@RunWith(RobolectricTestRunner.class)
public class CreateWalletTest {

    /** Home, then the password screen; returns the backup intro screen it leads to. */
    private static BackupPhraseHintActivity startCreate() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.new_account_action);
        CreateWalletActivity create = open(CreateWalletActivity.class);
        View root = create.getWindow().getDecorView();
        // Fields are found from the window's decor view; password and confirmation match, and the
        // hint is checked later on the stored wallet.
        type(root, R.id.id_password_edittext, "Wallet-pass1");
        type(root, R.id.confirm_password_edittext, "Wallet-pass1");
        type(root, R.id.hint_password_edittext, "my hint");
        click(create, R.id.new_account_action);
        return open(BackupPhraseHintActivity.class);
    }

    private static QWWallet onlyWallet() {
        List<QWWallet> wallets = new WalletDao(app()).findAll();
        assertEquals(1, wallets.size());
        QWWallet wallet = wallets.get(0);
        // The created wallet's key must also be the current account key.
        assertEquals(wallet.getKey(), new PreferencesAccountKeyStore(app()).getCurrentAccountKey());
        return wallet;
    }

    @Test
    public void createWithBackupStoresTheCheckedWallet() throws Exception {
        click(startCreate(), R.id.account_action_next);
        BackupPhraseActivity phrase = open(BackupPhraseActivity.class);
        click(phrase, R.id.account_action_next);
        BackupPhraseInputActivity quiz = open(BackupPhraseInputActivity.class);
        // The quiz screen receives the phrase under key_mnemonic, which is how the test knows the
        // answers.
        String mnemonic = quiz.getIntent().getStringExtra("key_mnemonic");
        assertTrue(AddressTypeUtils.isMnemonic(mnemonic));
        answerQuiz(quiz, mnemonic);
        assertTrue(quiz.findViewById(R.id.account_action_next).isEnabled());
        click(quiz, R.id.account_action_next);
        next(MainActivity.class);

        QWWallet wallet = onlyWallet();
        // After the quiz, the wallet has type 0 and backup flag 1.
        assertEquals(0, wallet.getType());
        assertEquals(1, wallet.getIsBackup());
        assertEquals("my hint", wallet.getHint());
        List<QWAccount> accounts = new AccountDao(app()).findByKey(wallet.getKey());
        // Three accounts share the wallet key. The type 2 account must have the address web3j
        // derives from the phrase through createKeyPair(60, …), compared in lower case.
        assertEquals(3, accounts.size());
        QWAccount eth = new AccountDao(app()).findByKeyAndType(wallet.getKey(), 2);
        assertEquals("0x" + Keys.getAddress(AddressTypeUtils.createKeyPair(60, mnemonic)), eth.getAddress().toLowerCase());
        // The wallet's current address is the type 3 account's address.
        assertEquals(new AccountDao(app()).findByKeyAndType(wallet.getKey(), 3).getAddress(), wallet.getCurrentAddress());
        assertFalse(new WalletTokenDao(app()).findOpenByAccount(eth.getAddress()).isEmpty());
        // The phrase and the password are each read back from the secure store, blocking on the
        // result.
        assertEquals(mnemonic, new DefaultWalletSecureStore(app()).getWalletSecret(wallet).blockingGet());
        assertEquals("Wallet-pass1", new DefaultWalletSecureStore(app()).getWalletPassword(wallet).blockingGet());
    }

    @Test
    public void skippingTheBackupStoresAnUncheckedWallet() throws Exception {
        click(startCreate(), R.id.account_action_next);
        BackupPhraseActivity phrase = open(BackupPhraseActivity.class);
        // The phrase is read before the language changes, so it can be compared later.
        String english = phrase.getIntent().getStringExtra("key_mnemonic");
        click(phrase, R.id.create_wallet_language);
        ShadowDialog.getLatestDialog().findViewById(R.id.lan_cn).performClick();
        TextView label = phrase.findViewById(R.id.backup_phrase_label);
        // Waits until the label's first word differs from the original first word, meaning the
        // phrase was redrawn; runs of spaces are then collapsed.
        TestUi.await(0, 800, () -> !label.getText().toString().startsWith(english.split(" ")[0]));
        String chinese = label.getText().toString().replaceAll(" +", " ");
        // Localizing the new text back to English must give the original phrase, so the language
        // changed but not the words.
        assertEquals(english, AddressTypeUtils.localize(app(), chinese, Locale.ENGLISH));
        click(phrase, R.id.skip_btn);
        next(MainActivity.class);

        QWWallet wallet = onlyWallet();
        assertEquals(0, wallet.getIsBackup());
        assertEquals(3, new AccountDao(app()).findByKey(wallet.getKey()).size());
        // The stored secret is the phrase as shown after the switch, not the one read first.
        assertEquals(chinese, new DefaultWalletSecureStore(app()).getWalletSecret(wallet).blockingGet());
    }
}
