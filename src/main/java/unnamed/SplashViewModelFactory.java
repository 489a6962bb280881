/*
 * Builds a SplashViewModel from the application, WalletQuery and ChainRepository passed in,
 * whichever modelClass is asked for.
 */
package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.splash.viewmodel.SplashViewModel;

public class SplashViewModelFactory implements ViewModelProvider.Factory {
    private MainApplication application;

    private final WalletQuery walletAccessor;

    private final ChainRepository keyStore;

    public SplashViewModelFactory(MainApplication application, WalletQuery walletAccessor, ChainRepository keyStore) {
        this.application = application;
        this.walletAccessor = walletAccessor;
        this.keyStore = keyStore;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The unchecked cast means a request for another ViewModel class fails with a
        // ClassCastException where the caller uses the result.
        return (T) new SplashViewModel(application, walletAccessor, keyStore);
    }
}
