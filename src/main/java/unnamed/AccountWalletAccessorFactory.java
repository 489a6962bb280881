package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a WalletAccessor from AccountModule. NetworkConfig is resolved through
 * walletCoreProvider on every get().
 */
public final class AccountWalletAccessorFactory implements Factory {
  private AccountModule module;

  private Provider<WalletService> walletCoreProvider;

  @Override
  public Object get() {
    return provideWalletAccessor();
  }

  public WalletQuery provideWalletAccessor() {
    return provideWalletAccessor(module, walletCoreProvider);
  }

  public static WalletQuery provideWalletAccessor(
      AccountModule accountModule, Provider<WalletService> walletCoreProvider) {
    return provideWalletAccessor(accountModule, walletCoreProvider.get());
  }

  /**
   * Direct form. A null result from createWalletAccessor is rejected.
   */
  public static WalletQuery provideWalletAccessor(
      AccountModule instance, WalletService config) {
    return Preconditions.checkNotNull(
        instance.createWalletAccessor(config),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
