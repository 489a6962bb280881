/*
 * Declares the AndroidInjector type for AddTokenActivity; its abstract Builder is seeded with the
 * activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.main.AddTokenActivity;

import dagger.android.AndroidInjector;

public abstract class AddTokenActivitySubcomponent {

    public interface Injector extends AndroidInjector<AddTokenActivity> {
        abstract class Builder extends AndroidInjector.Builder<AddTokenActivity> {
        }
    }

}
