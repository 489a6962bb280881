package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.brilefen.wallet.MainApplication;

/**
 * Supplies a PublicSaleDetailViewModelFactory from the application, a WalletRepository and a
 * ChainRepository, each resolved through its own provider.
 */
public final class PublicSaleDetailViewModelFactoryProvider implements Factory {
  private ChainModule module;

  private Provider<MainApplication> applicationProvider;

  private Provider<WalletRepository> chainStoreProvider;

  private Provider<ChainRepository> keyStoreProvider;

  @Override
  public Object get() {
    return providePublicSaleDetailViewModelFactory();
  }

  public PublicSaleDetailViewModelFactory providePublicSaleDetailViewModelFactory() {
    return providePublicSaleDetailViewModelFactory(module, applicationProvider, chainStoreProvider, keyStoreProvider);
  }

  /**
   * Providers are queried in argument order: application, chain store, then key store.
   */
  public static PublicSaleDetailViewModelFactory providePublicSaleDetailViewModelFactory(
      ChainModule chainModule,
      Provider<MainApplication> applicationProvider,
      Provider<WalletRepository> chainStoreProvider,
      Provider<ChainRepository> keyStoreProvider) {
    return providePublicSaleDetailViewModelFactory(
        chainModule,
        applicationProvider.get(),
        chainStoreProvider.get(),
        keyStoreProvider.get());
  }

  /**
   * Direct form. It rejects a null PublicSaleDetailViewModelFactory from createPublicSaleDetailViewModelFactory.
   */
  public static PublicSaleDetailViewModelFactory providePublicSaleDetailViewModelFactory(
      ChainModule instance,
      MainApplication application,
      WalletRepository storage,
      ChainRepository marketService) {
    return Preconditions.checkNotNull(
        instance.createPublicSaleDetailViewModelFactory(application, storage, marketService),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
