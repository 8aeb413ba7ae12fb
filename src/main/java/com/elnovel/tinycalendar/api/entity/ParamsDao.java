/*
 * Parameter bundle that holds a Google account credential, calendar and event ids, an event, an
 * int tag and a recurrence string, so one object can be passed where a call needs all of them.
 * Every field is a plain get and set with no checks.
 */
package com.elnovel.tinycalendar.api.entity;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

public class ParamsDao {
    private String calendarID;
    private String eventID;
    private EventDao eventDao1;
    private GoogleAccountCredential googleAccountCredential;
    private int tag;
    private String recurrence;

    /**
     * Leaves every field null or 0, so callers fill it through the setters.
     */
    public ParamsDao() {
    }

    /**
     * Fills only the credential and the two ids. eventDao1, tag and recurrence keep their defaults
     * of null, 0 and null until their setters run.
     */
    public ParamsDao(GoogleAccountCredential googleAccountCredential, String calendarID, String eventID) {
        this.googleAccountCredential = googleAccountCredential;
        this.calendarID = calendarID;
        this.eventID = eventID;
    }

    public String getCalendarID() {
        return calendarID;
    }

    public EventDao getEventDao1() {
        return eventDao1;
    }

    public String getEventID() {
        return eventID;
    }

    public GoogleAccountCredential getGoogleAccountCredential() {
        return googleAccountCredential;
    }

    public String getRecurrence() {
        return recurrence;
    }

    public int getTag() {
        return tag;
    }

    public void setCalendarID(String calendarID) {
        this.calendarID = calendarID;
    }

    public void setEventDao1(EventDao eventDao1) {
        this.eventDao1 = eventDao1;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public void setGoogleAccountCredential(GoogleAccountCredential googleAccountCredential) {
        this.googleAccountCredential = googleAccountCredential;
    }

    public void setRecurrence(String recurrence) {
        this.recurrence = recurrence;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
