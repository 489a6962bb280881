package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Builds a new PreferenceStore from the application on every call.
 */
public class PreferenceModule {

    PreferenceStore providePreferenceStore(MainApplication application) {
        return new PreferenceStore(application);
    }

}
