/*
 * Sets a DappStoreChildFragment's viewModelFactory field directly from the
 * DAppListViewModelFactory the caller supplies.
 */
package unnamed;

import com.brilefen.wallet.model.dapp.DappStoreChildFragment;

public final class DappStoreChildFragmentMembersInjector {

    public static void injectMembers(DappStoreChildFragment instance, DAppListViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
