package unnamed;

import com.brilefen.wallet.MainApplication;

public class NetworkModule {

    /**
     * Returns a ViewModelFactory that holds the given application.
     */
    ViewModelFactory provideNetworkClient(MainApplication application) {
        return new ViewModelFactory(application);
    }
}
