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

public class DataAPIDBHelper {
    // orders calendars ascending; equal times are never reported as equal
    static Comparator<GregorianCalendar> comparator = new Comparator<GregorianCalendar>() {
        @Override
        public int compare(GregorianCalendar first, GregorianCalendar second) {
            // before() compares millisecond instants, so calendars in different time zones are
            // ordered by the actual moment.
            if (first.before(second)) {
                return -1;
            }
            return 1;
        }
    };
    ArrayList<EventDao> eventList;
    ArrayList<EventDao> eventList200;
    ArrayList<EventDao> onlyEventList;
    /**
     * Millisecond units stored as int. A day is 86400000, below the int limit of 2147483647, but
     * 25 * day = 2160000000 overflows, so widen to long before multiplying by day counts.
     */
    public int day = 86400000;
    public int hour = 3600000;
    public int minute = 60000;
    public int second = 1000;

    // sets the first day of the week from a WKST value, Monday by default
    private void WkstSet(GregorianCalendar calendar, String wkst) {
        // Values follow the java.util.Calendar constants, SUNDAY = 1 through SATURDAY = 7.
        // Matching is case-sensitive, so "mo" falls back to Monday, and a null wkst throws
        // NullPointerException.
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

    public static long insertEvent(Context context, EventDao item) {
        SQLiteDatabase db = getConnection(context);
        ContentValues newValue = new ContentValues();
        newValue.put("uuid", item.getUuid());
        newValue.put("colorId", item.getColorId());
        newValue.put("summary", item.getSummary());
        newValue.put("created", item.getCreated());
        // When startDate or endDate is null the column is left out of the insert, so the row gets
        // the column default instead of an explicit null.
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
        // Returns the new row id on success, -2 for a duplicate uuid and -1 for any other
        // constraint failure. Only SQLiteConstraintException is caught; other exceptions reach the
        // caller.
        long flag = -1;
        try {
            flag = db.insertOrThrow("Event", null, newValue);
        } catch (SQLiteConstraintException ex) {
            ex.printStackTrace();
            // Only this exact SQLite message for a duplicate uuid turns the result into -2. Any
            // other constraint failure, such as a NOT NULL or another unique column, leaves -1, so
            // callers can tell a repeated uuid apart from other rejected rows.
            if (ex.getMessage().equals("UNIQUE constraint failed: Event.uuid (code 2067 SQLITE_CONSTRAINT_UNIQUE)")) {
               flag=-2;
            }
        }
        return flag;
    }

    /**
     * Same column mapping as the Context overload, but writes through the database passed in, so
     * it can run inside a transaction the caller already holds.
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
            // Same -2 rule as the Context overload: only the exact duplicate-uuid message produces
            // it.
            if (ex.getMessage().equals("UNIQUE constraint failed: Event.uuid (code 2067 SQLITE_CONSTRAINT_UNIQUE)")) {
                flag=-2;
            }
        }
        return flag;
    }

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
        // SQLiteDatabase.insert reports failure by returning -1 instead of throwing. New calendars
        // always start with filter 0, whatever the item holds.
        long flag = db.insert("Calendar", null, newValue);
        return flag;
    }

    /**
     * Reminder rows always start with filter 0.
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
     * Short form: optional, self, organizer and additionalGuests are written as 0, and displayName
     * and comment are left out of the row.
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
     * The row is stamped with the current time in ISO form and starts at state 0. The email is
     * stored in summary, which deleteAccount uses as its key.
     */
    public static long insertAccount(Context context, String email,int type) {
        SQLiteDatabase db = getConnection(context);
        ContentValues newValue = new ContentValues();
        DateFormatHelper dfh = new DateFormatHelper();
        String updatedDate = dfh.formatISO((GregorianCalendar) GregorianCalendar.getInstance());
        newValue.put("state", 0);
        newValue.put("summary",email);
        newValue.put("type", type);
        newValue.put("updated", updatedDate);
        return db.insert("account", null, newValue);
    }

    /**
     * Returns the number of account rows removed, 0 if none has this summary.
     */
    public static long deleteAccount(Context context, String summary) {
        SQLiteDatabase db = getConnection(context);
        return db.delete("account", "summary = ?", new String[]{summary});
    }

    /**
     * Matching on both uuid and ownerAccount leaves the same calendar uuid under other accounts
     * untouched.
     */
    public static long deleteCalendar(Context context, CalendarDao item) {
        SQLiteDatabase db = getConnection(context);
        return db.delete("Calendar", "uuid =? and ownerAccount = ?", new String[]{item.getUuid(),item.getOwnerAccount()});
    }

    // update calendar deleted flag.
    public static long deleteCalendar(Context context,int d,String uuid) {
        SQLiteDatabase db = getConnection(context);
        ContentValues newValue = new ContentValues();
        newValue.put("deleted",d);
        return db.update("Calendar", newValue, "uuid = ?", new String[]{uuid});
    }
    /**
     * Removes only Calendar rows for the account. Its events, attendees and reminders are removed
     * by the separate OwnerAccount methods below.
     */
    public  static void deleteCalendarAccount(Context context,String op){
        SQLiteDatabase db = getConnection(context);
        db.delete("Calendar","ownerAccount=?",new String[]{op});
    }
    public static long deleteEvent(Context context, String uuid, String cid,String ownerAcount) {
        SQLiteDatabase db = getConnection(context);
        // All three keys must match, so the same uuid in another calendar or account is kept.
        return db.delete("Event", "uuid = ? and calendarId = ? and ownerAccount=?", new String[]{uuid,cid,ownerAcount});
    }
    public static  long deleteEventR(Context context,String rid,String cid,String ownerAcount){
        SQLiteDatabase db = getConnection(context);
        // Deletes every row of a recurring series by recurringEventId. A row is removed only if
        // its recurringEventId equals rid, whatever its uuid.
        return db.delete("Event", "recurringEventId = ? and calendarId = ? and ownerAccount=?", new String[]{rid,cid,ownerAcount});
    }
    public static long deleteEventOwnerAccount(Context context,String oa){
        SQLiteDatabase db = getConnection(context);
        return db.delete("Event","ownerAccount = ?",new String[]{oa});
    }
    public static long deleteEventC(Context context,String cid,String ownerAccount){
        SQLiteDatabase db = getConnection(context);
        return db.delete("Event", "calendarId = ? and ownerAccount=?", new String[]{cid,ownerAccount});

    }
    public static void deleteEventAttendeeOwnerAccount(Context context,String oa){
        SQLiteDatabase db = getConnection(context);
        db.delete("event_attendee","ownerAccount=?",new String[]{oa});
    }
    public static void deleteEventReminderOwnerAccount(Context context,String oa){
        SQLiteDatabase db = getConnection(context);
        db.delete("event_reminder","ownerAccount=?",new String[]{oa});
    }
    /**
     * Removes copies of the event owned by this account whose organizer differs from the given
     * email, keeping the organizer's own row. SQL "!=" is never true against NULL, so rows with no
     * organizer_email are kept.
     */
    public static  long deleteEventOrganizerEmail(Context context,String uuid,String oa,String email){
        SQLiteDatabase d = getConnection(context);
        return d.delete("Event","uuid = ? and ownerAccount=? and organizer_email!=?",new String[]{uuid,oa,email});
    }
    public static long deleteAttendee(Context context, String eventID, String calendarId,String ownerAcount) {
        SQLiteDatabase db = getConnection(context);
        return db.delete("event_attendee", "eventID = ? and calendarId = ? and ownerAccount=?", new String[]{eventID,calendarId,ownerAcount});
    }
    public static long deleteReminder(Context context, String eventID, String calendarId, String ownerAcount) {
        SQLiteDatabase db = getConnection(context);
        return db.delete("event_reminder", "eventID =? and calendarId = ? and ownerAccount=?", new String[]{eventID, calendarId, ownerAcount});
    }
    /**
     * Purges rows that exist only locally. Events and calendars are picked by upload = 0, while
     * tasks and task lists are picked by updated = 2.
     */
    public static void clickTwoDeleteEvent(Context context){
        SQLiteDatabase d = getConnection(context);
        Cursor cu = d.rawQuery("select a.uuid, a.attendees,a.reminders from Event a where upload= 0", null);
        while (cu.moveToNext()) {
            int attendee = cu.getInt(cu.getColumnIndex("attendees"));
            int reminder = cu.getInt(cu.getColumnIndex("reminders"));
            String uuid = cu.getString(cu.getColumnIndex("uuid"));
            // Child rows are removed only when the event's flag is 1, and they match on eventID
            // alone, across every calendar and account.
            if(reminder==1) d.delete("event_reminder","eventID = ?",new String[]{uuid});
            if(attendee==1) d.delete("event_attendee","eventID = ?",new String[]{uuid});
            d.delete("Event","uuid = ?",new String[]{uuid});
        }
        cu.close();
        Cursor cua = d.rawQuery("select a.uuid from Calendar a where upload= 0", null);
        while (cua.moveToNext()) {
            String cid = cua.getString(cua.getColumnIndex("uuid"));
            // Only the calendar row goes. Its events are removed only if they were themselves
            // selected by upload = 0 above.
            d.delete("Calendar","uuid = ?",new String[]{cid});
        }
        cua.close();
        //Task delete
        Cursor cut = d.rawQuery("select a.uuid from Tasks a where updated= 2", null);
        while (cut.moveToNext()){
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
     * The helper is a shared instance, so every call gets the same open database. None of the
     * methods here close it.
     */
    public static SQLiteDatabase getConnection(Context context) {
        SQLiteDatabase db = TinyCalendarDBHelper.getInstance(context).getWritableDatabase();
        return db;
    }

    // copies an event, marking the copy with item type 1.
    private EventDao getCopyEvent(EventDao item){
        // Fields not set below, such as created, updated, startDate, endDate, iCalUID, deleted and
        // filter, are not carried over. The id is copied, so the copy and the original share one
        // row id.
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
        retValue.setItemType(1);
        retValue.setDtstart(item.getDtstart());
        return retValue;
    }

}
