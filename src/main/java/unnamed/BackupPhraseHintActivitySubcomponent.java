/*
 * Declares the AndroidInjector type for BackupPhraseHintActivity; its abstract Builder is seeded
 * with the activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.wallet.BackupPhraseHintActivity;

import dagger.android.AndroidInjector;

public abstract class BackupPhraseHintActivitySubcomponent {

    public interface Injector extends AndroidInjector<BackupPhraseHintActivity> {
        abstract class Builder extends AndroidInjector.Builder<BackupPhraseHintActivity> {
        }
    }

}
