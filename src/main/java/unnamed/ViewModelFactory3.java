package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.wallet.viewmodel.CreateWalletViewModel;

public class ViewModelFactory3 implements ViewModelProvider.Factory {
    private final MainApplication application;

    private final WalletImporter walletImporter;

    private final WalletRepository2 walletRepository2;

    private final WalletRepository walletRepository;

    public ViewModelFactory3(MainApplication application, WalletImporter walletImporter, WalletRepository2 walletRepository2, WalletRepository walletRepository) {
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
