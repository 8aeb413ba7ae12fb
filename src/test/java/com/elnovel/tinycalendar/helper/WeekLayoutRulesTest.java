/*
 * Robolectric tests of the date rules the week, day and custom views rely on: week starts from
 * FragmentHelper.getweek with WeekHelper's first-day mapping, week numbers per row, custom view
 * indexes, the month's last day, and EventDataDayHelper's lanes for overlapping events. Every date
 * comes from day(), which fixes the default zone and the chosen first weekday. event() uses day()
 * to build events on 13 March 2024, so all layout cases share one date.
 */
package com.elnovel.tinycalendar.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;

import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.UIDOEventDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The rules the week, day and custom views lay out by: the week start, the page offsets, the
 * custom view spans, the overlap lanes of one day and the month's last day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeekLayoutRulesTest {

    /**
     * Months are zero-based; clear() zeroes the seconds and milliseconds so the millisecond values
     * are exact, and the first weekday is set from WeekHelper's mapping so every rule under test
     * sees the same week start.
     */
    private static GregorianCalendar day(int y, int m, int d, int h, int min, String firstDay) {
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault());
        gc.clear();
        gc.set(y, m, d, h, min);
        gc.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(firstDay));
        return gc;
    }

    @Test
    public void weekStartsOnTheChosenDay() {
        // Wednesday 2024-03-13.
        GregorianCalendar start = FragmentHelper.getweek(day(2024, 2, 13, 15, 0, "Monday"));
        // getweek returns the start of the week at midnight: Wednesday the 13th with a Monday
        // start gives Monday the 11th at hour 0.
        assertEquals(11, start.get(GregorianCalendar.DAY_OF_MONTH));
        assertEquals(0, start.get(GregorianCalendar.HOUR_OF_DAY));
        // With a Sunday start the same Wednesday falls in the week of Sunday the 10th.
        assertEquals(10, FragmentHelper.getweek(day(2024, 2, 13, 15, 0, "Sunday")).get(GregorianCalendar.DAY_OF_MONTH));
        // A Sunday belongs to the week of the Monday before it, a Saturday start reaches back.
        assertEquals(11, FragmentHelper.getweek(day(2024, 2, 17, 9, 0, "Monday")).get(GregorianCalendar.DAY_OF_MONTH));
        // With a Saturday start, Wednesday the 13th goes back to Saturday the 9th.
        assertEquals(9, FragmentHelper.getweek(day(2024, 2, 13, 9, 0, "Saturday")).get(GregorianCalendar.DAY_OF_MONTH));
        // Unknown names fall back to Sunday; recurrence rules count Sunday as 0.
        assertEquals(1, WeekHelper.getFirstDayOfWeek2Compute("sunday"));
        // Monday maps to 1 here because this mapping counts Sunday as 0.
        assertEquals(1, WeekHelper.getRecurrenFirstDayOfWeek2Compute("Monday"));
        assertEquals("MO,WE", WeekHelper.getWeekBYDAYRule(null, "313"));
    }

    @Test
    public void weekNumbersAreOnePerShownRow() {
        // The Sunday-first row 2024-03-10 .. 03-16 carries one week number on every day.
        int first = WeekHelper.getWeekNumber(day(2024, 2, 10, 12, 0, "Sunday"));
        for (int d = 11; d <= 16; d++) {
            assertEquals(first, WeekHelper.getWeekNumber(day(2024, 2, d, 12, 0, "Sunday")));
        }
        // Sunday the 17th starts the next shown row, so its number is one higher.
        assertEquals(first + 1, WeekHelper.getWeekNumber(day(2024, 2, 17, 12, 0, "Sunday")));
    }

    @Test
    public void customViewSpansAndDayPageIndex() {
        // Each custom view setting value maps to a fixed page index; these four pairs pin that
        // mapping.
        assertEquals(3, Main2ShowHelper.getCustomViewIndex(1));
        assertEquals(7, Main2ShowHelper.getCustomViewIndex(5));
        assertEquals(2, Main2ShowHelper.getCustomViewIndex(6));
        assertEquals(4, Main2ShowHelper.getCustomViewIndex(8));
        // Leap years included.
        assertTrue(MonthHelper.isLastDay(day(2024, 1, 29, 0, 0, "Sunday")));
        assertFalse(MonthHelper.isLastDay(day(2024, 1, 28, 0, 0, "Sunday")));
        assertTrue(MonthHelper.isLastDay(day(2023, 1, 28, 0, 0, "Sunday")));
    }

    /**
     * Only the hours and minutes vary; begin and end both fall on 13 March 2024 in the default
     * zone.
     */
    private static EventDao event(int fromH, int fromM, int toH, int toM) {
        EventDao e = new EventDao();
        e.setBegin(day(2024, 2, 13, fromH, fromM, "Sunday").getTimeInMillis());
        e.setEnd(day(2024, 2, 13, toH, toM, "Sunday").getTimeInMillis());
        return e;
    }

    @Test
    public void overlappingEventsShareTheDayInLanes() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<EventDao> events = new ArrayList<>();
        events.add(event(9, 0, 10, 0));
        events.add(event(9, 30, 10, 30));
        events.add(event(10, 30, 11, 0));
        // Arguments are the compact flag, a left offset of 0, a width of 300 and 60 pixels per
        // hour, so one minute is one pixel: 9:00 gives top 540 and 10:00 gives bottom 600.
        List<UIDOEventDao> result = EventDataDayHelper.getUIDoeventsDao(context, true, 0, events, 300, 60, null).getResult();
        // 9:00 and 9:30 overlap: half the width each; 10:30 starts after both lanes are free
        // of the first event and has the whole width; 30 minutes are half an hour row.
        assertEquals(new Rect(2, 540, 150, 600), result.get(0).getRect());
        assertEquals(new Rect(152, 570, 300, 630), result.get(1).getRect());
        // The 10:30 to 11:00 event spans 630 to 660 at full width, from 2 to 300.
        assertEquals(new Rect(2, 630, 300, 660), result.get(2).getRect());

        // An event of 30 minutes or less counts as half an hour past its end, so the next one at
        // its end opens a new lane; the rest of the day is unaffected. The non-compact layout
        // starts right of the time column (w + 2).
        events = new ArrayList<>();
        events.add(event(13, 0, 15, 0));
        events.add(event(13, 0, 13, 15));
        events.add(event(13, 15, 14, 0));
        // In the non-compact layout the offset is 300, so lanes start at 302; three mutually
        // overlapping events give three lanes of 100 each, at 302, 402 and 502.
        result = EventDataDayHelper.getUIDoeventsDao(context, false, 300, events, 300, 60, null).getResult();
        assertEquals(302, result.get(0).getRect().left);
        assertEquals(402, result.get(1).getRect().left);
        assertEquals(502, result.get(2).getRect().left);
        // The 13:00 to 13:15 event is drawn 30 pixels tall, which is half an hour at 60 per hour,
        // not 15 minutes.
        assertEquals(30, result.get(1).getRect().height());
    }
}
