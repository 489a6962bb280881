package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builders for the account objects. AccountManager takes the accessor and key store as arguments
 * and creates neither itself.
 */
public class AccountModule {

    SplashManager createAccountManager(MainApplication application, WalletQuery walletAccessor, WalletRepository3 keyStore) {
        return new SplashManager(application, walletAccessor, keyStore);
    }

    WalletQuery createWalletAccessor(WalletService storage) {
        return new WalletQuery(storage);
    }

    /**
     * The four sources are passed to KeyStore2 in the order received.
     */
    WalletRepository3 createKeyStore(
            RpcWalletApi source,
            TokenBalanceRepository secureRandomSource,
            ChainDataSource randomSource,
            MarketPrefs randomGenerator
    ) {
        return new WalletRepository3(
                source,
                secureRandomSource,
                randomSource,
                randomGenerator
        );
    }
}
