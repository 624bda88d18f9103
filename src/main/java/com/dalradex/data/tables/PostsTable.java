/*
 * Describes the posts table for TableGenerator: thirteen columns with _id as primary key, and
 * empty unique and general constraint lists. The generated statement therefore ends right after
 * the PRIMARY KEY clause.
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
 * Table to store SwansBlog Posts
 */
public class PostsTable implements ITable {

    public static final String TABLE_NAME = "posts";

    /**
     * As in the other tables, these static lists are filled once and returned directly by the
     * getters, so all callers share them and can alter them.
     */
    private static final List<TableField> tableFields;
    private static final List<UniqueTableConstraint> uniqueConstraints;
    private static final List<TableConstraint> tableConstraints;

    static {
        tableFields = new ArrayList<>();
        // The order of this list is the column order in the CREATE TABLE statement, because the
        // generator joins the fields in iteration order.
        tableFields.add(new TableField("_id", "integer", false, true, true));
        tableFields.add(new TableField("id", "integer", false, true, false));
        tableFields.add(new TableField("uuid", "text", false, false, false));
        tableFields.add(new TableField("title", "text", false, false, false));
        tableFields.add(new TableField("slug", "text", false, false, false));
        tableFields.add(new TableField("html", "text", false, false, false));
        // image, meta_title and meta_description are the nullable columns; every other column gets
        // NOT NULL. For example, "meta_title text" is rendered next to "title text NOT NULL ".
        tableFields.add(new TableField("image", "text", true, false, false));
        tableFields.add(new TableField("meta_title", "text", true, false, false));
        tableFields.add(new TableField("meta_description", "text", true, false, false));
        tableFields.add(new TableField("author_id", "integer", false, false, false));
        // published_at and updated_at are NOT NULL text columns with no DEFAULT, so every insert
        // must supply both or SQLite rejects the row.
        tableFields.add(new TableField("published_at", "text", false, false, false));
        tableFields.add(new TableField("updated_at", "text", false, false, false));
        tableFields.add(new TableField("status", "text", false, false, false));

        uniqueConstraints = new ArrayList<>();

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
