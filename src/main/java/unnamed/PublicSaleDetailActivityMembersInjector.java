/*
 * Writes the given PublicSaleDetailViewModelFactory into a PublicSaleDetailActivity's
 * viewModelFactory field, unchecked, overwriting any earlier value.
 */
package unnamed;

import com.brilefen.wallet.model.transaction.PublicSaleDetailActivity;

public final class PublicSaleDetailActivityMembersInjector {

    public static void injectMembers(PublicSaleDetailActivity instance, PublicSaleDetailViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

}
