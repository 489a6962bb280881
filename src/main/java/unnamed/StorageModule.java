package unnamed;

import android.content.Context;

import java.io.File;

public class StorageModule {

    AccountKeyStore createPreferences(Context context) {
        return new PreferencesAccountKeyStore(context);
    }

    AccountApi createKeyFile(Context context) {
        // The key store lives at keystore/keystore under the app's private files directory.
        // Building the File object creates neither the file nor the folder.
        File file = new File(context.getFilesDir(), "keystore/keystore");
        return new GethWalletService(file);
    }

    ShardChainApi createDatabase(Context context) {
        return new ShardChainApi(context);
    }

    /**
     * Combines the preferences, key file and database into one NetworkConfig implementation.
     */
    WalletService createWalletCore(
            AccountKeyStore preferenceStore,
            AccountApi keyFile,
            ShardChainApi database) {
        return new WalletServiceImpl(
                preferenceStore,
                keyFile,
                database);
    }

    /**
     * The key store source reads through the same KeyFile type that createKeyFile returns.
     */
    RpcWalletApi createKeyStoreSource(AccountApi keyFile) {
        return new RpcWalletService(keyFile);
    }

    TokenBalanceRepository createSecureRandomSource() {
        return new TokenBalanceRepositoryImpl();
    }

    ChainDataSource createRandomSource() {
        return new EtherscanClient();
    }

    TronClient createRandomGenerator() {
        return new TronClient();
    }
}
