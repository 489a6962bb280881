/*
 * Stores the given factory in the fragment's viewModelFactory field; a null factory is stored as
 * is.
 */
package unnamed;

import com.brilefen.wallet.model.wallet.ImportWalletFragment;

public final class ImportWalletFragmentMembersInjector {

    public static void injectMembers(ImportWalletFragment instance, ImportWalletViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
