/*
 * Hands a TransactionDetailActivity its view-model factory by writing the factory straight into
 * its viewModelFactory field.
 */
package unnamed;

import com.brilefen.wallet.model.transaction.TransactionDetailActivity;

public final class TransactionDetailActivityMembersInjector {

    public static void injectMembers(TransactionDetailActivity instance, TransactionViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
