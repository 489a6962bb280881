/*
 * Hands ViewModelProvider an ImportWalletViewModel built from the application, wallet importer and
 * current-wallet repository held since construction.
 */
package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.wallet.viewmodel.ImportWalletViewModel;

public class ImportWalletViewModelFactory implements ViewModelProvider.Factory {
    private final MainApplication application;

    private final WalletImporter walletImporter;

    private final CurrentWalletRepository currentWalletRepository;

    public ImportWalletViewModelFactory(MainApplication application, WalletImporter walletImporter, CurrentWalletRepository currentWalletRepository) {
        this.application = application;
        this.walletImporter = walletImporter;
        this.currentWalletRepository = currentWalletRepository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored, so every call returns a new ImportWalletViewModel, and each one
        // shares the same three dependency instances; the cast to T is unchecked.
        return (T) new ImportWalletViewModel(application, walletImporter, currentWalletRepository);
    }
}
