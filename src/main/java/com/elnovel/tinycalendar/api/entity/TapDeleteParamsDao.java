/*
 * Parameter bundle that holds a credential, an Activity, two event references, an int tag and a
 * recurrence string. All of them are stored and returned unchanged, and there is no constructor
 * logic.
 */
package com.elnovel.tinycalendar.api.entity;

import android.app.Activity;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

public class TapDeleteParamsDao {
    private GoogleAccountCredential googleAccountCredential;
    /**
     * Held as a strong reference, so the Activity stays reachable for as long as this object does.
     */
    private Activity activity;
    private EventDao eventDao;
    private EventDao eventDao1;
    /**
     * Defaults to 0, and recurrence defaults to null, when their setters are never called.
     */
    private int tag;
    private String recurrence;

    public Activity getActivity() {
        return activity;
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

    public void setActivity(Activity activity) {
        this.activity = activity;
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
