/*
 * Declares the AndroidInjector type for TokenListActivity; its abstract Builder is seeded with the
 * activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.main.TokenListActivity;

import dagger.android.AndroidInjector;

public abstract class TokenListActivitySubcomponent {

    public interface Injector extends AndroidInjector<TokenListActivity> {
        abstract class Builder extends AndroidInjector.Builder<TokenListActivity> {
        }
    }

}
