/*
 * Declares the AndroidInjector type for BackupPhraseInputActivity; its abstract Builder is seeded
 * with the activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.wallet.BackupPhraseInputActivity;

import dagger.android.AndroidInjector;

public abstract class BackupPhraseInputActivitySubcomponent {

    public interface Injector extends AndroidInjector<BackupPhraseInputActivity> {
        abstract class Builder extends AndroidInjector.Builder<BackupPhraseInputActivity> {
        }
    }

}
