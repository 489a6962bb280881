package unnamed;

import com.brilefen.wallet.model.transaction.TransactionPublicDetailCostActivity;

public final class TransactionPublicDetailCostActivityMembersInjector {

    public static void injectMembers(TransactionPublicDetailCostActivity instance, ViewModelFactory2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
