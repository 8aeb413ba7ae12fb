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
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.MonthEventView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
public class MonthViewsTest {
    private Context ctx;
    private long calId;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Utils.getSp(ctx).edit().putBoolean("local_calendar_on", true)
                .putString("preferences_launch_view", "2").commit();
        ContentValues cal = new ContentValues();
        cal.put(CalendarContract.Calendars.ACCOUNT_NAME, "phone");
        cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Phone");
        cal.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, "phone");
        cal.put(CalendarContract.Calendars.VISIBLE, 1);
        Uri uri = ctx.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, cal);
        calId = Long.parseLong(uri.getLastPathSegment());
    }

    private static GregorianCalendar day(int offsetDays, int hour) {
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(RuntimeEnvironment.getApplication())));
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
        if (rrule == null) {
            ev.put(CalendarContract.Events.DTEND, start.getTimeInMillis() + 3600000L);
        } else {
            ev.put(CalendarContract.Events.RRULE, rrule);
            ev.put(CalendarContract.Events.DURATION, "PT1H");
        }
        ctx.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, ev);
    }

    private void appEvent(String title, GregorianCalendar start) {
        EventDao e = new EventDao();
        e.setUuid(UUID.randomUUID().toString());
        e.setSummary(title);
        e.setCalendarId("me@example.com");
        e.setOwnerAccount("me@example.com");
        e.setTimeZone(start.getTimeZone().getID());
        e.setBegin(start.getTimeInMillis());
        e.setEnd(start.getTimeInMillis() + 3600000L);
        DataAPIDBHelper.insertEvent(ctx, e);
    }

    private static void settle(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        if (list != null) {
            for (EventDao e : list) {
                out.add(e.getSummary());
            }
        }
        return out;
    }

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
        GregorianCalendar first = day(0, 9);
        first.set(Calendar.DAY_OF_MONTH, 1);
        appEvent("Standup", first);
        deviceEvent("Dentist", day(0, 10), null);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Fragment[] page = new Fragment[1];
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
        SimpleDateFormat key = new SimpleDateFormat("yyyy-MM-dd");
        key.setTimeZone(first.getTimeZone());
        int firstIndex = -1;
        int todayIndex = -1;
        for (int i = 0; i < days.size(); i++) {
            String k = key.format(days.get(i).getTime());
            if (k.equals(key.format(first.getTime()))) firstIndex = i;
            if (k.equals(key.format(day(0, 10).getTime()))) todayIndex = i;
        }
        assertTrue(titles(ReflectionHelpers.getField(cells.get(firstIndex), "mDayEventList")).contains("Standup"));
        assertTrue(titles(ReflectionHelpers.getField(cells.get(todayIndex), "mDayEventList")).contains("Dentist"));

        cells.get(firstIndex).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = page[0].getView().findViewById(R.id.month_event_list);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof EventDao) listed.add(((EventDao) item).getSummary());
        }
        assertTrue(listed.toString(), listed.contains("Standup"));
        assertEquals(todayIndex == firstIndex, listed.contains("Dentist"));
    }

    @Test
    public void textMonthShowsBarsAndPlusNOpensTheDaysList() {
        GregorianCalendar busy = day(0, 8);
        for (int i = 0; i < 9; i++) {
            deviceEvent("Busy " + i, busy, null);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<TextView> more = new ArrayList<>();
        settle(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
            if (!(shown instanceof MiniMonthFragment) || shown.getView() == null) return false;
            more.clear();
            collectTexts(currentPage(activity).getView(), "+", more);
            return !more.isEmpty();
        });
        assertEquals(1, more.size());
        List<TextView> bars = new ArrayList<>();
        collectTexts(currentPage(activity).getView(), "Busy", bars);
        assertTrue(bars.size() > 0);
        assertEquals("+" + (9 - bars.size()), more.get(0).getText().toString());

        more.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Object dialog = activity.getFragmentManager().findFragmentByTag("");
        assertNotNull(dialog);
        List<EventDao> dayList = ReflectionHelpers.getField(dialog, "mList");
        assertEquals(9, dayList.size());
    }
}
