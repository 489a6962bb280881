/*
 * Builds an AccountManager for injection through three overloads of provideAccountManager. The
 * instance overload passes its stored module and providers to the static provider overload. That
 * overload resolves both providers and calls the static value overload, where the module builds
 * the object and the result is null-checked.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies an AccountManager from DAppBrowserModule.createAccountManager, resolving WalletService
 * and WalletSecureStore on each get().
 */
public final class DAppBrowserAccountManagerFactory implements Factory {
  private DAppBrowserModule module;

  private Provider<WalletService> walletServiceProvider;

  private Provider<WalletSecureStore> walletSecureStoreProvider;

  public DAppBrowserAccountManagerFactory(
      DAppBrowserModule module,
      Provider<WalletService> walletServiceProvider,
      Provider<WalletSecureStore> walletSecureStoreProvider) {
    this.module = module;
    this.walletServiceProvider = walletServiceProvider;
    this.walletSecureStoreProvider = walletSecureStoreProvider;
  }

  /**
   * Returns Object because the raw Factory type is implemented; the value is always an
   * AccountManager.
   */
  @Override
  public Object get() {
    return provideAccountManager();
  }

  public AccountManager provideAccountManager() {
    return provideAccountManager(module, walletServiceProvider, walletSecureStoreProvider);
  }

  public static AccountManager provideAccountManager(
      DAppBrowserModule dAppBrowserModule,
      Provider<WalletService> walletServiceProvider,
      Provider<WalletSecureStore> walletSecureStoreProvider) {
    // walletService is resolved before walletSecureStore; a throw from the first skips the second.
    return provideAccountManager(dAppBrowserModule, walletServiceProvider.get(), walletSecureStoreProvider.get());
  }

  /**
   * Direct form for resolved values. A null AccountManager from the module is rejected.
   */
  public static AccountManager provideAccountManager(
      DAppBrowserModule instance, WalletService walletService, WalletSecureStore walletSecureStore) {
    // A null result raises a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.createAccountManager(walletService, walletSecureStore),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
