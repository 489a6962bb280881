/*
 * Holds only the injector types for DAppFavoriteManagerActivity: Injector.inject fills the
 * activity, and Builder is seeded with that instance before build().
 */
package unnamed;

import com.brilefen.wallet.model.dapp.DAppFavoriteManagerActivity;

import dagger.android.AndroidInjector;

public abstract class DAppFavoriteManagerActivitySubcomponent {

    public interface Injector extends AndroidInjector<DAppFavoriteManagerActivity> {
        abstract class Builder extends AndroidInjector.Builder<DAppFavoriteManagerActivity> {
        }
    }

}
