package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builders for the session objects. Each one receives the WalletService as an argument and never
 * creates its own.
 */
public class SessionModule {

    WallerManagerViewModelFactory createWallerManagerViewModelFactory(MainApplication application, WalletQuery walletQuery, CurrentWalletRepository currentWalletRepository, AccountManager accountManager) {
        return new WallerManagerViewModelFactory(application, walletQuery, currentWalletRepository, accountManager);
    }

    WalletQuery createWalletQuery(WalletService walletService) {
        return new WalletQuery(walletService);
    }

    CurrentWalletRepository createCurrentWalletRepository(WalletService walletService) {
        return new CurrentWalletRepository(walletService);
    }

    /**
     * The AccountManager also needs the WalletSecureStore, unlike the WalletQuery and CurrentWalletRepository.
     */
    AccountManager createAccountManager(WalletService walletService, WalletSecureStore walletSecureStore) {
        return new AccountManager(walletService, walletSecureStore);
    }
}
