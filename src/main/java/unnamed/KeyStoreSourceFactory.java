package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a KeyStoreSource. Because it depends on KeyFile, keyFileProvider is queried on every
 * get() before the module builder runs.
 */
public final class KeyStoreSourceFactory implements Factory {
  private final StorageModule module;

  private final Provider<AccountApi> keyFileProvider;

  public KeyStoreSourceFactory(StorageModule module, Provider<AccountApi> keyFileProvider) {
    this.module = module;
    this.keyFileProvider = keyFileProvider;
  }

  @Override
  public Object get() {
    return provideKeyStoreSource();
  }

  public RpcWalletApi provideKeyStoreSource() {
    return provideKeyStoreSource(module, keyFileProvider);
  }

  public static RpcWalletApi provideKeyStoreSource(
      StorageModule module, Provider<AccountApi> keyFileProvider) {
    return proxyProvideKeyStoreSource(module, keyFileProvider.get());
  }

  public static KeyStoreSourceFactory create(
      StorageModule module, Provider<AccountApi> keyFileProvider) {
    return new KeyStoreSourceFactory(module, keyFileProvider);
  }

  /**
   * Direct form for a resolved KeyFile. It rejects a null source from the module.
   */
  public static RpcWalletApi proxyProvideKeyStoreSource(StorageModule instance, AccountApi keyFile) {
    return Preconditions.checkNotNull(
        instance.createKeyStoreSource(keyFile), "Cannot return null from a non-@Nullable @Provides method");
  }
}
