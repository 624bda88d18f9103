/*
 * Dagger module that keeps the Context it is built with and passes it to the notification alarm.
 * The alarm is one instance per component, while each request for the service gets a new one.
 */
package com.dalradex.data.service;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public final class ServiceModule {
    private final Context mContext;

    public ServiceModule(Context context) {
        mContext = context;
    }

    @Provides
    @Singleton
    PeriodicNotificationAlarm providePeriodicNotificationAlarm() {
        // Only the alarm needs the context; the service is built without it.
        return new PeriodicNotificationAlarm(mContext);
    }

    @Provides
    PeriodicNotificationService providePeriodicNotificationService() {
        return new PeriodicNotificationService();
    }
}
