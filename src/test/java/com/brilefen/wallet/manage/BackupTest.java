/*
 * Walks an HD wallet's phrase backup and its phrase export through the real screens under
 * Robolectric, each test starting from the app launched by Manage.setUp. Both paths end at a
 * password prompt. The shared helper phraseScreen then follows the hint screen to the phrase
 * screen and checks the phrase it shows. The backup test also answers the quiz while this instance
 * is subscribed to the RxBus, so onBackedUp counts the notifications, and it finally reads the
 * stored backup flag from the wallet table.
 */
package com.brilefen.wallet.manage;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.main.WalletEditActivity;
import com.brilefen.wallet.model.main.WalletManagerActivity;
import com.brilefen.wallet.model.wallet.BackupPhraseActivity;
import com.brilefen.wallet.model.wallet.BackupPhraseHintActivity;
import com.brilefen.wallet.model.wallet.BackupPhraseInputActivity;
import com.brilefen.wallet.rx.RxBus;
import com.brilefen.wallet.rx.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.WalletDao;

import static com.brilefen.wallet.TestUi.PASSWORD;
import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.manage.Manage.await;
import static com.brilefen.wallet.TestUi.tap;
import static com.brilefen.wallet.TestUi.createHd;
import static com.brilefen.wallet.TestUi.enterPassword;
import static com.brilefen.wallet.TestUi.next;
import static com.brilefen.wallet.TestUi.open;
import static com.brilefen.wallet.TestUi.withWallet;
import static com.brilefen.wallet.TestUi.MNEMONIC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brilefen.wallet.TestUi.answerQuiz;

/** Job 3: backing up an HD wallet later (password, then the phrase quiz) and exporting its phrase. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * Number of bus events received under code 1115 while this instance is registered; the backup
     * test expects exactly one, so a second post would fail it.
     */
    private int backedUp;

    /**
     * Reached only between register and unRegister in the backup test; the string payload is
     * ignored and only arrivals are counted.
     */
    @Subscribe(code = 1115)
    public void onBackedUp(String value) {
        backedUp++;
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts from a launched app with its chain list loaded and no leftover started
        // activities queued.
        Manage.setUp();
    }

    /** Opens the hint screen the password led to, then the phrase screen, and returns the phrase shown. */
    private static BackupPhraseActivity phraseScreen(String flag, QWWallet wallet) throws Exception {
        // The hint screen must have been started by the password step just before. The wallet key
        // and the flag extra show which entry path launched it.
        Intent hintIntent = next(BackupPhraseHintActivity.class);
        assertEquals(wallet.getKey(), hintIntent.getStringExtra("wallet_key"));
        assertTrue(hintIntent.getBooleanExtra(flag, false));
        // Tapping next on the hint screen is what starts the phrase screen, so the following next
        // call depends on this tap.
        tap(open(BackupPhraseHintActivity.class, hintIntent), R.id.account_action_next);
        BackupPhraseActivity phrase = open(BackupPhraseActivity.class, next(BackupPhraseActivity.class));
        TextView label = phrase.findViewById(R.id.backup_phrase_label);
        // The phrase label is filled asynchronously, so it is polled until it is non-empty rather
        // than read at once.
        await(() -> label.getText().length() > 0);
        // Runs of spaces are collapsed before comparing, e.g. "a  b   c" becomes "a b c", so only
        // the words and their order must match MNEMONIC.
        assertEquals(MNEMONIC, label.getText().toString().replaceAll(" +", " "));
        return phrase;
    }

    @Test
    public void backUpLaterFromTheCopyPromptMarksTheWalletBackedUp() throws Exception {
        QWWallet wallet = createHd(MNEMONIC);
        // A fresh HD wallet starts with isBackup 0, which makes the final check of 1 meaningful.
        assertEquals(0, wallet.getIsBackup());
        WalletManagerActivity manager = open(WalletManagerActivity.class,
                withWallet(WalletManagerActivity.class, wallet).putExtra("key_current_type", -1));
        // Copying the address of the listed wallet raises a dialog; its positive button leads to
        // the password prompt.
        WalletManagerTest.tapCopy(WalletManagerTest.listOf(manager, 1).getChildAt(0).findViewById(R.id.wallet_address));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        enterPassword(PASSWORD);

        // The flag is_result_backup_phrase marks the backup path; next on the phrase screen starts
        // the quiz.
        tap(phraseScreen("is_result_backup_phrase", wallet), R.id.account_action_next);
        BackupPhraseInputActivity quiz = open(BackupPhraseInputActivity.class, next(BackupPhraseInputActivity.class));
        // Registering only around answering the quiz confines the counting to the step that should
        // post the event. The finally block unregisters even if answering throws, so no later test
        // keeps this instance subscribed.
        RxBus.get().register(this);
        try {
            answerQuiz(quiz, MNEMONIC);
            tap(quiz, R.id.account_action_next);
        } finally {
            RxBus.get().unRegister(this);
        }
        // A finished quiz with RESULT_OK, isBackup 1 in the database and exactly one bus event
        // together show the backup succeeded.
        assertTrue(quiz.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(quiz).getResultCode());
        assertEquals(1, new WalletDao(app()).findByKey(wallet.getKey()).getIsBackup());
        assertEquals(1, backedUp);
    }

    @Test
    public void exportingThePhraseShowsItAfterThePassword() throws Exception {
        QWWallet wallet = createHd(MNEMONIC);
        // Export starts from the edit screen. The same helper then requires the is_export_phrase
        // flag and the same phrase.
        WalletEditActivity edit = open(WalletEditActivity.class, withWallet(WalletEditActivity.class, wallet));
        tap(edit, R.id.export_phrase_btn);
        enterPassword(PASSWORD);
        phraseScreen("is_export_phrase", wallet);
    }
}
