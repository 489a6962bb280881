/*
 * Builds a ChainRepository through ServiceModule.createChainRepository from four providers, again
 * on each get(). Calls flow from get() to provideChainRepository(), then to the static form that
 * resolves the providers, then to the static form that calls the module and rejects null. create()
 * is a static alternative to the constructor and takes the same arguments.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceChainRepositoryFactory implements Factory<ChainRepository> {
  /**
   * The fields are assigned once in the constructor and never changed.
   */
  private ServiceModule module;

  private Provider<RpcWalletApi> dbProvider;

  private Provider<TokenBalanceRepository> prefsProvider;

  private Provider<ChainDataSource> apiProvider;

  private Provider<TronClient> configProvider;

  public ServiceChainRepositoryFactory(
      ServiceModule module,
      Provider<RpcWalletApi> dbProvider,
      Provider<TokenBalanceRepository> prefsProvider,
      Provider<ChainDataSource> apiProvider,
      Provider<TronClient> configProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
    this.prefsProvider = prefsProvider;
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  public static ServiceChainRepositoryFactory create(
      ServiceModule module,
      Provider<RpcWalletApi> dbProvider,
      Provider<TokenBalanceRepository> prefsProvider,
      Provider<ChainDataSource> apiProvider,
      Provider<TronClient> configProvider) {
    // Returns a new factory on each call; factories share nothing beyond the module and providers
    // passed in.
    return new ServiceChainRepositoryFactory(module, dbProvider, prefsProvider, apiProvider, configProvider);
  }

  @Override
  public ChainRepository get() {
    // If a provider throws, this call throws before the module runs.
    return provideChainRepository();
  }

  /**
   * Every get() resolves all four providers again and builds a new ChainRepository through the
   * module.
   */
  public ChainRepository provideChainRepository() {
    return provideChainRepository(module, dbProvider, prefsProvider, apiProvider, configProvider);
  }

  public static ChainRepository provideChainRepository(
      ServiceModule module,
      Provider<RpcWalletApi> dbProvider,
      Provider<TokenBalanceRepository> prefsProvider,
      Provider<ChainDataSource> apiProvider,
      Provider<TronClient> configProvider) {
    // The providers are resolved in parameter order, and each value goes to the matching
    // createChainRepository argument.
    return provideChainRepository(
        module, dbProvider.get(), prefsProvider.get(), apiProvider.get(), configProvider.get());
  }

  /**
   * A null from createChainRepository becomes an exception here, so get() never returns null.
   */
  public static ChainRepository provideChainRepository(
      ServiceModule instance,
      RpcWalletApi remoteDb,
      TokenBalanceRepository tokenPrefs,
      ChainDataSource remoteApi,
      TronClient tokenConfig) {
    // A null result is turned into a NullPointerException with this message instead of being
    // handed to the caller.
    return Preconditions.checkNotNull(
        instance.createChainRepository(remoteDb, tokenPrefs, remoteApi, tokenConfig),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
