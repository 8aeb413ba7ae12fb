/*
 * Keeps the VEVENT property names as plain string constants.
 */
package com.android.calendar.icalendar;

/**
 * Names of the iCalendar VEVENT properties.
 */
public class VEvent {
    public static final String DTSTART = "DTSTART";
}
