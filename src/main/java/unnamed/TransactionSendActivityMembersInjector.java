/*
 * Sets a TransactionSendActivity's viewModelFactory field to the given factory; nothing else is
 * injected.
 */
package unnamed;

import com.brilefen.wallet.model.transaction.TransactionSendActivity;

public final class TransactionSendActivityMembersInjector {

    public static void injectMembers(TransactionSendActivity instance, TransactionViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
