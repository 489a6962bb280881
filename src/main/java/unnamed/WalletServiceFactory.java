package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the WalletService from StorageModule.createWalletService. All three of its inputs come
 * from providers given at construction.
 */
public final class WalletServiceFactory implements Factory {
  private final StorageModule module;

  private final Provider<AccountKeyStore> accountKeyStoreProvider;

  private final Provider<AccountApi> accountApiProvider;

  private final Provider<ShardChainApi> shardChainApiProvider;

  public WalletServiceFactory(
      StorageModule module,
      Provider<AccountKeyStore> accountKeyStoreProvider,
      Provider<AccountApi> accountApiProvider,
      Provider<ShardChainApi> shardChainApiProvider) {
    this.module = module;
    this.accountKeyStoreProvider = accountKeyStoreProvider;
    this.accountApiProvider = accountApiProvider;
    this.shardChainApiProvider = shardChainApiProvider;
  }

  @Override
  public Object get() {
    return provideWalletService();
  }

  public WalletService provideWalletService() {
    return provideWalletService(module, accountKeyStoreProvider, accountApiProvider, shardChainApiProvider);
  }

  /**
   * Providers are queried in argument order: AccountKeyStore, AccountApi, then ShardChainApi. A failure in
   * one stops the later ones from being queried.
   */
  public static WalletService provideWalletService(
      StorageModule module,
      Provider<AccountKeyStore> accountKeyStoreProvider,
      Provider<AccountApi> accountApiProvider,
      Provider<ShardChainApi> shardChainApiProvider) {
    return proxyProvideWalletService(
        module, accountKeyStoreProvider.get(), accountApiProvider.get(), shardChainApiProvider.get());
  }

  public static WalletServiceFactory create(
      StorageModule module,
      Provider<AccountKeyStore> accountKeyStoreProvider,
      Provider<AccountApi> accountApiProvider,
      Provider<ShardChainApi> shardChainApiProvider) {
    return new WalletServiceFactory(module, accountKeyStoreProvider, accountApiProvider, shardChainApiProvider);
  }

  /**
   * Direct form for resolved inputs. It rejects a null WalletService from the module, so callers
   * never see null.
   */
  public static WalletService proxyProvideWalletService(
      StorageModule instance,
      AccountKeyStore accountKeyStore,
      AccountApi accountApi,
      ShardChainApi shardChainApi) {
    return Preconditions.checkNotNull(
        instance.createWalletService(accountKeyStore, accountApi, shardChainApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
