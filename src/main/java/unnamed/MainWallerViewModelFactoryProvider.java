/*
 * Adapts StoreModule to Dagger's raw Factory. get() calls the no-argument
 * provideMainWallerViewModelFactory, which passes the stored module and five providers to the
 * static provider form. That form resolves each provider and calls the static value form, which
 * invokes the module and null-checks. The three overloads share one name and differ only in their
 * parameters: none, providers, or resolved values.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.brilefen.wallet.MainApplication;

/**
 * Supplies a MainWallerViewModelFactory built by StoreModule.provideMainWallerViewModelFactory from
 * the application, WalletRepository, ChainRepository, AccountManager and WalletMigration.
 */
public final class MainWallerViewModelFactoryProvider implements Factory {
  /**
   * Held by reference and passed on every call; the module, not this class, decides whether each
   * call yields a new factory.
   */
  private StoreModule module;

  private Provider<MainApplication> applicationProvider;

  private Provider<WalletRepository> walletRepositoryProvider;

  private Provider<ChainRepository> chainRepositoryProvider;

  private Provider<AccountManager> accountManagerProvider;

  private Provider<WalletMigration> walletMigrationProvider;

  public MainWallerViewModelFactoryProvider(
      StoreModule module,
      Provider<MainApplication> applicationProvider,
      Provider<WalletRepository> walletRepositoryProvider,
      Provider<ChainRepository> chainRepositoryProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<WalletMigration> walletMigrationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.walletRepositoryProvider = walletRepositoryProvider;
    this.chainRepositoryProvider = chainRepositoryProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.walletMigrationProvider = walletMigrationProvider;
  }

  /**
   * Typed Object because the raw Factory is implemented; the no-argument
   * provideMainWallerViewModelFactory gives the same result already typed, with no cast.
   */
  @Override
  public Object get() {
    return provideMainWallerViewModelFactory();
  }

  /**
   * Delegates with the stored fields and caches nothing, so each call repeats the resolution of
   * all five providers.
   */
  public MainWallerViewModelFactory provideMainWallerViewModelFactory() {
    return provideMainWallerViewModelFactory(
        module,
        applicationProvider,
        walletRepositoryProvider,
        chainRepositoryProvider,
        accountManagerProvider,
        walletMigrationProvider);
  }

  /**
   * Queries all five providers on every call, left to right in argument order. A provider that
   * throws stops the call before the module is reached.
   */
  public static MainWallerViewModelFactory provideMainWallerViewModelFactory(
      StoreModule storeModule,
      Provider<MainApplication> applicationProvider,
      Provider<WalletRepository> walletRepositoryProvider,
      Provider<ChainRepository> chainRepositoryProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<WalletMigration> walletMigrationProvider) {
    return provideMainWallerViewModelFactory(
        storeModule,
        applicationProvider.get(),
        walletRepositoryProvider.get(),
        chainRepositoryProvider.get(),
        accountManagerProvider.get(),
        walletMigrationProvider.get());
  }

  /**
   * Rejects a null MainWallerViewModelFactory from the module instead of passing it on to the caller.
   */
  public static MainWallerViewModelFactory provideMainWallerViewModelFactory(
      StoreModule instance,
      MainApplication application,
      WalletRepository walletRepository,
      ChainRepository chainRepository,
      AccountManager accountManager,
      WalletMigration walletMigration) {
    // The concatenation is a constant expression, so the message is the same text as the one the
    // other providers pass.
    return Preconditions.checkNotNull(
        instance.provideMainWallerViewModelFactory(application, walletRepository, chainRepository, accountManager, walletMigration),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
