package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a WalletAccessor from SessionModule and resolves NetworkConfig on every get() call.
 */
public final class WalletAccessorFactory implements Factory {
  private SessionModule module;

  private Provider<WalletService> networkConfigProvider;

  @Override
  public Object get() {
    return provideWalletAccessor();
  }

  public WalletQuery provideWalletAccessor() {
    return provideWalletAccessor(module, networkConfigProvider);
  }

  public static WalletQuery provideWalletAccessor(
      SessionModule sessionModule, Provider<WalletService> networkConfigProvider) {
    return provideWalletAccessor(sessionModule, networkConfigProvider.get());
  }

  /**
   * Direct form. A null result from createWalletAccessor is rejected.
   */
  public static WalletQuery provideWalletAccessor(
      SessionModule instance, WalletService config) {
    return Preconditions.checkNotNull(
        instance.createWalletAccessor(config),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
