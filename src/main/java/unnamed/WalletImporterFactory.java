/*
 * Defers building a WalletImporter until it is requested. get() calls getWalletImporter, which
 * passes the module and both providers to the static proxy; that resolves the WalletService and
 * the WalletSecureStore, then hands them to checkedProvideWalletImporter, which calls
 * ImportWalletModule.provideWalletImporter and throws if it returns null.
 */
package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves both providers and builds a new WalletImporter via ImportWalletModule.
 */
public final class WalletImporterFactory implements Factory<WalletImporter> {
  private ImportWalletModule module;
  /**
   * Supplies the WalletService passed as the first argument to provideWalletImporter.
   */
  private Provider<WalletService> httpClientProvider;
  /**
   * Supplies the WalletSecureStore passed as the second argument to provideWalletImporter.
   */
  private Provider<WalletSecureStore> jsonConverterProvider;

  public WalletImporterFactory(
      ImportWalletModule module,
      Provider<WalletService> httpClientProvider,
      Provider<WalletSecureStore> jsonConverterProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.jsonConverterProvider = jsonConverterProvider;
  }

  @Override
  public WalletImporter get() {
    return getWalletImporter();
  }

  public WalletImporter getWalletImporter() {
    return proxyProvideWalletImporter(module, httpClientProvider, jsonConverterProvider);
  }

  /**
   * Arguments are evaluated left to right, so if httpClientProvider.get() throws,
   * jsonConverterProvider is never queried.
   */
  public static WalletImporter proxyProvideWalletImporter(ImportWalletModule module, Provider<WalletService> httpClientProvider, Provider<WalletSecureStore> jsonConverterProvider) {
    return checkedProvideWalletImporter(
      module,
      httpClientProvider.get(),
      jsonConverterProvider.get());
  }

  /**
   * Preconditions.checkNotNull turns a null result from the module into a NullPointerException
   * carrying the message below.
   */
  public static WalletImporter checkedProvideWalletImporter(ImportWalletModule module, WalletService httpClient, WalletSecureStore jsonConverter) {
    return Preconditions.checkNotNull(
      module.provideWalletImporter(
        httpClient,
        jsonConverter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
