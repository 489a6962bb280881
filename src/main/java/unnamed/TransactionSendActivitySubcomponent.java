/*
 * Declares the AndroidInjector type for TransactionSendActivity; its abstract Builder is seeded
 * with the activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.transaction.TransactionSendActivity;

import dagger.android.AndroidInjector;

public abstract class TransactionSendActivitySubcomponent {

    public interface Injector extends AndroidInjector<TransactionSendActivity> {
        abstract class Builder extends AndroidInjector.Builder<TransactionSendActivity> {
        }
    }

}
