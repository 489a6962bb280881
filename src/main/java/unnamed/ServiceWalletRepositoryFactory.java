/*
 * Builds a WalletRepository through ServiceModule.createWalletRepository each time get() is
 * called, with no caching. get() passes through the instance method and two static forms: the
 * first resolves both providers, the second calls the module and rejects null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceWalletRepositoryFactory implements Factory<WalletRepository> {
  /**
   * Assigned only in the constructor.
   */
  private ServiceModule module;

  private Provider<WalletService> localStoreProvider;

  private Provider<WalletSecureStore> remoteApiProvider;

  public ServiceWalletRepositoryFactory(
      ServiceModule module,
      Provider<WalletService> localStoreProvider,
      Provider<WalletSecureStore> remoteApiProvider) {
    this.module = module;
    this.localStoreProvider = localStoreProvider;
    this.remoteApiProvider = remoteApiProvider;
  }

  @Override
  public WalletRepository get() {
    return provideWalletRepository();
  }

  /**
   * Every get() resolves both providers again and builds a new WalletRepository through the
   * module.
   */
  public WalletRepository provideWalletRepository() {
    return provideWalletRepository(module, localStoreProvider, remoteApiProvider);
  }

  public static WalletRepository provideWalletRepository(
      ServiceModule module,
      Provider<WalletService> localStoreProvider,
      Provider<WalletSecureStore> remoteApiProvider) {
    // Arguments resolve left to right, localStoreProvider before remoteApiProvider. If either
    // throws, the module is never called.
    return provideWalletRepository(module, localStoreProvider.get(), remoteApiProvider.get());
  }

  /**
   * A null from createWalletRepository becomes an exception here, so get() never returns null.
   */
  public static WalletRepository provideWalletRepository(
      ServiceModule instance, WalletService localStore, WalletSecureStore remoteApi) {
    // Dagger's checkNotNull throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.createWalletRepository(localStore, remoteApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
