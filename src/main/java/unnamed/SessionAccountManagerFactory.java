/*
 * Creates an AccountManager through SessionModule on every get(), resolving the WalletService and
 * WalletSecureStore providers each time. The class implements the raw Factory type, so get()
 * returns Object and callers must cast to AccountManager.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies an AccountManager from SessionModule.createAccountManager, using the provided
 * WalletService and WalletSecureStore.
 */
public final class SessionAccountManagerFactory implements Factory {
  private SessionModule module;

  private Provider<WalletService> walletServiceProvider;

  private Provider<WalletSecureStore> walletSecureStoreProvider;

  public SessionAccountManagerFactory(
      SessionModule module,
      Provider<WalletService> walletServiceProvider,
      Provider<WalletSecureStore> walletSecureStoreProvider) {
    this.module = module;
    this.walletServiceProvider = walletServiceProvider;
    this.walletSecureStoreProvider = walletSecureStoreProvider;
  }

  @Override
  public Object get() {
    // The typed AccountManager is widened to Object by the raw interface.
    return provideAccountManager();
  }

  public AccountManager provideAccountManager() {
    return provideAccountManager(module, walletServiceProvider, walletSecureStoreProvider);
  }

  public static AccountManager provideAccountManager(
      SessionModule sessionModule,
      Provider<WalletService> walletServiceProvider,
      Provider<WalletSecureStore> walletSecureStoreProvider) {
    // walletServiceProvider is resolved before walletSecureStoreProvider; a throwing provider
    // stops the call before the module runs.
    return provideAccountManager(sessionModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
  }

  /**
   * Direct form taking resolved values. It rejects a null AccountManager from the module.
   */
  public static AccountManager provideAccountManager(
      SessionModule instance, WalletService walletService, WalletSecureStore walletSecureStore) {
    // The two literals join into the same message the other factories use; a null result throws a
    // NullPointerException.
    return Preconditions.checkNotNull(
        instance.createAccountManager(walletService, walletSecureStore),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
