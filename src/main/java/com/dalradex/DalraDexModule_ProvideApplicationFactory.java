/*
 * Supplies the Application binding by asking appProvider for the DalraDexApp and passing it to
 * DalraDexModule.provideApplication. The component wraps this factory in DoubleCheck, so its get()
 * runs at most once per component.
 */
package com.dalradex;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DalraDexModule_ProvideApplicationFactory implements Factory<Application> {
  private final DalraDexModule module;

  private final Provider<DalraDexApp> appProvider;

  public DalraDexModule_ProvideApplicationFactory(
      DalraDexModule module, Provider<DalraDexApp> appProvider) {
    assert module != null;
    this.module = module;
    assert appProvider != null;
    this.appProvider = appProvider;
  }

  @Override
  public Application get() {
    // A null from the module fails here with a NullPointerException carrying this message, instead
    // of being cached.
    return Preconditions.checkNotNull(
        module.provideApplication(appProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Application> create(
      DalraDexModule module, Provider<DalraDexApp> appProvider) {
    return new DalraDexModule_ProvideApplicationFactory(module, appProvider);
  }

  /**
   * Proxies {@link DalraDexModule#provideApplication(DalraDexApp)}.
   */
  public static Application proxyProvideApplication(
      DalraDexModule instance, DalraDexApp app) {
    // Calls the module directly, without the null check that get() performs.
    return instance.provideApplication(app);
  }
}
