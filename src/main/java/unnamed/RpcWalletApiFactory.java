package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies an RpcWalletApi. Because it depends on AccountApi, accountApiProvider is queried on every
 * get() before the module builder runs.
 */
public final class RpcWalletApiFactory implements Factory {
  private final StorageModule module;

  private final Provider<AccountApi> accountApiProvider;

  public RpcWalletApiFactory(StorageModule module, Provider<AccountApi> accountApiProvider) {
    this.module = module;
    this.accountApiProvider = accountApiProvider;
  }

  @Override
  public Object get() {
    return provideRpcWalletApi();
  }

  public RpcWalletApi provideRpcWalletApi() {
    return provideRpcWalletApi(module, accountApiProvider);
  }

  public static RpcWalletApi provideRpcWalletApi(
      StorageModule module, Provider<AccountApi> accountApiProvider) {
    return proxyProvideRpcWalletApi(module, accountApiProvider.get());
  }

  public static RpcWalletApiFactory create(
      StorageModule module, Provider<AccountApi> accountApiProvider) {
    return new RpcWalletApiFactory(module, accountApiProvider);
  }

  /**
   * Direct form for a resolved AccountApi. It rejects a null source from the module.
   */
  public static RpcWalletApi proxyProvideRpcWalletApi(StorageModule instance, AccountApi accountApi) {
    return Preconditions.checkNotNull(
        instance.createRpcWalletApi(accountApi), "Cannot return null from a non-@Nullable @Provides method");
  }
}
