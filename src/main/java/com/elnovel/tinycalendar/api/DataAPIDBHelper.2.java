package com.elnovel.tinycalendar.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataAPIDBHelper {

    /**
     * Inserts one reminder row and returns the new row id, or -1 when SQLiteDatabase.insert fails.
     * The caller owns the database handle, unlike the select methods here, which obtain their own
     * through getConnection.
     */
    public static long insertEventReminder(SQLiteDatabase sDb, String eventID,
                                           int method, int minutes, int useDefault, String ownerAccount,
                                           String calendarId) {
        long id = -1;
        ContentValues values = new ContentValues();
        values.put("eventID", eventID);
        values.put("calendarId", calendarId);
        values.put("method", method);
        values.put("minutes", minutes);
        values.put("useDefault", useDefault);
        values.put("ownerAccount", ownerAccount);
        // An explicit 0 rather than leaving filter NULL. In SQL, NULL != 1 is not true, so a NULL
        // filter would drop the row from every query below that tests filter!=1.
        values.put("filter", 0);
        id = sDb.insert("event_reminder", null, values);
        return id;
    }

    /**
     * Returns one map per account row with state 0, keyed by column name. An empty list means no
     * such rows.
     */
    public static ArrayList<Map<String, Object>> selectAllAccount(Context context) {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String selectCmd = "select * from account where state==0";
        SQLiteDatabase sDb = getConnection(context);
        Cursor cur = sDb.rawQuery(selectCmd, null);
        while (cur.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
            // getColumnIndex returns -1 for a column the table lacks, and reading index -1 throws.
            // Each column named here must therefore exist in the table.
            int _id = cur.getInt(cur.getColumnIndex("_id"));
            int type = cur.getInt(cur.getColumnIndex("type"));
            int state = cur.getInt(cur.getColumnIndex("state"));
            String updated = cur.getString(cur.getColumnIndex("updated"));
            String summary = cur.getString(cur.getColumnIndex("summary"));
            map.put("_id", _id);
            map.put("type", type);
            map.put("state", state);
            map.put("updated", updated);
            map.put("summary", summary);
            list.add(map);
        }
        cur.close();
        return list;
    }
    /**
     * Returns true if at least one account row has this summary, whatever its state. The loop only
     * sets the flag, so any match count above zero gives the same result.
     */
    public static boolean selectAllAccount(Context context, String summary) {
        boolean summaryValue = false;
        String selectCmd = "select * from account where summary=?";
        SQLiteDatabase sDb = getConnection(context);
        // String.valueOf on a null String yields the text "null". A null summary therefore matches
        // rows whose summary is literally "null" instead of failing.
        Cursor cur = sDb.rawQuery(selectCmd, new String[]{String.valueOf(summary)});
        while (cur.moveToNext()) {
            summaryValue=true;
        }
        cur.close();
        return summaryValue;
    }

    /**
     * Like selectAllAccount, but only type 1 rows, returned in ascending _id order.
     */
    public static ArrayList<Map<String, Object>> selectAllAccountGoogle(Context context) {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String selectCmd = "select * from account where type=1 and state=0 order by _id asc";
        SQLiteDatabase sDb = getConnection(context);
        Cursor cur = sDb.rawQuery(selectCmd, null);
        while (cur.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
            int _id = cur.getInt(cur.getColumnIndex("_id"));
            int state = cur.getInt(cur.getColumnIndex("state"));
            String updated = cur.getString(cur.getColumnIndex("updated"));
            String summary = cur.getString(cur.getColumnIndex("summary"));
            map.put("_id", _id);
            // Written as a constant because the query already restricts rows to type=1.
            map.put("type", 1);
            map.put("state", state);
            map.put("updated", updated);
            map.put("summary", summary);
            list.add(map);
        }
        cur.close();
        return list;
    }
    /**
     * Returns the _id of a row with this summary, or -1 when none matches.
     */
    public static int selectAllAccountId(Context context, String summary) {
        int _id = -1;
        String selectCmd = "select * from account where summary=?";
        SQLiteDatabase sDb = getConnection(context);
        Cursor cur = sDb.rawQuery(selectCmd, new String[]{String.valueOf(summary)});
        // With several matches, the last row the cursor yields wins. The query has no ORDER BY, so
        // that row is not fixed.
        while (cur.moveToNext()) {
            _id = cur.getInt(cur.getColumnIndex("_id"));
        }
        cur.close();
        return _id;
    }

    /**
     * Calendars of one owner with deleted==1 and filter not 1. Higher accessRole comes first, then
     * summary alphabetically.
     */
    public static ArrayList<CalendarDao> selectAllCalendar(Context context, String ownerAccount) {
        ArrayList<CalendarDao> list = new ArrayList<CalendarDao>();
        String selectCmd = "select * from Calendar where deleted==1  and filter!=1 " +
                "and ownerAccount=? order by accessRole desc,summary asc";
        SQLiteDatabase sDb = getConnection(context);
        Cursor cur = sDb.rawQuery(selectCmd, new String[]{String.valueOf(ownerAccount)});
        while (cur.moveToNext()) {
            String uuid = cur.getString(cur.getColumnIndex("uuid"));
            String summary = cur.getString(cur.getColumnIndex("summary"));
            String created = cur.getString(cur.getColumnIndex("created"));
            String updated = cur.getString(cur.getColumnIndex("updated"));
            String timeZone = cur.getString(cur.getColumnIndex("timeZone"));
            int accessRole = cur.getInt(cur.getColumnIndex("accessRole"));
            int userID = cur.getInt(cur.getColumnIndex("userID"));
            int type = cur.getInt(cur.getColumnIndex("type"));
            int colorId = cur.getInt(cur.getColumnIndex("colorId"));
            int selected = cur.getInt(cur.getColumnIndex("selected"));
            int hidden = cur.getInt(cur.getColumnIndex("hidden"));
            int deleted = cur.getInt(cur.getColumnIndex("deleted"));
            int cprimary = cur.getInt(cur.getColumnIndex("cprimary"));
            int cupload = cur.getInt(cur.getColumnIndex("upload"));
            // The ownerAccount argument is stored rather than the column value. The WHERE clause
            // makes the two equal.
            CalendarDao calDao = new CalendarDao(selected, hidden, deleted, colorId,
                    uuid, summary, timeZone, created, updated, accessRole, type, userID,
                    ownerAccount, cprimary, cupload);
            list.add(calDao);
        }
        cur.close();
        return list;
    }

    // 目前只處理 google
    public static ArrayList<CalendarDao> selectAllCalendar1(Context context, String ownerAccount) {
        // Unlike selectAllCalendar, this query has no deleted condition, so rows with any deleted
        // value are returned, limited to type 1.
        ArrayList<CalendarDao> list = new ArrayList<CalendarDao>();
        String selectCmd = "select * from Calendar where type=1 and filter!=1 and ownerAccount=?"
                + " order by accessRole desc,summary asc";
        SQLiteDatabase sDb = getConnection(context);
        Cursor cur = sDb.rawQuery(selectCmd, new String[]{String.valueOf(ownerAccount)});
        while (cur.moveToNext()) {
            String uuid = cur.getString(cur.getColumnIndex("uuid"));
            String summary = cur.getString(cur.getColumnIndex("summary"));
            String created = cur.getString(cur.getColumnIndex("created"));
            String updated = cur.getString(cur.getColumnIndex("updated"));
            String timeZone = cur.getString(cur.getColumnIndex("timeZone"));
            int accessRole = cur.getInt(cur.getColumnIndex("accessRole"));
            int userID = cur.getInt(cur.getColumnIndex("userID"));
            int type = cur.getInt(cur.getColumnIndex("type"));
            int colorId = cur.getInt(cur.getColumnIndex("colorId"));
            int selected = cur.getInt(cur.getColumnIndex("selected"));
            int hidden = cur.getInt(cur.getColumnIndex("hidden"));
            int deleted = cur.getInt(cur.getColumnIndex("deleted"));
            int cprimary = cur.getInt(cur.getColumnIndex("cprimary"));
            int cupload = cur.getInt(cur.getColumnIndex("upload"));
            CalendarDao calDao = new CalendarDao(selected, hidden, deleted, colorId,
                    uuid, summary, timeZone, created, updated, accessRole, type, userID,
                    ownerAccount, cprimary, cupload);
            list.add(calDao);
        }
        cur.close();
        return list;
    }

    public static ArrayList<CalendarDao> selectAllCalendars(Context context) {
        ArrayList<CalendarDao> list = new ArrayList<CalendarDao>();
        // Spans all owners but keeps only accessRole above 200. Rows are grouped by ownerAccount
        // so each owner's calendars come together.
        String selectCmd = "select * from Calendar where deleted==1 and filter!=1 and accessRole>200 order by ownerAccount,accessRole desc,summary asc";
        SQLiteDatabase sDb = getConnection(context);
        Cursor cur = sDb.rawQuery(selectCmd, null);
        while (cur.moveToNext()) {
            String uuid = cur.getString(cur.getColumnIndex("uuid"));
            String summary = cur.getString(cur.getColumnIndex("summary"));
            String created = cur.getString(cur.getColumnIndex("created"));
            String updated = cur.getString(cur.getColumnIndex("updated"));
            String timeZone = cur.getString(cur.getColumnIndex("timeZone"));
            String ownerAccount = cur.getString(cur.getColumnIndex("ownerAccount"));
            int accessRole = cur.getInt(cur.getColumnIndex("accessRole"));
            int userID = cur.getInt(cur.getColumnIndex("userID"));
            int type = cur.getInt(cur.getColumnIndex("type"));
            int colorId = cur.getInt(cur.getColumnIndex("colorId"));
            int selected = cur.getInt(cur.getColumnIndex("selected"));
            int hidden = cur.getInt(cur.getColumnIndex("hidden"));
            int deleted = cur.getInt(cur.getColumnIndex("deleted"));
            int cprimary = cur.getInt(cur.getColumnIndex("cprimary"));
            int cupload = cur.getInt(cur.getColumnIndex("upload"));
            CalendarDao calDao = new CalendarDao(selected, hidden, deleted, colorId,
                    uuid, summary, timeZone, created, updated, accessRole, type, userID,
                    ownerAccount, cprimary, cupload);
            list.add(calDao);
        }
        cur.close();
        return list;
    }

    /**
     * An empty ownerAccount means all owners, which behaves like selectAllCalendars(Context). A
     * null ownerAccount throws NullPointerException at equals.
     */
    public static ArrayList<CalendarDao> selectAllCalendars(Context context, String ownerAccount) {
        ArrayList<CalendarDao> list = new ArrayList<CalendarDao>();
        // The two queries differ in ordering as well as filtering. The all-owners form sorts by
        // ownerAccount first; the single-owner form does not need to.
        String selectCmd = ownerAccount.equals("") ?
                "select * from Calendar where deleted==1 and filter!=1  and accessRole>200 order by ownerAccount, accessRole desc,summary asc" : "select * from Calendar where deleted==1 and filter!=1 and ownerAccount=?"
                + " and accessRole>200 order by  accessRole desc,summary asc";
        // Must stay in step with selectCmd. The all-owners query has no placeholder, so it gets
        // null arguments, and the other gets exactly one.
        String[] selectArgs = ownerAccount.equals("") ? null : new String[]{ownerAccount};

        SQLiteDatabase sDb = getConnection(context);
        Cursor cur = sDb.rawQuery(selectCmd, selectArgs);
        while (cur.moveToNext()) {
            String uuid = cur.getString(cur.getColumnIndex("uuid"));
            String summary = cur.getString(cur.getColumnIndex("summary"));
            String created = cur.getString(cur.getColumnIndex("created"));
            String updated = cur.getString(cur.getColumnIndex("updated"));
            String timeZone = cur.getString(cur.getColumnIndex("timeZone"));
            // Read from the row because, in the all-owners case, rows belong to different
            // accounts.
            String ownerAccount1 = cur.getString(cur.getColumnIndex("ownerAccount"));
            int accessRole = cur.getInt(cur.getColumnIndex("accessRole"));
            int userID = cur.getInt(cur.getColumnIndex("userID"));
            int type = cur.getInt(cur.getColumnIndex("type"));
            int colorId = cur.getInt(cur.getColumnIndex("colorId"));
            int selected = cur.getInt(cur.getColumnIndex("selected"));
            int hidden = cur.getInt(cur.getColumnIndex("hidden"));
            int deleted = cur.getInt(cur.getColumnIndex("deleted"));
            int cprimary = cur.getInt(cur.getColumnIndex("cprimary"));
            int cupload = cur.getInt(cur.getColumnIndex("upload"));
            CalendarDao calDao = new CalendarDao(selected, hidden, deleted, colorId,
                    uuid, summary, timeZone, created, updated, accessRole, type, userID,
                    ownerAccount1, cprimary, cupload);
            list.add(calDao);
        }
        cur.close();
        return list;
    }


    /**
     * Adds a pFilter!=1 condition but has no accessRole limit and no ORDER BY, so the row order is
     * not fixed. A NULL pFilter also excludes the row.
     */
    public static ArrayList<CalendarDao> selectAllCalendarsList(Context context) {
        ArrayList<CalendarDao> list = new ArrayList<CalendarDao>();
        String selectCmd = "select * from Calendar where deleted==1  and filter!=1 and pFilter!=1";
        SQLiteDatabase sDb = getConnection(context);
        Cursor cur = sDb.rawQuery(selectCmd, null);
        while (cur.moveToNext()) {
            String uuid = cur.getString(cur.getColumnIndex("uuid"));
            String summary = cur.getString(cur.getColumnIndex("summary"));
            String created = cur.getString(cur.getColumnIndex("created"));
            String updated = cur.getString(cur.getColumnIndex("updated"));
            String timeZone = cur.getString(cur.getColumnIndex("timeZone"));
            String ownerAccount = cur.getString(cur.getColumnIndex("ownerAccount"));
            int accessRole = cur.getInt(cur.getColumnIndex("accessRole"));
            int userID = cur.getInt(cur.getColumnIndex("userID"));
            int type = cur.getInt(cur.getColumnIndex("type"));
            int colorId = cur.getInt(cur.getColumnIndex("colorId"));
            int selected = cur.getInt(cur.getColumnIndex("selected"));
            int hidden = cur.getInt(cur.getColumnIndex("hidden"));
            int deleted = cur.getInt(cur.getColumnIndex("deleted"));
            int cprimary = cur.getInt(cur.getColumnIndex("cprimary"));
            int cupload = cur.getInt(cur.getColumnIndex("upload"));
            CalendarDao calDao = new CalendarDao(selected, hidden, deleted, colorId,
                    uuid, summary, timeZone, created, updated, accessRole, type, userID,
                    ownerAccount, cprimary, cupload);
            list.add(calDao);
        }
        cur.close();
        return list;
    }


    /**
     * Type 1 calendars of all owners with deleted==1, grouped by ownerAccount.
     */
    public static ArrayList<CalendarDao> selectAllGoogle(Context context) {
        ArrayList<CalendarDao> list = new ArrayList<CalendarDao>();
        String selectCmd = "select * from Calendar where deleted==1 and  type=1 and filter!=1 order by ownerAccount,accessRole desc,summary asc";
        SQLiteDatabase sDb = getConnection(context);
        Cursor cur = sDb.rawQuery(selectCmd, null);
        while (cur.moveToNext()) {
            String uuid = cur.getString(cur.getColumnIndex("uuid"));
            String summary = cur.getString(cur.getColumnIndex("summary"));
            String created = cur.getString(cur.getColumnIndex("created"));
            String updated = cur.getString(cur.getColumnIndex("updated"));
            String timeZone = cur.getString(cur.getColumnIndex("timeZone"));
            String ownerAccount = cur.getString(cur.getColumnIndex("ownerAccount"));
            int accessRole = cur.getInt(cur.getColumnIndex("accessRole"));
            int userID = cur.getInt(cur.getColumnIndex("userID"));
            int type = cur.getInt(cur.getColumnIndex("type"));
            int colorId = cur.getInt(cur.getColumnIndex("colorId"));
            int selected = cur.getInt(cur.getColumnIndex("selected"));
            int hidden = cur.getInt(cur.getColumnIndex("hidden"));
            int deleted = cur.getInt(cur.getColumnIndex("deleted"));
            int cprimary = cur.getInt(cur.getColumnIndex("cprimary"));
            int cupload = cur.getInt(cur.getColumnIndex("upload"));
            CalendarDao calDao = new CalendarDao(selected, hidden, deleted, colorId,
                    uuid, summary, timeZone, created, updated, accessRole, type, userID,
                    ownerAccount, cprimary, cupload);
            list.add(calDao);
        }
        cur.close();
        return list;
    }

    /**
     * Attendees of one event, matched on event, calendar and owner together. An empty list means
     * none match or all have filter 1.
     */
    public static ArrayList<AttendeeDao> selectAttendee(Context context, String eventID,
                                                        String calendarId, String account) {
        ArrayList<AttendeeDao> list = new ArrayList<AttendeeDao>();
        String selectCmd = "select * from event_attendee where filter!=1 and eventID=?" +
                " and calendarId=? and ownerAccount=?";
        SQLiteDatabase sDb = getConnection(context);
        Cursor cur = sDb.rawQuery(selectCmd, new String[]{String.valueOf(eventID),
                String.valueOf(calendarId), String.valueOf(account)});
        while (cur.moveToNext()) {
            AttendeeDao attendee = new AttendeeDao();
            int id = cur.getInt(cur.getColumnIndex("_id"));
            int self = cur.getInt(cur.getColumnIndex("self"));
            int responseStatus = cur.getInt(cur.getColumnIndex("responseStatus"));
            int optional = cur.getInt(cur.getColumnIndex("optional"));
            String email = cur.getString(cur.getColumnIndex("email"));
            String displayName = cur.getString(cur.getColumnIndex("displayName"));
            attendee.set_id(id);
            attendee.setOptional(optional);
            attendee.setResponseStatus(responseStatus);
            attendee.setSelf(self);
            attendee.setEmail(email);
            attendee.setDisplayName(displayName);
            // Only eventID is copied onto each attendee from the arguments. calendarId and account
            // are used for matching but are not set on the object.
            attendee.setEventID(eventID);
            list.add(attendee);
        }
        cur.close();
        return list;
    }


    /**
     * Returns every visible Event row with this uuid in the given calendar and account. More than
     * one row can come back, since only the query decides.
     */
    public static ArrayList<EventDao> selectEventDaoToUUID(Context context, String uuid,
                                                            String calendarId, String account) {
        ArrayList<EventDao> list = new ArrayList<EventDao>();
        String selectCmd = "select * from Event where filter!=1 and uuid==?" +
                " and calendarId=?" +
                " and ownerAccount=?";
        SQLiteDatabase sDb = getConnection(context);
        Cursor cur = sDb.rawQuery(selectCmd, new String[]{String.valueOf(uuid),
                String.valueOf(calendarId), String.valueOf(account)});
        while (cur.moveToNext()) {
            int deleted = cur.getInt(cur.getColumnIndex("deleted"));
            int colorId = cur.getInt(cur.getColumnIndex("colorId"));
            int allday = cur.getInt(cur.getColumnIndex("allday"));
            int accessRole = cur.getInt(cur.getColumnIndex("accessRole"));
            // _id is read as a String here, while the other methods read _id as an int.
            String _id = cur.getString(cur.getColumnIndex("_id"));
            String summary = cur.getString(cur.getColumnIndex("summary"));
            String iCalUID = cur.getString(cur.getColumnIndex("iCalUID"));
            String created = cur.getString(cur.getColumnIndex("created"));
            String endDate = cur.getString(cur.getColumnIndex("endDate"));
            String startDate = cur.getString(cur.getColumnIndex("startDate"));
            String ebegin = cur.getString(cur.getColumnIndex("ebegin"));
            String eend = cur.getString(cur.getColumnIndex("eend"));
            String updated = cur.getString(cur.getColumnIndex("updated"));

            String originalStartTime = cur.getString(cur.getColumnIndex("originalStartTime"));
            String creatorDisplayName = cur.getString(cur.getColumnIndex("creator_displayName"));
            String creatorEmail = cur.getString(cur.getColumnIndex("creator_email"));
            int creatorSelf = cur.getInt(cur.getColumnIndex("creator_self"));
            String organizerDisplayName = cur.getString(cur.getColumnIndex("organizer_displayName"));
            String organizerEmail = cur.getString(cur.getColumnIndex("organizer_email"));
            int organizerSelf = cur.getInt(cur.getColumnIndex("organizer_self"));

            String recurrence = cur.getString(cur.getColumnIndex("recurrence"));
            String recurringEventId = cur.getString(cur.getColumnIndex("recurringEventId"));
            int reminders = cur.getInt(cur.getColumnIndex("reminders"));
            int attendees = cur.getInt(cur.getColumnIndex("attendees"));
            String location = cur.getString(cur.getColumnIndex("location"));
            String description = cur.getString(cur.getColumnIndex("description"));
            String visibility = cur.getString(cur.getColumnIndex("visibility"));
            String timeZone = cur.getString(cur.getColumnIndex("timeZone"));
            int type = cur.getInt(cur.getColumnIndex("type"));
            int status = cur.getInt(cur.getColumnIndex("status"));
            int upload = cur.getInt(cur.getColumnIndex("upload"));
            String shareID = cur.getString(cur.getColumnIndex("shareID"));
            // ebegin and eend are stored as text and parsed to long here. A NULL or non-numeric
            // value throws NumberFormatException and aborts the whole call, leaving the cursor
            // unclosed. uuid, calendarId and account come from the arguments, which the WHERE
            // clause makes equal to the row's values.
            EventDao event = new EventDao(_id, uuid, calendarId, summary,
                    iCalUID, created, endDate, startDate, Long.parseLong(ebegin), Long.parseLong(eend),
                    updated, originalStartTime,creatorDisplayName, creatorEmail, creatorSelf,
                    organizerDisplayName, organizerEmail, organizerSelf,recurrence, recurringEventId, reminders,
                    attendees, location, description, visibility, timeZone, type,
                    deleted, status, colorId, allday, accessRole, account,upload,shareID);
            list.add(event);
        }
        cur.close();
        return list;
    }
}
