package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Each method constructs a new object per call. provideMarketService, provideWalletDao and
 * provideDappService have the same bodies as in MarketModule, WalletModule and DappModule.
 */
public class StoreModule {

    ChainRepository provideMarketService(RpcWalletApi httpClient, TokenBalanceRepository jsonConverter, ChainDataSource dao, TronClient prefs) {
        return new ChainRepository(httpClient, jsonConverter, dao, prefs);
    }

    WalletRepository provideWalletDao(WalletService httpClient, WalletSecureStore jsonConverter) {
        return new WalletRepository(httpClient, jsonConverter);
    }

    AccountManager provideDappService(WalletService httpClient, WalletSecureStore jsonConverter) {
        return new AccountManager(httpClient, jsonConverter);
    }

    /**
     * WalletMigration is built from the same two types as AccountManager.
     */
    WalletMigration provideStoreService(WalletService httpClient, WalletSecureStore jsonConverter) {
        return new WalletMigration(httpClient, jsonConverter);
    }

    MainWallerViewModelFactory provideStoreManager(MainApplication application, WalletRepository walletDao, ChainRepository marketService, AccountManager accountManager, WalletMigration walletMigration) {
        return new MainWallerViewModelFactory(application, walletDao, marketService, accountManager, walletMigration);
    }

}
