/*
 * Builds a DAppViewModelFactory for injection in three steps. get() calls the instance
 * provideDAppViewModelFactory, which passes the stored module and five providers to the static
 * provider overload. That overload resolves each provider and calls the static value overload,
 * where DAppBrowserModule.createDAppViewModelFactory builds the factory and a null result is
 * rejected. Nothing is cached, so each get() resolves all five providers and yields a new factory.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.brilefen.wallet.MainApplication;

/**
 * Supplies a DAppViewModelFactory built from five dependencies, each resolved through its own
 * provider.
 */
public final class DAppViewModelFactoryProvider implements Factory {
  /**
   * Performs the construction; the fields below only feed it.
   */
  private DAppBrowserModule module;

  /**
   * Each provider is queried anew on every get(), so the factory sees whatever it returns then.
   */
  private Provider<MainApplication> applicationProvider;

  private Provider<WalletRepository> walletRepositoryProvider;

  private Provider<ChainRepository> chainRepositoryProvider;

  private Provider<AccountManager> accountManagerProvider;

  private Provider<DAppSearchRepository> dAppSearchRepositoryProvider;

  public DAppViewModelFactoryProvider(
      DAppBrowserModule module,
      Provider<MainApplication> applicationProvider,
      Provider<WalletRepository> walletRepositoryProvider,
      Provider<ChainRepository> chainRepositoryProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<DAppSearchRepository> dAppSearchRepositoryProvider) {
    // Stored without checks; a null provider surfaces as a NullPointerException only at the first
    // get().
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.walletRepositoryProvider = walletRepositoryProvider;
    this.chainRepositoryProvider = chainRepositoryProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.dAppSearchRepositoryProvider = dAppSearchRepositoryProvider;
  }

  /**
   * Declared as Object because the raw Factory type is implemented; the value is a
   * DAppViewModelFactory.
   */
  @Override
  public Object get() {
    return provideDAppViewModelFactory();
  }

  public DAppViewModelFactory provideDAppViewModelFactory() {
    return provideDAppViewModelFactory(
        module,
        applicationProvider,
        walletRepositoryProvider,
        chainRepositoryProvider,
        accountManagerProvider,
        dAppSearchRepositoryProvider);
  }

  /**
   * Providers are queried in argument order: application, WalletRepository, ChainRepository, AccountManager, then
   * DAppSearchRepository. A provider that throws stops all later ones.
   */
  public static DAppViewModelFactory provideDAppViewModelFactory(
      DAppBrowserModule dAppBrowserModule,
      Provider<MainApplication> applicationProvider,
      Provider<WalletRepository> walletRepositoryProvider,
      Provider<ChainRepository> chainRepositoryProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<DAppSearchRepository> dAppSearchRepositoryProvider) {
    return provideDAppViewModelFactory(
        dAppBrowserModule,
        applicationProvider.get(),
        walletRepositoryProvider.get(),
        chainRepositoryProvider.get(),
        accountManagerProvider.get(),
        dAppSearchRepositoryProvider.get());
  }

  /**
   * Direct form for resolved values. It rejects a null DAppViewModelFactory from the module.
   */
  public static DAppViewModelFactory provideDAppViewModelFactory(
      DAppBrowserModule instance,
      MainApplication application,
      WalletRepository walletRepository,
      ChainRepository chainRepository,
      AccountManager accountManager,
      DAppSearchRepository dAppSearchRepository) {
    // A null from createDAppViewModelFactory raises a NullPointerException with this message; the
    // five values reach it unchanged and in order.
    return Preconditions.checkNotNull(
        instance.createDAppViewModelFactory(
            application, walletRepository, chainRepository, accountManager, dAppSearchRepository),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
