/*
 * Sets an AddTokenActivity's viewModelFactory field; the value is neither checked nor read here.
 */
package unnamed;

import com.brilefen.wallet.model.main.AddTokenActivity;

public final class AddTokenActivityMembersInjector {

    public static void injectMembers(AddTokenActivity instance, MainWallerViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
