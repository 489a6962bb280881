package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Both methods construct a new object per call; the module holds no state.
 */
public class MarketModule {

    WalletRepository3 provideMarketService(RpcWalletApi httpClient, TokenBalanceRepository jsonConverter, ChainDataSource dao, MarketPrefs prefs) {
        return new WalletRepository3(httpClient, jsonConverter, dao, prefs);
    }

    MarketManager provideMarketManager(MainApplication application, WalletRepository3 marketService) {
        return new MarketManager(application, marketService);
    }

}
