/*
 * Hands the store web view activity its view model factory by assigning it straight to the
 * activity's viewModelFactory field.
 */
package unnamed;

import com.brilefen.wallet.model.store.StoreWebViewActivity;

public final class StoreWebViewInjector {

    public static void inject(StoreWebViewActivity activity, DAppViewModelFactory factory) {
        activity.viewModelFactory = factory;
    }

}
