/*
 * Base class for Robolectric tests that drive the whole app against a BlogServer. The server and
 * its copied data folder are shared by every test in a subclass: started once before them and
 * stopped once after. Before each test, the sync adapter's static field is cleared and the
 * application and its resolver are fetched again. syncAll runs one sync and blocks until the
 * store's row counts match what that sync reported.
 */
package com.dalradex;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.dalradex.data.provider.DalraDexContract;
import com.dalradex.data.sync.DalraDexSyncAdapter;

import io.reactivex.observers.TestObserver;

import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import blog.BlogServer;

/**
 * The app as DalraDexApp joins it, with the stand-in servers running on a copy of stubs/data that a
 * test may change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ShadowActivityClient.class)
public abstract class AppTest {
    protected static Path data;
    private static BlogServer server;

    protected DalraDexApp app;
    protected ContentResolver resolver;

    @BeforeClass
    public static void startServer() throws Exception {
        // Tests write to this temporary copy, so a change lasts for the remaining tests of the
        // class but never reaches stubs/data.
        data = Host.copyOfData();
        server = Host.startServer(data);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void newProcess() {
        Host.newProcess();
        app = (DalraDexApp) RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
    }

    protected int count(Uri uri) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Fills the store from the stand-in through a sync, as the first start does. */
    protected DalraDexSyncAdapter.SyncEvent syncAll() throws Exception {
        // Subscribed before runSync so that events sent while the sync runs are recorded.
        TestObserver<DalraDexSyncAdapter.SyncEvent> events =
                DalraDexSyncAdapter.getSyncEventObservable().test();
        Host.runSync(new Bundle());
        // Within 20 seconds, the post rows must equal the first event's new post ids, with at
        // least 8 tags and exactly 3 authors.
        Host.waitFor(() -> events.valueCount() > 0
                && count(DalraDexContract.Posts.CONTENT_URI) == events.values().get(0).newPostIds.size()
                && count(DalraDexContract.Tags.CONTENT_URI) >= 8
                && count(DalraDexContract.Authors.CONTENT_URI) == 3, 20000);
        events.dispose();
        return events.values().get(0);
    }
}
