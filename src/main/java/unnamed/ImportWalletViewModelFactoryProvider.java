/*
 * Supplies ImportWalletViewModelFactory to Dagger in three steps: get goes to the instance method,
 * which passes the module and the three providers to the static proxy, which resolves them and
 * passes the values to the checked method that calls
 * ImportWalletModule.provideImportWalletViewModelFactory. The providers are fetched anew on each
 * call, so what they share depends on how they were bound.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.brilefen.wallet.MainApplication;


import javax.inject.Provider;

/**
 * Every get() resolves three providers and builds a new ImportWalletViewModelFactory via ImportWalletModule.
 */
public final class ImportWalletViewModelFactoryProvider implements Factory<ImportWalletViewModelFactory> {
  private ImportWalletModule module;
  private Provider<MainApplication> applicationProvider;
  /**
   * Supplies the WalletImporter passed as the module method's second argument.
   */
  private Provider<WalletImporter> transactionServiceProvider;
  /**
   * Supplies the CurrentWalletRepository passed as the module method's third argument.
   */
  private Provider<CurrentWalletRepository> transactionStorageProvider;

  /**
   * Only stores references; no provider is resolved until get is called.
   */
  public ImportWalletViewModelFactoryProvider(
      ImportWalletModule module,
      Provider<MainApplication> applicationProvider,
      Provider<WalletImporter> transactionServiceProvider,
      Provider<CurrentWalletRepository> transactionStorageProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.transactionServiceProvider = transactionServiceProvider;
    this.transactionStorageProvider = transactionStorageProvider;
  }

  @Override
  public ImportWalletViewModelFactory get() {
    return getImportWalletViewModelFactory();
  }

  /**
   * Nothing is cached, so each call yields a distinct ImportWalletViewModelFactory.
   */
  public ImportWalletViewModelFactory getImportWalletViewModelFactory() {
    return proxyProvideImportWalletViewModelFactory(module, applicationProvider, transactionServiceProvider, transactionStorageProvider);
  }

  /**
   * Providers resolve in argument order: application, transactionService, then transactionStorage.
   */
  public static ImportWalletViewModelFactory proxyProvideImportWalletViewModelFactory(ImportWalletModule module, Provider<MainApplication> applicationProvider, Provider<WalletImporter> transactionServiceProvider, Provider<CurrentWalletRepository> transactionStorageProvider) {
    return checkedProvideImportWalletViewModelFactory(
      module,
      applicationProvider.get(),
      transactionServiceProvider.get(),
      transactionStorageProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull with the given message.
   */
  public static ImportWalletViewModelFactory checkedProvideImportWalletViewModelFactory(ImportWalletModule module, MainApplication application, WalletImporter transactionService, CurrentWalletRepository transactionStorage) {
    return Preconditions.checkNotNull(
      module.provideImportWalletViewModelFactory(
        application,
        transactionService,
        transactionStorage),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
