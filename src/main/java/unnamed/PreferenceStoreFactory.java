package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.brilefen.wallet.MainApplication;


import javax.inject.Provider;

/**
 * Every get() resolves the application and builds a new LoginViewModelFactory via the module.
 */
public final class PreferenceStoreFactory implements Factory<LoginViewModelFactory> {
  private PreferenceModule module;
  private Provider<MainApplication> applicationProvider;

  public PreferenceStoreFactory(PreferenceModule module, Provider<MainApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static PreferenceStoreFactory create(PreferenceModule module, Provider<MainApplication> applicationProvider) {
    return new PreferenceStoreFactory(module, applicationProvider);
  }

  @Override
  public LoginViewModelFactory get() {
    return getPreferenceStore();
  }

  public LoginViewModelFactory getPreferenceStore() {
    return proxyProvidePreferenceStore(module, applicationProvider);
  }

  /**
   * The static form needs no factory instance.
   */
  public static LoginViewModelFactory proxyProvidePreferenceStore(PreferenceModule module, Provider<MainApplication> applicationProvider) {
    return checkedProvidePreferenceStore(
      module,
      applicationProvider.get());
  }

  /**
   * A null module result is rejected through checkNotNull, not returned.
   */
  public static LoginViewModelFactory checkedProvidePreferenceStore(PreferenceModule module, MainApplication application) {
    return Preconditions.checkNotNull(
      module.providePreferenceStore(
        application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
