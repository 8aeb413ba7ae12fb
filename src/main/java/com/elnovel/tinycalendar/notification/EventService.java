/*
 * Schedules reminder alarms for the next 30 days on a background thread. Each start first cancels
 * the alarms from the previous run, using the count kept under "eventnum" in the
 * "notification_service" preferences. It then loads events from local midnight today, collects
 * each event's reminders from DataAPIDBHelper or ReminderHelper, and sets one RTC_WAKEUP alarm per
 * future reminder with request codes 0, 1, 2 and so on. The next run can cancel those alarms only
 * because the codes are sequential and the count is saved after scheduling.
 */
package com.elnovel.tinycalendar.notification;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.dataObject.DOReminder;
import com.elnovel.tinycalendar.helper.ReminderHelper;
import com.elnovel.tinycalendar.utils.Utils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class EventService extends Service {
    /**
     * 30 days × 86,400,000 ms per day = 2,592,000,000 ms.
     */
    private static final long days30 = 2592000000L;
    /**
     * Filled by getdata and read by runnable.
     */
    private ArrayList<EventDao> eventList;
    /**
     * Alarms at or before this time are skipped. Without a "saveTime" extra it keeps the time this
     * service object was created, not the time of the latest start.
     */
    public long presentTime = System.currentTimeMillis();
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if(intent != null && intent.hasExtra("saveTime")){
            presentTime = intent.getLongExtra("saveTime",0);
        }
        // Each start runs a full pass on a new thread, so database work stays off the main thread.
        new Thread(runnable).start();
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try{
                // Must run before scheduling, because the new alarms reuse request codes starting
                // at 0 and delete reads the count saved by the previous run.
                delete();//清除alarm消息
                getdata(getNowMillis(),getNowMillis()+days30);
                int savenum = 0;
                if(eventList !=null){
                    for(EventDao doe:eventList){
                        // Built for every event, even one without reminders; HashMap is
                        // Serializable, so it can travel as the "doe" extra.
                        Map<String, Object> doemap = objectToMap(doe);
                        if(doe.getReminders() == 1){//判断是否有通知
                            ArrayList<ReminderDao> reminders = new ArrayList<>();//当前日历通知集合
                            if(doe.getType() == 1){//google的通知
                                reminders = DataAPIDBHelper.selectReminder(EventService.this, doe.getUuid(), doe.getCalendarId(), doe.getOwnerAccount());
                            }else{//离线通知转一下
                                ReminderHelper reminderHelper = new ReminderHelper(EventService.this);
                                // Offline events keep a numeric uuid; a non-numeric one throws
                                // here and ends the whole pass.
                                ArrayList<DOReminder> listOfReminders = reminderHelper.getAllReminder(Long.parseLong(doe.getUuid()));
                                for (final DOReminder reminder : listOfReminders) {
                                    ReminderDao ReminderDao = new ReminderDao();
                                    ReminderDao.setEventID(doe.getUuid());
                                    ReminderDao.setMethod(reminder.method);
                                    ReminderDao.setMinutes(reminder.minutes);
                                    ReminderDao.setHas_rem(reminder.has_rem);
                                    reminders.add(ReminderDao);
                                }
                            }

                            // 全天事件：按本地时区偏移和夏令时修正开始时间
                            long begin = doe.getBegin();
                            long diffTimeZone = 0;
                            long diffDST = 0;
                            // Applies to all-day events of type 0, and to type 1 all-day events
                            // that have a start date or are recurring instances without one.
                            if(doe.getType() == 1 && doe.getAllday() == 1 && doe.getStartDate() != null
                                    || doe.getType() == 1 && doe.getAllday() == 1 && doe.getStartDate() == null&&doe.getRecurringEventId() != null
                                    || doe.getType() == 0 && doe.getAllday() == 1){
                                long nowTimezones = TimeZone.getDefault().getRawOffset();
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat mDateFormat = new SimpleDateFormat("Z", Locale.getDefault());
                                String gmtId = "GMT" + mDateFormat.format(doe.getBegin());
                                // "Z" gives the event-date offset including DST. If it differs from
                                // the raw offset, DST is in effect. Example: raw +1h with "+0200"
                                // gives diffDST = 3,600,000.
                                if(nowTimezones != TimeZone.getTimeZone(gmtId).getRawOffset()){
                                    diffDST =  TimeZone .getDefault().getDSTSavings();
                                }
                                diffTimeZone = nowTimezones;
                                GregorianCalendar gc = new GregorianCalendar();
                                gc.setTimeInMillis(doe.getBegin());
                                gc.set(Calendar.ZONE_OFFSET,(int)diffTimeZone);
                                begin = gc.getTimeInMillis();
                            }
                            AlarmManager mAlarmManager = (AlarmManager) EventService.this.getSystemService(Context.ALARM_SERVICE);
                            for (ReminderDao reminder : reminders) {
                                // Example: an all-day event with raw offset +8h (28,800,000), no
                                // DST and a 10-minute reminder gives targetTime = begin − 600,000
                                // − 28,800,000.
                                Long targetTime = begin - (reminder.getMinutes() * 60 * 1000L)-diffTimeZone-diffDST;
                                if(targetTime > presentTime){
                                    Bundle bundle = new Bundle();
                                    Intent event = new Intent(EventService.this, EventReceiver.class);
                                    event.setAction("tinyCalendarNotification");

                                    bundle.putString("title", doe.getSummary());
                                    bundle.putInt("allDay", doe.getAllday());
                                    bundle.putLong("begin", begin);
                                    bundle.putString("event_location", doe.getLocation());
                                    // Sent so EventReceiver can filter by method; only 0 and 1 are
                                    // shown.
                                    bundle.putInt("method", reminder.getMethod());


                                    event.putExtra("doe", (Serializable)doemap);
                                    event.putExtras(bundle);
                                    event.setPackage(MyApplication.appPackage);
                                    // Sets the receiver explicitly. delete() rebuilds the same
                                    // action, package and component so its PendingIntents match
                                    // these ones.
                                    event.setComponent(new ComponentName("com.elnovel.tinycalendar",
                                            "com.elnovel.tinycalendar.notification.EventReceiver"));
                                    // FLAG_CANCEL_CURRENT replaces any PendingIntent still held
                                    // under this code, so the new extras take effect.
                                    PendingIntent p1 = Utils.PendingIntentWarning(EventService.this, savenum, event, PendingIntent.FLAG_CANCEL_CURRENT, 2);
                                    // Since API 19, set is inexact, so the system may deliver the
                                    // alarm later than targetTime.
                                    mAlarmManager.set(AlarmManager.RTC_WAKEUP, targetTime, p1);
                                    savenum++;
                                }
                            }
                        }
                    }
                }
                SharedPreferences.Editor notificationEditor = EventService.this.getSharedPreferences("notification_service", MODE_PRIVATE).edit();
                // The number of alarms set, which is the range of request codes the next delete()
                // must cancel.
                notificationEditor.putInt("eventnum", savenum);
                notificationEditor.commit();
                EventService.this.stopSelf();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    };
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Recreates the intent for each code from 0 to eventnum−1 and cancels its alarm. Extras do not
     * take part in PendingIntent matching, so action, package, component and code are enough.
     */
    private void delete(){
        SharedPreferences sp = getSharedPreferences("notification_service", MODE_PRIVATE);
        int savenum = sp.getInt("eventnum", 0);
        for (int i = 0; i < savenum; i++) {
            Intent alarmIntent = new Intent();
            alarmIntent.setPackage(MyApplication.appPackage);
            alarmIntent.setClass(this, EventReceiver.class);
            alarmIntent.setAction("tinyCalendarNotification");
            alarmIntent.setComponent(new ComponentName("com.elnovel.tinycalendar",
                    "com.elnovel.tinycalendar.notification.EventReceiver"));
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            PendingIntent pendingIntent = Utils.PendingIntentWarning(this, i, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT, 2);
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
        }
    }
    /**
     * Loads events between now and futureDate into eventList; the two calendars are set but not
     * passed on.
     */
    private void getdata(long now,long futureDate){
        GregorianCalendar mFutureDate = new GregorianCalendar();      //用来获得日期数据的类
        GregorianCalendar mStartDate = new GregorianCalendar();
        mStartDate.setTimeInMillis(now);
        mFutureDate.setTimeInMillis(futureDate);
        DataAPIDBHelper mDataDBHelper = new DataAPIDBHelper();
        eventList = mDataDBHelper.getAllEventsList(getApplicationContext(), now, futureDate,"");
    }
    /**
     * Records every declared field of the object's own class, static and final ones included,
     * keyed by field name; null gives null.
     */
    public static Map<String, Object> objectToMap(Object obj) throws Exception{
        if(obj == null){
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        Field[] declaredFields = obj.getClass().getDeclaredFields();
        for (Field field : declaredFields) {
            field.setAccessible(true);
            map.put(field.getName(), field.get(obj));
        }
        return map;
    }
    /**
     * Formats now as a date and parses it back, which drops the time of day. For example, 15:30
     * becomes 00:00 that day in the default zone; if parsing fails, the current time is returned.
     */
    public long getNowMillis(){
        Date nowData = new Date();
        SimpleDateFormat f = new SimpleDateFormat("MM-dd-yyyy");
        String t = f.format(nowData);
        Calendar calendar=Calendar.getInstance();
        try {
            nowData = f.parse(t);
            calendar.setTime(nowData);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();

    }
}
