package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builders for the session objects. Each one receives NetworkConfig as an argument and never
 * creates its own.
 */
public class SessionModule {

    WallerManagerViewModelFactory createWallerManagerViewModelFactory(MainApplication application, WalletQuery walletQuery, CurrentWalletRepository currentWalletRepository, AccountManager accountManager) {
        return new WallerManagerViewModelFactory(application, walletQuery, currentWalletRepository, accountManager);
    }

    WalletQuery createWalletQuery(WalletService walletService) {
        return new WalletQuery(walletService);
    }

    CurrentWalletRepository createTokenStore(WalletService storage) {
        return new CurrentWalletRepository(storage);
    }

    /**
     * The signer also needs Settings2, unlike the accessor and token store.
     */
    AccountManager createSigner(WalletService storage, WalletSecureStore settings) {
        return new AccountManager(storage, settings);
    }
}
