package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a DAppSearchRepository from DAppBrowserModule. It has no providers, so get() only calls
 * the module.
 */
public final class DAppSearchRepositoryFactory implements Factory {
  private DAppBrowserModule module;

  public DAppSearchRepositoryFactory(DAppBrowserModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideDAppSearchRepository();
  }

  public DAppSearchRepository provideDAppSearchRepository() {
    return provideDAppSearchRepository(module);
  }

  public static DAppSearchRepository provideDAppSearchRepository(DAppBrowserModule instance) {
    return proxyProvideDAppSearchRepository(instance);
  }

  /**
   * Rejects a null DAppSearchRepository from createDAppSearchRepository.
   */
  public static DAppSearchRepository proxyProvideDAppSearchRepository(DAppBrowserModule instance) {
    return Preconditions.checkNotNull(
        instance.createDAppSearchRepository(),
        "Cannot return null from a" + " non-@Nullable @Provides method");
  }
}
