/*
 * Supplies the mNotificationAlarm field of an AutoStartReceiver from a Provider of
 * PeriodicNotificationAlarm. The injector keeps the provider given at construction, and
 * injectMembers reads it each time it fills an instance.
 */
package com.dalradex.data.service;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutoStartReceiver_MembersInjector implements MembersInjector<AutoStartReceiver> {
  private final Provider<PeriodicNotificationAlarm> mNotificationAlarmProvider;

  public AutoStartReceiver_MembersInjector(
      Provider<PeriodicNotificationAlarm> mNotificationAlarmProvider) {
    // The assert only runs when assertions are enabled, so a null provider can otherwise be stored
    // and fail later at get().
    assert mNotificationAlarmProvider != null;
    this.mNotificationAlarmProvider = mNotificationAlarmProvider;
  }

  public static MembersInjector<AutoStartReceiver> create(
      Provider<PeriodicNotificationAlarm> mNotificationAlarmProvider) {
    return new AutoStartReceiver_MembersInjector(mNotificationAlarmProvider);
  }

  @Override
  public void injectMembers(AutoStartReceiver instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether receivers share one alarm object depends on
    // how the provider is bound.
    instance.mNotificationAlarm = this.mNotificationAlarmProvider.get();
  }

  public static void injectMNotificationAlarm(
      AutoStartReceiver instance,
      Provider<PeriodicNotificationAlarm> mNotificationAlarmProvider) {
    instance.mNotificationAlarm = mNotificationAlarmProvider.get();
  }
}
