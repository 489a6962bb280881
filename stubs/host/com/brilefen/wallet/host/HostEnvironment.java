package com.brilefen.wallet.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Sets up what a device has and the JVM host lacks, before each Robolectric test: the Android
 * Keystore provider. Each test is a freshly installed app, so the app's singletons that hold the
 * previous test's database or event subscribers start empty again. Found by Robolectric through
 * META-INF/services in the test resources.
 */
public class HostEnvironment implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        AndroidKeyStoreProvider.install();
        reset("unnamed.DatabaseHelper", "instance");
        reset("unnamed.MarketDbHelper", "instance");
        reset("org.greenrobot.eventbus.EventBus", "defaultInstance");
    }

    private static void reset(String className, String field) {
        try {
            java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
