package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AccountRepoFactory implements Factory<AccountManager> {
  private ServiceModule module;

  private Provider<WalletService> localStoreProvider;

  private Provider<WalletSecureStore> remoteApiProvider;

  public AccountRepoFactory(
      ServiceModule module,
      Provider<WalletService> localStoreProvider,
      Provider<WalletSecureStore> remoteApiProvider) {
    this.module = module;
    this.localStoreProvider = localStoreProvider;
    this.remoteApiProvider = remoteApiProvider;
  }

  @Override
  public AccountManager get() {
    return provideAccountRepository();
  }

  /**
   * Every get() resolves both providers again and builds a new AccountManager through the module.
   */
  public AccountManager provideAccountRepository() {
    return provideAccountRepository(module, localStoreProvider, remoteApiProvider);
  }

  public static AccountManager provideAccountRepository(
      ServiceModule module,
      Provider<WalletService> localStoreProvider,
      Provider<WalletSecureStore> remoteApiProvider) {
    return provideAccountRepository(
        module, localStoreProvider.get(), remoteApiProvider.get());
  }

  /**
   * A null from createAccountRepository becomes an exception here, so get() never returns null.
   */
  public static AccountManager provideAccountRepository(
      ServiceModule instance, WalletService localStore, WalletSecureStore remoteApi) {
    return Preconditions.checkNotNull(
        instance.createAccountRepository(localStore, remoteApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
