package unnamed;

/**
 * Supplies a Signer from SessionModule.createSigner, using the provided NetworkConfig and
 * Settings2.
 */
public final class SignerFactory implements Factory {
  private SessionModule module;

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
      SessionModule sessionModule,
      Provider<NetworkConfig> networkConfigProvider,
      Provider<Settings2> settingsProvider) {
    return provideSigner(sessionModule, networkConfigProvider.get(), settingsProvider.get());
  }

  /**
   * Direct form taking resolved values. It rejects a null Signer from the module.
   */
  public static Signer provideSigner(
      SessionModule instance, NetworkConfig config, Settings2 settings) {
    return Preconditions.checkNotNull(
        instance.createSigner(config, settings),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
