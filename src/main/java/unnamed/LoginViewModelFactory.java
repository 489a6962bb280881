/*
 * Hands ViewModelProvider a LoginViewModel built on the application held since construction.
 */
package unnamed;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.brilefen.wallet.MainApplication;
import com.brilefen.wallet.model.main.viewmodel.LoginViewModel;

public class LoginViewModelFactory implements ViewModelProvider.Factory {
    private final MainApplication application;

    public LoginViewModelFactory(MainApplication application) {
        this.application = application;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored, so each call returns a new LoginViewModel through an unchecked
        // cast to T.
        return (T) new LoginViewModel(application);
    }
}
