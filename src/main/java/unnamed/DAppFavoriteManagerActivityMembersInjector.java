package unnamed;

import com.brilefen.wallet.model.dapp.DAppFavoriteManagerActivity;

public final class DAppFavoriteManagerActivityMembersInjector {

    public static void injectMembers(DAppFavoriteManagerActivity instance, StoreManager storeManager) {
        instance.storeManager = storeManager;
    }

}
