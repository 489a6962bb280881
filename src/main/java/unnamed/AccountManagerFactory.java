package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.brilefen.wallet.MainApplication;

/**
 * Supplies an AccountManager from the application, a WalletAccessor and a KeyStore2, each taken
 * from its own provider.
 */
public final class AccountManagerFactory implements Factory {
  private AccountModule module;

  private Provider<MainApplication> applicationProvider;

  private Provider<WalletQuery> walletAccessorProvider;

  private Provider<ChainRepository> keyStoreProvider;

  @Override
  public Object get() {
    return provideAccountManager();
  }

  public SplashViewModelFactory provideAccountManager() {
    return provideAccountManager(
        module, applicationProvider, walletAccessorProvider, keyStoreProvider);
  }

  /**
   * Providers are queried left to right: application, wallet accessor, then key store.
   */
  public static SplashViewModelFactory provideAccountManager(
      AccountModule accountModule,
      Provider<MainApplication> applicationProvider,
      Provider<WalletQuery> walletAccessorProvider,
      Provider<ChainRepository> keyStoreProvider) {
    return provideAccountManager(
        accountModule,
        applicationProvider.get(),
        walletAccessorProvider.get(),
        keyStoreProvider.get());
  }

  /**
   * Direct form for resolved values. It rejects a null AccountManager.
   */
  public static SplashViewModelFactory provideAccountManager(
      AccountModule instance,
      MainApplication application,
      WalletQuery walletAccessor,
      ChainRepository keyStore) {
    return Preconditions.checkNotNull(
        instance.createAccountManager(application, walletAccessor, keyStore),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
