package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.transaction.viewmodel.TransactionViewModel;

public class TransactionViewModelFactory implements ViewModelProvider.Factory {
    private final MainApplication application;

    private final WalletRepository walletRepository;

    private final ChainRepository walletRepository3;

    private final AccountManager accountManager;

    public TransactionViewModelFactory(MainApplication application, WalletRepository walletRepository, ChainRepository walletRepository3, AccountManager accountManager) {
        this.application = application;
        this.walletRepository = walletRepository;
        this.walletRepository3 = walletRepository3;
        this.accountManager = accountManager;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new TransactionViewModel(application, walletRepository, walletRepository3, accountManager);
    }
}
