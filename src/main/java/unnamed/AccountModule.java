package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builders for the account objects. AccountManager takes the accessor and key store as arguments
 * and creates neither itself.
 */
public class AccountModule {

    AccountManager createAccountManager(MainApplication application, WalletAccessor walletAccessor, KeyStore2 keyStore) {
        return new AccountManager(application, walletAccessor, keyStore);
    }

    WalletAccessor createWalletAccessor(NetworkConfig storage) {
        return new WalletAccessor(storage);
    }

    /**
     * The four sources are passed to KeyStore2 in the order received.
     */
    KeyStore2 createKeyStore(
            KeyStoreSource source,
            SecureRandomSource secureRandomSource,
            RandomSource randomSource,
            RandomGenerator randomGenerator
    ) {
        return new KeyStore2(
                source,
                secureRandomSource,
                randomSource,
                randomGenerator
        );
    }
}
