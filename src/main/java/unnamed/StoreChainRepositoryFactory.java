/*
 * A Dagger Factory. get() goes from the instance method to the static Provider form, which calls
 * get() on each of the four providers, and then to the static value form, which hands the values
 * to StoreModule.provideChainRepository. Nothing is cached, so each get() builds a new repository.
 * The field names do not match their types, and it is the position of each field that decides
 * which argument it fills.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a ChainRepository through StoreModule.provideChainRepository, fed by its four sources.
 */
public final class StoreChainRepositoryFactory implements Factory {
  private StoreModule module;

  /**
   * Fills the first argument of the module call, an RpcWalletApi.
   */
  private Provider<RpcWalletApi> keyStoreSourceProvider;

  /**
   * Fills the second argument, a TokenBalanceRepository.
   */
  private Provider<TokenBalanceRepository> secureRandomSourceProvider;

  /**
   * Fills the third argument, a ChainDataSource.
   */
  private Provider<ChainDataSource> randomSourceProvider;

  /**
   * Fills the fourth argument, a TronClient.
   */
  private Provider<TronClient> randomGeneratorProvider;

  public StoreChainRepositoryFactory(
      StoreModule module,
      Provider<RpcWalletApi> keyStoreSourceProvider,
      Provider<TokenBalanceRepository> secureRandomSourceProvider,
      Provider<ChainDataSource> randomSourceProvider,
      Provider<TronClient> randomGeneratorProvider) {
    this.module = module;
    this.keyStoreSourceProvider = keyStoreSourceProvider;
    this.secureRandomSourceProvider = secureRandomSourceProvider;
    this.randomSourceProvider = randomSourceProvider;
    this.randomGeneratorProvider = randomGeneratorProvider;
  }

  @Override
  public Object get() {
    // Returns Object because the raw Factory type is implemented.
    return provideChainRepository();
  }

  public ChainRepository provideChainRepository() {
    return provideChainRepository(
        module,
        keyStoreSourceProvider,
        secureRandomSourceProvider,
        randomSourceProvider,
        randomGeneratorProvider);
  }

  /**
   * Every provider is queried once per call, in argument order, so each request resolves
   * its sources again.
   */
  public static ChainRepository provideChainRepository(
      StoreModule storeModule,
      Provider<RpcWalletApi> keyStoreSourceProvider,
      Provider<TokenBalanceRepository> secureRandomSourceProvider,
      Provider<ChainDataSource> randomSourceProvider,
      Provider<TronClient> randomGeneratorProvider) {
    return provideChainRepository(
        storeModule,
        keyStoreSourceProvider.get(),
        secureRandomSourceProvider.get(),
        randomSourceProvider.get(),
        randomGeneratorProvider.get());
  }

  /**
   * Direct form for already resolved sources. A null result from the module is rejected here.
   */
  public static ChainRepository provideChainRepository(
      StoreModule instance,
      RpcWalletApi source,
      TokenBalanceRepository secureRandomSource,
      ChainDataSource randomSource,
      TronClient randomGenerator) {
    // A null from the module becomes a NullPointerException carrying the message given.
    return Preconditions.checkNotNull(
        instance.provideChainRepository(
            source, secureRandomSource, randomSource, randomGenerator),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
