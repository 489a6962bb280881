/*
 * Declares the AndroidInjector type for BackupPhraseActivity; its abstract Builder is seeded with
 * the activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.wallet.BackupPhraseActivity;

import dagger.android.AndroidInjector;

public abstract class BackupPhraseActivitySubcomponent {

    public interface Injector extends AndroidInjector<BackupPhraseActivity> {
        abstract class Builder extends AndroidInjector.Builder<BackupPhraseActivity> {
        }
    }

}
