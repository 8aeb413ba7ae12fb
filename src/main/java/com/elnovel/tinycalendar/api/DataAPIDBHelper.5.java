package com.elnovel.tinycalendar.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CalendarContract.Attendees;
import android.util.Log;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.dataObject.DOEvent;
import com.elnovel.tinycalendar.helper.MonthHelper;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Expands the rows of the app's own "Event" table into the concrete occurrences that fall into a
 * time range. Single events come straight from a query, and recurring ones are expanded here from
 * their rule text. Occurrences replaced by a modified instance are then dropped, and the local
 * events from getAllEventsListLocal are appended last. Each call to getAllEventsList replaces the
 * list fields, so lists from an earlier call are not kept.
 */
public class DataAPIDBHelper {
    /**
     * Orders calendars by instant, earliest first. Used only to put the candidate days of one week
     * into time order before they are emitted and counted.
     */
    static Comparator<GregorianCalendar> comparator = new Comparator<GregorianCalendar>() {

        @Override
        public int compare(GregorianCalendar lhs, GregorianCalendar rhs) {
            if (lhs.before(rhs)) return -1;
            else return 1;
        }
    };
    /**
     * The list returned by getAllEventsList: single events first, then expanded occurrences in the
     * order the expansion produces them, then local events. The list is not sorted as a whole.
     */
    ArrayList<EventDao> eventList;

    ArrayList<EventDao> eventList200;
    /**
     * Modified instances of recurring events, that is rows with a non-empty originalStartTime.
     * Read only by the exception pass at the end, which removes the occurrences they replace.
     */
    ArrayList<EventDao> onlyEventList;

    /**
     * Returns the events that overlap start..end, both given in epoch milliseconds and both
     * inclusive. A null or empty searchKeyWord means no text filter. Never returns null: the list
     * is created before any query runs, so a failure anywhere returns whatever was collected up to
     * that point.
     */
    public ArrayList<EventDao> getAllEventsList(Context context, long start,
                                                long end, String searchKeyWord) {

        // Fresh lists on every call, so nothing from a previous range carries into this one.
        eventList = new ArrayList<>();
        eventList200 = new ArrayList<>();
        onlyEventList = new ArrayList<>();

        try {
            // Opened once and shared by every query below.
            SQLiteDatabase db = getConnection(context);
            // The app's default preference file name. MODE_MULTI_PROCESS makes the file be
            // re-read, so a value written by another process of the app is seen here.
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
            // Off by default. When off, rows whose selfAttendeeStatus is declined are left out of
            // every query below. When on, only the status column is still checked against
            // declined.
            boolean showDeclined = prefs.getBoolean("preferences_show_invitee_declines", false);
            Cursor cur = null;
            Cursor cur2 = null;

            // The user's zone name. Used for the UNTIL pre-check and for timed events that carry
            // no zone of their own.
            String myTimeZone = Utils.getMyTimeZone(context);

            GregorianCalendar myStartCal = new GregorianCalendar(TimeZone.getTimeZone(myTimeZone));
            myStartCal.setTimeInMillis(start);

            // Range bounds as calendars in the device's default zone. The loops below treat both
            // bounds as inclusive for begins.
            GregorianCalendar startTime = new GregorianCalendar();
            GregorianCalendar endTime = new GregorianCalendar();
            startTime.setTimeInMillis(start);
            endTime.setTimeInMillis(end);

            // Loaded once and handed to both cursor readers, instead of being looked up per row.
            ArrayList<CalendarDao> calendarList = selectAllCalendarsList(context);

            // single (non recurring) events
            try {
                // An empty keyword is treated like null, so no LIKE filter is applied.
                if (searchKeyWord != null && !searchKeyWord.equals("")) {
                    // The keyword becomes a substring pattern and is bound through the three ?
                    // placeholders, so quotes in it cannot end the SQL string. A % or _ typed by
                    // the user still acts as a LIKE wildcard.
                    String like = "%" + searchKeyWord + "%";
                    String[] likeArgs = new String[]{like, like, like};

                    // Overlap test: a row is kept when it begins no later than end and ends no
                    // earlier than start, so an event touching either edge counts. Example: with
                    // start at 11:00, an event from 10:00 to 11:00 is kept. "recurrence is null"
                    // limits this query to single events, ordered by begin and then summary.
                    if (showDeclined)
                        cur = db.query("Event", null, "(summary like ? or description like ? or location like ?) and ebegin <= " + end + " and eend >=" + start + " and recurrence is null and status !=" + Attendees.ATTENDEE_STATUS_DECLINED + " and filter!=1 ", likeArgs, null, null,
                                "ebegin,summary", null);
                    else
                        cur = db.query("Event", null, "filter!=1 and selfAttendeeStatus!=" + Attendees.ATTENDEE_STATUS_DECLINED + " and (summary like ? or description like ? or location like ?) and ebegin <= " + end + " and eend >=" + start + " and recurrence is null and status !=" + Attendees.ATTENDEE_STATUS_DECLINED + "  ", likeArgs, null, null,
                                "ebegin,summary", null);
                } else {
                    if (showDeclined)
                        cur = db
                                .query("Event", null, "ebegin <= " + end + " and eend >=" + start + " and recurrence is null and status !=" + Attendees.ATTENDEE_STATUS_DECLINED + " and filter!=1 ", null, null,
                                        null, "ebegin,summary", null);
                    else
                        cur = db
                                .query("Event", null, "filter!=1 and selfAttendeeStatus!=" + Attendees.ATTENDEE_STATUS_DECLINED + " and ebegin <= " + end + " and eend >=" + start + " and recurrence is null and status !=" + Attendees.ATTENDEE_STATUS_DECLINED + "  ", null, null,
                                        null, "ebegin,summary", null);
                }
                // Replaces the empty list created above. If the query or the read throws,
                // eventList stays that empty list and the recurring expansion still runs.
                eventList = getEventsOfCursor(context, cur, calendarList);
                if (cur != null)
                    cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // modified instances of recurring events
            if (!showDeclined) {
                // This query has no time condition. A modified instance moved out of the range
                // still cancels its original occurrence inside the range, because only
                // originalStartTime is matched later. A failure here is caught only by the outer
                // handler, which then returns the single events collected so far.
                cur = db.query("Event", null, " filter!=1 and selfAttendeeStatus!=" + Attendees.ATTENDEE_STATUS_DECLINED + "  ", null, null,
                        null, "ebegin,summary", null);
            } else
                cur = db.query("Event", null, "filter!=1", null, null,
                        null, "ebegin,summary", null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    // Rows whose original start is null or empty are ordinary rows and are
                    // skipped.
                    if (cur.getString(cur.getColumnIndex("originalStartTime")) != null && !"".equals(cur.getString(cur.getColumnIndex("originalStartTime")))) {
                        // Only the fields the exception pass compares are copied.
                        EventDao data = new EventDao();
                        data.setUuid(cur.getString(cur.getColumnIndex("uuid")));
                        data.setRecurringEventId(cur.getString(cur.getColumnIndex("recurringEventId")));
                        data.setOriginalStartTime(cur.getString(cur.getColumnIndex("originalStartTime")));
                        data.setBegin(cur.getLong(cur.getColumnIndex("ebegin")));
                        data.setCalendarId(cur.getString(cur.getColumnIndex("calendarId")));
                        data.setOwnerAccount(cur.getString(cur.getColumnIndex("ownerAccount")));
                        onlyEventList.add(data);
                    }
                }
                cur.close();
            }

            // recurring events
            try {
                // Recurring rows are read without a time condition. Their ebegin and eend belong
                // to the first occurrence, so whether a series reaches the range is decided during
                // the expansion.
                if (searchKeyWord != null && !searchKeyWord.equals("")) {

                    if (!showDeclined) {
                        String like = "%" + searchKeyWord + "%";
                        cur2 = db.query("Event", null, "filter!=1 and selfAttendeeStatus!=" + Attendees.ATTENDEE_STATUS_DECLINED + " and (summary like ? or description like ? or eventLocation like ?) and recurrence is not null and status != " + Attendees.ATTENDEE_STATUS_DECLINED,
                                new String[]{like, like, like}, null, null,
                                null, null);
                    } else
                        cur2 = db.query("Event", null, "filter!=1 and selfAttendeeStatus!=" + Attendees.ATTENDEE_STATUS_DECLINED + " and recurrence is not null and status != " + Attendees.ATTENDEE_STATUS_DECLINED, null, null, null,
                                null, null);
                } else {
                    if (!showDeclined) {
                        cur2 = db
                                .query("Event", null, "filter!=1 and selfAttendeeStatus!=" + Attendees.ATTENDEE_STATUS_DECLINED + " and recurrence is not null and status != " + Attendees.ATTENDEE_STATUS_DECLINED, null,
                                        null, null, null, null);
                    } else
                        cur2 = db
                                .query("Event", null, " filter!=1 and recurrence is not null and status != " + Attendees.ATTENDEE_STATUS_DECLINED, null,
                                        null, null, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Set to null so the expansion is skipped; the single events are still returned.
                cur2 = null;
            }

            if (cur2 != null) {
                while (cur2.moveToNext()) {
                    // Template for every occurrence of this series. Each occurrence is a copy from
                    // getCopyEvent with its own begin and end.
                    EventDao data = getEventOfCursor(context, cur2, calendarList);

                    // Never null here, since every recurring query requires "recurrence is not
                    // null".
                    String rRule = cur2.getString(cur2.getColumnIndex("recurrence"));
                    Long eventDateStart;
                    eventDateStart = cur2.getLong(cur2.getColumnIndex("ebegin"));
                    Long eventDateEnd;
                    eventDateEnd = cur2.getLong(cur2.getColumnIndex("eend"));

                    // Pre-check against the UNTIL date. The scan starts at the character after
                    // "UNTIL" and keeps only digits, so the '=' and the 'T' drop out. When the
                    // rule holds a 'Z' anywhere, 16 characters are scanned:
                    // "UNTIL=20240131T235959Z" gives "20240131235959". Otherwise 9 characters are
                    // scanned: "UNTIL=20240131" gives "20240131".
                    if (rRule.contains("UNTIL")) {
                        int index1 = rRule.indexOf("UNTIL") + 5;
                        String until = "";
                        if (rRule.contains("Z"))
                            for (int i = index1; i < index1 + 16; i++) {
                                if (rRule.charAt(i) >= '0' && rRule.charAt(i) <= '9')
                                    until = until + rRule.charAt(i);
                            }
                        else
                            for (int i = index1; i < index1 + 9; i++) {
                                if (rRule.charAt(i) >= '0' && rRule.charAt(i) <= '9')
                                    until = until + rRule.charAt(i);
                            }
                        // In this pre-check the UNTIL value is read as wall time in the user's
                        // zone.
                        GregorianCalendar eventDateTilStart = new GregorianCalendar(TimeZone.getTimeZone(myTimeZone));
                        // More than 8 digits means a time part is present. The 14 digits are split
                        // 4/2/2/2/2/2 into year, month, day, hour, minute and second. The month
                        // has 1 subtracted because Calendar months count from 0, so
                        // "20240131235959" becomes 31 January 2024, 23:59:59. A date-only value is
                        // set to midnight.
                        if (until.length() > 8)
                            eventDateTilStart.set(Integer.parseInt(until.substring(0, 4)),
                                    Integer.parseInt(until.substring(4, 6)) - 1,
                                    Integer.parseInt(until.substring(6, 8)),
                                    Integer.parseInt(until.substring(8, 10)),
                                    Integer.parseInt(until.substring(10, 12)),
                                    Integer.parseInt(until.substring(12)));
                        else
                            eventDateTilStart.set(Integer.parseInt(until.substring(0, 4)),
                                    Integer.parseInt(until.substring(4, 6)) - 1,
                                    Integer.parseInt(until.substring(6, 8)), 0, 0, 0);

                        // the series ended before the requested range
                        if (eventDateTilStart.before(startTime)) continue;
                    }
                    // Start of the series in the zone used for its kind: UTC for all-day rows, the
                    // user's zone otherwise. after() compares instants, so the zone does not
                    // change the skip decision below.
                    GregorianCalendar eStart = new GregorianCalendar();
                    eStart.setTimeInMillis(data.getBegin());
                    if (data.getAllday() == 1)
                        eStart.setTimeZone(TimeZone.getTimeZone("UTC"));
                    else
                        eStart.setTimeZone(TimeZone.getTimeZone(myTimeZone));

                    // the series starts after the requested range
                    if (eStart.after(endTime)) continue;

                    // Length of one occurrence in whole seconds, taken from the first occurrence.
                    // Every expanded occurrence ends this many seconds after its own begin.
                    // Example: 10:00 to 11:30 is 5,400,000 ms, so seconds is 5400. Math.abs keeps
                    // the value positive if begin and end are stored the other way round.
                    int seconds = (int) Math.abs(eventDateEnd - eventDateStart) / 1000;
                    GregorianCalendar repeatStart = new GregorianCalendar();

                    // Sets the zone for all field arithmetic below, that is adding days, months or
                    // years and setting a weekday. All-day rows use UTC. Other rows use their own
                    // timeZone column when it is set, and the user's zone otherwise. Calendar
                    // keeps wall-clock time when adding days, so a daily 09:00 event stays at
                    // 09:00 in that zone across a daylight saving change.
                    int allDay = cur2.getInt(cur2.getColumnIndex("allday"));
                    if (allDay == 1)
                        repeatStart.setTimeZone(TimeZone.getTimeZone("UTC"));
                    else if (cur2.getString(cur2.getColumnIndex("timeZone")) != null && !"".equals(cur2.getString(cur2.getColumnIndex("timeZone"))))
                        repeatStart.setTimeZone(TimeZone.getTimeZone(cur2.getString(cur2.getColumnIndex("timeZone"))));
                    else
                        repeatStart.setTimeZone(TimeZone.getTimeZone(myTimeZone));

                    repeatStart
                            .setTimeInMillis(Long.parseLong(cur2.getString(cur2.getColumnIndex("ebegin"))));
                    GregorianCalendar repeatEnd = new GregorianCalendar();
                    if (cur2.getString(cur2.getColumnIndex("eend")) == null) {
                        repeatEnd.setTimeInMillis(cur2.getLong(cur2.getColumnIndex("ebegin")));
                        repeatEnd.add(GregorianCalendar.SECOND, seconds);
                    } else
                        repeatEnd.setTimeInMillis(Long.parseLong(cur2.getString(cur2.getColumnIndex("eend"))));

                    // Fixed copy of the first occurrence, in repeatStart's zone. repeatStart moves
                    // during the expansion, but this copy stays put. It supplies the original
                    // weekday, day of month and month, the lower limit for weekly candidates, and
                    // the base from which monthly steps are counted.
                    GregorianCalendar repeatStartGMT = (GregorianCalendar) repeatStart.clone();

                    // An empty rule produces no occurrences.
                    if (rRule != null && !"".equals(rRule)) {
                        // Holds Calendar.DAY_OF_WEEK values, 1 = Sunday through 7 = Saturday,
                        // matching Calendar.SUNDAY to SATURDAY.
                        ArrayList<Integer> weekDays = new ArrayList<>();

                        String byDayText = null;
                        String yearByDayText = null;
                        String byMonthText = null;
                        String byMonthDayText = null;
                        // 1: first day of month, 2: last day of month, 0: weekday of month
                        int setPosMode = 0;
                        // Position within the month for yearly BYSETPOS rules; stays 1 when the
                        // rule has none.
                        int bySetPosText = 1;
                        // Weekday for yearly BYSETPOS rules as a Calendar constant. Stays
                        // Calendar.SUNDAY (1) when BYDAY holds none of the seven two-letter codes.
                        int weekday = 1;

                        if (rRule.contains("BYDAY")) {

                            // Frequencies are found by substring anywhere in the rule text.
                            if (rRule.contains("WEEKLY")) {
                                String days = "";
                                // When several parts hold "BYDAY=", the last one wins.
                                String[] parts = rRule.split(";");
                                for (String s : parts) {
                                    if (s.contains("BYDAY="))
                                        days = s;
                                }

                                if (days.length() > 0) {
                                    // Maps the codes after '=' to Calendar weekdays: "BYDAY=MO,WE"
                                    // gives [2, 4]. A code with a number in front, such as "1MO",
                                    // matches nothing and is dropped. If nothing matches, the list
                                    // stays empty and the first occurrence's weekday is used
                                    // instead.
                                    String[] found = days.split("=")[1].split(",");
                                    for (String f : found) {
                                        if (f.equals("SU"))
                                            weekDays.add(1);
                                        if (f.equals("MO"))
                                            weekDays.add(2);
                                        if (f.equals("TU"))
                                            weekDays.add(3);
                                        if (f.equals("WE"))
                                            weekDays.add(4);
                                        if (f.equals("TH"))
                                            weekDays.add(5);
                                        if (f.equals("FR"))
                                            weekDays.add(6);
                                        if (f.equals("SA"))
                                            weekDays.add(7);
                                    }
                                }

                            } else if (rRule.contains("MONTHLY")) {
                                // Takes everything from after "BYDAY=" to the end of the rule, so
                                // the '-' test below also sees the parts that follow BYDAY.
                                String byDayValue = rRule.substring(rRule.indexOf("BYDAY=") + 6, rRule.length());
                                // A BYDAY list of all seven days with BYSETPOS=1 or -1 selects the
                                // first or the last day of the month. Modes 1 and 2 are resolved
                                // through getMonthCalLast and are not checked against a weekday.
                                if (rRule.contains("BYDAY=SU,MO,TU,WE,TH,FR,SA") && rRule.contains("BYSETPOS=1")) {
                                    setPosMode = 1;
                                } else if (rRule.contains("BYDAY=SU,MO,TU,WE,TH,FR,SA") && rRule.contains("BYSETPOS=-1")) {
                                    setPosMode = 2;
                                }
                                // Week of month is -1 when the BYDAY remainder holds a minus sign,
                                // the BYSETPOS value when there is one, and otherwise the position
                                // of the first occurrence in its month. Example: a first
                                // occurrence on Tuesday the 15th is the third Tuesday, so 3.
                                int weekOfMonth = 0;
                                if (byDayValue.contains("-")) {
                                    weekOfMonth = -1;
                                } else if (rRule.contains("BYSETPOS")) {
                                    String[] s = rRule.split(";");
                                    for (int i = 0; i < s.length; i++) {
                                        if (s[i].contains("BYSETPOS"))
                                            weekOfMonth = Integer.parseInt((s[i].split("=")[1]));
                                    }
                                } else {
                                    // DAY_OF_WEEK_IN_MONTH is 1 for days 1 to 7, 2 for days 8 to
                                    // 14 and so on, so here it is always one of 1 to 5.
                                    int i = repeatStartGMT.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH);
                                    switch (i) {
                                        case 1:
                                            weekOfMonth = 1;
                                            break;
                                        case 2:
                                            weekOfMonth = 2;
                                            break;
                                        case 3:
                                            weekOfMonth = 3;
                                            break;
                                        case 4:
                                            weekOfMonth = 4;
                                            break;
                                        case 5:
                                            weekOfMonth = 5;
                                            break;
                                    }
                                }
                                // Two-part code: the week of month followed by the first
                                // occurrence's Calendar weekday. A third Tuesday gives "3" + "3" =
                                // "33"; a last Friday gives "-1" + "6" = "-16". The weekday always
                                // comes from the first occurrence, not from the BYDAY codes. The
                                // code's length, 2 or 3, picks the branch of the monthly
                                // expansion.
                                byDayText = weekOfMonth + "" + repeatStartGMT.get(GregorianCalendar.DAY_OF_WEEK);
                            } else if (rRule.contains("YEARLY")) {
                                // Yearly BYDAY is read only together with BYSETPOS. Without it
                                // none of these fields is set, and the series repeats on the month
                                // and day of its first occurrence.
                                String[] s = rRule.split(";");
                                if (rRule.contains("BYSETPOS")) {
                                    for (int i = 0; i < s.length; i++) {
                                        if (s[i].contains("BYSETPOS"))
                                            bySetPosText = (Integer.parseInt((s[i].split("=")[1])));
                                        if (s[i].contains("BYDAY")) {
                                            // A single weekday code is expected. A list such as
                                            // "MO,TU" matches none and leaves weekday at Sunday.
                                            yearByDayText = s[i].split("=")[1];
                                            if (yearByDayText.equals("SU"))
                                                weekday = Calendar.SUNDAY;
                                            else if (yearByDayText.equals("MO"))
                                                weekday = Calendar.MONDAY;
                                            else if (yearByDayText.equals("TU"))
                                                weekday = Calendar.TUESDAY;
                                            else if (yearByDayText.equals("WE"))
                                                weekday = Calendar.WEDNESDAY;
                                            else if (yearByDayText.equals("TH"))
                                                weekday = Calendar.THURSDAY;
                                            else if (yearByDayText.equals("FR"))
                                                weekday = Calendar.FRIDAY;
                                            else if (yearByDayText.equals("SA"))
                                                weekday = Calendar.SATURDAY;
                                        }
                                        // Comma list of month numbers, 1 to 12, split again for
                                        // each year.
                                        if (s[i].contains("BYMONTH")) {
                                            byMonthText = s[i].split("=")[1];
                                        }
                                    }
                                }

                            }
                        } else if (rRule.contains("BYMONTHDAY") && rRule.contains("MONTHLY")) {
                            String[] s = rRule.split(";");
                            for (int i = 0; i < s.length; i++) {
                                if (s[i].contains("BYMONTHDAY"))
                                    byMonthDayText = (s[i].split("=")[1]);
                            }
                        } else if (rRule.contains("BYMONTH") && rRule.contains("YEARLY")) {
                            String[] s = rRule.split(";");
                            for (int i = 0; i < s.length; i++) {
                                if (s[i].contains("BYMONTH"))
                                    byMonthText = (s[i].split("=")[1]);
                            }
                        }

                        // INTERVAL defaults to 1. INTERVAL=0 leaves 0 here, and the repeatInterval
                        // != 0 guard before the expansion then produces no occurrences. The
                        // divisions by repeatInterval therefore never see zero.
                        int repeatInterval = 1;
                        if (rRule.contains("INTERVAL")) {
                            String[] s = rRule.split(";");
                            for (int i = 0; i < s.length; i++) {
                                if (s[i] != null && s[i].contains("INTERVAL"))
                                    repeatInterval = (Integer.parseInt((s[i].split("=")[1])));
                            }
                        }

                        // Takes the two letters after "WKST=", e.g. "MO". It is applied to
                        // repeatStart before any clone is made, so whatever WkstSet changes is
                        // carried into every clone. repeatStartGMT was cloned earlier and does not
                        // get it.
                        if (rRule.contains("WKST")) {
                            int index1 = rRule.indexOf("WKST");
                            String wkst = rRule.substring(index1 + 5, index1 + 7);
                            WkstSet(repeatStart, wkst);
                        }

                        // Stays 0 when the rule has no readable COUNT.
                        int repeatCount = 0;
                        // Set only when the rule has UNTIL. Scan modes 2 and 4 are chosen only in
                        // that case, so every UNTIL comparison in those branches has a value.
                        GregorianCalendar eventRepeatTillStart = null;

                        // 1: endless, 2: until, 3: count, 4: count and until
                        int eventScanCount;

                        // Up to five characters after "COUNT" are scanned and digits are kept, so
                        // at most four digits are read: "COUNT=10;..." gives 10. The scan is
                        // bounded by the rule length, so a rule ending in "COUNT=3" is read too.
                        if (rRule.contains("COUNT")) {
                            int index1 = rRule.indexOf("COUNT") + 5;
                            String repCount = "";
                            for (int i = index1; i < index1 + 5 && i < rRule.length(); i++) {
                                if (rRule.charAt(i) >= '0' && rRule.charAt(i) <= '9')
                                    repCount = repCount + rRule.charAt(i);
                            }
                            if (!repCount.equals(""))
                                repeatCount = Integer.parseInt(repCount);

                            if (rRule.contains("UNTIL")) {
                                String eDateUntill = "";
                                int index2 = rRule.indexOf("UNTIL") + 5;
                                if (rRule.contains("Z"))
                                    for (int i = index2; i < index2 + 16; i++) {
                                        if (rRule.charAt(i) >= '0' && rRule.charAt(i) <= '9')
                                            eDateUntill = eDateUntill + rRule.charAt(i);
                                    }
                                else
                                    for (int i = index2; i < index2 + 9; i++) {
                                        if (rRule.charAt(i) >= '0' && rRule.charAt(i) <= '9')
                                            eDateUntill = eDateUntill + rRule.charAt(i);
                                    }
                                // Here UNTIL is read in UTC, with the same 4/2/2/2/2/2 digit split
                                // as the pre-check.
                                eventRepeatTillStart = new GregorianCalendar();
                                eventRepeatTillStart.setTimeZone(TimeZone.getTimeZone("UTC"));
                                if (eDateUntill.length() > 8)
                                    eventRepeatTillStart.set(Integer.parseInt(eDateUntill.substring(0, 4)),
                                            Integer.parseInt(eDateUntill.substring(4, 6)) - 1,
                                            Integer.parseInt(eDateUntill.substring(6, 8)),
                                            Integer.parseInt(eDateUntill.substring(8, 10)),
                                            Integer.parseInt(eDateUntill.substring(10, 12)),
                                            Integer.parseInt(eDateUntill.substring(12)));
                                else
                                    eventRepeatTillStart.set(Integer.parseInt(eDateUntill.substring(0, 4)),
                                            Integer.parseInt(eDateUntill.substring(4, 6)) - 1,
                                            Integer.parseInt(eDateUntill.substring(6, 8)), 0, 0, 0);
                                eventScanCount = 4;
                            } else {
                                eventScanCount = 3;
                            }
                        } else if (rRule.contains("UNTIL")) {
                            String eDateUntill = "";
                            int index1 = rRule.indexOf("UNTIL") + 5;
                            if (rRule.contains("Z"))
                                for (int i = index1; i < index1 + 16; i++) {
                                    if (rRule.charAt(i) >= '0' && rRule.charAt(i) <= '9')
                                        eDateUntill = eDateUntill + rRule.charAt(i);
                                }
                            else
                                for (int i = index1; i < index1 + 9; i++) {
                                    if (rRule.charAt(i) >= '0' && rRule.charAt(i) <= '9')
                                        eDateUntill = eDateUntill + rRule.charAt(i);
                                }
                            eventRepeatTillStart = new GregorianCalendar();
                            eventRepeatTillStart.setTimeZone(TimeZone.getTimeZone("UTC"));
                            if (eDateUntill.length() > 8)
                                eventRepeatTillStart.set(Integer.parseInt(eDateUntill.substring(0, 4)),
                                        Integer.parseInt(eDateUntill.substring(4, 6)) - 1,
                                        Integer.parseInt(eDateUntill.substring(6, 8)),
                                        Integer.parseInt(eDateUntill.substring(8, 10)),
                                        Integer.parseInt(eDateUntill.substring(10, 12)),
                                        Integer.parseInt(eDateUntill.substring(12)));
                            else
                                eventRepeatTillStart.set(Integer.parseInt(eDateUntill.substring(0, 4)),
                                        Integer.parseInt(eDateUntill.substring(4, 6)) - 1,
                                        Integer.parseInt(eDateUntill.substring(6, 8)), 0, 0, 0);
                            eventScanCount = 2;
                        } else {
                            eventScanCount = 1;
                        }

                        // The first match wins in this order, so a rule text holding both "DAILY"
                        // and another frequency word is treated as daily. Any other frequency
                        // leaves -1, which matches no case, so no occurrences are made.
                        int frequency = -1;
                        if (rRule.contains("DAILY")) {
                            frequency = 1;
                        } else if (rRule.contains("WEEKLY")) {
                            // A weekly rule without a usable BYDAY repeats on the weekday of the
                            // first occurrence.
                            if (weekDays.size() == 0)
                                weekDays.add(repeatStartGMT.get(GregorianCalendar.DAY_OF_WEEK));
                            frequency = 2;
                        } else if (rRule.contains("MONTHLY")) {
                            frequency = 3;
                        } else if (rRule.contains("YEARLY")) {
                            frequency = 4;
                        }

                        // Guards every division by repeatInterval below.
                        if (repeatInterval != 0)
                            switch (frequency) {
                                case 1:
                                    switch (eventScanCount) {
                                        case 1: {
                                            // Daily with no end. When the range starts after the
                                            // series, jump forward by a whole number of intervals
                                            // so the occurrences stay on the series' grid.
                                            // Example: interval 3 and a gap of 10 days give a jump
                                            // of 9 days. The first occurrence reached may begin
                                            // before the range; it is still emitted when it ends
                                            // inside it.
                                            int daysOffest = MonthHelper.getDaysOffest(repeatStart, startTime);
                                            if (daysOffest > 0)
                                                repeatStart.add(GregorianCalendar.DAY_OF_MONTH, daysOffest / repeatInterval * repeatInterval);
                                            // Occurrences that begin exactly at endTime are
                                            // included.
                                            while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                GregorianCalendar eventEndD = (GregorianCalendar) repeatStart.clone();
                                                eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                // An occurrence is shown when it ends strictly after
                                                // startTime.
                                                if (eventEndD.after(startTime)) {
                                                    EventDao newEvent = getCopyEvent(data);
                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                    newEvent.setEnd(eventEndD.getTimeInMillis());
                                                    eventList.add(newEvent);
                                                }
                                                repeatStart.add(GregorianCalendar.DAY_OF_MONTH, repeatInterval);
                                            }
                                            break;
                                        }
                                        case 2: {
                                            int daysOffest = MonthHelper.getDaysOffest(repeatStart, startTime);
                                            // Daily with UNTIL: the jump is made only when UNTIL
                                            // lies after startTime. Otherwise the walk starts at
                                            // the first occurrence and ends at UNTIL.
                                            if (daysOffest > 0) {
                                                int skip = daysOffest / repeatInterval;
                                                if (eventRepeatTillStart.after(startTime))
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, skip * repeatInterval);
                                            }
                                            // The range end is checked at the top and the UNTIL
                                            // limit at the bottom. An occurrence beginning exactly
                                            // at UNTIL is still emitted.
                                            do {
                                                if (!repeatStart.before(endTime) && !repeatStart.equals(endTime))
                                                    break;
                                                GregorianCalendar eventEndD = (GregorianCalendar) repeatStart.clone();
                                                eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                if (eventEndD.after(startTime)
                                                        && repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()) {
                                                    EventDao newEvent = getCopyEvent(data);
                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                    newEvent.setEnd(eventEndD.getTimeInMillis());
                                                    eventList.add(newEvent);
                                                }
                                                repeatStart.add(GregorianCalendar.DAY_OF_MONTH, repeatInterval);
                                            } while (!repeatStart.after(eventRepeatTillStart));
                                            break;
                                        }
                                        case 3: {
                                            // Daily with COUNT: lastRepeat is the first occurrence
                                            // plus COUNT intervals. When that is not after
                                            // startTime, every occurrence is over and the case is
                                            // left without output.
                                            int daysOffest = MonthHelper.getDaysOffest(repeatStart, startTime);
                                            if (daysOffest > 0) {
                                                int skip = daysOffest / repeatInterval;
                                                GregorianCalendar lastRepeat = (GregorianCalendar) repeatStart.clone();
                                                lastRepeat.add(GregorianCalendar.DAY_OF_MONTH, repeatCount * repeatInterval);
                                                // all repeats are over before the requested range
                                                if (!lastRepeat.after(startTime) && !lastRepeat.equals(startTime))
                                                    break;
                                                // Jumping forward uses up skip occurrences of the
                                                // count. Example: COUNT=10, interval 2 and a gap of
                                                // 7 days give skip 3, a jump of 6 days and 7
                                                // remaining occurrences. setCountIndex then counts
                                                // from 0 at the first occurrence after the jump.
                                                repeatStart.add(GregorianCalendar.DAY_OF_MONTH, skip * repeatInterval);
                                                repeatCount -= skip;
                                            }
                                            int recurTimes = 0;
                                            while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                GregorianCalendar eventEndD = (GregorianCalendar) repeatStart.clone();
                                                eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                if (eventEndD.after(startTime) && recurTimes < repeatCount) {
                                                    EventDao newEvent = getCopyEvent(data);
                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                    newEvent.setEnd(eventEndD.getTimeInMillis());
                                                    newEvent.setCountIndex(recurTimes);
                                                    eventList.add(newEvent);
                                                }
                                                // Every step uses up one occurrence, shown or not,
                                                // so COUNT limits the series itself and not only
                                                // what falls in the range.
                                                if (++recurTimes >= repeatCount)
                                                    break;
                                                repeatStart.add(GregorianCalendar.DAY_OF_MONTH, repeatInterval);
                                            }
                                            break;
                                        }
                                        case 4: {
                                            // Daily with COUNT and UNTIL: there is no jump,
                                            // because the count is used up from the first
                                            // occurrence. The walk ends at the range end, after
                                            // COUNT steps or past UNTIL, whichever comes first.
                                            int recurTimes = 0;
                                            do {
                                                if (!repeatStart.before(endTime) && !repeatStart.equals(endTime))
                                                    break;
                                                GregorianCalendar eventEndD = (GregorianCalendar) repeatStart.clone();
                                                eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                if (eventEndD.after(startTime)
                                                        && (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                        && recurTimes < repeatCount)) {
                                                    EventDao newEvent = getCopyEvent(data);
                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                    newEvent.setEnd(eventEndD.getTimeInMillis());
                                                    eventList.add(newEvent);
                                                }
                                                recurTimes++;
                                                repeatStart.add(GregorianCalendar.DAY_OF_MONTH, repeatInterval);
                                                if (recurTimes >= repeatCount)
                                                    break;
                                            } while (!repeatStart.after(eventRepeatTillStart));
                                            break;
                                        }
                                    }
                                    break;
                                case 2:
                                    // Taken when GcEquals reports startTime and endTime as equal.
                                    // This branch steps by days and tests each day against
                                    // weekDays; the other branch steps by whole weeks.
                                    if (MonthHelper.GcEquals(startTime, endTime)) {
                                        GregorianCalendar firstStart = (GregorianCalendar) repeatStart.clone();
                                        int weekStep;
                                        // Occurrences longer than one day (86,400 s) step a full
                                        // week per interval; shorter ones step one day per
                                        // interval. Example: interval 2 gives a step of 14 days or
                                        // 2 days.
                                        if (seconds > 86400L)
                                            weekStep = repeatInterval * 7;
                                        else
                                            weekStep = repeatInterval * 1;
                                        if (data.getSummary() != null && data.getSummary().contains("Weekly on Friday")) {
                                            Log.e("Tag", "11111----" + data.getSummary() + " interval:" + weekStep + " duration:" + seconds);
                                        }
                                        switch (eventScanCount) {
                                            case 1: {
                                                // The same grid-keeping jump as in the daily case,
                                                // with weekStep as the unit.
                                                int daysOffest = MonthHelper.getDaysOffest(repeatStart, startTime);
                                                if (daysOffest > 0)
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, daysOffest / weekStep * weekStep);
                                                // Tries each listed weekday on a copy of
                                                // repeatStart, one millisecond later each time.
                                                // repeatStart moves to a try that lies strictly
                                                // inside the range, and the last such try wins. This
                                                // way a range shorter than one step can still land
                                                // on a listed day. The probe is reused, so each try
                                                // starts from the previous one.
                                                GregorianCalendar probe = (GregorianCalendar) repeatStart.clone();
                                                for (int i = 0; i < weekDays.size(); i++) {
                                                    probe.set(GregorianCalendar.DAY_OF_WEEK, weekDays.get(i));
                                                    probe.add(GregorianCalendar.MILLISECOND, 1);
                                                    if (probe.after(startTime) && probe.before(endTime))
                                                        repeatStart = (GregorianCalendar) probe.clone();
                                                }
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    GregorianCalendar eventEndW = (GregorianCalendar) repeatStart.clone();
                                                    eventEndW.add(GregorianCalendar.SECOND, seconds);
                                                    if (eventEndW.after(startTime)) {
                                                        GregorianCalendar eventBegin = (GregorianCalendar) repeatStart.clone();
                                                        GregorianCalendar eventEnd = (GregorianCalendar) eventBegin.clone();
                                                        eventEnd.add(GregorianCalendar.SECOND, seconds);
                                                        // A begin on a listed weekday is emitted normally. A
                                                        // begin on any other weekday is emitted only when
                                                        // the series' first start lies strictly inside the
                                                        // range.
                                                        if (weekDays.contains(eventBegin.get(GregorianCalendar.DAY_OF_WEEK))) {
                                                            if ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                    && eventEnd.after(startTime)) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(eventBegin.getTimeInMillis());
                                                                newEvent.setEnd(eventEnd.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                        } else if (firstStart.after(startTime) && firstStart.before(endTime)
                                                                && ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                && eventEnd.after(startTime))) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(eventBegin.getTimeInMillis());
                                                            newEvent.setEnd(eventEnd.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, weekStep);
                                                }
                                                break;
                                            }
                                            case 2: {
                                                // UNTIL variant of the jump; it is made only when
                                                // UNTIL lies after startTime.
                                                int daysOffest = MonthHelper.getDaysOffest(repeatStart, startTime);
                                                if (daysOffest > 0) {
                                                    int skip = daysOffest / weekStep;
                                                    if (eventRepeatTillStart.after(startTime))
                                                        repeatStart.add(GregorianCalendar.DAY_OF_MONTH, skip * weekStep);
                                                }
                                                GregorianCalendar probe = (GregorianCalendar) repeatStart.clone();
                                                for (int i = 0; i < weekDays.size(); i++) {
                                                    probe.set(GregorianCalendar.DAY_OF_WEEK, weekDays.get(i));
                                                    probe.add(GregorianCalendar.MILLISECOND, 1);
                                                    if (probe.after(startTime) && probe.before(endTime))
                                                        repeatStart = (GregorianCalendar) probe.clone();
                                                }
                                                do {
                                                    if (!repeatStart.before(endTime) && !repeatStart.equals(endTime))
                                                        break;
                                                    GregorianCalendar eventEndW = (GregorianCalendar) repeatStart.clone();
                                                    eventEndW.add(GregorianCalendar.SECOND, seconds);
                                                    if (eventEndW.after(startTime)) {
                                                        GregorianCalendar eventBegin = (GregorianCalendar) repeatStart.clone();
                                                        GregorianCalendar eventEnd = (GregorianCalendar) eventBegin.clone();
                                                        eventEnd.add(GregorianCalendar.SECOND, seconds);
                                                        if (weekDays.contains(eventBegin.get(GregorianCalendar.DAY_OF_WEEK))) {
                                                            if ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                    && (eventEnd.after(startTime)
                                                                    && eventBegin.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis())) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(eventBegin.getTimeInMillis());
                                                                newEvent.setEnd(eventEnd.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                        } else if (firstStart.after(startTime) && firstStart.before(endTime)
                                                                && ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                && eventEnd.after(startTime))) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(eventBegin.getTimeInMillis());
                                                            newEvent.setEnd(eventEnd.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, weekStep);
                                                } while (!repeatStart.after(eventRepeatTillStart));
                                                break;
                                            }
                                            case 3: {
                                                // With COUNT there is no jump, so the count is used
                                                // up from the first occurrence onward.
                                                GregorianCalendar probe = (GregorianCalendar) repeatStart.clone();
                                                for (int i = 0; i < weekDays.size(); i++) {
                                                    probe.set(GregorianCalendar.DAY_OF_WEEK, weekDays.get(i));
                                                    probe.add(GregorianCalendar.MILLISECOND, 1);
                                                    if (probe.after(startTime) && probe.before(endTime))
                                                        repeatStart = (GregorianCalendar) probe.clone();
                                                }
                                                int recurTimes = 0;
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    GregorianCalendar eventEndW = (GregorianCalendar) repeatStart.clone();
                                                    eventEndW.add(GregorianCalendar.SECOND, seconds);
                                                    if (eventEndW.after(startTime)) {
                                                        GregorianCalendar eventBegin = (GregorianCalendar) repeatStart.clone();
                                                        GregorianCalendar eventEnd = (GregorianCalendar) eventBegin.clone();
                                                        eventEnd.add(GregorianCalendar.SECOND, seconds);
                                                        if (weekDays.contains(eventBegin.get(GregorianCalendar.DAY_OF_WEEK))) {
                                                            if ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                    && (eventEnd.after(startTime) && recurTimes < repeatCount)) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(eventBegin.getTimeInMillis());
                                                                newEvent.setEnd(eventEnd.getTimeInMillis());
                                                                newEvent.setCountIndex(recurTimes);
                                                                eventList.add(newEvent);
                                                            }
                                                        } else if (firstStart.after(startTime) && firstStart.before(endTime)
                                                                && ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                && eventEnd.after(startTime))) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(eventBegin.getTimeInMillis());
                                                            newEvent.setEnd(eventEnd.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    // Only steps that land on a listed weekday use up
                                                    // the count.
                                                    if (weekDays.contains(repeatStart.get(GregorianCalendar.DAY_OF_WEEK)))
                                                        recurTimes++;
                                                    if (recurTimes >= repeatCount)
                                                        break;
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, weekStep);
                                                }
                                                break;
                                            }
                                            case 4: {
                                                GregorianCalendar probe = (GregorianCalendar) repeatStart.clone();
                                                for (int i = 0; i < weekDays.size(); i++) {
                                                    probe.set(GregorianCalendar.DAY_OF_WEEK, weekDays.get(i));
                                                    probe.add(GregorianCalendar.MILLISECOND, 1);
                                                    if (probe.after(startTime) && probe.before(endTime))
                                                        repeatStart = (GregorianCalendar) probe.clone();
                                                }
                                                int recurTimes = 0;
                                                do {
                                                    if (!repeatStart.before(endTime) && !repeatStart.equals(endTime))
                                                        break;
                                                    GregorianCalendar eventEndW = (GregorianCalendar) repeatStart.clone();
                                                    eventEndW.add(GregorianCalendar.SECOND, seconds);
                                                    if (eventEndW.after(startTime)) {
                                                        GregorianCalendar eventBegin = (GregorianCalendar) repeatStart.clone();
                                                        GregorianCalendar eventEnd = (GregorianCalendar) eventBegin.clone();
                                                        eventEnd.add(GregorianCalendar.SECOND, seconds);
                                                        if (weekDays.contains(eventBegin.get(GregorianCalendar.DAY_OF_WEEK))) {
                                                            if ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                    && (eventEnd.after(startTime)
                                                                    && (eventBegin.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                                    && recurTimes < repeatCount))) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(eventBegin.getTimeInMillis());
                                                                newEvent.setEnd(eventEnd.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                        } else if (firstStart.after(startTime) && firstStart.before(endTime)
                                                                && ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                && eventEnd.after(startTime))) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(eventBegin.getTimeInMillis());
                                                            newEvent.setEnd(eventEnd.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    if (weekDays.contains(repeatStart.get(GregorianCalendar.DAY_OF_WEEK)))
                                                        recurTimes++;
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, weekStep);
                                                    if (recurTimes >= repeatCount)
                                                        break;
                                                } while (!repeatStart.after(eventRepeatTillStart));
                                                break;
                                            }
                                        }
                                    } else {
                                        // Whole-week expansion: each pass handles one week of
                                        // repeatStart and builds one candidate per listed weekday.
                                        GregorianCalendar firstStart = (GregorianCalendar) repeatStart.clone();
                                        // One step is the interval in weeks, so INTERVAL=2 gives
                                        // 14 days.
                                        int weekStep = repeatInterval * 7;
                                        // set when the first start of the series was met as a repeat
                                        int firstFound = 0;
                                        switch (eventScanCount) {
                                            case 1: {
                                                // Jump by whole steps so the weeks stay on the
                                                // series' grid. Example: weekStep 14 and a gap of 30
                                                // days give a jump of 28 days.
                                                int daysOffest = MonthHelper.getDaysOffest(repeatStart, startTime);
                                                if (daysOffest > 0)
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, daysOffest / weekStep * weekStep);
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    ArrayList<GregorianCalendar> weekRepeats = new ArrayList<>();
                                                    for (int i = 0; i < weekDays.size(); i++) {
                                                        // set(DAY_OF_WEEK) moves the copy to that weekday
                                                        // within the copy's current week and keeps its time
                                                        // of day. Which week that is depends on the
                                                        // calendar's first day of week.
                                                        GregorianCalendar dayCal = (GregorianCalendar) repeatStart.clone();
                                                        dayCal.set(GregorianCalendar.DAY_OF_WEEK, weekDays.get(i));
                                                        // Candidates before the first occurrence are
                                                        // dropped, so the first week yields no days earlier
                                                        // than the series. Example: BYDAY=MO,FR with a first
                                                        // start on a Wednesday gives only the Friday in the
                                                        // first week.
                                                        if (!dayCal.before(repeatStartGMT))
                                                            weekRepeats.add(dayCal);
                                                    }
                                                    // weekDays keeps the order of the BYDAY text, so
                                                    // "FR,MO" gives [6, 2]. Sorting puts the candidates
                                                    // in time order, so the count is used up earliest
                                                    // first.
                                                    Collections.sort(weekRepeats, comparator);
                                                    for (int i = 0; i < weekRepeats.size(); i++) {
                                                        GregorianCalendar eventBegin = weekRepeats.get(i);
                                                        GregorianCalendar eventEnd = (GregorianCalendar) eventBegin.clone();
                                                        eventEnd.add(GregorianCalendar.SECOND, seconds);
                                                        // Records that the first start came up as a regular
                                                        // candidate, so it is not added a second time after
                                                        // the loop.
                                                        if (eventBegin.equals(firstStart))
                                                            firstFound = 1;
                                                        // Emitted when the candidate begins no later than
                                                        // endTime and ends after startTime.
                                                        if ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                && eventEnd.after(startTime)) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(eventBegin.getTimeInMillis());
                                                            newEvent.setEnd(eventEnd.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, weekStep);
                                                }
                                                break;
                                            }
                                            case 2: {
                                                int daysOffest = MonthHelper.getDaysOffest(repeatStart, startTime);
                                                if (daysOffest > 0) {
                                                    // UNTIL variant of the jump; it is made only when
                                                    // UNTIL lies after startTime.
                                                    int skip = daysOffest / weekStep;
                                                    if (eventRepeatTillStart.after(startTime))
                                                        repeatStart.add(GregorianCalendar.DAY_OF_MONTH, skip * weekStep);
                                                }
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    ArrayList<GregorianCalendar> weekRepeats = new ArrayList<>();
                                                    for (int i = 0; i < weekDays.size(); i++) {
                                                        GregorianCalendar dayCal = (GregorianCalendar) repeatStart.clone();
                                                        dayCal.set(GregorianCalendar.DAY_OF_WEEK, weekDays.get(i));
                                                        if (!dayCal.before(repeatStartGMT))
                                                            weekRepeats.add(dayCal);
                                                    }
                                                    Collections.sort(weekRepeats, comparator);
                                                    boolean stop = false;
                                                    for (int i = 0; i < weekRepeats.size(); i++) {
                                                        GregorianCalendar eventBegin = weekRepeats.get(i);
                                                        GregorianCalendar eventEnd = (GregorianCalendar) eventBegin.clone();
                                                        eventEnd.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventBegin.equals(firstStart))
                                                            firstFound = 1;
                                                        // Candidates are emitted only up to and including
                                                        // UNTIL.
                                                        if ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                && (eventEnd.after(startTime)
                                                                && eventBegin.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis())) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(eventBegin.getTimeInMillis());
                                                            newEvent.setEnd(eventEnd.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                            if (eventBegin.after(eventRepeatTillStart)) {
                                                                stop = true;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, weekStep);
                                                    if (stop)
                                                        break;
                                                }
                                                break;
                                            }
                                            case 3: {
                                                // With COUNT the weeks are walked from the first
                                                // one, so the count starts at the first occurrence;
                                                // there is no jump.
                                                int recurTimes = 0;
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    ArrayList<GregorianCalendar> weekRepeats = new ArrayList<>();
                                                    for (int i = 0; i < weekDays.size(); i++) {
                                                        GregorianCalendar dayCal = (GregorianCalendar) repeatStart.clone();
                                                        dayCal.set(GregorianCalendar.DAY_OF_WEEK, weekDays.get(i));
                                                        if (!dayCal.before(repeatStartGMT))
                                                            weekRepeats.add(dayCal);
                                                    }
                                                    Collections.sort(weekRepeats, comparator);
                                                    for (int i = 0; i < weekRepeats.size(); i++) {
                                                        GregorianCalendar eventBegin = weekRepeats.get(i);
                                                        GregorianCalendar eventEnd = (GregorianCalendar) eventBegin.clone();
                                                        eventEnd.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventBegin.equals(firstStart))
                                                            firstFound = 1;
                                                        if ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                && (eventEnd.after(startTime) && recurTimes < repeatCount)) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(eventBegin.getTimeInMillis());
                                                            newEvent.setEnd(eventEnd.getTimeInMillis());
                                                            newEvent.setCountIndex(recurTimes);
                                                            eventList.add(newEvent);
                                                        }
                                                        // Every candidate is built from weekDays, so each
                                                        // one uses up one occurrence of the count, in time
                                                        // order. countIndex is the candidate's number,
                                                        // counted from 0.
                                                        if (weekDays.contains(eventBegin.get(GregorianCalendar.DAY_OF_WEEK)))
                                                            recurTimes++;
                                                        if (recurTimes >= repeatCount)
                                                            break;
                                                    }
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, weekStep);
                                                }
                                                break;
                                            }
                                            case 4: {
                                                int recurTimes = 0;
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    ArrayList<GregorianCalendar> weekRepeats = new ArrayList<>();
                                                    for (int i = 0; i < weekDays.size(); i++) {
                                                        GregorianCalendar dayCal = (GregorianCalendar) repeatStart.clone();
                                                        dayCal.set(GregorianCalendar.DAY_OF_WEEK, weekDays.get(i));
                                                        if (!dayCal.before(repeatStartGMT))
                                                            weekRepeats.add(dayCal);
                                                    }
                                                    Collections.sort(weekRepeats, comparator);
                                                    boolean stop = false;
                                                    for (int i = 0; i < weekRepeats.size(); i++) {
                                                        GregorianCalendar eventBegin = weekRepeats.get(i);
                                                        GregorianCalendar eventEnd = (GregorianCalendar) eventBegin.clone();
                                                        eventEnd.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventBegin.equals(firstStart))
                                                            firstFound = 1;
                                                        if ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                && (eventEnd.after(startTime)
                                                                && (eventBegin.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                                && recurTimes < repeatCount))) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(eventBegin.getTimeInMillis());
                                                            newEvent.setEnd(eventEnd.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                        if (weekDays.contains(eventBegin.get(GregorianCalendar.DAY_OF_WEEK)))
                                                            recurTimes++;
                                                        // Ends the whole walk once the count is used up or a
                                                        // candidate lies after UNTIL.
                                                        if (recurTimes >= repeatCount || eventBegin.after(eventRepeatTillStart)) {
                                                            stop = true;
                                                            break;
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, weekStep);
                                                    if (stop)
                                                        break;
                                                }
                                                break;
                                            }
                                        }
                                        // the first start is not one of the week days: show it on its own
                                        if (firstFound == 0) {
                                            // Covers a first start on a day outside BYDAY:
                                            // BYDAY=MO,WE with a first start on a Tuesday still
                                            // shows that Tuesday. firstFound also stays 0 when the
                                            // jump skipped the first week. The range test then
                                            // keeps the first start out unless it lies strictly
                                            // inside the range.
                                            EventDao newEvent = getCopyEvent(data);
                                            newEvent.setBegin(firstStart.getTimeInMillis());
                                            GregorianCalendar firstEnd = (GregorianCalendar) firstStart.clone();
                                            firstEnd.add(GregorianCalendar.SECOND, seconds);
                                            newEvent.setEnd(firstEnd.getTimeInMillis());
                                            if (firstStart.after(startTime) && firstStart.before(endTime))
                                                eventList.add(newEvent);
                                        }
                                    }
                                    break;
                                case 3:
                                    // Weekday-in-month rules. A byDayText of length 2 holds week
                                    // of month and weekday ("33" is the third Tuesday). Length 3
                                    // holds a negative week ("-16" is the last Friday).
                                    if (byDayText != null) {
                                        if (byDayText.length() == 2) {
                                            // Single digits: week 1 to 5 and Calendar weekday 1 to
                                            // 7.
                                            int weekOfMonth = Integer.parseInt(byDayText.substring(0, 1));
                                            int dayOfWeek = Integer.parseInt(byDayText.substring(1, 2));
                                            switch (eventScanCount) {
                                                case 1: {
                                                    // Jump forward by whole intervals. monthTimes counts
                                                    // the intervals already taken from the first
                                                    // occurrence. Example: interval 2 and a gap of 7
                                                    // months give monthTimes 3 and a jump of 6 months.
                                                    int monthsOffest = MonthHelper.getMonthsOffest(repeatStart, startTime);
                                                    int monthTimes;
                                                    if (monthsOffest > 0) {
                                                        monthTimes = monthsOffest / repeatInterval;
                                                        repeatStart.add(GregorianCalendar.MONTH, monthTimes * repeatInterval);
                                                    } else
                                                        monthTimes = 0;
                                                    GregorianCalendar monthCal;
                                                    // Candidate for the month: getMonthCal with week and
                                                    // weekday in mode 0, getMonthCalLast in mode 1, and
                                                    // repeatStart itself in mode 2.
                                                    if (setPosMode == 0)
                                                        monthCal = FormatDateTime2Show.getMonthCal(repeatStart, weekOfMonth, dayOfWeek);
                                                    else if (setPosMode == 1)
                                                        monthCal = FormatDateTime2Show.getMonthCalLast(repeatStart, setPosMode);
                                                    else
                                                        monthCal = repeatStart;
                                                    while (monthCal.before(endTime) || monthCal.equals(endTime)) {
                                                        // Counted before the next candidate is built, so the
                                                        // next month lies monthTimes intervals after the
                                                        // first occurrence.
                                                        monthTimes++;
                                                        if (setPosMode == 0) {
                                                            // Emitted only when the candidate really is the
                                                            // wanted week and weekday of its month. A month
                                                            // without, say, a fifth Monday therefore gives no
                                                            // occurrence.
                                                            if (monthCal.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH) == weekOfMonth
                                                                    && monthCal.get(GregorianCalendar.DAY_OF_WEEK) == dayOfWeek) {
                                                                GregorianCalendar eventEndM = (GregorianCalendar) monthCal.clone();
                                                                eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                                if (eventEndM.after(startTime)) {
                                                                    EventDao newEvent = getCopyEvent(data);
                                                                    newEvent.setBegin(monthCal.getTimeInMillis());
                                                                    newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                    eventList.add(newEvent);
                                                                }
                                                            }
                                                            // Each next month is counted from the fixed first
                                                            // occurrence, not from the previous candidate, so a
                                                            // short month does not pull later dates back.
                                                            // Example: adding 1 month to 31 January gives the
                                                            // end of February, and adding another month to that
                                                            // gives 28 or 29 March. Adding 2 months to 31
                                                            // January gives 31 March.
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            monthCal = FormatDateTime2Show.getMonthCal(nextMonth, weekOfMonth, dayOfWeek);
                                                            continue;
                                                        }
                                                        // Modes 1 and 2 emit the candidate without a weekday
                                                        // check.
                                                        GregorianCalendar eventEndM = (GregorianCalendar) monthCal.clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventEndM.after(startTime)) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(monthCal.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                        GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                        nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                        monthCal = FormatDateTime2Show.getMonthCalLast(nextMonth, setPosMode);
                                                    }
                                                    break;
                                                }
                                                case 2: {
                                                    // UNTIL variant: there is no jump. Months are walked
                                                    // from the first occurrence, and the walk ends once
                                                    // the next candidate lies after UNTIL.
                                                    int monthTimes = 0;
                                                    while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                        monthTimes++;
                                                        if (setPosMode == 0) {
                                                            if (repeatStart.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH) == weekOfMonth
                                                                    && repeatStart.get(GregorianCalendar.DAY_OF_WEEK) == dayOfWeek) {
                                                                GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                                eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                                if (eventEndM.after(startTime)
                                                                        && repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()) {
                                                                    EventDao newEvent = getCopyEvent(data);
                                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                    newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                    eventList.add(newEvent);
                                                                }
                                                            }
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCal(nextMonth, weekOfMonth, dayOfWeek);
                                                        } else {
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            if (eventEndM.after(startTime)
                                                                    && repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCalLast(nextMonth, setPosMode);
                                                        }
                                                        if (repeatStart.after(eventRepeatTillStart))
                                                            break;
                                                    }
                                                    break;
                                                }
                                                case 3: {
                                                    // COUNT variant: there is no jump, so the count
                                                    // starts at the first occurrence. In mode 0 only
                                                    // months that have the wanted weekday use up the
                                                    // count; in modes 1 and 2 every month does.
                                                    int monthTimes = 0;
                                                    int recurTimes = 0;
                                                    while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                        monthTimes++;
                                                        if (setPosMode == 0) {
                                                            if (repeatStart.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH) == weekOfMonth
                                                                    && repeatStart.get(GregorianCalendar.DAY_OF_WEEK) == dayOfWeek) {
                                                                GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                                eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                                if (eventEndM.after(startTime) && recurTimes < repeatCount) {
                                                                    EventDao newEvent = getCopyEvent(data);
                                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                    newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                    newEvent.setCountIndex(recurTimes);
                                                                    eventList.add(newEvent);
                                                                }
                                                                if (++recurTimes >= repeatCount)
                                                                    break;
                                                            }
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCal(nextMonth, weekOfMonth, dayOfWeek);
                                                        } else {
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            if (eventEndM.after(startTime) && recurTimes < repeatCount) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                newEvent.setCountIndex(recurTimes);
                                                                eventList.add(newEvent);
                                                            }
                                                            if (++recurTimes >= repeatCount)
                                                                break;
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCalLast(nextMonth, setPosMode);
                                                        }
                                                    }
                                                    break;
                                                }
                                                case 4: {
                                                    int monthTimes = 0;
                                                    int recurTimes = 0;
                                                    while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                        monthTimes++;
                                                        if (setPosMode == 0) {
                                                            if (repeatStart.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH) == weekOfMonth
                                                                    && repeatStart.get(GregorianCalendar.DAY_OF_WEEK) == dayOfWeek) {
                                                                GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                                eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                                if (eventEndM.after(startTime)
                                                                        && (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                                        && recurTimes < repeatCount)) {
                                                                    EventDao newEvent = getCopyEvent(data);
                                                                    newEvent.setBegin(eventEndM.getTimeInMillis());
                                                                    newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                    eventList.add(newEvent);
                                                                }
                                                                recurTimes++;
                                                            }
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCal(nextMonth, weekOfMonth, dayOfWeek);
                                                        } else {
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            if (eventEndM.after(startTime)
                                                                    && (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                                    && recurTimes < repeatCount)) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(eventEndM.getTimeInMillis());
                                                                newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                            recurTimes++;
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCalLast(nextMonth, setPosMode);
                                                        }
                                                        if (recurTimes >= repeatCount)
                                                            break;
                                                        if (repeatStart.after(eventRepeatTillStart))
                                                            break;
                                                    }
                                                    break;
                                                }
                                            }
                                        } else {
                                            // last week of the month
                                            int dayOfWeek = Integer.parseInt(byDayText.substring(2, 3));
                                            switch (eventScanCount) {
                                                case 1: {
                                                    int monthsOffest = MonthHelper.getMonthsOffest(repeatStart, startTime);
                                                    int monthTimes;
                                                    // Jumps one interval less than the gap, so the month
                                                    // just before the range is still examined. Only gaps
                                                    // of more than one month are jumped. Example:
                                                    // interval 1 and a gap of 5 months give monthTimes
                                                    // 4.
                                                    if (monthsOffest > 1) {
                                                        monthTimes = monthsOffest / repeatInterval - 1;
                                                        repeatStart.add(GregorianCalendar.MONTH, monthTimes * repeatInterval);
                                                    } else
                                                        monthTimes = 0;
                                                    while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                        monthTimes++;
                                                        if (setPosMode == 0) {
                                                            // Emitted only on the wanted weekday, and only when
                                                            // getLastWeek accepts the date.
                                                            if (repeatStart.get(GregorianCalendar.DAY_OF_WEEK) == dayOfWeek
                                                                    && MonthHelper.getLastWeek(repeatStart)) {
                                                                GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                                eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                                if (eventEndM.after(startTime)) {
                                                                    EventDao newEvent = getCopyEvent(data);
                                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                    newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                    eventList.add(newEvent);
                                                                }
                                                            }
                                                            // The next candidate comes from getLastWeekOnXX for
                                                            // the month monthTimes intervals after the first
                                                            // occurrence.
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = MonthHelper.getLastWeekOnXX(nextMonth, dayOfWeek);
                                                            continue;
                                                        }
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventEndM.after(startTime)) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                        GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                        nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                        repeatStart = FormatDateTime2Show.getMonthCalLast(nextMonth, setPosMode);
                                                    }
                                                    break;
                                                }
                                                case 2: {
                                                    int monthTimes = 0;
                                                    do {
                                                        if (!repeatStart.before(endTime) && !repeatStart.equals(endTime))
                                                            break;
                                                        monthTimes++;
                                                        if (setPosMode == 0) {
                                                            if (repeatStart.get(GregorianCalendar.DAY_OF_WEEK) == dayOfWeek
                                                                    && MonthHelper.getLastWeek(repeatStart)) {
                                                                GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                                eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                                if (eventEndM.after(startTime)
                                                                        && repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()) {
                                                                    EventDao newEvent = getCopyEvent(data);
                                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                    newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                    eventList.add(newEvent);
                                                                }
                                                            }
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = MonthHelper.getLastWeekOnXX(nextMonth, dayOfWeek);
                                                        } else {
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            if (eventEndM.after(startTime)
                                                                    && repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCalLast(nextMonth, setPosMode);
                                                        }
                                                    } while (!repeatStart.after(eventRepeatTillStart));
                                                    break;
                                                }
                                                case 3: {
                                                    // COUNT variant: in mode 0 only months with a
                                                    // matching date use up the count; otherwise every
                                                    // month does.
                                                    int recurTimes = 0;
                                                    int monthTimes = 0;
                                                    while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                        monthTimes++;
                                                        if (setPosMode == 0) {
                                                            if (repeatStart.get(GregorianCalendar.DAY_OF_WEEK) == dayOfWeek
                                                                    && MonthHelper.getLastWeek(repeatStart)) {
                                                                GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                                eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                                if (eventEndM.after(startTime) && recurTimes < repeatCount) {
                                                                    EventDao newEvent = getCopyEvent(data);
                                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                    newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                    newEvent.setCountIndex(recurTimes);
                                                                    eventList.add(newEvent);
                                                                }
                                                                recurTimes++;
                                                            }
                                                            if (recurTimes >= repeatCount)
                                                                break;
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = MonthHelper.getLastWeekOnXX(nextMonth, dayOfWeek);
                                                        } else {
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            if (eventEndM.after(startTime) && recurTimes < repeatCount) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                newEvent.setCountIndex(recurTimes);
                                                                eventList.add(newEvent);
                                                            }
                                                            if (++recurTimes >= repeatCount)
                                                                break;
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCalLast(nextMonth, setPosMode);
                                                        }
                                                    }
                                                    break;
                                                }
                                                case 4: {
                                                    int recurTimes = 0;
                                                    int monthTimes = 0;
                                                    while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                        monthTimes++;
                                                        if (setPosMode == 0) {
                                                            if (repeatStart.get(GregorianCalendar.DAY_OF_WEEK) == dayOfWeek
                                                                    && MonthHelper.getLastWeek(repeatStart)) {
                                                                GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                                eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                                if (eventEndM.after(startTime)
                                                                        && (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                                        && recurTimes < repeatCount)) {
                                                                    EventDao newEvent = getCopyEvent(data);
                                                                    newEvent.setBegin(eventEndM.getTimeInMillis());
                                                                    newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                    eventList.add(newEvent);
                                                                }
                                                                recurTimes++;
                                                            }
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = MonthHelper.getLastWeekOnXX(nextMonth, dayOfWeek);
                                                        } else {
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            if (eventEndM.after(startTime)
                                                                    && (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                                    && recurTimes < repeatCount)) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(eventEndM.getTimeInMillis());
                                                                newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                            recurTimes++;
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCalLast(nextMonth, setPosMode);
                                                        }
                                                        if (recurTimes >= repeatCount)
                                                            break;
                                                        if (repeatStart.after(eventRepeatTillStart))
                                                            break;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (byMonthDayText == null) {
                                        // Plain monthly rule: repeats on the day of month of the
                                        // first occurrence.
                                        int repeatDay = repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH);
                                        switch (eventScanCount) {
                                            case 1: {
                                                // The same grid-keeping jump by whole intervals,
                                                // counted in months.
                                                int monthsOffest = MonthHelper.getMonthsOffest(repeatStart, startTime);
                                                if (monthsOffest > 0)
                                                    repeatStart.add(GregorianCalendar.MONTH, monthsOffest / repeatInterval * repeatInterval);
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    // Months too short for the day are passed over: a
                                                    // series on the 31st has no occurrence in April.
                                                    if (repeatStart.get(GregorianCalendar.DAY_OF_MONTH) == repeatDay) {
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventEndM.after(startTime)) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    // Calendar.add clamps the day to the length of the
                                                    // target month, so 31 January plus one month is 28
                                                    // or 29 February. The checks below set the day back
                                                    // in every month long enough for it, so March
                                                    // returns to the 31st instead of staying on the
                                                    // 28th.
                                                    repeatStart.add(GregorianCalendar.MONTH, repeatInterval);
                                                    // move back to the repeat day when the previous month was shorter
                                                    int month = repeatStart.get(GregorianCalendar.MONTH) + 1;
                                                    // 1, 3, 5, 7, 8, 10 and 12 are the months with 31
                                                    // days.
                                                    if (repeatDay == 31) {
                                                        if (month == 1 || month == 3 || month == 5 || month == 7
                                                                || month == 8 || month == 10 || month == 12)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 31);
                                                    } else if (repeatDay == 30) {
                                                        // Every month but February has 30 days.
                                                        if (month != 2)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 30);
                                                    } else if (repeatDay == 29) {
                                                        // Day 29 fits every month in a leap year, and every
                                                        // month but February otherwise.
                                                        if (repeatStart.isLeapYear(repeatStart.get(GregorianCalendar.YEAR)))
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 29);
                                                        else if (month != 2)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 29);
                                                    }
                                                }
                                                break;
                                            }
                                            case 2: {
                                                // UNTIL variant: there is no jump. The walk starts
                                                // at the first occurrence and stops once past UNTIL.
                                                do {
                                                    if (!repeatStart.before(endTime) && !repeatStart.equals(endTime))
                                                        break;
                                                    if (repeatStart.get(GregorianCalendar.DAY_OF_MONTH) == repeatDay) {
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventEndM.after(startTime)
                                                                && repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.MONTH, repeatInterval);
                                                    int month = repeatStart.get(GregorianCalendar.MONTH) + 1;
                                                    if (repeatDay == 31) {
                                                        if (month == 1 || month == 3 || month == 5 || month == 7
                                                                || month == 8 || month == 10 || month == 12)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 31);
                                                    } else if (repeatDay == 30) {
                                                        if (month != 2)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 30);
                                                    } else if (repeatDay == 29) {
                                                        if (repeatStart.isLeapYear(repeatStart.get(GregorianCalendar.YEAR)))
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 29);
                                                        else if (month != 2)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 29);
                                                    }
                                                } while (!repeatStart.after(eventRepeatTillStart));
                                                break;
                                            }
                                            case 3: {
                                                // COUNT variant: only months that hold the day use
                                                // up the count.
                                                int recurTimes = 0;
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    if (repeatStart.get(GregorianCalendar.DAY_OF_MONTH) == repeatDay) {
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventEndM.after(startTime) && recurTimes < repeatCount) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            newEvent.setCountIndex(recurTimes);
                                                            eventList.add(newEvent);
                                                        }
                                                        if (++recurTimes >= repeatCount)
                                                            break;
                                                    }
                                                    repeatStart.add(GregorianCalendar.MONTH, repeatInterval);
                                                    int month = repeatStart.get(GregorianCalendar.MONTH) + 1;
                                                    if (repeatDay == 31) {
                                                        if (month == 1 || month == 3 || month == 5 || month == 7
                                                                || month == 8 || month == 10 || month == 12)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 31);
                                                    } else if (repeatDay == 30) {
                                                        if (month != 2)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 30);
                                                    } else if (repeatDay == 29) {
                                                        if (repeatStart.isLeapYear(repeatStart.get(GregorianCalendar.YEAR)))
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 29);
                                                        else if (month != 2)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 29);
                                                    }
                                                }
                                                break;
                                            }
                                            case 4: {
                                                int recurTimes = 0;
                                                do {
                                                    if (!repeatStart.before(endTime) && !repeatStart.equals(endTime))
                                                        break;
                                                    if (repeatStart.get(GregorianCalendar.DAY_OF_MONTH) == repeatDay) {
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventEndM.after(startTime)
                                                                && (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                                && recurTimes < repeatCount)) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                        recurTimes++;
                                                    }
                                                    repeatStart.add(GregorianCalendar.MONTH, repeatInterval);
                                                    int month = repeatStart.get(GregorianCalendar.MONTH) + 1;
                                                    if (repeatDay == 31) {
                                                        if (month == 1 || month == 3 || month == 5 || month == 7
                                                                || month == 8 || month == 10 || month == 12)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 31);
                                                    } else if (repeatDay == 30) {
                                                        if (month != 2)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 30);
                                                    } else if (repeatDay == 29) {
                                                        if (repeatStart.isLeapYear(repeatStart.get(GregorianCalendar.YEAR)))
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 29);
                                                        else if (month != 2)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 29);
                                                    }
                                                    if (recurTimes >= repeatCount)
                                                        break;
                                                } while (!repeatStart.after(eventRepeatTillStart));
                                                break;
                                            }
                                        }
                                    } else {
                                        // Days from the BYMONTHDAY list, given as one number or a
                                        // comma-separated list.
                                        ArrayList<Integer> monthDays = new ArrayList<>();
                                        if (byMonthDayText.contains(",")) {
                                            String[] days = byMonthDayText.split(",");
                                            for (int i = 0; i < days.length; i++) {
                                                monthDays.add(Integer.parseInt(days[i]));
                                            }
                                        } else {
                                            monthDays.add(Integer.parseInt(byMonthDayText));
                                        }
                                        switch (eventScanCount) {
                                            case 1: {
                                                // Jump by whole intervals, counted in months, so the
                                                // listed days stay on the series' grid.
                                                int monthsOffest = MonthHelper.getMonthsOffest(repeatStart, startTime);
                                                if (monthsOffest > 0)
                                                    repeatStart.add(GregorianCalendar.MONTH, monthsOffest / repeatInterval * repeatInterval);
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                    eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                    for (int i = 0; i < monthDays.size(); i++) {
                                                        if (eventEndM.after(startTime)) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            GregorianCalendar dayCal = (GregorianCalendar) repeatStart.clone();
                                                            // A day beyond the month's length is skipped, so
                                                            // BYMONTHDAY=31 gives nothing in 30-day months.
                                                            if (monthDays.get(i) <= dayCal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)) {
                                                                dayCal.set(GregorianCalendar.DAY_OF_MONTH, monthDays.get(i));
                                                                GregorianCalendar dayEnd = (GregorianCalendar) dayCal.clone();
                                                                dayEnd.add(GregorianCalendar.SECOND, seconds);
                                                                newEvent.setBegin(dayCal.getTimeInMillis());
                                                                newEvent.setEnd(dayEnd.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.MONTH, repeatInterval);
                                                }
                                                break;
                                            }
                                            case 2: {
                                                int monthsOffest = MonthHelper.getMonthsOffest(repeatStart, startTime);
                                                if (monthsOffest > 0) {
                                                    int skip = monthsOffest / repeatInterval;
                                                    if (eventRepeatTillStart.after(startTime))
                                                        repeatStart.add(GregorianCalendar.MONTH, skip * repeatInterval);
                                                }
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                    eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                    for (int i = 0; i < monthDays.size(); i++) {
                                                        if (eventEndM.after(startTime)
                                                                && repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            GregorianCalendar dayCal = (GregorianCalendar) repeatStart.clone();
                                                            if (monthDays.get(i) <= dayCal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)) {
                                                                dayCal.set(GregorianCalendar.DAY_OF_MONTH, monthDays.get(i));
                                                                GregorianCalendar dayEnd = (GregorianCalendar) dayCal.clone();
                                                                dayEnd.add(GregorianCalendar.SECOND, seconds);
                                                                newEvent.setBegin(dayCal.getTimeInMillis());
                                                                newEvent.setEnd(dayEnd.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.MONTH, repeatInterval);
                                                    if (repeatStart.after(eventRepeatTillStart))
                                                        break;
                                                }
                                                break;
                                            }
                                            case 3: {
                                                int monthsOffest = MonthHelper.getMonthsOffest(repeatStart, startTime);
                                                if (monthsOffest > 0) {
                                                    int skip = monthsOffest / repeatInterval;
                                                    GregorianCalendar lastRepeat = (GregorianCalendar) repeatStart.clone();
                                                    lastRepeat.add(GregorianCalendar.MONTH, repeatCount * repeatInterval);
                                                    // all repeats are over before the requested range
                                                    if (!lastRepeat.after(startTime) && !lastRepeat.equals(startTime))
                                                        break;
                                                    repeatStart.add(GregorianCalendar.MONTH, skip * repeatInterval);
                                                    repeatCount -= skip;
                                                }
                                                int recurTimes = 0;
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    if (MonthHelper.isLastDay(repeatStart)) {
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        for (int i = 0; i < monthDays.size(); i++) {
                                                            if (eventEndM.after(startTime)) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                GregorianCalendar dayCal = (GregorianCalendar) repeatStart.clone();
                                                                if (monthDays.get(i) <= dayCal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)) {
                                                                    dayCal.set(GregorianCalendar.DAY_OF_MONTH, monthDays.get(i));
                                                                    GregorianCalendar dayEnd = (GregorianCalendar) dayCal.clone();
                                                                    dayEnd.add(GregorianCalendar.SECOND, seconds);
                                                                    newEvent.setBegin(dayCal.getTimeInMillis());
                                                                    newEvent.setEnd(dayEnd.getTimeInMillis());
                                                                    eventList.add(newEvent);
                                                                }
                                                            }
                                                        }
                                                        if (++recurTimes >= repeatCount)
                                                            break;
                                                    }
                                                    repeatStart.add(GregorianCalendar.MONTH, repeatInterval);
                                                }
                                                break;
                                            }
                                            case 4: {
                                                int recurTimes = 0;
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                    eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                    for (int i = 0; i < monthDays.size(); i++) {
                                                        if (eventEndM.after(startTime)
                                                                && (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                                && recurTimes < repeatCount)) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            GregorianCalendar dayCal = (GregorianCalendar) repeatStart.clone();
                                                            if (monthDays.get(i) <= dayCal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)) {
                                                                dayCal.set(GregorianCalendar.DAY_OF_MONTH, monthDays.get(i));
                                                                GregorianCalendar dayEnd = (GregorianCalendar) dayCal.clone();
                                                                dayEnd.add(GregorianCalendar.SECOND, seconds);
                                                                newEvent.setBegin(dayCal.getTimeInMillis());
                                                                newEvent.setEnd(dayEnd.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                        }
                                                    }
                                                    recurTimes++;
                                                    repeatStart.add(GregorianCalendar.MONTH, repeatInterval);
                                                    if (recurTimes >= repeatCount)
                                                        break;
                                                    if (repeatStart.after(eventRepeatTillStart))
                                                        break;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                case 4:
                                    switch (eventScanCount) {
                                        case 1: {
                                            // Jump by whole intervals, counted in years.
                                            int yearsOffest = MonthHelper.getYearsOffest(repeatStart, startTime);
                                            if (yearsOffest > 0)
                                                repeatStart.add(GregorianCalendar.YEAR, yearsOffest / repeatInterval * repeatInterval);
                                            while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                // BYMONTH with BYDAY and BYSETPOS: one candidate per
                                                // listed month.
                                                if (yearByDayText != null && byMonthText != null) {
                                                    String months[] = byMonthText.split(",");
                                                    for (int i = 0; i < months.length; i++) {
                                                        int mDay = Integer.parseInt(months[i]);
                                                        EventDao newEvent = getCopyEvent(data);
                                                        repeatStart.set(GregorianCalendar.MONTH, mDay - 1);
                                                        // Candidate from getMonthCal with the BYSETPOS
                                                        // position and the BYDAY weekday. Example:
                                                        // BYMONTH=11;BYDAY=TH;BYSETPOS=4 looks in November
                                                        // with position 4 and Calendar.THURSDAY (5).
                                                        GregorianCalendar dayOfWeekInMonth = FormatDateTime2Show.getMonthCal(repeatStart, bySetPosText, weekday);

                                                        // Accepted only when the candidate stays in the same
                                                        // year and month, so a position the month does not
                                                        // have gives nothing.
                                                        if (repeatStart.get(GregorianCalendar.YEAR) == dayOfWeekInMonth.get(GregorianCalendar.YEAR) && (repeatStart.get(GregorianCalendar.MONTH) == dayOfWeekInMonth.get(GregorianCalendar.MONTH))) {
                                                            // repeatStart becomes the found day, so the next
                                                            // listed month and the next year are derived from
                                                            // it.
                                                            repeatStart = (GregorianCalendar) dayOfWeekInMonth.clone();
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStart
                                                                    .clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    // One year step per pass, taken after all listed
                                                    // months.
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                } else if (yearByDayText == null && byMonthText != null) {
                                                    String months[] = byMonthText.split(",");
                                                    for (int i = 0; i < months.length; i++) {
                                                        int mDay = Integer.parseInt(months[i]);
                                                        EventDao newEvent = getCopyEvent(data);
                                                        repeatStart.set(GregorianCalendar.MONTH, mDay - 1);
                                                        repeatStart.set(GregorianCalendar.DAY_OF_MONTH, repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH));
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart
                                                                .clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        newEvent.setBegin(repeatStart.getTimeInMillis());
                                                        newEvent.setEnd(eventEndM.getTimeInMillis());
                                                        eventList.add(newEvent);
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                } else {
                                                    // Plain yearly rule: emitted only on the month and
                                                    // day of the first occurrence.
                                                    if (repeatStart.get(GregorianCalendar.MONTH) == repeatStartGMT.get(GregorianCalendar.MONTH)
                                                            && repeatStart.get(GregorianCalendar.DAY_OF_MONTH) == repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH)) {
                                                        EventDao newEvent = getCopyEvent(data);
                                                        newEvent.setBegin(repeatStart.getTimeInMillis());
                                                        GregorianCalendar eventEndD = (GregorianCalendar) repeatStart
                                                                .clone();
                                                        eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                        newEvent.setEnd(eventEndD.getTimeInMillis());
                                                        eventList.add(newEvent);
                                                    }
                                                    // After the year step, the original day and month
                                                    // are set again. Calendar is lenient by default, so
                                                    // in other years a 29 February series rolls to 1
                                                    // March and fails the month check: it appears only
                                                    // in leap years. Example: 29 Feb 2024, then 1 Mar in
                                                    // 2025, 2026 and 2027 (all skipped), then 29 Feb
                                                    // 2028.
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                    repeatStart.set(GregorianCalendar.DAY_OF_MONTH, repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH));
                                                    repeatStart.set(GregorianCalendar.MONTH, repeatStartGMT.get(GregorianCalendar.MONTH));
                                                    GregorianCalendar eventEndD = (GregorianCalendar) repeatStart
                                                            .clone();
                                                    eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                }
                                            }
                                            break;
                                        }
                                        case 2: {
                                            // UNTIL variant of the jump; it is made only when
                                            // UNTIL lies after startTime.
                                            int yearsOffest = MonthHelper.getYearsOffest(repeatStart, startTime);
                                            if (yearsOffest > 0) {
                                                int skip = yearsOffest / repeatInterval;
                                                if (eventRepeatTillStart.after(startTime))
                                                    repeatStart.add(GregorianCalendar.YEAR, skip * repeatInterval);
                                            }
                                            while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                if (yearByDayText != null && byMonthText != null) {
                                                    String months[] = byMonthText.split(",");
                                                    for (int i = 0; i < months.length; i++) {
                                                        int mDay = Integer.parseInt(months[i]);
                                                        EventDao newEvent = getCopyEvent(data);
                                                        repeatStart.set(GregorianCalendar.MONTH, mDay - 1);
                                                        GregorianCalendar dayOfWeekInMonth = FormatDateTime2Show.getMonthCal(repeatStart, bySetPosText, weekday);

                                                        if (repeatStart.get(GregorianCalendar.YEAR) == dayOfWeekInMonth.get(GregorianCalendar.YEAR) && (repeatStart.get(GregorianCalendar.MONTH) == dayOfWeekInMonth.get(GregorianCalendar.MONTH))) {
                                                            GregorianCalendar repeatStartMonth = (GregorianCalendar) dayOfWeekInMonth.clone();
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStartMonth
                                                                    .clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            newEvent.setBegin(repeatStartMonth.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                            repeatStart = repeatStartMonth;
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                } else if (yearByDayText == null && byMonthText != null) {
                                                    String months[] = byMonthText.split(",");
                                                    for (int i = 0; i < months.length; i++) {
                                                        int mDay = Integer.parseInt(months[i]);
                                                        EventDao newEvent = getCopyEvent(data);
                                                        repeatStart.set(GregorianCalendar.MONTH, mDay - 1);
                                                        repeatStart.set(GregorianCalendar.DAY_OF_MONTH, repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH));
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart
                                                                .clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        newEvent.setBegin(repeatStart.getTimeInMillis());
                                                        newEvent.setEnd(eventEndM.getTimeInMillis());
                                                        eventList.add(newEvent);
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                } else {
                                                    if (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                            && (repeatStart.get(GregorianCalendar.MONTH) == repeatStartGMT.get(GregorianCalendar.MONTH)
                                                            && repeatStart.get(GregorianCalendar.DAY_OF_MONTH) == repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH))) {
                                                        EventDao newEvent = getCopyEvent(data);
                                                        newEvent.setBegin(repeatStart.getTimeInMillis());
                                                        GregorianCalendar eventEndD = (GregorianCalendar) repeatStart
                                                                .clone();
                                                        eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                        newEvent.setEnd(eventEndD.getTimeInMillis());
                                                        eventList.add(newEvent);
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                    repeatStart.set(GregorianCalendar.DAY_OF_MONTH, repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH));
                                                    repeatStart.set(GregorianCalendar.MONTH, repeatStartGMT.get(GregorianCalendar.MONTH));
                                                    GregorianCalendar eventEndD = (GregorianCalendar) repeatStart
                                                            .clone();
                                                    eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                }
                                                // Ends once the next start lies after UNTIL.
                                                if (repeatStart.after(eventRepeatTillStart))
                                                    break;
                                            }
                                            break;
                                        }
                                        case 3: {
                                            // COUNT variant: lastRepeat is the first occurrence
                                            // plus COUNT intervals of years. When that is not
                                            // after startTime, every occurrence is over. Otherwise
                                            // the jump uses up skip occurrences of the count.
                                            int yearsOffest = MonthHelper.getYearsOffest(repeatStart, startTime);
                                            if (yearsOffest > 0) {
                                                int skip = yearsOffest / repeatInterval;
                                                GregorianCalendar lastRepeat = (GregorianCalendar) repeatStart.clone();
                                                lastRepeat.add(GregorianCalendar.YEAR, repeatCount * repeatInterval);
                                                // all repeats are over before the requested range
                                                if (!lastRepeat.after(startTime) && !lastRepeat.equals(startTime))
                                                    break;
                                                repeatStart.add(GregorianCalendar.YEAR, skip * repeatInterval);
                                                repeatCount -= skip;
                                            }
                                            int recurTimes = 0;
                                            while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                if (yearByDayText != null && byMonthText != null) {
                                                    String months[] = byMonthText.split(",");
                                                    for (int i = 0; i < months.length; i++) {
                                                        int mDay = Integer.parseInt(months[i]);
                                                        EventDao newEvent = getCopyEvent(data);
                                                        repeatStart.set(GregorianCalendar.MONTH, mDay - 1);
                                                        GregorianCalendar dayOfWeekInMonth = FormatDateTime2Show.getMonthCal(repeatStart, bySetPosText, weekday);

                                                        if (repeatStart.get(GregorianCalendar.YEAR) == dayOfWeekInMonth.get(GregorianCalendar.YEAR) && (repeatStart.get(GregorianCalendar.MONTH) == dayOfWeekInMonth.get(GregorianCalendar.MONTH))) {
                                                            repeatStart = (GregorianCalendar) dayOfWeekInMonth.clone();
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStart
                                                                    .clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            newEvent.setCountIndex(recurTimes);
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                    // In the BYMONTH branches, one year uses up one
                                                    // occurrence of the count, however many months it
                                                    // lists.
                                                    if (++recurTimes >= repeatCount)
                                                        break;
                                                } else if (yearByDayText == null && byMonthText != null) {
                                                    String months[] = byMonthText.split(",");
                                                    for (int i = 0; i < months.length; i++) {
                                                        int mDay = Integer.parseInt(months[i]);
                                                        EventDao newEvent = getCopyEvent(data);
                                                        repeatStart.set(GregorianCalendar.MONTH, mDay - 1);
                                                        repeatStart.set(GregorianCalendar.DAY_OF_MONTH, repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH));
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart
                                                                .clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        newEvent.setBegin(repeatStart.getTimeInMillis());
                                                        newEvent.setEnd(eventEndM.getTimeInMillis());
                                                        newEvent.setCountIndex(recurTimes);
                                                        eventList.add(newEvent);
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                    if (++recurTimes >= repeatCount)
                                                        break;
                                                } else {
                                                    if (repeatStart.get(GregorianCalendar.MONTH) == repeatStartGMT.get(GregorianCalendar.MONTH)
                                                            && repeatStart.get(GregorianCalendar.DAY_OF_MONTH) == repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH)) {
                                                        // In the plain branch, only a year landing on the
                                                        // original month and day uses up the count, so the
                                                        // skipped 29 February years do not count.
                                                        if (recurTimes < repeatCount) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            GregorianCalendar eventEndD = (GregorianCalendar) repeatStart
                                                                    .clone();
                                                            eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                            newEvent.setEnd(eventEndD.getTimeInMillis());
                                                            newEvent.setCountIndex(recurTimes);
                                                            eventList.add(newEvent);
                                                        }
                                                        if (++recurTimes >= repeatCount)
                                                            break;
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                    repeatStart.set(GregorianCalendar.DAY_OF_MONTH, repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH));
                                                    repeatStart.set(GregorianCalendar.MONTH, repeatStartGMT.get(GregorianCalendar.MONTH));
                                                    GregorianCalendar eventEndD = (GregorianCalendar) repeatStart
                                                            .clone();
                                                    eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                }
                                            }
                                            break;
                                        }
                                        case 4: {
                                            // COUNT with UNTIL: there is no jump. Years are walked
                                            // from the first occurrence, and the walk ends at the
                                            // range end, after COUNT years or past UNTIL.
                                            int recurTimes = 0;
                                            while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                if (yearByDayText != null && byMonthText != null) {
                                                    String months[] = byMonthText.split(",");
                                                    for (int i = 0; i < months.length; i++) {
                                                        int mDay = Integer.parseInt(months[i]);
                                                        EventDao newEvent = getCopyEvent(data);
                                                        repeatStart.set(GregorianCalendar.MONTH, mDay - 1);
                                                        GregorianCalendar dayOfWeekInMonth = FormatDateTime2Show.getMonthCal(repeatStart, bySetPosText, weekday);

                                                        if (repeatStart.get(GregorianCalendar.YEAR) == dayOfWeekInMonth.get(GregorianCalendar.YEAR) && (repeatStart.get(GregorianCalendar.MONTH) == dayOfWeekInMonth.get(GregorianCalendar.MONTH))) {
                                                            dayOfWeekInMonth = FormatDateTime2Show.getMonthCal(repeatStart, bySetPosText, weekday);
                                                            GregorianCalendar eventEndM = (GregorianCalendar) dayOfWeekInMonth
                                                                    .clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            newEvent.setBegin(dayOfWeekInMonth.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                            repeatStart = dayOfWeekInMonth;
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                    recurTimes++;
                                                } else if (yearByDayText == null && byMonthText != null) {
                                                    String months[] = byMonthText.split(",");
                                                    for (int i = 0; i < months.length; i++) {
                                                        int mDay = Integer.parseInt(months[i]);
                                                        EventDao newEvent = getCopyEvent(data);
                                                        repeatStart.set(GregorianCalendar.MONTH, mDay - 1);
                                                        repeatStart.set(GregorianCalendar.DAY_OF_MONTH, repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH));
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart
                                                                .clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        newEvent.setBegin(repeatStart.getTimeInMillis());
                                                        newEvent.setEnd(eventEndM.getTimeInMillis());
                                                        eventList.add(newEvent);
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                    recurTimes++;
                                                } else {
                                                    if (repeatStart.get(GregorianCalendar.MONTH) == repeatStartGMT.get(GregorianCalendar.MONTH)
                                                            && repeatStart.get(GregorianCalendar.DAY_OF_MONTH) == repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH)) {
                                                        if (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis() && recurTimes < repeatCount) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            GregorianCalendar eventEndD = (GregorianCalendar) repeatStart
                                                                    .clone();
                                                            eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                            newEvent.setEnd(eventEndD.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                        recurTimes++;
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                    repeatStart.set(GregorianCalendar.DAY_OF_MONTH, repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH));
                                                    repeatStart.set(GregorianCalendar.MONTH, repeatStartGMT.get(GregorianCalendar.MONTH));
                                                    GregorianCalendar eventEndD = (GregorianCalendar) repeatStart
                                                            .clone();
                                                    eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                }
                                                if (recurTimes >= repeatCount)
                                                    break;
                                                if (repeatStart.after(eventRepeatTillStart))
                                                    break;
                                            }
                                            break;
                                        }
                                    }
                                    break;
                            }
                    }
                }
            }

            // get exception list
            ArrayList<EventDao> tempList = (ArrayList<EventDao>) eventList.clone();

            // Walks a copy, so removing from eventList does not shift the indexes being walked.
            for (int i = 0; i < tempList.size(); i++) {
                EventDao eClass = tempList.get(i);
                String repeatId = eClass.getRecurringEventId();

                for (int y = 0; y < onlyEventList.size(); y++) {
                    EventDao eClass2 = onlyEventList.get(y);

                    // An occurrence is matched against a modified instance only within the same
                    // owner account and calendar, only when its dtend is 0, and only with the same
                    // recurringEventId.
                    if (eClass.getOwnerAccount().equals(eClass2.getOwnerAccount()) &&
                            eClass.getCalendarId().equals(eClass2.getCalendarId())) {
                        if (eClass.getDtend() != null && eClass.getDtend() == 0
                                && repeatId.equals(eClass2.getRecurringEventId())) {
                            GregorianCalendar eStart = new GregorianCalendar();
                            eStart.setTimeInMillis(eClass.getBegin());

                            String eventDate;
                            if (eClass.getAllday() == 1) {

                                eventDate = new DateFormatHelper()
                                        .formatISOTimeZoneAllday(eStart);
                            } else
                                eventDate = new DateFormatHelper()
                                        .formatISOTimeZone(eStart);
                            if (null != eClass2.getOriginalStartTime()) {
                                String exceptionDate = eClass2.getOriginalStartTime();
                                // For timed events, the stored original start is parsed and
                                // formatted again with DateFormatHelper, so both sides of the
                                // comparison come from the same formatter. All-day values are
                                // compared as stored.
                                if (eClass.getAllday() != 1) {
                                    GregorianCalendar ex = new DateFormatHelper()
                                            .parseISOTimeZone(exceptionDate);

                                    exceptionDate = new DateFormatHelper()
                                            .formatISOTimeZone(ex);
                                }

                                // Equal text means the modified instance replaces this occurrence,
                                // so the generated occurrence is removed.
                                if (eventDate.equals(exceptionDate)) {
                                    eventList.remove(eClass);
                                }
                            }
                        }
                    }
                }
            }
            // Local events are appended after the exception pass, so it never removes any of them.
            ArrayList<DOEvent> plannerHelpers = getAllEventsListLocal(context, start, end, searchKeyWord);
            for (DOEvent plannerHelper : plannerHelpers) {
                eventList.add(Utils.DoEventEventDao(plannerHelper));
            }

            if (cur2 != null)
                cur2.close();
        } catch (Exception e) {
            // Any failure ends here, and the method returns eventList as far as it got.
            e.printStackTrace();
        }

        // Never null; at worst the empty list created at the top.
        return eventList;
    }
}
