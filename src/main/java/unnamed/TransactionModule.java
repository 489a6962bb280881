package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Each method constructs a new object per call; provideTransactionManager combines the application
 * with the other two types.
 */
public class TransactionModule {

    WalletImporter2 provideTransactionService(WalletService httpClient, WalletSecureStore jsonConverter) {
        return new WalletImporter2(httpClient, jsonConverter);
    }

    WalletRepository2 provideTransactionStorage(WalletService httpClient) {
        return new WalletRepository2(httpClient);
    }

    ImportTransactionManager provideTransactionManager(MainApplication application, WalletImporter2 transactionService, WalletRepository2 transactionStorage) {
        return new ImportTransactionManager(application, transactionService, transactionStorage);
    }

}
