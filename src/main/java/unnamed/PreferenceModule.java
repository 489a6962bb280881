package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builds a new LoginViewModelFactory from the application on every call.
 */
public class PreferenceModule {

    LoginViewModelFactory provideLoginViewModelFactory(MainApplication application) {
        return new LoginViewModelFactory(application);
    }

}
