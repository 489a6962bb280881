package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Each method builds a new instance on every call and keeps no reference to it. Any sharing
 * depends on how often the caller invokes it.
 */
public class ServiceModule {

    ViewModelFactory2 createApplicationService(
            MainApplication application,
            WalletRepository walletRepository,
            WalletRepository3 token3,
            AccountManager accountManager) {
        return new ViewModelFactory2(application, walletRepository, token3, accountManager);
    }

    /**
     * WalletRepository and AccountManager are built from the same two store types.
     */
    WalletRepository createWalletRepository(WalletService localStore, WalletSecureStore remoteApi) {
        return new WalletRepository(localStore, remoteApi);
    }

    WalletRepository3 createTokenRepository(
            RpcWalletApi remoteDb,
            TokenBalanceRepository tokenPrefs,
            ChainDataSource remoteApi,
            MarketPrefs tokenConfig) {
        return new WalletRepository3(remoteDb, tokenPrefs, remoteApi, tokenConfig);
    }

    AccountManager createAccountRepository(WalletService localStore, WalletSecureStore remoteApi) {
        return new AccountManager(localStore, remoteApi);
    }
}
