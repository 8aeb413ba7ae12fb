/*
 * Redraws each placed ProviderWeekAgenda widget from a WorkManager worker, one instance at a time.
 * For each instance dowork() builds fresh views and derives the seven shown days from a saved
 * instant and the week-start preference. It then runs HandlerData, whose getWeekAgenda,
 * fillAllData and getCopyEvent file copies of the week's events under local 'yyyy-MM-dd' keys in
 * upData, together with the getShowTask1 items. init() turns upData into capped rows in seven day
 * containers and pushes the views, and dowork() then adds labels and click targets and pushes
 * again. remoteViews, mGreList, upData and appWidgetId are shared fields, so these steps must stay
 * in this order.
 */
package com.elnovel.tinycalendar.widget.week;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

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

/**
 * One worker object draws all instances in sequence. Every per-instance value lives in a field, so
 * whatever one pass writes (views, day list, rows, instance id) is overwritten at the start of the
 * next pass, and nothing from a previous instance should be relied on.
 */
public class WeekWork extends Worker {

    /**
     * Views of the instance currently being drawn. dowork() replaces it at the top of each loop
     * pass, and setTheme, HandlerData, init() and the rest of the pass all write into this one
     * object before it is pushed.
     */
    private RemoteViews remoteViews;

    /**
     * Widget preferences, opened in dowork() from the package's '_preferences' file. init() and
     * setDataTheme reopen the same file if this is still null, so each can run even when dowork()
     * has not set it.
     */
    private SharedPreferences sp;

    /**
     * Chooses the dialog activities (DialogCreatEventActivity, DialogCreatTaskActivity,
     * DialogEventInfoActivity) over the full-screen ones for every click target this class builds;
     * read once per run from Utils.isTablet.
     */
    private boolean isTablet;

    /**
     * Set in dowork() before any drawing; init() and the end of each pass push views only when it
     * is non-null.
     */
    AppWidgetManager appWidgetManager;

    /**
     * Ids of all ProviderWeekAgenda instances, drawn in array order; an empty array means the loop
     * body never runs and nothing is updated.
     */
    int[] appWidgetIds;

    /**
     * Id of the instance being drawn. dowork() sets it on each pass before HandlerData runs, and
     * init() reads it for the "+N" row and for its update.
     */
    private int appWidgetId = -1;

    /**
     * Text sizes for the weekday and date labels, in the units a TextView's setTextSize(float)
     * takes (scaled pixels); setTheme hands one of them to setLayoutSize for font preference "0",
     * "1" or "2".
     */
    public int fontsize0 = 10;
    public int fontsize1 = 11;
    public int fontsize2 = 12;

    /**
     * Rows of the shown week keyed by day string in 'yyyy-MM-dd' form, each list already in
     * drawing order. HandlerData rebuilds it for every instance and init() only reads it.
     */
    private TreeMap<String, ArrayList<EventDao>> upData = new TreeMap<>();

    /**
     * The seven day starts of the shown week, index 0 being the first day under the week-start
     * preference. Each entry is an independent clone set to 00:00:00.001 in the calendar time
     * zone.
     */
    public ArrayList<GregorianCalendar> mGreList = new ArrayList<>();


    /**
     * Context handed in by WorkManager; the class uses it and getApplicationContext()
     * interchangeably for the package name, resources and AppWidgetManager.
     */
    private Context context;

    public WeekWork(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    /**
     * Runs one redraw of every instance. Any exception from dowork() is caught and the worker
     * still reports success, so WorkManager treats the run as finished. An exception partway
     * through stops the loop, so the instances after the failing one keep the views from their
     * previous update.
     */
    @Override
    public Result doWork() {
        try {
            dowork();
        } catch (Exception ex) {

        }
        return Result.success();
    }

    /**
     * Per instance the steps run as theme, header and today highlight, then HandlerData (rows and
     * a first push), then weekday labels, date numbers and click intents, then the final push. The
     * today highlight must come after setTheme, because setLayoutColor resets every day column to
     * transparent and to the theme text color.
     */
    private void dowork() {
        String TAG = "WeekWork";
        String packageName = getApplicationContext().getPackageName();
        // Same preferences file that init() and setDataTheme fall back to; every preference key
        // this class reads comes from it.
        this.sp = getApplicationContext().getSharedPreferences(packageName + "_preferences", Context.MODE_MULTI_PROCESS);
        isTablet = Utils.isTablet(getApplicationContext());
        appWidgetManager = AppWidgetManager.getInstance(context);
        // Only instances of the ProviderWeekAgenda component are redrawn; ids of other widget
        // providers in the app are untouched.
        appWidgetIds = appWidgetManager.getAppWidgetIds(ProviderWeekAgenda.getComponentName(context));
        for (int appwidgetId : appWidgetIds) {
            // A fresh RemoteViews per instance, so actions queued for one instance, including the
            // rows init() adds, do not carry over into the next.
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_week_agenda);

            // The sync button shows only when DataAPIDBHelper.selectAllAccount returns at least
            // one account. With none it is GONE rather than INVISIBLE, so it takes no space in the
            // header.
            if (DataAPIDBHelper.selectAllAccount(getApplicationContext()).size() > 0) {
                remoteViews.setInt(R.id.Sync_imbtn, "setVisibility", View.VISIBLE);
            } else {
                remoteViews.setInt(R.id.Sync_imbtn, "setVisibility", View.GONE);
            }

            /*---------------------------Cache the calendar time zone ----------------------------------------*/
            String tz_String = Utils.getMyTimeZone(getApplicationContext());
            // All date math in the pass uses the calendar's configured zone from
            // Utils.getMyTimeZone, not the device zone; TimeZone.getTimeZone returns GMT for an id
            // it does not recognize.
            TimeZone tz = TimeZone.getTimeZone(tz_String);
            /*------------------------------------------------------------------------------------*/
            setTheme();
            /*---------------------------Restore the shown date from preferences----------------------*/
            GregorianCalendar mGre = new GregorianCalendar(tz);
            // widget_week_time holds the instant, in milliseconds, that the widget should show.
            // When it is absent the default is the current time, so a new widget opens on the
            // current week.
            long mGre_Time = sp.getLong("widget_week_time", mGre.getTimeInMillis());
            mGre.setTimeInMillis(mGre_Time);
            mGre.setTimeZone(tz);
            // The first day of the week comes from the preferences_week_starts string through
            // WeekHelper. getweek() reads it back through getFirstDayOfWeek, so it must be set
            // before that call.
            mGre.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "")));
            // weekStart is advanced in place by the loop below, while mGre stays on the saved date
            // for the month and week-number labels.
            GregorianCalendar weekStart = getweek(mGre);
/*----------------------------------------------------------------------------------*/

            String mMM = FormatDateTime2Show.getMMYY(mGre);

            // WEEK_OF_YEAR depends on the first day of week set above and on the calendar's
            // minimal days in the first week, so the same date can show a different number under a
            // Sunday start than under a Monday start.
            String YY_str = context.getApplicationContext().getString(R.string.week_abbreviation_label) + mGre.get(Calendar.WEEK_OF_YEAR);

            // Month-year text goes into WidgetDayOfWeek and the week number into WidgetDate;
            // setTheme has already set their colors and, for fonts "1" and "2", their sizes.
            remoteViews.setTextViewText(R.id.WidgetDayOfWeek, mMM);
            remoteViews.setTextViewText(R.id.WidgetDate, YY_str);


            // mGreList is reused across instances, so it is emptied before the seven new days are
            // added. Without the clear the list would keep growing, and indexes 0 to 6 would still
            // point at the first instance's days.
            if (mGreList != null) {
                mGreList.clear();
            }


            // Each day is cloned before weekStart moves on, so the seven entries do not share
            // state. Calendar.add on DATE keeps the time of day, so every entry stays at
            // 00:00:00.001.
            for (int i = 0; i < 7; i++) {
                GregorianCalendar cloneGre = (GregorianCalendar) weekStart.clone();
                mGreList.add(cloneGre);
                weekStart.add(Calendar.DATE, 1);
            }
            // Today in the calendar zone. Each of the seven checks below compares year, month and
            // date, so exactly one column matches when the shown week contains today, and none
            // when it does not.
            GregorianCalendar gregorianCalendar = new GregorianCalendar(tz);
            // Column 1: a match turns its weekday and date text white and fills re1 with
            // widget_date_color. The six blocks after it do the same for columns 2 to 7 with their
            // own view ids.
            if (gregorianCalendar.get(GregorianCalendar.YEAR) == mGreList.get(0).get(GregorianCalendar.YEAR)
                    && gregorianCalendar.get(GregorianCalendar.MONTH) == mGreList.get(0).get(GregorianCalendar.MONTH)
                    && gregorianCalendar.get(GregorianCalendar.DATE) == mGreList.get(0).get(GregorianCalendar.DATE)) {

                remoteViews.setTextColor(R.id.WeekAgenda_tv1, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setTextColor(R.id.WeekAgenda_tv11, getApplicationContext().getResources().getColor(R.color.white));

                remoteViews.setInt(R.id.re1, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));


            }
            if (gregorianCalendar.get(GregorianCalendar.YEAR) == mGreList.get(1).get(GregorianCalendar.YEAR)
                    && gregorianCalendar.get(GregorianCalendar.MONTH) == mGreList.get(1).get(GregorianCalendar.MONTH)
                    && gregorianCalendar.get(GregorianCalendar.DATE) == mGreList.get(1).get(GregorianCalendar.DATE)) {

                remoteViews.setTextColor(R.id.WeekAgenda_tv2, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setTextColor(R.id.WeekAgenda_tv21, getApplicationContext().getResources().getColor(R.color.white));

                remoteViews.setInt(R.id.re2, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));


            }
            if (gregorianCalendar.get(GregorianCalendar.YEAR) == mGreList.get(2).get(GregorianCalendar.YEAR)
                    && gregorianCalendar.get(GregorianCalendar.MONTH) == mGreList.get(2).get(GregorianCalendar.MONTH)
                    && gregorianCalendar.get(GregorianCalendar.DATE) == mGreList.get(2).get(GregorianCalendar.DATE)) {

                remoteViews.setTextColor(R.id.WeekAgenda_tv3, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setTextColor(R.id.WeekAgenda_tv31, getApplicationContext().getResources().getColor(R.color.white));

                remoteViews.setInt(R.id.re3, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));

            }
            if (gregorianCalendar.get(GregorianCalendar.YEAR) == mGreList.get(3).get(GregorianCalendar.YEAR)
                    && gregorianCalendar.get(GregorianCalendar.MONTH) == mGreList.get(3).get(GregorianCalendar.MONTH)
                    && gregorianCalendar.get(GregorianCalendar.DATE) == mGreList.get(3).get(GregorianCalendar.DATE)) {

                remoteViews.setTextColor(R.id.WeekAgenda_tv4, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setTextColor(R.id.WeekAgenda_tv41, getApplicationContext().getResources().getColor(R.color.white));

                remoteViews.setInt(R.id.re4, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));

            }
            if (gregorianCalendar.get(GregorianCalendar.YEAR) == mGreList.get(4).get(GregorianCalendar.YEAR)
                    && gregorianCalendar.get(GregorianCalendar.MONTH) == mGreList.get(4).get(GregorianCalendar.MONTH)
                    && gregorianCalendar.get(GregorianCalendar.DATE) == mGreList.get(4).get(GregorianCalendar.DATE)) {

                remoteViews.setTextColor(R.id.WeekAgenda_tv5, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setTextColor(R.id.WeekAgenda_tv51, getApplicationContext().getResources().getColor(R.color.white));

                remoteViews.setInt(R.id.re5, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));

            }
            if (gregorianCalendar.get(GregorianCalendar.YEAR) == mGreList.get(5).get(GregorianCalendar.YEAR)
                    && gregorianCalendar.get(GregorianCalendar.MONTH) == mGreList.get(5).get(GregorianCalendar.MONTH)
                    && gregorianCalendar.get(GregorianCalendar.DATE) == mGreList.get(5).get(GregorianCalendar.DATE)) {

                remoteViews.setTextColor(R.id.WeekAgenda_tv6, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setTextColor(R.id.WeekAgenda_tv61, getApplicationContext().getResources().getColor(R.color.white));

                remoteViews.setInt(R.id.re6, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));

            }
            if (gregorianCalendar.get(GregorianCalendar.YEAR) == mGreList.get(6).get(GregorianCalendar.YEAR)
                    && gregorianCalendar.get(GregorianCalendar.MONTH) == mGreList.get(6).get(GregorianCalendar.MONTH)
                    && gregorianCalendar.get(GregorianCalendar.DATE) == mGreList.get(6).get(GregorianCalendar.DATE)) {

                remoteViews.setTextColor(R.id.WeekAgenda_tv7, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setTextColor(R.id.WeekAgenda_tv71, getApplicationContext().getResources().getColor(R.color.white));

                remoteViews.setInt(R.id.re7, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));

            }

            // HandlerData runs on this thread before the rest of this pass, so it shares
            // remoteViews, mGreList, upData and appWidgetId with this method in turn. Its init()
            // clears the seven day containers, adds the rows and pushes remoteViews to this
            // instance; the update at the end of the pass pushes the finished views.
            appWidgetId = appwidgetId;
            new HandlerData().run();


/*------------------------------Show days of the week----------------------------------------------------------*/
            String mDayOfWeek0 = WeekHelper.getWeek2Show_abr(getApplicationContext(), mGreList.get(0).get(Calendar.DAY_OF_WEEK));
            // Each label comes from that day's own DAY_OF_WEEK, so the first column reads Monday's
            // abbreviation under a Monday start and Sunday's under a Sunday start.
            String mDayOfWeek1 = WeekHelper.getWeek2Show_abr(getApplicationContext(), mGreList.get(1).get(Calendar.DAY_OF_WEEK));
            String mDayOfWeek2 = WeekHelper.getWeek2Show_abr(getApplicationContext(), mGreList.get(2).get(Calendar.DAY_OF_WEEK));
            String mDayOfWeek3 = WeekHelper.getWeek2Show_abr(getApplicationContext(), mGreList.get(3).get(Calendar.DAY_OF_WEEK));
            String mDayOfWeek4 = WeekHelper.getWeek2Show_abr(getApplicationContext(), mGreList.get(4).get(Calendar.DAY_OF_WEEK));
            String mDayOfWeek5 = WeekHelper.getWeek2Show_abr(getApplicationContext(), mGreList.get(5).get(Calendar.DAY_OF_WEEK));
            String mDayOfWeek6 = WeekHelper.getWeek2Show_abr(getApplicationContext(), mGreList.get(6).get(Calendar.DAY_OF_WEEK));

/*----------------------------------------------------------------------------------------------*/

            remoteViews.setTextViewText(R.id.WeekAgenda_tv1, mDayOfWeek0);
            remoteViews.setTextViewText(R.id.WeekAgenda_tv2, mDayOfWeek1);
            remoteViews.setTextViewText(R.id.WeekAgenda_tv3, mDayOfWeek2);
            remoteViews.setTextViewText(R.id.WeekAgenda_tv4, mDayOfWeek3);
            remoteViews.setTextViewText(R.id.WeekAgenda_tv5, mDayOfWeek4);
            remoteViews.setTextViewText(R.id.WeekAgenda_tv6, mDayOfWeek5);
            remoteViews.setTextViewText(R.id.WeekAgenda_tv7, mDayOfWeek6);

            // Plain day-of-month numbers: a week starting on 29 January shows 29, 30, 31, 1, 2, 3,
            // 4, with no extra mark where the month changes.
            remoteViews.setTextViewText(R.id.WeekAgenda_tv11, mGreList.get(0).get(Calendar.DATE) + "");
            remoteViews.setTextViewText(R.id.WeekAgenda_tv21, mGreList.get(1).get(Calendar.DATE) + "");
            remoteViews.setTextViewText(R.id.WeekAgenda_tv31, mGreList.get(2).get(Calendar.DATE) + "");
            remoteViews.setTextViewText(R.id.WeekAgenda_tv41, mGreList.get(3).get(Calendar.DATE) + "");
            remoteViews.setTextViewText(R.id.WeekAgenda_tv51, mGreList.get(4).get(Calendar.DATE) + "");
            remoteViews.setTextViewText(R.id.WeekAgenda_tv61, mGreList.get(5).get(Calendar.DATE) + "");
            remoteViews.setTextViewText(R.id.WeekAgenda_tv71, mGreList.get(6).get(Calendar.DATE) + "");

/*-----------------------------------Previous / next week and title clicks--------------------------------------------*/


            Intent itpre1 = new Intent("widget_pre_week");
            // Previous, next, title and sync taps are broadcasts with fixed action strings aimed
            // at the ProviderWeekAgenda component, all with request code 0. Their actions differ,
            // so the four PendingIntents do not match each other. Changing the shown week is left
            // to the receiver of these broadcasts; this worker only reads widget_week_time.
            itpre1.setPackage(MyApplication.appPackage);
            itpre1.setComponent(ProviderWeekAgenda.getComponentName(context));
            PendingIntent Pre_Intent = Utils.PendingIntentWarning(getApplicationContext(), 0, itpre1, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.PreDay_imbtn, Pre_Intent);


            Intent itnext1 = new Intent("widget_next_week");
            itnext1.setPackage(MyApplication.appPackage);
            itnext1.setComponent(ProviderWeekAgenda.getComponentName(context));
            PendingIntent Next_Intent = Utils.PendingIntentWarning(getApplicationContext(), 0, itnext1, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.NextDay_imbtn, Next_Intent);


            // Unlike the other broadcasts, this one names the component but sets no package.
            Intent it = new Intent("widget_week_agenda_title_layout");
            it.setComponent(ProviderWeekAgenda.getComponentName(context));
            PendingIntent title_pi = Utils.PendingIntentWarning(getApplicationContext(), 0, it, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.li_title, title_pi);


/*-----------------------------------New event button ----------------------------------*/


            GregorianCalendar dayGre = new GregorianCalendar(tz);

            // The new-event start comes from Utils.getHour applied to the current time in the
            // calendar zone. The end is that start plus 60 * 60 * 1000 = 3,600,000 ms, one hour
            // later.
            GregorianCalendar time = Utils.getHour(dayGre);


            Intent itTime = new Intent();
            itTime.setPackage(MyApplication.appPackage);
            itTime.putExtra("jum", 2);
            // Tablets open the dialog activity and other devices open CreateEventActivity; both
            // get the same beginTime, endTime and empty title extras, plus 'jum' 2, which the
            // event-detail intents in init() also carry.
            if (isTablet) {
                itTime.setClass(getApplicationContext(), DialogCreatEventActivity.class)
                        .putExtra("beginTime",
                                time.getTimeInMillis())
                        .putExtra("endTime", time.getTimeInMillis() + 60 * 60 * 1000)
                        .putExtra("title", "");
            } else {
                itTime.setClass(getApplicationContext(), CreateEventActivity.class)
                        .putExtra("beginTime",
                                time.getTimeInMillis())
                        .putExtra("endTime", time.getTimeInMillis() + 60 * 60 * 1000)
                        .putExtra("title", "");
            }


            ComponentName comp11 = new ComponentName(context, ProviderWeekAgenda.class);
            int[] appWidgetIds11 = AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetIds(comp11);

            appWidgetId = -1;
            if (appWidgetIds11 != null && appWidgetIds11.length > 0) {
                appWidgetId = appWidgetIds11[0];
            }
            // Whatever the lookup above found, appWidgetId ends as this pass's instance id; the
            // full-view and settings intents below use it as their request code, and the settings
            // intent also uses it as EXTRA_APPWIDGET_ID.
            appWidgetId = appwidgetId;
            Random ramNum = new Random();
            // The new-event PendingIntent gets a fresh random request code on every redraw, unlike
            // the broadcasts above, which always pass 0.
            PendingIntent new_pi = Utils.PendingIntentWarning(getApplicationContext(), ramNum.nextInt(), itTime, 0, 0);

            remoteViews.setOnClickPendingIntent(R.id.NewEvent_imbtn, new_pi);
            /*--------------------------------------------------------------------------------*/


/*---------------------click full view----------------------------------------------------*/


            Intent it2 = new Intent(Intent.ACTION_VIEW);
            it2.setPackage(MyApplication.appPackage);
            it2.setClass(getApplicationContext(), MainActivity.class);

            // The full view opens MainActivity on the week's second entry (index 1), passed as
            // dayGre through the Serializable overload of putExtra, with from_widget_id 2.
            it2.putExtra("dayGre", mGreList.get(1));
            it2.putExtra("from_widget_id", 2);

            // The instance id is the request code. PendingIntent matching ignores extras, so
            // without a different code the full-view intents of two instances would not be told
            // apart.
            PendingIntent Day_view_pi = Utils.PendingIntentWarning(getApplicationContext(), appWidgetId, it2, 0, 0);

            remoteViews.setOnClickPendingIntent(R.id.Full_imbtn, Day_view_pi);
/*--------------------------------------------------------------------------------*/


/*---------------------Widget settings----------------------------*/
            Intent it3 = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            // Settings open the configure activity for this instance: EXTRA_APPWIDGET_ID travels
            // in a Bundle, and the same id is used as the request code.
            it3.setClass(getApplicationContext(), WidgetSettingWeekAgendaActivity.class);
            it3.setPackage(MyApplication.appPackage);
            Bundle bundle = new Bundle();
            bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            it3.putExtras(bundle);
            PendingIntent settings_pi = Utils.PendingIntentWarning(getApplicationContext(), appWidgetId, it3, 0, 0);
            remoteViews.setOnClickPendingIntent(R.id.Setting_imbtn, settings_pi);

/*-----------------------------------------------------------------------------------*/


/*---------------------Sync----------------------------*/

            Intent itsync = new Intent("widget_sync_week_agenda");
            // Sync broadcast. The button it is attached to may be GONE when no account exists, as
            // set at the top of the pass.
            itsync.setPackage(MyApplication.appPackage);
            itsync.setComponent(ProviderWeekAgenda.getComponentName(context));
            PendingIntent sync_pi = Utils.PendingIntentWarning(getApplicationContext(), 0, itsync, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.Sync_imbtn, sync_pi);

            /*-------------------------------------*/

            if (appWidgetManager != null) {
                // The data-changed notice for WidgetBGLayout is sent before the full update. This
                // second push replaces the one from init() with views that also carry the labels
                // and click targets added after HandlerData.
                appWidgetManager.notifyAppWidgetViewDataChanged(appwidgetId, R.id.WidgetBGLayout);
                appWidgetManager.updateAppWidget(appwidgetId, remoteViews);
            }

            Log.e("Tag", TAG + " 999999:::::::" + appWidgetId);
        }
    }

    /**
     * Orders events by begin instant, earliest first, using the begin value's own compareTo.
     * getWeekAgenda sorts the fetched list with it before filing, so within a day the rows keep
     * start-time order wherever comparator1 returns 0.
     */
    static Comparator<EventDao> comparator = (object1, object2) -> {
        return object1.getBegin().compareTo(object2.getBegin());//Ascending order
    };

    /**
     * Used by fillAllData after each insertion. Beyond the task rule, it returns -1 when the left
     * item spans several days (kuaday > 1) against a one-day one, or is all-day against a timed
     * one, and 1 for one-day against multi-day. Every other pair returns 0, and Collections.sort
     * is stable, so tied items keep their begin order. Example: [timed 09:00, all-day] sorts to
     * [all-day, timed 09:00].
     */
    static Comparator<EventDao> comparator1 = (eventDao, t1) -> {
        // Tasks come first, then multi-day and all-day events
        if (eventDao.getItemType() == EventDao.ITEM_TYPE_TASK) {
            if (t1.getItemType() == EventDao.ITEM_TYPE_TASK) {
                return 1;
            } else
                return -1;
        } else if (t1.getItemType() == EventDao.ITEM_TYPE_TASK) {
            return 1;
        }

        if ((eventDao.getKuaday() > 1 && t1.getKuaday() == 1) || (eventDao.getAllday() == 1 && t1.getAllday() == 0)) {
            return -1;
        } else if ((eventDao.getKuaday() == 1 && t1.getKuaday() > 1)) {
            return 1;
        } else {
            return 0;
        }
    };

    /*---------------Start of the week containing the given date----------------------------------*/
    private GregorianCalendar getweek(GregorianCalendar gregorianCalendar) {

        // Returns a clone moved back to the first day of its week, leaving the argument untouched.
        // firstDayOfWeekInMonth is getFirstDayOfWeek() minus one, so Calendar.MONDAY (2) gives 1.
        // With that value and currentWeekDay 3 the date moves 1 - 3 = -2 days. With currentWeekDay
        // 0 the first value is larger, so it moves 1 - 0 - 7 = -6 days.
        GregorianCalendar monthCalendar = (GregorianCalendar) gregorianCalendar.clone();
        int currentWeekDay = CalenDateHelper.getWeekdayOfMonth2(monthCalendar.get(GregorianCalendar.YEAR), monthCalendar
                .get(GregorianCalendar.MONTH), monthCalendar.get(GregorianCalendar.DATE));

        int firstDayOfWeekInMonth = monthCalendar.getFirstDayOfWeek() - 1;

        // A weekday on or after the start value moves back by the difference. One below it moves
        // back a further 7 days, so the shift is always between 0 and -6 and the result is never
        // after the given date.
        if (firstDayOfWeekInMonth <= currentWeekDay) {
            monthCalendar.add(GregorianCalendar.DATE, firstDayOfWeekInMonth - currentWeekDay);
        } else {
            monthCalendar.add(GregorianCalendar.DATE, firstDayOfWeekInMonth - currentWeekDay - 7);
        }
        // Clock fields are set after the day shift. HOUR_OF_DAY is set after HOUR, so midnight
        // wins, and the millisecond is 1 rather than 0. Each day start is therefore 00:00:00.001,
        // which later comparisons offset by 1 ms.
        monthCalendar.set(Calendar.HOUR, 0);
        monthCalendar.set(Calendar.HOUR_OF_DAY, 0);
        monthCalendar.set(Calendar.MINUTE, 0);
        monthCalendar.set(Calendar.SECOND, 0);
        monthCalendar.set(Calendar.MILLISECOND, 1);

        return monthCalendar;
    }


    /**
     * Loads and lays out the week's rows. An exception is printed and ends the run, and init() is
     * then skipped.
     */
    class HandlerData extends Thread {
        @Override
        public void run() {
            try {

                // upData is shared across instances, so the previous instance's map is cleared
                // first. The field is then pointed at the new map that getWeekAgenda returns.
                if (upData != null) {
                    upData.clear();
                }

                // With mGreList empty nothing is queried and init() is never called, so the
                // containers are neither cleared nor filled, and no first push happens for this
                // instance.
                if (mGreList.size() > 0) {

                    // The query spans the first day from 00:00:00.001 to the last day at
                    // 23:59:59.999 in the calendar zone; under a Monday start that is Monday
                    // 00:00:00.001 to Sunday 23:59:59.999.
                    GregorianCalendar begin = (GregorianCalendar) mGreList.get(0).clone();
                    GregorianCalendar end = (GregorianCalendar) mGreList.get(mGreList.size() - 1).clone();
                    end.set(Calendar.HOUR, 11);
                    end.set(Calendar.HOUR_OF_DAY, 23);
                    end.set(Calendar.MINUTE, 59);
                    end.set(Calendar.SECOND, 59);
                    end.set(Calendar.MILLISECOND, 999);
                    DataAPIDBHelper dataAPIDBHelper = new DataAPIDBHelper();

                    // The returned list goes straight to getWeekAgenda, which sorts it in place
                    // before filing.
                    ArrayList<EventDao> weekAgenda = dataAPIDBHelper.getAllEventsList(getApplicationContext(), begin.getTimeInMillis(), end.getTimeInMillis(), "");

                    upData = getWeekAgenda(weekAgenda, mGreList, begin, end);

                    // preferences_google_task, default false, is handed to getShowTask1 along with
                    // the preferences object.
                    boolean show_task = sp.getBoolean("preferences_google_task", false);


                    // The second map's range starts from the first shown day switched to UTC with
                    // its clock fields set to midnight, then passed through
                    // Utils.newStartToBefore. It ends seven days later, less 1 ms.
                    GregorianCalendar greBegin = (GregorianCalendar) mGreList.get(0).clone();
                    greBegin.setTimeZone(TimeZone.getTimeZone("UTC"));
                    greBegin.set(GregorianCalendar.HOUR, 0);
                    greBegin.set(GregorianCalendar.HOUR_OF_DAY, 0);
                    greBegin.set(GregorianCalendar.MINUTE, 0);
                    greBegin.set(GregorianCalendar.SECOND, 0);
                    greBegin.set(GregorianCalendar.MILLISECOND, 0);


                    GregorianCalendar greBegin1 = Utils.newStartToBefore(getApplicationContext(), greBegin);

                    GregorianCalendar greEnd1 = (GregorianCalendar) greBegin1.clone();
                    greEnd1.add(Calendar.DATE, 7);

                    // Map from getShowTask1, merged by key. A day present in both maps gets this
                    // map's list first with upData's rows appended, so these items lead that day.
                    // Keys only found here are added as they are, and days found only in upData
                    // are left alone.
                    Map<String, ArrayList<EventDao>> upData2 = TinyCalendarDBHelperUtils.getShowTask1(getApplicationContext(), show_task, sp, greBegin1.getTimeInMillis(), greEnd1.getTimeInMillis() - 1);

                    if (upData2 != null) {
                        for (String key : upData2.keySet()) {
                            if (upData.get(key) == null) {
                                ArrayList<EventDao> chbInfos2 = upData2.get(key);
                                upData.put(key, chbInfos2);
                            } else {
                                ArrayList<EventDao> chbInfos1 = upData.get(key);
                                ArrayList<EventDao> chbInfos2 = upData2.get(key);
                                // The list from upData2 is extended in place and stored into
                                // upData, so both maps hold the same list object from here on.
                                chbInfos2.addAll(chbInfos1);
                                upData.put(key, chbInfos2);
                            }
                        }
                    }

                    // init() runs only after the merge, so its per-day row cap counts both the
                    // events and the merged items.
                    init();
                }
            } catch (Exception ex) {
                // Only the stack trace is printed. The loop in dowork() goes on and pushes this
                // instance without the rows this pass would have added.
                ex.printStackTrace();
            }

        }

    }


    /*-----------------get year month week agenda date-------------------------------------*/

    public TreeMap<String, ArrayList<EventDao>> getWeekAgenda(ArrayList<EventDao> allEventsList, ArrayList<GregorianCalendar> mGreList, GregorianCalendar begin, GregorianCalendar end) {

        // Files each event under the 'yyyy-MM-dd' key of every shown day it touches. newAllEvents
        // gets all-day and multi-day rows, newAllEvents2 gets one-day timed rows, and the two are
        // merged at the end. Each stored row is a copy taken right after the dao's flags are set,
        // so an event placed on three days leaves three rows with their own is_pre, is_next and
        // kuaday, even though the loop keeps changing the same dao.
        TreeMap<String, ArrayList<EventDao>> newAllEvents = new TreeMap<>();

        TreeMap<String, ArrayList<EventDao>> newAllEvents2 = new TreeMap<>();

        // Working copies of the week bounds. begin1 starts at 00:00:00.001 and end1 ends at
        // 23:59:59.999, so begin1 - 1 and end1 + 1 are the exact midnights that bound the week.
        GregorianCalendar begin1 = (GregorianCalendar) begin.clone();
        GregorianCalendar end1 = (GregorianCalendar) end.clone();
        // One formatter is reused for every key. Its zone is switched in the branches below and
        // stays as last set until switched again, so each format call uses whichever zone was set
        // most recently.
        SimpleDateFormat FormatDate = new SimpleDateFormat("yyyy-MM-dd");

        if (allEventsList != null && !allEventsList.isEmpty()) {
            // Sorts the caller's list in place by begin, so that ties in comparator1 keep
            // start-time order.
            Collections.sort(allEventsList, comparator);
            for (EventDao dao : allEventsList) {
                // Flags are reset for each event before any branch runs. isFirst is 1 here, so
                // every copy this method files carries 1.
                dao.setIs_next(0);
                dao.setIs_pre(0);
                dao.setIsFirst(1);
                // All-day events are measured in UTC days, timed events in the calendar zone.
                if (dao.getAllday() == 1) {

                    FormatDate.setTimeZone(TimeZone.getTimeZone("UTC"));

                    // beginDate and endDate are UTC calendars set to the stored begin and end
                    // instants.
                    GregorianCalendar beginDate = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    GregorianCalendar endDate = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

                    beginDate.setTimeInMillis(dao.getBegin());
                    endDate.setTimeInMillis(dao.getEnd());

                    // The values from Utils.convertAlldayUtcToLocal are used only in the range
                    // checks below; keys still come from beginDate or from the shown day.
                    long beginInLocalDate = Utils.convertAlldayUtcToLocal(null, dao.getBegin(), Utils.getMyTimeZone(getApplicationContext()));
                    long endInLocalDate = Utils.convertAlldayUtcToLocal(null, dao.getEnd(), Utils.getMyTimeZone(getApplicationContext()));

                    GregorianCalendar gre1 = (GregorianCalendar) beginDate.clone();
                    // countIndex counts whole UTC-day steps from begin until the date equals end's
                    // date. D 00:00 to D+1 00:00 UTC steps once and gives 1, D to D+3 gives 3, and
                    // equal begin and end give 0 because the loop never runs.
                    int countIndex = 0;
                    while (gre1.before(endDate)) {

                        if (gre1.get(GregorianCalendar.YEAR) == endDate.get(GregorianCalendar.YEAR)
                                && gre1.get(GregorianCalendar.MONTH) == endDate.get(GregorianCalendar.MONTH)
                                && gre1.get(GregorianCalendar.DATE) == endDate.get(GregorianCalendar.DATE)) {

                            break;
                        }
                        gre1.add(GregorianCalendar.DATE, 1);
                        countIndex++;
                    }

                    // A count of 0 or 1 makes a one-day all-day event. It is filed once, under its
                    // UTC begin date, and only if its local begin and end lie within the week's
                    // midnights with 1 ms slack; otherwise it is not filed at all.
                    if (countIndex <= 1) {

                        if (beginInLocalDate >= begin1.getTimeInMillis() - 1 && endInLocalDate <= end1.getTimeInMillis() + 1) {
                            dao.setKuaday(countIndex);
                            fillAllData(newAllEvents, dao, FormatDate.format(beginDate.getTime()), null);
                        }

                    } else {

                        // A multi-day all-day event is checked against each of the seven days and
                        // filed once for every day it touches. is_pre marks that it began before
                        // that day, and is_next that it runs past it.
                        for (int i = 0; i < mGreList.size(); i++) {

                            // startMonth is the shown day at 00:00:00.001 and endMonth the same
                            // day at 23:59:59.999, so startMonth - 1 is that day's midnight and
                            // endMonth + 1 the next midnight.
                            GregorianCalendar startMonth = (GregorianCalendar) mGreList.get(i).clone();
                            GregorianCalendar endMonth = (GregorianCalendar) mGreList.get(i).clone();

                            endMonth.set(Calendar.HOUR, 11);
                            endMonth.set(Calendar.HOUR_OF_DAY, 23);
                            endMonth.set(Calendar.MINUTE, 59);
                            endMonth.set(Calendar.SECOND, 59);
                            endMonth.set(Calendar.MILLISECOND, 999);

                            // Four cases per day, tested in order. First, it starts before the day
                            // and ends after it: both flags set, keyed by the shown day. Second,
                            // it starts before and ends after that midnight: is_pre only, keyed by
                            // the shown day. Third, it starts before the next midnight and ends
                            // after it: is_next only, keyed by beginDate. Fourth, it lies inside
                            // the day: no flags, keyed by beginDate. A day it does not touch
                            // matches none.
                            if (beginInLocalDate < startMonth.getTimeInMillis() - 1 && endInLocalDate > endMonth.getTimeInMillis() + 1) {

                                dao.setIs_pre(1);
                                dao.setIs_next(1);
                                dao.setKuaday(countIndex);
                                // The formatter switches to the calendar zone here and keeps it
                                // for this event's later days, until the next all-day event resets
                                // it to UTC; later beginDate keys for this event are formatted in
                                // that zone.
                                FormatDate.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));

                                fillAllData(newAllEvents, dao, FormatDate.format(startMonth.getTime()), null);

                            } else if (beginInLocalDate < startMonth.getTimeInMillis() - 1 && endInLocalDate > startMonth.getTimeInMillis() - 1) {

                                dao.setIs_pre(1);
                                dao.setIs_next(0);
                                dao.setKuaday(countIndex);
                                FormatDate.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));

                                fillAllData(newAllEvents, dao, FormatDate.format(startMonth.getTime()), null);
                            } else if (beginInLocalDate < endMonth.getTimeInMillis() + 1 && endInLocalDate > endMonth.getTimeInMillis() + 1) {

                                dao.setIs_pre(0);
                                dao.setIs_next(1);
                                dao.setKuaday(countIndex);

                                fillAllData(newAllEvents, dao, FormatDate.format(beginDate.getTime()), null);
                            } else if (beginInLocalDate >= startMonth.getTimeInMillis() - 1 && endInLocalDate <= endMonth.getTimeInMillis() + 1) {

                                String time = FormatDate.format(beginDate.getTime());

                                dao.setIs_pre(0);
                                dao.setIs_next(0);
                                dao.setKuaday(countIndex);

                                fillAllData(newAllEvents, dao, time, null);

                            }
                        }

                    }

                } else {

                    // Timed events use the calendar zone both for counting days and for every key
                    // they get.
                    FormatDate.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));

                    GregorianCalendar beginDate = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
                    GregorianCalendar endDate = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));

                    beginDate.setTimeInMillis(dao.getBegin());
                    endDate.setTimeInMillis(dao.getEnd());

                    // An end exactly at local midnight is moved back one day for counting only, so
                    // 10:00 to 00:00 the next day counts as one day. dao.getEnd() itself is
                    // unchanged, and it is what the day checks below compare.
                    if (endDate.get(GregorianCalendar.HOUR) == 0 &&
                            endDate.get(GregorianCalendar.HOUR_OF_DAY) == 0 &&
                            endDate.get(GregorianCalendar.MINUTE) == 0 &&
                            endDate.get(GregorianCalendar.SECOND) == 0 &&
                            endDate.get(GregorianCalendar.MILLISECOND) == 0) {

                        endDate.add(GregorianCalendar.DATE, -1);
                    }

                    GregorianCalendar gre1 = (GregorianCalendar) beginDate.clone();
                    // Counting starts at 1 here, unlike the all-day loop: 10:00 to 11:00 on one
                    // day gives 1, 22:00 to 02:00 the next day gives 2, and 22:00 to midnight
                    // gives 1 after the adjustment above.
                    int countIndex = 1;
                    while (gre1.before(endDate)) {

                        if (gre1.get(GregorianCalendar.YEAR) == endDate.get(GregorianCalendar.YEAR)
                                && gre1.get(GregorianCalendar.MONTH) == endDate.get(GregorianCalendar.MONTH)
                                && gre1.get(GregorianCalendar.DATE) == endDate.get(GregorianCalendar.DATE)) {

                            break;
                        }
                        gre1.add(GregorianCalendar.DATE, 1);
                        countIndex++;
                    }

                    // A count of 1 means the event starts and ends on the same local day. It goes
                    // to newAllEvents2 under its local begin date, with no check against the week
                    // bounds.
                    if (countIndex == 1) {

                        dao.setKuaday(countIndex);
                        fillAllData(newAllEvents2, dao, FormatDate.format(beginDate.getTime()), null);

                    } else {

                        // Same four cases as the all-day loop, but on the raw begin and end
                        // instants, with keys formatted in the calendar zone.
                        for (int i = 0; i < mGreList.size(); i++) {

                            GregorianCalendar startMonth = (GregorianCalendar) mGreList.get(i).clone();
                            GregorianCalendar endMonth = (GregorianCalendar) mGreList.get(i).clone();

                            endMonth.set(Calendar.HOUR, 11);
                            endMonth.set(Calendar.HOUR_OF_DAY, 23);
                            endMonth.set(Calendar.MINUTE, 59);
                            endMonth.set(Calendar.SECOND, 59);
                            endMonth.set(Calendar.MILLISECOND, 999);

                            // Example: Tuesday 00:00 to Friday 00:00 counts 3. Tuesday matches the
                            // third case (is_next, keyed Tuesday), Wednesday the first, Thursday
                            // the second (is_pre), and Friday none, because its end equals
                            // Friday's midnight and is not after it.
                            if (dao.getBegin() < startMonth.getTimeInMillis() - 1 && dao.getEnd() > endMonth.getTimeInMillis() + 1) {

                                dao.setIs_pre(1);
                                dao.setIs_next(1);
                                dao.setKuaday(countIndex);

                                fillAllData(newAllEvents, dao, FormatDate.format(startMonth.getTime()), null);

                            } else if (dao.getBegin() < startMonth.getTimeInMillis() - 1 && dao.getEnd() > startMonth.getTimeInMillis() - 1) {

                                dao.setIs_pre(1);
                                dao.setIs_next(0);
                                dao.setKuaday(countIndex);

                                fillAllData(newAllEvents, dao, FormatDate.format(startMonth.getTime()), null);
                            } else if (dao.getEnd() > endMonth.getTimeInMillis() + 1 && dao.getBegin() < endMonth.getTimeInMillis() + 1) {

                                dao.setIs_pre(0);
                                dao.setIs_next(1);
                                dao.setKuaday(countIndex);

                                fillAllData(newAllEvents, dao, FormatDate.format(beginDate.getTime()), null);
                            } else if (dao.getBegin() >= startMonth.getTimeInMillis() - 1 && dao.getEnd() <= endMonth.getTimeInMillis() + 1) {

                                String time = FormatDate.format(beginDate.getTime());

                                dao.setIs_pre(0);
                                dao.setIs_next(0);
                                dao.setKuaday(countIndex);

                                fillAllData(newAllEvents, dao, time, null);

                            }
                        }
                    }
                }
            }
        }

        // Single-day timed events go after the all-day and multi-day ones
        if (!newAllEvents2.isEmpty()) {
            // For a day in both maps the timed rows are appended after the existing rows without
            // re-sorting, in their own begin order. A day found only in newAllEvents2 takes that
            // list as it is.
            for (String key : newAllEvents2.keySet()) {
                ArrayList<EventDao> list1;
                if (!newAllEvents.containsKey(key)) {
                    list1 = newAllEvents2.get(key);
                } else {
                    list1 = newAllEvents.get(key);
                    ArrayList<EventDao> tempList2 = newAllEvents2.get(key);
                    if (tempList2 != null && !tempList2.isEmpty()) {
                        for (EventDao event1 : tempList2) {
                            list1.add(event1);
                        }
                    }
                }
                newAllEvents.put(key, list1);
            }
        }
        // Keys sort as strings, which for 'yyyy-MM-dd' is date order; init() looks days up by key,
        // so the order does not affect drawing.
        return newAllEvents;
    }


    /**
     * Adds a copy of dao under tempdate, creating the list on first use, and re-sorts that list
     * with comparator1 after every insertion. Every call in this class passes null for
     * monthsString, so only the first part runs.
     */
    private void fillAllData(TreeMap<String, ArrayList<EventDao>> datas, EventDao dao, String tempdate, ArrayList<String> monthsString) {
        ArrayList<EventDao> list1;

        if (!datas.containsKey(tempdate)) {
            list1 = new ArrayList<>();
        } else {
            list1 = datas.get(tempdate);
        }

        // The copy is what keeps per-day flags fixed, since the caller goes on changing dao after
        // this returns.
        list1.add(getCopyEvent(dao, dao.getIsFirst()));
        Collections.sort(list1, comparator1);
        datas.put(tempdate, list1);

        if (monthsString != null && !monthsString.isEmpty()) {
            EventDao dao2 = getCopyEvent(dao, 0);
            for (String key : monthsString) {
                ArrayList<EventDao> list2;
                if (!datas.containsKey(key)) {
                    list2 = new ArrayList<>();
                } else {
                    list2 = datas.get(key);
                }
                list2.add(dao2);
                Collections.sort(list2, comparator1);
                datas.put(key, list2);
            }
        }

    }

    /**
     * Builds a new EventDao field by field, so each filed row is independent of the caller's
     * object. The item type is always set to ITEM_TYPE_EVENT whatever the source had, and fields
     * not copied here keep the values a new EventDao starts with.
     */
    private EventDao getCopyEvent(EventDao dao, int isFirst) {
        EventDao dao2 = new EventDao();
        dao2.setUuid(dao.getUuid());
        dao2.setCalendarId(dao.getCalendarId());
        dao2.setOrganizer_email(dao.getOrganizer_email());
        dao2.setOrganizer_self(dao.getOrganizer_self());
        dao2.setSummary(dao.getSummary());
        dao2.setLocation(dao.getLocation());
        dao2.setDescription(dao.getDescription());
        dao2.setColorId(dao.getColorId());
        dao2.setCcolorId(dao.getCcolorId());
        dao2.setBegin(dao.getBegin());
        dao2.setEnd(dao.getEnd());
        dao2.setDtend(dao.getDtend());
        dao2.setTimeZone(dao.getTimeZone());
        dao2.setAllday(dao.getAllday());
        dao2.setRecurrence(dao.getRecurrence());
        dao2.setAccessRole(dao.getAccessRole());
        dao2.setReminders(dao.getReminders());
        dao2.setAttendees(dao.getAttendees());
        dao2.setCreator_email(dao.getCreator_email());
        dao2.setCreator_displayName(dao.getCreator_displayName());
        dao2.setType(dao.getType());
        dao2.setSelfAttendeeStatus(dao.getSelfAttendeeStatus());
        dao2.setOriginalStartTime(dao.getOriginalStartTime());
        dao2.setRecurringEventId(dao.getRecurringEventId());
        dao2.setStatus(dao.getStatus());
        dao2.setItemType(EventDao.ITEM_TYPE_EVENT);
        dao2.setOwnerAccount(dao.getOwnerAccount());

        dao2.setIs_next(dao.getIs_next());
        dao2.setIs_pre(dao.getIs_pre());
    /*
       ----1 if it's the first time it appears, ----0 for the extra copies on other days.
    */
        dao2.setIsFirst(isFirst);
        dao2.setKuaday(dao.getKuaday());
        dao2.setCountIndex(dao.getCountIndex());
        dao2.setUpload(dao.getUpload());
        dao2.setLineType(dao.getLineType());
        return dao2;
    }

    /**
     * Builds one row view per item under each shown day and pushes remoteViews to the instance
     * being drawn. Called from HandlerData.
     */
    private void init() {

        // The seven day containers are emptied before rows are added, so the result does not
        // depend on children already in the layout; rows then go in list order.
        remoteViews.removeAllViews(R.id.WidgetWeekAgenda1);
        remoteViews.removeAllViews(R.id.WidgetWeekAgenda2);
        remoteViews.removeAllViews(R.id.WidgetWeekAgenda3);
        remoteViews.removeAllViews(R.id.WidgetWeekAgenda4);
        remoteViews.removeAllViews(R.id.WidgetWeekAgenda5);
        remoteViews.removeAllViews(R.id.WidgetWeekAgenda6);
        remoteViews.removeAllViews(R.id.WidgetWeekAgenda7);


        // With no rows at all the containers stay empty, and the push at the end still runs.
        if (upData == null || upData.isEmpty()) {
            //in case upData is null
        } else {

            if (sp == null) {
                String packageName = context.getPackageName();
                sp = getApplicationContext().getSharedPreferences(packageName + "_preferences", Context.MODE_MULTI_PROCESS);
            }

            // The row budget comes from week_height, 0 when unset: num = (week_height - 56) / 3,
            // with each row taken as 16. For 300, num is 81 and 81 % 16 is 1, so line = 5 - 1 = 4
            // and weekendsLine = 40 / 16 - 1 = 1. For 248, num is 64, an exact multiple, so line =
            // 4 - 2 = 2 and weekendsLine = 2 - 2 = 0. Unset gives num = -18 and line = -2, so no
            // rows are drawn.
            int allDayNum = sp.getInt("week_height", 0);
            int itemHeight = 16;
            int num = (allDayNum - 56) / 3;
            int line;
            int weekendsLine;
            if (num % itemHeight == 0) {
                line = num / itemHeight - 2;
                weekendsLine = num / 2 / itemHeight - 2;
            } else {
                line = num / itemHeight - 1;
                weekendsLine = num / 2 / itemHeight - 1;
            }


            // Day keys are formatted in the calendar zone, the same zone getWeekAgenda uses for
            // timed keys and for shown-day keys; one-day all-day events were keyed by their UTC
            // date.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));

            // Read once per init(). Values other than "0" to "3" leave the Week image as the
            // layout has it and keep the alpha-157 colors.
            String theme = sp.getString("preferences_widget_theme_week_agenda", "");
            for (int i = 0; i < mGreList.size(); i++) {

                String time = format.format(mGreList.get(i).getTime());

                if (time == null || "".equals(time)) {
                    //in case time is null
                } else {

                    // A day with no key, or with an empty list, gets no rows.
                    ArrayList<EventDao> weekEvents = upData.get(time);


                    if (weekEvents == null || weekEvents.isEmpty()) {
                        //in case weekEvents is null
                    } else {

                        // Weekend days get half the rows
                        if (i == 5 || i == 6) {
                            // Indexes 5 and 6 are the last two columns, whichever weekdays the
                            // week-start preference puts there. Once set for index 5, the smaller
                            // budget also holds for index 6.
                            line = weekendsLine;
                        }
                        // min rows are drawn for the day; a budget of zero or less draws none.
                        int min = Math.min(line, weekEvents.size());


                        for (int j = 0; j < min; j++) {
                            // Each row is a separate widget_event_item view, styled by
                            // setDataTheme before its content is set.
                            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_event_item);

                            setDataTheme(rv);

                            // Because min = min(line, size), this holds exactly when size <= line:
                            // every item fits and each row shows its item. Otherwise rows 0 to min
                            // - 2 show items and the last row becomes the count row.
                            if (weekEvents.size() <= min) {

                                final EventDao dao = weekEvents.get(j);

                                rv.setInt(R.id.te__allDay, "setVisibility", View.VISIBLE);

                                // Task rows show getTask_Title on a tinted bar. task_item_color
                                // shows the not-completed image when getTask_completedTime is 0
                                // and the completed image otherwise.
                                if (dao.getItemType() == EventDao.ITEM_TYPE_TASK) {
                                    rv.setInt(R.id.task_item_color, "setVisibility", View.VISIBLE);

                                    // colorToHSV followed by HSVToColor(157, ...) keeps hue,
                                    // saturation and value and only sets alpha to 157 of 255.
                                    // Themes "2" and "3" use alpha 76 for the title background and
                                    // 255 for the Week tint.
                                    int color_task = ApiColors.getColorTask(getApplicationContext(), dao);

                                    float[] hsvc = new float[3];
                                    Color.colorToHSV(color_task, hsvc);
                                    int color_task2 = Color.HSVToColor(157, hsvc);

                                    int color_c = Color.HSVToColor(157, hsvc);

                                    if (theme.equals("0")) {
                                        rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect1);
                                        color_c = Color.HSVToColor(157, hsvc);
                                    } else if (theme.equals("1")) {
                                        rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect2);
                                        color_c = Color.HSVToColor(157, hsvc);
                                    } else if (theme.equals("2")) {
                                        rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect3);
                                        color_task2 = Color.HSVToColor(76, hsvc);
                                        color_c = Color.HSVToColor(255, hsvc);
                                    } else if (theme.equals("3")) {
                                        rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect4);
                                        color_task2 = Color.HSVToColor(76, hsvc);
                                        color_c = Color.HSVToColor(255, hsvc);
                                    }
                                    rv.setInt(R.id.te__allDay, "setBackgroundColor", color_task);
                                    rv.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.VISIBLE);
                                    rv.setInt(R.id.WeekAgendaEventTitle_NotAllDay, "setVisibility", View.GONE);
                                    rv.setInt(R.id.WeekAgendaEventTitle_time, "setVisibility", View.GONE);
                                    rv.setTextViewText(R.id.WeekAgendaEventTitle_AllDay, dao.getTask_Title());
                                    rv.setInt(R.id.WeekAgendaEventTitle_AllDay, "setBackgroundColor", color_task2);

                                    rv.setInt(R.id.Week, "setVisibility", View.VISIBLE);
                                    rv.setInt(R.id.Week, "setColorFilter", color_c);

                                    rv.setInt(R.id.te__allDay, "setBackgroundColor", color_task);
                                    rv.setInt(R.id.te__allDay, "setVisibility", View.VISIBLE);
                                    rv.setInt(R.id.te_notallDay, "setVisibility", View.GONE);

                                    rv.setInt(R.id.task_item_color, "setBackgroundColor", color_task2);

                                    if (dao.getTask_completedTime() == 0) {
                                        rv.setInt(R.id.task_item_color, "setImageResource", R.drawable.task_nocompleted_image);
                                    } else {
                                        rv.setInt(R.id.task_item_color, "setImageResource", R.drawable.task_completed_image);
                                    }

                                    if (dao != null) {
                                        Intent intent = new Intent();
                                        intent.setPackage(MyApplication.appPackage);
                                        if (isTablet) {
                                            intent.setClass(getApplicationContext(), DialogCreatTaskActivity.class);
                                        } else {
                                            intent.setClass(getApplicationContext(), EditTaskActivity.class);
                                        }
                                        // With NEW_TASK, CLEAR_TASK clears any existing task the
                                        // editor would join, and TASK_ON_HOME puts the home screen
                                        // behind it when back is pressed.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                                        // The editor receives CODE_EDITTASK and the item's task
                                        // uuid, not the item itself.
                                        intent.putExtra("code", TasksUtils.CODE_EDITTASK);

                                        intent.putExtra("uuid", dao.getTask_uuid());

                                        Random ramNum = new Random();

                                        // Each task or event row gets a fresh random request code.
                                        PendingIntent new_repeating_pi = Utils.PendingIntentWarning(getApplicationContext(), ramNum.nextInt(), intent, 0, 0);

                                        rv.setOnClickPendingIntent(R.id.WeekAgendaLayout, new_repeating_pi);

                                    }


                                } else {
                                    // Event rows: the title is the summary, or no_title_label when
                                    // the summary is null or empty, and the color comes from
                                    // ApiColors.getColorC.
                                    rv.setInt(R.id.task_item_color, "setVisibility", View.GONE);

                                    String Time = FormatDateTime2Show.time2Show(getApplicationContext(), dao.getBegin(), null);
                                    String text;
                                    if (dao.getSummary() != null && !dao.getSummary().equals("")) {
                                        text = dao.getSummary();
                                    } else {
                                        text = getApplicationContext().getString(R.string.no_title_label);
                                    }

                                    int color_c = ApiColors.getColorC(getApplicationContext(), dao);

                                    float[] hsvc = new float[3];
                                    Color.colorToHSV(color_c, hsvc);
                                    // color_c2 (title background) and color_filter (Week tint)
                                    // start as the event color at alpha 157; themes "2" and "3"
                                    // lower the background to 76 and make the tint opaque.
                                    // color_c_time, the start-time text color, is text_black19 for
                                    // themes "0" and "2" and white3 otherwise.
                                    int color_c2 = Color.HSVToColor(157, hsvc);
                                    int color_filter = Color.HSVToColor(157, hsvc);
                                    int color_c_time = ContextCompat.getColor(getApplicationContext(), R.color.white3);

                                    if (theme.equals("0")) {
                                        rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect1);
                                        color_filter = Color.HSVToColor(157, hsvc);
                                        color_c_time = ContextCompat.getColor(getApplicationContext(), R.color.text_black19);
                                    } else if (theme.equals("1")) {
                                        rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect2);
                                        color_filter = Color.HSVToColor(157, hsvc);
                                        color_c_time = ContextCompat.getColor(getApplicationContext(), R.color.white3);
                                    } else if (theme.equals("2")) {
                                        rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect3);
                                        color_c2 = Color.HSVToColor(76, hsvc);
                                        color_filter = Color.HSVToColor(255, hsvc);
                                        color_c_time = ContextCompat.getColor(getApplicationContext(), R.color.text_black19);
                                    } else if (theme.equals("3")) {
                                        rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect4);
                                        color_c2 = Color.HSVToColor(76, hsvc);
                                        color_filter = Color.HSVToColor(255, hsvc);
                                        color_c_time = ContextCompat.getColor(getApplicationContext(), R.color.white3);
                                    }

                                    rv.setInt(R.id.te__allDay, "setBackgroundColor", color_c);

                                    // All-day events and timed events spanning more than one day
                                    // (kuaday > 1) are drawn alike, as a colored bar with the
                                    // title and no time. A one-day timed event shows its time2Show
                                    // start time beside the title and colors the te_notallDay
                                    // strip instead of te__allDay.
                                    int allday = dao.getAllday();
                                    if (allday == 1) {
                                        rv.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.VISIBLE);
                                        rv.setInt(R.id.WeekAgendaEventTitle_NotAllDay, "setVisibility", View.GONE);
                                        rv.setInt(R.id.WeekAgendaEventTitle_time, "setVisibility", View.GONE);
                                        rv.setTextViewText(R.id.WeekAgendaEventTitle_AllDay, text);
                                        rv.setInt(R.id.WeekAgendaEventTitle_AllDay, "setBackgroundColor", color_c2);
                                        rv.setInt(R.id.Week, "setVisibility", View.VISIBLE);
                                        rv.setInt(R.id.Week, "setColorFilter", color_filter);

                                        rv.setInt(R.id.te__allDay, "setBackgroundColor", color_c);
                                        rv.setInt(R.id.te__allDay, "setVisibility", View.VISIBLE);
                                        rv.setInt(R.id.te_notallDay, "setVisibility", View.GONE);

                                    } else {
                                        if (dao.getKuaday() != null && dao.getKuaday() > 1) {
                                            rv.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.VISIBLE);
                                            rv.setInt(R.id.WeekAgendaEventTitle_NotAllDay, "setVisibility", View.GONE);
                                            rv.setInt(R.id.WeekAgendaEventTitle_time, "setVisibility", View.GONE);
                                            rv.setTextViewText(R.id.WeekAgendaEventTitle_AllDay, text);
                                            rv.setInt(R.id.WeekAgendaEventTitle_AllDay, "setBackgroundColor", color_c2);

                                            rv.setInt(R.id.Week, "setColorFilter", color_filter);
                                            rv.setInt(R.id.Week, "setVisibility", View.VISIBLE);

                                            rv.setInt(R.id.te__allDay, "setBackgroundColor", color_c);
                                            rv.setInt(R.id.te__allDay, "setVisibility", View.VISIBLE);
                                            rv.setInt(R.id.te_notallDay, "setVisibility", View.GONE);
                                        } else {


                                            rv.setInt(R.id.WeekAgendaEventTitle_NotAllDay, "setVisibility", View.VISIBLE);
                                            rv.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.GONE);
                                            rv.setInt(R.id.WeekAgendaEventTitle_time, "setVisibility", View.VISIBLE);

                                            rv.setInt(R.id.Week, "setVisibility", View.GONE);

                                            rv.setInt(R.id.te__allDay, "setVisibility", View.GONE);
                                            rv.setInt(R.id.te_notallDay, "setVisibility", View.VISIBLE);
                                            rv.setInt(R.id.te_notallDay, "setBackgroundColor", color_c);

                                            rv.setTextViewText(R.id.WeekAgendaEventTitle_NotAllDay, text);
                                            rv.setTextViewText(R.id.WeekAgendaEventTitle_time, Time);
                                            rv.setInt(R.id.WeekAgendaEventTitle_time, "setTextColor", color_c_time);

                                        }
                                    }
                                    if (dao != null) {
                                        Intent intent = new Intent();
                                        intent.setPackage(MyApplication.appPackage);
                                        if (isTablet) {
                                            intent.setClass(getApplicationContext(), DialogEventInfoActivity.class);
                                        } else {
                                            intent.setClass(getApplicationContext(), EventInfoActivity.class);
                                        }

                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

                                        // The row's own EventDao copy is passed whole as 'doe',
                                        // which putExtra accepts only because EventDao is
                                        // Parcelable or Serializable; 'back' 1 and 'jum' 2 go with
                                        // it.
                                        intent.putExtra("back", 1);

                                        intent.putExtra("doe", dao);
                                        intent.putExtra("jum", 2);

                                        Random ramNum = new Random();

                                        PendingIntent new_repeating_pi = Utils.PendingIntentWarning(getApplicationContext(), ramNum.nextInt(), intent, 0, 0);

                                        rv.setOnClickPendingIntent(R.id.WeekAgendaLayout, new_repeating_pi);

                                    }
                                }

                            } else {

                                if (j == min - 1) {
                                    // Last row shows how many events are left
                                    rv.setInt(R.id.task_item_color, "setVisibility", View.GONE);


                                    // The count row reuses the all-day title view, with the color
                                    // strip, the Week image and the task image hidden.
                                    rv.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.VISIBLE);
                                    rv.setInt(R.id.WeekAgendaEventTitle_NotAllDay, "setVisibility", View.GONE);
                                    rv.setInt(R.id.te__allDay, "setVisibility", View.GONE);
                                    rv.setInt(R.id.Week, "setVisibility", View.GONE);

                                    // N counts every item not shown, including this slot: 7 items
                                    // with a budget of 4 show three item rows and '+4'.
                                    rv.setTextViewText(R.id.WeekAgendaEventTitle_AllDay, "+" + (weekEvents.size() - j));


                                    Intent itmore = new Intent(Intent.ACTION_VIEW);
                                    itmore.setPackage(MyApplication.appPackage);
                                    itmore.setClass(getApplicationContext(), MainActivity.class);

                                    // Opens the same view as Full_imbtn, MainActivity on the
                                    // week's index-1 day, with the same extras and the same
                                    // request code, appWidgetId.
                                    itmore.putExtra("dayGre", mGreList.get(1));
                                    itmore.putExtra("from_widget_id", 2);
                                    PendingIntent Day_view_pi = Utils.PendingIntentWarning(getApplicationContext(), appWidgetId, itmore, 0, 0);
                                    rv.setOnClickPendingIntent(R.id.WeekAgendaLayout, Day_view_pi);

                                } else {


                                    // Rows before the count row are drawn exactly as in the
                                    // all-fit branch above, so any change to row drawing has to be
                                    // made in both places.
                                    final EventDao dao = weekEvents.get(j);

                                    if (dao.getItemType() == EventDao.ITEM_TYPE_TASK) {
                                        rv.setInt(R.id.task_item_color, "setVisibility", View.VISIBLE);

                                        int color_task = ApiColors.getColorTask(getApplicationContext(), dao);

                                        float[] hsvc = new float[3];
                                        Color.colorToHSV(color_task, hsvc);
                                        int color_task2 = Color.HSVToColor(157, hsvc);

                                        int color_c = Color.HSVToColor(157, hsvc);

                                        if (theme.equals("0")) {
                                            rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect1);
                                            color_c = Color.HSVToColor(157, hsvc);
                                        } else if (theme.equals("1")) {
                                            rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect2);
                                            color_c = Color.HSVToColor(157, hsvc);
                                        } else if (theme.equals("2")) {
                                            rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect3);
                                            color_task2 = Color.HSVToColor(76, hsvc);
                                            color_c = Color.HSVToColor(255, hsvc);
                                        } else if (theme.equals("3")) {
                                            rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect4);
                                            color_task2 = Color.HSVToColor(76, hsvc);
                                            color_c = Color.HSVToColor(255, hsvc);
                                        }
                                        rv.setInt(R.id.te__allDay, "setBackgroundColor", color_task);
                                        rv.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.VISIBLE);
                                        rv.setInt(R.id.WeekAgendaEventTitle_NotAllDay, "setVisibility", View.GONE);
                                        rv.setInt(R.id.WeekAgendaEventTitle_time, "setVisibility", View.GONE);
                                        rv.setTextViewText(R.id.WeekAgendaEventTitle_AllDay, dao.getTask_Title());
                                        rv.setInt(R.id.WeekAgendaEventTitle_AllDay, "setBackgroundColor", color_task2);

                                        rv.setInt(R.id.Week, "setVisibility", View.VISIBLE);
                                        rv.setInt(R.id.Week, "setColorFilter", color_c);

                                        rv.setInt(R.id.te__allDay, "setBackgroundColor", color_task);
                                        rv.setInt(R.id.te__allDay, "setVisibility", View.VISIBLE);
                                        rv.setInt(R.id.te_notallDay, "setVisibility", View.GONE);

                                        rv.setInt(R.id.task_item_color, "setBackgroundColor", color_task2);

                                        if (dao.getTask_completedTime() == 0) {
                                            rv.setInt(R.id.task_item_color, "setImageResource", R.drawable.task_nocompleted_image);
                                        } else {
                                            rv.setInt(R.id.task_item_color, "setImageResource", R.drawable.task_completed_image);
                                        }

                                        if (dao != null) {
                                            Intent intent = new Intent();
                                            if (isTablet) {
                                                intent.setClass(getApplicationContext(), DialogCreatTaskActivity.class);
                                            } else {
                                                intent.setClass(getApplicationContext(), EditTaskActivity.class);
                                            }

                                            intent.setPackage(MyApplication.appPackage);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                                            intent.putExtra("code", TasksUtils.CODE_EDITTASK);

                                            intent.putExtra("uuid", dao.getTask_uuid());

                                            Random ramNum = new Random();

                                            PendingIntent new_repeating_pi = Utils.PendingIntentWarning(getApplicationContext(), ramNum.nextInt(), intent, 0, 0);

                                            rv.setOnClickPendingIntent(R.id.WeekAgendaLayout, new_repeating_pi);

                                        }


                                    } else {
                                        rv.setInt(R.id.task_item_color, "setVisibility", View.GONE);

                                        String Time = FormatDateTime2Show.time2Show(getApplicationContext(), dao.getBegin(), null);
                                        String text;
                                        if (dao.getSummary() != null && !dao.getSummary().equals("")) {
                                            text = dao.getSummary();
                                        } else {
                                            text = getApplicationContext().getString(R.string.no_title_label);
                                        }


                                        int color_c = ApiColors.getColorC(getApplicationContext(), dao);
                                        float[] hsvc = new float[3];
                                        Color.colorToHSV(color_c, hsvc);
                                        int color_c2 = Color.HSVToColor(157, hsvc);
                                        int color_filter = Color.HSVToColor(157, hsvc);

                                        int color_c_time = ContextCompat.getColor(getApplicationContext(), R.color.white3);
                                        if (theme.equals("0")) {
                                            rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect1);
                                            color_filter = Color.HSVToColor(157, hsvc);
                                            color_c_time = ContextCompat.getColor(getApplicationContext(), R.color.text_black19);
                                        } else if (theme.equals("1")) {
                                            rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect2);
                                            color_filter = Color.HSVToColor(157, hsvc);
                                            color_c_time = ContextCompat.getColor(getApplicationContext(), R.color.white3);
                                        } else if (theme.equals("2")) {
                                            rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect3);
                                            color_c2 = Color.HSVToColor(76, hsvc);
                                            color_filter = Color.HSVToColor(255, hsvc);
                                            color_c_time = ContextCompat.getColor(getApplicationContext(), R.color.text_black19);
                                        } else if (theme.equals("3")) {
                                            rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect4);
                                            color_c2 = Color.HSVToColor(76, hsvc);
                                            color_filter = Color.HSVToColor(255, hsvc);
                                            color_c_time = ContextCompat.getColor(getApplicationContext(), R.color.white3);
                                        }


                                        int allday = dao.getAllday();
                                        if (allday == 1) {
                                            rv.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.VISIBLE);
                                            rv.setInt(R.id.WeekAgendaEventTitle_NotAllDay, "setVisibility", View.GONE);
                                            rv.setInt(R.id.WeekAgendaEventTitle_time, "setVisibility", View.GONE);
                                            rv.setTextViewText(R.id.WeekAgendaEventTitle_AllDay, text);
                                            rv.setInt(R.id.WeekAgendaEventTitle_AllDay, "setBackgroundColor", color_c2);
                                            rv.setInt(R.id.Week, "setColorFilter", color_filter);
                                            rv.setInt(R.id.Week, "setVisibility", View.VISIBLE);

                                            rv.setInt(R.id.te__allDay, "setBackgroundColor", color_c);
                                            rv.setInt(R.id.te__allDay, "setVisibility", View.VISIBLE);
                                            rv.setInt(R.id.te_notallDay, "setVisibility", View.GONE);
                                        } else {
                                            if (dao.getKuaday() != null && dao.getKuaday() > 1) {
                                                rv.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.VISIBLE);
                                                rv.setInt(R.id.WeekAgendaEventTitle_NotAllDay, "setVisibility", View.GONE);
                                                rv.setInt(R.id.WeekAgendaEventTitle_time, "setVisibility", View.GONE);
                                                rv.setTextViewText(R.id.WeekAgendaEventTitle_AllDay, text);
                                                rv.setInt(R.id.WeekAgendaEventTitle_AllDay, "setBackgroundColor", color_c2);
                                                rv.setInt(R.id.Week, "setColorFilter", color_filter);
                                                rv.setInt(R.id.Week, "setVisibility", View.VISIBLE);

                                                rv.setInt(R.id.te__allDay, "setBackgroundColor", color_c);
                                                rv.setInt(R.id.te__allDay, "setVisibility", View.VISIBLE);
                                                rv.setInt(R.id.te_notallDay, "setVisibility", View.GONE);

                                            } else {
                                                rv.setInt(R.id.WeekAgendaEventTitle_NotAllDay, "setVisibility", View.VISIBLE);
                                                rv.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.GONE);
                                                rv.setInt(R.id.WeekAgendaEventTitle_time, "setVisibility", View.VISIBLE);
                                                rv.setInt(R.id.Week, "setVisibility", View.GONE);

                                                rv.setInt(R.id.te__allDay, "setVisibility", View.GONE);
                                                rv.setInt(R.id.te_notallDay, "setVisibility", View.VISIBLE);
                                                rv.setInt(R.id.te_notallDay, "setBackgroundColor", color_c);

                                                rv.setTextViewText(R.id.WeekAgendaEventTitle_NotAllDay, text);
                                                rv.setTextViewText(R.id.WeekAgendaEventTitle_time, Time);
                                                rv.setInt(R.id.WeekAgendaEventTitle_time, "setTextColor", color_c_time);
                                            }
                                        }
                                        if (dao != null) {
                                            Intent intent = new Intent();
                                            intent.setPackage(MyApplication.appPackage);
                                            if (isTablet) {
                                                intent.setClass(getApplicationContext(), DialogEventInfoActivity.class);
                                            } else {
                                                intent.setClass(getApplicationContext(), EventInfoActivity.class);
                                            }

                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

                                            intent.putExtra("back", 1);

                                            intent.putExtra("doe", dao);
                                            intent.putExtra("jum", 2);

                                            Random ramNum = new Random();

                                            PendingIntent new_repeating_pi = Utils.PendingIntentWarning(getApplicationContext(), ramNum.nextInt(), intent, 0, 0);

                                            rv.setOnClickPendingIntent(R.id.WeekAgendaLayout, new_repeating_pi);

                                        }
                                    }

                                }
                            }

                            // The column index picks the container, so the row order inside a day
                            // follows the list order in upData.
                            if (i == 0) {
                                remoteViews.addView(R.id.WidgetWeekAgenda1, rv);
                            } else if (i == 1) {
                                remoteViews.addView(R.id.WidgetWeekAgenda2, rv);
                            } else if (i == 2) {
                                remoteViews.addView(R.id.WidgetWeekAgenda3, rv);
                            } else if (i == 3) {
                                remoteViews.addView(R.id.WidgetWeekAgenda4, rv);
                            } else if (i == 4) {
                                remoteViews.addView(R.id.WidgetWeekAgenda5, rv);
                            } else if (i == 5) {
                                remoteViews.addView(R.id.WidgetWeekAgenda6, rv);
                            } else if (i == 6) {
                                remoteViews.addView(R.id.WidgetWeekAgenda7, rv);
                            }
                        }
                    }
                }
            }

        }

        // Updates only the instance being drawn, appWidgetId.
        if (appWidgetManager != null) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }


    }


    private void setDataTheme(RemoteViews widgetView) {

        // Styles one row: title colors by theme, and sizes 10, 11 or 13 for font values "0", "1"
        // and "2". Font defaults to "" here but to "1" in setTheme, so with the preference unset
        // the header takes the "1" sizes while rows keep the sizes from widget_event_item.
        if (sp == null) {
            String packageName = context.getPackageName();
            sp = context.getSharedPreferences(packageName + "_preferences", Context.MODE_MULTI_PROCESS);
        }

        String theme = sp.getString("preferences_widget_theme_week_agenda", "");

        // Themes "0" and "2" give text_black31 titles and "1" and "3" white titles; any other
        // value leaves the layout colors.
        if (theme.equals("0")) {
            widgetView.setTextColor(R.id.WeekAgendaEventTitle_AllDay, getApplicationContext().getResources().getColor(R.color.text_black31));
            widgetView.setTextColor(R.id.WeekAgendaEventTitle_NotAllDay, getApplicationContext().getResources().getColor(R.color.text_black31));

        } else if (theme.equals("1")) {
            widgetView.setTextColor(R.id.WeekAgendaEventTitle_AllDay, getApplicationContext().getResources().getColor(R.color.white));
            widgetView.setTextColor(R.id.WeekAgendaEventTitle_NotAllDay, getApplicationContext().getResources().getColor(R.color.white));
        } else if (theme.equals("2")) {
            widgetView.setTextColor(R.id.WeekAgendaEventTitle_AllDay, getApplicationContext().getResources().getColor(R.color.text_black31));
            widgetView.setTextColor(R.id.WeekAgendaEventTitle_NotAllDay, getApplicationContext().getResources().getColor(R.color.text_black31));
        } else if (theme.equals("3")) {
            widgetView.setTextColor(R.id.WeekAgendaEventTitle_AllDay, getApplicationContext().getResources().getColor(R.color.white));
            widgetView.setTextColor(R.id.WeekAgendaEventTitle_NotAllDay, getApplicationContext().getResources().getColor(R.color.white));
        }


        String font = sp.getString("preferences_widget_font_week_agenda", "");
        if (font.equals("0")) {
            widgetView.setFloat(R.id.WeekAgendaEventTitle_AllDay, "setTextSize", 10.0f);
            widgetView.setFloat(R.id.WeekAgendaEventTitle_NotAllDay, "setTextSize", 10.0f);
            widgetView.setFloat(R.id.WeekAgendaEventTitle_time, "setTextSize", 10.0f);

        } else if (font.equals("1")) {
            widgetView.setFloat(R.id.WeekAgendaEventTitle_AllDay, "setTextSize", 11.0f);
            widgetView.setFloat(R.id.WeekAgendaEventTitle_NotAllDay, "setTextSize", 11.0f);
            widgetView.setFloat(R.id.WeekAgendaEventTitle_time, "setTextSize", 11.0f);


        } else if (font.equals("2")) {
            widgetView.setFloat(R.id.WeekAgendaEventTitle_AllDay, "setTextSize", 13.0f);
            widgetView.setFloat(R.id.WeekAgendaEventTitle_NotAllDay, "setTextSize", 13.0f);
            widgetView.setFloat(R.id.WeekAgendaEventTitle_time, "setTextSize", 13.0f);


        }


    }

    private void setTheme() {

        // Themes the frame: background drawable, button icons, divider and text colors through
        // setLayoutColor, and the sync icon tint, then header and label sizes by font. "0" and "2"
        // use the icon_ drawables with text_black colors, "1" and "3" the white_ ones. "2" and "3"
        // use the _alpha backgrounds, and any other value changes no colors.
        String theme = sp.getString("preferences_widget_theme_week_agenda", "");

        if (theme.equals("0")) {
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_white);
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.icon_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.icon_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.icon_widget_full);

            setLayoutColor(getApplicationContext().getResources().getColor(R.color.text_black28), getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);
            int color2 = ContextCompat.getColor(getApplicationContext(), R.color.text_black18);
            float[] hsvc2 = new float[3];
            Color.colorToHSV(color2, hsvc2);
            // Converting to HSV and back with alpha 255 gives the same color fully opaque, used as
            // the sync image tint.
            int mColors2 = Color.HSVToColor(255, hsvc2);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", mColors2);

        } else if (theme.equals("1")) {
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_black);
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.white_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.white_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.white_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.white_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.white_widget_full);

            setLayoutColor(getApplicationContext().getResources().getColor(R.color.white7), getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);
            int color = ContextCompat.getColor(getApplicationContext(), R.color.white);
            float[] hsvc = new float[3];
            Color.colorToHSV(color, hsvc);
            int mColors = Color.HSVToColor(255, hsvc);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", mColors);
        } else if (theme.equals("2")) {
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_white_alpha);
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.icon_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.icon_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.icon_widget_full);
            setLayoutColor(getApplicationContext().getResources().getColor(R.color.text_black28), getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);

            int color2 = ContextCompat.getColor(getApplicationContext(), R.color.text_black18);
            float[] hsvc2 = new float[3];
            Color.colorToHSV(color2, hsvc2);
            int mColors2 = Color.HSVToColor(255, hsvc2);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", mColors2);
        } else if (theme.equals("3")) {
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_black_alpha);
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.white_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.white_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.white_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.white_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.white_widget_full);

            setLayoutColor(getApplicationContext().getResources().getColor(R.color.white10), getApplicationContext().getResources().getColor(R.color.white));
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);
            int color = ContextCompat.getColor(getApplicationContext(), R.color.white);
            float[] hsvc = new float[3];
            Color.colorToHSV(color, hsvc);
            int mColors = Color.HSVToColor(255, hsvc);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", mColors);
        }


        // Font "0" sets only the day labels, to 10, and leaves the header sizes from the layout.
        // "1" sets the header to 14 and 10 and the labels to 11, and "2" sets 16 and 11 and 12. An
        // unset preference counts as "1".
        String font = sp.getString("preferences_widget_font_week_agenda", "1");
        if (font.equals("0")) {

            setLayoutSize(fontsize0);
        } else if (font.equals("1")) {

            remoteViews.setFloat(R.id.WidgetDayOfWeek, "setTextSize", 14.0f);
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 10.0f);
            setLayoutSize(fontsize1);
        } else if (font.equals("2")) {

            remoteViews.setFloat(R.id.WidgetDayOfWeek, "setTextSize", 16.0f);
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 11.0f);
            setLayoutSize(fontsize2);
        }

    }


    /**
     * color1 goes to the divider views and color2 to the header and all fourteen day labels. It
     * also resets every day column background to transparent, which is why dowork() applies the
     * today highlight only after setTheme.
     */
    private void setLayoutColor(int color1, int color2) {

        remoteViews.setInt(R.id.tv_line, "setBackgroundColor", color1);
        remoteViews.setInt(R.id.line1, "setBackgroundColor", color1);
        remoteViews.setInt(R.id.line2, "setBackgroundColor", color1);
        remoteViews.setInt(R.id.line3, "setBackgroundColor", color1);
        remoteViews.setInt(R.id.line4, "setBackgroundColor", color1);
        remoteViews.setInt(R.id.line5, "setBackgroundColor", color1);
        remoteViews.setInt(R.id.line6, "setBackgroundColor", color1);


        remoteViews.setTextColor(R.id.WidgetDayOfWeek, color2);
        remoteViews.setTextColor(R.id.WidgetDate, color2);
        remoteViews.setTextColor(R.id.WeekAgenda_tv1, color2);
        remoteViews.setTextColor(R.id.WeekAgenda_tv2, color2);
        remoteViews.setTextColor(R.id.WeekAgenda_tv3, color2);
        remoteViews.setTextColor(R.id.WeekAgenda_tv4, color2);
        remoteViews.setTextColor(R.id.WeekAgenda_tv5, color2);
        remoteViews.setTextColor(R.id.WeekAgenda_tv6, color2);
        remoteViews.setTextColor(R.id.WeekAgenda_tv7, color2);
        remoteViews.setTextColor(R.id.WeekAgenda_tv11, color2);
        remoteViews.setTextColor(R.id.WeekAgenda_tv21, color2);
        remoteViews.setTextColor(R.id.WeekAgenda_tv31, color2);
        remoteViews.setTextColor(R.id.WeekAgenda_tv41, color2);
        remoteViews.setTextColor(R.id.WeekAgenda_tv51, color2);
        remoteViews.setTextColor(R.id.WeekAgenda_tv61, color2);
        remoteViews.setTextColor(R.id.WeekAgenda_tv71, color2);


        remoteViews.setInt(R.id.re1, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.re2, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.re3, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.re4, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.re5, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.re6, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setInt(R.id.re7, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
    }


    /**
     * Applies one size to the seven weekday abbreviations and the seven date numbers alike.
     */
    private void setLayoutSize(int fontsize) {

        remoteViews.setFloat(R.id.WeekAgenda_tv1, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv2, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv3, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv4, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv5, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv6, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv7, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv11, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv21, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv31, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv41, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv51, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv61, "setTextSize", fontsize);
        remoteViews.setFloat(R.id.WeekAgenda_tv71, "setTextSize", fontsize);

    }


}
