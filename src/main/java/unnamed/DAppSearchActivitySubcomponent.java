/*
 * Declares the AndroidInjector type for DAppSearchActivity; its abstract Builder is seeded with
 * the activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.store.DAppSearchActivity;

import dagger.android.AndroidInjector;

public abstract class DAppSearchActivitySubcomponent {

    public interface Injector extends AndroidInjector<DAppSearchActivity> {
        abstract class Builder extends AndroidInjector.Builder<DAppSearchActivity> {
        }
    }

}
