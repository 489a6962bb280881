/*
 * Assigns the given DAppViewModelFactory to the search activity's viewModelFactory field.
 */
package unnamed;

import com.brilefen.wallet.model.store.DAppSearchActivity;

public final class DAppSearchInjector {

    public static void inject(DAppSearchActivity activity, DAppViewModelFactory factory) {
        activity.viewModelFactory = factory;
    }

}
