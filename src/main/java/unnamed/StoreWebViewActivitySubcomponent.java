/*
 * Declares the AndroidInjector type for StoreWebViewActivity; its abstract Builder is seeded with
 * the activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.store.StoreWebViewActivity;

import dagger.android.AndroidInjector;

public abstract class StoreWebViewActivitySubcomponent {

    public interface Injector extends AndroidInjector<StoreWebViewActivity> {
        abstract class Builder extends AndroidInjector.Builder<StoreWebViewActivity> {
        }
    }

}
