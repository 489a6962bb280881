package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves httpClientProvider and builds a new WalletRepository2 via the module.
 */
public final class WalletStorageFactory implements Factory<WalletRepository2> {
  private WalletModule module;
  private Provider<WalletService> httpClientProvider;

  public WalletStorageFactory(WalletModule module, Provider<WalletService> httpClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public WalletRepository2 get() {
    return getWalletStorage();
  }

  public WalletRepository2 getWalletStorage() {
    return proxyProvideWalletStorage(module, httpClientProvider);
  }

  /**
   * The static form needs no factory instance.
   */
  public static WalletRepository2 proxyProvideWalletStorage(WalletModule module, Provider<WalletService> httpClientProvider) {
    return checkedProvideWalletStorage(
      module,
      httpClientProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull, not returned.
   */
  public static WalletRepository2 checkedProvideWalletStorage(WalletModule module, WalletService httpClient) {
    return Preconditions.checkNotNull(
      module.provideWalletStorage(
        httpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
