package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builders for the account objects. SplashViewModelFactory takes the WalletQuery and ChainRepository as
 * arguments and creates neither itself.
 */
public class AccountModule {

    SplashViewModelFactory createSplashViewModelFactory(MainApplication application, WalletQuery walletQuery, ChainRepository chainRepository) {
        return new SplashViewModelFactory(application, walletQuery, chainRepository);
    }

    WalletQuery createWalletQuery(WalletService walletService) {
        return new WalletQuery(walletService);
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
