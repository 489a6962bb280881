/*
 * ViewModel factory that builds market view models from the stored application.
 */
package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.market.viewmodel.MarketViewModel;

public class MarketViewModelFactory implements ViewModelProvider.Factory {
    private MainApplication application;

    public MarketViewModelFactory(MainApplication application) {
        this.application = application;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not consulted: every call returns a new MarketViewModel, cast unchecked to
        // T.
        return (T) new MarketViewModel(application);
    }
}
