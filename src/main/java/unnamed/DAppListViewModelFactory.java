/*
 * Lets a ViewModelProvider create a DAppListViewModel from the application and chain repository
 * given at construction.
 */
package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.dapp.viewmodel.DAppListViewModel;

public class DAppListViewModelFactory implements ViewModelProvider.Factory {
    private final MainApplication application;

    private final ChainRepository chainRepository;

    public DAppListViewModelFactory(MainApplication application, ChainRepository chainRepository) {
        this.application = application;
        this.chainRepository = chainRepository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored; each call builds a new DAppListViewModel from the same two stored
        // objects.
        return (T) new DAppListViewModel(application, chainRepository);
    }
}
