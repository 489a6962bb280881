/*
 * Declares the AndroidInjector type for MergeActivity; its abstract Builder is seeded with the
 * activity instance, then built into an injector.
 */
package unnamed;

import com.brilefen.wallet.model.transaction.MergeActivity;

import dagger.android.AndroidInjector;

public abstract class MergeActivitySubcomponent {

    public interface Injector extends AndroidInjector<MergeActivity> {
        abstract class Builder extends AndroidInjector.Builder<MergeActivity> {
        }
    }

}
