package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builders for the transaction objects. The chain store, key store and signer are built here from
 * the same inputs the other modules use.
 */
public class DAppBrowserModule {

    /**
     * Arguments reach the DAppViewModelFactory constructor in the order received. The key store
     * arrives under the parameter name market.
     */
    DAppViewModelFactory createTransactionManager(
            MainApplication application,
            WalletRepository storage,
            ChainRepository market,
            AccountManager signer,
            DAppSearchRepository transactionHolder
    ) {
        return new DAppViewModelFactory(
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

    ChainRepository createChainRepository(
            RpcWalletApi rpcWalletApi,
            TokenBalanceRepository tokenBalanceRepository,
            ChainDataSource chainDataSource,
            TronClient tronClient
    ) {
        return new ChainRepository(
                rpcWalletApi,
                tokenBalanceRepository,
                chainDataSource,
                tronClient
        );
    }

    AccountManager createSigner(WalletService networkConfig, WalletSecureStore settings) {
        return new AccountManager(networkConfig, settings);
    }

    /**
     * Takes no inputs, so each call yields a new holder from this module.
     */
    DAppSearchRepository createTransactionHolder() {
        return new DAppSearchRepository();
    }
}
