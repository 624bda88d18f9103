/*
 * Gathers one table, an AND-ed selection with its positional arguments, a map from column names to
 * qualified expressions, and a limit. It then hands them to SQLiteDatabase query, update or
 * delete. The run methods read the state at call time and reset nothing, so every where clause
 * added so far applies to each later call on the same instance.
 */
package com.dalradex.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the table, selection, arguments and limit of one provider call, then runs it.
 */
public final class SelectionBuilder {
    private String mTable;
    /**
     * When empty, getSelection passes an empty string, which the SQLiteDatabase methods treat as
     * no WHERE clause, so every row of the table matches.
     */
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<>();
    private final Map<String, String> mProjectionMap = new HashMap<>();
    private String mLimit;

    public SelectionBuilder table(String table) {
        mTable = table;
        return this;
    }

    /**
     * ANDs the selection onto the ones before it, keeping the arguments in order. A null or empty
     * selection adds nothing.
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            return this;
        }
        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }
        // Each clause is put in parentheses so that an OR inside it cannot spread across the AND.
        // where("a=? OR b=?", x, y) followed by where("c=?", z) gives (a=? OR b=?) AND (c=?) with
        // the arguments x, y, z in that order.
        mSelection.append('(').append(selection).append(')');
        if (selectionArgs != null) {
            mSelectionArgs.addAll(Arrays.asList(selectionArgs));
        }
        return this;
    }

    /**
     * The projection column is read from that table of a join and keeps its name in the cursor.
     */
    public SelectionBuilder mapToTable(String column, String table) {
        mProjectionMap.put(column, table + "." + column + " AS " + column);
        return this;
    }

    public SelectionBuilder limit(int offset, int count) {
        // Stored in SQLite's offset,count form, so limit(15, 15) gives "15,15". query does not
        // read this field: callers fetch it through getLimit and pass it in themselves.
        mLimit = offset + "," + count;
        return this;
    }

    public boolean hasLimit() {
        return mLimit != null;
    }

    public String getLimit() {
        return mLimit;
    }

    public Cursor query(SQLiteDatabase db, boolean distinct, String[] columns, String orderBy,
                        String limit) {
        if (columns != null) {
            // Cloned so that replacing mapped names does not change the caller's projection array.
            columns = columns.clone();
            for (int i = 0; i < columns.length; i++) {
                String mapped = mProjectionMap.get(columns[i]);
                if (mapped != null) {
                    columns[i] = mapped;
                }
            }
        }
        return db.query(distinct, mTable, columns, getSelection(), getSelectionArgs(), null, null,
                orderBy, limit);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(mTable, values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(mTable, getSelection(), getSelectionArgs());
    }

    private String getSelection() {
        return mSelection.toString();
    }

    private String[] getSelectionArgs() {
        return mSelectionArgs.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return "SelectionBuilder[table=" + mTable + ", selection=" + getSelection()
                + ", selectionArgs=" + mSelectionArgs + ", limit=" + mLimit + "]";
    }
}
