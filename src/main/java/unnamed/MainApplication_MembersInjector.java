/*
 * Stores the two dispatching injectors a MainApplication holds, one for activities and one for
 * support fragments. Each static method sets only its own field, unchecked, so the two calls may
 * come in either order.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.brilefen.wallet.MainApplication;

import dagger.android.DispatchingAndroidInjector;

public final class MainApplication_MembersInjector {

    public static void injectActivityInjectors(MainApplication instance, DispatchingAndroidInjector<Activity> activityInjectors) {
        instance.activityInjectors = activityInjectors;
    }

    public static void injectFragmentInjectors(MainApplication instance, DispatchingAndroidInjector<Fragment> fragmentInjectors) {
        instance.fragmentInjectors = fragmentInjectors;
    }

}
