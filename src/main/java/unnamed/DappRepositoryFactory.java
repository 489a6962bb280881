package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves both providers and builds a new DappRepository via DappModule.
 */
public final class DappRepositoryFactory implements Factory<DappRepository> {
  private DappModule module;
  private Provider<AccountManager> dappServiceProvider;
  private Provider<WalletRepository2> dappStorageProvider;

  public DappRepositoryFactory(DappModule module, Provider<AccountManager> dappServiceProvider, Provider<WalletRepository2> dappStorageProvider) {
    this.module = module;
    this.dappServiceProvider = dappServiceProvider;
    this.dappStorageProvider = dappStorageProvider;
  }

  @Override
  public DappRepository get() {
    return getDappRepository();
  }

  public DappRepository getDappRepository() {
    return proxyProvideDappRepository(module, dappServiceProvider, dappStorageProvider);
  }

  /**
   * dappService is resolved before dappStorage.
   */
  public static DappRepository proxyProvideDappRepository(DappModule module, Provider<AccountManager> dappServiceProvider, Provider<WalletRepository2> dappStorageProvider) {
    return checkedProvideDappRepository(
      module,
      dappServiceProvider.get(),
      dappStorageProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull with the given message.
   */
  public static DappRepository checkedProvideDappRepository(DappModule module, AccountManager dappService, WalletRepository2 dappStorage) {
    return Preconditions.checkNotNull(
      module.provideDappRepository(
        dappService,
        dappStorage),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
