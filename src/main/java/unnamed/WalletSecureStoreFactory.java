package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import android.content.Context;

/**
 * Supplies WalletSecureStore from ContextModule. It is built through create(), and its module and context
 * provider stay fixed afterwards.
 */
public final class WalletSecureStoreFactory implements Factory {
  private final ContextModule module;

  private final Provider<Context> contextProvider;

  public WalletSecureStoreFactory(ContextModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return provideWalletSecureStore();
  }

  public WalletSecureStore provideWalletSecureStore() {
    return provideWalletSecureStore(module, contextProvider);
  }

  /**
   * The context provider is queried on every call, before the settings are built.
   */
  public static WalletSecureStore provideWalletSecureStore(ContextModule module, Provider<Context> contextProvider) {
    return proxyProvideWalletSecureStore(module, contextProvider.get());
  }

  public static WalletSecureStoreFactory create(ContextModule module, Provider<Context> contextProvider) {
    return new WalletSecureStoreFactory(module, contextProvider);
  }

  /**
   * Direct form for a resolved context. A null WalletSecureStore from createWalletSecureStore is rejected.
   */
  public static WalletSecureStore proxyProvideWalletSecureStore(ContextModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.createWalletSecureStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
