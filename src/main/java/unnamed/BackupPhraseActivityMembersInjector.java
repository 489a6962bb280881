/*
 * Assigns the given view model factory to the activity's viewModelFactory field and does nothing
 * else.
 */
package unnamed;

import com.brilefen.wallet.model.wallet.BackupPhraseActivity;

public final class BackupPhraseActivityMembersInjector {

    public static void injectMembers(BackupPhraseActivity instance, CreateWalletViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
