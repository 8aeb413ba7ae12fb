package com.elnovel.tinycalendar.api;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.dataObject.DOEvent;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Static helpers that update the app's own tables (Event, Calendar, account, event_attendee,
 * event_reminder, Tasks, TaskList) through getConnection. Each returns the number of rows it
 * changed. The instance method reads recurring events from the Android calendar provider.
 */
public class DataAPIDBHelper {

    /**
     * These lists are only cleared in dispone within this class.
     */
    ArrayList<EventDao> eventList;
    ArrayList<EventDao> onlyEventList;

    /**
     * 更新event
     */
    public static long updatEventS(Context paramContext, EventDao paramEntity) {
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("colorId", paramEntity.getColorId());
        initialValues.put("summary", paramEntity.getSummary());
        initialValues.put("created", paramEntity.getCreated());
        // A null start or end date is left out of the values, so the stored column keeps its old
        // value. Every other field is written as given, so a null from those getters sets the
        // column to NULL.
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
        // The uuid is used only as a key and is never written here, so this method cannot re-key
        // an event. The return value is the number of matched rows, 0 when no event has this uuid
        // in this calendar and account.
        int i = conn.update("Event", initialValues, "uuid = ? and calendarId=? and ownerAccount=?", new String[]{
                paramEntity.getUuid(), paramEntity.getCalendarId(), paramEntity.getOwnerAccount()});

        return i;
    }

    /**
     * 更新rrule
     */
    public static long update(Context paramContext, String id, String calendarId, String account, String recurrence) {
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("recurrence", recurrence);
        initialValues.put("summary", "ios1222");
        int i = conn.update("Event", initialValues, "uuid=? and calendarId = ? and ownerAccount=?", new String[]{id, calendarId, account});


        return i;
    }


    /**
     * 更新Account
     */
    public static long updateAccountState(Context paramContext, String summary, int count) {
        SQLiteDatabase conn = getConnection(paramContext);
        DateFormatHelper df = new DateFormatHelper();
        GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
        ContentValues initialValues = new ContentValues();
        // The updated column holds the current time, formatted by DateFormatHelper.formatISO.
        initialValues.put("updated", df.formatISO(gc));
        initialValues.put("state", count);
        // Every account row whose summary equals this value is updated, and each gets the current
        // time as updated.
        int i = conn.update("account", initialValues, "summary = ?", new String[]{summary});

        return i;
    }

    /**
     * 更新event_attendee状态
     */
    public static long updateAttendeeFilter(Context paramContext, String name, int count) {
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("filter", count);
        // Sets filter on every attendee row of this account, not on a single event.
        int i = conn.update("event_attendee", initialValues, "ownerAccount = ?", new String[]{name});

        return i;
    }

    /**
     * 更新event_attendee ID
     */
    public static long updateAttendeeUuid(Context paramContext, String olduuid, String uuid, String calendarId, String account) {
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("eventID", uuid);
        // Moves attendee rows from the old event ID to the new one. Only rows whose calendarId and
        // ownerAccount also match are moved.
        int i = conn.update("event_attendee", initialValues, "eventID = ? and calendarId=? and ownerAccount=?", new String[]{olduuid, calendarId, account});

        return i;
    }

    /**
     * 修改
     * 更新Calendar属性
     */
    public static long updateCalendar(Context paramContext, CalendarDao paramEntity) {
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
        // The missing space before "and" still parses in SQLite, because the "?" placeholder ends
        // its own token.
        int i = conn.update("Calendar", initialValues, "uuid = ?and ownerAccount=?", new String[]{paramEntity.getUuid(),
                paramEntity.getOwnerAccount()});

        return i;
    }

    /**
     * 更新Calendar状态
     */
    public static long updateCalendarFilter(Context paramContext, String name, int count) {
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("filter", count);
        // Sets filter on every calendar row of this account.
        int i = conn.update("Calendar", initialValues, "ownerAccount = ?", new String[]{name});

        return i;
    }

    /**
     * 更新Calendar选中状态
     */
    public static long updateCalendarSelect(Context paramContext, String uuid, String ownerAccount, int switcher) {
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

    public static long updateCalendarSelect1(Context paramContext, String uuid, String ownerAccount, int switcher, int filter) {
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        DateFormatHelper df = new DateFormatHelper();
        GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
        String updatedtime = df.formatISO(gc);
        initialValues.put("selected", switcher);
        // Same as updateCalendarSelect, but it also writes pFilter in the same update.
        initialValues.put("pFilter", filter);
        initialValues.put("updated", updatedtime);
        int i = conn.update("Calendar", initialValues, "uuid =? and ownerAccount=?", new String[]{uuid, ownerAccount});

        return i;
    }

    /**
     * 更新Calendar ID
     */
    public static long updateCalendarUUid(Context paramContext, String olduuid, String uuid, String account) {
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        DateFormatHelper df = new DateFormatHelper();
        GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
        String updatedtime = df.formatISO(gc);
        initialValues.put("uuid", uuid);
        initialValues.put("updated", updatedtime);
        // Re-keys a calendar and stamps the current time. Events that use the old ID as their
        // calendarId are not changed here.
        int i = conn.update("Calendar", initialValues, "uuid =? and ownerAccount=?", new String[]{olduuid, account});

        return i;
    }

    /**
     * 更新Calendar上传状态
     */
    public static long updateCalendarUpload(Context paramContext, String caluuid, int switcher, String account) {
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
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("responseStatus", eventattendee);
        // The int id is sent as a string argument, for example 42 becomes "42". SQLite compares it
        // against the integer _id column through column affinity.
        int i = conn.update("event_attendee", initialValues, "_id = ?", new String[]{eventId + ""});

        return i;
    }

    /**
     * 更新event Calendar
     */
    public static long updateEventCalendar(Context paramContext, String calendarID, String oldcalendarID, int upload, String accountId) {
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        DateFormatHelper df = new DateFormatHelper();
        GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
        initialValues.put("updated", df.formatISO(gc));
        initialValues.put("upload", upload);
        initialValues.put("calendarId", calendarID);
        initialValues.put("organizer_email", calendarID);
        int i = conn.update("Event", initialValues, "calendarId = ? or organizer_email=? and ownerAccount=?", new String[]{oldcalendarID, oldcalendarID, accountId});

        return i;
    }

    /**
     * 更新Event状态
     */
    public static long updateEventFilter(Context paramContext, String name, int count) {
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("filter", count);
        // Sets filter on every event of this account, across all of its calendars.
        int i = conn.update("Event", initialValues, "ownerAccount = ?", new String[]{name});

        return i;
    }

    /**
     * 更新Event状态
     */

    public static long updateEventFilterCalendar(Context paramContext, String name, String ID, int count) {
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("filter", count);
        // Like updateEventFilter, but limited to a single calendar of the account.
        int i = conn.update("Event", initialValues, "ownerAccount =? and calendarId=?", new String[]{name, ID});

        return i;
    }

    /**
     * 更新Event ID
     */
    public static long updateEventRecurringEventId(Context paramContext, String olduuid, String uuid, String calendarId, String account) {
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("recurringEventId", uuid);
        // Points child events at a renamed parent. Every event in this calendar and account whose
        // recurringEventId equals olduuid is moved to the new uuid.
        int i = conn.update("Event", initialValues, "recurringEventId = ? and calendarId=? and ownerAccount=?", new String[]{olduuid, calendarId, account});

        return i;
    }

    /**
     * 更新event_reminder状态
     */
    public static long updateEventReminderFilter(Context paramContext, String name, int count) {
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("filter", count);
        // Sets filter on every reminder row of this account.
        int i = conn.update("event_reminder", initialValues, "ownerAccount = ?", new String[]{name});

        return i;
    }

    /**
     * 更新Event状态
     */
    public static long updateEventState(Context paramContext, String uuid, int switcher, String calendarId, String account) {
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
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("status", switcher);
        // Only uuid is matched here, so the status is set on rows with this uuid in any calendar
        // and any account.
        int i = conn.update("Event", initialValues, "uuid = ?", new String[]{uuid});

        return i;
    }

    /**
     * 更新上传event
     */
    public static long updateEventUpload(Context paramContext, String uuid, int switcher, String calendarId, String account) {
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
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        // The updated value is stored exactly as the caller passes it in dp, not taken from the
        // current time as in updateEventUpload.
        initialValues.put("updated", dp);
        initialValues.put("upload", switcher);
        int i = conn.update("Event", initialValues, "uuid = ? and calendarId=? and ownerAccount=?", new String[]{uuid, calendarId, account});

        return i;
    }

    /**
     * 更新Event uuid
     */
    public static long updateEventUuid(Context paramContext, String olduuid, String uuid, String calendarId, String account) {
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("uuid", uuid);
        // Giving the event a new uuid also resets upload to 0. Attendee and reminder rows still
        // point at the old uuid until updateAttendeeUuid and updateReminderUuid are run with the
        // same old uuid, calendar and account.
        initialValues.put("upload", 0);
        int i = conn.update("Event", initialValues, "uuid = ? and calendarId=? and ownerAccount=?", new String[]{olduuid, calendarId, account});

        return i;
    }

    /**
     * 更新父event
     */
    public static long updateEventsFather(Context paramContext, String uuid, String switcher, String calendarId, String account) {

        SQLiteDatabase conn = getConnection(paramContext);
        DateFormatHelper df = new DateFormatHelper();
        GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
        String updatedtime = df.formatISO(gc);
        ContentValues initialValues = new ContentValues();
        initialValues.put("updated", updatedtime);
        // The string passed as switcher is written into the recurrence column.
        initialValues.put("recurrence", switcher);
        int i = conn.update("Event", initialValues, "uuid = ? and calendarId=? and ownerAccount=?", new String[]{uuid, calendarId, account});

        return i;
    }

    /**
     * 更新Event自身状态
     */
    public static void updateEventselfStatus(Context paramContext, String uuid, int switcher, String calendarId, String account) {
        SQLiteDatabase conn = getConnection(paramContext);
        DateFormatHelper df = new DateFormatHelper();
        GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
        String updatedtime = df.formatISO(gc);
        ContentValues initialValues = new ContentValues();
        initialValues.put("updated", updatedtime);
        initialValues.put("selfAttendeeStatus", switcher);
        // The number of updated rows is dropped, so a caller cannot tell whether the event was
        // found.
        conn.update("Event", initialValues, "uuid = ? and calendarId=? and ownerAccount=?", new String[]{uuid, calendarId, account});


    }

    /**
     * 更新event_reminder ID
     */
    public static long updateReminderUuid(Context paramContext, String olduuid, String uuid, String calendarId, String account) {
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("eventID", uuid);
        // Same re-keying as for attendees, but for reminder rows. Only rows matching the old event
        // ID, calendar and account change.
        int i = conn.update("event_reminder", initialValues, "eventID = ? and calendarId=? and ownerAccount=?", new String[]{olduuid, calendarId, account});

        return i;
    }

    /**
     * 更新Task状态
     */
    public static long updateTaskFilter(Context paramContext, String name, int count) {
        SQLiteDatabase conn = getConnection(paramContext);
        ContentValues initialValues = new ContentValues();
        initialValues.put("filter", count);
        // Task rows are keyed by accountName, not ownerAccount as the event tables are.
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
        // Task lists are also matched by accountName.
        int i = conn.update("TaskList", initialValues, "accountName = ?", new String[]{name});

        return i;
    }

    /**
     * Drops the list references so they can be garbage collected. It is safe to call more than
     * once.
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

        ArrayList<DOEvent> listEvent = new ArrayList<>();
        boolean localCalendarOn;
        SharedPreferences sp = Utils.getSp(paramContext);
        // The local calendar stays off until this preference has been set to true.
        localCalendarOn = sp.getBoolean("local_calendar_on", false);
        // Without both calendar permissions the local calendar is not read
        if (ContextCompat.checkSelfPermission(paramContext, Manifest.permission.WRITE_CALENDAR) !=
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(paramContext, Manifest.permission.READ_CALENDAR) !=
                        PackageManager.PERMISSION_GRANTED) {
            return listEvent;
        }

        if (!localCalendarOn) return listEvent;

        ContentResolver cr = paramContext.getContentResolver();
        Cursor mCursor = null;
        // A null projection returns every column. That is needed because the loop reads many
        // columns by name, and getColumnIndex gives -1 for any column that is not in the cursor.
        String[] columns = null;

        try {
            Uri uri = android.provider.CalendarContract.Events.CONTENT_URI;
            // Recurring events in the calendar provider keep their length in DURATION and leave
            // DTEND NULL, so this selection returns the series master, not a single instance.
            // Because _id is also matched, at most one row comes back, but a list is still
            // returned.
            mCursor = cr.query(uri.buildUpon().build(), columns,
                    "visible =1 and _id=? and rrule is not null and dtend is null and deleted = 0",
                    new String[]{String.valueOf(eventID)}, null);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query returns null, while a missing permission or a disabled local calendar
            // returns an empty list. Callers have to handle both results.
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
                // DTEND is always NULL by the selection above, so this reads whatever getLong
                // yields for NULL, not a real end time. The event length is carried by DURATION on
                // the next lines, and setEnd at 524 gets the same value.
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
                // Begin and end are copied from DTSTART and DTEND, so end has the same
                // NULL-derived value as dtend.
                doEvent.setBegin(mCursor.getLong(mCursor.getColumnIndex(CalendarContract.Events.DTSTART)));
                doEvent.setEnd(mCursor.getLong(mCursor.getColumnIndex(CalendarContract.Events.DTEND)));
                doEvent.setItemType(1);
                listEvent.add(doEvent);
            }
        }
        // The cursor is closed only after every row has been read.
        if (mCursor != null) mCursor.close();

        return listEvent;
    }

}
