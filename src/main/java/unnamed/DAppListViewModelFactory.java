package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.dapp.viewmodel.DAppListViewModel;

public class DAppListViewModelFactory implements ViewModelProvider.Factory {
    private final MainApplication application;

    private final ChainRepository walletRepository3;

    public DAppListViewModelFactory(MainApplication application, ChainRepository walletRepository3) {
        this.application = application;
        this.walletRepository3 = walletRepository3;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new DAppListViewModel(application, walletRepository3);
    }
}
