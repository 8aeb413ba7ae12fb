/*
 * Holds a Calendar and a growing list of Day objects; addDays appends one day at a time and
 * getDays returns the live list itself.
 */
package com.elnovel.tinycalendar.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One month of a grid: the calendar it was made from and the days shown, in grid order
 * (see Utils.loadMonth).
 */
public class Month {
    private Calendar calendar;
    private List<Day> days = new ArrayList<>();

    public Month(Calendar calendar) {
        this.calendar = calendar;
    }

    public void addDays(Day day) {
        days.add(day);
    }

    public List<Day> getDays() {
        return days;
    }
}
