/*
 * Adapts PreferenceModule.provideLoginViewModelFactory to Dagger's Factory interface. get() goes
 * through getLoginViewModelFactory to the static proxy, which pulls the application from its
 * provider. The proxy then calls the checked form, which calls the module and null-checks the
 * result. An instance holds only the module and the provider, and the static forms let callers
 * skip the instance.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.brilefen.wallet.MainApplication;


import javax.inject.Provider;

/**
 * Every get() resolves the application and builds a new LoginViewModelFactory via the module.
 */
public final class LoginViewModelFactoryProvider implements Factory<LoginViewModelFactory> {
  private PreferenceModule module;
  /**
   * Queried on each get() and never at construction, so no application is resolved until a factory
   * is first requested.
   */
  private Provider<MainApplication> applicationProvider;

  public LoginViewModelFactoryProvider(PreferenceModule module, Provider<MainApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static LoginViewModelFactoryProvider create(PreferenceModule module, Provider<MainApplication> applicationProvider) {
    return new LoginViewModelFactoryProvider(module, applicationProvider);
  }

  @Override
  public LoginViewModelFactory get() {
    return getLoginViewModelFactory();
  }

  public LoginViewModelFactory getLoginViewModelFactory() {
    return proxyProvideLoginViewModelFactory(module, applicationProvider);
  }

  /**
   * The static form needs no factory instance.
   */
  public static LoginViewModelFactory proxyProvideLoginViewModelFactory(PreferenceModule module, Provider<MainApplication> applicationProvider) {
    return checkedProvideLoginViewModelFactory(
      module,
      applicationProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull, not returned.
   */
  public static LoginViewModelFactory checkedProvideLoginViewModelFactory(PreferenceModule module, MainApplication application) {
    return Preconditions.checkNotNull(
      module.provideLoginViewModelFactory(
        application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
