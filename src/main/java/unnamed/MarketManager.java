package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.dapp.viewmodel.DAppListViewModel;

public class MarketManager implements ViewModelProvider.Factory {
    private final MainApplication application;

    private final WalletRepository3 walletRepository3;

    public MarketManager(MainApplication application, WalletRepository3 walletRepository3) {
        this.application = application;
        this.walletRepository3 = walletRepository3;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new DAppListViewModel(application, walletRepository3);
    }
}
