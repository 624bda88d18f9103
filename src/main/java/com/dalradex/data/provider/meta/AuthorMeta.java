/*
 * Maps author rows between the database and Author objects in both directions. PROJECTION lists
 * every author column for a query, and ID_PROJECTION lists only the id column. PROJECTION_MAP
 * turns a cursor from such a query into a list of Authors and closes it. Builder goes the other
 * way, collecting an Author's fields into ContentValues for an insert or update.
 */
package com.dalradex.data.provider.meta;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalradex.data.model.Author;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import static com.dalradex.utils.DbUtils.getInt;
import static com.dalradex.utils.DbUtils.getString;

public interface AuthorMeta {

    // -- Fields --------------------------------------------------------------------

    String _ID = "_id";
    /**
     * ID and _ID are separate columns. _ID feeds Author.setId and is written by id(), while ID
     * feeds setAuthorId and is written by authorId().
     */
    String ID = "id";
    String NAME = "name";
    String SLUG = "slug";
    String UUID = "uuid";
    String EMAIL = "email";
    String IMAGE = "image";

    String[] PROJECTION = {
            _ID,
            ID,
            NAME,
            SLUG,
            UUID,
            EMAIL,
            IMAGE
    };

    String[] ID_PROJECTION = {
            ID
    };

    // -- Projection Map Functions --------------------------------------------------

    // Cursor -> List<Author>
    Function<Cursor, List<Author>> PROJECTION_MAP = cursor -> {
        List<Author> values;
        try {
            // The list is sized from getCount, and moveToNext walks on from the cursor's current
            // position. A fresh cursor therefore yields every row in query order, and an empty one
            // yields an empty list.
            values = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Author value = new Author()
                        .setId(getInt(cursor, _ID))
                        .setAuthorId(getInt(cursor, ID))
                        .setName(getString(cursor, NAME))
                        .setSlug(getString(cursor, SLUG))
                        .setUuid(getString(cursor, UUID))
                        .setEmail(getString(cursor, EMAIL))
                        .setImage(getString(cursor, IMAGE));
                values.add(value);
            }
        } finally {
            // The cursor is closed even when a column read throws, so a caller must not use it
            // after applying this function.
            cursor.close();
        }
        return values;
    };

    // -- ContentValues Builder -----------------------------------------------------

    final class Builder {

        private final ContentValues values = new ContentValues();

        public Builder id(int id) {
            values.put(_ID, id);
            return this;
        }

        public Builder authorId(int authorId) {
            values.put(ID, authorId);
            return this;
        }

        public Builder name(String name) {
            values.put(NAME, name);
            return this;
        }

        public Builder slug(String slug) {
            values.put(SLUG, slug);
            return this;
        }

        public Builder uuid(String uuid) {
            values.put(UUID, uuid);
            return this;
        }

        public Builder email(String email) {
            values.put(EMAIL, email);
            return this;
        }

        public Builder image(String image) {
            values.put(IMAGE, image);
            return this;
        }

        /**
         * _ID is left unset here, so the row's local key is written only if id() is also called.
         */
        public Builder author(Author author) {
            return this.authorId(author.getAuthorId())
                    .name(author.getName())
                    .slug(author.getSlug())
                    .uuid(author.getUuid())
                    .email(author.getEmail())
                    .image(author.getImage());
        }

        /**
         * This returns the builder's own ContentValues rather than a copy, so later calls on this
         * builder change the returned object.
         */
        public ContentValues build() {
            return values;
        }
    }
}
