package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a WalletRepository from ChainModule.createWalletRepository, resolving WalletService and
 * WalletSecureStore on each get().
 */
public final class ChainWalletRepositoryFactory implements Factory {
  private ChainModule module;

  private Provider<WalletService> networkConfigProvider;

  private Provider<WalletSecureStore> settingsProvider;

  @Override
  public Object get() {
    return provideWalletRepository();
  }

  public WalletRepository provideWalletRepository() {
    return provideWalletRepository(module, networkConfigProvider, settingsProvider);
  }

  public static WalletRepository provideWalletRepository(
      ChainModule chainModule,
      Provider<WalletService> networkConfigProvider,
      Provider<WalletSecureStore> settingsProvider) {
    return provideWalletRepository(chainModule, networkConfigProvider.get(), settingsProvider.get());
  }

  /**
   * Direct form for resolved values. A null WalletRepository from the module is rejected.
   */
  public static WalletRepository provideWalletRepository(
      ChainModule instance, WalletService config, WalletSecureStore settings) {
    return Preconditions.checkNotNull(
        instance.createWalletRepository(config, settings),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
