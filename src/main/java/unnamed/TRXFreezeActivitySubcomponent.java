/*
 * Declares the AndroidInjector type for TRXFreezeActivity; its abstract Builder is seeded with the
 * activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.transaction.TRXFreezeActivity;

import dagger.android.AndroidInjector;

public abstract class TRXFreezeActivitySubcomponent {

    public interface Injector extends AndroidInjector<TRXFreezeActivity> {
        abstract class Builder extends AndroidInjector.Builder<TRXFreezeActivity> {
        }
    }

}
