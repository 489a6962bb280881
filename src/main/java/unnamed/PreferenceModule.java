package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builds a new LoginViewModelFactory from the application on every call.
 */
public class PreferenceModule {

    LoginViewModelFactory providePreferenceStore(MainApplication application) {
        return new LoginViewModelFactory(application);
    }

}
