/*
 * Reads and writes posts through two sources: a remote API for full and delta downloads, and a
 * content provider for local storage. Provider writes, and most provider reads, go through
 * AsyncQueryHandler, so they run off the calling thread. Each read that returns an Observable
 * starts its query only when something subscribes, and emits mapped Post objects. bulkSavePosts
 * chains the other methods: it checks by id, then updates or inserts, then links tags. getPostById
 * and getPostsCount instead query on the caller's thread.
 */
package com.dalradex.data.repository.impl;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.squareup.sqlbrite.BriteContentResolver;
import com.squareup.sqlbrite.SqlBrite;
import com.dalradex.data.api.PostsApi;
import com.dalradex.data.api.response.PostsDeltaResponse;
import com.dalradex.data.model.Post;
import com.dalradex.data.provider.DalraDexContract;
import com.dalradex.data.provider.meta.PostMeta;
import com.dalradex.data.repository.PostsRepository;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class PostsRepositoryImpl implements PostsRepository {
    private PostsApi mPostsApi;

    private ContentResolver mContentResolver;
    /**
     * The plain resolver serves every one-shot and AsyncQueryHandler operation; the Brite resolver
     * backs only the live query in getAllPostsQuery.
     */
    private BriteContentResolver mBriteContentResolver;


    public PostsRepositoryImpl(final PostsApi postsApi, final ContentResolver contentResolver,
                               final BriteContentResolver briteContentResolver) {
        mPostsApi = postsApi;
        mContentResolver = contentResolver;
        mBriteContentResolver = briteContentResolver;
    }

    @Override
    public Observable<List<Post>> discoverPosts() {
        // Each attempt gets 5 seconds, and retry(3) resubscribes after a failure or timeout up to
        // three more times, so at most four requests go out before the error reaches the
        // subscriber; map unwraps the response to its posts list.
        return mPostsApi.posts()
                .timeout(5L, TimeUnit.SECONDS)
                .retry(3L)
                .map(response -> response.posts)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<PostsDeltaResponse.PostsData> deltaSyncPosts(String since) {
        // Same timeout, retry and IO scheduling as discoverPosts; since is passed unchanged, and
        // the emitted value is the response's posts section rather than a plain list.
        return mPostsApi.postsDelta(since)
                .timeout(5L, TimeUnit.SECONDS)
                .retry(3L)
                .map(response -> response.posts)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Post getPostById(final int postId) {
        // Runs synchronously on the caller's thread; null when no row matches or mapping throws.
        Cursor cursor = mContentResolver.query(
                DalraDexContract.Posts.buildPostsUri(Integer.toString(postId)),
                PostMeta.PROJECTION, null, null, null);
        try {
            // The mapper reads the rows of the per-id URI, and only the first mapped post is
            // returned.
            List<Post> posts = PostMeta.PROJECTION_MAP_CURSOR.apply(cursor);
            return posts.isEmpty() ? null : posts.get(0);
        } catch (Exception ex) {
            return null;
        } finally {
            // Runs after each return, so the cursor is closed on every path, including both null
            // returns.
            cursor.close();
        }
    }

    @Override
    public Observable<SqlBrite.Query> getAllPostsQuery() {
        // Unlike the other reads this stays live: sqlbrite re-runs the query and emits a new Query
        // whenever the posts URI, or with the final true any descendant URI, is notified;
        // RxJavaInterop converts sqlbrite's RxJava 1 stream to the RxJava 2 type returned here.
        return RxJavaInterop.toV2Observable(mBriteContentResolver.createQuery(DalraDexContract.Posts.CONTENT_URI,
                PostMeta.PROJECTION, null, null, "id DESC", true));
    }

    @Override
    public Observable<List<Post>> getAllPosts() {
        // AsyncQueryHandler is a Handler, so the subscribing thread needs a Looper; the query runs
        // on the handler's worker thread and onQueryComplete comes back on the subscribing thread.
        return Observable.create(emitter -> {

            AsyncQueryHandler queryHandler = new AsyncQueryHandler(mContentResolver) {
                @Override
                protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                    super.onQueryComplete(token, cookie, cursor);

                    try {
                        final List<Post> posts = PostMeta.PROJECTION_MAP_CURSOR.apply(cursor);
                        // Only a non-empty result is emitted and completed; with zero rows nothing
                        // is emitted and the stream does not terminate.
                        if (!posts.isEmpty()) {
                            emitter.onNext(posts);
                            emitter.onComplete();
                        }
                    } catch (Exception ex) {
                        emitter.onError(ex);
                    }

                    // Closed after emission, so subscribers receive mapped Post objects, never the
                    // cursor.
                    cursor.close();
                }
            };

            String sortOrder = "posts.id DESC";
            queryHandler.startQuery(-1, null,
                    DalraDexContract.Posts.CONTENT_URI,
                    PostMeta.PROJECTION, null, null,
                    sortOrder);
        });
    }

    @Override
    public Observable<List<Post>> getPosts(final int page, final int[] tagIds) {
        // Same deferred AsyncQueryHandler pattern as getAllPosts; page and tag filter travel in
        // the URI, not in selection arguments.
        return Observable.create(emitters -> {
            AsyncQueryHandler queryHandler = new AsyncQueryHandler(mContentResolver) {
                @Override
                protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                    super.onQueryComplete(token, cookie, cursor);

                    try {
                        // An empty page is emitted too, so a list's later pages still load.
                        emitters.onNext(PostMeta.PROJECTION_MAP_CURSOR.apply(cursor));
                        emitters.onComplete();
                    } catch (Exception ex) {
                        emitters.onError(ex);
                    }

                    cursor.close();
                }
            };

            Uri postUri;

            // A null or empty tagIds array falls back to this page of all posts.
            if (tagIds != null && tagIds.length > 0) {
                // For example, page 2 with tagIds {3, 7} builds the tag-filtered paging URI from
                // "2" and both ids, while page 2 with an empty array uses buildPagingUrl("2").
                postUri = DalraDexContract.Posts.buildPagingUrlWithTagIds(
                        String.valueOf(page), tagIds);
            } else {
                postUri = DalraDexContract.Posts.buildPagingUrl(String.valueOf(page));
            }

            String sortOrder = "posts.id DESC";

            queryHandler.startQuery(-1, null, postUri,
                    PostMeta.PROJECTION, null, null, sortOrder);
        });
    }

    @Override
    public void linkTagsToPost(final Post post, final List<Integer> tagIds) {
        // One insert per tag id goes to the post's tags URI with post_id and tag_id; an empty list
        // issues nothing, and a repeated id gets one insert per occurrence.
        if (!tagIds.isEmpty()) {
            // No callback is overridden, so the inserts are fire-and-forget and completion is not
            // reported to the caller.
            AsyncQueryHandler queryHandler = new AsyncQueryHandler(mContentResolver) {
            };

            for(Integer tagId : tagIds) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("post_id", post.getPostId());
                contentValues.put("tag_id", tagId);

                Uri url = DalraDexContract.Posts.buildTagsUri(String.valueOf(post.getPostId()));

                queryHandler.startInsert(-1, null, url, contentValues);
            }
        }
    }

    @Override
    public void updatePost(final Post post) {
        AsyncQueryHandler queryHandler = new AsyncQueryHandler(mContentResolver) {
        };
        // The row is addressed by its id URI, so no selection is passed; the values come from
        // PostMeta.Builder.
        queryHandler.startUpdate(-1, null,
                DalraDexContract.Posts.buildPostsUri(Integer.toString(post.getPostId())),
                new PostMeta.Builder().post(post).build(), null, null);
    }

    @Override
    public void savePost(final Post post) {
        AsyncQueryHandler queryHandler = new AsyncQueryHandler(mContentResolver) {
        };
        // Inserts at the collection URI and, like updatePost, returns before the insert runs.
        queryHandler.startInsert(-1, null, DalraDexContract.Posts.CONTENT_URI,
                new PostMeta.Builder().post(post).build());
    }

    @Override
    public void deletePost(final Post post) {
        final String selection = "id=?";
        // The id is bound as a selection argument rather than joined into the selection string.
        final String[] arguments = new String[]{String.valueOf(post.getPostId())};

        AsyncQueryHandler queryHandler = new AsyncQueryHandler(mContentResolver) {
        };
        queryHandler.startDelete(-1, null, DalraDexContract.Posts.CONTENT_URI,
                selection, arguments);
    }

    @Override
    public void bulkSavePosts(final List<Post> posts) {
        // Each post gets its own handler and existence query, and the method returns before any
        // write happens.
        for(final Post post : posts) {
            // Updates the post if it is already stored, inserts it otherwise
            AsyncQueryHandler queryHandler = new AsyncQueryHandler(mContentResolver) {
                @Override
                protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                    // A post with any row for its id is updated, otherwise inserted; tags are then
                    // linked in both cases, as separate asynchronous inserts.
                    if (cursor.getCount() > 0) {
                        updatePost(post);
                    } else {
                        savePost(post);
                    }

                    if (post != null && post.getTags() != null) {
                        linkTagsToPost(post, post.getTags());
                    }

                    cursor.close();
                }
            };
            queryHandler.startQuery(-1, null,
                    DalraDexContract.Posts.buildPostsUri(Integer.toString(post.getPostId())),
                    PostMeta.PROJECTION, null, null, null);
        }
    }

    @Override
    public int getPostsCount() {
        // Blocking query on the caller's thread; the count is the number of rows returned.
        Cursor cursor = mContentResolver.query(DalraDexContract.Posts.CONTENT_URI,
                PostMeta.PROJECTION, null, null, null);

        int totalPosts = cursor.getCount();
        cursor.close();

        return totalPosts;
    }

    @Override
    public Observable<Post> getPostByIdObservable(final int postId) {
        // Emits only the first row for postId and completes; as in getAllPosts, no row means no
        // emission and no termination.
        return Observable.create(emitter -> {
            AsyncQueryHandler queryHandler = new AsyncQueryHandler(mContentResolver) {
                @Override
                protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                    super.onQueryComplete(token, cookie, cursor);

                    try {
                        final List<Post> posts = PostMeta.PROJECTION_MAP_CURSOR.apply(cursor);
                        if (!posts.isEmpty()) {
                            emitter.onNext(posts.get(0));
                            emitter.onComplete();
                        }
                    } catch (Exception ex) {
                        emitter.onError(ex);
                    }

                    cursor.close();
                }
            };
            queryHandler.startQuery(-1, null,
                    DalraDexContract.Posts.buildPostsUri(Integer.toString(postId)),
                    PostMeta.PROJECTION, null, null, null);
        });
    }
}
