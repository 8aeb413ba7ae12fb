/*
 * Draws a month-grid home-screen widget. Each start rebuilds a RemoteViews for every placed
 * ProviderMini widget. It fills the weekday header, four to six rows of day numbers, theme colors,
 * the today highlight and the click targets, and pushes the views through AppWidgetManager. A
 * HandlerData worker thread then loads events and tasks for the grid window and splits the events
 * into per-day lists keyed by yyyy-MM-dd. It posts that map to MyHandler on the main thread, which
 * fills each cell's item container in the same remoteViews object and pushes it again, so dates
 * appear first and items second. A generation counter makes only the most recently started load be
 * drawn, and the number of items per cell follows the stored minimonth_height, which
 * onConfigurationChanged swaps on rotation.
 */
package com.elnovel.tinycalendar.widget.minimonth;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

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
import com.elnovel.tinycalendar.helper.NullActivityHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.ui.tasks.TasksUtils;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Started service whose state is shared between lifecycle callbacks and MyHandler, both on the
 * main thread: mGreList, remoteViews, mAllDataMap, mLoadGeneration and sp. HandlerData reads only
 * its own clone of the date list plus sp, and hands its result back through a message rather than
 * writing fields.
 */
public class ServiceMini extends Service {

    /**
     * Orders one day's list in fenFaData. A task compared with an event sorts before it, and an
     * event compared with a task sorts after it. Between two events only the all-day flag matters,
     * and no time of day is compared.
     */
    static Comparator<EventDao> comparator1 = new Comparator<EventDao>() {
        @Override
        public int compare(EventDao arg0, EventDao arg1) {
            if (arg0.getItemType() == EventDao.ITEM_TYPE_TASK) {
                if (arg1.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    // Two tasks give 1 whichever comes first, so this comparator never reports two
                    // tasks as equal.
                    return 1;
                } else {
                    return -1;
                }
            } else {
                // An event against a task gives 1, which keeps tasks ahead of events in the sorted
                // day list.
                if (arg1.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    return 1;
                } else {
                    // Example: an all-day event (getAllday 1) against a timed one (0) gives -1. A
                    // timed event against an all-day one, or two events with the same flag, give
                    // 0.
                    if (arg0.getAllday() == 1 && arg1.getAllday() == 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        }
    };

    /**
     * Tasks ahead of events as in comparator1, then events in ascending order of their begin
     * value. Two tasks still give 1 in either order.
     */
    static Comparator<EventDao> comparator = new Comparator<EventDao>() {
        @Override
        public int compare(EventDao arg0, EventDao arg1) {
            if (arg0.getItemType() == EventDao.ITEM_TYPE_TASK) {
                if (arg1.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                if (arg1.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    return 1;
                } else {
                    // The begin values are compared as objects through compareTo, so a smaller
                    // begin sorts first. For example, begins of 1000 and 2000 give a negative
                    // result and the 1000 item comes first.
                    return arg0.getBegin().
                            compareTo(arg1.getBegin());
                }
            }
        }
    };

    /**
     * Sort order used by fillAllData: tasks first, then multi-day and all-day events ahead of the
     * rest. It returns -1 or 1 for every pair and never 0.
     */
    static Comparator<EventDao> comparator2 = new Comparator<EventDao>() {
        @Override
        public int compare(EventDao arg0, EventDao arg1) {
            if (arg0.getItemType() == EventDao.ITEM_TYPE_TASK) {
                if (arg1.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                if (arg1.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    return 1;
                } else {
                    // Gives -1 when arg0 spans more than one day (kuaday above 1) and arg1 is
                    // single-day, or when arg0 is all-day and arg1 is timed; any other pair gives
                    // 1. Example: kuaday 3 against 1 gives -1, while kuaday 1 against 3 gives 1.
                    // getKuaday is unboxed here, unlike the null-checked reads in MyHandler.
                    if ((arg0.getKuaday() > 1 && arg1.getKuaday() == 1) ||
                            (arg0.getAllday() == 1 && arg1.getAllday() == 0))
                        return -1;
                    else
                        return 1;
                }
            }
        }
    };

    /**
     * Same task-first rule as comparator2, but events are ranked only by how many days they span.
     * The all-day flag is not looked at.
     */
    static Comparator<EventDao> comparator3 = new Comparator<EventDao>() {
        @Override
        public int compare(EventDao arg0, EventDao arg1) {
            if (arg0.getItemType() == EventDao.ITEM_TYPE_TASK) {
                if (arg1.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                if (arg1.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    return 1;
                } else {
                    // Only the multi-day test is made: kuaday 2 against 1 gives -1. A single-day
                    // all-day event against a timed one gives 1, so for comparator3 both order the
                    // same way.
                    if ((arg0.getKuaday() > 1 && arg1.getKuaday() == 1))
                        return -1;
                    else
                        return 1;
                }
            }
        }
    };

    /**
     * Number of days in the grid window, counted by getweek from the first shown day to the last,
     * inclusive. onStartCommand creates exactly this many entries in mGreList.
     */
    private int mDayNumber = 0;
    /**
     * Days in the displayed month, set by getweek from CalenDateHelper.getDaysOfMonth with the
     * year's leap flag.
     */
    private int mDAYS_OF_SOME_MONTH = 0;
    /**
     * Scratch value for getweek. It first holds the helper's weekday value for the month's first
     * day, then is overwritten with the value for the month's last day.
     */
    private int mDAY_OF_WEEK = 0;
    /**
     * Leading cells borrowed from the previous month, as computed by getweek. It is 0 when the
     * month's first day already falls in column 0.
     */
    private int mDaysOfLastMonth = 0;
    /**
     * Chooses between dialog-style activities (tablet) and full-screen activities for item clicks
     * and the new-event button. It is refreshed on every onStartCommand.
     */
    private boolean isTablet;
    /**
     * Widget view tree under construction. onStartCommand replaces it for each widget id, and
     * MyHandler later edits and re-sends whichever object was assigned last.
     */
    private RemoteViews remoteViews;
    /**
     * One calendar per grid cell in display order. Index i sits in row i / 7 and column i % 7, so
     * index 9 is row 1, column 2, counting from 0.
     */
    private ArrayList<GregorianCalendar> mGreList = new ArrayList<>();
    /**
     * yyyy-MM-dd keys of the cells in the seventh column, cleared and rebuilt by MyHandler before
     * each redraw.
     */
    private ArrayList<String> mLastWeekDay = new ArrayList<>();
    /**
     * Displayed time read from widget_mini_time. The '+N' overflow slot in a cell uses it to build
     * the calendar time URI it opens.
     */
    private GregorianCalendar miniTime;
    /**
     * Preferences for theme, font, week start, displayed time and the height budget.
     * onStartCommand sets it, and setDataTheme and MyHandler fetch it themselves if it is still
     * null.
     */
    private SharedPreferences sp;
    /**
     * Created while the service object is constructed, so the no-argument Handler constructor
     * binds it to the constructing thread's Looper, the main thread for a service.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Receives the finished day map from HandlerData and redraws the day cells on the main thread.
     * Holding the service through a WeakReference means a message still queued after the service
     * is collected finds null and does nothing, instead of keeping the service alive.
     */
    static class MyHandler extends Handler {
        WeakReference<ServiceMini> outerClass;

        MyHandler(ServiceMini activity) {
            outerClass = new WeakReference<ServiceMini>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The WeakReference is cleared once the service is collected. Messages whose what is
            // anything other than 1 are ignored as well.
            ServiceMini outer = outerClass.get();
            if (outer != null && msg.what == 1) {
                // Only the result of the most recently started load is drawn.
                if (msg.arg1 != outer.mLoadGeneration) return;
                // The map is installed before drawing. It is keyed by yyyy-MM-dd, and each list
                // holds a day's tasks first, then its events, as merged in HandlerData.run.
                outer.mAllDataMap = (TreeMap<String, ArrayList<EventDao>>) msg.obj;
                // All 42 cell containers are emptied first, including those in hidden rows, so no
                // item from an earlier month or load survives. An empty or null map still reaches
                // the widget update at the end and leaves every cell blank.
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout11);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout12);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout13);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout14);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout15);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout16);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout17);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout21);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout22);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout23);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout24);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout25);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout26);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout27);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout31);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout32);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout33);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout34);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout35);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout36);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout37);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout41);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout42);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout43);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout44);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout45);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout46);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout47);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout51);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout52);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout53);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout54);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout55);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout56);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout57);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout61);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout62);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout63);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout64);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout65);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout66);
                outer.remoteViews.removeAllViews(R.id.widget_mini_datalayout67);

                // Drawing is skipped for a null or empty map, but the cleared containers are still
                // pushed to the widget below.
                if (outer.mAllDataMap != null && !outer.mAllDataMap.isEmpty()) {
                    // The handler can run before sp has been set on this service instance, so it
                    // is fetched here on demand.
                    if (outer.sp == null) {
                        outer.sp = Utils.getSp(outer.getApplicationContext());
                    }
                    // Height budget read from preferences, defaulting to 0 when nothing was
                    // stored. The log line below converts it with dp2px, so it is treated as a dp
                    // value.
                    int widget_mini_month_height1 = outer.sp.getInt("minimonth_height", 0);
                    String theme = outer.sp.getString("preferences_widget_theme_mini", "");
                    // Rows shown: 28, 35 or 42 cells give 4, 5 or 6.
                    int mRow = outer.mGreList.size() / 7;
                    int eventHeight = 14;
                    // Items per cell. 56 + 16 is taken off for the header, the rest is split over
                    // the rows, divided by 14 per item, and one slot is kept back. Example: height
                    // 400 with 5 rows gives (400 - 72) / 5 = 65, 65 / 14 = 4, minus 1 = 3 items.
                    // With height 0 it gives -14 / 14 - 1 = -2, and no item is drawn in any cell.
                    int mCol = (widget_mini_month_height1 - 56 - 16) / mRow / 14 - 1;
                    // Diagnostic output only: it logs mCol beside pixel conversions of the same
                    // budget. eventHeight is read nowhere else.
                    Log.e("Tag", "xxxx:" + mCol + " " + Utils.dp2px(outer.getApplicationContext(), widget_mini_month_height1) + " "
                            + ((Utils.dp2px(outer.getApplicationContext(), widget_mini_month_height1) - Utils.dp2px(outer.getApplicationContext(), 56) - Utils.dp2px(outer.getApplicationContext(), 16)) / mRow
                            - Utils.sp2px(outer.getApplicationContext(), 12)) + " " +
                            Utils.dp2px(outer.getApplicationContext(), eventHeight) + " ");

                    // Cell keys are formatted in the app's chosen time zone, the same zone getData
                    // uses when it keys timed items.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(outer.getApplicationContext())));

                    // Records the key of every cell whose index % 7 is 6, for example indices 6,
                    // 13, 20 and 27 in a four-row grid.
                    outer.mLastWeekDay.clear();
                    for (int i = 0; i < outer.mGreList.size(); i++) {
                        GregorianCalendar greg = outer.mGreList.get(i);
                        String groupKey = sdf.format(greg.getTime());
                        int day = i % 7;
                        if (day == 6) {
                            outer.mLastWeekDay.add(groupKey);
                        }
                    }

                    // Walks every cell in display order, looks up its day list and adds up to mCol
                    // item views to that cell's container.
                    for (int i = 0; i < outer.mGreList.size(); i++) {
                        GregorianCalendar greg = outer.mGreList.get(i);
                        String groupKey = sdf.format(greg.getTime());
                        ArrayList<EventDao> dataList = new ArrayList<>();
                        // A missing or empty list leaves dataList as a fresh empty list, so the
                        // cell gets no items and the next guard skips it.
                        if (outer.mAllDataMap.get(groupKey) != null && !outer.mAllDataMap.get(groupKey).isEmpty()) {
                            dataList = outer.mAllDataMap.get(groupKey);
                        }
                        if (dataList != null && !dataList.isEmpty()) {
                            int dataes = dataList.size();
                            // Number of slots drawn: the smaller of the budget and the item count.
                            // A zero or negative mCol makes the loop below run zero times.
                            dataes = Math.min(mCol, dataes);
                            for (int j = 0; j < dataes; j++) {
                                String title = "";
                                // Each slot gets its own RemoteViews inflated from the item
                                // layout. It is later added as a child of the cell container
                                // chosen by the switch on i.
                                RemoteViews rv = new RemoteViews(outer.getApplicationContext().getPackageName(),
                                        R.layout.widget_mini_event_item);
                                // Title text color and size from the theme and font preferences
                                // are applied first. The per-item colors below are set on other
                                // properties and do not undo them.
                                outer.setDataTheme(rv);
                                // When every item fits, slot j shows item j. Otherwise the else
                                // branch shows items in all but the last slot and turns the last
                                // slot into a '+N' count.
                                if (dataList.size() <= mCol) {
                                    EventDao re = dataList.get(j);
                                    // Task rendering: the status image is shown and the task's
                                    // color from ApiColors.getColorTask drives the title
                                    // background, strip and tint.
                                    if (re.getItemType() == EventDao.ITEM_TYPE_TASK) {
                                        rv.setViewVisibility(R.id.task_item_color, View.VISIBLE);
                                        int colorTask = ApiColors.getColorTask(outer.getApplicationContext(), re);
                                        float[] colorHSV = new float[3];
                                        // The color is split into HSV so it can be rebuilt with a
                                        // chosen alpha. Title background and Week tint use 157
                                        // (100 + 57). Themes '2' and '3' instead use a lighter 76
                                        // (30 + 46) background with a fully opaque 255 (100 + 155)
                                        // tint.
                                        Color.colorToHSV(colorTask, colorHSV);
                                        int color = Color.HSVToColor(100 + 57, colorHSV);
                                        int acolor = Color.HSVToColor(100 + 57, colorHSV);
                                        // Themes '0' to '3' each pick their own half-rect drawable
                                        // for the Week image. Any other theme value keeps the
                                        // layout's image and both 157-alpha colors.
                                        if (theme.equals("0")) {
                                            rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect1);
                                            acolor = Color.HSVToColor(100 + 57, colorHSV);
                                        } else if (theme.equals("1")) {
                                            rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect2);
                                            acolor = Color.HSVToColor(100 + 57, colorHSV);
                                        } else if (theme.equals("2")) {
                                            rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect3);
                                            color = Color.HSVToColor(30 + 46, colorHSV);
                                            acolor = Color.HSVToColor(100 + 155, colorHSV);
                                        } else if (theme.equals("3")) {
                                            rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect4);
                                            color = Color.HSVToColor(30 + 46, colorHSV);
                                            acolor = Color.HSVToColor(100 + 155, colorHSV);
                                        }
                                        rv.setViewVisibility(R.id.te__allDay, View.VISIBLE);
                                        // The te__allDay strip gets the task color as returned by
                                        // ApiColors, without the alpha rebuild used for the title.
                                        rv.setInt(R.id.te__allDay, "setBackgroundColor", colorTask);
                                        rv.setInt(R.id.WeekAgendaEventTitle, "setBackgroundColor", color);
                                        rv.setInt(R.id.Week, "setColorFilter", acolor);
                                        rv.setInt(R.id.Week, "setVisibility", View.VISIBLE);
                                        rv.setInt(R.id.task_item_color, "setBackgroundColor", color);
                                        // A completed time of 0 marks an open task and gets the
                                        // not-completed image. Any other value shows the completed
                                        // image.
                                        if (re.getTask_completedTime() == 0) {
                                            rv.setInt(R.id.task_item_color, "setImageResource", R.drawable.task_nocompleted_image);
                                        } else {
                                            rv.setInt(R.id.task_item_color, "setImageResource", R.drawable.task_completed_image);
                                        }

                                        rv.setTextViewText(R.id.WeekAgendaEventTitle, re.getTask_Title());
                                        if (re != null) {
                                            // Tablets open the dialog task editor and other
                                            // devices the full EditTaskActivity. Both receive
                                            // TasksUtils.CODE_EDITTASK under 'code' and the task's
                                            // uuid.
                                            Intent intent = new Intent();
                                            if (outer.isTablet)
                                                intent.setClass(outer.getApplicationContext(), DialogCreatTaskActivity.class);
                                            else
                                                intent.setClass(outer.getApplicationContext(), EditTaskActivity.class);

                                            // CLEAR_TASK, used with NEW_TASK, clears any existing
                                            // task of the activity before it starts. TASK_ON_HOME
                                            // puts the home screen behind it, so leaving it
                                            // returns to the launcher.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                    | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                                            intent.putExtra("code", TasksUtils.CODE_EDITTASK);
                                            intent.putExtra("uuid", re.getTask_uuid());
                                            intent.setPackage(MyApplication.appPackage);
                                            // A random request code gives each item its own
                                            // PendingIntent. Intents that differ only in extras
                                            // count as the same PendingIntent when the request
                                            // code matches, so one item's uuid could otherwise
                                            // replace another's.
                                            Random rand = new Random();
                                            rv.setOnClickPendingIntent(R.id.WeekAgendaLayout,
                                                    Utils.PendingIntentWarning(outer.getApplicationContext(), rand.nextInt(),
                                                            intent, 0, 0));
                                        }
                                    } else {
                                        // Event rendering: the task status image is hidden and the
                                        // calendar color from ApiColors.getColorC is used.
                                        rv.setViewVisibility(R.id.task_item_color, View.GONE);
                                        // A null or empty summary falls back to the localized
                                        // no-title label, so no item is ever drawn with an empty
                                        // title.
                                        title = re.getSummary() != null && !re.getSummary().equals("") ? re.getSummary() : "";
                                        if (title.equals("")) {
                                            title = outer.getString(R.string.no_title_label);
                                        }
                                        int colorC = ApiColors.getColorC(outer.getApplicationContext(), re);
                                        float[] colorHSV = new float[3];
                                        Color.colorToHSV(colorC, colorHSV);
                                        int color = Color.HSVToColor(100 + 57, colorHSV);
                                        int acolor = Color.HSVToColor(100 + 57, colorHSV);
                                        if (theme.equals("0")) {
                                            rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect1);
                                            acolor = Color.HSVToColor(100 + 57, colorHSV);
                                        } else if (theme.equals("1")) {
                                            rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect2);
                                            acolor = Color.HSVToColor(100 + 57, colorHSV);
                                        } else if (theme.equals("2")) {
                                            color = Color.HSVToColor(30 + 46, colorHSV);
                                            rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect3);
                                            acolor = Color.HSVToColor(100 + 155, colorHSV);
                                        } else if (theme.equals("3")) {
                                            rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect4);
                                            color = Color.HSVToColor(30 + 46, colorHSV);
                                            acolor = Color.HSVToColor(100 + 155, colorHSV);
                                        }
                                        rv.setViewVisibility(R.id.te__allDay, View.VISIBLE);
                                        rv.setInt(R.id.te__allDay, "setBackgroundColor", colorC);
                                        // All-day events, and timed events spanning more than one
                                        // day, get the tinted title background and a visible Week
                                        // image. Single-day timed events hide
                                        // WeekAgendaEventTitle_AllDay and the Week image, keeping
                                        // the layout's default title background.
                                        if (re.getAllday() == 1) {
                                            rv.setInt(R.id.WeekAgendaEventTitle, "setBackgroundColor", color);
                                            rv.setInt(R.id.Week, "setColorFilter", acolor);
                                            rv.setInt(R.id.Week, "setVisibility", View.VISIBLE);
                                        } else {
                                            // getKuaday can return null, so it is checked before
                                            // being unboxed; a null counts as single-day.
                                            if (re.getKuaday() != null && re.getKuaday() > 1) {
                                                rv.setInt(R.id.WeekAgendaEventTitle, "setBackgroundColor", color);
                                                rv.setInt(R.id.Week, "setColorFilter", acolor);
                                                rv.setInt(R.id.Week, "setVisibility", View.VISIBLE);
                                            } else {
                                                rv.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.GONE);
                                                rv.setInt(R.id.Week, "setVisibility", View.GONE);
                                            }
                                        }
                                        rv.setTextViewText(R.id.WeekAgendaEventTitle, title);
                                        if (re != null) {
                                            Intent intent = new Intent();
                                            if (outer.isTablet)
                                                intent.setClass(outer.getApplicationContext(), DialogEventInfoActivity.class);
                                            else
                                                intent.setClass(outer.getApplicationContext(), EventInfoActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                    | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                                            // Event-info screens receive back = 1, the EventDao
                                            // itself under 'doe', and jum = 2. The click again
                                            // gets a random request code so items do not share
                                            // extras.
                                            intent.putExtra("back", 1);
                                            intent.putExtra("doe", re);
                                            intent.putExtra("jum", 2);
                                            intent.setPackage(MyApplication.appPackage);
                                            Random rand = new Random();
                                            rv.setOnClickPendingIntent(R.id.WeekAgendaLayout,
                                                    Utils.PendingIntentWarning(outer.getApplicationContext(), rand.nextInt(),
                                                            intent, 0, 0));
                                        }
                                    }
                                } else {
                                    // Overflow example: 5 items with mCol 3 draw items 0 and 1 in
                                    // slots 0 and 1, and slot 2 shows '+3', counting items from
                                    // index 2 on. With mCol 1 and 3 items, the only slot shows
                                    // '+3'.
                                    if (j == dataes - 1) {
                                        // last visible slot shows how many items are left
                                        rv.setViewVisibility(R.id.task_item_color, View.GONE);
                                        rv.setViewVisibility(R.id.te__allDay, View.GONE);
                                        rv.setTextViewText(R.id.WeekAgendaEventTitle,
                                                "+" + (dataList.size() - j));

                                        // The '+N' slot opens MainActivity with action VIEW,
                                        // from_widget_id 3 and a calendar time data URI built from
                                        // miniTime's millis.
                                        Intent intent = new Intent("android.intent.action.VIEW");
                                        intent.putExtra("from_widget_id", 3);
                                        intent.setPackage(MyApplication.appPackage);

                                        intent.setClass(outer.getApplicationContext(), MainActivity.class);
                                        intent.setData(Uri.parse(
                                                "content://com.android.calendar/time/" + outer.miniTime.getTimeInMillis()));

                                        // Request code 0 is enough here: every '+N' slot in one
                                        // redraw builds an equal intent from the same miniTime, so
                                        // they can share one PendingIntent.
                                        rv.setOnClickPendingIntent(R.id.WeekAgendaLayout,
                                                Utils.PendingIntentWarning(outer.getApplicationContext(), 0,
                                                        intent, 0, 0));
                                    } else {
                                        // Slots before the last draw item j with the same color,
                                        // status-image, title and click rules as when everything
                                        // fits.
                                        EventDao re = dataList.get(j);
                                        if (re.getItemType() == EventDao.ITEM_TYPE_TASK) {
                                            rv.setViewVisibility(R.id.task_item_color, View.VISIBLE);
                                            int colorTask = ApiColors.getColorTask(outer.getApplicationContext(), re);
                                            float[] colorHSV = new float[3];
                                            Color.colorToHSV(colorTask, colorHSV);
                                            int color = Color.HSVToColor(100 + 57, colorHSV);
                                            int acolor = Color.HSVToColor(100 + 57, colorHSV);
                                            if (theme.equals("0")) {
                                                rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect1);
                                                acolor = Color.HSVToColor(100 + 57, colorHSV);
                                            } else if (theme.equals("1")) {
                                                rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect2);
                                                acolor = Color.HSVToColor(100 + 57, colorHSV);
                                            } else if (theme.equals("2")) {
                                                rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect3);
                                                color = Color.HSVToColor(30 + 46, colorHSV);
                                                acolor = Color.HSVToColor(100 + 155, colorHSV);
                                            } else if (theme.equals("3")) {
                                                rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect4);
                                                color = Color.HSVToColor(30 + 46, colorHSV);
                                                acolor = Color.HSVToColor(100 + 155, colorHSV);
                                            }
                                            rv.setViewVisibility(R.id.te__allDay, View.VISIBLE);
                                            rv.setInt(R.id.te__allDay, "setBackgroundColor", colorTask);
                                            rv.setInt(R.id.WeekAgendaEventTitle, "setBackgroundColor", color);
                                            rv.setInt(R.id.Week, "setColorFilter", acolor);
                                            rv.setInt(R.id.Week, "setVisibility", View.VISIBLE);
                                            rv.setInt(R.id.task_item_color, "setBackgroundColor", color);
                                            if (re.getTask_completedTime() == 0) {
                                                rv.setInt(R.id.task_item_color, "setImageResource", R.drawable.task_nocompleted_image);
                                            } else {
                                                rv.setInt(R.id.task_item_color, "setImageResource", R.drawable.task_completed_image);
                                            }

                                            rv.setTextViewText(R.id.WeekAgendaEventTitle, re.getTask_Title());
                                            if (re != null) {
                                                Intent intent = new Intent();
                                                if (outer.isTablet)
                                                    intent.setClass(outer.getApplicationContext(), DialogCreatTaskActivity.class);
                                                else
                                                    intent.setClass(outer.getApplicationContext(), EditTaskActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                                                intent.putExtra("code", TasksUtils.CODE_EDITTASK);
                                                intent.putExtra("uuid", re.getTask_uuid());
                                                intent.setPackage(MyApplication.appPackage);
                                                Random rand = new Random();
                                                rv.setOnClickPendingIntent(R.id.WeekAgendaLayout,
                                                        Utils.PendingIntentWarning(outer.getApplicationContext(), rand.nextInt(),
                                                                intent, 0, 0));
                                            }
                                        } else {
                                            // Event case of the overflow branch. Title fallback,
                                            // color alpha and all-day or multi-day styling follow
                                            // the same rules as the fitting case above.
                                            rv.setViewVisibility(R.id.task_item_color, View.GONE);
                                            title = re.getSummary() != null && !re.getSummary().equals("") ? re.getSummary() : "";
                                            if (title.equals("")) {
                                                title = outer.getString(R.string.no_title_label);
                                            }
                                            int colorC = ApiColors.getColorC(outer.getApplicationContext(), re);
                                            float[] colorHSV = new float[3];
                                            Color.colorToHSV(colorC, colorHSV);
                                            int color = Color.HSVToColor(100 + 57, colorHSV);
                                            int acolor = Color.HSVToColor(100 + 57, colorHSV);
                                            if (theme.equals("0")) {
                                                rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect1);
                                                acolor = Color.HSVToColor(100 + 57, colorHSV);
                                            } else if (theme.equals("1")) {
                                                rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect2);
                                                acolor = Color.HSVToColor(100 + 57, colorHSV);
                                            } else if (theme.equals("2")) {
                                                rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect3);
                                                color = Color.HSVToColor(30 + 46, colorHSV);
                                                acolor = Color.HSVToColor(100 + 155, colorHSV);
                                            } else if (theme.equals("3")) {
                                                rv.setInt(R.id.Week, "setImageResource", R.drawable.widget_week_halfrect4);
                                                color = Color.HSVToColor(30 + 46, colorHSV);
                                                acolor = Color.HSVToColor(100 + 155, colorHSV);
                                            }
                                            rv.setInt(R.id.te__allDay, "setBackgroundColor", colorC);
                                            if (re.getAllday() == 1) {
                                                rv.setInt(R.id.WeekAgendaEventTitle, "setBackgroundColor", color);
                                                rv.setInt(R.id.Week, "setColorFilter", acolor);
                                                rv.setInt(R.id.Week, "setVisibility", View.VISIBLE);
                                            } else {
                                                if (re.getKuaday() != null && re.getKuaday() > 1) {
                                                    rv.setInt(R.id.WeekAgendaEventTitle, "setBackgroundColor", color);
                                                    rv.setInt(R.id.Week, "setColorFilter", acolor);
                                                    rv.setInt(R.id.Week, "setVisibility", View.VISIBLE);
                                                } else {
                                                    rv.setInt(R.id.WeekAgendaEventTitle_AllDay, "setVisibility", View.GONE);
                                                    rv.setInt(R.id.Week, "setVisibility", View.GONE);
                                                }
                                            }

                                            rv.setTextViewText(R.id.WeekAgendaEventTitle, title);
                                            if (re != null) {
                                                Intent intent = new Intent();
                                                if (outer.isTablet)
                                                    intent.setClass(outer.getApplicationContext(), DialogEventInfoActivity.class);
                                                else
                                                    intent.setClass(outer.getApplicationContext(), EventInfoActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                                                intent.putExtra("back", 1);
                                                intent.putExtra("doe", re);
                                                intent.putExtra("jum", 2);
                                                intent.setPackage(MyApplication.appPackage);
                                                Random rand = new Random();
                                                rv.setOnClickPendingIntent(R.id.WeekAgendaLayout,
                                                        Utils.PendingIntentWarning(outer.getApplicationContext(), rand.nextInt(),
                                                                intent, 0, 0));
                                            }
                                        }
                                    }
                                }

                                // Maps the cell index to its container: row i / 7 + 1 and column i
                                // % 7 + 1. For example, i = 9 gives row 2, column 3, which is
                                // datalayout23. An index above 41 matches no case and adds
                                // nothing.
                                switch (i) {
                                    case 0:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout11, rv);
                                        break;
                                    case 1:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout12, rv);
                                        break;
                                    case 2:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout13, rv);
                                        break;
                                    case 3:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout14, rv);
                                        break;
                                    case 4:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout15, rv);
                                        break;
                                    case 5:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout16, rv);
                                        break;
                                    case 6:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout17, rv);
                                        break;

                                    case 7:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout21, rv);
                                        break;
                                    case 8:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout22, rv);
                                        break;
                                    case 9:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout23, rv);
                                        break;
                                    case 10:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout24, rv);
                                        break;
                                    case 11:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout25, rv);
                                        break;
                                    case 12:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout26, rv);
                                        break;
                                    case 13:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout27, rv);
                                        break;


                                    case 14:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout31, rv);
                                        break;
                                    case 15:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout32, rv);
                                        break;
                                    case 16:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout33, rv);
                                        break;
                                    case 17:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout34, rv);
                                        break;
                                    case 18:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout35, rv);
                                        break;
                                    case 19:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout36, rv);
                                        break;
                                    case 20:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout37, rv);
                                        break;

                                    case 21:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout41, rv);
                                        break;
                                    case 22:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout42, rv);
                                        break;
                                    case 23:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout43, rv);
                                        break;
                                    case 24:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout44, rv);
                                        break;
                                    case 25:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout45, rv);
                                        break;
                                    case 26:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout46, rv);
                                        break;
                                    case 27:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout47, rv);
                                        break;

                                    case 28:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout51, rv);
                                        break;
                                    case 29:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout52, rv);
                                        break;
                                    case 30:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout53, rv);
                                        break;
                                    case 31:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout54, rv);
                                        break;
                                    case 32:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout55, rv);
                                        break;
                                    case 33:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout56, rv);
                                        break;
                                    case 34:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout57, rv);
                                        break;

                                    case 35:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout61, rv);
                                        break;
                                    case 36:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout62, rv);
                                        break;
                                    case 37:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout63, rv);
                                        break;
                                    case 38:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout64, rv);
                                        break;
                                    case 39:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout65, rv);
                                        break;
                                    case 40:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout66, rv);
                                        break;
                                    case 41:
                                        outer.remoteViews.addView(R.id.widget_mini_datalayout67, rv);
                                        break;
                                }
                            }
                        }
                    }
                }
                // Pushes the edited remoteViews to every ProviderMini instance at once through the
                // ComponentName overload, not per widget id as onStartCommand does.
                try {
                    ComponentName componentName = new ComponentName(outer.getApplication(),
                            ProviderMini.class);
                    AppWidgetManager localAppWidgetManager = AppWidgetManager.getInstance(outer.getApplication());
                    localAppWidgetManager.updateAppWidget(componentName, outer.remoteViews);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Builds a new TreeMap holding, for each given key, the list that map has under it: the same
     * list object, or null if absent. HandlerData passes every key of the map, so the result has
     * the same entries in key order.
     */
    private TreeMap<String, ArrayList<EventDao>> addNonAlldayData(ArrayList<String> arrayDate, TreeMap<String, ArrayList<EventDao>> map) {
        TreeMap<String, ArrayList<EventDao>> data = new TreeMap<>();
        for (String time : arrayDate) {
            data.put(time, map.get(time));
        }
        return data;
    }

    /**
     * Adds re to the list of its first visible day and of each following day, through its end date
     * or the window's last date, whichever comes first. beginTime is moved forward in place, so
     * callers pass a calendar they no longer need. sdf's time zone decides which calendar date
     * each key names.
     */
    private void fenFaData(EventDao re, TreeMap<String, ArrayList<EventDao>> mDataMap, GregorianCalendar beginTime,
                           GregorianCalendar endTime, GregorianCalendar mDayTime, GregorianCalendar last_mDayTime, SimpleDateFormat sdf) {
        String key = "";
        // An item that began before the window start is filed under the window's first day rather
        // than its real begin day.
        if (beginTime.before(mDayTime)) {//判断开始日期是否在当前week数组内
            long w1 = beginTime.getTimeInMillis();
            long w2 = mDayTime.getTimeInMillis();
            // w1 - w2 is negative in this branch. When it is below RAW, the item is flagged with
            // is_pre = 1.
            if ((w1 - w2) < MyApplication.getInstance().RAW) {
                re.setIs_pre(1);
            }
            // Only the year, month and day are moved to the window's first day. The hour and
            // minute stay, and the day stepping below continues from there.
            beginTime.set(GregorianCalendar.YEAR, mDayTime.get(GregorianCalendar.YEAR));
            beginTime.set(GregorianCalendar.MONTH, mDayTime.get(GregorianCalendar.MONTH));
            beginTime.set(GregorianCalendar.DAY_OF_MONTH, mDayTime.get(GregorianCalendar.DAY_OF_MONTH));
            key = sdf.format(beginTime.getTime());
        } else {
            key = sdf.format(beginTime.getTime());
        }
        boolean isok = true;
        ArrayList<String> listTime = new ArrayList<String>();
        // An end before the (possibly moved) begin adds no following days, leaving only the key
        // day.
        if (endTime.before(beginTime)) {
            isok = false;
        }
        // Steps one day at a time and records each new day's key, stopping when the begin date
        // equals the end date or the window's last date. Example: begin day 3 at 09:00, end day 5
        // at 10:00, window through day 30: the key is day 3 and listTime holds day 4 and day 5.
        while (isok) {
            if (endTime.get(GregorianCalendar.YEAR) == beginTime.get(GregorianCalendar.YEAR)
                    && endTime.get(GregorianCalendar.MONTH) == beginTime.get(GregorianCalendar.MONTH)
                    && endTime.get(GregorianCalendar.DAY_OF_MONTH) == beginTime.get(GregorianCalendar.DAY_OF_MONTH)) {
                //endTime等于beginTime
                isok = false;
            } else if (last_mDayTime.get(GregorianCalendar.YEAR) == beginTime.get(GregorianCalendar.YEAR)
                    && last_mDayTime.get(GregorianCalendar.MONTH) == beginTime.get(GregorianCalendar.MONTH)
                    && last_mDayTime.get(GregorianCalendar.DAY_OF_MONTH) == beginTime.get(GregorianCalendar.DAY_OF_MONTH)) {
                //last_mDayTime等于beginTime
                isok = false;
            } else {
                beginTime.add(GregorianCalendar.DAY_OF_MONTH, 1);
                String mckey = sdf.format(beginTime.getTime());
                listTime.add(mckey);
            }
        }
        ArrayList<EventDao> lmap;
        if (!mDataMap.containsKey(key)) {
            lmap = new ArrayList<EventDao>();
        } else {
            lmap = mDataMap.get(key);
        }
        // The same EventDao object goes into every day list, so a change to it shows in all of
        // them. Each list is re-sorted with comparator1 right after the add.
        lmap.add(re);
        Collections.sort(lmap, comparator1);
        // put matters only when the list was newly created; an existing list has already been
        // changed in place.
        mDataMap.put(key, lmap);
        if (!listTime.isEmpty()) {
            for (String mckey : listTime) {
                ArrayList<EventDao> lmap1;
                if (!mDataMap.containsKey(mckey)) {
                    lmap1 = new ArrayList<EventDao>();
                } else {
                    lmap1 = mDataMap.get(mckey);
                }
                lmap1.add(re);
                Collections.sort(lmap1, comparator1);
                mDataMap.put(mckey, lmap1);
            }
        }
    }

    /**
     * Last day map installed by MyHandler. HandlerData always builds a new map, so this field is
     * only ever replaced as a whole.
     */
    private TreeMap<String, ArrayList<EventDao>> mAllDataMap = new TreeMap<String, ArrayList<EventDao>>();
    /**
     * Incremented by each new HandlerData on the main thread. MyHandler draws a result only when
     * its arg1 equals this value, so an older load that finishes late is discarded.
     */
    private int mLoadGeneration = 0;

    /**
     * Files copies from getCopyEvent rather than re itself. The key day gets a copy carrying re's
     * isFirst value, and all following days in listTime share one copy with isFirst 0. Every
     * touched list is re-sorted with comparator2.
     */
    private void fillAllData(TreeMap<String, ArrayList<EventDao>> mDataMap, EventDao re, String key, ArrayList<String> listTime) {
        ArrayList<EventDao> lmap;
        if (!mDataMap.containsKey(key)) {
            lmap = new ArrayList<>();
        } else {
            lmap = mDataMap.get(key);
        }
        EventDao re1 = getCopyEvent(re, re.getIsFirst());
        re1.setGroupKey(key);
        lmap.add(re1);
        // Sets a process-wide system property named for the legacy merge sort before sorting. It
        // stays set for the rest of the process after this call.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(lmap, comparator2);
        mDataMap.put(key, lmap);
        if (listTime != null && !listTime.isEmpty()) {
            // A single copy is reused for every following day, so its group key ends up as the
            // last key in listTime.
            EventDao re2 = getCopyEvent(re, 0);
            for (String mckey : listTime) {
                ArrayList<EventDao> lmap1;
                if (!mDataMap.containsKey(mckey)) {
                    lmap1 = new ArrayList<EventDao>();
                } else {
                    lmap1 = mDataMap.get(mckey);
                }
                re2.setGroupKey(mckey);
                lmap1.add(re2);
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(lmap1, comparator2);
                mDataMap.put(mckey, lmap1);
            }
        }
    }

    /**
     * Builds a new EventDao carrying the listed fields of re. The item type is forced to event,
     * and isFirst takes the given value instead of re's. Fields not set here keep whatever a new
     * EventDao starts with, and object values are passed on exactly as the getters return them.
     */
    private EventDao getCopyEvent(EventDao re, int isFirst) {
        EventDao re1 = new EventDao();
        re1.setUuid(re.getUuid());
        re1.setCalendarId(re.getCalendarId());
        re1.setOrganizer_email(re.getOrganizer_email());
        re1.setOrganizer_self(re.getOrganizer_self());
        re1.setSummary(re.getSummary());
        re1.setLocation(re.getLocation());
        re1.setDescription(re.getDescription());
        re1.setColorId(re.getColorId());
        re1.setCcolorId(re.getCcolorId());
        re1.setBegin(re.getBegin());
        re1.setEnd(re.getEnd());
        re1.setDtend(re.getDtend());
        re1.setTimeZone(re.getTimeZone());
        re1.setAllday(re.getAllday());
        re1.setRecurrence(re.getRecurrence());
        re1.setAccessRole(re.getAccessRole());
        re1.setReminders(re.getReminders());
        re1.setAttendees(re.getAttendees());
        re1.setCreator_email(re.getCreator_email());
        re1.setCreator_displayName(re.getCreator_displayName());
        re1.setType(re.getType());
        re1.setSelfAttendeeStatus(re.getSelfAttendeeStatus());
        re1.setOriginalStartTime(re.getOriginalStartTime());
        re1.setRecurringEventId(re.getRecurringEventId());
        re1.setStatus(re.getStatus());
        re1.setItemType(EventDao.ITEM_TYPE_EVENT);
        re1.setOwnerAccount(re.getOwnerAccount());
        re1.setIs_next(re.getIs_next());
        re1.setIs_pre(re.getIs_pre());
        re1.setIsFirst(isFirst);
        re1.setKuaday(re.getKuaday());
        re1.setCountIndex(re.getCountIndex());
        re1.setUpload(re.getUpload());
        re1.setLineType(re.getLineType());
        return re1;
    }

    /**
     * Splits the loaded events into a TreeMap from yyyy-MM-dd day keys to lists, covering
     * mStartTime through mEndTime. All-day items are keyed on UTC dates and timed items on the
     * app's time zone. A null or empty bdata returns an empty map.
     */
    private TreeMap<String, ArrayList<EventDao>> getData(ArrayList<EventDao> bdata, GregorianCalendar mStartTime, GregorianCalendar mEndTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        TreeMap<String, ArrayList<EventDao>> mDataMap = new TreeMap<>();


        // The window bounds are cloned, so fenFaData's date comparisons use copies and the
        // caller's calendars stay unchanged.
        GregorianCalendar mDayTime = (GregorianCalendar) mStartTime.clone();
        GregorianCalendar last_mDayTime = (GregorianCalendar) mEndTime.clone();
        // bdata_dofor collects all-day items that begin at or after the window start, plus every
        // timed item. The distribution loop below walks bdata itself.
        ArrayList<EventDao> bdata_dofor = new ArrayList<>();
        if (bdata != null && !bdata.isEmpty()) {
            for (EventDao re : bdata) {
                GregorianCalendar beginTime = new GregorianCalendar();
                beginTime.setTimeInMillis(re.getBegin());
                if (re.getAllday() == 1) {
                    if (re.getBegin() >= mStartTime.getTimeInMillis()) {
                        bdata_dofor.add(re);
                    }
                } else {
                    bdata_dofor.add(re);
                }
            }

            // Daylight-saving amount of the window start's zone in milliseconds, 0 for zones
            // without daylight saving. It is added to the all-day cut-off test.
            long time = mDayTime.getTimeZone().getDSTSavings();

            for (EventDao re : bdata) {
                GregorianCalendar beginTime = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
                GregorianCalendar endTime = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
                // All-day items are placed by their UTC calendar dates, so the calendars and the
                // shared formatter are switched to UTC before the times are set.
                if (re.getAllday() == 1) {
                    beginTime.setTimeZone(TimeZone.getTimeZone("UTC"));
                    endTime.setTimeZone(TimeZone.getTimeZone("UTC"));
                    beginTime.setTimeInMillis(re.getBegin());
                    // All-day ends are exclusive, so 1 ms is taken off. A one-day item from D
                    // 00:00 UTC to D+1 00:00 UTC then ends at D 23:59:59.999 and is filed under D
                    // only.
                    endTime.setTimeInMillis(re.getEnd() - 1);
                    // The formatter is shared across the loop, so it is set to UTC here and back
                    // to the app zone in the timed branch before each use.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                    long now = mDayTime.getTimeInMillis();
                    long futureTime_re = re.getEnd() + 1;

                    // An all-day item is filed only if its end + 1 ms is at or after the window
                    // start plus RAW plus the daylight-saving amount. Items failing the test go
                    // into no day list.
                    if (((now + MyApplication.getInstance().RAW + time) <= futureTime_re)) {
                        fenFaData(re, mDataMap, beginTime, endTime, mDayTime, last_mDayTime, sdf);//按天来分以下日期
                    }
                } else {
                    // Timed items keep the app's time zone, so their keys follow local calendar
                    // dates.
                    beginTime.setTimeInMillis(re.getBegin());
                    endTime.setTimeInMillis(re.getEnd());
                    // A timed end exactly at midnight is moved back one day so it does not claim
                    // the next day. For example, 22:00 to 00:00 next day gets an end on the begin
                    // day, and fenFaData files it under one key instead of two.
                    if (endTime.get(GregorianCalendar.HOUR) == 0
                            && endTime.get(GregorianCalendar.HOUR_OF_DAY) == 0
                            && endTime.get(GregorianCalendar.MINUTE) == 0
                            && endTime.get(GregorianCalendar.SECOND) == 0
                            && endTime.get(GregorianCalendar.MILLISECOND) == 0) {
                        endTime.add(GregorianCalendar.DAY_OF_MONTH, -1);
                    }
                    // The formatter is switched back to the app zone here, in case an earlier
                    // all-day item left it on UTC.
                    sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
                    fenFaData(re, mDataMap, beginTime, endTime, mDayTime, last_mDayTime, sdf);//按天来分以下日期
                }
            }
        }
        return mDataMap;
    }


    /**
     * Works out the grid for the given calendar's month. It returns the first grid day,
     * mDaysOfLastMonth days before the 1st at 00:00:00.001, and sets mDAYS_OF_SOME_MONTH,
     * mDaysOfLastMonth and mDayNumber as side effects. The argument is cloned and left unchanged,
     * and its first day of week decides which weekday fills column 0.
     */
    private GregorianCalendar getweek(GregorianCalendar calendar) {

        GregorianCalendar gre = (GregorianCalendar) calendar.clone();

        int mYear = gre.get(gre.YEAR);
        int mMonth = gre.get(gre.MONTH);
        mDAYS_OF_SOME_MONTH = CalenDateHelper.getDaysOfMonth(gre.isLeapYear(mYear), mMonth);
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth1(mYear, mMonth);
        // getFirstDayOfWeek() is 1 (SUNDAY) to 7 (SATURDAY), so FirstDay is 0 to 6.
        int FirstDay = gre.getFirstDayOfWeek() - 1;

        // Leading cells are the difference between the first day's weekday value and FirstDay,
        // plus 7 when negative. Example: value 3 with FirstDay 1 gives 2; value 0 with FirstDay 1
        // gives 7 - 1 = 6.
        mDaysOfLastMonth = (mDAY_OF_WEEK - FirstDay >= 0) ? mDAY_OF_WEEK - FirstDay
                : 7 - (FirstDay - mDAY_OF_WEEK);
        // From here on mDAY_OF_WEEK holds the helper's value for the month's last day, which
        // mDaysOfNextMonth below is based on.
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth2(mYear, mMonth, mDAYS_OF_SOME_MONTH);
        gre.set(gre.DAY_OF_MONTH, 1); // 日子设为1号
        // Going back from the 1st lands on the first grid cell, which is in the previous month
        // whenever there are leading cells.
        gre.add(gre.DAY_OF_MONTH, -mDaysOfLastMonth); // 往前推几天
        // HOUR is set before HOUR_OF_DAY, so HOUR_OF_DAY 0 decides the hour. The millisecond is 1,
        // so the grid start is 1 ms past midnight.
        gre.set(gre.HOUR, 0);
        gre.set(gre.HOUR_OF_DAY, 0);
        gre.set(gre.MINUTE, 0);
        gre.set(gre.SECOND, 0);
        gre.set(gre.MILLISECOND, 1);
        GregorianCalendar gre_last = (GregorianCalendar) gre.clone();

        // Trailing cells plus one. Example: value 5 with FirstDay 0 gives 7 - 5 = 2, and 2 - 1 = 1
        // day is appended after the month's last day; value 6 gives 1, and none is appended.
        int mDaysOfNextMonth = (mDAY_OF_WEEK - FirstDay >= 0) ? 7 - (mDAY_OF_WEEK - FirstDay)
                : FirstDay - mDAY_OF_WEEK;
        // With leading cells the clone sits in the previous month, so it is moved forward one
        // month before its day is set to the month's last day.
        if (mDaysOfLastMonth > 0) {
            gre_last.add(gre_last.MONTH, 1);
        }
        gre_last.set(gre_last.DAY_OF_MONTH, mDAYS_OF_SOME_MONTH);
        gre_last.add(gre_last.DAY_OF_MONTH, (mDaysOfNextMonth - 1));
        // The last grid day ends at 23:59:59.999.
        gre_last.set(gre_last.HOUR_OF_DAY, 23);
        gre_last.set(gre_last.MINUTE, 59);
        gre_last.set(gre_last.SECOND, 59);
        gre_last.set(gre_last.MILLISECOND, 999);
        GregorianCalendar gre_compute = (GregorianCalendar) gre.clone();
        // Counts days from the first to the last grid day inclusive, stepping one day at a time
        // and comparing year, month and day. Example: a 28-day month starting in column 0 and
        // ending in column 6 gives 28.
        int count = 1;
        while (true) {
            if (gre_compute.get(gre_compute.DAY_OF_MONTH) == gre_last.get(gre_last.DAY_OF_MONTH) && gre_compute.get(gre_compute.MONTH) == gre_last.get(gre_last.MONTH) &&
                    gre_compute.get(gre_compute.YEAR) == gre_last.get(gre_last.YEAR)) {
                break;
            } else {
                gre_compute.add(gre_compute.DAY_OF_MONTH, 1);
            }
            count++;
        }

        mDayNumber = count;

        return gre;
    }


    /**
     * Nothing is prepared here; onStartCommand sets sp, isTablet and remoteViews on each start.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. Returns
     * null for a null context, or when the chain ends in something that is neither an Activity nor
     * a wrapper.
     */
    private static Activity scanForActivity(Context context) {
        if (context == null)
            return null;
        if (context instanceof Activity)
            return (Activity) context;
        else if (context instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    /**
     * Styles one item view. Title text color comes from the theme ('0' and '2' dark, '1' and '3'
     * white), and title size from the font setting ('0' is 8, '1' is 9, '2' is 10). Any other
     * value leaves the item layout's own color or size.
     */
    private void setDataTheme(RemoteViews rv) {
        if (sp == null) {
            // Fallback when sp is still null: the package's default-named preferences file, opened
            // in multi-process mode.
            sp = getSharedPreferences(ServiceMini.this.getPackageName()
                    + "_preferences", Context.MODE_MULTI_PROCESS);
        }
        String theme = sp.getString("preferences_widget_theme_mini", "");
        if (theme.equals("0")) {
            rv.setTextColor(R.id.WeekAgendaEventTitle, ContextCompat.getColor(getApplicationContext(), R.color.text_black31));
        } else if (theme.equals("1")) {
            rv.setTextColor(R.id.WeekAgendaEventTitle, ContextCompat.getColor(getApplicationContext(), R.color.white));
        } else if (theme.equals("2")) {
            rv.setTextColor(R.id.WeekAgendaEventTitle, ContextCompat.getColor(getApplicationContext(), R.color.text_black31));
        } else if (theme.equals("3")) {
            rv.setTextColor(R.id.WeekAgendaEventTitle, ContextCompat.getColor(getApplicationContext(), R.color.white));
        }

        String font = sp.getString("preferences_widget_font_mini", "");
        if (font.equals("0")) {
            float size = 8;
            // TextView.setTextSize(float) takes scaled-pixel units, so 8, 9 and 10 are sp sizes.
            rv.setFloat(R.id.WeekAgendaEventTitle, "setTextSize", size);
        } else if (font.equals("1")) {
            float size = 9;
            rv.setFloat(R.id.WeekAgendaEventTitle, "setTextSize", size);
        } else if (font.equals("2")) {
            float size = 10;
            rv.setFloat(R.id.WeekAgendaEventTitle, "setTextSize", size);
        }
    }

    /**
     * Applies the theme's line color to the row separators and to six tvXY dividers per row. It
     * applies the text color to the month title, the seven weekday headers and all 42 date
     * numbers. It also resets every date background to transparent, which would erase a today
     * highlight, so setTheme must run before the highlight is set.
     */
    private void setLayoutColor(int color_line, int color_tv) {
        remoteViews.setInt(R.id.tv_line, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv_line1, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv_line2, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv_line3, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv_line4, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv_line5, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv_line6, "setBackgroundColor", color_line);

        remoteViews.setInt(R.id.tv11, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv12, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv13, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv14, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv15, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv16, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv21, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv22, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv23, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv24, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv25, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv26, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv31, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv32, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv33, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv34, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv35, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv36, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv41, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv42, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv43, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv44, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv45, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv46, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv51, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv52, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv53, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv54, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv55, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv56, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv61, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv62, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv63, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv64, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv65, "setBackgroundColor", color_line);
        remoteViews.setInt(R.id.tv66, "setBackgroundColor", color_line);

        // Text color for the month title and the seven weekday headers.
        remoteViews.setTextColor(R.id.WidgetDate, color_tv);
        remoteViews.setTextColor(R.id.column0, color_tv);
        remoteViews.setTextColor(R.id.column1, color_tv);
        remoteViews.setTextColor(R.id.column2, color_tv);
        remoteViews.setTextColor(R.id.column3, color_tv);
        remoteViews.setTextColor(R.id.column4, color_tv);
        remoteViews.setTextColor(R.id.column5, color_tv);
        remoteViews.setTextColor(R.id.column6, color_tv);

        remoteViews.setTextColor(R.id.MiniDate11, color_tv);
        remoteViews.setTextColor(R.id.MiniDate12, color_tv);
        remoteViews.setTextColor(R.id.MiniDate13, color_tv);
        remoteViews.setTextColor(R.id.MiniDate14, color_tv);
        remoteViews.setTextColor(R.id.MiniDate15, color_tv);
        remoteViews.setTextColor(R.id.MiniDate16, color_tv);
        remoteViews.setTextColor(R.id.MiniDate17, color_tv);
        remoteViews.setTextColor(R.id.MiniDate21, color_tv);
        remoteViews.setTextColor(R.id.MiniDate22, color_tv);
        remoteViews.setTextColor(R.id.MiniDate23, color_tv);
        remoteViews.setTextColor(R.id.MiniDate24, color_tv);
        remoteViews.setInt(R.id.MiniDate24, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.transparent));
        remoteViews.setTextColor(R.id.MiniDate25, color_tv);
        remoteViews.setTextColor(R.id.MiniDate26, color_tv);
        remoteViews.setTextColor(R.id.MiniDate27, color_tv);
        remoteViews.setTextColor(R.id.MiniDate31, color_tv);
        remoteViews.setTextColor(R.id.MiniDate32, color_tv);
        remoteViews.setTextColor(R.id.MiniDate33, color_tv);
        remoteViews.setTextColor(R.id.MiniDate34, color_tv);
        remoteViews.setTextColor(R.id.MiniDate35, color_tv);
        remoteViews.setTextColor(R.id.MiniDate36, color_tv);
        remoteViews.setTextColor(R.id.MiniDate37, color_tv);
        remoteViews.setTextColor(R.id.MiniDate41, color_tv);
        remoteViews.setTextColor(R.id.MiniDate42, color_tv);
        remoteViews.setTextColor(R.id.MiniDate43, color_tv);
        remoteViews.setTextColor(R.id.MiniDate44, color_tv);
        remoteViews.setTextColor(R.id.MiniDate45, color_tv);
        remoteViews.setTextColor(R.id.MiniDate46, color_tv);
        remoteViews.setTextColor(R.id.MiniDate47, color_tv);
        remoteViews.setTextColor(R.id.MiniDate51, color_tv);
        remoteViews.setTextColor(R.id.MiniDate52, color_tv);
        remoteViews.setTextColor(R.id.MiniDate53, color_tv);
        remoteViews.setTextColor(R.id.MiniDate54, color_tv);
        remoteViews.setTextColor(R.id.MiniDate55, color_tv);
        remoteViews.setTextColor(R.id.MiniDate56, color_tv);
        remoteViews.setTextColor(R.id.MiniDate57, color_tv);
        remoteViews.setTextColor(R.id.MiniDate61, color_tv);
        remoteViews.setTextColor(R.id.MiniDate62, color_tv);
        remoteViews.setTextColor(R.id.MiniDate63, color_tv);
        remoteViews.setTextColor(R.id.MiniDate64, color_tv);
        remoteViews.setTextColor(R.id.MiniDate65, color_tv);
        remoteViews.setTextColor(R.id.MiniDate66, color_tv);
        remoteViews.setTextColor(R.id.MiniDate67, color_tv);


        // Transparent backgrounds for all 42 date cells. The today check in onStartCommand runs
        // after this and colors one cell again.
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
     * Needs sp and remoteViews already set. Themes '0' and '2' use the icon_widget_* icons with
     * text_black colors, and '1' and '3' use the white_widget_* icons with white colors. Font '0',
     * '1' or '2' sets the month title to 13, 16 or 18 sp. Any other value keeps the layout's
     * background, icons and size.
     */
    private void setTheme() {
        String strTheme = sp.getString("preferences_widget_theme_mini", "");
        if (strTheme.equals("0")) {
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_white);
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.icon_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.icon_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.icon_widget_full);
            // The same sync image is used for every theme; only its tint changes.
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);
            int color = ContextCompat.getColor(getApplicationContext(), R.color.text_black18);
            float[] HSV_sync = new float[3];
            Color.colorToHSV(color, HSV_sync);
            // The color is rebuilt at alpha 255 (100 + 155), so the sync tint is fully opaque
            // whatever alpha the color resource had.
            int acolor_sync = Color.HSVToColor(100 + 155, HSV_sync);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", acolor_sync);

            // Light themes draw lines in text_black28 and text in text_black18.
            int color_line = getApplicationContext().getResources().getColor(R.color.text_black28);
            int color_tv = getApplicationContext().getResources().getColor(R.color.text_black18);
            setLayoutColor(color_line, color_tv);

        } else if (strTheme.equals("1")) {
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_black);
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.white_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.white_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.white_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.white_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.white_widget_full);
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);
            int color = ContextCompat.getColor(getApplicationContext(), R.color.white);
            float[] HSV_sync = new float[3];
            Color.colorToHSV(color, HSV_sync);
            int acolor_sync = Color.HSVToColor(100 + 155, HSV_sync);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", acolor_sync);
            // Theme '1' uses white7 for lines, while theme '3' uses white10.
            int color_line = getApplicationContext().getResources().getColor(R.color.white7);
            int color_tv = getApplicationContext().getResources().getColor(R.color.white);
            setLayoutColor(color_line, color_tv);
        } else if (strTheme.equals("2")) {
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_white_alpha);
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.icon_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.icon_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.icon_widget_full);
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);
            int color = ContextCompat.getColor(getApplicationContext(), R.color.text_black18);
            float[] HSV_sync = new float[3];
            Color.colorToHSV(color, HSV_sync);
            int acolor_sync = Color.HSVToColor(100 + 155, HSV_sync);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", acolor_sync);

            int color_line = getApplicationContext().getResources().getColor(R.color.text_black28);
            int color_tv = getApplicationContext().getResources().getColor(R.color.text_black18);
            setLayoutColor(color_line, color_tv);
        } else if (strTheme.equals("3")) {
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_black_alpha);
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.white_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.white_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.white_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.white_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.white_widget_full);
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);
            int color = ContextCompat.getColor(getApplicationContext(), R.color.white);
            float[] HSV_sync = new float[3];
            Color.colorToHSV(color, HSV_sync);
            int acolor_sync = Color.HSVToColor(100 + 155, HSV_sync);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", acolor_sync);
            int color_line = getApplicationContext().getResources().getColor(R.color.white10);
            int color_tv = getApplicationContext().getResources().getColor(R.color.white);
            setLayoutColor(color_line, color_tv);
        }
        String font = sp.getString("preferences_widget_font_mini", "");
        if (font.equals("0")) {
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 13f);
        } else if (font.equals("1")) {
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 16f);
        } else if (font.equals("2")) {
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 18f);
        }
    }

    /**
     * Binding is not supported; the service is only started, and each start redraws the widgets.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * On a configuration change, swaps the stored height budget for the current orientation and
     * restarts the service. MyHandler then recomputes how many items fit per cell from
     * minimonth_height.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (sp == null) {
            sp = Utils.getSp(getApplicationContext());
        }
        int widget_mini_month_height = sp.getInt("minimonth_min_height", 0);
        int widget_mini_month_max_height = sp.getInt("minimonth_max_height", 0);
        int widget_mini_month_height1 = sp.getInt("minimonth_height", 0);
        // Adjusts only once a height has been stored. Landscape takes the min height if it is
        // non-zero; portrait takes the max height even when that is 0.
        if (widget_mini_month_height1 != 0) {
            // Orientation is read from the application resources' configuration, not from the
            // passed configuration object.
            if (getApplicationContext().getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {//横屏,设置小高度
                if (widget_mini_month_height != 0) {
                    // commit writes synchronously, so the new height is saved before the restart
                    // below.
                    sp.edit().putInt("minimonth_height", widget_mini_month_height).commit();
                }
            } else {//竖屏
                sp.edit().putInt("minimonth_height", widget_mini_month_max_height).commit();
            }
        }
        // An explicit ServiceMini intent is handed to NullActivityHelper.startWidgetService so the
        // widgets are drawn again.
        NullActivityHelper nullActiivityHelper = new NullActivityHelper(this.getApplicationContext());
        Intent intent1 = new Intent(this.getApplicationContext(), ServiceMini.class);
        nullActiivityHelper.startWidgetService(intent1);
    }

    /**
     * Rebuilds every ProviderMini widget. For each id it creates a fresh RemoteViews, fills
     * header, theme, day numbers, today highlight and click targets, starts a HandlerData load and
     * pushes the views. The items arrive later through MyHandler, which re-sends the last views
     * built here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // sp and isTablet are refreshed on every start; HandlerData and MyHandler read these
        // fields later.
        sp = Utils.getSp(getApplicationContext());
        isTablet = Utils.isTablet(getApplicationContext());

        AppWidgetManager app = AppWidgetManager.getInstance(getApplicationContext());
        // With no placed widgets the id array is empty, so the loop body never runs and no load
        // starts.
        int[] appIds = app.getAppWidgetIds(new ComponentName(getApplicationContext(), ProviderMini.class));
        TimeZone timeZone = TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext()));
        for (int appId : appIds) {
            //初始化布局文件
            remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_mini);
            // The sync button shows only when at least one account is stored.
            if (DataAPIDBHelper.selectAllAccount(getApplicationContext()).size() > 0) {
                remoteViews.setInt(R.id.Sync_imbtn, "setVisibility", View.VISIBLE);
            } else {
                remoteViews.setInt(R.id.Sync_imbtn, "setVisibility", View.GONE);
            }
            String wb = sp.getString("preferences_week_starts", "Sunday");
            // Weekday labels come from WeekHelper for the stored week start, defaulting to Sunday.
            // A null array leaves the layout's own labels.
            String[] week = WeekHelper.getFirstDayOfWeek2Show(getApplicationContext(), wb).getText();
            if (week != null) {
                remoteViews.setTextViewText(R.id.column0, week[0]);
                remoteViews.setTextViewText(R.id.column1, week[1]);
                remoteViews.setTextViewText(R.id.column2, week[2]);
                remoteViews.setTextViewText(R.id.column3, week[3]);
                remoteViews.setTextViewText(R.id.column4, week[4]);
                remoteViews.setTextViewText(R.id.column5, week[5]);
                remoteViews.setTextViewText(R.id.column6, week[6]);
            }

            // Must run after remoteViews is assigned and before the today highlight, because
            // setLayoutColor resets every date background.
            setTheme();
            GregorianCalendar calendar = new GregorianCalendar(timeZone);
            // The displayed month comes from widget_mini_time, falling back to the current time
            // when the key is absent.
            long _time = sp.getLong("widget_mini_time", calendar.getTimeInMillis());
            calendar.setTimeInMillis(_time);
            // The week start must be on the calendar before getweek, which reads getFirstDayOfWeek
            // to align column 0.
            calendar.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "")));

            String datetitle = FormatDateTime2Show.getMMYY(calendar);
            remoteViews.setTextViewText(R.id.WidgetDate, datetitle);

            // getweek also sets mDayNumber. mStartTime is then advanced in place, one day per
            // cell, while mGreList is filled with mDayNumber clones.
            GregorianCalendar mStartTime = getweek(calendar);
            // mGreList is cleared and refilled rather than replaced, which is why HandlerData
            // works on its own clone.
            if (this.mGreList != null) {
                this.mGreList.clear();
            }
            for (int i = 0; i < mDayNumber; i++) {
                GregorianCalendar greg = (GregorianCalendar) mStartTime.clone();
                this.mGreList.add(greg);
                mStartTime.add(GregorianCalendar.DAY_OF_MONTH, 1);
            }

            // Today's cell gets white text on widget_date_color. Cells 0 to 27 are checked
            // unconditionally because the grid covers every day of the month, so it always has at
            // least 28 cells.
            final GregorianCalendar now = new GregorianCalendar(timeZone);
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(0).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(0).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(0).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate11, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate11, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(1).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(1).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(1).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate12, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate12, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(2).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(2).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(2).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate13, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate13, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(3).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(3).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(3).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate14, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate14, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(4).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(4).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(4).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate15, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate15, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(5).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(5).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(5).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate16, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate16, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(6).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(6).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(6).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate17, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate17, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }


            if (now.get(GregorianCalendar.YEAR) == mGreList.get(7).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(7).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(7).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate21, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate21, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(8).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(8).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(8).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate22, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate22, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(9).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(9).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(9).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate23, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate23, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(10).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(10).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(10).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate24, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate24, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(11).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(11).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(11).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate25, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate25, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(12).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(12).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(12).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate26, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate26, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(13).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(13).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(13).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate27, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate27, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }

            if (now.get(GregorianCalendar.YEAR) == mGreList.get(14).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(14).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(14).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate31, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate31, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(15).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(15).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(15).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate32, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate32, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(16).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(16).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(16).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate33, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate33, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(17).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(17).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(17).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate34, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate34, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(18).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(18).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(18).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate35, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate35, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(19).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(19).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(19).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate36, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate36, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(20).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(20).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(20).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate37, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate37, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }

            if (now.get(GregorianCalendar.YEAR) == mGreList.get(21).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(21).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(21).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate41, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate41, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(22).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(22).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(22).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate42, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate42, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(23).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(23).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(23).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate43, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate43, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(24).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(24).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(24).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate44, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate44, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(25).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(25).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(25).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate45, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate45, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(26).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(26).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(26).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate46, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate46, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }
            if (now.get(GregorianCalendar.YEAR) == mGreList.get(27).get(GregorianCalendar.YEAR) &&
                    now.get(GregorianCalendar.MONTH) == mGreList.get(27).get(GregorianCalendar.MONTH) &&
                    now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(27).get(GregorianCalendar.DAY_OF_MONTH)) {
                remoteViews.setTextColor(R.id.MiniDate47, getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate47, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
            }

            // The load starts before the remaining day numbers are written. Its result is handled
            // on the main thread only after onStartCommand returns, so these writes are in
            // remoteViews before MyHandler edits it. Every start, and every widget id, raises
            // mLoadGeneration, so only the last load is drawn.
            HandlerData handlerData = new HandlerData(this.mGreList);
            handlerData.start();

            // Day numbers for the first four rows are written unconditionally; rows five and six
            // follow below only when the grid has them.
            remoteViews.setTextViewText(R.id.MiniDate11, "" + mGreList.get(0).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate12, "" + mGreList.get(1).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate13, "" + mGreList.get(2).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate14, "" + mGreList.get(3).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate15, "" + mGreList.get(4).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate16, "" + mGreList.get(5).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate17, "" + mGreList.get(6).get(GregorianCalendar.DAY_OF_MONTH));

            remoteViews.setTextViewText(R.id.MiniDate21, "" + mGreList.get(7).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate22, "" + mGreList.get(8).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate23, "" + mGreList.get(9).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate24, "" + mGreList.get(10).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate25, "" + mGreList.get(11).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate26, "" + mGreList.get(12).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate27, "" + mGreList.get(13).get(GregorianCalendar.DAY_OF_MONTH));

            remoteViews.setTextViewText(R.id.MiniDate31, "" + mGreList.get(14).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate32, "" + mGreList.get(15).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate33, "" + mGreList.get(16).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate34, "" + mGreList.get(17).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate35, "" + mGreList.get(18).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate36, "" + mGreList.get(19).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate37, "" + mGreList.get(20).get(GregorianCalendar.DAY_OF_MONTH));

            remoteViews.setTextViewText(R.id.MiniDate41, "" + mGreList.get(21).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate42, "" + mGreList.get(22).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate43, "" + mGreList.get(23).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate44, "" + mGreList.get(24).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate45, "" + mGreList.get(25).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate46, "" + mGreList.get(26).get(GregorianCalendar.DAY_OF_MONTH));
            remoteViews.setTextViewText(R.id.MiniDate47, "" + mGreList.get(27).get(GregorianCalendar.DAY_OF_MONTH));

            // Row five, row six and their separators start hidden. They are shown only for 35- or
            // 42-cell grids.
            remoteViews.setViewVisibility(R.id.MiniLayout5, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_line5, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_line6, View.GONE);
            // More than 28 cells means a fifth row, indices 28 to 34, with its own today check.
            if (mGreList.size() > 28) {
                remoteViews.setViewVisibility(R.id.MiniLayout5, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.tv_line5, View.VISIBLE);
                remoteViews.setTextViewText(R.id.MiniDate51, "" + mGreList.get(28).get(GregorianCalendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate52, "" + mGreList.get(29).get(GregorianCalendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate53, "" + mGreList.get(30).get(GregorianCalendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate54, "" + mGreList.get(31).get(GregorianCalendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate55, "" + mGreList.get(32).get(GregorianCalendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate56, "" + mGreList.get(33).get(GregorianCalendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate57, "" + mGreList.get(34).get(GregorianCalendar.DAY_OF_MONTH));
                if (now.get(GregorianCalendar.YEAR) == mGreList.get(28).get(GregorianCalendar.YEAR) &&
                        now.get(GregorianCalendar.MONTH) == mGreList.get(28).get(GregorianCalendar.MONTH) &&
                        now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(28).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate51, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate51, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (now.get(GregorianCalendar.YEAR) == mGreList.get(29).get(GregorianCalendar.YEAR) &&
                        now.get(GregorianCalendar.MONTH) == mGreList.get(29).get(GregorianCalendar.MONTH) &&
                        now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(29).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate52, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate52, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (now.get(GregorianCalendar.YEAR) == mGreList.get(30).get(GregorianCalendar.YEAR) &&
                        now.get(GregorianCalendar.MONTH) == mGreList.get(30).get(GregorianCalendar.MONTH) &&
                        now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(30).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate53, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate53, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (now.get(GregorianCalendar.YEAR) == mGreList.get(31).get(GregorianCalendar.YEAR) &&
                        now.get(GregorianCalendar.MONTH) == mGreList.get(31).get(GregorianCalendar.MONTH) &&
                        now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(31).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate54, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate54, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (now.get(GregorianCalendar.YEAR) == mGreList.get(32).get(GregorianCalendar.YEAR) &&
                        now.get(GregorianCalendar.MONTH) == mGreList.get(32).get(GregorianCalendar.MONTH) &&
                        now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(32).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate55, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate55, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (now.get(GregorianCalendar.YEAR) == mGreList.get(33).get(GregorianCalendar.YEAR) &&
                        now.get(GregorianCalendar.MONTH) == mGreList.get(33).get(GregorianCalendar.MONTH) &&
                        now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(33).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate56, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate56, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (now.get(GregorianCalendar.YEAR) == mGreList.get(34).get(GregorianCalendar.YEAR) &&
                        now.get(GregorianCalendar.MONTH) == mGreList.get(34).get(GregorianCalendar.MONTH) &&
                        now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(34).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate57, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate57, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
            }


            remoteViews.setViewVisibility(R.id.MiniLayout6, View.GONE);
            // More than 35 cells means a sixth row, indices 35 to 41. tv_line6 becomes visible
            // only here.
            if (mGreList.size() > 35) {
                remoteViews.setViewVisibility(R.id.MiniLayout6, View.VISIBLE);

                remoteViews.setViewVisibility(R.id.tv_line6, View.VISIBLE);
                remoteViews.setTextViewText(R.id.MiniDate61, "" + mGreList.get(35).get(GregorianCalendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate62, "" + mGreList.get(36).get(GregorianCalendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate63, "" + mGreList.get(37).get(GregorianCalendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate64, "" + mGreList.get(38).get(GregorianCalendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate65, "" + mGreList.get(39).get(GregorianCalendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate66, "" + mGreList.get(40).get(GregorianCalendar.DAY_OF_MONTH));
                remoteViews.setTextViewText(R.id.MiniDate67, "" + mGreList.get(41).get(GregorianCalendar.DAY_OF_MONTH));

                if (now.get(GregorianCalendar.YEAR) == mGreList.get(35).get(GregorianCalendar.YEAR) &&
                        now.get(GregorianCalendar.MONTH) == mGreList.get(35).get(GregorianCalendar.MONTH) &&
                        now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(35).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate61, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate61, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (now.get(GregorianCalendar.YEAR) == mGreList.get(36).get(GregorianCalendar.YEAR) &&
                        now.get(GregorianCalendar.MONTH) == mGreList.get(36).get(GregorianCalendar.MONTH) &&
                        now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(36).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate62, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate62, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (now.get(GregorianCalendar.YEAR) == mGreList.get(37).get(GregorianCalendar.YEAR) &&
                        now.get(GregorianCalendar.MONTH) == mGreList.get(37).get(GregorianCalendar.MONTH) &&
                        now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(37).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate63, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate63, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (now.get(GregorianCalendar.YEAR) == mGreList.get(38).get(GregorianCalendar.YEAR) &&
                        now.get(GregorianCalendar.MONTH) == mGreList.get(38).get(GregorianCalendar.MONTH) &&
                        now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(38).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate64, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate64, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (now.get(GregorianCalendar.YEAR) == mGreList.get(39).get(GregorianCalendar.YEAR) &&
                        now.get(GregorianCalendar.MONTH) == mGreList.get(39).get(GregorianCalendar.MONTH) &&
                        now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(39).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate65, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate65, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (now.get(GregorianCalendar.YEAR) == mGreList.get(40).get(GregorianCalendar.YEAR) &&
                        now.get(GregorianCalendar.MONTH) == mGreList.get(40).get(GregorianCalendar.MONTH) &&
                        now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(40).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate66, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate66, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
                if (now.get(GregorianCalendar.YEAR) == mGreList.get(41).get(GregorianCalendar.YEAR) &&
                        now.get(GregorianCalendar.MONTH) == mGreList.get(41).get(GregorianCalendar.MONTH) &&
                        now.get(GregorianCalendar.DAY_OF_MONTH) == mGreList.get(41).get(GregorianCalendar.DAY_OF_MONTH)) {
                    remoteViews.setTextColor(R.id.MiniDate67, getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate67, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.widget_date_color));
                }
            }


            miniTime = new GregorianCalendar(timeZone);
            // A stored value of 0 or 1 is treated as unset, and miniTime then copies the displayed
            // calendar instead.
            long time = sp.getLong("widget_mini_time", calendar.getTimeInMillis());
            if (time > 1)
                miniTime.setTimeInMillis(time);
            else
                miniTime = (GregorianCalendar) calendar.clone();
            // Previous, next, sync and title clicks target the explicit component
            // MyApplication.appPackageMini with different actions. Their shared request code 0
            // still yields separate PendingIntents because the actions differ.
            Intent newDailyIntent = new Intent("widget_pre_mini");
            newDailyIntent.setPackage(MyApplication.appPackage);
            newDailyIntent.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMini));

            PendingIntent pendingIntentPre = Utils.PendingIntentWarning(getApplicationContext(), 0, newDailyIntent, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.PreDay_imbtn, pendingIntentPre);

            Intent newDailyIntent2 = new Intent("widget_next_mini");
            newDailyIntent2.setPackage(MyApplication.appPackage);
            newDailyIntent2.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMini));
            PendingIntent pendingIntentNext = Utils.PendingIntentWarning(getApplicationContext(), 0, newDailyIntent2, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.NextDay_imbtn, pendingIntentNext);

            Intent newDailyIntent4 = new Intent("widget_sync_mini_month");
            newDailyIntent4.setPackage(MyApplication.appPackage);
            newDailyIntent4.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMini));
            PendingIntent pendingIntentSync = Utils.PendingIntentWarning(getApplicationContext(), 0, newDailyIntent4, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.Sync_imbtn, pendingIntentSync);

            Intent newDailyIntent3 = new Intent("widget_mini_title_layout");
            newDailyIntent3.setPackage(MyApplication.appPackage);
            newDailyIntent3.setComponent(new ComponentName(MyApplication.appPackage, MyApplication.appPackageMini));
            PendingIntent pendingIntentTitle_Layout = Utils.PendingIntentWarning(getApplicationContext(), 0, newDailyIntent3, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.li_title, pendingIntentTitle_Layout);

            // New-event clicks prefill a one-hour slot (60 * 60 * 1000 = 3,600,000 ms) starting at
            // Utils.getHour of the current time, with an empty title. The slot is fixed when the
            // widget is drawn, not when it is tapped.
            GregorianCalendar now_time = Utils.getHour(new GregorianCalendar(timeZone));
            Intent creatIntent = new Intent();
            creatIntent.putExtra("jum", 2);
            // Tablets open the dialog event editor and other devices CreateEventActivity; both get
            // jum = 2.
            if (isTablet) {
                creatIntent.setClass(getApplicationContext(), DialogCreatEventActivity.class).putExtra("beginTime", now_time.getTimeInMillis())
                        .putExtra("endTime", now_time.getTimeInMillis() + 60 * 60 * 1000).putExtra("title", "");
            } else {
                creatIntent.setClass(getApplicationContext(), CreateEventActivity.class).putExtra("beginTime", now_time.getTimeInMillis())
                        .putExtra("endTime", now_time.getTimeInMillis() + 60 * 60 * 1000).putExtra("title", "");
            }
            creatIntent.setPackage(MyApplication.appPackage);

            ComponentName componentName = new ComponentName(getApplication(), ProviderMini.class);
            AppWidgetManager instance = AppWidgetManager.getInstance(getApplicationContext());
            int[] appWidgetIds = instance.getAppWidgetIds(componentName);
            // Settings and full-app intents use the first placed widget's id, or -1 when there is
            // none, both as request code and as EXTRA_APPWIDGET_ID. Every widget drawn in this
            // loop passes that same first id.
            int iWidgetID = -1;
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                iWidgetID = appWidgetIds[0];
            }
            Random rand = new Random();
            // A random request code keeps this PendingIntent apart from the item clicks created by
            // MyHandler.
            PendingIntent pendingIntentCreateEvent = Utils.PendingIntentWarning(getApplicationContext(), rand.nextInt(), creatIntent, 0, 0);
            remoteViews.setOnClickPendingIntent(R.id.NewEvent_imbtn, pendingIntentCreateEvent);

            // ACTION_APPWIDGET_CONFIGURE with the widget id extra opens WidgetSettingMiniActivity.
            Intent settingIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            settingIntent.setClass(getApplicationContext(), WidgetSettingMiniActivity.class);
            settingIntent.setPackage(MyApplication.appPackage);
            Bundle bundle = new Bundle();
            bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, iWidgetID);
            settingIntent.putExtras(bundle);
            PendingIntent pendingIntentSetting = Utils.PendingIntentWarning(getApplicationContext(), iWidgetID, settingIntent, 0, 0);
            remoteViews.setOnClickPendingIntent(R.id.Setting_imbtn, pendingIntentSetting);

            // The full button opens MainActivity with action VIEW and from_widget_id 3. It shares
            // iWidgetID as request code with the settings intent, but the action and target class
            // differ, so they stay separate PendingIntents.
            Intent full_intent = new Intent("android.intent.action.VIEW");
            full_intent.setClass(getApplicationContext(), MainActivity.class);
            full_intent.putExtra("from_widget_id", 3);
            full_intent.setPackage(MyApplication.appPackage);
            PendingIntent pendingIntentFull = Utils.PendingIntentWarning(getApplicationContext(), iWidgetID, full_intent, 0, 0);
            remoteViews.setOnClickPendingIntent(R.id.Full_imbtn, pendingIntentFull);
            // Pushes this widget's views right away, so dates and theme show before the items
            // arrive.
            app.updateAppWidget(appId, remoteViews);
        }
        // Returns the start mode chosen by Service's default implementation.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Loads events and tasks for the grid window off the main thread into a new map. It then posts
     * message 1 with that map so MyHandler installs it as mAllDataMap and draws the cells.
     */
    class HandlerData extends Thread {
        /**
         * Shallow clone of mGreList taken on the main thread. onStartCommand clears and refills
         * the shared list on its next run, so the worker thread reads only this copy.
         */
        ArrayList<GregorianCalendar> dates;
        /**
         * Generation number of this load, sent back to MyHandler in arg1.
         */
        int generation;

        public HandlerData(ArrayList<GregorianCalendar> _dates) {
            // The constructor runs on the caller's thread, the main thread in onStartCommand, so
            // mLoadGeneration is only ever changed there.
            this.dates = (ArrayList<GregorianCalendar>) _dates.clone();
            this.generation = ++mLoadGeneration;
        }

        @Override
        public void run() {
            // Gives this worker thread a Looper before the database helpers run. Looper.loop() is
            // not called, so the thread ends when run returns.
            Looper.prepare();
            // Starts empty; when dates is empty nothing is loaded, and the redraw shows empty
            // cells.
            TreeMap<String, ArrayList<EventDao>> allDataMap = new TreeMap<String, ArrayList<EventDao>>();
            if (dates != null && dates.size() > 0) {
                // The query window starts one day before the first cell. Since getweek sets
                // 00:00:00.001, this is 1 ms past midnight of the previous day, and getData files
                // earlier-starting items under that day, which has no cell.
                GregorianCalendar mStartTime = (GregorianCalendar) dates.get(0).clone();
                mStartTime.add(GregorianCalendar.DAY_OF_MONTH, -1);
                long startTime = mStartTime.getTimeInMillis();

                GregorianCalendar mEndTime = (GregorianCalendar) dates.get(dates.size() - 1).clone();
                // HOUR 11 is superseded by HOUR_OF_DAY 23, leaving the end at 23:59:59.999 of the
                // last cell.
                mEndTime.set(GregorianCalendar.HOUR, 11);
                mEndTime.set(GregorianCalendar.HOUR_OF_DAY, 23);
                mEndTime.set(GregorianCalendar.MINUTE, 59);
                mEndTime.set(GregorianCalendar.SECOND, 59);
                mEndTime.set(GregorianCalendar.MILLISECOND, 999);
                long endTime = mEndTime.getTimeInMillis();

                DataAPIDBHelper dataAPIDBHelper = new DataAPIDBHelper();
                // The task query gets a flag from preferences_google_task and starts 1 ms earlier
                // than the event query.
                int isShowTask = sp.getBoolean("preferences_google_task", false) ? 1 : 0;
                Map<String, ArrayList<EventDao>> mTaskMap = TinyCalendarDBHelperUtils.getShowTask1(getApplicationContext(), isShowTask > 0, sp, startTime - 1, endTime);
                // Events for the same window, later split into day lists by getData.
                ArrayList<EventDao> bdata = dataAPIDBHelper.getAllEventsList(getApplicationContext(), startTime
                        , endTime, "");
                TreeMap<String, ArrayList<EventDao>> mDataMap = getData(bdata
                        , mStartTime, mEndTime);
                // Collects every key of mDataMap in order so addNonAlldayData rebuilds the same
                // map.
                ArrayList<String> arrayDate1 = new ArrayList<String>();
                Set entries = mDataMap.entrySet();
                for (Object entry : entries) {
                    Map.Entry<String, ArrayList<EventDao>> m = (Map.Entry<String, ArrayList<EventDao>>) entry;
                    arrayDate1.add(m.getKey());
                }
                allDataMap = addNonAlldayData(arrayDate1, mDataMap);
                // Merges tasks into the day map. A day without events takes the task list as it
                // is; otherwise the events are appended to the task list, so tasks come first in
                // that cell.
                for (String key : mTaskMap.keySet()) {
                    if (allDataMap.get(key) == null) {
                        ArrayList<EventDao> list = mTaskMap.get(key);
                        allDataMap.put(key, list);
                    } else {
                        ArrayList<EventDao> list1 = allDataMap.get(key);
                        ArrayList<EventDao> list2 = mTaskMap.get(key);
                        // The task map's own list is extended and stored, not copied, so it now
                        // also holds that day's events.
                        list2.addAll(list1);
                        allDataMap.put(key, list2);
                    }
                }
            }
            // Posts what 1 with this load's generation in arg1 and the map in obj. The map is
            // posted even when empty, so stale items are cleared from the widget.
            ServiceMini.this.mHandler.sendMessage(ServiceMini.this.mHandler.obtainMessage(1, generation, 0, allDataMap));
        }
    }
}
