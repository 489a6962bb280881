package unnamed;

import android.content.Context;

import java.io.File;

public class StorageModule {

    Preferences createPreferences(Context context) {
        return new PreferencesImpl(context);
    }

    KeyFile createKeyFile(Context context) {
        // The key store lives at keystore/keystore under the app's private files directory.
        // Building the File object creates neither the file nor the folder.
        File file = new File(context.getFilesDir(), "keystore/keystore");
        return new KeyFileImpl(file);
    }

    ShardChainApi createDatabase(Context context) {
        return new ShardChainApi(context);
    }

    /**
     * Combines the preferences, key file and database into one NetworkConfig implementation.
     */
    NetworkConfig createWalletCore(
            Preferences preferenceStore,
            KeyFile keyFile,
            ShardChainApi database) {
        return new NetworkConfigImpl(
                preferenceStore,
                keyFile,
                database);
    }

    /**
     * The key store source reads through the same KeyFile type that createKeyFile returns.
     */
    KeyStoreSource createKeyStoreSource(KeyFile keyFile) {
        return new KeyStoreSourceImpl(keyFile);
    }

    SecureRandomSource createSecureRandomSource() {
        return new SecureRandomSourceImpl();
    }

    RandomSource createRandomSource() {
        return new RandomSourceImpl();
    }

    RandomGenerator createRandomGenerator() {
        return new RandomGeneratorImpl();
    }
}
