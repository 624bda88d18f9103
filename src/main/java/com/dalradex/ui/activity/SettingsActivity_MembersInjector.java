/*
 * Fills SettingsActivity's mPeriodicNotificationAlarm from a provider. injectMembers does this
 * after rejecting a null activity, and the static injectMPeriodicNotificationAlarm sets the same
 * field without that check. Each call asks the provider again, so whether activities share one
 * alarm depends on the provider.
 */
package com.dalradex.ui.activity;

import com.dalradex.data.service.PeriodicNotificationAlarm;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<PeriodicNotificationAlarm> mPeriodicNotificationAlarmProvider;

  public SettingsActivity_MembersInjector(
      Provider<PeriodicNotificationAlarm> mPeriodicNotificationAlarmProvider) {
    // The assert runs only when JVM assertions are enabled; otherwise a null provider fails later
    // at get().
    assert mPeriodicNotificationAlarmProvider != null;
    this.mPeriodicNotificationAlarmProvider = mPeriodicNotificationAlarmProvider;
  }

  public static MembersInjector<SettingsActivity> create(
      Provider<PeriodicNotificationAlarm> mPeriodicNotificationAlarmProvider) {
    return new SettingsActivity_MembersInjector(mPeriodicNotificationAlarmProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPeriodicNotificationAlarm = mPeriodicNotificationAlarmProvider.get();
  }

  public static void injectMPeriodicNotificationAlarm(
      SettingsActivity instance,
      Provider<PeriodicNotificationAlarm> mPeriodicNotificationAlarmProvider) {
    instance.mPeriodicNotificationAlarm = mPeriodicNotificationAlarmProvider.get();
  }
}
