package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.brilefen.wallet.MainApplication;


import javax.inject.Provider;

/**
 * Every get() resolves four providers and builds a new ViewModelFactory3 through the module.
 */
public final class WalletManagerFactory implements Factory<ViewModelFactory3> {
  private WalletModule module;
  private Provider<MainApplication> applicationProvider;
  private Provider<WalletImporter> walletServiceProvider;
  private Provider<WalletRepository2> walletStorageProvider;
  private Provider<WalletRepository> walletDaoProvider;

  @Override
  public ViewModelFactory3 get() {
    return getWalletManager();
  }

  /**
   * Nothing is cached here, so each call yields a distinct instance.
   */
  public ViewModelFactory3 getWalletManager() {
    return proxyProvideWalletManager(module, applicationProvider, walletServiceProvider, walletStorageProvider, walletDaoProvider);
  }

  /**
   * Providers resolve in argument order: application, walletService, walletStorage, then
   * walletDao.
   */
  public static ViewModelFactory3 proxyProvideWalletManager(WalletModule module, Provider<MainApplication> applicationProvider, Provider<WalletImporter> walletServiceProvider, Provider<WalletRepository2> walletStorageProvider, Provider<WalletRepository> walletDaoProvider) {
    return checkedProvideWalletManager(
      module,
      applicationProvider.get(),
      walletServiceProvider.get(),
      walletStorageProvider.get(),
      walletDaoProvider.get());
  }

  /**
   * Rejects a null module result through checkNotNull with the given message.
   */
  public static ViewModelFactory3 checkedProvideWalletManager(WalletModule module, MainApplication application, WalletImporter walletService, WalletRepository2 walletStorage, WalletRepository walletDao) {
    return Preconditions.checkNotNull(
      module.provideWalletManager(
        application,
        walletService,
        walletStorage,
        walletDao),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
