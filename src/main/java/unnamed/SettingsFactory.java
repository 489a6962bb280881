package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import android.content.Context;

/**
 * Supplies Settings2 from ContextModule. It is built through create(), and its module and context
 * provider stay fixed afterwards.
 */
public final class SettingsFactory implements Factory {
  private final ContextModule module;

  private final Provider<Context> contextProvider;

  public SettingsFactory(ContextModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return provideSettings();
  }

  public WalletSecureStore provideSettings() {
    return provideSettings(module, contextProvider);
  }

  /**
   * The context provider is queried on every call, before the settings are built.
   */
  public static WalletSecureStore provideSettings(ContextModule module, Provider<Context> contextProvider) {
    return proxyProvideSettings(module, contextProvider.get());
  }

  public static SettingsFactory create(ContextModule module, Provider<Context> contextProvider) {
    return new SettingsFactory(module, contextProvider);
  }

  /**
   * Direct form for a resolved context. A null Settings2 from createSettings is rejected.
   */
  public static WalletSecureStore proxyProvideSettings(ContextModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.createSettings(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
