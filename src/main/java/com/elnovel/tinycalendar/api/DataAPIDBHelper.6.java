package com.elnovel.tinycalendar.api;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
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
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Builds event lists from the system calendar provider and from the app's own Event table. Every
 * event built here is marked with item type 1.
 */
public class DataAPIDBHelper {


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
        // Both calendar permissions and the "local_calendar_on" preference (default false) are
        // required. If any is missing, an empty list is returned rather than null, so callers can
        // tell "nothing to show" from a failed query.
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) || !(sp.getBoolean("local_calendar_on", false))) {
            return mTemp;
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            // One calendar is created here and reused for every row in the yearly-rule check
            // below, so each row only resets its time.
            Calendar mCalendar = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));

            //查询日程
            try {
                // The Instances URI needs the range start and end in milliseconds as two path
                // segments, in this order. The provider then returns one row per occurrence in the
                // range, so a recurring event can yield many rows.
                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(builder, beginTime);
                ContentUris.appendId(builder, endTime);
                String selection = "title like ?" + "and account_type !=? ";
                // Rows are sorted by begin ascending, then end descending, then title. Among
                // instances starting at the same moment, the longer one comes first. Rows from
                // accounts of type "com.google" are excluded. The keyword is wrapped in % so it
                // matches anywhere in the title.
                cursor = contentResolver.query(builder.build(), null, selection, new String[]{"%" + keyword + "%", "com.google"}, "begin,end DESC," + CalendarContract.Instances.TITLE);
            } catch (Exception e) {
                e.printStackTrace();
                // null is returned only when building or running the query throws.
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
                    // BEGIN and END are the times of this occurrence, whereas DTSTART and DTEND
                    // describe the whole series.
                    mDap.setBegin(cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.BEGIN)));
                    mDap.setEnd(cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.END)));
                    mDap.setSelfAttendeeStatus(cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.SELF_ATTENDEE_STATUS)));
                    mDap.setItemType(1);
                    mDap.setOriginal_sync_id(cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.ORIGINAL_SYNC_ID)));
                    //年重复规则中，排除 BYDAY 含多个值，或 BYSETPOS 与该实例在当月的周序不一致的实例
                    boolean judge = false;
                    // Yearly rules are filtered here. An instance is dropped when BYDAY holds
                    // several days, or when BYSETPOS differs from the instance's week-of-month.
                    // Example: "FREQ=YEARLY;BYDAY=SU;BYSETPOS=2" keeps an instance on the second
                    // Sunday of its month (DAY_OF_WEEK_IN_MONTH 2) and drops one on the third (3).
                    // "BYDAY=MO,TU" drops every instance.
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
                            // The week-of-month comes from the instance's own begin, not DTSTART,
                            // and is read in the app's chosen time zone.
                            mCalendar.setTimeInMillis(mDap.getBegin());
                            if (!judge && mDay.length()>0&&!mDay.equals("BYSETPOS="+mCalendar.get(Calendar.DAY_OF_WEEK_IN_MONTH)))
                                judge = true;
                        }
                    }
                    if (!judge) {
                        // Each calendar has its own visibility flag, keyed "<calendar
                        // id>-calendarID", e.g. "5-calendarID". It defaults to true, so a calendar
                        // never toggled is shown.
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


    /**
     * Maps only the row the cursor is on now. The caller must position the cursor first, and the
     * cursor is neither moved nor closed here.
     */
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
        // A null stored time zone falls back to the app's chosen zone, so the event always carries
        // a zone.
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

        // Here the recurring id is the event's own uuid, not the "recurringEventId" column that
        // getEventsOfCursor reads.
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
            // An event with colorId 0 takes the color of the calendar with the same uuid and the
            // same owner account. If several calendars match, the last one wins. The fallback goes
            // into CcolorId, so colorId stays 0.
            for (int j = 0; j < calendarList.size(); j++) {
                if (calendarList.get(j).getUuid().equals(event.getCalendarId())) {
                    if(event.getOwnerAccount().equals(calendarList.get(j).getOwnerAccount())){
                        event.setCcolorId(calendarList.get(j).getColorId());
                    }
                }
            }
        }
        event.setItemType(1);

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
        // A null cursor gives an empty list. Otherwise the cursor is read to the end and closed,
        // so the caller must not use it afterwards.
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
                // Same time zone fallback as in getEventOfCursor: a null zone becomes the app's
                // chosen zone.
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
                // Unlike getEventOfCursor, this reads the stored recurring id instead of reusing
                // the uuid.
                event.setRecurringEventId(cursor.getString(cursor
                        .getColumnIndex("recurringEventId")));// 循环事件的循环id

                event.setUpload(cursor.getInt(cursor
                        .getColumnIndex("upload")));// 事件同步状态
                event.setOwnerAccount(cursor.getString(cursor
                        .getColumnIndex("ownerAccount")));// 事件所属账号

                event.setItemType(1);
                // 设置颜色
                if (event.getColorId() == 0) {
                    // The color fallback matches the calendar by uuid and owner account, as in
                    // getEventOfCursor.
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
                    // The color is already resolved at this point. Only rows with status 2 are
                    // skipped.
                    mTemp.add(event);
                }
            }
        // The cursor is closed here even though this method did not open it.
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
        // Only rows with filter other than 1, selfAttendeeStatus 3, not deleted, and a begin
        // strictly after today are returned. An event starting exactly at today is excluded.
        // Results are ordered by begin, then by summary.
        Cursor cursor = db.query("Event", null, " filter!=1 and selfAttendeeStatus=" + 3 + "  " + "and ebegin > " + today + " and deleted = 0 ", null, null,
                null, "ebegin,summary", null);
        if (cursor != null)
            while (cursor.moveToNext()) {
                EventDao event = new EventDao();
                // This mapping reads neither "_id" nor "recurringEventId", so those fields stay
                // unset on invitation events.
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

                event.setItemType(1);
                // 设置颜色
                if (event.getColorId() == 0) {
                    // Unlike the other mappers, the calendar is matched by uuid alone, without
                    // checking the owner account.
                    for (int j = 0; j < calendarList.size(); j++) {
                        if (calendarList.get(j).getUuid().equals(event.getCalendarId())) {
                            event.setCcolorId(calendarList.get(j).getColorId());
                        }
                    }
                }
                // There is no status check here. Deleted rows are removed by "deleted = 0" in the
                // query instead.
                mTemp.add(event);
            }
        // This method opened the cursor, so it closes it once every row has been read.
        if (cursor != null)
            cursor.close();
        return mTemp;
    }



}
