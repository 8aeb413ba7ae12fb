package com.elnovel.tinycalendar.ui.week;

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
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.CreateEventActivity;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.QPopuWindow;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.ui.custom.CustomDayFragment;
import com.elnovel.tinycalendar.ui.custom.CustomWeekFragment;
import com.elnovel.tinycalendar.ui.day.DayFragment;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.view.TextViewBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The week, week agenda, day and custom views as MainActivity shows them, with events from the
 * Calendar Provider stand-in: where events are drawn, dragging, copy and paste, the first-use
 * guide, pinch zoom and the app shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewsTest {
    /**
     * Milliseconds in one hour, used for event ends, week offsets and the expected recurrence
     * shift.
     */
    private static final long HOUR = 3600000L;
    private Application app;
    private SharedPreferences sp;
    /**
     * Id of the local calendar made in setUp; addEvent files every event under it.
     */
    private long calendarId;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Clears the static mInstance field, which an earlier test in the same process may have
        // left set.
        Field instance = TinyCalendarDBHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The registries are static, so pages of a destroyed activity from another test would
        // otherwise be found by page().
        for (SparseArray<Fragment> pages : new SparseArray[]{WeekFragment.registeredFragments,
                WeekAgendaFragment.registeredFragments, WeekSubFragment.registeredFragments,
                DayFragment.registeredFragments, CustomWeekFragment.registeredFragments,
                CustomDayFragment.registeredFragments}) {
            pages.clear();
        }
        // a guide another test left pending, as a fresh process has none
        MyApplication.showGuide = false;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // This is the default shared preferences file (package name plus "_preferences"), opened
        // in private mode.
        sp = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
        sp.edit().putBoolean("local_calendar_on", true).putBoolean("isFisrtEnterToday", false).commit();
        ContentValues cal = new ContentValues();
        cal.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@local");
        cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@local");
        cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Home");
        cal.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        cal.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        cal.put(CalendarContract.Calendars.VISIBLE, 1);
        cal.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        cal.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Calendars are inserted through the sync-adapter URI that asSyncAdapter builds.
        calendarId = ContentUris.parseId(app.getContentResolver().insert(asSyncAdapter(CalendarContract.Calendars.CONTENT_URI), cal));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ShadowPausedAsyncTask.reset();
    }

    private static Uri asSyncAdapter(Uri uri) {
        // Adds the caller-is-sync-adapter flag and the account name and type that setUp's calendar
        // uses.
        return uri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "me@local")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
    }

    /** Today at the given hour, in the zone the app uses. */
    private static long todayAt(int hour) {
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault());
        // Only the time fields are set, so the date stays today in the default zone.
        gc.set(GregorianCalendar.HOUR_OF_DAY, hour);
        gc.set(GregorianCalendar.MINUTE, 0);
        gc.set(GregorianCalendar.SECOND, 0);
        gc.set(GregorianCalendar.MILLISECOND, 0);
        return gc.getTimeInMillis();
    }

    private long addEvent(String title, long begin, long end, String rrule) {
        ContentValues v = new ContentValues();
        v.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        v.put(CalendarContract.Events.TITLE, title);
        v.put(CalendarContract.Events.DTSTART, begin);
        v.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        v.put(CalendarContract.Events.ORGANIZER, "me@local");
        // A one-off event stores DTEND. A recurring one stores RRULE and a DURATION in seconds
        // instead, so one hour becomes "P3600S".
        if (rrule == null) {
            v.put(CalendarContract.Events.DTEND, end);
        } else {
            v.put(CalendarContract.Events.RRULE, rrule);
            v.put(CalendarContract.Events.DURATION, "P" + (end - begin) / 1000 + "S");
        }
        return ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, v));
    }

    /**
     * Makes the view list row the default one and sets its text flag, as rearranging the views
     * does, then starts MainActivity as the launcher does. Rows: 1 day, 2 week (text 0 week, 1
     * week agenda), 4 custom (text 0 custom week, 1 custom day).
     */
    private MainActivity launch(int row, int text, Intent intent) {
        // Only row 3 is cleared before the chosen row is set as default.
        TinyCalendarDBHelperUtils.viewListUpdateIsDefault(app, 3, 0);
        TinyCalendarDBHelperUtils.viewListUpdateIsDefault(app, row, 1);
        TinyCalendarDBHelperUtils.viewListUpdateText(app, row, text);
        // launch is called again only after the previous controller is destroyed and set to null,
        // so tearDown never destroys it twice.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // 1500 ms lets the first page load its events before the test reads it.
        settle(1500);
        return controller.get();
    }

    private MainActivity launch(int row, int text) {
        return launch(row, text, new Intent(app, MainActivity.class));
    }

    /** Runs the main looper through the given time, letting worker threads finish meanwhile. */
    private static void settle(long millis) {
        // Runs in 100 ms fake-time steps with a 10 ms real sleep in each, so settle(1500) makes 15
        // rounds. An interrupt fails the test instead of being ignored.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Object field(Object o, String name) throws Exception {
        // Walks up the superclass chain, so fields declared in a base fragment class are found
        // too. The first class that declares the name wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The shown page of a paged view. */
    private static View page(SparseArray<Fragment> pages) {
        // Fails with the missing position when no page is registered at newPosition.
        Fragment f = pages.get(MyApplication.getInstance().newPosition);
        assertNotNull("no page at " + MyApplication.getInstance().newPosition, f);
        return f.getView();
    }

    private static TextView find(View root, String text) {
        List<TextView> all = new ArrayList<>();
        collect(root, text, all);
        // Takes the first match that is shown, skipping copies on hidden pages; returns null when
        // none is shown.
        for (TextView tv : all) {
            if (tv.isShown()) {
                return tv;
            }
        }
        return null;
    }

    private static void collect(View v, String text, List<TextView> out) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    /** Two events of today four hours apart lie four one-hour rows apart in the hour grid. */
    private static void assertHourSlots(View page) {
        TextView standup = find(page, "Standup");
        TextView review = find(page, "Review");
        assertNotNull("10:00 event not drawn", standup);
        assertNotNull("14:00 event not drawn", review);
        // One event's height is taken as the height of one hour row, since each event lasts an
        // hour.
        int hourHeight = standup.getLayoutParams().height;
        assertTrue(hourHeight > 0);
        // 10:00 and 14:00 lie four rows apart, within 3 px; the x check puts both in the same day
        // column.
        assertEquals(4f * hourHeight, review.getY() - standup.getY(), 3f);
        assertEquals(standup.getX(), review.getX(), 1f);
    }

    private void addTwoEvents() {
        addEvent("Standup", todayAt(10), todayAt(11), null);
        addEvent("Review", todayAt(14), todayAt(15), null);
    }

    @Test
    public void weekDrawsEventsInTheirHourSlots() {
        addTwoEvents();
        MainActivity activity = launch(2, 0);
        // Row 2 with text flag 0 is expected to open WeekFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof WeekFragment);
        assertHourSlots(page(WeekFragment.registeredFragments));
    }

    @Test
    public void dayAndCustomDayDrawEventsInTheirHourSlots() {
        addTwoEvents();
        MainActivity activity = launch(1, 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof DayFragment);
        assertHourSlots(page(DayFragment.registeredFragments));
        // Destroys the first activity before launching another, and nulls controller so tearDown
        // does not destroy it twice.
        controller.pause().stop().destroy();
        controller = null;

        // A custom view of 3 days ("1"); the first run has written its defaults by now.
        sp.edit().putString("preferences_custom_view", "1").commit();
        activity = launch(4, 1);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof CustomDayFragment);
        assertHourSlots(page(CustomDayFragment.registeredFragments));
    }

    @Test
    public void weekAgendaAndCustomWeekPutEventsInTodaysBox() throws Exception {
        addEvent("Standup", todayAt(10), todayAt(11), null);
        MainActivity activity = launch(2, 1);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof WeekAgendaFragment);
        // The week agenda's own page at newPosition holds the day boxes.
        Fragment sub = WeekAgendaFragment.registeredFragments.get(MyApplication.getInstance().newPosition);
        TextView standup = find(sub.getView(), "Standup");
        assertNotNull("event not in the week agenda", standup);
        // Weeks start on Sunday by default, so today's box is its weekday counted from Sunday.
        int dayIndex = new GregorianCalendar().get(GregorianCalendar.DAY_OF_WEEK) - 1;
        // The event's parent must be today's box in mLayoutList.
        assertEquals(dayIndex, ((List<?>) field(sub, "mLayoutList")).indexOf(standup.getParent()));
        controller.pause().stop().destroy();
        controller = null;

        activity = launch(4, 0);
        Fragment custom = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(custom instanceof CustomWeekFragment);
        assertNotNull("event not in the custom week", find(custom.getView(), "Standup"));
    }

    @Test
    public void currentTimeLineCountsTheMinutes() throws Exception {
        // A zone where it is now between a quarter past and a quarter to the hour.
        TimeZone zone = TimeZone.getDefault();
        int utcMinute = new GregorianCalendar(TimeZone.getTimeZone("UTC")).get(GregorianCalendar.MINUTE);
        // Kolkata is UTC+5:30, which moves the minute by 30. A UTC minute of 50 reads 20 there, so
        // either choice lands between 15 and 45, clear of the hour boundary.
        TimeZone.setDefault(TimeZone.getTimeZone(utcMinute >= 15 && utcMinute < 45 ? "UTC" : "Asia/Kolkata"));
        try {
            launch(2, 0);
            Fragment sub = WeekFragment.registeredFragments.get(MyApplication.getInstance().newPosition);
            // The clock thread posts the line after a second of real time.
            for (int t = 0; t < 30 && field(sub, "mCurrentTimeLine") == null; t++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View line = (View) field(sub, "mCurrentTimeLine");
            assertNotNull("no current-time line", line);
            int hourHeight = (Integer) field(sub, "mEveryHourHeight");
            GregorianCalendar now = new GregorianCalendar();
            // Rows from dayStart to now. For example, 14:30 with dayStart 0 gives 14.5 rows.
            float hours = now.get(GregorianCalendar.HOUR_OF_DAY) - (Integer) field(sub, "dayStart")
                    + now.get(GregorianCalendar.MINUTE) / 60f;
            // The tolerance is one minute's share of an hour row plus half a pixel.
            assertEquals(hours * hourHeight, line.getY(), hourHeight / 60f + 0.5f);
        } finally {
            // Restores the default zone even when an assertion fails, so later tests keep their
            // zone.
            TimeZone.setDefault(zone);
        }
    }

    /** The finger comes down on the view before its long press. */
    private static void touch(MainActivity activity, View v) {
        int[] xy = new int[2];
        // Reads the view's on-screen position and aims 2 px inside its top-left corner.
        v.getLocationOnScreen(xy);
        long t = SystemClock.uptimeMillis();
        // Sends an ACTION_CANCEL at that point through the activity's own touch dispatch.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, xy[0] + 2, xy[1] + 2, 0));
    }

    /** Long-presses the event and drags it down in the week grid by the given rows. */
    private long dragInWeek(MainActivity activity, String title, int rows) throws Exception {
        return drag(activity, WeekFragment.registeredFragments, title, 0, rows);
    }

    /** Long-presses the event and drags it in the shown page's hour grid by the given days and rows. */
    private long drag(MainActivity activity, SparseArray<Fragment> pages, String title, int days, int rows) throws Exception {
        return drag(activity, pages, title, days, rows, true);
    }

    /** As above; with drop false the drag ends where it got to without a drop, as a cancelled one does. */
    private long drag(MainActivity activity, SparseArray<Fragment> pages, String title, int days, int rows, boolean drop) throws Exception {
        Fragment sub = pages.get(MyApplication.getInstance().newPosition);
        TextViewBorder tvb = (TextViewBorder) find(sub.getView(), title);
        assertNotNull(title + " not drawn", tvb);
        touch(activity, tvb);
        // The long click must be handled; it is what starts the drag.
        assertTrue(tvb.performLongClick());
        Object root = View.class.getMethod("getViewRootImpl").invoke(tvb);
        // The local state that the long press passed to the drag is read from the view root. Every
        // synthetic event below carries it, as real drag events would.
        Object state = field(root, "mLocalDragState");
        assertNotNull("long press started no drag", state);
        FrameLayout frame = (FrameLayout) field(sub, "mFrame");
        int hourHeight = (Integer) field(sub, "mEveryHourHeight");
        // mEveryHourWidth is used as the width of one day column.
        int dayWidth = (Integer) field(sub, "mEveryHourWidth");
        float x = tvb.getX() + 2;
        float y = tvb.getY() + 2;
        // The clip description comes from the drag the long press started.
        android.content.ClipDescription clip = ShadowWindowManagerGlobal.getLastDragClipData().getDescription();
        // The order is started, a location at the grip point, a location at the target, then drop
        // (optional) and ended. The target is the grip point moved by days columns and rows hour
        // rows, so rows 3 with 60 px rows is 180 px lower.
        frame.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
                .setLocalState(state).setClipDescription(clip).build());
        frame.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION)
                .setX(x).setY(y).setLocalState(state).build());
        frame.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION)
                .setX(x + days * dayWidth).setY(y + rows * hourHeight).setLocalState(state).build());
        if (drop) {
            frame.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                    .setX(x + days * dayWidth).setY(y + rows * hourHeight).setLocalState(state).build());
        }
        // The ended event reports success only when a drop was sent.
        frame.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED)
                .setLocalState(state).setResult(drop).build());
        // HandlerDropThread saves on its own thread and reports back through the main looper.
        settle(3000);
        // Returns the begin of the dragged item's event, read from the drag state after settling;
        // the recurring test adds the move to it.
        return ((com.elnovel.tinycalendar.api.entity.EventDaoDrop) state).getDoe().getBegin();
    }

    private List<long[]> storedEvents(String title) {
        List<long[]> rows = new ArrayList<>();
        // Rows come back in DTSTART order as {id, start, end}, so an older series sorts first.
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND},
                CalendarContract.Events.TITLE + "=?", new String[]{title}, CalendarContract.Events.DTSTART)) {
            while (c.moveToNext()) {
                rows.add(new long[]{c.getLong(0), c.getLong(1), c.getLong(2)});
            }
        }
        return rows;
    }

    private String rrule(long id) {
        try (Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id),
                new String[]{CalendarContract.Events.RRULE}, null, null, null)) {
            // Fails when no event has this id.
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    @Test
    public void dragInWeekMovesTheEventInTheStore() throws Exception {
        long id = addEvent("Standup", todayAt(10), todayAt(11), null);
        MainActivity activity = launch(2, 0);
        // Three rows down moves 10:00 to 13:00.
        dragInWeek(activity, "Standup", 3);
        List<long[]> rows = storedEvents("Standup");
        // One row with the same id shows the event was moved in place, not copied.
        assertEquals(1, rows.size());
        assertEquals(id, rows.get(0)[0]);
        assertEquals(todayAt(13), rows.get(0)[1]);
        assertEquals(todayAt(14), rows.get(0)[2]);
    }

    @Test
    public void dropInPlaceAfterACancelledDragKeepsTheEventsTime() throws Exception {
        addEvent("Standup", todayAt(10), todayAt(11), null);
        MainActivity activity = launch(2, 0);
        // A drag three rows down that ends with no drop, then one dropped where it began.
        drag(activity, WeekFragment.registeredFragments, "Standup", 0, 3, false);
        dragInWeek(activity, "Standup", 0);
        // The start stays 10:00, so the cancelled drag's three-row move is not applied to the
        // later drop.
        assertEquals(todayAt(10), storedEvents("Standup").get(0)[1]);
    }

    @Test
    public void dragToAnotherDayAtTheSameTimeMovesTheEventThere() throws Exception {
        addEvent("Standup", todayAt(10), todayAt(11), null);
        addEvent("Review", todayAt(14), todayAt(15), null);
        // Weeks start on Sunday by default, so a Saturday event moves back a day instead.
        int days = new GregorianCalendar().get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SATURDAY ? -1 : 1;
        MainActivity activity = launch(2, 0);
        drag(activity, WeekFragment.registeredFragments, "Standup", days, 0);
        assertEquals(dayAt(days, 10), storedEvents("Standup").get(0)[1]);
        controller.pause().stop().destroy();
        controller = null;

        // A custom view of 3 days ("1") starts on today; the first run has written its defaults.
        sp.edit().putString("preferences_custom_view", "1").commit();
        activity = launch(4, 1);
        drag(activity, CustomDayFragment.registeredFragments, "Review", 1, 0);
        // The custom view's first day is today, so one column right is tomorrow at the same hour.
        assertEquals(dayAt(1, 14), storedEvents("Review").get(0)[1]);
    }

    /** The given hour of the day that many days from today. */
    private static long dayAt(int days, int hour) {
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault());
        gc.setTimeInMillis(todayAt(hour));
        // Adds calendar days rather than 24-hour blocks, so the hour stays the same across a
        // daylight-saving change.
        gc.add(GregorianCalendar.DAY_OF_MONTH, days);
        return gc.getTimeInMillis();
    }

    @Test
    public void dragOfARecurringOccurrenceSplitsTheSeries() throws Exception {
        // The series began a week ago, so every occurrence shown this week is a later one.
        long id = addEvent("Standup", todayAt(10) - 7 * 24 * HOUR, todayAt(11) - 7 * 24 * HOUR, "FREQ=DAILY");
        sp.edit().putBoolean("not_sync_first_local", false).commit();
        MainActivity activity = launch(2, 0);
        // The dragged occurrence is today's, since the week shows today and the series is daily.
        long dragged = dragInWeek(activity, "Standup", 3);
        List<long[]> rows = storedEvents("Standup");
        assertEquals(2, rows.size());
        // The old series keeps its start and ends just before the dragged occurrence; the new
        // one carries the rule on from the drop time.
        assertEquals(id, rows.get(0)[0]);
        assertEquals(todayAt(10) - 7 * 24 * HOUR, rows.get(0)[1]);
        assertTrue(rrule(id), rrule(id).contains("UNTIL="));
        assertEquals(dragged + 3 * HOUR, rows.get(1)[1]);
        assertEquals("FREQ=DAILY", rrule(rows.get(1)[0]));
    }

    @Test
    public void allDayOccurrenceDraggedIntoTheGridSplitsTheSeriesIntoHourLongOnes() throws Exception {
        // A phone all-day series from a week ago: UTC midnights, a day long.
        ContentValues v = new ContentValues();
        v.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        v.put(CalendarContract.Events.TITLE, "Holiday");
        // Floors local midnight to a multiple of a day in epoch time, which is a UTC midnight,
        // then goes back a week. For example, a local midnight at 22:00 UTC floors to the UTC
        // midnight before it.
        v.put(CalendarContract.Events.DTSTART, todayAt(0) / (24 * HOUR) * (24 * HOUR) - 7 * 24 * HOUR);
        v.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        v.put(CalendarContract.Events.ALL_DAY, 1);
        v.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
        v.put(CalendarContract.Events.DURATION, "P1D");
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, v);
        sp.edit().putBoolean("not_sync_first_local", false).commit();
        // Dropped in the hour grid, an occurrence becomes an hour-long series from there.
        dragInWeek(launch(2, 0), "Holiday", 10);
        List<long[]> rows = storedEvents("Holiday");
        assertEquals(2, rows.size());
        // The second row by start is the new series the drop made.
        try (Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, rows.get(1)[0]),
                new String[]{CalendarContract.Events.DURATION}, null, null, null)) {
            assertTrue(c.moveToFirst());
            // "P3600S" is one hour, so the new series no longer lasts a day.
            assertEquals("P3600S", c.getString(0));
        }
    }

    @Test
    public void copyThenPasteMakesASecondEvent() throws Exception {
        addEvent("Standup", todayAt(10), todayAt(11), null);
        MainActivity activity = launch(2, 0);
        // The page is kept before the drag so its all-day strip and the event's screen position
        // can be used afterwards.
        WeekSubFragment sub = (WeekSubFragment) WeekFragment.registeredFragments.get(MyApplication.getInstance().newPosition);
        TextViewBorder tvb = (TextViewBorder) find(sub.getView(), "Standup");
        // Dropping an event on its own place opens edit / copy / delete.
        dragInWeek(activity, "Standup", 0);
        // The popup must be showing on the activity after the drop in place.
        assertTrue(activity.popupWindow != null && activity.popupWindow.isShowing());
        clickPopupItem(activity, "Copy");
        // Copying stores the event under "copy_event" in the preferences.
        assertFalse(sp.getString("copy_event", "").isEmpty());

        // A long press on the all-day strip above the event now offers new / paste.
        View strip = (View) field(sub, "week_frame_layout");
        int[] xy = new int[2];
        tvb.getLocationOnScreen(xy);
        int[] stripXY = new int[2];
        strip.getLocationOnScreen(stripXY);
        long t = SystemClock.uptimeMillis();
        // The point below combines the event's x with the strip's y, so the press lands in the
        // strip's column for that day.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, xy[0] + 2, stripXY[1] + 2, 0);
        activity.dispatchTouchEvent(down);
        strip.performLongClick();
        // A null label picks the last popup item.
        clickPopupItem(activity, null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("paste opened no editor", next);
        assertEquals(CreateEventActivity.class.getName(), next.getComponent().getClassName());
        // The editor is opened with the "copy" extra set to true.
        assertTrue(next.getBooleanExtra("copy", false));

        CreateEventActivity editor = Robolectric.buildActivity(CreateEventActivity.class, next).setup().get();
        // Saving in the editor must add a second Standup row once its work has settled.
        editor.findViewById(R.id.save).performClick();
        settle(3000);
        assertEquals(2, storedEvents("Standup").size());
    }

    /** Clicks the popup item with this label, or the last item when label is null. */
    private static void clickPopupItem(MainActivity activity, String label) {
        // Settles first so the popup's content is laid out and set on the activity.
        settle(300);
        View content = activity.popupWindow.getContentView();
        List<TextView> items = new ArrayList<>();
        // An empty label matches every TextView, since every text contains "". This is how a null
        // label selects the last item.
        collect(content, label == null ? "" : label, items);
        assertTrue("no popup item " + label, !items.isEmpty());
        items.get(items.size() - 1).performClick();
        settle(300);
    }

    @Test
    public void weekAgendaGuideShowsOnce() throws Exception {
        // On the Monday of this week (weeks start on Sunday): the guide skips events in the
        // half-height Friday and Saturday boxes when no row fits there.
        GregorianCalendar monday = new GregorianCalendar(TimeZone.getDefault());
        monday.setTimeInMillis(todayAt(10));
        // Monday is DAY_OF_WEEK 2, so a Thursday (5) goes back 3 days and a Sunday (1) goes
        // forward 1 day. Either way it lands on the Monday of the Sunday-first week.
        monday.add(GregorianCalendar.DAY_OF_MONTH, GregorianCalendar.MONDAY - monday.get(GregorianCalendar.DAY_OF_WEEK));
        addEvent("Standup", monday.getTimeInMillis(), monday.getTimeInMillis() + 3600000L, null);
        MainActivity activity = launch(2, 1);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        // Back from search with result 2: the unseen guide of the shown view appears.
        backFromSearch(activity);
        assertTrue(sp.getBoolean("guide_show_week_agenda", false));
        // The guide is added as one more child of the decor view. The test removes it to stand in
        // for dismissing it.
        assertEquals(children + 1, decor.getChildCount());
        decor.removeViewAt(decor.getChildCount() - 1);

        // The second return must add nothing, because the guide has already been marked as shown.
        backFromSearch(activity);
        assertEquals(children, decor.getChildCount());
    }

    private static void backFromSearch(MainActivity activity) throws Exception {
        // onActivityResult is not public, so it is called through reflection with request code 3,
        // result 2 and no data.
        java.lang.reflect.Method result = MainActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(activity, 3, 2, null);
        settle(1500);
    }

    @Test
    public void pinchZoomsTheWeekToTwo() {
        MainActivity activity = launch(2, 0);
        // The zoom is expected to start at 1 before the pinch.
        assertEquals(1f, activity.getZoomLayoutmCurrentZoom(), 0f);
        View zoom = activity.findViewById(R.id.zoomlayout);
        long t = SystemClock.uptimeMillis();
        zoom.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_DOWN, 1, 100));
        // The second finger goes down with pointer index 1 encoded in the action, as Android sends
        // it.
        zoom.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100));
        // The spread grows from 130 to 400 px per side in 30 px steps, 20 ms apart, so the finger
        // gap rises from 200 to 800 px.
        for (int step = 1; step <= 10; step++) {
            zoom.dispatchTouchEvent(pinch(t + step * 20, MotionEvent.ACTION_MOVE, 2, 100 + step * 30));
        }
        // Lifting pointer 1 ends the pinch.
        zoom.dispatchTouchEvent(pinch(t + 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 400));
        settle(500);
        assertEquals(2f, activity.getZoomLayoutmCurrentZoom(), 0f);
        // multiPoint must be off again once the second finger is up.
        assertFalse(MyApplication.getInstance().multiPoint);
    }

    private static MotionEvent pinch(long time, int action, int pointers, float spread) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // The two fingers sit symmetrically about x 300 at y 400, spread px on each side.
            coords[i].x = 300 + (i == 0 ? -spread : spread);
            coords[i].y = 400;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Builds a multi-pointer event with no meta state or button state, precision 1 in both
        // axes, device 0 and no flags.
        return MotionEvent.obtain(time, time, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void shortcutsOpenTheEventAndTaskEditors() {
        // shortcut_type 0 is expected to start the event editor directly.
        Intent intent = new Intent(app, MainActivity.class).putExtra("shortcut", true).putExtra("shortcut_type", 0);
        MainActivity activity = launch(2, 0, intent);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("AddNewEvent opened nothing", next);
        assertEquals(CreateEventActivity.class.getName(), next.getComponent().getClassName());

        // Inserts the task list row straight into the app database with only the columns set here.
        ContentValues list = new ContentValues();
        list.put("Title", "Inbox");
        list.put("uuid", "list-1");
        list.put("isDelete", 1);
        list.put("filter", 0);
        TinyCalendarDBHelper.getInstance(app).getWritableDatabase().insert("TaskList", null, list);
        // The second shortcut arrives through onNewIntent on the running activity, not through a
        // new launch.
        controller.pause().newIntent(new Intent(app, MainActivity.class)
                .putExtra("shortcut", true).putExtra("shortcut_type", 1)).resume();
        settle(300);
        // The task editor is started for a result with request code 1021 and a "code" extra of
        // 1012.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("AddTask opened nothing", started);
        assertEquals(1021, started.requestCode);
        next = started.intent;
        assertEquals(EditTaskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1012, next.getIntExtra("code", 0));
    }
}
