package com.dalradex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;

import com.dalradex.R;

import java.util.Date;

/**
 * Helper class for storing values to
 * default {@link SharedPreferences}.
 *
 */
public final class PrefUtils {

    public static final String PREF_WELCOME_DONE = "pref_welcome_done";
    public static final String PREF_OPEN_COUNT = "pref_open_count";
    public static final String PREF_LAST_SYNC_DATE = "pref_last_sync_date";
    public static final String PREF_LAST_WEB_CACHE = "pref_last_web_cache";
    public static final String PREF_WEB_CACHE_DATE = "pref_web_cache_date";
    public static final String PREF_NOTIFICATIONS_ENABLED = "pref_notifications_enabled";
    public static final String PREF_SYNC_AUTO = "pref_sync_auto";
    public static final String PREF_SYNC_WIFI_ONLY = "pref_sync_wifi_only";
    public static final String PREF_SYNC_FREQUENCY = "pref_sync_frequency";

    /**
     * Is the user welcome wizard done.
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     */
    public static boolean isWelcomeDone(final Context ctx) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        final boolean defValue = Boolean.parseBoolean(ctx.getString(R.string.pref_welcome_done_default));

        return sp.getBoolean(PREF_WELCOME_DONE, defValue);
    }

    /**
     * Mark the welcome wizard as done.
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     */
    public static void setWelcomeDone(final Context ctx) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        // use "apply" where possible, it's async
        sp.edit().putBoolean(PREF_WELCOME_DONE, true).apply();
    }

    /**
     * Return the number of times the app has been opened
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     */
    public static int getOpenCount(final Context ctx) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        final int defValue = Integer.parseInt(ctx.getString(R.string.pref_open_count_default));

        return sp.getInt(PREF_OPEN_COUNT, defValue);
    }

    /**
     * Increment number of times the app has been opened
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     */
    public static void incrementOpenCount(final Context ctx) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        final int current = getOpenCount(ctx);

        // use "apply" where possible, it's async
        sp.edit().putInt(PREF_OPEN_COUNT, current + 1).apply();
    }

    /**
     * Date of the last sync.
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     */
    public static String getLastSyncDate(final Context ctx) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        final String defValue = ctx.getString(R.string.pref_last_sync_date_default);

        return sp.getString(PREF_LAST_SYNC_DATE, defValue);
    }

    /**
     * Set the last web cache date.
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     */
    public static void setLastWebCacheDate(final Context ctx, final Date lastDate) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        final String isoDate = UiUtils.formatDateForPreferences(lastDate);

        // use "apply" where possible, it's async
        sp.edit().putString(PREF_LAST_WEB_CACHE, isoDate).apply();
    }

    /**
     * Last web cache date.
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     */
    public static String getLastWebCacheDate(final Context ctx) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        final String defValue = ctx.getString(R.string.pref_last_web_cache_date_default);

        return sp.getString(PREF_LAST_WEB_CACHE, defValue);
    }

    /**
     * Set the web cache date.
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     */
    public static void setWebCacheDate(final Context ctx, final Date lastDate) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        final String isoDate = UiUtils.formatDateForPreferences(lastDate);

        // use "apply" where possible, it's async
        sp.edit().putString(PREF_WEB_CACHE_DATE, isoDate).apply();
    }

    /**
     * Web cache date.
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     */
    public static String getWebCacheDate(final Context ctx) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        final String defValue = ctx.getString(R.string.pref_web_cache_date_date_default);

        return sp.getString(PREF_WEB_CACHE_DATE, defValue);
    }

    /**
     * Set the last sync date.
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     */
    public static void setLastSyncDate(final Context ctx, final Date lastDate) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        final String isoDate = UiUtils.formatDateForPreferences(lastDate);

        // use "apply" where possible, it's async
        sp.edit().putString(PREF_LAST_SYNC_DATE, isoDate).apply();
    }

    /**
     * Are notifications enabled in the preferences?
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     */
    public static boolean isNotificationsEnabled(final Context ctx) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        final boolean defValue = Boolean.parseBoolean(ctx.getString(R.string.pref_notifications_enabled_default));

        return sp.getBoolean(PREF_NOTIFICATIONS_ENABLED, defValue);
    }

    /**
     * Enable/disable content notifications.
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     * @param status
     *         Status to set.
     */
    public static void setNotificationsEnabled(final Context ctx, final boolean status) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        // use "apply" where possible, it's async
        sp.edit().putBoolean(PREF_NOTIFICATIONS_ENABLED, status).apply();
    }

    /**
     * Controls the general automatic update behavior.
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     */
    public static boolean isSyncAuto(final Context ctx) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        final boolean defValue = Boolean.parseBoolean(ctx.getString(R.string.pref_sync_auto_default));

        return sp.getBoolean(PREF_SYNC_AUTO, defValue);
    }

    /**
     * Enable/disable automatic sync.
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     * @param status
     *         Status to set.
     */
    public static void setSyncAuto(final Context ctx, final boolean status) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        // use "apply" where possible, it's async
        sp.edit().putBoolean(PREF_SYNC_AUTO, status).apply();
    }

    /**
     * Control automatic update behavior based on type of network:
     * whether content is synced only when connected to WiFi.
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     */
    public static boolean isSyncWifiOnly(final Context ctx) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        final boolean defValue = Boolean.parseBoolean(ctx.getString(R.string.pref_sync_wifi_only_default));

        return sp.getBoolean(PREF_SYNC_WIFI_ONLY, defValue);
    }

    /**
     * Enable/disable syncing only over WiFi.
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     * @param status
     *         Status to set.
     */
    public static void setSyncWifiOnly(final Context ctx, final boolean status) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        // use "apply" where possible, it's async
        sp.edit().putBoolean(PREF_SYNC_WIFI_ONLY, status).apply();
    }

    /**
     * Controls sync frequency
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     */
    public static int getSyncFrequency(final Context ctx) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        final String defValue = ctx.getString(R.string.pref_sync_frequency_default);

        String value = sp.getString(PREF_SYNC_FREQUENCY, defValue);

        int defSync = 3;
        int retValue = 3;
        try {
            retValue = Integer.parseInt(value);
        } catch (Exception e){
            retValue = defSync;
        }

        return retValue;
    }

    /**
     * Allows configuration of the sync frequency.
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     * @param status
     *         Sync frequency to set.
     */
    public static void setPrefSyncFrequency(final Context ctx, final int status) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        // stored as a string, as read by getSyncFrequency
        sp.edit().putString(PREF_SYNC_FREQUENCY, String.valueOf(status)).apply();
    }

    /**
     * Register given {@link OnSharedPreferenceChangeListener} on preferences.
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     * @param prefChangeListener
     *         Instance of {@link android.content.SharedPreferences.OnSharedPreferenceChangeListener}
     */
    public static void registerOnSharedPreferenceChangeListener(final Context ctx,
                                                                final OnSharedPreferenceChangeListener prefChangeListener) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        sp.registerOnSharedPreferenceChangeListener(prefChangeListener);
    }

    /**
     * Unregister given {@link OnSharedPreferenceChangeListener} on preferences.
     *
     * @param ctx
     *         Context to be used to lookup the {@link SharedPreferences}.
     * @param prefChangeListener
     *         Instance of {@link android.content.SharedPreferences.OnSharedPreferenceChangeListener}
     */
    public static void unregisterOnSharedPreferenceChangeListener(final Context ctx,
                                                                  final OnSharedPreferenceChangeListener prefChangeListener) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        sp.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
    }

    /**
     * Clear all settings.
     *
     * @param context
     *         Context to be used to lookup the {@link SharedPreferences}.
     */
    public static void clear(final Context context) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().clear().apply();
    }
}
