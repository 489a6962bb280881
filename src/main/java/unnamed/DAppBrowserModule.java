package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builders for the DApp browser objects. The WalletRepository, ChainRepository and AccountManager are built here from
 * the same inputs the other modules use.
 */
public class DAppBrowserModule {

    /**
     * Arguments reach the DAppViewModelFactory constructor in the order received.
     */
    DAppViewModelFactory createDAppViewModelFactory(
            MainApplication application,
            WalletRepository walletRepository,
            ChainRepository chainRepository,
            AccountManager accountManager,
            DAppSearchRepository dAppSearchRepository
    ) {
        return new DAppViewModelFactory(
                application,
                walletRepository,
                chainRepository,
                accountManager,
                dAppSearchRepository
        );
    }

    WalletRepository createWalletRepository(WalletService walletService, WalletSecureStore walletSecureStore) {
        return new WalletRepository(walletService, walletSecureStore);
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

    AccountManager createAccountManager(WalletService walletService, WalletSecureStore walletSecureStore) {
        return new AccountManager(walletService, walletSecureStore);
    }

    /**
     * Takes no inputs, so each call yields a new DAppSearchRepository from this module.
     */
    DAppSearchRepository createDAppSearchRepository() {
        return new DAppSearchRepository();
    }
}
