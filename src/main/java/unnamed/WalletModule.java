/*
 * Builds wallet objects from a WalletService and WalletSecureStore: WalletCreator and
 * WalletRepository take both, CurrentWalletRepository takes only the service.
 * provideCreateWalletViewModelFactory combines the application with one of each, received as
 * arguments, and every call makes new objects.
 */
package unnamed;

import com.brilefen.wallet.MainApplication;

public class WalletModule {

    WalletCreator provideWalletCreator(WalletService walletService, WalletSecureStore walletSecureStore) {
        return new WalletCreator(walletService, walletSecureStore);
    }

    CurrentWalletRepository provideCurrentWalletRepository(WalletService walletService) {
        return new CurrentWalletRepository(walletService);
    }

    WalletRepository provideWalletRepository(WalletService walletService, WalletSecureStore walletSecureStore) {
        return new WalletRepository(walletService, walletSecureStore);
    }

    /**
     * Does not call the three methods above itself; the caller supplies their results, which
     * decides whether the factory shares existing instances.
     */
    CreateWalletViewModelFactory provideCreateWalletViewModelFactory(MainApplication application, WalletCreator walletCreator, CurrentWalletRepository currentWalletRepository, WalletRepository walletRepository) {
        return new CreateWalletViewModelFactory(application, walletCreator, currentWalletRepository, walletRepository);
    }

}
