package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.brilefen.wallet.MainApplication;

/**
 * Supplies a SessionManager. Its four dependencies come from separate providers, so their own
 * construction runs before the module builder does.
 */
public final class SessionManagerFactory implements Factory {
  private SessionModule module;

  private Provider<MainApplication> applicationProvider;

  private Provider<WalletQuery> walletAccessorProvider;

  private Provider<WalletRepository2> tokenStoreProvider;

  private Provider<AccountManager> signerProvider;

  @Override
  public Object get() {
    return provideSessionManager();
  }

  public SessionManager provideSessionManager() {
    return provideSessionManager(
        module, applicationProvider, walletAccessorProvider, tokenStoreProvider, signerProvider);
  }

  /**
   * Providers are queried left to right: application, wallet accessor, token store, then signer.
   */
  public static SessionManager provideSessionManager(
      SessionModule sessionModule,
      Provider<MainApplication> applicationProvider,
      Provider<WalletQuery> walletAccessorProvider,
      Provider<WalletRepository2> tokenStoreProvider,
      Provider<AccountManager> signerProvider) {
    return provideSessionManager(
        sessionModule,
        applicationProvider.get(),
        walletAccessorProvider.get(),
        tokenStoreProvider.get(),
        signerProvider.get());
  }

  /**
   * Rejects a null SessionManager from createSessionManager.
   */
  public static SessionManager provideSessionManager(
      SessionModule instance,
      MainApplication application,
      WalletQuery walletAccessor,
      WalletRepository2 tokenStore,
      AccountManager signer) {
    return Preconditions.checkNotNull(
        instance.createSessionManager(application, walletAccessor, tokenStore, signer),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
