/*
 * Writes the given MainWallerViewModelFactory straight into a MainActivity's viewModelFactory
 * field, with no null check.
 */
package unnamed;

import com.brilefen.wallet.model.main.MainActivity;

public final class MainActivityMembersInjector {

    public static void injectMembers(MainActivity instance, MainWallerViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
