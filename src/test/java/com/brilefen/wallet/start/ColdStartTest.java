/*
 * Starts the app from its launcher intent under Robolectric, with one backed-up wallet of type 1
 * and its matching account stored and marked current by setUp. launchPastSplash builds the splash,
 * advances the main looper past it and pops the newest activity it started, which each test then
 * builds itself. One test follows the path to MainActivity, its wallet name, a balance row and tab
 * switching. The other turns fingerprint unlock on and checks that the lock screen opens above
 * MainActivity and holds against the back key.
 */
package com.brilefen.wallet.start;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.api.db.table.QWAccount;
import com.brilefen.wallet.api.db.table.QWWallet;
import com.brilefen.wallet.model.lock.LockPatternActivity;
import com.brilefen.wallet.model.main.DappStoreFragment;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.splash.SplashActivity;
import com.brilefen.wallet.model.transaction.TransactionDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.AccountDao;
import unnamed.AppPrefs;
import unnamed.PreferencesAccountKeyStore;
import unnamed.WalletDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColdStartTest {
    /**
     * Used both as the wallet's current address and as the address of its one account.
     */
    private static final String ADDRESS = "0x33f4a5bd4aa0c4fa1d6a81d6dbd42a5d1b4b8e3c00000000";

    private Application app;
    private QWWallet wallet;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        wallet = new QWWallet("start-wallet");
        wallet.setType(1);
        wallet.setCurrentAddress(ADDRESS);
        wallet.setIsBackup(1);
        new WalletDao(app).prepareWallet(app, wallet);
        QWAccount account = new QWAccount(ADDRESS);
        // The account copies the key the wallet holds after prepareWallet, so both share one key,
        // which then becomes the current account key.
        account.setKey(wallet.getKey());
        account.setType(1);
        new AccountDao(app).add(account);
        new PreferencesAccountKeyStore(app).setCurrentAccountKey(wallet.getKey());
    }

    /** Starts the launcher activity, waits past the splash and returns what it started. */
    private Intent launchPastSplash() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Gives the splash 1300 ms of looper time; if it has not finished by then, the next
        // assertion fails.
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        assertTrue(splash.get().isFinishing());
        // Pops the newest started activity, so callers can pop again to see what else was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Every wait in this class uses the same arguments, 25 and 200.
        TestUi.await(25, 200, done);
    }

    @Test
    public void launcherLeadsToMainWithItsTabs() throws Exception {
        Intent main = launchPastSplash();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // With the lock off, MainActivity is the only activity the splash started.
        assertNull(shadowOf(app).getNextStartedActivity());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TextView name = activity.findViewById(R.id.wallet_name);
        // The name may appear after setup, hence the wait before the assertion.
        await(() -> wallet.getName().equals(name.getText().toString()));
        assertEquals(wallet.getName(), name.getText().toString());
        // A QKC balance row opens the QKC detail screen.
        ViewGroup balances = activity.findViewById(R.id.wallet_balances);
        await(() -> balances.getChildCount() > 0);
        balances.getChildAt(0).performClick();
        assertEquals(TransactionDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.main_tab_dapp).performClick();
        // Tabs are fragments tagged main_tab_ plus their index; switching shows tab 1 while tab 0
        // stays added but hidden.
        Fragment dapps = activity.getSupportFragmentManager().findFragmentByTag("main_tab_1");
        assertTrue(dapps instanceof DappStoreFragment);
        assertTrue(dapps.isVisible());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("main_tab_0").isHidden());
    }

    @Test
    public void lockScreenOpensOnTopWhenEnabled() throws Exception {
        // Sets every condition this test relies on: the preference on, the fingerprint feature,
        // detected hardware and one enrolled fingerprint.
        AppPrefs.setFingerprintEnabled(app, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);

        // The last started activity is on top.
        Intent lock = launchPastSplash();
        assertEquals(LockPatternActivity.class.getName(), lock.getComponent().getClassName());
        // Popped second, so MainActivity was started before the lock screen, which sits above it.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        LockPatternActivity screen = Robolectric.buildActivity(LockPatternActivity.class, lock).setup().get();
        // The lock screen's dialog fragment is added after setup, so the test waits for its tag
        // before asserting.
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG") != null);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG") != null);
        // Back leaves the lock screen open, so back alone does not reach MainActivity.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }
}
