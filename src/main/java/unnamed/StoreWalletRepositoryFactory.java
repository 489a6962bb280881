/*
 * Supplies a WalletRepository through StoreModule.provideWalletRepository from a WalletService and
 * a WalletSecureStore. get() calls the instance method, which hands the stored module and both
 * providers to the static provider form. That form resolves each provider and passes the values to
 * the form that takes resolved values, which calls the module and rejects null. Nothing is cached
 * here, so every get() yields the module's result for the providers' current values.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a WalletRepository through StoreModule.provideWalletRepository. Each get() queries both
 * providers again and builds the repository from their current values.
 */
public final class StoreWalletRepositoryFactory implements Factory {
  private StoreModule module;

  private Provider<WalletService> walletServiceProvider;

  private Provider<WalletSecureStore> walletSecureStoreProvider;

  public StoreWalletRepositoryFactory(
      StoreModule module,
      Provider<WalletService> walletServiceProvider,
      Provider<WalletSecureStore> walletSecureStoreProvider) {
    this.module = module;
    this.walletServiceProvider = walletServiceProvider;
    this.walletSecureStoreProvider = walletSecureStoreProvider;
  }

  @Override
  public Object get() {
    return provideWalletRepository();
  }

  public WalletRepository provideWalletRepository() {
    return provideWalletRepository(module, walletServiceProvider, walletSecureStoreProvider);
  }

  public static WalletRepository provideWalletRepository(
      StoreModule storeModule,
      Provider<WalletService> walletServiceProvider,
      Provider<WalletSecureStore> walletSecureStoreProvider) {
    // The service is resolved before the secure store, and both are resolved again on every call.
    return provideWalletRepository(storeModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
  }

  public static WalletRepository provideWalletRepository(
      StoreModule instance, WalletService walletService, WalletSecureStore walletSecureStore) {
    // If the module returns null, checkNotNull throws with the given message, so callers never see
    // a null repository.
    return Preconditions.checkNotNull(
        instance.provideWalletRepository(walletService, walletSecureStore),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
