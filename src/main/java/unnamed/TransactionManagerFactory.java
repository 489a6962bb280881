package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.brilefen.wallet.MainApplication;


import javax.inject.Provider;

/**
 * Every get() resolves three providers and builds a new TransactionManager via TransactionModule.
 */
public final class TransactionManagerFactory implements Factory<ImportTransactionManager> {
  private TransactionModule module;
  private Provider<MainApplication> applicationProvider;
  private Provider<WalletImporter2> transactionServiceProvider;
  private Provider<WalletRepository2> transactionStorageProvider;

  @Override
  public ImportTransactionManager get() {
    return getTransactionManager();
  }

  /**
   * Nothing is cached, so each call yields a distinct TransactionManager.
   */
  public ImportTransactionManager getTransactionManager() {
    return proxyProvideTransactionManager(module, applicationProvider, transactionServiceProvider, transactionStorageProvider);
  }

  /**
   * Providers resolve in argument order: application, transactionService, then transactionStorage.
   */
  public static ImportTransactionManager proxyProvideTransactionManager(TransactionModule module, Provider<MainApplication> applicationProvider, Provider<WalletImporter2> transactionServiceProvider, Provider<WalletRepository2> transactionStorageProvider) {
    return checkedProvideTransactionManager(
      module,
      applicationProvider.get(),
      transactionServiceProvider.get(),
      transactionStorageProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull with the given message.
   */
  public static ImportTransactionManager checkedProvideTransactionManager(TransactionModule module, MainApplication application, WalletImporter2 transactionService, WalletRepository2 transactionStorage) {
    return Preconditions.checkNotNull(
      module.provideTransactionManager(
        application,
        transactionService,
        transactionStorage),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
