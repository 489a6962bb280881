package com.brilefen.wallet.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Sets up what a device has and the JVM host lacks, before each Robolectric test: the Android
 * Keystore provider. Found by Robolectric through META-INF/services in the test resources.
 */
public class HostEnvironment implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        AndroidKeyStoreProvider.install();
    }
}
