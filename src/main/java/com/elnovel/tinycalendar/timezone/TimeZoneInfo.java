/*
 * Holds one pickable time zone as a plain value: its id, the label that toString returns for list
 * display, and its offset in milliseconds at a single moment.
 */
package com.elnovel.tinycalendar.timezone;

/**
 * One time zone offered by TimeZonePickerDialog: its id (e.g. "Europe/Paris"), the label shown
 * for it and its offset in milliseconds at the dialog's moment.
 */
public class TimeZoneInfo {

    public String mTzId;
    public String mDisplayName;
    public int mOffset;

    public TimeZoneInfo(String tzId, String displayName, int offset) {
        mTzId = tzId;
        mDisplayName = displayName;
        mOffset = offset;
    }

    @Override
    public String toString() {
        return mDisplayName;
    }
}
