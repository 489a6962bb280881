/*
 * Creates the ViewModel for editing a wallet, holding the AccountManager and
 * CurrentWalletRepository that every EditWalletViewModel it builds receives.
 */
package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.model.main.viewmodel.EditWalletViewModel;

public class EditWalletViewModelFactory implements ViewModelProvider.Factory {
    private final AccountManager accountManager;

    private final CurrentWalletRepository currentWalletRepository;

    public EditWalletViewModelFactory(AccountManager accountManager, CurrentWalletRepository currentWalletRepository) {
        this.accountManager = accountManager;
        this.currentWalletRepository = currentWalletRepository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not consulted: each call builds a new EditWalletViewModel and casts it
        // unchecked to T, so a request for another class fails only where the caller uses the
        // result.
        return (T) new EditWalletViewModel(accountManager, currentWalletRepository);
    }
}
