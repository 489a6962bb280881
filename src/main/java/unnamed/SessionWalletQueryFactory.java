/*
 * Creates a WalletQuery through SessionModule.createWalletQuery whenever get() is called, passing
 * through an instance method and two static forms. The raw Factory type means get() returns
 * Object.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a WalletQuery from SessionModule and resolves the WalletService on every get() call.
 */
public final class SessionWalletQueryFactory implements Factory {
  private SessionModule module;

  private Provider<WalletService> walletServiceProvider;

  public SessionWalletQueryFactory(
      SessionModule module,
      Provider<WalletService> walletServiceProvider) {
    this.module = module;
    this.walletServiceProvider = walletServiceProvider;
  }

  @Override
  public Object get() {
    // The module is called again on every get().
    return provideWalletQuery();
  }

  public WalletQuery provideWalletQuery() {
    return provideWalletQuery(module, walletServiceProvider);
  }

  public static WalletQuery provideWalletQuery(
      SessionModule sessionModule, Provider<WalletService> walletServiceProvider) {
    // The provider is resolved here, so a throw from it stops the call before the module.
    return provideWalletQuery(sessionModule, walletServiceProvider.get());
  }

  /**
   * Direct form. A null result from createWalletQuery is rejected.
   */
  public static WalletQuery provideWalletQuery(
      SessionModule instance, WalletService walletService) {
    // A null from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.createWalletQuery(walletService),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
