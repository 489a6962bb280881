/*
 * Declares the AndroidInjector type for MainActivity; its abstract Builder is seeded with the
 * activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.main.MainActivity;

import dagger.android.AndroidInjector;

public abstract class MainActivitySubcomponent {

    public interface Injector extends AndroidInjector<MainActivity> {
        abstract class Builder extends AndroidInjector.Builder<MainActivity> {
        }
    }

}
