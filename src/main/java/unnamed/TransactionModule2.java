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
            WalletRepository storage,
            WalletRepository3 market,
            AccountManager signer,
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

    WalletRepository createChainStore(WalletService networkConfig, WalletSecureStore settings) {
        return new WalletRepository(networkConfig, settings);
    }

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

    AccountManager createSigner(WalletService networkConfig, WalletSecureStore settings) {
        return new AccountManager(networkConfig, settings);
    }

    /**
     * Takes no inputs, so each call yields a new holder from this module.
     */
    TransactionHolder createTransactionHolder() {
        return new TransactionHolder();
    }
}
