package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a TransactionHolder from TransactionModule2. It has no providers, so get() only calls
 * the module.
 */
public final class TransactionHolderFactory implements Factory {
  private TransactionModule2 module;

  @Override
  public Object get() {
    return provideTransactionHolder();
  }

  public TransactionHolder provideTransactionHolder() {
    return provideTransactionHolder(module);
  }

  public static TransactionHolder provideTransactionHolder(TransactionModule2 instance) {
    return proxyProvideTransactionHolder(instance);
  }

  /**
   * Rejects a null TransactionHolder from createTransactionHolder.
   */
  public static TransactionHolder proxyProvideTransactionHolder(TransactionModule2 instance) {
    return Preconditions.checkNotNull(
        instance.createTransactionHolder(),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
