package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builders for the chain objects.
 */
public class ChainModule {

    PublicSaleDetailViewModelFactory createPublicSaleDetailViewModelFactory(MainApplication application, WalletRepository walletRepository, ChainRepository chainRepository) {
        return new PublicSaleDetailViewModelFactory(application, walletRepository, chainRepository);
    }

    WalletRepository createWalletRepository(WalletService walletService, WalletSecureStore walletSecureStore) {
        return new WalletRepository(walletService, walletSecureStore);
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
