/*
 * Supplies CreateWalletViewModelFactory instances for injection. get() delegates to
 * getCreateWalletViewModelFactory, which hands the stored module and providers to the static proxy
 * method. That method resolves each provider and passes the values to the checked method, which
 * asks WalletModule to build the factory and checks the result. Both static methods can also be
 * called directly when providers or ready values are at hand.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.brilefen.wallet.MainApplication;


import javax.inject.Provider;

/**
 * Every get() resolves four providers and builds a new CreateWalletViewModelFactory through the module.
 */
public final class CreateWalletViewModelFactoryProvider implements Factory<CreateWalletViewModelFactory> {
  /**
   * The module does the actual construction; this class only gathers its inputs.
   */
  private WalletModule module;
  /**
   * Providers are kept rather than their values, so each get() sees whatever they return at that
   * moment.
   */
  private Provider<MainApplication> applicationProvider;
  private Provider<WalletCreator> walletCreatorProvider;
  private Provider<CurrentWalletRepository> currentWalletRepositoryProvider;
  private Provider<WalletRepository> walletRepositoryProvider;

  public CreateWalletViewModelFactoryProvider(
      WalletModule module,
      Provider<MainApplication> applicationProvider,
      Provider<WalletCreator> walletCreatorProvider,
      Provider<CurrentWalletRepository> currentWalletRepositoryProvider,
      Provider<WalletRepository> walletRepositoryProvider) {
    // Arguments are stored unchecked; a null provider only surfaces as a NullPointerException at
    // the first get().
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.walletCreatorProvider = walletCreatorProvider;
    this.currentWalletRepositoryProvider = currentWalletRepositoryProvider;
    this.walletRepositoryProvider = walletRepositoryProvider;
  }

  @Override
  public CreateWalletViewModelFactory get() {
    return getCreateWalletViewModelFactory();
  }

  /**
   * Nothing is cached here, so each call yields a distinct instance.
   */
  public CreateWalletViewModelFactory getCreateWalletViewModelFactory() {
    return proxyProvideCreateWalletViewModelFactory(module, applicationProvider, walletCreatorProvider, currentWalletRepositoryProvider, walletRepositoryProvider);
  }

  /**
   * Providers resolve in argument order: application, walletCreator, currentWalletRepository, then
   * walletRepository.
   */
  public static CreateWalletViewModelFactory proxyProvideCreateWalletViewModelFactory(WalletModule module, Provider<MainApplication> applicationProvider, Provider<WalletCreator> walletCreatorProvider, Provider<CurrentWalletRepository> currentWalletRepositoryProvider, Provider<WalletRepository> walletRepositoryProvider) {
    // If one provider throws, the providers after it are not queried and the module is never
    // called.
    return checkedProvideCreateWalletViewModelFactory(
      module,
      applicationProvider.get(),
      walletCreatorProvider.get(),
      currentWalletRepositoryProvider.get(),
      walletRepositoryProvider.get());
  }

  /**
   * Rejects a null module result through checkNotNull with the given message.
   */
  public static CreateWalletViewModelFactory checkedProvideCreateWalletViewModelFactory(WalletModule module, MainApplication application, WalletCreator walletCreator, CurrentWalletRepository currentWalletRepository, WalletRepository walletRepository) {
    // checkNotNull throws a NullPointerException carrying this message when the module returns
    // null.
    return Preconditions.checkNotNull(
      module.provideCreateWalletViewModelFactory(
        application,
        walletCreator,
        currentWalletRepository,
        walletRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
