package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves httpClientProvider and builds a new CurrentWalletRepository via
 * ImportWalletModule.
 */
public final class ImportWalletCurrentWalletRepositoryFactory implements Factory<CurrentWalletRepository> {
  private ImportWalletModule module;
  private Provider<WalletService> httpClientProvider;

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
  public static CurrentWalletRepository proxyProvideCurrentWalletRepository(ImportWalletModule module, Provider<WalletService> httpClientProvider) {
    return checkedProvideCurrentWalletRepository(
      module,
      httpClientProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull, not returned.
   */
  public static CurrentWalletRepository checkedProvideCurrentWalletRepository(ImportWalletModule module, WalletService httpClient) {
    return Preconditions.checkNotNull(
      module.provideCurrentWalletRepository(
        httpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
