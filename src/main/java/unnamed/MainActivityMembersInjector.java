package unnamed;

import com.brilefen.wallet.model.main.MainActivity;

public final class MainActivityMembersInjector {

    public static void injectMembers(MainActivity instance, StoreManager viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
