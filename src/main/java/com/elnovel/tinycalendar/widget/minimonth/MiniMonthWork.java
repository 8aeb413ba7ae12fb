/*
 * Redraws the mini month calendar widget: for each placed instance it builds a grid of up to 42
 * day cells around a stored month, colors it by theme, marks today, wires the header buttons and
 * fills each cell with rows for that day's events and tasks. dowork drives each pass and leaves
 * its progress in instance fields that getweek, setTheme, HandlerData and init then read in turn:
 * remoteViews, mGreList, miniTime and mAllDataMap. getweek sizes the grid. HandlerData loads
 * events and tasks and files them under yyyy-MM-dd keys through getData and fenFaData, and init
 * turns each day's list into rows. Theme, font, week start, cell height and the shown month all
 * come from shared preferences.
 */
package com.elnovel.tinycalendar.widget.minimonth;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.CreateEventActivity;
import com.elnovel.tinycalendar.activity.DialogCreatEventActivity;
import com.elnovel.tinycalendar.activity.DialogCreatTaskActivity;
import com.elnovel.tinycalendar.activity.DialogEventInfoActivity;
import com.elnovel.tinycalendar.activity.EventInfoActivity;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.ui.tasks.TasksUtils;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;

public class MiniMonthWork extends Worker {
    /**
     * Context handed to the constructor; init and setDataTheme use it for the package name, string
     * resources and the preference fallback, while most other calls go through
     * getApplicationContext.
     */
    private Context context;
    /**
     * Shared preferences loaded at the start of dowork. setDataTheme and init reload them when
     * this is still null, so both keep working even if they run before dowork has set it.
     */
    private SharedPreferences sp;
    /**
     * Read once per run. True sends every click to the dialog-style activities (create event, edit
     * task, event info); false sends it to the full-screen ones.
     */
    private boolean isTablet;
    /**
     * Ids of every placed ProviderMini widget, looked up again on each run. An empty array means
     * the loop in dowork does nothing and no widget is pushed.
     */
    int[] appWidgetIds;
    AppWidgetManager appWidgetManager;
    /**
     * Views for the widget id being built right now. dowork replaces it at the top of each loop
     * pass, and setTheme, setLayoutColor and init all write into it, so they must run inside that
     * pass and before its push.
     */
    private RemoteViews remoteViews;
    /**
     * Stored month position read from widget_mini_time, set in dowork before HandlerData runs.
     * init points the click of every overflow row at this time, not at the tapped cell's day.
     */
    private GregorianCalendar miniTime;
    /**
     * Number of days in the grid, set by getweek as a side effect. dowork fills cells 0 to 27 with
     * no size check, so this must be at least 28.
     */
    private int mDayNumber = 0;
    /**
     * Day count of the shown month, set by getweek from CalenDateHelper with leap years taken into
     * account.
     */
    private int mDAYS_OF_SOME_MONTH = 0;
    /**
     * Reused inside getweek: first it holds the weekday of the month's first day, later the
     * weekday of its last day, both on a 0 to 6 scale.
     */
    private int mDAY_OF_WEEK = 0;
    /**
     * Count of leading days from the previous month that fill the first row before day 1, from 0
     * to 6.
     */
    private int mDaysOfLastMonth = 0;
    /**
     * One calendar per grid cell in display order, row by row. Index i maps to row i / 7 + 1 and
     * column i % 7 + 1 of the MiniDate and widget_mini_datalayout ids.
     */
    private ArrayList<GregorianCalendar> mGreList = new ArrayList<>();
    private ArrayList<String> mLastWeekDay = new ArrayList<>();
    /**
     * Items to draw per day, keyed by a yyyy-MM-dd string. HandlerData clears it and then replaces
     * it for each widget id, and init reads it to build the rows.
     */
    private TreeMap<String, ArrayList<EventDao>> mAllDataMap = new TreeMap<>();
    /**
     * Orders one day's list. A task on the left against an event returns -1, so the task goes
     * first; an event against a task returns 1; two tasks return 1. Between two events only an
     * all-day left side against a timed right side returns -1; every other pair returns 0, so the
     * stable sort keeps their existing order.
     */
    static Comparator<EventDao> comparator1 = new Comparator<EventDao>() {
        @Override
        public int compare(EventDao lhs, EventDao rhs) {
            if (lhs.getItemType() == EventDao.ITEM_TYPE_TASK) {//2是task
                if (rhs.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                if (rhs.getItemType() == EventDao.ITEM_TYPE_TASK) {//2是task
                    return 1;
                } else {
                    if (lhs.getAllday() == 1 && rhs.getAllday() == 0) return -1;
                    return 0;
                }
            }
        }
    };
    static Comparator<EventDao> comparator2 = new Comparator<EventDao>() {
        @Override
        public int compare(EventDao lhs, EventDao rhs) {
            if (lhs.getItemType() == EventDao.ITEM_TYPE_TASK) {//2是task
                if (rhs.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                if (rhs.getItemType() == EventDao.ITEM_TYPE_TASK) {//2是task
                    return 1;
                } else {
                    //判断连续
                    if ((lhs.getKuaday() > 1 && rhs.getKuaday() == 1) || (lhs.getAllday() == 1 && rhs.getAllday() == 0))
                        return -1;
                    return 1;
                }
            }
        }
    };

    /**
     * WorkManager builds this worker with its parameters; the context is kept for the helpers that
     * use it directly.
     */
    public MiniMonthWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * WorkManager entry point on its background thread. Any exception from dowork is caught here
     * and the result is success either way, so WorkManager never retries this work after a
     * failure.
     */
    @NonNull
    @Override
    public Result doWork() {
        try {
            dowork();
        } catch (Exception e) {
        }
        return Result.success();
    }

    /**
     * Redraws every placed ProviderMini widget. Each id gets a fresh RemoteViews from widget_mini,
     * built in this order: theme (which resets all cell colors), dates and today's highlight, click
     * actions, the event rows, then the push for that id.
     */
    private void dowork() {
        // Preferences and device type are read once per run and shared by every widget id the loop
        // below handles.
        sp = Utils.getSp(getApplicationContext());
        isTablet = Utils.isTablet(getApplicationContext());
        appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName provider = ProviderMini.getComponentName(context);
        // Only instances of this provider are redrawn; each id gets its own pass through the loop
        // with its own RemoteViews.
        appWidgetIds = appWidgetManager.getAppWidgetIds(provider);
        // The zone from Utils.getMyTimeZone drives the shown month, the grid days and today's
        // highlight, so they follow that setting rather than the device default.
        TimeZone zone = TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext()));
        for (int appWidgetId : appWidgetIds) {
            // A new RemoteViews per id, so no text, color or click set for the previous widget
            // carries over to this one.
            remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_mini);
            // The sync button shows only when at least one account is stored; with none it is set
            // to GONE and takes no space in the header.
            if (DataAPIDBHelper.selectAllAccount(getApplicationContext()).size() > 0) {
                remoteViews.setInt(R.id.Sync_imbtn, "setVisibility", View.VISIBLE);
            } else {
                remoteViews.setInt(R.id.Sync_imbtn, "setVisibility", View.GONE);
            }
            // Weekday headers in the order given by the week-start preference, defaulting to
            // Sunday. The seven strings go to column0 through column6; when the helper returns
            // null the headers keep whatever text the layout has.
            String[] s = WeekHelper.getFirstDayOfWeek2Show(getApplicationContext(), sp.getString("preferences_week_starts", "Sunday")).getText();
            if (s != null) {
                remoteViews.setTextViewText(R.id.column0, s[0]);
                remoteViews.setTextViewText(R.id.column1, s[1]);
                remoteViews.setTextViewText(R.id.column2, s[2]);
                remoteViews.setTextViewText(R.id.column3, s[3]);
                remoteViews.setTextViewText(R.id.column4, s[4]);
                remoteViews.setTextViewText(R.id.column5, s[5]);
                remoteViews.setTextViewText(R.id.column6, s[6]);
            }
            // Must run before the today highlight below: through setLayoutColor it resets every
            // date cell's text color and background, which would wipe out a highlight set earlier.
            setTheme();

            GregorianCalendar showTime = new GregorianCalendar(zone);
            // The shown month comes from widget_mini_time; with no stored value the current time
            // in the user zone is used, which shows the current month.
            long ttt = sp.getLong("widget_mini_time", showTime.getTimeInMillis());
            showTime.setTimeInMillis(ttt);
            // The first weekday must be set before getweek, which reads getFirstDayOfWeek to work
            // out how many leading days the grid needs.
            showTime.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts","")));
            // Header title for the shown month and year, formatted by FormatDateTime2Show.
            String dateText = FormatDateTime2Show.getMMYY(showTime);
            remoteViews.setTextViewText(R.id.WidgetDate, dateText);

            // collect the days shown in the grid and highlight today
            GregorianCalendar mFirstDay = getweek(showTime);
            // Drops the previous widget id's days before this id's days are added, so the list
            // always holds exactly mDayNumber entries.
            if (mGreList != null) mGreList.clear();
            for (int i = 0; i < mDayNumber; i++) {
                GregorianCalendar t = (GregorianCalendar) mFirstDay.clone();
                mGreList.add(t);
                mFirstDay.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Today in the user zone. A cell is highlighted when year, month and day all match,
            // whatever the time of day, so grid entries set to 00:00:00.001 still match.
            GregorianCalendar tmiTime = new GregorianCalendar(zone);
            // First row: indices 0 to 6 map to MiniDate11 through MiniDate17. A match gets white
            // text on widget_date_color; the rest keep the colors setTheme just set.
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(0).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(0).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(0).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate11, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate11, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(1).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(1).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(1).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate12, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate12, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(2).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(2).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(2).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate13, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate13, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(3).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(3).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(3).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate14, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate14, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(4).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(4).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(4).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate15, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate15, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(5).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(5).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(5).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate16, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate16, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(6).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(6).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(6).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate17, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate17, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }

            // Second row: indices 7 to 13 map to MiniDate21 through MiniDate27, with the same
            // highlight rule.
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(7).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(7).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(7).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate21, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate21, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(8).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(8).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(8).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate22, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate22, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(9).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(9).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(9).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate23, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate23, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(10).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(10).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(10).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate24, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate24, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(11).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(11).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(11).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate25, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate25, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(12).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(12).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(12).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate26, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate26, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(13).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(13).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(13).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate27, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate27, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }

            // Third row: indices 14 to 20 map to MiniDate31 through MiniDate37.
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(14).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(14).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(14).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate31, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate31, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(15).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(15).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(15).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate32, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate32, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(16).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(16).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(16).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate33, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate33, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(17).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(17).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(17).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate34, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate34, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(18).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(18).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(18).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate35, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate35, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(19).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(19).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(19).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate36, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate36, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(20).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(20).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(20).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate37, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate37, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }

            // Fourth row: indices 21 to 27 map to MiniDate41 through MiniDate47. The first four
            // rows always exist, so these lookups need at least 28 days in mGreList.
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(21).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(21).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(21).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate41, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate41, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(22).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(22).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(22).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate42, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate42, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(23).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(23).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(23).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate43, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate43, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(24).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(24).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(24).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate44, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate44, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(25).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(25).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(25).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate45, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate45, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(26).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(26).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(26).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate46, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate46, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (tmiTime.get(Calendar.YEAR) == mGreList.get(27).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(27).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(27).get(Calendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate47, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate47, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            // HandlerData runs after the date texts and click actions below are set.
            remoteViews.setTextViewText(R.id.MiniDate11, mGreList.get(0).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate12, mGreList.get(1).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate13, mGreList.get(2).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate14, mGreList.get(3).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate15, mGreList.get(4).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate16, mGreList.get(5).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate17, mGreList.get(6).get(Calendar.DAY_OF_MONTH) + "");

            // Second row day numbers, with the same index-to-id mapping as the highlight blocks
            // above; only the day of month is shown, not the month.
            remoteViews.setTextViewText(R.id.MiniDate21, mGreList.get(7).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate22, mGreList.get(8).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate23, mGreList.get(9).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate24, mGreList.get(10).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate25, mGreList.get(11).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate26, mGreList.get(12).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate27, mGreList.get(13).get(Calendar.DAY_OF_MONTH) + "");

            remoteViews.setTextViewText(R.id.MiniDate31, mGreList.get(14).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate32, mGreList.get(15).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate33, mGreList.get(16).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate34, mGreList.get(17).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate35, mGreList.get(18).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate36, mGreList.get(19).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate37, mGreList.get(20).get(Calendar.DAY_OF_MONTH) + "");

            remoteViews.setTextViewText(R.id.MiniDate41, mGreList.get(21).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate42, mGreList.get(22).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate43, mGreList.get(23).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate44, mGreList.get(24).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate45, mGreList.get(25).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate46, mGreList.get(26).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate47, mGreList.get(27).get(Calendar.DAY_OF_MONTH) + "");

            //如果日子超过28
            remoteViews.setViewVisibility(R.id.MiniLayout5, View.GONE);
            // Rows 5 and 6 and their separator lines start hidden, then each is shown only when
            // mGreList reaches into it: more than 28 days for row 5, more than 35 for row 6. A
            // four-row month keeps both hidden.
            remoteViews.setViewVisibility(R.id.tv_line5, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_line6, View.GONE);
            // Five-row case: indices 28 to 34 fill MiniDate51 through MiniDate57, so the list must
            // then hold at least 35 days.
            if (mGreList.size() > 28) {
                remoteViews.setViewVisibility(R.id.MiniLayout5, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.tv_line5, View.VISIBLE);
                //显示天数
                remoteViews.setTextViewText(R.id.MiniDate51, mGreList.get(28).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate52, mGreList.get(29).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate53, mGreList.get(30).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate54, mGreList.get(31).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate55, mGreList.get(32).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate56, mGreList.get(33).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate57, mGreList.get(34).get(Calendar.DAY_OF_MONTH) + "");
                //显示日期颜色
                if (tmiTime.get(Calendar.YEAR) == mGreList.get(28).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(28).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(28).get(Calendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate51, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate51, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (tmiTime.get(Calendar.YEAR) == mGreList.get(29).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(29).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(29).get(Calendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate52, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate52, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (tmiTime.get(Calendar.YEAR) == mGreList.get(30).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(30).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(30).get(Calendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate53, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate53, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (tmiTime.get(Calendar.YEAR) == mGreList.get(31).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(31).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(31).get(Calendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate54, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate54, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (tmiTime.get(Calendar.YEAR) == mGreList.get(32).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(32).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(32).get(Calendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate55, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate55, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (tmiTime.get(Calendar.YEAR) == mGreList.get(33).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(33).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(33).get(Calendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate56, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate56, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (tmiTime.get(Calendar.YEAR) == mGreList.get(34).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(34).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(34).get(Calendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate57, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate57, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
            }
            // tv_line6 was hidden above and is made visible only in this block, together with row
            // 6.
            remoteViews.setViewVisibility(R.id.MiniLayout6, View.GONE);
            // Six-row case: indices 35 to 41 fill MiniDate61 through MiniDate67, which needs all
            // 42 days.
            if (mGreList.size() > 35) {
                remoteViews.setViewVisibility(R.id.MiniLayout6, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.tv_line6, View.VISIBLE);
                //显示日期
                remoteViews.setTextViewText(R.id.MiniDate61, mGreList.get(35).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate62, mGreList.get(36).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate63, mGreList.get(37).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate64, mGreList.get(38).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate65, mGreList.get(39).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate66, mGreList.get(40).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate67, mGreList.get(41).get(Calendar.DAY_OF_MONTH) + "");
                //显示日期颜色
                if (tmiTime.get(Calendar.YEAR) == mGreList.get(35).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(35).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(35).get(Calendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate61, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate61, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (tmiTime.get(Calendar.YEAR) == mGreList.get(36).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(36).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(36).get(Calendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate62, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate62, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (tmiTime.get(Calendar.YEAR) == mGreList.get(37).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(37).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(37).get(Calendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate63, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate63, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (tmiTime.get(Calendar.YEAR) == mGreList.get(38).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(38).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(38).get(Calendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate64, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate64, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (tmiTime.get(Calendar.YEAR) == mGreList.get(39).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(39).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(39).get(Calendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate65, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate65, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (tmiTime.get(Calendar.YEAR) == mGreList.get(40).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(40).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(40).get(Calendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate66, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate66, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }

                if (tmiTime.get(Calendar.YEAR) == mGreList.get(41).get(Calendar.YEAR) && tmiTime.get(Calendar.MONTH) == mGreList.get(41).get(Calendar.MONTH) && tmiTime.get(Calendar.DAY_OF_MONTH) == mGreList.get(41).get(Calendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate67, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate67, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
            }
//Button
            miniTime = new GregorianCalendar(zone);
            // Same stored time that fed showTime. A stored value of 0 or 1 falls back to a copy of
            // showTime. init later uses miniTime as the target of every overflow row.
            long l = sp.getLong("widget_mini_time", showTime.getTimeInMillis());
            if (l > 1) miniTime.setTimeInMillis(l);
            else miniTime = (GregorianCalendar) showTime.clone();
            // Previous, next, sync and title taps are sent as broadcasts with their own action
            // strings, addressed by explicit package and component so only the
            // MyApplication.appPackageMini component receives them.
            Intent configIntentPre = new Intent("widget_pre_mini");
            configIntentPre.setPackage(MyApplication.appPackage);
            configIntentPre.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMini));
            // The second argument, 0, is reused for all four broadcasts; because their action
            // strings differ, the four intents do not match each other and each keeps its own
            // pending intent.
            PendingIntent intentBtnPre = Utils.PendingIntentWarning(getApplicationContext(), 0, configIntentPre, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.PreDay_imbtn, intentBtnPre);
            Intent configIntentNext = new Intent("widget_next_mini");
            configIntentNext.setPackage(MyApplication.appPackage);
            configIntentNext.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMini));
            PendingIntent intentBtnNext = Utils.PendingIntentWarning(getApplicationContext(), 0, configIntentNext, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.NextDay_imbtn, intentBtnNext);
            Intent configIntentSync = new Intent("widget_sync_mini_month");
            configIntentSync.setPackage(MyApplication.appPackage);
            configIntentSync.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMini));
            PendingIntent intentBtnSync = Utils.PendingIntentWarning(getApplicationContext(), 0, configIntentSync, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.Sync_imbtn, intentBtnSync);
            Intent configIntentTitle = new Intent("widget_mini_title_layout");
            configIntentTitle.setPackage(MyApplication.appPackage);
            configIntentTitle.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMini));
            PendingIntent intentBtnTitle = Utils.PendingIntentWarning(getApplicationContext(), 0, configIntentTitle, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.li_title, intentBtnTitle);
//New Event
            GregorianCalendar mTime = new GregorianCalendar(zone);
            // The new-event screen opens at the time Utils.getHour derives from now, with the end
            // one hour later: 60 * 60 * 1000 = 3,600,000 ms added to the begin.
            GregorianCalendar selectTime = Utils.getHour(mTime);
            Intent intentEvent = new Intent();
            intentEvent.putExtra("jum", 2);
            // Tablets get the dialog form, phones the full create screen; both receive the same
            // begin, end, empty title and a jum value of 2.
            if (isTablet) {
                intentEvent.setClass(getApplicationContext(), DialogCreatEventActivity.class).putExtra("beginTime", selectTime.getTimeInMillis()).putExtra("endTime", selectTime.getTimeInMillis() + 60 * 60 * 1000).putExtra("title", "");
            } else {
                intentEvent.setClass(getApplicationContext(), CreateEventActivity.class).putExtra("beginTime", selectTime.getTimeInMillis()).putExtra("endTime", selectTime.getTimeInMillis() + 60 * 60 * 1000).putExtra("title", "");
            }
            intentEvent.setPackage(MyApplication.appPackage);
            Random random = new Random();
            // Intents that differ only in extras match each other, so a random request code keeps
            // this pending intent from sharing another one's begin and end times.
            PendingIntent intentEventStart = Utils.PendingIntentWarning(getApplicationContext(), random.nextInt(), intentEvent, 0, 0);
            remoteViews.setOnClickPendingIntent(R.id.NewEvent_imbtn, intentEventStart);
//Setting
            Intent intentSettingStart = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            // Opens the configuration screen under the standard configure action, with this
            // widget's id passed as EXTRA_APPWIDGET_ID so the settings apply to the right
            // instance.
            intentSettingStart.setClass(getApplicationContext(), WidgetSettingMiniActivity.class);
            intentSettingStart.setPackage(MyApplication.appPackage);
            Bundle bundle = new Bundle();
            bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intentSettingStart.putExtras(bundle);
            // The widget id is also the request-code argument, so each placed widget keeps its own
            // settings pending intent carrying its own id extra.
            PendingIntent intentSetting = Utils.PendingIntentWarning(getApplicationContext(), appWidgetId, intentSettingStart, 0, 0);
            remoteViews.setOnClickPendingIntent(R.id.Setting_imbtn, intentSetting);
//Full
            Intent intentStart = new Intent("android.intent.action.VIEW");
            // The Full button opens the main screen with from_widget_id 3; the request code is
            // again the widget id.
            intentStart.setClass(getApplicationContext(), MainActivity.class);
            intentStart.putExtra("from_widget_id", 3);
            intentStart.setPackage(MyApplication.appPackage);
            PendingIntent intentUpdate2 = Utils.PendingIntentWarning(getApplicationContext(), appWidgetId, intentStart, 0, 0);
            remoteViews.setOnClickPendingIntent(R.id.Full_imbtn, intentUpdate2);
//显示事件
            new HandlerData(mGreList).run();
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            // Logged at error level once per widget id, after that id has been pushed.
            Log.e("Tag", "MiniMonthWork--------" + appWidgetId);
        }
    }

    /**
     * Loads events and tasks for the grid, fills mAllDataMap and calls init(), which adds the
     * event rows and pushes the views. dowork calls run() directly on the worker thread. It holds
     * no views of its own: init() works on the remoteViews field, and it reads mGreList and
     * miniTime as dowork set them for the current widget id. An exception
     * before init() is swallowed, and dowork pushes the views without event rows.
     */
    class HandlerData extends Thread {
        /**
         * Shallow copy of the day list: the list itself is private to this object, but the
         * calendars inside are the same objects as in mGreList.
         */
        ArrayList<GregorianCalendar> gre;

        /**
         * ArrayList.clone returns Object, hence the cast and the suppressed unchecked warning.
         */
        @SuppressWarnings("unchecked")
        public HandlerData(ArrayList<GregorianCalendar> gre) {
            this.gre = (ArrayList<GregorianCalendar>) gre.clone();
        }

        @Override
        public void run() {
            try {
                // The previous widget's buckets are dropped first. If the day list is empty the
                // map stays empty, and init then only clears the cells before pushing.
                if (mAllDataMap != null) mAllDataMap.clear();
                if (gre != null && gre.size() > 0) {
                    // The query window starts one day before the first grid day, so items from the
                    // day before that reach into the grid are loaded too.
                    GregorianCalendar start = (GregorianCalendar) gre.get(0).clone();
                    start.add(Calendar.DAY_OF_MONTH, -1);
                    long s = start.getTimeInMillis();
                    GregorianCalendar end = (GregorianCalendar) gre.get(gre.size() - 1).clone();
                    // The end is the last grid day at 23:59:59.999; HOUR_OF_DAY, set after HOUR,
                    // decides the final hour.
                    end.set(Calendar.HOUR, 11);
                    end.set(Calendar.HOUR_OF_DAY, 23);
                    end.set(Calendar.MINUTE, 59);
                    end.set(Calendar.SECOND, 59);
                    end.set(Calendar.MILLISECOND, 999);
                    long e = end.getTimeInMillis();
                    // Google tasks are included only when preferences_google_task is on. The task
                    // query starts one millisecond before the window start and ends at the same
                    // end as the event query.
                    boolean showGoogleTask = sp.getBoolean("preferences_google_task", false);
                    final Map<String, ArrayList<EventDao>> showTasks = TinyCalendarDBHelperUtils.getShowTask1(getApplicationContext(), showGoogleTask, sp, s - 1, e);
                    DataAPIDBHelper dataAPIDBHelper = new DataAPIDBHelper();
                    // Events for the same window come from DataAPIDBHelper as one flat list.
                    ArrayList<EventDao> eventDaoList = dataAPIDBHelper.getAllEventsList(getApplicationContext(), start.getTimeInMillis(), end.getTimeInMillis(), "");
                    // getData spreads each event over every day key it covers inside the window.
                    TreeMap<String, ArrayList<EventDao>> allEvents = getData(eventDaoList, start, end);
//non allday
                    ArrayList<String> mNonAlldayList = new ArrayList<>();
                    // Collects every key of allEvents in sorted order; addNonAlldayData then
                    // builds a new map holding the same keys with the same lists.
                    for (Map.Entry<String, ArrayList<EventDao>> entry : allEvents.entrySet()) {
                        mNonAlldayList.add(entry.getKey());
                    }
                    mAllDataMap = addNonAlldayData(mNonAlldayList, allEvents);
                    // Merges tasks into the event buckets day by day. A day with no events takes
                    // the task list as it is. Where a day already has events, the events are
                    // appended to that day's task list, so tasks stay ahead of events; the list
                    // from showTasks is changed in place.
                    for (String key : showTasks.keySet()) {//添加tasks
                        if (mAllDataMap.get(key) == null) {
                            ArrayList<EventDao> arrayList = showTasks.get(key);
                            mAllDataMap.put(key, arrayList);
                        } else {
                            ArrayList<EventDao> daoList = mAllDataMap.get(key);
                            ArrayList<EventDao> daoList2 = showTasks.get(key);
                            daoList2.addAll(daoList);
                            mAllDataMap.put(key, daoList2);
                        }
                    }
                }
                // Runs whether or not the day list had entries, so the cells are always cleared
                // and the widget pushed; an exception before this point skips both.
                init();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Finds the first day shown in the grid for the month of day and sets mDayNumber to the count
     * of days from it to the last grid day. Leading days come from the previous month and trailing
     * days from the next, chosen from the weekdays of the month's first and last days and the
     * calendar's first day of week.
     */
    private GregorianCalendar getweek(GregorianCalendar day) {
        GregorianCalendar t = (GregorianCalendar) day.clone();
        int start_year = t.get(Calendar.YEAR);
        int start_month = t.get(Calendar.MONTH);
        // Month length for the shown month, with leap years passed to the helper through
        // isLeapYear.
        mDAYS_OF_SOME_MONTH = CalenDateHelper.getDaysOfMonth(t.isLeapYear(start_year), start_month);
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth1(start_year, start_month);
        // Calendar weekdays run from 1 for Sunday to 7 for Saturday, so subtracting 1 puts the
        // week start on the 0 to 6 scale used for the month's weekdays.
        int tstart = t.getFirstDayOfWeek() - 1;
      /*start of month (Sun..Sat)*/
        if (mDAY_OF_WEEK - tstart < 0) {
            // A first weekday earlier than the week start wraps around the week. Example: weeks
            // start Monday (1) and the 1st is a Sunday (0), giving 7 - (1 - 0) = 6 leading days.
            mDaysOfLastMonth = 7 - (tstart - mDAY_OF_WEEK);
        } else if ((mDAY_OF_WEEK - tstart) >= 0) {
            // Otherwise the gap is direct. Example: weeks start Sunday (0) and the 1st is a
            // Wednesday (3), giving 3 leading days, so the grid opens on the Sunday before.
            mDaysOfLastMonth = mDAY_OF_WEEK - tstart;
        }
        // From here on mDAY_OF_WEEK is the weekday of the month's last day, used to count the
        // trailing days.
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth2(start_year, start_month, mDAYS_OF_SOME_MONTH);
      /*end of month (Sun..Sat)*/
        t.set(Calendar.DAY_OF_MONTH, 1);   //本月第一天
        // Stepping back from the 1st by the leading count moves t onto the first grid day, which
        // may fall in the previous month or year.
        t.add(Calendar.DAY_OF_MONTH, -mDaysOfLastMonth);  //减去该月第一天在当前周第天数
        t.set(Calendar.HOUR, 0);

        // t is returned at 00:00:00.001; dowork clones it day by day, so every grid entry carries
        // that time of day.
        t.set(Calendar.HOUR_OF_DAY, 0);
        t.set(Calendar.MINUTE, 0);
        t.set(Calendar.SECOND, 0);
        t.set(Calendar.MILLISECOND, 1);
        GregorianCalendar tmpDay = (GregorianCalendar) t.clone();
        // k is the distance from the last day to the end of its week, plus one. Example: weeks
        // from Sunday (0) and the last day a Friday (5): k = 7 - 5 = 2, one trailing Saturday. A
        // last day on Saturday gives k = 1 and no trailing days.
        int k;
        if ((mDAY_OF_WEEK - tstart) < 0) {
            k = tstart - mDAY_OF_WEEK;
        } else {
            k = 7 - (mDAY_OF_WEEK - tstart);
        }
        // With leading days, t and its clone tmpDay sit in the previous month, so one month is
        // added to bring tmpDay back to the shown month before its day is set to the month's last
        // day.
        if (mDaysOfLastMonth > 0) {
            tmpDay.add(Calendar.MONTH, 1);//add one month
        }

        tmpDay.set(Calendar.DAY_OF_MONTH, mDAYS_OF_SOME_MONTH); //本月最后一天
        // Last grid day: the month's last day plus k - 1 trailing days, which may cross into the
        // next month or year.
        tmpDay.add(Calendar.DAY_OF_MONTH, k - 1);      //加上下月在本周第几天

        // tmpDay ends at 23:59:59.999, but only its year, month and day fields are compared in the
        // loop below.
        tmpDay.set(Calendar.HOUR_OF_DAY, 23);
        tmpDay.set(Calendar.MINUTE, 59);
        tmpDay.set(Calendar.SECOND, 59);
        tmpDay.set(Calendar.MILLISECOND, 999);
        // Counts days from t to tmpDay inclusive by stepping one day at a time and comparing year,
        // month and day, so daylight-saving shifts in the span do not change the count. Example: 3
        // leading days, 31 days and 1 trailing day give 35.
        GregorianCalendar n = (GregorianCalendar) t.clone();
        int days = 1;
        while (true) {
            if ((n.get(Calendar.DAY_OF_MONTH) == tmpDay.get(Calendar.DAY_OF_MONTH)) && (n.get(Calendar.MONTH) == tmpDay.get(Calendar.MONTH)) && (n.get(Calendar.YEAR) == tmpDay.get(Calendar.YEAR))) {
                break;
            } else {
                n.add(Calendar.DAY_OF_MONTH, 1);
                days++;
            }
        }
        mDayNumber = days;
        return t;
    }

    /**
     * Returns a map from yyyy-MM-dd key to the events on that day, with each event filed under
     * every day from its start, or the window start, up to its end or the window's last day.
     * All-day events are read and keyed in UTC, timed events in the user zone.
     */
    private TreeMap<String, ArrayList<EventDao>> getData(ArrayList<EventDao> eventList, GregorianCalendar start, GregorianCalendar end) {
        // One formatter serves every event; its zone is switched before each fenFaData call, so
        // all-day keys are UTC dates and timed keys are local dates.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        TreeMap<String, ArrayList<EventDao>> map = new TreeMap<>();
        GregorianCalendar g_start = (GregorianCalendar) start.clone();
        GregorianCalendar g_end = (GregorianCalendar) end.clone();
        if (eventList != null && !eventList.isEmpty()) {
            ArrayList<EventDao> tmpEventList = new ArrayList<>();
            for (EventDao event : eventList) {
                GregorianCalendar tmb = new GregorianCalendar();
                tmb.setTimeInMillis(event.getBegin());
                if (event.getAllday() == 1) {

                    if (event.getBegin() >= start.getTimeInMillis())
                        tmpEventList.add(event);
                } else {
                    tmpEventList.add(event);
                }
            }
        }
        // Daylight-saving amount of the window start's zone in milliseconds; it is 0 for a zone
        // without daylight saving.
        long DSTSavings = g_start.getTimeZone().getDSTSavings();
        if (eventList != null && !eventList.isEmpty()) {
            for (EventDao event : eventList) {
                // Two fresh calendars per event: f_V walks forward from the start day, and this
                // local miniTime, which hides the field of the same name, marks the end day.
                GregorianCalendar f_V = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
                GregorianCalendar miniTime = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
                // All-day events are read in UTC: both calendars and the formatter use UTC before
                // the times are set, so the keys are the UTC dates of begin and end.
                if (event.getAllday() == 1) {
                    f_V.setTimeZone(TimeZone.getTimeZone("UTC"));
                    miniTime.setTimeZone(TimeZone.getTimeZone("UTC"));
                    f_V.setTimeInMillis(event.getBegin());
                    // End minus 1 ms keeps an exclusive midnight end on the last real day.
                    // Example: begin at day D 00:00 UTC and end at D+1 00:00 UTC gives an end of D
                    // 23:59:59.999, so only D is filed.
                    miniTime.setTimeInMillis(event.getEnd() - 1);
                    s.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // An all-day event is filed only when the window start plus MyApplication RAW
                    // and the daylight-saving amount is at most its end plus 1 ms; otherwise it is
                    // not added to any day.
                    long raw1 = g_start.getTimeInMillis() + MyApplication.getInstance().RAW + DSTSavings;
                    long raw2 = event.getEnd() + 1;
                    if (raw1 <= raw2) {//判断时差
                        fenFaData(event, map, f_V, miniTime, g_start, g_end, s);
                    }
                } else {
                    // Timed events use the user zone the calendars were built with.
                    f_V.setTimeInMillis(event.getBegin());
                    miniTime.setTimeInMillis(event.getEnd());

                    // An end exactly at local midnight moves back one day, so an event from 22:00
                    // to 00:00 stays on its start day and does not appear on the next one.
                    if (miniTime.get(Calendar.HOUR) == 0 && miniTime.get(Calendar.HOUR_OF_DAY) == 0 && miniTime.get(Calendar.MINUTE) == 0 && miniTime.get(Calendar.SECOND) == 0 && miniTime.get(Calendar.MILLISECOND) == 0) {
                        miniTime.add(Calendar.DAY_OF_MONTH, -1);
                    }
                    // Keys for timed events are local dates in the user zone, matching the keys
                    // init formats for the grid cells.
                    s.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
                    fenFaData(event, map, f_V, miniTime, g_start, g_end, s);

                }
            }
        }
        return map;
    }

    /**
     * Files one event under its first day key and each following day up to its end day or the
     * window's last day, whichever comes first, and sorts every touched day list with comparator1.
     * It moves f_V and may set is_pre on the event; the same event object goes into every day
     * list.
     */
    private void fenFaData(EventDao event, TreeMap<String, ArrayList<EventDao>> map, GregorianCalendar f_V, GregorianCalendar miniTime, GregorianCalendar g_start, GregorianCalendar g_end, SimpleDateFormat s) {
        String day = "";
        // An event that starts before the window is moved onto the window's first date, keeping
        // its time of day, so it is shown from the first grid day on.
        if (f_V.before(g_start)) {
            // f_V is before g_start here, so the difference is negative; is_pre is set when it is
            // below MyApplication RAW.
            if (f_V.getTimeInMillis() - g_start.getTimeInMillis() < MyApplication.getInstance().RAW) {
                event.setIs_pre(1);
            }
            f_V.set(Calendar.YEAR, g_start.get(Calendar.YEAR));
            f_V.set(Calendar.MONTH, g_start.get(Calendar.MONTH));
            f_V.set(Calendar.DAY_OF_MONTH, g_start.get(Calendar.DAY_OF_MONTH));
            day = s.format(f_V.getTime());
        } else day = s.format(f_V.getTime());
        //处理连续事件
        ArrayList<String> list_k = new ArrayList<>();
        // The walk runs only when the end is not before the start, and stops on the end's date or
        // the window's last date. Example: Monday 10:00 to Wednesday 12:00 gives the start key
        // Monday and the extra keys Tuesday and Wednesday.
        if (!miniTime.before(f_V)) {
            while (true) {
                if ((miniTime.get(Calendar.YEAR) == f_V.get(Calendar.YEAR)) && (miniTime.get(Calendar.MONTH) == f_V.get(Calendar.MONTH)) && (miniTime.get(Calendar.DAY_OF_MONTH) == f_V.get(Calendar.DAY_OF_MONTH))) {
                    break;
                }
                if ((g_end.get(Calendar.YEAR) == f_V.get(Calendar.YEAR)) && (g_end.get(Calendar.MONTH) == f_V.get(Calendar.MONTH)) && (g_end.get(Calendar.DAY_OF_MONTH) == f_V.get(Calendar.DAY_OF_MONTH))) {
                    break;
                }
                f_V.add(Calendar.DAY_OF_MONTH, 1);
                // Each step is formatted with the same formatter as the start key, so all keys for
                // one event share its zone.
                String day_k = s.format(f_V.getTime());
                list_k.add(day_k);
            }
        }
        ArrayList<EventDao> list = null;
        // A day's list is created on first use; after each insert the whole list is sorted again
        // so tasks and all-day events keep their place.
        if (!map.containsKey(day)) {
            list = new ArrayList<>();
        } else {
            list = map.get(day);
        }
        list.add(event);
        Collections.sort(list, comparator1);
        map.put(day, list);
        //处理连续事件
        if (!list_k.isEmpty()) {
            // Every spanned day receives the same event object, not a copy, so a change to one
            // entry shows in all of them.
            ArrayList<EventDao> list_temp = null;
            for (String day_k : list_k) {
                if (!map.containsKey(day_k)) {
                    list_temp = new ArrayList<>();
                } else {
                    list_temp = map.get(day_k);
                }
                list_temp.add(event);
                Collections.sort(list_temp, comparator1);
                map.put(day_k, list_temp);
            }
        }
    }

    /**
     * Builds a new TreeMap from the given keys, each mapped to the list it has in mAllEventsMap.
     * The lists are shared rather than copied, and a key missing from the source would map to
     * null.
     */
    private TreeMap<String, ArrayList<EventDao>> addNonAlldayData(ArrayList<String> mNonAlldayList, TreeMap<String, ArrayList<EventDao>> mAllEventsMap) {
        TreeMap<String, ArrayList<EventDao>> mNonAlldayMap = new TreeMap<String, ArrayList<EventDao>>();
        for (String date : mNonAlldayList) {
            ArrayList<EventDao> arrayList = mAllEventsMap.get(date);
            mNonAlldayMap.put(date, arrayList);
        }
        return mNonAlldayMap;
    }

    /**
     * Applies the chosen mini theme to the background, buttons, lines and text of remoteViews,
     * then the title size. Theme "0" is white with dark icons, "1" black with white icons, "2" and
     * "3" their translucent backgrounds. Any other value, including the empty default, sets
     * nothing here, so setLayoutColor is not called and the layout's own colors remain.
     */
    private void setTheme() {
        String theme = sp.getString("preferences_widget_theme_mini", "");
        if (theme.equals("0")) {
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_white);    //背景色
//按钮
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.icon_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.icon_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.icon_widget_full);
            // The sync icon keeps the same image in every theme; only its tint differs.
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);
            int text_black18 = ContextCompat.getColor(getApplicationContext(), R.color.text_black18);
            float hsv[] = new float[3];
            // Converting to HSV and back with alpha 255 gives the same color fully opaque, which
            // then tints the sync icon.
            Color.colorToHSV(text_black18, hsv);
            int text = Color.HSVToColor(255, hsv);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", text);
            int tv_line_color = getApplicationContext().getResources().getColor(R.color.text_black28);
            int text_color = getApplicationContext().getResources().getColor(R.color.text_black18);
            // Lines get text_black28 and all texts text_black18; this call also clears every date
            // cell background.
            setLayoutColor(tv_line_color, text_color);
        } else if (theme.equals("1")) {
            // Dark theme: black background and white icon set.
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_black);    //背景色
//按钮
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.white_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.white_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.white_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.white_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.white_widget_full);
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);
            int text_black18 = ContextCompat.getColor(getApplicationContext(), R.color.white);
            float hsv[] = new float[3];
            Color.colorToHSV(text_black18, hsv);
            int text = Color.HSVToColor(255, hsv);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", text);
            // Lines use white7 and all texts white.
            int tv_line_color = getApplicationContext().getResources().getColor(R.color.white7);
            int text_color = getApplicationContext().getResources().getColor(R.color.white);
            setLayoutColor(tv_line_color, text_color);
        } else if (theme.equals("2")) {
            // Light translucent theme: same icons and colors as theme "0" on a white alpha
            // background.
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_white_alpha);    //背景色
//按钮
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.icon_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.icon_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.icon_widget_full);
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);
            int text_black18 = ContextCompat.getColor(getApplicationContext(), R.color.text_black18);
            float hsv[] = new float[3];
            Color.colorToHSV(text_black18, hsv);
            int text = Color.HSVToColor(255, hsv);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", text);
            int tv_line_color = getApplicationContext().getResources().getColor(R.color.text_black28);
            int text_color = getApplicationContext().getResources().getColor(R.color.text_black18);
            setLayoutColor(tv_line_color, text_color);
        } else if (theme.equals("3")) {
            // Dark translucent theme: same icons as theme "1" on a black alpha background.
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_black_alpha);    //背景色
//按钮
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.white_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.white_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.white_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.white_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.white_widget_full);
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);
            int text_black18 = ContextCompat.getColor(getApplicationContext(), R.color.white);
            float hsv[] = new float[3];
            Color.colorToHSV(text_black18, hsv);
            int text = Color.HSVToColor(255, hsv);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", text);
            // This theme uses white10 for the lines instead of white7.
            int tv_line_color = getApplicationContext().getResources().getColor(R.color.white10);
            int text_color = getApplicationContext().getResources().getColor(R.color.white);
            setLayoutColor(tv_line_color, text_color);
        }
        //设置APPWidget文字大小
        String fontSize = sp.getString("preferences_widget_font_mini", "");
        // Title sizes 13, 16 and 18 for font settings "0", "1" and "2", in sp since that is the
        // unit TextView.setTextSize(float) uses; other values keep the layout size.
        if (fontSize.equals("0")) {
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 13.0f);
        } else if (fontSize.equals("1")) {
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 16.0f);
        } else if (fontSize.equals("2")) {
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 18.0f);
        }
    }

    /**
     * Styles one event row's title for the mini theme: dark text for themes "0" and "2", white for
     * "1" and "3", and size 8, 9 or 10 for font "0", "1" or "2". It runs from HandlerData, and
     * it loads sp itself if dowork has not set it yet.
     */
    private void setDataTheme(RemoteViews vRemoteViews) {
        if (sp == null) {
            String key = context.getPackageName();
            // Same file name the default shared preferences use: the package name followed by
            // _preferences.
            sp = context.getSharedPreferences(key + "_preferences", Context.MODE_MULTI_PROCESS);
        }
        String theme = sp.getString("preferences_widget_theme_mini", "");
        if (theme.equals("0")) {
            vRemoteViews.setTextColor(R.id.WeekAgendaEventTitle, ContextCompat.getColor(getApplicationContext(), R.color.text_black31));
        } else if (theme.equals("1")) {
            vRemoteViews.setTextColor(R.id.WeekAgendaEventTitle, ContextCompat.getColor(getApplicationContext(), R.color.white));
        } else if (theme.equals("2")) {
            vRemoteViews.setTextColor(R.id.WeekAgendaEventTitle, ContextCompat.getColor(getApplicationContext(), R.color.text_black31));
        } else if (theme.equals("3")) {
            vRemoteViews.setTextColor(R.id.WeekAgendaEventTitle, ContextCompat.getColor(getApplicationContext(), R.color.white));
        }
        //设置APPWidget文字大小
        String fontSize = sp.getString("preferences_widget_font_mini", "");
        if (fontSize.equals("0")) {
            vRemoteViews.setFloat(R.id.WeekAgendaEventTitle, "setTextSize", 8);
        } else if (fontSize.equals("1")) {
            vRemoteViews.setFloat(R.id.WeekAgendaEventTitle, "setTextSize", 9);
        } else if (fontSize.equals("2")) {
            vRemoteViews.setFloat(R.id.WeekAgendaEventTitle, "setTextSize", 10);
        }
    }

    private EventDao getCopyEvent(EventDao eventDao, int isFirst) {
        EventDao imEvent = new EventDao();
        imEvent.setUuid(eventDao.getUuid());
        imEvent.setCalendarId(eventDao.getCalendarId());
        imEvent.setOrganizer_email(eventDao.getOrganizer_email());
        imEvent.setOrganizer_self(eventDao.getOrganizer_self());
        imEvent.setSummary(eventDao.getSummary());
        imEvent.setLocation(eventDao.getLocation());
        imEvent.setDescription(eventDao.getDescription());
        imEvent.setColorId(eventDao.getColorId());
        imEvent.setCcolorId(eventDao.getCcolorId());
        imEvent.setBegin(eventDao.getBegin());
        imEvent.setEnd(eventDao.getEnd());
        imEvent.setDtend(eventDao.getDtend());
        imEvent.setTimeZone(eventDao.getTimeZone());
        imEvent.setAllday(eventDao.getAllday());
        imEvent.setRecurrence(eventDao.getRecurrence());
        imEvent.setAccessRole(eventDao.getAccessRole());
        imEvent.setReminders(eventDao.getReminders());
        imEvent.setAttendees(eventDao.getAttendees());
        imEvent.setCreator_email(eventDao.getCreator_email());
        imEvent.setCreator_displayName(eventDao.getCreator_displayName());
        imEvent.setType(eventDao.getType());
        imEvent.setSelfAttendeeStatus(eventDao.getSelfAttendeeStatus());
        imEvent.setOriginalStartTime(eventDao.getOriginalStartTime());
        imEvent.setRecurringEventId(eventDao.getRecurringEventId());
        imEvent.setStatus(eventDao.getStatus());
        imEvent.setItemType(EventDao.ITEM_TYPE_EVENT);
        imEvent.setOwnerAccount(eventDao.getOwnerAccount());
        imEvent.setIs_next(eventDao.getIs_next());
        imEvent.setIs_pre(eventDao.getIs_pre());
        imEvent.setIsFirst(isFirst);
        imEvent.setKuaday(eventDao.getKuaday());
        imEvent.setCountIndex(eventDao.getCountIndex());
        imEvent.setUpload(eventDao.getUpload());
        imEvent.setLineType(eventDao.getLineType());
        return imEvent;
    }

    /**
     * Colors the seven separator lines and the tv views of the grid with color, sets text_color on
     * the title, the seven weekday headers and all 42 date cells, and makes every date cell
     * background transparent. setTheme calls it before today is highlighted, so no old highlight
     * survives.
     */
    private void setLayoutColor(int color, int text_color) {
        remoteViews.setInt(R.id.tv_line, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv_line1, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv_line2, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv_line3, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv_line4, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv_line5, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv_line6, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv11, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv12, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv13, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv14, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv15, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv16, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv21, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv22, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv23, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv24, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv25, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv26, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv31, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv32, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv33, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv34, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv35, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv36, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv41, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv42, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv43, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv44, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv45, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv46, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv51, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv52, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv53, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv54, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv55, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv56, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv61, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv62, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv63, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv64, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv65, "setBackgroundColor", color);
        remoteViews.setInt(R.id.tv66, "setBackgroundColor", color);
        // Title and weekday headers share the date cells' text color.
        remoteViews.setTextColor(R.id.WidgetDate, text_color);
        remoteViews.setTextColor(R.id.column0, text_color);
        remoteViews.setTextColor(R.id.column1, text_color);
        remoteViews.setTextColor(R.id.column2, text_color);
        remoteViews.setTextColor(R.id.column3, text_color);
        remoteViews.setTextColor(R.id.column4, text_color);
        remoteViews.setTextColor(R.id.column5, text_color);
        remoteViews.setTextColor(R.id.column6, text_color);
        remoteViews.setTextColor(R.id.MiniDate11, text_color);
        remoteViews.setTextColor(R.id.MiniDate12, text_color);
        remoteViews.setTextColor(R.id.MiniDate13, text_color);
        remoteViews.setTextColor(R.id.MiniDate14, text_color);
        remoteViews.setTextColor(R.id.MiniDate15, text_color);
        remoteViews.setTextColor(R.id.MiniDate16, text_color);
        remoteViews.setTextColor(R.id.MiniDate17, text_color);
        remoteViews.setTextColor(R.id.MiniDate21, text_color);
        remoteViews.setTextColor(R.id.MiniDate22, text_color);
        remoteViews.setTextColor(R.id.MiniDate23, text_color);
        remoteViews.setTextColor(R.id.MiniDate24, text_color);
        remoteViews.setInt(R.id.MiniDate24, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setTextColor(R.id.MiniDate25, text_color);
        remoteViews.setTextColor(R.id.MiniDate26, text_color);
        remoteViews.setTextColor(R.id.MiniDate27, text_color);
        remoteViews.setTextColor(R.id.MiniDate31, text_color);
        remoteViews.setTextColor(R.id.MiniDate32, text_color);
        remoteViews.setTextColor(R.id.MiniDate33, text_color);
        remoteViews.setTextColor(R.id.MiniDate34, text_color);
        remoteViews.setTextColor(R.id.MiniDate35, text_color);
        remoteViews.setTextColor(R.id.MiniDate36, text_color);
        remoteViews.setTextColor(R.id.MiniDate37, text_color);
        remoteViews.setTextColor(R.id.MiniDate41, text_color);
        remoteViews.setTextColor(R.id.MiniDate42, text_color);
        remoteViews.setTextColor(R.id.MiniDate43, text_color);
        remoteViews.setTextColor(R.id.MiniDate44, text_color);
        remoteViews.setTextColor(R.id.MiniDate45, text_color);
        remoteViews.setTextColor(R.id.MiniDate46, text_color);
        remoteViews.setTextColor(R.id.MiniDate47, text_color);
        remoteViews.setTextColor(R.id.MiniDate51, text_color);
        remoteViews.setTextColor(R.id.MiniDate52, text_color);
        remoteViews.setTextColor(R.id.MiniDate53, text_color);
        remoteViews.setTextColor(R.id.MiniDate54, text_color);
        remoteViews.setTextColor(R.id.MiniDate55, text_color);
        remoteViews.setTextColor(R.id.MiniDate56, text_color);
        remoteViews.setTextColor(R.id.MiniDate57, text_color);
        remoteViews.setTextColor(R.id.MiniDate61, text_color);
        remoteViews.setTextColor(R.id.MiniDate62, text_color);
        remoteViews.setTextColor(R.id.MiniDate63, text_color);
        remoteViews.setTextColor(R.id.MiniDate64, text_color);
        remoteViews.setTextColor(R.id.MiniDate65, text_color);
        remoteViews.setTextColor(R.id.MiniDate66, text_color);
        remoteViews.setTextColor(R.id.MiniDate67, text_color);
        // Transparent backgrounds undo any highlight; dowork then sets widget_date_color only on
        // today's cell.
        remoteViews.setInt(R.id.MiniDate11, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate12, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate13, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate14, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate15, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate16, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate17, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate21, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate22, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate23, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate24, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate25, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate26, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate27, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate31, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate32, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate33, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate34, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate35, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate36, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate37, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate41, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate42, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate43, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate44, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate45, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate46, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate47, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate51, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate52, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate53, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate54, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate55, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate56, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate57, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate61, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate62, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate63, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate64, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate65, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate66, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.MiniDate67, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
    }

    /**
     * Rebuilds the event rows inside all 42 day cells from mAllDataMap and pushes the result. It
     * runs from HandlerData on the worker thread. An exception while building is swallowed, and the push below
     * still runs with whatever was built.
     */
    private void init() {
        // The outer try covers the whole build; the push at the end sits outside it and always
        // runs.
        try {
            // Every day container is emptied first, so afterwards only the rows added below
            // remain, and cells that get no rows stay blank.
            remoteViews.removeAllViews(R.id.widget_mini_datalayout11);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout12);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout13);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout14);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout15);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout16);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout17);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout21);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout22);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout23);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout24);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout25);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout26);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout27);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout31);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout32);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout33);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout34);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout35);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout36);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout37);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout41);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout42);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout43);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout44);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout45);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout46);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout47);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout51);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout52);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout53);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout54);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout55);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout56);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout57);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout61);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout62);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout63);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout64);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout65);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout66);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout67);
            // With no items at all, the cells stay empty and the method goes straight to the push.
            if (mAllDataMap != null && !mAllDataMap.isEmpty()) {
                if (sp == null) {
                    // The preferences are reloaded here only if dowork did not load them.
                    sp = Utils.getSp(context);
                }
                // minimonth_height, default 0, is the height the event rows must fit into.
                int settingHeight = sp.getInt("minimonth_height", 0);
                String theme = sp.getString("preferences_widget_theme_mini", "");
                // Number of grid rows: 4, 5 or 6 for 28, 35 or 42 days.
                int weekCount = (mGreList.size()) / 7;

                // number of event rows that fit into one day cell
                int ANCHORES = 3;
                try {
                    // Rows per cell from the stored height: subtract 72 for the fixed parts,
                    // divide by the week rows, then by 14 per row, keeping one row back. Example:
                    // height 400 with 5 weeks gives 328 / 5 = 65, 65 / 14 = 4, so 3. The default
                    // height 0 gives -2 and no rows; with no weeks the division throws and 3 is
                    // kept.
                    int days = (settingHeight - 48 - 8 - 8 - 8) / weekCount;
                    int lineCount = days / 14;
                    ANCHORES = lineCount - 1;
                } catch (Exception e) {
                }
                // Keys are formatted in the user zone so they match the timed-event keys from
                // getData.
                final SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
                String timeZone = Utils.getMyTimeZone(getApplicationContext());
                s.setTimeZone(TimeZone.getTimeZone(timeZone));
                mLastWeekDay.clear();
                for (int i = 0; i < mGreList.size(); i++) {
                    long timeInMillis = mGreList.get(i).getTimeInMillis();
                    String date = s.format(timeInMillis);
                    if (i % 7 == 6) {
                        mLastWeekDay.add(date);
                    }
                }
                // For each cell, looks up that day's list; a missing or empty entry leaves list
                // empty and the cell gets no rows.
                for (int i = 0; i < mGreList.size(); i++) {
                    long end = mGreList.get(i).getTimeInMillis();
                    String date = s.format(end);
                    ArrayList<EventDao> list = new ArrayList<>();
                    if (mAllDataMap.get(date) != null && !mAllDataMap.get(date).isEmpty())
                        list = mAllDataMap.get(date);
                    final ArrayList<EventDao> alldayList = list;
                    if (alldayList != null && !alldayList.isEmpty()) {
                        // itemCount is min(ANCHORES, size), since ANCHORES + 1 - 1 equals
                        // ANCHORES; a zero or negative ANCHORES gives no rows.
                        int itemCount = Math.min(ANCHORES + 1 - 1, alldayList.size());
                        for (int k = 0; k < itemCount; k++) {
                            // Each row is its own RemoteViews from widget_mini_event_item, styled
                            // by setDataTheme and added to this cell's container at the end of the
                            // loop body.
                            RemoteViews remoteViewsWeek = new RemoteViews(context.getPackageName(), R.layout.widget_mini_event_item);
                            setDataTheme(remoteViewsWeek);
                            // When every item fits, each row shows one item; otherwise the last
                            // row becomes a count of the rest. Example: ANCHORES 3 and 5 items:
                            // rows 0 and 1 show items, row 2 shows +3.
                            if (alldayList.size() <= itemCount) {
                                EventDao uEventDao = alldayList.get(k);
                                // Task row: the check image is shown and every color is derived
                                // from ApiColors.getColorTask.
                                if (uEventDao.getItemType() == EventDao.ITEM_TYPE_TASK) {
                                    remoteViewsWeek.setViewVisibility(R.id.task_item_color, View.VISIBLE);
                                    int color = ApiColors.getColorTask(getApplicationContext(), uEventDao);
                                    float hsv[] = new float[3];
                                    Color.colorToHSV(color, hsv);
                                    // Same hue and saturation with alpha 157 of 255 for the title
                                    // background; themes "2" and "3" lower it to 76 and use full
                                    // alpha 255 for the Week icon tint.
                                    int text_black = Color.HSVToColor(157, hsv);
                                    int text_black3 = Color.HSVToColor(157, hsv);
                                    if (theme.equals("0")) {
                                        remoteViewsWeek.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect1);
                                        text_black3 = Color.HSVToColor(157, hsv);
                                    } else if (theme.equals("1")) {
                                        remoteViewsWeek.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect2);
                                        text_black3 = Color.HSVToColor(157, hsv);
                                    } else if (theme.equals("2")) {
                                        remoteViewsWeek.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect3);
                                        text_black = Color.HSVToColor(76, hsv);
                                        text_black3 = Color.HSVToColor(255, hsv);
                                    } else if (theme.equals("3")) {
                                        remoteViewsWeek.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect4);
                                        text_black = Color.HSVToColor(76, hsv);
                                        text_black3 = Color.HSVToColor(255, hsv);
                                    }
                                    // te__allDay carries the item's full color as a strip beside
                                    // the tinted title.
                                    remoteViewsWeek.setViewVisibility(R.id.te__allDay, View.VISIBLE);

                                    remoteViewsWeek.setInt(R.id.te__allDay, "setBackgroundColor", color);
                                    remoteViewsWeek.setInt(R.id.WeekAgendaEventTitle, "setBackgroundColor", text_black);
                                    remoteViewsWeek.setInt(R.id.Week, "setColorFilter", text_black3);
                                    remoteViewsWeek.setInt(R.id.Week, "setVisibility", View.VISIBLE);
                                    remoteViewsWeek.setInt(R.id.task_item_color, "setBackgroundColor", text_black);
                                    // A completed time of 0 shows the open-task image; any other
                                    // value shows the completed one.
                                    if (uEventDao.getTask_completedTime() == 0) {
                                        remoteViewsWeek.setInt(R.id.task_item_color, "setImageResource", R.drawable.task_nocompleted_image);
                                    } else {
                                        remoteViewsWeek.setInt(R.id.task_item_color, "setImageResource", R.drawable.task_completed_image);
                                    }
                                    remoteViewsWeek.setTextViewText(R.id.WeekAgendaEventTitle, uEventDao.getTask_Title());

                                    if (uEventDao != null) {
                                        Intent intentItem = new Intent();
                                        if (isTablet) {
                                            intentItem.setClass(getApplicationContext(), DialogCreatTaskActivity.class);
                                        } else {
                                            intentItem.setClass(getApplicationContext(), EditTaskActivity.class);
                                        }
                                        // Opens the task editor in a new task, clearing any
                                        // existing one, with CODE_EDITTASK and the task uuid;
                                        // tablets use the dialog form.
                                        intentItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intentItem.putExtra("code", TasksUtils.CODE_EDITTASK);
                                        intentItem.putExtra("uuid", uEventDao.getTask_uuid());
                                        intentItem.setPackage(MyApplication.appPackage);
                                        // A random request code keeps each row's pending intent
                                        // apart, since intents that differ only in extras match
                                        // one another.
                                        Random random = new Random();
                                        remoteViewsWeek.setOnClickPendingIntent(R.id.WeekAgendaLayout, Utils.PendingIntentWarning(getApplicationContext(), random.nextInt(), intentItem, 0, 0));
                                    }
                                } else {
                                    // Event row: the task image is hidden, and a null or empty
                                    // summary shows the no-title label instead.
                                    remoteViewsWeek.setViewVisibility(R.id.task_item_color, View.GONE);
                                    String te = uEventDao.getSummary();
                                    if (uEventDao.getSummary() == null || uEventDao.getSummary().equals(""))
                                        te = context.getString(R.string.no_title_label);
                                    // Event colors come from ApiColors.getColorC and use the same
                                    // alpha rules as tasks.
                                    int color = ApiColors.getColorC(getApplicationContext(), uEventDao);
                                    float hsv[] = new float[3];
                                    Color.colorToHSV(color, hsv);
                                    int text_black = Color.HSVToColor(157, hsv);
                                    int text_black3 = Color.HSVToColor(157, hsv);
                                    if (theme.equals("0")) {
                                        remoteViewsWeek.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect1);
                                        text_black3 = Color.HSVToColor(157, hsv);
                                    } else if (theme.equals("1")) {
                                        remoteViewsWeek.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect2);
                                        text_black3 = Color.HSVToColor(157, hsv);
                                    } else if (theme.equals("2")) {
                                        text_black = Color.HSVToColor(76, hsv);
                                        remoteViewsWeek.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect3);
                                        text_black3 = Color.HSVToColor(255, hsv);
                                    } else if (theme.equals("3")) {
                                        remoteViewsWeek.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect4);
                                        text_black = Color.HSVToColor(76, hsv);
                                        text_black3 = Color.HSVToColor(255, hsv);
                                    }
                                    remoteViewsWeek.setViewVisibility(R.id.te__allDay, View.VISIBLE);
                                    remoteViewsWeek.setInt(R.id.te__allDay, "setBackgroundColor", color);
                                    // All-day events and timed events whose kuaday is above 1 get
                                    // the tinted title background and a visible Week icon; other
                                    // timed events hide WeekAgendaEventTitle_AllDay and the Week
                                    // icon.
                                    if (uEventDao.getAllday() == 1) {
                                        remoteViewsWeek.setInt(R.id.WeekAgendaEventTitle, "setBackgroundColor", text_black);
                                        remoteViewsWeek.setInt(R.id.Week, "setColorFilter", text_black3);
                                        remoteViewsWeek.setInt(R.id.Week, "setVisibility", View.VISIBLE);
                                    } else {
                                        if (uEventDao.getKuaday() != null && uEventDao.getKuaday() > 1) {
                                            remoteViewsWeek.setInt(R.id.WeekAgendaEventTitle, "setBackgroundColor", text_black);
                                            remoteViewsWeek.setInt(R.id.Week, "setColorFilter", text_black3);
                                            remoteViewsWeek.setInt(R.id.Week, "setVisibility", View.VISIBLE);
                                        } else {
                                            remoteViewsWeek.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.GONE);
                                            remoteViewsWeek.setInt(R.id.Week, "setVisibility", View.GONE);
                                        }
                                    }
                                    remoteViewsWeek.setTextViewText(R.id.WeekAgendaEventTitle, te);
                                    if (uEventDao != null) {
                                        Intent intentItem = new Intent();
                                        if (isTablet) {
                                            intentItem.setClass(getApplicationContext(), DialogEventInfoActivity.class);
                                        } else {
                                            intentItem.setClass(getApplicationContext(), EventInfoActivity.class);
                                        }
                                        // Event info opens in a new, cleared task with the event
                                        // itself under doe, back 1 and jum 2; tablets use the
                                        // dialog form.
                                        intentItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intentItem.putExtra("back", 1);
                                        intentItem.putExtra("doe", uEventDao);
                                        intentItem.putExtra("jum", 2);
                                        intentItem.setPackage(MyApplication.appPackage);
                                        Random random = new Random();
                                        remoteViewsWeek.setOnClickPendingIntent(R.id.WeekAgendaLayout, Utils.PendingIntentWarning(getApplicationContext(), random.nextInt(), intentItem, 0, 0));
                                    }
                                }
                            } else {
                                // Last row of a full cell: both color strips are hidden and the
                                // text is the number of items not shown, size - k.
                                if (k == (itemCount - 1)) {
                                    remoteViewsWeek.setViewVisibility(R.id.task_item_color, View.GONE);
                                    remoteViewsWeek.setViewVisibility(R.id.te__allDay, View.GONE);
                                    String te = "+" + (alldayList.size() - k);
                                    remoteViewsWeek.setTextViewText(R.id.WeekAgendaEventTitle, te);
                                    Intent intentStart = new Intent("android.intent.action.VIEW");
                                    intentStart.putExtra("from_widget_id", 3);
                                    intentStart.setPackage(MyApplication.appPackage);
                                    intentStart.setClass(getApplicationContext(), MainActivity.class);
                                    // Opens the main screen at miniTime, the stored widget time,
                                    // through a calendar time URI; every overflow row shares
                                    // request code 0 and this same time.
                                    intentStart.setData(Uri.parse("content://com.android.calendar/time/" + miniTime.getTimeInMillis()));
                                    remoteViewsWeek.setOnClickPendingIntent(R.id.WeekAgendaLayout, Utils.PendingIntentWarning(getApplicationContext(), 0, intentStart, 0, 0));
                                } else {
                                    // Rows before the last in an overflowing cell show one item
                                    // each, with the same task and event handling as the all-fit
                                    // branch.
                                    EventDao uEventDao = alldayList.get(k);
                                    if (uEventDao.getItemType() == EventDao.ITEM_TYPE_TASK) {
                                        remoteViewsWeek.setViewVisibility(R.id.task_item_color, View.VISIBLE);
                                        int color = ApiColors.getColorTask(getApplicationContext(), uEventDao);
                                        float hsv[] = new float[3];
                                        Color.colorToHSV(color, hsv);
                                        int text_black = Color.HSVToColor(157, hsv);
                                        int text_black3 = Color.HSVToColor(157, hsv);
                                        if (theme.equals("0")) {
                                            remoteViewsWeek.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect1);
                                            text_black3 = Color.HSVToColor(157, hsv);
                                        } else if (theme.equals("1")) {
                                            remoteViewsWeek.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect2);
                                            text_black3 = Color.HSVToColor(157, hsv);
                                        } else if (theme.equals("2")) {
                                            remoteViewsWeek.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect3);
                                            text_black = Color.HSVToColor(76, hsv);
                                            text_black3 = Color.HSVToColor(255, hsv);
                                        } else if (theme.equals("3")) {
                                            remoteViewsWeek.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect4);
                                            text_black = Color.HSVToColor(76, hsv);
                                            text_black3 = Color.HSVToColor(255, hsv);
                                        }
                                        remoteViewsWeek.setViewVisibility(R.id.te__allDay, View.VISIBLE);
                                        remoteViewsWeek.setInt(R.id.te__allDay, "setBackgroundColor", color);
                                        remoteViewsWeek.setInt(R.id.WeekAgendaEventTitle, "setBackgroundColor", text_black);
                                        remoteViewsWeek.setInt(R.id.Week, "setColorFilter", text_black3);
                                        remoteViewsWeek.setInt(R.id.Week, "setVisibility", View.VISIBLE);

                                        remoteViewsWeek.setInt(R.id.task_item_color, "setBackgroundColor", text_black);
                                        if (uEventDao.getTask_completedTime() == 0) {
                                            remoteViewsWeek.setInt(R.id.task_item_color, "setImageResource", R.drawable.task_nocompleted_image);
                                        } else {
                                            remoteViewsWeek.setInt(R.id.task_item_color, "setImageResource", R.drawable.task_completed_image);
                                        }
                                        remoteViewsWeek.setTextViewText(R.id.WeekAgendaEventTitle, uEventDao.getTask_Title());
                                        if (uEventDao != null) {
                                            Intent intentItem = new Intent();
                                            if (isTablet) {
                                                intentItem.setClass(getApplicationContext(), DialogCreatTaskActivity.class);
                                            } else {
                                                intentItem.setClass(getApplicationContext(), EditTaskActivity.class);
                                            }
                                            intentItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intentItem.putExtra("code", TasksUtils.CODE_EDITTASK);
                                            intentItem.putExtra("uuid", uEventDao.getTask_uuid());
                                            intentItem.setPackage(MyApplication.appPackage);
                                            Random random = new Random();
                                            remoteViewsWeek.setOnClickPendingIntent(R.id.WeekAgendaLayout, Utils.PendingIntentWarning(getApplicationContext(), random.nextInt(), intentItem, 0, 0));
                                        }
                                    } else {
                                        remoteViewsWeek.setViewVisibility(R.id.task_item_color, View.GONE);
                                        String te = uEventDao.getSummary();
                                        if (uEventDao.getSummary() == null || uEventDao.getSummary().equals(""))
                                            te = context.getString(R.string.no_title_label);
                                        // Event colors again come from ApiColors.getColorC, so the
                                        // row matches how the same event looks in the all-fit
                                        // case.
                                        int color = ApiColors.getColorC(getApplicationContext(), uEventDao);
                                        float hsv[] = new float[3];
                                        Color.colorToHSV(color, hsv);
                                        int text_black = Color.HSVToColor(157, hsv);
                                        int text_black3 = Color.HSVToColor(157, hsv);
                                        if (theme.equals("0")) {
                                            remoteViewsWeek.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect1);
                                            text_black3 = Color.HSVToColor(157, hsv);
                                        } else if (theme.equals("1")) {
                                            remoteViewsWeek.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect2);
                                            text_black3 = Color.HSVToColor(157, hsv);
                                        } else if (theme.equals("2")) {
                                            remoteViewsWeek.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect3);
                                            text_black = Color.HSVToColor(76, hsv);
                                            text_black3 = Color.HSVToColor(255, hsv);
                                        } else if (theme.equals("3")) {
                                            remoteViewsWeek.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect4);
                                            text_black = Color.HSVToColor(76, hsv);
                                            text_black3 = Color.HSVToColor(255, hsv);
                                        }
                                        remoteViewsWeek.setInt(R.id.te__allDay, "setBackgroundColor", color);
                                        if (uEventDao.getAllday() == 1) {
                                            remoteViewsWeek.setInt(R.id.WeekAgendaEventTitle, "setBackgroundColor", text_black);
                                            remoteViewsWeek.setInt(R.id.Week, "setColorFilter", text_black3);
                                            remoteViewsWeek.setInt(R.id.Week, "setVisibility", View.VISIBLE);
                                        } else {
                                            if (uEventDao.getKuaday() != null && uEventDao.getKuaday() > 1) {
                                                remoteViewsWeek.setInt(R.id.WeekAgendaEventTitle, "setBackgroundColor", text_black);
                                                remoteViewsWeek.setInt(R.id.Week, "setColorFilter", text_black3);
                                                remoteViewsWeek.setInt(R.id.Week, "setVisibility", View.VISIBLE);
                                            } else {
                                                remoteViewsWeek.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.GONE);
                                                remoteViewsWeek.setInt(R.id.Week, "setVisibility", View.GONE);
                                            }
                                        }
                                        remoteViewsWeek.setTextViewText(R.id.WeekAgendaEventTitle, te);
                                        if (uEventDao != null) {
                                            Intent intentItem = new Intent();
                                            if (isTablet) {
                                                intentItem.setClass(getApplicationContext(), DialogEventInfoActivity.class);
                                            } else {
                                                intentItem.setClass(getApplicationContext(), EventInfoActivity.class);
                                            }
                                            intentItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intentItem.putExtra("back", 1);
                                            intentItem.putExtra("doe", uEventDao);
                                            intentItem.putExtra("jum", 2);
                                            intentItem.setPackage(MyApplication.appPackage);
                                            Random random = new Random();
                                            remoteViewsWeek.setOnClickPendingIntent(R.id.WeekAgendaLayout, Utils.PendingIntentWarning(getApplicationContext(), random.nextInt(), intentItem, 0, 0));
                                        }
                                    }
                                }
                            }
                            // Routes the row to the container of cell i: row i / 7 + 1, column i %
                            // 7 + 1. Example: i = 17 goes to widget_mini_datalayout34. An index
                            // above 41 matches no case and its row is not added.
                            switch (i) {
                                case 0:
                                    remoteViews.addView(R.id.widget_mini_datalayout11, remoteViewsWeek);
                                    break;
                                case 1:
                                    remoteViews.addView(R.id.widget_mini_datalayout12, remoteViewsWeek);
                                    break;
                                case 2:
                                    remoteViews.addView(R.id.widget_mini_datalayout13, remoteViewsWeek);
                                    break;
                                case 3:
                                    remoteViews.addView(R.id.widget_mini_datalayout14, remoteViewsWeek);
                                    break;
                                case 4:
                                    remoteViews.addView(R.id.widget_mini_datalayout15, remoteViewsWeek);
                                    break;
                                case 5:
                                    remoteViews.addView(R.id.widget_mini_datalayout16, remoteViewsWeek);
                                    break;
                                case 6:
                                    remoteViews.addView(R.id.widget_mini_datalayout17, remoteViewsWeek);
                                    break;
                                case 7:
                                    remoteViews.addView(R.id.widget_mini_datalayout21, remoteViewsWeek);
                                    break;
                                case 8:
                                    remoteViews.addView(R.id.widget_mini_datalayout22, remoteViewsWeek);
                                    break;
                                case 9:
                                    remoteViews.addView(R.id.widget_mini_datalayout23, remoteViewsWeek);
                                    break;
                                case 10:
                                    remoteViews.addView(R.id.widget_mini_datalayout24, remoteViewsWeek);
                                    break;
                                case 11:
                                    remoteViews.addView(R.id.widget_mini_datalayout25, remoteViewsWeek);
                                    break;
                                case 12:
                                    remoteViews.addView(R.id.widget_mini_datalayout26, remoteViewsWeek);
                                    break;
                                case 13:
                                    remoteViews.addView(R.id.widget_mini_datalayout27, remoteViewsWeek);
                                    break;
                                case 14:
                                    remoteViews.addView(R.id.widget_mini_datalayout31, remoteViewsWeek);
                                    break;
                                case 15:
                                    remoteViews.addView(R.id.widget_mini_datalayout32, remoteViewsWeek);
                                    break;
                                case 16:
                                    remoteViews.addView(R.id.widget_mini_datalayout33, remoteViewsWeek);
                                    break;
                                case 17:
                                    remoteViews.addView(R.id.widget_mini_datalayout34, remoteViewsWeek);
                                    break;
                                case 18:
                                    remoteViews.addView(R.id.widget_mini_datalayout35, remoteViewsWeek);
                                    break;
                                case 19:
                                    remoteViews.addView(R.id.widget_mini_datalayout36, remoteViewsWeek);
                                    break;
                                case 20:
                                    remoteViews.addView(R.id.widget_mini_datalayout37, remoteViewsWeek);
                                    break;
                                case 21:
                                    remoteViews.addView(R.id.widget_mini_datalayout41, remoteViewsWeek);
                                    break;
                                case 22:
                                    remoteViews.addView(R.id.widget_mini_datalayout42, remoteViewsWeek);
                                    break;
                                case 23:
                                    remoteViews.addView(R.id.widget_mini_datalayout43, remoteViewsWeek);
                                    break;
                                case 24:
                                    remoteViews.addView(R.id.widget_mini_datalayout44, remoteViewsWeek);
                                    break;
                                case 25:
                                    remoteViews.addView(R.id.widget_mini_datalayout45, remoteViewsWeek);
                                    break;
                                case 26:
                                    remoteViews.addView(R.id.widget_mini_datalayout46, remoteViewsWeek);
                                    break;
                                case 27:
                                    remoteViews.addView(R.id.widget_mini_datalayout47, remoteViewsWeek);
                                    break;
                                case 28:
                                    remoteViews.addView(R.id.widget_mini_datalayout51, remoteViewsWeek);
                                    break;
                                case 29:
                                    remoteViews.addView(R.id.widget_mini_datalayout52, remoteViewsWeek);
                                    break;
                                case 30:
                                    remoteViews.addView(R.id.widget_mini_datalayout53, remoteViewsWeek);
                                    break;
                                case 31:
                                    remoteViews.addView(R.id.widget_mini_datalayout54, remoteViewsWeek);
                                    break;
                                case 32:
                                    remoteViews.addView(R.id.widget_mini_datalayout55, remoteViewsWeek);
                                    break;
                                case 33:
                                    remoteViews.addView(R.id.widget_mini_datalayout56, remoteViewsWeek);
                                    break;
                                case 34:
                                    remoteViews.addView(R.id.widget_mini_datalayout57, remoteViewsWeek);
                                    break;
                                case 35:
                                    remoteViews.addView(R.id.widget_mini_datalayout61, remoteViewsWeek);
                                    break;
                                case 36:
                                    remoteViews.addView(R.id.widget_mini_datalayout62, remoteViewsWeek);
                                    break;
                                case 37:
                                    remoteViews.addView(R.id.widget_mini_datalayout63, remoteViewsWeek);
                                    break;
                                case 38:
                                    remoteViews.addView(R.id.widget_mini_datalayout64, remoteViewsWeek);
                                    break;
                                case 39:
                                    remoteViews.addView(R.id.widget_mini_datalayout65, remoteViewsWeek);
                                    break;
                                case 40:
                                    remoteViews.addView(R.id.widget_mini_datalayout66, remoteViewsWeek);
                                    break;
                                case 41:
                                    remoteViews.addView(R.id.widget_mini_datalayout67, remoteViewsWeek);
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        try {
            // Pushes by component name, which updates every ProviderMini instance with these
            // views; dowork then also pushes the same views to its own id. A failure here is
            // printed and not rethrown.
            final ComponentName componentName = new ComponentName(context, ProviderMini.class);
            AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
