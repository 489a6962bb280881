/*
 * Builds a ChainRepository from an RPC API, a token balance repository, a chain data source and a
 * TronClient, and a DAppListViewModelFactory from the application plus a ChainRepository; neither
 * method caches, so each call returns a new object.
 */
package unnamed;

import com.brilefen.wallet.MainApplication;

public class MarketModule {

    ChainRepository provideChainRepository(RpcWalletApi rpcWalletApi, TokenBalanceRepository tokenBalanceRepository, ChainDataSource chainDataSource, TronClient tronClient) {
        return new ChainRepository(rpcWalletApi, tokenBalanceRepository, chainDataSource, tronClient);
    }

    /**
     * Receives the ChainRepository as an argument instead of calling provideChainRepository, so
     * whoever calls this decides which repository instance the factory shares.
     */
    DAppListViewModelFactory provideDAppListViewModelFactory(MainApplication application, ChainRepository chainRepository) {
        return new DAppListViewModelFactory(application, chainRepository);
    }

}
