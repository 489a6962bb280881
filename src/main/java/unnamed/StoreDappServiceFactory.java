package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves both providers and builds a new AccountManager via StoreModule.
 */
public final class StoreDappServiceFactory implements Factory<AccountManager> {
  private StoreModule module;
  private Provider<WalletService> httpClientProvider;
  private Provider<WalletSecureStore> jsonConverterProvider;

  public StoreDappServiceFactory(StoreModule module, Provider<WalletService> httpClientProvider, Provider<WalletSecureStore> jsonConverterProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.jsonConverterProvider = jsonConverterProvider;
  }

  @Override
  public AccountManager get() {
    return getStoreDappService();
  }

  public AccountManager getStoreDappService() {
    return proxyProvideStoreDappService(module, httpClientProvider, jsonConverterProvider);
  }

  /**
   * httpClientProvider is resolved before jsonConverterProvider.
   */
  public static AccountManager proxyProvideStoreDappService(StoreModule module, Provider<WalletService> httpClientProvider, Provider<WalletSecureStore> jsonConverterProvider) {
    return checkedProvideStoreDappService(
      module,
      httpClientProvider.get(),
      jsonConverterProvider.get());
  }

  /**
   * Calls StoreModule.provideDappService; a null result is rejected through checkNotNull.
   */
  public static AccountManager checkedProvideStoreDappService(StoreModule module, WalletService httpClient, WalletSecureStore jsonConverter) {
    return Preconditions.checkNotNull(
      module.provideDappService(
        httpClient,
        jsonConverter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
