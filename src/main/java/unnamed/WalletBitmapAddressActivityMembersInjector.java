/*
 * Sets the viewModelFactory field of a WalletBitmapAddressActivity to the given
 * MainWallerViewModelFactory, with no null check.
 */
package unnamed;

import com.brilefen.wallet.model.main.WalletBitmapAddressActivity;

public final class WalletBitmapAddressActivityMembersInjector {

    public static void injectMembers(WalletBitmapAddressActivity instance, MainWallerViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
