package unnamed;

import com.brilefen.wallet.model.transaction.OtherTokenDetailActivity;

public final class OtherTokenDetailActivityMembersInjector {

    public static void injectMembers(OtherTokenDetailActivity instance, ViewModelFactory2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
