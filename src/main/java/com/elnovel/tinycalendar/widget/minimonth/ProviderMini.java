/*
 * Handles the mini month widget's broadcasts. Each one updates preferences and then starts
 * ServiceMini through NullActivityHelper, which renders every mini month widget; nothing is drawn
 * here. The shown month (widget_mini_time) moves with the arrows, resets to today from the title,
 * and the sync action goes to ProviderDay.syncAccounts. onUpdate and option changes first store
 * the widget's height so the renderer can fit its rows. onUpdate and onEnabled also start
 * AlarmMiniMonthService with tag 4.
 */
package com.elnovel.tinycalendar.widget.minimonth;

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
 * selected day are kept in preferences and ServiceMini redraws every month widget from them.
 */
public class ProviderMini extends AppWidgetProvider {

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, ProviderMini.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SharedPreferences sp = Utils.getSp(context);
        TimeZone tz = TimeZone.getTimeZone(Utils.getMyTimeZone(context));
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
            // The app sends the update without ids: every mini month widget is redrawn.
            startRenderer(context);
        } else if ("refresh_mini_month_view_new".equals(action)
                || "refresh_mini_month_view_new_sync".equals(action)
                || "refresh_mini_month_view".equals(action)) {
            startRenderer(context);
        } else if ("widget_pre_mini".equals(action) || "widget_next_mini".equals(action)) {
            GregorianCalendar shown = new GregorianCalendar(tz);
            shown.setTimeInMillis(sp.getLong("widget_mini_time", shown.getTimeInMillis()));
            // The month is moved from day 1, so short months cannot clamp the result. For example,
            // Mar 31 with previous gives Feb 1 rather than Feb 28 or 29.
            shown.set(Calendar.DAY_OF_MONTH, 1);
            shown.add(Calendar.MONTH, "widget_pre_mini".equals(action) ? -1 : 1);
            // commit writes synchronously, so the renderer reads the new month.
            sp.edit().putLong("widget_mini_time", shown.getTimeInMillis()).commit();
            startRenderer(context);
        } else if ("widget_mini_title_layout".equals(action)) {
            // Back to today.
            sp.edit().putLong("widget_mini_time", System.currentTimeMillis()).commit();
            startRenderer(context);
        } else if ("widget_sync_mini_month".equals(action)) {
            ProviderDay.syncAccounts(context);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Every widget writes the same keys, so the last widget's heights are the ones kept.
            saveHeights(context, appWidgetManager.getAppWidgetOptions(appWidgetId));
        }
        startRenderer(context);
        ProviderDay.startAlarmService(context, AlarmMiniMonthService.class, 4);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ProviderDay.startAlarmService(context, AlarmMiniMonthService.class, 4);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Resizing changes the height range, so it is stored again before rendering.
        saveHeights(context, newOptions);
        startRenderer(context);
    }

    /**
     * Keeps the widget's height range in dp; the renderer fits its items to minimonth_height, the
     * largest height in portrait and the smallest in landscape.
     */
    private void saveHeights(Context context, Bundle options) {
        if (options == null) {
            return;
        }
        // Missing values read as 0. When both are 0, the stored heights are left as they were.
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0);
        int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0);
        if (minHeight == 0 && maxHeight == 0) {
            return;
        }
        // For example, with a min of 110 and a max of 180, portrait stores 180 and landscape
        // stores 110.
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Utils.getSp(context).edit()
                .putInt("minimonth_min_height", minHeight)
                .putInt("minimonth_max_height", maxHeight)
                .putInt("minimonth_height", landscape ? minHeight : maxHeight)
                .commit();
    }

    private void startRenderer(Context context) {
        // The renderer is started through NullActivityHelper rather than by calling startService
        // directly.
        NullActivityHelper helper = new NullActivityHelper(context);
        helper.startWidgetService(new Intent(context, ServiceMini.class));
    }
}
