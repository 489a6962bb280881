package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.brilefen.wallet.MainApplication;

/**
 * Supplies a TransactionManager built from five dependencies, each resolved through its own
 * provider.
 */
public final class TransactionManagerFactory2 implements Factory {
  private TransactionModule2 module;

  private Provider<MainApplication> applicationProvider;

  private Provider<WalletRepository> chainStoreProvider;

  private Provider<WalletRepository3> keyStoreProvider;

  private Provider<AccountManager> signerProvider;

  private Provider<TransactionHolder> transactionHolderProvider;

  @Override
  public Object get() {
    return provideTransactionManager();
  }

  public TransactionManager provideTransactionManager() {
    return provideTransactionManager(
        module,
        applicationProvider,
        chainStoreProvider,
        keyStoreProvider,
        signerProvider,
        transactionHolderProvider);
  }

  /**
   * Providers are queried in argument order: application, chain store, key store, signer, then
   * transaction holder. A provider that throws stops all later ones.
   */
  public static TransactionManager provideTransactionManager(
      TransactionModule2 transactionModule,
      Provider<MainApplication> applicationProvider,
      Provider<WalletRepository> chainStoreProvider,
      Provider<WalletRepository3> keyStoreProvider,
      Provider<AccountManager> signerProvider,
      Provider<TransactionHolder> transactionHolderProvider) {
    return provideTransactionManager(
        transactionModule,
        applicationProvider.get(),
        chainStoreProvider.get(),
        keyStoreProvider.get(),
        signerProvider.get(),
        transactionHolderProvider.get());
  }

  /**
   * Direct form for resolved values. It rejects a null TransactionManager from the module.
   */
  public static TransactionManager provideTransactionManager(
      TransactionModule2 instance,
      MainApplication application,
      WalletRepository storage,
      WalletRepository3 marketService,
      AccountManager signer,
      TransactionHolder transactionHolder) {
    return Preconditions.checkNotNull(
        instance.createTransactionManager(
            application, storage, marketService, signer, transactionHolder),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
