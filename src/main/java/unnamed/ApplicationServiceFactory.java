package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.brilefen.wallet.MainApplication;

import javax.inject.Provider;

public final class ApplicationServiceFactory implements Factory<TransactionViewModelFactory> {
  private ServiceModule module;

  private Provider<MainApplication> applicationProvider;

  private Provider<WalletRepository> walletRepoProvider;

  private Provider<ChainRepository> tokenRepoProvider;

  private Provider<AccountManager> accountManagerProvider;

  @Override
  public TransactionViewModelFactory get() {
    return provideApplicationService();
  }

  /**
   * Every get() resolves all four providers again and builds a new TransactionViewModelFactory. Any sharing
   * comes from the providers themselves.
   */
  public TransactionViewModelFactory provideApplicationService() {
    return provideApplicationService(
        module,
        applicationProvider,
        walletRepoProvider,
        tokenRepoProvider,
        accountManagerProvider);
  }

  public static TransactionViewModelFactory provideApplicationService(
      ServiceModule module,
      Provider<MainApplication> applicationProvider,
      Provider<WalletRepository> walletRepoProvider,
      Provider<ChainRepository> tokenRepoProvider,
      Provider<AccountManager> accountManagerProvider) {
    // The providers are resolved in argument order: application, wallet repository, token
    // repository, then account manager.
    return provideApplicationService(
        module,
        applicationProvider.get(),
        walletRepoProvider.get(),
        tokenRepoProvider.get(),
        accountManagerProvider.get());
  }

  /**
   * A null from createApplicationService becomes an exception here, so get() never returns null.
   */
  public static TransactionViewModelFactory provideApplicationService(
      ServiceModule instance,
      MainApplication application,
      WalletRepository walletRepo,
      ChainRepository tokenRepo,
      AccountManager accountRepo) {
    return Preconditions.checkNotNull(
        instance.createApplicationService(application, walletRepo, tokenRepo, accountRepo),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
