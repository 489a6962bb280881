package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import android.content.Context;

/**
 * Supplies AccountKeyStore from StorageModule. The context provider is queried on every get(), so each
 * call builds from the current context.
 */
public final class AccountKeyStoreFactory implements Factory {
  private final StorageModule module;

  private final Provider<Context> contextProvider;

  public AccountKeyStoreFactory(StorageModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return provideAccountKeyStore();
  }

  public AccountKeyStore provideAccountKeyStore() {
    return provideAccountKeyStore(module, contextProvider);
  }

  public static AccountKeyStore provideAccountKeyStore(StorageModule module, Provider<Context> contextProvider) {
    return proxyProvideAccountKeyStore(module, contextProvider.get());
  }

  public static AccountKeyStoreFactory create(StorageModule module, Provider<Context> contextProvider) {
    return new AccountKeyStoreFactory(module, contextProvider);
  }

  /**
   * Direct form for a resolved context. A null result from createAccountKeyStore is rejected.
   */
  public static AccountKeyStore proxyProvideAccountKeyStore(StorageModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.createAccountKeyStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
