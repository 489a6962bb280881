package unnamed;

import com.brilefen.wallet.model.transaction.TransactionDetailCostActivity;

public final class TransactionDetailCostActivityMembersInjector {

    public static void injectMembers(TransactionDetailCostActivity instance, ViewModelFactory2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
