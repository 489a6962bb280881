/*
 * Adapts ChainModule.createWalletRepository to Dagger's Factory. get() goes through the instance
 * method to the static overload, which resolves both providers and calls the direct overload.
 * Nothing is cached between calls.
 */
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

  private Provider<WalletService> walletServiceProvider;

  private Provider<WalletSecureStore> walletSecureStoreProvider;

  /**
   * No argument is checked here. A null provider fails only when get() resolves it.
   */
  public ChainWalletRepositoryFactory(
      ChainModule module,
      Provider<WalletService> walletServiceProvider,
      Provider<WalletSecureStore> walletSecureStoreProvider) {
    this.module = module;
    this.walletServiceProvider = walletServiceProvider;
    this.walletSecureStoreProvider = walletSecureStoreProvider;
  }

  /**
   * Typed Object because Factory is implemented without a type argument.
   */
  @Override
  public Object get() {
    return provideWalletRepository();
  }

  public WalletRepository provideWalletRepository() {
    return provideWalletRepository(module, walletServiceProvider, walletSecureStoreProvider);
  }

  public static WalletRepository provideWalletRepository(
      ChainModule chainModule,
      Provider<WalletService> walletServiceProvider,
      Provider<WalletSecureStore> walletSecureStoreProvider) {
    // Resolves walletServiceProvider before walletSecureStoreProvider, since Java evaluates
    // arguments from left to right.
    return provideWalletRepository(chainModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
  }

  /**
   * Direct form for resolved values. A null WalletRepository from the module is rejected.
   */
  public static WalletRepository provideWalletRepository(
      ChainModule instance, WalletService walletService, WalletSecureStore walletSecureStore) {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.createWalletRepository(walletService, walletSecureStore),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
