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
     * The four sources are passed to KeyStore2 in the order received, so callers must keep this
     * argument order.
     */
    ChainRepository createKeyStore(
            RpcWalletApi source,
            TokenBalanceRepository secureRandomSource,
            ChainDataSource randomSource,
            TronClient randomGenerator
    ) {
        return new ChainRepository(
                source,
                secureRandomSource,
                randomSource,
                randomGenerator
        );
    }
}
