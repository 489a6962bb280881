package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Each method constructs a new object per call; provideImportWalletViewModelFactory combines the application
 * with the other two types.
 */
public class ImportWalletModule {

    WalletImporter provideWalletImporter(WalletService walletService, WalletSecureStore walletSecureStore) {
        return new WalletImporter(walletService, walletSecureStore);
    }

    CurrentWalletRepository provideCurrentWalletRepository(WalletService walletService) {
        return new CurrentWalletRepository(walletService);
    }

    ImportWalletViewModelFactory provideImportWalletViewModelFactory(MainApplication application, WalletImporter walletImporter, CurrentWalletRepository currentWalletRepository) {
        return new ImportWalletViewModelFactory(application, walletImporter, currentWalletRepository);
    }

}
