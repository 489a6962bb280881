/*
 * Creates a CurrentWalletRepository through SessionModule.createCurrentWalletRepository on each
 * get(); the raw Factory type makes get() return Object. The call runs from get() to the instance
 * method, then to the static form that resolves the provider, then to the static form that calls
 * the module.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a CurrentWalletRepository from SessionModule and resolves the WalletService on every
 * get() call.
 */
public final class SessionCurrentWalletRepositoryFactory implements Factory {
  private SessionModule module;

  private Provider<WalletService> walletServiceProvider;

  public SessionCurrentWalletRepositoryFactory(
      SessionModule module,
      Provider<WalletService> walletServiceProvider) {
    this.module = module;
    this.walletServiceProvider = walletServiceProvider;
  }

  @Override
  public Object get() {
    // Calls the module again on every invocation.
    return provideCurrentWalletRepository();
  }

  public CurrentWalletRepository provideCurrentWalletRepository() {
    return provideCurrentWalletRepository(module, walletServiceProvider);
  }

  public static CurrentWalletRepository provideCurrentWalletRepository(
      SessionModule sessionModule, Provider<WalletService> walletServiceProvider) {
    // A throwing provider makes this call fail before the module is reached.
    return provideCurrentWalletRepository(sessionModule, walletServiceProvider.get());
  }

  /**
   * Direct form. A null result from createCurrentWalletRepository is rejected.
   */
  public static CurrentWalletRepository provideCurrentWalletRepository(
      SessionModule instance, WalletService walletService) {
    // A null from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.createCurrentWalletRepository(walletService),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
