/*
 * Writes the given MarketViewModelFactory into a MarketFragment's viewModelFactory field,
 * replacing any earlier value, unchecked.
 */
package unnamed;

import com.brilefen.wallet.model.market.MarketFragment;

public final class MarketFragmentMembersInjector {

    public static void injectMembers(MarketFragment instance, MarketViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
