package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves httpClientProvider and builds a new WalletRepository2 via DappModule.
 */
public final class DappStorageFactory implements Factory<WalletRepository2> {
  private DappModule module;
  private Provider<WalletService> httpClientProvider;

  @Override
  public WalletRepository2 get() {
    return getDappStorage();
  }

  public WalletRepository2 getDappStorage() {
    return proxyProvideDappStorage(module, httpClientProvider);
  }

  /**
   * The static form needs no factory instance.
   */
  public static WalletRepository2 proxyProvideDappStorage(DappModule module, Provider<WalletService> httpClientProvider) {
    return checkedProvideDappStorage(
      module,
      httpClientProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull, not returned.
   */
  public static WalletRepository2 checkedProvideDappStorage(DappModule module, WalletService httpClient) {
    return Preconditions.checkNotNull(
      module.provideDappStorage(
        httpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
