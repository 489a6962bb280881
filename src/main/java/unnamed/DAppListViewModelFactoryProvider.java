/*
 * Supplies DAppListViewModelFactory instances. get() forwards the stored MarketModule and
 * providers to the static proxy method, which resolves the providers and passes the values to the
 * checked method. There the module builds the factory and a null result is rejected.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.brilefen.wallet.MainApplication;


import javax.inject.Provider;

/**
 * Every get() resolves both providers and builds a new DAppListViewModelFactory via the module.
 */
public final class DAppListViewModelFactoryProvider implements Factory<DAppListViewModelFactory> {
  /**
   * The MarketModule whose provideDAppListViewModelFactory does the construction.
   */
  private MarketModule module;
  private Provider<MainApplication> applicationProvider;
  /**
   * Supplies the ChainRepository that is passed to the module as marketService.
   */
  private Provider<ChainRepository> marketServiceProvider;

  /**
   * No argument is checked; a null provider fails only when get() runs.
   */
  public DAppListViewModelFactoryProvider(MarketModule module, Provider<MainApplication> applicationProvider, Provider<ChainRepository> marketServiceProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.marketServiceProvider = marketServiceProvider;
  }

  @Override
  public DAppListViewModelFactory get() {
    return getDAppListViewModelFactory();
  }

  public DAppListViewModelFactory getDAppListViewModelFactory() {
    return proxyProvideDAppListViewModelFactory(module, applicationProvider, marketServiceProvider);
  }

  /**
   * application is resolved before marketService.
   */
  public static DAppListViewModelFactory proxyProvideDAppListViewModelFactory(MarketModule module, Provider<MainApplication> applicationProvider, Provider<ChainRepository> marketServiceProvider) {
    return checkedProvideDAppListViewModelFactory(
      module,
      applicationProvider.get(),
      marketServiceProvider.get());
  }

  /**
   * Rejects a null module result through checkNotNull with the given message.
   */
  public static DAppListViewModelFactory checkedProvideDAppListViewModelFactory(MarketModule module, MainApplication application, ChainRepository marketService) {
    // A null return from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
      module.provideDAppListViewModelFactory(
        application,
        marketService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
