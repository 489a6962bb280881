package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import android.content.Context;

/**
 * Supplies the AccountApi. It is built through create() with its module and context provider, and
 * both fields stay fixed afterwards.
 */
public final class AccountApiFactory implements Factory {
  private final StorageModule module;

  private final Provider<Context> contextProvider;

  public AccountApiFactory(StorageModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return provideAccountApi();
  }

  public AccountApi provideAccountApi() {
    return provideAccountApi(module, contextProvider);
  }

  public static AccountApi provideAccountApi(StorageModule module, Provider<Context> contextProvider) {
    return provideAccountApi(module, contextProvider.get());
  }

  public static AccountApiFactory create(StorageModule module, Provider<Context> contextProvider) {
    return new AccountApiFactory(module, contextProvider);
  }

  /**
   * The context is resolved before this call. A null AccountApi from createAccountApi is rejected.
   */
  public static AccountApi provideAccountApi(StorageModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.createAccountApi(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
