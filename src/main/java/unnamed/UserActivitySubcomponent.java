/*
 * Declares the AndroidInjector type for UserActivity; its abstract Builder is seeded with the
 * activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.main.UserActivity;

import dagger.android.AndroidInjector;

public abstract class UserActivitySubcomponent {

    public interface Injector extends AndroidInjector<UserActivity> {
        abstract class Builder extends AndroidInjector.Builder<UserActivity> {
        }
    }

}
