package com.elnovel.tinycalendar.widget.agende;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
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
import com.elnovel.tinycalendar.widget.ListTransiJumActivity;
import com.elnovel.tinycalendar.widget.day.ProviderDay;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Agenda widget: the events of the next pref_show_event_for days from today, listed by
 * ServiceAgenda.
 */
public class ProviderAgenda extends AppWidgetProvider {

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, ProviderAgenda.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
            // The app sends the update without ids: every agenda widget is redrawn.
            updateAll(context, appWidgetManager);
        } else if ("refresh_agenda_view_new".equals(action)
                || "refresh_agenda_view_new_sync".equals(action)
                || "refresh_agenda_view".equals(action)) {
            updateAll(context, appWidgetManager);
        } else if ("widget_sync_agenda".equals(action)) {
            ProviderDay.syncAccounts(context);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        performUpdate(context, appWidgetManager, appWidgetIds, null);
        ProviderDay.startAlarmService(context, AlarmAgendaService.class, 2);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ProviderDay.startAlarmService(context, AlarmAgendaService.class, 2);
    }

    private void updateAll(Context context, AppWidgetManager appWidgetManager) {
        performUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(getComponentName(context)), null);
    }

    /**
     * Builds each given agenda widget and binds its list to ServiceAgenda, which then reloads the
     * rows. changedEventIds is not used: the whole range is reloaded.
     */
    public static void performUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, long[] changedEventIds) {
        SharedPreferences sp = Utils.getSp(context);
        TimeZone tz = TimeZone.getTimeZone(Utils.getMyTimeZone(context));
        boolean isTablet = Utils.isTablet(context);
        GregorianCalendar day = new GregorianCalendar(tz);
        int days = Integer.parseInt(sp.getString("pref_show_event_for", "7"));
        boolean hasAccount = DataAPIDBHelper.selectAllAccount(context).size() > 0;
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_agenda);
            setTheme(context, sp, views);
            views.setTextViewText(R.id.WidgetDate, FormatDateTime2Show.getEEMMMMDD(day));
            views.setTextViewText(R.id.WidgetDayOfWeek, context.getResources().getQuantityString(R.plurals.Ndays, days, days));
            views.setInt(R.id.Sync_imbtn, "setVisibility", hasAccount ? View.VISIBLE : View.GONE);

            views.setOnClickPendingIntent(R.id.Sync_imbtn, getActionIntent(context, "widget_sync_agenda"));

            // A new event starts today at the current hour and lasts an hour.
            GregorianCalendar start = new GregorianCalendar(tz);
            GregorianCalendar now = new GregorianCalendar(tz);
            start.setTimeInMillis(day.getTimeInMillis());
            start.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
            start.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
            start = Utils.getHour(start);
            long beginTime = start.getTimeInMillis();
            Intent newEvent = new Intent();
            newEvent.setPackage(MyApplication.appPackage);
            newEvent.setClass(context, isTablet ? DialogCreatEventActivity.class : CreateEventActivity.class);
            newEvent.putExtra("jum", 2);
            newEvent.putExtra("beginTime", beginTime);
            newEvent.putExtra("endTime", beginTime + 60 * 60 * 1000);
            newEvent.putExtra("title", "");
            views.setOnClickPendingIntent(R.id.NewEvent_imbtn,
                    Utils.PendingIntentWarning(context, appWidgetId, newEvent, PendingIntent.FLAG_UPDATE_CURRENT, 0));

            Intent configIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            configIntent.setClass(context, WidgetSettingAgendaActivity.class);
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
            rowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            views.setPendingIntentTemplate(R.id.events_list,
                    Utils.PendingIntentWarning(context, appWidgetId, rowIntent, PendingIntent.FLAG_UPDATE_CURRENT, 0));

            Intent serviceIntent = new Intent(context, ServiceAgenda.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The widget id in the data keeps each widget's list intent distinct.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.events_list, serviceIntent);

            appWidgetManager.updateAppWidget(appWidgetId, views);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.events_list);
        }
    }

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
        String theme = sp.getString("preferences_widget_theme_agenda", "");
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
            return;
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
        int textColor = dark ? Color.WHITE : ContextCompat.getColor(context, R.color.text_black18);
        views.setTextColor(R.id.WidgetDate, textColor);
        views.setTextColor(R.id.WidgetDayOfWeek, textColor);
        views.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);
        views.setInt(R.id.Sync_imbtn, "setColorFilter", textColor);
    }
}
