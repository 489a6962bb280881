/*
 * Adapts NetworkModule to Dagger's raw Factory. get() calls the no-argument
 * provideMarketViewModelFactory, which hands the module and the application provider to the static
 * provider form. That form resolves the application and calls the static direct form, which
 * null-checks the module's result.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.brilefen.wallet.MainApplication;

/**
 * Supplies the MarketViewModelFactory from NetworkModule.provideMarketViewModelFactory, resolving the application
 * on each get().
 */
public final class MarketViewModelFactoryProvider implements Factory {
  private NetworkModule module;

  private Provider<MainApplication> applicationProvider;

  public MarketViewModelFactoryProvider(
      NetworkModule module,
      Provider<MainApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Typed Object because the raw Factory is implemented; the typed no-argument method gives the
   * same result without a cast.
   */
  @Override
  public Object get() {
    return provideMarketViewModelFactory();
  }

  public MarketViewModelFactory provideMarketViewModelFactory() {
    return provideMarketViewModelFactory(module, applicationProvider);
  }

  public static MarketViewModelFactory provideMarketViewModelFactory(
      NetworkModule networkModule, Provider<MainApplication> applicationProvider) {
    return provideMarketViewModelFactory(networkModule, applicationProvider.get());
  }

  /**
   * Direct form for a resolved application. It rejects a null factory from the module.
   */
  public static MarketViewModelFactory provideMarketViewModelFactory(
      NetworkModule instance, MainApplication application) {
    return Preconditions.checkNotNull(
        instance.provideMarketViewModelFactory(application),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
