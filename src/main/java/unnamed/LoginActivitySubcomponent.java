/*
 * Declares the AndroidInjector type for LoginActivity; its abstract Builder is seeded with the
 * activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.main.LoginActivity;

import dagger.android.AndroidInjector;

public abstract class LoginActivitySubcomponent {

    public interface Injector extends AndroidInjector<LoginActivity> {
        abstract class Builder extends AndroidInjector.Builder<LoginActivity> {
        }
    }

}
