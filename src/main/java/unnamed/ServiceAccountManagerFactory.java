/*
 * Builds an AccountManager through ServiceModule.createAccountManager each time get() is called,
 * with no caching. get() goes to the instance method, then to the static form that resolves the
 * two providers, then to the static form that calls the module and rejects null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceAccountManagerFactory implements Factory<AccountManager> {
  /**
   * Set only by the constructor, though not final.
   */
  private ServiceModule module;

  private Provider<WalletService> localStoreProvider;

  private Provider<WalletSecureStore> remoteApiProvider;

  public ServiceAccountManagerFactory(
      ServiceModule module,
      Provider<WalletService> localStoreProvider,
      Provider<WalletSecureStore> remoteApiProvider) {
    this.module = module;
    this.localStoreProvider = localStoreProvider;
    this.remoteApiProvider = remoteApiProvider;
  }

  @Override
  public AccountManager get() {
    return provideAccountManager();
  }

  /**
   * Every get() resolves both providers again and builds a new AccountManager through the module.
   */
  public AccountManager provideAccountManager() {
    return provideAccountManager(module, localStoreProvider, remoteApiProvider);
  }

  public static AccountManager provideAccountManager(
      ServiceModule module,
      Provider<WalletService> localStoreProvider,
      Provider<WalletSecureStore> remoteApiProvider) {
    // Java evaluates arguments left to right, so localStoreProvider is resolved before
    // remoteApiProvider.
    return provideAccountManager(
        module, localStoreProvider.get(), remoteApiProvider.get());
  }

  /**
   * A null from createAccountManager becomes an exception here, so get() never returns null.
   */
  public static AccountManager provideAccountManager(
      ServiceModule instance, WalletService localStore, WalletSecureStore remoteApi) {
    // Dagger's checkNotNull throws a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.createAccountManager(localStore, remoteApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
