package unnamed;

import com.brilefen.wallet.model.wallet.BackupPhraseHintActivity;

public final class BackupPhraseHintActivityMembersInjector {

    public static void injectMembers(BackupPhraseHintActivity instance, ViewModelFactory3 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
