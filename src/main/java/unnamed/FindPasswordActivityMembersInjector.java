/*
 * Assigns a LoginViewModelFactory to a FindPasswordActivity's viewModelFactory field, and nothing
 * else is injected here.
 */
package unnamed;

import com.brilefen.wallet.model.main.FindPasswordActivity;

public final class FindPasswordActivityMembersInjector {

    public static void injectMembers(FindPasswordActivity instance, LoginViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
