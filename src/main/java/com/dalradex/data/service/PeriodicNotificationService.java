/*
 * Handles the alarm's intents on an IntentService worker thread and decides whether to sync or
 * only reschedule the alarm. When a sync runs, it subscribes to the sync adapter's event stream,
 * triggers the sync and reschedules. The first sync event later arrives on the main thread and
 * stores the last sync date. If notifications are on and there are new post ids, the first new
 * post is loaded from the repository and handed to SendNotification. SendNotification downloads
 * the post's image in the background and then posts a notification that opens the splash screen on
 * that post.
 */
package com.dalradex.data.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.text.format.DateUtils;

import com.dalradex.R;
import com.dalradex.DalraDexApp;
import com.dalradex.data.model.Post;
import com.dalradex.data.repository.PostsRepository;
import com.dalradex.data.sync.DalraDexSyncAdapter;
import com.dalradex.ui.activity.PostDetailsActivity;
import com.dalradex.ui.activity.SplashActivity;
import com.dalradex.utils.ImageUtils;
import com.dalradex.utils.NetworkUtils;
import com.dalradex.utils.PrefUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class PeriodicNotificationService extends IntentService {

    /**
     * Posting with the same tag and id replaces an earlier notification from this service rather
     * than adding a second one.
     */
    private static final String NOTIFICATION_TAG = PeriodicNotificationService.class.getSimpleName();
    private static final int NOTIFICATION_SERVICE_ID = 10001;
    private static final String THREAD_NAME = PeriodicNotificationService.class.getSimpleName();

    @Inject
    PostsRepository mPostsRepository;

    @Inject
    PeriodicNotificationAlarm mPeriodicNotificationAlarm;

    /**
     * Kept in a field so the subscriber can dispose its own subscription after the first event or
     * error. Each intent that starts a sync overwrites it.
     */
    private Disposable mDisposableObs;
    private Disposable mDisposableObsPost;

    /**
     * A public no-argument constructor is what the system uses to create the service. It passes
     * the class's simple name as the worker thread name.
     */
    public PeriodicNotificationService() {
        this(THREAD_NAME);
    }

    public PeriodicNotificationService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        // Injection must happen here, before onHandleIntent reads mPostsRepository and
        // mPeriodicNotificationAlarm.
        super.onCreate();
        // Inject
        DalraDexApp.getComponent(getApplication()).inject(this);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // Every path below calls start(), so the next alarm is scheduled whether or not a sync
        // runs.
        Timber.v("Handling alarm intent " + workIntent.toString());

        // Auto sync is off, only reschedule the alarm
        if (!PrefUtils.isSyncAuto(getApplicationContext())) {
            mPeriodicNotificationAlarm.start();
        } else {
            // Get params
            final boolean isSyncWifiOnly = PrefUtils.isSyncWifiOnly(getApplicationContext());
            // Wi-Fi state is checked on its own because the Wi-Fi-only setting needs it. For
            // example, Wi-Fi-only on with only mobile data connected takes the reschedule-only
            // branch.
            final boolean isWifiConnected = NetworkUtils.isWiFiConnected(getApplicationContext());
            final boolean isNetworkConnected = NetworkUtils.isNetworkConnected(getApplicationContext());

            // Check if we should start the sync process
            if (isSyncWifiOnly && !isWifiConnected) {
                // No usable connection, we want to start another alarm
                mPeriodicNotificationAlarm.start();
            } else if (!isNetworkConnected && !isWifiConnected) {
                // With neither a network nor Wi-Fi connected no sync can run, so only the next
                // alarm is set.
                mPeriodicNotificationAlarm.start();
            } else {

                // Subscribe to SyncEvent before starting up the Sync Adapter
                mDisposableObs = DalraDexSyncAdapter.getSyncEventObservable()
                        .delay(8000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(syncEvent -> {
                            // Disposing on the first delivered event stops later sync events from
                            // reaching this subscriber. Because of the 8000 ms delay, the callback
                            // runs at least eight seconds after the event was emitted, by which
                            // time the field has been assigned.
                            if (mDisposableObs != null && !mDisposableObs.isDisposed()) {
                                mDisposableObs.dispose();
                            }
                            Timber.v("Received SyncEvent inside PeriodicNotificationService::onHandleIntent");

                            // Only a completed sync updates the last sync date. A failed or
                            // partial event is logged and otherwise ignored.
                            if (syncEvent.completed) {
                                // Save last sync date
                                PrefUtils.setLastSyncDate(getApplicationContext(), new Date());

                                // Should the intent create a notification
                                Boolean isNotificationsEnabled = PrefUtils.isNotificationsEnabled(getApplicationContext());
                                // A notification needs the setting on and at least one new post
                                // id. A null or empty list skips it.
                                if (isNotificationsEnabled &&
                                        syncEvent.newPostIds != null &&
                                        !syncEvent.newPostIds.isEmpty()) {
                                    createNotification(syncEvent);
                                }
                            }
                        },
                        throwable -> {

                            // Log throwable
                            Timber.d(String.format("Error while subscribed to SyncEvent notification, message: %s", throwable.getMessage()));
                            // The stack trace is logged after the message line.
                            Timber.d(throwable);

                            // An error also ends the subscription, so no further events are
                            // handled by this subscriber.
                            if (mDisposableObs != null && !mDisposableObs.isDisposed()) {
                                mDisposableObs.dispose();
                            }
                        });

                // Trigger Sync Adapter
                DalraDexSyncAdapter.syncImmediately(getApplicationContext());
                // The alarm is rescheduled right after the sync is triggered, without waiting for
                // the result. The event callback may therefore run after onHandleIntent has
                // returned.
                mPeriodicNotificationAlarm.start();
            }
        }
    }

    /**
     * Create the notification
     *
     * @param syncEvent the Sync Adapter's SyncEvent object
     */
    private void createNotification(DalraDexSyncAdapter.SyncEvent syncEvent) {
        // Only the first new post id is loaded and shown. The whole id list still reaches the
        // notification through the SyncEvent.
        if (syncEvent.newPostIds != null &&
                !syncEvent.newPostIds.isEmpty()) {

            mDisposableObsPost = mPostsRepository.getPostByIdObservable(syncEvent.newPostIds.get(0))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(post -> {
                        Timber.d(String.format("Loading Post by id: %d", post.getPostId()));

                        // The task is started from the main-thread callback and given the
                        // application context and the SyncEvent.
                        new SendNotification(getApplicationContext(), syncEvent).execute(post);

                        // Disposed after the first emitted post, so further emissions of that post
                        // do not create more notifications.
                        if (mDisposableObsPost != null && !mDisposableObsPost.isDisposed()) {
                            mDisposableObsPost.dispose();
                        }
                    },
                            throwable -> {
                                // The post is not available here, so the failed id is taken from
                                // the event.
                                Timber.d(String.format("Loading Post by id failed: %d", syncEvent.newPostIds.get(0)));

                                if (mDisposableObsPost != null && !mDisposableObsPost.isDisposed()) {
                                    mDisposableObsPost.dispose();
                                }
                            });
        }
    }

    /**
     * Runs in two stages. doInBackground downloads the post image, and onPostExecute builds and
     * posts the notification. The post field is set in doInBackground and read in onPostExecute,
     * so execute must be given at least one Post.
     */
    public static class SendNotification extends AsyncTask<Post, Void, Bitmap> {

        Context context;
        Post post;
        DalraDexSyncAdapter.SyncEvent syncEvent;

        public SendNotification(Context context, DalraDexSyncAdapter.SyncEvent syncEvent) {
            this.context = context;
            this.syncEvent = syncEvent;
        }

        @Override
        protected Bitmap doInBackground(Post... params) {

            // Get post
            post = params[0];

            // Download the image
            String imageUrl = ImageUtils.getImageUrl(post.getImage());
            // Any bad URL or I/O failure is logged and falls through to return null. A null bitmap
            // still produces a notification, only without a picture.
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // try-with-resources closes the stream first, and the finally block then
                // disconnects the connection.
                try (InputStream in = connection.getInputStream()) {
                    // decodeStream itself returns null when the bytes are not a decodable image.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (MalformedURLException e) {
                Timber.d(String.format("Could not download Bitmap from URL: %s", imageUrl));
                Timber.d(e);
            } catch (IOException e) {
                Timber.d(String.format("Could not download Bitmap from URL: %s", imageUrl));
                Timber.d(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // Create Intent to open a post
            Intent resultIntent = new Intent(context, SplashActivity.class);
            // The splash screen gets the details action and the post id, plus position 0 and the
            // full new-id list.
            resultIntent.putExtra(SplashActivity.INTENT_ACTION, SplashActivity.INTENT_DETAILS);
            resultIntent.putExtra(PostDetailsActivity.EXTRA_POST, post.getPostId());
            resultIntent.putExtra(PostDetailsActivity.EXTRA_POSITION, 0);
            // The cast succeeds only if newPostIds is an ArrayList at runtime. This line is
            // outside the try below.
            resultIntent.putIntegerArrayListExtra(PostDetailsActivity.EXTRA_ID_LIST, (ArrayList<Integer>) syncEvent.newPostIds);

            // Add Intent to TaskStackBuilder
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Building the pending intent through a task stack gives the opened screen a task
            // stack of its own.
            stackBuilder.addNextIntent(resultIntent);
            // Get pending result
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // Notification details
            int iconId = R.mipmap.mipmap_logo;
            // Strips the HTML to plain text and keeps at most 80 characters, always followed by
            // "...". A 200-character body becomes 83 characters, and a 30-character body becomes
            // 33.
            String content = Html.fromHtml(post.getHtml()).toString();
            content = content.substring(0, Math.min(80, content.length())) + "...";

            // Title followed by a relative time, for example "Some title, 2 hours ago".
            String title = post.getTitle() + ", " + DateUtils.getRelativeTimeSpanString(post.getPublishedAt().getTime());

            // Failures while building or posting the notification are logged and swallowed, so the
            // task ends quietly.
            try {

                NotificationCompat.Builder mBuilder;

                // Create notification
                mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(iconId)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(resultPendingIntent)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(result));


                // The flags are added to the built Notification object, after the builder has
                // produced it.
                Notification notification = mBuilder.build();
                // Make this notification automatically dismissed when the user touches it
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Only alert once for this notification
                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                // Turn on the Led lights
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;

                // Get an instance of the Notification manager
                NotificationManager mNotificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                // Build the notification and issue them
                mNotificationManager.notify(NOTIFICATION_TAG, NOTIFICATION_SERVICE_ID, notification);

                // Logs the title of the notification that was posted.
                Timber.v(String.format("Triggering notification (%s)", title));
            } catch (Exception e) {

                // Logs the title of the notification that could not be posted.
                Timber.d(String.format("Could not trigger notification: %s", title));
                Timber.d(e);

            }

        }
    }
}
