package unnamed;

import com.brilefen.wallet.model.dapp.DappStorePublicSaleFragment;

public final class DappStorePublicSaleFragmentMembersInjector {

    public static void injectMembers(DappStorePublicSaleFragment instance, MarketManager viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
