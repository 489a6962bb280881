package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves both providers and builds a new EditWalletViewModelFactory via DappModule.
 */
public final class DappRepositoryFactory implements Factory<EditWalletViewModelFactory> {
  private DappModule module;
  private Provider<AccountManager> dappServiceProvider;
  private Provider<CurrentWalletRepository> dappStorageProvider;

  public DappRepositoryFactory(DappModule module, Provider<AccountManager> dappServiceProvider, Provider<CurrentWalletRepository> dappStorageProvider) {
    this.module = module;
    this.dappServiceProvider = dappServiceProvider;
    this.dappStorageProvider = dappStorageProvider;
  }

  @Override
  public EditWalletViewModelFactory get() {
    return getDappRepository();
  }

  public EditWalletViewModelFactory getDappRepository() {
    return proxyProvideDappRepository(module, dappServiceProvider, dappStorageProvider);
  }

  /**
   * dappService is resolved before dappStorage.
   */
  public static EditWalletViewModelFactory proxyProvideDappRepository(DappModule module, Provider<AccountManager> dappServiceProvider, Provider<CurrentWalletRepository> dappStorageProvider) {
    return checkedProvideDappRepository(
      module,
      dappServiceProvider.get(),
      dappStorageProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull with the given message.
   */
  public static EditWalletViewModelFactory checkedProvideDappRepository(DappModule module, AccountManager dappService, CurrentWalletRepository dappStorage) {
    return Preconditions.checkNotNull(
      module.provideDappRepository(
        dappService,
        dappStorage),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
