package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies an AccountManager from DAppBrowserModule.createAccountManager, resolving WalletService
 * and WalletSecureStore on each get().
 */
public final class DAppBrowserAccountManagerFactory implements Factory {
  private DAppBrowserModule module;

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
      DAppBrowserModule dAppBrowserModule,
      Provider<WalletService> networkConfigProvider,
      Provider<WalletSecureStore> settingsProvider) {
    return provideAccountManager(dAppBrowserModule, networkConfigProvider.get(), settingsProvider.get());
  }

  /**
   * Direct form for resolved values. A null AccountManager from the module is rejected.
   */
  public static AccountManager provideAccountManager(
      DAppBrowserModule instance, WalletService config, WalletSecureStore settings) {
    return Preconditions.checkNotNull(
        instance.createAccountManager(config, settings),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
