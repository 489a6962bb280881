package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.wallet.viewmodel.ImportWalletViewModel;

public class ImportWalletViewModelFactory implements ViewModelProvider.Factory {
    private final MainApplication application;

    private final WalletImporter walletImporter2;

    private final CurrentWalletRepository walletRepository2;

    public ImportWalletViewModelFactory(MainApplication application, WalletImporter walletImporter2, CurrentWalletRepository walletRepository2) {
        this.application = application;
        this.walletImporter2 = walletImporter2;
        this.walletRepository2 = walletRepository2;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new ImportWalletViewModel(application, walletImporter2, walletRepository2);
    }
}
