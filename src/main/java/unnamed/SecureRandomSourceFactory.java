package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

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

  public TokenBalanceRepository provideSecureRandomSource() {
    return provideSecureRandomSource(module);
  }

  public static TokenBalanceRepository provideSecureRandomSource(StorageModule module) {
    return proxyProvideSecureRandomSource(module);
  }

  public static SecureRandomSourceFactory create(StorageModule module) {
    return new SecureRandomSourceFactory(module);
  }

  /**
   * Rejects a null SecureRandomSource from createSecureRandomSource.
   */
  public static TokenBalanceRepository proxyProvideSecureRandomSource(StorageModule instance) {
    return Preconditions.checkNotNull(
        instance.createSecureRandomSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
