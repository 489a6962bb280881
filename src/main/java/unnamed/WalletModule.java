package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Each provide method constructs a new object on every call and the module keeps no state, so two
 * calls never return the same object.
 */
public class WalletModule {

    WalletImporter provideWalletService(WalletService httpClient, WalletSecureStore jsonConverter) {
        return new WalletImporter(httpClient, jsonConverter);
    }

    WalletRepository2 provideWalletStorage(WalletService httpClient) {
        return new WalletRepository2(httpClient);
    }

    WalletRepository provideWalletDao(WalletService httpClient, WalletSecureStore jsonConverter) {
        return new WalletRepository(httpClient, jsonConverter);
    }

    ViewModelFactory3 provideWalletManager(MainApplication application, WalletImporter walletService, WalletRepository2 walletStorage, WalletRepository walletDao) {
        return new ViewModelFactory3(application, walletService, walletStorage, walletDao);
    }

}
