package com.brilefen.wallet.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Sets up what a device has and the JVM host lacks, before each Robolectric test: the Android
 * Keystore provider, and the server stand-in for the outside hosts, started before the app reads its
 * host settings. Each test is a freshly installed app: the previous test's background work (RxJava's
 * schedulers) is ended, and the app's singletons that hold its database, event subscribers or last click
 * start empty again. Found by Robolectric through
 * META-INF/services in the test resources.
 */
public class HostEnvironment implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        AndroidKeyStoreProvider.install();
        try {
            stubserver.StubServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        io.reactivex.schedulers.Schedulers.shutdown();
        awaitRxThreadsEnded();
        reset("unnamed.DatabaseHelper", "instance", null);
        reset("unnamed.MarketDbHelper", "instance", null);
        reset("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        reset("unnamed.FastClickUtils", "lastClickTime", Long.MIN_VALUE / 2);
        io.reactivex.schedulers.Schedulers.start();
    }

    /** Gives the previous test's RxJava threads up to two seconds to end, so none of them re-opens its database. */
    private static void awaitRxThreadsEnded() {
        for (int i = 0; i < 100 && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.isAlive() && t.getName().startsWith("Rx")); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static void reset(String className, String field, Object value) {
        try {
            java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
