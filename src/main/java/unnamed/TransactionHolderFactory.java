package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a DAppSearchRepository from DAppBrowserModule. It has no providers, so get() only calls
 * the module.
 */
public final class TransactionHolderFactory implements Factory {
  private DAppBrowserModule module;

  @Override
  public Object get() {
    return provideTransactionHolder();
  }

  public DAppSearchRepository provideTransactionHolder() {
    return provideTransactionHolder(module);
  }

  public static DAppSearchRepository provideTransactionHolder(DAppBrowserModule instance) {
    return proxyProvideTransactionHolder(instance);
  }

  /**
   * Rejects a null DAppSearchRepository from createTransactionHolder.
   */
  public static DAppSearchRepository proxyProvideTransactionHolder(DAppBrowserModule instance) {
    return Preconditions.checkNotNull(
        instance.createTransactionHolder(),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
