// Stand-in for the phone's Calendar Provider (authority com.android.calendar), which these
// machines lack: the SQLite schema of CalendarProviderStandIn. Tables and columns are named as
// android.provider.CalendarContract names them.
package com.elnovel.tinycalendar.stubs;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.TimeZone;

class CalendarStandInDatabase extends SQLiteOpenHelper {

    static final String CALENDARS = "Calendars";
    static final String EVENTS = "Events";
    static final String INSTANCES = "Instances";
    static final String REMINDERS = "Reminders";
    static final String ATTENDEES = "Attendees";
    static final String CALENDAR_CACHE = "CalendarCache";
    static final String VIEW_EVENTS = "view_events";
    static final String VIEW_INSTANCES = "view_instances";

    /** Columns of the Calendars table (name, SQL type and default). */
    static final String[][] CALENDAR_COLUMNS = {
            {"account_name", "TEXT"},
            {"account_type", "TEXT"},
            {"_sync_id", "TEXT"},
            {"dirty", "INTEGER"},
            {"mutators", "TEXT"},
            {"name", "TEXT"},
            {"calendar_displayName", "TEXT"},
            {"calendar_color", "INTEGER"},
            {"calendar_color_index", "TEXT"},
            {"calendar_access_level", "INTEGER"},
            {"visible", "INTEGER NOT NULL DEFAULT 1"},
            {"sync_events", "INTEGER NOT NULL DEFAULT 0"},
            {"calendar_location", "TEXT"},
            {"calendar_timezone", "TEXT"},
            {"ownerAccount", "TEXT"},
            {"isPrimary", "INTEGER"},
            {"canOrganizerRespond", "INTEGER NOT NULL DEFAULT 1"},
            {"canModifyTimeZone", "INTEGER DEFAULT 1"},
            {"canPartiallyUpdate", "INTEGER DEFAULT 0"},
            {"maxReminders", "INTEGER DEFAULT 5"},
            {"allowedReminders", "TEXT DEFAULT '0,1'"},
            {"allowedAvailability", "TEXT DEFAULT '0,1'"},
            {"allowedAttendeeTypes", "TEXT DEFAULT '0,1,2'"},
            {"deleted", "INTEGER NOT NULL DEFAULT 0"},
            {"cal_sync1", "TEXT"}, {"cal_sync2", "TEXT"}, {"cal_sync3", "TEXT"}, {"cal_sync4", "TEXT"},
            {"cal_sync5", "TEXT"}, {"cal_sync6", "TEXT"}, {"cal_sync7", "TEXT"}, {"cal_sync8", "TEXT"},
            {"cal_sync9", "TEXT"}, {"cal_sync10", "TEXT"},
    };

    /** Columns of the Events table. */
    static final String[][] EVENT_COLUMNS = {
            {"_sync_id", "TEXT"},
            {"dirty", "INTEGER"},
            {"mutators", "TEXT"},
            {"lastSynced", "INTEGER DEFAULT 0"},
            {"calendar_id", "INTEGER NOT NULL"},
            {"title", "TEXT"},
            {"eventLocation", "TEXT"},
            {"description", "TEXT"},
            {"eventColor", "INTEGER"},
            {"eventColor_index", "TEXT"},
            {"eventStatus", "INTEGER"},
            {"selfAttendeeStatus", "INTEGER NOT NULL DEFAULT 0"},
            {"dtstart", "INTEGER"},
            {"dtend", "INTEGER"},
            {"eventTimezone", "TEXT"},
            {"eventEndTimezone", "TEXT"},
            {"duration", "TEXT"},
            {"allDay", "INTEGER NOT NULL DEFAULT 0"},
            {"accessLevel", "INTEGER NOT NULL DEFAULT 0"},
            {"availability", "INTEGER NOT NULL DEFAULT 0"},
            {"hasAlarm", "INTEGER NOT NULL DEFAULT 0"},
            {"hasExtendedProperties", "INTEGER NOT NULL DEFAULT 0"},
            {"rrule", "TEXT"},
            {"rdate", "TEXT"},
            {"exrule", "TEXT"},
            {"exdate", "TEXT"},
            {"original_id", "INTEGER"},
            {"original_sync_id", "TEXT"},
            {"originalInstanceTime", "INTEGER"},
            {"originalAllDay", "INTEGER"},
            {"lastDate", "INTEGER"},
            {"hasAttendeeData", "INTEGER NOT NULL DEFAULT 0"},
            {"guestsCanModify", "INTEGER NOT NULL DEFAULT 0"},
            {"guestsCanInviteOthers", "INTEGER NOT NULL DEFAULT 1"},
            {"guestsCanSeeGuests", "INTEGER NOT NULL DEFAULT 1"},
            {"organizer", "TEXT"},
            {"isOrganizer", "INTEGER"},
            {"customAppPackage", "TEXT"},
            {"customAppUri", "TEXT"},
            {"uid2445", "TEXT"},
            {"deleted", "INTEGER NOT NULL DEFAULT 0"},
            {"sync_data1", "TEXT"}, {"sync_data2", "TEXT"}, {"sync_data3", "TEXT"}, {"sync_data4", "TEXT"},
            {"sync_data5", "TEXT"}, {"sync_data6", "TEXT"}, {"sync_data7", "TEXT"}, {"sync_data8", "TEXT"},
            {"sync_data9", "TEXT"}, {"sync_data10", "TEXT"},
    };

    /** Calendar columns that rows of Events and Instances carry too. */
    static final String[] CALENDAR_COLUMNS_IN_EVENTS = {
            "account_name", "account_type", "calendar_displayName", "calendar_color",
            "calendar_access_level", "ownerAccount", "canOrganizerRespond", "visible",
            "calendar_timezone", "sync_events", "maxReminders", "allowedReminders",
            "allowedAvailability", "allowedAttendeeTypes", "isPrimary", "canModifyTimeZone",
            "canPartiallyUpdate", "calendar_color_index",
    };

    /** Columns of Instances that belong to the occurrence itself. */
    static final String[] INSTANCE_OWN_COLUMNS = {
            "begin", "end", "startDay", "endDay", "startMinute", "endMinute",
    };

    CalendarStandInDatabase(Context context, String name) {
        super(context, name, null, 1);
    }

    private static String table(String name, String[][] columns) {
        StringBuilder sb = new StringBuilder("CREATE TABLE " + name
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String[] column : columns) {
            sb.append(", ").append(column[0]).append(' ').append(column[1]);
        }
        return sb.append(")").toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No triggers are made, unlike the platform database, whose triggers remove an event's
        // reminders, attendees and instances when it is deleted;
        // CalendarProviderStandIn.deleteEvent does that by hand instead.
        db.execSQL(table(CALENDARS, CALENDAR_COLUMNS));
        db.execSQL(table(EVENTS, EVENT_COLUMNS));
        // Has no UNIQUE (event_id, begin, end) constraint, unlike the platform's Instances table,
        // so the same occurrence can be stored twice.
        db.execSQL("CREATE TABLE " + INSTANCES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " event_id INTEGER, \"begin\" INTEGER, \"end\" INTEGER, startDay INTEGER,"
                + " endDay INTEGER, startMinute INTEGER, endMinute INTEGER)");
        db.execSQL("CREATE TABLE " + REMINDERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " event_id INTEGER, minutes INTEGER, method INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE " + ATTENDEES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " event_id INTEGER, attendeeName TEXT, attendeeEmail TEXT, attendeeStatus INTEGER,"
                + " attendeeRelationship INTEGER, attendeeType INTEGER, attendeeIdentity TEXT,"
                + " attendeeIdNamespace TEXT)");
        db.execSQL("CREATE TABLE " + CALENDAR_CACHE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " key TEXT NOT NULL UNIQUE, value TEXT)");

        StringBuilder events = new StringBuilder("CREATE VIEW " + VIEW_EVENTS + " AS SELECT "
                + EVENTS + "._id AS _id");
        for (String[] column : EVENT_COLUMNS) {
            events.append(", ").append(EVENTS).append('.').append(column[0]).append(" AS ").append(column[0]);
        }
        for (String column : CALENDAR_COLUMNS_IN_EVENTS) {
            events.append(", ").append(CALENDARS).append('.').append(column).append(" AS ").append(column);
        }
        events.append(", coalesce(" + EVENTS + ".eventColor, " + CALENDARS + ".calendar_color) AS displayColor");
        events.append(" FROM " + EVENTS + " JOIN " + CALENDARS + " ON (" + EVENTS + ".calendar_id = "
                + CALENDARS + "._id)");
        db.execSQL(events.toString());

        StringBuilder instances = new StringBuilder("CREATE VIEW " + VIEW_INSTANCES + " AS SELECT "
                + INSTANCES + "._id AS _id, " + INSTANCES + ".event_id AS event_id");
        for (String column : INSTANCE_OWN_COLUMNS) {
            instances.append(", ").append(INSTANCES).append(".\"").append(column).append("\" AS \"")
                    .append(column).append('"');
        }
        for (String[] column : EVENT_COLUMNS) {
            instances.append(", ").append(VIEW_EVENTS).append('.').append(column[0]).append(" AS ").append(column[0]);
        }
        for (String column : CALENDAR_COLUMNS_IN_EVENTS) {
            instances.append(", ").append(VIEW_EVENTS).append('.').append(column).append(" AS ").append(column);
        }
        instances.append(", " + VIEW_EVENTS + ".displayColor AS displayColor");
        instances.append(" FROM " + INSTANCES + " JOIN " + VIEW_EVENTS + " ON (" + INSTANCES + ".event_id = "
                + VIEW_EVENTS + "._id)");
        db.execSQL(instances.toString());

        String zone = TimeZone.getDefault().getID();
        putCache(db, "timezoneType", "auto");
        putCache(db, "timezoneInstances", zone);
        putCache(db, "timezoneInstancesPrevious", zone);
    }

    private static void putCache(SQLiteDatabase db, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        db.insert(CALENDAR_CACHE, null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
