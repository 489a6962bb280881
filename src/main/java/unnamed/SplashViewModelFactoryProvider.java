/*
 * A Dagger Factory. Every get() goes from the instance method to the static Provider form, which
 * resolves the three providers, and then to the static value form, which calls
 * AccountModule.createSplashViewModelFactory. Nothing is cached, so each get() builds a new
 * factory from fresh provider values. A null from the module makes Preconditions.checkNotNull
 * throw a NullPointerException with the message given.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.brilefen.wallet.MainApplication;

/**
 * Supplies a SplashViewModelFactory from the application, a WalletQuery and a ChainRepository, each taken
 * from its own provider.
 */
public final class SplashViewModelFactoryProvider implements Factory {
  /**
   * The module that builds the result; no other state is kept between calls.
   */
  private AccountModule module;

  private Provider<MainApplication> applicationProvider;

  private Provider<WalletQuery> walletAccessorProvider;

  private Provider<ChainRepository> keyStoreProvider;

  public SplashViewModelFactoryProvider(
      AccountModule module,
      Provider<MainApplication> applicationProvider,
      Provider<WalletQuery> walletAccessorProvider,
      Provider<ChainRepository> keyStoreProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.walletAccessorProvider = walletAccessorProvider;
    this.keyStoreProvider = keyStoreProvider;
  }

  @Override
  public Object get() {
    // Returns Object because the raw Factory type is implemented; the value is always a
    // SplashViewModelFactory.
    return provideSplashViewModelFactory();
  }

  public SplashViewModelFactory provideSplashViewModelFactory() {
    return provideSplashViewModelFactory(
        module, applicationProvider, walletAccessorProvider, keyStoreProvider);
  }

  /**
   * Providers are queried left to right: application, wallet accessor, then key store.
   */
  public static SplashViewModelFactory provideSplashViewModelFactory(
      AccountModule accountModule,
      Provider<MainApplication> applicationProvider,
      Provider<WalletQuery> walletAccessorProvider,
      Provider<ChainRepository> keyStoreProvider) {
    return provideSplashViewModelFactory(
        accountModule,
        applicationProvider.get(),
        walletAccessorProvider.get(),
        keyStoreProvider.get());
  }

  /**
   * Direct form for resolved values. It rejects a null SplashViewModelFactory.
   */
  public static SplashViewModelFactory provideSplashViewModelFactory(
      AccountModule instance,
      MainApplication application,
      WalletQuery walletAccessor,
      ChainRepository keyStore) {
    return Preconditions.checkNotNull(
        instance.createSplashViewModelFactory(application, walletAccessor, keyStore),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
