/*
 * Builds a ChainRepository for injection. get() goes to the instance provideChainRepository, which
 * passes the stored module and four providers to the static provider overload. That overload
 * resolves each provider and calls the static value overload, where
 * DAppBrowserModule.createChainRepository builds the repository and a null result is rejected.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a ChainRepository from DAppBrowserModule.createChainRepository, fed by its four sources.
 */
public final class DAppBrowserChainRepositoryFactory implements Factory {
  private DAppBrowserModule module;

  /**
   * Supplies the RpcWalletApi that is passed first to createChainRepository.
   */
  private Provider<RpcWalletApi> keyStoreSourceProvider;

  /**
   * Supplies the TokenBalanceRepository, passed second.
   */
  private Provider<TokenBalanceRepository> secureRandomSourceProvider;

  /**
   * Supplies the ChainDataSource, passed third.
   */
  private Provider<ChainDataSource> randomSourceProvider;

  /**
   * Supplies the TronClient, passed last.
   */
  private Provider<TronClient> randomGeneratorProvider;

  public DAppBrowserChainRepositoryFactory(
      DAppBrowserModule module,
      Provider<RpcWalletApi> keyStoreSourceProvider,
      Provider<TokenBalanceRepository> secureRandomSourceProvider,
      Provider<ChainDataSource> randomSourceProvider,
      Provider<TronClient> randomGeneratorProvider) {
    // Stored without null checks; a missing provider fails with a NullPointerException only when
    // get() runs.
    this.module = module;
    this.keyStoreSourceProvider = keyStoreSourceProvider;
    this.secureRandomSourceProvider = secureRandomSourceProvider;
    this.randomSourceProvider = randomSourceProvider;
    this.randomGeneratorProvider = randomGeneratorProvider;
  }

  /**
   * Declared as Object because the raw Factory type is implemented; callers receive a
   * ChainRepository.
   */
  @Override
  public Object get() {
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
   * All four providers are queried on every call, in argument order, before the module builder
   * runs.
   */
  public static ChainRepository provideChainRepository(
      DAppBrowserModule dAppBrowserModule,
      Provider<RpcWalletApi> keyStoreSourceProvider,
      Provider<TokenBalanceRepository> secureRandomSourceProvider,
      Provider<ChainDataSource> randomSourceProvider,
      Provider<TronClient> randomGeneratorProvider) {
    return provideChainRepository(
        dAppBrowserModule,
        keyStoreSourceProvider.get(),
        secureRandomSourceProvider.get(),
        randomSourceProvider.get(),
        randomGeneratorProvider.get());
  }

  /**
   * Direct form for resolved sources. A null result from createChainRepository is rejected.
   */
  public static ChainRepository provideChainRepository(
      DAppBrowserModule instance,
      RpcWalletApi source,
      TokenBalanceRepository secureRandomSource,
      ChainDataSource randomSource,
      TronClient randomGenerator) {
    // The module's arguments keep the order source, secureRandomSource, randomSource,
    // randomGenerator; a null result throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.createChainRepository(source, secureRandomSource, randomSource, randomGenerator),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
