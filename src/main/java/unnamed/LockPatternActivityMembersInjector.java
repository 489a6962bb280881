/*
 * Assigns the given MainWallerViewModelFactory to the lock-pattern activity's viewModelFactory
 * field, nothing else.
 */
package unnamed;

import com.brilefen.wallet.model.lock.LockPatternActivity;

public final class LockPatternActivityMembersInjector {

    public static void injectMembers(LockPatternActivity instance, MainWallerViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
