package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a Signer from SessionModule.createSigner, using the provided NetworkConfig and
 * Settings2.
 */
public final class SignerFactory implements Factory {
  private SessionModule module;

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
      SessionModule sessionModule,
      Provider<WalletService> networkConfigProvider,
      Provider<WalletSecureStore> settingsProvider) {
    return provideSigner(sessionModule, networkConfigProvider.get(), settingsProvider.get());
  }

  /**
   * Direct form taking resolved values. It rejects a null Signer from the module.
   */
  public static AccountManager provideSigner(
      SessionModule instance, WalletService config, WalletSecureStore settings) {
    return Preconditions.checkNotNull(
        instance.createSigner(config, settings),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
