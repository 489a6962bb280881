/*
 * Supplies an EditWalletViewModelFactory to Dagger from an AccountManager and a
 * CurrentWalletRepository. get() goes through getEditWalletViewModelFactory to the static proxy
 * method, which takes one value from each provider on every call. It then reaches the checked
 * method, which calls DappModule.provideEditWalletViewModelFactory and lets only a non-null result
 * out. The static methods serve callers that have no factory instance.
 */
package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves both providers and builds a new EditWalletViewModelFactory via DappModule.
 */
public final class EditWalletViewModelFactoryProvider implements Factory<EditWalletViewModelFactory> {
  private DappModule module;
  /**
   * Yields the AccountManager passed on as dappService, and dappStorageProvider yields the
   * CurrentWalletRepository passed on as dappStorage.
   */
  private Provider<AccountManager> dappServiceProvider;
  private Provider<CurrentWalletRepository> dappStorageProvider;

  public EditWalletViewModelFactoryProvider(DappModule module, Provider<AccountManager> dappServiceProvider, Provider<CurrentWalletRepository> dappStorageProvider) {
    this.module = module;
    this.dappServiceProvider = dappServiceProvider;
    this.dappStorageProvider = dappStorageProvider;
  }

  @Override
  public EditWalletViewModelFactory get() {
    return getEditWalletViewModelFactory();
  }

  /**
   * No caching happens here: each call, and so each get(), asks the module again.
   */
  public EditWalletViewModelFactory getEditWalletViewModelFactory() {
    return proxyProvideEditWalletViewModelFactory(module, dappServiceProvider, dappStorageProvider);
  }

  /**
   * dappService is resolved before dappStorage.
   */
  public static EditWalletViewModelFactory proxyProvideEditWalletViewModelFactory(DappModule module, Provider<AccountManager> dappServiceProvider, Provider<CurrentWalletRepository> dappStorageProvider) {
    return checkedProvideEditWalletViewModelFactory(
      module,
      dappServiceProvider.get(),
      dappStorageProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull with the given message.
   */
  public static EditWalletViewModelFactory checkedProvideEditWalletViewModelFactory(DappModule module, AccountManager dappService, CurrentWalletRepository dappStorage) {
    return Preconditions.checkNotNull(
      module.provideEditWalletViewModelFactory(
        dappService,
        dappStorage),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
