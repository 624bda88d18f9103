/*
 * Exercises the content provider through the application's ContentResolver. Rows are inserted with
 * the PostMeta, TagMeta and AuthorMeta builders and read back through their projection mappers.
 * The tests check updates, deletes, joins, paging, MIME types and deleting the whole database.
 * Post-tag links go in through a post's tags URI, and because tests compare exact row counts, each
 * expects to start from an empty store.
 */
package com.dalradex.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dalradex.data.model.Author;
import com.dalradex.data.model.Post;
import com.dalradex.data.model.Status;
import com.dalradex.data.model.Tag;
import com.dalradex.data.provider.DalraDexContract.Authors;
import com.dalradex.data.provider.DalraDexContract.Posts;
import com.dalradex.data.provider.DalraDexContract.Tags;
import com.dalradex.data.provider.meta.AuthorMeta;
import com.dalradex.data.provider.meta.PostMeta;
import com.dalradex.data.provider.meta.TagMeta;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider from the manifest, through a ContentResolver on its SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class DalraDexProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Every field derives from the id. Post 7 gets title "Post 7", slug "post-7", and a time 7 ×
     * 60000 ms after the fixed base, so a higher id is always a later post. updatedAt equals
     * publishedAt, and id * 60000L is computed in long, so it cannot overflow.
     */
    public static Post post(int id, int authorId) {
        return new Post().setPostId(id).setUuid("uuid-" + id).setTitle("Post " + id)
                .setSlug("post-" + id).setHtml("<p>Body " + id + "</p>").setImage("/p" + id + ".png")
                .setAuthorId(authorId).setPublishedAt(new Date(1700000000000L + id * 60000L))
                .setUpdatedAt(new Date(1700000000000L + id * 60000L)).setStatus(Status.PUBLISHED);
    }

    private void insertPost(int id, int authorId, int... tagIds) {
        // The post row goes in first, then one link row per tag id. Tag rows need not exist: the
        // paging test links tags 71 and 73 without inserting either.
        resolver.insert(Posts.CONTENT_URI, new PostMeta.Builder().post(post(id, authorId)).build());
        for (int tagId : tagIds) {
            ContentValues link = new ContentValues();
            link.put("post_id", id);
            link.put("tag_id", tagId);
            resolver.insert(Posts.buildTagsUri(String.valueOf(id)), link);
        }
    }

    private void insertTag(int id, String name) {
        resolver.insert(Tags.CONTENT_URI, new TagMeta.Builder()
                .tag(new Tag().setTagId(id).setName(name).setSlug(name.toLowerCase()).setUuid("t" + id)).build());
    }

    private void insertAuthor(int id, String name) {
        resolver.insert(Authors.CONTENT_URI, new AuthorMeta.Builder().author(new Author().setAuthorId(id)
                .setName(name).setSlug(name.toLowerCase()).setUuid("a" + id).setEmail(name + "@mail.example")).build());
    }

    /**
     * Ordered by posts.id descending, so with post() data the newest post comes first, and
     * PostMeta's cursor mapper turns the rows into Post objects.
     */
    private List<Post> posts(Uri uri) throws Exception {
        return PostMeta.PROJECTION_MAP_CURSOR.apply(
                resolver.query(uri, PostMeta.PROJECTION, null, null, "posts.id DESC"));
    }

    public static List<Integer> ids(List<Post> posts) {
        List<Integer> ids = new ArrayList<>();
        for (Post p : posts) {
            ids.add(p.getPostId());
        }
        return ids;
    }

    @Test
    public void postsAreInsertedReadBackUpdatedAndDeleted() throws Exception {
        Uri inserted = resolver.insert(Posts.CONTENT_URI, new PostMeta.Builder().post(post(7, 1)).build());
        // Insert returns the same item URI that buildPostsUri builds for the post id.
        assertEquals(Posts.buildPostsUri("7"), inserted);

        Post read = posts(Posts.buildPostsUri("7")).get(0);
        Post written = post(7, 1);
        assertEquals("Post 7", read.getTitle());
        // The base and every 60000 ms step end in 000 milliseconds, so each post() time falls on a
        // whole second. The dates therefore compare equal even if they pass through a text form
        // without milliseconds, such as the one DbUtils.getDate parses.
        assertEquals(written.getPublishedAt(), read.getPublishedAt());
        assertEquals(Status.PUBLISHED, read.getStatus());

        // Updating through the item URI with no selection changes exactly the one row that URI
        // names and reports 1.
        assertEquals(1, resolver.update(Posts.buildPostsUri("7"),
                new PostMeta.Builder().post(written.setTitle("Renamed")).build(), null, null));
        // Read through the directory URI; post 7 is the only row, so index 0 is the renamed post.
        assertEquals("Renamed", posts(Posts.CONTENT_URI).get(0).getTitle());

        // The directory URI also takes a selection with arguments; the unqualified id column holds
        // the post id here.
        assertEquals(1, resolver.delete(Posts.CONTENT_URI, "id=?", new String[]{"7"}));
        assertEquals(0, posts(Posts.CONTENT_URI).size());
    }

    @Test
    public void aPostsTagsAndAuthorComeThroughTheJoins() throws Exception {
        // Post 5, by author 2, links tags 71 and 90; post 6, by author 1, links tag 73. Each join
        // below must therefore return rows for one post only.
        insertTag(71, "Blog");
        insertTag(73, "News");
        insertTag(90, "Ratings");
        insertAuthor(1, "Ann");
        insertAuthor(2, "Bob");
        insertPost(5, 2, 71, 90);
        insertPost(6, 1, 73);

        List<Tag> tags = TagMeta.PROJECTION_MAP.apply(
                resolver.query(Posts.buildTagsUri("5"), TagMeta.PROJECTION, null, null, "tags.id ASC"));
        assertEquals(2, tags.size());
        assertEquals(71, tags.get(0).getTagId());
        assertEquals("Ratings", tags.get(1).getName());

        List<Author> authors = AuthorMeta.PROJECTION_MAP.apply(
                resolver.query(Posts.buildAuthorsUri("5"), AuthorMeta.PROJECTION, null, null, null));
        assertEquals(1, authors.size());
        assertEquals("Bob", authors.get(0).getName());
        assertEquals(2, authors.get(0).getAuthorId());

        assertEquals("Ann", AuthorMeta.PROJECTION_MAP.apply(resolver.query(Authors.buildAuthorsUri("1"),
                AuthorMeta.PROJECTION, null, null, null)).get(0).getName());
        assertEquals("News", TagMeta.PROJECTION_MAP.apply(resolver.query(Tags.buildTagsUri("73"),
                TagMeta.PROJECTION, null, null, null)).get(0).getName());

        // A tag id that is not a number is skipped.
        List<Tag> some = TagMeta.PROJECTION_MAP.apply(resolver.query(
                Tags.CONTENT_URI.buildUpon().appendPath("all").appendPath("90,x,71").build(),
                TagMeta.PROJECTION, null, null, "tags.id ASC"));
        // The path segment "90,x,71" lists ids. x is dropped, and the remaining two come back in
        // the query's tags.id order rather than the listed order, so 71 comes first.
        assertEquals(2, some.size());
        assertEquals(71, some.get(0).getTagId());
        assertEquals(90, some.get(1).getTagId());

        // Deleting a post's tags removes its links alone.
        resolver.delete(Posts.buildTagsUri("5"), null, null);
        assertEquals(0, resolver.query(Posts.buildTagsUri("5"), null, null, null, null).getCount());
        // Three is every tag inserted above, including 71 and 90, which post 5 linked to.
        assertEquals(3, resolver.query(Tags.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void pagesHoldFifteenPostsWithNoneSkippedBetweenThem() throws Exception {
        // Ids 1 to 32 alternate tags: even ids link 71 and odd ids link 73, 16 of each.
        for (int id = 1; id <= 32; id++) {
            insertPost(id, 1, id % 2 == 0 ? 71 : 73);
        }
        List<Integer> seen = new ArrayList<>();
        for (int page = 1; page <= 3; page++) {
            List<Integer> ids = ids(posts(Posts.buildPagingUrl(String.valueOf(page))));
            // Pages hold 15 of the 32 posts: 15, then 15, then 32 − 30 = 2.
            assertEquals(page < 3 ? 15 : 2, ids.size());
            seen.addAll(ids);
        }
        List<Integer> expected = new ArrayList<>();
        for (int id = 32; id >= 1; id--) {
            expected.add(id);
        }
        // The pages joined together equal 32 down to 1, so no id is skipped or repeated at a page
        // boundary.
        assertEquals(expected, seen);
        // A page below 1 is page 1.
        assertEquals(ids(posts(Posts.buildPagingUrl("1"))), ids(posts(Posts.buildPagingUrl("0"))));

        // Tag pages: the 16 posts of tag 71, newest first, 15 then 1.
        List<Integer> tagPage1 = ids(posts(Posts.buildPagingUrlWithTagIds("1", 71)));
        // Tag 71's posts are the even ids 32, 30, …, 2. Page one ends at 32 − 2·14 = 4, and page
        // two holds only 2.
        List<Integer> tagPage2 = ids(posts(Posts.buildPagingUrlWithTagIds("2", 71)));
        assertEquals(15, tagPage1.size());
        assertEquals(Integer.valueOf(32), tagPage1.get(0));
        assertEquals(Integer.valueOf(4), tagPage1.get(14));
        assertEquals(java.util.Collections.singletonList(2), tagPage2);
        // Several tags: the posts of any of them.
        assertEquals(ids(posts(Posts.buildPagingUrl("2"))), ids(posts(Posts.buildPagingUrlWithTagIds("2", 71, 73))));
    }

    @Test
    public void getTypeNamesEachUri() {
        // Types are Android's cursor dir or item prefix plus a vendor part. Lists, including
        // joins, paging and id sets, get dir; a single row by id gets item.
        String dir = "vnd.android.cursor.dir/vnd.dalradex.";
        String item = "vnd.android.cursor.item/vnd.dalradex.";
        assertEquals(dir + "posts", resolver.getType(Posts.CONTENT_URI));
        assertEquals(dir + "posts", resolver.getType(Posts.buildPagingUrl("2")));
        assertEquals(dir + "posts", resolver.getType(Posts.buildPagingUrlWithTagIds("2", 71, 73)));
        assertEquals(item + "posts", resolver.getType(Posts.buildPostsUri("3")));
        assertEquals(dir + "tags", resolver.getType(Tags.CONTENT_URI));
        assertEquals(dir + "tags", resolver.getType(Posts.buildTagsUri("3")));
        assertEquals(dir + "tags", resolver.getType(Tags.CONTENT_URI.buildUpon().appendPath("all").appendPath("1,2").build()));
        assertEquals(item + "tags", resolver.getType(Tags.buildTagsUri("71")));
        assertEquals(dir + "authors", resolver.getType(Authors.CONTENT_URI));
        assertEquals(dir + "authors", resolver.getType(Posts.buildAuthorsUri("3")));
        assertEquals(item + "authors", resolver.getType(Authors.buildAuthorsUri("1")));
        // A post id that is not a number gets no type: getType returns null instead of an item
        // type.
        assertNull(resolver.getType(Posts.buildPostsUri("not-a-number")));
    }

    @Test
    public void deletingTheBaseUriDeletesTheDatabase() throws Exception {
        // Post 1 links tag 71 before that tag exists, so rows sit in the posts, tags and authors
        // tables and in the link table.
        insertPost(1, 1, 71);
        insertTag(71, "Blog");
        insertAuthor(1, "Ann");

        // Deleting the base URI clears all tables at once and reports 1, not the number of rows
        // removed.
        assertEquals(1, resolver.delete(DalraDexContract.BASE_CONTENT_URI, null, null));

        // The post's tags URI is included so that the link table is checked as well as the three
        // main tables.
        for (Uri uri : new Uri[]{Posts.CONTENT_URI, Tags.CONTENT_URI, Authors.CONTENT_URI, Posts.buildTagsUri("1")}) {
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                assertEquals(0, cursor.getCount());
            }
        }
    }
}
