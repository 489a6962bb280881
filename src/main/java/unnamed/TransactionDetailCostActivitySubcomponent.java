/*
 * Holds only the injector types for TransactionDetailCostActivity: Injector.inject fills the
 * activity, and Builder is seeded with that instance before build().
 */
package unnamed;

import com.brilefen.wallet.model.transaction.TransactionDetailCostActivity;

import dagger.android.AndroidInjector;

public abstract class TransactionDetailCostActivitySubcomponent {

    public interface Injector extends AndroidInjector<TransactionDetailCostActivity> {
        abstract class Builder extends AndroidInjector.Builder<TransactionDetailCostActivity> {
        }
    }

}
