package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.transaction.viewmodel.PublicSaleDetailViewModel;

public class PublicSaleDetailViewModelFactory implements ViewModelProvider.Factory {
    private final MainApplication application;

    private final WalletRepository walletRepository;

    private final ChainRepository walletRepository3;

    public PublicSaleDetailViewModelFactory(MainApplication application, WalletRepository walletRepository, ChainRepository walletRepository3) {
        this.application = application;
        this.walletRepository = walletRepository;
        this.walletRepository3 = walletRepository3;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new PublicSaleDetailViewModel(application, walletRepository, walletRepository3);
    }
}
