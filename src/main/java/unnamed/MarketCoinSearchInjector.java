/*
 * Assigns the given MarketViewModelFactory to the coin search activity's viewModelFactory field.
 */
package unnamed;

import com.brilefen.wallet.model.market.market.MarketCoinSearchActivity;

public final class MarketCoinSearchInjector {

    public static void inject(MarketCoinSearchActivity activity, MarketViewModelFactory factory) {
        activity.viewModelFactory = factory;
    }

}
