/*
 * Redraws every month-grid home-screen widget from a background WorkManager job. For each widget
 * id, dowork builds fresh RemoteViews and asks getweek for the first grid day and the cell count
 * of the stored month. It fills the static mGreList with one calendar per cell, styles the
 * selected day and today, wires the click PendingIntents and publishes the grid. HandlerData then
 * loads events and tasks for the grid span, and getData and fenFaData file them into yyyy-MM-dd
 * keyed lists in mAllData1. Finally init draws up to five coloured dots per cell, hands the
 * selected day's events to the list view and publishes again.
 */
package com.elnovel.tinycalendar.widget.month;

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

import androidx.core.content.ContextCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.CreateEventActivity;
import com.elnovel.tinycalendar.activity.DialogCreatEventActivity;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.ListTransiJumActivity;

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

/**
 * A WorkManager Worker, so doWork is called on a background thread and all drawing, database reads
 * and publishing below happen there in one pass. The fields hold per-pass state shared by dowork,
 * setTheme, setClickListenner, getweek, HandlerData and init. mGreList and comparator1 are the
 * only static members, so mGreList is shared with any other instance in the same process.
 */
public class MonthWork extends Worker {
    /**
     * Ids of every placed widget of ProviderMonth's component. They are fetched again on each
     * dowork run, and each id gets its own pass through the main loop.
     */
    int[] appWidgetIds;
    /**
     * Preference store, loaded lazily on the first dowork call and again in init if still null. It
     * supplies the week start, the displayed month, the selected date, the theme, the font size
     * and the task-visibility flag.
     */
    private SharedPreferences sp;
    AppWidgetManager appWidgetManager;
    /**
     * Views for the widget being built in the current loop pass. dowork replaces the instance for
     * each id, and setTheme, setClickListenner and init all write into whichever instance is
     * current. They must therefore run inside that pass, before the next id starts.
     */
    private RemoteViews remoteViews;
    /**
     * Chooses which create-event activity the add button opens and the from_widget_id value for
     * the full-app button.
     */
    private boolean isTablet;
    private int mDayNumber = 0;//显示的天数
    private int mDAYS_OF_SOME_MONTH = 0;//当月有多少天
    private int mDAY_OF_WEEK = 0;//当月第一天的星期，用0，1，2，...,6表示星期日到星期六
    private int mDaysOfLastMonth = 0;//上个月月尾有多少天是属于隔一个月的
    /**
     * Raw value of the widget_month_time_selectdate preference, where -1 means no day has been
     * chosen. When it is -1, dowork leaves calendarTemp at the time it was created, so the
     * selected-day styling falls on today.
     */
    private long selecteDate = -1;
    /**
     * Static, so every MonthWork instance in the process clears and refills this same list. Index
     * i is the grid cell at row i/7+1, column i%7+1, and each entry is local midnight plus one
     * millisecond in the user's zone.
     */
    private static ArrayList<GregorianCalendar> mGreList = new ArrayList<>();
    /**
     * Per-day event lists keyed by yyyy-MM-dd. HandlerData replaces the map with freshly loaded
     * data and init reads it by formatting each grid cell's date the same way.
     */
    private TreeMap<String, ArrayList<EventDao>> mAllData1 = new TreeMap<String, ArrayList<EventDao>>();

    private Context context;

    /**
     * WorkManager builds the worker with these two arguments. The context is kept because the
     * resource, preference, database and AppWidgetManager calls throughout the pass need it.
     */
    public MonthWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Any exception from dowork is caught and the job still reports success, so WorkManager does
     * not retry a failed redraw. A throw part way through leaves widgets handled earlier in the
     * loop already published and later ones unchanged.
     */
    @Override
    public ListenableWorker.Result doWork() {
        try {
            dowork();

        } catch (Exception e) {

        }
        return ListenableWorker.Result.success();
    }

    /**
     * Runs the whole redraw synchronously, one widget id after another. The calendars calendar,
     * calendarTemp and today are created once and reused across passes. calendar is reset from
     * preferences in every pass, while calendarTemp is reset only when a day is selected.
     */
    private void dowork() {
        isTablet = Utils.isTablet(context);
        if (sp == null)
            sp = Utils.getSp(context);
        appWidgetManager = AppWidgetManager.getInstance(context);
        // With no widgets placed the array is empty, so the loop body never runs and nothing is
        // published.
        appWidgetIds = appWidgetManager.getAppWidgetIds(ProviderMonth.getComponentName(context));
        // All three calendars use the user's chosen zone. As a result, the year, month and day
        // comparisons against mGreList entries, which are cloned from calendar, are all made in
        // that one zone.
        TimeZone timeZone = TimeZone.getTimeZone(Utils.getMyTimeZone(context));
        GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        calendar.setTimeZone(timeZone);
        GregorianCalendar calendarTemp = (GregorianCalendar) GregorianCalendar.getInstance();
        calendarTemp.setTimeZone(timeZone);
        GregorianCalendar today = (GregorianCalendar) GregorianCalendar.getInstance();
        today.setTimeZone(timeZone);
        for (int appWidgetId : appWidgetIds) {
            // A new RemoteViews per id, so actions queued for the previous widget do not carry
            // into this one.
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_month);


            String[] text = null;
            // The sync button is shown only when at least one account is stored. The returned list
            // is used only for its size.
            if (DataAPIDBHelper.selectAllAccount(context).size() > 0) {
                remoteViews.setInt(R.id.Sync_imbtn, "setVisibility", View.VISIBLE);
            } else {
                remoteViews.setInt(R.id.Sync_imbtn, "setVisibility", View.GONE);
            }
            // The header labels come from the week-start preference. The same key sets the grid's
            // first column through setFirstDayOfWeek below, so both follow one setting.
            text = WeekHelper.getFirstDayOfWeek2Show(context, sp.getString("preferences_week_starts", "Sunday")).getText();

            // When getText returns null, the layout's own column labels stay. Otherwise entries 0
            // to 6 are read, one per column.
            if (text != null) {
                remoteViews.setTextViewText(R.id.column0, text[0]);
                remoteViews.setTextViewText(R.id.column1, text[1]);
                remoteViews.setTextViewText(R.id.column2, text[2]);
                remoteViews.setTextViewText(R.id.column3, text[3]);
                remoteViews.setTextViewText(R.id.column4, text[4]);
                remoteViews.setTextViewText(R.id.column5, text[5]);
                remoteViews.setTextViewText(R.id.column6, text[6]);
            }

            // setTheme runs before the highlight code. RemoteViews applies actions in the order
            // they were added, so the later setTextColor calls for the selected day and today
            // override the theme colour of those two cells.
            setTheme();
            // This is the month the widget shows. Without a stored value it falls back to
            // calendar's current time, which is now on the first pass.
            long currentTimeTemp = sp.getLong("widget_month_time", calendar.getTimeInMillis());
            selecteDate = sp.getLong("widget_month_time_selectdate", -1);
            calendar.setTimeInMillis(currentTimeTemp);
            // This must come before getweek, which reads getFirstDayOfWeek to count the previous
            // month's leading days.
            calendar.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "")));
            remoteViews.setTextViewText(R.id.WidgetDate, FormatDateTime2Show.getMMYY(calendar));
            // getweek returns the first grid day and sets mDayNumber. The returned calendar is
            // then advanced in place by the fill loop below.
            GregorianCalendar mStartDay = getweek(calendar);// 开始时间
            // The list is static, so clearing it drops cells left by any earlier pass before this
            // widget's cells are appended.
            if(mGreList!=null){
                mGreList.clear();
            }
            // Each cell stores a clone, so later add calls on mStartDay do not move cells already
            // stored. Example: with 2 leading days and mDayNumber 35, index 0 is the second-last
            // day of the previous month and index 34 is the last grid day.
            for (int i = 0; i < mDayNumber; i++) {
                GregorianCalendar cal1 = (GregorianCalendar) mStartDay.clone();
                mGreList.add(cal1);
                mStartDay.add(Calendar.DATE, 1);
            }
            // With no selection, calendarTemp keeps the time it was created with, so the
            // selected-style branch below matches today instead.
            if (selecteDate != -1) {
                calendarTemp.setTimeInMillis(selecteDate);
            }
            // Each cell gets one of three styles, checked in this order. The selected day gets
            // white text on the blue drawable. Today, when not selected, gets the widget date
            // colour on a transparent background. Any other cell keeps the theme text colour with
            // a transparent background. Only year, month and day are compared, so the extra
            // millisecond on grid days does not affect the match.
            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(0).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(0).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(0).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate11, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate11, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(0).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(0).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(0).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate11, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate11, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate11, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            // Index 1 is column 2 of row 1, so it drives MiniDate12. Every block follows the same
            // rule: index i styles MiniDate at row i/7+1, column i%7+1.
            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(1).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(1).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(1).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate12, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate12, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(1).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(1).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(1).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate12, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate12, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate12, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(2).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(2).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(2).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate13, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate13, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(2).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(2).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(2).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate13, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate13, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate13, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(3).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(3).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(3).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate14, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate14, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(3).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(3).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(3).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate14, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate14, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate14, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(4).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(4).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(4).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate15, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate15, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(4).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(4).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(4).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate15, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate15, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate15, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(5).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(5).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(5).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate16, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate16, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(5).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(5).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(5).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate16, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate16, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate16, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(6).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(6).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(6).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate17, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate17, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(6).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(6).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(6).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate17, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate17, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate17, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            // Index 7 opens row 2, hence MiniDate21. The three-way styling is identical to row 1.
            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(7).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(7).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(7).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate21, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate21, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(7).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(7).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(7).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate21, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate21, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate21, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(8).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(8).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(8).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate22, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate22, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(8).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(8).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(8).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate22, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate22, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate22, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(9).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(9).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(9).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate23, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate23, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(9).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(9).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(9).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate23, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate23, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate23, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(10).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(10).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(10).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate24, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate24, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(10).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(10).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(10).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate24, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate24, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate24, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(11).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(11).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(11).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate25, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate25, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(11).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(11).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(11).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate25, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate25, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate25, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(12).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(12).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(12).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate26, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate26, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(12).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(12).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(12).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate26, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate26, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate26, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(13).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(13).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(13).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate27, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate27, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(13).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(13).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(13).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate27, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate27, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate27, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            // Index 14 opens row 3 (MiniDate31).
            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(14).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(14).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(14).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate31, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate31, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(14).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(14).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(14).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate31, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate31, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate31, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(15).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(15).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(15).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate32, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate32, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(15).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(15).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(15).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate32, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate32, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate32, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(16).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(16).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(16).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate33, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate33, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(16).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(16).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(16).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate33, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate33, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate33, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(17).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(17).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(17).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate34, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate34, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(17).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(17).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(17).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate34, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate34, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate34, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(18).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(18).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(18).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate35, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate35, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(18).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(18).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(18).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate35, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate35, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate35, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(19).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(19).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(19).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate36, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate36, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(19).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(19).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(19).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate36, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate36, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate36, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(20).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(20).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(20).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate37, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate37, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(20).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(20).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(20).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate37, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate37, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate37, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            // Index 21 opens row 4 (MiniDate41). Rows 1 to 4 are read without a size check, so
            // they depend on getweek producing at least 28 cells.
            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(21).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(21).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(21).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate41, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate41, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(21).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(21).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(21).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate41, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate41, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate41, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(22).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(22).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(22).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate42, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate42, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(22).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(22).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(22).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate42, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate42, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate42, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(23).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(23).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(23).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate43, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate43, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(23).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(23).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(23).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate43, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate43, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate43, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(24).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(24).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(24).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate44, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate44, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(24).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(24).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(24).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate44, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate44, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate44, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(25).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(25).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(25).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate45, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate45, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(25).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(25).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(25).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate45, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate45, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate45, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(26).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(26).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(26).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate46, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate46, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(26).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(26).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(26).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate46, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate46, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate46, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(27).get(GregorianCalendar.YEAR)
                    && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(27).get(GregorianCalendar.MONTH)
                    && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(27).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate47, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate47, "setBackgroundResource", R.drawable.widget_today_blue);
            } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(27).get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == mGreList.get(27).get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(27).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate47, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                remoteViews.setInt(R.id.MiniDate47, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            } else {
                remoteViews.setInt(R.id.MiniDate47, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
            }

            // Day-of-month numbers for rows 1 to 4. The grid crosses month boundaries, so the
            // numbers restart at 1 where the next month begins, for example 30, 31, 1, 2.
            remoteViews.setTextViewText(R.id.MiniDate11, "" + mGreList.get(0).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate12, "" + mGreList.get(1).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate13, "" + mGreList.get(2).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate14, "" + mGreList.get(3).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate15, "" + mGreList.get(4).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate16, "" + mGreList.get(5).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate17, "" + mGreList.get(6).get(Calendar.DAY_OF_MONTH));

            remoteViews.setTextViewText(R.id.MiniDate21, "" + mGreList.get(7).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate22, "" + mGreList.get(8).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate23, "" + mGreList.get(9).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate24, "" + mGreList.get(10).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate25, "" + mGreList.get(11).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate26, "" + mGreList.get(12).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate27, "" + mGreList.get(13).get(Calendar.DAY_OF_MONTH));

            remoteViews.setTextViewText(R.id.MiniDate31, "" + mGreList.get(14).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate32, "" + mGreList.get(15).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate33, "" + mGreList.get(16).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate34, "" + mGreList.get(17).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate35, "" + mGreList.get(18).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate36, "" + mGreList.get(19).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate37, "" + mGreList.get(20).get(Calendar.DAY_OF_MONTH));

            remoteViews.setTextViewText(R.id.MiniDate41, "" + mGreList.get(21).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate42, "" + mGreList.get(22).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate43, "" + mGreList.get(23).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate44, "" + mGreList.get(24).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate45, "" + mGreList.get(25).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate46, "" + mGreList.get(26).get(Calendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate47, "" + mGreList.get(27).get(Calendar.DAY_OF_MONTH));

            // Row 5 is hidden first and shown only when the grid has more than 28 cells. A
            // four-row month therefore shows no fifth row, whatever the layout's default
            // visibility is.
            remoteViews.setViewVisibility(R.id.MiniLayout5, View.GONE);
            // Indices 28 to 34 exist only when this check passes, so their text and styling stay
            // inside it.
            if (mGreList.size() > 28) {
                remoteViews.setViewVisibility(R.id.MiniLayout5, View.VISIBLE);
                remoteViews.setTextViewText(R.id.MiniDate51, "" + mGreList.get(28).get(Calendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate52, "" + mGreList.get(29).get(Calendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate53, "" + mGreList.get(30).get(Calendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate54, "" + mGreList.get(31).get(Calendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate55, "" + mGreList.get(32).get(Calendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate56, "" + mGreList.get(33).get(Calendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate57, "" + mGreList.get(34).get(Calendar.DAY_OF_MONTH));

                // The same three-way styling as rows 1 to 4, applied to MiniDate51 to MiniDate57.
                if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(28).get(GregorianCalendar.YEAR)
                        && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(28).get(GregorianCalendar.MONTH)
                        && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(28).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate51, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate51, "setBackgroundResource", R.drawable.widget_today_blue);
                } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(28).get(GregorianCalendar.YEAR)
                        && today.get(GregorianCalendar.MONTH) == mGreList.get(28).get(GregorianCalendar.MONTH)
                        && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(28).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate51, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                    remoteViews.setInt(R.id.MiniDate51, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
                } else {
                    remoteViews.setInt(R.id.MiniDate51, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
                }

                if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(29).get(GregorianCalendar.YEAR)
                        && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(29).get(GregorianCalendar.MONTH)
                        && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(29).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate52, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate52, "setBackgroundResource", R.drawable.widget_today_blue);
                } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(29).get(GregorianCalendar.YEAR)
                        && today.get(GregorianCalendar.MONTH) == mGreList.get(29).get(GregorianCalendar.MONTH)
                        && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(29).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate52, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                    remoteViews.setInt(R.id.MiniDate52, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
                } else {
                    remoteViews.setInt(R.id.MiniDate52, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
                }

                if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(30).get(GregorianCalendar.YEAR)
                        && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(30).get(GregorianCalendar.MONTH)
                        && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(30).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate53, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate53, "setBackgroundResource", R.drawable.widget_today_blue);
                } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(30).get(GregorianCalendar.YEAR)
                        && today.get(GregorianCalendar.MONTH) == mGreList.get(30).get(GregorianCalendar.MONTH)
                        && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(30).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate53, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                    remoteViews.setInt(R.id.MiniDate53, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
                } else {
                    remoteViews.setInt(R.id.MiniDate53, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
                }

                if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(31).get(GregorianCalendar.YEAR)
                        && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(31).get(GregorianCalendar.MONTH)
                        && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(31).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate54, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate54, "setBackgroundResource", R.drawable.widget_today_blue);
                } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(31).get(GregorianCalendar.YEAR)
                        && today.get(GregorianCalendar.MONTH) == mGreList.get(31).get(GregorianCalendar.MONTH)
                        && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(31).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate54, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                    remoteViews.setInt(R.id.MiniDate54, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
                } else {
                    remoteViews.setInt(R.id.MiniDate54, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
                }

                if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(32).get(GregorianCalendar.YEAR)
                        && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(32).get(GregorianCalendar.MONTH)
                        && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(32).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate55, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate55, "setBackgroundResource", R.drawable.widget_today_blue);
                } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(32).get(GregorianCalendar.YEAR)
                        && today.get(GregorianCalendar.MONTH) == mGreList.get(32).get(GregorianCalendar.MONTH)
                        && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(32).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate55, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                    remoteViews.setInt(R.id.MiniDate55, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
                } else {
                    remoteViews.setInt(R.id.MiniDate55, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
                }

                if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(33).get(GregorianCalendar.YEAR)
                        && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(33).get(GregorianCalendar.MONTH)
                        && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(33).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate56, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate56, "setBackgroundResource", R.drawable.widget_today_blue);
                } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(33).get(GregorianCalendar.YEAR)
                        && today.get(GregorianCalendar.MONTH) == mGreList.get(33).get(GregorianCalendar.MONTH)
                        && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(33).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate56, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                    remoteViews.setInt(R.id.MiniDate56, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
                } else {
                    remoteViews.setInt(R.id.MiniDate56, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
                }

                if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(34).get(GregorianCalendar.YEAR)
                        && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(34).get(GregorianCalendar.MONTH)
                        && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(34).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate57, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate57, "setBackgroundResource", R.drawable.widget_today_blue);
                } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(34).get(GregorianCalendar.YEAR)
                        && today.get(GregorianCalendar.MONTH) == mGreList.get(34).get(GregorianCalendar.MONTH)
                        && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(34).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate57, getApplicationContext().getResources().getColor(R.color.widget_date_color));
                    remoteViews.setInt(R.id.MiniDate57, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
                } else {
                    remoteViews.setInt(R.id.MiniDate57, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
                }
            }

            // Row 6 follows the same hide-then-show pattern, driven by a grid of more than 35
            // cells, which covers indices 35 to 41.
            remoteViews.setViewVisibility(R.id.MiniLayout6, View.GONE);
            if (mGreList.size() > 35) {
                remoteViews.setViewVisibility(R.id.MiniLayout6, View.VISIBLE);
                remoteViews.setTextViewText(R.id.MiniDate61, "" + mGreList.get(35).get(Calendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate62, "" + mGreList.get(36).get(Calendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate63, "" + mGreList.get(37).get(Calendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate64, "" + mGreList.get(38).get(Calendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate65, "" + mGreList.get(39).get(Calendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate66, "" + mGreList.get(40).get(Calendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate67, "" + mGreList.get(41).get(Calendar.DAY_OF_MONTH));

                // Row 6 resolves colours through the stored context field instead of
                // getApplicationContext(). The styling rule is otherwise the same as the rows
                // above.
                if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(35).get(GregorianCalendar.YEAR)
                        && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(35).get(GregorianCalendar.MONTH)
                        && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(35).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate61, context.getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate61, "setBackgroundResource", R.drawable.widget_today_blue);
                } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(35).get(GregorianCalendar.YEAR)
                        && today.get(GregorianCalendar.MONTH) == mGreList.get(35).get(GregorianCalendar.MONTH)
                        && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(35).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate61, context.getResources().getColor(R.color.widget_date_color));
                    remoteViews.setInt(R.id.MiniDate61, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                } else {
                    remoteViews.setInt(R.id.MiniDate61, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                }

                if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(36).get(GregorianCalendar.YEAR)
                        && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(36).get(GregorianCalendar.MONTH)
                        && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(36).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate62, context.getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate62, "setBackgroundResource", R.drawable.widget_today_blue);
                } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(36).get(GregorianCalendar.YEAR)
                        && today.get(GregorianCalendar.MONTH) == mGreList.get(36).get(GregorianCalendar.MONTH)
                        && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(36).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate62, context.getResources().getColor(R.color.widget_date_color));
                    remoteViews.setInt(R.id.MiniDate62, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                } else {
                    remoteViews.setInt(R.id.MiniDate62, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                }

                if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(37).get(GregorianCalendar.YEAR)
                        && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(37).get(GregorianCalendar.MONTH)
                        && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(37).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate63, context.getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate63, "setBackgroundResource", R.drawable.widget_today_blue);
                } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(37).get(GregorianCalendar.YEAR)
                        && today.get(GregorianCalendar.MONTH) == mGreList.get(37).get(GregorianCalendar.MONTH)
                        && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(37).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate63, context.getResources().getColor(R.color.widget_date_color));
                    remoteViews.setInt(R.id.MiniDate63, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                } else {
                    remoteViews.setInt(R.id.MiniDate63, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                }

                if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(38).get(GregorianCalendar.YEAR)
                        && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(38).get(GregorianCalendar.MONTH)
                        && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(38).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate64, context.getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate64, "setBackgroundResource", R.drawable.widget_today_blue);
                } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(38).get(GregorianCalendar.YEAR)
                        && today.get(GregorianCalendar.MONTH) == mGreList.get(38).get(GregorianCalendar.MONTH)
                        && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(38).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate64, context.getResources().getColor(R.color.widget_date_color));
                    remoteViews.setInt(R.id.MiniDate64, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                } else {
                    remoteViews.setInt(R.id.MiniDate64, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                }

                if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(39).get(GregorianCalendar.YEAR)
                        && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(39).get(GregorianCalendar.MONTH)
                        && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(39).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate65, context.getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate65, "setBackgroundResource", R.drawable.widget_today_blue);
                } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(39).get(GregorianCalendar.YEAR)
                        && today.get(GregorianCalendar.MONTH) == mGreList.get(39).get(GregorianCalendar.MONTH)
                        && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(39).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate65, context.getResources().getColor(R.color.widget_date_color));
                    remoteViews.setInt(R.id.MiniDate65, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                } else {
                    remoteViews.setInt(R.id.MiniDate65, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                }

                if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(40).get(GregorianCalendar.YEAR)
                        && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(40).get(GregorianCalendar.MONTH)
                        && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(40).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate66, context.getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate66, "setBackgroundResource", R.drawable.widget_today_blue);
                } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(40).get(GregorianCalendar.YEAR)
                        && today.get(GregorianCalendar.MONTH) == mGreList.get(40).get(GregorianCalendar.MONTH)
                        && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(40).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate66, context.getResources().getColor(R.color.widget_date_color));
                    remoteViews.setInt(R.id.MiniDate66, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                } else {
                    remoteViews.setInt(R.id.MiniDate66, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                }

                if (calendarTemp.get(GregorianCalendar.YEAR) == mGreList.get(41).get(GregorianCalendar.YEAR)
                        && calendarTemp.get(GregorianCalendar.MONTH) == mGreList.get(41).get(GregorianCalendar.MONTH)
                        && calendarTemp.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(41).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate67, context.getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate67, "setBackgroundResource", R.drawable.widget_today_blue);
                } else if (today.get(GregorianCalendar.YEAR) == mGreList.get(41).get(GregorianCalendar.YEAR)
                        && today.get(GregorianCalendar.MONTH) == mGreList.get(41).get(GregorianCalendar.MONTH)
                        && today.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(41).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate67, context.getResources().getColor(R.color.widget_date_color));
                    remoteViews.setInt(R.id.MiniDate67, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                } else {
                    remoteViews.setInt(R.id.MiniDate67, "setBackgroundColor", context.getResources().getColor(R.color.transparent));
                }
            }

            // The previous, next, sync and title controls each send a broadcast to the component
            // named by MyApplication.appPackageMonth. All four use request code 0, but their
            // actions differ, and PendingIntent matching compares actions, so they remain four
            // separate PendingIntents.
            Intent lastMonth = new Intent("widget_pre_month");
            lastMonth.setPackage(MyApplication.appPackage);
            lastMonth.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));//设置广播事件需接受的包名和类名
            PendingIntent lastMonthPi = Utils.PendingIntentWarning(context, 0, lastMonth, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.PreDay_imbtn, lastMonthPi);

            Intent nextMonth = new Intent("widget_next_month");
            nextMonth.setPackage(MyApplication.appPackage);
            nextMonth.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
            PendingIntent nextMonthPi = Utils.PendingIntentWarning(context, 0, nextMonth, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.NextDay_imbtn, nextMonthPi);

            // Sync uses the same receiver as the navigation buttons, told apart only by its action
            // string.
            Intent sync = new Intent("widget_sync_month");
            sync.setPackage(MyApplication.appPackage);
            sync.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
            PendingIntent syncPi = Utils.PendingIntentWarning(context, 0, sync, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.Sync_imbtn, syncPi);

            // A tap on the title area sends its own action to the same receiver.
            Intent clickTitle = new Intent("widget_month_title_layout");
            clickTitle.setPackage(MyApplication.appPackage);
            clickTitle.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
            PendingIntent clickTitlePi = Utils.PendingIntentWarning(context, 0, clickTitle, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.Widget_Title_Layout, clickTitlePi);

            // The selected date is read again from the same key that filled selecteDate earlier in
            // this pass.
            long selectDate = sp.getLong("widget_month_time_selectdate", -1);
            long startTime;
            // Default start time for a new event. With no selected day, Utils.getHour is applied
            // to the current time. With a selected day, that date is combined with the current
            // hour and minute and then passed through Utils.getHour.
            if (selectDate == -1) {
                startTime = Utils.getHour(new GregorianCalendar(timeZone)).getTimeInMillis();
            } else {
                GregorianCalendar todayTime = new GregorianCalendar(timeZone);
                GregorianCalendar startTimeTemp = new GregorianCalendar(timeZone);
                startTimeTemp.setTimeInMillis(selectDate);
                // Only hour and minute are copied from the current time. Seconds and milliseconds
                // stay as they are in the stored selectDate value.
                startTimeTemp.set(Calendar.HOUR_OF_DAY, todayTime.get(Calendar.HOUR_OF_DAY));
                startTimeTemp.set(Calendar.MINUTE, todayTime.get(Calendar.MINUTE));
                startTime = Utils.getHour(startTimeTemp).getTimeInMillis();
            }


            // 3600000 ms is 60 × 60 × 1000, so the proposed event lasts one hour. Example: a start
            // of 14:00 gives an end of 15:00.
            long endTime = startTime + 3600000L;
            Intent creat = new Intent();
            creat.setPackage(MyApplication.appPackage);
            creat.putExtra("jum", 2);
            // Tablets get the dialog-style create activity and other devices the full-screen one.
            // Both receive the same jum, beginTime, endTime and empty title extras.
            if (isTablet) {
                creat.setClass(context, DialogCreatEventActivity.class).putExtra("beginTime", startTime)
                        .putExtra("endTime", endTime)
                        .putExtra("title", "");

            } else {
                creat.setClass(context, CreateEventActivity.class).putExtra("beginTime", startTime)
                        .putExtra("endTime", endTime)
                        .putExtra("title", "");
            }
            // Each update gets a random request code. Extras are not part of PendingIntent
            // matching, so a fixed code could resolve to a create PendingIntent from an earlier
            // update that still holds older beginTime and endTime values.
            Random rand = new Random();
            int radom = rand.nextInt();
            PendingIntent createPi = Utils.PendingIntentWarning(context, radom, creat, 0, 0);
            remoteViews.setOnClickPendingIntent(R.id.NewEvent_imbtn, createPi);


            Intent setting = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            // The configure action with EXTRA_APPWIDGET_ID tells the settings screen which widget
            // to edit.
            setting.setClass(context, WidgetSettingMonthActivity.class);
            setting.setPackage(MyApplication.appPackage);
            Bundle bundle1 = new Bundle();
            bundle1.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setting.putExtras(bundle1);

            // The widget id is used as the request code. Since the id extra alone would not make
            // the intents differ under PendingIntent matching, each widget keeps its own settings
            // PendingIntent this way.
            PendingIntent settingPi = Utils.PendingIntentWarning(context, appWidgetId, setting, 0, 0);
            remoteViews.setOnClickPendingIntent(R.id.Setting_imbtn, settingPi);

            /**** List******/
            Intent intent = new Intent();
            // Template for taps on rows of the event_list_month collection. In a RemoteViews
            // collection, each row supplies a fill-in intent that is merged into this template
            // when tapped.
            intent.setPackage(MyApplication.appPackage);
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK is needed to start an activity from outside an activity. CLEAR_TASK
            // combined with it replaces any existing task for that activity, and TASK_ON_HOME puts
            // the home screen behind it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            intent.setClass(context, ListTransiJumActivity.class);

            // The request code is the widget id, so each widget has its own list template.
            PendingIntent mBaseIntentTodayList = Utils.PendingIntentWarning(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT, 0);
            remoteViews.setPendingIntentTemplate(R.id.event_list_month, mBaseIntentTodayList);

            // The full-app button opens MainActivity. The from_widget_id extra is 1 on tablets and
            // 4 on other devices, and the request code is the widget id.
            Intent fullintent = new Intent(Intent.ACTION_VIEW);
            fullintent.setPackage(MyApplication.appPackage);
            fullintent.setClass(context, MainActivity.class);
            if (isTablet) {
                fullintent.putExtra("from_widget_id", 1);
            } else {
                fullintent.putExtra("from_widget_id", 4);
            }

            PendingIntent fullActivity = Utils.PendingIntentWarning(context, appWidgetId, fullintent, 0, 0);
            remoteViews.setOnClickPendingIntent(R.id.Full_imbtn, fullActivity);

            // The cell click handlers read mGreList, so this call has to follow the grid fill
            // above.
            setClickListenner();
            // Sends a data-changed notice for WidgetBGLayout before the views are published. The
            // event list gets its own reload request later, in init.
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.WidgetBGLayout);
            // This first publish shows the grid, colours and buttons without any event dots. init
            // publishes again once events are loaded.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            Log.e("Tag", "MonthWork-----------99999" + appWidgetId);
            // Event loading runs on this thread once the grid is published, so the next widget's
            // views are not built until init has pushed this one. Its result reaches the widget
            // through init.
            new HandlerData(mGreList, appWidgetId).run();
        }

    }

    /**
     * Gives each visible grid cell a broadcast that carries the cell's time in milliseconds as
     * dayGre. All cell intents share one action and component and differ only in that extra, which
     * PendingIntent matching ignores. The random request code per cell keeps them from collapsing
     * into one shared PendingIntent whose dayGre every cell would deliver.
     */
    private void setClickListenner() {
        // One Random instance supplies the request codes for all cells in this call.
        Random rand = new Random();
        Intent day11 = new Intent("widget_month_select_layout");
        day11.setPackage(MyApplication.appPackage);
        // The value sent is the cell's local midnight plus one millisecond, exactly as getweek set
        // it. init compares stored selections against this form.
        day11.putExtra("dayGre", mGreList.get(0).getTimeInMillis());
        day11.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday11 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day11, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        // widget_mini_container11 is the tap target for index 0. The containers follow the same
        // row and column numbering as the MiniDate views.
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container11, clickday11);

        Intent day12 = new Intent("widget_month_select_layout");
        day12.setPackage(MyApplication.appPackage);
        day12.putExtra("dayGre", mGreList.get(1).getTimeInMillis());
        day12.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday12 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day12, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container12, clickday12);

        Intent day13 = new Intent("widget_month_select_layout");
        day13.setPackage(MyApplication.appPackage);
        day13.putExtra("dayGre", mGreList.get(2).getTimeInMillis());
        day13.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday13 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day13, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container13, clickday13);

        Intent day14 = new Intent("widget_month_select_layout");
        day14.setPackage(MyApplication.appPackage);
        day14.putExtra("dayGre", mGreList.get(3).getTimeInMillis());
        day14.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday14 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day14, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container14, clickday14);

        Intent day15 = new Intent("widget_month_select_layout");
        day15.setPackage(MyApplication.appPackage);
        day15.putExtra("dayGre", mGreList.get(4).getTimeInMillis());
        day15.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday15 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day15, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container15, clickday15);

        Intent day16 = new Intent("widget_month_select_layout");
        day16.setPackage(MyApplication.appPackage);
        day16.putExtra("dayGre", mGreList.get(5).getTimeInMillis());
        day16.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday16 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day16, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container16, clickday16);

        Intent day17 = new Intent("widget_month_select_layout");
        day17.setPackage(MyApplication.appPackage);
        day17.putExtra("dayGre", mGreList.get(6).getTimeInMillis());
        day17.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday17 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day17, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container17, clickday17);
        /************2*********************/

        Intent day21 = new Intent("widget_month_select_layout");
        // Row 2: indices 7 to 13 go to containers 21 to 27.
        day21.setPackage(MyApplication.appPackage);
        day21.putExtra("dayGre", mGreList.get(7).getTimeInMillis());
        day21.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday21 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day21, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container21, clickday21);

        Intent day22 = new Intent("widget_month_select_layout");
        day22.setPackage(MyApplication.appPackage);
        day22.putExtra("dayGre", mGreList.get(8).getTimeInMillis());
        day22.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday22 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day22, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container22, clickday22);

        Intent day23 = new Intent("widget_month_select_layout");
        day23.setPackage(MyApplication.appPackage);
        day23.putExtra("dayGre", mGreList.get(9).getTimeInMillis());
        day23.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday23 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day23, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container23, clickday23);

        Intent day24 = new Intent("widget_month_select_layout");
        day24.setPackage(MyApplication.appPackage);
        day24.putExtra("dayGre", mGreList.get(10).getTimeInMillis());
        day24.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday24 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day24, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container24, clickday24);

        Intent day25 = new Intent("widget_month_select_layout");
        day25.setPackage(MyApplication.appPackage);
        day25.putExtra("dayGre", mGreList.get(11).getTimeInMillis());
        day25.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday25 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day25, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container25, clickday25);

        Intent day26 = new Intent("widget_month_select_layout");
        day26.setPackage(MyApplication.appPackage);
        day26.putExtra("dayGre", mGreList.get(12).getTimeInMillis());
        day26.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday26 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day26, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container26, clickday26);

        Intent day27 = new Intent("widget_month_select_layout");
        day27.setPackage(MyApplication.appPackage);
        day27.putExtra("dayGre", mGreList.get(13).getTimeInMillis());
        day27.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday27 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day27, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container27, clickday27);

        /*****************3***************************/
        Intent day31 = new Intent("widget_month_select_layout");
        // Row 3: indices 14 to 20 go to containers 31 to 37.
        day31.setPackage(MyApplication.appPackage);
        day31.putExtra("dayGre", mGreList.get(14).getTimeInMillis());
        day31.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday31 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day31, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container31, clickday31);

        Intent day32 = new Intent("widget_month_select_layout");
        day32.setPackage(MyApplication.appPackage);
        day32.putExtra("dayGre", mGreList.get(15).getTimeInMillis());
        day32.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday32 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day32, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container32, clickday32);

        Intent day33 = new Intent("widget_month_select_layout");
        day33.setPackage(MyApplication.appPackage);
        day33.putExtra("dayGre", mGreList.get(16).getTimeInMillis());
        day33.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday33 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day33, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container33, clickday33);

        Intent day34 = new Intent("widget_month_select_layout");
        day34.setPackage(MyApplication.appPackage);
        day34.putExtra("dayGre", mGreList.get(17).getTimeInMillis());
        day34.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday34 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day34, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container34, clickday34);

        Intent day35 = new Intent("widget_month_select_layout");
        day35.setPackage(MyApplication.appPackage);
        day35.putExtra("dayGre", mGreList.get(18).getTimeInMillis());
        day35.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday35 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day35, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container35, clickday35);

        Intent day36 = new Intent("widget_month_select_layout");
        day36.setPackage(MyApplication.appPackage);
        day36.putExtra("dayGre", mGreList.get(19).getTimeInMillis());
        day36.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday36 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day36, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container36, clickday36);

        Intent day37 = new Intent("widget_month_select_layout");
        day37.setPackage(MyApplication.appPackage);
        day37.putExtra("dayGre", mGreList.get(20).getTimeInMillis());
        day37.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday37 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day37, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container37, clickday37);

        /****************************4************************/

        Intent day41 = new Intent("widget_month_select_layout");
        // Row 4: indices 21 to 27 go to containers 41 to 47. This is the last row set without a
        // size check.
        day41.setPackage(MyApplication.appPackage);
        day41.putExtra("dayGre", mGreList.get(21).getTimeInMillis());
        day41.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday41 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day41, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container41, clickday41);

        Intent day42 = new Intent("widget_month_select_layout");
        day42.setPackage(MyApplication.appPackage);
        day42.putExtra("dayGre", mGreList.get(22).getTimeInMillis());
        day42.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday42 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day42, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container42, clickday42);

        Intent day43 = new Intent("widget_month_select_layout");
        day43.setPackage(MyApplication.appPackage);
        day43.putExtra("dayGre", mGreList.get(23).getTimeInMillis());
        day43.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday43 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day43, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container43, clickday43);

        Intent day44 = new Intent("widget_month_select_layout");
        day44.setPackage(MyApplication.appPackage);
        day44.putExtra("dayGre", mGreList.get(24).getTimeInMillis());
        day44.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday44 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day44, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container44, clickday44);

        Intent day45 = new Intent("widget_month_select_layout");
        day45.setPackage(MyApplication.appPackage);
        day45.putExtra("dayGre", mGreList.get(25).getTimeInMillis());
        day45.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday45 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day45, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container45, clickday45);

        Intent day46 = new Intent("widget_month_select_layout");
        day46.setPackage(MyApplication.appPackage);
        day46.putExtra("dayGre", mGreList.get(26).getTimeInMillis());
        day46.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday46 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day46, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container46, clickday46);

        Intent day47 = new Intent("widget_month_select_layout");
        day47.setPackage(MyApplication.appPackage);
        day47.putExtra("dayGre", mGreList.get(27).getTimeInMillis());
        day47.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
        PendingIntent clickday47 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day47, PendingIntent.FLAG_UPDATE_CURRENT, 2);
        remoteViews.setOnClickPendingIntent(R.id.widget_mini_container47, clickday47);
        /*******************************5*****************************/

        if (mGreList.size() > 28) {
            // Rows 5 and 6 get handlers only when the grid has those cells. Because each pass uses
            // a new RemoteViews, hidden rows simply have no click action set.
            Intent day51 = new Intent("widget_month_select_layout");
            day51.setPackage(MyApplication.appPackage);
            day51.putExtra("dayGre", mGreList.get(28).getTimeInMillis());
            day51.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
            PendingIntent clickday51 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day51, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container51, clickday51);

            Intent day52 = new Intent("widget_month_select_layout");
            day52.setPackage(MyApplication.appPackage);
            day52.putExtra("dayGre", mGreList.get(29).getTimeInMillis());
            day52.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
            PendingIntent clickday52 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day52, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container52, clickday52);

            Intent day53 = new Intent("widget_month_select_layout");
            day53.setPackage(MyApplication.appPackage);
            day53.putExtra("dayGre", mGreList.get(30).getTimeInMillis());
            day53.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
            PendingIntent clickday53 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day53, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container53, clickday53);

            Intent day54 = new Intent("widget_month_select_layout");
            day54.setPackage(MyApplication.appPackage);
            day54.putExtra("dayGre", mGreList.get(31).getTimeInMillis());
            day54.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
            PendingIntent clickday54 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day54, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container54, clickday54);

            Intent day55 = new Intent("widget_month_select_layout");
            day55.setPackage(MyApplication.appPackage);
            day55.putExtra("dayGre", mGreList.get(32).getTimeInMillis());
            day55.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
            PendingIntent clickday55 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day55, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container55, clickday55);

            Intent day56 = new Intent("widget_month_select_layout");
            day56.setPackage(MyApplication.appPackage);
            day56.putExtra("dayGre", mGreList.get(33).getTimeInMillis());
            day56.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
            PendingIntent clickday56 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day56, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container56, clickday56);

            Intent day57 = new Intent("widget_month_select_layout");
            day57.setPackage(MyApplication.appPackage);
            day57.putExtra("dayGre", mGreList.get(34).getTimeInMillis());
            day57.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
            PendingIntent clickday57 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day57, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container57, clickday57);
        }
        /****************************6************************/
        if (mGreList.size() > 35) {
            // Indices 35 to 41 exist only in a six-row grid.
            Intent day61 = new Intent("widget_month_select_layout");
            day61.setPackage(MyApplication.appPackage);
            day61.putExtra("dayGre", mGreList.get(35).getTimeInMillis());
            day61.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
            PendingIntent clickday61 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day61, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container61, clickday61);

            Intent day62 = new Intent("widget_month_select_layout");
            day62.setPackage(MyApplication.appPackage);
            day62.putExtra("dayGre", mGreList.get(36).getTimeInMillis());
            day62.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
            PendingIntent clickday62 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day62, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container62, clickday62);

            Intent day63 = new Intent("widget_month_select_layout");
            day63.setPackage(MyApplication.appPackage);
            day63.putExtra("dayGre", mGreList.get(37).getTimeInMillis());
            day63.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
            PendingIntent clickday63 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day63, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container63, clickday63);

            Intent day64 = new Intent("widget_month_select_layout");
            day64.setPackage(MyApplication.appPackage);
            day64.putExtra("dayGre", mGreList.get(38).getTimeInMillis());
            day64.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
            PendingIntent clickday64 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day64, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container64, clickday64);

            Intent day65 = new Intent("widget_month_select_layout");
            day65.setPackage(MyApplication.appPackage);
            day65.putExtra("dayGre", mGreList.get(39).getTimeInMillis());
            day65.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
            PendingIntent clickday65 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day65, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container65, clickday65);

            Intent day66 = new Intent("widget_month_select_layout");
            day66.setPackage(MyApplication.appPackage);
            day66.putExtra("dayGre", mGreList.get(40).getTimeInMillis());
            day66.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
            PendingIntent clickday66 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day66, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container66, clickday66);

            Intent day67 = new Intent("widget_month_select_layout");
            day67.setPackage(MyApplication.appPackage);
            day67.putExtra("dayGre", mGreList.get(41).getTimeInMillis());
            day67.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMonth));
            PendingIntent clickday67 = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), day67, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container67, clickday67);
        }

    }

    /**
     * Works out the grid around cal's month so that every row is a full week starting on cal's
     * first day of week. It stores the month length and the leading-day count in fields and sets
     * mDayNumber to the number of cells. It returns the first grid day at 00:00:00.001 and leaves
     * cal itself unchanged, since all work is done on clones.
     */
    private GregorianCalendar getweek(GregorianCalendar cal) {
        GregorianCalendar tempTime = (GregorianCalendar) cal.clone();
        int year = tempTime.get(GregorianCalendar.YEAR);
        int month = tempTime.get(GregorianCalendar.MONTH);
        // isLeapYear uses only the year passed in. getDaysOfMonth takes that flag and Calendar's
        // 0-based month.
        boolean isLeapYear = tempTime.isLeapYear(year);
        mDAYS_OF_SOME_MONTH = CalenDateHelper.getDaysOfMonth(isLeapYear,
                month);
        // The field comment describes the scale as 0 for Sunday through 6 for Saturday. The week
        // start is moved onto the same scale just below by subtracting 1 from Calendar's 1-based
        // SUNDAY.
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth1(year, month);
        // pre month's days
        int first = tempTime.getFirstDayOfWeek() - 1;
        // Leading days are (weekday of the 1st − first day of week) wrapped into 0 to 6. Example:
        // the 1st falls on Wednesday (3) with a Monday start (1), so 3 − 1 = 2. The 1st falls on
        // Sunday (0) with a Monday start, so 0 − 1 < 0 gives 7 − (1 − 0) = 6. Equal values give 0
        // leading days.
        mDaysOfLastMonth = mDAY_OF_WEEK - first < 0 ? 7 - (first - mDAY_OF_WEEK) : mDAY_OF_WEEK - first;
        // next month'days
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth2(year, month, mDAYS_OF_SOME_MONTH);
        // Move to the 1st of the month, then back by the leading count. The result is the first
        // grid day.
        tempTime.set(GregorianCalendar.DATE, 1);
        tempTime.add(GregorianCalendar.DATE, -mDaysOfLastMonth);
        // Both HOUR and HOUR_OF_DAY are set. With Calendar, the field set last decides, so
        // HOUR_OF_DAY 0 gives midnight.
        tempTime.set(GregorianCalendar.HOUR, 0);
        tempTime.set(GregorianCalendar.HOUR_OF_DAY, 0);
        tempTime.set(GregorianCalendar.MINUTE, 0);
        tempTime.set(GregorianCalendar.SECOND, 0);

        // The grid start sits 1 ms after midnight rather than at it, and every cell cloned from it
        // keeps that offset. init matches the selected date against cells by exact millisecond
        // equality, so stored selections must carry the same offset.
        tempTime.set(GregorianCalendar.MILLISECOND, 1);


        // next month'days
        GregorianCalendar enDay = (GregorianCalendar) tempTime.clone();
        // mDAY_OF_WEEK now holds getWeekdayOfMonth2's value for the month's last day. The result
        // here is the trailing-day count plus one. Example: value 5 with first 0 gives 7 − 5 = 2,
        // so the end moves 1 day past the month end. Value 6 gives 1, so there are no trailing
        // days. Value 1 with first 1 gives 7, so there are six trailing days.
        int enday = mDAY_OF_WEEK - first < 0 ? first - mDAY_OF_WEEK : 7 - (mDAY_OF_WEEK - first);

        // enDay is cloned from the grid start, which lies in the previous month whenever there are
        // leading days. Adding a month brings it back into the target month before the day is set
        // to the month length.
        if (mDaysOfLastMonth > 0)
            enDay.add(GregorianCalendar.MONTH, 1);
        enDay.set(GregorianCalendar.DATE, mDAYS_OF_SOME_MONTH);
        enDay.add(GregorianCalendar.DATE, enday - 1);
        // Sets the end to 23:59:59.999 on the last grid day. Only its date fields are used by the
        // counting loop.
        enDay.set(GregorianCalendar.HOUR_OF_DAY, 23);
        enDay.set(GregorianCalendar.MINUTE, 59);
        enDay.set(GregorianCalendar.SECOND, 59);
        enDay.set(GregorianCalendar.MILLISECOND, 999);

        GregorianCalendar dayGre = (GregorianCalendar) tempTime.clone();

        Log.e("Tag", "aaaaa========" + dayGre.getTimeInMillis() + " " + enDay.getTimeInMillis());
        // 获取这个小日历里面有多少数据
        int temp3 = 1;
        // end refers to the clone dayGre, not tempTime, so stepping it forward does not move the
        // start returned below.
        GregorianCalendar end = dayGre;
        // Counts cells from the start to the last grid day inclusive by stepping one day until the
        // dates match. temp3 starts at 1 for the start day itself. Example: 2 leading days, a
        // 30-day month and 3 trailing days give 35 cells.
        while (!(end.get(Calendar.DAY_OF_MONTH) == enDay.get(Calendar.DAY_OF_MONTH) && end.get(Calendar.MONTH) == enDay
                .get(Calendar.MONTH) && end.get(Calendar.YEAR) == enDay.get(Calendar.YEAR))) {
            end.add(Calendar.DATE, 1);
            temp3++;
        }
        mDayNumber = temp3;
        return tempTime;
    }

    /**
     * 将所有的全天的数据放到Tree的前面去显示
     *
     * @param date_keys
     * @param tree
     */
    private TreeMap<String, ArrayList<EventDao>> addNonAlldayData(
            ArrayList<String> date_keys, TreeMap<String, ArrayList<EventDao>> tree) {
        // Every key must exist in tree. A missing key returns null, and Collections.sort would
        // then throw. The lists are sorted in place and the same objects are put into the new map,
        // so tree's lists end up sorted as well.
        TreeMap<String, ArrayList<EventDao>> treetemp = new TreeMap<String, ArrayList<EventDao>>();
        for (String date_now : date_keys) {
            ArrayList<EventDao> data = tree.get(date_now);
            // Collections.sort is stable, so comparator1 moves all-day events ahead of timed ones
            // while each group keeps the order fenFaData built.
            Collections.sort(data, comparator1);
            treetemp.put(date_now, data);
        }
        return treetemp;
    }

    /**
     * Only the all-day flag decides the order: an event with allday 1 goes before one with allday
     * 0. Events with the same flag compare equal and keep their order.
     */
    static Comparator<EventDao> comparator1 = (event1, event2) -> {
        // The arguments are reversed so that the higher allday value sorts first. Example: event1
        // all-day (1) and event2 timed (0) give compare(0, 1) = −1, which puts event1 first.
        return Integer.compare(event2.getAllday(), event1.getAllday());
    };

    /**
     * 给定一个月的数据 data，将其按天拆分
     *
     * @param data
     * @param cal     日历(要得到日期的第一天)
     * @param endDate 在列表中的最后一天
     * @return 按日期分组的数据
     */
    private TreeMap<String, ArrayList<EventDao>> getData(ArrayList<EventDao> data, GregorianCalendar cal,
                                                         GregorianCalendar endDate) {
        // yyyy-MM-dd keys sort by date in the TreeMap because the fields run from largest to
        // smallest with fixed widths. This one formatter is shared across all events and has its
        // zone switched per event, so each branch must set the zone before fenFaData formats with
        // it.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        TreeMap<String, ArrayList<EventDao>> allDataForMonth = new TreeMap<String, ArrayList<EventDao>>();
        // The window start and end are cloned once here and shared by every fenFaData call, which
        // only reads them.
        GregorianCalendar tempCal = (GregorianCalendar) cal.clone();
        GregorianCalendar tempEndData = (GregorianCalendar) endDate.clone();
        // Null or empty input yields an empty map, and init then draws no dots.
        if (data == null || data.isEmpty()) {
            return allDataForMonth;
        }
        ArrayList<EventDao> temp_data = new ArrayList<EventDao>();
        for (EventDao ce : data) {
            GregorianCalendar tempCal1 = new GregorianCalendar();
            tempCal1.setTimeInMillis(ce.getBegin());
            if (ce.getAllday() == 1) {
                if (ce.getBegin() >= cal.getTimeInMillis())
                    temp_data.add(ce);
                continue;
            }
            temp_data.add(ce);
        }
        // Daylight saving offset of cal's zone in milliseconds, 0 for zones without daylight time.
        // It is used only in the all-day cut-off below.
        long raw = cal.getTimeZone().getDSTSavings();
        for (EventDao ce : data) {
            // New calendars are made for each event because fenFaData moves beginCal forward while
            // walking the event's days.
            GregorianCalendar beginCal = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
            GregorianCalendar endCal = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
            // All-day events are read in UTC, and their keys are formatted in UTC, so their dates
            // do not shift with the user's zone.
            if (ce.getAllday() == 1) {
                beginCal.setTimeZone(TimeZone.getTimeZone("UTC"));
                endCal.setTimeZone(TimeZone.getTimeZone("UTC"));
                beginCal.setTimeInMillis(ce.getBegin());
                // Subtracting 1 ms puts an exclusive midnight end on the event's last day.
                // Example: begin D 00:00 UTC and end D+1 00:00 UTC become D 23:59:59.999 as the
                // end, so only D is listed.
                endCal.setTimeInMillis(ce.getEnd() - 1);
                simpleDateFormat
                        .setTimeZone(TimeZone
                                .getTimeZone("UTC"));
                // An all-day event is kept only when the window start plus RAW and the daylight
                // offset is at most its end + 1 ms. Any other all-day event is left out of the
                // map.
                if (cal.getTimeInMillis() + MyApplication.getInstance().RAW + raw <= ce.getEnd() + 1) {
                    fenFaData(ce, allDataForMonth, beginCal, endCal,
                            tempCal, tempEndData, simpleDateFormat);
                }
            } else {
                // Timed events use the user's zone for both calendars and for their keys.
                beginCal.setTimeInMillis(ce.getBegin());
                endCal.setTimeInMillis(ce.getEnd());
                // An end exactly at midnight is pulled back one day so the event is not listed on
                // the day it ends at 00:00. Example: 22:00 on D to 00:00 on D+1 moves the end to
                // 00:00 on D, which is before the begin, so fenFaData lists only D. HOUR_OF_DAY 0
                // already implies HOUR 0.
                if (endCal.get(endCal.HOUR) == 0
                        && endCal.get(endCal.HOUR_OF_DAY) == 0
                        && endCal.get(endCal.MINUTE) == 0
                        && endCal.get(endCal.SECOND) == 0
                        && endCal.get(endCal.MILLISECOND) == 0) {
                    endCal.add(endCal.DATE, -1);
                }
                // The zone is reset here because an earlier all-day event may have left the shared
                // formatter on UTC.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
                fenFaData(ce, allDataForMonth, beginCal, endCal, tempCal,
                        tempEndData, simpleDateFormat);
            }

        }
        return allDataForMonth;
    }

    /**
     * Adds one event to allDataForMonth under every day it covers inside the window. The first day
     * is the event's begin date, moved forward to the window start if it begins earlier. Further
     * days come from walking beginCal forward to the event's end date or the window end, whichever
     * comes first. Each touched list is re-sorted with comparator1, beginCal is changed in place,
     * and ce may gain the is_pre flag.
     */
    private void fenFaData(EventDao ce, TreeMap<String, ArrayList<EventDao>> allDataForMonth, GregorianCalendar beginCal,
                           GregorianCalendar endCal, GregorianCalendar tempCal, GregorianCalendar tempEndData,
                           SimpleDateFormat simpleDateFormat) {
        String begin_str;
        // An event that starts before the window keeps its time of day but takes the window
        // start's date, so it is listed from the first window day.
        if (beginCal.before(tempCal)) {
            // beginCal is earlier here, so the difference is negative, and is_pre is set when it
            // is below RAW. The flag lives on the shared event object, so every day list holding
            // that event sees it.
            if (beginCal.getTimeInMillis() - tempCal.getTimeInMillis() < MyApplication.getInstance().RAW) {
                ce.setIs_pre(1);
            }
            beginCal.set(beginCal.YEAR, tempCal.get(GregorianCalendar.YEAR));
            beginCal.set(beginCal.MONTH, tempCal.get(GregorianCalendar.MONTH));
            beginCal.set(beginCal.DAY_OF_MONTH, tempCal.get(GregorianCalendar.DAY_OF_MONTH));
            begin_str = simpleDateFormat.format(beginCal
                    .getTime());
        } else {
            begin_str = simpleDateFormat.format(beginCal
                    .getTime());
        }

        ArrayList<String> dayBefores = new ArrayList<>();
        // An end before the begin, as after the midnight pull-back in getData, skips the walk and
        // leaves the event on its begin date only.
        if (!endCal.before(beginCal)) {
            // 一个月内的判断
            while (!(endCal.get(GregorianCalendar.YEAR) == beginCal
                    .get(GregorianCalendar.YEAR)
                    && endCal.get(GregorianCalendar.MONTH) == beginCal
                    .get(GregorianCalendar.MONTH) && endCal
                    .get(GregorianCalendar.DAY_OF_MONTH) == beginCal
                    .get(GregorianCalendar.DAY_OF_MONTH))) {
                // The window-end check comes before the step. Example: an event from D to D+2 with
                // the window ending on D+1 records only D+1. With a later window end it records
                // D+1 and D+2.
                if (tempEndData.get(GregorianCalendar.YEAR) == beginCal
                        .get(GregorianCalendar.YEAR)
                        && tempEndData.get(GregorianCalendar.MONTH) == beginCal
                        .get(GregorianCalendar.MONTH)
                        && tempEndData.get(GregorianCalendar.DAY_OF_MONTH) == beginCal
                        .get(GregorianCalendar.DAY_OF_MONTH)) {
                    break;
                }
                beginCal.add(Calendar.DATE, 1);
                // Dates are formatted with the same formatter and zone as begin_str, so the keys
                // of a multi-day event line up with its first key.
                dayBefores.add(simpleDateFormat.format(beginCal.getTime()));

            }
        }

        // 放进之前的数据里面
        ArrayList<EventDao> tempData;
        // The same event object goes into every day's list. A new list is created the first time a
        // date appears.
        if (!allDataForMonth.containsKey(begin_str)) {
            tempData = new ArrayList<EventDao>();
        } else {
            tempData = allDataForMonth.get(begin_str);
        }
        tempData.add(ce);
        // Re-sorting after each add keeps all-day events ahead of timed ones at every step. The
        // stable sort keeps insertion order within each group.
        Collections.sort(tempData, comparator1);
        allDataForMonth.put(begin_str, tempData);

        // 处理其他日期
        if (!dayBefores.isEmpty()) {
            for (String begin : dayBefores) {
                ArrayList<EventDao> tempData1;
                // Each later day is handled the same way as the first: the list is created on
                // first use, the event is appended and the list is re-sorted.
                if (!allDataForMonth.containsKey(begin)) {
                    tempData1 = new ArrayList<EventDao>();
                } else {
                    tempData1 = allDataForMonth.get(begin);
                }
                tempData1.add(ce);
                Collections.sort(tempData1, comparator1);
                allDataForMonth.put(begin, tempData1);
            }
        }
    }

    /**
     * Applies the month theme and the title font size from preferences. Themes 0 and 2 use dark
     * text and the standard icons over the white or translucent white background. Themes 1 and 3
     * use white text and the white icon set over black or translucent black. Any other value,
     * including the empty default, sets nothing and leaves the layout's own look. The cell colours
     * set here are the baseline that dowork's selected-day and today styling then overrides.
     */
    private void setTheme() {
        // Values are compared as strings, so the stored value must be exactly "0" to "3" for any
        // theme to apply.
        String id = sp.getString("preferences_widget_theme_month", "");
        if (id.equals("0")) {
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_white);
            // The standard icon set for the navigation, add, settings and full-app buttons. Themes
            // 1 and 3 swap in the white set.
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.icon_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.icon_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.icon_widget_full);

            // Colour of the two divider views.
            remoteViews.setInt(R.id.line, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.text_black28));
            remoteViews.setInt(R.id.line1, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.text_black28));

            // All four themes use the same sync icon and tint it through a colour filter instead
            // of switching drawables.
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);
            // colorToHSV keeps hue, saturation and value but drops alpha. HSVToColor with 255
            // rebuilds that colour fully opaque, so a translucent resource colour still tints the
            // icon solidly.
            int color = ContextCompat.getColor(getApplicationContext(), R.color.text_black18);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            int a = Color.HSVToColor(255, hsv);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", a);
            // Title and weekday texts take the same dark colour as the grid cells.
            remoteViews.setTextColor(R.id.WidgetDayOfWeek, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.WidgetDate, getApplicationContext().getResources().getColor(R.color.text_black18));

            // Weekday header labels.
            remoteViews.setTextColor(R.id.column0, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column1, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column2, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column3, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column4, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column5, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column6, getApplicationContext().getResources().getColor(R.color.text_black18));

            // Every cell's text colour is set, including rows 5 and 6 even when dowork later hides
            // them. Those rows therefore already carry the theme colour when a longer month shows
            // them.
            remoteViews.setTextColor(R.id.MiniDate11, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate12, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate13, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate14, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate15, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate16, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate17, getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setTextColor(R.id.MiniDate21, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate22, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate23, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate24, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate25, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate26, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate27, getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setTextColor(R.id.MiniDate31, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate32, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate33, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate34, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate35, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate36, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate37, getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setTextColor(R.id.MiniDate41, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate42, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate43, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate44, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate45, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate46, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate47, getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setTextColor(R.id.MiniDate51, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate52, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate53, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate54, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate55, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate56, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate57, getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setTextColor(R.id.MiniDate61, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate62, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate63, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate64, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate65, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate66, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate67, getApplicationContext().getResources().getColor(R.color.text_black18));
        } else if (id.equals("1")) {
            // 1是黑色
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_black);
            // Black theme: the same views as theme 0, with the white icon set, light dividers and
            // Color.WHITE text.
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.white_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.white_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.white_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.white_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.white_widget_full);

            remoteViews.setInt(R.id.line, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.white7));
            remoteViews.setInt(R.id.line1, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.white7));

            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);
            // The same opaque-rebuild step as in theme 0, here starting from the white resource.
            int color = ContextCompat.getColor(getApplicationContext(), R.color.white);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            int a = Color.HSVToColor(255, hsv);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", a);

            remoteViews.setTextColor(R.id.WidgetDayOfWeek, Color.WHITE);
            remoteViews.setTextColor(R.id.WidgetDate, Color.WHITE);

            remoteViews.setTextColor(R.id.column0, Color.WHITE);
            remoteViews.setTextColor(R.id.column1, Color.WHITE);
            remoteViews.setTextColor(R.id.column2, Color.WHITE);
            remoteViews.setTextColor(R.id.column3, Color.WHITE);
            remoteViews.setTextColor(R.id.column4, Color.WHITE);
            remoteViews.setTextColor(R.id.column5, Color.WHITE);
            remoteViews.setTextColor(R.id.column6, Color.WHITE);

            // Cells are plain white in this theme. dowork's selected-day branch also sets white
            // text, so only the blue background marks the selection here.
            remoteViews.setTextColor(R.id.MiniDate11, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate12, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate13, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate14, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate15, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate16, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate17, Color.WHITE);

            remoteViews.setTextColor(R.id.MiniDate21, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate22, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate23, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate24, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate25, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate26, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate27, Color.WHITE);

            remoteViews.setTextColor(R.id.MiniDate31, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate32, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate33, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate34, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate35, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate36, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate37, Color.WHITE);

            remoteViews.setTextColor(R.id.MiniDate41, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate42, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate43, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate44, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate45, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate46, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate47, Color.WHITE);

            remoteViews.setTextColor(R.id.MiniDate51, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate52, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate53, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate54, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate55, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate56, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate57, Color.WHITE);

            remoteViews.setTextColor(R.id.MiniDate61, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate62, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate63, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate64, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate65, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate66, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate67, Color.WHITE);
        } else if (id.equals("2")) {
            // 2是Light
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_white_alpha);
            // Light theme: identical to theme 0 except for the translucent white background set
            // just above.
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.icon_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.icon_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.icon_widget_full);

            remoteViews.setInt(R.id.line, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.text_black28));
            remoteViews.setInt(R.id.line1, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.text_black28));

            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);
            int color = ContextCompat.getColor(getApplicationContext(), R.color.text_black18);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            int a = Color.HSVToColor(255, hsv);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", a);

            remoteViews.setTextColor(R.id.WidgetDayOfWeek, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.WidgetDate, getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setTextColor(R.id.column0, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column1, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column2, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column3, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column4, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column5, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column6, getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setTextColor(R.id.MiniDate11, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate12, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate13, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate14, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate15, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate16, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate17, getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setTextColor(R.id.MiniDate21, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate22, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate23, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate24, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate25, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate26, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate27, getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setTextColor(R.id.MiniDate31, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate32, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate33, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate34, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate35, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate36, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate37, getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setTextColor(R.id.MiniDate41, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate42, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate43, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate44, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate45, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate46, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate47, getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setTextColor(R.id.MiniDate51, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate52, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate53, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate54, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate55, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate56, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate57, getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setTextColor(R.id.MiniDate61, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate62, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate63, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate64, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate65, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate66, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate67, getApplicationContext().getResources().getColor(R.color.text_black18));
        } else if (id.equals("3")) {
            // 3是Dark
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_black_alpha);
            // Dark theme: matches theme 1 except for the translucent black background and the
            // white10 divider colour.
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.white_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.white_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.white_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.white_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.white_widget_full);

            // The divider colour is the one visible difference from theme 1 apart from the
            // background.
            remoteViews.setInt(R.id.line, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.white10));
            remoteViews.setInt(R.id.line1, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.white10));

            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);
            int color = ContextCompat.getColor(getApplicationContext(), R.color.white);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            int a = Color.HSVToColor(255, hsv);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", a);

            remoteViews.setTextColor(R.id.WidgetDate, Color.WHITE);
            remoteViews.setTextColor(R.id.WidgetDayOfWeek, Color.WHITE);
            remoteViews.setTextColor(R.id.column0, Color.WHITE);
            remoteViews.setTextColor(R.id.column1, Color.WHITE);
            remoteViews.setTextColor(R.id.column2, Color.WHITE);
            remoteViews.setTextColor(R.id.column3, Color.WHITE);
            remoteViews.setTextColor(R.id.column4, Color.WHITE);
            remoteViews.setTextColor(R.id.column5, Color.WHITE);
            remoteViews.setTextColor(R.id.column6, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate11, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate12, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate13, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate14, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate15, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate16, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate17, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate21, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate22, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate23, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate24, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate25, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate26, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate27, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate31, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate32, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate33, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate34, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate35, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate36, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate37, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate41, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate42, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate43, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate44, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate45, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate46, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate47, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate51, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate52, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate53, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate54, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate55, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate56, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate57, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate61, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate62, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate63, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate64, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate65, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate66, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate67, Color.WHITE);
        }
        // Title font sizes are 13, 16 or 19 for "0", "1" and "2". setTextSize with a single float
        // is in scaled pixels. Any other value keeps the layout's size, and only WidgetDate is
        // resized.
        String id1 = sp.getString("preferences_widget_font_month", "");
        if (id1.equals("0")) {
            // 小
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 13);
        } else if (id1.equals("1")) {
            // 正常
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 16);
        } else if (id1.equals("2")) {
            // 大
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 19);
        }
    }

    /**
     * Draws coloured event dots into each grid cell, hands the selected day's events to the list
     * view and publishes again. It reads mGreList and mAllData1, so it must run after dowork has
     * filled the grid and HandlerData has loaded events, and it writes into the current pass's
     * remoteViews. Any exception is caught, and then the final publish is skipped.
     */
    private void init(int appWidgetId) {
        try {

            // Every cell container and its _1 to _4 siblings are emptied before dots are added.
            // The addView calls below use only the base containers, and clearing them first keeps
            // views added earlier from remaining in this update.
            remoteViews.removeAllViews(R.id.widget_mini_datalayout11);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout11_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout11_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout11_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout11_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout12);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout12_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout12_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout12_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout12_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout13);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout13_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout13_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout13_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout13_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout14);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout14_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout14_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout14_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout14_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout15);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout15_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout15_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout15_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout15_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout16);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout16_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout16_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout16_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout16_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout17);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout17_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout17_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout17_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout17_4);

            // Row 2 containers 21 to 27, cleared the same way.
            remoteViews.removeAllViews(R.id.widget_mini_datalayout21);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout21_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout21_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout21_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout21_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout22);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout22_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout22_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout22_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout22_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout23);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout23_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout23_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout23_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout23_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout24);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout24_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout24_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout24_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout24_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout25);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout25_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout25_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout25_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout25_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout26);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout26_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout26_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout26_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout26_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout27);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout27_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout27_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout27_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout27_4);

            // Row 3 containers 31 to 37.
            remoteViews.removeAllViews(R.id.widget_mini_datalayout31);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout31_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout31_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout31_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout31_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout32);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout32_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout32_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout32_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout32_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout33);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout33_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout33_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout33_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout33_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout34);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout34_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout34_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout34_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout34_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout35);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout35_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout35_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout35_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout35_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout36);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout36_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout36_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout36_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout36_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout37);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout37_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout37_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout37_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout37_4);

            // Row 4 containers 41 to 47.
            remoteViews.removeAllViews(R.id.widget_mini_datalayout41);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout41_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout41_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout41_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout41_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout42);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout42_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout42_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout42_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout42_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout43);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout43_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout43_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout43_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout43_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout44);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout44_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout44_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout44_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout44_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout45);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout45_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout45_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout45_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout45_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout46);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout46_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout46_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout46_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout46_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout47);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout47_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout47_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout47_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout47_4);

            // Row 5 containers are cleared even when dowork has hidden the row.
            remoteViews.removeAllViews(R.id.widget_mini_datalayout51);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout51_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout51_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout51_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout51_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout52);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout52_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout52_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout52_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout52_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout53);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout53_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout53_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout53_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout53_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout54);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout54_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout54_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout54_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout54_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout55);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout55_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout55_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout55_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout55_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout56);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout56_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout56_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout56_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout56_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout57);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout57_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout57_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout57_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout57_4);

            // Row 6 containers, likewise cleared whether or not the grid reaches six rows.
            remoteViews.removeAllViews(R.id.widget_mini_datalayout61);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout61_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout61_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout61_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout61_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout62);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout62_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout62_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout62_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout62_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout63);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout63_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout63_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout63_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout63_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout64);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout64_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout64_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout64_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout64_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout65);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout65_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout65_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout65_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout65_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout66);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout66_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout66_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout66_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout66_4);

            remoteViews.removeAllViews(R.id.widget_mini_datalayout67);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout67_1);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout67_2);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout67_3);
            remoteViews.removeAllViews(R.id.widget_mini_datalayout67_4);

            if (mAllData1 != null) {
                if (sp == null) {
                    sp = Utils.getSp(context);
                }
                // Uses the same yyyy-MM-dd format and the user's zone as the timed-event keys in
                // getData, so each cell looks up the list fenFaData filed for it.
                SimpleDateFormat day_format_all = new SimpleDateFormat("yyyy-MM-dd");
                day_format_all.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
                ArrayList<EventDao> currentDayMinidateString = new ArrayList<EventDao>();
                // The selection is read from preferences again. A value of -1 falls back to today.
                long selectDate = sp.getLong("widget_month_time_selectdate", -1);
                if (selectDate == -1) {
                    GregorianCalendar today = (GregorianCalendar) GregorianCalendar.getInstance();
                    today.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
                    // The +1 lines this value up with the extra millisecond on every grid day,
                    // because the loop below matches cells by exact equality.
                    selectDate = Utils.getDay01(today.getTimeInMillis(), context).getTimeInMillis() + 1;
                }

                // Picks the selected cell's list. If that day has no events, or no cell matches
                // exactly, the list view gets the empty list created above.
                for (int i = 0; i < mGreList.size(); i++) {
                    ArrayList<EventDao> dayData = mAllData1.get(day_format_all.format(mGreList.get(i).getTime()));
                    if (dayData != null && !dayData.isEmpty() && selectDate == mGreList.get(i).getTimeInMillis()) {
                        currentDayMinidateString = dayData;
                    }
                }
                // Feeds the event list. The day's events go through a static setter on
                // CalendarFactory, and the service intent itself carries only the widget id.
                Intent widgetService = new Intent(context, MonthAdapterServiceDay.class);
                MonthAdapterServiceDay.CalendarFactory.setDate(currentDayMinidateString);
                widgetService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // Putting the intent's own URI into its data makes intents for different widget
                // ids differ under Intent.filterEquals, which ignores extras. Each widget
                // therefore binds its own RemoteViewsService factory.
                widgetService.setData(Uri.parse(widgetService.toUri(Intent.URI_INTENT_SCHEME)));
                remoteViews.setRemoteAdapter(R.id.event_list_month, widgetService);
                // Asks the list to reload so its factory picks up the data set just above.
                AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.event_list_month);
                // Second pass, which draws the dots: one item layout per event, tinted with a task
                // colour or an event colour.
                for (int i = 0; i < mGreList.size(); i++) {
                    ArrayList<EventDao> dayData = mAllData1.get(day_format_all.format(mGreList.get(i).getTime()));
                    if (dayData != null && !dayData.isEmpty()) {
                        int add_i = dayData.size();
                        for (int m = 0; m < add_i; m++) {
                            EventDao event = dayData.get(m);
                            // An item view is built for every event, but only the first five per
                            // day are added in the switch below.
                            RemoteViews remoteViews_layout = new RemoteViews(context.getPackageName(), R.layout.widget_month_event_item);
                            // Tasks and events take their colour from different ApiColors lookups.
                            // Both use the same circle drawable, tinted through a colour filter.
                            if (event.getItemType() == EventDao.ITEM_TYPE_TASK) {
                                int colorTask = ApiColors.getColorTask(context, event);
                                remoteViews_layout.setInt(R.id.agenda_item_color, "setImageResource",
                                        R.drawable.widget_chip_responded_bg_circle);
                                remoteViews_layout.setInt(
                                        R.id.agenda_item_color, "setColorFilter",
                                        colorTask);
                            } else {
                                int colorC = ApiColors.getColorC(context, event);
                                remoteViews_layout.setInt(R.id.agenda_item_color, "setImageResource",
                                        R.drawable.widget_chip_responded_bg_circle);
                                remoteViews_layout.setInt(
                                        R.id.agenda_item_color, "setColorFilter",
                                        colorC);
                            }
                            // Index i maps to container row i/7+1, column i%7+1. Example: i = 16
                            // gives row 3, column 3, so widget_mini_datalayout33. m < 5 caps each
                            // cell at five dots, so a day with eight events shows m = 0 to 4 in
                            // list order: tasks before events where both exist, and all-day events
                            // before timed ones.
                            switch (i) {
                                case 0:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout11, remoteViews_layout);
                                    break;
                                case 1:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout12, remoteViews_layout);
                                    break;
                                case 2:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout13, remoteViews_layout);
                                    break;
                                case 3:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout14, remoteViews_layout);
                                    break;
                                case 4:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout15, remoteViews_layout);
                                    break;
                                case 5:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout16, remoteViews_layout);
                                    break;
                                case 6:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout17, remoteViews_layout);
                                    break;
                                // Row 2 starts at index 7.
                                case 7:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout21, remoteViews_layout);
                                    break;
                                case 8:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout22, remoteViews_layout);
                                    break;
                                case 9:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout23, remoteViews_layout);
                                    break;
                                case 10:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout24, remoteViews_layout);
                                    break;
                                case 11:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout25, remoteViews_layout);
                                    break;
                                case 12:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout26, remoteViews_layout);
                                    break;
                                case 13:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout27, remoteViews_layout);
                                    break;
                                // Row 3 starts at index 14.
                                case 14:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout31, remoteViews_layout);
                                    break;
                                case 15:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout32, remoteViews_layout);
                                    break;
                                case 16:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout33, remoteViews_layout);
                                    break;
                                case 17:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout34, remoteViews_layout);
                                    break;
                                case 18:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout35, remoteViews_layout);
                                    break;
                                case 19:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout36, remoteViews_layout);
                                    break;
                                case 20:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout37, remoteViews_layout);
                                    break;
                                // Row 4 starts at index 21.
                                case 21:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout41, remoteViews_layout);
                                    break;
                                case 22:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout42, remoteViews_layout);
                                    break;
                                case 23:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout43, remoteViews_layout);
                                    break;
                                case 24:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout44, remoteViews_layout);
                                    break;
                                case 25:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout45, remoteViews_layout);
                                    break;
                                case 26:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout46, remoteViews_layout);
                                    break;
                                case 27:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout47, remoteViews_layout);
                                    break;
                                // Row 5 starts at index 28. These cases are reached only when the
                                // grid has more than 28 cells.
                                case 28:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout51, remoteViews_layout);
                                    break;
                                case 29:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout52, remoteViews_layout);
                                    break;
                                case 30:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout53, remoteViews_layout);
                                    break;
                                case 31:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout54, remoteViews_layout);
                                    break;
                                case 32:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout55, remoteViews_layout);
                                    break;
                                case 33:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout56, remoteViews_layout);
                                    break;
                                case 34:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout57, remoteViews_layout);
                                    break;
                                // Row 6 covers indices 35 to 41. A 35-cell grid never reaches
                                // these cases.
                                case 35:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout61, remoteViews_layout);
                                    break;
                                case 36:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout62, remoteViews_layout);
                                    break;
                                case 37:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout63, remoteViews_layout);
                                    break;
                                case 38:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout64, remoteViews_layout);
                                    break;
                                case 39:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout65, remoteViews_layout);
                                    break;
                                case 40:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout66, remoteViews_layout);
                                    break;
                                case 41:
                                    if (m < 5)
                                        remoteViews.addView(R.id.widget_mini_datalayout67, remoteViews_layout);
                                    break;
                            }
                        }
                    }
                }
            }

            // Publishes under the provider's component name, which applies these views to every
            // placed instance of the provider, not only the appWidgetId passed in.
            AppWidgetManager.getInstance(context).updateAppWidget(ProviderMonth.getComponentName(context), remoteViews);
        } catch (Exception e) {

        }
    }

    /**
     * Loads events and tasks for one grid and hands them to init. It captures a copy of the cell
     * list and the widget id when it is constructed, so a later clear of the static list does not
     * empty its copy.
     */
    class HandlerData extends Thread {
        ArrayList<GregorianCalendar> gre;
        int id;

        public HandlerData(ArrayList<GregorianCalendar> mGreStart, int appWidgetId) {
            // ArrayList.clone is shallow. The list is new, but its GregorianCalendar elements are
            // the same objects as in mGreList, which is why run clones them again before changing
            // anything.
            gre = (ArrayList<GregorianCalendar>) mGreStart.clone();
            id = appWidgetId;
        }

        /**
         * Runs on the worker's own thread. Exceptions are swallowed, so a failed load
         * leaves the widget as dowork last published it.
         */
        public void run() {
            // The load has three steps: query the span from the day before the first cell to the
            // end of the last cell, split the result per day, then merge in tasks before drawing.
            try {
                // The map is cleared before the reload. If the load throws later, init is not
                // reached and the cleared map stays until the next run.
                if (mAllData1 != null)
                    mAllData1.clear();
                if (gre != null && gre.size() > 0) {
                    // The query window starts one day before the first cell, at 00:00:00.001 of
                    // that day, which also catches events running over from that day.
                    GregorianCalendar beginTime = (GregorianCalendar) gre
                            .get(0).clone();
                    beginTime.add(Calendar.DATE, -1);
                    long sBegin = beginTime.getTimeInMillis();
                    GregorianCalendar endTime = (GregorianCalendar) gre.get(
                            gre.size() - 1).clone();
                    // HOUR is set to 11 and then HOUR_OF_DAY to 23. The later HOUR_OF_DAY setting
                    // decides, giving 23:59:59.999 on the last cell's day.
                    endTime.set(GregorianCalendar.HOUR, 11);
                    endTime.set(GregorianCalendar.HOUR_OF_DAY, 23);
                    endTime.set(GregorianCalendar.MINUTE, 59);
                    endTime.set(GregorianCalendar.SECOND, 59);
                    endTime.set(GregorianCalendar.MILLISECOND, 999);

                    long sEnd = endTime.getTimeInMillis();
                    // The preferences_google_task flag is passed on to getShowTask1. Tasks are
                    // queried from 1 ms before sBegin up to sEnd.
                    boolean isShowTask = sp.getBoolean("preferences_google_task", false);
                    Map<String, ArrayList<EventDao>> dataTask1 = TinyCalendarDBHelperUtils.getShowTask1(getApplicationContext(), isShowTask, sp, sBegin - 1,
                            sEnd);
                    DataAPIDBHelper dataAPIDBHelper = new DataAPIDBHelper();
                    ArrayList<EventDao> list = dataAPIDBHelper.getAllEventsList(getApplicationContext(), sBegin, sEnd, "");
                    // getData uses beginTime, the day before the grid, as its window start, so the
                    // keys can include that day, which no cell reads.
                    TreeMap<String, ArrayList<EventDao>> data = getData(list, beginTime, endTime);
                    // Keys are copied out of data itself, so every lookup in addNonAlldayData
                    // finds a list.
                    ArrayList<String> date_keys = new ArrayList<String>();
                    for (Map.Entry<String, ArrayList<EventDao>> entry : data.entrySet()) {
                        date_keys.add(entry.getKey());
                    }
                    // The sorted map replaces mAllData1 entirely, so no entries from the previous
                    // grid survive.
                    mAllData1 = addNonAlldayData(date_keys, data);
                    // Merging tasks: a day with no events takes the task list as it is. Otherwise
                    // the events are appended to the task list, so tasks come first on that day.
                    // The lists from dataTask1 are modified and reused rather than copied.
                    if (dataTask1 != null) {
                        for (String task_date_key : dataTask1.keySet()) {
                            if (mAllData1.get(task_date_key) == null) {
                                ArrayList<EventDao> temp = dataTask1.get(task_date_key);
                                mAllData1.put(task_date_key, temp);
                            } else {
                                ArrayList<EventDao> tempData = mAllData1.get(task_date_key);
                                ArrayList<EventDao> tempTask = dataTask1.get(task_date_key);
                                tempTask.addAll(tempData);
                                mAllData1.put(task_date_key, tempTask);
                            }
                        }
                    }
                }
                // init runs even when gre is empty. In that case it only clears the containers,
                // sets the list data and publishes.
                init(id);
            } catch (Exception e) {

            }

        }
    }
}
