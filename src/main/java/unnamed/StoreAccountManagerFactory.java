/*
 * A Dagger Factory. get() calls getAccountManager, which resolves the WalletService provider and
 * then the WalletSecureStore provider and passes both to StoreModule.provideAccountManager.
 * Nothing is cached between calls.
 */
package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves both providers and builds a new AccountManager via StoreModule.
 */
public final class StoreAccountManagerFactory implements Factory<AccountManager> {
  private StoreModule module;
  private Provider<WalletService> httpClientProvider;
  /**
   * Despite its name, this field holds the WalletSecureStore provider.
   */
  private Provider<WalletSecureStore> jsonConverterProvider;

  public StoreAccountManagerFactory(StoreModule module, Provider<WalletService> httpClientProvider, Provider<WalletSecureStore> jsonConverterProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.jsonConverterProvider = jsonConverterProvider;
  }

  @Override
  public AccountManager get() {
    return getAccountManager();
  }

  public AccountManager getAccountManager() {
    return proxyProvideAccountManager(module, httpClientProvider, jsonConverterProvider);
  }

  /**
   * httpClientProvider is resolved before jsonConverterProvider.
   */
  public static AccountManager proxyProvideAccountManager(StoreModule module, Provider<WalletService> httpClientProvider, Provider<WalletSecureStore> jsonConverterProvider) {
    return checkedProvideAccountManager(
      module,
      httpClientProvider.get(),
      jsonConverterProvider.get());
  }

  /**
   * Calls StoreModule.provideAccountManager; a null result is rejected through checkNotNull.
   */
  public static AccountManager checkedProvideAccountManager(StoreModule module, WalletService httpClient, WalletSecureStore jsonConverter) {
    // Preconditions.checkNotNull throws a NullPointerException with this message when the module
    // returns null.
    return Preconditions.checkNotNull(
      module.provideAccountManager(
        httpClient,
        jsonConverter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
