/*
 * Defines the content provider contract: the authority and base URI, column names for posts,
 * authors, tags and the posts-tags link table, and helpers that build and parse content URIs for
 * each table. The build methods append path segments under a table's CONTENT_URI. The get methods
 * read those segments back by fixed index from getPathSegments(). A URI must therefore come from
 * the builder that matches its parser, or the wrong segment is returned. Default sort orders are
 * given as SQL ORDER BY fragments.
 */
package com.dalradex.data.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import com.dalradex.utils.StringUtils;

public final class DalraDexContract {

    public static final String CONTENT_AUTHORITY = "com.dalradex.app.data.provider";
    /**
     * Each table's CONTENT_URI is built by appending one path segment to this base.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    private static final String PATH_POSTS = "posts";
    private static final String PATH_AUTHORS = "authors";
    private static final String PATH_TAGS = "tags";

    private DalraDexContract() {
        // Throwing here makes even a reflective construction fail; the class only holds constants
        // and nested types.
        throw new AssertionError("No instances.");
    }

    public interface PostsColumns extends BaseColumns {
        /**
         * POST_ID names the column id, which is separate from BaseColumns._ID ("_id") inherited
         * through this interface.
         */
        String POST_ID = "id";
        String POST_UUID = "uuid";
        String POST_TITLE = "title";
        String POST_SLUG = "slug";
        String POST_HTML = "html";
        String POST_IMAGE = "image";
        String POST_PUBLISHED_AT = "published_at";
        String POST_PUBLISHED_AT_JULIAN = "published_at_julian";
        String POST_UPDATED_AT = "updated_at";
        String POST_UPDATED_AT_JULIAN = "updated_at_julian";
        String POST_STATUS = "status";
        String POST_META_TITLE = "meta_title";
        String POST_META_DESCRIPTION = "meta_description";
        String POST_AUTHOR_ID = "author_id";
    }

    public interface AuthorsColumns {
        String AUTHOR_ID = "id";
        String AUTHOR_UUID = "uuid";
        String AUTHOR_NAME = "name";
        String AUTHOR_SLUG = "slug";
        String AUTHOR_EMAIL = "email";
        String AUTHOR_IMAGE = "image";

    }

    public interface TagsColumns {
        String TAG_ID = "id";
        String TAG_UUID = "uuid";
        String TAG_NAME = "name";
        String TAG_SLUG = "slug";
    }

    public interface PostsTagsColumns extends BaseColumns {
        /**
         * The link table names its columns post_id and tag_id, not id, so they never clash with
         * the id columns of the tables they point to.
         */
        String POST_ID = "post_id";
        String TAG_ID = "tag_id";
    }

    public static class Posts implements PostsColumns, BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_POSTS).build();

        /**
         * Sorts by the Julian published-at column, largest value first.
         */
        public static final String DEFAULT_SORT = POST_PUBLISHED_AT_JULIAN + " DESC";

        public static Uri buildPostsUri() {
            return CONTENT_URI;
        }

        /**
         * For postId "42" this gives posts/42 under the authority, and getPostId reads "42" back
         * from it.
         */
        public static Uri buildPostsUri(String postId) {
            return CONTENT_URI.buildUpon().appendPath(postId).build();
        }

        /**
         * Gives posts/{postId}/tags; the id stays at segment 1, so getPostId still works on it.
         */
        public static Uri buildTagsUri(String postId) {
            return CONTENT_URI.buildUpon().appendPath(postId).appendPath("tags").build();
        }

        public static Uri buildAuthorsUri(String postId) {
            return CONTENT_URI.buildUpon().appendPath(postId).appendPath("authors").build();
        }

        /**
         * Gives posts/page/{pageNumber}; for page "3", getPageNumber returns "3" from segment 2.
         */
        public static Uri buildPagingUrl(String pageNumber) {
            return CONTENT_URI.buildUpon().appendPath("page").appendPath(pageNumber).build();
        }

        public static Uri buildPagingUrlWithTagIds(String pageNumber, int... tagIds) {
            // The tag ids are joined by StringUtils with a comma separator into one extra segment.
            // For example, page "2" with ids 4 and 7 gives posts/page/2/4,7, and
            // getTagIdsWithPageNumber returns that last segment.
            String tags = StringUtils.join(tagIds, ",");
            return CONTENT_URI.buildUpon().appendPath("page").appendPath(pageNumber).appendPath(tags).build();
        }

        public static String getPostId(Uri uri) {
            // Segment 0 is the table name, so index 1 is the id. A URI with fewer segments, such
            // as CONTENT_URI itself, throws IndexOutOfBoundsException.
            return uri.getPathSegments().get(1);
        }

        public static String getPageNumber(Uri uri) {
            // Index 2 skips the posts and page segments. It only holds a page number for URIs
            // built by buildPagingUrl or buildPagingUrlWithTagIds.
            return uri.getPathSegments().get(2);
        }

        public static String getTagIdsWithPageNumber(Uri uri) {
            // Returns the comma-joined tag ids as one unsplit string. A plain paging URI has no
            // index 3 and throws.
            return uri.getPathSegments().get(3);
        }
    }

    public static class Authors implements AuthorsColumns, BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_AUTHORS).build();

        /**
         * Lists authors by name in ascending order.
         */
        public static final String DEFAULT_SORT = AUTHOR_NAME + " ASC";

        public static Uri buildAuthorsUri() {
            return CONTENT_URI;
        }

        public static Uri buildAuthorsUri(String authorId) {
            return CONTENT_URI.buildUpon().appendPath(authorId).build();
        }

        public static String getAuthorId(Uri uri) {
            // For authors/9 the path segments are authors and 9, so this returns "9".
            return uri.getPathSegments().get(1);
        }

    }

    public static class Tags implements TagsColumns, BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TAGS).build();

        public static final String DEFAULT_SORT = TAG_NAME + " ASC";

        public static Uri buildTagsUri() {
            return CONTENT_URI;
        }

        public static Uri buildTagsUri(String tagId) {
            return CONTENT_URI.buildUpon().appendPath(tagId).build();
        }

        public static String getTagId(Uri uri) {
            // For tags/5 this returns "5"; CONTENT_URI alone has no segment 1 and throws.
            return uri.getPathSegments().get(1);
        }

        public static String getAllTagsId(Uri uri) {
            // Reads the third path segment, so tags/x/y yields y. A URI with two or fewer segments
            // throws IndexOutOfBoundsException.
            return uri.getPathSegments().get(2);
        }
    }
}
