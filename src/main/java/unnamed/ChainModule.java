package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builders for the chain objects. ChainManager receives the key store through the parameter named
 * market.
 */
public class ChainModule {

    ChainManager createChainManager(MainApplication application, ChainStore storage, KeyStore2 market) {
        return new ChainManager(application, storage, market);
    }

    ChainStore createChainStore(NetworkConfig networkConfig, Settings2 settings) {
        return new ChainStore(networkConfig, settings);
    }

    /**
     * The four sources are passed to KeyStore2 in the order received, so callers must keep this
     * argument order.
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
