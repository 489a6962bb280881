/*
 * Holds only the injector types for WalletBitmapAddressActivity: Injector.inject fills the
 * activity, and Builder is seeded with that instance before build().
 */
package unnamed;

import com.brilefen.wallet.model.main.WalletBitmapAddressActivity;

import dagger.android.AndroidInjector;

public abstract class WalletBitmapAddressActivitySubcomponent {

    public interface Injector extends AndroidInjector<WalletBitmapAddressActivity> {
        abstract class Builder extends AndroidInjector.Builder<WalletBitmapAddressActivity> {
        }
    }

}
