/*
 * Declares the AndroidInjector type for ImportWalletFragment; its abstract Builder is seeded with
 * the fragment instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.wallet.ImportWalletFragment;

import dagger.android.AndroidInjector;

public abstract class ImportWalletFragmentSubcomponent {

    public interface Injector extends AndroidInjector<ImportWalletFragment> {
        abstract class Builder extends AndroidInjector.Builder<ImportWalletFragment> {
        }
    }

}
