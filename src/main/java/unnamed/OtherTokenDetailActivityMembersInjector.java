/*
 * Writes the given TransactionViewModelFactory into an OtherTokenDetailActivity's viewModelFactory
 * field, unchecked, replacing any earlier value.
 */
package unnamed;

import com.brilefen.wallet.model.transaction.OtherTokenDetailActivity;

public final class OtherTokenDetailActivityMembersInjector {

    public static void injectMembers(OtherTokenDetailActivity instance, TransactionViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
