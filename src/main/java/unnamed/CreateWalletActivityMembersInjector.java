/*
 * Stores the given view-model factory in the activity's factory field and does nothing else.
 */
package unnamed;

import com.brilefen.wallet.model.wallet.CreateWalletActivity;

public final class CreateWalletActivityMembersInjector {

    public static void injectMembers(CreateWalletActivity instance, CreateWalletViewModelFactory factory) {
        instance.factory = factory;
    }

}
