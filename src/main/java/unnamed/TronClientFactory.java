package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a TronClient. It needs only the module, so there are no providers to resolve.
 */
public final class TronClientFactory implements Factory {
  private final StorageModule module;

  public TronClientFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideRandomGenerator();
  }

  public TronClient provideRandomGenerator() {
    return provideRandomGenerator(module);
  }

  public static TronClient provideRandomGenerator(StorageModule module) {
    return proxyProvideRandomGenerator(module);
  }

  public static TronClientFactory create(StorageModule module) {
    return new TronClientFactory(module);
  }

  /**
   * Rejects a null TronClient from createTronClient.
   */
  public static TronClient proxyProvideRandomGenerator(StorageModule instance) {
    return Preconditions.checkNotNull(
        instance.createTronClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
