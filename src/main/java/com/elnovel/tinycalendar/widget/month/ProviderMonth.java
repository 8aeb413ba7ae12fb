/*
 * Receives the month widget's broadcasts and turns each one into a preference change followed by a
 * redraw. Navigation and selection write widget_month_time, the month shown, and
 * widget_month_time_selectdate, the selected day or -1 for none. It then starts ServiceMonth,
 * which redraws every month widget from those values. Updates and onEnabled also start the
 * AlarmMonthService re-arm.
 */
package com.elnovel.tinycalendar.widget.month;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elnovel.tinycalendar.helper.NullActivityHelper;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.day.ProviderDay;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Month widget. Its buttons and day cells send their actions here; the month shown and the
 * selected day are kept in preferences and ServiceMonth redraws every month widget from them.
 */
public class ProviderMonth extends AppWidgetProvider {

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, ProviderMonth.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SharedPreferences sp = Utils.getSp(context);
        // The app's chosen time zone, not the device's, decides where month boundaries fall.
        TimeZone tz = TimeZone.getTimeZone(Utils.getMyTimeZone(context));
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
            // The app sends the update without ids: every month widget is redrawn.
            startRenderer(context);
        } else if ("refresh_month_view_new".equals(action)
                || "refresh_month_view_new_sync".equals(action)
                || "refresh_month_view".equals(action)) {
            startRenderer(context);
        } else if ("widget_pre_month".equals(action) || "widget_next_month".equals(action)) {
            // With no month stored, the default is now. Day 1 is set before a month is added, so
            // the result always lands on the 1st: from the 31st of a month, next gives the 1st of
            // the following month, never a day clamped to that month's end.
            GregorianCalendar month = new GregorianCalendar(tz);
            month.setTimeInMillis(sp.getLong("widget_month_time", month.getTimeInMillis()));
            month.set(Calendar.DAY_OF_MONTH, 1);
            month.add(Calendar.MONTH, "widget_pre_month".equals(action) ? -1 : 1);
            // commit finishes the write before the renderer is started.
            sp.edit().putLong("widget_month_time", month.getTimeInMillis()).commit();
            startRenderer(context);
        } else if ("widget_month_title_layout".equals(action)) {
            // Back to today: the current month with no day selected.
            sp.edit().putLong("widget_month_time", System.currentTimeMillis())
                    .putLong("widget_month_time_selectdate", -1).commit();
            startRenderer(context);
        } else if ("widget_month_select_layout".equals(action)) {
            // -1 means the cell sent no day; then only a redraw happens.
            long dayGre = intent.getLongExtra("dayGre", -1);
            if (dayGre != -1) {
                sp.edit().putLong("widget_month_time_selectdate", dayGre).commit();
            }
            startRenderer(context);
        } else if ("widget_sync_month".equals(action)) {
            // Syncing is left to the day widget's provider; nothing is redrawn here.
            ProviderDay.syncAccounts(context);
        } else {
            // Every other action, including updates that carry ids, goes to AppWidgetProvider,
            // which dispatches it to onUpdate, onEnabled and the other callbacks.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The ids are not used: every month widget is redrawn.
        startRenderer(context);
        // The daily redraw is re-armed on every update as well as in onEnabled.
        ProviderDay.startAlarmService(context, AlarmMonthService.class, 5);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ProviderDay.startAlarmService(context, AlarmMonthService.class, 5);
    }

    private void startRenderer(Context context) {
        NullActivityHelper helper = new NullActivityHelper(context);
        helper.startWidgetService(new Intent(context, ServiceMonth.class));
    }
}
