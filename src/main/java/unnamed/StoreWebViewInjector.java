package unnamed;

import com.brilefen.wallet.model.store.StoreWebViewActivity;

public final class StoreWebViewInjector {

    public static void inject(StoreWebViewActivity activity, TransactionManager factory) {
        activity.transactionManager = factory;
    }

}
