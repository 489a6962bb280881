package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a ChainStore from TransactionModule2.createChainStore, resolving NetworkConfig and
 * Settings2 on each get().
 */
public final class TransactionChainStoreFactory implements Factory {
  private TransactionModule2 module;

  private Provider<WalletService> networkConfigProvider;

  private Provider<WalletSecureStore> settingsProvider;

  public TransactionChainStoreFactory(
      TransactionModule2 module,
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
      TransactionModule2 transactionModule,
      Provider<WalletService> networkConfigProvider,
      Provider<WalletSecureStore> settingsProvider) {
    return provideChainStore(
        transactionModule, networkConfigProvider.get(), settingsProvider.get());
  }

  /**
   * Direct form for resolved values. A null ChainStore from createChainStore is rejected.
   */
  public static WalletRepository provideChainStore(
      TransactionModule2 instance, WalletService config, WalletSecureStore settings) {
    return Preconditions.checkNotNull(
        instance.createChainStore(config, settings),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
