/*
 * Builds a WallerManagerViewModelFactory each time get() is called. get() goes through the
 * instance method, which hands the stored module and four providers to a static overload. That
 * overload resolves each provider and passes the values to a second static overload, which calls
 * SessionModule.createWallerManagerViewModelFactory. Nothing is cached, so every get() asks the
 * module and each provider again.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.brilefen.wallet.MainApplication;

/**
 * Supplies a WallerManagerViewModelFactory. Its four dependencies come from separate providers, so their own
 * construction runs before the module builder does.
 */
public final class WallerManagerViewModelFactoryProvider implements Factory {
  /**
   * Assigned only by the constructor; every build goes through this module's
   * createWallerManagerViewModelFactory.
   */
  private SessionModule module;

  private Provider<MainApplication> applicationProvider;

  private Provider<WalletQuery> walletQueryProvider;

  private Provider<CurrentWalletRepository> currentWalletRepositoryProvider;

  private Provider<AccountManager> accountManagerProvider;

  /**
   * Stores its arguments as given, with no null check, so a null provider fails only when get()
   * first calls it.
   */
  public WallerManagerViewModelFactoryProvider(
      SessionModule module,
      Provider<MainApplication> applicationProvider,
      Provider<WalletQuery> walletQueryProvider,
      Provider<CurrentWalletRepository> currentWalletRepositoryProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.walletQueryProvider = walletQueryProvider;
    this.currentWalletRepositoryProvider = currentWalletRepositoryProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  /**
   * Implements the raw Factory, so callers receive Object and must cast it to
   * WallerManagerViewModelFactory.
   */
  @Override
  public Object get() {
    return provideWallerManagerViewModelFactory();
  }

  public WallerManagerViewModelFactory provideWallerManagerViewModelFactory() {
    return provideWallerManagerViewModelFactory(
        module, applicationProvider, walletQueryProvider, currentWalletRepositoryProvider, accountManagerProvider);
  }

  /**
   * Providers are queried left to right: application, WalletQuery, CurrentWalletRepository, then AccountManager.
   */
  public static WallerManagerViewModelFactory provideWallerManagerViewModelFactory(
      SessionModule sessionModule,
      Provider<MainApplication> applicationProvider,
      Provider<WalletQuery> walletQueryProvider,
      Provider<CurrentWalletRepository> currentWalletRepositoryProvider,
      Provider<AccountManager> accountManagerProvider) {
    // Each provider is called once per build, so a provider that creates new objects yields fresh
    // ones for every factory.
    return provideWallerManagerViewModelFactory(
        sessionModule,
        applicationProvider.get(),
        walletQueryProvider.get(),
        currentWalletRepositoryProvider.get(),
        accountManagerProvider.get());
  }

  /**
   * Rejects a null WallerManagerViewModelFactory from createWallerManagerViewModelFactory.
   */
  public static WallerManagerViewModelFactory provideWallerManagerViewModelFactory(
      SessionModule instance,
      MainApplication application,
      WalletQuery walletQuery,
      CurrentWalletRepository currentWalletRepository,
      AccountManager accountManager) {
    // The module is called before the check, so an exception thrown inside
    // createWallerManagerViewModelFactory reaches the caller unchanged.
    return Preconditions.checkNotNull(
        instance.createWallerManagerViewModelFactory(application, walletQuery, currentWalletRepository, accountManager),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
