package unnamed;

import com.brilefen.wallet.MainApplication;

public class NetworkModule {

    /**
     * Returns a MarketViewModelFactory that holds the given application.
     */
    MarketViewModelFactory provideMarketViewModelFactory(MainApplication application) {
        return new MarketViewModelFactory(application);
    }
}
