/*
 * Maps post rows between the database and Post objects, and defines the filters that posts can be
 * chosen by. PROJECTION_MAP_CURSOR turns a cursor into a Post list and closes it. PROJECTION_MAP
 * and ID_PROJECTION_MAP first run a SqlBrite query, then read either whole posts or only the id
 * column into a set. Builder does the reverse, collecting a Post's fields into ContentValues, with
 * dates and status stored as their toString text.
 */
package com.dalradex.data.provider.meta;

import android.content.ContentValues;
import android.database.Cursor;

import com.squareup.sqlbrite.SqlBrite;
import com.dalradex.data.model.Post;
import com.dalradex.data.model.Status;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.dalradex.utils.DbUtils.getDate;
import static com.dalradex.utils.DbUtils.getInt;
import static com.dalradex.utils.DbUtils.getPostStatus;
import static com.dalradex.utils.DbUtils.getString;

public interface PostMeta {

    // -- Tag Filters ---------------------------------------------------------------

    enum TagFilter {
        /**
         * Each filter has a display title and zero or more numbers. ALL passes none, so its
         * getValues returns an empty array, while BLOG returns the one-element array {71}.
         */
        ALL("All Posts"),
        BLOG("Blog Posts", 71),
        NEWS("News Posts", 73),
        MATCHES("Matches and Team News", 83),
        INJURIES("Injuries", 84),
        REPORTS("Match Reports", 88),
        RATINGS("Player Ratings", 90),
        PRESS("Press Conferences", 85),
        SWANSCAST("SwansCast", 96);

        private String title;
        private int[] values;

        TagFilter(String title, int... values) {
            this.title = title;
            this.values = values;
        }

        /**
         * toString returns the title, not the constant name, so converting NEWS to a string gives
         * "News Posts" rather than "NEWS".
         */
        @Override
        public String toString() {
            return title;
        }

        /**
         * This returns the enum's own array, so a caller that writes into it changes the filter
         * for every later use.
         */
        public int[] getValues() {
            return values;
        }
    }

    // -- Fields --------------------------------------------------------------------

    String _ID = "_id";
    String ID = "id";
    String UUID = "uuid";
    String TITLE = "title";
    String SLUG = "slug";
    String HTML = "html";
    String IMAGE = "image";
    String META_TITLE = "meta_title";
    String META_DESCRIPTION = "meta_description";
    String AUTHOR_ID = "author_id";
    String PUBLISHED_AT = "published_at";
    String UPDATED_AT = "updated_at";
    String STATUS = "status";

    String[] PROJECTION = {
            _ID,
            ID,
            UUID,
            TITLE,
            SLUG,
            HTML,
            IMAGE,
            META_TITLE,
            META_DESCRIPTION,
            AUTHOR_ID,
            PUBLISHED_AT,
            UPDATED_AT,
            STATUS
    };

    String[] ID_PROJECTION = {
            ID
    };

    // -- Projection Map Functions --------------------------------------------------

    // Cursor -> List<Post>
    Function<Cursor, List<Post>> PROJECTION_MAP_CURSOR = cursor -> {
        List<Post> values;
        try {
            // The list is sized from getCount, and moveToNext walks on from the cursor's current
            // position. A fresh cursor gives every row in query order, and an empty one gives an
            // empty list.
            values = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Post value = new Post()
                        .setId(getInt(cursor, _ID))
                        .setPostId(getInt(cursor, ID))
                        .setUuid(getString(cursor, UUID))
                        .setTitle(getString(cursor, TITLE))
                        .setSlug(getString(cursor, SLUG))
                        .setHtml(getString(cursor, HTML))
                        .setImage(getString(cursor, IMAGE))
                        .setMetaTitle(getString(cursor, META_TITLE))
                        .setMetaDescription(getString(cursor, META_DESCRIPTION))
                        .setAuthorId(getInt(cursor, AUTHOR_ID))
                        .setPublishedAt(getDate(cursor, PUBLISHED_AT))
                        .setUpdatedAt(getDate(cursor, UPDATED_AT))
                        .setStatus(getPostStatus(cursor, STATUS));
                values.add(value);
            }
        } finally {
            // Closing in finally releases the cursor even when reading a column throws.
            cursor.close();
        }
        return values;
    };

    // Query -> List<Post>
    Function<SqlBrite.Query, List<Post>> PROJECTION_MAP = query -> {
        // The query runs again each time this function is applied. The cursor it returns is closed
        // by PROJECTION_MAP_CURSOR, not here.
        Cursor cursor = query.run();
        return PROJECTION_MAP_CURSOR.apply(cursor);
    };

    // Query -> Set<Integer>
    Function<SqlBrite.Query, Set<Integer>> ID_PROJECTION_MAP = query -> {
        Cursor cursor = query.run();
        Set<Integer> idSet;
        try {
            // Only the ID column is read, so a query built from ID_PROJECTION is enough. The set
            // drops repeats, so rows with ids 5, 5 and 7 give {5, 7}.
            idSet = new HashSet<>(cursor.getCount());
            while (cursor.moveToNext()) {
                idSet.add(getInt(cursor, ID));
            }
        } finally {
            cursor.close();
        }
        return idSet;
    };

    // -- ContentValues Builder -----------------------------------------------------

    final class Builder {

        private final ContentValues values = new ContentValues();

        public Builder id(int id) {
            values.put(_ID, id);
            return this;
        }

        public Builder postId(int postId) {
            values.put(ID, postId);
            return this;
        }

        public Builder uuid(String uuid) {
            values.put(UUID, uuid);
            return this;
        }

        public Builder title(String title) {
            values.put(TITLE, title);
            return this;
        }

        public Builder slug(String slug) {
            values.put(SLUG, slug);
            return this;
        }

        public Builder html(String html) {
            values.put(HTML, html);
            return this;
        }

        public Builder image(String image) {
            values.put(IMAGE, image);
            return this;
        }

        public Builder metaTitle(String metaTitle) {
            values.put(META_TITLE, metaTitle);
            return this;
        }

        public Builder metaDescription(String metaDescription) {
            values.put(META_DESCRIPTION, metaDescription);
            return this;
        }

        public Builder authorId(int authorId) {
            values.put(AUTHOR_ID, authorId);
            return this;
        }

        public Builder publishedAt(Date publishedAt) {
            // publishedAt must be non-null because toString is called on it. The column holds the
            // Date.toString text, not a numeric timestamp.
            values.put(PUBLISHED_AT, publishedAt.toString());
            return this;
        }

        public Builder updatedAt(Date updateAt) {
            // The same rule applies here: a null date throws NullPointerException, and the stored
            // value is the Date.toString text.
            values.put(UPDATED_AT, updateAt.toString());
            return this;
        }

        public Builder status(Status status) {
            // status must be non-null, and its toString text is what the column holds.
            values.put(STATUS, status.toString());
            return this;
        }

        /**
         * Copies every column except _ID. Because publishedAt, updatedAt and status call toString,
         * a Post missing any of those three throws NullPointerException here.
         */
        public Builder post(Post post) {
            return this.postId(post.getPostId())
                    .uuid(post.getUuid())
                    .title(post.getTitle())
                    .slug(post.getSlug())
                    .html(post.getHtml())
                    .image(post.getImage())
                    .metaTitle(post.getMetaTitle())
                    .metaDescription(post.getMetaDescription())
                    .authorId(post.getAuthorId())
                    .publishedAt(post.getPublishedAt())
                    .updatedAt(post.getUpdatedAt())
                    .status(post.getStatus());
        }

        /**
         * This returns the live ContentValues rather than a copy, so setters called after build
         * still change the returned object.
         */
        public ContentValues build() {
            return values;
        }
    }
}
