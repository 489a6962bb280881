package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a ChainStore from DAppBrowserModule.createChainStore, resolving NetworkConfig and
 * Settings2 on each get().
 */
public final class TransactionChainStoreFactory implements Factory {
  private DAppBrowserModule module;

  private Provider<WalletService> networkConfigProvider;

  private Provider<WalletSecureStore> settingsProvider;

  public TransactionChainStoreFactory(
      DAppBrowserModule module,
      Provider<WalletService> networkConfigProvider,
      Provider<WalletSecureStore> settingsProvider) {
    this.module = module;
    this.networkConfigProvider = networkConfigProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public Object get() {
    return provideChainStore();
  }

  public WalletRepository provideChainStore() {
    return provideChainStore(module, networkConfigProvider, settingsProvider);
  }

  public static WalletRepository provideChainStore(
      DAppBrowserModule dAppBrowserModule,
      Provider<WalletService> networkConfigProvider,
      Provider<WalletSecureStore> settingsProvider) {
    return provideChainStore(
        dAppBrowserModule, networkConfigProvider.get(), settingsProvider.get());
  }

  /**
   * Direct form for resolved values. A null ChainStore from createChainStore is rejected.
   */
  public static WalletRepository provideChainStore(
      DAppBrowserModule instance, WalletService config, WalletSecureStore settings) {
    return Preconditions.checkNotNull(
        instance.createChainStore(config, settings),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
