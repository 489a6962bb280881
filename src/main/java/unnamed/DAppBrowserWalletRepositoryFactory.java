package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a WalletRepository from DAppBrowserModule.createWalletRepository, resolving WalletService and
 * WalletSecureStore on each get().
 */
public final class DAppBrowserWalletRepositoryFactory implements Factory {
  private DAppBrowserModule module;

  private Provider<WalletService> networkConfigProvider;

  private Provider<WalletSecureStore> settingsProvider;

  public DAppBrowserWalletRepositoryFactory(
      DAppBrowserModule module,
      Provider<WalletService> networkConfigProvider,
      Provider<WalletSecureStore> settingsProvider) {
    this.module = module;
    this.networkConfigProvider = networkConfigProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public Object get() {
    return provideWalletRepository();
  }

  public WalletRepository provideWalletRepository() {
    return provideWalletRepository(module, networkConfigProvider, settingsProvider);
  }

  public static WalletRepository provideWalletRepository(
      DAppBrowserModule dAppBrowserModule,
      Provider<WalletService> networkConfigProvider,
      Provider<WalletSecureStore> settingsProvider) {
    return provideWalletRepository(
        dAppBrowserModule, networkConfigProvider.get(), settingsProvider.get());
  }

  /**
   * Direct form for resolved values. A null WalletRepository from createWalletRepository is rejected.
   */
  public static WalletRepository provideWalletRepository(
      DAppBrowserModule instance, WalletService config, WalletSecureStore settings) {
    return Preconditions.checkNotNull(
        instance.createWalletRepository(config, settings),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
