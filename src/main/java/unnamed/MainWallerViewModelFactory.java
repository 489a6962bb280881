/*
 * Builds view models for the Android lifecycle library from five dependencies given once to the
 * constructor. create never reads modelClass: every call returns a new MainWallerViewModel cast to
 * T.
 */
package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.main.viewmodel.MainWallerViewModel;

public class MainWallerViewModelFactory implements ViewModelProvider.Factory {
    /**
     * The five final fields are handed to every view model this factory creates, so all of them
     * share the same instances.
     */
    private final MainApplication application;

    private final WalletRepository walletRepository;

    private final ChainRepository chainRepository;

    private final AccountManager accountManager;

    private final WalletMigration walletMigration;

    public MainWallerViewModelFactory(MainApplication application, WalletRepository walletRepository, ChainRepository chainRepository, AccountManager accountManager, WalletMigration walletMigration) {
        this.application = application;
        this.walletRepository = walletRepository;
        this.chainRepository = chainRepository;
        this.accountManager = accountManager;
        this.walletMigration = walletMigration;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new MainWallerViewModel(application, walletRepository, chainRepository, accountManager, walletMigration);
    }
}
