/*
 * Component contract: the Builder takes the MainApplication, build() returns the component, and
 * inject(app) fills that application's dependencies.
 */
package unnamed;

import com.brilefen.wallet.MainApplication;

public interface AppComponent {

    void inject(MainApplication app);

    interface Builder {
        Builder application(MainApplication application);

        AppComponent build();
    }

}
