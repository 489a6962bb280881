/*
 * Declares the AndroidInjector type for WalletManagerActivity; its abstract Builder is seeded with
 * the activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.main.WalletManagerActivity;

import dagger.android.AndroidInjector;

public abstract class WalletManagerActivitySubcomponent {

    public interface Injector extends AndroidInjector<WalletManagerActivity> {
        abstract class Builder extends AndroidInjector.Builder<WalletManagerActivity> {
        }
    }

}
