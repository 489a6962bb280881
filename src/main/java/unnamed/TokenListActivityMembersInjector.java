package unnamed;

import com.brilefen.wallet.model.main.TokenListActivity;

public final class TokenListActivityMembersInjector {

    public static void injectMembers(TokenListActivity instance, StoreManager viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
