/*
 * Holds only the injector types for TransactionDetailActivity: Injector.inject fills the activity,
 * and Builder is seeded with that instance before build().
 */
package unnamed;

import com.brilefen.wallet.model.transaction.TransactionDetailActivity;

import dagger.android.AndroidInjector;

public abstract class TransactionDetailActivitySubcomponent {

    public interface Injector extends AndroidInjector<TransactionDetailActivity> {
        abstract class Builder extends AndroidInjector.Builder<TransactionDetailActivity> {
        }
    }

}
