/*
 * Hands Android's ViewModelProvider the transaction screens' view model, built from the
 * application, wallet and chain repositories and an account manager, all held since construction.
 */
package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.transaction.viewmodel.TransactionViewModel;

public class TransactionViewModelFactory implements ViewModelProvider.Factory {
    private final MainApplication application;

    private final WalletRepository walletRepository;

    private final ChainRepository chainRepository;

    private final AccountManager accountManager;

    public TransactionViewModelFactory(MainApplication application, WalletRepository walletRepository, ChainRepository chainRepository, AccountManager accountManager) {
        this.application = application;
        this.walletRepository = walletRepository;
        this.chainRepository = chainRepository;
        this.accountManager = accountManager;
    }

    /**
     * modelClass is not consulted: each call returns a new TransactionViewModel sharing the same
     * four dependencies, cast to whatever type was asked for.
     */
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new TransactionViewModel(application, walletRepository, chainRepository, accountManager);
    }
}
