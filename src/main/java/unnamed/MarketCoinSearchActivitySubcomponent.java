/*
 * Declares the AndroidInjector type for MarketCoinSearchActivity; its abstract Builder is seeded
 * with the activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.market.market.MarketCoinSearchActivity;

import dagger.android.AndroidInjector;

public abstract class MarketCoinSearchActivitySubcomponent {

    public interface Injector extends AndroidInjector<MarketCoinSearchActivity> {
        abstract class Builder extends AndroidInjector.Builder<MarketCoinSearchActivity> {
        }
    }

}
