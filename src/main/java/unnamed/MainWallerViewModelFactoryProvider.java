package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.brilefen.wallet.MainApplication;

/**
 * Supplies a MainWallerViewModelFactory built by StoreModule.provideMainWallerViewModelFactory from
 * the application, WalletRepository, ChainRepository, AccountManager and WalletMigration.
 */
public final class MainWallerViewModelFactoryProvider implements Factory {
  private StoreModule module;

  private Provider<MainApplication> applicationProvider;

  private Provider<WalletRepository> chainStoreProvider;

  private Provider<ChainRepository> keyStoreProvider;

  private Provider<AccountManager> signerProvider;

  private Provider<WalletMigration> holderProvider;

  @Override
  public Object get() {
    return provideMainWallerViewModelFactory();
  }

  public MainWallerViewModelFactory provideMainWallerViewModelFactory() {
    return provideMainWallerViewModelFactory(
        module,
        applicationProvider,
        chainStoreProvider,
        keyStoreProvider,
        signerProvider,
        holderProvider);
  }

  /**
   * Queries all five providers on every call, left to right in argument order. A provider that
   * throws stops the call before the module is reached.
   */
  public static MainWallerViewModelFactory provideMainWallerViewModelFactory(
      StoreModule storeModule,
      Provider<MainApplication> applicationProvider,
      Provider<WalletRepository> chainStoreProvider,
      Provider<ChainRepository> keyStoreProvider,
      Provider<AccountManager> signerProvider,
      Provider<WalletMigration> holderProvider) {
    return provideMainWallerViewModelFactory(
        storeModule,
        applicationProvider.get(),
        chainStoreProvider.get(),
        keyStoreProvider.get(),
        signerProvider.get(),
        holderProvider.get());
  }

  /**
   * Rejects a null MainWallerViewModelFactory from the module instead of passing it on to the caller.
   */
  public static MainWallerViewModelFactory provideMainWallerViewModelFactory(
      StoreModule instance,
      MainApplication application,
      WalletRepository storage,
      ChainRepository keyStore,
      AccountManager signer,
      WalletMigration migration) {
    return Preconditions.checkNotNull(
        instance.provideMainWallerViewModelFactory(application, storage, keyStore, signer, migration),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
