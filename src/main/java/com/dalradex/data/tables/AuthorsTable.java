/*
 * Describes the authors table as a fixed list of columns and hands it to TableGenerator, which
 * turns it into a SQLite CREATE TABLE statement. No unique or general constraints are declared, so
 * the statement ends after the PRIMARY KEY clause.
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
 * Table to store SwansBlog Authors
 */
public class AuthorsTable implements ITable {

    public static final String TABLE_NAME = "authors";

    /**
     * Filled once in the static block and shared by every instance. The getters return this same
     * mutable list, so anything added to it changes every statement generated later.
     */
    private static final List<TableField> tableFields;
    private static final List<UniqueTableConstraint> uniqueConstraints;
    private static final List<TableConstraint> tableConstraints;

    static {
        tableFields = new ArrayList<>();
        // The arguments are name, type, nullable, key and primary. _id is the only primary column,
        // so the generator emits a single PRIMARY KEY(_id ASC) clause for it.
        tableFields.add(new TableField("_id", "integer", false, true, true));
        tableFields.add(new TableField("id", "integer", false, true, false));
        tableFields.add(new TableField("uuid", "text", false, false, false));
        tableFields.add(new TableField("name", "text", false, false, false));
        tableFields.add(new TableField("slug", "text", false, false, false));
        tableFields.add(new TableField("email", "text", false, false, false));
        // image is the only nullable column, so it alone is rendered without NOT NULL.
        tableFields.add(new TableField("image", "text", true, false, false));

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
