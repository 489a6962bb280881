/*
 * Factory methods that build the transaction view-model factory and the wallet, chain and account
 * objects from their dependencies. Each call creates a new instance and nothing is cached here, so
 * any sharing depends on how callers reuse the results.
 */
package unnamed;

import com.brilefen.wallet.MainApplication;

public class ServiceModule {

    TransactionViewModelFactory createTransactionViewModelFactory(
            MainApplication application,
            WalletRepository walletRepository,
            ChainRepository chainRepository,
            AccountManager accountManager) {
        return new TransactionViewModelFactory(application, walletRepository, chainRepository, accountManager);
    }

    /**
     * WalletRepository and AccountManager take the same pair of service and secure store.
     */
    WalletRepository createWalletRepository(WalletService walletService, WalletSecureStore walletSecureStore) {
        return new WalletRepository(walletService, walletSecureStore);
    }

    ChainRepository createChainRepository(
            RpcWalletApi rpcWalletApi,
            TokenBalanceRepository tokenBalanceRepository,
            ChainDataSource chainDataSource,
            TronClient tronClient) {
        return new ChainRepository(rpcWalletApi, tokenBalanceRepository, chainDataSource, tronClient);
    }

    AccountManager createAccountManager(WalletService walletService, WalletSecureStore walletSecureStore) {
        return new AccountManager(walletService, walletSecureStore);
    }
}
