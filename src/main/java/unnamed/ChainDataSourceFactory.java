package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a ChainDataSource. It needs nothing beyond the module, so there is no provider to query.
 */
public final class ChainDataSourceFactory implements Factory {
  private final StorageModule module;

  public ChainDataSourceFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideChainDataSource();
  }

  public ChainDataSource provideChainDataSource() {
    return provideChainDataSource(module);
  }

  public static ChainDataSource provideChainDataSource(StorageModule module) {
    return proxyProvideChainDataSource(module);
  }

  public static ChainDataSourceFactory create(StorageModule module) {
    return new ChainDataSourceFactory(module);
  }

  /**
   * Rejects a null ChainDataSource from createChainDataSource.
   */
  public static ChainDataSource proxyProvideChainDataSource(StorageModule instance) {
    return Preconditions.checkNotNull(
        instance.createChainDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
