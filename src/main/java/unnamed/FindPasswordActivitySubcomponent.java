/*
 * Declares the AndroidInjector type for FindPasswordActivity; its abstract Builder is seeded with
 * the activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.main.FindPasswordActivity;

import dagger.android.AndroidInjector;

public abstract class FindPasswordActivitySubcomponent {

    public interface Injector extends AndroidInjector<FindPasswordActivity> {
        abstract class Builder extends AndroidInjector.Builder<FindPasswordActivity> {
        }
    }

}
