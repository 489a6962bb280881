/*
 * Declares the AndroidInjector type for DappStoreChildFragment; its abstract Builder is seeded
 * with the fragment instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.dapp.DappStoreChildFragment;

import dagger.android.AndroidInjector;

public abstract class DappStoreChildFragmentSubcomponent {

    public interface Injector extends AndroidInjector<DappStoreChildFragment> {
        abstract class Builder extends AndroidInjector.Builder<DappStoreChildFragment> {
        }
    }

}
