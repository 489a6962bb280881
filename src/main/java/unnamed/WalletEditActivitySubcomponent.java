/*
 * Declares the AndroidInjector type for WalletEditActivity; its abstract Builder is seeded with
 * the activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.main.WalletEditActivity;

import dagger.android.AndroidInjector;

public abstract class WalletEditActivitySubcomponent {

    public interface Injector extends AndroidInjector<WalletEditActivity> {
        abstract class Builder extends AndroidInjector.Builder<WalletEditActivity> {
        }
    }

}
