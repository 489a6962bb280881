package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builders for the chain objects. ChainManager receives the key store through the parameter named
 * market.
 */
public class ChainModule {

    ChainManager createChainManager(MainApplication application, WalletRepository storage, WalletRepository3 market) {
        return new ChainManager(application, storage, market);
    }

    WalletRepository createChainStore(WalletService networkConfig, WalletSecureStore settings) {
        return new WalletRepository(networkConfig, settings);
    }

    /**
     * The four sources are passed to KeyStore2 in the order received, so callers must keep this
     * argument order.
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
