/*
 * Creates WalletRepository instances for dependency injection. get() forwards to
 * getWalletRepository, which passes the stored WalletModule and both providers to
 * proxyProvideWalletRepository. That method resolves them, and checkedProvideWalletRepository
 * builds the result from the two values.
 */
package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves both providers and builds a new WalletRepository via the module.
 */
public final class WalletRepositoryFactory implements Factory<WalletRepository> {
  private WalletModule module;
  /**
   * Supplies the WalletService given to provideWalletRepository as its first argument.
   */
  private Provider<WalletService> httpClientProvider;
  /**
   * Supplies the WalletSecureStore given to provideWalletRepository as its second argument.
   */
  private Provider<WalletSecureStore> jsonConverterProvider;

  /**
   * Only stores its arguments; the providers are first called on get().
   */
  public WalletRepositoryFactory(WalletModule module, Provider<WalletService> httpClientProvider, Provider<WalletSecureStore> jsonConverterProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.jsonConverterProvider = jsonConverterProvider;
  }

  @Override
  public WalletRepository get() {
    // No result is cached: each call asks both providers and the module again.
    return getWalletRepository();
  }

  public WalletRepository getWalletRepository() {
    return proxyProvideWalletRepository(module, httpClientProvider, jsonConverterProvider);
  }

  /**
   * httpClientProvider is resolved before jsonConverterProvider.
   */
  public static WalletRepository proxyProvideWalletRepository(WalletModule module, Provider<WalletService> httpClientProvider, Provider<WalletSecureStore> jsonConverterProvider) {
    // A provider that throws aborts the build before WalletModule is reached.
    return checkedProvideWalletRepository(
      module,
      httpClientProvider.get(),
      jsonConverterProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull with the given message.
   */
  public static WalletRepository checkedProvideWalletRepository(WalletModule module, WalletService httpClient, WalletSecureStore jsonConverter) {
    return Preconditions.checkNotNull(
      module.provideWalletRepository(
        httpClient,
        jsonConverter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
