/*
 * Holds only the injector types for MarketCoinDetailsActivity: Injector.inject fills the activity,
 * and Builder is seeded with that instance before build().
 */
package unnamed;

import com.brilefen.wallet.model.market.detail.MarketCoinDetailsActivity;

import dagger.android.AndroidInjector;

public abstract class MarketCoinDetailsActivitySubcomponent {

    public interface Injector extends AndroidInjector<MarketCoinDetailsActivity> {
        abstract class Builder extends AndroidInjector.Builder<MarketCoinDetailsActivity> {
        }
    }

}
