/*
 * Adapts ChainModule to Dagger's raw Factory. get() calls the no-argument method, which passes the
 * stored module and three providers to the static provider form. That form resolves the providers
 * and calls the static direct form, which invokes the module and null-checks the result. The three
 * overloads share one name and differ only in their parameters: none, providers, or resolved
 * values.
 */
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
  /**
   * Reused on every call; whether each call gets a fresh factory is up to ChainModule.
   */
  private ChainModule module;

  private Provider<MainApplication> applicationProvider;

  private Provider<WalletRepository> walletRepositoryProvider;

  private Provider<ChainRepository> chainRepositoryProvider;

  public PublicSaleDetailViewModelFactoryProvider(
      ChainModule module,
      Provider<MainApplication> applicationProvider,
      Provider<WalletRepository> walletRepositoryProvider,
      Provider<ChainRepository> chainRepositoryProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.walletRepositoryProvider = walletRepositoryProvider;
    this.chainRepositoryProvider = chainRepositoryProvider;
  }

  /**
   * Typed Object because the raw Factory is implemented; the typed no-argument method returns the
   * same thing without a cast.
   */
  @Override
  public Object get() {
    return providePublicSaleDetailViewModelFactory();
  }

  /**
   * Caches nothing, so every call resolves the application and both repositories again.
   */
  public PublicSaleDetailViewModelFactory providePublicSaleDetailViewModelFactory() {
    return providePublicSaleDetailViewModelFactory(module, applicationProvider, walletRepositoryProvider, chainRepositoryProvider);
  }

  /**
   * Providers are queried in argument order: application, WalletRepository, then ChainRepository.
   */
  public static PublicSaleDetailViewModelFactory providePublicSaleDetailViewModelFactory(
      ChainModule chainModule,
      Provider<MainApplication> applicationProvider,
      Provider<WalletRepository> walletRepositoryProvider,
      Provider<ChainRepository> chainRepositoryProvider) {
    // If a provider throws, later providers and the module are never reached.
    return providePublicSaleDetailViewModelFactory(
        chainModule,
        applicationProvider.get(),
        walletRepositoryProvider.get(),
        chainRepositoryProvider.get());
  }

  /**
   * Direct form. It rejects a null PublicSaleDetailViewModelFactory from createPublicSaleDetailViewModelFactory.
   */
  public static PublicSaleDetailViewModelFactory providePublicSaleDetailViewModelFactory(
      ChainModule instance,
      MainApplication application,
      WalletRepository walletRepository,
      ChainRepository chainRepository) {
    return Preconditions.checkNotNull(
        instance.createPublicSaleDetailViewModelFactory(application, walletRepository, chainRepository),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
