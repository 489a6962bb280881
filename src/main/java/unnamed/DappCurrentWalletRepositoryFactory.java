/*
 * Builds a CurrentWalletRepository for Dagger from a single WalletService. get() delegates through
 * getCurrentWalletRepository to the static proxy method, which pulls one WalletService from the
 * provider on every call and hands it to the checked method. That method calls
 * DappModule.provideCurrentWalletRepository and lets only a non-null result through.
 */
package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves walletServiceProvider and builds a new CurrentWalletRepository via DappModule.
 */
public final class DappCurrentWalletRepositoryFactory implements Factory<CurrentWalletRepository> {
  private DappModule module;
  private Provider<WalletService> walletServiceProvider;

  public DappCurrentWalletRepositoryFactory(
      DappModule module,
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
  public static CurrentWalletRepository proxyProvideCurrentWalletRepository(DappModule module, Provider<WalletService> walletServiceProvider) {
    return checkedProvideCurrentWalletRepository(
      module,
      walletServiceProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull, not returned.
   */
  public static CurrentWalletRepository checkedProvideCurrentWalletRepository(DappModule module, WalletService walletService) {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message when
    // provideCurrentWalletRepository returns null.
    return Preconditions.checkNotNull(
      module.provideCurrentWalletRepository(
        walletService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
