/*
 * Supplies TransactionViewModelFactory instances to Dagger by resolving four providers and passing
 * their values, with the module, to ServiceModule.createTransactionViewModelFactory. get() runs
 * through the instance method into the two static overloads: the first resolves the providers, the
 * second calls the module and checks the result. The static overloads can be called without an
 * instance when the values or providers are already at hand.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.brilefen.wallet.MainApplication;

import javax.inject.Provider;

public final class TransactionViewModelFactoryProvider implements Factory<TransactionViewModelFactory> {
  /**
   * These fields are not final, but only the constructor sets them.
   */
  private ServiceModule module;

  private Provider<MainApplication> applicationProvider;

  private Provider<WalletRepository> walletRepoProvider;

  /**
   * Supplies the ChainRepository, which goes in as the factory's third argument.
   */
  private Provider<ChainRepository> tokenRepoProvider;

  private Provider<AccountManager> accountManagerProvider;

  /**
   * Only stores the module and providers; none is resolved until get(), so constructing this
   * creates no dependency.
   */
  public TransactionViewModelFactoryProvider(
      ServiceModule module,
      Provider<MainApplication> applicationProvider,
      Provider<WalletRepository> walletRepoProvider,
      Provider<ChainRepository> tokenRepoProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.walletRepoProvider = walletRepoProvider;
    this.tokenRepoProvider = tokenRepoProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public TransactionViewModelFactory get() {
    return provideTransactionViewModelFactory();
  }

  /**
   * Every get() resolves all four providers again and builds a new TransactionViewModelFactory. Any sharing
   * comes from the providers themselves.
   */
  public TransactionViewModelFactory provideTransactionViewModelFactory() {
    return provideTransactionViewModelFactory(
        module,
        applicationProvider,
        walletRepoProvider,
        tokenRepoProvider,
        accountManagerProvider);
  }

  public static TransactionViewModelFactory provideTransactionViewModelFactory(
      ServiceModule module,
      Provider<MainApplication> applicationProvider,
      Provider<WalletRepository> walletRepoProvider,
      Provider<ChainRepository> tokenRepoProvider,
      Provider<AccountManager> accountManagerProvider) {
    // The providers are resolved in argument order: application, wallet repository, token
    // repository, then account manager.
    return provideTransactionViewModelFactory(
        module,
        applicationProvider.get(),
        walletRepoProvider.get(),
        tokenRepoProvider.get(),
        accountManagerProvider.get());
  }

  /**
   * A null from createTransactionViewModelFactory becomes an exception here, so get() never returns null.
   */
  public static TransactionViewModelFactory provideTransactionViewModelFactory(
      ServiceModule instance,
      MainApplication application,
      WalletRepository walletRepo,
      ChainRepository tokenRepo,
      AccountManager accountRepo) {
    // checkNotNull throws a NullPointerException carrying this message when the module returns
    // null.
    return Preconditions.checkNotNull(
        instance.createTransactionViewModelFactory(application, walletRepo, tokenRepo, accountRepo),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
