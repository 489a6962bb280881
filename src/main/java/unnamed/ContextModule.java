/*
 * Supplies the application-wide Context from MainApplication, and builds a new
 * DefaultWalletSecureStore from a given Context on each call.
 */
package unnamed;

import android.content.Context;

import com.brilefen.wallet.MainApplication;

class ContextModule {

    Context provideApplicationContext(MainApplication application) {
        return application.getApplicationContext();
    }

    WalletSecureStore createWalletSecureStore(Context context) {
        return new DefaultWalletSecureStore(context);
    }
}
