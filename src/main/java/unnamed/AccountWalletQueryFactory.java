package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a WalletQuery from AccountModule. The WalletService is resolved through
 * walletCoreProvider on every get().
 */
public final class AccountWalletQueryFactory implements Factory {
  private AccountModule module;

  private Provider<WalletService> walletCoreProvider;

  @Override
  public Object get() {
    return provideWalletQuery();
  }

  public WalletQuery provideWalletQuery() {
    return provideWalletQuery(module, walletCoreProvider);
  }

  public static WalletQuery provideWalletQuery(
      AccountModule accountModule, Provider<WalletService> walletCoreProvider) {
    return provideWalletQuery(accountModule, walletCoreProvider.get());
  }

  /**
   * Direct form. A null result from createWalletQuery is rejected.
   */
  public static WalletQuery provideWalletQuery(
      AccountModule instance, WalletService config) {
    return Preconditions.checkNotNull(
        instance.createWalletQuery(config),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
