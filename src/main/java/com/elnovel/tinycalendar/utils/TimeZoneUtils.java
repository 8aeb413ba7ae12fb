/*
 * setTimeZone writes the chosen zone to shared preferences and then to the Calendar Provider's
 * cache. It picks the provider's timezone type by comparing the zone with the device's current
 * zone.
 */
package com.elnovel.tinycalendar.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.CalendarContract.CalendarCache;
import android.text.TextUtils;
import android.text.format.Time;

/**
 * Stores the home time zone: in the app's preferences file (named by the constructor) under
 * "preferences_home_tz", and in the Calendar Provider's CalendarCache, so that instances are
 * expanded in that zone ("home") or in the device zone ("auto").
 */
public class TimeZoneUtils {

    private static final String KEY_HOME_TZ = "preferences_home_tz";
    private static final String[] TIMEZONE_TYPE_ARGS = new String[]{CalendarCache.KEY_TIMEZONE_TYPE};
    private static final String[] TIMEZONE_INSTANCES_ARGS = new String[]{CalendarCache.KEY_TIMEZONE_INSTANCES};

    private final String mPrefsName;

    public TimeZoneUtils(String prefsName) {
        mPrefsName = prefsName;
    }

    /**
     * Saves timeZone as the home zone. The caller must hold the calendar permissions.
     */
    public void setTimeZone(Context context, String timeZone) {
        // Null or empty input changes nothing, neither preferences nor provider.
        if (TextUtils.isEmpty(timeZone)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(mPrefsName, Context.MODE_MULTI_PROCESS);
        // commit writes synchronously, so the zone is stored before the provider is updated.
        prefs.edit().putString(KEY_HOME_TZ, timeZone).commit();

        // A device in Europe/Paris given Europe/Paris stores auto and skips the second update;
        // given Asia/Tokyo it stores home and then the zone itself.
        boolean useHome = !TextUtils.equals(timeZone, Time.getCurrentTimezone());
        ContentValues values = new ContentValues();
        values.put(CalendarCache.VALUE, useHome ? CalendarCache.TIMEZONE_TYPE_HOME : CalendarCache.TIMEZONE_TYPE_AUTO);
        context.getContentResolver().update(CalendarCache.URI, values, CalendarCache.KEY + "=?", TIMEZONE_TYPE_ARGS);
        if (useHome) {
            values = new ContentValues();
            values.put(CalendarCache.VALUE, timeZone);
            context.getContentResolver().update(CalendarCache.URI, values, CalendarCache.KEY + "=?", TIMEZONE_INSTANCES_ARGS);
        }
    }
}
