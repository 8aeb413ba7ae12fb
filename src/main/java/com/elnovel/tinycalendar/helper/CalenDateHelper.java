/*
 * Supplies the counts and offsets a month grid needs: how many cells a month fills and in which
 * weekday column its first day starts. Both weekday methods go through one GregorianCalendar in
 * the default time zone and shift its 1-based DAY_OF_WEEK down to 0-based.
 */
package com.elnovel.tinycalendar.helper;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Month lengths and weekdays for the month grids. Months are 0-based (January = 0) as in
 * Calendar.MONTH; weekdays run from Sunday = 0 to Saturday = 6.
 */
public class CalenDateHelper {

    /**
     * Number of days in the 0-based month; February has 29 days when leap is true.
     */
    public static int getDaysOfMonth(boolean leap, int month) {
        switch (month) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                return 31;
            case 3:
            case 5:
            case 8:
            case 10:
                return 30;
            case 1:
                return leap ? 29 : 28;
            default:
                // Any month outside 0 to 11 gives 0 days rather than an error.
                return 0;
        }
    }

    /**
     * Weekday (Sunday = 0 ... Saturday = 6) of the first day of the 0-based month.
     */
    public static int getWeekdayOfMonth1(int year, int month) {
        return getWeekdayOfMonth2(year, month, 1);
    }

    /**
     * Weekday (Sunday = 0 ... Saturday = 6) of the given day of the 0-based month.
     */
    public static int getWeekdayOfMonth2(int year, int month, int day) {
        // The constructor takes the same 0-based month. Calendar is lenient by default, so day 0
        // or day 32 rolls into the neighbouring month instead of throwing.
        GregorianCalendar calendar = new GregorianCalendar(year, month, day);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. A month starting on a Wednesday reads
        // 4 and returns 3.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
