package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves httpClientProvider and builds a new WalletRepository2 via
 * TransactionModule.
 */
public final class TransactionStorageFactory implements Factory<WalletRepository2> {
  private TransactionModule module;
  private Provider<WalletService> httpClientProvider;

  @Override
  public WalletRepository2 get() {
    return getTransactionStorage();
  }

  public WalletRepository2 getTransactionStorage() {
    return proxyProvideTransactionStorage(module, httpClientProvider);
  }

  /**
   * The static form needs no factory instance.
   */
  public static WalletRepository2 proxyProvideTransactionStorage(TransactionModule module, Provider<WalletService> httpClientProvider) {
    return checkedProvideTransactionStorage(
      module,
      httpClientProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull, not returned.
   */
  public static WalletRepository2 checkedProvideTransactionStorage(TransactionModule module, WalletService httpClient) {
    return Preconditions.checkNotNull(
      module.provideTransactionStorage(
        httpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
