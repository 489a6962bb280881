/*
 * Tests a language change from end to end. The settings row starts the language screen for result,
 * and saving the fourth entry stores "ko" and finishes that screen. It then starts a fresh
 * language screen carrying "language_key", which runs in Korean and, once finished, leaves
 * NetworkConfig.needRefresh set. On resume the main screen clears that flag and is rebuilt, so its
 * tab label is in Korean. The JVM default locale is captured per test and restored afterwards, so
 * a locale set here does not leak into later tests.
 */
package com.brilefen.wallet.settings;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brilefen.wallet.R;
import com.brilefen.wallet.model.main.MainActivity;
import com.brilefen.wallet.model.main.SettingsLanguagesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

import unnamed.AppPrefs;
import unnamed.NetworkConfig;

import static com.brilefen.wallet.TestUi.app;
import static com.brilefen.wallet.TestUi.await;
import static com.brilefen.wallet.TestUi.next;
import static com.brilefen.wallet.TestUi.open;
import static com.brilefen.wallet.settings.Settings.row;
import static com.brilefen.wallet.TestUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brilefen.wallet.TestUi.watchWallet;

/** Job 2: picking a language, saving it (the screen restarts in it) and the main screen rebuilt on return, in Korean. */
@RunWith(RobolectricTestRunner.class)
public class LanguagesTest {

    /**
     * JUnit makes a new instance for each test, so this holds the default locale as it was before
     * that test ran.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        Settings.server();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void savesTheLanguageAndTheMainScreenIsRebuilt() throws Exception {
        watchWallet(2, "0x5c0a1b2c3d4e5f60718293a4b5c6d7e8f9a0b1c2");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tap(main, R.id.main_tab_setting);
        tap(row(main, R.id.main_settings_recycler, R.string.settings_languages));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // 2009 is the request code the main screen uses to start the language screen.
        assertEquals(2009, started.requestCode);

        SettingsLanguagesActivity languages = open(SettingsLanguagesActivity.class, started.intent);
        RecyclerView list = languages.findViewById(R.id.languages_recyclerView);
        // The list fills after the screen opens; four languages are listed, and the one at index 3
        // is saved as "ko".
        await(() -> list.getChildCount() == 4);
        tap(list.getChildAt(3));
        tap(languages, R.id.save);
        assertEquals("ko", AppPrefs.getLanguage(app()));
        assertTrue(languages.isFinishing());

        Intent restart;
        // Started intents for the language screen are taken one by one until one with
        // "language_key" turns up, skipping any earlier start without it.
        do {
            restart = next(SettingsLanguagesActivity.class);
        } while (!restart.hasExtra("language_key"));
        // The extra carries "auto" rather than the chosen code; the locale comes from the stored
        // preference, as the restarted screen shows.
        assertEquals("auto", restart.getStringExtra("language_key"));
        SettingsLanguagesActivity restarted = open(SettingsLanguagesActivity.class, restart);
        assertEquals("ko", restarted.getResources().getConfiguration().locale.getLanguage());
        restarted.finish();
        // The flag is set once the restarted language screen has finished, and stays set until the
        // main screen resumes.
        assertTrue(NetworkConfig.needRefresh);

        // Resuming the main screen and running the main looper's pending work clears the flag and
        // replaces the activity, so controller.get() now returns a new instance.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(NetworkConfig.needRefresh);
        assertNotSame(main, controller.get());
        TextView meTab = controller.get().findViewById(R.id.main_tab_setting);
        // The rebuilt screen's settings tab reads in Korean.
        assertEquals("내 정보", meTab.getText().toString());
    }
}
