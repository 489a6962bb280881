package unnamed;

import com.brilefen.wallet.model.main.WalletEditActivity;

public final class WalletEditActivityMembersInjector {

    public static void injectMembers(WalletEditActivity instance, DappRepository viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
