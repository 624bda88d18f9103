/*
 * Checks SplashActivity's routing. On a first start it shows the welcome toast, requests one sync,
 * and once Host runs that sync it opens the post list and finishes, having stored posts, the
 * welcome flag, an open count and an alarm. Later starts skip the sync. A splash destroyed
 * mid-sync starts nothing, while one that is paused requests a new sync on resume. Without a
 * network it shows the failure toast and waits. A details intent is forwarded straight to
 * PostDetailsActivity, while a malformed one falls back to the normal start. Sync requests are
 * counted by Host.syncRequests() and carried out only when Host.runRequestedSync() is called.
 */
package com.dalradex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalradex.AppTest;
import com.dalradex.Host;
import com.dalradex.R;
import com.dalradex.data.provider.DalraDexContract;
import com.dalradex.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTest {

    /**
     * The post travels here as an int id, not as a Post object, and the position is always 1.
     */
    private static Intent details(int postId, ArrayList<Integer> ids) {
        return new Intent().putExtra(SplashActivity.INTENT_ACTION, SplashActivity.INTENT_DETAILS)
                .putExtra(PostDetailsActivity.EXTRA_POST, postId)
                .putIntegerArrayListExtra(PostDetailsActivity.EXTRA_ID_LIST, ids)
                .putExtra(PostDetailsActivity.EXTRA_POSITION, 1);
    }

    @Test
    public void theFirstStartSyncsThenOpensThePostListAndLaterStartsGoStraightThere() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(app.getString(R.string.toast_welcome_load), ShadowToast.getTextOfLatestToast());
        // The sync only runs when the test calls runRequestedSync, after exactly one request has
        // been seen.
        Host.waitFor(() -> Host.syncRequests() == 1, 5000);
        Host.runRequestedSync();

        Intent next = Host.nextStartedActivity(splash, 20000);
        assertEquals(BrowsePostsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The count of 24 posts in the provider shows that the sync has stored the data before the
        // list opens.
        assertEquals(24, count(DalraDexContract.Posts.CONTENT_URI));
        assertTrue(PrefUtils.isWelcomeDone(app));
        assertEquals(1, PrefUtils.getOpenCount(app));
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());

        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next = Host.nextStartedActivity(later, 5000);
        assertEquals(BrowsePostsActivity.class.getName(), next.getComponent().getClassName());
        // The second start must not add a sync request, though it still raises the open count to
        // 2.
        assertEquals(1, Host.syncRequests());
        assertEquals(2, PrefUtils.getOpenCount(app));
    }

    @Test
    public void aSplashLeftBeforeItsSyncEndsOpensNothingAndOnePausedStartsAgainOnResume() throws Exception {
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        Host.waitFor(() -> Host.syncRequests() == 1, 5000);
        left.pause().stop().destroy();
        Host.runRequestedSync();
        // Host.run lets 6000 ms pass after the sync, so a late navigation from the destroyed
        // splash would show up.
        Host.run(6000);
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        ActivityController<SplashActivity> paused = Robolectric.buildActivity(SplashActivity.class).setup();
        // Request counts carry over within the test: the new splash makes 2, and pause then resume
        // must make 3.
        Host.waitFor(() -> Host.syncRequests() == 2, 5000);
        paused.pause().resume();
        Host.waitFor(() -> Host.syncRequests() == 3, 5000);
        Host.runRequestedSync();
        Intent next = Host.nextStartedActivity(paused.get(), 20000);
        assertEquals(BrowsePostsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutANetworkTheSplashSaysSoAndWaits() {
        Host.network(false, false);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // After 500 ms the splash must have shown the failure toast, requested no sync, started
        // nothing and stayed open.
        Host.run(500);
        assertEquals(app.getString(R.string.toast_welcome_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Host.syncRequests());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Back on the screen with mobile data, on a device that has no Wi-Fi, it syncs.
        Host.network(true, false);
        // Setting the Wi-Fi entry to null means a TYPE_WIFI lookup finds no network info at all,
        // which the splash must tolerate while using mobile data.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // Resuming re-checks connectivity, which now lets the sync request through.
        controller.pause().resume();
        Host.waitFor(() -> Host.syncRequests() == 1, 5000);
    }

    @Test
    public void detailsExtrasOpenThePostAndBadOnesFallThroughToTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                details(5, new ArrayList<>(Arrays.asList(9, 5, 3)))).setup().get();
        // This is read without waiting, so a valid details intent is forwarded during setup,
        // before any sync.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra(PostDetailsActivity.EXTRA_POST, 0));
        assertEquals(Arrays.asList(9, 5, 3), next.getIntegerArrayListExtra(PostDetailsActivity.EXTRA_ID_LIST));
        assertEquals(1, next.getIntExtra(PostDetailsActivity.EXTRA_POSITION, 0));
        assertTrue(splash.isFinishing());

        // Marking the welcome as done makes each bad intent take the later-start path, which opens
        // the list without a sync.
        PrefUtils.setWelcomeDone(app);
        // The bad cases are a post id of 0, an empty id list and a missing id list.
        for (Intent bad : new Intent[]{details(0, new ArrayList<>(Arrays.asList(9))),
                details(5, new ArrayList<>()), details(5, null)}) {
            SplashActivity fallThrough = Robolectric.buildActivity(SplashActivity.class, bad).setup().get();
            next = Host.nextStartedActivity(fallThrough, 5000);
            assertEquals(BrowsePostsActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
