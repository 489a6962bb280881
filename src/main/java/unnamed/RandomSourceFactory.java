package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a RandomSource. It needs nothing beyond the module, so there is no provider to query.
 */
public final class RandomSourceFactory implements Factory {
  private final StorageModule module;

  public RandomSourceFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideRandomSource();
  }

  public ChainDataSource provideRandomSource() {
    return provideRandomSource(module);
  }

  public static ChainDataSource provideRandomSource(StorageModule module) {
    return proxyProvideRandomSource(module);
  }

  public static RandomSourceFactory create(StorageModule module) {
    return new RandomSourceFactory(module);
  }

  /**
   * Rejects a null RandomSource from createRandomSource.
   */
  public static ChainDataSource proxyProvideRandomSource(StorageModule instance) {
    return Preconditions.checkNotNull(
        instance.createRandomSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
