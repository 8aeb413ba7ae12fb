/*
 * Parameter bundle that pairs a Google account credential and a calendar id with two event
 * references, an int tag and a recurrence string. It has only the implicit no-argument
 * constructor, so every field starts null or 0 and must be filled through its setter. The
 * accessors store and return references unchanged.
 */
package com.elnovel.tinycalendar.api.entity;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

public class ParamsEventDao {
    private GoogleAccountCredential googleAccountCredential;
    private String calendarId;
    /**
     * Two separate EventDao slots are kept. Each setter fills only its own slot, and neither is
     * derived from the other.
     */
    private EventDao eventDao;
    private EventDao eventDao1;
    private int tag;
    private String recurrence;

    public String getCalendarId() {
        return calendarId;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public EventDao getEventDao1() {
        return eventDao1;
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

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public void setEventDao(EventDao eventDao) {
        this.eventDao = eventDao;
    }

    public void setEventDao1(EventDao eventDao1) {
        this.eventDao1 = eventDao1;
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
