/*
 * Schedules a once-a-day repeating alarm that sends a refresh action to a widget provider class.
 * onStartCommand sets the first trigger to the start of the current local day. It builds an
 * explicit intent from the provider(), refreshAction() and requestCode() hooks, wraps it in a
 * PendingIntent and registers it with AlarmManager. A subclass changes only these hooks to reuse
 * the same scheduling.
 */
package com.elnovel.tinycalendar.widget.day;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AlarmDayService extends Service {

    @Override
    //onStartCommand 替換 onStart，同Service->onStart() >> Service->onStartCommand()
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The widget provider the daily alarm redraws (the other widgets' alarm services override these). */
    protected Class<?> provider() {
        return ProviderDay.class;
    }

    /**
     * Action set on the alarm intent, so changing it changes what the provider is sent on each
     * trigger.
     */
    protected String refreshAction() {
        return "refresh_day_view";
    }

    /**
     * Request code stays constant for this service, so repeated starts resolve to the same
     * PendingIntent.
     */
    protected int requestCode() {
        return 10001;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            GregorianCalendar calNow = new GregorianCalendar();
            calNow.setTimeInMillis(System.currentTimeMillis());
            // Both HOUR and HOUR_OF_DAY are zeroed and the last set wins. For example, 15:42:10
            // today becomes 00:00:00.001 today, which is already past, so the first trigger is due
            // at once.
            calNow.set(Calendar.HOUR, 0);
            calNow.set(Calendar.HOUR_OF_DAY, 0);
            calNow.set(Calendar.MINUTE, 0);
            calNow.set(Calendar.SECOND, 0);
            calNow.set(Calendar.MILLISECOND, 1);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent intentAlarm = new Intent();
            intentAlarm.setPackage(MyApplication.appPackage);
            intentAlarm.setClass(this, provider());
            intentAlarm.setAction(refreshAction());
            // Keep the request code and this intent fixed so a rerun replaces the alarm rather
            // than adding one.
            PendingIntent pi = Utils.PendingIntentWarning(
                    this, requestCode(), intentAlarm,
                    PendingIntent.FLAG_UPDATE_CURRENT,
                    2);
            //利用AlarmManager去喚醒無時間+重複的app
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calNow.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

        } catch (Exception ex) {
            // Any failure while scheduling is only logged, and the method still returns normally.
            ex.printStackTrace();
        }
         // Returns the default start mode, and the service never stops itself here.
         return super.onStartCommand(intent, flags, startId);
    }
}
