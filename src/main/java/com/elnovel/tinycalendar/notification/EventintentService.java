/*
 * Snoozes a reminder. It cancels the shown notification by its id, then sets a
 * "tinyCalendarNotification" alarm to EventReceiver after the number of minutes in the
 * "preferences_notification_snooze" setting. The alarm carries title, allDay, begin and location
 * but no method or event map, so the reposted notification opens MainActivity.
 */
package com.elnovel.tinycalendar.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.utils.Utils;

public class EventintentService extends Service {

    /**
     * Set on each start from the same preference file that EventReceiver reads.
     */
    SharedPreferences sp;
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try {
            String packageName = getApplicationContext().getPackageName();
            sp = getApplicationContext().getSharedPreferences(packageName + "_preferences", Context.MODE_MULTI_PROCESS);

            // The notification id chosen in EventReceiver.showNotification; it is also used as the
            // alarm request code below.
            int id = intent.getExtras().getInt("id");
            NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancelled before rescheduling, so the old notification goes away even if setting the
            // alarm then fails.
            mNM.cancel(id);

            String title = intent.getStringExtra("title");
            int allDay = intent.getIntExtra("allDay", 0);
            long begin = intent.getLongExtra("begin", 0);
            String eventLocation = intent.getStringExtra("event_location");

            Intent alarmIntent = new Intent();
            alarmIntent.setAction("tinyCalendarNotification");
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putInt("allDay", allDay);
            bundle.putLong("begin", begin);
            bundle.putString("event_location", eventLocation);

            alarmIntent.putExtras(bundle);
            alarmIntent.setPackage(MyApplication.appPackage);

            AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // "10 minutes" is the default; a value whose first word is not a number throws below
            // and no alarm is set.
            String time = sp.getString("preferences_notification_snooze", "10 minutes");
            // The leading number is read as minutes: "10 minutes" gives 10 × 60,000 = 600,000 ms
            // from now.
            long targetMills = System.currentTimeMillis() + Long.parseLong(time.split(" ")[0]) * 60 * 1000;

            alarmIntent.setComponent(new ComponentName("com.elnovel.tinycalendar",
                    "com.elnovel.tinycalendar.notification.EventReceiver"));
            // The request code is the time-derived notification id, so it is not among the codes 0
            // to eventnum−1 that EventService.delete walks, unless it happens to fall in that
            // range.
            PendingIntent mPendingIntent = Utils.PendingIntentWarning(this, id, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT, 2);
            // RTC_WAKEUP wakes the device so the snoozed reminder can be posted while it sleeps.
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, targetMills, mPendingIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
