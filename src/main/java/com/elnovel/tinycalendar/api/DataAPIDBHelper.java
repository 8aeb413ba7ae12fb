/*
 * Stores and reads the calendar app's local SQLite data and turns it into per-range event lists
 * for display. Most static methods fetch the database through getConnection and run one insert,
 * update, delete or query on the account, Calendar, Event, event_reminder, event_attendee, Tasks
 * or TaskList tables. Many reads skip rows whose filter column is 1, and the filter-setting
 * methods hide or show a whole account's rows that way. The main path is getAllEventsList: it
 * loads single events in range, collects modified recurring instances, expands each recurring
 * row's RRULE text into dated EventDao copies, removes copies that a modified instance replaces,
 * then appends calendar-provider instances. Its working lists are instance fields, rebuilt on each
 * call and dropped by dispone.
 */
package com.elnovel.tinycalendar.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.GregorianCalendar;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import java.util.HashMap;
import java.util.Map;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import android.Manifest;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;
import androidx.core.content.ContextCompat;
import com.elnovel.tinycalendar.dataObject.DOEvent;
import com.elnovel.tinycalendar.utils.Utils;
import android.provider.CalendarContract.Attendees;
import android.util.Log;
import com.elnovel.tinycalendar.helper.MonthHelper;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;
import android.content.ContentUris;


public class DataAPIDBHelper {
    // orders calendars ascending; equal times are never reported as equal
    static Comparator<GregorianCalendar> comparator = new Comparator<GregorianCalendar>() {
        @Override
        public int compare(GregorianCalendar first, GregorianCalendar second) {
            // Used only to sort the dates built for one week in the weekly expansion of
            // getAllEventsList. before() compares instants, so calendars built in different zones
            // still sort by real time; a pair with the same instant gets 1 in both directions, so
            // their relative order after Collections.sort depends on the sort itself rather than
            // on this method.
            if (first.before(second)) {
                return -1;
            }
            return 1;
        }
    };
    /**
     * Working result of getAllEventsList: single events in range first, then expanded copies of
     * recurring series, then calendar-provider instances. The exception pass removes entries from
     * it, getAllEventsList returns this same object, and dispone clears the field.
     */
    ArrayList<EventDao> eventList;
    ArrayList<EventDao> eventList200;
    /**
     * Modified instances found by getAllEventsList, meaning rows with a non-empty
     * originalStartTime. Only uuid, recurringEventId, originalStartTime, begin, calendarId and
     * ownerAccount are filled, which are the values the exception pass compares when it removes
     * the generated copy each one replaces.
     */
    ArrayList<EventDao> onlyEventList;
    public int day = 86400000;
    public int hour = 3600000;
    public int minute = 60000;
    public int second = 1000;

    // sets the first day of the week from a WKST value, Monday by default
    private void WkstSet(GregorianCalendar calendar, String wkst) {
        // Values follow java.util.Calendar numbering, SUNDAY = 1 to SATURDAY = 7, so "MO" sets 2
        // and "SU" sets 1; any other text, such as a two-character slice that is not a day code,
        // falls back to Monday. wkst must be non-null because equals is called on it. The first
        // day of week decides which date set(DAY_OF_WEEK, …) picks on this calendar and on clones
        // made from it afterwards.
        if (wkst.equals("MO")) {
            calendar.setFirstDayOfWeek(2);
        } else if (wkst.equals("TU")) {
            calendar.setFirstDayOfWeek(3);
        } else if (wkst.equals("WE")) {
            calendar.setFirstDayOfWeek(4);
        } else if (wkst.equals("TH")) {
            calendar.setFirstDayOfWeek(5);
        } else if (wkst.equals("FR")) {
            calendar.setFirstDayOfWeek(6);
        } else if (wkst.equals("SA")) {
            calendar.setFirstDayOfWeek(7);
        } else if (wkst.equals("SU")) {
            calendar.setFirstDayOfWeek(1);
        } else {
            calendar.setFirstDayOfWeek(2);
        }
    }

    /**
     * Copies every EventDao field into its Event column and inserts one row through the connection
     * from getConnection. Returns the new row id; -2 when SQLite rejects the row with the exact
     * duplicate-uuid message tested below; -1 for any other constraint failure. Exceptions other
     * than SQLiteConstraintException are not caught and reach the caller, and nothing is looked up
     * before the insert.
     */
    public static long insertEvent(Context context, EventDao item) {
        SQLiteDatabase db = getConnection(context);
        ContentValues newValue = new ContentValues();
        // uuid identifies the event for every later update, delete and child-table lookup in this
        // class, which match on it together with calendarId and ownerAccount.
        newValue.put("uuid", item.getUuid());
        newValue.put("colorId", item.getColorId());
        newValue.put("summary", item.getSummary());
        newValue.put("created", item.getCreated());
        // startDate and endDate are left out when null, so the insert does not name those columns
        // and the row takes whatever the table declares for them; every other value, null or not,
        // is written as given.
        if (item.getStartDate() != null)
            newValue.put("startDate", item.getStartDate());
        if (item.getEndDate() != null)
            newValue.put("endDate", item.getEndDate());
        newValue.put("creator_displayName", item.getCreator_displayName());
        newValue.put("creator_email", item.getCreator_email());
        newValue.put("creator_self", item.getCreator_self());
        newValue.put("updated", item.getUpdated());
        newValue.put("accessRole", item.getAccessRole());
        newValue.put("recurrence", item.getRecurrence());
        newValue.put("recurringEventId", item.getRecurringEventId());
        newValue.put("calendarId", item.getCalendarId());
        newValue.put("iCalUID", item.getiCalUID());
        newValue.put("organizer_displayName", item.getOrganizer_displayName());
        newValue.put("organizer_email", item.getOrganizer_email());
        newValue.put("organizer_self", item.getOrganizer_self());
        newValue.put("allday", item.getAllday());
        newValue.put("deleted", item.getDeleted());
        newValue.put("description", item.getDescription());
        newValue.put("location", item.getLocation());
        newValue.put("attendees", item.getAttendees());
        newValue.put("reminders", item.getReminders());
        newValue.put("ownerAccount", item.getOwnerAccount());
        newValue.put("timeZone", item.getTimeZone());
        // begin and end, in milliseconds, go to columns named ebegin and eend. getAllEventsList
        // compares them numerically with its range and the row readers parse them back into longs,
        // so they must stay numeric.
        newValue.put("ebegin", item.getBegin());
        newValue.put("eend", item.getEnd());
        newValue.put("dtend", item.getDtend());
        newValue.put("type", item.getType());
        newValue.put("status", item.getStatus());
        newValue.put("status", item.getStatus());
        newValue.put("upload", item.getUpload());
        newValue.put("filter", item.getFilter());
        newValue.put("originalStartTime",item.getOriginalStartTime());
        newValue.put("selfAttendeeStatus", item.getSelfAttendeeStatus());
        // Stays -1 when a constraint failure other than the duplicate-uuid case is caught, so
        // callers can tell a duplicate (-2) from other failures (-1) and from success (the row
        // id).
        long flag = -1;
        try {
            // insertOrThrow is used instead of insert because it raises SQLiteConstraintException;
            // plain insert would only return -1, and the duplicate case could not be told apart.
            flag = db.insertOrThrow("Event", null, newValue);
        } catch (SQLiteConstraintException ex) {
            ex.printStackTrace();
            // The whole message text must match, including the extended result code, so -2 depends
            // on SQLite producing exactly this wording; any other wording for the same failure
            // leaves -1.
            if (ex.getMessage().equals("UNIQUE constraint failed: Event.uuid (code 2067 SQLITE_CONSTRAINT_UNIQUE)")) {
               flag=-2;
            }
        }
        return flag;
    }

    /**
     * Same column mapping and the same -2 / -1 results as the Context overload, but it writes
     * through a database handle the caller already holds instead of fetching one with
     * getConnection.
     */
    public static long insertEvent(SQLiteDatabase db, EventDao item) {
        ContentValues newValue = new ContentValues();
        newValue.put("uuid", item.getUuid());
        newValue.put("colorId", item.getColorId());
        newValue.put("summary", item.getSummary());
        newValue.put("created", item.getCreated());
        if (item.getStartDate() != null)
            newValue.put("startDate", item.getStartDate());
        if (item.getEndDate() != null)
            newValue.put("endDate", item.getEndDate());
        newValue.put("creator_displayName", item.getCreator_displayName());
        newValue.put("creator_email", item.getCreator_email());
        newValue.put("creator_self", item.getCreator_self());
        newValue.put("updated", item.getUpdated());
        newValue.put("accessRole", item.getAccessRole());
        newValue.put("recurrence", item.getRecurrence());
        newValue.put("recurringEventId", item.getRecurringEventId());
        newValue.put("calendarId", item.getCalendarId());
        newValue.put("iCalUID", item.getiCalUID());
        newValue.put("organizer_displayName", item.getOrganizer_displayName());
        newValue.put("organizer_email", item.getOrganizer_email());
        newValue.put("organizer_self", item.getOrganizer_self());
        newValue.put("allday", item.getAllday());
        newValue.put("deleted", item.getDeleted());
        newValue.put("description", item.getDescription());
        newValue.put("location", item.getLocation());
        newValue.put("attendees", item.getAttendees());
        newValue.put("reminders", item.getReminders());
        newValue.put("ownerAccount", item.getOwnerAccount());
        newValue.put("timeZone", item.getTimeZone());
        newValue.put("ebegin", item.getBegin());
        newValue.put("eend", item.getEnd());
        newValue.put("dtend", item.getDtend());
        newValue.put("type", item.getType());
        newValue.put("status", item.getStatus());
        newValue.put("status", item.getStatus());
        newValue.put("upload", item.getUpload());
        newValue.put("filter", item.getFilter());
        newValue.put("originalStartTime",item.getOriginalStartTime());
        newValue.put("selfAttendeeStatus", item.getSelfAttendeeStatus());
        long flag = -1;
        try {
            flag = db.insertOrThrow("Event", null, newValue);
        } catch (SQLiteConstraintException ex) {
            ex.printStackTrace();
            if (ex.getMessage().equals("UNIQUE constraint failed: Event.uuid (code 2067 SQLITE_CONSTRAINT_UNIQUE)")) {
                flag=-2;
            }
        }
        return flag;
    }

    /**
     * Inserts one Calendar row and returns the new row id, or -1 when SQLiteDatabase.insert fails.
     * filter is always written as 0, so the new calendar passes every "filter != 1" test in the
     * calendar lists until updateCalendarFilter changes it. No existing row with the same uuid is
     * looked for first.
     */
    public static long insertCalendar(Context context, CalendarDao item) {
        SQLiteDatabase db = getConnection(context);
        ContentValues newValue = new ContentValues();
        newValue.put("uuid", item.getUuid());
        newValue.put("colorId", item.getColorId());
        newValue.put("summary", item.getSummary());
        newValue.put("selected", item.getSelected());
        newValue.put("hidden", item.getHidden());
        newValue.put("deleted", item.getDeleted());
        newValue.put("timeZone", item.getTimeZone());
        newValue.put("created", item.getCreated());
        newValue.put("updated", item.getUpdated());
        newValue.put("accessRole", item.getAccessRole());
        newValue.put("ownerAccount", item.getOwnerAccount());
        newValue.put("userID", item.getUserID());
        newValue.put("type",item.getType());
        newValue.put("cprimary", item.getCprimary());
        newValue.put("pFilter", item.getpFilter());
        newValue.put("upload",item.getUpload());
        newValue.put("filter",0);
        long flag = db.insert("Calendar", null, newValue);
        return flag;
    }

    /**
     * Stores one reminder row tied to its event by eventID (the event's uuid), calendarId and
     * ownerAccount, the same three keys that selectReminder, deleteReminder and updateReminderUuid
     * match on. filter starts at 0, so selectReminder returns the row until
     * updateEventReminderFilter sets it to 1. Returns the row id or -1.
     */
    public static long insertEventReminder(Context context, String eventID, int method, int minutes, int useDefault,String ownerAccount,String calendarId) {
        SQLiteDatabase db = getConnection(context);
        ContentValues newValue = new ContentValues();
        newValue.put("eventID", eventID);
        newValue.put("calendarId", calendarId);
        newValue.put("method", method);
        newValue.put("minutes", minutes);
        newValue.put("useDefault", useDefault);
        newValue.put("ownerAccount",ownerAccount);
        newValue.put("filter",0);
        return db.insert("event_reminder", null, newValue);
    }

    /**
     * Inserts one attendee row keyed like a reminder by eventID, calendarId and ownerAccount; each
     * int is stored as passed, including the organizer value. filter starts at 0 so selectAttendee
     * returns the row. The event's own attendees column is not touched here. Returns the row id or
     * -1.
     */
    public static long insertEventAttendee(Context context, String eventID, String email, String displayName, String comment,
                                           int responseStatus, int oraganizer,
                                           int optional, int additionalGuests, int self,String ownerAccount,String calendarId) {
        SQLiteDatabase db = getConnection(context);
        ContentValues newValue = new ContentValues();
        newValue.put("eventID", eventID);
        newValue.put("calendarId",calendarId);
        newValue.put("ownerAccount",ownerAccount);
        newValue.put("email", email);
        newValue.put("displayName",displayName);
        newValue.put("comment",comment);
        newValue.put("responseStatus", responseStatus);
        newValue.put("organizer", oraganizer);
        newValue.put("optional", optional);
        newValue.put("additionalGuests", additionalGuests);
        newValue.put("self", self);
        newValue.put("filter", 0);
        return db.insert("event_attendee", null, newValue);
    }
    /**
     * Short form for adding a guest by email and response status: optional, self, organizer,
     * additionalGuests and filter are written as 0, while displayName and comment are not named at
     * all, so the row takes the table's own values for them.
     */
    public static long insertEventAttendee(Context context, String eventID, String email, int responseStatus,String ownerAccount,String calendarId) {
        SQLiteDatabase db = getConnection(context);
        ContentValues newValue = new ContentValues();
        newValue.put("eventID", eventID);
        newValue.put("calendarId",calendarId);
        newValue.put("email", email);
        newValue.put("responseStatus", responseStatus);
        newValue.put("optional", 0);
        newValue.put("self", 0);
        newValue.put("organizer", 0);
        newValue.put("additionalGuests", 0);
        newValue.put("filter", 0);
        newValue.put("ownerAccount",ownerAccount);
        return db.insert("event_attendee", null, newValue);
    }

    /**
     * Same columns as the full Context form, written through a database handle supplied by the
     * caller.
     */
    public static long insertEventAttendee(SQLiteDatabase db, String eventID, String email, String displayName, String comment,
                                           int responseStatus, int oraganizer,
                                           int optional, int additionalGuests, int self,String ownerAccount,String calendarId) {
        ContentValues newValue = new ContentValues();
        newValue.put("eventID", eventID);
        newValue.put("calendarId",calendarId);
        newValue.put("ownerAccount",ownerAccount);
        newValue.put("email", email);
        newValue.put("displayName",displayName);
        newValue.put("comment",comment);
        newValue.put("responseStatus", responseStatus);
        newValue.put("organizer", oraganizer);
        newValue.put("optional", optional);
        newValue.put("additionalGuests", additionalGuests);
        newValue.put("self", self);
        newValue.put("filter", 0);
        return db.insert("event_attendee", null, newValue);
    }

    /**
     * Adds an account row with state 0, the only state selectAllAccount and selectAllAccountGoogle
     * list, and returns its row id or -1. summary holds the email text passed in. No existing row
     * with the same summary is looked for; selectAllAccountId then returns the _id of whichever
     * matching row the cursor yields last.
     */
    public static long insertAccount(Context context, String email,int type) {
        SQLiteDatabase db = getConnection(context);
        ContentValues newValue = new ContentValues();
        DateFormatHelper dfh = new DateFormatHelper();
        // updated is the current moment as DateFormatHelper.formatISO formats it;
        // updateAccountState refreshes it the same way.
        String updatedDate = dfh.formatISO((GregorianCalendar) GregorianCalendar.getInstance());
        newValue.put("state", 0);
        newValue.put("summary",email);
        newValue.put("type", type);
        newValue.put("updated", updatedDate);
        return db.insert("account", null, newValue);
    }

    /**
     * Deletes every account row whose summary equals the text and returns how many went.
     * Calendars, events, reminders and attendees of the account are not touched here;
     * deleteCalendarAccount, deleteEventOwnerAccount, deleteEventAttendeeOwnerAccount and
     * deleteEventReminderOwnerAccount remove those.
     */
    public static long deleteAccount(Context context, String summary) {
        SQLiteDatabase db = getConnection(context);
        return db.delete("account", "summary = ?", new String[]{summary});
    }

    /**
     * Physically removes the calendar row matching both uuid and ownerAccount of the item and
     * returns the count. Events of that calendar stay in Event until deleteEventC removes them.
     */
    public static long deleteCalendar(Context context, CalendarDao item) {
        SQLiteDatabase db = getConnection(context);
        return db.delete("Calendar", "uuid =? and ownerAccount = ?", new String[]{item.getUuid(),item.getOwnerAccount()});
    }

    // update calendar deleted flag.
    public static long deleteCalendar(Context context,int d,String uuid) {
        // The WHERE clause uses uuid alone, so the same calendar uuid under several owner accounts
        // gets the new deleted value in all of them. The calendar lists here keep only rows with
        // deleted == 1, so the value written decides whether the calendar still appears in them.
        // Returns the number of rows updated.
        SQLiteDatabase db = getConnection(context);
        ContentValues newValue = new ContentValues();
        newValue.put("deleted",d);
        return db.update("Calendar", newValue, "uuid = ?", new String[]{uuid});
    }
    /**
     * Removes every Calendar row of one owner account; the delete count is dropped, so callers
     * cannot learn how many rows went.
     */
    public  static void deleteCalendarAccount(Context context,String op){
        SQLiteDatabase db = getConnection(context);
        db.delete("Calendar","ownerAccount=?",new String[]{op});
    }
    /**
     * Deletes one event row by uuid within a calendar and account and returns the count. Reminder
     * and attendee rows live in their own tables and stay until deleteReminder and deleteAttendee
     * are called with the same keys.
     */
    public static long deleteEvent(Context context, String uuid, String cid,String ownerAcount) {
        SQLiteDatabase db = getConnection(context);
        return db.delete("Event", "uuid = ? and calendarId = ? and ownerAccount=?", new String[]{uuid,cid,ownerAcount});
    }
    /**
     * Removes every row of the calendar and account whose recurringEventId is rid, the stored
     * instances that name a series; the series row goes only if its own recurringEventId also
     * equals rid.
     */
    public static  long deleteEventR(Context context,String rid,String cid,String ownerAcount){
        SQLiteDatabase db = getConnection(context);
        return db.delete("Event", "recurringEventId = ? and calendarId = ? and ownerAccount=?", new String[]{rid,cid,ownerAcount});
    }
    /**
     * Deletes all Event rows of one owner account and returns the count; together with
     * deleteCalendarAccount and the two methods below it clears an account's local calendar data.
     */
    public static long deleteEventOwnerAccount(Context context,String oa){
        SQLiteDatabase db = getConnection(context);
        return db.delete("Event","ownerAccount = ?",new String[]{oa});
    }
    /**
     * Deletes every event of one calendar within one account and returns the count.
     */
    public static long deleteEventC(Context context,String cid,String ownerAccount){
        SQLiteDatabase db = getConnection(context);
        return db.delete("Event", "calendarId = ? and ownerAccount=?", new String[]{cid,ownerAccount});

    }
    /**
     * Attendee and reminder rows of an account are removed by ownerAccount alone; these two
     * methods discard the row count.
     */
    public static void deleteEventAttendeeOwnerAccount(Context context,String oa){
        SQLiteDatabase db = getConnection(context);
        db.delete("event_attendee","ownerAccount=?",new String[]{oa});
    }
    public static void deleteEventReminderOwnerAccount(Context context,String oa){
        SQLiteDatabase db = getConnection(context);
        db.delete("event_reminder","ownerAccount=?",new String[]{oa});
    }
    /**
     * Deletes rows with this uuid in the account whose organizer_email differs from email, and
     * returns the count. In SQL a NULL organizer_email makes the != test unknown rather than true,
     * so rows with no organizer email are kept.
     */
    public static  long deleteEventOrganizerEmail(Context context,String uuid,String oa,String email){
        SQLiteDatabase d = getConnection(context);
        return d.delete("Event","uuid = ? and ownerAccount=? and organizer_email!=?",new String[]{uuid,oa,email});
    }
    /**
     * Removes every attendee row of one event in one calendar and account and returns the count;
     * the event's attendees flag is left as it is.
     */
    public static long deleteAttendee(Context context, String eventID, String calendarId,String ownerAcount) {
        SQLiteDatabase db = getConnection(context);
        return db.delete("event_attendee", "eventID = ? and calendarId = ? and ownerAccount=?", new String[]{eventID,calendarId,ownerAcount});
    }
    /**
     * Removes every reminder row of one event in one calendar and account; updatEventR is the
     * method that changes the event's reminders flag.
     */
    public static long deleteReminder(Context context, String eventID, String calendarId, String ownerAcount) {
        SQLiteDatabase db = getConnection(context);
        return db.delete("event_reminder", "eventID =? and calendarId = ? and ownerAccount=?", new String[]{eventID, calendarId, ownerAcount});
    }
    /**
     * Purges Event and Calendar rows with upload = 0 and Tasks and TaskList rows with updated = 2.
     * For each such event its reminder and attendee rows go first, but only when the event's
     * reminders or attendees flag equals 1. Each cursor is read to the end and closed before the
     * next table is scanned; the method returns nothing.
     */
    public static void clickTwoDeleteEvent(Context context){
        SQLiteDatabase d = getConnection(context);
        Cursor cu = d.rawQuery("select a.uuid, a.attendees,a.reminders from Event a where upload= 0", null);
        while (cu.moveToNext()) {
            int attendee = cu.getInt(cu.getColumnIndex("attendees"));
            int reminder = cu.getInt(cu.getColumnIndex("reminders"));
            String uuid = cu.getString(cu.getColumnIndex("uuid"));
            // Child rows are matched on eventID alone and the event on uuid alone, so rows with
            // the same uuid in other calendars or accounts are deleted as well.
            if(reminder==1) d.delete("event_reminder","eventID = ?",new String[]{uuid});
            if(attendee==1) d.delete("event_attendee","eventID = ?",new String[]{uuid});
            d.delete("Event","uuid = ?",new String[]{uuid});
        }
        cu.close();
        // Calendar rows are deleted by uuid after the event pass; events with a non-zero upload
        // value in those calendars are not touched.
        Cursor cua = d.rawQuery("select a.uuid from Calendar a where upload= 0", null);
        while (cua.moveToNext()) {
            String cid = cua.getString(cua.getColumnIndex("uuid"));
            d.delete("Calendar","uuid = ?",new String[]{cid});
        }
        cua.close();
        //Task delete
        Cursor cut = d.rawQuery("select a.uuid from Tasks a where updated= 2", null);
        while (cut.moveToNext()){
            // Tasks and task lists are selected by their updated column equal to 2, not by an
            // upload column.
            String tuuid = cut.getString(cut.getColumnIndex("uuid"));
            d.delete("Tasks","uuid = ?",new String[]{tuuid});
        }
        cut.close();
        Cursor culist = d.rawQuery("select a.uuid from TaskList a where updated= 2", null);
        while (culist.moveToNext()){
            String listid = culist.getString(culist.getColumnIndex("uuid"));
            d.delete("TaskList","uuid = ?",new String[]{listid});
        }
        culist.close();
    }

    /**
     * Every static method that takes a Context calls this once per operation and no method here
     * closes the returned handle, so opening and lifetime are left to
     * TinyCalendarDBHelper.getInstance(context) and getWritableDatabase.
     */
    public static SQLiteDatabase getConnection(Context context) {
        SQLiteDatabase db = TinyCalendarDBHelper.getInstance(context).getWritableDatabase();
        return db;
    }

    // copies an event, marking the copy with item type 1.
    private EventDao getCopyEvent(EventDao item){
        // Fields are copied one by one; EventDao fields this class reads elsewhere but that are
        // not listed here, such as startDate, endDate, filter and deleted, keep the values of a
        // new EventDao in the copy. The expansion code then overwrites begin and end, and in
        // counted modes countIndex, on each copy, so the series event read from the cursor is
        // never changed.
        EventDao retValue =new EventDao();
        retValue.setId(item.getId());
        retValue.setUuid(item.getUuid());
        retValue.setCalendarId(item.getCalendarId());
        retValue.setOrganizer_email(item.getOrganizer_email());
        retValue.setOrganizer_self(item.getOrganizer_self());
        retValue.setSummary(item.getSummary());
        retValue.setLocation(item.getLocation());
        retValue.setDescription(item.getDescription());
        retValue.setColorId(item.getColorId());
        retValue.setCcolorId(item.getCcolorId());
        retValue.setBegin(item.getBegin());
        retValue.setEnd(item.getEnd());
        retValue.setDtend(item.getDtend());
        retValue.setTimeZone(item.getTimeZone());
        retValue.setAllday(item.getAllday());
        retValue.setRecurrence(item.getRecurrence());
        retValue.setAccessRole(item.getAccessRole());
        retValue.setReminders(item.getReminders());
        retValue.setAttendees(item.getAttendees());
        retValue.setOwnerAccount(item.getOwnerAccount());
        retValue.setCreator_email(item.getCreator_email());
        retValue.setCreator_displayName(item.getCreator_displayName());
        retValue.setType(item.getType());
        retValue.setCountIndex(item.getCountIndex());
        retValue.setSelfAttendeeStatus(item.getSelfAttendeeStatus());
        retValue.setOriginalStartTime(item.getOriginalStartTime());
        retValue.setRecurringEventId(item.getRecurringEventId());
        retValue.setStatus(item.getStatus());
        retValue.setUpload(item.getUpload());
        retValue.setItemType(EventDao.ITEM_TYPE_EVENT);
        retValue.setDtstart(item.getDtstart());
        return retValue;
    }

    /**
     * Handle-taking twin of the Context overload with identical columns; id keeps -1 only when
     * insert itself reports failure.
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
        values.put("filter", 0);
        id = sDb.insert("event_reminder", null, values);
        return id;
    }

    /**
     * Returns one map per account with state 0, keyed by the column names _id, type, state,
     * updated and summary. Accounts whose state was changed through updateAccountState are left
     * out. SQLite accepts == as equality, so the filter reads as state = 0. An empty table gives
     * an empty list, never null.
     */
    public static ArrayList<Map<String, Object>> selectAllAccount(Context context) {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String selectCmd = "select * from account where state==0";
        SQLiteDatabase sDb = getConnection(context);
        Cursor cur = sDb.rawQuery(selectCmd, null);
        while (cur.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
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
     * True when any account row has this summary, whatever its state, so an account hidden through
     * updateAccountState still counts. String.valueOf turns a null summary into the text "null",
     * which matches only a row stored with that text.
     */
    public static boolean selectAllAccount(Context context, String summary) {
        boolean summaryValue = false;
        String selectCmd = "select * from account where summary=?";
        SQLiteDatabase sDb = getConnection(context);
        Cursor cur = sDb.rawQuery(selectCmd, new String[]{String.valueOf(summary)});
        while (cur.moveToNext()) {
            summaryValue=true;
        }
        cur.close();
        return summaryValue;
    }

    /**
     * Active accounts of type 1, oldest _id first. type is put as the literal 1 because the WHERE
     * clause already fixes it; the map keys are the same as in selectAllAccount.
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
     * Returns the _id of the account with this summary, or -1 when none matches. The loop
     * overwrites _id for each matching row, so with duplicates the last row the cursor yields
     * wins, and without ORDER BY that order is not fixed.
     */
    public static int selectAllAccountId(Context context, String summary) {
        int _id = -1;
        String selectCmd = "select * from account where summary=?";
        SQLiteDatabase sDb = getConnection(context);
        Cursor cur = sDb.rawQuery(selectCmd, new String[]{String.valueOf(summary)});
        while (cur.moveToNext()) {
            _id = cur.getInt(cur.getColumnIndex("_id"));
        }
        cur.close();
        return _id;
    }

    /**
     * Lists calendars of one owner account that have deleted == 1 and a filter other than 1,
     * highest accessRole first, then by summary. "filter != 1" is not true for a NULL filter in
     * SQL, so such rows are skipped as well; insertCalendar always writes 0. The other calendar
     * queries below read the same columns into the same CalendarDao constructor.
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
            // ownerAccount comes from the argument rather than the cursor, which gives the same
            // value because the query matches on it; filter and pFilter are not carried into the
            // CalendarDao.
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
        // Unlike selectAllCalendar this ignores the deleted column and keeps only type 1
        // calendars, so calendars with any deleted value are returned.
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

    /**
     * Calendars of every account with deleted == 1, filter other than 1 and accessRole above 200,
     * grouped by ownerAccount and then ordered like selectAllCalendar; ownerAccount is read from
     * each row because no account is fixed.
     */
    public static ArrayList<CalendarDao> selectAllCalendars(Context context) {
        ArrayList<CalendarDao> list = new ArrayList<CalendarDao>();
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
     * An empty ownerAccount selects the same rows as the no-argument overload; any other value
     * limits the list to that account. ownerAccount must be non-null because equals is called on
     * it.
     */
    public static ArrayList<CalendarDao> selectAllCalendars(Context context, String ownerAccount) {
        ArrayList<CalendarDao> list = new ArrayList<CalendarDao>();
        String selectCmd = ownerAccount.equals("") ?
                "select * from Calendar where deleted==1 and filter!=1  and accessRole>200 order by ownerAccount, accessRole desc,summary asc" : "select * from Calendar where deleted==1 and filter!=1 and ownerAccount=?"
                + " and accessRole>200 order by  accessRole desc,summary asc";
        // selectArgs is null in the empty case because that SQL has no placeholder to bind.
        String[] selectArgs = ownerAccount.equals("") ? null : new String[]{ownerAccount};

        SQLiteDatabase sDb = getConnection(context);
        Cursor cur = sDb.rawQuery(selectCmd, selectArgs);
        while (cur.moveToNext()) {
            String uuid = cur.getString(cur.getColumnIndex("uuid"));
            String summary = cur.getString(cur.getColumnIndex("summary"));
            String created = cur.getString(cur.getColumnIndex("created"));
            String updated = cur.getString(cur.getColumnIndex("updated"));
            String timeZone = cur.getString(cur.getColumnIndex("timeZone"));
            // Read from the row so the all-accounts case still reports each calendar's own owner.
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
     * Calendars with deleted == 1 whose filter and pFilter are both other than 1, unordered.
     * getAllEventsList and getInvitationEvents pass this list to the row readers so an event
     * without its own color can take its calendar's color; updateCalendarSelect1 writes pFilter,
     * so setting it to 1 also drops that color.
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
     * Type 1 calendars of every account with deleted == 1 and filter other than 1, ordered like
     * selectAllCalendars but without the accessRole limit.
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
     * Visible attendee rows of one event, matched on the event's uuid, calendar and account. Only
     * _id, self, responseStatus, optional, email and displayName are read; organizer, comment and
     * additionalGuests stay at AttendeeDao's defaults. String.valueOf turns a null argument into
     * the text "null", which matches only rows stored with that text.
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
            // _id here is the attendee row id that updateEventAttendeeStatus expects.
            attendee.set_id(id);
            attendee.setOptional(optional);
            attendee.setResponseStatus(responseStatus);
            attendee.setSelf(self);
            attendee.setEmail(email);
            attendee.setDisplayName(displayName);
            attendee.setEventID(eventID);
            list.add(attendee);
        }
        cur.close();
        return list;
    }


    /**
     * Loads full EventDao objects for one uuid within a calendar and account, skipping filter = 1,
     * in cursor order. ebegin and eend must hold numeric text in each matching row: Long.parseLong
     * throws NumberFormatException on null or non-numeric text, and nothing here catches it.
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
            // The constructor takes its 35 values by position, so this order must match EventDao
            // exactly, including endDate before startDate; the other row readers below repeat the
            // same order with their own variable names.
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
    /**
     * Maps a local row _id to the event's uuid; returns an empty string when no visible row has
     * that _id, and the last match if several do.
     */
    public static String selectEventID(Context context, String eId){
        SQLiteDatabase db = getConnection(context);
        String sql = "select * from Event where filter!=1 and _id==?";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(eId)});
        String eventId="";
        while (cursor.moveToNext()) {
            eventId = cursor.getString(cursor.getColumnIndex("uuid"));
        }
        cursor.close();
        return eventId;
    }
    /**
     * Every type 1 event of one calendar and account, filtered rows included, unlike
     * selectEventDaoToUUID. The same rule holds for ebegin and eend: each must parse as a long.
     */
    public static ArrayList<EventDao> selectEventToCalendar(Context context, String calendarId, String ownerAccount){
        SQLiteDatabase db = getConnection(context);
        ArrayList<EventDao> daos = new ArrayList<>();
        String sql = "select * from Event where "+" type=1 and calendarId=? and ownerAccount=?";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(calendarId),String.valueOf(ownerAccount)});
        while (cursor.moveToNext()) {
            int deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
            int colorId = cursor.getInt(cursor.getColumnIndex("colorId"));
            int allday = cursor.getInt(cursor.getColumnIndex("allday"));
            int accessRole = cursor.getInt(cursor.getColumnIndex("accessRole"));
            String _id = cursor.getString(cursor.getColumnIndex("_id"));
            String summary = cursor.getString(cursor.getColumnIndex("summary"));
            String icaluid = cursor.getString(cursor.getColumnIndex("iCalUID"));
            String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            String created = cursor.getString(cursor.getColumnIndex("created"));
            String endDate = cursor.getString(cursor.getColumnIndex("endDate"));
            String startDate = cursor.getString(cursor.getColumnIndex("startDate"));
            String updated = cursor.getString(cursor.getColumnIndex("updated"));
            String originalStartTime = cursor.getString(cursor.getColumnIndex("originalStartTime"));
            String creator_displayName = cursor.getString(cursor.getColumnIndex("creator_displayName"));
            String creator_email = cursor.getString(cursor.getColumnIndex("creator_email"));
            int creator_self = cursor.getInt(cursor.getColumnIndex("creator_self"));
            String organizer_displayName = cursor.getString(cursor.getColumnIndex("organizer_displayName"));
            String organizer_email = cursor.getString(cursor.getColumnIndex("organizer_email"));
            int organizer_self = cursor.getInt(cursor.getColumnIndex("organizer_self"));
            String recurrence = cursor.getString(cursor.getColumnIndex("recurrence"));
            String recurringEventId = cursor.getString(cursor.getColumnIndex("recurringEventId"));
            int reminders = cursor.getInt(cursor.getColumnIndex("reminders"));
            int attendees = cursor.getInt(cursor.getColumnIndex("attendees"));
            String location = cursor.getString(cursor.getColumnIndex("location"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            String visibility = cursor.getString(cursor.getColumnIndex("visibility"));
            String timeZone = cursor.getString(cursor.getColumnIndex("timeZone"));
            String ebegin = cursor.getString(cursor.getColumnIndex("ebegin"));
            String eend = cursor.getString(cursor.getColumnIndex("eend"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            int upload = cursor.getInt(cursor.getColumnIndex("upload"));
            String shareID = cursor.getString(cursor.getColumnIndex("shareID"));
            EventDao dao = new EventDao(_id,uuid,calendarId,summary,icaluid,created,endDate,
                    startDate,Long.parseLong(ebegin), Long.parseLong(eend),updated,originalStartTime,creator_displayName,
                    creator_email,creator_self,organizer_displayName,organizer_email,organizer_self,
                    recurrence,recurringEventId,reminders,attendees,location,description,visibility,timeZone,
                    type,deleted,status,colorId,allday,accessRole,ownerAccount,upload,shareID);
            daos.add(dao);
        }
        cursor.close();
        return daos;
    }

    /**
     * begin is concatenated into the SQL as a number, so rows start strictly after it;
     * ownerAccount is the only bound argument. Type 1 rows only, with no filter test, so hidden
     * rows are included.
     */
    public static ArrayList<EventDao> selectEventToOwner(Context context,String ownerAccount,long begin){
        SQLiteDatabase db = getConnection(context);
        String sql = "select * from Event where type==1  " +
                "and ebegin>" + begin+" and ownerAccount==?";
        ArrayList<EventDao> daos = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(ownerAccount)});
        while (cursor.moveToNext()) {
            int deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
            int colorId = cursor.getInt(cursor.getColumnIndex("colorId"));
            int allday = cursor.getInt(cursor.getColumnIndex("allday"));
            int accessRole = cursor.getInt(cursor.getColumnIndex("accessRole"));

            String _id = cursor.getString(cursor.getColumnIndex("_id"));
            String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            String calendarId = cursor.getString(cursor.getColumnIndex("calendarId"));
            String summary = cursor.getString(cursor.getColumnIndex("summary"));
            String icaluid = cursor.getString(cursor.getColumnIndex("iCalUID"));
            String created = cursor.getString(cursor.getColumnIndex("created"));
            String endDate = cursor.getString(cursor.getColumnIndex("endDate"));
            String startDate = cursor.getString(cursor.getColumnIndex("startDate"));
            String updated = cursor.getString(cursor.getColumnIndex("updated"));
            String originalStartTime = cursor.getString(cursor.getColumnIndex("originalStartTime"));
            String creator_displayName = cursor.getString(cursor.getColumnIndex("creator_displayName"));
            String creator_email = cursor.getString(cursor.getColumnIndex("creator_email"));
            int creator_self = cursor.getInt(cursor.getColumnIndex("creator_self"));
            String organizer_displayName = cursor.getString(cursor.getColumnIndex("organizer_displayName"));
            String organizer_email = cursor.getString(cursor.getColumnIndex("organizer_email"));
            int organizer_self = cursor.getInt(cursor.getColumnIndex("organizer_self"));
            String recurrence = cursor.getString(cursor.getColumnIndex("recurrence"));
            String recurringEventId = cursor.getString(cursor.getColumnIndex("recurringEventId"));
            int reminders = cursor.getInt(cursor.getColumnIndex("reminders"));
            int attendees = cursor.getInt(cursor.getColumnIndex("attendees"));
            String location = cursor.getString(cursor.getColumnIndex("location"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            String visibility = cursor.getString(cursor.getColumnIndex("visibility"));
            String timeZone = cursor.getString(cursor.getColumnIndex("timeZone"));
            String ebegin = cursor.getString(cursor.getColumnIndex("ebegin"));
            String eend = cursor.getString(cursor.getColumnIndex("eend"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            int upload = cursor.getInt(cursor.getColumnIndex("upload"));
            String shareID = cursor.getString(cursor.getColumnIndex("shareID"));

            EventDao dao = new EventDao(_id,uuid,calendarId,summary,icaluid,created,endDate,
                    startDate,Long.parseLong(ebegin), Long.parseLong(eend),updated,originalStartTime,creator_displayName,
                    creator_email,creator_self,organizer_displayName,organizer_email,organizer_self,
                    recurrence,recurringEventId,reminders,attendees,location,description,visibility,timeZone,
                    type,deleted,status,colorId,allday,accessRole,ownerAccount,upload,shareID);
            daos.add(dao);
        }
        cursor.close();
        return daos;
    }
    /**
     * True when at least one Event row has this uuid in the account, in any calendar and with any
     * filter value.
     */
    public static boolean selectEventToUUID(Context context,String uuid,String ownerAccount){
        boolean b = false;
        SQLiteDatabase db = getConnection(context);
        String sql = "select * from Event where uuid==? and ownerAccount==?";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(uuid),String.valueOf(ownerAccount)});
        while (cursor.moveToNext()) {
            b = true;
        }
        cursor.close();
        return b;
    }
    /**
     * The same existence test narrowed to one calendar.
     */
    public static boolean selectEventToUUID(Context context,String uuid,String calendarId,String ownerAccount){
        boolean b = false;
        SQLiteDatabase db = getConnection(context);
        String sql = "select * from Event where uuid==? and calendarId==? and ownerAccount==?";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(uuid),String.valueOf(calendarId),String.valueOf(ownerAccount)});
        while (cursor.moveToNext()) {
            b = true;
        }
        cursor.close();
        return b;
    }
    /**
     * Every row with this uuid across all calendars and accounts, each EventDao carrying the
     * calendarId and ownerAccount from its own row.
     */
    public static ArrayList<EventDao> selectEventToUUID1(Context context,String uuid){
        ArrayList<EventDao> daos = new ArrayList<>();
        SQLiteDatabase db = getConnection(context);
        String sql = "select * from Event where "+" uuid==?";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(uuid)});
        while (cursor.moveToNext()) {
            int deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
            int colorId = cursor.getInt(cursor.getColumnIndex("colorId"));
            int allday = cursor.getInt(cursor.getColumnIndex("allday"));
            int accessRole = cursor.getInt(cursor.getColumnIndex("accessRole"));
            String ownerAccount = cursor.getString(cursor.getColumnIndex("ownerAccount"));
            String _id = cursor.getString(cursor.getColumnIndex("_id"));
            String calendarId = cursor.getString(cursor.getColumnIndex("calendarId"));
            String summary = cursor.getString(cursor.getColumnIndex("summary"));
            String icaluid = cursor.getString(cursor.getColumnIndex("iCalUID"));
            String created = cursor.getString(cursor.getColumnIndex("created"));
            String endDate = cursor.getString(cursor.getColumnIndex("endDate"));
            String startDate = cursor.getString(cursor.getColumnIndex("startDate"));
            String updated = cursor.getString(cursor.getColumnIndex("updated"));
            String originalStartTime = cursor.getString(cursor.getColumnIndex("originalStartTime"));
            String creator_displayName = cursor.getString(cursor.getColumnIndex("creator_displayName"));
            String creator_email = cursor.getString(cursor.getColumnIndex("creator_email"));
            int creator_self = cursor.getInt(cursor.getColumnIndex("creator_self"));
            String organizer_displayName = cursor.getString(cursor.getColumnIndex("organizer_displayName"));
            String organizer_email = cursor.getString(cursor.getColumnIndex("organizer_email"));
            int organizer_self = cursor.getInt(cursor.getColumnIndex("organizer_self"));
            String recurrence = cursor.getString(cursor.getColumnIndex("recurrence"));
            String recurringEventId = cursor.getString(cursor.getColumnIndex("recurringEventId"));
            int reminders = cursor.getInt(cursor.getColumnIndex("reminders"));
            int attendees = cursor.getInt(cursor.getColumnIndex("attendees"));
            String location = cursor.getString(cursor.getColumnIndex("location"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            String visibility = cursor.getString(cursor.getColumnIndex("visibility"));
            String timeZone = cursor.getString(cursor.getColumnIndex("timeZone"));
            String ebegin = cursor.getString(cursor.getColumnIndex("ebegin"));
            String eend = cursor.getString(cursor.getColumnIndex("eend"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            int upload = cursor.getInt(cursor.getColumnIndex("upload"));
            String shareID = cursor.getString(cursor.getColumnIndex("shareID"));
            EventDao dao = new EventDao(_id,uuid,calendarId,summary,icaluid,created,endDate,
                    startDate,Long.parseLong(ebegin), Long.parseLong(eend),updated,originalStartTime,creator_displayName,
                    creator_email,creator_self,organizer_displayName,organizer_email,organizer_self,
                    recurrence,recurringEventId,reminders,attendees,location,description,visibility,timeZone,
                    type,deleted,status,colorId,allday,accessRole,ownerAccount,upload,shareID);
            daos.add(dao);
        }
        cursor.close();

        return daos;
    }
    /**
     * Visible reminders of one event as ReminderDao objects with has_rem set to true. calendarId
     * and ownerAccount are only used for matching and are not copied into the results; an event
     * without reminders gives an empty list.
     */
    public static ArrayList<ReminderDao> selectReminder(Context context,String eventID,String calendarId,String ownerAccount){
        SQLiteDatabase db = getConnection(context);
        String sql = "select * from event_reminder where filter!=1 and eventID=? and calendarId=?"+
                " and ownerAccount=?";
        ArrayList<ReminderDao> daos = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(eventID),String.valueOf(calendarId),String.valueOf(ownerAccount)});
        while (cursor.moveToNext()) {
            ReminderDao dao = new ReminderDao();
            int method = cursor.getInt(cursor.getColumnIndex("method"));
            int minutes = cursor.getInt(cursor.getColumnIndex("minutes"));
            int use = cursor.getInt(cursor.getColumnIndex("useDefault"));
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            dao.setUseDefault(use);
            dao.set_id(_id);
            dao.setEventID(eventID);
            dao.setMethod(method);
            dao.setMinutes(minutes);
            dao.setHas_rem(true);
            daos.add(dao);
        }
        cursor.close();
        return daos;
    }
    /**
     * Rewrites the event row found by dao1's uuid plus the ownerAccount and calendarId arguments.
     * The SET part takes calendarId and ownerAccount from dao1, so passing the old ids while dao1
     * holds new ones moves the row to another calendar or account in one step. Returns the number
     * of rows updated, 0 when nothing matched.
     */
    public static long updatEvent(Context context, EventDao dao1,String ownerAccount,String calendarId){
        SQLiteDatabase db = getConnection(context);
        ContentValues values = new ContentValues();
        GregorianCalendar gregorianCalendar1 = (GregorianCalendar)GregorianCalendar.getInstance();
        DateFormatHelper formatHelper = new DateFormatHelper();
        values.put("updated", formatHelper.formatISO(gregorianCalendar1));
        values.put("colorId", dao1.getColorId());
        values.put("summary", dao1.getSummary());
        values.put("created", dao1.getCreated());
        if(dao1.getStartDate()!=null){
            values.put("startDate", dao1.getStartDate());
        }
        if(dao1.getEndDate()!=null){
            values.put("endDate", dao1.getEndDate());
        }
        values.put("creator_displayName", dao1.getCreator_displayName());
        values.put("creator_email", dao1.getCreator_email());
        values.put("creator_self", dao1.getCreator_self());
        values.put("updated", dao1.getUpdated());
        values.put("accessRole", dao1.getAccessRole());
        values.put("recurrence", dao1.getRecurrence());
        values.put("recurringEventId", dao1.getRecurringEventId());
        // calendarId here and ownerAccount below come from dao1 and may differ from the WHERE
        // arguments.
        values.put("calendarId", dao1.getCalendarId());
        values.put("iCalUID", dao1.getiCalUID());
        values.put("organizer_displayName", dao1.getOrganizer_displayName());
        values.put("organizer_email", dao1.getOrganizer_email());
        values.put("organizer_self", dao1.getOrganizer_self());
        values.put("allday", dao1.getAllday());
        values.put("deleted", dao1.getDeleted());
        values.put("status", dao1.getStatus());
        values.put("description", dao1.getDescription());
        values.put("location", dao1.getLocation());
        values.put("attendees", dao1.getAttendees());
        values.put("reminders", dao1.getReminders());
        values.put("ownerAccount", dao1.getOwnerAccount());
        values.put("type", dao1.getType());
        values.put("ebegin", dao1.getBegin());
        values.put("eend", dao1.getEnd());
        values.put("dtend", dao1.getDtend());
        values.put("upload", dao1.getUpload());
        values.put("filter", dao1.getFilter());
        values.put("timeZone", dao1.getTimeZone());
        values.put("originalStartTime", dao1.getOriginalStartTime());
        values.put("selfAttendeeStatus", dao1.getSelfAttendeeStatus());
        String sql = "uuid =? and ownerAccount=? and calendarId=?";
        return db.update("Event", values,sql, new String[]{dao1.getUuid(),ownerAccount,calendarId});
    }
    /**
     * Updates only timing and upload fields, matching on uuid alone, so every row with that uuid
     * in any calendar or account gets the same times. startDate and endDate are written through
     * toString() and kept unchanged when null; the update count is discarded.
     */
    public static void updatEvent1(Context context, EventDao dao1){
        SQLiteDatabase db = getConnection(context);
        ContentValues values = new ContentValues();
        values.put("updated", dao1.getUpdated());
        if(dao1.getStartDate()!=null){
            values.put("startDate", dao1.getStartDate().toString());
        }
        if(dao1.getEndDate()!=null){
            values.put("endDate", dao1.getEndDate().toString());
        }
        values.put("updated", dao1.getUpdated());
        values.put("timeZone", dao1.getTimeZone());
        values.put("ebegin", dao1.getBegin());
        values.put("eend", dao1.getEnd());
        values.put("dtend", dao1.getDtend());
        values.put("upload", dao1.getUpload());
        values.put("allday", dao1.getAllday());
        db.update("Event",values,"uuid = ?",new String[]{dao1.getUuid()});
    }

    /**
     * Sets only the event's reminders flag; clickTwoDeleteEvent reads this flag when deciding
     * whether to purge an event's reminder rows.
     */
    public static long updatEventR(Context context,String uuid,String ownerAccount,String calendarId,int reminders){
        SQLiteDatabase db = getConnection(context);
        ContentValues values = new ContentValues();
        values.put("reminders",reminders);
        String sql = "uuid =? and ownerAccount=? and calendarId=?";
        return db.update("Event",values,sql,new String[]{uuid,ownerAccount,calendarId});
    }
    /**
     * Finds rows whose recurringEventId equals dao1's uuid with status 2 in the given calendar and
     * account, and moves them to dao1's calendarId with a fresh updated time. The series row
     * itself, matched by uuid rather than recurringEventId, is not changed here.
     */
    public static long updatEventRepeatState(Context context, EventDao dao1,String ownerAccount,String calendarId){
        SQLiteDatabase db = getConnection(context);
        ContentValues values = new ContentValues();
        GregorianCalendar gregorianCalendar1 = (GregorianCalendar)GregorianCalendar.getInstance();
        DateFormatHelper formatHelper = new DateFormatHelper();
        values.put("updated", formatHelper.formatISO(gregorianCalendar1));
        values.put("calendarId", dao1.getCalendarId());
        String sql = "recurringEventId =? and ownerAccount=? and calendarId=? and status=2";
        return db.update("Event", values,sql, new String[]{dao1.getUuid(),ownerAccount,calendarId});
    }

    /**
     * 更新event
     */
    public static long updatEventS(Context paramContext, EventDao paramEntity) {
        // Unlike updatEvent, the WHERE clause uses the entity's own uuid, calendarId and
        // ownerAccount, so a call cannot move the row to another calendar; updated comes from the
        // entity, not the clock. startDate and endDate are written through toString() and skipped
        // when null.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("colorId", paramEntity.getColorId());
        initialValues.put("summary", paramEntity.getSummary());
        initialValues.put("created", paramEntity.getCreated());
        if (paramEntity.getStartDate() != null)
            initialValues.put("startDate", paramEntity.getStartDate().toString());
        if (paramEntity.getEndDate() != null)
            initialValues.put("endDate", paramEntity.getEndDate().toString());
        initialValues.put("creator_displayName", paramEntity.getCreator_displayName());
        initialValues.put("creator_email", paramEntity.getCreator_email());
        initialValues.put("creator_self", paramEntity.getCreator_self());
        initialValues.put("updated", paramEntity.getUpdated());
        initialValues.put("accessRole", paramEntity.getAccessRole());
        initialValues.put("recurrence", paramEntity.getRecurrence());
        initialValues.put("recurringEventId", paramEntity.getRecurringEventId());
        initialValues.put("calendarId", paramEntity.getCalendarId());
        initialValues.put("iCalUID", paramEntity.getiCalUID());
        initialValues.put("organizer_displayName", paramEntity.getOrganizer_displayName());
        initialValues.put("organizer_email", paramEntity.getOrganizer_email());
        initialValues.put("organizer_self", paramEntity.getOrganizer_self());
        initialValues.put("allday", paramEntity.getAllday());
        initialValues.put("deleted", paramEntity.getDeleted());
        initialValues.put("status", paramEntity.getStatus());
        initialValues.put("description", paramEntity.getDescription());
        initialValues.put("location", paramEntity.getLocation());
        initialValues.put("attendees", paramEntity.getAttendees());
        initialValues.put("reminders", paramEntity.getReminders());
        initialValues.put("ownerAccount", paramEntity.getOwnerAccount());
        initialValues.put("type", paramEntity.getType());
        initialValues.put("ebegin", paramEntity.getBegin());
        initialValues.put("eend", paramEntity.getEnd());
        initialValues.put("dtend", paramEntity.getDtend());
        initialValues.put("upload", paramEntity.getUpload());
        initialValues.put("filter", paramEntity.getFilter());
        initialValues.put("timeZone", paramEntity.getTimeZone());
        initialValues.put("originalStartTime", paramEntity.getOriginalStartTime());
        initialValues.put("selfAttendeeStatus", paramEntity.getSelfAttendeeStatus());
        // The update count is returned as a long; 0 means no row matched the three keys.
        int i = conn.update("Event", initialValues, "uuid = ? and calendarId=? and ownerAccount=?", new String[]{
                paramEntity.getUuid(), paramEntity.getCalendarId(), paramEntity.getOwnerAccount()});

        return i;
    }

    /**
     * 更新rrule
     */
    public static long update(Context paramContext, String id, String calendarId, String account, String recurrence) {
        // Replaces only the recurrence text of one event. Setting it to null moves the row from
        // the recurring pass of getAllEventsList to the single-event pass, because those passes
        // select on recurrence being null or not null.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("recurrence", recurrence);
        int i = conn.update("Event", initialValues, "uuid=? and calendarId = ? and ownerAccount=?", new String[]{id, calendarId, account});


        return i;
    }


    /**
     * 更新Account
     */
    public static long updateAccountState(Context paramContext, String summary, int count) {
        // Stores count in state with a fresh updated time. Any value other than 0 hides the
        // account from selectAllAccount and selectAllAccountGoogle, which list only state 0;
        // selectAllAccount(context, summary) and selectAllAccountId still find it.
        SQLiteDatabase conn = getConnection(paramContext);
        DateFormatHelper df = new DateFormatHelper();
        GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
        ContentValues initialValues = new ContentValues();
        initialValues.put("updated", df.formatISO(gc));
        initialValues.put("state", count);
        int i = conn.update("account", initialValues, "summary = ?", new String[]{summary});

        return i;
    }

    /**
     * 更新event_attendee状态
     */
    public static long updateAttendeeFilter(Context paramContext, String name, int count) {
        // Sets filter on every attendee row of one account. With 1 selectAttendee stops returning
        // them; any other value makes them visible again. Together with updateCalendarFilter,
        // updateEventFilter, updateEventReminderFilter and the two task methods, this hides or
        // shows a whole account's data without deleting it.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("filter", count);
        int i = conn.update("event_attendee", initialValues, "ownerAccount = ?", new String[]{name});

        return i;
    }

    /**
     * 更新event_attendee ID
     */
    public static long updateAttendeeUuid(Context paramContext, String olduuid, String uuid, String calendarId, String account) {
        // Attendee rows find their event by eventID, so after updateEventUuid renames an event
        // they match it again only once this runs with the same old and new uuid;
        // updateReminderUuid does the same for reminders.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("eventID", uuid);
        int i = conn.update("event_attendee", initialValues, "eventID = ? and calendarId=? and ownerAccount=?", new String[]{olduuid, calendarId, account});

        return i;
    }

    /**
     * 修改
     * 更新Calendar属性
     */
    public static long updateCalendar(Context paramContext, CalendarDao paramEntity) {
        // Overwrites the editable calendar columns of the row with this uuid and ownerAccount and
        // returns the count; selected, type, cprimary, filter and pFilter are left as they are.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();

        initialValues.put("colorId", paramEntity.getColorId());
        initialValues.put("summary", paramEntity.getSummary());
        initialValues.put("hidden", paramEntity.getHidden());
        initialValues.put("upload", paramEntity.getUpload());
        initialValues.put("deleted", paramEntity.getDeleted());
        initialValues.put("timeZone", paramEntity.getTimeZone());
        initialValues.put("created", paramEntity.getCreated());
        initialValues.put("updated", paramEntity.getUpdated());
        initialValues.put("accessRole", paramEntity.getAccessRole());
        int i = conn.update("Calendar", initialValues, "uuid = ?and ownerAccount=?", new String[]{paramEntity.getUuid(),
                paramEntity.getOwnerAccount()});

        return i;
    }

    /**
     * 更新Calendar状态
     */
    public static long updateCalendarFilter(Context paramContext, String name, int count) {
        // Sets filter on every calendar of one account; 1 removes them from each calendar list
        // here that tests filter != 1.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("filter", count);
        int i = conn.update("Calendar", initialValues, "ownerAccount = ?", new String[]{name});

        return i;
    }

    /**
     * 更新Calendar选中状态
     */
    public static long updateCalendarSelect(Context paramContext, String uuid, String ownerAccount, int switcher) {
        // Stores the selected switch and refreshes updated for one calendar of one account; the
        // calendar lists here do not filter on selected.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        DateFormatHelper df = new DateFormatHelper();
        GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
        String updatedtime = df.formatISO(gc);
        initialValues.put("selected", switcher);
        initialValues.put("updated", updatedtime);
        int i = conn.update("Calendar", initialValues, "uuid =? and ownerAccount=?", new String[]{uuid, ownerAccount});

        return i;
    }

    /**
     * Like updateCalendarSelect but also writes pFilter; a value of 1 removes the calendar from
     * selectAllCalendarsList and so from the color fallback in getAllEventsList.
     */
    public static long updateCalendarSelect1(Context paramContext, String uuid, String ownerAccount, int switcher, int filter) {
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        DateFormatHelper df = new DateFormatHelper();
        GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
        String updatedtime = df.formatISO(gc);
        initialValues.put("selected", switcher);
        initialValues.put("pFilter", filter);
        initialValues.put("updated", updatedtime);
        int i = conn.update("Calendar", initialValues, "uuid =? and ownerAccount=?", new String[]{uuid, ownerAccount});

        return i;
    }

    /**
     * 更新Calendar ID
     */
    public static long updateCalendarUUid(Context paramContext, String olduuid, String uuid, String account) {
        // Renames a calendar's uuid within one account with a fresh updated time. Event rows still
        // carry the old calendarId and stay attached only once updateEventCalendar has rewritten
        // them with the same old and new id.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        DateFormatHelper df = new DateFormatHelper();
        GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
        String updatedtime = df.formatISO(gc);
        initialValues.put("uuid", uuid);
        initialValues.put("updated", updatedtime);
        int i = conn.update("Calendar", initialValues, "uuid =? and ownerAccount=?", new String[]{olduuid, account});

        return i;
    }

    /**
     * 更新Calendar上传状态
     */
    public static long updateCalendarUpload(Context paramContext, String caluuid, int switcher, String account) {
        // Sets the calendar's upload value with a fresh updated time; clickTwoDeleteEvent deletes
        // calendars whose upload is 0.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        DateFormatHelper df = new DateFormatHelper();
        GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
        String updatedtime = df.formatISO(gc);
        initialValues.put("upload", switcher);
        initialValues.put("updated", updatedtime);
        int i = conn.update("Calendar", initialValues, "uuid = ? and ownerAccount=?", new String[]{caluuid, account});

        return i;
    }

    /**
     * 更新Attendee状态
     */
    public static long updateEventAttendeeStatus(Context paramContext, int eventId, int eventattendee) {
        // eventId is the attendee row's _id, as read by selectAttendee, not an event uuid;
        // concatenation with an empty string turns it into the bind argument text.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("responseStatus", eventattendee);
        int i = conn.update("event_attendee", initialValues, "_id = ?", new String[]{eventId + ""});

        return i;
    }

    /**
     * 更新event Calendar
     */
    public static long updateEventCalendar(Context paramContext, String calendarID, String oldcalendarID, int upload, String accountId) {
        // Moves every event of the account whose calendarId or organizer_email equals the old
        // calendar id to the new id, writing it into both columns together with upload and a fresh
        // updated time. Returns the number of rows changed.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        DateFormatHelper df = new DateFormatHelper();
        GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
        initialValues.put("updated", df.formatISO(gc));
        initialValues.put("upload", upload);
        initialValues.put("calendarId", calendarID);
        initialValues.put("organizer_email", calendarID);
        // The OR also catches rows that name the old id only as organizer_email; after the update
        // both columns hold the new id.
        int i = conn.update("Event", initialValues, "(calendarId = ? or organizer_email=?) and ownerAccount=?", new String[]{oldcalendarID, oldcalendarID, accountId});

        return i;
    }

    /**
     * 更新Event状态
     */
    public static long updateEventFilter(Context paramContext, String name, int count) {
        // Sets filter on all events of one account; getAllEventsList, getInvitationEvents,
        // selectEventDaoToUUID and selectEventID skip rows whose filter is 1.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("filter", count);
        int i = conn.update("Event", initialValues, "ownerAccount = ?", new String[]{name});

        return i;
    }

    /**
     * 更新Event状态
     */

    public static long updateEventFilterCalendar(Context paramContext, String name, String ID, int count) {
        // Same as updateEventFilter, limited to one calendar of the account.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("filter", count);
        int i = conn.update("Event", initialValues, "ownerAccount =? and calendarId=?", new String[]{name, ID});

        return i;
    }

    /**
     * 更新Event ID
     */
    public static long updateEventRecurringEventId(Context paramContext, String olduuid, String uuid, String calendarId, String account) {
        // Re-points stored instances from an old series uuid to a new one. The exception pass in
        // getAllEventsList compares each instance's recurringEventId with the series uuid, so
        // after the series is renamed this must run for modified instances to keep replacing their
        // generated copies.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("recurringEventId", uuid);
        int i = conn.update("Event", initialValues, "recurringEventId = ? and calendarId=? and ownerAccount=?", new String[]{olduuid, calendarId, account});

        return i;
    }

    /**
     * 更新event_reminder状态
     */
    public static long updateEventReminderFilter(Context paramContext, String name, int count) {
        // Sets filter on all reminder rows of one account; selectReminder skips rows whose filter
        // is 1.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("filter", count);
        int i = conn.update("event_reminder", initialValues, "ownerAccount = ?", new String[]{name});

        return i;
    }

    /**
     * 更新Event状态
     */
    public static long updateEventState(Context paramContext, String uuid, int switcher, String calendarId, String account) {
        // Writes status with a fresh updated time for one event. getEventsOfCursor leaves out rows
        // with status 2, and the range queries of getAllEventsList leave out rows whose status
        // equals the declined attendee value.
        SQLiteDatabase conn = getConnection(paramContext);
        DateFormatHelper df = new DateFormatHelper();
        GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
        String updatedtime = df.formatISO(gc);
        ContentValues initialValues = new ContentValues();
        initialValues.put("updated", updatedtime);
        initialValues.put("status", switcher);
        int i = conn.update("Event", initialValues, "uuid =? and calendarId = ? and ownerAccount=?", new String[]{uuid, calendarId, account});

        return i;
    }

    /**
     * 更新Event状态1
     */
    public static long updateEventState1(Context paramContext, String uuid, int switcher) {
        // Sets status on every row with this uuid in any calendar or account, without touching
        // updated.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("status", switcher);
        int i = conn.update("Event", initialValues, "uuid = ?", new String[]{uuid});

        return i;
    }

    /**
     * 更新上传event
     */
    public static long updateEventUpload(Context paramContext, String uuid, int switcher, String calendarId, String account) {
        // Sets upload with a fresh updated time for one event; an upload of 0 makes
        // clickTwoDeleteEvent purge the event.
        SQLiteDatabase conn = getConnection(paramContext);
        DateFormatHelper df = new DateFormatHelper();
        GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
        String updatedtime = df.formatISO(gc);
        ContentValues initialValues = new ContentValues();
        initialValues.put("updated", updatedtime);
        initialValues.put("upload", switcher);
        int i = conn.update("Event", initialValues, "uuid = ? and calendarId=? and ownerAccount=?", new String[]{uuid, calendarId, account});

        return i;
    }

    /**
     * 更新上传event
     */
    public static long updateEventUploadS(Context paramContext, String uuid, String dp, int switcher, String calendarId, String account) {
        // Same as updateEventUpload but stores the caller's dp text as updated instead of the
        // current time.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("updated", dp);
        initialValues.put("upload", switcher);
        int i = conn.update("Event", initialValues, "uuid = ? and calendarId=? and ownerAccount=?", new String[]{uuid, calendarId, account});

        return i;
    }

    /**
     * 更新Event uuid
     */
    public static long updateEventUuid(Context paramContext, String olduuid, String uuid, String calendarId, String account) {
        // Renames an event's uuid within one calendar and account and resets upload to 0, the
        // value clickTwoDeleteEvent purges. Reminders, attendees and stored instances keep the old
        // id until updateReminderUuid, updateAttendeeUuid and updateEventRecurringEventId run with
        // the same pair.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("uuid", uuid);
        initialValues.put("upload", 0);
        int i = conn.update("Event", initialValues, "uuid = ? and calendarId=? and ownerAccount=?", new String[]{olduuid, calendarId, account});

        return i;
    }

    /**
     * 更新父event
     */
    public static long updateEventsFather(Context paramContext, String uuid, String switcher, String calendarId, String account) {

        // Replaces one series row's recurrence text with switcher and stamps updated;
        // getAllEventsList expands the new text on its next call.
        SQLiteDatabase conn = getConnection(paramContext);
        DateFormatHelper df = new DateFormatHelper();
        GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
        String updatedtime = df.formatISO(gc);
        ContentValues initialValues = new ContentValues();
        initialValues.put("updated", updatedtime);
        initialValues.put("recurrence", switcher);
        int i = conn.update("Event", initialValues, "uuid = ? and calendarId=? and ownerAccount=?", new String[]{uuid, calendarId, account});

        return i;
    }

    /**
     * 更新Event自身状态
     */
    public static void updateEventselfStatus(Context paramContext, String uuid, int switcher, String calendarId, String account) {
        // Sets selfAttendeeStatus with a fresh updated time; getAllEventsList hides rows with the
        // declined value unless the show-declines preference is on, and getInvitationEvents lists
        // rows whose value is 3.
        SQLiteDatabase conn = getConnection(paramContext);
        DateFormatHelper df = new DateFormatHelper();
        GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
        String updatedtime = df.formatISO(gc);
        ContentValues initialValues = new ContentValues();
        initialValues.put("updated", updatedtime);
        initialValues.put("selfAttendeeStatus", switcher);
        conn.update("Event", initialValues, "uuid = ? and calendarId=? and ownerAccount=?", new String[]{uuid, calendarId, account});


    }

    /**
     * 更新event_reminder ID
     */
    public static long updateReminderUuid(Context paramContext, String olduuid, String uuid, String calendarId, String account) {
        // Reminder rows find their event by eventID, so this re-points them from the old uuid to
        // the new one within a calendar and account.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("eventID", uuid);
        int i = conn.update("event_reminder", initialValues, "eventID = ? and calendarId=? and ownerAccount=?", new String[]{olduuid, calendarId, account});

        return i;
    }

    /**
     * 更新Task状态
     */
    public static long updateTaskFilter(Context paramContext, String name, int count) {
        // Tasks and TaskList rows are matched by accountName rather than ownerAccount; the value
        // is stored in filter as given.
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("filter", count);
        int i = conn.update("Tasks", initialValues, "accountName = ?", new String[]{name});

        return i;
    }

    /**
     * 更新TaskList状态
     */
    public static long updateTaskListFilter(Context paramContext, String name, int count) {
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("filter", count);
        int i = conn.update("TaskList", initialValues, "accountName = ?", new String[]{name});

        return i;
    }

    /**
     * Drops this instance's working lists from the last getAllEventsList call. The list already
     * returned to a caller stays usable because only the fields are cleared, and the next
     * getAllEventsList creates fresh lists anyway.
     */
    public void dispone() {
        if (eventList != null)
            eventList = null;
        if (onlyEventList != null)
            onlyEventList = null;

    }

    /**
     * 获取本地日历中指定ID的重复Event
     */
    public ArrayList<DOEvent> getAllEventLocal(Context paramContext, String eventID) {

        // Reads from the Android calendar provider the series row with this _id that is visible,
        // not deleted, has an RRULE and no DTEND. Returns an empty list when either calendar
        // permission is missing or the local_calendar_on preference is off, null when the query
        // throws, and otherwise one DOEvent per matching row.
        ArrayList<DOEvent> listEvent = new ArrayList<>();
        boolean localCalendarOn;
        SharedPreferences sp = Utils.getSp(paramContext);
        localCalendarOn = sp.getBoolean("local_calendar_on", false);
        // Without both calendar permissions the local calendar is not read
        if (ContextCompat.checkSelfPermission(paramContext, Manifest.permission.WRITE_CALENDAR) !=
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(paramContext, Manifest.permission.READ_CALENDAR) !=
                        PackageManager.PERMISSION_GRANTED) {
            return listEvent;
        }

        // Checked after the permission test, so either condition alone returns the empty list;
        // local_calendar_on defaults to false.
        if (!localCalendarOn) return listEvent;

        ContentResolver cr = paramContext.getContentResolver();
        Cursor mCursor = null;
        // A null projection asks the provider for all of its columns, which the getColumnIndex
        // calls below need.
        String[] columns = null;

        try {
            Uri uri = android.provider.CalendarContract.Events.CONTENT_URI;
            // Because the selection requires dtend to be null, the DTEND value read below has
            // nothing stored, and the event's length is in DURATION instead.
            mCursor = cr.query(uri.buildUpon().build(), columns,
                    "visible =1 and _id=? and rrule is not null and dtend is null and deleted = 0",
                    new String[]{String.valueOf(eventID)}, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                DOEvent doEvent = new DOEvent();
                doEvent.setEvent_id(mCursor.getLong(mCursor.getColumnIndex(CalendarContract.Events._ID)));
                doEvent.setCalendar_id(mCursor.getLong(mCursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID)));
                doEvent.setOrganizer(mCursor.getString(mCursor.getColumnIndex(CalendarContract.Events.ORGANIZER)));
                doEvent.setTitle(mCursor.getString(mCursor.getColumnIndex(CalendarContract.Events.TITLE)));
                doEvent.setEventLocation(mCursor.getString(mCursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)));
                doEvent.setDescription(mCursor.getString(mCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION)));
                doEvent.setEventColor(mCursor.getInt(mCursor.getColumnIndex(CalendarContract.Events.EVENT_COLOR)));
                doEvent.setDtstart(mCursor.getLong(mCursor.getColumnIndex(CalendarContract.Events.DTSTART)));
                doEvent.setDtend(mCursor.getLong(mCursor.getColumnIndex(CalendarContract.Events.DTEND)));
                doEvent.setEventTimezone(mCursor.getString(mCursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE)));
                doEvent.setDuration(mCursor.getString(mCursor.getColumnIndex(CalendarContract.Events.DURATION)));
                doEvent.setAllDay(mCursor.getInt(mCursor.getColumnIndex(CalendarContract.Events.ALL_DAY)));
                doEvent.set_sync_id(mCursor.getString(mCursor.getColumnIndex(CalendarContract.Events._SYNC_ID)));
                doEvent.setRrule(mCursor.getString(mCursor.getColumnIndex(CalendarContract.Events.RRULE)));

                doEvent.setAccessLevel(mCursor.getInt(mCursor.getColumnIndex(CalendarContract.Events.ACCESS_LEVEL)));
                doEvent.setAvailability(mCursor.getInt(mCursor.getColumnIndex(CalendarContract.Events.AVAILABILITY)));

                doEvent.setGuestsCanModify(mCursor.getInt(mCursor.getColumnIndex(CalendarContract.Events.GUESTS_CAN_MODIFY)));
                doEvent.setGuestsCanInviteOthers(mCursor.getInt(mCursor.getColumnIndex(CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS)));
                doEvent.setGuestsCanSeeGuests(mCursor.getInt(mCursor.getColumnIndex(CalendarContract.Events.GUESTS_CAN_SEE_GUESTS)));
                doEvent.setHasAlarm(mCursor.getInt(mCursor.getColumnIndex(CalendarContract.Events.HAS_ALARM)));
                doEvent.setHasAttendeeData(mCursor.getInt(mCursor.getColumnIndex(CalendarContract.Events.HAS_ATTENDEE_DATA)));

                doEvent.setCalendar_color(mCursor.getInt(mCursor.getColumnIndex(CalendarContract.Events.CALENDAR_COLOR)));
                doEvent.setCalendar_displayName(mCursor.getString(mCursor
                        .getColumnIndex(CalendarContract.Events.CALENDAR_DISPLAY_NAME)));
                doEvent.setOwnerAccount(mCursor.getString(mCursor.getColumnIndex(CalendarContract.Events.OWNER_ACCOUNT)));

                doEvent.setAccount_name(mCursor.getString(mCursor.getColumnIndex(CalendarContract.Events.ACCOUNT_NAME)));
                doEvent.setAccount_type(mCursor.getString(mCursor.getColumnIndex(CalendarContract.Events.ACCOUNT_TYPE)));

                doEvent.setCanOrganizerRespond(mCursor.getInt(mCursor.getColumnIndex(CalendarContract.Events.CAN_ORGANIZER_RESPOND)));
                doEvent.setCalendar_access_level(mCursor.getInt(mCursor.getColumnIndex(CalendarContract.Events.CALENDAR_ACCESS_LEVEL)));
                // begin and end are taken from DTSTART and DTEND, so they describe the series row,
                // not a dated instance.
                doEvent.setBegin(mCursor.getLong(mCursor.getColumnIndex(CalendarContract.Events.DTSTART)));
                doEvent.setEnd(mCursor.getLong(mCursor.getColumnIndex(CalendarContract.Events.DTEND)));
                doEvent.setItemType(DOEvent.ITEM_TYPE_EVENT);
                listEvent.add(doEvent);
            }
        }
        if (mCursor != null) mCursor.close();

        return listEvent;
    }

    /**
     * Builds the display list for the range [start, end] in milliseconds, optionally narrowed by a
     * keyword searched in summary, description and location. Single events come from one query,
     * modified instances from a second, and each recurring row from a third is expanded in Java
     * into EventDao copies dated inside the range. Copies replaced by a modified instance are then
     * removed and provider instances appended. Any exception is printed and the list built so far
     * is returned, so a failure part-way gives a partial list rather than an error.
     */
    public ArrayList<EventDao> getAllEventsList(Context context, long start,
                                                long end, String searchKeyWord) {

        // The fields are replaced on every call; the object returned at the end is this new
        // eventList.
        eventList = new ArrayList<>();
        eventList200 = new ArrayList<>();
        onlyEventList = new ArrayList<>();

        try {
            SQLiteDatabase db = getConnection(context);
            // The show-declines switch is read from the app's default preferences file, named
            // after the package and opened with MODE_MULTI_PROCESS. It defaults to false, in which
            // case rows whose selfAttendeeStatus is the declined value are left out of all three
            // queries.
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
            boolean showDeclined = prefs.getBoolean("preferences_show_invitee_declines", false);
            Cursor cur = null;
            Cursor cur2 = null;

            // myTimeZone is used for the UNTIL pre-check and for timed series that have no
            // timeZone of their own.
            String myTimeZone = Utils.getMyTimeZone(context);

            GregorianCalendar myStartCal = new GregorianCalendar(TimeZone.getTimeZone(myTimeZone));
            myStartCal.setTimeInMillis(start);

            // startTime and endTime use the default zone. Calendar.equals compares the zone and
            // week settings as well as the time, so the "before or equals endTime" tests below
            // include the exact end instant only for calendars with the same settings as endTime.
            GregorianCalendar startTime = new GregorianCalendar();
            GregorianCalendar endTime = new GregorianCalendar();
            startTime.setTimeInMillis(start);
            endTime.setTimeInMillis(end);

            // Loaded once and passed to the cursor readers for the calendar-color fallback.
            ArrayList<CalendarDao> calendarList = selectAllCalendarsList(context);

            // single (non recurring) events
            try {
                // A keyword search adds three LIKE tests bound to the same pattern, e.g. keyword
                // "gym" becomes "%gym%"; an empty or null keyword lists every row in range.
                if (searchKeyWord != null && !searchKeyWord.equals("")) {
                    String like = "%" + searchKeyWord + "%";
                    String[] likeArgs = new String[]{like, like, like};

                    // Overlap test: a single event is kept when ebegin <= end and eend >= start,
                    // e.g. with start 100 and end 200 an event from 150 to 250 is kept and one
                    // from 20 to 90 is not. start and end are concatenated as numbers; only the
                    // keyword goes through bound arguments. Both branches drop rows whose status
                    // is the declined value and rows with filter 1; the hide-declines branch also
                    // drops rows whose selfAttendeeStatus is declined.
                    if (showDeclined)
                        cur = db.query("Event", null, "(summary like ? or description like ? or location like ?) and ebegin <= " + end + " and eend >=" + start + " and recurrence is null and status !=" + Attendees.ATTENDEE_STATUS_DECLINED + " and filter!=1 ", likeArgs, null, null,
                                "ebegin,summary", null);
                    else
                        cur = db.query("Event", null, "filter!=1 and selfAttendeeStatus!=" + Attendees.ATTENDEE_STATUS_DECLINED + " and (summary like ? or description like ? or location like ?) and ebegin <= " + end + " and eend >=" + start + " and recurrence is null and status !=" + Attendees.ATTENDEE_STATUS_DECLINED + "  ", likeArgs, null, null,
                                "ebegin,summary", null);
                } else {
                    if (showDeclined)
                        cur = db
                                .query("Event", null, "ebegin <= " + end + " and eend >=" + start + " and recurrence is null and status !=" + Attendees.ATTENDEE_STATUS_DECLINED + " and filter!=1 ", null, null,
                                        null, "ebegin,summary", null);
                    else
                        cur = db
                                .query("Event", null, "filter!=1 and selfAttendeeStatus!=" + Attendees.ATTENDEE_STATUS_DECLINED + " and ebegin <= " + end + " and eend >=" + start + " and recurrence is null and status !=" + Attendees.ATTENDEE_STATUS_DECLINED + "  ", null, null,
                                        null, "ebegin,summary", null);
                }
                // eventList is replaced by the list getEventsOfCursor builds, so single events
                // come first, in ebegin then summary order.
                eventList = getEventsOfCursor(context, cur, calendarList);
                if (cur != null)
                    cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // modified instances of recurring events
            if (!showDeclined) {
                // This pass has no time bound and no recurrence test: every visible row is scanned
                // and only rows with a non-empty originalStartTime are kept, so an instance that
                // was moved outside the range still removes the copy it replaces inside the range.
                cur = db.query("Event", null, " filter!=1 and selfAttendeeStatus!=" + Attendees.ATTENDEE_STATUS_DECLINED + "  ", null, null,
                        null, "ebegin,summary", null);
            } else
                cur = db.query("Event", null, "filter!=1", null, null,
                        null, "ebegin,summary", null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    if (cur.getString(cur.getColumnIndex("originalStartTime")) != null && !"".equals(cur.getString(cur.getColumnIndex("originalStartTime")))) {
                        EventDao data = new EventDao();
                        data.setUuid(cur.getString(cur.getColumnIndex("uuid")));
                        data.setRecurringEventId(cur.getString(cur.getColumnIndex("recurringEventId")));
                        data.setOriginalStartTime(cur.getString(cur.getColumnIndex("originalStartTime")));
                        // Only the fields the exception pass compares are filled.
                        data.setBegin(cur.getLong(cur.getColumnIndex("ebegin")));
                        data.setCalendarId(cur.getString(cur.getColumnIndex("calendarId")));
                        data.setOwnerAccount(cur.getString(cur.getColumnIndex("ownerAccount")));
                        onlyEventList.add(data);
                    }
                }
                cur.close();
            }

            // recurring events
            try {
                // Recurring rows are fetched without any time condition; the range is applied in
                // Java while expanding. The keyword variant binds the same pattern three times, as
                // above.
                if (searchKeyWord != null && !searchKeyWord.equals("")) {
                    String like = "%" + searchKeyWord + "%";
                    if (!showDeclined) {
                        cur2 = db.query("Event", null, "filter!=1 and selfAttendeeStatus!=" + Attendees.ATTENDEE_STATUS_DECLINED + " and (summary like ? or description like ? or location like ?) and recurrence is not null and status != " + Attendees.ATTENDEE_STATUS_DECLINED,
                                new String[]{like, like, like}, null, null,
                                null, null);
                    } else
                        cur2 = db.query("Event", null, "filter!=1 and (summary like ? or description like ? or location like ?) and recurrence is not null and status != " + Attendees.ATTENDEE_STATUS_DECLINED, new String[]{like, like, like}, null, null,
                                null, null);
                } else {
                    if (!showDeclined) {
                        cur2 = db
                                .query("Event", null, "filter!=1 and selfAttendeeStatus!=" + Attendees.ATTENDEE_STATUS_DECLINED + " and recurrence is not null and status != " + Attendees.ATTENDEE_STATUS_DECLINED, null,
                                        null, null, null, null);
                    } else
                        cur2 = db
                                .query("Event", null, " filter!=1 and recurrence is not null and status != " + Attendees.ATTENDEE_STATUS_DECLINED, null,
                                        null, null, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                cur2 = null;
            }

            if (cur2 != null) {
                while (cur2.moveToNext()) {
                    // getEventOfCursor sets recurringEventId to the series row's own uuid, so
                    // every generated copy carries the value that modified instances store in
                    // their recurringEventId.
                    EventDao data = getEventOfCursor(context, cur2, calendarList);

                    String rRule = cur2.getString(cur2.getColumnIndex("recurrence"));
                    Long eventDateStart;
                    eventDateStart = cur2.getLong(cur2.getColumnIndex("ebegin"));
                    Long eventDateEnd;
                    eventDateEnd = cur2.getLong(cur2.getColumnIndex("eend"));

                    // Quick exit for series whose UNTIL lies before the range. The digits after
                    // UNTIL are gathered from the next 16 characters when the rule contains a Z
                    // anywhere, else from the next 9: UNTIL=YYYYMMDDTHHMMSSZ gives 14 digits read
                    // as year, month, day, hour, minute and second, while UNTIL=YYYYMMDD gives 8
                    // digits and midnight.
                    if (rRule.contains("UNTIL")) {
                        int index1 = rRule.indexOf("UNTIL") + 5;
                        String until = "";
                        if (rRule.contains("Z"))
                            for (int i = index1; i < index1 + 16; i++) {
                                if (rRule.charAt(i) >= '0' && rRule.charAt(i) <= '9')
                                    until = until + rRule.charAt(i);
                            }
                        else
                            for (int i = index1; i < index1 + 9; i++) {
                                if (rRule.charAt(i) >= '0' && rRule.charAt(i) <= '9')
                                    until = until + rRule.charAt(i);
                            }
                        // This pre-check sets the UNTIL fields in myTimeZone, whereas
                        // eventRepeatTillStart below uses UTC. set() leaves the millisecond field
                        // at its value from the current time.
                        GregorianCalendar eventDateTilStart = new GregorianCalendar(TimeZone.getTimeZone(myTimeZone));
                        // More than 8 digits means a time part is present; substring(12) takes the
                        // seconds. Calendar months are zero-based, hence the -1, e.g. month digits
                        // 03 become 2.
                        if (until.length() > 8)
                            eventDateTilStart.set(Integer.parseInt(until.substring(0, 4)),
                                    Integer.parseInt(until.substring(4, 6)) - 1,
                                    Integer.parseInt(until.substring(6, 8)),
                                    Integer.parseInt(until.substring(8, 10)),
                                    Integer.parseInt(until.substring(10, 12)),
                                    Integer.parseInt(until.substring(12)));
                        else
                            eventDateTilStart.set(Integer.parseInt(until.substring(0, 4)),
                                    Integer.parseInt(until.substring(4, 6)) - 1,
                                    Integer.parseInt(until.substring(6, 8)), 0, 0, 0);

                        // the series ended before the requested range
                        if (eventDateTilStart.before(startTime)) continue;
                    }
                    // eStart takes UTC for all-day events and myTimeZone otherwise; after()
                    // compares instants, so a series whose first start is already past endTime is
                    // skipped before any expansion work.
                    GregorianCalendar eStart = new GregorianCalendar();
                    eStart.setTimeInMillis(data.getBegin());
                    if (data.getAllday() == 1)
                        eStart.setTimeZone(TimeZone.getTimeZone("UTC"));
                    else
                        eStart.setTimeZone(TimeZone.getTimeZone(myTimeZone));

                    // the series starts after the requested range
                    if (eStart.after(endTime)) continue;

                    // Duration in whole seconds, used to place each copy's end: ebegin 0 and eend
                    // 5,400,000 give 5400. The int cast applies to the Math.abs result before the
                    // division by 1000.
                    int seconds = (int) Math.abs(eventDateEnd - eventDateStart) / 1000;
                    GregorianCalendar repeatStart = new GregorianCalendar();

                    // Copies are computed in the event's own zone: UTC for all-day rows, the row's
                    // timeZone when set, otherwise myTimeZone. That zone decides what DAY_OF_WEEK,
                    // DAY_OF_MONTH and month steps mean for the series, and Calendar.add keeps the
                    // wall-clock time across a daylight-saving change in it.
                    int allDay = cur2.getInt(cur2.getColumnIndex("allday"));
                    if (allDay == 1)
                        repeatStart.setTimeZone(TimeZone.getTimeZone("UTC"));
                    else if (cur2.getString(cur2.getColumnIndex("timeZone")) != null && !"".equals(cur2.getString(cur2.getColumnIndex("timeZone"))))
                        repeatStart.setTimeZone(TimeZone.getTimeZone(cur2.getString(cur2.getColumnIndex("timeZone"))));
                    else
                        repeatStart.setTimeZone(TimeZone.getTimeZone(myTimeZone));

                    // Setting the time after the zone makes the calendar fields follow that zone
                    // while the instant stays ebegin.
                    repeatStart
                            .setTimeInMillis(Long.parseLong(cur2.getString(cur2.getColumnIndex("ebegin"))));
                    GregorianCalendar repeatEnd = new GregorianCalendar();
                    if (cur2.getString(cur2.getColumnIndex("eend")) == null) {
                        repeatEnd.setTimeInMillis(cur2.getLong(cur2.getColumnIndex("ebegin")));
                        repeatEnd.add(GregorianCalendar.SECOND, seconds);
                    } else
                        repeatEnd.setTimeInMillis(Long.parseLong(cur2.getString(cur2.getColumnIndex("eend"))));

                    // repeatStartGMT keeps the series' first start in repeatStart's zone. It is
                    // cloned before WkstSet changes repeatStart, so it keeps the default first day
                    // of week. Monthly and yearly steps restart from it (first start plus interval
                    // × n) so day clamping in one month does not carry into the next.
                    GregorianCalendar repeatStartGMT = (GregorianCalendar) repeatStart.clone();

                    if (rRule != null && !"".equals(rRule)) {
                        // Calendar day numbers for WEEKLY rules, 1 for Sunday through 7 for
                        // Saturday.
                        ArrayList<Integer> weekDays = new ArrayList<>();

                        String byDayText = null;
                        String yearByDayText = null;
                        String byMonthText = null;
                        String byMonthDayText = null;
                        // 1: first day of month, 2: last day of month, 0: weekday of month
                        int setPosMode = 0;
                        // Defaults for YEARLY rules: position 1 and weekday 1, which is
                        // Calendar.SUNDAY.
                        int bySetPosText = 1;
                        int weekday = 1;

                        if (rRule.contains("BYDAY")) {

                            // For WEEKLY rules the BYDAY part is found by splitting on ';' and
                            // each two-letter code becomes a day number, e.g. BYDAY=MO,WE,FR gives
                            // [2, 4, 6]. A code with a number in front, such as 2MO, matches none
                            // of the tests and is dropped.
                            if (rRule.contains("WEEKLY")) {
                                String days = "";
                                String[] parts = rRule.split(";");
                                for (String s : parts) {
                                    if (s.contains("BYDAY="))
                                        days = s;
                                }

                                if (days.length() > 0) {
                                    String[] found = days.split("=")[1].split(",");
                                    for (String f : found) {
                                        if (f.equals("SU"))
                                            weekDays.add(1);
                                        if (f.equals("MO"))
                                            weekDays.add(2);
                                        if (f.equals("TU"))
                                            weekDays.add(3);
                                        if (f.equals("WE"))
                                            weekDays.add(4);
                                        if (f.equals("TH"))
                                            weekDays.add(5);
                                        if (f.equals("FR"))
                                            weekDays.add(6);
                                        if (f.equals("SA"))
                                            weekDays.add(7);
                                    }
                                }

                            } else if (rRule.contains("MONTHLY")) {
                                // byDayValue is everything after BYDAY=, including later parts of
                                // the rule, so a '-' anywhere after it, as in BYSETPOS=-1, selects
                                // the last-week form. The full weekday list with BYSETPOS=1 or -1
                                // sets setPosMode to 1 or 2.
                                String byDayValue = rRule.substring(rRule.indexOf("BYDAY=") + 6, rRule.length());
                                if (rRule.contains("BYDAY=SU,MO,TU,WE,TH,FR,SA") && rRule.contains("BYSETPOS=1")) {
                                    setPosMode = 1;
                                } else if (rRule.contains("BYDAY=SU,MO,TU,WE,TH,FR,SA") && rRule.contains("BYSETPOS=-1")) {
                                    setPosMode = 2;
                                }
                                // weekOfMonth becomes -1 for the last-week form, the BYSETPOS
                                // number when one is given, otherwise the first start's
                                // DAY_OF_WEEK_IN_MONTH; a series starting on the third Tuesday of
                                // its month gives 3.
                                int weekOfMonth = 0;
                                if (byDayValue.contains("-")) {
                                    weekOfMonth = -1;
                                } else if (rRule.contains("BYSETPOS")) {
                                    String[] s = rRule.split(";");
                                    for (int i = 0; i < s.length; i++) {
                                        if (s[i].contains("BYSETPOS"))
                                            weekOfMonth = Integer.parseInt((s[i].split("=")[1]));
                                    }
                                } else {
                                    // DAY_OF_WEEK_IN_MONTH values 1 to 5 are copied; any other
                                    // value leaves weekOfMonth at 0.
                                    int i = repeatStartGMT.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH);
                                    switch (i) {
                                        case 1:
                                            weekOfMonth = 1;
                                            break;
                                        case 2:
                                            weekOfMonth = 2;
                                            break;
                                        case 3:
                                            weekOfMonth = 3;
                                            break;
                                        case 4:
                                            weekOfMonth = 4;
                                            break;
                                        case 5:
                                            weekOfMonth = 5;
                                            break;
                                    }
                                }
                                // byDayText joins weekOfMonth and the first start's DAY_OF_WEEK as
                                // text: a third-Tuesday start gives "33", a last-week series
                                // starting on a Friday gives "-16". Its length, 2 or 3, later
                                // selects the nth-weekday or the last-week branch. The weekday
                                // comes from the series start, not from the BYDAY letters.
                                byDayText = weekOfMonth + "" + repeatStartGMT.get(GregorianCalendar.DAY_OF_WEEK);
                            } else if (rRule.contains("YEARLY")) {
                                // YEARLY rules read BYSETPOS, BYDAY and BYMONTH only when BYSETPOS
                                // is present. Without it yearByDayText and byMonthText stay null,
                                // and the rule expands as a plain yearly date on the start's month
                                // and day.
                                String[] s = rRule.split(";");
                                if (rRule.contains("BYSETPOS")) {
                                    for (int i = 0; i < s.length; i++) {
                                        if (s[i].contains("BYSETPOS"))
                                            bySetPosText = (Integer.parseInt((s[i].split("=")[1])));
                                        if (s[i].contains("BYDAY")) {
                                            yearByDayText = s[i].split("=")[1];
                                            if (yearByDayText.equals("SU"))
                                                weekday = Calendar.SUNDAY;
                                            else if (yearByDayText.equals("MO"))
                                                weekday = Calendar.MONDAY;
                                            else if (yearByDayText.equals("TU"))
                                                weekday = Calendar.TUESDAY;
                                            else if (yearByDayText.equals("WE"))
                                                weekday = Calendar.WEDNESDAY;
                                            else if (yearByDayText.equals("TH"))
                                                weekday = Calendar.THURSDAY;
                                            else if (yearByDayText.equals("FR"))
                                                weekday = Calendar.FRIDAY;
                                            else if (yearByDayText.equals("SA"))
                                                weekday = Calendar.SATURDAY;
                                        }
                                        if (s[i].contains("BYMONTH")) {
                                            byMonthText = s[i].split("=")[1];
                                        }
                                    }
                                }

                            }
                        } else if (rRule.contains("BYMONTHDAY") && rRule.contains("MONTHLY")) {
                            String[] s = rRule.split(";");
                            for (int i = 0; i < s.length; i++) {
                                if (s[i].contains("BYMONTHDAY"))
                                    byMonthDayText = (s[i].split("=")[1]);
                            }
                        } else if (rRule.contains("BYMONTH") && rRule.contains("YEARLY")) {
                            String[] s = rRule.split(";");
                            for (int i = 0; i < s.length; i++) {
                                if (s[i].contains("BYMONTH"))
                                    byMonthText = (s[i].split("=")[1]);
                            }
                        }

                        // INTERVAL defaults to 1, e.g. INTERVAL=2 on a DAILY rule steps two days;
                        // 0 turns off expansion below.
                        int repeatInterval = 1;
                        if (rRule.contains("INTERVAL")) {
                            String[] s = rRule.split(";");
                            for (int i = 0; i < s.length; i++) {
                                if (s[i] != null && s[i].contains("INTERVAL"))
                                    repeatInterval = (Integer.parseInt((s[i].split("=")[1])));
                            }
                        }

                        // The two characters after WKST= are read by position, e.g. WKST=SU gives
                        // "SU". Only repeatStart, and calendars cloned from it later, get the new
                        // first day of week, which changes which date set(DAY_OF_WEEK) picks in
                        // the weekly expansion.
                        if (rRule.contains("WKST")) {
                            int index1 = rRule.indexOf("WKST");
                            String wkst = rRule.substring(index1 + 5, index1 + 7);
                            WkstSet(repeatStart, wkst);
                        }

                        // repeatCount is 0 unless a COUNT part gives digits; eventRepeatTillStart
                        // stays null unless UNTIL is present, and only modes 2 and 4 read it.
                        int repeatCount = 0;
                        GregorianCalendar eventRepeatTillStart = null;

                        // 1: endless, 2: until, 3: count, 4: count and until
                        int eventScanCount;

                        // COUNT digits are taken from the five characters starting at the '=', so
                        // at most four digits, e.g. COUNT=12 gives 12.
                        if (rRule.contains("COUNT")) {
                            int index1 = rRule.indexOf("COUNT") + 5;
                            String repCount = "";
                            for (int i = index1; i < index1 + 5 && i < rRule.length(); i++) {
                                if (rRule.charAt(i) >= '0' && rRule.charAt(i) <= '9')
                                    repCount = repCount + rRule.charAt(i);
                            }
                            if (!repCount.equals(""))
                                repeatCount = Integer.parseInt(repCount);

                            // With both COUNT and UNTIL the scan mode is 4 and both limits apply.
                            // UNTIL is parsed as in the pre-check, but here the fields are set in
                            // UTC.
                            if (rRule.contains("UNTIL")) {
                                String eDateUntill = "";
                                int index2 = rRule.indexOf("UNTIL") + 5;
                                if (rRule.contains("Z"))
                                    for (int i = index2; i < index2 + 16; i++) {
                                        if (rRule.charAt(i) >= '0' && rRule.charAt(i) <= '9')
                                            eDateUntill = eDateUntill + rRule.charAt(i);
                                    }
                                else
                                    for (int i = index2; i < index2 + 9; i++) {
                                        if (rRule.charAt(i) >= '0' && rRule.charAt(i) <= '9')
                                            eDateUntill = eDateUntill + rRule.charAt(i);
                                    }
                                eventRepeatTillStart = new GregorianCalendar();
                                // The zone is set before the fields, so the 14 or 8 digits are
                                // read as UTC wall time.
                                eventRepeatTillStart.setTimeZone(TimeZone.getTimeZone("UTC"));
                                if (eDateUntill.length() > 8)
                                    eventRepeatTillStart.set(Integer.parseInt(eDateUntill.substring(0, 4)),
                                            Integer.parseInt(eDateUntill.substring(4, 6)) - 1,
                                            Integer.parseInt(eDateUntill.substring(6, 8)),
                                            Integer.parseInt(eDateUntill.substring(8, 10)),
                                            Integer.parseInt(eDateUntill.substring(10, 12)),
                                            Integer.parseInt(eDateUntill.substring(12)));
                                else
                                    eventRepeatTillStart.set(Integer.parseInt(eDateUntill.substring(0, 4)),
                                            Integer.parseInt(eDateUntill.substring(4, 6)) - 1,
                                            Integer.parseInt(eDateUntill.substring(6, 8)), 0, 0, 0);
                                eventScanCount = 4;
                            } else {
                                eventScanCount = 3;
                            }
                        } else if (rRule.contains("UNTIL")) {
                            String eDateUntill = "";
                            int index1 = rRule.indexOf("UNTIL") + 5;
                            if (rRule.contains("Z"))
                                for (int i = index1; i < index1 + 16; i++) {
                                    if (rRule.charAt(i) >= '0' && rRule.charAt(i) <= '9')
                                        eDateUntill = eDateUntill + rRule.charAt(i);
                                }
                            else
                                for (int i = index1; i < index1 + 9; i++) {
                                    if (rRule.charAt(i) >= '0' && rRule.charAt(i) <= '9')
                                        eDateUntill = eDateUntill + rRule.charAt(i);
                                }
                            eventRepeatTillStart = new GregorianCalendar();
                            eventRepeatTillStart.setTimeZone(TimeZone.getTimeZone("UTC"));
                            if (eDateUntill.length() > 8)
                                eventRepeatTillStart.set(Integer.parseInt(eDateUntill.substring(0, 4)),
                                        Integer.parseInt(eDateUntill.substring(4, 6)) - 1,
                                        Integer.parseInt(eDateUntill.substring(6, 8)),
                                        Integer.parseInt(eDateUntill.substring(8, 10)),
                                        Integer.parseInt(eDateUntill.substring(10, 12)),
                                        Integer.parseInt(eDateUntill.substring(12)));
                            else
                                eventRepeatTillStart.set(Integer.parseInt(eDateUntill.substring(0, 4)),
                                        Integer.parseInt(eDateUntill.substring(4, 6)) - 1,
                                        Integer.parseInt(eDateUntill.substring(6, 8)), 0, 0, 0);
                            eventScanCount = 2;
                        } else {
                            eventScanCount = 1;
                        }

                        // The first frequency word found wins, in this order; a rule with none of
                        // them leaves frequency -1 and produces no copies.
                        int frequency = -1;
                        if (rRule.contains("DAILY")) {
                            frequency = 1;
                        } else if (rRule.contains("WEEKLY")) {
                            // A WEEKLY rule without BYDAY repeats on the first start's weekday.
                            if (weekDays.size() == 0)
                                weekDays.add(repeatStartGMT.get(GregorianCalendar.DAY_OF_WEEK));
                            frequency = 2;
                        } else if (rRule.contains("MONTHLY")) {
                            frequency = 3;
                        } else if (rRule.contains("YEARLY")) {
                            frequency = 4;
                        }

                        // An interval of 0 skips expansion entirely, which also keeps the
                        // divisions by repeatInterval below from dividing by zero.
                        if (repeatInterval != 0)
                            switch (frequency) {
                                case 1:
                                    switch (eventScanCount) {
                                        case 1: {
                                            // Jumps near the range start in whole intervals: with
                                            // interval 3 and an offset of 10 days from
                                            // MonthHelper.getDaysOffest, repeatStart moves 9 days
                                            // and stays on the series' grid. Each step up to
                                            // endTime then becomes a copy if it ends after
                                            // startTime.
                                            int daysOffest = MonthHelper.getDaysOffest(repeatStart, startTime);
                                            if (daysOffest > 0)
                                                repeatStart.add(GregorianCalendar.DAY_OF_MONTH, daysOffest / repeatInterval * repeatInterval);
                                            while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                GregorianCalendar eventEndD = (GregorianCalendar) repeatStart.clone();
                                                eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                if (eventEndD.after(startTime)) {
                                                    EventDao newEvent = getCopyEvent(data);
                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                    newEvent.setEnd(eventEndD.getTimeInMillis());
                                                    eventList.add(newEvent);
                                                }
                                                repeatStart.add(GregorianCalendar.DAY_OF_MONTH, repeatInterval);
                                            }
                                            break;
                                        }
                                        case 2: {
                                            int daysOffest = MonthHelper.getDaysOffest(repeatStart, startTime);
                                            if (daysOffest > 0) {
                                                int skip = daysOffest / repeatInterval;
                                                // The jump is taken only when UNTIL is after
                                                // startTime; otherwise the walk starts from the
                                                // first start and stops at UNTIL.
                                                if (eventRepeatTillStart.after(startTime))
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, skip * repeatInterval);
                                            }
                                            // The test at the top ends the walk past endTime and
                                            // the condition at the bottom ends it past UNTIL; a
                                            // copy also needs a start no later than UNTIL.
                                            do {
                                                if (!repeatStart.before(endTime) && !repeatStart.equals(endTime))
                                                    break;
                                                GregorianCalendar eventEndD = (GregorianCalendar) repeatStart.clone();
                                                eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                if (eventEndD.after(startTime)
                                                        && repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()) {
                                                    EventDao newEvent = getCopyEvent(data);
                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                    newEvent.setEnd(eventEndD.getTimeInMillis());
                                                    eventList.add(newEvent);
                                                }
                                                repeatStart.add(GregorianCalendar.DAY_OF_MONTH, repeatInterval);
                                            } while (!repeatStart.after(eventRepeatTillStart));
                                            break;
                                        }
                                        case 3: {
                                            int daysOffest = MonthHelper.getDaysOffest(repeatStart, startTime);
                                            if (daysOffest > 0) {
                                                int skip = daysOffest / repeatInterval;
                                                GregorianCalendar lastRepeat = (GregorianCalendar) repeatStart.clone();
                                                // lastRepeat is the first start plus count ×
                                                // interval days, e.g. COUNT=5 and INTERVAL=2 give
                                                // start + 10 days. If it is neither after nor equal
                                                // to startTime, every occurrence is over and this
                                                // series adds nothing.
                                                lastRepeat.add(GregorianCalendar.DAY_OF_MONTH, repeatCount * repeatInterval);
                                                // all repeats are over before the requested range
                                                if (!lastRepeat.after(startTime) && !lastRepeat.equals(startTime))
                                                    break;
                                                // After the jump repeatCount drops by the
                                                // occurrences skipped: offset 7 and interval 2 give
                                                // skip 3, a 6-day jump, and a count of 10 becomes 7.
                                                // countIndex therefore restarts at 0 from the first
                                                // occurrence after the jump.
                                                repeatStart.add(GregorianCalendar.DAY_OF_MONTH, skip * repeatInterval);
                                                repeatCount -= skip;
                                            }
                                            int recurTimes = 0;
                                            while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                GregorianCalendar eventEndD = (GregorianCalendar) repeatStart.clone();
                                                eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                // recurTimes counts every step walked, inside the
                                                // range or not.
                                                if (eventEndD.after(startTime) && recurTimes < repeatCount) {
                                                    EventDao newEvent = getCopyEvent(data);
                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                    newEvent.setEnd(eventEndD.getTimeInMillis());
                                                    newEvent.setCountIndex(recurTimes);
                                                    eventList.add(newEvent);
                                                }
                                                // The count test comes before the step, so the walk
                                                // ends on the last counted occurrence.
                                                if (++recurTimes >= repeatCount)
                                                    break;
                                                repeatStart.add(GregorianCalendar.DAY_OF_MONTH, repeatInterval);
                                            }
                                            break;
                                        }
                                        case 4: {
                                            // Mode 4 has no jump; it walks from the first start so
                                            // recurTimes counts every occurrence before the range.
                                            int recurTimes = 0;
                                            do {
                                                if (!repeatStart.before(endTime) && !repeatStart.equals(endTime))
                                                    break;
                                                GregorianCalendar eventEndD = (GregorianCalendar) repeatStart.clone();
                                                eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                if (eventEndD.after(startTime)
                                                        && (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                        && recurTimes < repeatCount)) {
                                                    EventDao newEvent = getCopyEvent(data);
                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                    newEvent.setEnd(eventEndD.getTimeInMillis());
                                                    eventList.add(newEvent);
                                                }
                                                recurTimes++;
                                                repeatStart.add(GregorianCalendar.DAY_OF_MONTH, repeatInterval);
                                                if (recurTimes >= repeatCount)
                                                    break;
                                            } while (!repeatStart.after(eventRepeatTillStart));
                                            break;
                                        }
                                    }
                                    break;
                                case 2:
                                    // Weekly rules take one of two paths. When
                                    // MonthHelper.GcEquals reports startTime and endTime equal, a
                                    // short scan steps by interval × 7 days for events longer than
                                    // a day (86,400 seconds) or by interval days otherwise,
                                    // testing each date's weekday against weekDays; every other
                                    // range uses the week-by-week expansion in the else branch.
                                    if (MonthHelper.GcEquals(startTime, endTime)) {
                                        // firstStart is the series' first start; dates off the
                                        // BYDAY days are copied only while it lies inside the
                                        // range.
                                        GregorianCalendar firstStart = (GregorianCalendar) repeatStart.clone();
                                        int weekStep;
                                        if (seconds > 86400L)
                                            weekStep = repeatInterval * 7;
                                        else
                                            weekStep = repeatInterval * 1;
                                        if (data.getSummary() != null && data.getSummary().contains("Weekly on Friday")) {
                                            Log.e("Tag", "11111----" + data.getSummary() + " interval:" + weekStep + " duration:" + seconds);
                                        }
                                        switch (eventScanCount) {
                                            case 1: {
                                                int daysOffest = MonthHelper.getDaysOffest(repeatStart, startTime);
                                                // The jump uses weekStep, e.g. weekStep 7 and an
                                                // offset of 20 days move 14 days.
                                                if (daysOffest > 0)
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, daysOffest / weekStep * weekStep);
                                                // probe tries each BYDAY weekday within
                                                // repeatStart's week; one millisecond is added per
                                                // weekday tried, and whenever the result falls
                                                // strictly between startTime and endTime,
                                                // repeatStart moves there. The last weekday that
                                                // fits wins, so the scan starts on an in-range day.
                                                GregorianCalendar probe = (GregorianCalendar) repeatStart.clone();
                                                for (int i = 0; i < weekDays.size(); i++) {
                                                    probe.set(GregorianCalendar.DAY_OF_WEEK, weekDays.get(i));
                                                    probe.add(GregorianCalendar.MILLISECOND, 1);
                                                    if (probe.after(startTime) && probe.before(endTime))
                                                        repeatStart = (GregorianCalendar) probe.clone();
                                                }
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    GregorianCalendar eventEndW = (GregorianCalendar) repeatStart.clone();
                                                    eventEndW.add(GregorianCalendar.SECOND, seconds);
                                                    if (eventEndW.after(startTime)) {
                                                        GregorianCalendar eventBegin = (GregorianCalendar) repeatStart.clone();
                                                        GregorianCalendar eventEnd = (GregorianCalendar) eventBegin.clone();
                                                        eventEnd.add(GregorianCalendar.SECOND, seconds);
                                                        // A date on a BYDAY weekday is copied when it
                                                        // overlaps the range; a date on another weekday is
                                                        // copied only if firstStart lies strictly inside the
                                                        // range.
                                                        if (weekDays.contains(eventBegin.get(GregorianCalendar.DAY_OF_WEEK))) {
                                                            if ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                    && eventEnd.after(startTime)) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(eventBegin.getTimeInMillis());
                                                                newEvent.setEnd(eventEnd.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                        } else if (firstStart.after(startTime) && firstStart.before(endTime)
                                                                && ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                && eventEnd.after(startTime))) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(eventBegin.getTimeInMillis());
                                                            newEvent.setEnd(eventEnd.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    // The step is weekStep days, so with one-day steps
                                                    // every day is tested against weekDays.
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, weekStep);
                                                }
                                                break;
                                            }
                                            case 2: {
                                                int daysOffest = MonthHelper.getDaysOffest(repeatStart, startTime);
                                                if (daysOffest > 0) {
                                                    int skip = daysOffest / weekStep;
                                                    // As in the daily mode 2, the jump is taken only
                                                    // when UNTIL is after startTime. BYDAY copies also
                                                    // stop at UNTIL, while the off-BYDAY case checks the
                                                    // range alone.
                                                    if (eventRepeatTillStart.after(startTime))
                                                        repeatStart.add(GregorianCalendar.DAY_OF_MONTH, skip * weekStep);
                                                }
                                                GregorianCalendar probe = (GregorianCalendar) repeatStart.clone();
                                                for (int i = 0; i < weekDays.size(); i++) {
                                                    probe.set(GregorianCalendar.DAY_OF_WEEK, weekDays.get(i));
                                                    probe.add(GregorianCalendar.MILLISECOND, 1);
                                                    if (probe.after(startTime) && probe.before(endTime))
                                                        repeatStart = (GregorianCalendar) probe.clone();
                                                }
                                                do {
                                                    if (!repeatStart.before(endTime) && !repeatStart.equals(endTime))
                                                        break;
                                                    GregorianCalendar eventEndW = (GregorianCalendar) repeatStart.clone();
                                                    eventEndW.add(GregorianCalendar.SECOND, seconds);
                                                    if (eventEndW.after(startTime)) {
                                                        GregorianCalendar eventBegin = (GregorianCalendar) repeatStart.clone();
                                                        GregorianCalendar eventEnd = (GregorianCalendar) eventBegin.clone();
                                                        eventEnd.add(GregorianCalendar.SECOND, seconds);
                                                        if (weekDays.contains(eventBegin.get(GregorianCalendar.DAY_OF_WEEK))) {
                                                            if ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                    && (eventEnd.after(startTime)
                                                                    && eventBegin.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis())) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(eventBegin.getTimeInMillis());
                                                                newEvent.setEnd(eventEnd.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                        } else if (firstStart.after(startTime) && firstStart.before(endTime)
                                                                && ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                && eventEnd.after(startTime))) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(eventBegin.getTimeInMillis());
                                                            newEvent.setEnd(eventEnd.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, weekStep);
                                                } while (!repeatStart.after(eventRepeatTillStart));
                                                break;
                                            }
                                            case 3: {
                                                GregorianCalendar probe = (GregorianCalendar) repeatStart.clone();
                                                for (int i = 0; i < weekDays.size(); i++) {
                                                    probe.set(GregorianCalendar.DAY_OF_WEEK, weekDays.get(i));
                                                    probe.add(GregorianCalendar.MILLISECOND, 1);
                                                    if (probe.after(startTime) && probe.before(endTime))
                                                        repeatStart = (GregorianCalendar) probe.clone();
                                                }
                                                // recurTimes grows only on dates that fall on a
                                                // BYDAY weekday, counted from wherever the probe
                                                // left repeatStart.
                                                int recurTimes = 0;
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    GregorianCalendar eventEndW = (GregorianCalendar) repeatStart.clone();
                                                    eventEndW.add(GregorianCalendar.SECOND, seconds);
                                                    if (eventEndW.after(startTime)) {
                                                        GregorianCalendar eventBegin = (GregorianCalendar) repeatStart.clone();
                                                        GregorianCalendar eventEnd = (GregorianCalendar) eventBegin.clone();
                                                        eventEnd.add(GregorianCalendar.SECOND, seconds);
                                                        if (weekDays.contains(eventBegin.get(GregorianCalendar.DAY_OF_WEEK))) {
                                                            if ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                    && (eventEnd.after(startTime) && recurTimes < repeatCount)) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(eventBegin.getTimeInMillis());
                                                                newEvent.setEnd(eventEnd.getTimeInMillis());
                                                                newEvent.setCountIndex(recurTimes);
                                                                eventList.add(newEvent);
                                                            }
                                                        } else if (firstStart.after(startTime) && firstStart.before(endTime)
                                                                && ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                && eventEnd.after(startTime))) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(eventBegin.getTimeInMillis());
                                                            newEvent.setEnd(eventEnd.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    if (weekDays.contains(repeatStart.get(GregorianCalendar.DAY_OF_WEEK)))
                                                        recurTimes++;
                                                    if (recurTimes >= repeatCount)
                                                        break;
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, weekStep);
                                                }
                                                break;
                                            }
                                            case 4: {
                                                GregorianCalendar probe = (GregorianCalendar) repeatStart.clone();
                                                for (int i = 0; i < weekDays.size(); i++) {
                                                    probe.set(GregorianCalendar.DAY_OF_WEEK, weekDays.get(i));
                                                    probe.add(GregorianCalendar.MILLISECOND, 1);
                                                    if (probe.after(startTime) && probe.before(endTime))
                                                        repeatStart = (GregorianCalendar) probe.clone();
                                                }
                                                // Both UNTIL and COUNT limit the BYDAY copies;
                                                // recurTimes grows before the step and is tested
                                                // after it, and the loop condition ends the walk
                                                // past UNTIL.
                                                int recurTimes = 0;
                                                do {
                                                    if (!repeatStart.before(endTime) && !repeatStart.equals(endTime))
                                                        break;
                                                    GregorianCalendar eventEndW = (GregorianCalendar) repeatStart.clone();
                                                    eventEndW.add(GregorianCalendar.SECOND, seconds);
                                                    if (eventEndW.after(startTime)) {
                                                        GregorianCalendar eventBegin = (GregorianCalendar) repeatStart.clone();
                                                        GregorianCalendar eventEnd = (GregorianCalendar) eventBegin.clone();
                                                        eventEnd.add(GregorianCalendar.SECOND, seconds);
                                                        if (weekDays.contains(eventBegin.get(GregorianCalendar.DAY_OF_WEEK))) {
                                                            if ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                    && (eventEnd.after(startTime)
                                                                    && (eventBegin.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                                    && recurTimes < repeatCount))) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(eventBegin.getTimeInMillis());
                                                                newEvent.setEnd(eventEnd.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                        } else if (firstStart.after(startTime) && firstStart.before(endTime)
                                                                && ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                && eventEnd.after(startTime))) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(eventBegin.getTimeInMillis());
                                                            newEvent.setEnd(eventEnd.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    if (weekDays.contains(repeatStart.get(GregorianCalendar.DAY_OF_WEEK)))
                                                        recurTimes++;
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, weekStep);
                                                    if (recurTimes >= repeatCount)
                                                        break;
                                                } while (!repeatStart.after(eventRepeatTillStart));
                                                break;
                                            }
                                        }
                                    } else {
                                        // Week-by-week expansion. repeatStart marks a week and
                                        // moves interval × 7 days per turn; each BYDAY weekday of
                                        // that week is built with set(DAY_OF_WEEK), which uses the
                                        // WKST first day of week. Dates before the first start are
                                        // dropped, the rest sorted earliest first and copied when
                                        // they overlap the range.
                                        GregorianCalendar firstStart = (GregorianCalendar) repeatStart.clone();
                                        int weekStep = repeatInterval * 7;
                                        // set when the first start of the series was met as a repeat
                                        int firstFound = 0;
                                        switch (eventScanCount) {
                                            case 1: {
                                                // Mode 1 jumps whole weekSteps, e.g. interval 2
                                                // (weekStep 14) and an offset of 30 days move 28
                                                // days; the jump can pass the first week, leaving
                                                // firstFound at 0.
                                                int daysOffest = MonthHelper.getDaysOffest(repeatStart, startTime);
                                                if (daysOffest > 0)
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, daysOffest / weekStep * weekStep);
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    ArrayList<GregorianCalendar> weekRepeats = new ArrayList<>();
                                                    for (int i = 0; i < weekDays.size(); i++) {
                                                        GregorianCalendar dayCal = (GregorianCalendar) repeatStart.clone();
                                                        dayCal.set(GregorianCalendar.DAY_OF_WEEK, weekDays.get(i));
                                                        // For a series starting on a Wednesday with
                                                        // BYDAY=MO,WE,FR, the first week yields Wednesday
                                                        // and Friday only, since Monday lies before
                                                        // repeatStartGMT.
                                                        if (!dayCal.before(repeatStartGMT))
                                                            weekRepeats.add(dayCal);
                                                    }
                                                    Collections.sort(weekRepeats, comparator);
                                                    for (int i = 0; i < weekRepeats.size(); i++) {
                                                        GregorianCalendar eventBegin = weekRepeats.get(i);
                                                        GregorianCalendar eventEnd = (GregorianCalendar) eventBegin.clone();
                                                        eventEnd.add(GregorianCalendar.SECOND, seconds);
                                                        // equals compares the time and calendar settings; a
                                                        // match records that the first start was produced as
                                                        // a regular occurrence, so the fallback after the
                                                        // switch does not add it again.
                                                        if (eventBegin.equals(firstStart))
                                                            firstFound = 1;
                                                        if ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                && eventEnd.after(startTime)) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(eventBegin.getTimeInMillis());
                                                            newEvent.setEnd(eventEnd.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, weekStep);
                                                }
                                                break;
                                            }
                                            case 2: {
                                                int daysOffest = MonthHelper.getDaysOffest(repeatStart, startTime);
                                                if (daysOffest > 0) {
                                                    int skip = daysOffest / weekStep;
                                                    if (eventRepeatTillStart.after(startTime))
                                                        repeatStart.add(GregorianCalendar.DAY_OF_MONTH, skip * weekStep);
                                                }
                                                // Mode 2 walks whole weeks up to endTime; copies are
                                                // limited to dates no later than UNTIL.
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    ArrayList<GregorianCalendar> weekRepeats = new ArrayList<>();
                                                    for (int i = 0; i < weekDays.size(); i++) {
                                                        GregorianCalendar dayCal = (GregorianCalendar) repeatStart.clone();
                                                        dayCal.set(GregorianCalendar.DAY_OF_WEEK, weekDays.get(i));
                                                        if (!dayCal.before(repeatStartGMT))
                                                            weekRepeats.add(dayCal);
                                                    }
                                                    Collections.sort(weekRepeats, comparator);
                                                    boolean stop = false;
                                                    for (int i = 0; i < weekRepeats.size(); i++) {
                                                        GregorianCalendar eventBegin = weekRepeats.get(i);
                                                        GregorianCalendar eventEnd = (GregorianCalendar) eventBegin.clone();
                                                        eventEnd.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventBegin.equals(firstStart))
                                                            firstFound = 1;
                                                        if ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                && (eventEnd.after(startTime)
                                                                && eventBegin.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis())) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(eventBegin.getTimeInMillis());
                                                            newEvent.setEnd(eventEnd.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                            if (eventBegin.after(eventRepeatTillStart)) {
                                                                stop = true;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, weekStep);
                                                    if (stop)
                                                        break;
                                                }
                                                break;
                                            }
                                            case 3: {
                                                // Counted modes walk from the first start without a
                                                // jump, so recurTimes includes every occurrence
                                                // before the range. Each built date counts once
                                                // because every one comes from weekDays; e.g.
                                                // COUNT=4 with BYDAY=TU,TH, starting on a Tuesday,
                                                // gives no copies after the second week.
                                                int recurTimes = 0;
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    ArrayList<GregorianCalendar> weekRepeats = new ArrayList<>();
                                                    for (int i = 0; i < weekDays.size(); i++) {
                                                        GregorianCalendar dayCal = (GregorianCalendar) repeatStart.clone();
                                                        dayCal.set(GregorianCalendar.DAY_OF_WEEK, weekDays.get(i));
                                                        if (!dayCal.before(repeatStartGMT))
                                                            weekRepeats.add(dayCal);
                                                    }
                                                    Collections.sort(weekRepeats, comparator);
                                                    for (int i = 0; i < weekRepeats.size(); i++) {
                                                        GregorianCalendar eventBegin = weekRepeats.get(i);
                                                        GregorianCalendar eventEnd = (GregorianCalendar) eventBegin.clone();
                                                        eventEnd.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventBegin.equals(firstStart))
                                                            firstFound = 1;
                                                        if ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                && (eventEnd.after(startTime) && recurTimes < repeatCount)) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(eventBegin.getTimeInMillis());
                                                            newEvent.setEnd(eventEnd.getTimeInMillis());
                                                            newEvent.setCountIndex(recurTimes);
                                                            eventList.add(newEvent);
                                                        }
                                                        if (weekDays.contains(eventBegin.get(GregorianCalendar.DAY_OF_WEEK)))
                                                            recurTimes++;
                                                        if (recurTimes >= repeatCount)
                                                            break;
                                                    }
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, weekStep);
                                                }
                                                break;
                                            }
                                            // Mode 4 stops at whichever comes first: the count
                                            // reached or a built date past UNTIL.
                                            case 4: {
                                                int recurTimes = 0;
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    ArrayList<GregorianCalendar> weekRepeats = new ArrayList<>();
                                                    for (int i = 0; i < weekDays.size(); i++) {
                                                        GregorianCalendar dayCal = (GregorianCalendar) repeatStart.clone();
                                                        dayCal.set(GregorianCalendar.DAY_OF_WEEK, weekDays.get(i));
                                                        if (!dayCal.before(repeatStartGMT))
                                                            weekRepeats.add(dayCal);
                                                    }
                                                    Collections.sort(weekRepeats, comparator);
                                                    boolean stop = false;
                                                    for (int i = 0; i < weekRepeats.size(); i++) {
                                                        GregorianCalendar eventBegin = weekRepeats.get(i);
                                                        GregorianCalendar eventEnd = (GregorianCalendar) eventBegin.clone();
                                                        eventEnd.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventBegin.equals(firstStart))
                                                            firstFound = 1;
                                                        if ((eventBegin.before(endTime) || eventBegin.equals(endTime))
                                                                && (eventEnd.after(startTime)
                                                                && (eventBegin.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                                && recurTimes < repeatCount))) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(eventBegin.getTimeInMillis());
                                                            newEvent.setEnd(eventEnd.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                        if (weekDays.contains(eventBegin.get(GregorianCalendar.DAY_OF_WEEK)))
                                                            recurTimes++;
                                                        if (recurTimes >= repeatCount || eventBegin.after(eventRepeatTillStart)) {
                                                            stop = true;
                                                            break;
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.DAY_OF_MONTH, weekStep);
                                                    if (stop)
                                                        break;
                                                }
                                                break;
                                            }
                                        }
                                        // the first start is not one of the week days: show it on its own
                                        if (firstFound == 0) {
                                            // The copy is added only when the first start lies
                                            // strictly inside the range; in modes 1 and 2 a jump
                                            // past the first week also leaves firstFound at 0, and
                                            // this range test then keeps an out-of-range first
                                            // start out of the list.
                                            EventDao newEvent = getCopyEvent(data);
                                            newEvent.setBegin(firstStart.getTimeInMillis());
                                            GregorianCalendar firstEnd = (GregorianCalendar) firstStart.clone();
                                            firstEnd.add(GregorianCalendar.SECOND, seconds);
                                            newEvent.setEnd(firstEnd.getTimeInMillis());
                                            if (firstStart.after(startTime) && firstStart.before(endTime))
                                                eventList.add(newEvent);
                                        }
                                    }
                                    break;
                                case 3:
                                    // MONTHLY with BYDAY: a two-character byDayText is an
                                    // nth-weekday rule, e.g. "32" means the third Monday; a longer
                                    // text such as "-16" takes the last-week branch below.
                                    if (byDayText != null) {
                                        if (byDayText.length() == 2) {
                                            int weekOfMonth = Integer.parseInt(byDayText.substring(0, 1));
                                            int dayOfWeek = Integer.parseInt(byDayText.substring(1, 2));
                                            switch (eventScanCount) {
                                                case 1: {
                                                    // Mode 1 may jump ahead in whole intervals, and
                                                    // monthTimes starts at the number skipped, so each
                                                    // next month, built as repeatStartGMT plus
                                                    // repeatInterval × monthTimes months, stays on the
                                                    // series grid. E.g. interval 2 and an offset of 7
                                                    // months: monthTimes 3, a 6-month jump, and the
                                                    // first next month is start + 8.
                                                    int monthsOffest = MonthHelper.getMonthsOffest(repeatStart, startTime);
                                                    int monthTimes;
                                                    if (monthsOffest > 0) {
                                                        monthTimes = monthsOffest / repeatInterval;
                                                        repeatStart.add(GregorianCalendar.MONTH, monthTimes * repeatInterval);
                                                    } else
                                                        monthTimes = 0;
                                                    GregorianCalendar monthCal;
                                                    // The first candidate comes from
                                                    // FormatDateTime2Show.getMonthCal in setPosMode 0,
                                                    // from getMonthCalLast in mode 1, and is repeatStart
                                                    // itself in mode 2.
                                                    if (setPosMode == 0)
                                                        monthCal = FormatDateTime2Show.getMonthCal(repeatStart, weekOfMonth, dayOfWeek);
                                                    else if (setPosMode == 1)
                                                        monthCal = FormatDateTime2Show.getMonthCalLast(repeatStart, setPosMode);
                                                    else
                                                        monthCal = repeatStart;
                                                    // monthTimes grows before each candidate is handled,
                                                    // so the next month built below is one interval
                                                    // further on.
                                                    while (monthCal.before(endTime) || monthCal.equals(endTime)) {
                                                        monthTimes++;
                                                        if (setPosMode == 0) {
                                                            // A candidate is copied only when it really is the
                                                            // weekOfMonth-th dayOfWeek of its month, so a result
                                                            // on any other position adds nothing that month.
                                                            if (monthCal.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH) == weekOfMonth
                                                                    && monthCal.get(GregorianCalendar.DAY_OF_WEEK) == dayOfWeek) {
                                                                GregorianCalendar eventEndM = (GregorianCalendar) monthCal.clone();
                                                                eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                                if (eventEndM.after(startTime)) {
                                                                    EventDao newEvent = getCopyEvent(data);
                                                                    newEvent.setBegin(monthCal.getTimeInMillis());
                                                                    newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                    eventList.add(newEvent);
                                                                }
                                                            }
                                                            // Each next month is built from the first start, not
                                                            // from the previous candidate, then handed to
                                                            // getMonthCal; continue skips the setPosMode path
                                                            // below.
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            monthCal = FormatDateTime2Show.getMonthCal(nextMonth, weekOfMonth, dayOfWeek);
                                                            continue;
                                                        }
                                                        // setPosMode 1 and 2: every candidate up to endTime
                                                        // is copied when it ends after startTime, and the
                                                        // next one comes from
                                                        // FormatDateTime2Show.getMonthCalLast.
                                                        GregorianCalendar eventEndM = (GregorianCalendar) monthCal.clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventEndM.after(startTime)) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(monthCal.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                        GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                        nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                        monthCal = FormatDateTime2Show.getMonthCalLast(nextMonth, setPosMode);
                                                    }
                                                    break;
                                                }
                                                case 2: {
                                                    // Modes 2 to 4 start at the first month and walk
                                                    // forward without a jump, monthTimes counting the
                                                    // months stepped.
                                                    int monthTimes = 0;
                                                    while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                        monthTimes++;
                                                        if (setPosMode == 0) {
                                                            if (repeatStart.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH) == weekOfMonth
                                                                    && repeatStart.get(GregorianCalendar.DAY_OF_WEEK) == dayOfWeek) {
                                                                GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                                eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                                if (eventEndM.after(startTime)
                                                                        && repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()) {
                                                                    EventDao newEvent = getCopyEvent(data);
                                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                    newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                    eventList.add(newEvent);
                                                                }
                                                            }
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCal(nextMonth, weekOfMonth, dayOfWeek);
                                                        } else {
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            if (eventEndM.after(startTime)
                                                                    && repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCalLast(nextMonth, setPosMode);
                                                        }
                                                        // Mode 2 ends once the next candidate is after
                                                        // UNTIL.
                                                        if (repeatStart.after(eventRepeatTillStart))
                                                            break;
                                                    }
                                                    break;
                                                }
                                                case 3: {
                                                    int monthTimes = 0;
                                                    int recurTimes = 0;
                                                    while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                        monthTimes++;
                                                        if (setPosMode == 0) {
                                                            if (repeatStart.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH) == weekOfMonth
                                                                    && repeatStart.get(GregorianCalendar.DAY_OF_WEEK) == dayOfWeek) {
                                                                GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                                eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                                if (eventEndM.after(startTime) && recurTimes < repeatCount) {
                                                                    EventDao newEvent = getCopyEvent(data);
                                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                    newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                    newEvent.setCountIndex(recurTimes);
                                                                    eventList.add(newEvent);
                                                                }
                                                                // In the nth-weekday path only dates on the right
                                                                // position count toward COUNT; the setPosMode path
                                                                // counts every candidate.
                                                                if (++recurTimes >= repeatCount)
                                                                    break;
                                                            }
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCal(nextMonth, weekOfMonth, dayOfWeek);
                                                        } else {
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            if (eventEndM.after(startTime) && recurTimes < repeatCount) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                newEvent.setCountIndex(recurTimes);
                                                                eventList.add(newEvent);
                                                            }
                                                            if (++recurTimes >= repeatCount)
                                                                break;
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCalLast(nextMonth, setPosMode);
                                                        }
                                                    }
                                                    break;
                                                }
                                                case 4: {
                                                    int monthTimes = 0;
                                                    int recurTimes = 0;
                                                    while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                        monthTimes++;
                                                        if (setPosMode == 0) {
                                                            if (repeatStart.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH) == weekOfMonth
                                                                    && repeatStart.get(GregorianCalendar.DAY_OF_WEEK) == dayOfWeek) {
                                                                GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                                eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                                if (eventEndM.after(startTime)
                                                                        && (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                                        && recurTimes < repeatCount)) {
                                                                    EventDao newEvent = getCopyEvent(data);
                                                                    newEvent.setBegin(eventEndM.getTimeInMillis());
                                                                    newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                    eventList.add(newEvent);
                                                                }
                                                                recurTimes++;
                                                            }
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCal(nextMonth, weekOfMonth, dayOfWeek);
                                                        } else {
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            if (eventEndM.after(startTime)
                                                                    && (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                                    && recurTimes < repeatCount)) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(eventEndM.getTimeInMillis());
                                                                newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                            recurTimes++;
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCalLast(nextMonth, setPosMode);
                                                        }
                                                        // Mode 4 ends on the count or once the next
                                                        // candidate is past UNTIL.
                                                        if (recurTimes >= repeatCount)
                                                            break;
                                                        if (repeatStart.after(eventRepeatTillStart))
                                                            break;
                                                    }
                                                    break;
                                                }
                                            }
                                        } else {
                                            // last week of the month
                                            int dayOfWeek = Integer.parseInt(byDayText.substring(2, 3));
                                            switch (eventScanCount) {
                                                case 1: {
                                                    int monthsOffest = MonthHelper.getMonthsOffest(repeatStart, startTime);
                                                    int monthTimes;
                                                    // The jump needs an offset above one month and keeps
                                                    // one interval in hand: offset 7 and interval 2 give
                                                    // monthTimes 2, a 4-month jump, and the loop's first
                                                    // next month is start + 6.
                                                    if (monthsOffest > 1) {
                                                        monthTimes = monthsOffest / repeatInterval - 1;
                                                        repeatStart.add(GregorianCalendar.MONTH, monthTimes * repeatInterval);
                                                    } else
                                                        monthTimes = 0;
                                                    while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                        monthTimes++;
                                                        if (setPosMode == 0) {
                                                            // The date must be on dayOfWeek and pass
                                                            // MonthHelper.getLastWeek; each next candidate comes
                                                            // from MonthHelper.getLastWeekOnXX for the month
                                                            // built from the first start.
                                                            if (repeatStart.get(GregorianCalendar.DAY_OF_WEEK) == dayOfWeek
                                                                    && MonthHelper.getLastWeek(repeatStart)) {
                                                                GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                                eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                                if (eventEndM.after(startTime)) {
                                                                    EventDao newEvent = getCopyEvent(data);
                                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                    newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                    eventList.add(newEvent);
                                                                }
                                                            }
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = MonthHelper.getLastWeekOnXX(nextMonth, dayOfWeek);
                                                            continue;
                                                        }
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventEndM.after(startTime)) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                        GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                        nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                        repeatStart = FormatDateTime2Show.getMonthCalLast(nextMonth, setPosMode);
                                                    }
                                                    break;
                                                }
                                                case 2: {
                                                    // Mode 2: the top test ends the walk past endTime,
                                                    // the bottom condition past UNTIL, and each copy
                                                    // needs a start no later than UNTIL.
                                                    int monthTimes = 0;
                                                    do {
                                                        if (!repeatStart.before(endTime) && !repeatStart.equals(endTime))
                                                            break;
                                                        monthTimes++;
                                                        if (setPosMode == 0) {
                                                            if (repeatStart.get(GregorianCalendar.DAY_OF_WEEK) == dayOfWeek
                                                                    && MonthHelper.getLastWeek(repeatStart)) {
                                                                GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                                eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                                if (eventEndM.after(startTime)
                                                                        && repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()) {
                                                                    EventDao newEvent = getCopyEvent(data);
                                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                    newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                    eventList.add(newEvent);
                                                                }
                                                            }
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = MonthHelper.getLastWeekOnXX(nextMonth, dayOfWeek);
                                                        } else {
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            if (eventEndM.after(startTime)
                                                                    && repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCalLast(nextMonth, setPosMode);
                                                        }
                                                    } while (!repeatStart.after(eventRepeatTillStart));
                                                    break;
                                                }
                                                case 3: {
                                                    int recurTimes = 0;
                                                    int monthTimes = 0;
                                                    while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                        monthTimes++;
                                                        if (setPosMode == 0) {
                                                            if (repeatStart.get(GregorianCalendar.DAY_OF_WEEK) == dayOfWeek
                                                                    && MonthHelper.getLastWeek(repeatStart)) {
                                                                GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                                eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                                if (eventEndM.after(startTime) && recurTimes < repeatCount) {
                                                                    EventDao newEvent = getCopyEvent(data);
                                                                    newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                    newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                    newEvent.setCountIndex(recurTimes);
                                                                    eventList.add(newEvent);
                                                                }
                                                                recurTimes++;
                                                            }
                                                            // Mode 3 counts only dates that pass both the
                                                            // weekday and last-week tests, and stops as soon as
                                                            // the count is reached.
                                                            if (recurTimes >= repeatCount)
                                                                break;
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = MonthHelper.getLastWeekOnXX(nextMonth, dayOfWeek);
                                                        } else {
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            if (eventEndM.after(startTime) && recurTimes < repeatCount) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(repeatStart.getTimeInMillis());
                                                                newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                newEvent.setCountIndex(recurTimes);
                                                                eventList.add(newEvent);
                                                            }
                                                            if (++recurTimes >= repeatCount)
                                                                break;
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCalLast(nextMonth, setPosMode);
                                                        }
                                                    }
                                                    break;
                                                }
                                                case 4: {
                                                    int recurTimes = 0;
                                                    int monthTimes = 0;
                                                    while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                        monthTimes++;
                                                        if (setPosMode == 0) {
                                                            if (repeatStart.get(GregorianCalendar.DAY_OF_WEEK) == dayOfWeek
                                                                    && MonthHelper.getLastWeek(repeatStart)) {
                                                                GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                                eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                                if (eventEndM.after(startTime)
                                                                        && (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                                        && recurTimes < repeatCount)) {
                                                                    EventDao newEvent = getCopyEvent(data);
                                                                    newEvent.setBegin(eventEndM.getTimeInMillis());
                                                                    newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                    eventList.add(newEvent);
                                                                }
                                                                recurTimes++;
                                                            }
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = MonthHelper.getLastWeekOnXX(nextMonth, dayOfWeek);
                                                        } else {
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            if (eventEndM.after(startTime)
                                                                    && (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                                    && recurTimes < repeatCount)) {
                                                                EventDao newEvent = getCopyEvent(data);
                                                                newEvent.setBegin(eventEndM.getTimeInMillis());
                                                                newEvent.setEnd(eventEndM.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                            recurTimes++;
                                                            GregorianCalendar nextMonth = (GregorianCalendar) repeatStartGMT.clone();
                                                            nextMonth.add(GregorianCalendar.MONTH, repeatInterval * monthTimes);
                                                            repeatStart = FormatDateTime2Show.getMonthCalLast(nextMonth, setPosMode);
                                                        }
                                                        if (recurTimes >= repeatCount)
                                                            break;
                                                        if (repeatStart.after(eventRepeatTillStart))
                                                            break;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (byMonthDayText == null) {
                                        // Plain monthly rule on a fixed day: repeatDay is the
                                        // first start's day of month, e.g. 31.
                                        int repeatDay = repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH);
                                        switch (eventScanCount) {
                                            case 1: {
                                                int monthsOffest = MonthHelper.getMonthsOffest(repeatStart, startTime);
                                                if (monthsOffest > 0)
                                                    repeatStart.add(GregorianCalendar.MONTH, monthsOffest / repeatInterval * repeatInterval);
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    // Only months that really hold repeatDay give a
                                                    // copy: Calendar.add clamps the 31st to a shorter
                                                    // month's last day, which then fails this test.
                                                    if (repeatStart.get(GregorianCalendar.DAY_OF_MONTH) == repeatDay) {
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventEndM.after(startTime)) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.MONTH, repeatInterval);
                                                    // move back to the repeat day when the previous month was shorter
                                                    int month = repeatStart.get(GregorianCalendar.MONTH) + 1;
                                                    // After each step the day is restored when the month
                                                    // has it: 31 in the seven 31-day months, 30 in every
                                                    // month but February, 29 in any month of a leap year
                                                    // and in every other month otherwise. From the 31st,
                                                    // a step into February lands on its last day and is
                                                    // skipped; the next step into March moves back to
                                                    // the 31st.
                                                    if (repeatDay == 31) {
                                                        if (month == 1 || month == 3 || month == 5 || month == 7
                                                                || month == 8 || month == 10 || month == 12)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 31);
                                                    } else if (repeatDay == 30) {
                                                        if (month != 2)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 30);
                                                    } else if (repeatDay == 29) {
                                                        if (repeatStart.isLeapYear(repeatStart.get(GregorianCalendar.YEAR)))
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 29);
                                                        else if (month != 2)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 29);
                                                    }
                                                }
                                                break;
                                            }
                                            case 2: {
                                                // Mode 2 is a do-while: the top test ends it past
                                                // endTime, the bottom condition past UNTIL, and
                                                // copies need a start no later than UNTIL.
                                                do {
                                                    if (!repeatStart.before(endTime) && !repeatStart.equals(endTime))
                                                        break;
                                                    if (repeatStart.get(GregorianCalendar.DAY_OF_MONTH) == repeatDay) {
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventEndM.after(startTime)
                                                                && repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.MONTH, repeatInterval);
                                                    int month = repeatStart.get(GregorianCalendar.MONTH) + 1;
                                                    if (repeatDay == 31) {
                                                        if (month == 1 || month == 3 || month == 5 || month == 7
                                                                || month == 8 || month == 10 || month == 12)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 31);
                                                    } else if (repeatDay == 30) {
                                                        if (month != 2)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 30);
                                                    } else if (repeatDay == 29) {
                                                        if (repeatStart.isLeapYear(repeatStart.get(GregorianCalendar.YEAR)))
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 29);
                                                        else if (month != 2)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 29);
                                                    }
                                                } while (!repeatStart.after(eventRepeatTillStart));
                                                break;
                                            }
                                            case 3: {
                                                // Mode 3 counts only months that hold repeatDay and
                                                // stops at the count.
                                                int recurTimes = 0;
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    if (repeatStart.get(GregorianCalendar.DAY_OF_MONTH) == repeatDay) {
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventEndM.after(startTime) && recurTimes < repeatCount) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            newEvent.setCountIndex(recurTimes);
                                                            eventList.add(newEvent);
                                                        }
                                                        if (++recurTimes >= repeatCount)
                                                            break;
                                                    }
                                                    repeatStart.add(GregorianCalendar.MONTH, repeatInterval);
                                                    int month = repeatStart.get(GregorianCalendar.MONTH) + 1;
                                                    if (repeatDay == 31) {
                                                        if (month == 1 || month == 3 || month == 5 || month == 7
                                                                || month == 8 || month == 10 || month == 12)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 31);
                                                    } else if (repeatDay == 30) {
                                                        if (month != 2)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 30);
                                                    } else if (repeatDay == 29) {
                                                        if (repeatStart.isLeapYear(repeatStart.get(GregorianCalendar.YEAR)))
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 29);
                                                        else if (month != 2)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 29);
                                                    }
                                                }
                                                break;
                                            }
                                            // Mode 4 combines the UNTIL bound with the count of
                                            // months that hold repeatDay.
                                            case 4: {
                                                int recurTimes = 0;
                                                do {
                                                    if (!repeatStart.before(endTime) && !repeatStart.equals(endTime))
                                                        break;
                                                    if (repeatStart.get(GregorianCalendar.DAY_OF_MONTH) == repeatDay) {
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        if (eventEndM.after(startTime)
                                                                && (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                                && recurTimes < repeatCount)) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                        recurTimes++;
                                                    }
                                                    repeatStart.add(GregorianCalendar.MONTH, repeatInterval);
                                                    int month = repeatStart.get(GregorianCalendar.MONTH) + 1;
                                                    if (repeatDay == 31) {
                                                        if (month == 1 || month == 3 || month == 5 || month == 7
                                                                || month == 8 || month == 10 || month == 12)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 31);
                                                    } else if (repeatDay == 30) {
                                                        if (month != 2)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 30);
                                                    } else if (repeatDay == 29) {
                                                        if (repeatStart.isLeapYear(repeatStart.get(GregorianCalendar.YEAR)))
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 29);
                                                        else if (month != 2)
                                                            repeatStart.set(GregorianCalendar.DAY_OF_MONTH, 29);
                                                    }
                                                    if (recurTimes >= repeatCount)
                                                        break;
                                                } while (!repeatStart.after(eventRepeatTillStart));
                                                break;
                                            }
                                        }
                                    } else {
                                        // BYMONTHDAY list: "1,15,31" gives [1, 15, 31]. Each month
                                        // gives one copy per listed day that exists in it, so 31
                                        // is left out of a 30-day month, and each copy ends the
                                        // duration after its own day.
                                        ArrayList<Integer> monthDays = new ArrayList<>();
                                        if (byMonthDayText.contains(",")) {
                                            String[] days = byMonthDayText.split(",");
                                            for (int i = 0; i < days.length; i++) {
                                                monthDays.add(Integer.parseInt(days[i]));
                                            }
                                        } else {
                                            monthDays.add(Integer.parseInt(byMonthDayText));
                                        }
                                        switch (eventScanCount) {
                                            case 1: {
                                                int monthsOffest = MonthHelper.getMonthsOffest(repeatStart, startTime);
                                                if (monthsOffest > 0)
                                                    repeatStart.add(GregorianCalendar.MONTH, monthsOffest / repeatInterval * repeatInterval);
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                    eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                    // All listed days of one month share one range test,
                                                    // made on the end of repeatStart's own copy.
                                                    for (int i = 0; i < monthDays.size(); i++) {
                                                        if (eventEndM.after(startTime)) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            GregorianCalendar dayCal = (GregorianCalendar) repeatStart.clone();
                                                            // getActualMaximum gives the month's real length,
                                                            // e.g. 28 or 29 for February, so a listed day beyond
                                                            // it is skipped rather than rolled into the next
                                                            // month.
                                                            if (monthDays.get(i) <= dayCal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)) {
                                                                dayCal.set(GregorianCalendar.DAY_OF_MONTH, monthDays.get(i));
                                                                GregorianCalendar dayEnd = (GregorianCalendar) dayCal.clone();
                                                                dayEnd.add(GregorianCalendar.SECOND, seconds);
                                                                newEvent.setBegin(dayCal.getTimeInMillis());
                                                                newEvent.setEnd(dayEnd.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.MONTH, repeatInterval);
                                                }
                                                break;
                                            }
                                            case 2: {
                                                // Mode 2 jumps only when UNTIL is after startTime,
                                                // tests repeatStart against UNTIL for each listed
                                                // day, and ends once the next month is past UNTIL.
                                                int monthsOffest = MonthHelper.getMonthsOffest(repeatStart, startTime);
                                                if (monthsOffest > 0) {
                                                    int skip = monthsOffest / repeatInterval;
                                                    if (eventRepeatTillStart.after(startTime))
                                                        repeatStart.add(GregorianCalendar.MONTH, skip * repeatInterval);
                                                }
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                    eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                    for (int i = 0; i < monthDays.size(); i++) {
                                                        if (eventEndM.after(startTime)
                                                                && repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            GregorianCalendar dayCal = (GregorianCalendar) repeatStart.clone();
                                                            if (monthDays.get(i) <= dayCal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)) {
                                                                dayCal.set(GregorianCalendar.DAY_OF_MONTH, monthDays.get(i));
                                                                GregorianCalendar dayEnd = (GregorianCalendar) dayCal.clone();
                                                                dayEnd.add(GregorianCalendar.SECOND, seconds);
                                                                newEvent.setBegin(dayCal.getTimeInMillis());
                                                                newEvent.setEnd(dayEnd.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.MONTH, repeatInterval);
                                                    if (repeatStart.after(eventRepeatTillStart))
                                                        break;
                                                }
                                                break;
                                            }
                                            case 3: {
                                                int monthsOffest = MonthHelper.getMonthsOffest(repeatStart, startTime);
                                                if (monthsOffest > 0) {
                                                    int skip = monthsOffest / repeatInterval;
                                                    GregorianCalendar lastRepeat = (GregorianCalendar) repeatStart.clone();
                                                    // Same early exit and count reduction as the daily
                                                    // mode 3, measured in months.
                                                    lastRepeat.add(GregorianCalendar.MONTH, repeatCount * repeatInterval);
                                                    // all repeats are over before the requested range
                                                    if (!lastRepeat.after(startTime) && !lastRepeat.equals(startTime))
                                                        break;
                                                    repeatStart.add(GregorianCalendar.MONTH, skip * repeatInterval);
                                                    repeatCount -= skip;
                                                }
                                                int recurTimes = 0;
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                    eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                    for (int i = 0; i < monthDays.size(); i++) {
                                                        if (eventEndM.after(startTime)) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            GregorianCalendar dayCal = (GregorianCalendar) repeatStart.clone();
                                                            if (monthDays.get(i) <= dayCal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)) {
                                                                dayCal.set(GregorianCalendar.DAY_OF_MONTH, monthDays.get(i));
                                                                GregorianCalendar dayEnd = (GregorianCalendar) dayCal.clone();
                                                                dayEnd.add(GregorianCalendar.SECOND, seconds);
                                                                newEvent.setBegin(dayCal.getTimeInMillis());
                                                                newEvent.setEnd(dayEnd.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                        }
                                                    }
                                                    // recurTimes grows once per month walked.
                                                    if (++recurTimes >= repeatCount)
                                                        break;
                                                    repeatStart.add(GregorianCalendar.MONTH, repeatInterval);
                                                }
                                                break;
                                            }
                                            case 4: {
                                                int recurTimes = 0;
                                                while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                    GregorianCalendar eventEndM = (GregorianCalendar) repeatStart.clone();
                                                    eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                    for (int i = 0; i < monthDays.size(); i++) {
                                                        if (eventEndM.after(startTime)
                                                                && (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                                && recurTimes < repeatCount)) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            GregorianCalendar dayCal = (GregorianCalendar) repeatStart.clone();
                                                            if (monthDays.get(i) <= dayCal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)) {
                                                                dayCal.set(GregorianCalendar.DAY_OF_MONTH, monthDays.get(i));
                                                                GregorianCalendar dayEnd = (GregorianCalendar) dayCal.clone();
                                                                dayEnd.add(GregorianCalendar.SECOND, seconds);
                                                                newEvent.setBegin(dayCal.getTimeInMillis());
                                                                newEvent.setEnd(dayEnd.getTimeInMillis());
                                                                eventList.add(newEvent);
                                                            }
                                                        }
                                                    }
                                                    // Mode 4 grows recurTimes once per month and stops
                                                    // at the count or once the next month is past UNTIL.
                                                    recurTimes++;
                                                    repeatStart.add(GregorianCalendar.MONTH, repeatInterval);
                                                    if (recurTimes >= repeatCount)
                                                        break;
                                                    if (repeatStart.after(eventRepeatTillStart))
                                                        break;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                case 4:
                                    switch (eventScanCount) {
                                        case 1: {
                                            // YEARLY, mode 1: jumps whole intervals, e.g. interval
                                            // 2 and an offset of 5 years move 4 years. Each walked
                                            // year then follows one of three shapes: the BYSETPOS
                                            // weekday in each listed month, each listed month on
                                            // the first start's day, or the first start's own
                                            // month and day.
                                            int yearsOffest = MonthHelper.getYearsOffest(repeatStart, startTime);
                                            if (yearsOffest > 0)
                                                repeatStart.add(GregorianCalendar.YEAR, yearsOffest / repeatInterval * repeatInterval);
                                            while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                // For each listed month number m, MONTH is set to m
                                                // - 1 and FormatDateTime2Show.getMonthCal picks the
                                                // bySetPosText-th weekday; the copy is kept only
                                                // when that date is in the same year and month, and
                                                // repeatStart becomes that date before the next
                                                // listed month and the year step.
                                                if (yearByDayText != null && byMonthText != null) {
                                                    String months[] = byMonthText.split(",");
                                                    for (int i = 0; i < months.length; i++) {
                                                        int mDay = Integer.parseInt(months[i]);
                                                        EventDao newEvent = getCopyEvent(data);
                                                        repeatStart.set(GregorianCalendar.MONTH, mDay - 1);
                                                        GregorianCalendar dayOfWeekInMonth = FormatDateTime2Show.getMonthCal(repeatStart, bySetPosText, weekday);

                                                        if (repeatStart.get(GregorianCalendar.YEAR) == dayOfWeekInMonth.get(GregorianCalendar.YEAR) && (repeatStart.get(GregorianCalendar.MONTH) == dayOfWeekInMonth.get(GregorianCalendar.MONTH))) {
                                                            repeatStart = (GregorianCalendar) dayOfWeekInMonth.clone();
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStart
                                                                    .clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                } else if (yearByDayText == null && byMonthText != null) {
                                                    // Each listed month on the first start's day; these
                                                    // copies have no range test of their own, so the
                                                    // loop condition on repeatStart is their only bound.
                                                    String months[] = byMonthText.split(",");
                                                    for (int i = 0; i < months.length; i++) {
                                                        int mDay = Integer.parseInt(months[i]);
                                                        EventDao newEvent = getCopyEvent(data);
                                                        repeatStart.set(GregorianCalendar.MONTH, mDay - 1);
                                                        repeatStart.set(GregorianCalendar.DAY_OF_MONTH, repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH));
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart
                                                                .clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        newEvent.setBegin(repeatStart.getTimeInMillis());
                                                        newEvent.setEnd(eventEndM.getTimeInMillis());
                                                        eventList.add(newEvent);
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                } else {
                                                    // A copy is made when repeatStart is on the first
                                                    // start's month and day. After each year step both
                                                    // fields are set back from the first start: a series
                                                    // on February 29 lands on March 1 in a common year,
                                                    // because the lenient calendar rolls day 29 over,
                                                    // fails the test and waits for the next leap year.
                                                    if (repeatStart.get(GregorianCalendar.MONTH) == repeatStartGMT.get(GregorianCalendar.MONTH)
                                                            && repeatStart.get(GregorianCalendar.DAY_OF_MONTH) == repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH)) {
                                                        EventDao newEvent = getCopyEvent(data);
                                                        newEvent.setBegin(repeatStart.getTimeInMillis());
                                                        GregorianCalendar eventEndD = (GregorianCalendar) repeatStart
                                                                .clone();
                                                        eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                        newEvent.setEnd(eventEndD.getTimeInMillis());
                                                        eventList.add(newEvent);
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                    repeatStart.set(GregorianCalendar.DAY_OF_MONTH, repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH));
                                                    repeatStart.set(GregorianCalendar.MONTH, repeatStartGMT.get(GregorianCalendar.MONTH));
                                                    GregorianCalendar eventEndD = (GregorianCalendar) repeatStart
                                                            .clone();
                                                    eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                }
                                            }
                                            break;
                                        }
                                        case 2: {
                                            // Mode 2 jumps only when UNTIL is after startTime and
                                            // ends once repeatStart is past UNTIL; only the plain
                                            // shape also tests each copy against UNTIL.
                                            int yearsOffest = MonthHelper.getYearsOffest(repeatStart, startTime);
                                            if (yearsOffest > 0) {
                                                int skip = yearsOffest / repeatInterval;
                                                if (eventRepeatTillStart.after(startTime))
                                                    repeatStart.add(GregorianCalendar.YEAR, skip * repeatInterval);
                                            }
                                            while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                if (yearByDayText != null && byMonthText != null) {
                                                    String months[] = byMonthText.split(",");
                                                    for (int i = 0; i < months.length; i++) {
                                                        int mDay = Integer.parseInt(months[i]);
                                                        EventDao newEvent = getCopyEvent(data);
                                                        repeatStart.set(GregorianCalendar.MONTH, mDay - 1);
                                                        GregorianCalendar dayOfWeekInMonth = FormatDateTime2Show.getMonthCal(repeatStart, bySetPosText, weekday);

                                                        if (repeatStart.get(GregorianCalendar.YEAR) == dayOfWeekInMonth.get(GregorianCalendar.YEAR) && (repeatStart.get(GregorianCalendar.MONTH) == dayOfWeekInMonth.get(GregorianCalendar.MONTH))) {
                                                            GregorianCalendar repeatStartMonth = (GregorianCalendar) dayOfWeekInMonth.clone();
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStartMonth
                                                                    .clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            newEvent.setBegin(repeatStartMonth.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                            repeatStart = repeatStartMonth;
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                } else if (yearByDayText == null && byMonthText != null) {
                                                    String months[] = byMonthText.split(",");
                                                    for (int i = 0; i < months.length; i++) {
                                                        int mDay = Integer.parseInt(months[i]);
                                                        EventDao newEvent = getCopyEvent(data);
                                                        repeatStart.set(GregorianCalendar.MONTH, mDay - 1);
                                                        repeatStart.set(GregorianCalendar.DAY_OF_MONTH, repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH));
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart
                                                                .clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        newEvent.setBegin(repeatStart.getTimeInMillis());
                                                        newEvent.setEnd(eventEndM.getTimeInMillis());
                                                        eventList.add(newEvent);
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                } else {
                                                    if (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis()
                                                            && (repeatStart.get(GregorianCalendar.MONTH) == repeatStartGMT.get(GregorianCalendar.MONTH)
                                                            && repeatStart.get(GregorianCalendar.DAY_OF_MONTH) == repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH))) {
                                                        EventDao newEvent = getCopyEvent(data);
                                                        newEvent.setBegin(repeatStart.getTimeInMillis());
                                                        GregorianCalendar eventEndD = (GregorianCalendar) repeatStart
                                                                .clone();
                                                        eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                        newEvent.setEnd(eventEndD.getTimeInMillis());
                                                        eventList.add(newEvent);
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                    repeatStart.set(GregorianCalendar.DAY_OF_MONTH, repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH));
                                                    repeatStart.set(GregorianCalendar.MONTH, repeatStartGMT.get(GregorianCalendar.MONTH));
                                                    GregorianCalendar eventEndD = (GregorianCalendar) repeatStart
                                                            .clone();
                                                    eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                }
                                                if (repeatStart.after(eventRepeatTillStart))
                                                    break;
                                            }
                                            break;
                                        }
                                        case 3: {
                                            // Same early exit and count reduction as the daily
                                            // mode 3, measured in years. In the month-list shapes
                                            // recurTimes counts years walked, while the plain
                                            // shape counts matching years.
                                            int yearsOffest = MonthHelper.getYearsOffest(repeatStart, startTime);
                                            if (yearsOffest > 0) {
                                                int skip = yearsOffest / repeatInterval;
                                                GregorianCalendar lastRepeat = (GregorianCalendar) repeatStart.clone();
                                                lastRepeat.add(GregorianCalendar.YEAR, repeatCount * repeatInterval);
                                                // all repeats are over before the requested range
                                                if (!lastRepeat.after(startTime) && !lastRepeat.equals(startTime))
                                                    break;
                                                repeatStart.add(GregorianCalendar.YEAR, skip * repeatInterval);
                                                repeatCount -= skip;
                                            }
                                            int recurTimes = 0;
                                            while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                if (yearByDayText != null && byMonthText != null) {
                                                    String months[] = byMonthText.split(",");
                                                    for (int i = 0; i < months.length; i++) {
                                                        int mDay = Integer.parseInt(months[i]);
                                                        EventDao newEvent = getCopyEvent(data);
                                                        repeatStart.set(GregorianCalendar.MONTH, mDay - 1);
                                                        GregorianCalendar dayOfWeekInMonth = FormatDateTime2Show.getMonthCal(repeatStart, bySetPosText, weekday);

                                                        if (repeatStart.get(GregorianCalendar.YEAR) == dayOfWeekInMonth.get(GregorianCalendar.YEAR) && (repeatStart.get(GregorianCalendar.MONTH) == dayOfWeekInMonth.get(GregorianCalendar.MONTH))) {
                                                            repeatStart = (GregorianCalendar) dayOfWeekInMonth.clone();
                                                            GregorianCalendar eventEndM = (GregorianCalendar) repeatStart
                                                                    .clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            newEvent.setCountIndex(recurTimes);
                                                            eventList.add(newEvent);
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                    if (++recurTimes >= repeatCount)
                                                        break;
                                                } else if (yearByDayText == null && byMonthText != null) {
                                                    String months[] = byMonthText.split(",");
                                                    for (int i = 0; i < months.length; i++) {
                                                        int mDay = Integer.parseInt(months[i]);
                                                        EventDao newEvent = getCopyEvent(data);
                                                        repeatStart.set(GregorianCalendar.MONTH, mDay - 1);
                                                        repeatStart.set(GregorianCalendar.DAY_OF_MONTH, repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH));
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart
                                                                .clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        newEvent.setBegin(repeatStart.getTimeInMillis());
                                                        newEvent.setEnd(eventEndM.getTimeInMillis());
                                                        newEvent.setCountIndex(recurTimes);
                                                        eventList.add(newEvent);
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                    if (++recurTimes >= repeatCount)
                                                        break;
                                                } else {
                                                    // Only years on the first start's month and day
                                                    // count here, so a February 29 series counts leap
                                                    // years only.
                                                    if (repeatStart.get(GregorianCalendar.MONTH) == repeatStartGMT.get(GregorianCalendar.MONTH)
                                                            && repeatStart.get(GregorianCalendar.DAY_OF_MONTH) == repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH)) {
                                                        if (recurTimes < repeatCount) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            GregorianCalendar eventEndD = (GregorianCalendar) repeatStart
                                                                    .clone();
                                                            eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                            newEvent.setEnd(eventEndD.getTimeInMillis());
                                                            newEvent.setCountIndex(recurTimes);
                                                            eventList.add(newEvent);
                                                        }
                                                        if (++recurTimes >= repeatCount)
                                                            break;
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                    repeatStart.set(GregorianCalendar.DAY_OF_MONTH, repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH));
                                                    repeatStart.set(GregorianCalendar.MONTH, repeatStartGMT.get(GregorianCalendar.MONTH));
                                                    GregorianCalendar eventEndD = (GregorianCalendar) repeatStart
                                                            .clone();
                                                    eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                }
                                            }
                                            break;
                                        }
                                        case 4: {
                                            int recurTimes = 0;
                                            while (repeatStart.before(endTime) || repeatStart.equals(endTime)) {
                                                if (yearByDayText != null && byMonthText != null) {
                                                    String months[] = byMonthText.split(",");
                                                    for (int i = 0; i < months.length; i++) {
                                                        int mDay = Integer.parseInt(months[i]);
                                                        EventDao newEvent = getCopyEvent(data);
                                                        repeatStart.set(GregorianCalendar.MONTH, mDay - 1);
                                                        GregorianCalendar dayOfWeekInMonth = FormatDateTime2Show.getMonthCal(repeatStart, bySetPosText, weekday);

                                                        if (repeatStart.get(GregorianCalendar.YEAR) == dayOfWeekInMonth.get(GregorianCalendar.YEAR) && (repeatStart.get(GregorianCalendar.MONTH) == dayOfWeekInMonth.get(GregorianCalendar.MONTH))) {
                                                            dayOfWeekInMonth = FormatDateTime2Show.getMonthCal(repeatStart, bySetPosText, weekday);
                                                            GregorianCalendar eventEndM = (GregorianCalendar) dayOfWeekInMonth
                                                                    .clone();
                                                            eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                            newEvent.setBegin(dayOfWeekInMonth.getTimeInMillis());
                                                            newEvent.setEnd(eventEndM.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                            repeatStart = dayOfWeekInMonth;
                                                        }
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                    recurTimes++;
                                                } else if (yearByDayText == null && byMonthText != null) {
                                                    String months[] = byMonthText.split(",");
                                                    for (int i = 0; i < months.length; i++) {
                                                        int mDay = Integer.parseInt(months[i]);
                                                        EventDao newEvent = getCopyEvent(data);
                                                        repeatStart.set(GregorianCalendar.MONTH, mDay - 1);
                                                        repeatStart.set(GregorianCalendar.DAY_OF_MONTH, repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH));
                                                        GregorianCalendar eventEndM = (GregorianCalendar) repeatStart
                                                                .clone();
                                                        eventEndM.add(GregorianCalendar.SECOND, seconds);
                                                        newEvent.setBegin(repeatStart.getTimeInMillis());
                                                        newEvent.setEnd(eventEndM.getTimeInMillis());
                                                        eventList.add(newEvent);
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                    recurTimes++;
                                                } else {
                                                    if (repeatStart.get(GregorianCalendar.MONTH) == repeatStartGMT.get(GregorianCalendar.MONTH)
                                                            && repeatStart.get(GregorianCalendar.DAY_OF_MONTH) == repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH)) {
                                                        if (repeatStart.getTimeInMillis() <= eventRepeatTillStart.getTimeInMillis() && recurTimes < repeatCount) {
                                                            EventDao newEvent = getCopyEvent(data);
                                                            newEvent.setBegin(repeatStart.getTimeInMillis());
                                                            GregorianCalendar eventEndD = (GregorianCalendar) repeatStart
                                                                    .clone();
                                                            eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                            newEvent.setEnd(eventEndD.getTimeInMillis());
                                                            eventList.add(newEvent);
                                                        }
                                                        recurTimes++;
                                                    }
                                                    repeatStart.add(GregorianCalendar.YEAR, repeatInterval);
                                                    repeatStart.set(GregorianCalendar.DAY_OF_MONTH, repeatStartGMT.get(GregorianCalendar.DAY_OF_MONTH));
                                                    repeatStart.set(GregorianCalendar.MONTH, repeatStartGMT.get(GregorianCalendar.MONTH));
                                                    GregorianCalendar eventEndD = (GregorianCalendar) repeatStart
                                                            .clone();
                                                    eventEndD.add(GregorianCalendar.SECOND, seconds);
                                                }
                                                if (recurTimes >= repeatCount)
                                                    break;
                                                if (repeatStart.after(eventRepeatTillStart))
                                                    break;
                                            }
                                            break;
                                        }
                                    }
                                    break;
                            }
                    }
                }
            }

            // get exception list
            ArrayList<EventDao> tempList = (ArrayList<EventDao>) eventList.clone();

            for (int i = 0; i < tempList.size(); i++) {
                EventDao eClass = tempList.get(i);
                String repeatId = eClass.getRecurringEventId();

                for (int y = 0; y < onlyEventList.size(); y++) {
                    EventDao eClass2 = onlyEventList.get(y);

                    if (eClass.getOwnerAccount().equals(eClass2.getOwnerAccount()) &&
                            eClass.getCalendarId().equals(eClass2.getCalendarId())) {
                        if (eClass.getDtend() != null && eClass.getDtend() == 0
                                && repeatId.equals(eClass2.getRecurringEventId())) {
                            GregorianCalendar eStart = new GregorianCalendar();
                            eStart.setTimeInMillis(eClass.getBegin());

                            String eventDate;
                            if (eClass.getAllday() == 1) {

                                eventDate = new DateFormatHelper()
                                        .formatISOTimeZoneAllday(eStart);
                            } else
                                eventDate = new DateFormatHelper()
                                        .formatISOTimeZone(eStart);
                            if (null != eClass2.getOriginalStartTime()) {
                                String exceptionDate = eClass2.getOriginalStartTime();
                                if (eClass.getAllday() != 1) {
                                    GregorianCalendar ex = new DateFormatHelper()
                                            .parseISOTimeZone(exceptionDate);

                                    exceptionDate = new DateFormatHelper()
                                            .formatISOTimeZone(ex);
                                }

                                if (eventDate.equals(exceptionDate)) {
                                    eventList.remove(eClass);
                                }
                            }
                        }
                    }
                }
            }
            ArrayList<DOEvent> plannerHelpers = getAllEventsListLocal(context, start, end, searchKeyWord);
            for (DOEvent plannerHelper : plannerHelpers) {
                eventList.add(Utils.DoEventEventDao(plannerHelper));
            }

            if (cur2 != null)
                cur2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return eventList;
    }


    /**
     * 查询本地日历（非 Google 账号）中标题包含关键字的日程实例
     *
     * @param context
     * @param beginTime 查询区间开始
     * @param endTime   查询区间结束
     * @param keyword   标题关键字
     * @return 日程列表，查询出错时为 null
     */
    public ArrayList<DOEvent> getAllEventsListLocal(Context context, long beginTime, long endTime, String keyword) {
        Cursor cursor = null;
        SharedPreferences sp = Utils.getSp(context);
        ArrayList<DOEvent> mTemp = new ArrayList<>();
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) || !(sp.getBoolean("local_calendar_on", false))) {
            return mTemp;
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            Calendar mCalendar = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));

            //查询日程
            try {
                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(builder, beginTime);
                ContentUris.appendId(builder, endTime);
                String selection = "title like ?" + "and account_type !=? ";
                cursor = contentResolver.query(builder.build(), null, selection, new String[]{"%" + (keyword == null ? "" : keyword) + "%", "com.google"}, "begin,end DESC," + CalendarContract.Instances.TITLE);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DOEvent mDap = new DOEvent();
                    mDap.setEvent_id(cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID)));
                    mDap.setCalendar_id(cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.CALENDAR_ID)));
                    mDap.setOrganizer(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.ORGANIZER)));
                    mDap.setTitle(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.TITLE)));
                    mDap.setEventLocation(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.EVENT_LOCATION)));
                    mDap.setDescription(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.DESCRIPTION)));
                    mDap.setEventColor(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.EVENT_COLOR)));
                    //重复事件的话，这个时间为第一次时间
                    mDap.setDtstart(cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.DTSTART)));
                    mDap.setDtend(cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.DTEND)));
                    mDap.setEventTimezone(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.EVENT_TIMEZONE)));
                    mDap.setDuration(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.DURATION)));
                    mDap.setAllDay(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.ALL_DAY)));
                    mDap.set_sync_id(cursor.getString(cursor.getColumnIndex("_sync_id")));
                    mDap.setRrule(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.RRULE)));
                    mDap.setAccessLevel(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.ACCESS_LEVEL)));
                    //0:忙碌 1:空闲 2:暂定
                    mDap.setAvailability(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.AVAILABILITY)));
                    mDap.setGuestsCanModify(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.GUESTS_CAN_MODIFY)));
                    mDap.setGuestsCanInviteOthers(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.GUESTS_CAN_INVITE_OTHERS)));
                    mDap.setGuestsCanSeeGuests(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.GUESTS_CAN_SEE_GUESTS)));
                    mDap.setHasAlarm(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.HAS_ALARM)));
                    mDap.setHasAttendeeData(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.HAS_ATTENDEE_DATA)));
                    mDap.setCalendar_color(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.CALENDAR_COLOR)));
                    mDap.setCalendar_displayName(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.CALENDAR_DISPLAY_NAME)));
                    mDap.setOwnerAccount(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.OWNER_ACCOUNT)));
                    mDap.setAccount_name(cursor.getString(cursor.getColumnIndex("account_name")));
                    mDap.setAccount_type(cursor.getString(cursor.getColumnIndex("account_type")));
                    mDap.setCanOrganizerRespond(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.CAN_ORGANIZER_RESPOND)));
                    mDap.setCalendar_access_level(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.CALENDAR_ACCESS_LEVEL)));
                    mDap.setBegin(cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.BEGIN)));
                    mDap.setEnd(cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.END)));
                    mDap.setSelfAttendeeStatus(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.SELF_ATTENDEE_STATUS)));
                    mDap.setItemType(DOEvent.ITEM_TYPE_EVENT);
                    mDap.setOriginal_sync_id(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.ORIGINAL_SYNC_ID)));
                    //年重复规则中，排除 BYDAY 含多个值，或 BYSETPOS 与该实例在当月的周序不一致的实例
                    boolean judge = false;
                    if (mDap.getRrule() != null && mDap.getRrule().contains("YEARLY")) {
                        String[] mAttrs = mDap.getRrule().split(";");
                        String mByday = "";
                        String mDay = "";
                        for (int i = 0; i < mAttrs.length; i++) {
                            if (mAttrs[i].contains("BYDAY")) {
                                mByday = mAttrs[i];
                            } else if (mAttrs[i].contains("BYSETPOS")) {
                                mDay = mAttrs[i];
                            }
                        }
                        if (mByday.length() > 0&&mByday.contains(","))
                            judge = true;
                        else {
                            mCalendar.setTimeInMillis(mDap.getBegin());
                            if (!judge && mDay.length()>0&&!mDay.equals("BYSETPOS="+mCalendar.get(Calendar.DAY_OF_WEEK_IN_MONTH)))
                                judge = true;
                        }
                    }
                    if (!judge) {
                        if (sp.getBoolean(mDap.getCalendar_id() + "-calendarID", true)) {
                            mTemp.add(mDap);
                        }
                    }
                }
            }
            if (cursor != null)
                cursor.close();
        }
        return mTemp;
    }


    public  EventDao getEventOfCursor(Context context, Cursor cursor, ArrayList<CalendarDao> calendarList) {
        EventDao event = new EventDao();
        event.setId(cursor.getString(cursor
                .getColumnIndex("_id")));// 事件id

        event.setUuid(cursor.getString(cursor
                .getColumnIndex("uuid")));
        event.setCalendarId(cursor.getString(cursor
                .getColumnIndex("calendarId")));// 所属于的日历id
        event.setOrganizer_email(cursor.getString(cursor
                .getColumnIndex("organizer_email")));// 日程的所属者
        event.setOrganizer_self(cursor.getInt(cursor
                .getColumnIndex("organizer_self")));

        event.setSummary(cursor.getString(cursor
                .getColumnIndex("summary")));// 事件标题
        event.setLocation(cursor.getString(cursor
                .getColumnIndex("location")));// 事件地点
        event.setDescription(cursor.getString(cursor
                .getColumnIndex("description")));// 事件描述
        event.setColorId(cursor.getInt(cursor
                .getColumnIndex("colorId")));// 事件颜色
        event.setBegin(cursor.getLong(cursor
                .getColumnIndex("ebegin")));// 事件开始时间
        event.setEnd(cursor.getLong(cursor
                .getColumnIndex("eend")));// 事件结束时间
        event.setDtend(cursor.getLong(cursor
                .getColumnIndex("dtend")));// 事件结束时间
        if (cursor.getString(cursor.getColumnIndex("timeZone")) == null) {
            event.setTimeZone(Utils.getMyTimeZone(context));
        } else {
            event.setTimeZone(cursor.getString(cursor
                    .getColumnIndex("timeZone")));// 事件的时区
        }
        event.setAllday(cursor.getInt(cursor
                .getColumnIndex("allday")));// 是否时全天
        event.setRecurrence(cursor.getString(cursor
                .getColumnIndex("recurrence")));// 事件重复规则
        event.setAccessRole(cursor.getInt(cursor
                .getColumnIndex("accessRole")));// 事件对应的访问权限
        event.setReminders(cursor.getInt(cursor
                .getColumnIndex("reminders")));// 事件的提醒
        event.setAttendees(cursor.getInt(cursor
                .getColumnIndex("attendees")));// 参加者信息总数
        event.setCreator_email(cursor.getString(cursor
                .getColumnIndex("creator_email")));// 事件创建者的邮箱
        event.setCreator_displayName(cursor.getString(cursor
                .getColumnIndex("creator_displayName")));// 事件创建者的名字
        event.setType(cursor.getInt(cursor
                .getColumnIndex("type")));

        // 日程周期开始时间
        event.setStartDate(cursor.getString(cursor
                .getColumnIndex("startDate")));
        // 日程周期结束时间
        event.setEndDate(cursor.getString(cursor
                .getColumnIndex("endDate")));
        event.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

        event.setRecurringEventId(event.getUuid());// 事件的id
        event.setOriginalStartTime(cursor.getString(cursor
                .getColumnIndex("originalStartTime")));
        event.setSelfAttendeeStatus(cursor.getInt(cursor
                .getColumnIndex("selfAttendeeStatus")));// 事件对应的与会者状态
        event.setUpload(cursor.getInt(cursor
                .getColumnIndex("upload")));// 事件同步状态
        event.setOwnerAccount(cursor.getString(cursor
                .getColumnIndex("ownerAccount")));// 事件所属账号
        // 设置颜色

        if (event.getColorId() == 0) {
            for (int j = 0; j < calendarList.size(); j++) {
                if (calendarList.get(j).getUuid().equals(event.getCalendarId())) {
                    if(event.getOwnerAccount().equals(calendarList.get(j).getOwnerAccount())){
                        event.setCcolorId(calendarList.get(j).getColorId());
                    }
                }
            }
        }
        event.setItemType(EventDao.ITEM_TYPE_EVENT);

        return event;
    }

    /**
     * 从游标读取事件列表，跳过已删除的事件，读取后关闭游标
     *
     * @param context
     * @param cursor
     * @param calendarList 用于补充事件颜色的日历列表
     * @return
     */
    public  ArrayList<EventDao> getEventsOfCursor(Context context, Cursor cursor, ArrayList<CalendarDao> calendarList) {
        ArrayList<EventDao> mTemp = new ArrayList<EventDao>();
        if (cursor != null)
            while (cursor.moveToNext()) {
                EventDao event = new EventDao();
                event.setId(cursor.getString(cursor
                        .getColumnIndex("_id")));// 事件id
                event.setUuid(cursor.getString(cursor
                        .getColumnIndex("uuid")));
                event.setCalendarId(cursor.getString(cursor
                        .getColumnIndex("calendarId")));// 所属于的日历id
                event.setOrganizer_email(cursor.getString(cursor
                        .getColumnIndex("organizer_email")));// 日程的所属者
                event.setOrganizer_self(cursor.getInt(cursor
                        .getColumnIndex("organizer_self")));

                event.setSummary(cursor.getString(cursor
                        .getColumnIndex("summary")));// 事件标题
                event.setLocation(cursor.getString(cursor
                        .getColumnIndex("location")));// 事件地点
                event.setDescription(cursor.getString(cursor
                        .getColumnIndex("description")));// 事件描述
                event.setColorId(cursor.getInt(cursor
                        .getColumnIndex("colorId")));// 事件颜色
                event.setBegin(cursor.getLong(cursor
                        .getColumnIndex("ebegin")));// 事件开始时间
                event.setEnd(cursor.getLong(cursor
                        .getColumnIndex("eend")));// 事件结束时间
                event.setDtend(cursor.getLong(cursor
                        .getColumnIndex("dtend")));// 事件结束时间
                if (cursor.getString(cursor.getColumnIndex("timeZone")) == null) {
                    event.setTimeZone(Utils.getMyTimeZone(context));
                } else {
                    event.setTimeZone(cursor.getString(cursor
                            .getColumnIndex("timeZone")));// 事件的时区
                }
                event.setAllday(cursor.getInt(cursor
                        .getColumnIndex("allday")));// 是否时全天
                event.setRecurrence(cursor.getString(cursor
                        .getColumnIndex("recurrence")));// 事件重复规则
                event.setAccessRole(cursor.getInt(cursor
                        .getColumnIndex("accessRole")));// 事件对应的访问权限
                event.setReminders(cursor.getInt(cursor
                        .getColumnIndex("reminders")));// 事件的提醒
                event.setAttendees(cursor.getInt(cursor
                        .getColumnIndex("attendees")));// 参加者信息总数
                event.setCreator_email(cursor.getString(cursor
                        .getColumnIndex("creator_email")));// 事件创建者的邮箱
                event.setCreator_displayName(cursor.getString(cursor
                        .getColumnIndex("creator_displayName")));// 事件创建者的名字
                event.setType(cursor.getInt(cursor
                        .getColumnIndex("type")));// 类型

                // 日程周期开始时间
                event.setStartDate(cursor.getString(cursor
                        .getColumnIndex("startDate")));
                // 日程周期结束时间
                event.setEndDate(cursor.getString(cursor
                        .getColumnIndex("endDate")));
                event.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

                event.setSelfAttendeeStatus(cursor.getInt(cursor
                        .getColumnIndex("selfAttendeeStatus")));// 事件对应的与会者状态
                event.setRecurringEventId(cursor.getString(cursor
                        .getColumnIndex("recurringEventId")));// 循环事件的循环id

                event.setUpload(cursor.getInt(cursor
                        .getColumnIndex("upload")));// 事件同步状态
                event.setOwnerAccount(cursor.getString(cursor
                        .getColumnIndex("ownerAccount")));// 事件所属账号

                event.setItemType(EventDao.ITEM_TYPE_EVENT);
                // 设置颜色
                if (event.getColorId() == 0) {
                    for (int j = 0; j < calendarList.size(); j++) {
                        if (calendarList.get(j).getUuid().equals(event.getCalendarId())) {
                            if(event.getOwnerAccount().equals(calendarList.get(j).getOwnerAccount())){
                                event.setCcolorId(calendarList.get(j).getColorId());
                            }
                        }
                    }
                }
                // 状态 2 为已删除
                if(event.getStatus()!=2){
                    mTemp.add(event);
                }
            }
        if (cursor != null)
            cursor.close();
        return mTemp;
    }

    /**
     * 直接查询数据库中开始时间晚于 today、尚待回复的邀请事件
     *
     * @param context
     * @param today   最小的开始时间
     * @return
     */
    public ArrayList<EventDao> getInvitationEvents(Context context, long today) {
        SQLiteDatabase db = DataAPIDBHelper.getConnection(context);
        ArrayList<EventDao> mTemp = new ArrayList<>();
        ArrayList<CalendarDao> calendarList = DataAPIDBHelper.selectAllCalendarsList(context);
        Cursor cursor = db.query("Event", null, " filter!=1 and selfAttendeeStatus=" + 3 + "  " + "and ebegin > " + today + " and deleted = 0 ", null, null,
                null, "ebegin,summary", null);
        if (cursor != null)
            while (cursor.moveToNext()) {
                EventDao event = new EventDao();
                event.setUuid(cursor.getString(cursor
                        .getColumnIndex("uuid")));
                event.setCalendarId(cursor.getString(cursor
                        .getColumnIndex("calendarId")));// 所属于的日历id
                event.setOrganizer_email(cursor.getString(cursor
                        .getColumnIndex("organizer_email")));// 日程的所属者
                event.setOrganizer_self(cursor.getInt(cursor
                        .getColumnIndex("organizer_self")));

                event.setSummary(cursor.getString(cursor
                        .getColumnIndex("summary")));// 事件标题
                event.setLocation(cursor.getString(cursor
                        .getColumnIndex("location")));// 事件地点
                event.setDescription(cursor.getString(cursor
                        .getColumnIndex("description")));// 事件描述
                event.setColorId(cursor.getInt(cursor
                        .getColumnIndex("colorId")));// 事件颜色
                event.setBegin(cursor.getLong(cursor
                        .getColumnIndex("ebegin")));// 事件开始时间
                event.setEnd(cursor.getLong(cursor
                        .getColumnIndex("eend")));// 事件结束时间
                event.setDtend(cursor.getLong(cursor
                        .getColumnIndex("dtend")));// 事件结束时间
                if (cursor.getString(cursor.getColumnIndex("timeZone")) == null) {
                    event.setTimeZone(Utils.getMyTimeZone(context));
                } else {
                    event.setTimeZone(cursor.getString(cursor
                            .getColumnIndex("timeZone")));// 事件的时区
                }
                event.setAllday(cursor.getInt(cursor
                        .getColumnIndex("allday")));// 是否时全天
                event.setRecurrence(cursor.getString(cursor
                        .getColumnIndex("recurrence")));// 事件重复规则
                event.setAccessRole(cursor.getInt(cursor
                        .getColumnIndex("accessRole")));// 事件对应的访问权限
                event.setReminders(cursor.getInt(cursor
                        .getColumnIndex("reminders")));// 事件的提醒
                event.setAttendees(cursor.getInt(cursor
                        .getColumnIndex("attendees")));// 参加者信息总数
                event.setCreator_email(cursor.getString(cursor
                        .getColumnIndex("creator_email")));// 事件创建者的邮箱
                event.setCreator_displayName(cursor.getString(cursor
                        .getColumnIndex("creator_displayName")));// 事件创建者的名字
                event.setType(cursor.getInt(cursor
                        .getColumnIndex("type")));// 类型

                // 日程周期开始时间
                event.setStartDate(cursor.getString(cursor
                        .getColumnIndex("startDate")));
                // 日程周期结束时间
                event.setEndDate(cursor.getString(cursor
                        .getColumnIndex("endDate")));
                event.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

                event.setSelfAttendeeStatus(cursor.getInt(cursor
                        .getColumnIndex("selfAttendeeStatus")));// 事件对应的与会者状态

                event.setUpload(cursor.getInt(cursor
                        .getColumnIndex("upload")));// 事件同步状态
                event.setOwnerAccount(cursor.getString(cursor
                        .getColumnIndex("ownerAccount")));// 事件所属账号

                event.setItemType(EventDao.ITEM_TYPE_EVENT);
                // 设置颜色
                if (event.getColorId() == 0) {
                    for (int j = 0; j < calendarList.size(); j++) {
                        if (calendarList.get(j).getUuid().equals(event.getCalendarId())) {
                            event.setCcolorId(calendarList.get(j).getColorId());
                        }
                    }
                }
                mTemp.add(event);
            }
        if (cursor != null)
            cursor.close();
        return mTemp;
    }

}
