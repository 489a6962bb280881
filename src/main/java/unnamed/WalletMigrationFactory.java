/*
 * Creates WalletMigration instances for dependency injection. get() forwards to
 * getWalletMigration, which passes the stored StoreModule and both providers to
 * proxyProvideWalletMigration. That method resolves them, and checkedProvideWalletMigration builds
 * the result from the two values.
 */
package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves both providers and builds a new WalletMigration via
 * StoreModule.provideWalletMigration.
 */
public final class WalletMigrationFactory implements Factory<WalletMigration> {
  private StoreModule module;
  /**
   * Supplies the WalletService given to provideWalletMigration as its first argument.
   */
  private Provider<WalletService> httpClientProvider;
  /**
   * Supplies the WalletSecureStore given to provideWalletMigration as its second argument.
   */
  private Provider<WalletSecureStore> jsonConverterProvider;

  /**
   * Only stores its arguments; the providers are first called on get().
   */
  public WalletMigrationFactory(StoreModule module, Provider<WalletService> httpClientProvider, Provider<WalletSecureStore> jsonConverterProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.jsonConverterProvider = jsonConverterProvider;
  }

  @Override
  public WalletMigration get() {
    // No result is cached: each call asks both providers and the module again.
    return getWalletMigration();
  }

  public WalletMigration getWalletMigration() {
    return proxyProvideWalletMigration(module, httpClientProvider, jsonConverterProvider);
  }

  /**
   * httpClientProvider is resolved before jsonConverterProvider.
   */
  public static WalletMigration proxyProvideWalletMigration(StoreModule module, Provider<WalletService> httpClientProvider, Provider<WalletSecureStore> jsonConverterProvider) {
    // A provider that throws aborts the build before StoreModule is reached.
    return checkedProvideWalletMigration(
      module,
      httpClientProvider.get(),
      jsonConverterProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull with the given message.
   */
  public static WalletMigration checkedProvideWalletMigration(StoreModule module, WalletService httpClient, WalletSecureStore jsonConverter) {
    return Preconditions.checkNotNull(
      module.provideWalletMigration(
        httpClient,
        jsonConverter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
