package unnamed;

import com.brilefen.wallet.model.main.UserActivity;

public final class UserActivityMembersInjector {

    public static void injectMembers(UserActivity instance, PreferenceStore viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
