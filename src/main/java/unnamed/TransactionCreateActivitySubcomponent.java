/*
 * Holds only the injector types for TransactionCreateActivity: Injector.inject fills the activity,
 * and Builder is seeded with that instance before build().
 */
package unnamed;

import com.brilefen.wallet.model.transaction.TransactionCreateActivity;

import dagger.android.AndroidInjector;

public abstract class TransactionCreateActivitySubcomponent {

    public interface Injector extends AndroidInjector<TransactionCreateActivity> {
        abstract class Builder extends AndroidInjector.Builder<TransactionCreateActivity> {
        }
    }

}
