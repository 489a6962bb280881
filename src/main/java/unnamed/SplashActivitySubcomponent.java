/*
 * Declares the AndroidInjector type for SplashActivity; its abstract Builder is seeded with the
 * activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.splash.SplashActivity;

import dagger.android.AndroidInjector;

public abstract class SplashActivitySubcomponent {

    public interface Injector extends AndroidInjector<SplashActivity> {
        abstract class Builder extends AndroidInjector.Builder<SplashActivity> {
        }
    }

}
