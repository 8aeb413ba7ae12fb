/*
 * Robolectric tests that start MainActivity on a chosen launch view with a local calendar and, in
 * some tests, Google-style tasks, then tap, long-press or press-and-move. Each test checks which
 * activity starts, which dialog opens, which fragment is shown or what was saved. setUp resets
 * static state and makes AsyncTask work run inline, then inserts one local calendar. Each test
 * seeds events or tasks first, starts the activity through start or monthGrid, and polls with
 * settle until the view holds data before touching it. Many checks read fragment and view fields
 * by name through ReflectionHelpers, so renaming those fields breaks the tests. tearDown destroys
 * the activity so the next test begins clean.
 */
package com.elnovel.tinycalendar.ui.month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.AppLauncher;
import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.EventInfoActivity;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.ui.agenda.AgendaFragment;
import com.elnovel.tinycalendar.ui.day.DayFragment;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.ui.year.YearFragment;
import com.elnovel.tinycalendar.ui.year.YearView;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.LoadMoreListView;
import com.elnovel.tinycalendar.view.MonthEventView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Taps, long presses and the press-and-move of the month grid, year, agenda and forecast as
 * MainActivity shows them, with events in the Calendar Provider stand-in and tasks in the app DB.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewGesturesTest {
    /**
     * Account name that taskList registers and that task() stores on every task row.
     */
    private static final String ACC = "me@example.com";
    private Context ctx;
    /**
     * Id of the local calendar inserted in setUp; deviceEvent files every event under it.
     */
    private long calId;
    /**
     * Kept so tearDown can destroy the activity; it stays null in a test that never calls start.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Clears the DB helper's static mInstance field, which an earlier test in the same process
        // may have left set.
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        // Page registries are static, so pages from an earlier test's activity would otherwise
        // still be found.
        MonthSubFragment.registeredFragments.clear();
        MiniMonthFragment.registeredFragments.clear();
        YearFragment.registeredFragments.clear();
        MyApplication.showGuide = false;
        // Runs the background part of paused AsyncTasks inline on the calling thread; tearDown
        // undoes this with reset.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ctx = RuntimeEnvironment.getApplication();
        AppLauncher.host();
        AppLauncher.grantCalendar();
        // Pins the week start to Sunday so the grid and year positions the tests look up do not
        // depend on the locale.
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
        // Calendars are inserted through a sync-adapter URI that carries the account name and type
        // as query parameters.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "phone")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
        // The new row's id is parsed from the returned URI and reused by deviceEvent.
        calId = ContentUris.parseId(ctx.getContentResolver().insert(uri, cal));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ShadowPausedAsyncTask.reset();
    }

    /** Makes launchView the launch view as the settings screen does, then starts MainActivity. */
    private MainActivity start(String launchView) {
        // The preference and the view list row are set together, as the settings screen sets them.
        Utils.getSp(ctx).edit().putString("preferences_launch_view", launchView).commit();
        for (Map<String, Object> row : TinyCalendarDBHelperUtils.selectAllViewListfromSort(ctx)) {
            if ((int) row.get("isDefault") == 1) {
                TinyCalendarDBHelperUtils.viewListUpdateIsDefault(ctx, (int) row.get("_id"), 0);
            }
        }
        int value = Integer.parseInt(launchView);
        // Launch values map to view list row ids: 7 and 8 keep their value, others add one. For
        // example "2" gives row 3, "4" gives row 5 and "8" gives row 8.
        TinyCalendarDBHelperUtils.viewListUpdateIsDefault(ctx, value == 7 || value == 8 ? value : value + 1, 1);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static GregorianCalendar day(int offsetDays, int hour) {
        // Uses the app's own zone from Utils.getMyTimeZone, so day keys match the dates the views
        // hold. For example day(1, 10) is tomorrow at 10:00 in that zone.
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(RuntimeEnvironment.getApplication())));
        gc.add(Calendar.DAY_OF_MONTH, offsetDays);
        gc.set(Calendar.HOUR_OF_DAY, hour);
        gc.set(Calendar.MINUTE, 0);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.MILLISECOND, 0);
        return gc;
    }

    private long deviceEvent(String title, GregorianCalendar start) {
        ContentValues ev = new ContentValues();
        ev.put(CalendarContract.Events.CALENDAR_ID, calId);
        ev.put(CalendarContract.Events.TITLE, title);
        ev.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        // Every seeded event lasts exactly one hour.
        ev.put(CalendarContract.Events.DTEND, start.getTimeInMillis() + 3600000L);
        ev.put(CalendarContract.Events.EVENT_TIMEZONE, start.getTimeZone().getID());
        return ContentUris.parseId(ctx.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, ev));
    }

    /** An open task due today (midnight GMT of the local date, as the task editor stores it). */
    private String task(String list, String title, String parent) {
        GregorianCalendar today = day(0, 0);
        GregorianCalendar due = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // clear() drops the current time of day, so only the date fields set on the next line
        // remain.
        due.clear();
        due.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        String uuid = UUID.randomUUID().toString();
        // An empty parent makes a top-level task; the child in the completion test passes its
        // parent's uuid here.
        TinyCalendarDBHelperUtils.insertTask(ctx, title, ACC, "", uuid, 0, 2, 1, 1, "", list, "", parent, "",
                due.getTimeInMillis(), 0, "", 1000L);
        return uuid;
    }

    private String taskList() {
        String uuid = UUID.randomUUID().toString();
        // Tests call taskList before start, because the task list, the task preference and the
        // account must all exist when MainActivity first loads.
        TinyCalendarDBHelperUtils.insertTaskList(ctx, "Inbox", ACC, "", 2, uuid, 1, 0, 1, 1, 1000L, 2);
        Utils.getSp(ctx).edit().putBoolean("preferences_google_task", true).commit();
        // Registers ACC with the shadow AccountManager as a com.google account and also through
        // DataAPIDBHelper.
        shadowOf(android.accounts.AccountManager.get(ctx)).addAccount(new android.accounts.Account(ACC, "com.google"));
        com.elnovel.tinycalendar.api.DataAPIDBHelper.insertAccount(ctx, ACC, 1);
        return uuid;
    }

    private static void settle(BooleanSupplier done) {
        // Polls up to 200 times. Each round advances the main looper by 50 ms of fake time and
        // sleeps 25 ms of real time so worker threads can progress. That allows about 10 s of fake
        // time and 5 s of real sleep before giving up without failing. Callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException ignored) {
            }
        }
        // A final idle runs anything posted after the last check passed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static Fragment currentPage(MainActivity activity) {
        for (Fragment f : shown(activity).getChildFragmentManager().getFragments()) {
            // Picks the child page whose "position" argument is 1500 and returns null when none
            // has it; callers poll until it appears.
            if (Integer.valueOf(1500).equals(f.getArguments().getSerializable("position"))) {
                return f;
            }
        }
        return null;
    }

    private static String key(GregorianCalendar gc) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // Formats in the calendar's own zone, so two calendars compare by local date rather than
        // by instant.
        f.setTimeZone(gc.getTimeZone());
        return f.format(gc.getTime());
    }

    private static int indexOf(List<GregorianCalendar> days, GregorianCalendar day) {
        for (int i = 0; i < days.size(); i++) {
            if (key(days.get(i)).equals(key(day))) return i;
        }
        // A day outside the shown grid fails the test rather than returning -1.
        throw new AssertionError("day not in the grid");
    }

    private static int position(android.widget.Adapter adapter, String title) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items of item type 2 are matched by task title and all others by summary. A missing
            // title throws AssertionError, which agendaListing catches to mean "not loaded yet".
            if (item instanceof EventDao && title.equals(((EventDao) item).getItemType() == 2
                    ? ((EventDao) item).getTask_Title() : ((EventDao) item).getSummary())) {
                return i;
            }
        }
        throw new AssertionError(title + " not listed");
    }

    private static void collect(View v, String text, List<TextView> out) {
        // Matches by substring and searches depth-first, so a parent's matches come before its
        // children's.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    private static void up(View v) {
        // Sends only an ACTION_UP with zero times at (1, 1); the month cell's handling of this
        // lift is what the tests treat as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Starts the month grid and waits until today's page has its data. */
    private Fragment monthGrid(MainActivity[] activity) {
        // Sets row 3's text flag to 1 before start("2") makes row 3 (2 + 1) the default.
        TinyCalendarDBHelperUtils.viewListUpdateText(ctx, 3, 1);
        activity[0] = start("2");
        final Fragment[] page = new Fragment[1];
        settle(() -> {
            if (!(shown(activity[0]) instanceof MonthFragment)) return false;
            page[0] = currentPage(activity[0]);
            // A non-empty mAllData1 on today's page is the sign that loading finished, so events
            // and tasks must be inserted before this call.
            Map<?, ?> data = page[0] == null ? null : ReflectionHelpers.getField(page[0], "mAllData1");
            return data != null && !data.isEmpty();
        });
        assertNotNull("month grid not shown", page[0]);
        return page[0];
    }

    @Test
    public void monthGridTapOpensDetailsLongPressOffersEditDeleteDoubleTapOpensTheDay() throws Exception {
        // A one-hour event today at 10:00, listed when today's cell is tapped.
        deviceEvent("Dentist", day(0, 10));
        MainActivity[] a = new MainActivity[1];
        Fragment page = monthGrid(a);
        MainActivity activity = a[0];
        List<GregorianCalendar> days = ReflectionHelpers.getField(page, "mDayNumberList");
        List<MonthEventView> cells = ReflectionHelpers.getField(page, "mMonthViews");
        // The cell is found at the index of today's date key in the page's own day list, since the
        // grid can begin in the previous month.
        MonthEventView today = cells.get(indexOf(days, day(0, 0)));
        // A single lift selects today and fills month_event_list with that day's items.
        up(today);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = page.getView().findViewById(R.id.month_event_list);
        int pos = position(list.getAdapter(), "Dentist");

        // A null view is enough here because the result is read from the activity's next started
        // intent.
        list.performItemClick(null, pos, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventInfoActivity.class.getName(), details.getComponent().getClassName());

        assertNotNull("the day list has no long-press", list.getOnItemLongClickListener());
        // The listener is called directly instead of simulating a held press.
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, 0);
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ListView choices = menu.findViewById(R.id.dia_listview);
        // The long-press menu is expected to offer two choices.
        assertEquals(2, choices.getAdapter().getCount());
        menu.dismiss();

        // a second lift within a second (wall clock) on the same day is a double tap; the first
        // lift above may be less than a second old on a fast machine, so it is let age into a
        // single tap before two quick lifts
        Thread.sleep(1000);
        up(today);
        shadowOf(Looper.getMainLooper()).idle();
        up(today);
        up(today);
        // Waits until the second quick lift has swapped the shown fragment.
        settle(() -> shown(activity) instanceof DayFragment);
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof DayFragment);
        // MyApplication.isDoubleGre must hold the double-tapped day, so the day view opens on
        // today.
        assertEquals(key(day(0, 0)), key(MyApplication.isDoubleGre));
    }

    @Test
    public void monthGridTickingATaskCompletesItAndItsOpenChildren() {
        String list = taskList();
        String parent = task(list, "Pack", "");
        // The child is due today as well and is never ticked directly; only the parent's icon is
        // clicked.
        String child = task(list, "Passport", parent);
        MainActivity[] a = new MainActivity[1];
        Fragment page = monthGrid(a);
        List<GregorianCalendar> days = ReflectionHelpers.getField(page, "mDayNumberList");
        List<MonthEventView> cells = ReflectionHelpers.getField(page, "mMonthViews");
        up(cells.get(indexOf(days, day(0, 0))));
        shadowOf(Looper.getMainLooper()).idle();
        ListView dayList = page.getView().findViewById(R.id.month_event_list);
        int pos = position(dayList.getAdapter(), "Pack");
        // Builds the row from the adapter, outside the list, so the icon's own click listener is
        // reached.
        View row = dayList.getAdapter().getView(pos, null, dayList);
        row.findViewById(R.id.iv_task_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (String uuid : new String[]{parent, child}) {
            // completedTime above zero marks a task done; both parent and child must have it.
            long done = ((Number) TinyCalendarDBHelperUtils.getTaskByUUID(ctx, uuid).get(0).get("completedTime")).longValue();
            assertTrue(uuid, done > 0);
        }
    }

    @Test
    public void yearPressAndMoveShowsTheCountsAndReleaseOpensThatDay() {
        deviceEvent("Dentist", day(0, 10));
        MainActivity activity = start("8");
        final YearView[] year = new YearView[1];
        settle(() -> {
            // The year page is looked up at the application's current newPosition.
            Fragment page = YearFragment.registeredFragments.get(MyApplication.getInstance().newPosition);
            if (page == null || page.getView() == null) return false;
            year[0] = page.getView().findViewById(R.id.yearview);
            // A non-empty datas set means the year's marks have loaded.
            java.util.Set<?> marks = ReflectionHelpers.getField(year[0], "datas");
            return marks != null && !marks.isEmpty();
        });
        YearView view = year[0];
        // Draws once into a bitmap so the view has laid out its day rectangles before getMap is
        // read. The size is at least 1x1 because createBitmap rejects zero sizes.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
        String today = key(day(0, 0));
        Rect cell = view.getMap().get(today);
        assertNotNull("today has no place in the year", cell);
        long t = android.os.SystemClock.uptimeMillis();
        // The press lands in the centre of today's rectangle.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY(), 0));
        // the bubble waits for 500 ms of wall-clock time after the press
        try {
            Thread.sleep(600);
        } catch (InterruptedException ignored) {
        }
        // A move at the same point after the wait must be consumed and must switch mIsShowTap on.
        assertTrue(view.onTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, cell.centerX(), cell.centerY(), 0)));
        assertTrue((Boolean) ReflectionHelpers.getField(view, "mIsShowTap"));
        Map<String, String> counts = ReflectionHelpers.getField(view, "maps");
        // With one event seeded today, the view's entry for today is expected to read "1-0".
        assertEquals("1-0", counts.get(today));

        // Lifting at the same point opens that day's view, as the double tap in the month grid
        // does.
        view.onTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, cell.centerX(), cell.centerY(), 0));
        settle(() -> shown(activity) instanceof DayFragment);
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof DayFragment);
        assertEquals(today, key(MyApplication.isDoubleGre));
    }

    @Test
    public void agendaTapOpensDetailsAndATaskItsEditor() {
        // The event is tomorrow and the task is today, so both fall in the agenda's first listing.
        deviceEvent("Dentist", day(1, 10));
        task(taskList(), "Milk", "");
        MainActivity activity = start("4");
        LoadMoreListView list = agendaListing(activity, "Dentist", "Milk");
        list.performItemClick(null, position(list.getAdapter(), "Dentist"), 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventInfoActivity.class.getName(), details.getComponent().getClassName());
        // The details screen gets the clicked item as an EventDao in the "doe" extra.
        assertEquals("Dentist", ((EventDao) details.getSerializableExtra("doe")).getSummary());

        // A task row starts the task editor instead of the details screen.
        list.performItemClick(null, position(list.getAdapter(), "Milk"), 0);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditTaskActivity.class.getName(), editor.getComponent().getClassName());
    }

    @Test
    public void agendaLoadMoreDoesNotRepeatTheTasksAlreadyListed() {
        deviceEvent("Dentist", day(0, 10));
        task(taskList(), "Milk", "");
        MainActivity activity = start("4");
        LoadMoreListView list = agendaListing(activity, "Dentist", "Milk");
        // pull up at the end of the list for the days after the last one listed
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // A press at y 400 followed by two moves and a lift at y 100 is a 300 px upward pull.
            list.onTouchEvent(MotionEvent.obtain(0, 0, a, 10, a == MotionEvent.ACTION_DOWN ? 400 : 100, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            EventDao e = (EventDao) list.getAdapter().getItem(i);
            rows.add(e.getItemType() == 2 ? e.getTask_Title() : e.getSummary());
        }
        // After loading more, each item appears once: the task due today first, then the event.
        assertEquals("[Milk, Dentist]", rows.toString());
    }

    /** Waits until the agenda lists each of the titles, and returns its list. */
    private static LoadMoreListView agendaListing(MainActivity activity, String... titles) {
        final LoadMoreListView[] list = new LoadMoreListView[1];
        settle(() -> {
            if (!(shown(activity) instanceof AgendaFragment) || shown(activity).getView() == null) return false;
            list[0] = findList(shown(activity).getView());
            try {
                for (String title : titles) {
                    // Succeeds only when every title is found; the first missing one throws, and
                    // the poll tries again.
                    position(list[0].getAdapter(), title);
                }
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        return list[0];
    }

    private static LoadMoreListView findList(View v) {
        // Depth-first search that returns the first LoadMoreListView found, or null.
        if (v instanceof LoadMoreListView) return (LoadMoreListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                LoadMoreListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void forecastTapOnACardOpensTheEventsDetails() {
        // An event two days ahead, which the forecast shows on a card.
        deviceEvent("Dentist", day(2, 10));
        MainActivity activity = start("7");
        List<TextView> titles = new ArrayList<>();
        settle(() -> {
            if (shown(activity) == null || shown(activity).getView() == null) return false;
            titles.clear();
            collect(shown(activity).getView(), "Dentist", titles);
            return !titles.isEmpty();
        });
        View card = titles.get(0);
        // Climbs from the title text to the nearest ancestor with a click listener, which is the
        // card.
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Dentist", ((EventDao) details.getSerializableExtra("doe")).getSummary());
    }
}
