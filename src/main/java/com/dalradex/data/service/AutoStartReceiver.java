/*
 * Boot receiver: it injects itself from the app's Dagger component, then starts the shared alarm.
 */
package com.dalradex.data.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalradex.DalraDexApp;

import javax.inject.Inject;

/**
 * Arms the periodic notification alarm again after the device boots.
 */
public class AutoStartReceiver extends BroadcastReceiver {

    @Inject
    PeriodicNotificationAlarm mNotificationAlarm;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action that reaches this receiver is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Dagger does not create receivers, so the field stays null until this injection runs.
            DalraDexApp.getComponent(context).inject(this);
            mNotificationAlarm.start();
        }
    }
}
