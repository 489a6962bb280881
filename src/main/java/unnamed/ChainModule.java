package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builders for the chain objects. PublicSaleDetailViewModelFactory receives the key store through the parameter named
 * market.
 */
public class ChainModule {

    PublicSaleDetailViewModelFactory createChainManager(MainApplication application, WalletRepository storage, ChainRepository market) {
        return new PublicSaleDetailViewModelFactory(application, storage, market);
    }

    WalletRepository createChainStore(WalletService networkConfig, WalletSecureStore settings) {
        return new WalletRepository(networkConfig, settings);
    }

    /**
     * The four sources are passed to ChainRepository in the order received, so callers must keep this
     * argument order.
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
