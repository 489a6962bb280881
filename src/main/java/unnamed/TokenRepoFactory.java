package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TokenRepoFactory implements Factory<WalletRepository3> {
  private ServiceModule module;

  private Provider<RpcWalletApi> dbProvider;

  private Provider<TokenBalanceRepository> prefsProvider;

  private Provider<ChainDataSource> apiProvider;

  private Provider<MarketPrefs> configProvider;

  public TokenRepoFactory(
      ServiceModule module,
      Provider<RpcWalletApi> dbProvider,
      Provider<TokenBalanceRepository> prefsProvider,
      Provider<ChainDataSource> apiProvider,
      Provider<MarketPrefs> configProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
    this.prefsProvider = prefsProvider;
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  public static TokenRepoFactory create(
      ServiceModule module,
      Provider<RpcWalletApi> dbProvider,
      Provider<TokenBalanceRepository> prefsProvider,
      Provider<ChainDataSource> apiProvider,
      Provider<MarketPrefs> configProvider) {
    return new TokenRepoFactory(module, dbProvider, prefsProvider, apiProvider, configProvider);
  }

  @Override
  public WalletRepository3 get() {
    return provideTokenRepository();
  }

  /**
   * Every get() resolves all four providers again and builds a new WalletRepository3 through the
   * module.
   */
  public WalletRepository3 provideTokenRepository() {
    return provideTokenRepository(module, dbProvider, prefsProvider, apiProvider, configProvider);
  }

  public static WalletRepository3 provideTokenRepository(
      ServiceModule module,
      Provider<RpcWalletApi> dbProvider,
      Provider<TokenBalanceRepository> prefsProvider,
      Provider<ChainDataSource> apiProvider,
      Provider<MarketPrefs> configProvider) {
    // The providers are resolved in parameter order, and each value goes to the matching
    // createTokenRepository argument.
    return provideTokenRepository(
        module, dbProvider.get(), prefsProvider.get(), apiProvider.get(), configProvider.get());
  }

  /**
   * A null from createTokenRepository becomes an exception here, so get() never returns null.
   */
  public static WalletRepository3 provideTokenRepository(
      ServiceModule instance,
      RpcWalletApi remoteDb,
      TokenBalanceRepository tokenPrefs,
      ChainDataSource remoteApi,
      MarketPrefs tokenConfig) {
    return Preconditions.checkNotNull(
        instance.createTokenRepository(remoteDb, tokenPrefs, remoteApi, tokenConfig),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
