package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.brilefen.wallet.MainApplication;


import javax.inject.Provider;

/**
 * Every get() resolves four providers and builds a new CreateWalletViewModelFactory through the module.
 */
public final class CreateWalletViewModelFactoryProvider implements Factory<CreateWalletViewModelFactory> {
  private WalletModule module;
  private Provider<MainApplication> applicationProvider;
  private Provider<WalletCreator> walletServiceProvider;
  private Provider<CurrentWalletRepository> walletStorageProvider;
  private Provider<WalletRepository> walletDaoProvider;

  @Override
  public CreateWalletViewModelFactory get() {
    return getCreateWalletViewModelFactory();
  }

  /**
   * Nothing is cached here, so each call yields a distinct instance.
   */
  public CreateWalletViewModelFactory getCreateWalletViewModelFactory() {
    return proxyProvideCreateWalletViewModelFactory(module, applicationProvider, walletServiceProvider, walletStorageProvider, walletDaoProvider);
  }

  /**
   * Providers resolve in argument order: application, walletService, walletStorage, then
   * walletDao.
   */
  public static CreateWalletViewModelFactory proxyProvideCreateWalletViewModelFactory(WalletModule module, Provider<MainApplication> applicationProvider, Provider<WalletCreator> walletServiceProvider, Provider<CurrentWalletRepository> walletStorageProvider, Provider<WalletRepository> walletDaoProvider) {
    return checkedProvideCreateWalletViewModelFactory(
      module,
      applicationProvider.get(),
      walletServiceProvider.get(),
      walletStorageProvider.get(),
      walletDaoProvider.get());
  }

  /**
   * Rejects a null module result through checkNotNull with the given message.
   */
  public static CreateWalletViewModelFactory checkedProvideCreateWalletViewModelFactory(WalletModule module, MainApplication application, WalletCreator walletService, CurrentWalletRepository walletStorage, WalletRepository walletDao) {
    return Preconditions.checkNotNull(
      module.provideCreateWalletViewModelFactory(
        application,
        walletService,
        walletStorage,
        walletDao),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
