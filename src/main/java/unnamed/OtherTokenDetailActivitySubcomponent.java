/*
 * Declares the AndroidInjector type for OtherTokenDetailActivity; its abstract Builder is seeded
 * with the activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.transaction.OtherTokenDetailActivity;

import dagger.android.AndroidInjector;

public abstract class OtherTokenDetailActivitySubcomponent {

    public interface Injector extends AndroidInjector<OtherTokenDetailActivity> {
        abstract class Builder extends AndroidInjector.Builder<OtherTokenDetailActivity> {
        }
    }

}
