/*
 * Sets a UserActivity's viewModelFactory to the given LoginViewModelFactory, its only injected
 * member.
 */
package unnamed;

import com.brilefen.wallet.model.main.UserActivity;

public final class UserActivityMembersInjector {

    public static void injectMembers(UserActivity instance, LoginViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
