package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a KeyStore2 from DAppBrowserModule.createKeyStore, fed by the key store source and
 * three random sources.
 */
public final class TransactionKeyStoreFactory implements Factory {
  private DAppBrowserModule module;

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
   * All four providers are queried on every call, in argument order, before the module builder
   * runs.
   */
  public static ChainRepository provideKeyStore(
      DAppBrowserModule dAppBrowserModule,
      Provider<RpcWalletApi> keyStoreSourceProvider,
      Provider<TokenBalanceRepository> secureRandomSourceProvider,
      Provider<ChainDataSource> randomSourceProvider,
      Provider<TronClient> randomGeneratorProvider) {
    return provideKeyStore(
        dAppBrowserModule,
        keyStoreSourceProvider.get(),
        secureRandomSourceProvider.get(),
        randomSourceProvider.get(),
        randomGeneratorProvider.get());
  }

  /**
   * Direct form for resolved sources. A null result from createKeyStore is rejected.
   */
  public static ChainRepository provideKeyStore(
      DAppBrowserModule instance,
      RpcWalletApi source,
      TokenBalanceRepository secureRandomSource,
      ChainDataSource randomSource,
      TronClient randomGenerator) {
    return Preconditions.checkNotNull(
        instance.createKeyStore(source, secureRandomSource, randomSource, randomGenerator),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
