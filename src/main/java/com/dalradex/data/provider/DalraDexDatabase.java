/*
 * Opens the local SQLite database through SQLiteOpenHelper and creates the posts, authors, tags
 * and posts-tags tables from SQL that the table classes generate. It also exposes join expressions
 * and table-qualified column names for cross-table queries, and a static way to delete the
 * database file.
 */
package com.dalradex.data.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalradex.data.tables.AuthorsTable;
import com.dalradex.data.tables.PostsTable;
import com.dalradex.data.tables.PostsTagsTable;
import com.dalradex.data.tables.TagsTable;

public final class DalraDexDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "dalradex.db";
    private static final int DB_VERSION = 1;

    private final Context context;

    public interface Tables {
        String AUTHORS_FROM_POSTS = "authors JOIN posts ON authors.id = posts.author_id";
        String TAGS_FROM_POSTS = "tags JOIN posts_tags ON tags.id = posts_tags.tag_id";
    }

    /**
     * Authors and posts both have a column named id, so queries over AUTHORS_FROM_POSTS must use
     * these table.column names to stay unambiguous.
     */
    public interface Qualified {
        String AUTHOR_ID = "authors.id";
        String POSTS_AUTHOR_ID = "posts.author_id";
        String POSTS_TAGS_POST_ID = "posts_tags.post_id";
    }

    public DalraDexDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLiteOpenHelper calls onCreate only when the database file does not yet exist, so these
        // statements run once per fresh file, including after deleteDatabase.
        String postsTable = new PostsTable().generateTable();
        String authorsTable = new AuthorsTable().generateTable();
        String tagsTable = new TagsTable().generateTable();
        String postsTagsTable = new PostsTagsTable().generateTable();

        db.execSQL(postsTable);
        db.execSQL(authorsTable);
        db.execSQL(tagsTable);
        db.execSQL(postsTagsTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static void deleteDatabase(Context context) {
        // Removes the file by name. The next open through a helper recreates it and runs onCreate
        // again.
        context.deleteDatabase(DB_NAME);
    }
}
