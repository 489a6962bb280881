package unnamed;

/**
 * Supplies a SecureRandomSource. It needs only the module, so there are no providers to resolve.
 */
public final class SecureRandomSourceFactory implements Factory {
  private final StorageModule module;

  public SecureRandomSourceFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideSecureRandomSource();
  }

  public SecureRandomSource provideSecureRandomSource() {
    return provideSecureRandomSource(module);
  }

  public static SecureRandomSource provideSecureRandomSource(StorageModule module) {
    return proxyProvideSecureRandomSource(module);
  }

  public static SecureRandomSourceFactory create(StorageModule module) {
    return new SecureRandomSourceFactory(module);
  }

  /**
   * Rejects a null SecureRandomSource from createSecureRandomSource.
   */
  public static SecureRandomSource proxyProvideSecureRandomSource(StorageModule instance) {
    return Preconditions.checkNotNull(
        instance.createSecureRandomSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
