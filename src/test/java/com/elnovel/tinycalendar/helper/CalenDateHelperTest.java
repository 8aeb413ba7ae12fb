/*
 * Pins month lengths and first-of-month weekdays to known dates: months are zero-based (1 is
 * February, 11 is December) and weekdays count Sunday as 0.
 */
package com.elnovel.tinycalendar.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The month-grid arithmetic every month view and widget builds its cells from. */
public class CalenDateHelperTest {

    @Test
    public void monthLengthsAndWeekdaysOfTheFirstAndLastDay() {
        // The first argument is the leap-year flag, and only February's length depends on it.
        assertEquals(29, CalenDateHelper.getDaysOfMonth(true, 1));
        assertEquals(28, CalenDateHelper.getDaysOfMonth(false, 1));
        assertEquals(30, CalenDateHelper.getDaysOfMonth(false, 3));
        assertEquals(31, CalenDateHelper.getDaysOfMonth(false, 11));
        // 1 September 2024 is a Sunday (0), 1 March 2025 a Saturday (6)
        assertEquals(0, CalenDateHelper.getWeekdayOfMonth1(2024, 8));
        assertEquals(6, CalenDateHelper.getWeekdayOfMonth1(2025, 2));
        // 29 February 2024 is a Thursday (4)
        assertEquals(4, CalenDateHelper.getWeekdayOfMonth2(2024, 1, 29));
    }
}
