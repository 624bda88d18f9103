/*
 * Exposes the app's posts, tags and authors tables, plus the posts_tags link table, through
 * Android's content provider interface over a SQLite helper. Each incoming URI is matched against
 * a shared static UriMatcher to an integer code. query turns that code into a SelectionBuilder
 * through buildExpandedSelection, which adds joins and paging. update and delete use
 * buildSimpleSelection, which addresses a single table, and insert writes straight to the table
 * picked by the code. Each write notifies the request URI, and query registers that same URI on
 * its cursor, so cursors watching a URI learn of writes made through it; onCreate must run before
 * any data method, since they all read the helper it sets.
 */
package com.dalradex.data.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;
import com.dalradex.utils.ListsUtil;
import com.dalradex.utils.SelectionBuilder;
import com.dalradex.utils.StringUtils;

import java.util.Arrays;
import java.util.Collections;

import rx.schedulers.Schedulers;

import timber.log.Timber;

public final class DalraDexProvider extends ContentProvider {

    private static final String TAG = DalraDexProvider.class.getSimpleName();

    /**
     * Set in onCreate and replaced by deleteDatabase; query, insert, update and delete each take
     * their database from whichever helper is current when they are called.
     */
    private SQLiteOpenHelper mOpenHelper;
    private BriteDatabase    mBriteDatabase;

    /**
     * Match codes returned by sUriMatcher; the hundreds digit groups them by table (1 posts, 2
     * tags, 3 authors), and getType, insert and both selection builders switch on them.
     */
    private static final int POSTS    = 100;
    private static final int POST_ID  = 101;
    private static final int TAGS     = 200;
    private static final int TAG_ID   = 201;
    private static final int AUTHORS  = 300;
    private static final int AUTHOR_ID = 301;

    private static final int POST_ID_TAGS    = 102;
    private static final int POST_ID_AUTHORS = 103;

    private static final int POSTS_BY_PAGE = 104;
    private static final int POSTS_BY_PAGE_TAGS = 105;

    private static final int TAGS_ALL_ID = 202;

    /**
     * Path patterns for UriMatcher, where # matches one segment of digits and * matches any one
     * segment; for example posts/page/2/3,7 matches PATH_POSTS_BY_PAGE_TAGS with page 2 and tag
     * ids 3,7.
     */
    private static final String PATH_POSTS   = "posts";
    private static final String PATH_TAGS    = "tags";
    private static final String PATH_AUTHORS = "authors";

    private static final String PATH_POST_ID = "posts/#";
    private static final String PATH_TAG_ID = "tags/#";
    private static final String PATH_AUTHOR_ID = "authors/#";

    private static final String PATH_POSTS_BY_PAGE = "posts/page/#";
    private static final String PATH_POSTS_BY_PAGE_TAGS = "posts/page/#/*";

    private static final String PATH_TAGS_ALL_ID = "tags/all/*";

    private static final String PATH_POST_ID_TAGS = "posts/#/tags";
    private static final String PATH_POST_ID_AUTHORS = "posts/#/authors";

    /**
     * Built once when the class loads, so every instance shares the same table of patterns.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * Registers each path pattern under the contract's authority; a URI matching none yields
     * NO_MATCH, which each switch sends to its default branch.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = DalraDexContract.CONTENT_AUTHORITY;

        // Posts
        matcher.addURI(authority, PATH_POSTS,    POSTS);
        matcher.addURI(authority, PATH_POST_ID,  POST_ID);
        matcher.addURI(authority, PATH_POST_ID_TAGS, POST_ID_TAGS);
        matcher.addURI(authority, PATH_POST_ID_AUTHORS, POST_ID_AUTHORS);
        matcher.addURI(authority, PATH_POSTS_BY_PAGE, POSTS_BY_PAGE);
        matcher.addURI(authority, PATH_POSTS_BY_PAGE_TAGS, POSTS_BY_PAGE_TAGS);

        // Tags
        matcher.addURI(authority, PATH_TAGS,     TAGS);
        matcher.addURI(authority, PATH_TAG_ID,   TAG_ID);
        matcher.addURI(authority, PATH_TAGS_ALL_ID, TAGS_ALL_ID);

        // Authors
        matcher.addURI(authority, PATH_AUTHORS, AUTHORS);
        matcher.addURI(authority, PATH_AUTHOR_ID, AUTHOR_ID);

        return matcher;
    }

    /**
     * Returning true tells the system the provider loaded; the helper is only constructed here, so
     * the database itself is opened by the first getReadableDatabase or getWritableDatabase call.
     */
    @Override
    public boolean onCreate() {
        // Create our database helper
        mOpenHelper = new DalraDexDatabase(getContext());

        // Initialize the SQLBrite Database
        SqlBrite sqlBrite = new SqlBrite.Builder().build();
        // Wraps the helper so changes can be observed reactively, with query notifications
        // delivered on RxJava's io scheduler.
        mBriteDatabase = sqlBrite.wrapDatabaseHelper(mOpenHelper, Schedulers.io());

        return true;
    }

    /**
     * Closes the current helper before the database file is removed, then builds a fresh helper so
     * later calls open a new database through it.
     */
    private void deleteDatabase() {
        mOpenHelper.close();
        Context context = getContext();
        DalraDexDatabase.deleteDatabase(context);
        mOpenHelper = new DalraDexDatabase(getContext());
    }

    /**
     * Paged post lists and a post's tags or authors all get dir types, single-row URIs get item
     * types, and unmatched URIs return null.
     */
    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case POSTS:
            case POSTS_BY_PAGE:
            case POSTS_BY_PAGE_TAGS:
                return "vnd.android.cursor.dir/vnd.dalradex.posts";
            case POST_ID:
                return "vnd.android.cursor.item/vnd.dalradex.posts";
            case TAGS:
            case TAGS_ALL_ID:
            case POST_ID_TAGS:
                return "vnd.android.cursor.dir/vnd.dalradex.tags";
            case TAG_ID:
                return "vnd.android.cursor.item/vnd.dalradex.tags";
            case POST_ID_AUTHORS:
            case AUTHORS:
                return "vnd.android.cursor.dir/vnd.dalradex.authors";
            case AUTHOR_ID:
                return "vnd.android.cursor.item/vnd.dalradex.authors";
            default:
                return null;
        }
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        final int match = sUriMatcher.match(uri);

        Timber.tag(TAG).v("uri=" + uri + " match=" + match + " proj=" + Arrays.toString(projection) + " selection=" + selection + " args=" + Arrays.toString(selectionArgs) + ")");

        // Throws UnsupportedOperationException for unmatched URIs, so query never reaches the
        // database call with an unknown code.
        final SelectionBuilder builder = buildExpandedSelection(uri, match);

        Cursor cursor;

        // Only the two paging cases call limit on the builder; for every other code limit stays
        // null and the whole result is returned.
        String limit = null;
        if (builder.hasLimit()) {
            limit = builder.getLimit();
        }

        Timber.tag(TAG).v("Query: " + builder.toString());

        // The caller's selection and arguments are added on top of any condition the URI already
        // implied, such as id=? for POST_ID.
        cursor = builder
                .where(selection, selectionArgs)
                .query(
                    db,
                    true,
                    projection,
                    sortOrder,
                    limit);

        // Registering the request URI lets notifyChange calls from insert, update and delete on
        // the same URI tell this cursor's observers to reload.
        Context context = getContext();
        if (null != context) {
            cursor.setNotificationUri(context.getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Timber.tag(TAG).v("insert(uri=" + uri + ", values=" + values.toString() + ")");

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);

        Uri reUri;
        // Only four codes accept inserts; single-row and paged URIs fall to the default and throw.
        // insertOrThrow raises on a constraint failure, so notifyChange and the returned URI are
        // reached only after a row was written.
        switch (match) {
            case POSTS:
                db.insertOrThrow("posts", null, values);
                notifyChange(uri);
                // The id comes from the inserted values, not the request URI; if values has no id
                // column, getAsString returns null and that null is what the builder receives.
                reUri = DalraDexContract.Posts.buildPostsUri(values.getAsString("id"));
                break;
            case POST_ID_TAGS:
                db.insertOrThrow("posts_tags", null, values);
                notifyChange(uri);
                // The returned URI is built from the post_id in the values, and the number in the
                // request URI is not read.
                reUri = DalraDexContract.Posts.buildTagsUri(values.getAsString("post_id"));
                break;
            case TAGS:
                db.insertOrThrow("tags", null, values);
                notifyChange(uri);
                reUri = DalraDexContract.Tags.buildTagsUri(values.getAsString("id"));
                break;
            case AUTHORS:
                db.insertOrThrow("authors", null, values);
                notifyChange(uri);
                reUri = DalraDexContract.Authors.buildAuthorsUri(values.getAsString("id"));
                break;
            default:
                throw new UnsupportedOperationException("Unknown insert uri: " + uri);
        }
        return reUri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        Timber.tag(TAG).v("delete(uri=" + uri + ")");

        int return_int = 0;
        // Deleting the bare base URI drops the whole database instead of rows, and reports 1
        // because no rows are counted.
        if (uri.equals(DalraDexContract.BASE_CONTENT_URI))  {
            deleteDatabase();
            notifyChange(uri);
            return_int = 1;
        } else {
            final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Only codes handled in buildSimpleSelection can be deleted; a paged or post-authors
            // URI throws there.
            final SelectionBuilder builder = buildSimpleSelection(uri);

            return_int = builder.where(selection, selectionArgs).delete(db);
            notifyChange(uri);
        }

        return return_int;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        Timber.tag(TAG).v("update(uri=" + uri + ", values=" + values.toString() + ")");

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Like delete, update accepts only the codes buildSimpleSelection handles, and notifies
        // the URI whatever count is returned.
        final SelectionBuilder builder = buildSimpleSelection(uri);

        int retVal = builder.where(selection, selectionArgs).update(db, values);
        notifyChange(uri);
        return retVal;
    }

    /**
     * A null observer means no registered observer is skipped when the change is announced.
     */
    private void notifyChange(Uri uri) {
        Context context = getContext();
        context.getContentResolver().notifyChange(uri, null);
    }

    /**
     * Build a simple {@link SelectionBuilder} to
     * match the requested {@link Uri}. This is usually enough to support
     * {@link #update} and {@link #delete}.
     *
     * @param uri The URI to match
     * @return A {@link SelectionBuilder}
     */
    private SelectionBuilder buildSimpleSelection(Uri uri) {
        // Unlike buildExpandedSelection it never joins or pages: each case names one table, and
        // POST_ID_TAGS addresses that post's posts_tags link rows rather than the tags themselves.
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = sUriMatcher.match(uri);

        switch (match) {
            case POSTS: {
                return builder.table("posts");
            }
            case POST_ID: {
                String id = DalraDexContract.Posts.getPostId(uri);
                return builder.table("posts")
                        .where("id=?", id);
            }
            case POST_ID_TAGS: {
                String id = DalraDexContract.Posts.getPostId(uri);
                return builder.table("posts_tags")
                        .where("post_id=?", id);
            }
            case TAGS: {
                return builder.table("tags");
            }
            case TAG_ID: {
                String id = DalraDexContract.Tags.getTagId(uri);
                return builder.table("tags")
                        .where("id=?", id);
            }
            case TAGS_ALL_ID: {
                String id_list = DalraDexContract.Tags.getAllTagsId(uri);
                String[] ids;
                // A list without commas becomes one element, so 5 gives {5} and 5,8 gives {5,8}.
                if (id_list.indexOf(',') > -1) {
                    ids = id_list.split(",");
                } else {
                    ids = new String[]{id_list};
                }
                // Only ids parsed as ints go into the IN clause
                int[] parsedIds = new int[ids.length];
                // i counts successful parses and advances only after parseInt returns, so a bad
                // entry leaves no gap: 4,x,9 stores 4 and 9, i ends at 2, and copyOf trims the
                // unused slot.
                int i = 0;
                for (String tag_id : ids) {
                    try {
                        parsedIds[i] = Integer.parseInt(tag_id);
                        i++;
                    } catch (Exception e) {
                        Timber.tag(TAG).v("Could not parse (" + tag_id + ") as int");
                    }
                }
                // The parsed ints are written into the SQL text as a literal list instead of being
                // passed as arguments.
                return builder.table("tags")
                        .where("id IN (" + StringUtils.join(Arrays.copyOf(parsedIds, i), ",") + ")");
            }
            case AUTHORS: {
                return builder.table("authors");
            }
            case AUTHOR_ID: {
                String id = DalraDexContract.Authors.getAuthorId(uri);
                return builder.table("authors")
                        .where("id=?", id);
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri for " + match + ": " + uri);
            }
        }
    }

    /**
     * Used by query only; it adds joins, column mapping and paging on top of the simple cases, and
     * takes the match already computed so the URI is not matched twice.
     */
    private SelectionBuilder buildExpandedSelection(Uri uri, int match) {
        final SelectionBuilder builder = new SelectionBuilder();
        switch (match) {
            case POSTS: {
                return builder.table("posts");
            }
            case POST_ID: {
                String id = DalraDexContract.Posts.getPostId(uri);
                return builder.table("posts")
                        .where("id=?", id);
            }
            case POST_ID_TAGS: {
                String id = DalraDexContract.Posts.getPostId(uri);
                // Reads tags through the link table; _id and id are pointed at tags so those
                // projection names resolve to the tag's columns in the join.
                return builder.table("tags JOIN posts_tags ON tags.id = posts_tags.tag_id")
                        .mapToTable("_id", "tags")
                        .mapToTable("id", "tags")
                        .where("posts_tags.post_id = ?", id);
            }
            case POST_ID_AUTHORS: {
                String id = DalraDexContract.Posts.getPostId(uri);
                // Joins on the post's author_id, giving the author of the post whose id is in the
                // URI; the mapped names are pointed at authors so they resolve to the author's
                // columns.
                return builder.table("authors JOIN posts ON authors.id = posts.author_id")
                        .mapToTable("_id",  "authors")
                        .mapToTable("id",   "authors")
                        .mapToTable("uuid", "authors")
                        .mapToTable("slug", "authors")
                        .mapToTable("image", "authors")
                        .where("posts.id = ?", id);
            }
            // Page numbers start at 1, and 0 or negative is raised to 1. With, say, 10 posts per
            // page, page 3 gives offset (3-1)*10 = 20 and limit 10, that is rows 21 to 30. A
            // non-numeric page makes parseInt throw and the catch returns the whole posts table
            // unpaged.
            case POSTS_BY_PAGE: {
                try {
                    int page = Integer.parseInt(DalraDexContract.Posts.getPageNumber(uri));
                    if (page < 1) page = 1;
                    int limit = ListsUtil.POST_LIST_PER_PAGE;
                    int offset = 0;
                    if (page-1 > 0) {
                        offset = (page-1) * limit;
                    }
                    return builder.table("posts")
                            .limit(offset, limit);
                } catch (Exception e) {
                    return builder.table("posts");
                }
            }
            case POSTS_BY_PAGE_TAGS: {
                try {
                    int page = Integer.parseInt(DalraDexContract.Posts.getPageNumber(uri));
                    if (page < 1) page = 1;
                    int limit = ListsUtil.POST_LIST_PER_PAGE;
                    int offset = 0;
                    if (page-1 > 0) {
                        offset = (page-1) * limit;
                    }
                    // Tag ids are the segment after the page number, such as 3,7 from
                    // posts/page/2/3,7.
                    String tag_ids = DalraDexContract.Posts.getTagIdsWithPageNumber(uri);
                    // One bound argument per comma-separated tag id.
                    String[] tag_id_args = tag_ids.split(",");

                    // The join pairs each post with its posts_tags rows; because the condition
                    // then tests posts_tags.tag_id, only posts having at least one listed tag are
                    // returned.
                    StringBuilder query = new StringBuilder();
                    query.append("posts")
                         .append(" LEFT JOIN ")
                         .append("posts_tags")
                         .append(" ON ")
                         .append("posts")
                         .append(".")
                         .append("id")
                         .append(" = ")
                         .append("posts_tags")
                         .append(".")
                         .append("post_id");

                    Timber.tag(TAG).v("Tags: " + tag_ids);

                    // For 3,7 the condition reads posts_tags.tag_id IN (?,?) with arguments 3 and
                    // 7, one placeholder per id, so the ids are bound rather than written into the
                    // SQL; _id is pointed at posts so it resolves to the post's column.
                    return builder.table(query.toString())
                            .mapToTable("_id", "posts")
                            .where("posts_tags.tag_id IN (" + TextUtils.join(",",
                                    Collections.nCopies(tag_id_args.length, "?")) + ")", tag_id_args)
                            .limit(offset, limit);
                } catch (Exception e) {
                    // Any exception while building, such as a non-numeric page, falls back to the
                    // unfiltered, unpaged posts table.
                    return builder.table("posts");
                }
            }
            case TAGS: {
                return builder.table("tags");
            }
            case TAG_ID: {
                String id = DalraDexContract.Tags.getTagId(uri);
                return builder.table("tags")
                        .where("id=?", id);
            }
            case TAGS_ALL_ID: {
                // Same id-list parsing as in buildSimpleSelection: entries that fail parseInt are
                // logged and dropped, and the rest form a literal IN list.
                String id_list = DalraDexContract.Tags.getAllTagsId(uri);
                String[] ids;
                if (id_list.indexOf(',') > -1) {
                    ids = id_list.split(",");
                } else {
                    ids = new String[]{id_list};
                }
                // Only ids parsed as ints go into the IN clause
                int[] parsedIds = new int[ids.length];
                int i = 0;
                for (String tag_id : ids) {
                    try {
                        parsedIds[i] = Integer.parseInt(tag_id);
                        i++;
                    } catch (Exception e) {
                        Timber.tag(TAG).v("Could not parse (" + tag_id + ") as int");
                    }
                }
                return builder.table("tags")
                              .where("id IN (" + StringUtils.join(Arrays.copyOf(parsedIds, i), ",") + ")");
            }
            case AUTHORS: {
                return builder.table("authors");
            }
            case AUTHOR_ID: {
                String id = DalraDexContract.Authors.getAuthorId(uri);
                return builder.table("authors")
                        .where("id=?", id);
                }
            default: {
                // Codes with no read meaning here, including NO_MATCH, throw, and query passes
                // that exception on to its caller.
                throw new UnsupportedOperationException("Unknown uri for " + match + ": " + uri);
            }
        }
    }
}
