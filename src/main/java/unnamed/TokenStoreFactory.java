package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a TokenStore from SessionModule and resolves NetworkConfig on every get() call.
 */
public final class TokenStoreFactory implements Factory {
  private SessionModule module;

  private Provider<WalletService> networkConfigProvider;

  @Override
  public Object get() {
    return provideTokenStore();
  }

  public CurrentWalletRepository provideTokenStore() {
    return provideTokenStore(module, networkConfigProvider);
  }

  public static CurrentWalletRepository provideTokenStore(
      SessionModule sessionModule, Provider<WalletService> networkConfigProvider) {
    return provideTokenStore(sessionModule, networkConfigProvider.get());
  }

  /**
   * Direct form. A null result from createTokenStore is rejected.
   */
  public static CurrentWalletRepository provideTokenStore(
      SessionModule instance, WalletService config) {
    return Preconditions.checkNotNull(
        instance.createTokenStore(config),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
