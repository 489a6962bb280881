/*
 * Supplies a CurrentWalletRepository to Dagger along a chain: get calls
 * getCurrentWalletRepository, which passes the module and the provider to the static proxy method;
 * that method resolves the provider and hands the WalletService to the checked method, which calls
 * ImportWalletModule.provideCurrentWalletRepository.
 */
package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves walletServiceProvider and builds a new CurrentWalletRepository via
 * ImportWalletModule.
 */
public final class ImportWalletCurrentWalletRepositoryFactory implements Factory<CurrentWalletRepository> {
  private ImportWalletModule module;
  private Provider<WalletService> walletServiceProvider;

  /**
   * The provider is only stored here; no WalletService is fetched until get is called.
   */
  public ImportWalletCurrentWalletRepositoryFactory(
      ImportWalletModule module,
      Provider<WalletService> walletServiceProvider) {
    this.module = module;
    this.walletServiceProvider = walletServiceProvider;
  }

  @Override
  public CurrentWalletRepository get() {
    return getCurrentWalletRepository();
  }

  public CurrentWalletRepository getCurrentWalletRepository() {
    return proxyProvideCurrentWalletRepository(module, walletServiceProvider);
  }

  /**
   * The static form needs no factory instance.
   */
  public static CurrentWalletRepository proxyProvideCurrentWalletRepository(ImportWalletModule module, Provider<WalletService> walletServiceProvider) {
    // walletServiceProvider.get() runs once per call, before the module is invoked; the provider
    // alone decides whether that service is shared or new.
    return checkedProvideCurrentWalletRepository(
      module,
      walletServiceProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull, not returned.
   */
  public static CurrentWalletRepository checkedProvideCurrentWalletRepository(ImportWalletModule module, WalletService walletService) {
    return Preconditions.checkNotNull(
      module.provideCurrentWalletRepository(
        walletService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
