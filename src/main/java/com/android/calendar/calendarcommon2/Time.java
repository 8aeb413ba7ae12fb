/*
 * Wraps one GregorianCalendar that holds a single instant, set either from milliseconds or from a
 * day, month and year, and reads that instant back as date fields in the calendar's current zone.
 * Because setTimezone keeps the instant, the same millis can give a different day once the zone
 * changes.
 */
package com.android.calendar.calendarcommon2;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A point in time with its date fields read in a chosen time zone (the device's zone unless
 * setTimezone is called). Months count from 0.
 */
public class Time {

    private final GregorianCalendar mCalendar;

    public Time() {
        mCalendar = new GregorianCalendar(TimeZone.getDefault());
    }

    /** Keeps the instant and reads the fields in the given zone from now on. */
    public void setTimezone(String timezone) {
        // Reading the millis before the switch and writing them back afterwards pins the instant,
        // so only the fields returned by getDay, getMonth and getYear move to the new zone.
        long millis = mCalendar.getTimeInMillis();
        mCalendar.setTimeZone(TimeZone.getTimeZone(timezone));
        mCalendar.setTimeInMillis(millis);
    }

    public void set(long millis) {
        mCalendar.setTimeInMillis(millis);
    }

    /** Midnight of the given date in this time's zone. */
    public void set(int day, int month, int year) {
        // set with six arguments does not touch MILLISECOND, so clearing first is what makes the
        // result exactly midnight rather than midnight plus leftover milliseconds.
        mCalendar.clear();
        mCalendar.set(year, month, day, 0, 0, 0);
    }

    public int getDay() {
        return mCalendar.get(GregorianCalendar.DAY_OF_MONTH);
    }

    public int getMonth() {
        return mCalendar.get(GregorianCalendar.MONTH);
    }

    public int getYear() {
        return mCalendar.get(GregorianCalendar.YEAR);
    }

    public long toMillis() {
        return mCalendar.getTimeInMillis();
    }
}
