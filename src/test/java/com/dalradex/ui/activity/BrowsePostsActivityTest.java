/*
 * Drives BrowsePostsActivity under Robolectric through its tabs, lists, pull-to-refresh, refresh
 * menu item and drawer. Each tab is a SortedPostsFragment in the pager's adapter. The helpers
 * reach a tab's RecyclerView and PostsAdapter so tests can wait on the items loaded there. Data
 * comes either from a full sync or from posts inserted straight through the content resolver. One
 * test swaps a fragment's repository for a proxy to make a page load fail. Toasts, started intents
 * and the sync requests Host records show how the screen replied.
 */
package com.dalradex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalradex.AppTest;
import com.dalradex.Host;
import com.dalradex.R;
import com.dalradex.data.model.Post;
import com.dalradex.data.model.Tag;
import com.dalradex.data.provider.DalraDexContract.Posts;
import com.dalradex.data.provider.DalraDexProviderTest;
import com.dalradex.data.provider.meta.PostMeta;
import com.dalradex.data.provider.meta.TagMeta;
import com.dalradex.data.repository.PostsRepository;
import com.dalradex.data.sync.SyncTest;
import com.dalradex.ui.adapter.PostsAdapter;
import com.dalradex.ui.adapter.SortedPostListScreenSlideAdapter;
import com.dalradex.ui.fragments.SortedPostsFragment;
import com.dalradex.ui.widget.BetterViewAnimator;
import com.dalradex.utils.PrefUtils;
import com.dalradex.utils.UiUtils;

import io.reactivex.Observable;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class BrowsePostsActivityTest extends AppTest {
    private ActivityController<BrowsePostsActivity> controller;
    private BrowsePostsActivity browse;

    /**
     * setup() takes the activity through create, start, resume and becoming visible, so the pager
     * and its fragments exist before a test looks.
     */
    private BrowsePostsActivity open() {
        controller = Robolectric.buildActivity(BrowsePostsActivity.class).setup();
        browse = controller.get();
        return browse;
    }

    private View page(int tab) {
        // A tab's fragment view, found by its position in the pager adapter.
        return ((SortedPostListScreenSlideAdapter) pager().getAdapter()).getItem(tab).getView();
    }

    private ViewPager pager() {
        return browse.findViewById(R.id.sorted_posts_pager);
    }

    private RecyclerView list(int tab) {
        return page(tab).findViewById(R.id.posts_recycler_view);
    }

    private PostsAdapter adapter(int tab) {
        return (PostsAdapter) list(tab).getAdapter();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListTheirTagsPostsFifteenAPageNewestFirst() throws Exception {
        syncAll();
        open();
        TabLayout tabs = browse.findViewById(R.id.sliding_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // Tab order is fixed: All Posts first, then the tag groups.
        assertEquals(Arrays.asList("All Posts", "Blog Posts", "SwansCast", "News Posts", "Matches and Team News",
                "Injuries", "Match Reports", "Player Ratings", "Press Conferences"), titles);

        // With 24 synced posts and 15 a page, the first page holds ids 24 down to 10. isLoadMore
        // stays true because that page was full.
        Host.waitFor(() -> adapter(0).getItems().size() == 15, 5000);
        assertEquals(Arrays.asList(24, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10),
                DalraDexProviderTest.ids(adapter(0).getItems()));
        assertTrue(adapter(0).isLoadMore());

        Post newest = adapter(0).getItems().get(0);
        View row = list(0).findViewHolderForAdapterPosition(0).itemView;
        // The author name is filled in after the row is bound, so the test waits for it.
        Host.waitFor(() -> text(row, R.id.post_item_author).length() > 0, 5000);
        assertEquals(newest.getTitle(), text(row, R.id.post_item_title));
        assertEquals("Tomos Evans", text(row, R.id.post_item_author));
        assertEquals(UiUtils.getRelativeTimeDifference(newest.getPublishedAt()), text(row, R.id.post_item_date));
        // The image comes from the stand-in, fitted to the row, in place of the placeholder colour.
        ImageView image = row.findViewById(R.id.post_item_image);
        // The ColorDrawable is the placeholder, so any other drawable means the image arrived.
        Host.waitFor(browse.getWindow().getDecorView(), () -> image.getDrawable() != null
                && !(image.getDrawable() instanceof ColorDrawable), 10000);

        // Scrolling near the end loads page 2, the last.
        list(0).scrollToPosition(14);
        // Page 2 brings ids 9 down to 1, for 24 in all, and being short it turns isLoadMore off.
        Host.waitFor(() -> adapter(0).getItems().size() == 24 && !adapter(0).isLoadMore(), 5000);
        assertEquals(Integer.valueOf(1), DalraDexProviderTest.ids(adapter(0).getItems()).get(23));

        // The Blog tab holds the posts tagged 71 alone.
        Host.waitFor(() -> adapter(1).getItems().size() == 5, 5000);
        for (Post post : adapter(1).getItems()) {
            List<Integer> tagIds = new ArrayList<>();
            // Each post's tags are read from the provider and mapped to Tag objects to check that
            // 71 is among them.
            for (Tag tag : TagMeta.PROJECTION_MAP.apply(resolver.query(Posts.buildTagsUri(String.valueOf(post.getPostId())),
                    TagMeta.PROJECTION, null, null, null))) {
                tagIds.add(tag.getTagId());
            }
            assertTrue(tagIds.contains(71));
        }
    }

    private void pullDown() {
        // Drags from y 20 to 420 in 20-pixel steps over 500 ms, long enough to set off the swipe
        // refresh.
        View swipe = page(0).findViewById(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 420; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 420, 0));
    }

    @Test
    public void anEmptyListShowsSoAndPullingDownReloadsItAfterAnEmptyPageToo() throws Exception {
        open();
        BetterViewAnimator animator = page(0).findViewById(R.id.posts_animator);
        // No sync has run, so the first tab shows its empty view and message.
        Host.waitFor(() -> animator.getDisplayedChildId() == R.id.view_empty, 5000);
        List<String> texts = new ArrayList<>();
        Host.visibleTexts(page(0), texts);
        assertTrue(texts.contains(app.getString(R.string.view_empty_message)));

        for (int id = 1; id <= 15; id++) {
            // Fifteen posts exactly fill one page.
            resolver.insert(Posts.CONTENT_URI, new PostMeta.Builder().post(DalraDexProviderTest.post(id, 1)).build());
        }
        pullDown();
        Host.waitFor(browse.getWindow().getDecorView(), () -> adapter(0).getItems().size() == 15, 5000);
        // A full page asks for the next one, which is empty: that ends the paging, not the list.
        assertTrue(adapter(0).isLoadMore());
        // Scrolling to the end asks for page 2, which comes back empty; paging stops while the 15
        // items stay.
        list(0).scrollToPosition(15);
        Host.waitFor(() -> !adapter(0).isLoadMore(), 5000);
        assertEquals(15, adapter(0).getItems().size());

        // Post 99 has the highest id, so after the pull it heads a list cut back to one page of
        // 15.
        resolver.insert(Posts.CONTENT_URI, new PostMeta.Builder().post(DalraDexProviderTest.post(99, 1)).build());
        list(0).scrollToPosition(0);
        Host.run(browse.getWindow().getDecorView(), 500);
        pullDown();
        Host.waitFor(browse.getWindow().getDecorView(), () -> adapter(0).getItems().get(0).getPostId() == 99, 5000);
        assertEquals(15, adapter(0).getItems().size());

        // A page that cannot be read says so, and the next pull loads the list again.
        SortedPostsFragment all = ((SortedPostListScreenSlideAdapter) pager().getAdapter()).getItem(0);
        // The fragment's own repository is kept so the proxy can pass calls on to it.
        PostsRepository store = ReflectionHelpers.getField(all, "mPostsRepository");
        int[] pages = {0};
        // pages[0] counts getPosts calls. Only the first one fails with an IOException, and every
        // other call or method goes to the real repository.
        ReflectionHelpers.setField(all, "mPostsRepository", Proxy.newProxyInstance(PostsRepository.class.getClassLoader(),
                new Class<?>[]{PostsRepository.class}, (proxy, method, args) -> method.getName().equals("getPosts")
                        && pages[0]++ == 0 ? Observable.error(new IOException("unreadable")) : method.invoke(store, args)));
        pullDown();
        Host.waitFor(browse.getWindow().getDecorView(),
                () -> ShadowToast.showedToast(app.getString(R.string.view_error_message)), 5000);
        resolver.insert(Posts.CONTENT_URI, new PostMeta.Builder().post(DalraDexProviderTest.post(100, 1)).build());
        Host.run(browse.getWindow().getDecorView(), 500);
        pullDown();
        // The next pull's getPosts passes through, so post 100 tops the list again.
        Host.waitFor(browse.getWindow().getDecorView(), () -> adapter(0).getItems().get(0).getPostId() == 100, 5000);
    }

    @Test
    public void refreshFromTheMenuSyncsAndReloadsTheLists() throws Exception {
        syncAll();
        open();
        Host.waitFor(() -> adapter(0).getItems().size() == 15, 5000);
        // The last-sync date is now, so the menu refresh does a delta sync that picks up post 25.
        PrefUtils.setLastSyncDate(app, new Date());
        SyncTest.publishAndUpdate(data);

        shadowOf(browse).clickMenuItem(R.id.action_refresh);
        // The tap shows the refreshing toast and records one sync request at once; the sync itself
        // runs only when Host is told to.
        assertEquals(app.getString(R.string.toast_refreshing), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Host.syncRequests());
        Host.runRequestedSync();
        Host.waitFor(() -> adapter(0).getItems().get(0).getPostId() == 25, 10000);
        assertEquals(app.getString(R.string.toast_refreshing_complete), ShadowToast.getTextOfLatestToast());

        // A failed sync says so.
        Files.move(data.resolve("posts.tsv"), data.resolve("posts.away"));
        // The finally block puts the posts file back even if the wait times out.
        try {
            shadowOf(browse).clickMenuItem(R.id.action_refresh);
            Host.runRequestedSync();
            Host.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.toast_refreshing_error)), 10000);
        } finally {
            Files.move(data.resolve("posts.away"), data.resolve("posts.tsv"));
        }

        // A second tap takes the first one's place, and a screen that is left hears of no later sync.
        shadowOf(browse).clickMenuItem(R.id.action_refresh);
        // Two taps before the sync runs; the complete toast still follows that one run.
        shadowOf(browse).clickMenuItem(R.id.action_refresh);
        Host.runRequestedSync();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast().equals(app.getString(R.string.toast_refreshing_complete)), 10000);
        shadowOf(browse).clickMenuItem(R.id.action_refresh);
        // The last tap's sync runs only after the activity is destroyed; no toast within 3 seconds
        // shows the destroyed screen no longer reacts.
        controller.pause().stop().destroy();
        ShadowToast.reset();
        Host.runRequestedSync();
        Host.run(3000);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void refreshWaitsForTheNetworkItIsSetTo() {
        open();
        // With Wi-Fi-only set, this network state gets the Wi-Fi-only toast instead of a sync.
        PrefUtils.setSyncWifiOnly(app, true);
        Host.network(true, false);
        shadowOf(browse).clickMenuItem(R.id.action_refresh);
        assertEquals(app.getString(R.string.toast_refresh_wifionly), ShadowToast.getTextOfLatestToast());

        PrefUtils.setSyncWifiOnly(app, false);
        Host.network(false, false);
        shadowOf(browse).clickMenuItem(R.id.action_refresh);
        assertEquals(app.getString(R.string.toast_no_network), ShadowToast.getTextOfLatestToast());
        // Neither refused tap recorded a sync request.
        assertEquals(0, Host.syncRequests());
    }

    @Test
    public void theDrawerOpensItsScreensAndLinksAndBackStepsOut() {
        open();
        ListView options = browse.findViewById(R.id.left_drawer);
        Class<?>[] screens = {SettingsActivity.class, AboutActivity.class, ContactActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Drawer rows 0 to 2 open the settings, about and contact screens, in that order.
            options.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(browse).getNextStartedActivity().getComponent().getClassName());
        }
        int[] links = {R.id.drawer_facebook, R.id.drawer_twitter, R.id.drawer_instagram};
        String[] urls = {"https://facebook.com/examplefanpage", "https://twitter.com/examplefanpage",
                "https://instagram.com/examplefanpage"};
        for (int i = 0; i < links.length; i++) {
            // Each social button starts a view intent on its page's address.
            browse.findViewById(links[i]).performClick();
            Intent view = shadowOf(browse).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }

        DrawerLayout drawer = browse.findViewById(R.id.drawer_layout);
        // Starting on tab 2 lets the back presses step down through the tabs.
        pager().setCurrentItem(2, false);
        drawer.openDrawer(GravityCompat.START);
        Host.waitFor(browse.getWindow().getDecorView(), browse::isDrawerOpen, 5000);
        // The first back press only closes the drawer and leaves the tab as it was.
        browse.onBackPressed();
        Host.waitFor(browse.getWindow().getDecorView(), () -> !browse.isDrawerOpen(), 5000);
        assertEquals(2, pager().getCurrentItem());
        browse.onBackPressed();
        assertEquals(1, pager().getCurrentItem());
        browse.onBackPressed();
        assertEquals(0, pager().getCurrentItem());
        assertFalse(browse.isFinishing());
        // On tab 0, back finishes the activity without starting another.
        browse.onBackPressed();
        assertTrue(browse.isFinishing());
        assertNull(shadowOf(browse).getNextStartedActivity());
    }
}
