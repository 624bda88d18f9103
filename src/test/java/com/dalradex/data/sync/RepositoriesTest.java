/*
 * Exercises the posts, authors and tags repositories held by a DalraDexSyncAdapter built on the
 * app context, each against the content store. It covers bulk saves, re-saves that update a row in
 * place, lookups, counts and deletes. Writes are followed by Host.waitFor with a condition and a
 * timeout rather than asserted at once. Observable reads go through first(), which subscribes a
 * TestObserver and returns its first value.
 */
package com.dalradex.data.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalradex.AppTest;
import com.dalradex.Host;
import com.dalradex.data.model.Author;
import com.dalradex.data.model.Post;
import com.dalradex.data.model.Tag;
import com.dalradex.data.provider.DalraDexContract;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Test;

/** The repositories as the component injects them into the sync adapter. */
public class RepositoriesTest extends AppTest {
    private DalraDexSyncAdapter adapter;

    @Before
    public void inject() {
        // A fresh adapter for each test, whose repository fields are what the tests call.
        adapter = new DalraDexSyncAdapter(app, true);
    }

    /**
     * A post by author 1 with the given title and tag ids; passing no tags gives an empty list.
     */
    private static Post post(int id, String title, Integer... tags) {
        return com.dalradex.data.provider.DalraDexProviderTest.post(id, 1).setTitle(title)
                .setTags(Arrays.asList(tags));
    }

    /**
     * Subscribes, waits up to five seconds for an emission and returns the first value emitted.
     */
    private static <T> T first(io.reactivex.Observable<T> observable) {
        TestObserver<T> observer = observable.test();
        Host.waitFor(() -> observer.valueCount() > 0, 5000);
        return observer.values().get(0);
    }

    @Test
    public void postsAreStoredUpdatedLinkedReadAndDeleted() {
        adapter.postsRepository.bulkSavePosts(Arrays.asList(post(1, "One", 71), post(2, "Two", 71, 90)));
        // Both posts carry tag 71, so the page-1 URI filtered by that tag counts both.
        Host.waitFor(() -> adapter.postsRepository.getPostsCount() == 2
                && count(DalraDexContract.Posts.buildPagingUrlWithTagIds("1", 71)) == 2, 5000);

        // Saving a stored post again updates it.
        adapter.postsRepository.bulkSavePosts(Collections.singletonList(post(1, "One again", 71)));
        Host.waitFor(() -> "One again".equals(adapter.postsRepository.getPostById(1).getTitle()), 5000);
        // The count stays at 2, because the second save of post 1 replaced its row rather than
        // adding one.
        assertEquals(2, adapter.postsRepository.getPostsCount());
        assertNull(adapter.postsRepository.getPostById(3));

        // getAllPosts emits post 2 ahead of post 1.
        List<Post> all = first(adapter.postsRepository.getAllPosts());
        assertEquals(2, all.get(0).getPostId());
        assertEquals(1, all.get(1).getPostId());
        assertEquals("Two", first(adapter.postsRepository.getPostByIdObservable(2)).getTitle());
        // Only post 2 carries tag 90, so page 1 filtered by it holds that post alone.
        List<Post> rated = first(adapter.postsRepository.getPosts(1, new int[]{90}));
        assertEquals(1, rated.size());
        assertEquals(2, rated.get(0).getPostId());

        adapter.postsRepository.deletePost(all.get(0));
        Host.waitFor(() -> adapter.postsRepository.getPostsCount() == 1, 5000);
    }

    @Test
    public void authorsAreStoredUpdatedReadAndDeleted() {
        adapter.authorsRepository.bulkSaveAuthors(Arrays.asList(
                new Author().setAuthorId(1).setName("Ann").setSlug("ann").setUuid("a1").setEmail("ann@mail.example"),
                new Author().setAuthorId(2).setName("Bob").setSlug("bob").setUuid("a2").setEmail("bob@mail.example")));
        Host.waitFor(() -> adapter.authorsRepository.getAuthorsCount() == 2, 5000);
        assertEquals("Bob", adapter.authorsRepository.getAuthorById(2).getName());

        adapter.authorsRepository.bulkSaveAuthors(Collections.singletonList(
                new Author().setAuthorId(2).setName("Robert").setSlug("bob").setUuid("a2").setEmail("bob@mail.example")));
        Host.waitFor(() -> "Robert".equals(adapter.authorsRepository.getAuthorById(2).getName()), 5000);
        // Still two authors after the re-save of author 2.
        assertEquals(2, adapter.authorsRepository.getAllAuthors().size());

        // An Author carrying only its id is enough for the delete to remove the row.
        adapter.authorsRepository.deleteAuthor(new Author().setAuthorId(1));
        Host.waitFor(() -> adapter.authorsRepository.getAuthorsCount() == 1, 5000);
        assertNull(adapter.authorsRepository.getAuthorById(1));

        // A lookup gets the author, or an error when there is none.
        TestObserver<Author> found = new TestObserver<>();
        // Both lookups run at once and are awaited together, one expecting a value and the other
        // an error.
        adapter.authorsRepository.getAuthorByIdObservable(2, found);
        TestObserver<Author> missing = new TestObserver<>();
        adapter.authorsRepository.getAuthorByIdObservable(1, missing);
        Host.waitFor(() -> found.valueCount() == 1 && missing.errorCount() == 1, 5000);
        assertEquals("Robert", found.values().get(0).getName());
    }

    @Test
    public void tagsAreStoredUpdatedReadAndDeleted() {
        adapter.tagsRepository.bulkSaveTags(Arrays.asList(
                new Tag().setTagId(71).setName("Blog").setSlug("blog").setUuid("t71"),
                new Tag().setTagId(73).setName("News").setSlug("news").setUuid("t73")));
        Host.waitFor(() -> adapter.tagsRepository.getTagsCount() == 2, 5000);

        adapter.tagsRepository.bulkSaveTags(Collections.singletonList(
                new Tag().setTagId(73).setName("Latest News").setSlug("news").setUuid("t73")));
        Host.waitFor(() -> "Latest News".equals(adapter.tagsRepository.getTagById(73).getName()), 5000);
        // The re-save of tag 73 left the tag count at two.
        assertEquals(2, adapter.tagsRepository.getAllTags().size());

        // As with authors, a Tag holding only its id is enough to delete the row.
        adapter.tagsRepository.deleteTag(new Tag().setTagId(71));
        Host.waitFor(() -> adapter.tagsRepository.getTagsCount() == 1, 5000);
        assertNull(adapter.tagsRepository.getTagById(71));
    }
}
