package com.dalradex.data.repository;

import com.squareup.sqlbrite.SqlBrite;
import com.dalradex.data.api.response.PostsDeltaResponse;
import com.dalradex.data.model.Post;

import io.reactivex.Observable;

import java.util.List;

/**
 * Reads come in three forms. getPostById and getPostsCount return values directly, and getAllPosts
 * and getPostByIdObservable return Observables. getAllPostsQuery returns the raw SqlBrite query
 * stream for callers that map rows themselves. getPosts takes a page number and an array of tag
 * ids. deltaSyncPosts takes a delta string. Write methods return void, so callers get no
 * completion or error signal.
 */
public interface PostsRepository {
    /**
     * Returns the list of Posts discovered on the remote host.
     *
     * @return Observable for the discovered list of Posts
     */
    Observable<List<Post>> discoverPosts();

    /**
     * Returns the list of Posts discovered on the remote host.
     *
     * @param page The page number of the posts.
     * @param tagIds List of tag id's.
     *
     * @return Observable for the discovered list of Posts
     */
    Observable<List<Post>> getPosts(final int page, final int[] tagIds);

    /**
     * Link tags to a post in the database.
     *
     * @param post Post with which tags needs to be linked.
     * @param tagIds List of Tag id's.
     */
    void linkTagsToPost(final Post post, final List<Integer> tagIds);

    /**
     * Delete a post from the database.
     *
     * @param post Post to be deleted.
     */
    void deletePost(final Post post);

    /**
     * Returns a query builder for the list of posts.
     *
     * @return Observable query for the database post.
     */
    Observable<SqlBrite.Query> getAllPostsQuery();

    /**
     * Returns the list of all posts.
     *
     * @return Observable list of all posts.
     */
    Observable<List<Post>> getAllPosts();

    /**
     * Returns a single post from the database.
     *
     * @param _id Id of the post.
     *
     * @return Post from database.
     */
    Post getPostById(final int _id);

    /**
     * Returns an observable post from the database.
     *
     * @param _id Id of the post.
     *
     * @return Post from database.
     */
    Observable<Post> getPostByIdObservable(final int _id);

    /**
     * Returns the count of posts in the database.
     *
     * @return Number of posts.
     */
    int getPostsCount();

    /**
     * Saves a post to the database.
     *
     * @param post The post to be saved.
     */
    void savePost(final Post post);


    /**
     * Update a post in the database.
     *
     * @param post THe post that needs to be updated.
     */
    void updatePost(final Post post);

    /**
     * Returns the observable of PostsData for the given delta.
     *
     * @param delta The delta to sync the posts.
     */
    io.reactivex.Observable<PostsDeltaResponse.PostsData> deltaSyncPosts(final String delta);

    /**
     * Bulk operation of saving list of post in database.
     *
     * @param posts The list of posts to be saved.
     */
    void bulkSavePosts(final List<Post> posts);
}
