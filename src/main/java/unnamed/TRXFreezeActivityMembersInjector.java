package unnamed;

import com.brilefen.wallet.model.transaction.TRXFreezeActivity;

public final class TRXFreezeActivityMembersInjector {

    public static void injectMembers(TRXFreezeActivity instance, ViewModelFactory2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
