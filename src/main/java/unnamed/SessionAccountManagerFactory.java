package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies an AccountManager from SessionModule.createAccountManager, using the provided
 * WalletService and WalletSecureStore.
 */
public final class SessionAccountManagerFactory implements Factory {
  private SessionModule module;

  private Provider<WalletService> networkConfigProvider;

  private Provider<WalletSecureStore> settingsProvider;

  @Override
  public Object get() {
    return provideAccountManager();
  }

  public AccountManager provideAccountManager() {
    return provideAccountManager(module, networkConfigProvider, settingsProvider);
  }

  public static AccountManager provideAccountManager(
      SessionModule sessionModule,
      Provider<WalletService> networkConfigProvider,
      Provider<WalletSecureStore> settingsProvider) {
    return provideAccountManager(sessionModule, networkConfigProvider.get(), settingsProvider.get());
  }

  /**
   * Direct form taking resolved values. It rejects a null AccountManager from the module.
   */
  public static AccountManager provideAccountManager(
      SessionModule instance, WalletService config, WalletSecureStore settings) {
    return Preconditions.checkNotNull(
        instance.createAccountManager(config, settings),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
