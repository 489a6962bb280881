package unnamed;

import com.brilefen.wallet.model.main.WalletBitmapAddressActivity;

public final class WalletBitmapAddressActivityMembersInjector {

    public static void injectMembers(WalletBitmapAddressActivity instance, StoreManager viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
