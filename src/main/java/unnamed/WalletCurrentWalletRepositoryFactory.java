package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves httpClientProvider and builds a new CurrentWalletRepository via the module.
 */
public final class WalletCurrentWalletRepositoryFactory implements Factory<CurrentWalletRepository> {
  private WalletModule module;
  private Provider<WalletService> httpClientProvider;

  public WalletCurrentWalletRepositoryFactory(WalletModule module, Provider<WalletService> httpClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public CurrentWalletRepository get() {
    return getCurrentWalletRepository();
  }

  public CurrentWalletRepository getCurrentWalletRepository() {
    return proxyProvideCurrentWalletRepository(module, httpClientProvider);
  }

  /**
   * The static form needs no factory instance.
   */
  public static CurrentWalletRepository proxyProvideCurrentWalletRepository(WalletModule module, Provider<WalletService> httpClientProvider) {
    return checkedProvideCurrentWalletRepository(
      module,
      httpClientProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull, not returned.
   */
  public static CurrentWalletRepository checkedProvideCurrentWalletRepository(WalletModule module, WalletService httpClient) {
    return Preconditions.checkNotNull(
      module.provideCurrentWalletRepository(
        httpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
