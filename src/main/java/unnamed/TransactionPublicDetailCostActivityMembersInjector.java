/*
 * Writes the given TransactionViewModelFactory straight into the activity's viewModelFactory
 * field; call it before the activity reads that field.
 */
package unnamed;

import com.brilefen.wallet.model.transaction.TransactionPublicDetailCostActivity;

public final class TransactionPublicDetailCostActivityMembersInjector {

    public static void injectMembers(TransactionPublicDetailCostActivity instance, TransactionViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
