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

  private final Provider<AccountKeyStore> preferencesProvider;

  private final Provider<AccountApi> keyFileProvider;

  private final Provider<ShardChainApi> databaseProvider;

  public WalletServiceFactory(
      StorageModule module,
      Provider<AccountKeyStore> preferencesProvider,
      Provider<AccountApi> keyFileProvider,
      Provider<ShardChainApi> databaseProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.keyFileProvider = keyFileProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public Object get() {
    return provideWalletService();
  }

  public WalletService provideWalletService() {
    return provideWalletService(module, preferencesProvider, keyFileProvider, databaseProvider);
  }

  /**
   * Providers are queried in argument order: preferences, key file, then database. A failure in
   * one stops the later ones from being queried.
   */
  public static WalletService provideWalletService(
      StorageModule module,
      Provider<AccountKeyStore> preferencesProvider,
      Provider<AccountApi> keyFileProvider,
      Provider<ShardChainApi> databaseProvider) {
    return proxyProvideWalletService(
        module, preferencesProvider.get(), keyFileProvider.get(), databaseProvider.get());
  }

  public static WalletServiceFactory create(
      StorageModule module,
      Provider<AccountKeyStore> preferencesProvider,
      Provider<AccountApi> keyFileProvider,
      Provider<ShardChainApi> databaseProvider) {
    return new WalletServiceFactory(module, preferencesProvider, keyFileProvider, databaseProvider);
  }

  /**
   * Direct form for resolved inputs. It rejects a null WalletService from the module, so callers
   * never see null.
   */
  public static WalletService proxyProvideWalletService(
      StorageModule instance,
      AccountKeyStore preferenceStore,
      AccountApi keyFile,
      ShardChainApi database) {
    return Preconditions.checkNotNull(
        instance.createWalletService(preferenceStore, keyFile, database),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
