package unnamed;

import com.brilefen.wallet.model.main.FindPasswordActivity;

public final class FindPasswordActivityMembersInjector {

    public static void injectMembers(FindPasswordActivity instance, PreferenceStore viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
