package com.dalradex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * {@link java.util.Date} related utilities.
 *
 */
public final class DateUtils {

    static final String DATE_FORMAT = "yyyy-MM-dd'T'kk:mm:ss";
    private static final SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);

    public static Date formatDate(final String dateString) {
        Date date = null;
        try {
            date = formatter.parse(dateString);
        } catch (Exception e) {
            // This would be the case for occasional dates
            // that have no HH:mm information e.g. "2012-05-15"
        }
        return date;
    }
}
