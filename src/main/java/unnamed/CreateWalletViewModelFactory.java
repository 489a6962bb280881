package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.wallet.viewmodel.CreateWalletViewModel;

public class CreateWalletViewModelFactory implements ViewModelProvider.Factory {
    private final MainApplication application;

    private final WalletCreator walletImporter;

    private final CurrentWalletRepository walletRepository2;

    private final WalletRepository walletRepository;

    public CreateWalletViewModelFactory(MainApplication application, WalletCreator walletImporter, CurrentWalletRepository walletRepository2, WalletRepository walletRepository) {
        this.application = application;
        this.walletImporter = walletImporter;
        this.walletRepository2 = walletRepository2;
        this.walletRepository = walletRepository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new CreateWalletViewModel(application, walletImporter, walletRepository2, walletRepository);
    }
}
