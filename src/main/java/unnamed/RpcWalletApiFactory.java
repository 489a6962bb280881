package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies an RpcWalletApi. Because it depends on AccountApi, keyFileProvider is queried on every
 * get() before the module builder runs.
 */
public final class RpcWalletApiFactory implements Factory {
  private final StorageModule module;

  private final Provider<AccountApi> keyFileProvider;

  public RpcWalletApiFactory(StorageModule module, Provider<AccountApi> keyFileProvider) {
    this.module = module;
    this.keyFileProvider = keyFileProvider;
  }

  @Override
  public Object get() {
    return provideRpcWalletApi();
  }

  public RpcWalletApi provideRpcWalletApi() {
    return provideRpcWalletApi(module, keyFileProvider);
  }

  public static RpcWalletApi provideRpcWalletApi(
      StorageModule module, Provider<AccountApi> keyFileProvider) {
    return proxyProvideRpcWalletApi(module, keyFileProvider.get());
  }

  public static RpcWalletApiFactory create(
      StorageModule module, Provider<AccountApi> keyFileProvider) {
    return new RpcWalletApiFactory(module, keyFileProvider);
  }

  /**
   * Direct form for a resolved AccountApi. It rejects a null source from the module.
   */
  public static RpcWalletApi proxyProvideRpcWalletApi(StorageModule instance, AccountApi keyFile) {
    return Preconditions.checkNotNull(
        instance.createRpcWalletApi(keyFile), "Cannot return null from a non-@Nullable @Provides method");
  }
}
