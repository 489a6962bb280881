package unnamed;

/**
 * Supplies a TokenStore from SessionModule and resolves NetworkConfig on every get() call.
 */
public final class TokenStoreFactory implements Factory {
  private SessionModule module;

  private Provider<NetworkConfig> networkConfigProvider;

  @Override
  public Object get() {
    return provideTokenStore();
  }

  public TokenStore provideTokenStore() {
    return provideTokenStore(module, networkConfigProvider);
  }

  public static TokenStore provideTokenStore(
      SessionModule sessionModule, Provider<NetworkConfig> networkConfigProvider) {
    return provideTokenStore(sessionModule, networkConfigProvider.get());
  }

  /**
   * Direct form. A null result from createTokenStore is rejected.
   */
  public static TokenStore provideTokenStore(
      SessionModule instance, NetworkConfig config) {
    return Preconditions.checkNotNull(
        instance.createTokenStore(config),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
