/*
 * Receives the week agenda widget's broadcasts. Week navigation moves widget_week_time by seven
 * days and the title resets it to now; every change is followed by a start of ServiceWeekAgenda,
 * which redraws every week agenda widget. Whenever sizes are given, the provider also stores the
 * widget's height range in preferences for the renderer. On update and on enable it starts the
 * AlarmWeekAgendaService re-arm.
 */
package com.elnovel.tinycalendar.widget.week;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elnovel.tinycalendar.helper.NullActivityHelper;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.day.ProviderDay;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Month widget. Its buttons and day cells send their actions here; the month shown and the
 * selected day are kept in preferences and ServiceWeekAgenda redraws every month widget from them.
 */
public class ProviderWeekAgenda extends AppWidgetProvider {

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, ProviderWeekAgenda.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SharedPreferences sp = Utils.getSp(context);
        // With the app's own time zone, a week step adds calendar days, so the time of day stays
        // the same across daylight-saving changes.
        TimeZone tz = TimeZone.getTimeZone(Utils.getMyTimeZone(context));
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
            // The app sends the update without ids: every week agenda widget is redrawn.
            startRenderer(context);
        } else if ("refresh_week_agenda_view_new".equals(action)
                || "refresh_week_agenda_view_new_sync".equals(action)
                || "refresh_week_agenda_view".equals(action)) {
            startRenderer(context);
        } else if ("widget_pre_week".equals(action) || "widget_next_week".equals(action)) {
            // With nothing stored, the default is now. Adding 7 days rolls over months and years:
            // from the 28th of a 30-day month, next goes to the 5th of the following month.
            GregorianCalendar shown = new GregorianCalendar(tz);
            shown.setTimeInMillis(sp.getLong("widget_week_time", shown.getTimeInMillis()));
            shown.add(Calendar.DAY_OF_MONTH, "widget_pre_week".equals(action) ? -7 : 7);
            // Saved before the renderer starts, so the renderer draws the new week.
            sp.edit().putLong("widget_week_time", shown.getTimeInMillis()).commit();
            startRenderer(context);
        } else if ("widget_week_agenda_title_layout".equals(action)) {
            // Back to today.
            sp.edit().putLong("widget_week_time", System.currentTimeMillis()).commit();
            startRenderer(context);
        } else if ("widget_sync_week_agenda".equals(action)) {
            ProviderDay.syncAccounts(context);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every widget writes the same keys, so with several ids the heights of the last one are
        // kept.
        for (int appWidgetId : appWidgetIds) {
            saveHeights(context, appWidgetManager.getAppWidgetOptions(appWidgetId));
        }
        // One renderer start redraws every widget, whatever ids were passed.
        startRenderer(context);
        ProviderDay.startAlarmService(context, AlarmWeekAgendaService.class, 3);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ProviderDay.startAlarmService(context, AlarmWeekAgendaService.class, 3);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // A resize changes the heights, so they are saved before the redraw that uses them.
        saveHeights(context, newOptions);
        startRenderer(context);
    }

    /**
     * Keeps the widget's height range in dp; the renderer fits its items to week_height, the
     * largest height in portrait and the smallest in landscape.
     */
    private void saveHeights(Context context, Bundle options) {
        // Without options, the stored heights are kept.
        if (options == null) {
            return;
        }
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0);
        int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0);
        // When both values are 0, no size was given; saving them would overwrite the stored
        // heights with zeros.
        if (minHeight == 0 && maxHeight == 0) {
            return;
        }
        // Example: a widget of 110 to 180 dp stores week_height 180 in portrait and 110 in
        // landscape, using the orientation at the time of the call.
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Utils.getSp(context).edit()
                .putInt("week_min_height", minHeight)
                .putInt("week_max_height", maxHeight)
                .putInt("week_height", landscape ? minHeight : maxHeight)
                .commit();
    }

    private void startRenderer(Context context) {
        NullActivityHelper helper = new NullActivityHelper(context);
        helper.startWidgetService(new Intent(context, ServiceWeekAgenda.class));
    }
}
