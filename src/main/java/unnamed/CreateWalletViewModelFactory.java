/*
 * Holds the four dependencies a CreateWalletViewModel needs, so a ViewModelProvider can create
 * that view model on demand.
 */
package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.wallet.viewmodel.CreateWalletViewModel;

public class CreateWalletViewModelFactory implements ViewModelProvider.Factory {
    private final MainApplication application;

    private final WalletCreator walletCreator;

    private final CurrentWalletRepository currentWalletRepository;

    private final WalletRepository walletRepository;

    /**
     * All four arguments are stored as given, with no null check.
     */
    public CreateWalletViewModelFactory(MainApplication application, WalletCreator walletCreator, CurrentWalletRepository currentWalletRepository, WalletRepository walletRepository) {
        this.application = application;
        this.walletCreator = walletCreator;
        this.currentWalletRepository = currentWalletRepository;
        this.walletRepository = walletRepository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not consulted: each call returns a new CreateWalletViewModel over the same
        // application and repositories, so this factory serves only that one class.
        return (T) new CreateWalletViewModel(application, walletCreator, currentWalletRepository, walletRepository);
    }
}
