/*
 * Supplies a ShardChainApi built by StorageModule.createShardChainApi from an Android Context.
 * get() goes through the instance method, which passes the stored module and context provider to
 * the static provider form. That form asks the provider for a Context on each call and hands it to
 * the direct form, which calls the module and rejects a null result. Nothing is cached, so each
 * get() returns whatever the module builds at that moment.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import android.content.Context;

public final class ShardChainApiFactory implements Factory {
  private final StorageModule module;

  private final Provider<Context> contextProvider;

  public ShardChainApiFactory(StorageModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return provideShardChainApi();
  }

  public ShardChainApi provideShardChainApi() {
    return provideShardChainApi(module, contextProvider);
  }

  public static ShardChainApi provideShardChainApi(StorageModule module, Provider<Context> contextProvider) {
    // The context is fetched here on every call, so a provider that yields different contexts
    // gives each build its own.
    return proxyProvideShardChainApi(module, contextProvider.get());
  }

  public static ShardChainApiFactory create(StorageModule module, Provider<Context> contextProvider) {
    return new ShardChainApiFactory(module, contextProvider);
  }

  /**
   * Direct form for a resolved context. A null ShardChainApi from createShardChainApi is rejected.
   */
  public static ShardChainApi proxyProvideShardChainApi(StorageModule instance, Context context) {
    // A null from the module makes checkNotNull throw with this message instead of returning.
    return Preconditions.checkNotNull(
        instance.createShardChainApi(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
