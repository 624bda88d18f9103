/*
 * Describes the tags table for TableGenerator: five non-null columns, _id as primary key, and no
 * constraints.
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
 * Table to store SwansBlog Tags
 */
public class TagsTable implements ITable {

    public static final String TABLE_NAME = "tags";

    /**
     * These lists are static and shared across instances, and the getters return them directly.
     */
    private static final List<TableField> tableFields;
    private static final List<UniqueTableConstraint> uniqueConstraints;
    private static final List<TableConstraint> tableConstraints;

    static {
        // Traced through TableGenerator, this list yields "CREATE TABLE tags (_id integer NOT NULL
        // ,id integer NOT NULL ,uuid text NOT NULL ,name text NOT NULL ,slug text NOT NULL ,
        // PRIMARY KEY(_id ASC) ) ".
        tableFields = new ArrayList<>();
        tableFields.add(new TableField("_id", "integer", false, true, true));
        tableFields.add(new TableField("id", "integer", false, true, false));
        tableFields.add(new TableField("uuid", "text", false, false, false));
        tableFields.add(new TableField("name", "text", false, false, false));
        tableFields.add(new TableField("slug", "text", false, false, false));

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
