package unnamed;

/**
 * Supplies a ChainStore from TransactionModule2.createChainStore, resolving NetworkConfig and
 * Settings2 on each get().
 */
public final class TransactionChainStoreFactory implements Factory {
  private TransactionModule2 module;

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
      TransactionModule2 transactionModule,
      Provider<NetworkConfig> networkConfigProvider,
      Provider<Settings2> settingsProvider) {
    return provideChainStore(
        transactionModule, networkConfigProvider.get(), settingsProvider.get());
  }

  /**
   * Direct form for resolved values. A null ChainStore from createChainStore is rejected.
   */
  public static ChainStore provideChainStore(
      TransactionModule2 instance, NetworkConfig config, Settings2 settings) {
    return Preconditions.checkNotNull(
        instance.createChainStore(config, settings),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
