/*
 * Moves a calendar event to a new start time on a worker thread, then reports the result back
 * through Android handlers. The constructor fixes the new start and, for events with an owner
 * account, prepares a Google OAuth2 credential. It keeps only the date when the target is all-day.
 * run() then derives the new end. For type 0 events it rewrites rows through EventDataBaseHelper,
 * including splitting a recurring series at the dragged instance; for other types it updates the
 * app's own tables through DataAPIDBHelper and starts updateEventBackgroundTask to push the change
 * to the Google Calendar API. The moved event is kept in doEvent, which run(), myHandler and the
 * background task all read, and myHandler turns internal codes 1, 2 and 3 into messages for the
 * caller's handler or into a date handed to MyApplication's activity-to-fragment interface.
 */
package com.elnovel.tinycalendar.utils;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.DateFormatHelper;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.helper.EventDataBaseHelper;
import com.elnovel.tinycalendar.helper.MonthHelper;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.CalendarScopes;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Construct this on a thread that has a Looper. myHandler is built in a field initializer with new
 * Handler(Callback), which binds to the constructing thread's Looper. All of its callbacks
 * therefore run there, not on this worker thread or on the upload task's pool thread.
 */
public class HandlerDropThread extends Thread {

    /**
     * The caller's handler. For type-1 events it gets arg1 11 with arg2 3 after the local save and
     * arg2 2 after completion. For any event it gets arg1 10 with arg2 2 when the upload throws.
     */
    private Handler mHandler;
    /**
     * True when the event is to become or stay all-day at the drop point. It selects the UTC,
     * whole-day branches in the constructor, run(), CreateEvent and ModifyEvent.
     */
    private boolean mIs2AllDay;
    /**
     * New start of the event. For all-day drops it holds only the date, rebuilt by
     * DateFormatHelper.parseAllday.
     */
    private GregorianCalendar beginGc;
    private Activity mActivity;
    /**
     * Arguments for updateEventBackgroundTask: credential and ownerAccount come from the
     * constructor, and doEvent, doEvent1 and tag are added in run(). It stays empty when the event
     * has no owner account, which is also exactly when run() skips the upload.
     */
    private Map<String, Object> params;
    /**
     * The dragged event. It is only read here; every change goes into copies made by getCopyEvent.
     */
    private EventDao sourceEvent;
    /**
     * New end computed in run() and read by CreateEvent. It stays 0 when none of run()'s end
     * branches applies.
     */
    private long endMillis;
    /**
     * The event as it looks after the move. It is written on the worker thread, then read by
     * myHandler and by the background task, which sets its upload flag to 0 on success.
     */
    private EventDao doEvent = null;
    /**
     * Translates internal codes into caller messages: 1 means done, 2 means the upload failed, 3
     * means saved locally with the upload still pending.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Type-1 events make the caller receive arg1 11, arg2 2 with the old and new
                    // event. Any other type, including type 0, instead passes the new begin time
                    // as a GregorianCalendar to MyApplication's
                    // mActivity2FragmentInterface.myResult.
                    if (sourceEvent.getType() == 1) {
                        Message msgAdd = Message.obtain();
                        msgAdd.arg1 = 11;
                        msgAdd.arg2 = 2;
                        Bundle bundle = new Bundle();
                        // Message.getData() creates an empty Bundle when none was set, so this
                        // branch runs for every message. Only the tag 2 upload sets these keys;
                        // otherwise both strings are copied as null.
                        if (message.getData() != null) {
                            bundle.putString("oldUuid", (String) message.getData().get("oldUuid"));
                            bundle.putString("newUuid", (String) message.getData().get("newUuid"));
                        }
                        bundle.putSerializable("doe", sourceEvent);
                        bundle.putSerializable("newDoEvent", doEvent);
                        bundle.putSerializable("newEventId", (long) 1);
                        msgAdd.setData(bundle);
                        mHandler.sendMessage(msgAdd);
                    } else {
                        GregorianCalendar date = (GregorianCalendar) GregorianCalendar.getInstance();
                        date.setTimeInMillis(doEvent.getBegin());
                        MyApplication.getInstance().mActivity2FragmentInterface.myResult(date);
                    }
                    break;
                // Code 2 comes only from the catch in doInBackground, so arg1 10 tells the caller
                // the API call failed. The local tables already hold the change that run() wrote.
                case 2:
                    Message msgAdd2 = Message.obtain();
                    msgAdd2.arg1 = 10;
                    msgAdd2.arg2 = 2;
                    mHandler.sendMessage(msgAdd2);
                    break;
                // Code 3 is sent right after the local write and before any network call, so it
                // carries no uuids yet. Events of other types get no message for it.
                case 3:
                    if (sourceEvent.getType() == 1) {
                        Message msgAdd = Message.obtain();
                        msgAdd.arg1 = 11;
                        msgAdd.arg2 = 3;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("doe", sourceEvent);
                        bundle.putSerializable("newDoEvent", doEvent);
                        bundle.putSerializable("newEventId", (long) 1);
                        msgAdd.setData(bundle);
                        mHandler.sendMessage(msgAdd);
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * dateBegin is cloned, so later changes here never touch the caller's calendar. doEvent
     * becomes sourceEvent and must not be null at this point, because getOwnerAccount() is called
     * on it below.
     */
    public HandlerDropThread(Handler handler, Activity activity, boolean is2AllDay, EventDao doEvent, GregorianCalendar dateBegin) {
        this.mActivity = activity;
        this.mHandler = handler;
        this.mActivity.getPackageName();
        this.mIs2AllDay = is2AllDay;
        this.sourceEvent = doEvent;
        //全天
        if (mIs2AllDay) {
            beginGc = (GregorianCalendar) dateBegin.clone();
            beginGc.setTimeInMillis(beginGc.getTimeInMillis());
            // Only year, month and day go into the string; MONTH is 0-based, so January is written
            // as 1. The time of day of the drop does not reach parseAllday.
            String startDayInfo = beginGc.get(Calendar.YEAR) + "-" + (beginGc.get(Calendar.MONTH) + 1) + "-" + beginGc.get(Calendar.DAY_OF_MONTH);
            beginGc = new DateFormatHelper().parseAllday(startDayInfo);
        } else {
            beginGc = (GregorianCalendar) dateBegin.clone();
        }
        params = new HashMap<>();
        // The credential is built only when the event belongs to an account. run() checks the same
        // owner account before starting either upload, so the task is started only when a
        // credential is present.
        if (doEvent.getOwnerAccount() != null) {
            // Account type com.google selects a Google account on the device. The CALENDAR scope
            // requests read-write calendar access for it.
            final Account account = new Account(doEvent.getOwnerAccount(), "com.google");
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                    activity, Collections.singleton(CalendarScopes.CALENDAR));
            credential.setSelectedAccount(account);
            params = new HashMap<>();
            params.put("credential", credential);
            params.put("ownerAccount", account.name);
        }
    }

    //创建新的事件
    private EventDao CreateEvent(EventDao eventDao, ContentValues contentValues, long id) {
        EventDao mDoe = getCopyEvent(eventDao);
        String created = new DateFormatHelper().formatISO((GregorianCalendar) GregorianCalendar.getInstance());
        String updated = new DateFormatHelper().formatISOUpdate((GregorianCalendar) GregorianCalendar.getInstance());
        mDoe.setCreated(created);
        mDoe.setUpdated(updated);
        // The start comes from values, but the end comes from endMillis. On the recurring path
        // run() has already replaced dtend in values with a duration.
        mDoe.setDtstart(contentValues.getAsLong("dtstart"));
        mDoe.setBegin(contentValues.getAsLong("dtstart"));
        mDoe.setDtend(contentValues.getAsLong("dtend"));
        mDoe.setEnd(endMillis);
        // Type 0 events keep no attendee flag.
        if (mDoe.getType() == 0) {
            mDoe.setAttendees(0);
        }
        // All-day events are stored in UTC with date-only strings, and timed ones in the zone from
        // Utils.getMyTimeZone with full ISO strings. Both are derived from the same dtstart and
        // endMillis.
        if (mIs2AllDay) {
            mDoe.setTimeZone("UTC");
            GregorianCalendar gc11 = new GregorianCalendar();
            gc11.setTimeInMillis(contentValues.getAsLong("dtstart"));
            GregorianCalendar gc22 = new GregorianCalendar();
            gc22.setTimeInMillis(endMillis);
            String startDate = new DateFormatHelper().formatISOTimeZoneAllday(gc11);
            String endDate = new DateFormatHelper().formatISOTimeZoneAllday(gc22);
            mDoe.setStartDate(startDate);
            mDoe.setEndDate(endDate);
            mDoe.setAllday(1);
        } else {
            GregorianCalendar gc11 = new GregorianCalendar();
            gc11.setTimeInMillis(contentValues.getAsLong("dtstart"));
            GregorianCalendar gc22 = new GregorianCalendar();
            gc22.setTimeInMillis(endMillis);
            mDoe.setTimeZone(Utils.getMyTimeZone(mActivity));
            String startDate = new DateFormatHelper().formatISOTimeZone(gc11);
            String endDate = new DateFormatHelper().formatISOTimeZone(gc22);
            mDoe.setStartDate(startDate);
            mDoe.setEndDate(endDate);
            mDoe.setAllday(0);
        }
        // The result is a single event. Its recurrence is cleared even when run() inserted the row
        // with an rrule.
        mDoe.setRecurrence(null);
        mDoe.setIsFirst(1);
        if (id != -1){
            mDoe.setUuid(id + "");
        }else {
            mDoe.setUpload(1);
            // UUID text without its four dashes is 32 hex characters.
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            mDoe.setUuid(uuid);
        }
        return mDoe;
    }

    /**
     * Builds the moved copy of an event that keeps its identity, since the uuid and id are copied
     * unchanged. Unlike CreateEvent it reads both ends from values, so values must hold dtstart
     * and dtend as longs.
     */
    private EventDao ModifyEvent(EventDao eventDao, ContentValues contentValues) {
        EventDao mDoe = getCopyEvent(eventDao);
        String updated = new DateFormatHelper().formatISO((GregorianCalendar) GregorianCalendar.getInstance());
        mDoe.setUpdated(updated);
        if (mIs2AllDay) {
            GregorianCalendar gc1 = new GregorianCalendar();
            gc1.setTimeInMillis(contentValues.getAsLong("dtstart"));
            // setTimeZone after setTimeInMillis keeps the instant and only changes how fields are
            // read. The date strings are therefore the UTC dates of dtstart and dtend.
            gc1.setTimeZone(TimeZone.getTimeZone("UTC"));
            GregorianCalendar gc2 = new GregorianCalendar();
            gc2.setTimeInMillis(contentValues.getAsLong("dtend"));
            gc2.setTimeZone(TimeZone.getTimeZone("UTC"));
            String startDate = new DateFormatHelper().formatISOTimeZoneAllday(gc1);
            String endDate = new DateFormatHelper().formatISOTimeZoneAllday(gc2);
            mDoe.setStartDate(startDate);
            mDoe.setEndDate(endDate);

            mDoe.setDtstart(gc1.getTimeInMillis());
            mDoe.setBegin(gc1.getTimeInMillis());
            mDoe.setDtend(gc2.getTimeInMillis());
            mDoe.setEnd(gc2.getTimeInMillis());
            mDoe.setTimeZone("UTC");
            mDoe.setAllday(1);
        } else {
            GregorianCalendar gc1 = new GregorianCalendar();
            gc1.setTimeInMillis(contentValues.getAsLong("dtstart"));
            // Times are formatted in the user's zone from Utils.getMyTimeZone. The stored timeZone
            // comes from eventTimezone in values, which run() sets to the source event's zone.
            gc1.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
            GregorianCalendar gc2 = new GregorianCalendar();
            gc2.setTimeInMillis(contentValues.getAsLong("dtend"));
            gc2.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
            String startDate = new DateFormatHelper().formatISOTimeZone(gc1);
            String endDate = new DateFormatHelper().formatISOTimeZone(gc2);
            mDoe.setStartDate(startDate);
            mDoe.setEndDate(endDate);

            mDoe.setDtstart(contentValues.getAsLong("dtstart"));
            mDoe.setBegin(contentValues.getAsLong("dtstart"));
            mDoe.setDtend(contentValues.getAsLong("dtend"));
            mDoe.setEnd(contentValues.getAsLong("dtend"));
            mDoe.setTimeZone(contentValues.getAsString("eventTimezone"));
            mDoe.setAllday(0);
        }
        return mDoe;
    }

    /**
     * Copies field by field, so callers can change times without touching sourceEvent. dtstart is
     * not copied, and both callers set it themselves. Every copy gets item type event and isFirst
     * 1.
     */
    private EventDao getCopyEvent(EventDao event) {
        EventDao mdoe = new EventDao();
        mdoe.setId(event.getId());
        mdoe.setUuid(event.getUuid());
        mdoe.setCalendarId(event.getCalendarId());
        mdoe.setOrganizer_email(event.getOrganizer_email());
        mdoe.setOrganizer_self(event.getOrganizer_self());
        mdoe.setSummary(event.getSummary());
        mdoe.setLocation(event.getLocation());
        mdoe.setDescription(event.getDescription());
        mdoe.setColorId(event.getColorId());
        mdoe.setCcolorId(event.getCcolorId());
        mdoe.setBegin(event.getBegin());
        mdoe.setEnd(event.getEnd());
        mdoe.setDtend(event.getDtend());
        mdoe.setTimeZone(event.getTimeZone());
        mdoe.setAllday(event.getAllday());
        mdoe.setRecurrence(event.getRecurrence());
        mdoe.setAccessRole(event.getAccessRole());
        mdoe.setReminders(event.getReminders());
        mdoe.setAttendees(event.getAttendees());
        mdoe.setOwnerAccount(event.getOwnerAccount());
        mdoe.setCreated(event.getCreated());
        mdoe.setCreator_email(event.getCreator_email());
        mdoe.setCreator_displayName(event.getCreator_displayName());
        mdoe.setType(event.getType());
        mdoe.setCountIndex(event.getCountIndex());
        mdoe.setSelfAttendeeStatus(event.getSelfAttendeeStatus());
        mdoe.setOriginalStartTime(event.getOriginalStartTime());
        mdoe.setRecurringEventId(event.getRecurringEventId());
        mdoe.setStatus(event.getStatus());
        mdoe.setUpload(event.getUpload());
        mdoe.setItemType(EventDao.ITEM_TYPE_EVENT);
        mdoe.setFilter(event.getFilter());
        mdoe.setIs_next(event.getIs_next());
        mdoe.setIs_pre(event.getIs_pre());
        mdoe.setIsFirst(1);
        mdoe.setKuaday(event.getKuaday());
        mdoe.setCountIndex(event.getCountIndex());
        return mdoe;
    }

    //给一般事件赋值
    private void putValue2NewEvent(EventDao event, ContentValues values) {
        if (event.getColorId() != 0) {
            values.put("eventColor", Color.parseColor(ApiColors.EventColorsRGB(event.getColorId())));
        }
        if (event.getDescription() != null && !event.getDescription().equals("")) {
            values.put("description", event.getDescription());
        }
        if (event.getLocation() != null && !event.getLocation().equals("")) {
            values.put("eventLocation", event.getLocation());
        }
        values.put("calendar_id", event.getCalendarId());
        values.put("hasAlarm", event.getReminders() == 1);
        values.put("title", event.getSummary());
        values.put("accessLevel", event.getAccessRole());
    }

    @Override
    public void run() {
        super.run();
        // With no event nothing is written and no message is sent, so the caller hears nothing
        // back.
        if (sourceEvent == null) return;
        //新事件 赋值
        ContentValues values = new ContentValues();
        // dtstart is set on every path. dtend, allDay and eventTimezone depend on the target and
        // on the kind of source event.
        values.put("dtstart", beginGc.getTimeInMillis());
        if(mIs2AllDay){
            //全天拖拽时间差
            int sourceJulianDayCount = MonthHelper.getJulianDay(sourceEvent.getEnd(),sourceEvent.getTimeZone())
                    - MonthHelper.getJulianDay(sourceEvent.getBegin(), sourceEvent.getTimeZone());
            // An end is computed only for events with a dtend, or with upload 0. Otherwise
            // endMillis stays 0 and values gets no dtend.
            if(sourceEvent.getDtend() != 0 || sourceEvent.getUpload() == 0 ){
                if (sourceEvent.getAllday() == 1){
                    // An all-day source keeps its day span, measured as a difference of Julian
                    // days in its own zone. A begin on day N and end on day N+2 gives 2, so the
                    // end lands 172,800,000 ms after the new start.
                    endMillis = beginGc.getTimeInMillis() + (sourceJulianDayCount * 24L * 60 * 60 * 1000);
                    values.put("allDay", 1);
                    values.put("eventTimezone","UTC");
                    values.put("dtend",endMillis);
                    Log.e("Tag", "wwww.........111111a："+sourceJulianDayCount+" e:"+(beginGc.getTimeInMillis() + (sourceJulianDayCount * 24L * 60 * 60 * 1000))+" s:"+beginGc.getTimeInMillis());
                }else if ((sourceEvent.getKuaday() > 1) || (sourceEvent.getIs_pre() == 1) || (sourceEvent.getIs_next() == 1)){
                    endMillis = beginGc.getTimeInMillis() + (sourceJulianDayCount * 24L * 60 * 60 * 1000);
                    values.put("allDay",0);
                    values.put("eventTimezone",sourceEvent.getTimeZone());
                    values.put("dtend",endMillis);
                    Log.e("Tag", "wwww.........111111b："+sourceJulianDayCount+" e:"+(beginGc.getTimeInMillis() + (sourceJulianDayCount * 24L * 60 * 60 * 1000))+" s:"+beginGc.getTimeInMillis());
                }else {
                    values.put("allDay", 1);
                    values.put("eventTimezone","UTC");
                    // A timed event inside one day has span 0. It is raised to 1 so the new
                    // all-day event covers one day and ends 86,400,000 ms after the start.
                    if (sourceJulianDayCount == 0){
                        sourceJulianDayCount = 1;
                    }
                    endMillis = beginGc.getTimeInMillis() + (sourceJulianDayCount * 24L * 60 * 60 * 1000);
                    values.put("dtend",endMillis);
                    Log.e("Tag", "wwww.........111111c："+sourceJulianDayCount+" e:"+(beginGc.getTimeInMillis() + (sourceJulianDayCount * 24L * 60 * 60 * 1000))+" s:"+beginGc.getTimeInMillis());
                }
            }
        }else {
            // On a timed target the event becomes timed in its source zone.
            values.put("allDay", 0);
            values.put("eventTimezone",sourceEvent.getTimeZone());
            if (sourceEvent.getAllday() != 0){
                if (sourceEvent.getDtend() != 0 || sourceEvent.getUpload() == 0){
                    // An all-day event dropped at a time of day becomes one hour long, 3,600,000
                    // ms.
                    endMillis = beginGc.getTimeInMillis() + 3600000L;
                    values.put("dtend", endMillis);
                }
                Log.e("Tag", "wwww.........111111d： e:"+(beginGc.getTimeInMillis() + 3600000L)+" s:"+beginGc.getTimeInMillis());
            }else {
                if (sourceEvent.getDtend() != 0 || sourceEvent.getUpload() == 0 || sourceEvent.getUpload() == 0){
                    // A timed event keeps its length. One running 09:00–10:30 (5,400,000 ms)
                    // dropped at 14:00 ends at 15:30.
                    endMillis = beginGc.getTimeInMillis() + (sourceEvent.getEnd() - sourceEvent.getBegin());
                    values.put("dtend", endMillis);
                }
            }
        }

        // Type 0 events are written through EventDataBaseHelper's calendar methods and send code 1
        // at once. Other types live in the app's own tables and are synced to the Google Calendar
        // API.
        if (sourceEvent.getType() == 0) {
            // dtend 0 marks a recurring series. The old series is ended just before the dragged
            // instance, and a new series is inserted starting at the drop time.
            if (sourceEvent.getDtend() == 0){
                String recurrence = sourceEvent.getRecurrence();
                boolean allDay = false;
                if (!mIs2AllDay) {
                    // Recurring rows take a duration instead of dtend, so the end becomes a length
                    // and dtend is then cleared. A timed 5,400,000 ms gives P5400S; an all-day
                    // 172,800,000 ms gives P2D.
                    values.put("duration", "P" + (int) ((long) values.get("dtend") / 1000L - (long) values.get("dtstart") / 1000L) + "S");
                } else {
                    values.put("duration", "P" + (int) (((long) values.get("dtend") - (long) values.get("dtstart")) / (24 * 60 * 60 * 1000L)) + "D");
                    allDay = true;
                }
                values.putNull("dtend");
                //创建新事件
                long dtstart = sourceEvent.getDtstart();
                // The uuid of type 0 events holds the row id as decimal text.
                long eventUuid = Long.parseLong(sourceEvent.getUuid());
                // dtstart equal to this instance's begin means the first occurrence was dragged.
                // In that case the old series row goes through delEvents.
                if (dtstart == sourceEvent.getBegin()){
                    EventDataBaseHelper db = new EventDataBaseHelper();
                    db.delEvents(mActivity,Long.parseLong(sourceEvent.getUuid()));
                }
                //修改原事件
                //判断原事件UNTIL
                //解析规则
                EventRecurrence oldRRule = new EventRecurrence();
                // The old rule keeps all its parts; only UNTIL is replaced below.
                oldRRule.parse(recurrence);
                //获取时区
                Time univTime = new Time();
                // Time is set in the user's zone, or in UTC for all-day events. This way the
                // one-second step back happens in the zone the instance was laid out in.
                univTime.switchTimezone(Utils.getMyTimeZone(mActivity));//本地时区
                if (allDay) {
                    univTime.timezone = "UTC";//UTC时区
                }
                univTime.set(sourceEvent.getBegin());
                //取前一秒的时间
                univTime.second = univTime.second - 1;
                univTime.normalize(false);
                //获取UNTIL
                univTime.switchTimezone("UTC");
                oldRRule.until = univTime.format2445();

                // The old series keeps its original dtstart and only gets the shortened rule.
                ContentValues updateValue = new ContentValues();
                //修改dtstart
                updateValue.put("dtstart", dtstart);
                //修改rrule
                updateValue.put("rrule", oldRRule.toString());
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventUuid);
                new EventDataBaseHelper().modifyEventForCalendar(mActivity, eventUuid, updateValue);
                // The new series row takes the dragged event's title, color, description,
                // location, calendar and access level.
                putValue2NewEvent(sourceEvent, values);
                String rRule = sourceEvent.getRecurrence();
                //处理一下规则  如果是按周天数分布排序
                if (rRule != null && rRule.contains("FREQ=WEEKLY")) {
                    String originalString = null;
                    String newString = null;
                    //获取开始星期几
                    GregorianCalendar calBegin;
                    if (allDay) {
                        calBegin = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    } else {
                        calBegin = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                    }
                    calBegin.setTimeInMillis(beginGc.getTimeInMillis());
                    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
                    int weekId = calBegin.get(Calendar.DAY_OF_WEEK);
                    switch (weekId) {
                        case 1: newString = "BYDAY=SU";break;
                        case 2: newString = "BYDAY=MO";break;
                        case 3: newString = "BYDAY=TU";break;
                        case 4: newString = "BYDAY=WE";break;
                        case 5: newString = "BYDAY=TH";break;
                        case 6: newString = "BYDAY=FR";break;
                        case 7: newString = "BYDAY=SA";break;
                        default: newString = "BYDAY=SA";break;
                    }
                    // The last part containing BYDAY= wins and is replaced whole, so a list such
                    // as BYDAY=MO,WE turns into one day. A weekly rule without BYDAY is kept as it
                    // is.
                    String[] strings = rRule.split(";");
                    for (int i = 0; i < strings.length; i++) {
                        if (strings[i].contains("BYDAY=")) {
                            originalString = strings[i];
                        }
                    }
                    if (originalString != null) {
                        rRule = sourceEvent.getRecurrence().replace(originalString, newString);
                    }
                }
                values.put("rrule", rRule);
                //插入到数据库
                EventDataBaseHelper db = new EventDataBaseHelper();
                // The row id returned here becomes doEvent's uuid in CreateEvent.
                long id = db.insertEventForCalendar(mActivity, values);
                doEvent = CreateEvent(sourceEvent, values, id);
                // Type 0 events need no upload, so completion is reported at once.
                myHandler.obtainMessage(1).sendToTarget();
                Log.e("Tag", "wwww.........111111f333："+id+"  "+values+" "+beginGc.getTime()+" "+rRule);

            }else {
                // A single type 0 event keeps its row, which is rewritten in place with the new
                // times.
                EventDataBaseHelper db = new EventDataBaseHelper();
                db.modifyEventForCalendar(mActivity, Long.parseLong(sourceEvent.getUuid()), values);
                doEvent = ModifyEvent(sourceEvent, values);
                myHandler.obtainMessage(1).sendToTarget();

            }
        } else {
            // For the other types, dtend 0 with upload other than 1 is an occurrence of a
            // recurring series. dtend 0 with upload 1 leads to no change and no message.
            if (sourceEvent.getDtend() == 0) {
                if (sourceEvent.getUpload() != 1){
                    //重复事件拖拽某一个实例（非草稿箱）
                    EventDao doeSub = new EventDao();
                    if(sourceEvent.getAllday() == 1){
                        GregorianCalendar oldGC = new GregorianCalendar();
                        oldGC.setTimeInMillis(sourceEvent.getBegin());
                        GregorianCalendar oldGCEnd = new GregorianCalendar();
                        oldGCEnd.setTimeInMillis(sourceEvent.getEnd());
                        // 全天事件
                        String nowTime = new DateFormatHelper().formatISOUUid(oldGC, true);
                        // Its local uuid is the series uuid, an underscore, and the formatted
                        // original start. The upload later swaps it for the id the server assigns.
                        doeSub.setUuid(sourceEvent.getUuid() + "_" + nowTime);
                        doeSub.setOriginalStartTime(new DateFormatHelper().formatISOTimeZoneAllday(oldGC));
                        doeSub.setBegin(oldGC.getTimeInMillis());
                        doeSub.setEnd(oldGCEnd.getTimeInMillis());
                    }else{
                        GregorianCalendar oldGC = new GregorianCalendar();
                        oldGC.setTimeInMillis(sourceEvent.getBegin());
                        // Seconds and milliseconds are zeroed so the uuid and originalStartTime
                        // fall on a whole minute.
                        oldGC.set(Calendar.SECOND, 0);
                        oldGC.set(Calendar.MILLISECOND, 0);
                        GregorianCalendar oldGCEnd = new GregorianCalendar();
                        oldGCEnd.setTimeInMillis(sourceEvent.getEnd());
                        oldGCEnd.set(Calendar.SECOND, 0);
                        oldGCEnd.set(Calendar.MILLISECOND, 0);
                        String nowTime = new DateFormatHelper().formatISOUUid(oldGC, false);
                        doeSub.setUuid(sourceEvent.getUuid() + "_" + nowTime);
                        doeSub.setOriginalStartTime(new DateFormatHelper().formatISOTimeZone(oldGC));
                        doeSub.setBegin(oldGC.getTimeInMillis());
                        doeSub.setEnd(oldGCEnd.getTimeInMillis());
                    }
                    doeSub.setUpdated(new DateFormatHelper().formatISOUpdate((GregorianCalendar) GregorianCalendar.getInstance()));
                    doeSub.setRecurringEventId(sourceEvent.getUuid());
                    doeSub.setCalendarId(sourceEvent.getCalendarId());
                    doeSub.setStatus(2);
                    doeSub.setType(sourceEvent.getType());
                    doeSub.setOwnerAccount(sourceEvent.getOwnerAccount());
                    doeSub.setDtend(doeSub.getEnd());
                    doeSub.setAccessRole(700);
                    if (sourceEvent.getAllday() == 1) {
                        GregorianCalendar gc1 = new GregorianCalendar();
                        gc1.setTimeInMillis(sourceEvent.getBegin());
                        GregorianCalendar gc2 = new GregorianCalendar();
                        gc2.setTimeInMillis(sourceEvent.getEnd());
                        String startDate = new DateFormatHelper().formatISOTimeZoneAllday(gc1);
                        String endDate = new DateFormatHelper().formatISOTimeZoneAllday(gc2);
                        doeSub.setStartDate(startDate);
                        doeSub.setEndDate(endDate);
                        doeSub.setTimeZone("UTC");
                        doeSub.setAllday(1);
                    } else {
                        GregorianCalendar gc1 = new GregorianCalendar();
                        gc1.setTimeInMillis(sourceEvent.getBegin());
                        GregorianCalendar gc2 = new GregorianCalendar();
                        gc2.setTimeInMillis(sourceEvent.getEnd());
                        String startDate = new DateFormatHelper().formatISOTimeZone(gc1);
                        String endDate = new DateFormatHelper().formatISOTimeZone(gc2);
                        doeSub.setStartDate(startDate);
                        doeSub.setEndDate(endDate);
                        doeSub.setTimeZone(Utils.getMyTimeZone(mActivity));
                        doeSub.setAllday(0);
                    }
                    // Marks the exception as waiting for upload.
                    doeSub.setUpload(1);
                    Log.e("Tag", "wwww eventDao1........."+"111111"+doeSub.getBegin()+" "+doeSub.getEnd()+" "+doeSub.getAllday());
                    // The moved occurrence becomes a new standalone event. Passing -1 gives it a
                    // random uuid and the upload flag 1.
                    doEvent = CreateEvent(sourceEvent, values, -1);
                    // Without an owner account nothing is stored or uploaded, and no message goes
                    // out.
                    if (sourceEvent.getOwnerAccount() != null) {
                        params.put("doEvent", doEvent);
                        params.put("doEvent1", doeSub);
                        // tag 2 makes the task insert the cancelled exception first and the new
                        // event second.
                        params.put("tag", 2);
                        DataAPIDBHelper.insertEvent(mActivity, doeSub);
                        DataAPIDBHelper.insertEvent(mActivity, doEvent);
                        // Reminder and attendee rows are copied from the series to the new uuid.
                        // The task later reads them back under doEvent's uuid.
                        if (doEvent.getReminders() == 1){
                            List<ReminderDao> reminderDaos = DataAPIDBHelper.selectReminder(mActivity,sourceEvent.getUuid(),sourceEvent.getCalendarId(),sourceEvent.getOwnerAccount());
                            for (ReminderDao r : reminderDaos){
                                DataAPIDBHelper.insertEventReminder(mActivity,doEvent.getUuid(),r.getMethod(),r.getMinutes(),1,doEvent.getOwnerAccount(),doEvent.getCalendarId());
                            }
                        }
                        if (doEvent.getAttendees() == 1){
                            List<AttendeeDao> attendeeDaos = DataAPIDBHelper.selectAttendee(mActivity,sourceEvent.getUuid(),sourceEvent.getCalendarId(),sourceEvent.getOwnerAccount());
                            for (AttendeeDao a : attendeeDaos){
                                DataAPIDBHelper.insertEventAttendee(mActivity,doEvent.getUuid(),a.getEmail(),a.getResponseStatus(),doEvent.getOwnerAccount(),doEvent.getCalendarId());
                            }
                        }
                        // The caller gets code 3 after the local inserts and before the network
                        // calls; code 1 or 2 follows from the task.
                        myHandler.obtainMessage(3).sendToTarget();
                        //开启异步后台任务
                        new updateEventBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                    }
                    Log.e("Tag", "wwww doEvent........."+"111111"+doEvent.getBegin()+" "+doEvent.getEnd());
                }
            } else {
                Log.e("Tag", "wwww.........3333---"+sourceEvent.getType());
                // An event with its own dtend keeps its uuid and is updated in place. The local
                // tables are updated first, then the server, with tag 1.
                doEvent = ModifyEvent(sourceEvent, values);
                if (sourceEvent.getOwnerAccount() != null) {
                    params.put("doEvent", doEvent);
                    params.put("tag", 1);
                    DataAPIDBHelper.updatEvent1(mActivity, doEvent);
                    // doEvent is flagged as pending after the local update. The task resets the
                    // flag to 0 once the server accepts the change.
                    doEvent.setUpload(1);
                    myHandler.obtainMessage(3).sendToTarget();
                    //开启异步后台任务
                    new updateEventBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                }
            }
        }
    }

    /**
     * 上传任务
     */
    class updateEventBackgroundTask extends AsyncTask<Map<String, Object>, Void, Void> {
        @Override
        protected Void doInBackground(Map<String, Object>... maps) {
            Message message;
            try {
                message = Message.obtain();
                HttpTransport transport = new NetHttpTransport();
                JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                // The credential from the constructor authorizes every request for the owner
                // account.
                GoogleAccountCredential credential = (GoogleAccountCredential) maps[0].get("credential");
                com.google.api.services.calendar.Calendar client = new com.google.api.services.calendar.Calendar.Builder(
                        transport, jsonFactory,credential).setApplicationName("Tiny Calendar").build();
                EventDao eventDao = (EventDao) maps[0].get("doEvent");
                int tag = (int) maps[0].get("tag");
                // tag 1 fetches the server copy, replaces only start, end and updated, and writes
                // it back. Other fields of the server copy are sent back as fetched.
                if (tag == 1){
                    DateTime start = new DateTime(eventDao.getStartDate());
                    DateTime end = new DateTime(eventDao.getEndDate());
                    Event event =client.events().get(eventDao.getCalendarId(),eventDao.getUuid()).execute();
                    // All-day times use date-only values parsed from the date strings. Timed ones
                    // carry a dateTime and the event's zone.
                    if(eventDao.getAllday() == 1){
                        event.setStart(new EventDateTime()
                                .setDate(start));
                        event.setEnd(new EventDateTime()
                                .setDate(end));
                    }else {
                        event.setStart(new EventDateTime()
                                .setDateTime(start).setTimeZone(eventDao.getTimeZone()));
                        event.setEnd(new EventDateTime()
                                .setDateTime(end).setTimeZone(eventDao.getTimeZone()));
                    }
                    event.setUpdated(new DateTime(eventDao.getUpdated()));
                    client.events().update(eventDao.getCalendarId(),eventDao.getUuid(),event).execute();
                    // The local upload flag is cleared only after update() has returned.
                    DataAPIDBHelper.updateEventUpload(mActivity,eventDao.getUuid(),0,eventDao.getCalendarId(),eventDao.getOwnerAccount());
                    /****修改成功****/
                }else if (tag == 2){
                    EventDao eventDao1 = (EventDao) maps[0].get("doEvent1");
                    Event event = new Event();
                    DateTime start = new DateTime(eventDao1.getStartDate());
                    DateTime end = new DateTime(eventDao1.getEndDate());
                    //插入>之前 不同类型的事件 ps:此时插入某一个实例
                    if(eventDao1.getAllday() == 1){
                        DateTime originalStartTime = new DateTime(eventDao1.getStartDate());
                        event.setStart(new EventDateTime()
                                .setDate(start));
                        event.setEnd(new EventDateTime()
                                .setDate(end));
                        event.setOriginalStartTime(new EventDateTime()
                                .setDate(originalStartTime));
                    }else {
                        DateTime originalStartTime = new DateTime(eventDao1.getBegin().longValue());
                        event.setStart(new EventDateTime()
                                .setDateTime(start).setTimeZone(Utils.getMyTimeZone(mActivity)));
                        event.setEnd(new EventDateTime()
                                .setDateTime(end).setTimeZone(Utils.getMyTimeZone(mActivity)));
                        event.setOriginalStartTime(new EventDateTime()
                                .setDateTime(originalStartTime));
                    }
                    event.setRecurringEventId(eventDao1.getRecurringEventId());
                    // An instance with recurringEventId and status cancelled removes that one
                    // occurrence from the series on the server.
                    event.setStatus("cancelled");
                    // The server assigns an id, and the local exception row then moves from its
                    // composed uuid to that id.
                    Event nowEvent = client.events().insert(eventDao.getCalendarId(), event).execute();
                    //更新解绑数据
                    DataAPIDBHelper.updateEventUuid(mActivity,eventDao1.getUuid(),nowEvent.getId(),eventDao.getCalendarId(),eventDao.getOwnerAccount());
                    //更新插入之后的事件
                    Event event1 = new Event();
                    // The new event is built from doEvent's fields rather than copied from the
                    // series, and is sent with no recurrence.
                    event1.setSummary(eventDao.getSummary());
                    event1.setDescription(eventDao.getDescription());
                    event1.setLocation(eventDao.getLocation());
                    if (eventDao.getColorId() > 0) {
                        event1.setColorId(eventDao.getColorId()+"");
                    }
                    Event.Creator creator = new Event.Creator();
                    creator.setEmail(eventDao.getCreator_email());
                    creator.setDisplayName(eventDao.getCreator_displayName());
                    // Creator and organizer self flags are stored as ints; any value other than 0
                    // counts as true.
                    creator.setSelf(eventDao.getCreator_self() != 0);
                    event1.setCreator(creator);
                    Event.Organizer organizer = new Event.Organizer();
                    organizer.setEmail(eventDao.getOrganizer_email());
                    organizer.setDisplayName(eventDao.getOrganizer_displayName());
                    organizer.setSelf(eventDao.getOrganizer_self() != 0);
                    event1.setOrganizer(organizer);
                    event1.setCreated(new DateTime(eventDao.getCreated()));

                    DateTime startDateTime = new DateTime(eventDao.getStartDate());
                    DateTime endDateTime = new DateTime(eventDao.getEndDate());
                    if (eventDao.getAllday() == 1) {
                        event1.setStart(new EventDateTime()
                                .setDate(startDateTime));
                        event1.setEnd(new EventDateTime()
                                .setDate(endDateTime));
                    } else {
                        event1.setStart(new EventDateTime()
                                .setDateTime(startDateTime).setTimeZone(Utils.getMyTimeZone(mActivity)));
                        event1.setEnd(new EventDateTime()
                                .setDateTime(endDateTime).setTimeZone(Utils.getMyTimeZone(mActivity)));
                    }
                    // Reminders and attendees are read back under doEvent's local uuid, where
                    // run() copied them.
                    List<ReminderDao> reminderDaos = DataAPIDBHelper.selectReminder(mActivity, eventDao.getUuid(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                    List<AttendeeDao> attendeeDaos = DataAPIDBHelper.selectAttendee(mActivity, eventDao.getUuid(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                    // With no reminder rows the reminders field stays unset. Otherwise only rows
                    // marked has_rem become overrides, method 0 as popup and any other as email.
                    // If the reminders flag is not 1, the event gets useDefault false with no
                    // overrides.
                    if (reminderDaos.size() > 0) {
                        Event.Reminders reminders = new Event.Reminders();
                        if (eventDao.getReminders() == 1) {
                            List<ReminderDao> tempdDaos = new ArrayList<>();
                            for (ReminderDao reminderDao : reminderDaos) {
                                if (reminderDao.isHas_rem()) {
                                    tempdDaos.add(reminderDao);
                                }
                            }
                            EventReminder[] eventReminders = new EventReminder[tempdDaos.size()];
                            for (int i = 0; i < tempdDaos.size(); i++) {
                                EventReminder reminder = new EventReminder();
                                if (tempdDaos.get(i).getMethod() == 0) {
                                    reminder.setMethod("popup");
                                } else {
                                    reminder.setMethod("email");
                                }
                                reminder.setMinutes(tempdDaos.get(i).getMinutes());
                                eventReminders[i] = reminder;
                            }
                            reminders.setOverrides(Arrays.asList(eventReminders));
                            reminders.setUseDefault(false);
                            event1.setReminders(reminders);
                        } else {
                            reminders.setUseDefault(false);
                            event1.setReminders(reminders);
                        }
                    }
                    // Every attendee is sent as needsAction, whatever response is stored locally.
                    if (attendeeDaos.size() > 0 && eventDao.getAttendees() == 1) {
                        EventAttendee[] eventAttendees = new EventAttendee[attendeeDaos.size()];
                        for (int i = 0; i < attendeeDaos.size(); i++) {
                            EventAttendee attendee = new EventAttendee();
                            attendee.setEmail(attendeeDaos.get(i).getEmail());
                            attendee.setResponseStatus("needsAction");
                            eventAttendees[i] = attendee;
                        }
                        event1.setAttendees(Arrays.asList(eventAttendees));
                    }
                    event1.setRecurrence(null);
                    event1.setUpdated(new DateTime(eventDao.getUpdated()));
                    // The server assigns the new event's id. The three updates below move the
                    // event, attendee and reminder rows from the random local uuid to that id.
                    Event event2 = client.events().insert(eventDao.getCalendarId(),event1).execute();
                    //更新事件uuid分配
                    DataAPIDBHelper.updateEventUuid(mActivity,eventDao.getUuid(),event2.getId(),eventDao.getCalendarId(),eventDao.getOwnerAccount());
                    //更新其他外部人员分配
                    DataAPIDBHelper.updateAttendeeUuid(mActivity,eventDao.getUuid(),event2.getId(),eventDao.getCalendarId(),eventDao.getOwnerAccount());
                    //更新提醒分配
                    DataAPIDBHelper.updateReminderUuid(mActivity,eventDao.getUuid(),event2.getId(),eventDao.getCalendarId(),eventDao.getOwnerAccount());
                    //更新详情数据
                    Intent intent = new Intent();
                    // The local broadcast carries the old and new uuid to any registered receiver.
                    // The same pair goes on message 1 for myHandler.
                    intent.setAction("insertEvent_delay_uuid");
                    intent.putExtra("oldUuid",eventDao.getUuid());
                    intent.putExtra("newUuid",event2.getId());
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                    Bundle bundle = new Bundle();
                    bundle.putString("oldUuid",eventDao.getUuid());
                    bundle.putString("newUuid",event2.getId());
                    message.setData(bundle);
                }
                // Reached for both tags. doEvent is the same object that myHandler puts into the
                // caller's bundle.
                doEvent.setUpload(0);
                message.what = 1;
                myHandler.sendMessage(message);
                Log.e("Tag", "修改成功：");
            } catch (Exception e) {
                e.printStackTrace();
                myHandler.obtainMessage(2).sendToTarget();
                Log.e("Tag", "修改失败：" + e);
            }
            return null;
        }
    }

}
