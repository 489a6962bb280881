package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builders for the session objects. Each one receives NetworkConfig as an argument and never
 * creates its own.
 */
public class SessionModule {

    SessionManager createSessionManager(MainApplication application, WalletQuery walletAccessor, WalletRepository2 tokenStore, AccountManager signer) {
        return new SessionManager(application, walletAccessor, tokenStore, signer);
    }

    WalletQuery createWalletAccessor(WalletService storage) {
        return new WalletQuery(storage);
    }

    WalletRepository2 createTokenStore(WalletService storage) {
        return new WalletRepository2(storage);
    }

    /**
     * The signer also needs Settings2, unlike the accessor and token store.
     */
    AccountManager createSigner(WalletService storage, WalletSecureStore settings) {
        return new AccountManager(storage, settings);
    }
}
