package com.elnovel.tinycalendar.widget.week;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.helper.NullActivityHelper;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.EventSnyc;
import com.elnovel.tinycalendar.widget.NullWidgetAlarmService;
import com.elnovel.tinycalendar.widget.day.ProviderDay;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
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
            GregorianCalendar shown = new GregorianCalendar(tz);
            shown.setTimeInMillis(sp.getLong("widget_week_time", shown.getTimeInMillis()));
            shown.add(Calendar.DAY_OF_MONTH, "widget_pre_week".equals(action) ? -7 : 7);
            sp.edit().putLong("widget_week_time", shown.getTimeInMillis()).commit();
            startRenderer(context);
        } else if ("widget_week_agenda_title_layout".equals(action)) {
            // Back to today.
            sp.edit().putLong("widget_week_time", System.currentTimeMillis()).commit();
            startRenderer(context);
        } else if ("widget_sync_week_agenda".equals(action)) {
            syncAccounts(context);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            saveHeights(context, appWidgetManager.getAppWidgetOptions(appWidgetId));
        }
        startRenderer(context);
        startAlarmService(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        startAlarmService(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        saveHeights(context, newOptions);
        startRenderer(context);
    }

    /**
     * Keeps the widget's height range in dp; the renderer fits its items to week_height, the
     * largest height in portrait and the smallest in landscape.
     */
    private void saveHeights(Context context, Bundle options) {
        if (options == null) {
            return;
        }
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0);
        int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0);
        if (minHeight == 0 && maxHeight == 0) {
            return;
        }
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

    /**
     * Sets the daily redraw alarm. When the service may not be started from here, the
     * transparent activity starts it (tag 3 is the week agenda widget).
     */
    private void startAlarmService(Context context) {
        try {
            context.startService(new Intent(context, AlarmWeekAgendaService.class));
        } catch (Exception e) {
            Intent intent = new Intent(context, NullWidgetAlarmService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("tag", 3);
            context.startActivity(intent);
        }
    }

    /**
     * Runs EventSnyc for each Google account. The last one to finish sends the
     * refresh_*_view_new_sync broadcasts.
     */
    private void syncAccounts(Context context) {
        final Context appContext = context.getApplicationContext();
        SharedPreferences sp = Utils.getSp(appContext);
        if (sp.getBoolean("widget_sync_run", false)) {
            return;
        }
        ArrayList<String> accounts = new ArrayList<>();
        for (Map<String, Object> map : DataAPIDBHelper.selectAllAccount(appContext)) {
            if ((int) map.get("type") == 1) {
                accounts.add(map.get("summary").toString());
            }
        }
        ProviderDay.num = 0;
        for (String account : accounts) {
            try {
                GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(appContext,
                        Arrays.asList("https://www.googleapis.com/auth/calendar", "https://www.googleapis.com/auth/tasks"));
                credential.setSelectedAccountName(account);
                final EventSnyc eventSnyc = new EventSnyc(appContext, new GregorianCalendar(), account, credential, accounts.size());
                new Thread(eventSnyc::doInBackground).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
