package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builders for the account objects. AccountManager takes the accessor and key store as arguments
 * and creates neither itself.
 */
public class AccountModule {

    SplashViewModelFactory createAccountManager(MainApplication application, WalletQuery walletAccessor, ChainRepository keyStore) {
        return new SplashViewModelFactory(application, walletAccessor, keyStore);
    }

    WalletQuery createWalletAccessor(WalletService storage) {
        return new WalletQuery(storage);
    }

    /**
     * The four sources are passed to ChainRepository in the order received.
     */
    ChainRepository createChainRepository(
            RpcWalletApi rpcWalletApi,
            TokenBalanceRepository tokenBalanceRepository,
            ChainDataSource chainDataSource,
            TronClient tronClient
    ) {
        return new ChainRepository(
                rpcWalletApi,
                tokenBalanceRepository,
                chainDataSource,
                tronClient
        );
    }
}
