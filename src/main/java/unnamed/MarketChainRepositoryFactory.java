/*
 * Adapts MarketModule.provideChainRepository to Dagger's Factory<ChainRepository>. get() goes
 * through getChainRepository to the static proxy, which resolves the four providers. The proxy
 * then calls the checked form, which calls the module and null-checks the result. Nothing is
 * cached, so each get() resolves all four providers again.
 */
package unnamed;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Every get() resolves four providers and builds a new ChainRepository via MarketModule.
 */
public final class MarketChainRepositoryFactory implements Factory<ChainRepository> {
  private MarketModule module;
  private Provider<RpcWalletApi> apiProvider;
  private Provider<TokenBalanceRepository> cacheProvider;
  private Provider<ChainDataSource> daoProvider;
  /**
   * Supplies the TronClient that reaches the module as its fourth argument, named prefs in the
   * static forms.
   */
  private Provider<TronClient> prefsProvider;

  /**
   * Stores the providers unresolved; none is called until get(), so a provider may be bound before
   * its value can be built.
   */
  public MarketChainRepositoryFactory(MarketModule module, Provider<RpcWalletApi> apiProvider, Provider<TokenBalanceRepository> cacheProvider, Provider<ChainDataSource> daoProvider, Provider<TronClient> prefsProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.cacheProvider = cacheProvider;
    this.daoProvider = daoProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public ChainRepository get() {
    return getChainRepository();
  }

  public ChainRepository getChainRepository() {
    return proxyProvideChainRepository(module, apiProvider, cacheProvider, daoProvider, prefsProvider);
  }

  /**
   * Providers resolve in argument order: api, cache, dao, then prefs, matching the module's
   * parameter order.
   */
  public static ChainRepository proxyProvideChainRepository(MarketModule module, Provider<RpcWalletApi> apiProvider, Provider<TokenBalanceRepository> cacheProvider, Provider<ChainDataSource> daoProvider, Provider<TronClient> prefsProvider) {
    return checkedProvideChainRepository(
      module,
      apiProvider.get(),
      cacheProvider.get(),
      daoProvider.get(),
      prefsProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull, not returned.
   */
  public static ChainRepository checkedProvideChainRepository(MarketModule module, RpcWalletApi api, TokenBalanceRepository cache, ChainDataSource dao, TronClient prefs) {
    return Preconditions.checkNotNull(
      module.provideChainRepository(
        api,
        cache,
        dao,
        prefs),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
