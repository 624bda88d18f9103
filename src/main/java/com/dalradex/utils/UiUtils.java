package com.dalradex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class UiUtils {

    private UiUtils() {
        throw new AssertionError("No instances.");
    }

    /**
     * A time relative to now, such as "2 hours ago".
     */
    public static String getRelativeTimeDifference(Date date) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(),
                System.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * In the form DateUtils.formatDate parses.
     */
    public static String formatDateForPreferences(Date date) {
        return new SimpleDateFormat(DateUtils.DATE_FORMAT).format(date);
    }
}
