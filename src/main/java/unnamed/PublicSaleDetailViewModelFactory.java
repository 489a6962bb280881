/*
 * A lifecycle ViewModelProvider.Factory that keeps the application and two repositories given to
 * its constructor. On each create it builds a new PublicSaleDetailViewModel from them, cast to T.
 * modelClass is never read, so the same kind of view model comes back whatever class is requested.
 */
package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.transaction.viewmodel.PublicSaleDetailViewModel;

public class PublicSaleDetailViewModelFactory implements ViewModelProvider.Factory {
    private final MainApplication application;

    private final WalletRepository walletRepository;

    private final ChainRepository chainRepository;

    public PublicSaleDetailViewModelFactory(MainApplication application, WalletRepository walletRepository, ChainRepository chainRepository) {
        this.application = application;
        this.walletRepository = walletRepository;
        this.chainRepository = chainRepository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new PublicSaleDetailViewModel(application, walletRepository, chainRepository);
    }
}
