package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.brilefen.wallet.MainApplication;


import javax.inject.Provider;

/**
 * Every get() resolves both providers and builds a new MarketManager via the module.
 */
public final class MarketManagerFactory implements Factory<MarketManager> {
  private MarketModule module;
  private Provider<MainApplication> applicationProvider;
  private Provider<WalletRepository3> marketServiceProvider;

  public MarketManagerFactory(MarketModule module, Provider<MainApplication> applicationProvider, Provider<WalletRepository3> marketServiceProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.marketServiceProvider = marketServiceProvider;
  }

  @Override
  public MarketManager get() {
    return getMarketManager();
  }

  public MarketManager getMarketManager() {
    return proxyProvideMarketManager(module, applicationProvider, marketServiceProvider);
  }

  /**
   * application is resolved before marketService.
   */
  public static MarketManager proxyProvideMarketManager(MarketModule module, Provider<MainApplication> applicationProvider, Provider<WalletRepository3> marketServiceProvider) {
    return checkedProvideMarketManager(
      module,
      applicationProvider.get(),
      marketServiceProvider.get());
  }

  /**
   * Rejects a null module result through checkNotNull with the given message.
   */
  public static MarketManager checkedProvideMarketManager(MarketModule module, MainApplication application, WalletRepository3 marketService) {
    return Preconditions.checkNotNull(
      module.provideMarketManager(
        application,
        marketService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
