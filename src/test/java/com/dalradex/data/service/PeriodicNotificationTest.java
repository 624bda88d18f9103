/*
 * Tests the periodic new-post check under Robolectric. Starting PeriodicNotificationService by
 * hand plays the part of its alarm going off. The tests then look at the sync request it makes,
 * the re-armed alarm in the shadow AlarmManager, and the notification posted once that sync ends.
 * Other cases cover three things: the alarm's delay follows the sync frequency preference, turning
 * notifications off arms nothing, and a boot broadcast arms one alarm aimed at the service. Fields
 * such as app and data, and syncAll, come from AppTest.
 */
package com.dalradex.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dalradex.AppTest;
import com.dalradex.Host;
import com.dalradex.data.provider.DalraDexProviderTest;
import com.dalradex.data.sync.DalraDexSyncAdapter;
import com.dalradex.ui.activity.PostDetailsActivity;
import com.dalradex.ui.activity.SplashActivity;
import com.dalradex.utils.PrefUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class PeriodicNotificationTest extends AppTest {

    /**
     * Reads the alarm queue through Robolectric's shadow of the app's AlarmManager, so assertions
     * see the alarms the code scheduled without any real waiting.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Builds and creates the service, then sends it one start command with flags 0 and start id 1,
     * which is what delivery of the alarm's PendingIntent amounts to.
     */
    private void alarmFires() {
        Robolectric.buildService(PeriodicNotificationService.class,
                new Intent(app, PeriodicNotificationService.class)).create().startCommand(0, 1);
    }

    @Test
    public void theCheckSyncsReArmsAndNotifiesOfTheFirstNewPostAndATapOpensTheLatestNotifiedPost() throws Exception {
        // A full sync and a fresh last-sync date come first, so the new post 25 and the updated
        // post 3 are the only changes the check's delta sync can find.
        syncAll();
        PrefUtils.setLastSyncDate(app, new Date());
        com.dalradex.data.sync.SyncTest.publishAndUpdate(data);

        alarmFires();
        // The service only asks for a sync, so the test waits for that one request and checks that
        // the alarm is already re-armed. Only then does it let Host run the sync.
        Host.waitFor(() -> Host.syncRequests() == 1, 5000);
        assertNotNull(alarms().peekNextScheduledAlarm());
        Host.runRequestedSync();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification follows the end of the sync, hence the long wait.
        Host.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1, 20000);

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).startsWith("Late Winner Seals It, "));
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The body is cut short: 83 characters including the trailing dots, out of a body of 30
        // repeated sentences.
        assertEquals(83, text.length());
        assertTrue(text.startsWith("A late winner. A late winner.") && text.endsWith("..."));
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        // The big-picture extra holds the post's image at a width of 64 pixels.
        assertEquals(64, picture.getWidth());

        // Tapping this first notification opens post 25 in PostDetailsActivity.
        assertEquals(25, shadowOf(notification.contentIntent).getSavedIntents()[0]
                .getIntExtra(PostDetailsActivity.EXTRA_POST, 0));

        // A later check's notification takes this one's place, and its tap opens the later post.
        DalraDexSyncAdapter.SyncEvent later = new DalraDexSyncAdapter.SyncEvent();
        later.newPostIds.add(7);
        // Runs the notification task directly with a hand-built event naming post 7, skipping both
        // alarm and sync.
        new PeriodicNotificationService.SendNotification(app, later).execute(DalraDexProviderTest.post(7, 1));
        Host.waitFor(() -> shadowOf(manager).getAllNotifications().get(0).extras
                .getString(Notification.EXTRA_TITLE).startsWith("Post 7, "), 10000);
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntents()[0];
        // The later tap goes through SplashActivity, which forwards to PostDetailsActivity with
        // the post id and a one-item id list.
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        Intent open = shadowOf(splash).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra(PostDetailsActivity.EXTRA_POST, 0));
        assertEquals(Collections.singletonList(7), open.getIntegerArrayListExtra(PostDetailsActivity.EXTRA_ID_LIST));
    }

    @Test
    public void withAutoSyncOffTheCheckOnlyReArms() {
        // With automatic sync off, the service must still re-arm. The test waits for the alarm,
        // then runs Host a further 300 ms to show that no sync request follows.
        PrefUtils.setSyncAuto(app, false);
        alarmFires();
        Host.waitFor(() -> alarms().peekNextScheduledAlarm() != null, 5000);
        Host.run(300);
        assertEquals(0, Host.syncRequests());
    }

    @Test
    public void theAlarmWaitsAsLongAsTheFrequencySaysAndNotAtAllWithNotificationsOff() {
        PeriodicNotificationAlarm alarm = new PeriodicNotificationAlarm(app);
        // Frequency index i maps to intervals[i]: 0 is fifteen minutes, 3 is three hours, 6 is a
        // day.
        long[] intervals = {AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_HALF_HOUR,
                AlarmManager.INTERVAL_HOUR, 3 * AlarmManager.INTERVAL_HOUR, 6 * AlarmManager.INTERVAL_HOUR,
                12 * AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_DAY};
        for (int frequency = 0; frequency < intervals.length; frequency++) {
            PrefUtils.setPrefSyncFrequency(app, frequency);
            // Taking the time before start() lets the check allow up to a minute of slack. For
            // example, at index 2 the wait must fall between 3600000 and 3660000 ms.
            long before = System.currentTimeMillis();
            alarm.start();
            // Exactly one alarm after each start shows that a restart replaces the earlier alarm
            // instead of adding a second.
            assertEquals(1, alarms().getScheduledAlarms().size());
            long wait = alarms().peekNextScheduledAlarm().triggerAtTime - before;
            assertTrue(wait >= intervals[frequency] && wait < intervals[frequency] + 60000);
            assertEquals(AlarmManager.RTC_WAKEUP, alarms().peekNextScheduledAlarm().type);
        }
        // A frequency that does not parse falls back to every 3 hours.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(PrefUtils.PREF_SYNC_FREQUENCY, "often").commit();
        assertEquals(3, PrefUtils.getSyncFrequency(app));

        PrefUtils.setNotificationsEnabled(app, false);
        alarm.start();
        // The loop left an alarm armed, so an empty queue here means start() cancelled it as well
        // as arming nothing.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void bootArmsTheAlarm() {
        // Host.idle(0) lets the queued broadcast be handled before the alarm queue is read.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle(0);
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms().peekNextScheduledAlarm();
        assertEquals(PeriodicNotificationService.class.getName(),
                shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName());
        // Boot leaves a single alarm, the one whose PendingIntent starts the service.
        assertEquals(Arrays.asList(scheduled), alarms().getScheduledAlarms());
    }
}
