package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builders for the transaction objects. The chain store, key store and signer are built here from
 * the same inputs the other modules use.
 */
public class TransactionModule2 {

    /**
     * Arguments reach the TransactionManager constructor in the order received. The key store
     * arrives under the parameter name market.
     */
    TransactionManager createTransactionManager(
            MainApplication application,
            ChainStore storage,
            KeyStore2 market,
            Signer signer,
            TransactionHolder transactionHolder
    ) {
        return new TransactionManager(
                application,
                storage,
                market,
                signer,
                transactionHolder
        );
    }

    ChainStore createChainStore(NetworkConfig networkConfig, Settings2 settings) {
        return new ChainStore(networkConfig, settings);
    }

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

    Signer createSigner(NetworkConfig networkConfig, Settings2 settings) {
        return new Signer(networkConfig, settings);
    }

    /**
     * Takes no inputs, so each call yields a new holder from this module.
     */
    TransactionHolder createTransactionHolder() {
        return new TransactionHolder();
    }
}
