package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.brilefen.wallet.MainApplication;

/**
 * Supplies a DAppViewModelFactory built from five dependencies, each resolved through its own
 * provider.
 */
public final class DAppViewModelFactoryProvider implements Factory {
  private DAppBrowserModule module;

  private Provider<MainApplication> applicationProvider;

  private Provider<WalletRepository> chainStoreProvider;

  private Provider<ChainRepository> keyStoreProvider;

  private Provider<AccountManager> signerProvider;

  private Provider<DAppSearchRepository> transactionHolderProvider;

  @Override
  public Object get() {
    return provideDAppViewModelFactory();
  }

  public DAppViewModelFactory provideDAppViewModelFactory() {
    return provideDAppViewModelFactory(
        module,
        applicationProvider,
        chainStoreProvider,
        keyStoreProvider,
        signerProvider,
        transactionHolderProvider);
  }

  /**
   * Providers are queried in argument order: application, chain store, key store, signer, then
   * transaction holder. A provider that throws stops all later ones.
   */
  public static DAppViewModelFactory provideDAppViewModelFactory(
      DAppBrowserModule dAppBrowserModule,
      Provider<MainApplication> applicationProvider,
      Provider<WalletRepository> chainStoreProvider,
      Provider<ChainRepository> keyStoreProvider,
      Provider<AccountManager> signerProvider,
      Provider<DAppSearchRepository> transactionHolderProvider) {
    return provideDAppViewModelFactory(
        dAppBrowserModule,
        applicationProvider.get(),
        chainStoreProvider.get(),
        keyStoreProvider.get(),
        signerProvider.get(),
        transactionHolderProvider.get());
  }

  /**
   * Direct form for resolved values. It rejects a null DAppViewModelFactory from the module.
   */
  public static DAppViewModelFactory provideDAppViewModelFactory(
      DAppBrowserModule instance,
      MainApplication application,
      WalletRepository storage,
      ChainRepository marketService,
      AccountManager signer,
      DAppSearchRepository transactionHolder) {
    return Preconditions.checkNotNull(
        instance.createDAppViewModelFactory(
            application, storage, marketService, signer, transactionHolder),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
