/*
 * Builds a SQLite CREATE TABLE statement from an ITable. It writes the column definitions first,
 * then one PRIMARY KEY clause per primary field, then the unique constraints, then the general
 * constraints. Each section is joined with commas and added only when it is non-empty. This order
 * matters because SQLite requires every column definition to come before any table constraint.
 */
package com.dalradex.data.tables.structure;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates the SQL Create Table statement with the given ITable
 */
public class TableGenerator {

    /**
     * The table name is inserted unquoted, so it must be a plain identifier.
     */
    public static String generateTable(ITable table, String tableName) {

        StringBuilder builder = new StringBuilder();

        // Start Table generation
        builder.append("CREATE TABLE ")
                .append(tableName)
                .append(" (")
                .append(getTableColumns(table));

        // Add Keys
        String keyCols = getKeyColumns(table);
        // TextUtils.join returns an empty string when no field is primary. The length check then
        // skips the ", " that would otherwise leave a dangling comma before the closing
        // parenthesis.
        if (keyCols != null && keyCols.length() > 0) {
            builder.append(", ")
                    .append(keyCols);
        }

        // Add unique constraints
        if (table.getUniqueTableConstraint().size() > 0) {
            builder.append(", ")
                    .append(getTableUniqueConstraints(table));
        }

        // Add table constraints
        if (table.getTableConstraint().size() > 0) {
            builder.append(", ")
                    .append(getTableConstraints(table));
        }

        // Close CREATE TABLE statement
        builder.append(") ");

        // Return Create Table Statement
        return builder.toString();
    }

    private static String getKeyColumns(ITable table) {
        List<String> keyList = new ArrayList<>();

        for (TableField field : table.getTableFields()) {
            if (field.isPrimary()) {
                // Each primary field gets its own clause. In the shown tables only _id is primary,
                // which gives " PRIMARY KEY(_id ASC) ".
                keyList.add(" PRIMARY KEY(" + field.getFieldName() + " ASC) ");
            }
        }

        return TextUtils.join(",", keyList.toArray());
    }

    private static String getTableColumns(ITable table) {
        // The array is sized to the field count, so the loop fills every slot before the join.
        CharSequence[] fields = new CharSequence[table.getTableFields().size()];

        int i = 0;
        for (TableField field : table.getTableFields()) {
            fields[i] = field.toString();
            i++;
        }

        return TextUtils.join(",", fields);
    }

    private static String getTableUniqueConstraints(ITable table) {
        CharSequence[] fields = new CharSequence[table.getUniqueTableConstraint().size()];

        int i = 0;
        for (UniqueTableConstraint constraint : table.getUniqueTableConstraint()) {
            fields[i] = constraint.toString();
            i++;
        }

        return TextUtils.join(",", fields);
    }

    private static String getTableConstraints(ITable table) {
        CharSequence[] fields = new CharSequence[table.getTableConstraint().size()];

        int i = 0;
        for (TableConstraint constraint : table.getTableConstraint()) {
            fields[i] = constraint.toString();
            i++;
        }

        return TextUtils.join(",", fields);
    }

}
