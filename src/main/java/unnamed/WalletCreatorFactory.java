/*
 * Creates WalletCreator instances for dependency injection. get() forwards to getWalletCreator,
 * which passes the stored module and both providers to proxyProvideWalletCreator. That method
 * resolves the providers, and checkedProvideWalletCreator calls WalletModule.provideWalletCreator
 * with the results.
 */
package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves both providers and builds a new WalletCreator via the module.
 */
public final class WalletCreatorFactory implements Factory<WalletCreator> {
  private WalletModule module;
  /**
   * Supplies the WalletService given to provideWalletCreator as its first argument.
   */
  private Provider<WalletService> httpClientProvider;
  /**
   * Supplies the WalletSecureStore given to provideWalletCreator as its second argument.
   */
  private Provider<WalletSecureStore> jsonConverterProvider;

  /**
   * Only stores its arguments; no provider is called until get().
   */
  public WalletCreatorFactory(WalletModule module, Provider<WalletService> httpClientProvider, Provider<WalletSecureStore> jsonConverterProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.jsonConverterProvider = jsonConverterProvider;
  }

  @Override
  public WalletCreator get() {
    return getWalletCreator();
  }

  public WalletCreator getWalletCreator() {
    return proxyProvideWalletCreator(module, httpClientProvider, jsonConverterProvider);
  }

  /**
   * Providers are resolved left to right, httpClient first.
   */
  public static WalletCreator proxyProvideWalletCreator(WalletModule module, Provider<WalletService> httpClientProvider, Provider<WalletSecureStore> jsonConverterProvider) {
    // If httpClientProvider throws, jsonConverterProvider is not called and the module is never
    // reached.
    return checkedProvideWalletCreator(
      module,
      httpClientProvider.get(),
      jsonConverterProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull, not returned.
   */
  public static WalletCreator checkedProvideWalletCreator(WalletModule module, WalletService httpClient, WalletSecureStore jsonConverter) {
    return Preconditions.checkNotNull(
      module.provideWalletCreator(
        httpClient,
        jsonConverter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
