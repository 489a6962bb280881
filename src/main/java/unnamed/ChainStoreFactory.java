package unnamed;

/**
 * Supplies a ChainStore from ChainModule.createChainStore, resolving NetworkConfig and Settings2
 * on each get().
 */
public final class ChainStoreFactory implements Factory {
  private ChainModule module;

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
      ChainModule chainModule,
      Provider<NetworkConfig> networkConfigProvider,
      Provider<Settings2> settingsProvider) {
    return provideChainStore(chainModule, networkConfigProvider.get(), settingsProvider.get());
  }

  /**
   * Direct form for resolved values. A null ChainStore from the module is rejected.
   */
  public static ChainStore provideChainStore(
      ChainModule instance, NetworkConfig config, Settings2 settings) {
    return Preconditions.checkNotNull(
        instance.createChainStore(config, settings),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
