/*
 * Sets SplashActivity's mNotificationAlarm from the held provider, either through injectMembers,
 * which throws NullPointerException for a null activity, or through the static
 * injectMNotificationAlarm, which skips that check. SplashActivity requests injection in onCreate,
 * and startBrowseActivity later dereferences this field, so it must be set by then.
 */
package com.dalradex.ui.activity;

import com.dalradex.data.service.PeriodicNotificationAlarm;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<PeriodicNotificationAlarm> mNotificationAlarmProvider;

  public SplashActivity_MembersInjector(
      Provider<PeriodicNotificationAlarm> mNotificationAlarmProvider) {
    assert mNotificationAlarmProvider != null;
    this.mNotificationAlarmProvider = mNotificationAlarmProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<PeriodicNotificationAlarm> mNotificationAlarmProvider) {
    return new SplashActivity_MembersInjector(mNotificationAlarmProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mNotificationAlarm = mNotificationAlarmProvider.get();
  }

  public static void injectMNotificationAlarm(
      SplashActivity instance,
      Provider<PeriodicNotificationAlarm> mNotificationAlarmProvider) {
    instance.mNotificationAlarm = mNotificationAlarmProvider.get();
  }
}
