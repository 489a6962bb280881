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
    return provideTronClient();
  }

  public TronClient provideTronClient() {
    return provideTronClient(module);
  }

  public static TronClient provideTronClient(StorageModule module) {
    return proxyProvideTronClient(module);
  }

  public static TronClientFactory create(StorageModule module) {
    return new TronClientFactory(module);
  }

  /**
   * Rejects a null TronClient from createTronClient.
   */
  public static TronClient proxyProvideTronClient(StorageModule instance) {
    return Preconditions.checkNotNull(
        instance.createTronClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
