package unnamed;

/**
 * Supplies a ChainStore through StoreModule.provideWalletDao. Each get() queries both providers
 * again and builds the store from their current values.
 */
public final class CoreServiceFactory implements Factory {
  private StoreModule module;

  private Provider<NetworkConfig> networkConfigProvider;

  private Provider<Settings2> settingsProvider;

  @Override
  public Object get() {
    return provideChainStore();
  }

  public ChainStore provideChainStore() {
    return provideChainStore(module, networkConfigProvider, settingsProvider);
  }

  public static ChainStore provideChainStore(
      StoreModule storeModule,
      Provider<NetworkConfig> networkConfigProvider,
      Provider<Settings2> settingsProvider) {
    return provideChainStore(storeModule, networkConfigProvider.get(), settingsProvider.get());
  }

  /**
   * Direct form for callers that already hold the values. The null check rejects a null result
   * from the module, so callers never receive null.
   */
  public static ChainStore provideChainStore(
      StoreModule instance, NetworkConfig config, Settings2 settings) {
    return Preconditions.checkNotNull(
        instance.provideWalletDao(config, settings),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
