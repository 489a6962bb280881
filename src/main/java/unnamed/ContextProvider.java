/*
 * Dagger-style factory that produces a Context by asking a provider for the MainApplication and
 * handing it to the module's provideApplicationContext. The instance and static paths all end in
 * the last static overload, which refuses a null result.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import android.content.Context;

import com.brilefen.wallet.MainApplication;

import javax.inject.Provider;

// Provides the application Context from ContextModule.
public final class ContextProvider implements Factory<Context> {
  private final ContextModule module;

  private final Provider<MainApplication> applicationProvider;

  public ContextProvider(ContextModule module, Provider<MainApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideContext();
  }

  public Context provideContext() {
    return provideContext(module, applicationProvider);
  }

  public static Context provideContext(
      ContextModule module, Provider<MainApplication> applicationProvider) {
    // The application is fetched from the provider on every call, and nothing here caches it.
    return provideContext(module, applicationProvider.get());
  }

  public static ContextProvider create(
      ContextModule module, Provider<MainApplication> applicationProvider) {
    return new ContextProvider(module, applicationProvider);
  }

  public static Context provideContext(ContextModule instance, MainApplication application) {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideApplicationContext(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
