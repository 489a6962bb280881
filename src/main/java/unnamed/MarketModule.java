package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Both methods construct a new object per call; the module holds no state.
 */
public class MarketModule {

    ChainRepository provideMarketService(RpcWalletApi httpClient, TokenBalanceRepository jsonConverter, ChainDataSource dao, TronClient prefs) {
        return new ChainRepository(httpClient, jsonConverter, dao, prefs);
    }

    DAppListViewModelFactory provideMarketManager(MainApplication application, ChainRepository marketService) {
        return new DAppListViewModelFactory(application, marketService);
    }

}
