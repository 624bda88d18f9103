package com.dalradex.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dalradex.R;
import com.dalradex.DalraDexApp;
import com.dalradex.data.service.PeriodicNotificationAlarm;
import com.dalradex.data.sync.DalraDexSyncAdapter;
import com.dalradex.utils.DateUtils;
import com.dalradex.utils.NetworkUtils;
import com.dalradex.utils.PrefUtils;
import com.dalradex.utils.WebCacheUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Sends notification taps that carry post details straight to PostDetailsActivity. Otherwise it
 * shows a short splash, syncs on first run, and then opens BrowsePostsActivity.
 */
public class SplashActivity extends AppCompatActivity {

    // Used for analytics
    private static Tracker sTracker;
    private static GoogleAnalytics sAnalytics;

    // Used for displaying Toast when needed
    private Toast mToast;

    // The splash screen thread
    private Thread splashThread;

    // Disposables
    private Disposable mDisposableObs;

    @Inject
    PeriodicNotificationAlarm mNotificationAlarm;

    public static final String INTENT_ACTION = "ACTION";
    public static final String INTENT_DETAILS = "DETAILS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Injection must happen before startBrowseActivity uses mNotificationAlarm.
        DalraDexApp.getComponent(getApplicationContext()).inject(this);

        if (getIntent() != null && getIntent().getExtras() != null) {
            final Bundle args = getIntent().getExtras();

            String action = args.getString(INTENT_ACTION);
            if (action != null && action.equals(INTENT_DETAILS)) {
                int position = args.getInt(PostDetailsActivity.EXTRA_POSITION);
                int postId = args.getInt(PostDetailsActivity.EXTRA_POST);
                ArrayList<Integer> postIds =
                        args.getIntegerArrayList(PostDetailsActivity.EXTRA_ID_LIST);

                // The direct jump needs a positive post id and a non-empty id list; anything else
                // falls through to the normal splash.
                if (postId > 0 && postIds != null && !postIds.isEmpty()) {
                    Intent intent = new Intent(getApplicationContext(), PostDetailsActivity.class);
                    intent.putExtra(PostDetailsActivity.EXTRA_POST, postId);
                    intent.putIntegerArrayListExtra(PostDetailsActivity.EXTRA_ID_LIST, postIds);
                    intent.putExtra(PostDetailsActivity.EXTRA_POSITION, position);
                    startActivity(intent);
                    // Finishing means Back does not return to the splash.
                    finish();
                    return;
                }
            }
        }

        // Obtain the shared tracker instance if google play services available
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) ==
                ConnectionResult.SUCCESS) {
            // Without Play Services sAnalytics stays null, and startBrowseActivity skips page
            // tracking.
            sAnalytics = GoogleAnalytics.getInstance(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Check if we have network and check if we should be in WiFi only?
        startSplash();
    }

    @Override
    protected void onPause() {
        // onResume starts the splash again, so this one's wait and sync subscription end here.
        if (splashThread != null) {
            splashThread.interrupt();
        }
        if (mDisposableObs != null) {
            mDisposableObs.dispose();
        }
        super.onPause();
    }

    private void startSplash() {

        PrefUtils.isSyncWifiOnly(getApplicationContext());
        boolean hasWiFi = NetworkUtils.isWiFiConnected(getApplicationContext());
        boolean isConnected = NetworkUtils.isNetworkConnected(getApplicationContext());

        // If not connected
        if (!isConnected && !hasWiFi) {

            // With no connection only a toast is shown. No thread starts, so the screen stays
            // until it is resumed again.
            Toast.makeText(this,
                    getString(R.string.toast_welcome_fail), Toast.LENGTH_LONG).show();

        } else {

            // If we need to get data from the network, show a toast
            if (!PrefUtils.isWelcomeDone(this)) {
                Toast.makeText(this,
                        getString(R.string.toast_welcome_load), Toast.LENGTH_LONG).show();
            }

            // Start the splash timeout thread
            final SplashActivity activity = this;
            // The wait and the preference checks run off the main thread.
            splashThread = new Thread() {

                @Override
                public void run() {

                    // Brief pause before continuing
                    try {
                        // wait() needs this thread's own monitor. Nothing notifies it, so it
                        // times out after 150 ms unless onPause interrupts it.
                        synchronized (this) {

                            wait(150);
                        }
                    } catch (InterruptedException paused) {
                        return;
                    }

                    if (!PrefUtils.isWelcomeDone(activity)) {

                        // Create an observable and process the final sync event
                        Consumer<DalraDexSyncAdapter.SyncEvent> onNext =
                                syncEvent -> {
                                    // Cancel original request
                                    if (mDisposableObs != null && !mDisposableObs.isDisposed()) {
                                        mDisposableObs.dispose();
                                    }

                                    if (syncEvent.completed) {

                                        // Set last sync date and load the main app
                                        PrefUtils.setLastSyncDate(activity.getApplicationContext(), new Date());
                                        startBrowseActivity();
                                        interrupt();
                                    } else {
                                        showLongToast(getString(R.string.toast_welcome_fail));
                                    }
                                };

                        // Events reach the consumer 5000 ms after emission, on the main thread.
                        mDisposableObs = DalraDexSyncAdapter.getSyncEventObservable()
                                .delay(5000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(onNext,
                                        throwable -> {
                                            Timber.d("There was an error while attempting to synchronise data from the network");
                                            Timber.d(throwable);
                                            showLongToast(getString(R.string.toast_welcome_fail));
                                        });

                        // Forces a sync after an observer is set
                        DalraDexSyncAdapter.syncImmediately(getApplicationContext());

                        // On first run the main app is opened only by the sync subscriber.
                        return;
                    }

                    // Just load the main app activity now
                    startBrowseActivity();

                    interrupt();
                }
            };

            splashThread.start();
        }
    }

    private void startBrowseActivity() {

        // Send pageview analytics
        String viewType = "Splash";
        String analyticsLabel = "View: " + viewType;
        Timber.v("Sending page tracking for screen name: " + analyticsLabel);

        // sTracker is static, so the tracker is created and the screen view sent only once per
        // process.
        if (sTracker == null && sAnalytics != null) {
            // Obtain tracker and set the screen then send pageview
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
            sTracker.setScreenName(analyticsLabel);
            sTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        // Set Welcome done and increment the open count
        PrefUtils.setWelcomeDone(this);
        PrefUtils.incrementOpenCount(this);

        // Check if we have notifications enabled, then see if we have an alarm already set and if not add one
        if (PrefUtils.isNotificationsEnabled(getApplicationContext())
                && mNotificationAlarm.createPendingAlarm(PendingIntent.FLAG_NO_CREATE) == null) {

            // Create a new alarm if one doesn't already exist
            Timber.v("Notification alarm pending alert is not set, creating...");
            mNotificationAlarm.start();
        }

        // Make sure the web view cache exists
        WebCacheUtils.ensureWebViewCacheExists(getApplicationContext());

        // If the last web cache sync is older than 6 minutes, fetch the latest assets from the network
        try {

            // 1000 * 60 * 6 = 360000 ms. A date that cannot be read throws and is swallowed, which
            // skips the cache refresh.
            Date lastWebviewCacheSync = DateUtils.formatDate(PrefUtils.getLastWebCacheDate(getApplicationContext()));

            if (lastWebviewCacheSync.before(
                    new Date(System.currentTimeMillis() - (1000 * 60 * 6)))) {

                WebCacheUtils.syncLatestAssetsFromInternet(getApplicationContext());

                // Reset the date
                PrefUtils.setLastWebCacheDate(getApplicationContext(), new Date());
            }
        } catch (Exception ignored) {

        }

        // Load the browse activity
        Intent intent = new Intent(this, BrowsePostsActivity.class);
        startActivity(intent);
        // Finishing means Back from the browse screen does not return to the splash.
        finish();

    }

    protected void showLongToast(String msg) {
        // Cancelling the previous toast stops messages from queueing one after another.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        mToast.show();
    }
}
