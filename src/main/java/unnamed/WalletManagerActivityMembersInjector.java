/*
 * Sets a WalletManagerActivity's viewModelFactory field to the given
 * WallerManagerViewModelFactory, null included.
 */
package unnamed;

import com.brilefen.wallet.model.main.WalletManagerActivity;

public final class WalletManagerActivityMembersInjector {

    public static void injectMembers(WalletManagerActivity instance, WallerManagerViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
