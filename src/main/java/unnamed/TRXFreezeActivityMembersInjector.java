/*
 * Writes the given TransactionViewModelFactory straight into the activity's viewModelFactory
 * field.
 */
package unnamed;

import com.brilefen.wallet.model.transaction.TRXFreezeActivity;

public final class TRXFreezeActivityMembersInjector {

    public static void injectMembers(TRXFreezeActivity instance, TransactionViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
