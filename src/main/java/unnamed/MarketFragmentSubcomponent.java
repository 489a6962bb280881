/*
 * Declares the AndroidInjector type for MarketFragment; its abstract Builder is seeded with the
 * fragment instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.market.MarketFragment;

import dagger.android.AndroidInjector;

public abstract class MarketFragmentSubcomponent {

    public interface Injector extends AndroidInjector<MarketFragment> {
        abstract class Builder extends AndroidInjector.Builder<MarketFragment> {
        }
    }

}
