package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.brilefen.wallet.MainApplication;

/**
 * Supplies a WallerManagerViewModelFactory. Its four dependencies come from separate providers, so their own
 * construction runs before the module builder does.
 */
public final class WallerManagerViewModelFactoryProvider implements Factory {
  private SessionModule module;

  private Provider<MainApplication> applicationProvider;

  private Provider<WalletQuery> walletAccessorProvider;

  private Provider<CurrentWalletRepository> tokenStoreProvider;

  private Provider<AccountManager> signerProvider;

  @Override
  public Object get() {
    return provideWallerManagerViewModelFactory();
  }

  public WallerManagerViewModelFactory provideWallerManagerViewModelFactory() {
    return provideWallerManagerViewModelFactory(
        module, applicationProvider, walletAccessorProvider, tokenStoreProvider, signerProvider);
  }

  /**
   * Providers are queried left to right: application, wallet accessor, token store, then signer.
   */
  public static WallerManagerViewModelFactory provideWallerManagerViewModelFactory(
      SessionModule sessionModule,
      Provider<MainApplication> applicationProvider,
      Provider<WalletQuery> walletAccessorProvider,
      Provider<CurrentWalletRepository> tokenStoreProvider,
      Provider<AccountManager> signerProvider) {
    return provideWallerManagerViewModelFactory(
        sessionModule,
        applicationProvider.get(),
        walletAccessorProvider.get(),
        tokenStoreProvider.get(),
        signerProvider.get());
  }

  /**
   * Rejects a null WallerManagerViewModelFactory from createWallerManagerViewModelFactory.
   */
  public static WallerManagerViewModelFactory provideWallerManagerViewModelFactory(
      SessionModule instance,
      MainApplication application,
      WalletQuery walletAccessor,
      CurrentWalletRepository tokenStore,
      AccountManager signer) {
    return Preconditions.checkNotNull(
        instance.createWallerManagerViewModelFactory(application, walletAccessor, tokenStore, signer),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
