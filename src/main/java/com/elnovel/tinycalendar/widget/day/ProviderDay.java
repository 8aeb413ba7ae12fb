/*
 * Drives the day widget and holds helpers the agenda and month providers reuse. onReceive moves
 * the stored day (widget_day_time) back, forward or to today, and then redraws every day widget
 * through performUpdate. performUpdate draws the header, applies the theme, wires the buttons to
 * action broadcasts that return here, and binds the list to ServiceDay. setTheme,
 * bindButtonsAndList, startAlarmService and syncAccounts are static and shared by the other
 * providers. Shared state lives in preferences, plus the static num counter for a sync round.
 */
package com.elnovel.tinycalendar.widget.day;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.CreateEventActivity;
import com.elnovel.tinycalendar.activity.DialogCreatEventActivity;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.EventSnyc;
import com.elnovel.tinycalendar.widget.ListTransiJumActivity;
import com.elnovel.tinycalendar.widget.NullWidgetAlarmService;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;

/**
 * Day widget: the day stored in widget_day_time with its events and tasks, listed by ServiceDay.
 */
public class ProviderDay extends AppWidgetProvider {
    /**
     * Count of account syncs finished in the current widget sync round (see EventSnyc).
     */
    public static int num = 0;

    /**
     * Used to find all day widget ids and as the explicit target of the button broadcasts.
     */
    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, ProviderDay.class);
    }

    /**
     * A broadcast to this provider that redraws every day widget.
     */
    public static PendingIntent getUpdateIntent(Context context) {
        // The action matches the scheduled-update branch in onReceive, so firing this redraws
        // every day widget. setClass makes the broadcast explicit to this provider.
        Intent intent = new Intent(Utils.getWidgetScheduledUpdateAction(context));
        intent.setDataAndType(CalendarContract.CONTENT_URI, Utils.APPWIDGET_DATA_TYPE);
        intent.setClass(context, ProviderDay.class);
        return Utils.PendingIntentWarning(context, 0, intent, 0, 2);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SharedPreferences sp = Utils.getSp(context);
        // Preferences and time zone are read on every broadcast, even by branches that do not use
        // them.
        TimeZone tz = TimeZone.getTimeZone(Utils.getMyTimeZone(context));
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
            // The app sends the update without ids: every day widget is redrawn.
            updateAll(context, appWidgetManager);
        } else if ("refresh_day_view_new".equals(action)
                || "refresh_day_view_new_sync".equals(action)
                || "refresh_day_view".equals(action)
                || Utils.getWidgetScheduledUpdateAction(context).equals(action)) {
            updateAll(context, appWidgetManager);
        } else if ("widget_pre_day".equals(action) || "widget_next_day".equals(action)) {
            GregorianCalendar day = new GregorianCalendar(tz);
            // Falls back to now if nothing is stored. The stored value is a full instant, not a
            // midnight, so its time of day carries along.
            day.setTimeInMillis(sp.getLong("widget_day_time", day.getTimeInMillis()));
            // Adding by DAY_OF_MONTH carries across months. For example, Jan 31 10:00 with next
            // becomes Feb 1 10:00, and with previous it becomes Jan 30 10:00.
            day.add(Calendar.DAY_OF_MONTH, "widget_pre_day".equals(action) ? -1 : 1);
            // commit writes synchronously, so the redraw that follows reads the new day.
            sp.edit().putLong("widget_day_time", day.getTimeInMillis()).commit();
            updateAll(context, appWidgetManager);
        } else if ("widget_day_title_layout".equals(action)) {
            // Back to today.
            sp.edit().putLong("widget_day_time", System.currentTimeMillis()).commit();
            updateAll(context, appWidgetManager);
        } else if ("widget_sync_day".equals(action)) {
            syncAccounts(context);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        performUpdate(context, appWidgetManager, appWidgetIds, null);
        // Tag 1 tells the fallback activity to start the day widget's alarm service.
        startAlarmService(context, AlarmDayService.class, 1);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        startAlarmService(context, AlarmDayService.class, 1);
    }

    private void updateAll(Context context, AppWidgetManager appWidgetManager) {
        performUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(getComponentName(context)), null);
    }

    /**
     * Builds each given day widget and binds its list to ServiceDay, which then reloads the day's
     * rows. changedEventIds is not used: the whole day is reloaded.
     */
    public static void performUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, long[] changedEventIds) {
        SharedPreferences sp = Utils.getSp(context);
        TimeZone tz = TimeZone.getTimeZone(Utils.getMyTimeZone(context));
        // The day is seeded only on first draw. After that the widget stays on the stored day
        // until a button changes it.
        if (!sp.contains("widget_day_time")) {
            sp.edit().putLong("widget_day_time", System.currentTimeMillis()).commit();
        }
        GregorianCalendar day = new GregorianCalendar(tz);
        day.setTimeInMillis(sp.getLong("widget_day_time", day.getTimeInMillis()));
        // Checked once for all widgets. The sync button is hidden when there are no accounts.
        boolean hasAccount = DataAPIDBHelper.selectAllAccount(context).size() > 0;
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_day);
            // The private overload also swaps the arrow icons to match the theme.
            setTheme(context, sp, views);
            views.setTextViewText(R.id.WidgetDate, FormatDateTime2Show.getEEMMMMDD(day));
            views.setTextViewText(R.id.WidgetDayOfWeek, FormatDateTime2Show.getE(day));
            views.setInt(R.id.Sync_imbtn, "setVisibility", hasAccount ? View.VISIBLE : View.GONE);

            // Each of the four buttons sends its own action back to onReceive, which branches on
            // it.
            views.setOnClickPendingIntent(R.id.PreDay_imbtn, getActionIntent(context, "widget_pre_day"));
            views.setOnClickPendingIntent(R.id.NextDay_imbtn, getActionIntent(context, "widget_next_day"));
            views.setOnClickPendingIntent(R.id.li_title, getActionIntent(context, "widget_day_title_layout"));
            views.setOnClickPendingIntent(R.id.Sync_imbtn, getActionIntent(context, "widget_sync_day"));

            bindButtonsAndList(context, views, appWidgetId, day, WidgetSettingDayActivity.class, ServiceDay.class);

            appWidgetManager.updateAppWidget(appWidgetId, views);
            // Makes ServiceDay's factory reload the rows for the stored day.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.events_list);
        }
    }

    /**
     * Request code 0 is shared, and the intents differ only by action, which keeps their
     * PendingIntents apart.
     */
    private static PendingIntent getActionIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(MyApplication.appPackage);
        intent.setComponent(getComponentName(context));
        return Utils.PendingIntentWarning(context, 0, intent, 0, 2);
    }

    /**
     * Themes "0" and "2" are light (dark text), "1" and "3" dark (white text); "2" and "3" are
     * translucent.
     */
    private static void setTheme(Context context, SharedPreferences sp, RemoteViews views) {
        Boolean dark = setTheme(context, views, sp.getString("preferences_widget_theme_day", ""));
        // With no theme set, the arrows keep the layout's drawables.
        if (dark == null) {
            return;
        }
        views.setInt(R.id.PreDay_imbtn, "setBackgroundResource", dark ? R.drawable.white_widget_left : R.drawable.icon_widget_left);
        views.setInt(R.id.NextDay_imbtn, "setBackgroundResource", dark ? R.drawable.white_widget_right : R.drawable.icon_widget_right);
    }

    /**
     * The theme the day and agenda widgets share. Themes "0" and "2" are light (dark text), "1"
     * and "3" dark (white text); "2" and "3" are translucent. Returns whether it is dark, or null
     * when no theme is set (the layout's own colours stay).
     */
    public static Boolean setTheme(Context context, RemoteViews views, String theme) {
        // dark is decided first. Any value other than "0" to "3", such as the default "", returns
        // null before any view is changed.
        boolean dark = theme.equals("1") || theme.equals("3");
        if (theme.equals("0")) {
            views.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_white);
        } else if (theme.equals("1")) {
            views.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_black);
        } else if (theme.equals("2")) {
            views.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_white_alpha);
        } else if (theme.equals("3")) {
            views.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_black_alpha);
        } else {
            return null;
        }
        if (dark) {
            views.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.white_widget_add);
            views.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.white_widget_setting);
            views.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.white_widget_full);
        } else {
            views.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.icon_widget_add);
            views.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.icon_widget_setting);
            views.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.icon_widget_full);
        }
        // The date, the weekday and the sync icon's tint all use this one colour.
        int textColor = dark ? Color.WHITE : ContextCompat.getColor(context, R.color.text_black18);
        views.setTextColor(R.id.WidgetDate, textColor);
        views.setTextColor(R.id.WidgetDayOfWeek, textColor);
        views.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);
        views.setInt(R.id.Sync_imbtn, "setColorFilter", textColor);
        return dark;
    }

    /**
     * Binds the buttons and the list that the day and agenda widgets share: new event on the
     * shown day, settings (their configure screen), full app, and the rows through their list
     * service.
     */
    public static void bindButtonsAndList(Context context, RemoteViews views, int appWidgetId, GregorianCalendar day,
                                          Class<?> settings, Class<?> listService) {
        // Uses the shown day's zone, so the new event's hour falls in the same zone as the header.
        TimeZone tz = day.getTimeZone();
        boolean isTablet = Utils.isTablet(context);
        // A new event starts on the shown day at the current hour and lasts an hour.
        GregorianCalendar start = new GregorianCalendar(tz);
        GregorianCalendar now = new GregorianCalendar(tz);
        start.setTimeInMillis(day.getTimeInMillis());
        // Takes the shown date with the current time. For example, shown day Mar 5 at 14:37 now
        // gives Mar 5 14:37, which then goes through Utils.getHour before use.
        start.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
        start.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
        start = Utils.getHour(start);
        long beginTime = start.getTimeInMillis();
        Intent newEvent = new Intent();
        newEvent.setPackage(MyApplication.appPackage);
        // Tablets open the dialog form of the event editor.
        newEvent.setClass(context, isTablet ? DialogCreatEventActivity.class : CreateEventActivity.class);
        newEvent.putExtra("jum", 2);
        newEvent.putExtra("beginTime", beginTime);
        // The end is one hour after the start: 60 × 60 × 1000 = 3,600,000 ms.
        newEvent.putExtra("endTime", beginTime + 60 * 60 * 1000);
        newEvent.putExtra("title", "");
        // The widget id is the request code, so each widget has its own new-event PendingIntent,
        // and FLAG_UPDATE_CURRENT is asked for so its times follow each redraw.
        views.setOnClickPendingIntent(R.id.NewEvent_imbtn,
                Utils.PendingIntentWarning(context, appWidgetId, newEvent, PendingIntent.FLAG_UPDATE_CURRENT, 0));

        Intent configIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        configIntent.setClass(context, settings);
        // The extra tells the settings screen which widget it configures.
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        views.setOnClickPendingIntent(R.id.Setting_imbtn,
                Utils.PendingIntentWarning(context, appWidgetId, configIntent, 0, 0));

        Intent fullIntent = new Intent(Intent.ACTION_VIEW);
        fullIntent.setClass(context, MainActivity.class);
        views.setOnClickPendingIntent(R.id.Full_imbtn,
                Utils.PendingIntentWarning(context, appWidgetId, fullIntent, 0, 0));

        // The list rows fill in the event ("doe") or the task ("code", "uuid").
        Intent rowIntent = new Intent();
        rowIntent.setClass(context, ListTransiJumActivity.class);
        // The row's activity starts in a fresh task, clearing any task it already had.
        rowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        views.setPendingIntentTemplate(R.id.events_list,
                Utils.PendingIntentWarning(context, appWidgetId, rowIntent, PendingIntent.FLAG_UPDATE_CURRENT, 0));

        Intent serviceIntent = new Intent(context, listService);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget id in the data keeps each widget's list intent distinct.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.events_list, serviceIntent);
    }

    /**
     * Sets a widget's daily redraw alarm (each provider passes its alarm service). When the
     * service may not be started from here, the transparent activity starts it by its tag (1 day,
     * 2 agenda, 3 week agenda, 4 mini month, 5 month).
     */
    public static void startAlarmService(Context context, Class<?> alarmService, int tag) {
        try {
            // Starting a service can throw, for instance when the app is not allowed to start one
            // at that moment. The catch falls back to the activity.
            context.startService(new Intent(context, alarmService));
        } catch (Exception e) {
            Intent intent = new Intent(context, NullWidgetAlarmService.class);
            // NEW_TASK is needed because the context here is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("tag", tag);
            context.startActivity(intent);
        }
    }

    /**
     * Runs EventSnyc for each Google account (every widget's sync button). The last one to
     * finish sends the refresh_*_view_new_sync broadcasts.
     */
    public static void syncAccounts(Context context) {
        final Context appContext = context.getApplicationContext();
        SharedPreferences sp = Utils.getSp(appContext);
        // Returns without starting a sync while widget_sync_run is true.
        if (sp.getBoolean("widget_sync_run", false)) {
            return;
        }
        ArrayList<String> accounts = new ArrayList<>();
        for (Map<String, Object> map : DataAPIDBHelper.selectAllAccount(appContext)) {
            // Only accounts of type 1 are synced. Their summary is the account name given to the
            // credential.
            if ((int) map.get("type") == 1) {
                accounts.add(map.get("summary").toString());
            }
        }
        // The counter is reset before the thread starts. Each EventSnyc is also given
        // accounts.size() as the total. With no accounts, the thread runs no sync.
        num = 0;
        // One thread runs the accounts in turn: EventSnyc's num + 1 is not atomic.
        new Thread(() -> {
            for (String account : accounts) {
                try {
                    GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(appContext,
                            Arrays.asList("https://www.googleapis.com/auth/calendar", "https://www.googleapis.com/auth/tasks"));
                    credential.setSelectedAccountName(account);
                    // doInBackground runs directly on this thread, so accounts sync one after
                    // another. A failing account is printed and the loop moves on to the next.
                    new EventSnyc(appContext, new GregorianCalendar(), account, credential, accounts.size()).doInBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
