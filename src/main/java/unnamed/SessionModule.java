package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builders for the session objects. Each one receives NetworkConfig as an argument and never
 * creates its own.
 */
public class SessionModule {

    SessionManager createSessionManager(MainApplication application, WalletAccessor walletAccessor, TokenStore tokenStore, Signer signer) {
        return new SessionManager(application, walletAccessor, tokenStore, signer);
    }

    WalletAccessor createWalletAccessor(NetworkConfig storage) {
        return new WalletAccessor(storage);
    }

    TokenStore createTokenStore(NetworkConfig storage) {
        return new TokenStore(storage);
    }

    /**
     * The signer also needs Settings2, unlike the accessor and token store.
     */
    Signer createSigner(NetworkConfig storage, Settings2 settings) {
        return new Signer(storage, settings);
    }
}
