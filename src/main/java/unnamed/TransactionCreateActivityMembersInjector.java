/*
 * Hands a TransactionCreateActivity its view-model factory by writing the factory straight into
 * its viewModelFactory field.
 */
package unnamed;

import com.brilefen.wallet.model.transaction.TransactionCreateActivity;

public final class TransactionCreateActivityMembersInjector {

    public static void injectMembers(TransactionCreateActivity instance, TransactionViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
