package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a RandomGenerator. It needs only the module, so there are no providers to resolve.
 */
public final class RandomGeneratorFactory implements Factory {
  private final StorageModule module;

  public RandomGeneratorFactory(StorageModule module) {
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

  public static RandomGeneratorFactory create(StorageModule module) {
    return new RandomGeneratorFactory(module);
  }

  /**
   * Rejects a null RandomGenerator from createRandomGenerator.
   */
  public static TronClient proxyProvideRandomGenerator(StorageModule instance) {
    return Preconditions.checkNotNull(
        instance.createRandomGenerator(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
