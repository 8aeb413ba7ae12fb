/*
 * Formats time zone labels for the pickers. The constructor fixes the locale from the context's
 * configuration and falls back to the default locale. getGmtDisplayName uses that locale for the
 * zone's long name and appends the text from getGmtOffsetString. getGmtOffsetString is static and
 * ignores the locale, so the dialog can call it without an instance.
 */
package com.elnovel.tinycalendar.timezone;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Labels for time zones. getGmtDisplayName gives the zone's name followed by its offset at a
 * given moment, e.g. "Central European Standard Time GMT+01:00"; the offset ("GMT+hh:mm") is
 * always the last part and the only "GMT" in the text, so callers can cut it out.
 */
public class TimeZonePickerUtils {

    private final Locale mLocale;

    public TimeZonePickerUtils(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        mLocale = locale != null ? locale : Locale.getDefault();
    }

    /**
     * Returns the display name of tzId with its GMT offset at time; null if tzId is null. With
     * grayGmt the offset part is coloured gray.
     */
    public CharSequence getGmtDisplayName(Context context, String tzId, long time, boolean grayGmt) {
        if (tzId == null) {
            return null;
        }
        TimeZone tz = TimeZone.getTimeZone(tzId);
        // Whether daylight time is in effect at time decides between the daylight and the standard
        // long name.
        boolean daylight = tz.inDaylightTime(new java.util.Date(time));
        String name = tz.getDisplayName(daylight, TimeZone.LONG, mLocale);
        String gmt = getGmtOffsetString(tz, time);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // A null name, or one that already contains "GMT", is dropped, and the offset then stands
        // alone; this keeps exactly one GMT part in the result.
        if (name != null && !name.contains("GMT")) {
            sb.append(name).append(' ');
        }
        // start marks where the offset text begins, so the gray span covers only that text.
        int start = sb.length();
        sb.append(gmt);
        if (grayGmt) {
            sb.setSpan(new ForegroundColorSpan(Color.GRAY), start, sb.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return sb;
    }

    /**
     * "GMT+hh:mm" (or "GMT-hh:mm") for the offset of tz at time, daylight saving included.
     */
    public static String getGmtOffsetString(TimeZone tz, long time) {
        // Integer division truncates to whole minutes, and a negative offset is made positive
        // after its sign is kept, e.g. -12600000 ms gives -210 minutes, then 3 h 30 min,
        // "GMT-03:30".
        int offsetMinutes = tz.getOffset(time) / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // Locale.US keeps the digits ASCII whatever locale the device uses.
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }
}
