/*
 * Supplies the DalraDexApp binding by returning the app held in DalraDexModule, checked for null
 * on every get().
 */
package com.dalradex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DalraDexModule_ProvideDalraDexAppFactory
    implements Factory<DalraDexApp> {
  private final DalraDexModule module;

  public DalraDexModule_ProvideDalraDexAppFactory(DalraDexModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DalraDexApp get() {
    // DalraDexModule's constructor accepts null, so a null app surfaces here as
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideDalraDexApp(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Used by the component, which wraps the result in DoubleCheck so the module is asked only once.
   */
  public static Factory<DalraDexApp> create(DalraDexModule module) {
    return new DalraDexModule_ProvideDalraDexAppFactory(module);
  }

  /** Proxies {@link DalraDexModule#provideDalraDexApp()}. */
  public static DalraDexApp proxyProvideDalraDexApp(DalraDexModule instance) {
    // Skips the null check that get() applies.
    return instance.provideDalraDexApp();
  }
}
