/*
 * Holds only the injector types for DappStorePublicSaleFragment: Injector.inject fills the
 * fragment, and Builder is seeded with that instance before build().
 */
package unnamed;

import com.brilefen.wallet.model.dapp.DappStorePublicSaleFragment;

import dagger.android.AndroidInjector;

public abstract class DappStorePublicSaleFragmentSubcomponent {

    public interface Injector extends AndroidInjector<DappStorePublicSaleFragment> {
        abstract class Builder extends AndroidInjector.Builder<DappStorePublicSaleFragment> {
        }
    }

}
