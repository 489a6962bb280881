package unnamed;

import com.brilefen.wallet.MainApplication;

/**
 * Supplies a StoreManager built by StoreModule.provideStoreManager from the application, chain
 * store, key store, signer and migration.
 */
public final class AppServiceFactory implements Factory {
  private StoreModule module;

  private Provider<MainApplication> applicationProvider;

  private Provider<ChainStore> chainStoreProvider;

  private Provider<KeyStore2> keyStoreProvider;

  private Provider<Signer> signerProvider;

  private Provider<WalletMigration> holderProvider;

  @Override
  public Object get() {
    return provideAppService();
  }

  public StoreManager provideAppService() {
    return provideAppService(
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
  public static StoreManager provideAppService(
      StoreModule storeModule,
      Provider<MainApplication> applicationProvider,
      Provider<ChainStore> chainStoreProvider,
      Provider<KeyStore2> keyStoreProvider,
      Provider<Signer> signerProvider,
      Provider<WalletMigration> holderProvider) {
    return provideAppService(
        storeModule,
        applicationProvider.get(),
        chainStoreProvider.get(),
        keyStoreProvider.get(),
        signerProvider.get(),
        holderProvider.get());
  }

  /**
   * Rejects a null StoreManager from the module instead of passing it on to the caller.
   */
  public static StoreManager provideAppService(
      StoreModule instance,
      MainApplication application,
      ChainStore storage,
      KeyStore2 keyStore,
      Signer signer,
      WalletMigration migration) {
    return Preconditions.checkNotNull(
        instance.provideStoreManager(application, storage, keyStore, signer, migration),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
