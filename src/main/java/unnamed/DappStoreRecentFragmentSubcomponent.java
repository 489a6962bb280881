/*
 * Declares the AndroidInjector type for DappStoreRecentFragment; its abstract Builder is seeded
 * with the fragment instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.dapp.DappStoreRecentFragment;

import dagger.android.AndroidInjector;

public abstract class DappStoreRecentFragmentSubcomponent {

    public interface Injector extends AndroidInjector<DappStoreRecentFragment> {
        abstract class Builder extends AndroidInjector.Builder<DappStoreRecentFragment> {
        }
    }

}
