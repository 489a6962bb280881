/*
 * Copies the given factory into the hint activity's viewModelFactory field, with no check or other
 * effect.
 */
package unnamed;

import com.brilefen.wallet.model.wallet.BackupPhraseHintActivity;

public final class BackupPhraseHintActivityMembersInjector {

    public static void injectMembers(BackupPhraseHintActivity instance, CreateWalletViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
