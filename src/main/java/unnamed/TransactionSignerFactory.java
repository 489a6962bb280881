package unnamed;

/**
 * Supplies a Signer from TransactionModule2.createSigner, resolving NetworkConfig and Settings2 on
 * each get().
 */
public final class TransactionSignerFactory implements Factory {
  private TransactionModule2 module;

  private Provider<NetworkConfig> networkConfigProvider;

  private Provider<Settings2> settingsProvider;

  @Override
  public Object get() {
    return provideSigner();
  }

  public Signer provideSigner() {
    return provideSigner(module, networkConfigProvider, settingsProvider);
  }

  public static Signer provideSigner(
      TransactionModule2 transactionModule,
      Provider<NetworkConfig> networkConfigProvider,
      Provider<Settings2> settingsProvider) {
    return provideSigner(transactionModule, networkConfigProvider.get(), settingsProvider.get());
  }

  /**
   * Direct form for resolved values. A null Signer from the module is rejected.
   */
  public static Signer provideSigner(
      TransactionModule2 instance, NetworkConfig config, Settings2 settings) {
    return Preconditions.checkNotNull(
        instance.createSigner(config, settings),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
