package unnamed;

/**
 * Supplies a WalletAccessor from SessionModule and resolves NetworkConfig on every get() call.
 */
public final class WalletAccessorFactory implements Factory {
  private SessionModule module;

  private Provider<NetworkConfig> networkConfigProvider;

  @Override
  public Object get() {
    return provideWalletAccessor();
  }

  public WalletAccessor provideWalletAccessor() {
    return provideWalletAccessor(module, networkConfigProvider);
  }

  public static WalletAccessor provideWalletAccessor(
      SessionModule sessionModule, Provider<NetworkConfig> networkConfigProvider) {
    return provideWalletAccessor(sessionModule, networkConfigProvider.get());
  }

  /**
   * Direct form. A null result from createWalletAccessor is rejected.
   */
  public static WalletAccessor provideWalletAccessor(
      SessionModule instance, NetworkConfig config) {
    return Preconditions.checkNotNull(
        instance.createWalletAccessor(config),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
