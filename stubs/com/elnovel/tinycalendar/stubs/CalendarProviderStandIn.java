// Stand-in for the phone's Calendar Provider (content://com.android.calendar), which these
// machines lack: a small ContentProvider on SQLite that answers the queries, inserts, updates and
// deletes the app makes through android.provider.CalendarContract (Calendars, Events, Reminders,
// Attendees, Instances and CalendarCache). It is not in the app's manifest: the start command and
// the tests register it with Robolectric.setupContentProvider(CalendarProviderStandIn.class,
// "com.android.calendar") and grant READ_CALENDAR and WRITE_CALENDAR.
package com.elnovel.tinycalendar.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class CalendarProviderStandIn extends ContentProvider {

    public static final String AUTHORITY = "com.android.calendar";

    private static final int CALENDARS = 1;
    private static final int CALENDARS_ID = 2;
    private static final int EVENTS = 3;
    private static final int EVENTS_ID = 4;
    private static final int INSTANCES = 5;
    private static final int REMINDERS = 6;
    private static final int REMINDERS_ID = 7;
    private static final int ATTENDEES = 8;
    private static final int ATTENDEES_ID = 9;
    private static final int PROPERTIES = 10;

    /**
     * Extended properties, colors, calendar alerts and sync state have no route here, though the
     * platform provider serves them, so their URIs throw IllegalArgumentException in every
     * operation.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(AUTHORITY, "calendars/#", CALENDARS_ID);
        MATCHER.addURI(AUTHORITY, "events", EVENTS);
        MATCHER.addURI(AUTHORITY, "events/#", EVENTS_ID);
        // Only instances/when is routed; the platform provider also answers the
        // instances/whenbyday and instances/search URIs, which throw here.
        MATCHER.addURI(AUTHORITY, "instances/when/#/#", INSTANCES);
        MATCHER.addURI(AUTHORITY, "reminders", REMINDERS);
        MATCHER.addURI(AUTHORITY, "reminders/#", REMINDERS_ID);
        MATCHER.addURI(AUTHORITY, "attendees", ATTENDEES);
        MATCHER.addURI(AUTHORITY, "attendees/#", ATTENDEES_ID);
        MATCHER.addURI(AUTHORITY, "properties", PROPERTIES);
    }

    private CalendarStandInDatabase helper;
    /** The range Instances now holds, and whether it is out of date. */
    private long expandedBegin;
    private long expandedEnd;
    private boolean instancesStale = true;

    @Override
    public boolean onCreate() {
        helper = new CalendarStandInDatabase(getContext(), "calendar-standin.db");
        return true;
    }

    private static boolean isSyncAdapter(Uri uri) {
        return "true".equalsIgnoreCase(uri.getQueryParameter("caller_is_syncadapter"));
    }

    private static String and(String selection, String more) {
        return TextUtils.isEmpty(selection) ? more : "(" + selection + ") AND " + more;
    }

    private static String[] plus(String[] args, String... more) {
        List<String> all = new ArrayList<>();
        if (args != null) {
            all.addAll(Arrays.asList(args));
        }
        all.addAll(Arrays.asList(more));
        return all.toArray(new String[0]);
    }

    /** A selection narrowed to the row of a /# URI and to the account named by the query parameters. */
    private static class Where {
        String selection;
        String[] args;

        Where(Uri uri, int match, String selection, String[] args, String accountSelection) {
            this.selection = selection;
            this.args = args;
            if (match == CALENDARS_ID || match == EVENTS_ID || match == REMINDERS_ID || match == ATTENDEES_ID) {
                this.selection = and(this.selection, "_id = ?");
                this.args = plus(this.args, uri.getLastPathSegment());
            }
            String accountName = uri.getQueryParameter("account_name");
            String accountType = uri.getQueryParameter("account_type");
            if (accountSelection != null && accountName != null && accountType != null) {
                this.selection = and(this.selection, accountSelection);
                this.args = plus(this.args, accountName, accountType);
            }
        }
    }

    private static final String ACCOUNT = "account_name = ? AND account_type = ?";
    private static final String EVENTS_OF_ACCOUNT = "calendar_id IN (SELECT _id FROM "
            + CalendarStandInDatabase.CALENDARS + " WHERE " + ACCOUNT + ")";

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        int match = MATCHER.match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        String table;
        Where where;
        switch (match) {
            case CALENDARS:
            case CALENDARS_ID:
                table = CalendarStandInDatabase.CALENDARS;
                where = new Where(uri, match, selection, selectionArgs, ACCOUNT);
                break;
            case EVENTS:
            case EVENTS_ID:
                table = CalendarStandInDatabase.VIEW_EVENTS;
                where = new Where(uri, match, selection, selectionArgs, ACCOUNT);
                break;
            case INSTANCES: {
                List<String> segments = uri.getPathSegments();
                long begin = Long.parseLong(segments.get(2));
                long end = Long.parseLong(segments.get(3));
                expandInstances(db, begin, end);
                table = CalendarStandInDatabase.VIEW_INSTANCES;
                where = new Where(uri, match, selection, selectionArgs, null);
                where.selection = and(where.selection, "\"begin\" <= ? AND \"end\" >= ?");
                where.args = plus(where.args, String.valueOf(end), String.valueOf(begin));
                if (sortOrder == null) {
                    sortOrder = "begin ASC";
                }
                break;
            }
            case REMINDERS:
            case REMINDERS_ID:
                table = CalendarStandInDatabase.REMINDERS;
                where = new Where(uri, match, selection, selectionArgs, null);
                break;
            case ATTENDEES:
            case ATTENDEES_ID:
                table = CalendarStandInDatabase.ATTENDEES;
                where = new Where(uri, match, selection, selectionArgs, null);
                break;
            case PROPERTIES:
                table = CalendarStandInDatabase.CALENDAR_CACHE;
                where = new Where(uri, match, selection, selectionArgs, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        Cursor cursor = db.query(table, projection, where.selection, where.args, null, null, sortOrder);
        // Fills the cursor now, while the Instances rows it reads are still in place.
        cursor.getCount();
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** Makes Instances hold every occurrence in [begin, end] (and in the range it held before). */
    private void expandInstances(SQLiteDatabase db, long begin, long end) {
        if (!instancesStale && begin >= expandedBegin && end <= expandedEnd) {
            return;
        }
        if (!instancesStale) {
            begin = Math.min(begin, expandedBegin);
            end = Math.max(end, expandedEnd);
        }
        db.beginTransaction();
        try {
            new InstancesExpander(db, instancesTimeZone(db)).expand(begin, end);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        expandedBegin = begin;
        expandedEnd = end;
        instancesStale = false;
    }

    /** The zone for the days of Instances: the home zone when timezoneType is "home", else the device's. */
    private static TimeZone instancesTimeZone(SQLiteDatabase db) {
        String type = cacheValue(db, "timezoneType");
        String home = cacheValue(db, "timezoneInstances");
        if ("home".equals(type) && home != null) {
            return TimeZone.getTimeZone(home);
        }
        return TimeZone.getDefault();
    }

    private static String cacheValue(SQLiteDatabase db, String key) {
        Cursor c = db.query(CalendarStandInDatabase.CALENDAR_CACHE, new String[]{"value"}, "key = ?",
                new String[]{key}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case EVENTS:
                return "vnd.android.cursor.dir/event";
            case EVENTS_ID:
                return "vnd.android.cursor.item/event";
            case REMINDERS:
                return "vnd.android.cursor.dir/reminder";
            case REMINDERS_ID:
                return "vnd.android.cursor.item/reminder";
            case INSTANCES:
                return "vnd.android.cursor.dir/event-instance";
            // Gives null for an unknown URI, which the platform provider rejects with
            // IllegalArgumentException.
            default:
                return null;
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        boolean syncAdapter = isSyncAdapter(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues(values);
        long id;
        switch (match) {
            case CALENDARS:
                if (!syncAdapter) {
                    throw new UnsupportedOperationException("Only a sync adapter may insert calendars: " + uri);
                }
                if (!cv.containsKey("account_name")) {
                    cv.put("account_name", uri.getQueryParameter("account_name"));
                }
                if (!cv.containsKey("account_type")) {
                    cv.put("account_type", uri.getQueryParameter("account_type"));
                }
                id = db.insertOrThrow(CalendarStandInDatabase.CALENDARS, null, cv);
                break;
            case EVENTS:
                // Checks only calendar_id and dtstart; the platform provider also rejects an event
                // without eventTimezone, or a non-recurring one with neither dtend nor duration.
                if (cv.get("calendar_id") == null || cv.get("dtstart") == null) {
                    throw new IllegalArgumentException("An event needs calendar_id and dtstart");
                }
                if (!syncAdapter) {
                    cv.put("dirty", 1);
                }
                id = db.insertOrThrow(CalendarStandInDatabase.EVENTS, null, cv);
                instancesStale = true;
                break;
            case REMINDERS:
                id = db.insertOrThrow(CalendarStandInDatabase.REMINDERS, null, cv);
                db.execSQL("UPDATE " + CalendarStandInDatabase.EVENTS + " SET hasAlarm = 1 WHERE _id = ?",
                        new Object[]{cv.getAsLong("event_id")});
                break;
            case ATTENDEES:
                id = db.insertOrThrow(CalendarStandInDatabase.ATTENDEES, null, cv);
                break;
            default:
                throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        Uri result = ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        notifyChange(uri, syncAdapter);
        return result;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        boolean syncAdapter = isSyncAdapter(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues(values);
        int rows;
        switch (match) {
            case CALENDARS:
            case CALENDARS_ID: {
                Where where = new Where(uri, match, selection, selectionArgs, ACCOUNT);
                rows = db.update(CalendarStandInDatabase.CALENDARS, cv, where.selection, where.args);
                instancesStale = true;
                break;
            }
            case EVENTS:
            case EVENTS_ID: {
                Where where = new Where(uri, match, selection, selectionArgs, EVENTS_OF_ACCOUNT);
                if (!syncAdapter && !cv.containsKey("dirty")) {
                    cv.put("dirty", 1);
                }
                rows = db.update(CalendarStandInDatabase.EVENTS, cv, where.selection, where.args);
                instancesStale = true;
                break;
            }
            case REMINDERS:
            case REMINDERS_ID: {
                Where where = new Where(uri, match, selection, selectionArgs, null);
                rows = db.update(CalendarStandInDatabase.REMINDERS, cv, where.selection, where.args);
                break;
            }
            case ATTENDEES:
            case ATTENDEES_ID: {
                Where where = new Where(uri, match, selection, selectionArgs, null);
                rows = db.update(CalendarStandInDatabase.ATTENDEES, cv, where.selection, where.args);
                break;
            }
            case PROPERTIES: {
                Where where = new Where(uri, match, selection, selectionArgs, null);
                rows = db.update(CalendarStandInDatabase.CALENDAR_CACHE, cv, where.selection, where.args);
                instancesStale = true;
                break;
            }
            default:
                throw new IllegalArgumentException("Cannot update " + uri);
        }
        if (rows > 0) {
            notifyChange(uri, syncAdapter);
        }
        return rows;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        boolean syncAdapter = isSyncAdapter(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        int rows = 0;
        db.beginTransaction();
        try {
            switch (match) {
                case CALENDARS:
                case CALENDARS_ID: {
                    Where where = new Where(uri, match, selection, selectionArgs, ACCOUNT);
                    for (long id : ids(db, CalendarStandInDatabase.CALENDARS, where)) {
                        for (long eventId : ids(db, CalendarStandInDatabase.EVENTS, "calendar_id = ?", id)) {
                            deleteEvent(db, eventId);
                        }
                        rows += db.delete(CalendarStandInDatabase.CALENDARS, "_id = ?", new String[]{String.valueOf(id)});
                    }
                    break;
                }
                case EVENTS:
                case EVENTS_ID: {
                    Where where = new Where(uri, match, selection, selectionArgs, EVENTS_OF_ACCOUNT);
                    for (long id : ids(db, CalendarStandInDatabase.EVENTS, where)) {
                        rows++;
                        if (syncAdapter || TextUtils.isEmpty(syncId(db, id))) {
                            deleteEvent(db, id);
                        } else {
                            // An event the server knows stays, marked, until its sync adapter removes it.
                            db.execSQL("UPDATE " + CalendarStandInDatabase.EVENTS
                                    + " SET deleted = 1, dirty = 1 WHERE _id = ?", new Object[]{id});
                        }
                    }
                    break;
                }
                case REMINDERS:
                case REMINDERS_ID: {
                    Where where = new Where(uri, match, selection, selectionArgs, null);
                    rows = db.delete(CalendarStandInDatabase.REMINDERS, where.selection, where.args);
                    db.execSQL("UPDATE " + CalendarStandInDatabase.EVENTS + " SET hasAlarm = 0 WHERE hasAlarm = 1"
                            + " AND _id NOT IN (SELECT event_id FROM " + CalendarStandInDatabase.REMINDERS + ")");
                    break;
                }
                case ATTENDEES:
                case ATTENDEES_ID: {
                    Where where = new Where(uri, match, selection, selectionArgs, null);
                    rows = db.delete(CalendarStandInDatabase.ATTENDEES, where.selection, where.args);
                    break;
                }
                default:
                    throw new IllegalArgumentException("Cannot delete " + uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (match != REMINDERS && match != REMINDERS_ID && match != ATTENDEES && match != ATTENDEES_ID) {
            instancesStale = true;
        }
        if (rows > 0) {
            notifyChange(uri, syncAdapter);
        }
        return rows;
    }

    /** Removes an event with its reminders, attendees, occurrences and exceptions. */
    private void deleteEvent(SQLiteDatabase db, long id) {
        for (long exceptionId : ids(db, CalendarStandInDatabase.EVENTS, "original_id = ?", id)) {
            deleteEvent(db, exceptionId);
        }
        String[] arg = {String.valueOf(id)};
        db.delete(CalendarStandInDatabase.REMINDERS, "event_id = ?", arg);
        db.delete(CalendarStandInDatabase.ATTENDEES, "event_id = ?", arg);
        db.delete(CalendarStandInDatabase.INSTANCES, "event_id = ?", arg);
        db.delete(CalendarStandInDatabase.EVENTS, "_id = ?", arg);
    }

    private static String syncId(SQLiteDatabase db, long id) {
        Cursor c = db.query(CalendarStandInDatabase.EVENTS, new String[]{"_sync_id"}, "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static List<Long> ids(SQLiteDatabase db, String table, Where where) {
        return ids(db, table, where.selection, where.args);
    }

    private static List<Long> ids(SQLiteDatabase db, String table, String selection, long arg) {
        return ids(db, table, selection, new String[]{String.valueOf(arg)});
    }

    private static List<Long> ids(SQLiteDatabase db, String table, String selection, String[] args) {
        List<Long> ids = new ArrayList<>();
        Cursor c = db.query(table, new String[]{"_id"}, selection, args, null, null, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    private void notifyChange(Uri uri, boolean syncAdapter) {
        // Notifies only the URI that was written, whereas the platform provider notifies
        // CalendarContract.CONTENT_URI, so here an observer of a sibling URI, such as Events after
        // a Reminders write, hears nothing.
        getContext().getContentResolver().notifyChange(uri, null, !syncAdapter);
    }
}
