package unnamed;

/**
 * Supplies a WalletAccessor from AccountModule. NetworkConfig is resolved through
 * walletCoreProvider on every get().
 */
public final class AccountWalletAccessorFactory implements Factory {
  private AccountModule module;

  private Provider<NetworkConfig> walletCoreProvider;

  @Override
  public Object get() {
    return provideWalletAccessor();
  }

  public WalletAccessor provideWalletAccessor() {
    return provideWalletAccessor(module, walletCoreProvider);
  }

  public static WalletAccessor provideWalletAccessor(
      AccountModule accountModule, Provider<NetworkConfig> walletCoreProvider) {
    return provideWalletAccessor(accountModule, walletCoreProvider.get());
  }

  /**
   * Direct form. A null result from createWalletAccessor is rejected.
   */
  public static WalletAccessor provideWalletAccessor(
      AccountModule instance, NetworkConfig config) {
    return Preconditions.checkNotNull(
        instance.createWalletAccessor(config),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
