/*
 * Holds only the injector types for PublicSaleTransactionCreateActivity: Injector.inject fills the
 * activity, and Builder is seeded with that instance before build().
 */
package unnamed;

import com.brilefen.wallet.model.transaction.PublicSaleTransactionCreateActivity;

import dagger.android.AndroidInjector;

public abstract class PublicSaleTransactionCreateActivitySubcomponent {

    public interface Injector extends AndroidInjector<PublicSaleTransactionCreateActivity> {
        abstract class Builder extends AndroidInjector.Builder<PublicSaleTransactionCreateActivity> {
        }
    }

}
