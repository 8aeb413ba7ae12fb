/*
 * Tests launch MainActivity under Robolectric and check that its month grid, text month, year,
 * agenda, forecast and title week strip views show events from the device calendar provider and
 * the app DB. setUp resets static singletons and fragment registries, runs AsyncTasks inline,
 * registers a calendar provider, grants calendar permissions, stores first-run and week-start
 * preferences, and inserts a local calendar whose id deviceEvent uses. Each test seeds events with
 * deviceEvent or appEvent before calling start, because launching the activity is what loads them.
 * settle then pumps the main looper until the view state is ready, and the assertions read private
 * fields through reflection. tearDown destroys the activity and restores the AsyncTask executor.
 */
package com.elnovel.tinycalendar.ui.month;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.ui.year.YearFragment;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.utils.Utils;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The month grid (nav item 4) and the text month (nav item 3) as MainActivity shows them for the
 * launch view "month", with events in the device calendars and in the app DB.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonthViewsTest {
    private Context ctx;
    /**
     * Id of the local calendar created in setUp; deviceEvent files every device event under it.
     */
    private long calId;

    /**
     * Set only by start; tearDown winds the activity down only when a test launched one.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Clearing the DB helper singleton makes the next access build a helper for this test's
        // application rather than reuse one from an earlier test.
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        // These static registries outlive a test, so clearing them keeps lookups by position from
        // returning fragments of an activity an earlier test destroyed.
        MonthSubFragment.registeredFragments.clear();
        MiniMonthFragment.registeredFragments.clear();
        YearFragment.registeredFragments.clear();
        // Running AsyncTasks on the calling thread lets their results land while the looper is
        // idled, instead of on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ctx = RuntimeEnvironment.getApplication();
        // Registers a provider for the authority behind the CalendarContract URIs, so the inserts
        // below and the app's own queries reach it.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        // Both permissions are granted so the app's permission checks pass and it reads the device
        // calendars.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // past the first run, with the week start it stored
        Utils.getSp(ctx).edit().putBoolean("local_calendar_on", true)
                .putBoolean("isFisrtEnterToday", false).putBoolean("first", false)
                .putString("preferences_week_starts", "Sunday").commit();
        // A visible local calendar owned by the account "phone".
        ContentValues cal = new ContentValues();
        cal.put(CalendarContract.Calendars.ACCOUNT_NAME, "phone");
        cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Phone");
        cal.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, "phone");
        cal.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        cal.put(CalendarContract.Calendars.VISIBLE, 1);
        // Creating a calendar through CalendarContract needs the sync adapter flag plus the
        // account name and type as query parameters.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "phone")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
        // The insert returns the new row's URI, whose last segment is the calendar id.
        calId = Long.parseLong(ctx.getContentResolver().insert(uri, cal).getLastPathSegment());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Winds the activity down in lifecycle order before the next test starts a new one.
            controller.pause().stop().destroy();
        }
        // Undoes the inline executor set in setUp.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Starts MainActivity as the launcher does, after choosing the launch view as the settings
     * screen does: the preference and the default row of the view list (7 and 8 are their own
     * rows, the others the row after their value).
     */
    private MainActivity start(String launchView) {
        Utils.getSp(ctx).edit().putString("preferences_launch_view", launchView).commit();
        // Clears the default flag on every row first, so only the row set below ends up default.
        for (java.util.Map<String, Object> row : TinyCalendarDBHelperUtils.selectAllViewListfromSort(ctx)) {
            if ((int) row.get("isDefault") == 1) {
                TinyCalendarDBHelperUtils.viewListUpdateIsDefault(ctx, (int) row.get("_id"), 0);
            }
        }
        int value = Integer.parseInt(launchView);
        // For example, "2" marks row 3, "4" row 5, "0" row 1, and "7" and "8" mark rows 7 and 8.
        TinyCalendarDBHelperUtils.viewListUpdateIsDefault(ctx, value == 7 || value == 8 ? value : value + 1, 1);
        // setup() creates, starts and resumes the activity, so its first load reads the events
        // seeded before this call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Returns today, shifted by offsetDays, at hour:00:00.000 in the app's time zone; day(2, 10),
     * for example, is two days from now at 10:00.
     */
    private static GregorianCalendar day(int offsetDays, int hour) {
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(RuntimeEnvironment.getApplication())));
        // add carries into the next month or year, so an offset past the month's end gives a date
        // in the next month.
        gc.add(Calendar.DAY_OF_MONTH, offsetDays);
        gc.set(Calendar.HOUR_OF_DAY, hour);
        gc.set(Calendar.MINUTE, 0);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.MILLISECOND, 0);
        return gc;
    }

    private void deviceEvent(String title, GregorianCalendar start, String rrule) {
        ContentValues ev = new ContentValues();
        ev.put(CalendarContract.Events.CALENDAR_ID, calId);
        ev.put(CalendarContract.Events.TITLE, title);
        ev.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        ev.put(CalendarContract.Events.EVENT_TIMEZONE, start.getTimeZone().getID());
        // A one-off event gets DTEND an hour after its start. A recurring one gets RRULE and a
        // one-hour DURATION instead, because CalendarContract takes DURATION rather than DTEND for
        // recurring events.
        if (rrule == null) {
            ev.put(CalendarContract.Events.DTEND, start.getTimeInMillis() + 3600000L);
        } else {
            ev.put(CalendarContract.Events.RRULE, rrule);
            ev.put(CalendarContract.Events.DURATION, "PT1H");
        }
        ctx.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, ev);
    }

    private void appEvent(String title, GregorianCalendar start) {
        // A one-hour event written straight into the app DB, with a fresh UUID on each call, in
        // the start's time zone.
        EventDao e = new EventDao();
        e.setUuid(UUID.randomUUID().toString());
        e.setSummary(title);
        e.setCalendarId("me@example.com");
        e.setOwnerAccount("me@example.com");
        e.setAccessRole(700); // owner, as the editors set it for the user's own calendars
        e.setTimeZone(start.getTimeZone().getID());
        e.setBegin(start.getTimeInMillis());
        e.setEnd(start.getTimeInMillis() + 3600000L);
        DataAPIDBHelper.insertEvent(ctx, e);
    }

    /**
     * Polls up to 200 rounds, each advancing the looper clock by 50 ms and sleeping 25 ms of real
     * time: at most about 10 s of looper time. It returns when done holds or the rounds run out,
     * and asserts nothing, so callers check the outcome afterwards.
     */
    private static void settle(BooleanSupplier done) {
        // the main screen swaps most views in 100 ms after it starts
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                // The real sleep gives work on other threads time to post its results to the main
                // looper.
                Thread.sleep(25);
            } catch (InterruptedException ignored) {
            }
        }
        // Runs whatever is due now, including work posted by the last poll.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Among the child pages of the fragment in R.id.frame, the one whose "position" argument is
     * 1500 is treated as the current month's.
     */
    private static Fragment currentPage(MainActivity activity) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        for (Fragment f : shown.getChildFragmentManager().getFragments()) {
            if (Integer.valueOf(1500).equals(f.getArguments().getSerializable("position"))) {
                return f;
            }
        }
        throw new AssertionError("no page for the current month");
    }

    private static List<String> titles(List<EventDao> list) {
        List<String> out = new ArrayList<>();
        // A null list gives an empty result, so contains checks on it return false.
        if (list != null) {
            for (EventDao e : list) {
                out.add(e.getSummary());
            }
        }
        return out;
    }

    /**
     * Depth-first walk that adds each TextView whose text starts with prefix; an empty prefix
     * matches every TextView.
     */
    private static void collectTexts(View v, String prefix, List<TextView> out) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), prefix, out);
            }
        }
    }

    @Test
    public void monthGridShowsEventsOnTheirDaysAndTheTappedDayListsThem() {
        TinyCalendarDBHelperUtils.viewListUpdateText(ctx, 3, 1); // the month row as a grid
        // Standup is on the 1st of this month at 9:00 and Dentist is today at 10:00, so both fall
        // on one day only when today is the 1st.
        GregorianCalendar first = day(0, 9);
        first.set(Calendar.DAY_OF_MONTH, 1);
        appEvent("Standup", first);
        deviceEvent("Dentist", day(0, 10), null);

        // Launch view "2" marks row 3, the row switched to the grid above.
        MainActivity activity = start("2");
        final Fragment[] page = new Fragment[1];
        // Waits until the grid is shown and the current page has both its day list and its event
        // map filled; page is an array so the lambda can hand the page out.
        settle(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
            if (!(shown instanceof MonthFragment)) return false;
            page[0] = currentPage(activity);
            List<GregorianCalendar> days = ReflectionHelpers.getField(page[0], "mDayNumberList");
            return !days.isEmpty() && ReflectionHelpers.getField(page[0], "mAllData1") != null
                    && !((java.util.Map<?, ?>) ReflectionHelpers.getField(page[0], "mAllData1")).isEmpty();
        });
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof MonthFragment);
        List<GregorianCalendar> days = ReflectionHelpers.getField(page[0], "mDayNumberList");
        List<MonthEventView> cells = ReflectionHelpers.getField(page[0], "mMonthViews");
        // Dates are compared as yyyy-MM-dd in the events' zone, so the match ignores the hour.
        SimpleDateFormat key = new SimpleDateFormat("yyyy-MM-dd");
        key.setTimeZone(first.getTimeZone());
        int firstIndex = -1;
        int todayIndex = -1;
        // An index stays -1 if no cell matches, and the get below then throws.
        for (int i = 0; i < days.size(); i++) {
            String k = key.format(days.get(i).getTime());
            if (k.equals(key.format(first.getTime()))) firstIndex = i;
            if (k.equals(key.format(day(0, 10).getTime()))) todayIndex = i;
        }
        assertTrue(titles(ReflectionHelpers.getField(cells.get(firstIndex), "mDayEventList")).contains("Standup"));
        assertTrue(titles(ReflectionHelpers.getField(cells.get(todayIndex), "mDayEventList")).contains("Dentist"));

        // An ACTION_UP on the cell counts as a tap on that day; the page then lists its events.
        cells.get(firstIndex).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = page[0].getView().findViewById(R.id.month_event_list);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof EventDao) listed.add(((EventDao) item).getSummary());
        }
        assertTrue(listed.toString(), listed.contains("Standup"));
        // Dentist is in the tapped day's list exactly when today's cell is the 1st's cell.
        assertEquals(todayIndex == firstIndex, listed.contains("Dentist"));
    }

    @Test
    public void monthGridStartsOnTheChosenWeekdayAndRepeatsFallOnTheirDays() {
        TinyCalendarDBHelperUtils.viewListUpdateText(ctx, 3, 1);
        // Stored before start so the grid is built with Monday as its first column.
        Utils.getSp(ctx).edit().putString("preferences_week_starts", "Monday").commit();
        GregorianCalendar first = day(0, 9);
        first.set(Calendar.DAY_OF_MONTH, 1);
        // A weekly Tuesday repeat whose DTSTART is the 1st at 9:00.
        deviceEvent("Gym", first, "FREQ=WEEKLY;BYDAY=TU");
        MainActivity activity = start("2");
        final Fragment[] page = new Fragment[1];
        settle(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
            if (!(shown instanceof MonthFragment)) return false;
            page[0] = currentPage(activity);
            java.util.Map<?, ?> data = ReflectionHelpers.getField(page[0], "mAllData1");
            return data != null && !data.isEmpty();
        });
        List<GregorianCalendar> days = ReflectionHelpers.getField(page[0], "mDayNumberList");
        List<MonthEventView> cells = ReflectionHelpers.getField(page[0], "mMonthViews");
        assertEquals(Calendar.MONDAY, days.get(0).get(Calendar.DAY_OF_WEEK));
        assertEquals(0, days.size() % 7);
        // the 1st sits in its weekday's column, and the grid ends with the month's last week
        int lead = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals(1, days.get(lead).get(Calendar.DAY_OF_MONTH));
        // Index of the month's last day: with lead 2 and 31 days it is 32, which must lie in the
        // final row.
        int last = lead + first.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
        assertTrue(last >= days.size() - 7 && last < days.size());
        for (int i = 0; i < days.size(); i++) {
            // Tuesdays before lead belong to the previous month and precede DTSTART, so they
            // expect no Gym. Every later Tuesday does, including those in next month's trailing
            // cells.
            boolean tuesday = days.get(i).get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && i >= lead;
            assertEquals("cell " + i, tuesday, titles(ReflectionHelpers.getField(cells.get(i), "mDayEventList")).contains("Gym"));
        }
    }

    @Test
    public void textMonthShowsBarsAndPlusNOpensTheDaysList() {
        GregorianCalendar busy = day(0, 8);
        // Nine one-hour events, all today at 8:00, more than a text month cell shows.
        for (int i = 0; i < 9; i++) {
            deviceEvent("Busy " + i, busy, null);
        }
        // Without the grid setting, row 3 shows the text month.
        MainActivity activity = start("2");
        List<TextView> more = new ArrayList<>();
        settle(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
            if (!(shown instanceof MiniMonthFragment) || shown.getView() == null) return false;
            more.clear();
            collectTexts(currentPage(activity).getView(), "+", more);
            return !more.isEmpty();
        });
        // Exactly one "+N" label, since only today has more events than fit.
        assertEquals(1, more.size());
        List<TextView> bars = new ArrayList<>();
        collectTexts(currentPage(activity).getView(), "Busy", bars);
        assertTrue(bars.size() > 0);
        // The shown bars plus N account for all nine events; with 3 bars, for example, the label
        // is "+6".
        assertEquals("+" + (9 - bars.size()), more.get(0).getText().toString());

        // The tap opens a dialog fragment in the platform fragment manager under the empty tag;
        // its mList holds the day's events.
        more.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Object dialog = activity.getFragmentManager().findFragmentByTag("");
        assertNotNull(dialog);
        List<EventDao> dayList = ReflectionHelpers.getField(dialog, "mList");
        assertEquals(9, dayList.size());
    }

    /**
     * Depth-first search through nested fragment managers that looks inside added fragments only;
     * returns the first instance of type, or null.
     */
    private static <T> T findFragment(androidx.fragment.app.FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.isAdded() ? findFragment(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void yearMarksTheDaysThatHaveEvents() {
        // January 10 of the current year at 9:00, plus Dentist today.
        GregorianCalendar jan10 = day(0, 9);
        jan10.set(Calendar.MONTH, 0);
        jan10.set(Calendar.DAY_OF_MONTH, 10);
        appEvent("Kickoff", jan10);
        deviceEvent("Dentist", day(0, 10), null);
        // "8" marks its own row, the year view.
        MainActivity activity = start("8");
        SimpleDateFormat key = new SimpleDateFormat("yyyy-MM-dd");
        key.setTimeZone(jan10.getTimeZone());
        final java.util.Set<?>[] marks = new java.util.Set<?>[1];
        settle(() -> {
            // The year page is looked up in the static registry by the application's newPosition.
            Fragment page = YearFragment.registeredFragments.get(com.elnovel.tinycalendar.MyApplication.getInstance().newPosition);
            if (page == null || page.getView() == null) return false;
            // The year view's "datas" set holds yyyy-MM-dd keys of the marked days, matched below
            // with the same format.
            marks[0] = ReflectionHelpers.getField(page.getView().findViewById(R.id.yearview), "datas");
            return marks[0] != null && marks[0].size() >= 2;
        });
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof YearFragment);
        assertTrue(marks[0].contains(key.format(jan10.getTime())));
        assertTrue(marks[0].contains(key.format(day(0, 10).getTime())));
        // The day after January 10 must stay unmarked, so each event marks only its own day.
        jan10.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(!marks[0].contains(key.format(jan10.getTime())));
    }

    @Test
    public void agendaListsTheDaysAndLoadsLaterDaysAtTheBottom() {
        deviceEvent("Dentist", day(0, 10), null);
        // Far away is 75 days out, past the days the agenda loads at first.
        appEvent("Far away", day(75, 9));
        MainActivity activity = start("4");
        final com.elnovel.tinycalendar.view.LoadMoreListView[] list = new com.elnovel.tinycalendar.view.LoadMoreListView[1];
        settle(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
            if (!(shown instanceof com.elnovel.tinycalendar.ui.agenda.AgendaFragment) || shown.getView() == null) return false;
            list[0] = findView(shown.getView(), com.elnovel.tinycalendar.view.LoadMoreListView.class);
            return list[0] != null && listed(list[0]).contains("Dentist");
        });
        assertTrue(listed(list[0]).toString(), listed(list[0]).contains("Dentist"));
        assertTrue(!listed(list[0]).contains("Far away"));
        // pull up at the end of the list: each pull asks for the 30 days after the last listed
        // day, 30 more for each pull that found nothing, so the day 75 event comes on the third
        for (int pull = 0; pull < 3; pull++) {
            // Checked before each pull, so the event must not appear after the first or second
            // pull.
            assertTrue(listed(list[0]).toString(), !listed(list[0]).contains("Far away"));
            // A 300 px upward drag, from y 400 to y 100, fed straight to onTouchEvent, which is
            // what the list treats as pulling up at its end.
            for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                float y = a == MotionEvent.ACTION_DOWN ? 400 : 100;
                list[0].onTouchEvent(MotionEvent.obtain(0, 0, a, 10, y, 0));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(listed(list[0]).toString(), listed(list[0]).contains("Far away"));
    }

    /** Starts the agenda and waits until it lists the title. */
    private com.elnovel.tinycalendar.view.LoadMoreListView agenda(MainActivity activity, String title) {
        // The assertion after settle fails with the listed titles printed if the wait runs out.
        final com.elnovel.tinycalendar.view.LoadMoreListView[] list = new com.elnovel.tinycalendar.view.LoadMoreListView[1];
        settle(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
            if (!(shown instanceof com.elnovel.tinycalendar.ui.agenda.AgendaFragment) || shown.getView() == null) return false;
            list[0] = findView(shown.getView(), com.elnovel.tinycalendar.view.LoadMoreListView.class);
            return list[0] != null && listed(list[0]).contains(title);
        });
        assertTrue(listed(list[0]).toString(), listed(list[0]).contains(title));
        return list[0];
    }

    @Test
    public void agendaBackToTodayKeepsTodaysFirstEvent() {
        // Early starts at midnight today, the first moment of the day; Far away is 60 days out.
        appEvent("Early", day(0, 0));
        appEvent("Far away", day(60, 9));
        MainActivity activity = start("4");
        com.elnovel.tinycalendar.view.LoadMoreListView list = agenda(activity, "Early");
        // Moves the agenda to day 60; the wait holds until that day is listed.
        activity.jump2(day(60, 9));
        settle(() -> listed(list).contains("Far away"));
        // today is no longer loaded, so the today action loads it again
        shadowOf(activity).clickMenuItem(R.id.action_today);
        // Waits until the reload has replaced the far days.
        settle(() -> !listed(list).contains("Far away"));
        // Only Early must be listed, so returning to today keeps its midnight event at the top.
        assertEquals("[Early]", listed(list).toString());
    }

    /** An app DB event; an all-day one runs from midnight UTC to midnight UTC. */
    private void appEvent(String title, long begin, long end, int allDay) {
        EventDao e = new EventDao();
        e.setUuid(UUID.randomUUID().toString());
        e.setSummary(title);
        e.setCalendarId("me@example.com");
        e.setOwnerAccount("me@example.com");
        e.setAccessRole(700);
        // All-day events use UTC to match utcMidnight; timed events use the app's zone.
        e.setTimeZone(allDay == 1 ? "UTC" : Utils.getMyTimeZone(ctx));
        e.setAllday(allDay);
        e.setBegin(begin);
        e.setEnd(end);
        DataAPIDBHelper.insertEvent(ctx, e);
    }

    /** Midnight UTC of the local date offsetDays from today, as all-day events are stored. */
    private static long utcMidnight(int offsetDays) {
        // Takes the local calendar date of today plus offsetDays and returns 00:00 UTC of that
        // same year, month and day. If the local date is the 5th, the result is midnight UTC on
        // the 5th, whatever the local offset is.
        GregorianCalendar local = day(offsetDays, 0);
        GregorianCalendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the hour, minute, second and millisecond fields so only the date set next
        // counts.
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    @Test
    public void agendaListsTodaysAllDayEventBeforeATimedOneSpanningDays() {
        // Holiday is an all-day event today only; Trip runs from today 10:00 to 10:00 two days
        // later.
        appEvent("Holiday", utcMidnight(0), utcMidnight(1), 1);
        appEvent("Trip", day(0, 10).getTimeInMillis(), day(2, 10).getTimeInMillis(), 0);
        MainActivity activity = start("4");
        com.elnovel.tinycalendar.view.LoadMoreListView list = agenda(activity, "Holiday");
        // Trip is listed once for each of the three days it touches, after today's all-day
        // Holiday.
        assertEquals("[Holiday, Trip, Trip, Trip]", listed(list).toString());
    }

    @Test
    public void agendaReloadEastOfGmtKeepsTheMorningBesideAMultiDayAllDayEvent() {
        // Turns on the home time zone preference with a zone east of GMT.
        Utils.getSp(ctx).edit().putBoolean("preferences_home_tz_enabled", true)
                .putString("preferences_home_tz", "Asia/Tokyo").commit();
        // Trip is all-day today and tomorrow; Breakfast is today 7:00 to 8:00 local.
        appEvent("Trip", utcMidnight(0), utcMidnight(2), 1);
        appEvent("Breakfast", day(0, 7).getTimeInMillis(), day(0, 8).getTimeInMillis(), 0);
        MainActivity activity = start("4");
        com.elnovel.tinycalendar.view.LoadMoreListView list = agenda(activity, "Breakfast");
        // Kept before the broadcast so the same fragment's mRealGroup is checked after the reload.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        // a finished sync reloads the loaded days
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new android.content.Intent("shortcut_refresh"));
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until the reload has filled mRealGroup again.
        settle(() -> !((List<?>) ReflectionHelpers.getField(shown, "mRealGroup")).isEmpty());
        // Today lists Trip and then Breakfast, and tomorrow lists Trip again.
        assertEquals("[Trip, Breakfast, Trip]", listed(list).toString());
    }

    /**
     * Depth-first search that checks v itself first and returns the first view of the type, or
     * null.
     */
    private static <T extends View> T findView(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = findView(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> listed(ListView list) {
        List<String> out = new ArrayList<>();
        // A list with no adapter gives an empty result; items that are not EventDao are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof EventDao) out.add(((EventDao) item).getSummary());
        }
        return out;
    }

    @Test
    public void forecastShowsSevenDaysAsCards() {
        // Dentist on day 2 and Last day on day 6 are inside the seven days 0 to 6; Next week on
        // day 7 is outside them.
        deviceEvent("Dentist", day(2, 10), null);
        appEvent("Last day", day(6, 9));
        appEvent("Next week", day(7, 9));
        MainActivity activity = start("7");
        List<TextView> titles = new ArrayList<>();
        settle(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
            if (shown == null || shown.getView() == null) return false;
            titles.clear();
            collectTexts(shown.getView(), "Dentist", titles);
            return !titles.isEmpty();
        });
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(shown instanceof com.elnovel.tinycalendar.ui.forecast.ForecastFragment);
        // Dentist shows once, on a single card.
        assertEquals(1, titles.size());
        List<TextView> none = new ArrayList<>();
        collectTexts(shown.getView(), "Next week", none);
        assertEquals(0, none.size());
        java.util.Set<String> dates = new java.util.TreeSet<>();
        List<TextView> all = new ArrayList<>();
        // The empty prefix collects every TextView under the view.
        collectTexts(shown.getView(), "", all);
        for (TextView t : all) {
            // Only shown date labels count, and the set removes duplicates.
            if (t.getId() == R.id.te_date && t.isShown()) dates.add(t.getText().toString());
        }
        // a card for each day with events, and today's card even when it has none
        java.util.Set<String> expected = new java.util.TreeSet<>();
        // Expected day-of-month numbers for today and days 2 and 6; within seven days these
        // numbers cannot repeat.
        for (int i : new int[]{0, 2, 6}) expected.add(String.valueOf(day(i, 0).get(Calendar.DAY_OF_MONTH)));
        assertEquals(expected, dates);
    }

    @Test
    public void tappingADayOfTheTitleWeekStripJumpsThere() {
        // "0" marks row 1.
        MainActivity activity = start("0");
        final com.elnovel.tinycalendar.fragment.TitleWeekFragment[] strip = new com.elnovel.tinycalendar.fragment.TitleWeekFragment[1];
        settle(() -> {
            strip[0] = findFragment(activity.getSupportFragmentManager(), com.elnovel.tinycalendar.fragment.TitleWeekFragment.class);
            // Waits until the strip has its list of dates.
            return strip[0] != null && strip[0].getView() != null && !strip[0].getBottomGreList().isEmpty();
        });
        List<LinearLayout> cells = ReflectionHelpers.getField(strip[0], "relativeLayouts");
        // The fourth cell's date, in yyyy-MM-dd form as compared below.
        String target = strip[0].getBottomGreList().get(3);
        cells.get(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date the activity jumped to after the tap, formatted in the app's zone for the
        // comparison.
        GregorianCalendar jumped = ReflectionHelpers.getField(activity, "clickGre");
        SimpleDateFormat key = new SimpleDateFormat("yyyy-MM-dd");
        key.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(ctx)));
        assertEquals(target, key.format(jumped.getTime()));
    }
}
