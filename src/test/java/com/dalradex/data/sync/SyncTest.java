/*
 * Checks DalraDexSyncAdapter's runs against the post data under the test's data directory. It
 * covers a full sync that loads every post, a delta sync after the data changed, a run that fails
 * because the posts file is gone, and manual runs refused by the network settings. Results are
 * read from the events on the adapter's static sync event observable and from row counts in the
 * content provider. Other tests share publishAndUpdate to give a delta sync something to find.
 */
package com.dalradex.data.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.os.Bundle;

import com.dalradex.AppTest;
import com.dalradex.Host;
import com.dalradex.data.provider.DalraDexContract.Posts;
import com.dalradex.utils.PrefUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import io.reactivex.observers.TestObserver;

import org.junit.Test;

public class SyncTest extends AppTest {

    /**
     * Extras that mark a sync as manual, the kind the network settings are checked for, as the
     * last test shows.
     */
    static Bundle manual() {
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        return extras;
    }

    /** Publishes a new post and updates post 3 on the stand-in, a minute from now. */
    public static void publishAndUpdate(Path data) throws Exception {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // One minute ahead, so the changed rows are newer than the last-sync date set just before.
        String soon = iso.format(new Date(new Date().getTime() + 60000));
        Path posts = data.resolve("posts.tsv");
        List<String> lines = new ArrayList<>(Files.readAllLines(posts, StandardCharsets.UTF_8));
        // The -1 limit keeps trailing empty fields, so the row rejoins with the same column count.
        String[] third = lines.get(3).split("\t", -1);
        // Column 2 is the title and column 6 the second of the two times, matching the layout of
        // the row added below.
        third[2] = "Updated: " + third[2];
        third[6] = soon;
        lines.set(3, String.join("\t", third));
        // The new row is post 25 by author 2, tagged 71 and 73. Its body of 30 repetitions of one
        // sentence is long enough to be cut in a notification.
        lines.add(String.join("\t", "25", "uuid-25", "Late Winner Seals It", "late-winner-seals-it", "2", soon, soon,
                "published", "/content/images/post-1.png", "71,73", "", "", "<p>" + String.join(" ",
                        java.util.Collections.nCopies(30, "A late winner.")) + "</p>"));
        Files.write(posts, lines, StandardCharsets.UTF_8);
    }

    @Test
    public void aFullSyncFillsTheStoreThenADeltaSyncBringsNewAndUpdatedPosts() throws Exception {
        DalraDexSyncAdapter.SyncEvent all = syncAll();
        assertEquals(DalraDexSyncAdapter.SyncEventType.ALL, all.type);
        assertTrue(all.completed);
        // All 24 posts arrive as new; the author-2 count and the tag-96 count add up to 5.
        assertEquals(24, all.newPostIds.size());
        assertEquals(5, count(Posts.buildTagsUri("2")) + count(Posts.buildPagingUrlWithTagIds("1", 96)));

        PrefUtils.setLastSyncDate(app, new Date());
        publishAndUpdate(data);
        TestObserver<DalraDexSyncAdapter.SyncEvent> events = DalraDexSyncAdapter.getSyncEventObservable().test();
        Host.runSync(manual());
        // A count of 25 shows post 25 stored; the update of post 3 is checked separately below.
        Host.waitFor(() -> events.valueCount() == 1 && count(Posts.CONTENT_URI) == 25, 20000);
        DalraDexSyncAdapter.SyncEvent update = events.values().get(0);
        assertEquals(DalraDexSyncAdapter.SyncEventType.UPDATE, update.type);
        assertEquals(Arrays.asList(25), update.newPostIds);
        assertEquals(Arrays.asList(3), update.updatedPostIds);
        // A new adapter is built here only to read post 3 from the store.
        Host.waitFor(() -> new DalraDexSyncAdapter(app, true).postsRepository.getPostById(3)
                .getTitle().startsWith("Updated: "), 5000);
        events.dispose();
    }

    @Test
    public void aFailedSyncIsReportedAndLaterSyncsStillAre() throws Exception {
        Path posts = data.resolve("posts.tsv"), away = data.resolve("posts.away");
        // Moving the posts file away makes the run fail. The finally block restores it whatever
        // happens, so later steps and tests see the data.
        Files.move(posts, away);
        TestObserver<DalraDexSyncAdapter.SyncEvent> events = DalraDexSyncAdapter.getSyncEventObservable().test();
        try {
            Host.runSync(new Bundle());
            Host.waitFor(() -> events.valueCount() + events.errorCount() > 0, 20000);
        } finally {
            Files.move(away, posts);
        }
        // The failure arrives as an event with completed false, not as an error that would end the
        // stream, which is why a later syncAll still works.
        events.assertNoErrors();
        assertFalse(events.values().get(0).completed);
        events.dispose();
        syncAll();
    }

    @Test
    public void aManualSyncFetchesNothingWithoutTheNetworkItNeeds() throws Exception {
        // Two manual runs, each under a network state that the Wi-Fi-only setting then in force
        // does not allow; neither may store a post.
        Host.network(true, false);
        PrefUtils.setSyncWifiOnly(app, true);
        Host.runSync(manual());
        PrefUtils.setSyncWifiOnly(app, false);
        Host.network(false, false);
        Host.runSync(manual());
        Host.run(1000);
        assertEquals(0, count(Posts.CONTENT_URI));

        // A sync that the system starts by itself does not look at the network.
        PrefUtils.setSyncWifiOnly(app, true);
        syncAll();
    }
}
