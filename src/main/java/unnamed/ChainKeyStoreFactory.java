package unnamed;

/**
 * Supplies a KeyStore2 from ChainModule.createKeyStore, fed by the key store source and three
 * random sources.
 */
public final class ChainKeyStoreFactory implements Factory {
  private ChainModule module;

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
   * All four providers are queried on every call, in argument order, before the module builder
   * runs.
   */
  public static KeyStore2 provideKeyStore(
      ChainModule chainModule,
      Provider<KeyStoreSource> keyStoreSourceProvider,
      Provider<SecureRandomSource> secureRandomSourceProvider,
      Provider<RandomSource> randomSourceProvider,
      Provider<RandomGenerator> randomGeneratorProvider) {
    return provideKeyStore(
        chainModule,
        keyStoreSourceProvider.get(),
        secureRandomSourceProvider.get(),
        randomSourceProvider.get(),
        randomGeneratorProvider.get());
  }

  /**
   * Direct form for resolved sources. A null result from createKeyStore is rejected.
   */
  public static KeyStore2 provideKeyStore(
      ChainModule instance,
      KeyStoreSource source,
      SecureRandomSource secureRandomSource,
      RandomSource randomSource,
      RandomGenerator randomGenerator) {
    return Preconditions.checkNotNull(
        instance.createKeyStore(source, secureRandomSource, randomSource, randomGenerator),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
