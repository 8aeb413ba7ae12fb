/*
 * Carries an event's id, calendar, start, end, title, place and all-day flag as open fields that
 * nothing checks.
 */
package com.android.calendar.icalendar;

import com.android.calendar.calendarcommon2.Time;

/**
 * The fields of an event handed to the editor by an import intent.
 */
public class EventInfo {
    public long id;
    public long calendarId;
    /** Nonzero marks an all-day event. */
    public long extraLong;
    public Time startTime;
    public Time endTime;
    public String eventTitle;
    public String location;
}
