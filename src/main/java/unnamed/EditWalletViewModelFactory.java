package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.model.main.viewmodel.EditWalletViewModel;

public class EditWalletViewModelFactory implements ViewModelProvider.Factory {
    private final AccountManager accountManager;

    private final CurrentWalletRepository walletRepository2;

    public EditWalletViewModelFactory(AccountManager accountManager, CurrentWalletRepository walletRepository2) {
        this.accountManager = accountManager;
        this.walletRepository2 = walletRepository2;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new EditWalletViewModel(accountManager, walletRepository2);
    }
}
