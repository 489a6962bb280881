/*
 * Declares the AndroidInjector type for PublicSaleDetailActivity; its abstract Builder is seeded
 * with the activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.transaction.PublicSaleDetailActivity;

import dagger.android.AndroidInjector;

public abstract class PublicSaleDetailActivitySubcomponent {

    public interface Injector extends AndroidInjector<PublicSaleDetailActivity> {
        abstract class Builder extends AndroidInjector.Builder<PublicSaleDetailActivity> {
        }
    }

}
