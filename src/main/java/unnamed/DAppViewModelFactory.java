/*
 * Lets a ViewModelProvider create a DAppViewModel wired with the application, the wallet and chain
 * repositories, the account manager and the DApp search repository given at construction.
 */
package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.store.viewmodel.DAppViewModel;

public class DAppViewModelFactory implements ViewModelProvider.Factory {
    private final MainApplication application;

    private final WalletRepository walletRepository;

    private final ChainRepository chainRepository;

    private final AccountManager accountManager;

    /**
     * Holds the DAppSearchRepository, which is passed last to the view model.
     */
    private final DAppSearchRepository transactionHolder;

    public DAppViewModelFactory(MainApplication application, WalletRepository walletRepository, ChainRepository chainRepository, AccountManager accountManager, DAppSearchRepository transactionHolder) {
        this.application = application;
        this.walletRepository = walletRepository;
        this.chainRepository = chainRepository;
        this.accountManager = accountManager;
        this.transactionHolder = transactionHolder;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not consulted; each call returns a new DAppViewModel that shares the same
        // five stored objects.
        return (T) new DAppViewModel(application, walletRepository, chainRepository, accountManager, transactionHolder);
    }
}
