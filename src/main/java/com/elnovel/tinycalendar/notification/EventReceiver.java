/*
 * Turns reminder broadcasts into status-bar notifications and routes their follow-up actions.
 * onReceive branches on the action. For "tinyCalendarNotification" it rebuilds the event from a
 * serialized field map, checks the notification preference and calls showNotification. For
 * "tinyCalendarsnooze" it passes the extras to NullActivityHelper.startEventintentService, and for
 * PROVIDER_CHANGED it calls NullActivityHelper.startEventService. The context, isTablet and mNM
 * fields are set in onReceive, and showNotification, getTime2Show and findDateFormatBySettings
 * read them, so those helpers rely on onReceive having run first on the same instance.
 */
package com.elnovel.tinycalendar.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.EventInfoActivity;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.helper.NullActivityHelper;
import com.elnovel.tinycalendar.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class EventReceiver extends BroadcastReceiver {

    /**
     * Decides whether a notification with an event opens MainActivity (tablet) or
     * EventInfoActivity (phone), but only on the API 26+ path.
     */
    private boolean isTablet;
    /**
     * Kept from the latest onReceive call; getTime2Show and findDateFormatBySettings read this
     * field, not a parameter.
     */
    private Context context;
    /**
     * Assigned only in the "tinyCalendarNotification" branch, which runs before showNotification;
     * a null here would make notify throw, and showNotification logs and swallows that.
     */
    private NotificationManager mNM;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        this.context = context;
        isTablet = Utils.isTablet(context);
        Log.e("Tag","aaaaa>>>>>>>>>>>>>>走了 EventReceiver"+action+" content:"+this.context);
        String packageName = this.context.getPackageName();
        // Same preference file that EventintentService reads for the snooze length;
        // MODE_MULTI_PROCESS asks for a fresh read of values written from another process.
        SharedPreferences sp = this.context.getSharedPreferences(packageName + "_preferences", Context.MODE_MULTI_PROCESS);
        if (action.equals("tinyCalendarNotification")) {
            mNM = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            String title = intent.getStringExtra("title");
            int allDay = intent.getIntExtra("allDay", 0);
            long begin = intent.getLongExtra("begin", 0);
            int method = intent.getIntExtra("method",0);
            String eventLocation = intent.getStringExtra("event_location");
            // The "doe" extra is the field map EventService builds with objectToMap; any failure
            // converting it back leaves doe null, and the notification then opens MainActivity
            // with no event attached.
            Map doeMap = (Map) intent.getSerializableExtra("doe");
            EventDao doe = null;
            try{
                doe = (EventDao) mapToObject(doeMap, EventDao.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            // A missing preference counts as off, so nothing is shown until the user turns
            // notifications on.
            boolean isNotificationEnabled = sp.getBoolean("preferences_is_notification", false);
            Log.e("Tag","aaaaa:"+method+" isShow:"+isNotificationEnabled+" begin:"+begin+" "+title);
            // Only reminder methods 0 and 1 are shown, and begin 0 means the extra was absent.
            // Snooze alarms carry no "method", so they read the default 0 and pass this check.
            if ((method == 0||method == 1) && isNotificationEnabled && begin !=0) {
                showNotification(this.context, title, allDay, begin,eventLocation,doe);
            }
            return;
        }else if(action.equals("tinyCalendarsnooze")) {
            // getInt returns 0 when "id" is missing, and the snooze service then cancels
            // notification 0.
            if (intent.getExtras() != null) {
                int id = intent.getExtras().getInt("id");
                String title = intent.getStringExtra("title");
                int allDay = intent.getIntExtra("allDay", 0);
                long begin = intent.getLongExtra("begin", 0);
                String eventLocation = intent.getStringExtra("event_location");

                NullActivityHelper helper = new NullActivityHelper(context);
                helper.startEventintentService(id, title, allDay, begin,eventLocation);
            }
            return;
        }else if(action.equals("android.intent.action.PROVIDER_CHANGED")){
            NullActivityHelper helper = new NullActivityHelper(context);
            helper.startEventService();
            return;
        }
    }

        /**
         * Builds and posts one notification with a content intent, an optional map action and a
         * snooze action. The API 26+ path creates a channel, picks the tablet or phone screen and
         * makes PendingIntents immutable where required. The older path always opens
         * EventInfoActivity when an event is present. Every exception is logged and swallowed, so
         * a failure posts nothing.
         */
        private void showNotification(Context context, String title, int allDay, Long begin,String eventLocation,EventDao doe) {
        try{
            Notification notification;
            Intent notificationIntent ;
            PendingIntent contentIntent;
            double latitude;
            double longitude;
            Uri geo;
            Intent Map ;
            PendingIntent contentIntentGeo;
            Intent snoozeIntent;
            PendingIntent contentIntentSnooze;
            Bundle bundle;
            // The id is the low 32 bits of the current time, so it may be negative. It serves as
            // the notification id and as the request code of the content, map and snooze
            // intents. It also travels in the snooze extras so EventintentService can cancel this
            // exact notification.
            int id = (int)System.currentTimeMillis();

            // Null or empty titles fall back to the localized "no title" string, and that fallback
            // also goes into the snooze extras.
            if (title == null || ("").equals(title)) {
                title = context.getString(R.string.no_title_label);
            }
            // Formatted once for the collapsed text; the expanded BigTextStyle text formats the
            // same value again below.
            String context2Show = getTime2Show(begin,allDay);
            if (Build.VERSION.SDK_INT >= 26) {
                String CHANNEL_ID = "1";// 渠道id
                CharSequence CHANNEL_NAME = "Channel";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Creating a channel that already exists keeps the user's settings for it, so
                // calling this for every notification is harmless.
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
                mNM.createNotificationChannel(mChannel);
                Notification.Builder notificationBuilder = new Notification.Builder(context, CHANNEL_ID);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                // The bundle stays empty, so putExtras below adds nothing to the intent.
                bundle = new Bundle();
                if(doe==null){
                    // 点击后回调程序
                    notificationIntent = new Intent(context, MainActivity.class);
                    stackBuilder.addParentStack(MainActivity.class);
                }else{
                    // Tablets open MainActivity with the event and the "notificaton" flag (spelled
                    // as the key is read); phones open EventInfoActivity directly.
                    if(isTablet){
                        notificationIntent = new Intent(context, MainActivity.class);
                        stackBuilder.addParentStack(MainActivity.class);
                        notificationIntent.putExtra("doe", doe);
                        notificationIntent.putExtra("notificaton", true);
                    }else{
                        notificationIntent = new Intent(context, EventInfoActivity.class);
                        stackBuilder.addParentStack(EventInfoActivity.class);
                        notificationIntent.putExtra("doe", doe);
                    }
                }
                notificationIntent.setPackage(MyApplication.appPackage);
                notificationIntent.putExtras(bundle);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // TaskStackBuilder adds the declared parent activities first, so Back from the
                // opened screen returns through the app instead of leaving it.
                stackBuilder.addNextIntent(notificationIntent);


                // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
                // added there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    contentIntent = stackBuilder.getPendingIntent(id,PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    contentIntent = stackBuilder.getPendingIntent(id,PendingIntent.FLAG_UPDATE_CURRENT);
                }
                notificationBuilder.setContentIntent(contentIntent);

                if (eventLocation != null && !eventLocation.equals("")) {
                    // The constructor takes only a provider name, so latitude and longitude read
                    // back as 0.0. The URI becomes "geo:0.0,0.0?q=<location text>", and the place
                    // is given only by the q text.
                    Location loc = new Location(eventLocation);
                    latitude = loc.getLatitude();
                    longitude = loc.getLongitude();
                    try {
                        geo = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + eventLocation);
                        Map = new Intent(Intent.ACTION_VIEW, geo);
                        // The map and snooze actions share request code id but differ in action
                        // and data. Because of that they stay separate PendingIntents. The map
                        // intent names no app, so its PendingIntent must be immutable.
                        contentIntentGeo = Utils.PendingIntentWarning(context, id, Map, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, 0);
                        notificationBuilder.addAction(R.drawable.ic_map, context.getResources().getString(R.string.map_label), contentIntentGeo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Carries everything needed to post the same notification again, but no "method"
                // or "doe". The re-posted notification therefore opens MainActivity without an
                // event.
                snoozeIntent = new Intent("tinyCalendarsnooze");
                snoozeIntent.setPackage(MyApplication.appPackage);
                snoozeIntent.putExtra("title", title);
                snoozeIntent.putExtra("allDay", allDay);
                snoozeIntent.putExtra("begin", begin);
                snoozeIntent.putExtra("event_location",eventLocation);
                snoozeIntent.putExtra("id", id);
                // An explicit class ensures the broadcast comes to this receiver.
                snoozeIntent.setClass(context, EventReceiver.class);

                contentIntentSnooze = Utils.PendingIntentWarning(context, id, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT, 1);
                notificationBuilder.addAction(R.drawable.ic_alarm_holo_dark, context.getResources().getString(R.string.snooze_label), contentIntentSnooze);

                Notification.BigTextStyle contentStyle = new Notification.BigTextStyle();
                contentStyle.bigText(getTime2Show(begin,allDay));

                notificationBuilder.setStyle(contentStyle);

                // getNotification is the older name for build(); auto-cancel removes the
                // notification when its content is tapped.
                notification = notificationBuilder
                        .setContentTitle(title)
                        .setContentText(context2Show)
                        .setSmallIcon(R.drawable.start_notify_white)
                        .setAutoCancel(true)
                        .getNotification();

                // Posting again with an id already shown replaces that notification instead of
                // adding a second one.
                mNM.notify(id, notification);
            } else {
                // Before API 26 no channel is needed; tablets are not checked, so an event always
                // opens EventInfoActivity.
                Notification.Builder notificationBuilder = new Notification.Builder(context);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                if(doe==null){
                    // 点击后回调程序
                    notificationIntent = new Intent(context, MainActivity.class);
                    stackBuilder.addParentStack(MainActivity.class);
                }else{
                    notificationIntent = new Intent(context, EventInfoActivity.class);
                    stackBuilder.addParentStack(EventInfoActivity.class);
                    notificationIntent.putExtra("doe", doe);
                }
                notificationIntent.setPackage(MyApplication.appPackage);
                stackBuilder.addNextIntent(notificationIntent);
                notificationIntent.putExtras(new Bundle());
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                contentIntent = stackBuilder.getPendingIntent(id,PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(contentIntent);

                if (eventLocation != null && !eventLocation.equals("")) {
                    Location loc = new Location(eventLocation);
                    latitude = loc.getLatitude();
                    longitude = loc.getLongitude();
                    try {
                        geo = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + eventLocation);
                        Map = new Intent(Intent.ACTION_VIEW, geo);
                        // Unlike the API 26+ path, this map PendingIntent is not marked immutable.
                        contentIntentGeo = Utils.PendingIntentWarning(context, id, Map, PendingIntent.FLAG_UPDATE_CURRENT, 0);
                        notificationBuilder.addAction(R.drawable.ic_map, context.getResources().getString(R.string.map_label), contentIntentGeo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // No class is set, only the package, so delivery depends on a receiver in that
                // package declaring this action.
                snoozeIntent = new Intent("tinyCalendarsnooze");
                snoozeIntent.putExtra("title", title);
                snoozeIntent.putExtra("allDay", allDay);
                snoozeIntent.putExtra("begin", begin);
                snoozeIntent.putExtra("event_location",eventLocation);
                snoozeIntent.putExtra("id", id);
                snoozeIntent.setPackage(MyApplication.appPackage);
                contentIntentSnooze = Utils.PendingIntentWarning(context, id, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                notificationBuilder.addAction(R.drawable.ic_alarm_holo_dark, context.getResources().getString(R.string.snooze_label), contentIntentSnooze);
                Notification.BigTextStyle contentStyle = new Notification.BigTextStyle();
                contentStyle.bigText(getTime2Show(begin,allDay));

                notificationBuilder.setStyle(contentStyle);

                notification = notificationBuilder
                        .setContentTitle(title)
                        .setContentText(context2Show)
                        .setSmallIcon(R.drawable.start_notify_white)
                        .setAutoCancel(true)
                        .getNotification();

                mNM.notify(id, notification);
            }

        }catch (Exception e){
            // Catches failures from both paths, including a null mNM.
            Log.e("Tag","e：："+e);
            e.printStackTrace();
        }

    }
    /**
     * Formats begin in the user's date order. The order comes from findDateFormatBySettings: 1
     * gives month first, 2 gives year first, and anything else gives day first. All-day events are
     * formatted in UTC with no time; for example, begin 86,400,000 with order 2 gives
     * "1970-01-02". Timed events add HH:mm in the zone from Utils.getMyTimeZone.
     */
    private String getTime2Show(long startDate,int allday){
        String context2Show;
        SimpleDateFormat format;
        int dateFormat = findDateFormatBySettings();
        if (allday == 1) {
            if (dateFormat == 1) {
                format = new SimpleDateFormat("MM-dd-yyyy");
            } else if (dateFormat == 2) {
                format = new SimpleDateFormat("yyyy-MM-dd");
            } else {
                format = new SimpleDateFormat("dd-MM-yyyy");
            }
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        } else {
            if (dateFormat == 1) {
                format = new SimpleDateFormat("MM-dd-yyyy HH:mm");
            } else if (dateFormat == 2) {
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            } else {
                format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            }
            format.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
        }
        context2Show = format.format(new Date(startDate));
        return context2Show;
    }
    /**
     * Returns 0 for day-first, 1 for month-first and 2 for year-first. With no system setting it
     * uses the position of 'd' in DateFormat.getDateFormatOrder: "Mdy" gives 1, "dMy" gives 0 and
     * "yMd" gives 2, and a missing 'd' gives −1, which getTime2Show treats as day-first.
     */
    private int findDateFormatBySettings() {
        int dateFormat;
        String dateFormats = Settings.System.getString(context.getContentResolver(),
                Settings.System.DATE_FORMAT);
        if (TextUtils.isEmpty(dateFormats))
            dateFormat = String.valueOf(DateFormat.getDateFormatOrder(context)).toLowerCase().indexOf("d");
        else {
            // Only a two-letter day counts: "dd/MM/yyyy" gives 0 and "yyyy-MM-dd" gives 2.
            // "d/M/yyyy" and "MM-dd-yyyy" both fall through to 1.
            dateFormats = dateFormats.toLowerCase();
            if (dateFormats.startsWith("dd"))
                dateFormat = 0;
            else if (dateFormats.endsWith("dd"))
                dateFormat = 2;
            else
                dateFormat = 1;
        }
        return dateFormat;
    }

    /**
     * Builds an instance through the no-argument constructor and fills each non-static, non-final
     * field declared on beanClass itself from the map entry of the same name. A missing key sets
     * null, which throws IllegalArgumentException on a primitive field; superclass fields are not
     * filled. A null map returns null.
     */
    public static  Object mapToObject(Map<String, Object> map, Class<?> beanClass) throws Exception {
        if (map == null)
            return null;

        Object obj = beanClass.newInstance();

        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            int mod = field.getModifiers();
            // Skipping static and final fields matches maps from objectToMap, which also records
            // those fields.
            if(Modifier.isStatic(mod)|| Modifier.isFinal(mod)){
                continue;
            }
            field.setAccessible(true);
            field.set(obj, map.get(field.getName()));
        }

        return obj;
    }
}
