/*
 * Assigns the given MarketViewModelFactory to the coin details activity's viewModelFactory field.
 */
package unnamed;

import com.brilefen.wallet.model.market.detail.MarketCoinDetailsActivity;

public final class MarketCoinDetailsInjector {

    public static void inject(MarketCoinDetailsActivity activity, MarketViewModelFactory factory) {
        activity.viewModelFactory = factory;
    }

}
