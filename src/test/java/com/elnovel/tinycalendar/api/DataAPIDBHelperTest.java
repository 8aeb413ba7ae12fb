/*
 * Writes Google Calendar API Event objects into the app database through
 * EventSyncUtils.insertMianEvent, the path a download takes. It then reads them back through
 * DataAPIDBHelper.getAllEventsList and getInvitationEvents. The helpers below build calendars,
 * events, exceptions and invitations. bySummary reduces results to sorted "dd HH:mm" strings per
 * summary, so expected occurrences read as plain text. setUp sets the default zone to UTC and
 * clears the database singleton, so the times and the stored rows depend on neither the machine
 * nor earlier tests.
 */
package com.elnovel.tinycalendar.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Events reach the app DB the way a Google download stores them (EventSyncUtils.insertMianEvent),
 * and are read back through getAllEventsList as every view reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataAPIDBHelperTest {

    private static final String ME = "me@gmail.com";
    /**
     * The range is March 2024. 2024 is a leap year, so February ends on the 29th, which the
     * daily-count and weekly cases rely on.
     */
    private static final long MAR_1 = utc("2024-03-01T00:00:00Z");
    private static final long APR_1 = utc("2024-04-01T00:00:00Z");

    /**
     * Taken when the instance is built, before setUp changes the default, so tearDown can restore
     * it.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private Context context;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Occurrences are expanded in the default zone and bySummary formats in UTC, so "10:00"
        // stays 10:00 on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // A fresh process: the DB helper singleton does not outlive a test.
        Field instance = TinyCalendarDBHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        // Built but not started; it only serves the EventSyncUtils constructor.
        activity = Robolectric.buildActivity(Activity.class).get();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void occurrencesOfEveryRepeatRuleWithExceptionsAndDeviceInstances() {
        CalendarDao cal = calendar(ME, "owner", true);
        // The exception "series_moved" shifts the 19 March occurrence to 16:00. "series_cancelled"
        // removes 21 March.
        store(cal,
                event("single", "single", "2024-03-05T10:00:00Z", null),
                event("dInt", "daily interval", "2024-02-20T08:00:00Z", "FREQ=DAILY;INTERVAL=10"),
                event("dCount", "daily count", "2024-02-29T07:00:00Z", "FREQ=DAILY;COUNT=3"),
                event("dUntil", "daily until", "2024-03-06T06:00:00Z", "FREQ=DAILY;UNTIL=20240308T060000Z"),
                event("weekly", "weekly", "2024-02-26T09:00:00Z", "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,FR"),
                event("mDate", "monthly date", "2024-01-07T11:00:00Z", "FREQ=MONTHLY;BYMONTHDAY=7"),
                event("mDay", "monthly weekday", "2024-01-09T12:00:00Z", "FREQ=MONTHLY;BYDAY=2TU"),
                event("yearly", "yearly", "2022-03-20T13:00:00Z", "FREQ=YEARLY"),
                event("series", "series", "2024-03-18T14:00:00Z", "FREQ=DAILY;COUNT=5"),
                exception("series_moved", "2024-03-19T14:00:00Z", "2024-03-19T16:00:00Z", "confirmed"),
                exception("series_cancelled", "2024-03-21T14:00:00Z", null, "cancelled"));

        // A phone calendar with a weekly event, shown because device calendars are on.
        deviceCalendarsOn();
        // Adds a local-account calendar to the device provider; its events join the app's events
        // only because local_calendar_on is set.
        long phone = new CalenDataBaseHelper().insertCalendar(context, "Phone", CalendarContract.ACCOUNT_TYPE_LOCAL,
                calendarValues("Phone"));
        ContentValues ev = new ContentValues();
        ev.put(CalendarContract.Events.CALENDAR_ID, phone);
        ev.put(CalendarContract.Events.TITLE, "phone weekly");
        ev.put(CalendarContract.Events.DTSTART, utc("2024-03-06T15:00:00Z"));
        // This repeating device event gives a DURATION rather than an end time.
        ev.put(CalendarContract.Events.DURATION, "PT1H");
        ev.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;BYDAY=WE");
        ev.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, ev);

        // An empty keyword filters nothing.
        Map<String, List<String>> got = bySummary(new DataAPIDBHelper().getAllEventsList(context, MAR_1, APR_1, ""));
        Map<String, List<String>> want = new TreeMap<>();
        want.put("single", Arrays.asList("05 10:00"));
        // Every 10 days from 20 Feb gives 20 Feb, then 1, 11, 21 and 31 Mar.
        want.put("daily interval", Arrays.asList("01 08:00", "11 08:00", "21 08:00", "31 08:00"));
        // COUNT=3 from 29 Feb gives 29 Feb, 1 Mar and 2 Mar, so only two fall in range.
        want.put("daily count", Arrays.asList("01 07:00", "02 07:00"));
        // UNTIL at exactly 08 06:00 still includes that occurrence.
        want.put("daily until", Arrays.asList("06 06:00", "07 06:00", "08 06:00"));
        // From Monday 26 Feb, every second week on Monday and Friday: 1 Mar (Fri), 11 and 15, then
        // 25 and 29.
        want.put("weekly", Arrays.asList("01 09:00", "11 09:00", "15 09:00", "25 09:00", "29 09:00"));
        want.put("monthly date", Arrays.asList("07 11:00"));
        // The Tuesdays of March 2024 are 5 and 12, so the second one is 12.
        want.put("monthly weekday", Arrays.asList("12 12:00"));
        want.put("yearly", Arrays.asList("20 13:00"));
        // COUNT=5 runs 18–22 March; the 19th moves to 16:00 and the 21st is gone.
        want.put("series", Arrays.asList("18 14:00", "19 16:00", "20 14:00", "22 14:00"));
        // Wednesdays from 6 March: 6, 13, 20 and 27.
        want.put("phone weekly", Arrays.asList("06 15:00", "13 15:00", "20 15:00", "27 15:00"));
        assertEquals(want, got);

        // Search: the keyword picks app and device events alike.
        Map<String, List<String>> found = bySummary(new DataAPIDBHelper().getAllEventsList(context, MAR_1, APR_1, "weekly"));
        // The keyword matches both "phone weekly" and "weekly" as substrings. TreeMap order puts
        // "phone weekly" first.
        assertEquals("{phone weekly=[06 15:00, 13 15:00, 20 15:00, 27 15:00], weekly=[01 09:00, 11 09:00, 15 09:00, 25 09:00, 29 09:00]}", found.toString());
    }

    @Test
    public void invitationsAreFutureEventsAwaitingMyAnswer() {
        CalendarDao cal = calendar(ME, "owner", true);
        store(cal,
                invite(event("ask", "party", "2024-03-05T10:00:00Z", null), "needsAction"),
                invite(event("yes", "lunch", "2024-03-06T10:00:00Z", null), "accepted"),
                invite(event("past", "old party", "2024-02-05T10:00:00Z", null), "needsAction"));
        // Only "party" counts: "lunch" is already accepted, and "old party" begins before MAR_1.
        assertEquals("[party]", summaries(new DataAPIDBHelper().getInvitationEvents(context, MAR_1)));
        // Declined invitations stay out of the views.
        store(cal, invite(event("no", "meeting", "2024-03-07T10:00:00Z", null), "declined"));
        // "meeting" is declined and absent; "old party" lies outside the range, which leaves lunch
        // and party.
        assertEquals("[lunch, party]", summaries(new DataAPIDBHelper().getAllEventsList(context, MAR_1, APR_1, "")));
    }

    @Test
    public void calendarFlagsAndAccessRoleDecideWhatIsShown() {
        // The API's booleans are stored inverted: selected true is 0, false is 1.
        CalendarDao hidden = calendar("friend@gmail.com", "writer", false);
        // selected false is stored as 1.
        assertEquals(1, hidden.getSelected());
        CalendarDao holidays = calendar("en.usa#holiday@group.v.calendar.google.com", "reader", false);
        // Pins the number each accessRole string maps to; "none" maps to 0.
        assertEquals(Arrays.asList(100, 200, 600, 700, 0), Arrays.asList(role("freeBusyReader"), role("reader"),
                role("writer"), role("owner"), role("none")));
        // Stored under a calendar with selected false, so "friend's" must not appear below.
        store(hidden, event("f", "friend's", "2024-03-05T10:00:00Z", null));
        // A read-only calendar that is not a gmail or group calendar is read in a window and
        // always shown.
        store(holidays, event("h", "holiday", "2024-03-06T00:00:00Z", null));
        // Only the holiday event shows, although its calendar has selected false as well.
        assertEquals("[holiday]", summaries(new DataAPIDBHelper().getAllEventsList(context, MAR_1, APR_1, "")));
    }

    @Test
    public void untilDatesLastWeekdaysAndDayRangesOfRepeatingEvents() {
        store(calendar(ME, "owner", true),
                // An all-day series with a date-only UNTIL includes that day; UNTIL before the
                // range ends the series.
                allDay(event("u1", "until date", "2024-03-25T00:00:00Z", "FREQ=DAILY;UNTIL=20240327")),
                event("u2", "ended", "2024-01-01T09:00:00Z", "FREQ=DAILY;UNTIL=20240229T090000Z"),
                event("w", "weekly", "2024-02-27T09:00:00Z", "FREQ=WEEKLY;BYDAY=TU,TH;COUNT=4"),
                event("l", "last friday", "2024-01-26T10:00:00Z", "FREQ=MONTHLY;BYDAY=-1FR"),
                event("y", "second sunday", "2023-03-12T10:00:00Z", "FREQ=YEARLY;BYMONTH=3;BYDAY=SU;BYSETPOS=2"));
        Map<String, List<String>> month = bySummary(new DataAPIDBHelper().getAllEventsList(context, MAR_1, APR_1, ""));
        // "until date" runs from 25 Mar through its date-only UNTIL of 27 Mar. "ended" stopped on
        // 29 Feb. The TU,TH series from Tue 27 Feb with COUNT=4 is 27 Feb, 29 Feb, 5 Mar and 7
        // Mar. March's last Friday is the 29th. Its Sundays are 3 and 10, so BYSETPOS=2 gives the
        // 10th.
        assertEquals("{last friday=[29 10:00], second sunday=[10 10:00], until date=[25 00:00, 26 00:00, 27 00:00], weekly=[05 09:00, 07 09:00]}", month.toString());
        // A one-day range, as the day view asks: the weekly event on its day, and nothing the next.
        long mar7 = utc("2024-03-07T00:00:00Z");
        // mar7 + 86399999 is the last millisecond of 7 March, so the range is one whole day.
        assertEquals("{weekly=[07 09:00]}",
                bySummary(new DataAPIDBHelper().getAllEventsList(context, mar7, mar7 + 86399999L, "")).toString());
        // 8 March is empty because the weekly series used up its COUNT=4 on 7 March.
        assertEquals("{}", bySummary(new DataAPIDBHelper().getAllEventsList(context,
                mar7 + 86400000L, mar7 + 2 * 86400000L - 1, "")).toString());
    }

    @Test
    public void monthDaysWithACountRepeatInEveryMonth() {
        // COUNT=4 from 15 Jan gives Jan, Feb, Mar and Apr 15. March is the third occurrence, so it
        // must still show.
        store(calendar(ME, "owner", true),
                event("mc", "monthly count", "2024-01-15T09:00:00Z", "FREQ=MONTHLY;BYMONTHDAY=15;COUNT=4"));
        assertEquals("{monthly count=[15 09:00]}",
                bySummary(new DataAPIDBHelper().getAllEventsList(context, MAR_1, APR_1, "")).toString());
    }

    @Test
    public void movingOneAccountsCalendarLeavesTheSameCalendarOfAnotherAccount() {
        // Both rows share the uuid "meeting" and the calendar id and differ only in ownerAccount.
        String team = "team@group.calendar.google.com";
        for (String account : new String[]{ME, "friend@gmail.com"}) {
            EventDao e = new EventDao();
            e.setUuid("meeting");
            e.setCalendarId(team);
            e.setOwnerAccount(account);
            DataAPIDBHelper.insertEvent(context, e);
        }
        // Moves only ME's copy. The old calendar then no longer holds ME's row but still holds the
        // friend's.
        DataAPIDBHelper.updateEventCalendar(context, "new@group.calendar.google.com", team, 1, ME);
        assertFalse(DataAPIDBHelper.selectEventToUUID(context, "meeting", team, ME));
        assertTrue(DataAPIDBHelper.selectEventToUUID(context, "meeting", team, "friend@gmail.com"));
    }

    // ---- as the app stores and reads them

    private static int role(String name) {
        // Returns the int that CalendarDao stores for the given accessRole string.
        CalendarDao cal = new CalendarDao();
        cal.setAccessRole(name);
        return cal.getAccessRole();
    }

    private CalendarDao calendar(String id, String role, boolean selected) {
        CalendarDao cal = new CalendarDao();
        cal.setUuid(id);
        cal.setOwnerAccount(ME);
        cal.setSummary(id);
        cal.setColorId("3");
        cal.setAccessRole(role);
        cal.setSelected(selected);
        // cprimary is 1 only when the calendar id equals the account.
        cal.setCprimary(ME.equals(id) ? 1 : 0);
        cal.setType(1);
        // The calendar row must exist before store; the returned object is passed to
        // insertMianEvent.
        DataAPIDBHelper.insertCalendar(context, cal);
        return cal;
    }

    private void store(CalendarDao cal, Event... events) {
        // The only parameter is ownerAccount, which ties stored events to ME.
        Map<String, Object> params = new java.util.HashMap<>();
        params.put("ownerAccount", ME);
        @SuppressWarnings("unchecked")
        Map<String, Object>[] maps = new Map[]{params};
        new EventSyncUtils(activity, maps).insertMianEvent(Arrays.asList(events), cal, new ArrayList<>());
    }

    private static Event event(String id, String summary, String start, String rrule) {
        long begin = utc(start);
        // Each event lasts one hour in UTC. updated is set to begin so it is never null.
        Event e = new Event().setId(id).setStatus("confirmed").setSummary(summary)
                .setUpdated(new DateTime(begin))
                .setStart(new EventDateTime().setDateTime(new DateTime(begin)).setTimeZone("UTC"))
                .setEnd(new EventDateTime().setDateTime(new DateTime(begin + 3600000L)).setTimeZone("UTC"));
        if (rrule != null) {
            // The recurrence entry carries the "RRULE:" prefix, as the API's recurrence lines do.
            e.setRecurrence(Collections.singletonList("RRULE:" + rrule));
        }
        return e;
    }

    private static Event allDay(Event e) {
        // DateTime(true, value, 0) makes a date-only value. The end is the timed end plus 23 h: a
        // 25 Mar 00:00 start ends 01:00 + 23 h = 26 Mar, a one-day all-day event.
        return e.setStart(new EventDateTime().setDate(new DateTime(true, e.getStart().getDateTime().getValue(), 0)))
                .setEnd(new EventDateTime().setDate(new DateTime(true, e.getEnd().getDateTime().getValue() + 82800000L, 0)));
    }

    private static Event exception(String id, String original, String start, String status) {
        // A cancelled instance carries only its id. A moved one keeps the summary "series" and has
        // a new start.
        Event e = start == null ? new Event().setId(id) : event(id, "series", start, null);
        // recurringEventId names the parent event "series", and originalStartTime picks which
        // occurrence this replaces.
        return e.setStatus(status).setRecurringEventId("series")
                .setOriginalStartTime(new EventDateTime().setDateTime(new DateTime(utc(original))));
    }

    private static Event invite(Event e, String myAnswer) {
        // ME is the only attendee, with the given responseStatus.
        return e.setAttendees(Collections.singletonList(new EventAttendee().setEmail(ME).setResponseStatus(myAnswer)));
    }

    private void deviceCalendarsOn() {
        // Registers a provider class under CalendarContract.AUTHORITY and grants read and write,
        // so CalenDataBaseHelper and the event reads can reach it.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        // local_calendar_on is what makes getAllEventsList include device events.
        Utils.getSp(context).edit().putBoolean("local_calendar_on", true).commit();
    }

    /**
     * Package-private; the calendar gets owner access and has VISIBLE and SYNC_EVENTS set.
     */
    static ContentValues calendarValues(String name) {
        ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Calendars.NAME, name);
        cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        cv.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        cv.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        cv.put(CalendarContract.Calendars.OWNER_ACCOUNT, name);
        cv.put(CalendarContract.Calendars.VISIBLE, 1);
        cv.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        return cv;
    }

    private static Map<String, List<String>> bySummary(List<EventDao> events) {
        // Only day and time are printed, which is enough because each range lies within one month.
        SimpleDateFormat f = new SimpleDateFormat("dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, List<String>> map = new TreeMap<>();
        for (EventDao e : events) {
            map.computeIfAbsent(e.getSummary(), k -> new ArrayList<>()).add(f.format(e.getBegin()));
        }
        // Sorting the times makes the comparison independent of the order in which
        // getAllEventsList returns events.
        for (List<String> begins : map.values()) {
            Collections.sort(begins);
        }
        return map;
    }

    /**
     * Sorted names, so order and duplicates are compared as plain text.
     */
    private static String summaries(List<EventDao> events) {
        List<String> names = new ArrayList<>();
        for (EventDao e : events) {
            names.add(e.getSummary());
        }
        Collections.sort(names);
        return names.toString();
    }

    /**
     * Parses an RFC 3339 string such as "2024-03-01T00:00:00Z" into epoch milliseconds.
     */
    private static long utc(String iso) {
        return new DateTime(iso).getValue();
    }
}
