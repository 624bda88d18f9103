/*
 * Describes the join table between posts and tags. Each row pairs a post_id with a tag_id and has
 * its own _id as primary key, and a unique constraint allows only one row per pair.
 */
package com.dalradex.data.tables;

import com.dalradex.data.tables.structure.ITable;
import com.dalradex.data.tables.structure.TableConstraint;
import com.dalradex.data.tables.structure.TableField;
import com.dalradex.data.tables.structure.TableGenerator;
import com.dalradex.data.tables.structure.UniqueTableConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Table linking SwansBlog Posts to their Tags
 */
public class PostsTagsTable implements ITable {

    public static final String TABLE_NAME = "posts_tags";

    private static final List<TableField> tableFields;
    private static final List<UniqueTableConstraint> uniqueConstraints;
    private static final List<TableConstraint> tableConstraints;

    static {
        tableFields = new ArrayList<>();
        tableFields.add(new TableField("_id", "integer", false, true, true));
        // This table has no id or uuid column; post_id and tag_id are both non-null integers.
        tableFields.add(new TableField("post_id", "integer", false, true, false));
        tableFields.add(new TableField("tag_id", "integer", false, true, false));

        uniqueConstraints = new ArrayList<>();
        // Rendered as "UNIQUE (post_id, tag_id)  ON CONFLICT REPLACE". When an existing pair is
        // inserted again, SQLite deletes the old row and inserts the new one, so repeating a link
        // does not raise an error.
        uniqueConstraints.add(new UniqueTableConstraint("post_id, tag_id", UniqueTableConstraint.Conflict.REPLACE));

        tableConstraints = new ArrayList<>();
    }

    @Override
    public List<TableField> getTableFields() {
        return tableFields;
    }

    @Override
    public List<UniqueTableConstraint> getUniqueTableConstraint() {
        return uniqueConstraints;
    }

    @Override
    public List<TableConstraint> getTableConstraint() {
        return tableConstraints;
    }

    @Override
    public String generateTable() {
        return TableGenerator.generateTable(this, TABLE_NAME);
    }

}
