// Stand-in for the phone's Calendar Provider (authority com.android.calendar), which these
// machines lack: expands the events of CalendarProviderStandIn into the rows of its Instances
// table, from each event's dtstart, dtend or duration and rrule (the rule by org.dmfs lib-recur).
package com.elnovel.tinycalendar.stubs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.dmfs.rfc5545.DateTime;
import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator;

import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

class InstancesExpander {

    private static final long DAY = 24L * 60 * 60 * 1000;
    /** Julian day number of 1970-01-01. */
    private static final int EPOCH_JULIAN_DAY = 2440588;
    /** No rule expands past this many occurrences. */
    private static final int MAX_OCCURRENCES = 100000;
    /** CalendarContract.Events.STATUS_CANCELED. */
    private static final int STATUS_CANCELED = 2;

    private final SQLiteDatabase db;
    private final TimeZone instancesZone;

    InstancesExpander(SQLiteDatabase db, TimeZone instancesZone) {
        this.db = db;
        this.instancesZone = instancesZone;
    }

    /** Empties Instances and fills it with every occurrence that overlaps [begin, end]. */
    void expand(long begin, long end) {
        db.delete(CalendarStandInDatabase.INSTANCES, null, null);
        // Occurrences of a series that an exception row replaces or cancels: "<series id>@<time>".
        Set<String> replaced = new HashSet<>();
        Cursor c = db.rawQuery("SELECT e.original_id, e.originalInstanceTime, s._id FROM "
                + CalendarStandInDatabase.EVENTS + " e LEFT JOIN " + CalendarStandInDatabase.EVENTS
                + " s ON (e.original_id IS NULL AND s._sync_id = e.original_sync_id)"
                + " WHERE e.originalInstanceTime IS NOT NULL AND (e.original_id IS NOT NULL OR s._id IS NOT NULL)",
                null);
        try {
            while (c.moveToNext()) {
                long seriesId = c.isNull(0) ? c.getLong(2) : c.getLong(0);
                replaced.add(seriesId + "@" + c.getLong(1));
            }
        } finally {
            c.close();
        }

        // Only rrule and exdate shape a series here, because rdate and exrule are never read. The
        // Calendar Provider also adds the RDATE occurrences and drops the EXRULE ones when it
        // fills Instances.
        c = db.rawQuery("SELECT _id, dtstart, dtend, duration, allDay, eventTimezone, rrule, exdate,"
                + " eventStatus, originalInstanceTime FROM " + CalendarStandInDatabase.EVENTS
                + " WHERE deleted = 0 AND dtstart IS NOT NULL AND calendar_id IN (SELECT _id FROM "
                + CalendarStandInDatabase.CALENDARS + " WHERE deleted = 0)", null);
        try {
            while (c.moveToNext()) {
                long id = c.getLong(0);
                long dtstart = c.getLong(1);
                boolean allDay = c.getInt(4) != 0;
                long length;
                if (!c.isNull(2)) {
                    length = c.getLong(2) - dtstart;
                } else {
                    length = parseDuration(c.getString(3));
                }
                if (length < 0) {
                    length = 0;
                }
                if (!c.isNull(9) && !c.isNull(8) && c.getInt(8) == STATUS_CANCELED) {
                    // a cancelled occurrence of a series
                    continue;
                }
                TimeZone zone = allDay || c.isNull(5) ? TimeZone.getTimeZone("UTC") : TimeZone.getTimeZone(c.getString(5));
                String rrule = c.getString(6);
                if (TextUtils.isEmpty(rrule)) {
                    if (dtstart <= end && dtstart + length >= begin) {
                        add(id, dtstart, dtstart + length, allDay);
                    }
                    continue;
                }
                Set<Long> exdates = parseExdates(c.getString(7));
                RecurrenceRuleIterator it;
                try {
                    RecurrenceRule rule = new RecurrenceRule(rrule, RecurrenceRule.RfcMode.RFC2445_LAX);
                    it = rule.iterator(dtstart, zone);
                } catch (Exception e) {
                    // an unreadable rule gives the first occurrence alone
                    if (dtstart <= end && dtstart + length >= begin) {
                        add(id, dtstart, dtstart + length, allDay);
                    }
                    continue;
                }
                int n = 0;
                while (it.hasNext() && n++ < MAX_OCCURRENCES) {
                    long start = it.nextMillis();
                    if (start > end) {
                        break;
                    }
                    if (start + length < begin || exdates.contains(start) || replaced.contains(id + "@" + start)) {
                        continue;
                    }
                    add(id, start, start + length, allDay);
                }
            }
        } finally {
            c.close();
        }
    }

    private void add(long eventId, long begin, long end, boolean allDay) {
        TimeZone zone = allDay ? TimeZone.getTimeZone("UTC") : instancesZone;
        long localBegin = begin + zone.getOffset(begin);
        long localEnd = end + zone.getOffset(end);
        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("begin", begin);
        values.put("end", end);
        values.put("startDay", (int) Math.floorDiv(localBegin, DAY) + EPOCH_JULIAN_DAY);
        values.put("endDay", (int) Math.floorDiv(localEnd, DAY) + EPOCH_JULIAN_DAY);
        values.put("startMinute", (int) (Math.floorMod(localBegin, DAY) / 60000));
        values.put("endMinute", (int) (Math.floorMod(localEnd, DAY) / 60000));
        db.insert(CalendarStandInDatabase.INSTANCES, null, values);
    }

    /** EXDATE: comma-separated date-times ("20240105T090000Z", or with a leading "TZID;"). */
    private static Set<Long> parseExdates(String exdate) {
        Set<Long> result = new HashSet<>();
        if (TextUtils.isEmpty(exdate)) {
            return result;
        }
        TimeZone zone = null;
        String list = exdate;
        int semicolon = exdate.indexOf(';');
        if (semicolon > 0) {
            zone = TimeZone.getTimeZone(exdate.substring(0, semicolon));
            list = exdate.substring(semicolon + 1);
        }
        for (String one : list.split(",")) {
            try {
                result.add(DateTime.parse(zone, one.trim()).getTimestamp());
            } catch (Exception e) {
                // not a date-time: skipped
            }
        }
        return result;
    }

    /** RFC 2445 duration ("P3600S", "PT1H30M", "P1D", "-P1W") in milliseconds; 0 when absent. */
    static long parseDuration(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        String s = duration.trim().toUpperCase();
        int sign = 1;
        int i = 0;
        if (s.charAt(0) == '+' || s.charAt(0) == '-') {
            sign = s.charAt(0) == '-' ? -1 : 1;
            i++;
        }
        long millis = 0;
        long number = 0;
        for (; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch >= '0' && ch <= '9') {
                number = number * 10 + (ch - '0');
                continue;
            }
            switch (ch) {
                case 'W':
                    millis += number * 7 * DAY;
                    break;
                case 'D':
                    millis += number * DAY;
                    break;
                case 'H':
                    millis += number * 3600000L;
                    break;
                case 'M':
                    millis += number * 60000L;
                    break;
                case 'S':
                    millis += number * 1000L;
                    break;
                default:
                    // 'P' and 'T'
                    break;
            }
            number = 0;
        }
        return sign * millis;
    }
}
