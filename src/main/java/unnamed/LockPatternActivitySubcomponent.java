/*
 * Declares the AndroidInjector type for LockPatternActivity; its abstract Builder is seeded with
 * the activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.lock.LockPatternActivity;

import dagger.android.AndroidInjector;

public abstract class LockPatternActivitySubcomponent {

    public interface Injector extends AndroidInjector<LockPatternActivity> {
        abstract class Builder extends AndroidInjector.Builder<LockPatternActivity> {
        }
    }

}
