/*
 * Stores the given factory in the input activity's factory field, with no null check or other
 * effect.
 */
package unnamed;

import com.brilefen.wallet.model.wallet.BackupPhraseInputActivity;

public final class BackupPhraseInputActivityMembersInjector {

    public static void injectMembers(BackupPhraseInputActivity instance, CreateWalletViewModelFactory factory) {
        instance.factory = factory;
    }

}
