package com.elnovel.tinycalendar.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Static read and write helpers for the Event and event_reminder tables. Each call gets its own
 * handle from getConnection, and every query closes its cursor before returning.
 */
public class DataAPIDBHelper {
    /**
     * Returns the uuid of the row with this _id, or "" when no row matches or the row has filter
     * set to 1. If several rows match, the last one read wins.
     */
    public static String selectEventID(Context context, String eId){
        SQLiteDatabase db = getConnection(context);
        String sql = "select * from Event where filter!=1 and _id==?";
        // String.valueOf turns a null id into the text "null", which is bound as a literal. It
        // never matches a NULL column.
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(eId)});
        String eventId="";
        while (cursor.moveToNext()) {
            eventId = cursor.getString(cursor.getColumnIndex("uuid"));
        }
        cursor.close();
        return eventId;
    }
    /**
     * Lists type 1 events for one calendar and account. Deleted rows and rows with filter 1 are
     * included, because neither column is tested.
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
            // ebegin and eend must hold numeric text. Long.parseLong throws on null or other text,
            // and that aborts the whole list and skips cursor.close.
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
     * Lists type 1 events for one account that start after begin, across all calendars.
     */
    public static ArrayList<EventDao> selectEventToOwner(Context context,String ownerAccount,long begin){
        SQLiteDatabase db = getConnection(context);
        // begin is a long, so it goes into the SQL text as a number. The comparison is strict, so
        // an event whose ebegin equals begin is left out.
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

            // ownerAccount comes from the argument, which equals the row value here. calendarId is
            // read from each row, since the query spans calendars.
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
     * True when at least one event row has this uuid under the account. The loop only drains the
     * cursor.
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
     * Same as the two-key form but also restricted to one calendar. A uuid stored under another
     * calendar of the same account gives false.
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
     * Finds rows by uuid only, so the result can hold copies from several accounts or calendars,
     * including rows with filter 1. Owner and calendar are read from each row.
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
     * Reminders of one event in one calendar and account, with filter-1 rows skipped. The list is
     * empty when the event has none.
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
            // eventID comes from the argument, not from the row, and matches it because of the
            // WHERE clause.
            dao.setEventID(eventID);
            dao.setMethod(method);
            dao.setMinutes(minutes);
            // Every reminder built here comes from a stored row, so has_rem is always true.
            dao.setHas_rem(true);
            daos.add(dao);
        }
        cursor.close();
        return daos;
    }
    /**
     * Overwrites nearly every column of the row matching uuid, account and calendar. It returns
     * the number of rows changed, which is 0 when no row matches.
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
        // The start and end dates are written only when set. A null leaves the stored column as it
        // was instead of clearing it.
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
        // The row is found by the dao's uuid, but the account and calendar come from the
        // arguments. The values written may carry a different calendarId or ownerAccount, which
        // moves the row.
        String sql = "uuid =? and ownerAccount=? and calendarId=?";
        return db.update("Event", values,sql, new String[]{dao1.getUuid(),ownerAccount,calendarId});
    }
    /**
     * Writes only the timing fields (dates, zone, ebegin, eend, dtend, allday) plus upload and
     * updated. All other columns keep their stored values.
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
        // This matches on uuid alone, so every row with that uuid is updated, whatever its account
        // or calendar.
        db.update("Event",values,"uuid = ?",new String[]{dao1.getUuid()});
    }

    /**
     * Replaces only the reminders count on the matching event and returns the number of rows
     * changed.
     */
    public static long updatEventR(Context context,String uuid,String ownerAccount,String calendarId,int reminders){
        SQLiteDatabase db = getConnection(context);
        ContentValues values = new ContentValues();
        values.put("reminders",reminders);
        String sql = "uuid =? and ownerAccount=? and calendarId=?";
        return db.update("Event",values,sql,new String[]{uuid,ownerAccount,calendarId});
    }
    /**
     * Returns the number of instance rows changed. The result is 0 when the series has no matching
     * instances in that account and calendar.
     */
    public static long updatEventRepeatState(Context context, EventDao dao1,String ownerAccount,String calendarId){
        SQLiteDatabase db = getConnection(context);
        ContentValues values = new ContentValues();
        GregorianCalendar gregorianCalendar1 = (GregorianCalendar)GregorianCalendar.getInstance();
        DateFormatHelper formatHelper = new DateFormatHelper();
        values.put("updated", formatHelper.formatISO(gregorianCalendar1));
        values.put("calendarId", dao1.getCalendarId());
        // This matches the instances whose recurringEventId equals this event's uuid and whose
        // status is 2. It rewrites their calendarId from the calendarId argument to the dao's
        // calendarId, and only the updated stamp and calendarId change.
        String sql = "recurringEventId =? and ownerAccount=? and calendarId=? and status=2";
        return db.update("Event", values,sql, new String[]{dao1.getUuid(),ownerAccount,calendarId});
    }
}
