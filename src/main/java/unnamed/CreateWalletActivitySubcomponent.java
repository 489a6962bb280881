/*
 * Declares the AndroidInjector type for CreateWalletActivity; its abstract Builder is seeded with
 * the activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.wallet.CreateWalletActivity;

import dagger.android.AndroidInjector;

public abstract class CreateWalletActivitySubcomponent {

    public interface Injector extends AndroidInjector<CreateWalletActivity> {
        abstract class Builder extends AndroidInjector.Builder<CreateWalletActivity> {
        }
    }

}
