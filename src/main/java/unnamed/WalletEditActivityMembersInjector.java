/*
 * Sets the viewModelFactory field of a WalletEditActivity to the given EditWalletViewModelFactory,
 * with no null check.
 */
package unnamed;

import com.brilefen.wallet.model.main.WalletEditActivity;

public final class WalletEditActivityMembersInjector {

    public static void injectMembers(WalletEditActivity instance, EditWalletViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
