package com.dalradex.data.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalradex.utils.PrefUtils;

import timber.log.Timber;

/**
 * Schedules a one-shot alarm that starts PeriodicNotificationService; the service calls start()
 * again each time it runs, which keeps the cycle going.
 */
public class PeriodicNotificationAlarm {

  /**
   * @var Context
   */
  private Context mContext;

  /**
   * @var AlarmManager
   */
  private AlarmManager mAlarmManager;

  /**
   * @var Intent
   */
  private Intent mIntent;

  /**
   * @var PendingIntent
   */
  private PendingIntent mPendingIntent;

  /**
   * Constructor
   *
   * @param context The context
   */
  public PeriodicNotificationAlarm(Context context) {
    // Get the Context
    mContext = context;

    // Alarm Manager
    mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
  }

  /**
   * Create the PendingIntent that starts the PeriodicNotificationService
   *
   * @param flag PendingIntent flags
   * @return the created PendingIntent
   */
  public PendingIntent createPendingAlarm(int flag) {
    Timber.v("Creating periodic notification intent structure");

    // Create Intent
    mIntent = new Intent(mContext, PeriodicNotificationService.class);
    // Create a PendingIntent
    mPendingIntent = PendingIntent.getService(mContext, 0, mIntent, flag);

    return mPendingIntent;
  }

  /**
   * Stop the Alarm
   */
  public void cancel() {
    // Get the Pending Intent
    createPendingAlarm(PendingIntent.FLAG_CANCEL_CURRENT);
    // Cancel the Intent
    mAlarmManager.cancel(mPendingIntent);

    Timber.v("Cancelled Pending Intent");
  }

  /**
   * Start the Alarm
   */
  public void start() {
    // Cancel the Intent
    this.cancel();

    // Get the Pending Intent
    this.createPendingAlarm(PendingIntent.FLAG_CANCEL_CURRENT);

    // Has Notifications enabled?
    if (PrefUtils.isNotificationsEnabled(mContext)) {
      // Get the periodic interval
      int freq = PrefUtils.getSyncFrequency(mContext);
      long interval = 0;

      // Calculate the Interval in ms
      switch (freq) {
        // Values outside 0..6 leave interval at 0, so the alarm fires at the current time.
        // Example: 3 gives 3 × 3,600,000 = 10,800,000 ms.
        case 0:
          interval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
          break;
        case 1:
          interval = AlarmManager.INTERVAL_HALF_HOUR;
          break;
        case 2:
          interval = AlarmManager.INTERVAL_HOUR;
          break;
        case 3:
          interval = AlarmManager.INTERVAL_HOUR * 3;
          break;
        case 4:
          interval = AlarmManager.INTERVAL_HOUR * 6;
          break;
        case 5:
          interval = AlarmManager.INTERVAL_HOUR * 12;
          break;
        case 6:
          interval = AlarmManager.INTERVAL_DAY;
          break;
      }

      // Get start time in ms
      long start = System.currentTimeMillis();

      // Start the Alarm
      if (Build.VERSION_CODES.KITKAT > Build.VERSION.SDK_INT) {
        // Old method
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, start + interval, mPendingIntent);
      } else {
        // KitKat (4.4) exact alarm supported
        mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, start + interval, mPendingIntent);
      }

      Timber.v(String.format("Starting Pending Intent (start: %d, interval: %d)", start, interval));
    }
  }
}
