package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a ChainStore through StoreModule.provideWalletDao. Each get() queries both providers
 * again and builds the store from their current values.
 */
public final class CoreServiceFactory implements Factory {
  private StoreModule module;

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
      StoreModule storeModule,
      Provider<WalletService> networkConfigProvider,
      Provider<WalletSecureStore> settingsProvider) {
    return provideChainStore(storeModule, networkConfigProvider.get(), settingsProvider.get());
  }

  /**
   * Direct form for callers that already hold the values. The null check rejects a null result
   * from the module, so callers never receive null.
   */
  public static WalletRepository provideChainStore(
      StoreModule instance, WalletService config, WalletSecureStore settings) {
    return Preconditions.checkNotNull(
        instance.provideWalletDao(config, settings),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
