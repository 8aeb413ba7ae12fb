/*
 * Handles the agenda widget's broadcasts and draws its frame. A plain update broadcast or any of
 * the app's refresh actions redraws every agenda widget through performUpdate. The sync action is
 * passed on to ProviderDay.syncAccounts. performUpdate sets each widget's header, theme and sync
 * button, lets ProviderDay.bindButtonsAndList wire the shared buttons and the list, and then
 * notifies the list so that ServiceAgenda reloads its rows. onUpdate and onEnabled also start
 * AlarmAgendaService, with tag 2, through ProviderDay.startAlarmService.
 */
package com.elnovel.tinycalendar.widget.agende;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;


import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.day.ProviderDay;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Agenda widget: the events of the next pref_show_event_for days from today, listed by
 * ServiceAgenda.
 */
public class ProviderAgenda extends AppWidgetProvider {

    /**
     * The same component serves two purposes: it looks up every agenda widget id, and it is the
     * explicit target of the action intents, so those broadcasts come back to this provider.
     */
    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, ProviderAgenda.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // An update broadcast that carries ids does not match here and falls through to super,
        // which calls onUpdate with those ids.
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
        // The widget is drawn first and the redraw alarm started after. Tag 2 tells the fallback
        // activity which alarm service to start.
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
        // Built in the user's chosen time zone at the current instant, so the header shows today's
        // date there.
        GregorianCalendar day = new GregorianCalendar(tz);
        // The preference is stored as a string and defaults to "7" when absent. A value that is
        // not a number makes parseInt throw and stops the update.
        int days = Integer.parseInt(sp.getString("pref_show_event_for", "7"));
        // Accounts are queried once per update, not once per widget. The sync button is shown only
        // when at least one account exists.
        boolean hasAccount = DataAPIDBHelper.selectAllAccount(context).size() > 0;
        for (int appWidgetId : appWidgetIds) {
            // Each widget gets fresh RemoteViews, because each carries its own widget-id-keyed
            // intents.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_agenda);
            ProviderDay.setTheme(context, views, sp.getString("preferences_widget_theme_agenda", ""));
            views.setTextViewText(R.id.WidgetDate, FormatDateTime2Show.getEEMMMMDD(day));
            // days both picks the plural form and fills the format argument. For example, 7 gives
            // the "other" form with 7 inserted.
            views.setTextViewText(R.id.WidgetDayOfWeek, context.getResources().getQuantityString(R.plurals.Ndays, days, days));
            views.setInt(R.id.Sync_imbtn, "setVisibility", hasAccount ? View.VISIBLE : View.GONE);

            views.setOnClickPendingIntent(R.id.Sync_imbtn, getActionIntent(context, "widget_sync_agenda"));

            // A new event starts today at the current hour and lasts an hour.
            ProviderDay.bindButtonsAndList(context, views, appWidgetId, day, WidgetSettingAgendaActivity.class, ServiceAgenda.class);

            // The views and the remote adapter are pushed before the notify call, so the list that
            // gets invalidated is the one just bound.
            appWidgetManager.updateAppWidget(appWidgetId, views);
            // This makes the list factory run onDataSetChanged, which reloads the event range.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.events_list);
        }
    }

    /**
     * Every action uses request code 0. The PendingIntents stay distinct because their intents
     * differ in action, and the explicit component sends each broadcast only to this provider.
     */
    private static PendingIntent getActionIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(MyApplication.appPackage);
        intent.setComponent(getComponentName(context));
        return Utils.PendingIntentWarning(context, 0, intent, 0, 2);
    }
}
