package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves both providers and builds a new WalletImporter2 via TransactionModule.
 */
public final class TransactionServiceFactory implements Factory<WalletImporter2> {
  private TransactionModule module;
  private Provider<WalletService> httpClientProvider;
  private Provider<WalletSecureStore> jsonConverterProvider;

  @Override
  public WalletImporter2 get() {
    return getTransactionService();
  }

  public WalletImporter2 getTransactionService() {
    return proxyProvideTransactionService(module, httpClientProvider, jsonConverterProvider);
  }

  /**
   * httpClientProvider is resolved before jsonConverterProvider; static, so no factory instance is
   * needed.
   */
  public static WalletImporter2 proxyProvideTransactionService(TransactionModule module, Provider<WalletService> httpClientProvider, Provider<WalletSecureStore> jsonConverterProvider) {
    return checkedProvideTransactionService(
      module,
      httpClientProvider.get(),
      jsonConverterProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull with the given message.
   */
  public static WalletImporter2 checkedProvideTransactionService(TransactionModule module, WalletService httpClient, WalletSecureStore jsonConverter) {
    return Preconditions.checkNotNull(
      module.provideTransactionService(
        httpClient,
        jsonConverter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
