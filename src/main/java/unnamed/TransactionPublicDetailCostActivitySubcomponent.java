/*
 * Holds only the injector types for TransactionPublicDetailCostActivity: Injector.inject fills the
 * activity, and Builder is seeded with that instance before build().
 */
package unnamed;

import com.brilefen.wallet.model.transaction.TransactionPublicDetailCostActivity;

import dagger.android.AndroidInjector;

public abstract class TransactionPublicDetailCostActivitySubcomponent {

    public interface Injector extends AndroidInjector<TransactionPublicDetailCostActivity> {
        abstract class Builder extends AndroidInjector.Builder<TransactionPublicDetailCostActivity> {
        }
    }

}
