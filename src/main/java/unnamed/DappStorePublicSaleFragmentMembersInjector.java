/*
 * Writes the given DAppListViewModelFactory straight into a DappStorePublicSaleFragment's
 * viewModelFactory field, with no null check.
 */
package unnamed;

import com.brilefen.wallet.model.dapp.DappStorePublicSaleFragment;

public final class DappStorePublicSaleFragmentMembersInjector {

    public static void injectMembers(DappStorePublicSaleFragment instance, DAppListViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
