/*
 * Runs the generated CREATE TABLE statements and SelectionBuilder queries against an in-memory
 * SQLite database under Robolectric, without the content provider. Each test starts from fresh
 * posts, posts_tags and authors tables. post() adds a post row and its tag links. The checks show
 * how unique, NOT NULL and default constraints, and the builder's where, mapping and limit logic,
 * behave in SQLite itself.
 */
package com.dalradex.data.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.dalradex.data.provider.DalraDexDatabase;
import com.dalradex.data.tables.structure.TableField;
import com.dalradex.utils.SelectionBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** TableGenerator's statements and SelectionBuilder's queries, on an SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class SqlRulesTest {
    private SQLiteDatabase db;

    @Before
    public void createTables() {
        // A null path gives an in-memory database, new for every test.
        db = SQLiteDatabase.create(null);
        db.execSQL(new PostsTable().generateTable());
        db.execSQL(new PostsTagsTable().generateTable());
        db.execSQL(new AuthorsTable().generateTable());
    }

    private void post(int id, int authorId, int... tagIds) {
        // Fills the post's required columns; only id and author id vary.
        db.execSQL("INSERT INTO posts (id, uuid, title, slug, html, author_id, published_at, updated_at, status)"
                + " VALUES (?, 'u', 't', 's', 'h', ?, 'p', 'u', 'PUBLISHED')", new Object[]{id, authorId});
        for (int tagId : tagIds) {
            ContentValues link = new ContentValues();
            link.put("post_id", id);
            link.put("tag_id", tagId);
            // insertOrThrow would fail the test on a refused link, so a repeated tag proves the ON
            // CONFLICT REPLACE clause works rather than a silent skip.
            db.insertOrThrow("posts_tags", null, link);
        }
    }

    @Test
    public void tablesAreCreatedAsTheirFieldsAndConstraintsSay() {
        // The exact text fixes the generator's spacing as well as the unique pair rule.
        assertEquals("CREATE TABLE posts_tags (_id integer NOT NULL ,post_id integer NOT NULL ,tag_id integer NOT NULL "
                + ",  PRIMARY KEY(_id ASC) , UNIQUE (post_id, tag_id)  ON CONFLICT REPLACE) ",
                new PostsTagsTable().generateTable());

        // The same link twice is kept once.
        post(1, 1, 71, 71);
        // One row, not two: the repeated link to 71 replaced the first.
        assertEquals(1, db.rawQuery("SELECT * FROM posts_tags", null).getCount());

        // Only the nullable columns may be left out.
        ContentValues author = new ContentValues();
        author.put("id", 1);
        author.put("uuid", "a");
        author.put("name", "Ann");
        author.put("slug", "ann");
        author.put("email", "ann@mail.example");
        db.insertOrThrow("authors", null, author);
        author.remove("email");
        try {
            db.insertOrThrow("authors", null, author);
            throw new AssertionError("email is NOT NULL");
        } catch (SQLiteConstraintException expected) {
            // The row is refused.
        }

        // A default fills a column left out.
        db.execSQL("CREATE TABLE drafts (" + new TableField("id", "integer", false, false, false) + ", "
                + new TableField("status", "text", false, false, false, "'DRAFT'") + ")");
        // Only id is given, so status takes its default.
        db.execSQL("INSERT INTO drafts (id) VALUES (1)");
        Cursor draft = db.rawQuery("SELECT status FROM drafts", null);
        draft.moveToFirst();
        assertEquals("DRAFT", draft.getString(0));
    }

    @Test
    public void aPostsTagsComeThroughTheJoinedFromClause() {
        db.execSQL(new TagsTable().generateTable());
        db.execSQL("INSERT INTO tags (_id, id, uuid, name, slug) VALUES (1, 71, 't', 'Blog', 'blog')");
        post(1, 1, 71);
        // TAGS_FROM_POSTS joins tags to posts_tags, so filtering on the qualified post id finds
        // post 1's tag by name.
        Cursor tags = db.rawQuery("SELECT tags.name FROM " + DalraDexDatabase.Tables.TAGS_FROM_POSTS
                + " WHERE " + DalraDexDatabase.Qualified.POSTS_TAGS_POST_ID + " = ?", new String[]{"1"});
        assertEquals(1, tags.getCount());
        tags.moveToFirst();
        assertEquals("Blog", tags.getString(0));
    }

    @Test
    public void selectionsAreAndedColumnsMappedToTheirTableAndPagesLimited() {
        for (int id = 1; id <= 6; id++) {
            // Posts 1 to 4 get tag 71 and posts 5 and 6 get tag 73; odd ids get author 1 and even
            // ids author 0.
            post(id, id % 2, id <= 4 ? 71 : 73);
        }
        // Null and empty selections are ignored, so only the tag-71 and author-0 clauses are
        // ANDed, which leaves posts 2 and 4.
        SelectionBuilder builder = new SelectionBuilder()
                .table("posts JOIN posts_tags ON posts.id = posts_tags.post_id")
                .mapToTable("_id", "posts")
                .where("posts_tags.tag_id = ?", "71")
                .where(null)
                .where("", (String[]) null)
                .where("posts.author_id = ?", "0")
                .limit(1, 5);
        assertTrue(builder.hasLimit());
        assertFalse(new SelectionBuilder().hasLimit());
        // mapToTable qualifies _id with posts so it is not ambiguous in the join, while the result
        // column keeps the name _id.
        Cursor cursor = builder.query(db, true, new String[]{"_id", "id"}, "posts.id DESC", builder.getLimit());
        // Posts 4 and 2 match; the limit skips the first.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("_id", cursor.getColumnName(0));
        // Sorted by posts.id descending, the rows are 4 then 2. limit(1, 5) skips one, leaving
        // post 2, whose _id is also 2 because the rows were inserted in id order.
        assertEquals(2, cursor.getInt(1));
        assertEquals(2, cursor.getInt(0));

        ContentValues values = new ContentValues();
        values.put("title", "changed");
        // Author 1 owns ids 1, 3 and 5, so three rows change.
        assertEquals(3, new SelectionBuilder().table("posts").where("author_id = ?", "1").update(db, values));
        // Of those, posts 3 and 5 have an id above 2, so two go and four remain.
        assertEquals(2, new SelectionBuilder().table("posts").where("id > ?", "2").where("title = ?", "changed")
                .delete(db));
        assertEquals(4, db.rawQuery("SELECT * FROM posts", null).getCount());
    }
}
