package com.dalradex.utils;

import android.database.Cursor;

import com.dalradex.data.model.Status;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads typed values from a cursor by column name, in the forms the meta builders write them.
 */
public final class DbUtils {

    /**
     * The form of Date.toString(), which PostMeta.Builder stores.
     */
    private static final String DATE_TO_STRING_FORMAT = "EEE MMM dd HH:mm:ss zzz yyyy";

    private DbUtils() {
        throw new AssertionError("No instances.");
    }

    public static int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
    }

    public static String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    /**
     * Null when the column is null or does not hold a date in the Date.toString() form.
     */
    public static Date getDate(Cursor cursor, String columnName) {
        String value = getString(cursor, columnName);
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TO_STRING_FORMAT, Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Null when the column is null or names no status.
     */
    public static Status getPostStatus(Cursor cursor, String columnName) {
        String value = getString(cursor, columnName);
        try {
            return value == null ? null : Status.valueOf(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
