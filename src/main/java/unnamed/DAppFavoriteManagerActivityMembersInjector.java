/*
 * Stores the given MainWallerViewModelFactory in the activity's viewModelFactory field and sets
 * nothing else.
 */
package unnamed;

import com.brilefen.wallet.model.dapp.DAppFavoriteManagerActivity;

public final class DAppFavoriteManagerActivityMembersInjector {

    public static void injectMembers(DAppFavoriteManagerActivity instance, MainWallerViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
