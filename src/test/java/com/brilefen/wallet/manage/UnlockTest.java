/*
 * Checks the lock screen's unlocking under Robolectric with a simulated fingerprint sensor. setUp
 * declares the fingerprint feature, reports hardware and one enrolled finger, enables the
 * fingerprint preference, imports a wallet and opens the lock screen from a blank host, keeping
 * the sensor and screen in fields. The helper dialog waits for the fingerprint dialog fragment,
 * and password fills in and submits its password field. One test unlocks with a matching finger.
 * The other fails the finger, has a wrong password refused, reopens the dialog and unlocks with
 * the right password.
 */
package com.brilefen.wallet.manage;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.model.lock.LockPatternActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.AppPrefs;

import static com.brilefen.wallet.TestUi.PASSWORD;
import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.manage.Manage.await;
import static com.brilefen.wallet.TestUi.importKey;
import static com.brilefen.wallet.TestUi.next;
import static com.brilefen.wallet.TestUi.open;
import static com.brilefen.wallet.TestUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the lock screen opened by fingerprint, or by the password after a mismatch. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    /**
     * Kept across setUp and the tests so each test can make the same shadow sensor report success
     * or failure.
     */
    private ShadowFingerprintManager sensor;
    private LockPatternActivity lock;

    @Before
    public void setUp() throws Exception {
        Manage.setUp();
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // The preference is switched on before the lock screen starts, because both tests expect
        // the screen to offer the fingerprint dialog.
        AppPrefs.setFingerprintEnabled(app(), true);
        importKey(2);
        LockPatternActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        lock = open(LockPatternActivity.class, next(LockPatternActivity.class));
    }

    /** The fingerprint dialog the lock screen shows. */
    private DialogFragment dialog() throws InterruptedException {
        // it opens 100 ms after the wallet is loaded
        await(() -> {
            // Each poll advances the main looper clock by 100 ms, so the delayed showing of the
            // dialog gets to run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return lock.getSupportFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG") != null;
        });
        // The fragment is looked up again by its tag once the wait has seen it.
        return (DialogFragment) lock.getSupportFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG");
    }

    /**
     * Types the password into the dialog's text field, using the id as it stands, and taps the
     * dialog's confirm button.
     */
    private void password(DialogFragment dialog, String password) {
        ((TextView) dialog.getView().findViewById(R.id.personal_nick_name)).setText(password);
        tap(dialog.getView().findViewById(R.id.password_positive_btn));
    }

    @Test
    public void aMatchingFingerprintUnlocks() throws Exception {
        dialog();
        sensor.authenticationSucceeds();
        // Idling the looper delivers the success callback, after which the lock screen must be
        // finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void afterAMismatchThePasswordUnlocksAndAWrongOneIsRefused() throws Exception {
        DialogFragment dialog = dialog();
        // A failed match must reveal the use-password button, and tapping it shows the password
        // section.
        sensor.authenticationFails();
        ShadowLooper.idleMainLooper();
        View usePassword = dialog.getView().findViewById(R.id.positive_btn);
        assertEquals(View.VISIBLE, usePassword.getVisibility());
        tap(usePassword);
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.password_inner).getVisibility());

        // A wrong password yields the password error toast once one appears, and the lock screen
        // stays open.
        password(dialog, "not-the-password");
        await(() -> TestUi.toast() != null);
        assertEquals(app().getString(R.string.password_error), TestUi.toast());
        assertFalse(lock.isFinishing());

        // Tapping the lock layout brings the fingerprint dialog back; the mismatch is repeated on
        // this new dialog to reach its password field again.
        tap(lock, R.id.lock_layout_id);
        DialogFragment again = dialog();
        sensor.authenticationFails();
        ShadowLooper.idleMainLooper();
        tap(again.getView().findViewById(R.id.positive_btn));
        password(again, PASSWORD);
        // The right password finishes the lock screen asynchronously, hence the wait before
        // asserting.
        await(lock::isFinishing);
        assertTrue(lock.isFinishing());
    }
}
