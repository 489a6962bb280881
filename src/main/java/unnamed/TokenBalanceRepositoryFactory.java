/*
 * A Dagger Factory. get() goes through provideTokenBalanceRepository to
 * proxyProvideTokenBalanceRepository, which calls StorageModule.createTokenBalanceRepository with
 * no other inputs. A null result throws a NullPointerException. Nothing is cached, so each get()
 * asks the module again.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a TokenBalanceRepository. It needs only the module, so there are no providers to resolve.
 */
public final class TokenBalanceRepositoryFactory implements Factory {
  private final StorageModule module;

  public TokenBalanceRepositoryFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideTokenBalanceRepository();
  }

  public TokenBalanceRepository provideTokenBalanceRepository() {
    return provideTokenBalanceRepository(module);
  }

  public static TokenBalanceRepository provideTokenBalanceRepository(StorageModule module) {
    return proxyProvideTokenBalanceRepository(module);
  }

  public static TokenBalanceRepositoryFactory create(StorageModule module) {
    return new TokenBalanceRepositoryFactory(module);
  }

  /**
   * Rejects a null TokenBalanceRepository from createTokenBalanceRepository.
   */
  public static TokenBalanceRepository proxyProvideTokenBalanceRepository(StorageModule instance) {
    return Preconditions.checkNotNull(
        instance.createTokenBalanceRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
