package unnamed;

import com.brilefen.wallet.model.lock.LockPatternActivity;

public final class LockPatternActivityMembersInjector {

    public static void injectMembers(LockPatternActivity instance, StoreManager viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
