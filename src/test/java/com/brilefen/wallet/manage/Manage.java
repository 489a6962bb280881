package com.brilefen.wallet.manage;

import com.brilefen.wallet.TestUi;
import com.brilefen.wallet.model.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.AppPrefs;

import static com.brilefen.wallet.TestUi.app;
import static org.robolectric.Shadows.shadowOf;

/** The app started as the wallet screens' tests need it, and their way of waiting. */
final class Manage {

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
}
