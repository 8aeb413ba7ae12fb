/*
 * Starts each event job with the Intent its caller builds, either from EditEventHelper or set up
 * by hand, and checks the stored outcome. Device-calendar work is read from the provider
 * registered for com.android.calendar, while account-calendar work is read from the app's database
 * through DataAPIDBHelper. Editor tests create their default calendar first, open
 * CreateEventActivity, drive its views, and call save(), which polls until the activity finishes.
 * Other tests cover the event details screen, the default reminder screen and the remove-ads
 * screen.
 */
package com.elnovel.tinycalendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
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
import android.widget.TextView;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.helper.EventDataBaseHelper;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The event jobs (create, edit, delete, invitations, reminders, repeats), each started with the
 * Intent and extras its caller sends.
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    /**
     * The owner account of every app calendar and event these tests create.
     */
    private static final String ME = "me@example.com";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the app DB helper is a process-wide singleton: start each test on this test's database
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        // Sends every CalendarContract request in the test to CalendarProviderStandIn.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    // ---- jobs ----

    @Test
    public void newDeviceEventGoesToTheProviderWithItsReminder() {
        // The editor fills its reminder map after it starts, so the test waits for five entries
        // before adding one. re_reminder_2 must then be saved as a single 60-minute reminder.
        String calId = deviceCalendar();
        CreateEventActivity a = editor(new EditEventHelper().getIntent2EditEvent(launcher(), "", start(), 0));
        waitFor(() -> ((Map<?, ?>) ReflectionHelpers.getField(a, "mReminders")).size() == 5);

        a.findViewById(R.id.re_addnewremind).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AddareminderActivity.class.getName(), pick.intent.getComponent().getClassName());
        AddareminderActivity r = Robolectric.buildActivity(AddareminderActivity.class, pick.intent).setup().get();
        r.findViewById(R.id.re_reminder_2).performClick();
        assertEquals(1, shadowOf(r).getResultCode());
        // AddareminderActivity returns code 1 for a fixed choice, which is handed to the editor
        // under the same intent.
        shadowOf(a).receiveResult(pick.intent, 1, shadowOf(r).getResultIntent());

        ((EditText) a.findViewById(R.id.EventTitle_et)).setText("Dentist");
        save(a);

        // A new event finishes with result code 1 and carries its time in the "gc" extra.
        assertEquals(1, shadowOf(a).getResultCode());
        assertNotNull(shadowOf(a).getResultIntent().getSerializableExtra("gc"));
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.RRULE},
                CalendarContract.Events.CALENDAR_ID + "=?", new String[]{calId}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Dentist", c.getString(1));
            assertNull("no repeat saves no rule", c.getString(2));
            try (Cursor rem = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                    new String[]{CalendarContract.Reminders.MINUTES}, CalendarContract.Reminders.EVENT_ID + "=?",
                    new String[]{c.getString(0)}, null)) {
                assertTrue(rem.moveToFirst());
                assertEquals(60, rem.getInt(0));
                assertEquals(1, rem.getCount());
            }
        }
    }

    @Test
    public void newEventInAnAppCalendarGoesToTheAppDb() {
        appCalendar("cal1");
        CreateEventActivity a = editor(new EditEventHelper().getIntent2EditEvent(launcher(), "", start(), 1));
        ((EditText) a.findViewById(R.id.EventTitle_et)).setText("Team lunch");
        save(a);

        assertEquals(1, shadowOf(a).getResultCode());
        ArrayList<EventDao> events = DataAPIDBHelper.selectEventToCalendar(app, "cal1", ME);
        assertEquals(1, events.size());
        assertEquals("Team lunch", events.get(0).getSummary());
        assertEquals(1, events.get(0).getUpload());
    }

    @Test
    public void addFromTheMainScreenKeepsADefaultCalendarWhoseIdHasADash() {
        deviceCalendar();
        appCalendar("mary-jane@example.com");
        // Registers a Google account for the owner address with AccountManager before MainActivity
        // starts.
        shadowOf(AccountManager.get(app)).addAccount(new Account(ME, "com.google"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fab).performClick();
        CreateEventActivity a = editor(shadowOf(main).getNextStartedActivityForResult().intent);
        // The editor must stay open, which shows it found the default calendar it was given.
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.EventTitle_et)).setText("Team lunch");
        save(a);

        assertEquals("mary-jane@example.com-" + ME, Utils.getSp(app).getString("preferences_default_calendar", ""));
        assertEquals(1, DataAPIDBHelper.selectEventToCalendar(app, "mary-jane@example.com", ME).size());
    }

    @Test
    public void saveNeedsATitleAndAnEndNotBeforeTheStart() {
        deviceCalendar();
        CreateEventActivity a = editor(new EditEventHelper().getIntent2EditEvent(launcher(), "", start(), 0));
        a.findViewById(R.id.save).performClick();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.alert_edit_event_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.EventTitle_et)).setText("Backwards");
        // The editor's end time is changed through its own field, so no dialog is needed.
        GregorianCalendar to = ReflectionHelpers.getField(a, "m2Gre");
        to.add(GregorianCalendar.HOUR_OF_DAY, -3);
        a.findViewById(R.id.save).performClick();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.less_than), ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.save).isEnabled());
    }

    @Test
    public void editingOneOccurrenceOfARepeatingEventSplitsItOff() {
        appCalendar("cal1");
        GregorianCalendar first = start();
        EventDao series = appEvent("rep1", "Standup", first, "FREQ=DAILY;COUNT=5;WKST=SU");
        series.setUpload(0);
        DataAPIDBHelper.insertEvent(app, series);

        // copy() keeps the stored series untouched while the second occurrence's times are
        // shifted.
        EventDao second = series.copy();
        second.setBegin(series.getBegin() + 86400000L);
        second.setEnd(series.getEnd() + 86400000L);
        Activity launcher = launcher();
        // Type 0 is what the editor intent then carries as edit_event_type, checked on the next
        // line.
        EditEventHelper.editRepeatingEvent(second, 0, launcher, false);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("edit_event_type", -1));
        CreateEventActivity a = editor(intent);
        ((EditText) a.findViewById(R.id.EventTitle_et)).setText("Standup moved");
        save(a);

        // An edited occurrence finishes with result code 2, not the 1 of a new event.
        assertEquals(2, shadowOf(a).getResultCode());
        EventDao parent = null, exception = null, moved = null;
        // Each event is sorted by id: the series itself, anything whose recurring id points at
        // rep1, and anything else as the split-off event.
        for (EventDao e : DataAPIDBHelper.selectEventToCalendar(app, "cal1", ME)) {
            if (e.getUuid().equals("rep1")) parent = e;
            else if ("rep1".equals(e.getRecurringEventId())) exception = e;
            else moved = e;
        }
        assertEquals("Standup", parent.getSummary());
        assertEquals("FREQ=DAILY;COUNT=5;WKST=SU", parent.getRecurrence());
        assertEquals(2, exception.getStatus());
        assertEquals(second.getBegin(), exception.getBegin());
        assertEquals("Standup moved", moved.getSummary());
        assertTrue(moved.getRecurrence() == null || moved.getRecurrence().isEmpty());
    }

    @Test
    public void deletingADeviceEventFromItsDetailsRemovesIt() {
        // The event is written to the provider first, and then an EventDao is built to describe
        // the same row for the details screen.
        String calId = deviceCalendar();
        GregorianCalendar from = start();
        ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Events.CALENDAR_ID, Long.parseLong(calId));
        cv.put(CalendarContract.Events.TITLE, "Gym");
        cv.put(CalendarContract.Events.DTSTART, from.getTimeInMillis());
        cv.put(CalendarContract.Events.DTEND, from.getTimeInMillis() + 3600000L);
        cv.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        long id = new EventDataBaseHelper().insertEventForCalendar(app, cv);

        EventDao e = new EventDao();
        e.setUuid("" + id);
        e.setCalendarId(calId);
        e.setOwnerAccount("Phone");
        e.setSummary("Gym");
        e.setType(0);
        e.setAccessRole(700);
        e.setBegin(from.getTimeInMillis());
        e.setEnd(from.getTimeInMillis() + 3600000L);
        e.setDtend(e.getEnd());
        e.setTimeZone("UTC");
        Activity launcher = launcher();
        // detailEventDao starts EventInfoActivity, and the test takes that intent from the
        // launcher.
        EditEventHelper.detailEventDao(launcher, e, true, false);
        EventInfoActivity info = Robolectric.buildActivity(EventInfoActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        assertEquals("Gym", ((TextView) info.findViewById(R.id.title)).getText().toString());

        info.findViewById(R.id.re_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, shadowOf(info).getResultCode());
        assertTrue(info.isFinishing());
        // The query counts only rows not marked DELETED, so a row that is only flagged also counts
        // as removed.
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                CalendarContract.Events._ID + "=? AND " + CalendarContract.Events.DELETED + "=0",
                new String[]{"" + id}, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void answeringAnInvitationStoresTheResponse() {
        // The owner and a second attendee are stored with response statuses 3 and 1, and the event
        // has its attendee flag set.
        appCalendar("cal1");
        EventDao e = appEvent("inv1", "Review", start(), null);
        e.setUpload(1);
        e.setAttendees(1);
        DataAPIDBHelper.insertEvent(app, e);
        DataAPIDBHelper.insertEventAttendee(app, "inv1", ME, 3, ME, "cal1");
        DataAPIDBHelper.insertEventAttendee(app, "inv1", "boss@example.com", 1, ME, "cal1");

        Intent intent = new Intent(app, EventInfoActivity.class);
        intent.putExtra("doe", e);
        EventInfoActivity info = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        // The answer bar shows for an invited event, and Accept must change the owner's status to
        // 1.
        assertEquals(android.view.View.VISIBLE, info.findViewById(R.id.li_foot).getVisibility());
        info.findViewById(R.id.re_accept).performClick();

        AttendeeDao mine = null;
        for (AttendeeDao at : DataAPIDBHelper.selectAttendee(app, "inv1", "cal1", ME)) {
            if (at.getEmail().equals(ME)) mine = at;
        }
        assertEquals(1, mine.getResponseStatus());
    }

    @Test
    public void changingADefaultReminderIsWhatNewEventsStartWith() {
        // Adding a 10-minute default from the settings screen must leave exactly one active slot,
        // holding 10, in table 0. Table 1 still lists its five slots.
        Intent settings = new Intent(app, DefaultReminderActivity.class);
        DefaultReminderActivity d = Robolectric.buildActivity(DefaultReminderActivity.class, settings).setup().get();
        d.findViewById(R.id.li_addreminder).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
        AddareminderActivity r = Robolectric.buildActivity(AddareminderActivity.class, pick.intent).setup().get();
        r.findViewById(R.id.re_reminder_1).performClick();
        shadowOf(d).receiveResult(pick.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());

        int on = 0;
        for (Map<String, Object> m : TinyCalendarDBHelperUtils.selectAllReminderAllDay(app, 0)) {
            // A slot whose isHas is -1 counts as unused. Only the remaining slots are counted and
            // checked.
            if ((int) m.get("isHas") != -1) {
                on++;
                assertEquals(10, (int) m.get("value"));
            }
        }
        assertEquals(1, on);
        assertEquals(5, TinyCalendarDBHelperUtils.selectAllReminderAllDay(app, 1).size());
    }

    @Test
    public void fiveDefaultRemindersStayShownWhenTheAddRowHides() {
        // Fills slots 1 to 5 with the same arguments so that all five defaults are in use before
        // the screen opens.
        for (int id = 1; id <= 5; id++) {
            TinyCalendarDBHelperUtils.updateReminder(app, id, 0, 10, 0);
        }
        DefaultReminderActivity d = Robolectric.buildActivity(DefaultReminderActivity.class,
                new Intent(app, DefaultReminderActivity.class)).setup().get();
        // The add row is hidden after the screen loads, and the fifth reminder must still be
        // visible once that happens.
        waitFor(() -> !d.findViewById(R.id.te_addreminde).isShown());
        assertTrue(d.findViewById(R.id.remindfive_iv).isShown());
    }

    @Test
    public void removeAdsAnswersUnpaid() {
        // Tapping watch with no ad loaded shows the loading toast. Tapping update must neither
        // finish the screen nor record a purchase or a reward time.
        RemoveActivity a = Robolectric.buildActivity(RemoveActivity.class, new Intent(app, RemoveActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.re_watch).performClick();
        assertEquals(a.getString(R.string.rewarded_load_label), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.re_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertFalse(Utils.getSp(app).getBoolean("purchases", false));
        assertEquals(0L, Utils.getSp(app).getLong("mRewarded_ad_time", 0L));
    }

    // ---- the rules under the editor: repeat and ends choices ----

    @Test
    public void repeatChoicesBuildTheirRules() {
        // Each choice overwrites mRrule. Start day Wednesday gives BYDAY=WE for weekly, and the
        // repeat dialog sets WKST=SU. None leaves an empty rule and the none label.
        deviceCalendar();
        GregorianCalendar from = start();  // a Wednesday
        CreateEventActivity a = editor(new EditEventHelper().getIntent2EditEvent(launcher(), "", from, 0));
        assertEquals("FREQ=DAILY;WKST=SU", chooseRepeat(a, R.id.li_day));
        assertEquals("FREQ=WEEKLY;WKST=SU;BYDAY=WE", chooseRepeat(a, R.id.li_week));
        assertEquals("FREQ=MONTHLY;WKST=SU", chooseRepeat(a, R.id.li_month));
        assertEquals("FREQ=YEARLY;WKST=SU", chooseRepeat(a, R.id.li_year));
        assertEquals("", chooseRepeat(a, R.id.li_none));
        assertEquals(a.getString(R.string.does_not_repeat_none), ((TextView) a.findViewById(R.id.repeat_btn)).getText().toString());
    }

    @Test
    public void endsChoicesAddCountOrUntilAndARepeatSavesItsRule() {
        // Each ends choice rebuilds the rule from the daily frequency: count 3 adds COUNT=3, a
        // date adds UTC UNTIL, and never drops both.
        String calId = deviceCalendar();
        CreateEventActivity a = editor(new EditEventHelper().getIntent2EditEvent(launcher(), "", start(), 0));
        chooseRepeat(a, R.id.li_day);

        AlertDialog ends = openEnds(a);
        ends.findViewById(R.id.re_number).performClick();
        ((EditText) ends.findViewById(R.id.ed_textView5)).setText("3");
        ok(ends);
        // the ends dialog takes weeks to start on Monday
        assertEquals("FREQ=DAILY;COUNT=3;WKST=MO", ReflectionHelpers.getField(a, "mRrule"));

        ends = openEnds(a);
        ends.findViewById(R.id.re_ondate).performClick();
        ok(ends);
        String until = ReflectionHelpers.getField(a, "mRrule");
        // UNTIL must be a UTC timestamp of eight date digits, T, six time digits and Z.
        assertTrue(until, until.matches("FREQ=DAILY;UNTIL=\\d{8}T\\d{6}Z;WKST=MO"));

        ends = openEnds(a);
        ends.findViewById(R.id.re_never).performClick();
        ok(ends);
        assertEquals("FREQ=DAILY;WKST=MO", ReflectionHelpers.getField(a, "mRrule"));

        ((EditText) a.findViewById(R.id.EventTitle_et)).setText("Walk");
        save(a);
        // A repeating event is stored with DURATION instead of an end. P3600S is 3600 s, the one
        // hour between start and end.
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.RRULE, CalendarContract.Events.DURATION},
                CalendarContract.Events.CALENDAR_ID + "=?", new String[]{calId}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("FREQ=DAILY;WKST=MO", c.getString(0));
            assertEquals("P3600S", c.getString(1));
        }
    }

    // ---- setup as the app does it ----

    private static String chooseRepeat(CreateEventActivity a, int choice) {
        // Opens the repeat dialog, clicks the choice and reads the rule the editor now holds in
        // mRrule.
        a.findViewById(R.id.repeat_lin).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(choice).performClick();
        return ReflectionHelpers.getField(a, "mRrule");
    }

    private static void ok(AlertDialog dialog) {
        // Idles after OK so the dialog's posted work updates the editor before its rule is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog openEnds(CreateEventActivity a) {
        a.findViewById(R.id.ends_lin).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Wednesday 2030-01-09 10:00 in the app's zone. */
    private GregorianCalendar start() {
        // clear() zeroes the lower fields, so the instant is exact and the same on every call.
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(app)));
        gc.clear();
        gc.set(2030, 0, 9, 10, 0);
        return gc;
    }

    private Activity launcher() {
        // A bare started activity, used as the context the helpers start intents from.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static CreateEventActivity editor(Intent intent) {
        CreateEventActivity a = Robolectric.buildActivity(CreateEventActivity.class, intent).setup().get();
        // Runs the editor's posted startup work before the test reads or clicks its views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void save(CreateEventActivity a) {
        a.findViewById(R.id.save).performClick();
        // Saving finishes the editor asynchronously, so the test polls until isFinishing is true.
        waitFor(a::isFinishing);
    }

    private static void waitFor(BooleanSupplier done) {
        // Idles the main looper on each round and sleeps 20 ms between rounds, failing after 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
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

    /** A phone calendar, chosen in settings as the default. */
    private String deviceCalendar() {
        // Turns on the local calendar setting before the calendar is inserted and made the
        // default.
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
        // Stored as "<provider id>-Phone". The id is returned as text for CALENDAR_ID queries.
        Utils.getSp(app).edit().putString("preferences_default_calendar", id + "-Phone").commit();
        return "" + id;
    }

    /** A calendar of a signed-in account, kept in the app's own database, chosen as the default. */
    private void appCalendar(String uuid) {
        CalendarDao cal = new CalendarDao();
        cal.setUuid(uuid);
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
        // The account is added before its calendar. The default becomes "<uuid>-<owner>", which is
        // how a dashed uuid ends up in that value.
        DataAPIDBHelper.insertAccount(app, ME, 1);
        assertTrue(DataAPIDBHelper.insertCalendar(app, cal) > 0);
        Utils.getSp(app).edit().putString("preferences_default_calendar", uuid + "-" + ME).commit();
    }

    private EventDao appEvent(String uuid, String title, GregorianCalendar from, String rrule) {
        // The event always belongs to cal1, so tests that use it create cal1 first.
        EventDao e = new EventDao();
        e.setUuid(uuid);
        e.setSummary(title);
        e.setCalendarId("cal1");
        e.setOwnerAccount(ME);
        e.setType(1);
        e.setAccessRole(700);
        e.setAllday(0);
        e.setTimeZone(from.getTimeZone().getID());
        e.setBegin(from.getTimeInMillis());
        e.setEnd(from.getTimeInMillis() + 3600000L);
        e.setStartDate(new com.elnovel.tinycalendar.api.DateFormatHelper().formatISOTimeZone(from));
        // The end is a clone moved one hour on, so the start calendar is not changed.
        GregorianCalendar to = (GregorianCalendar) from.clone();
        to.add(GregorianCalendar.HOUR_OF_DAY, 1);
        e.setEndDate(new com.elnovel.tinycalendar.api.DateFormatHelper().formatISOTimeZone(to));
        e.setRecurrence(rrule);
        // A repeating event stores 0 as dtend, and a single event stores its end time.
        e.setDtend(rrule == null ? e.getEnd() : 0L);
        return e;
    }
}
