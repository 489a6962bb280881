/*
 * Writes the given TransactionViewModelFactory into a PublicSaleTransactionCreateActivity's
 * viewModelFactory field, unchecked, replacing any earlier value.
 */
package unnamed;

import com.brilefen.wallet.model.transaction.PublicSaleTransactionCreateActivity;

public final class PublicSaleTransactionCreateActivityMembersInjector {

    public static void injectMembers(PublicSaleTransactionCreateActivity instance, TransactionViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
