/*
 * Builds an AccountManager for Dagger by passing a WalletService and a WalletSecureStore to
 * DappModule.provideAccountManager. get() goes through getAccountManager to the static proxy
 * method, which draws one value from each provider, and then to the checked method, which guards
 * the module's result against null. The static pair lets callers reach the same path without a
 * factory instance, and each call queries the providers afresh.
 */
package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves both providers and builds a new AccountManager via DappModule.
 */
public final class DappAccountManagerFactory implements Factory<AccountManager> {
  private DappModule module;
  private Provider<WalletService> httpClientProvider;
  private Provider<WalletSecureStore> jsonConverterProvider;

  /**
   * All three are stored without a null check, so a null one shows up only as a
   * NullPointerException when get() runs.
   */
  public DappAccountManagerFactory(DappModule module, Provider<WalletService> httpClientProvider, Provider<WalletSecureStore> jsonConverterProvider) {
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
  public static AccountManager proxyProvideAccountManager(DappModule module, Provider<WalletService> httpClientProvider, Provider<WalletSecureStore> jsonConverterProvider) {
    return checkedProvideAccountManager(
      module,
      httpClientProvider.get(),
      jsonConverterProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull with the given message.
   */
  public static AccountManager checkedProvideAccountManager(DappModule module, WalletService httpClient, WalletSecureStore jsonConverter) {
    return Preconditions.checkNotNull(
      module.provideAccountManager(
        httpClient,
        jsonConverter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
