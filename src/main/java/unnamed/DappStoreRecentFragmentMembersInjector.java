/*
 * Writes the given DAppListViewModelFactory straight into a DappStoreRecentFragment's
 * viewModelFactory field, with no null check.
 */
package unnamed;

import com.brilefen.wallet.model.dapp.DappStoreRecentFragment;

public final class DappStoreRecentFragmentMembersInjector {

    public static void injectMembers(DappStoreRecentFragment instance, DAppListViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
