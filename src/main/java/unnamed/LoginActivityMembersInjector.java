/*
 * Assigns the given factory to the login activity's viewModelFactory field, nothing else.
 */
package unnamed;

import com.brilefen.wallet.model.main.LoginActivity;

public final class LoginActivityMembersInjector {

    public static void injectMembers(LoginActivity instance, LoginViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
