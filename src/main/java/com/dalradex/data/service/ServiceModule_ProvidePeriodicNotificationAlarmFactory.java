/*
 * Turns ServiceModule's providePeriodicNotificationAlarm into a Factory. Each get() calls the
 * module again and rejects a null result.
 */
package com.dalradex.data.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidePeriodicNotificationAlarmFactory
    implements Factory<PeriodicNotificationAlarm> {
  private final ServiceModule module;

  public ServiceModule_ProvidePeriodicNotificationAlarmFactory(ServiceModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PeriodicNotificationAlarm get() {
    // A null from the module throws a NullPointerException with this message instead of being
    // handed to the injected field.
    return Preconditions.checkNotNull(
        module.providePeriodicNotificationAlarm(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PeriodicNotificationAlarm> create(ServiceModule module) {
    return new ServiceModule_ProvidePeriodicNotificationAlarmFactory(module);
  }
}
