/*
 * Hands the splash activity its view model factory by assigning it straight to the activity's
 * viewModelFactory field.
 */
package unnamed;

import com.brilefen.wallet.model.splash.SplashActivity;

public final class SplashActivityInjector {

    public static void inject(SplashActivity splashActivity, SplashViewModelFactory factory) {
        splashActivity.viewModelFactory = factory;
    }

}
