package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Each method constructs a new object per call; provideImportWalletViewModelFactory combines the application
 * with the other two types.
 */
public class ImportWalletModule {

    WalletImporter provideTransactionService(WalletService httpClient, WalletSecureStore jsonConverter) {
        return new WalletImporter(httpClient, jsonConverter);
    }

    CurrentWalletRepository provideTransactionStorage(WalletService httpClient) {
        return new CurrentWalletRepository(httpClient);
    }

    ImportWalletViewModelFactory provideImportWalletViewModelFactory(MainApplication application, WalletImporter walletImporter, CurrentWalletRepository currentWalletRepository) {
        return new ImportWalletViewModelFactory(application, walletImporter, currentWalletRepository);
    }

}
