package com.dalradex;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalradex.data.provider.DalraDexContract;
import com.dalradex.data.sync.DalraDexSyncService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import blog.BlogServer;

/**
 * Does the Android host's part for the tests and the start: runs the stand-in servers, lets the
 * main looper and its scheduled work run, and runs a sync that the app requested the way the
 * SyncManager would, through DalraDexSyncService's binder.
 */
public final class Host {

    private Host() {
    }

    /** Starts the stand-in servers on the given data folder. */
    public static BlogServer startServer(Path dataDir) throws Exception {
        return BlogServer.start(dataDir, Paths.get("target/stubs"));
    }

    /** Copies stubs/data to a new folder, so a test can change the data. */
    public static Path copyOfData() throws Exception {
        Path source = Paths.get("stubs/data");
        Path target = Files.createTempDirectory("blog-data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, target.resolve(source.relativize(p).toString()),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return target;
    }

    /** A new process: the sync service keeps its adapter in a static field. */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(DalraDexSyncService.class, "sDalraDexSyncAdapter", null);
    }

    public static Account account() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        return new Account(c.getString(R.string.app_name), c.getString(R.string.sync_account_type));
    }

    /** Sets what the device is connected to. */
    public static void network(boolean mobile, boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(wifi ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi ? State.CONNECTED : State.DISCONNECTED);
        // No active network drops every network, Wi-Fi's too: set that first.
        shadowOf(cm).setActiveNetworkInfo(wifi ? wifiInfo : mobile ? ShadowNetworkInfo.newInstance(
                DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, State.CONNECTED) : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
    }

    private static ShadowContentResolver.Status syncStatus() {
        return ShadowContentResolver.getStatus(account(), DalraDexContract.CONTENT_AUTHORITY);
    }

    /** How many syncs the app has requested so far. */
    public static int syncRequests() {
        ShadowContentResolver.Status status = syncStatus();
        return status == null ? 0 : status.syncRequests;
    }

    /** Runs the last requested sync with its extras, as the SyncManager does. */
    public static void runRequestedSync() throws Exception {
        ShadowContentResolver.Status status = syncStatus();
        Bundle extras = status == null || status.syncExtras == null ? new Bundle() : status.syncExtras;
        runSync(extras);
    }

    public static void runSync(Bundle extras) throws Exception {
        DalraDexSyncService service = Robolectric.buildService(DalraDexSyncService.class).create().get();
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(
                service.onBind(new Intent("android.content.SyncAdapter")));
        boolean[] finished = {false};
        // The adapter takes sync requests from the system alone.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished[0] = true;
            }
        }, DalraDexContract.CONTENT_AUTHORITY, account(), extras);
        ShadowBinder.reset();
        waitFor(() -> finished[0], 10000);
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        waitFor(null, condition, timeoutMillis);
    }

    /**
     * The same, drawing the screen's frames too, which moves its animations (and so a drawer or a
     * pull to refresh) on.
     */
    public static void waitFor(View screen, BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        Canvas frame = screen == null ? null : new Canvas(Bitmap.createBitmap(screen.getWidth(),
                screen.getHeight(), Bitmap.Config.ARGB_8888));
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out after " + timeoutMillis + " ms");
            }
            if (screen != null) {
                // A frame's drawing time, as the view root sets it before it draws.
                ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"),
                        "mDrawingTime", android.os.SystemClock.uptimeMillis());
                screen.draw(frame);
            }
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle(0);
    }

    /** Runs the main looper and its scheduled work for the given real time. */
    public static void run(long millis) {
        run(null, millis);
    }

    /** The same, drawing the screen's frames. */
    public static void run(View screen, long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(screen, () -> System.currentTimeMillis() >= end, millis + 1000);
    }

    /** Runs the main looper for the given time on its clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent nextStartedActivity(Activity activity, long timeoutMillis) {
        Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMillis);
        return next[0];
    }

    /** The texts a person sees on the view, in layout order. */
    public static void visibleTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Taps the toolbar's Up arrow and returns the intent that the screen navigated up to. */
    public static Intent up(Activity activity) {
        ShadowActivityClient.upTo = null;
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        return ShadowActivityClient.upTo;
    }

    /** The system's part of Up navigation, which Robolectric leaves out: it keeps the intent. */
    @Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
    public static class ShadowActivityClient {
        public static Intent upTo;

        @Implementation
        protected boolean navigateUpTo(IBinder token, Intent destIntent, String resolvedType, int resultCode,
                                       Intent resultData) {
            upTo = destIntent;
            return true;
        }
    }
}
