package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Each provide method constructs a new object on every call and the module keeps no state, so two
 * calls never return the same object.
 */
public class WalletModule {

    WalletCreator provideWalletCreator(WalletService httpClient, WalletSecureStore jsonConverter) {
        return new WalletCreator(httpClient, jsonConverter);
    }

    CurrentWalletRepository provideWalletStorage(WalletService httpClient) {
        return new CurrentWalletRepository(httpClient);
    }

    WalletRepository provideWalletDao(WalletService httpClient, WalletSecureStore jsonConverter) {
        return new WalletRepository(httpClient, jsonConverter);
    }

    CreateWalletViewModelFactory provideWalletManager(MainApplication application, WalletCreator walletService, CurrentWalletRepository walletStorage, WalletRepository walletDao) {
        return new CreateWalletViewModelFactory(application, walletService, walletStorage, walletDao);
    }

}
