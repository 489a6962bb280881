package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a KeyStore2 through StoreModule.provideMarketService, fed by the key store source and
 * the three random sources.
 */
public final class KeyStoreFactory implements Factory {
  private StoreModule module;

  private Provider<RpcWalletApi> keyStoreSourceProvider;

  private Provider<TokenBalanceRepository> secureRandomSourceProvider;

  private Provider<ChainDataSource> randomSourceProvider;

  private Provider<TronClient> randomGeneratorProvider;

  @Override
  public Object get() {
    return provideKeyStore();
  }

  public ChainRepository provideKeyStore() {
    return provideKeyStore(
        module,
        keyStoreSourceProvider,
        secureRandomSourceProvider,
        randomSourceProvider,
        randomGeneratorProvider);
  }

  /**
   * Every provider is queried once per call, in argument order, so each key store request resolves
   * its sources again.
   */
  public static ChainRepository provideKeyStore(
      StoreModule storeModule,
      Provider<RpcWalletApi> keyStoreSourceProvider,
      Provider<TokenBalanceRepository> secureRandomSourceProvider,
      Provider<ChainDataSource> randomSourceProvider,
      Provider<TronClient> randomGeneratorProvider) {
    return provideKeyStore(
        storeModule,
        keyStoreSourceProvider.get(),
        secureRandomSourceProvider.get(),
        randomSourceProvider.get(),
        randomGeneratorProvider.get());
  }

  /**
   * Direct form for already resolved sources. A null result from the module is rejected here.
   */
  public static ChainRepository provideKeyStore(
      StoreModule instance,
      RpcWalletApi source,
      TokenBalanceRepository secureRandomSource,
      ChainDataSource randomSource,
      TronClient randomGenerator) {
    return Preconditions.checkNotNull(
        instance.provideMarketService(
            source, secureRandomSource, randomSource, randomGenerator),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
