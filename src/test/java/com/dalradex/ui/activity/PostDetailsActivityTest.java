/*
 * Follows one post from the list to its detail screen. After syncAll() the first tab of
 * BrowsePostsActivity's pager must hold 15 posts, and a click on the second row must start
 * PostDetailsActivity with the position, the ordered id list and the tapped post. That same intent
 * is then used to build the details screen. The test goes on to check the page's fields, the HTML
 * handed to the web view's preview script, the header's horizontal alignment, the toolbar title
 * after paging, the share chooser's text and the Up target. Asynchronous results are awaited
 * through Host.waitFor with a 5000 ms limit.
 */
package com.dalradex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalradex.AppTest;
import com.dalradex.Host;
import com.dalradex.R;
import com.dalradex.data.model.Post;
import com.dalradex.ui.adapter.PostScreenSlideAdapter;
import com.dalradex.ui.adapter.PostsAdapter;
import com.dalradex.ui.adapter.SortedPostListScreenSlideAdapter;
import com.dalradex.ui.widget.EmbeddedWebView;
import com.dalradex.utils.UiUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class PostDetailsActivityTest extends AppTest {

    /**
     * Gives the left edge in window coordinates, so two views in different parents can be
     * compared; the values only mean something once the views are laid out.
     */
    private static int x(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[0];
    }

    /**
     * The cast fails if the id is not a TextView, and a missing id ends in a NullPointerException
     * rather than a null result.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aTappedRowOpensItsPostPagedOverTheTabsPostsAndSharesIt() throws Exception {
        syncAll();
        BrowsePostsActivity browse = Robolectric.buildActivity(BrowsePostsActivity.class).setup().get();
        ViewPager tabs = browse.findViewById(R.id.sorted_posts_pager);
        RecyclerView list = ((SortedPostListScreenSlideAdapter) tabs.getAdapter()).getItem(0).getView()
                .findViewById(R.id.posts_recycler_view);
        // The row is clicked only after all 15 items are in the adapter; before that,
        // findViewHolderForAdapterPosition could return null or point at a different post.
        Host.waitFor(() -> ((PostsAdapter) list.getAdapter()).getItems().size() == 15, 5000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent open = shadowOf(browse).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra(PostDetailsActivity.EXTRA_POSITION, -1));
        // Ids run newest first, from 24 down to 10, which is 15 ids; position 1 therefore stands
        // for id 23, the post checked below.
        assertEquals(Arrays.asList(24, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10),
                open.getIntegerArrayListExtra(PostDetailsActivity.EXTRA_ID_LIST));
        Post tapped = open.getParcelableExtra(PostDetailsActivity.EXTRA_POST);
        assertEquals(23, tapped.getPostId());

        // Launching with the intent captured from the list reproduces what the system would
        // deliver.
        PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class, open).setup().get();
        ViewPager pager = details.findViewById(R.id.post_details_pager);
        PostScreenSlideAdapter pages = (PostScreenSlideAdapter) pager.getAdapter();
        assertEquals(15, pages.getCount());
        assertEquals(1, pager.getCurrentItem());
        View page = pages.getItem(1).getView();
        TextView toolbarTitle = details.findViewById(R.id.logo_main_text);
        // Title and author are filled in asynchronously, so both are polled for before the date
        // and toolbar are compared.
        Host.waitFor(() -> tapped.getTitle().equals(text(page, R.id.post_title))
                && "Megan Price".equals(text(page, R.id.post_author)), 5000);
        assertEquals(UiUtils.getRelativeTimeDifference(tapped.getPublishedAt()), text(page, R.id.post_date));
        assertEquals(tapped.getTitle(), toolbarTitle.getText().toString());

        // The body goes to the page's preview() once preview.html has loaded.
        EmbeddedWebView body = page.findViewById(R.id.post_overview);
        ShadowWebView web = shadowOf(body);
        assertEquals("file:///android_asset/html/preview.html", web.getLastLoadedUrl());
        // The shadow web view loads nothing itself, so the page-finished callback is fired by
        // hand; the preview script is only evaluated after it.
        web.getWebViewClient().onPageFinished(body, web.getLastLoadedUrl());
        // A newline in the HTML is written as backslash-n, which the script reads as a newline.
        assertTrue(web.getLastEvaluatedJavascript().startsWith("preview('<h2>" + tapped.getTitle() + "</h2>\\n<p>"));
        // A backslash is written doubled, so the script reads it as it is.
        body.setHtml("<p>5\\3 'a'</p>");
        web.getWebViewClient().onPageFinished(body, web.getLastLoadedUrl());
        // The Java literal is <p>5\3 'a'</p>. The expected script doubles the backslash and also
        // puts a backslash before each single quote, so the quotes cannot close the single-quoted
        // JavaScript string early.
        assertEquals("preview('<p>5\\\\3 \\'a\\'</p>')", web.getLastEvaluatedJavascript());
        // The author and the date line up with the title's text, apart from each other.
        View author = page.findViewById(R.id.post_author);
        View title = page.findViewById(R.id.post_title);
        // The author must start where the title's text starts, that is, the title's left edge plus
        // its left padding, not at the title view's own edge.
        assertEquals(x(title) + title.getPaddingLeft(), x(author));
        // The date must begin strictly to the right of the author's right edge, so the two never
        // overlap.
        assertTrue(x(page.findViewById(R.id.post_date)) > x(author) + author.getWidth());

        // Without smooth scrolling the page changes at once; the wait then needs page 2's view to
        // exist and the toolbar to show that page's title.
        pager.setCurrentItem(2, false);
        Host.waitFor(() -> pages.getItem(2).getView() != null
                && text(pages.getItem(2).getView(), R.id.post_title).equals(toolbarTitle.getText().toString()), 5000);
        String shown = toolbarTitle.getText().toString();

        shadowOf(details).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(shown, share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is the shown title taken literally, one space, then a lowercase slug URL
        // with a trailing slash.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches(
                java.util.regex.Pattern.quote(shown) + " https://blog\\.example/[a-z0-9-]+/"));

        // Up, which the page's menu now passes on, goes to the post list.
        Host.ShadowActivityClient.upTo = null;
        // The static upTo was cleared just before this click, so a value left by an earlier run
        // cannot satisfy the check.
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertEquals(BrowsePostsActivity.class.getName(), Host.ShadowActivityClient.upTo.getComponent().getClassName());
    }
}
