package unnamed;

/**
 * Supplies a KeyStoreSource. Because it depends on KeyFile, keyFileProvider is queried on every
 * get() before the module builder runs.
 */
public final class KeyStoreSourceFactory implements Factory {
  private final StorageModule module;

  private final Provider<KeyFile> keyFileProvider;

  public KeyStoreSourceFactory(StorageModule module, Provider<KeyFile> keyFileProvider) {
    this.module = module;
    this.keyFileProvider = keyFileProvider;
  }

  @Override
  public Object get() {
    return provideKeyStoreSource();
  }

  public KeyStoreSource provideKeyStoreSource() {
    return provideKeyStoreSource(module, keyFileProvider);
  }

  public static KeyStoreSource provideKeyStoreSource(
      StorageModule module, Provider<KeyFile> keyFileProvider) {
    return proxyProvideKeyStoreSource(module, keyFileProvider.get());
  }

  public static KeyStoreSourceFactory create(
      StorageModule module, Provider<KeyFile> keyFileProvider) {
    return new KeyStoreSourceFactory(module, keyFileProvider);
  }

  /**
   * Direct form for a resolved KeyFile. It rejects a null source from the module.
   */
  public static KeyStoreSource proxyProvideKeyStoreSource(StorageModule instance, KeyFile keyFile) {
    return Preconditions.checkNotNull(
        instance.createKeyStoreSource(keyFile), "Cannot return null from a non-@Nullable @Provides method");
  }
}
