package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.brilefen.wallet.MainApplication;

/**
 * Supplies the ViewModelFactory from NetworkModule.provideNetworkClient, resolving the application
 * on each get().
 */
public final class NetworkClientFactory implements Factory {
  private NetworkModule module;

  private Provider<MainApplication> applicationProvider;

  @Override
  public Object get() {
    return provideNetworkClient();
  }

  public MarketViewModelFactory provideNetworkClient() {
    return provideNetworkClient(module, applicationProvider);
  }

  public static MarketViewModelFactory provideNetworkClient(
      NetworkModule networkModule, Provider<MainApplication> applicationProvider) {
    return provideNetworkClient(networkModule, applicationProvider.get());
  }

  /**
   * Direct form for a resolved application. It rejects a null factory from the module.
   */
  public static MarketViewModelFactory provideNetworkClient(
      NetworkModule instance, MainApplication application) {
    return Preconditions.checkNotNull(
        instance.provideNetworkClient(application),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
