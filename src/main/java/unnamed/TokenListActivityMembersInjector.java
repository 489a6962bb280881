/*
 * Hands a TokenListActivity its view-model factory by writing it straight into its
 * viewModelFactory field.
 */
package unnamed;

import com.brilefen.wallet.model.main.TokenListActivity;

public final class TokenListActivityMembersInjector {

    public static void injectMembers(TokenListActivity instance, MainWallerViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
