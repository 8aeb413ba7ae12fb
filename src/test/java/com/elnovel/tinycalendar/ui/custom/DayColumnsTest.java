/*
 * Seeds a local calendar through the provider registered under the Calendar Provider authority
 * with one timed and one all-day event for today. It then launches MainActivity on a chosen
 * view-list row and checks what the current page draws. launch picks the row and waits, page
 * fetches the shown fragment from a static registry, and find and assertInColumn search and
 * measure its views, often reading private fields by reflection. setUp must reset the database
 * singleton and clear the page registries before each launch, and tearDown destroys whatever
 * controller the test left in the field.
 */
package com.elnovel.tinycalendar.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.DialogCreatEventActivity;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.ui.week.WeekFragment;
import com.elnovel.tinycalendar.ui.week.WeekSubFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Today's events are drawn in today's column: every event in the custom week grid, and an all-day
 * event (made as the Calendar Provider makes them: UTC midnight to the next, zone UTC) in the week
 * view's all-day strip.
 */
@RunWith(RobolectricTestRunner.class)
public class DayColumnsTest {
    /**
     * The test application, used for the content resolver, shared preferences and the database
     * helpers.
     */
    private Application app;
    /**
     * Id of the calendar inserted in setUp; addEvent files every event under it.
     */
    private long calendarId;
    /**
     * Set by launch and torn down in tearDown; it stays null when a test fails before launching.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Captured once per test, so event times, day keys and expected dates all come from the same
     * instant.
     */
    private final GregorianCalendar today = new GregorianCalendar();

    @Before
    public void setUp() {
        // Dropping the singleton makes the next access open a fresh database, so no view-list
        // changes from an earlier test remain.
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        // Page fragments register themselves in these static arrays, and clearing them ensures
        // that page() only finds fragments of this test's launch.
        WeekFragment.registeredFragments.clear();
        WeekSubFragment.registeredFragments.clear();
        CustomWeekFragment.registeredFragments.clear();
        MyApplication.showGuide = false;
        // AsyncTasks run inline on the caller's thread, so their results are in place by the time
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The default preferences file is named after the package plus "_preferences"; these flags
        // turn the local calendar on and skip the first "isFisrtEnterToday" entry.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("local_calendar_on", true).putBoolean("isFisrtEnterToday", false).commit();
        ContentValues cal = new ContentValues();
        cal.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@local");
        cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@local");
        cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Home");
        cal.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        cal.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        cal.put(CalendarContract.Calendars.VISIBLE, 1);
        // The Calendar Provider contract accepts new calendars only from a sync adapter, which is
        // why the URI carries CALLER_IS_SYNCADAPTER with the account name and type.
        Uri calendars = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "me@local")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
        // parseId reads the trailing id of the returned row URI.
        calendarId = ContentUris.parseId(app.getContentResolver().insert(calendars, cal));
        // today's midnight, local (timed event) and UTC (all-day event)
        GregorianCalendar local = new GregorianCalendar(today.get(GregorianCalendar.YEAR),
                today.get(GregorianCalendar.MONTH), today.get(GregorianCalendar.DAY_OF_MONTH));
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(today.get(GregorianCalendar.YEAR), today.get(GregorianCalendar.MONTH), today.get(GregorianCalendar.DAY_OF_MONTH));
        // Dentist runs from 10:00 to 11:00 local time, which is 36,000,000 to 39,600,000 ms after
        // local midnight.
        addEvent("Dentist", local.getTimeInMillis() + 10 * 3600000L, local.getTimeInMillis() + 11 * 3600000L, 0, TimeZone.getDefault().getID());
        // The all-day event is stored as the provider stores them: from UTC midnight to 86,400,000
        // ms later, with time zone UTC.
        addEvent("Holiday", utc.getTimeInMillis(), utc.getTimeInMillis() + 86400000L, 1, "UTC");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Undoes the inline executor override so later tests get the normal AsyncTask behaviour.
        ShadowPausedAsyncTask.reset();
    }

    private void addEvent(String title, long begin, long end, int allDay, String zone) {
        ContentValues v = new ContentValues();
        v.put(Events.CALENDAR_ID, calendarId);
        v.put(Events.TITLE, title);
        v.put(Events.DTSTART, begin);
        v.put(Events.DTEND, end);
        v.put(Events.ALL_DAY, allDay);
        v.put(Events.EVENT_TIMEZONE, zone);
        app.getContentResolver().insert(Events.CONTENT_URI, v);
    }

    /** Starts MainActivity on the view list row (2 week, 4 custom) with the given text flag. */
    private void launch(int row, int text) {
        // Row 3's default flag is cleared before the chosen row is set, so MainActivity opens on
        // the chosen row rather than on row 3.
        TinyCalendarDBHelperUtils.viewListUpdateIsDefault(app, 3, 0);
        TinyCalendarDBHelperUtils.viewListUpdateIsDefault(app, row, 1);
        TinyCalendarDBHelperUtils.viewListUpdateText(app, row, text);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // Fifteen rounds of 100 ms looper time, each with a 10 ms real sleep, give about 1.5 s of
        // app time for delayed view swaps and background threads to finish.
        for (int t = 0; t < 15; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts MainActivity on the custom view set to 3 days, past the first run (which resets it to 2 weeks). */
    private Fragment customThreeDays() {
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("first", false).putString("preferences_custom_view", "1").commit();
        // Row 4 opens with text flag 1, and the page is then read from CustomDayFragment's
        // registry rather than CustomWeekFragment's.
        launch(4, 1);
        return page(CustomDayFragment.registeredFragments);
    }

    /** Starts MainActivity on the week view, with no all-day event on its page. */
    private Fragment weekWithoutAllDayEvents() {
        // Removing Holiday by title leaves the week page's all-day row empty, so a long press
        // there lands on free space rather than on an event.
        app.getContentResolver().delete(Events.CONTENT_URI, Events.TITLE + " = ?", new String[]{"Holiday"});
        launch(2, 0);
        return page(WeekFragment.registeredFragments);
    }

    private static Fragment page(SparseArray<Fragment> pages) {
        // Pages are keyed by MyApplication's newPosition, the position currently shown; a missing
        // key fails with "no page shown".
        Fragment f = pages.get(MyApplication.getInstance().newPosition);
        assertNotNull("no page shown", f);
        return f;
    }

    /**
     * Depth-first search that returns the first TextView in child order whose text equals the
     * given text exactly, or null.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The event's bar starts inside the cell (both measured in the same parent frame). */
    private static void assertInColumn(String title, View bar, View cell) {
        assertNotNull(title + " not drawn", bar);
        // A zero width means the cell was never laid out, and the range check would then fail with
        // a misleading message, so this is asserted first. With a cell at x 100 and width 50, bars
        // at x 100 through 149.9 pass and a bar at 150 fails.
        assertTrue(cell.getWidth() > 0);
        assertTrue(title + " at x " + bar.getX() + ", today's column " + cell.getX() + ".." + (cell.getX() + cell.getWidth()),
                bar.getX() >= cell.getX() && bar.getX() < cell.getX() + cell.getWidth());
    }

    private String todayKey() {
        // Uses the default zone and the "yyyy-MM-dd" pattern, the same form as the day keys in the
        // fragments' day lists.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(today.getTime());
    }

    @Test
    public void customWeekDrawsEventsInTheirDaysColumn() {
        launch(4, 0);
        Fragment sub = page(CustomWeekFragment.registeredFragments);
        List<String> days = new ArrayList<>();
        // mGroups holds one list of day keys per week row, and flattening it gives each day one
        // running index.
        for (List<String> row : ReflectionHelpers.<List<List<String>>>getField(sub, "mGroups")) {
            days.addAll(row);
        }
        int k = days.indexOf(todayKey());
        assertTrue("today not in the custom week", k >= 0);
        // With seven days per row, index k sits in row k / 7; for example k = 9 is in row 1, and
        // its header cell is mMonthTV entry 9.
        View rowFrame = ReflectionHelpers.<List<View>>getField(sub, "mFrameLayouts").get(k / 7);
        View cell = ReflectionHelpers.<List<View>>getField(sub, "mMonthTV").get(k);
        assertInColumn("Dentist", find(rowFrame, "Dentist"), cell);
        assertInColumn("Holiday", find(rowFrame, "Holiday"), cell);
    }

    @Test
    public void weekDrawsAllDayEventInItsDaysColumn() {
        launch(2, 0);
        Fragment sub = page(WeekFragment.registeredFragments);
        // mGroup holds the week page's day keys, and the same index selects the day's header view
        // in mUpTVs.
        int k = ReflectionHelpers.<List<String>>getField(sub, "mGroup").indexOf(todayKey());
        assertTrue("today not in the week", k >= 0);
        View cell = ReflectionHelpers.<List<View>>getField(sub, "mUpTVs").get(k);
        TextView holiday = find(ReflectionHelpers.getField(sub, "week_frame_layout"), "Holiday");
        assertInColumn("Holiday", holiday, cell);
        // The all-day bar spans exactly the column: its layout width must equal the cell width
        // within 1 pixel.
        assertEquals(cell.getWidth(), holiday.getLayoutParams().width, 1);
    }

    @Test
    public void customThreeDaysAllDayLongPressOpensTheDayBelow() {
        Fragment sub = customThreeDays();
        // hourday2 is the view of the page's second day; its horizontal centre picks the column to
        // press.
        assertLongPressOnAllDayRowOpensTheDay(sub, sub.getView().findViewById(R.id.hourday2));
    }

    @Test
    public void weekEmptyAllDayLongPressOpensTheDayBelow() {
        Fragment sub = weekWithoutAllDayEvents();
        assertLongPressOnAllDayRowOpensTheDay(sub, sub.getView().findViewById(R.id.day2));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletEmptyAllDayLongPressSavesAOneDayEvent() throws InterruptedException {
        Fragment sub = weekWithoutAllDayEvents();
        // The editor intent from the long press is fed to DialogCreatEventActivity, given a title
        // and saved.
        Intent editor = assertLongPressOnAllDayRowOpensTheDay(sub, sub.getView().findViewById(R.id.day2));
        DialogCreatEventActivity dialog = Robolectric.buildActivity(DialogCreatEventActivity.class, editor).setup().get();
        ((TextView) dialog.findViewById(R.id.EventTitle_et)).setText("Trip");
        dialog.findViewById(R.id.save).performClick();
        // Saving finishes the dialog only after background work, so this polls up to 250 times,
        // sleeping 20 ms and idling each time, until the dialog is finishing.
        for (int t = 0; t < 250 && !dialog.isFinishing(); t++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        try (Cursor c = app.getContentResolver().query(Events.CONTENT_URI, new String[]{Events.DTSTART, Events.DTEND},
                Events.ALL_DAY + " = 1", null, null)) {
            assertTrue("no all-day event saved", c.moveToFirst());
            // A one-day all-day event must span exactly 86,400,000 ms between DTSTART and DTEND.
            assertEquals(86400000L, c.getLong(1) - c.getLong(0));
        }
    }

    /** A finger held on the all-day row above the middle of the page's second day opens an event on that day. */
    private Intent assertLongPressOnAllDayRowOpensTheDay(Fragment sub, View day) {
        int[] col = new int[2];
        int[] row = new int[2];
        // col gives the day's screen x and row gives the top of week_frame_layout; pressing 5 px
        // below that top lands in the all-day row.
        day.getLocationOnScreen(col);
        sub.getView().findViewById(R.id.week_frame_layout).getLocationOnScreen(row);
        // Only ACTION_DOWN is sent and the finger is never lifted, so the idle that follows lets
        // the long-press timeout fire.
        controller.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                col[0] + day.getWidth() / 2f, row[1] + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent editor = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull("no new all-day event opened", editor);
        // mWeekGres lists the page's days, and entry 1 is the second day under the press.
        GregorianCalendar second = ReflectionHelpers.<List<GregorianCalendar>>getField(sub, "mWeekGres").get(1);
        // The begin is read in UTC because an all-day event starts at UTC midnight; read in a zone
        // west of UTC, it would show the previous day.
        GregorianCalendar begin = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        begin.setTimeInMillis(((EventDao) editor.getExtras().getSerializable("doevent")).getBegin());
        assertEquals(second.get(GregorianCalendar.DAY_OF_MONTH), begin.get(GregorianCalendar.DAY_OF_MONTH));
        return editor;
    }

    @Test
    public void customThreeDaysWeekdayRowShowsOnlyItsDays() {
        Fragment sub = customThreeDays();
        List<GregorianCalendar> days = ReflectionHelpers.getField(sub, "mWeekGres");
        // A three-day page holds exactly three days in mWeekGres.
        assertEquals(3, days.size());
        int[] columns = {R.id.bottom_item_layout1, R.id.bottom_item_layout2, R.id.bottom_item_layout3,
                R.id.bottom_item_layout4, R.id.bottom_item_layout5, R.id.bottom_item_layout6, R.id.bottom_item_layout7};
        int[] letters = {R.id.bottom_item_top_tv1, R.id.bottom_item_top_tv2, R.id.bottom_item_top_tv3};
        int[] dates = {R.id.bottom_item_tv1, R.id.bottom_item_tv2, R.id.bottom_item_tv3};
        // The weekday row has seven column slots: the first three must be visible and the
        // remaining four gone.
        for (int i = 0; i < 7; i++) {
            assertEquals("column " + (i + 1), i < 3 ? View.VISIBLE : View.GONE,
                    sub.getView().findViewById(columns[i]).getVisibility());
        }
        for (int i = 0; i < 3; i++) {
            GregorianCalendar d = days.get(i);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the letter is the character
            // at that value minus one; Wednesday (4) gives substring(3, 4), which is "W".
            assertEquals("SMTWTFS".substring(d.get(GregorianCalendar.DAY_OF_WEEK) - 1, d.get(GregorianCalendar.DAY_OF_WEEK)),
                    ((TextView) sub.getView().findViewById(letters[i])).getText().toString());
            assertEquals("" + d.get(GregorianCalendar.DAY_OF_MONTH),
                    ((TextView) sub.getView().findViewById(dates[i])).getText().toString());
        }
    }

    @Test
    public void customWeekShowsTasksOfItsSecondWeek() {
        String account = "me@example.com";
        String list = UUID.randomUUID().toString();
        // The task list and the account are registered both in the app database and in the shadow
        // AccountManager, and the Google task preference is switched on, so that tasks are loaded
        // at all.
        TinyCalendarDBHelperUtils.insertTaskList(app, "Inbox", account, "", 2, list, 1, 0, 1, 1, 1000L, 2);
        shadowOf(android.accounts.AccountManager.get(app)).addAccount(new android.accounts.Account(account, "com.google"));
        DataAPIDBHelper.insertAccount(app, account, 1);
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("preferences_google_task", true).commit();
        // due a week from today (midnight GMT of the local date, as the task editor stores it)
        GregorianCalendar due = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        due.clear();
        due.set(today.get(GregorianCalendar.YEAR), today.get(GregorianCalendar.MONTH), today.get(GregorianCalendar.DAY_OF_MONTH));
        // Midnight GMT of the local date, seven days on, places the task on the same weekday in
        // the next row of the custom week.
        due.add(GregorianCalendar.DAY_OF_MONTH, 7);
        TinyCalendarDBHelperUtils.insertTask(app, "Pay rent", account, "", UUID.randomUUID().toString(), 0, 2, 1, 1, "",
                list, "", "", "", due.getTimeInMillis(), 0, "", 1000L);
        launch(4, 0);
        Fragment sub = page(CustomWeekFragment.registeredFragments);
        // The custom week page must hold two week rows, and the task has to be drawn somewhere on
        // the page.
        assertEquals(2, ReflectionHelpers.<List<List<String>>>getField(sub, "mGroups").size());
        assertNotNull("task of the second week not drawn", find(sub.getView(), "Pay rent"));
    }

    @Test
    public void customThreeDaysJumpToAMidnightOpensThatDaysPage() {
        customThreeDays();
        GregorianCalendar target = new GregorianCalendar(today.get(GregorianCalendar.YEAR),
                today.get(GregorianCalendar.MONTH), today.get(GregorianCalendar.DAY_OF_MONTH));
        // The target is local midnight six days ahead; jump2 must open a page whose first day is
        // that date.
        target.add(GregorianCalendar.DAY_OF_MONTH, 6);
        controller.get().jump2(target);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<GregorianCalendar> days = ReflectionHelpers.getField(page(CustomDayFragment.registeredFragments), "mWeekGres");
        // Only the day of the month is compared; the page is looked up again through page(), since
        // the jump replaces the current page.
        assertEquals(target.get(GregorianCalendar.DAY_OF_MONTH), days.get(0).get(GregorianCalendar.DAY_OF_MONTH));
    }

    /** The clock of today's page in the custom days, week and day views stops with its view. */
    @Test
    public void leavingTodaysPageStopsItsClock() throws InterruptedException {
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("first", false).putString("preferences_custom_view", "1").commit();
        // Each pair is a view-list row and its text flag: the custom days (4 with 1), the week (2)
        // and the day view (1). The preferences set above hold for all three.
        for (int[] view : new int[][]{{4, 1}, {2, 0}, {1, 0}}) {
            // Threads alive before the launch are removed from the set, so only the clocks started
            // by this view are checked.
            Set<Thread> before = clocks();
            launch(view[0], view[1]);
            Set<Thread> started = clocks();
            started.removeAll(before);
            assertFalse("no clock on today's page of row " + view[0], started.isEmpty());
            controller.pause().stop().destroy();
            controller = null;
            // Clearing this row's default flag leaves launch to mark only the next row, so two
            // rows are never default at once.
            TinyCalendarDBHelperUtils.viewListUpdateIsDefault(app, view[0], 0);
            for (Thread clock : started) {
                // Each new clock gets up to 3 s to end after the activity is destroyed; a thread
                // still alive after that fails the test.
                clock.join(3000);
                assertFalse("clock of row " + view[0] + " still runs", clock.isAlive());
            }
        }
    }

    /**
     * Collects every live thread in the JVM whose class simple name is "TimeThread", wherever it
     * was started.
     */
    private static Set<Thread> clocks() {
        Set<Thread> out = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getClass().getSimpleName().equals("TimeThread")) {
                out.add(t);
            }
        }
        return out;
    }
}
