package com.elnovel.tinycalendar.ui.month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.content.ClipDescription;
import android.provider.CalendarContract;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.MonthTodayTextView;
import com.elnovel.tinycalendar.view.TextViewBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * The text month (nav item 3): long-press a day cell, and drag an event bar to another day.
 * Legacy graphics: under native graphics Robolectric's window surface is not valid, so
 * View.startDragAndDrop refuses every drag.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TextMonthTest {
    /**
     * Application context, set in setUp and used for preferences, the app DB and the content
     * resolver.
     */
    private Context ctx;
    /**
     * Row id of the local calendar inserted in setUp; every event the tests create belongs to it.
     */
    private long calId;
    /**
     * Null until start runs; tearDown only winds the activity down when a test actually launched
     * it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Clearing the helper singleton makes the next access open a database for this test's
        // fresh application rather than reuse one bound to an earlier test.
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        // The static fragment registry would otherwise still hold pages of an activity destroyed
        // in a previous test.
        MiniMonthFragment.registeredFragments.clear();
        // AsyncTask work then runs inline on the calling thread, so loads finish before the main
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ctx = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // commit is synchronous, so the values are stored before the activity reads them at
        // launch; a Sunday week start fixes which date each grid index holds.
        Utils.getSp(ctx).edit().putBoolean("local_calendar_on", true)
                .putBoolean("isFisrtEnterToday", false).putBoolean("first", false)
                .putString("preferences_week_starts", "Sunday").commit();
        ContentValues cal = new ContentValues();
        cal.put(CalendarContract.Calendars.ACCOUNT_NAME, "phone");
        cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Phone");
        cal.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, "phone");
        cal.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        cal.put(CalendarContract.Calendars.VISIBLE, 1);
        // Inserting into Calendars needs the sync-adapter flag and the account name and type as
        // query parameters, which must match the values put above.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "phone")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
        calId = ContentUris.parseId(ctx.getContentResolver().insert(uri, cal));
    }

    /**
     * Runs the activity through pause, stop and destroy so its fragments and background work end
     * before the next test resets the statics.
     */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ShadowPausedAsyncTask.reset();
    }

    /** Starts MainActivity on the text month, the launch view "month" as the settings screen sets it. */
    private MainActivity start() {
        // Launch view "2" goes with view-list row 3, the text month; every other default row is
        // cleared first so row 3 is the only one with isDefault 1.
        Utils.getSp(ctx).edit().putString("preferences_launch_view", "2").commit();
        for (Map<String, Object> row : TinyCalendarDBHelperUtils.selectAllViewListfromSort(ctx)) {
            if ((int) row.get("isDefault") == 1) {
                TinyCalendarDBHelperUtils.viewListUpdateIsDefault(ctx, (int) row.get("_id"), 0);
            }
        }
        TinyCalendarDBHelperUtils.viewListUpdateIsDefault(ctx, 3, 1);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * The calendar is in the app's own time zone and truncated to the hour, so its millis compare
     * exactly with the DTSTART the provider stores.
     */
    private static GregorianCalendar today(int hour) {
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(RuntimeEnvironment.getApplication())));
        gc.set(Calendar.HOUR_OF_DAY, hour);
        gc.set(Calendar.MINUTE, 0);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.MILLISECOND, 0);
        return gc;
    }

    /**
     * Polls done, each round advancing the paused main looper by 50 ms and sleeping 25 ms of real
     * time so background threads can run; after at most 200 rounds (about 5 s real, 10 s looper
     * time) it gives up silently, and callers assert afterwards.
     */
    private static void settle(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException ignored) {
            }
        }
        // Runs whatever is already due, even when the condition was met on the first check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null while the shown fragment is not a MiniMonthFragment or has no view yet, which
     * keeps settle polling; otherwise the child page with position 1500.
     */
    private static Fragment currentPage(MainActivity activity) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        if (!(shown instanceof MiniMonthFragment) || shown.getView() == null) return null;
        for (Fragment f : shown.getChildFragmentManager().getFragments()) {
            if (Integer.valueOf(1500).equals(f.getArguments().getSerializable("position"))) {
                return f;
            }
        }
        return null;
    }

    /**
     * Depth-first search in child order for the first TextViewBorder whose whole text equals text;
     * event bars are found this way by title.
     */
    private static TextViewBorder find(View v, String text) {
        if (v instanceof TextViewBorder && ((TextView) v).getText().toString().equals(text)) {
            return (TextViewBorder) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextViewBorder found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Inserts a one-hour event (3600000 ms) into the calendar made in setUp and returns its row
     * id, which the drag test uses to read the stored times back.
     */
    private long deviceEvent(String title, GregorianCalendar start) {
        ContentValues ev = new ContentValues();
        ev.put(CalendarContract.Events.CALENDAR_ID, calId);
        ev.put(CalendarContract.Events.TITLE, "Dentist");
        ev.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        ev.put(CalendarContract.Events.DTEND, start.getTimeInMillis() + 3600000L);
        ev.put(CalendarContract.Events.EVENT_TIMEZONE, start.getTimeZone().getID());
        return ContentUris.parseId(ctx.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, ev));
    }

    /** Starts the text month and waits for the event's bar on this month's page. */
    private Fragment pageWithBar(MainActivity activity, String title) {
        // A one-slot array lets the settle lambda hand the found page back out.
        final Fragment[] page = new Fragment[1];
        settle(() -> (page[0] = currentPage(activity)) != null && find(page[0].getView(), title) != null);
        // Searches again after settling, so a timeout fails here with the title instead of later
        // with a null pointer.
        assertNotNull(title + " has no bar", page[0] == null ? null : find(page[0].getView(), title));
        return page[0];
    }

    /**
     * A cell of the grid's second row that is not today's: that row is on screen and in the
     * shown month whatever today's date (the last rows can lie below the test screen).
     */
    private static int targetCell(Fragment page) {
        // If today's cell is index 8 the target moves to 9, otherwise it is 8, so the target is
        // never today's cell; both lie in the second row of seven.
        int todayIndex = ReflectionHelpers.getField(page, "mTodayIndex");
        return todayIndex == 8 ? 9 : 8;
    }

    /**
     * Keeps time's hour, minute and zone and takes only the date from day; e.g. a 10:00 start with
     * a target day three days later gives 10:00 on that later day.
     */
    private static GregorianCalendar onDayOf(GregorianCalendar time, GregorianCalendar day) {
        GregorianCalendar out = (GregorianCalendar) time.clone();
        out.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        return out;
    }

    @Test
    public void longPressOnADayOffersNewAndPasteAndPastesOnThatDay() {
        GregorianCalendar start = today(10);
        deviceEvent("Dentist", start);
        MainActivity activity = start();
        Fragment page = pageWithBar(activity, "Dentist");
        // copied as the event's Copy item does
        EditEventHelper.tapCopy(activity, find(page.getView(), "Dentist").getUIDOEventDao().d);

        int target = targetCell(page);
        View cell = ((List<View>) ReflectionHelpers.getField(page, "mMonthTV")).get(target);
        int[] xy = new int[2];
        cell.getLocationOnScreen(xy);
        // Screen coordinates of the cell's centre, matching the space in which the activity
        // dispatches touch events.
        float x = xy[0] + cell.getWidth() / 2f;
        float y = xy[1] + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, an unmoved move stamped 600 ms later and an up at 700 ms make a held press at one
        // point, not a tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow menu = activity.popupWindow;
        assertNotNull("no menu", menu);
        assertTrue(menu.isShowing());
        List<TextView> items = new ArrayList<>();
        collectTexts(menu.getContentView(), items);
        // collectTexts gathers every TextView in the popup, so a count of 2 also means it holds no
        // other text.
        assertEquals(2, items.size());
        assertEquals(activity.getString(R.string.new_label), items.get(0).getText().toString());
        assertEquals(activity.getString(R.string.paste_label), items.get(1).getText().toString());

        // Paste starts the event editor for a copy of the event on the pressed day instead of
        // writing to the store.
        items.get(1).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertNotNull("paste opened no editor", editor);
        EventDao pasted = (EventDao) editor.getSerializableExtra("doevent");
        List<GregorianCalendar> days = ReflectionHelpers.getField(page, "mDayNumberList");
        // The editor's begin must be the original 10:00 start moved to the target day, traced
        // through onDayOf.
        assertEquals(onDayOf(start, days.get(target)).getTimeInMillis(), (long) pasted.getBegin());
        assertEquals("Dentist", pasted.getSummary());
    }

    /**
     * Depth-first, so the items come out in layout order and the New-before-Paste check depends on
     * it.
     */
    private static void collectTexts(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void dragABarToAnotherDayMovesTheEventInTheStore() throws Exception {
        GregorianCalendar start = today(10);
        long id = deviceEvent("Dentist", start);
        MainActivity activity = start();
        // Held in an array so the later lambdas can use it.
        Fragment[] page = {pageWithBar(activity, "Dentist")};
        TextViewBorder bar = find(page[0].getView(), "Dentist");
        int[] xy = new int[2];
        bar.getLocationOnScreen(xy);
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, xy[0] + 2, xy[1] + 2, 0));
        // performLongClick returns true only if a listener consumed it; here it must start a drag
        // of the bar.
        assertTrue(bar.performLongClick());
        // getViewRootImpl is not public API, hence reflection; the root's mLocalDragState holds
        // the local state of the drag in progress and is null when no drag was started.
        Object root = View.class.getMethod("getViewRootImpl").invoke(bar);
        Object state = ReflectionHelpers.getField(root, "mLocalDragState");
        assertNotNull("long press started no drag", state);

        // a day of the grid's second row other than today
        List<MonthTodayTextView> cells = ReflectionHelpers.getField(page[0], "mMonthTV");
        List<GregorianCalendar> days = ReflectionHelpers.getField(page[0], "mDayNumberList");
        int target = targetCell(page[0]);
        View grid = page[0].getView();
        int[] gridXY = new int[2];
        int[] cellXY = new int[2];
        grid.getLocationInWindow(gridXY);
        cells.get(target).getLocationInWindow(cellXY);
        // Drag events given to dispatchDragEvent use the grid's own coordinates, so the cell
        // centre is taken relative to the grid's position in the window.
        float x = cellXY[0] - gridXY[0] + cells.get(target).getWidth() / 2f;
        float y = cellXY[1] - gridXY[1] + cells.get(target).getHeight() / 2f;
        // The description recorded when the bar's drag began, so the grid's listeners see the same
        // clip as in the real drag.
        ClipDescription clip = ShadowWindowManagerGlobal.getLastDragClipData().getDescription();
        // The four events replay, in order, what the framework sends during a drop on the target
        // cell: start, hover, drop, end with a successful result.
        grid.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
                .setLocalState(state).setClipDescription(clip).build());
        grid.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION)
                .setX(x).setY(y).setLocalState(state).build());
        grid.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(x).setY(y).setLocalState(state).setClipDescription(clip).build());
        grid.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED)
                .setLocalState(state).setResult(true).build());

        // HandlerDropThread writes on its own thread
        GregorianCalendar expected = onDayOf(start, days.get(target));
        long[] stored = new long[2];
        // Re-queries the event row by id on each poll until its DTSTART reaches the expected time;
        // try-with-resources closes each cursor.
        settle(() -> {
            try (Cursor c = ctx.getContentResolver().query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id),
                    new String[]{CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND}, null, null, null)) {
                c.moveToFirst();
                stored[0] = c.getLong(0);
                stored[1] = c.getLong(1);
            }
            return stored[0] == expected.getTimeInMillis();
        });
        assertEquals(expected.getTimeInMillis(), stored[0]);
        // End moves by the same amount as the start, so the one-hour length is kept.
        assertEquals(expected.getTimeInMillis() + 3600000L, stored[1]);
        // and the page, reloaded, lists it under its new day alone
        java.text.SimpleDateFormat key = new java.text.SimpleDateFormat("yyyy-MM-dd");
        key.setTimeZone(start.getTimeZone());
        Map<String, List<EventDao>>[] data = new Map[1];
        settle(() -> (data[0] = ReflectionHelpers.getField(currentPage(activity), "mAllDataMap")) != null
                && data[0].get(key.format(expected.getTime())) != null);
        assertEquals("Dentist", data[0].get(key.format(expected.getTime())).get(0).getSummary());
        // The original day may have no entry at all or an empty list; either means the event left
        // it.
        assertTrue(data[0].get(key.format(start.getTime())) == null || data[0].get(key.format(start.getTime())).isEmpty());
    }
}
