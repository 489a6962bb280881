package unnamed;

/**
 * Supplies a KeyStore2 through StoreModule.provideMarketService, fed by the key store source and
 * the three random sources.
 */
public final class KeyStoreFactory implements Factory {
  private StoreModule module;

  private Provider<KeyStoreSource> keyStoreSourceProvider;

  private Provider<SecureRandomSource> secureRandomSourceProvider;

  private Provider<RandomSource> randomSourceProvider;

  private Provider<RandomGenerator> randomGeneratorProvider;

  @Override
  public Object get() {
    return provideKeyStore();
  }

  public KeyStore2 provideKeyStore() {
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
  public static KeyStore2 provideKeyStore(
      StoreModule storeModule,
      Provider<KeyStoreSource> keyStoreSourceProvider,
      Provider<SecureRandomSource> secureRandomSourceProvider,
      Provider<RandomSource> randomSourceProvider,
      Provider<RandomGenerator> randomGeneratorProvider) {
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
  public static KeyStore2 provideKeyStore(
      StoreModule instance,
      KeyStoreSource source,
      SecureRandomSource secureRandomSource,
      RandomSource randomSource,
      RandomGenerator randomGenerator) {
    return Preconditions.checkNotNull(
        instance.provideMarketService(
            source, secureRandomSource, randomSource, randomGenerator),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
