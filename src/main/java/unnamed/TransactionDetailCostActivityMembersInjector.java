/*
 * Hands a TransactionDetailCostActivity the given transaction view-model factory by writing it
 * straight into its viewModelFactory field.
 */
package unnamed;

import com.brilefen.wallet.model.transaction.TransactionDetailCostActivity;

public final class TransactionDetailCostActivityMembersInjector {

    public static void injectMembers(TransactionDetailCostActivity instance, TransactionViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
