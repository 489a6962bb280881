/*
 * Supplies everything MainWallerViewModelFactory needs: a ChainRepository, and three wallet
 * objects each built from the same WalletService and WalletSecureStore pair, which are then passed
 * in together with the application.
 */
package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Each method constructs a new object per call. provideChainRepository, provideWalletRepository and
 * provideAccountManager have the same bodies as in MarketModule, WalletModule and DappModule.
 */
public class StoreModule {

    ChainRepository provideChainRepository(RpcWalletApi rpcWalletApi, TokenBalanceRepository tokenBalanceRepository, ChainDataSource chainDataSource, TronClient tronClient) {
        return new ChainRepository(rpcWalletApi, tokenBalanceRepository, chainDataSource, tronClient);
    }

    /**
     * WalletRepository, AccountManager and WalletMigration all take the same two inputs, so one
     * service and secure store can back all three.
     */
    WalletRepository provideWalletRepository(WalletService walletService, WalletSecureStore walletSecureStore) {
        return new WalletRepository(walletService, walletSecureStore);
    }

    AccountManager provideAccountManager(WalletService walletService, WalletSecureStore walletSecureStore) {
        return new AccountManager(walletService, walletSecureStore);
    }

    WalletMigration provideWalletMigration(WalletService walletService, WalletSecureStore walletSecureStore) {
        return new WalletMigration(walletService, walletSecureStore);
    }

    /**
     * Takes its four collaborators as arguments rather than calling the sibling methods, so
     * whoever calls it controls whether those objects are shared or freshly built.
     */
    MainWallerViewModelFactory provideMainWallerViewModelFactory(MainApplication application, WalletRepository walletRepository, ChainRepository chainRepository, AccountManager accountManager, WalletMigration walletMigration) {
        return new MainWallerViewModelFactory(application, walletRepository, chainRepository, accountManager, walletMigration);
    }

}
