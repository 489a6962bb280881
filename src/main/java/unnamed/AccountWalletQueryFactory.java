/*
 * get() calls the instance method, which passes the stored module and provider to a static
 * overload that resolves the WalletService and hands it to the direct form; that form builds the
 * WalletQuery and rejects null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a WalletQuery from AccountModule. The WalletService is resolved through
 * walletServiceProvider on every get().
 */
public final class AccountWalletQueryFactory implements Factory {
  /**
   * The module whose createWalletQuery builds each result.
   */
  private AccountModule module;

  private Provider<WalletService> walletServiceProvider;

  public AccountWalletQueryFactory(
      AccountModule module,
      Provider<WalletService> walletServiceProvider) {
    this.module = module;
    this.walletServiceProvider = walletServiceProvider;
  }

  /**
   * Returns Object, so callers cast to WalletQuery.
   */
  @Override
  public Object get() {
    return provideWalletQuery();
  }

  public WalletQuery provideWalletQuery() {
    return provideWalletQuery(module, walletServiceProvider);
  }

  public static WalletQuery provideWalletQuery(
      AccountModule accountModule, Provider<WalletService> walletServiceProvider) {
    return provideWalletQuery(accountModule, walletServiceProvider.get());
  }

  /**
   * Direct form. A null result from createWalletQuery is rejected.
   */
  public static WalletQuery provideWalletQuery(
      AccountModule instance, WalletService walletService) {
    // A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.createWalletQuery(walletService),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
