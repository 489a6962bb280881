package com.brilefen.wallet.manage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.splash.SplashActivity;
import com.brilefen.wallet.model.wallet.CreateWalletActivity;
import com.brilefen.wallet.model.wallet.ImportWalletActivity;
import com.brilefen.wallet.model.wallet.ImportWalletFragment;
import com.brilefen.wallet.model.wallet.viewmodel.CreateWalletViewModel;
import com.brilefen.wallet.model.wallet.viewmodel.ImportWalletViewModel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.AccountDao;
import unnamed.AppPrefs;
import unnamed.WalletDao;

import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.TestUi.tap;
import static org.robolectric.Shadows.shadowOf;

/** Wallets made by the app's own create and import code, and the steps a user takes on the screens. */
final class Manage {

    static final String PASSWORD = "Manage-pass1";

    private Manage() {}

    /** Starts the app from its launcher (the splash learns the QKC network's chains). */
    static void setUp() throws Exception {
        Robolectric.buildActivity(SplashActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
        await(() -> AppPrefs.getChainSize(app()) != null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shadowOf(app()).clearNextStartedActivities();
    }

    /** Polls (idling the main looper) until done, at most ~20 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        TestUi.await(0, 800, done);
    }

    static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static boolean toastShown() {
        return ShadowToast.getLatestToast() != null;
    }

    /** Types the password into the password dialog that is showing and confirms it. */
    static void enterPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.personal_nick_name)).setText(password);
        dialog.findViewById(R.id.positive_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A new HD wallet whose phrase was not checked yet, made current (the create screen's path). */
    static QWWallet createHd(String mnemonic) throws InterruptedException {
        CreateWalletActivity screen = Robolectric.buildActivity(CreateWalletActivity.class).setup().get();
        CreateWalletViewModel model = screen.factory.create(CreateWalletViewModel.class);
        model.createWallet(mnemonic, PASSWORD, "the hint");
        await(() -> model.getWallet().getValue() != null || model.getResultLiveData().getValue() != null);
        failIfError(model.getResultLiveData().getValue());
        return stored(model.getWallet().getValue().getKey());
    }

    /** A wallet imported from a private key for a chain (1 QKC, 2 ETH), made current. */
    static QWWallet importKey(String privateKey, int type) throws InterruptedException {
        ImportWalletViewModel model = importModel();
        model.importPrivateKey(privateKey, PASSWORD, "the hint", type);
        await(() -> model.getWallet().getValue() != null || model.getResultLiveData().getValue() != null);
        failIfError(model.getResultLiveData().getValue());
        return stored(model.getWallet().getValue().getKey());
    }

    /** A watch-only wallet of an address, made current. */
    static QWWallet importWatch(String address, int type) throws InterruptedException {
        ImportWalletViewModel model = importModel();
        model.importWatch(address, type);
        await(() -> model.getWallet().getValue() != null);
        return stored(model.getWallet().getValue().getKey());
    }

    private static void failIfError(unnamed.ErrorDetail error) {
        if (error != null) {
            throw new AssertionError(error.code + " " + error.message);
        }
    }

    private static ImportWalletViewModel importModel() {
        ImportWalletActivity screen = Robolectric.buildActivity(ImportWalletActivity.class).setup().get();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImportWalletFragment) {
                return ((ImportWalletFragment) fragment).viewModelFactory.create(ImportWalletViewModel.class);
            }
        }
        throw new AssertionError("no import tab");
    }

    /** The wallet as stored, with its current account, as the main screen hands it to these screens. */
    static QWWallet stored(String key) {
        QWWallet wallet = new WalletDao(app()).findByKey(key);
        wallet.setCurrentAccount(new AccountDao(app()).findByAddress(wallet.getCurrentAddress()));
        return wallet;
    }

    static Intent withWallet(Class<? extends Activity> screen, QWWallet wallet) {
        return new Intent(app(), screen).putExtra("key_wallet", wallet);
    }
}
