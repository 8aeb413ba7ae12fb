/*
 * Holds one cell of a calendar view: its day number and Month, with an optional Calendar and an
 * int details value set afterwards.
 */
package com.elnovel.tinycalendar.utils;

import java.util.Calendar;

/**
 * 日历视图的每一天
 */
public class Day {
    private int dayOfMonth;
    private Month month;
    /**
     * Stays null, and details stays 0, until their setters are called; the constructor sets only
     * the day and month.
     */
    private Calendar calendar;
    private int details;

    public Day(int dayOfMonth, Month month) {
        this.dayOfMonth = dayOfMonth;
        this.month = month;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getDetails() {
        return details;
    }

    public Month getMonth() {
        return month;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public void setDetails(int details) {
        this.details = details;
    }

    public void setMonth(Month month) {
        this.month = month;
    }

    /**
     * Returns the day number as text; for example, 7 gives "7".
     */
    public String toString() {
        return dayOfMonth + "";
    }
}
