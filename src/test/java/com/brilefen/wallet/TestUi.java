package com.brilefen.wallet;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.wallet.BackupPhraseInputActivity;
import com.brilefen.wallet.model.wallet.CreateWalletActivity;
import com.brilefen.wallet.model.wallet.ImportWalletActivity;
import com.brilefen.wallet.model.wallet.ImportWalletFragment;
import com.brilefen.wallet.model.wallet.viewmodel.CreateWalletViewModel;
import com.brilefen.wallet.model.wallet.viewmodel.ImportWalletViewModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.AccountDao;
import unnamed.AppPrefs;
import unnamed.ErrorDetail;
import unnamed.PreferencesAccountKeyStore;
import unnamed.WalletDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps the tests of every area take: waiting, tapping, typing, reading views and lists, the screens a step
 * started, the dialogs, and the wallets the tests start from.
 */
public final class TestUi {

    /** One coin (QKC, ETH or a token of 18 decimals) in its smallest unit. */
    public static final BigInteger ONE = BigInteger.TEN.pow(18);
    /** The private key and phrase the tests import or create, and the password they give them. */
    public static final String KEY = "4c0883a69102937d6231471b5dbb6204fe5129617082792ae468d01a3f362318";
    public static final String MNEMONIC = "legal winner thank year wave sausage worth useful legal winner thank yellow";
    public static final String PASSWORD = "Test-pass1";
    private static final String HINT = "the hint";

    private TestUi() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Polls (idling the main looper a frame at a time, so views are laid out) until done, at most ~20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(16, 800, done);
    }

    /** Polls until done, at most {@code rounds} times 25 ms; each round idles the main looper, moving its clock by {@code frame} ms. */
    public static void await(long frame, int rounds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(frame, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets queued work finish for about a second (for checks that nothing more happens). */
    public static void settle() throws InterruptedException {
        await(16, 40, () -> false);
    }

    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** A tap a second after the one before (the screens ignore taps in quick succession). */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(view);
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first view of the type in the tree under the view (the view itself first), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays the view out on a screen of 1080 × 4000 pixels. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The list of this id under the view, laid out so its rows exist. */
    public static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        layout(list);
        return list;
    }

    /** The row of a list at the position, scrolled to and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows of a list's adapter (0 while it has none). */
    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public static Intent intent(Class<? extends Activity> screen) {
        return new Intent(app(), screen);
    }

    /** The intent of a screen for the wallet, as the main screen hands it on. */
    public static Intent withWallet(Class<? extends Activity> screen, QWWallet wallet) {
        return intent(screen).putExtra("key_wallet", wallet);
    }

    /** Waits (up to a minute) for the next started activity, checks its class (null: none named) and takes it off the list. */
    public static Intent next(Class<? extends Activity> expected) throws InterruptedException {
        await(16, 2400, () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + (expected == null ? "any" : expected.getSimpleName()), intent);
        if (expected != null) {
            assertEquals(expected.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    /** Opens the screen the last step started. */
    public static <T extends Activity> T open(Class<T> type) throws InterruptedException {
        return open(type, next(type));
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The refresh listener the screen gave a pull-to-refresh layout. */
    public static SwipeRefreshLayout.OnRefreshListener refresher(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            return (SwipeRefreshLayout.OnRefreshListener) listener.get(layout);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A pull to refresh: the layout shows its spinner and calls the screen's listener. */
    public static void pull(Activity activity, int id) {
        SwipeRefreshLayout layout = activity.findViewById(id);
        layout.setRefreshing(true);
        refresher(layout).onRefresh();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps OK (the positive button) of the dialog showing. */
    public static void confirm() {
        tap(dialog().findViewById(R.id.positive_btn));
    }

    public static void cancel() {
        tap(dialog().findViewById(R.id.negative_btn));
    }

    /** Whether a password dialog is showing. */
    public static boolean passwordShown() {
        Dialog dialog = dialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.personal_nick_name) != null;
    }

    /** Waits for the password dialog, types the password into it and confirms it. */
    public static void enterPassword(String password) throws InterruptedException {
        await(25, 800, TestUi::passwordShown);
        assertTrue("no password dialog; last toast: " + toast() + ", dialog: " + dialog(), passwordShown());
        ((TextView) dialog().findViewById(R.id.personal_nick_name)).setText(password);
        click(dialog().findViewById(R.id.positive_btn));
    }

    /** The text of the last toast (ToastUtil shows it in its own layout), null if none. */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }

    /** Answers the backup quiz: taps the words of the phrase in their order. */
    public static void answerQuiz(BackupPhraseInputActivity quiz, String mnemonic) {
        for (String word : mnemonic.split(" ")) {
            ViewGroup labels = quiz.findViewById(R.id.backup_phrase_edit_label);
            for (int i = 0; i < labels.getChildCount(); i++) {
                if (word.equals(((TextView) labels.getChildAt(i)).getText().toString())) {
                    labels.getChildAt(i).performClick();
                    break;
                }
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The node's chain and shard sizes (8 chains of one shard), stored as the start stores them. */
    public static void qkcShards() {
        AppPrefs.setChainSize(app(), "0x8");
        AppPrefs.setShardSizes(app(), Collections.nCopies(8, "0x1"));
    }

    /** A watch wallet of one account of a chain (1 QKC, 2 ETH, 3 TRX), stored as the import does and made current. */
    public static QWWallet watchWallet(int type, String address) {
        QWWallet wallet = new QWWallet("watch-" + address);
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
        wallet.setCurrentAccount(new AccountDao(app()).findByAddress(address));
        return wallet;
    }

    /** A wallet the app's import code made of {@link #KEY} for a chain (1 QKC, 2 ETH, 3 TRX), made current. */
    public static QWWallet importKey(int type) throws InterruptedException {
        ImportWalletActivity screen = Robolectric.buildActivity(ImportWalletActivity.class).setup().get();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImportWalletFragment) {
                ImportWalletViewModel model = ((ImportWalletFragment) fragment).viewModelFactory.create(ImportWalletViewModel.class);
                model.importPrivateKey(KEY, PASSWORD, HINT, type);
                return made(model.getWallet(), model.getResultLiveData());
            }
        }
        throw new AssertionError("no import tab");
    }

    /** A new HD wallet whose phrase was not checked yet, made current (the create screen's path). */
    public static QWWallet createHd(String mnemonic) throws InterruptedException {
        CreateWalletActivity screen = Robolectric.buildActivity(CreateWalletActivity.class).setup().get();
        CreateWalletViewModel model = screen.factory.create(CreateWalletViewModel.class);
        model.createWallet(mnemonic, PASSWORD, HINT);
        return made(model.getWallet(), model.getResultLiveData());
    }

    /** The wallet a create or import made (within a minute), as stored with its current account. */
    private static QWWallet made(LiveData<QWWallet> made, LiveData<ErrorDetail> error) throws InterruptedException {
        await(25, 2400, () -> made.getValue() != null || error.getValue() != null);
        if (error.getValue() != null) {
            throw new AssertionError(error.getValue().code + " " + error.getValue().message);
        }
        QWWallet wallet = new WalletDao(app()).findByKey(made.getValue().getKey());
        wallet.setCurrentAccount(new AccountDao(app()).findByAddress(wallet.getCurrentAddress()));
        return wallet;
    }
}
