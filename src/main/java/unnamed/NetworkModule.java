package unnamed;

import com.brilefen.wallet.MainApplication;

public class NetworkModule {

    /**
     * Returns a MarketViewModelFactory that holds the given application.
     */
    MarketViewModelFactory provideNetworkClient(MainApplication application) {
        return new MarketViewModelFactory(application);
    }
}
