package unnamed;

import com.brilefen.wallet.model.transaction.TransactionSendActivity;

public final class TransactionSendActivityMembersInjector {

    public static void injectMembers(TransactionSendActivity instance, ViewModelFactory2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
