/*
 * Writes the given TransactionViewModelFactory into a MergeActivity's viewModelFactory field,
 * unchecked, replacing any earlier value.
 */
package unnamed;

import com.brilefen.wallet.model.transaction.MergeActivity;

public final class MergeActivityMembersInjector {

    public static void injectMembers(MergeActivity instance, TransactionViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
