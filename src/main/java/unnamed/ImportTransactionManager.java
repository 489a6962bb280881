package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.wallet.viewmodel.ImportWalletViewModel;

public class ImportTransactionManager implements ViewModelProvider.Factory {
    private final MainApplication application;

    private final WalletImporter2 walletImporter2;

    private final WalletRepository2 walletRepository2;

    public ImportTransactionManager(MainApplication application, WalletImporter2 walletImporter2, WalletRepository2 walletRepository2) {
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
