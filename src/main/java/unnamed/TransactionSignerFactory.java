package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a Signer from DAppBrowserModule.createSigner, resolving NetworkConfig and Settings2 on
 * each get().
 */
public final class TransactionSignerFactory implements Factory {
  private DAppBrowserModule module;

  private Provider<WalletService> networkConfigProvider;

  private Provider<WalletSecureStore> settingsProvider;

  @Override
  public Object get() {
    return provideSigner();
  }

  public AccountManager provideSigner() {
    return provideSigner(module, networkConfigProvider, settingsProvider);
  }

  public static AccountManager provideSigner(
      DAppBrowserModule dAppBrowserModule,
      Provider<WalletService> networkConfigProvider,
      Provider<WalletSecureStore> settingsProvider) {
    return provideSigner(dAppBrowserModule, networkConfigProvider.get(), settingsProvider.get());
  }

  /**
   * Direct form for resolved values. A null Signer from the module is rejected.
   */
  public static AccountManager provideSigner(
      DAppBrowserModule instance, WalletService config, WalletSecureStore settings) {
    return Preconditions.checkNotNull(
        instance.createSigner(config, settings),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
