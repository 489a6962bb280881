/*
 * Toggles fingerprint unlock in the settings tab of the main screen under Robolectric, with a
 * simulated sensor. setUp launches the app and declares the fingerprint feature. The test then
 * reports hardware with one enrolled finger, imports a wallet and opens the main screen. Turning
 * the toggle on shows a dialog that waits for a finger, and a simulated match saves the preference
 * and shows a toast. Turning it off needs no confirmation.
 */
package com.brilefen.wallet.manage;

import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.R;
import com.brilefen.wallet.model.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppPrefs;

import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.manage.Manage.await;
import static com.brilefen.wallet.TestUi.importKey;
import static com.brilefen.wallet.TestUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: turning fingerprint unlock on (a matching finger confirms it) and off in the settings. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintSettingTest {

    @Before
    public void setUp() throws Exception {
        Manage.setUp();
        // The feature is declared before any screen opens; together with the sensor settings
        // below, the first settings row is expected to show a visible toggle.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
    }

    @Test
    public void turnsFingerprintUnlockOnAndOff() throws Exception {
        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // A wallet is imported before MainActivity is built.
        importKey(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.main_tab_setting);
        RecyclerView rows = main.findViewById(R.id.main_settings_recycler);
        // Settings rows are bound asynchronously, so the test waits for at least one; the toggle
        // sits on the first row.
        await(() -> rows.getChildCount() > 0);
        View toggle = rows.getChildAt(0).findViewById(R.id.settings_right_toogle);
        assertEquals(View.VISIBLE, toggle.getVisibility());

        tap(toggle);
        // Tapping the toggle alone does not turn the setting on. The dialog fragment must appear,
        // the sensor must report a match, and the main looper must run the callback before the
        // preference reads true.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG") != null);
        sensor.authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertTrue(AppPrefs.isFingerprintEnabled(app()));
        assertEquals(app().getString(R.string.finger_open_success), TestUi.toast());

        // Turning off takes effect on the tap itself, with no dialog or finger.
        tap(rows.getChildAt(0).findViewById(R.id.settings_right_toogle));
        assertFalse(AppPrefs.isFingerprintEnabled(app()));
    }
}
