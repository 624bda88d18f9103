/*
 * Turns ServiceModule's providePeriodicNotificationService into a Factory. Each get() delegates to
 * the module and rejects a null result.
 */
package com.dalradex.data.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidePeriodicNotificationServiceFactory
    implements Factory<PeriodicNotificationService> {
  private final ServiceModule module;

  public ServiceModule_ProvidePeriodicNotificationServiceFactory(ServiceModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PeriodicNotificationService get() {
    // A null from the module throws a NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(
        module.providePeriodicNotificationService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PeriodicNotificationService> create(ServiceModule module) {
    return new ServiceModule_ProvidePeriodicNotificationServiceFactory(module);
  }
}
