/*
 * Hands ViewModelProvider a WallerManagerViewModel built from the application, a WalletQuery, the
 * current-wallet repository and an account manager, all fixed at construction.
 */
package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.main.viewmodel.WallerManagerViewModel;

public class WallerManagerViewModelFactory implements ViewModelProvider.Factory {
    private final MainApplication application;

    private final WalletQuery walletQuery;

    private final CurrentWalletRepository currentWalletRepository;

    private final AccountManager accountManager;

    public WallerManagerViewModelFactory(MainApplication application, WalletQuery walletQuery, CurrentWalletRepository currentWalletRepository, AccountManager accountManager) {
        this.application = application;
        this.walletQuery = walletQuery;
        this.currentWalletRepository = currentWalletRepository;
        this.accountManager = accountManager;
    }

    /**
     * modelClass is ignored; every call builds a new WallerManagerViewModel with the same four
     * dependencies and casts it to the requested type.
     */
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new WallerManagerViewModel(application, walletQuery, currentWalletRepository, accountManager);
    }
}
