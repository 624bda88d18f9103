/*
 * Maps tag rows between the database and Tag objects. PROJECTION lists the columns a query should
 * select, and PROJECTION_MAP reads a cursor from such a query into a Tag list and closes it.
 * Builder gathers a Tag's fields into ContentValues for writing.
 */
package com.dalradex.data.provider.meta;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalradex.data.model.Tag;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import static com.dalradex.utils.DbUtils.getInt;
import static com.dalradex.utils.DbUtils.getString;

public interface TagMeta {

    // -- Fields --------------------------------------------------------------------

    String _ID = "_id";
    String ID = "id";
    String NAME = "name";
    String SLUG = "slug";
    String UUID = "uuid";

    String[] PROJECTION = {
            _ID,
            ID,
            NAME,
            SLUG,
            UUID
    };

    String[] ID_PROJECTION = {
            ID
    };

    // -- Projection Map Functions --------------------------------------------------

    // Cursor -> List<Tag>
    Function<Cursor, List<Tag>> PROJECTION_MAP = cursor -> {
        List<Tag> values;
        try {
            // The list is sized from getCount and filled in cursor order, and an empty cursor
            // returns an empty list. The finally block closes the cursor even if a read throws.
            values = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Tag value = new Tag()
                        .setId(getInt(cursor, _ID))
                        .setTagId(getInt(cursor, ID))
                        .setName(getString(cursor, NAME))
                        .setSlug(getString(cursor, SLUG))
                        .setUuid(getString(cursor, UUID));
                values.add(value);
            }
        } finally {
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

        public Builder tagId(int tagId) {
            values.put(ID, tagId);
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

        /**
         * Sets tagId, name, slug and uuid but not _ID, which needs a separate call to id().
         */
        public Builder tag(Tag tag) {
            return this.tagId(tag.getTagId())
                    .name(tag.getName())
                    .slug(tag.getSlug())
                    .uuid(tag.getUuid());
        }

        /**
         * Hands back the builder's live ContentValues, so calling setters after build changes what
         * was returned.
         */
        public ContentValues build() {
            return values;
        }
    }
}
