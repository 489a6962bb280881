package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a ChainStore from ChainModule.createChainStore, resolving NetworkConfig and Settings2
 * on each get().
 */
public final class ChainStoreFactory implements Factory {
  private ChainModule module;

  private Provider<WalletService> networkConfigProvider;

  private Provider<WalletSecureStore> settingsProvider;

  @Override
  public Object get() {
    return provideChainStore();
  }

  public WalletRepository provideChainStore() {
    return provideChainStore(module, networkConfigProvider, settingsProvider);
  }

  public static WalletRepository provideChainStore(
      ChainModule chainModule,
      Provider<WalletService> networkConfigProvider,
      Provider<WalletSecureStore> settingsProvider) {
    return provideChainStore(chainModule, networkConfigProvider.get(), settingsProvider.get());
  }

  /**
   * Direct form for resolved values. A null ChainStore from the module is rejected.
   */
  public static WalletRepository provideChainStore(
      ChainModule instance, WalletService config, WalletSecureStore settings) {
    return Preconditions.checkNotNull(
        instance.createChainStore(config, settings),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
