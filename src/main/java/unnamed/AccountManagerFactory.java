package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Supplies an AccountManager from the application, a WalletAccessor and a KeyStore2, each taken
 * from its own provider.
 */
public final class AccountManagerFactory implements Factory {
  private AccountModule module;

  private Provider<MainApplication> applicationProvider;

  private Provider<WalletAccessor> walletAccessorProvider;

  private Provider<KeyStore2> keyStoreProvider;

  @Override
  public Object get() {
    return provideAccountManager();
  }

  public AccountManager provideAccountManager() {
    return provideAccountManager(
        module, applicationProvider, walletAccessorProvider, keyStoreProvider);
  }

  /**
   * Providers are queried left to right: application, wallet accessor, then key store.
   */
  public static AccountManager provideAccountManager(
      AccountModule accountModule,
      Provider<MainApplication> applicationProvider,
      Provider<WalletAccessor> walletAccessorProvider,
      Provider<KeyStore2> keyStoreProvider) {
    return provideAccountManager(
        accountModule,
        applicationProvider.get(),
        walletAccessorProvider.get(),
        keyStoreProvider.get());
  }

  /**
   * Direct form for resolved values. It rejects a null AccountManager.
   */
  public static AccountManager provideAccountManager(
      AccountModule instance,
      MainApplication application,
      WalletAccessor walletAccessor,
      KeyStore2 keyStore) {
    return Preconditions.checkNotNull(
        instance.createAccountManager(application, walletAccessor, keyStore),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
