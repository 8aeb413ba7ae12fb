/*
 * Robolectric tests of the event details screen as the calendar views open it: showing an event,
 * deleting one occurrence, the following ones or a whole series, editing the following ones or all
 * of them, and answering invitations. Events come from two stores: appCalendar and appEvent put a
 * calendar and its events in the app's own database, while deviceCalendar and deviceSeries write
 * through the app's helpers into the calendar provider registered in setUp. Both are read back
 * through getAllEventsList, which occurrence uses to pick the instance handed to details and days
 * uses to list which of the first six days still carry a title after a change.
 */
package com.elnovel.tinycalendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.DateFormatHelper;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.helper.EventDataBaseHelper;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Event details (EventInfoActivity, opened as the views open it), deleting and editing a repeating
 * event from there, and the invitations list.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest {

    /**
     * Serves as the account, as the summary and owner of the calendar from appCalendar, and as the
     * self attendee of the seeded events.
     */
    private static final String ME = "me@example.com";
    /**
     * One day in milliseconds, used both to step between occurrences and to turn begin times into
     * day numbers.
     */
    private static final long DAY = 86400000L;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Drops the database singleton so each test starts from an empty database.
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        // Registers the provider under the calendar authority, so CalendarContract URIs used by
        // the app and by the test resolve to it.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        // Granted so the screens and helpers may read and write calendars.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    @Test
    public void detailsShowTimesRepeatCalendarRemindersPlaceNotesAndAttendees() {
        appCalendar();
        // A weekly rule on Wednesdays starting at start(), itself a Wednesday, so occurrences fall
        // exactly seven days apart.
        EventDao e = appEvent("club", "Book club", start(), "FREQ=WEEKLY;WKST=SU;BYDAY=WE");
        e.setLocation("Library");
        e.setDescription("Bring the book");
        e.setAttendees(1);
        DataAPIDBHelper.insertEvent(app, e);
        // A 30-minute reminder, which the screen must show as 30 minutes before.
        DataAPIDBHelper.insertEventReminder(app, "club", 1, 30, 0, ME, "cal1");
        DataAPIDBHelper.insertEventAttendee(app, "club", ME, 1, ME, "cal1");
        // Two attendees with different response statuses; both must appear in the invitations
        // list.
        DataAPIDBHelper.insertEventAttendee(app, "club", "ann@example.com", 3, ME, "cal1");

        // The second occurrence, one week after the first; the time line must show that later date
        // with the series' own hours.
        EventInfoActivity info = details(occurrence("Book club", start().getTimeInMillis() + 7 * DAY));
        assertEquals("Book club", text(info, R.id.title));
        String when = text(info, R.id.te_when);
        assertTrue(when, when.contains("Jan 16") && when.contains("10:00 AM – 11:00 AM"));
        assertEquals("Weekly on Wednesday", text(info, R.id.te_repeat));
        // The calendar label joins the summary and the owner account in parentheses; both are ME
        // here.
        assertEquals(ME + "(" + ME + ")", text(info, R.id.calendar_label));
        assertEquals("30 minutes before", text(info, R.id.te_remind));
        assertEquals("Library", text(info, R.id.te_where));
        // The notes text ends with a zero-width space after the description.
        assertEquals("Bring the book\u200b", text(info, R.id.te_note));
        List<String> people = new ArrayList<>();
        LinearLayout list = info.findViewById(R.id.li_invitations);
        // Each attendee row carries its address in te_invitation.
        for (int i = 0; i < list.getChildCount(); i++) {
            people.add(((TextView) list.getChildAt(i).findViewById(R.id.te_invitation)).getText().toString());
        }
        assertTrue(people.toString(), people.contains(ME) && people.contains("ann@example.com"));
    }

    @Test
    public void deletingFromDetailsThisOccurrenceThisAndFollowingAndAll() {
        appCalendar();
        long first = start().getTimeInMillis();
        // A daily series; days() looks at its first six days, 0 to 5.
        DataAPIDBHelper.insertEvent(app, appEvent("walk", "Walk", start(), "FREQ=DAILY;WKST=SU"));

        // Choice 0 removes only the occurrence on day 1.
        deleteFromDetails(occurrence("Walk", first + DAY), 0);
        assertEquals(List.of(0L, 2L, 3L, 4L, 5L), days("Walk", first));

        // Choice 1 ends the series before day 3, so days 3, 4 and 5 go while 0 and 2 remain.
        deleteFromDetails(occurrence("Walk", first + 3 * DAY), 1);
        assertEquals(List.of(0L, 2L), days("Walk", first));

        // Choice 2 removes the whole series, so day 0 goes too although day 2 was picked.
        deleteFromDetails(occurrence("Walk", first + 2 * DAY), 2);
        assertEquals(List.of(), days("Walk", first));
    }

    @Test
    public void deleteDialogOpenedAgainAfterNoStartsWithoutAChoice() {
        appCalendar();
        DataAPIDBHelper.insertEvent(app, appEvent("walk", "Walk", start(), "FREQ=DAILY;WKST=SU"));
        EventInfoActivity info = details(occurrence("Walk", start().getTimeInMillis() + DAY));
        info.findViewById(R.id.re_delete).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Row 2 is picked, then the dialog is dismissed with No.
        shadowOf((ListView) d.findViewById(R.id.repeat_list)).performItemClick(2);
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Reopening must show a dialog whose OK is disabled, so the choice made before No is not
        // carried over.
        info.findViewById(R.id.re_delete).performClick();
        d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(d.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void editingThisAndFollowingFromDetailsSplitsTheSeries() {
        String calId = deviceCalendar();
        long first = start().getTimeInMillis();
        // The provider id of the series is kept to read its rule after the split.
        long id = deviceSeries(calId, "Run", first);

        // In the edit dialog row 0 is sent to the editor as edit_event_type 1.
        CreateEventActivity editor = editFromDetails(occurrence("Run", first + 2 * DAY), 0);
        assertEquals(1, editor.getIntent().getIntExtra("edit_event_type", -1));
        ((EditText) editor.findViewById(R.id.EventTitle_et)).setText("Long run");
        save(editor);

        // Days before the edited one keep the old title; from day 2 on a new series carries the
        // new one.
        assertEquals(List.of(0L, 1L), days("Run", first));
        assertEquals(List.of(2L, 3L, 4L, 5L), days("Long run", first));
        // The original provider row is still there, its rule now cut short by an UNTIL clause.
        assertTrue(providerRule(id).contains("UNTIL="));
    }

    @Test
    public void editingAllFromDetailsChangesEveryOccurrence() {
        String calId = deviceCalendar();
        long first = start().getTimeInMillis();
        deviceSeries(calId, "Swim", first);

        // Row 1 is sent as edit_event_type 2; day 2 is picked yet every day from 0 on is renamed.
        CreateEventActivity editor = editFromDetails(occurrence("Swim", first + 2 * DAY), 1);
        assertEquals(2, editor.getIntent().getIntExtra("edit_event_type", -1));
        ((EditText) editor.findViewById(R.id.EventTitle_et)).setText("Swim club");
        save(editor);

        assertEquals(List.of(), days("Swim", first));
        assertEquals(List.of(0L, 1L, 2L, 3L, 4L, 5L), days("Swim club", first));
    }

    @Test
    public void invitationsListTheUnansweredAndAnsweringRemovesOne() {
        appCalendar();
        for (String uuid : new String[]{"inv1", "inv2"}) {
            EventDao e = appEvent(uuid, "Review " + uuid, start(), null);
            // The same status 3 is set on the event and on the self attendee, and the list expects
            // both events to count as unanswered.
            e.setSelfAttendeeStatus(3);
            e.setAttendees(1);
            DataAPIDBHelper.insertEvent(app, e);
            DataAPIDBHelper.insertEventAttendee(app, uuid, ME, 3, ME, "cal1");
        }
        // The same day value is passed to both invitation queries, so the counts before and after
        // accepting compare alike.
        long today = Utils.getDay01(System.currentTimeMillis(), app).getTimeInMillis();
        Intent intent = new Intent(app, InvitationActivity.class);
        // The events are handed over as an extra, as the views pass them.
        intent.putExtra("mDOEvent", new DataAPIDBHelper().getInvitationEvents(app, today));
        InvitationActivity a = Robolectric.buildActivity(InvitationActivity.class, intent).setup().get();
        LinearLayout rows = a.findViewById(R.id.li_view);
        // Rows are added after the screen has started, so the test waits for both.
        waitFor(() -> rows.getChildCount() == 2);

        // Accepting removes the row at once and stores response status 1 for ME on inv1.
        rows.getChildAt(0).findViewById(R.id.re_accept).performClick();
        assertEquals(1, rows.getChildCount());
        // Queried afresh, only inv2 is still unanswered.
        assertEquals(1, new DataAPIDBHelper().getInvitationEvents(app, today).size());
        AttendeeDao mine = DataAPIDBHelper.selectAttendee(app, "inv1", "cal1", ME).get(0);
        assertEquals(1, mine.getResponseStatus());
    }

    // ---- as the app does it ----

    /** The occurrence the views hand to the details screen, as getAllEventsList lists it. */
    private EventDao occurrence(String title, long begin) {
        // Half a day either side finds the occurrence by its exact begin time; an AssertionError
        // naming the title and time is thrown when none matches.
        for (EventDao e : new DataAPIDBHelper().getAllEventsList(app, begin - DAY / 2, begin + DAY / 2, "")) {
            if (title.equals(e.getSummary()) && e.getBegin() == begin) {
                return e;
            }
        }
        throw new AssertionError("no " + title + " at " + begin);
    }

    /** The days (0 = the first) of the week from first on which an event of this title falls. */
    private List<Long> days(String title, long first) {
        List<Long> out = new ArrayList<>();
        // The window runs from half a day before first to half a day past day 5, so only
        // occurrences 0 to 5 are counted.
        for (EventDao e : new DataAPIDBHelper().getAllEventsList(app, first - DAY / 2, first + 5 * DAY + DAY / 2, "")) {
            if (title.equals(e.getSummary())) {
                // Whole days since first: an occurrence at the same clock time two days later
                // gives 2.
                out.add((e.getBegin() - first) / DAY);
            }
        }
        // Sorted in natural order, so the order of the query does not matter.
        out.sort(null);
        return out;
    }

    private EventInfoActivity details(EventDao e) {
        // A bare activity plays the calling view; detailEventDao must start EventInfoActivity from
        // it, which the next assertion checks.
        Activity view = Robolectric.buildActivity(Activity.class).setup().get();
        EditEventHelper.detailEventDao(view, e, true, false);
        Intent intent = shadowOf(view).getNextStartedActivity();
        assertEquals(EventInfoActivity.class.getName(), intent.getComponent().getClassName());
        EventInfoActivity info = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        // The details screen must stay open after setup, showing it accepted the event.
        assertFalse(info.isFinishing());
        return info;
    }

    private void deleteFromDetails(EventDao e, int choice) {
        EventInfoActivity info = details(e);
        info.findViewById(R.id.re_delete).performClick();
        choose(choice);
        // Every delete choice must end with result code 2 and the screen finishing.
        assertEquals(2, shadowOf(info).getResultCode());
        assertTrue(info.isFinishing());
    }

    private CreateEventActivity editFromDetails(EventDao e, int choice) {
        EventInfoActivity info = details(e);
        info.findViewById(R.id.re_edit).performClick();
        choose(choice);
        // Edit starts the editor for a result; its intent carries the chosen scope as
        // edit_event_type.
        Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(CreateEventActivity.class.getName(), intent.getComponent().getClassName());
        CreateEventActivity a = Robolectric.buildActivity(CreateEventActivity.class, intent).setup().get();
        // Lets the editor finish work posted during startup before the test types into it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Picks a row of the repeating-event dialog and confirms. */
    private static void choose(int row) {
        // The latest dialog is the scope dialog opened by delete or edit.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.repeat_list);
        // A row is selected before OK, which the dialog keeps disabled without a choice.
        shadowOf(list).performItemClick(row);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what OK posted, such as the delete or the editor launch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void save(CreateEventActivity a) {
        a.findViewById(R.id.save).performClick();
        // Saving completes asynchronously and the editor finishes when done, so the test waits for
        // that.
        waitFor(a::isFinishing);
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle() runs only tasks already due and does not move the shadow clock; the deadline
            // is 15 seconds of real time.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Wednesday 2030-01-09 10:00 in the app's zone. */
    private GregorianCalendar start() {
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(app)));
        // clear() zeroes seconds and milliseconds so begin times are whole minutes and day offsets
        // divide exactly; month 0 is January.
        gc.clear();
        gc.set(2030, 0, 9, 10, 0);
        return gc;
    }

    private String providerRule(long id) {
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.RRULE}, CalendarContract.Events._ID + "=?",
                new String[]{"" + id}, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    /** A daily series in a phone calendar. */
    private long deviceSeries(String calId, String title, long first) {
        ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Events.CALENDAR_ID, Long.parseLong(calId));
        cv.put(CalendarContract.Events.TITLE, title);
        cv.put(CalendarContract.Events.DTSTART, first);
        // A one-hour duration in ISO form; repeating events in CalendarContract take DURATION
        // instead of DTEND.
        cv.put(CalendarContract.Events.DURATION, "P3600S");
        cv.put(CalendarContract.Events.RRULE, "FREQ=DAILY;WKST=SU");
        cv.put(CalendarContract.Events.EVENT_TIMEZONE, Utils.getMyTimeZone(app));
        // Inserted through the app's helper; the id is the provider row providerRule reads later.
        long id = new EventDataBaseHelper().insertEventForCalendar(app, cv);
        assertTrue(id > 0);
        return id;
    }

    /** A phone calendar, chosen in settings as the default. */
    private String deviceCalendar() {
        // Local calendars must be switched on in settings before one is created.
        Utils.getSp(app).edit().putBoolean("local_calendar_on", true).commit();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "Phone");
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.NAME, "Home");
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Home");
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "Phone");
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, "UTC");
        values.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "1,0,2,3");
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        long id = new CalenDataBaseHelper().insertCalendar(app, "Phone", CalendarContract.ACCOUNT_TYPE_LOCAL, values);
        assertTrue(id > 0);
        // Stored as the id, a dash and the account name, the form the editors read the default
        // calendar in.
        Utils.getSp(app).edit().putString("preferences_default_calendar", id + "-Phone").commit();
        // Returned as text; deviceSeries parses it back to a number.
        return "" + id;
    }

    /** A primary calendar of a signed-in account, kept in the app's own database. */
    private void appCalendar() {
        CalendarDao cal = new CalendarDao();
        cal.setUuid("cal1");
        cal.setSummary(ME);
        cal.setColorId("1");
        cal.setOwnerAccount(ME);
        cal.setType(1);
        cal.setTimeZone("UTC");
        cal.setAccessRole("owner");
        cal.setDeleted(false);
        cal.setHidden(false);
        cal.setSelected(true);
        cal.setCprimary(1);
        // The account row is inserted before the calendar that belongs to it.
        DataAPIDBHelper.insertAccount(app, ME, 1);
        assertTrue(DataAPIDBHelper.insertCalendar(app, cal) > 0);
        // The default calendar preference uses the same id-dash-account form as the device
        // calendar.
        Utils.getSp(app).edit().putString("preferences_default_calendar", "cal1-" + ME).commit();
    }

    /** An event of that calendar as sync stores it, not yet uploaded. */
    private EventDao appEvent(String uuid, String title, GregorianCalendar from, String rrule) {
        EventDao e = new EventDao();
        e.setUuid(uuid);
        e.setSummary(title);
        e.setCalendarId("cal1");
        e.setOwnerAccount(ME);
        e.setOrganizer_email("cal1");
        e.setType(1);
        e.setAccessRole(700);
        e.setAllday(0);
        e.setUpload(0);
        e.setTimeZone(from.getTimeZone().getID());
        e.setBegin(from.getTimeInMillis());
        e.setEnd(from.getTimeInMillis() + 3600000L);
        e.setStartDate(new DateFormatHelper().formatISOTimeZone(from));
        // The end is computed on a clone so from keeps its start time.
        GregorianCalendar to = (GregorianCalendar) from.clone();
        to.add(GregorianCalendar.HOUR_OF_DAY, 1);
        e.setEndDate(new DateFormatHelper().formatISOTimeZone(to));
        e.setRecurrence(rrule);
        // A single event keeps its end in dtend; a repeating one stores 0 there.
        e.setDtend(rrule == null ? e.getEnd() : 0L);
        return e;
    }
}
