/*
 * Renders the month-grid home-screen widget. For every ProviderMonth instance it builds
 * RemoteViews with weekday headers, theme colours, a grid of whole weeks (the layout has rows for
 * 28, 35 or 42 days), highlights for the selected day and today, and PendingIntents for
 * navigation, sync, settings, new event, the full app and each day cell. getweek finds the first
 * visible day and the cell count, and onStartCommand fills the static mGreList with one calendar
 * per cell before anything is drawn. A HandlerData thread then loads events and tasks for the
 * visible range, and getData with fenFaData spreads each event over the date keys it covers. The
 * date-keyed map is posted to MyHandler, which clears each cell's event containers, adds up to
 * five coloured dots per day, feeds the selected day's entries to the list adapter and pushes the
 * views to every instance. The service stops itself once the synchronous part of onStartCommand is
 * done.
 */
package com.elnovel.tinycalendar.widget.month;

import android.app.Service;
import android.content.SharedPreferences;
import android.widget.RemoteViews;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.utils.Utils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.TreeMap;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import com.elnovel.tinycalendar.R;
import java.util.Random;
import android.graphics.Color;
import android.os.IBinder;
import androidx.core.content.ContextCompat;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.view.View;
import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.activity.CreateEventActivity;
import com.elnovel.tinycalendar.activity.DialogCreatEventActivity;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.widget.ListTransiJumActivity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import java.lang.ref.WeakReference;
import java.util.Map;
import android.net.Uri;
import com.elnovel.tinycalendar.api.ApiColors;


/**
 * The class-wide suppression covers the deprecated Resources.getColor(int) calls used for every
 * theme and highlight colour, and the no-argument Handler constructor behind mHandler.
 */
@SuppressWarnings("deprecation")
public class ServiceMonth extends Service {
    /**
     * One calendar per visible grid cell, in order from the top-left cell, so index 0 is the first
     * shown day and the size equals mDayNumber. It is static, so MyHandler, a static nested class,
     * reads it directly. Each widget pass in onStartCommand clears and refills this same list, so
     * when the handler runs it holds the grid built in the last pass. Every element is its own
     * clone, set to 00:00:00.001 of its day.
     */
    private static ArrayList<GregorianCalendar> mGreList = new ArrayList<>();
    /**
     * Puts all-day events (getAllday() == 1) ahead of timed ones (0). Events of the same kind
     * compare equal and keep their order.
     */
    static Comparator<EventDao> comparator1 = (dao, dao1) -> {
        // Worked case: dao has getAllday() 0 and dao1 has 1, so Integer.compare(1, 0) returns 1
        // and dao is placed after dao1. Passing the arguments in reverse order is what puts the
        // larger flag value first.
        return Integer.compare(dao1.getAllday(), dao.getAllday());
    };
    /**
     * Preferences holding the displayed month, the selected day, and the theme, font and
     * week-start settings. Loaded lazily on the first onStartCommand, and loaded again by
     * MyHandler if it is still null when a result arrives.
     */
    private SharedPreferences sp;
    /**
     * Recomputed on every start. It chooses between the dialog and full-screen create-event
     * activities, and sets the from_widget_id value sent to MainActivity.
     */
    private boolean isTablet;
    /**
     * Replaced with a fresh layout for each widget id in onStartCommand, then changed further by
     * MyHandler. The handler uses whatever instance this field holds when its message is handled,
     * not one tied to the message's widget id.
     */
    private RemoteViews remoteViews;                        // Widget remote view  instance
    /**
     * Number of grid cells. getweek writes it and onStartCommand reads it to size mGreList; it
     * stays 0 until getweek first runs.
     */
    private int mDayNumber = 0;
    /**
     * Length of the displayed month in days, set by getweek. getweek uses it to move the grid end
     * to the month's last day.
     */
    private int mDAYS_OF_SOME_MONTH = 0;
    /**
     * Scratch weekday value inside getweek. It first holds the weekday value of day 1, then is
     * overwritten with the value for the month's last day.
     */
    private int mDAY_OF_WEEK = 0;
    /**
     * Number of leading cells taken from the previous month. When it is above 0 the grid start
     * lies in the previous month, and getweek relies on that before it finds the displayed month's
     * last day.
     */
    private int mDaysOfLastMonth = 0;


    /**
     * Last date-keyed map delivered to MyHandler. Keys are yyyy-MM-dd strings, and each value is
     * the ordered list of tasks and events drawn for that day.
     */
    private TreeMap<String, ArrayList<EventDao>> mAllData1 = new TreeMap<>();
    /**
     * Stored selected day in epoch milliseconds, or -1 when none is stored; in that case the
     * current moment counts as selected.
     */
    private long selecteDate = -1;
    /**
     * Created during construction, so the Handler binds to the looper of the thread that builds
     * the service. HandlerData posts its results here, which moves the RemoteViews edits back onto
     * that thread.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Rebuilds a map over the given keys, sorting each day's list in place with comparator1 so
     * all-day entries come first. Every key must exist in allData, because a missing key gives
     * null to the sort; callers pass keys taken from allData itself. The returned map holds the
     * same list objects, not copies. Any key of allData left out of keys is dropped from the
     * result.
     */
    private TreeMap<String, ArrayList<EventDao>> addNonAlldayData(ArrayList<String> keys, TreeMap<String, ArrayList<EventDao>> allData) {
        TreeMap<String, ArrayList<EventDao>> mAllData1 = new TreeMap<>();
        for (String key : keys) {
            ArrayList<EventDao> sss = allData.get(key);
            // The sort is stable, so timed entries keep their relative order behind the all-day
            // ones. fenFaData already sorted each list on insertion, so this pass guarantees the
            // order for the new map.
            Collections.sort(sss, comparator1);
            mAllData1.put(key, sss);
        }
        return mAllData1;
    }


    /**
     * Adds event e to the list of every date key it covers within the grid. gregorianCalendarBegin
     * is changed in place: it is clamped to the grid start when the event began earlier, then
     * stepped forward a day at a time. sdf must already use the zone that matches the calendars,
     * because the keys are its output. One EventDao object is shared by every list it lands in, so
     * the is_pre flag set here shows in all of them.
     */
    private void fenFaData(EventDao e, TreeMap<String, ArrayList<EventDao>> allData, GregorianCalendar gregorianCalendarBegin, GregorianCalendar gregorianCalendarEnd, GregorianCalendar gregorianCalendarStart, GregorianCalendar selectedGirds, SimpleDateFormat sdf) {
        String beginDate = "";
        // An event that started before the first grid day is keyed from the grid start onward, so
        // a long event still appears on each visible day it spans.
        if (gregorianCalendarBegin.before(gregorianCalendarStart)) {

            //到月视图第一个看得见的day
            long softTime = gregorianCalendarBegin.getTimeInMillis() - gregorianCalendarStart.getTimeInMillis();
            // softTime is begin minus grid start, which is negative in this branch. When it is
            // below MyApplication's RAW value, the event is flagged as reaching back before the
            // grid. For example, a begin three days before the grid start gives -259,200,000 ms to
            // compare against RAW.
            if (softTime < MyApplication.getInstance().RAW) {
                e.setIs_pre(1);
            }
            // Only year, month and day are copied from the grid start, so the event keeps its own
            // time of day. An event that began at 09:30 on an earlier day becomes 09:30 on the
            // first grid day, and the day walk below starts from there.
            gregorianCalendarBegin.set(Calendar.YEAR, gregorianCalendarStart.get(Calendar.YEAR));
            gregorianCalendarBegin.set(Calendar.MONTH, gregorianCalendarStart.get(Calendar.MONTH));
            gregorianCalendarBegin.set(Calendar.DAY_OF_MONTH, gregorianCalendarStart.get(Calendar.DAY_OF_MONTH));
            // The key comes from the clamped calendar, so every event that began earlier shares
            // the grid start's key.
            beginDate = sdf.format(gregorianCalendarBegin.getTime());
        } else {
            //活动开始在gridview中
            beginDate = sdf.format(gregorianCalendarBegin.getTime());
        }
        // Collects the keys of every day after the first that the event also occupies.
        ArrayList<String> allDay = new ArrayList<>();
        //活动日期不止一天
        if (!gregorianCalendarEnd.before(gregorianCalendarBegin)) {
            // Steps forward one day at a time, adding each new date, until the begin calendar
            // reaches the end's date or the grid's last date. The grid-end day is still added
            // before the loop stops; later days are dropped. Trace: begin on day X, end on X+3 and
            // grid end on X+1 adds only X+1. An end earlier than the begin skips the loop, so the
            // event lands on its first date alone.
            while ((gregorianCalendarEnd.get(Calendar.YEAR) != gregorianCalendarBegin.get(Calendar.YEAR)
                    || gregorianCalendarEnd.get(Calendar.MONTH) != gregorianCalendarBegin.get(Calendar.MONTH)
                    || gregorianCalendarEnd.get(Calendar.DAY_OF_MONTH) != gregorianCalendarBegin.get(Calendar.DAY_OF_MONTH))
                    && (selectedGirds.get(Calendar.YEAR) != gregorianCalendarBegin.get(Calendar.YEAR)
                    || selectedGirds.get(Calendar.MONTH) != gregorianCalendarBegin.get(Calendar.MONTH)
                    || selectedGirds.get(Calendar.DAY_OF_MONTH) != gregorianCalendarBegin.get(Calendar.DAY_OF_MONTH))
            ) {
                // Moving the caller's calendar here is harmless to other events because getData
                // builds new begin and end calendars for each event.
                gregorianCalendarBegin.add(Calendar.DAY_OF_MONTH, 1);
                String sss = sdf.format(gregorianCalendarBegin.getTime());
                allDay.add(sss);
            }
        }
        ArrayList<EventDao> lll;
        // Starts a new list for a date seen for the first time; otherwise the event is appended to
        // that date's existing list.
        if (!allData.containsKey(beginDate)) {
            lll = new ArrayList<>();
        } else {
            lll = allData.get(beginDate);
        }
        lll.add(e);
        // Re-sorted after each addition so all-day entries stay ahead of timed ones, whatever
        // order the events arrive in.
        Collections.sort(lll, comparator1);
        allData.put(beginDate, lll);
        // Repeats the insertion for every later day collected above. A one-day event leaves allDay
        // empty and skips this.
        if (!allDay.isEmpty()) {
            for (String s : allDay) {
                ArrayList<EventDao> ll;
                if (!allData.containsKey(s)) {
                    ll = new ArrayList<>();
                } else {
                    ll = allData.get(s);

                }
                ll.add(e);
                Collections.sort(ll, comparator1);
                allData.put(s, ll);
            }
        }
    }


    /**
     * Builds the date-keyed map for the range from start to end. start is the earliest day that
     * can receive a key, and end's date caps how far multi-day events spread. All-day events are
     * read in UTC and get UTC keys; timed events use the user's configured zone for both. Both
     * kinds go through fenFaData. A null or empty list returns an empty map.
     */
    private TreeMap<String, ArrayList<EventDao>> getData(ArrayList<EventDao> list, GregorianCalendar start, GregorianCalendar end) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        TreeMap<String, ArrayList<EventDao>> allData = new TreeMap<>();
        // fenFaData only reads these two calendars; working on clones leaves the caller's objects
        // untouched either way.
        GregorianCalendar gregorianCalendarStart = (GregorianCalendar) start.clone();
        GregorianCalendar selectedGirds = (GregorianCalendar) end.clone();
        if (list == null || list.isEmpty()) return allData;
        ArrayList<EventDao> list1 = new ArrayList<>();
        for (EventDao e : list) {
            GregorianCalendar gregorianCalendarBegin = new GregorianCalendar();
            gregorianCalendarBegin.setTimeInMillis(e.getBegin());
            if (e.getAllday() == 1) {
                if (e.getBegin() >= start.getTimeInMillis()) {
                    list1.add(e);
                }
            } else {
                list1.add(e);
            }
        }
        // Daylight-saving offset in milliseconds of the grid start's zone, 0 for a zone without
        // DST. It widens the all-day cut-off below, for example by 3,600,000 ms for a one-hour
        // shift.
        long dl = gregorianCalendarStart.getTimeZone().getDSTSavings();
        for (EventDao e : list) {
            // Each event gets fresh calendars because fenFaData moves the begin calendar it is
            // given.
            GregorianCalendar gregorianCalendarBegin = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
            GregorianCalendar gregorianCalendarEnd = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
            // All-day events are handled in UTC so their dates do not shift with the user's zone
            // offset.
            if (e.getAllday() == 1) {
                gregorianCalendarBegin.setTimeZone(TimeZone.getTimeZone("UTC"));
                gregorianCalendarEnd.setTimeZone(TimeZone.getTimeZone("UTC"));
                gregorianCalendarBegin.setTimeInMillis(e.getBegin());
                // Subtracting one millisecond moves an end that falls exactly on midnight into the
                // previous day. An all-day event from 00:00 UTC on the 5th to 00:00 UTC on the 6th
                // then ends at 23:59:59.999 on the 5th and gets one key.
                gregorianCalendarEnd.setTimeInMillis(e.getEnd() - 1);
                // The shared formatter's zone changes per event, so it must be set before
                // fenFaData formats any key.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // All-day events whose end plus 1 ms falls before the grid start plus RAW plus the
                // DST offset are left out; all others are spread over their days.
                if (gregorianCalendarStart.getTimeInMillis() + MyApplication.getInstance().RAW + dl <= e.getEnd() + 1) {
                    fenFaData(e, allData, gregorianCalendarBegin, gregorianCalendarEnd, gregorianCalendarStart, selectedGirds, sdf);
                }
            } else {
                // Timed events keep the user's zone for both calendars.
                gregorianCalendarBegin.setTimeInMillis(e.getBegin());
                gregorianCalendarEnd.setTimeInMillis(e.getEnd());
                // HOUR and HOUR_OF_DAY both 0, with zero minutes, seconds and milliseconds, means
                // the end falls exactly on midnight.
                if (gregorianCalendarEnd.get(Calendar.HOUR) == 0
                        && gregorianCalendarEnd.get(Calendar.HOUR_OF_DAY) == 0
                        && gregorianCalendarEnd.get(Calendar.MINUTE) == 0
                        && gregorianCalendarEnd.get(Calendar.SECOND) == 0
                        && gregorianCalendarEnd.get(Calendar.MILLISECOND) == 0) {
                    // An end at midnight belongs to the previous day. Trace: an event from 22:00
                    // Monday to 00:00 Tuesday gets an end of 00:00 Monday. That is before the
                    // begin, so fenFaData skips its day walk and the event appears on Monday only.
                    gregorianCalendarEnd.add(Calendar.DAY_OF_MONTH, -1);
                }
                // Keys for timed events are formatted in the user's zone, which MyHandler also
                // uses when it looks cells up.
                sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
                fenFaData(e, allData, gregorianCalendarBegin, gregorianCalendarEnd, gregorianCalendarStart, selectedGirds, sdf);
            }
        }
        return allData;
    }

    /**
     * Finds the first visible grid day for the month of now and sets mDayNumber to the cell count,
     * filling mDAYS_OF_SOME_MONTH, mDAY_OF_WEEK and mDaysOfLastMonth along the way. The week start
     * comes from now's getFirstDayOfWeek, so the caller must set it first. Example: with f_Day 0,
     * a 31-day month whose first-day value is 3 and last-day value is 5 gets 3 leading days; q is
     * 2, giving one trailing day, and the grid holds 3 + 31 + 1 = 35 cells. The returned calendar
     * is a clone at 00:00:00.001 of the first cell.
     */
    private GregorianCalendar getweek(GregorianCalendar now) {
        // Working on a clone leaves the caller's month calendar unchanged.
        GregorianCalendar gregorianCalendarStart = (GregorianCalendar) now.clone();
        int mYear = gregorianCalendarStart.get(Calendar.YEAR);
        int mMonth = gregorianCalendarStart.get(Calendar.MONTH);

        // 得到当前月的天数
        mDAYS_OF_SOME_MONTH = CalenDateHelper.getDaysOfMonth(gregorianCalendarStart.isLeapYear(mYear), mMonth);
        // 得到当前月的第一天是一周的第几天
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth1(mYear, mMonth);
        //第一周不一定是7天,要计算整月显示的总天数
        int f_Day = gregorianCalendarStart.getFirstDayOfWeek() - 1;

        // The leading cell count is the distance from the week start to day 1, wrapped into 0 to
        // 6. A first-day value of 1 with f_Day 2 gives -1, so s_Day is 1 and 6 leading days are
        // shown. Values 4 and 2 simply give 2.
        if (mDAY_OF_WEEK - f_Day < 0) {//这个月某一天为第一天
            int s_Day = f_Day - mDAY_OF_WEEK;
            int a = 7 - s_Day;
            mDaysOfLastMonth = a;
        } else mDaysOfLastMonth = mDAY_OF_WEEK - f_Day;
        // From here on mDAY_OF_WEEK holds the value for the month's last day, which drives the
        // trailing count.
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth2(mYear, mMonth, mDAYS_OF_SOME_MONTH);
        // Day 1 minus the leading count gives the top-left cell, which may fall in the previous
        // month or even the previous year; Calendar.add handles the roll-over.
        gregorianCalendarStart.set(Calendar.DAY_OF_MONTH, 1);
        gregorianCalendarStart.add(Calendar.DATE, -mDaysOfLastMonth);
        gregorianCalendarStart.set(Calendar.HOUR, 0);
        gregorianCalendarStart.set(Calendar.HOUR_OF_DAY, 0);
        gregorianCalendarStart.set(Calendar.MINUTE, 0);
        gregorianCalendarStart.set(Calendar.SECOND, 0);
        // The time is 00:00:00.001, not midnight, and every cell clone keeps that millisecond.
        // MyHandler matches the selected day against cells by exact milliseconds, and its default
        // for a missing selection adds 1 ms to line up with this.
        gregorianCalendarStart.set(Calendar.MILLISECOND, 1);

        // The grid end is derived from the start, so it shares the start's zone and week settings.
        GregorianCalendar selectedGirds = (GregorianCalendar) gregorianCalendarStart.clone();
        int q = 0;
        // q counts the trailing cells: the distance from the last day's weekday to the end of its
        // week. A difference of 6 or -1 yields q = 1, so no days follow. A difference of 0 yields
        // q = 7, and six days of the next month are added after the last day.
        if (mDAY_OF_WEEK - f_Day < 0) {
            int s_Day = f_Day - mDAY_OF_WEEK;
            q = s_Day;
        } else q = 7 - (mDAY_OF_WEEK - f_Day);
        // When leading days exist, the clone sits in the previous month, so one month is added
        // before the day is set. Without leading days the clone is already on day 1 of the
        // displayed month. A clone on 29 January plus one month becomes 28 or 29 February, and the
        // next step moves it to the month's last day.
        if (mDaysOfLastMonth > 0)
            selectedGirds.add(Calendar.MONTH, 1);
        // Setting the day to the month length lands on the displayed month's last day. Adding q -
        // 1 then reaches into the next month when the last week needs filling.
        selectedGirds.set(Calendar.DAY_OF_MONTH, mDAYS_OF_SOME_MONTH);
        selectedGirds.add(Calendar.DATE, q - 1);

        // The counting loop below compares dates only, so this end-of-day time does not affect
        // mDayNumber.
        selectedGirds.set(Calendar.HOUR_OF_DAY, 23);
        selectedGirds.set(Calendar.MINUTE, 59);
        selectedGirds.set(Calendar.SECOND, 59);
        selectedGirds.set(Calendar.MILLISECOND, 999);

        // Counts the cells by walking a copy of the start forward until its date equals the end's
        // date. d starts at 1, so both ends are included: a start on 30 March and an end on 3 May
        // gives 2 + 30 + 3 = 35.
        GregorianCalendar se = (GregorianCalendar) gregorianCalendarStart.clone();
        int d = 1;
        while (se.get(Calendar.DAY_OF_MONTH) != selectedGirds.get(Calendar.DAY_OF_MONTH)
                || se.get(Calendar.MONTH) != selectedGirds.get(Calendar.MONTH)
                || se.get(Calendar.YEAR) != selectedGirds.get(Calendar.YEAR)) {
            se.add(Calendar.DATE, 1);
            d++;
        }
        // onStartCommand reads this right after the call to size mGreList.
        mDayNumber = d;
        return gregorianCalendarStart;
    }

    /**
     * Attaches a select-day PendingIntent to every grid cell container. Each intent carries the
     * cell's calendar in milliseconds as dayGre and targets the component named by
     * MyApplication.appPackageMonth explicitly. Containers are named by row and column, so index i
     * maps to container (i / 7 + 1)(i % 7 + 1): index 0 is container11, index 13 is container27
     * and index 41 is container67. The first 28 cells are always wired; rows five and six are
     * wired only when mGreList holds more than 28 or 35 entries. mGreList must be filled before
     * this is called.
     */
    private void setClickListenner() {

        // Each cell gets a random request code, which keeps the cells' PendingIntents apart. With
        // a single code, the platform treats intents that differ only in extras as the same
        // PendingIntent, and FLAG_UPDATE_CURRENT would leave every cell carrying the last dayGre.
        Random rand = new Random();
        int rand_int1;

        {
            // Row one, column one: the top-left cell, index 0.
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            // dayGre is the cell's 00:00:00.001 timestamp in the configured zone, the same value
            // MyHandler compares against the selected day.
            intent.putExtra("dayGre", mGreList.get(0).getTimeInMillis());
            // The explicit component routes the intent only to the named class, whatever else
            // handles the action.
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            // widget_mini_container11 is the tappable area of the first cell.
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container11, pi);
        }

        {
            // Index 1, the second cell of row one.
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(1).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container12, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(2).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container13, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(3).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container14, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(4).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container15, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(5).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container16, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(6).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container17, pi);
        }

        {
            // Index 7 starts row two, so the container names move to the 2x series.
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(7).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container21, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(8).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container22, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(9).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container23, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(10).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container24, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(11).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container25, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(12).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container26, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(13).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container27, pi);
        }

        {
            // Index 14 starts row three.
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(14).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container31, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(15).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container32, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(16).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container33, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(17).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container34, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(18).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container35, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(19).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container36, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(20).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container37, pi);
        }

        {
            // Index 21 starts row four.
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(21).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container41, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(22).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container42, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(23).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container43, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(24).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container44, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(25).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container45, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(26).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container46, pi);
        }

        {
            // Index 27, row four column seven, is the last cell wired unconditionally.
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(27).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container47, pi);
        }

        // A fifth row exists only when the grid has more than 28 days. Reading indexes 28 to 34
        // without this guard would go past the end of a four-week list.
        if (mGreList.size()>28) {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(28).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container51, pi);

            {
                // The nested blocks reuse the variable pi, but each builds its own intent for the
                // next index, 29 through 34.
                Intent intent29 = new Intent("widget_month_select_layout");
                intent29.setPackage(MyApplication.appPackage);
                intent29.putExtra("dayGre", mGreList.get(29).getTimeInMillis());
                intent29.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent29, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container52, pi);
            }

            {
                Intent intent30 = new Intent("widget_month_select_layout");
                intent30.setPackage(MyApplication.appPackage);
                intent30.putExtra("dayGre", mGreList.get(30).getTimeInMillis());
                intent30.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent30, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container53, pi);
            }

            {
                Intent intent31 = new Intent("widget_month_select_layout");
                intent31.setPackage(MyApplication.appPackage);
                intent31.putExtra("dayGre", mGreList.get(31).getTimeInMillis());
                intent31.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent31, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container54, pi);
            }

            {
                Intent intent32 = new Intent("widget_month_select_layout");
                intent32.setPackage(MyApplication.appPackage);
                intent32.putExtra("dayGre", mGreList.get(32).getTimeInMillis());
                intent32.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent32, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container55, pi);
            }

            {
                Intent intent33 = new Intent("widget_month_select_layout");
                intent33.setPackage(MyApplication.appPackage);
                intent33.putExtra("dayGre", mGreList.get(33).getTimeInMillis());
                intent33.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent33, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container56, pi);
            }

            {
                Intent intent34 = new Intent("widget_month_select_layout");
                intent34.setPackage(MyApplication.appPackage);
                intent34.putExtra("dayGre", mGreList.get(34).getTimeInMillis());
                intent34.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent34, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container57, pi);
            }

        } // if (mGreList.size()>28)

        // The sixth row is wired only for grids over 35 cells, covering indexes 35 to 41.
        if (mGreList.size()>35) {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(35).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container61, pi);

            {
                // Same pattern as row five, for indexes 36 to 41.
                Intent intent36 = new Intent("widget_month_select_layout");
                intent36.setPackage(MyApplication.appPackage);
                intent36.putExtra("dayGre", mGreList.get(36).getTimeInMillis());
                intent36.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent36, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container62, pi);
            }

            {
                Intent intent37 = new Intent("widget_month_select_layout");
                intent37.setPackage(MyApplication.appPackage);
                intent37.putExtra("dayGre", mGreList.get(37).getTimeInMillis());
                intent37.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent37, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container63, pi);
            }

            {
                Intent intent38 = new Intent("widget_month_select_layout");
                intent38.setPackage(MyApplication.appPackage);
                intent38.putExtra("dayGre", mGreList.get(38).getTimeInMillis());
                intent38.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent38, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container64, pi);
            }

            {
                Intent intent39 = new Intent("widget_month_select_layout");
                intent39.setPackage(MyApplication.appPackage);
                intent39.putExtra("dayGre", mGreList.get(39).getTimeInMillis());
                intent39.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent39, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container65, pi);
            }

            {
                Intent intent40 = new Intent("widget_month_select_layout");
                intent40.setPackage(MyApplication.appPackage);
                intent40.putExtra("dayGre", mGreList.get(40).getTimeInMillis());
                intent40.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent40, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container66, pi);
            }

            {
                Intent intent41 = new Intent("widget_month_select_layout");
                intent41.setPackage(MyApplication.appPackage);
                intent41.putExtra("dayGre", mGreList.get(41).getTimeInMillis());
                intent41.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent41, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container67, pi);
            }

        } // if (mGreList.size()>35)
    }

    // Set widget color theme
    private void setTheme() {
        // Any theme value other than 0 to 3, including the empty default, changes nothing here, so
        // the layout's own colours stay.
        String colorTheme = sp.getString("preferences_widget_theme_month", "");
        if (colorTheme.equals("0")) {
            // Set white style
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_white);
            // Light themes use the dark icon set; the dark themes further down switch to the
            // white_ icons.
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.icon_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.icon_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.icon_widget_full);
            // Both divider lines take a semi-dark colour resource in the light themes.
            remoteViews.setInt(R.id.line, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.text_black28));
            remoteViews.setInt(R.id.line1, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.text_black28));
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);

            // Set sync button view color black
            int color = ContextCompat.getColor(getApplicationContext(), R.color.text_black18);
            // The HSV round trip rebuilds the colour with alpha forced to 0xFF, so any
            // transparency in the resource is dropped before it tints the sync icon.
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            int black = Color.HSVToColor(0xFF, hsv);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", black);

            // Set other element of widget
            remoteViews.setTextColor(R.id.WidgetDayOfWeek, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.WidgetDate, getApplicationContext().getResources().getColor(R.color.text_black18));

            // Weekday headers get the theme's text colour.
            remoteViews.setTextColor(R.id.column0, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column1, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column2, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column3, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column4, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column5, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column6, getApplicationContext().getResources().getColor(R.color.text_black18));

            // Every cell's number gets the base text colour here. onStartCommand later overrides
            // the selected cell to white and today's cell to widget_date_color, so this call has
            // to come first.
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
        }else if (colorTheme.equals("1")) {
            // Set black style
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_black);
            // Dark themes swap in the white_ icon set so the buttons stay visible on the dark
            // background.
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.white_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.white_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.white_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.white_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.white_widget_full);
            remoteViews.setInt(R.id.line, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.white7));
            remoteViews.setInt(R.id.line1, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.white7));
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);

            // Set sync button view color white
            int color = ContextCompat.getColor(getApplicationContext(), R.color.white);
            // Same opaque-alpha conversion as the light themes, this time from white.
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            int white = Color.HSVToColor(0xFF, hsv);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", white);

            // Set other element of widget
            remoteViews.setTextColor(R.id.WidgetDayOfWeek, Color.WHITE);
            remoteViews.setTextColor(R.id.WidgetDate, Color.WHITE);

            // The dark themes use the framework's Color.WHITE for all text instead of a colour
            // resource.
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
        }else if (colorTheme.equals("2")) {
            // Set translucent white style
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_white_alpha);
            // The translucent white theme reuses the white theme's icons and colours and differs
            // only in its background drawable.
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.icon_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.icon_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.icon_widget_full);
            remoteViews.setInt(R.id.line, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.text_black28));
            remoteViews.setInt(R.id.line1, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.text_black28));
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);

            // Set sync button view color black
            int color = ContextCompat.getColor(getApplicationContext(), R.color.text_black18);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            int black = Color.HSVToColor(0xFF, hsv);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", black);

            // Set other element of widget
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
        }else if (colorTheme.equals("3")) {
            // Set translucent black style
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_black_alpha);
            // Translucent black reuses the black theme's icons and white text, with a different
            // divider colour resource and its own background.
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.white_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.white_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.white_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.white_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.white_widget_full);
            remoteViews.setInt(R.id.line, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.white10));
            remoteViews.setInt(R.id.line1, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.white10));
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);

            // Set sync button view color white
            int color = ContextCompat.getColor(getApplicationContext(), R.color.white);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            int white = Color.HSVToColor(0xFF, hsv);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", white);

            // Set other element of widget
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

        // Font setting 0, 1 or 2 sets the title size to 13, 16 or 19. TextView.setTextSize(float)
        // reads the value in scaled pixels. Any other value keeps the layout's size.
        String font_style = sp.getString("preferences_widget_font_month", "");
        if (font_style.equals("0")) {
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 13);
        }else if (font_style.equals("1")) {
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 16);
        }else if (font_style.equals("2")) {
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 19);
        }
    }


	/**
	 * Returning null makes the service start-only; nothing can bind to it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * No setup happens at creation; all work is done per start in onStartCommand.
	 */
	@Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Rebuilds every month widget on each start. One pass per widget id draws headers, theme, grid
     * numbers, highlights and button intents, starts a HandlerData load for that grid, and calls
     * updateAppWidget. Event dots and the day list arrive later through MyHandler. The service
     * then stops itself while the loading threads keep running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Checked on every start so the create-event and full-app intents match the current device
        // class.
        isTablet = Utils.isTablet(getApplicationContext());
        if (sp == null) {
            sp = Utils.getSp(getApplicationContext());
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // Ids of all ProviderMonth instances. With none placed, the loop does nothing and the
        // service simply stops.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), ProviderMonth.class));
        // Every calendar below uses the app's configured zone instead of the device default.
        TimeZone tz = TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext()));
        // Month to display. Its time is replaced for each widget from the stored
        // widget_month_time, defaulting to now.
        GregorianCalendar mDateGre = (GregorianCalendar) GregorianCalendar.getInstance();
        mDateGre.setTimeZone(tz);
        // Defaults to now and is replaced only when a selected date is stored. It is not reset
        // between widget passes.
        GregorianCalendar mDateDaySelected = (GregorianCalendar) GregorianCalendar.getInstance();
        mDateDaySelected.setTimeZone(tz);
        // The current moment, used only to mark today's cell.
        GregorianCalendar mTmpGre_C = (GregorianCalendar) GregorianCalendar.getInstance();
        mTmpGre_C.setTimeZone(tz);
        for (int widgetId : appWidgetIds) {
            // A fresh RemoteViews per widget, so actions from the previous pass do not pile up.
            // The field is shared with setTheme, setClickListenner and MyHandler.
            remoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.widget_month);
            // The sync button shows only when at least one account exists.
            if (DataAPIDBHelper.selectAllAccount(getApplicationContext()).size() > 0) {
                remoteViews.setInt(R.id.Sync_imbtn, "setVisibility", View.VISIBLE);
            } else {
                remoteViews.setInt(R.id.Sync_imbtn, "setVisibility", View.GONE);
            }
            // Header labels come from the week-start preference, defaulting to Sunday. The array
            // must hold at least seven entries, indexes 0 to 6; a null array leaves the layout's
            // headers as they are.
            String mArrayStr[] = WeekHelper.getFirstDayOfWeek2Show(getApplicationContext(),
                    sp.getString("preferences_week_starts", "Sunday")).getText();
            if (mArrayStr != null) {
                remoteViews.setTextViewText(R.id.column0, mArrayStr[0]);
                remoteViews.setTextViewText(R.id.column1, mArrayStr[1]);
                remoteViews.setTextViewText(R.id.column2, mArrayStr[2]);
                remoteViews.setTextViewText(R.id.column3, mArrayStr[3]);
                remoteViews.setTextViewText(R.id.column4, mArrayStr[4]);
                remoteViews.setTextViewText(R.id.column5, mArrayStr[5]);
                remoteViews.setTextViewText(R.id.column6, mArrayStr[6]);
            }

            // Theme colours go on before the highlights below, so the selected and today colours
            // override the base text colour.
            setTheme();

            // A stored time picks the month; with none stored, the current month is shown.
            mDateGre.setTimeInMillis(sp.getLong("widget_month_time", mDateGre.getTimeInMillis()));
            selecteDate = sp.getLong("widget_month_time_selectdate", -1);
            // The week start must be set before getweek, which reads getFirstDayOfWeek to place
            // the first column. Here the preference default is an empty string, not Sunday as for
            // the header labels.
            mDateGre.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "")));
            remoteViews.setTextViewText(R.id.WidgetDate, FormatDateTime2Show.getMMYY(mDateGre));
            // getweek returns the top-left cell and sets mDayNumber as a side effect.
            GregorianCalendar mTmpGre = getweek(mDateGre);
            if (mGreList != null) {
                mGreList.clear();
            }
            // mTmpGre moves forward one day per cell, so each clone is the next date at
            // 00:00:00.001. After the loop it points one day past the grid, and it is reused later
            // for the new-event time.
            for (int i = 0; i < mDayNumber; i++) {
                GregorianCalendar mGre = (GregorianCalendar) mTmpGre.clone();
                mGreList.add(mGre);
                mTmpGre.add(Calendar.DAY_OF_MONTH, 1);
            }

            if (selecteDate != -1) {
                mDateDaySelected.setTimeInMillis(selecteDate);
            }
            // Cell 0: a selected-date match wins, turning the number white on the blue marker.
            // Otherwise, if today falls here, its number gets widget_date_color and the background
            // is cleared. The same rule repeats for each cell with its own index and view ids.
            // Dates match on year, month and day only, each read in its calendar's zone.
            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(0).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(0).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(0).get(Calendar.DAY_OF_MONTH)
                    ) {
                // White text on widget_today_blue marks the selected day and takes precedence over
                // today's colour.
                remoteViews.setTextColor(R.id.MiniDate11,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate11, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                // Today is detected from mTmpGre_C, the current moment in the configured zone.
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(0).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(0).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(0).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate11, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                // Any cell that is not selected gets a transparent background, today's included.
                remoteViews.setInt(R.id.MiniDate11, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            // Index 1, MiniDate12, same selected-then-today rule.
            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(1).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(1).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(1).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate12,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate12, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(1).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(1).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(1).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate12, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate12, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(2).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(2).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(2).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate13,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate13, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(2).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(2).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(2).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate13, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate13, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(3).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(3).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(3).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate14,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate14, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(3).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(3).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(3).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate14, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate14, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(4).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(4).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(4).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate15,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate15, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(4).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(4).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(4).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate15, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate15, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(5).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(5).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(5).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate16,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate16, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(5).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(5).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(5).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate16, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate16, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(6).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(6).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(6).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate17,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate17, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(6).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(6).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(6).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate17, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate17, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            // Index 7 starts row two of the number cells.
            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(7).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(7).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(7).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate21,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate21, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(7).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(7).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(7).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate21, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate21, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(8).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(8).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(8).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate22,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate22, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(8).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(8).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(8).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate22, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate22, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(9).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(9).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(9).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate23,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate23, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(9).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(9).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(9).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate23, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate23, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(10).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(10).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(10).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate24,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate24, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(10).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(10).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(10).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate24, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate24, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(11).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(11).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(11).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate25,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate25, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(11).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(11).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(11).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate25, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate25, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(12).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(12).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(12).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate26,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate26, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(12).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(12).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(12).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate26, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate26, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(13).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(13).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(13).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate27,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate27, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(13).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(13).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(13).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate27, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate27, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            // Index 14 starts row three.
            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(14).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(14).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(14).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate31,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate31, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(14).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(14).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(14).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate31, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate31, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(15).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(15).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(15).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate32,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate32, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(15).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(15).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(15).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate32, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate32, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(16).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(16).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(16).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate33,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate33, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(16).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(16).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(16).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate33, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate33, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(17).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(17).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(17).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate34,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate34, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(17).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(17).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(17).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate34, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate34, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(18).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(18).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(18).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate35,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate35, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(18).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(18).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(18).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate35, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate35, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(19).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(19).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(19).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate36,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate36, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(19).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(19).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(19).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate36, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate36, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(20).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(20).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(20).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate37,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate37, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(20).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(20).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(20).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate37, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate37, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            // Index 21 starts row four.
            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(21).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(21).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(21).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate41,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate41, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(21).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(21).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(21).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate41, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate41, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(22).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(22).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(22).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate42,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate42, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(22).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(22).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(22).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate42, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate42, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(23).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(23).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(23).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate43,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate43, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(23).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(23).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(23).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate43, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate43, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(24).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(24).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(24).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate44,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate44, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(24).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(24).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(24).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate44, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate44, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(25).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(25).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(25).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate45,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate45, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(25).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(25).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(25).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate45, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate45, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(26).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(26).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(26).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate46,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate46, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(26).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(26).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(26).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate46, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate46, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            // Index 27 is the last cell handled unconditionally; later rows depend on the grid
            // length.
            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(27).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(27).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(27).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate47,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate47, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(27).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(27).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(27).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate47, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate47, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }

            // The load starts before the cell numbers are written. Because mHandler runs on the
            // same thread that is executing this method, its result is applied only after
            // onStartCommand returns. HandlerData clones mGreList, so clearing the list for the
            // next widget does not change the list the thread reads.
            new HandlerData(mGreList, widgetId).start();

            // Each cell shows only its day-of-month number, so leading and trailing cells show
            // numbers from the neighbouring months.
            remoteViews.setTextViewText(R.id.MiniDate11, mGreList.get(0).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate12, mGreList.get(1).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate13, mGreList.get(2).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate14, mGreList.get(3).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate15, mGreList.get(4).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate16, mGreList.get(5).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate17, mGreList.get(6).get(Calendar.DAY_OF_MONTH) + "");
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
            // Row five starts hidden and is reopened only for grids long enough to fill it, so a
            // 28-day grid shows four rows.
            remoteViews.setViewVisibility(R.id.MiniLayout5, View.GONE);
            if (mGreList.size() > 28) {
                remoteViews.setViewVisibility(R.id.MiniLayout5, View.VISIBLE);
                remoteViews.setTextViewText(R.id.MiniDate51, mGreList.get(28).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate52, mGreList.get(29).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate53, mGreList.get(30).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate54, mGreList.get(31).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate55, mGreList.get(32).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate56, mGreList.get(33).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate57, mGreList.get(34).get(Calendar.DAY_OF_MONTH) + "");
                // Row five's highlights follow the same selected-then-today rule as the first 28
                // cells.
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(28).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(28).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(28).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate51,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate51, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(28).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(28).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(28).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate51, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate51, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(29).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(29).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(29).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate52,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate52, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(29).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(29).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(29).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate52, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate52, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(30).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(30).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(30).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate53,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate53, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(30).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(30).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(30).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate53, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate53, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(31).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(31).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(31).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate54,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate54, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(31).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(31).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(31).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate54, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate54, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(32).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(32).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(32).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate55,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate55, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(32).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(32).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(32).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate55, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate55, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(33).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(33).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(33).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate56,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate56, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(33).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(33).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(33).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate56, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate56, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(34).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(34).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(34).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate57,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate57, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(34).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(34).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(34).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate57, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate57, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
            }
            // Row six likewise starts hidden and is shown only for 42-cell grids.
            remoteViews.setViewVisibility(R.id.MiniLayout6, View.GONE);
            if (mGreList.size() > 35) {
                remoteViews.setViewVisibility(R.id.MiniLayout6, View.VISIBLE);
                remoteViews.setTextViewText(R.id.MiniDate61, mGreList.get(35).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate62, mGreList.get(36).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate63, mGreList.get(37).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate64, mGreList.get(38).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate65, mGreList.get(39).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate66, mGreList.get(40).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate67, mGreList.get(41).get(Calendar.DAY_OF_MONTH) + "");
                // Row six, indexes 35 to 41, uses the same highlight rule.
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(35).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(35).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(35).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate61,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate61, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(35).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(35).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(35).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate61, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate61, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(36).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(36).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(36).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate62,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate62, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(36).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(36).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(36).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate62, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate62, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(37).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(37).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(37).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate63,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate63, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(37).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(37).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(37).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate63, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate63, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(38).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(38).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(38).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate64,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate64, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(38).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(38).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(38).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate64, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate64, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(39).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(39).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(39).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate65,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate65, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(39).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(39).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(39).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate65, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate65, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(40).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(40).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(40).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate66,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate66, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(40).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(40).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(40).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate66, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate66, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(41).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(41).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(41).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate67,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate67, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(41).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(41).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(41).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate67, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate67, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
            }


            // The navigation, sync and title intents share request code 0 and no flags; their
            // different actions keep them from matching one another.
            Intent intent2 = new Intent("widget_pre_month");
            intent2.setPackage(MyApplication.appPackage);
            intent2.setComponent(new ComponentName(MyApplication.appPackage,
                    MyApplication.appPackageMonth));
            PendingIntent pendingIntentPreDay = Utils.PendingIntentWarning(getApplicationContext(), 0, intent2, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.PreDay_imbtn, pendingIntentPreDay);

            intent2 = new Intent("widget_next_month");
            intent2.setPackage(MyApplication.appPackage);
            intent2.setComponent(new ComponentName(MyApplication.appPackage,
                    MyApplication.appPackageMonth));
            PendingIntent pendingIntentNextDay = Utils.PendingIntentWarning(getApplicationContext(), 0, intent2, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.NextDay_imbtn, pendingIntentNextDay);

            intent2 = new Intent("widget_sync_month");
            intent2.setPackage(MyApplication.appPackage);
            intent2.setComponent(new ComponentName(MyApplication.appPackage,
                    MyApplication.appPackageMonth));
            PendingIntent pendingIntentSync = Utils.PendingIntentWarning(getApplicationContext(), 0, intent2, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.Sync_imbtn, pendingIntentSync);

            intent2 = new Intent("widget_month_title_layout");
            intent2.setPackage(MyApplication.appPackage);
            intent2.setComponent(new ComponentName(MyApplication.appPackage,
                    MyApplication.appPackageMonth));
            PendingIntent pendingIntentTitle = Utils.PendingIntentWarning(getApplicationContext(), 0, intent2, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.Widget_Title_Layout, pendingIntentTitle);

            // The new-event button preloads a start time. With no stored selection it uses now;
            // otherwise it uses the stored day combined with the current hour and minute. Both
            // paths go through Utils.getHour.
            long stamp = sp.getLong("widget_month_time_selectdate", -1);
            if (stamp == -1) {
                mTmpGre = new GregorianCalendar(tz);
                mTmpGre = Utils.getHour(mTmpGre);
                stamp = mTmpGre.getTimeInMillis();
            } else {
                GregorianCalendar c0 = new GregorianCalendar(tz);
                mTmpGre = new GregorianCalendar(tz);
                mTmpGre.setTimeInMillis(stamp);
                // Only the date of the stored selection is kept; hour and minute come from the
                // present moment.
                mTmpGre.set(Calendar.HOUR_OF_DAY, c0.get(Calendar.HOUR_OF_DAY));
                mTmpGre.set(Calendar.MINUTE, c0.get(Calendar.MINUTE));
                mTmpGre = Utils.getHour(mTmpGre);
                stamp = mTmpGre.getTimeInMillis();
            }

            // The end time is one hour after the start: 60 * 60 * 1000 = 3,600,000 ms.
            long time2 = stamp + 60 * 60 * 1000;
            Intent jumIntent = new Intent();
            jumIntent.setPackage(MyApplication.appPackage);
            jumIntent.putExtra("jum", 2);
            // Tablets open the dialog form of the create-event screen and phones open the full
            // activity. Both get the same begin, end and empty title.
            if (isTablet) {
                jumIntent.setClass(getApplicationContext(),
                        DialogCreatEventActivity.class).putExtra("beginTime", stamp)
                        .putExtra("endTime", time2).putExtra("title", "");
            } else {
                jumIntent.setClass(getApplicationContext(),
                        CreateEventActivity.class).putExtra("beginTime",
                        stamp).putExtra("endTime", time2).putExtra("title", "");
            }


            // A random request code per pass gives this PendingIntent its own identity, so its
            // begin and end extras are not merged into an earlier one.
            Random r = new Random();
            int requestCode = r.nextInt();
            PendingIntent newEvntPending = Utils.PendingIntentWarning(getApplicationContext(),
                    requestCode, jumIntent, 0, 0);
            remoteViews.setOnClickPendingIntent(R.id.NewEvent_imbtn, newEvntPending);


            // The settings button opens WidgetSettingMonthActivity in the standard
            // widget-configure form, with this widget's id as the extra.
            Intent configIntent = new Intent(
                    AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            configIntent.setClass(getApplicationContext(),
                    WidgetSettingMonthActivity.class);
            configIntent.setPackage(MyApplication.appPackage);
            Bundle configBundle = new Bundle();
            configBundle.putInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    widgetId);
            configIntent.putExtras(configBundle);

            // Using the widget id as the request code keeps one settings PendingIntent per
            // instance, since the extras alone would not tell them apart.
            PendingIntent pendingintent2 = Utils.PendingIntentWarning(getApplicationContext(),
                    widgetId, configIntent, 0,
                    0);
            remoteViews.setOnClickPendingIntent(R.id.Setting_imbtn,
                    pendingintent2);


            // Base intent for taps in the event_list_month collection; each list item supplies its
            // own fill-in data to it.
            Intent enventIntent = new Intent();
            enventIntent.setPackage(MyApplication.appPackage);
            enventIntent.setAction("android.intent.action.VIEW");
            // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK
            // clears any existing task of the target before it starts.
            enventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            enventIntent.setClass(getApplicationContext(), ListTransiJumActivity.class);
            PendingIntent pendingintent3 = Utils.PendingIntentWarning(getApplicationContext(),
                    widgetId, enventIntent, PendingIntent.FLAG_UPDATE_CURRENT, 0);
            remoteViews.setPendingIntentTemplate(R.id.event_list_month, pendingintent3);


            // The full-screen button opens MainActivity and reports the source through
            // from_widget_id: 1 on tablets, 4 on phones.
            Intent configIntent4 = new Intent(
                    Intent.ACTION_VIEW);
            configIntent4.setPackage(MyApplication.appPackage);
            configIntent4.setClass(getApplicationContext(),
                    MainActivity.class);
            if (isTablet) {
                configIntent4.putExtra("from_widget_id", 1);
            } else {
                configIntent4.putExtra("from_widget_id", 4);
            }

            PendingIntent pendingintent4 = Utils.PendingIntentWarning(getApplicationContext(),
                    widgetId, configIntent4, 0,
                    0);
            remoteViews.setOnClickPendingIntent(R.id.Full_imbtn,
                    pendingintent4);

            // Cell taps are wired only after mGreList holds this widget's grid.
            setClickListenner();
            AppWidgetManager.getInstance(getApplication()).notifyAppWidgetViewDataChanged(widgetId, R.id.WidgetBGLayout);
            // Pushes this widget's views now; the dots and day list come in a later update from
            // MyHandler.
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }


        // The service stops after queuing its work. MyHandler holds only a weak reference, so a
        // result is applied only if this instance is still reachable when the message is handled.
        stopSelf();
        // Returns the base class's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * Loads the events and tasks for the given dates in the background and
     * notifies the handler with the widget id when done.
     */
    class HandlerData extends Thread{
        /**
         * Shallow copy of the cell dates taken at construction; the calendar objects themselves
         * are shared with mGreList.
         */
        ArrayList<GregorianCalendar> listDate;
        /**
         * Widget id returned with the result in the message bundle.
         */
        int appWidgetId ;

        public HandlerData(ArrayList<GregorianCalendar> listDate, int appWidgetId) {
            // Cloning the list, not its calendars, lets onStartCommand clear mGreList for the next
            // widget while this thread still reads its own copy.
            this.listDate = (ArrayList<GregorianCalendar>) listDate.clone();
            this.appWidgetId = appWidgetId;
        }

        /**
         * Runs on its own thread. It computes the query range from the first and last cell, loads
         * tasks and events, spreads events over date keys, merges tasks in front, and posts the
         * map to mHandler as message 1 with the widget id. A null or empty date list posts an
         * empty map.
         */
        @Override
        public void run() {
            // Gives this worker thread a Looper, so code called from here can create a Handler for
            // the current thread; Looper.loop() is never entered.
            Looper.prepare();
            // Each load builds its own map, so days no longer in range are dropped.
            TreeMap<String,ArrayList<EventDao>> allData = new TreeMap<>();
            if(listDate!=null && listDate.size()>0){
                // The range starts one day before the first cell, and getData also treats that
                // earlier day as its first key date.
                GregorianCalendar firstDate = (GregorianCalendar) listDate.get(0).clone();
                firstDate.add(Calendar.DATE,-1);
                long timeStart = firstDate.getTimeInMillis();
                // HOUR is set first and HOUR_OF_DAY after it. Calendar uses the most recently set
                // hour field, so the end is 23:59:59.999 on the last cell's day.
                GregorianCalendar lastDate = (GregorianCalendar) listDate.get(listDate.size()-1).clone();
                lastDate.set(Calendar.HOUR, 11);
                lastDate.set(Calendar.HOUR_OF_DAY, 23);
                lastDate.set(Calendar.MINUTE, 59);
                lastDate.set(Calendar.SECOND, 59);
                lastDate.set(Calendar.MILLISECOND, 999);

                long timeEnd = lastDate.getTimeInMillis();
                // Whether tasks are included depends on the preferences_google_task flag, which
                // defaults to false.
                boolean hasTask = sp.getBoolean("preferences_google_task",false);
                // Tasks are read from one millisecond before the range start to its end and come
                // back already keyed by day.
                Map<String,ArrayList<EventDao>> eventTask =  TinyCalendarDBHelperUtils.getShowTask1(getApplicationContext(),hasTask,sp,timeStart-1,timeEnd);
                DataAPIDBHelper mDataAPIDBHelper = new DataAPIDBHelper();
                // Events are read for the same range; the empty last argument is passed through
                // unchanged.
                ArrayList<EventDao> mEvents = mDataAPIDBHelper.getAllEventsList(getApplicationContext(), timeStart, timeEnd,"");
                // getData uses firstDate as the earliest key date and lastDate's date as the limit
                // for spreading.
                TreeMap<String,ArrayList<EventDao>> mData = getData(mEvents,firstDate,lastDate);
                // Collects every key of mData in the map's sorted order.
                ArrayList<String> listKey = new ArrayList<>();
                for (Map.Entry<String, ArrayList<EventDao>> entry : mData.entrySet()) {
                    String  key = entry.getKey();
                    listKey.add(key);
                }
                // Replaces allData with a map holding every day of mData, each list sorted with
                // all-day entries first.
                allData = addNonAlldayData(listKey,mData);

                // Tasks are placed ahead of the events of the same day
                if(eventTask!=null){
                    // Keys are copied to an array before allData is modified.
                    Object[] keyTask = eventTask.keySet().toArray();

                    for(Object key:keyTask){
                        // A day without events takes the task list as it is.
                        ArrayList<EventDao> values = allData.get(key);
                        if(values==null){
                            values =  eventTask.get(key);
                            allData.put((String)key,values);
                        }else {
                            // Otherwise the day's events are appended to the task list, so tasks
                            // come first, and that list replaces the entry. The list object from
                            // the task map is itself extended.
                            ArrayList<EventDao> list = allData.get(key);
                            ArrayList<EventDao> list1 = eventTask.get(key);
                            list1.addAll(list);
                            allData.put((String)key, list1);
                        }
                    }
                }

            }
            // The widget id goes in the bundle and the map goes in obj, which stays in-process.
            Bundle data = new Bundle();
            data.putInt("id",appWidgetId);
            Message message = new Message();
            message.setData(data);
            message.what = 1;
            message.obj = allData;
            // Sent to the handler bound to the service's creating thread, where the RemoteViews
            // edits happen.
            mHandler.sendMessage(message);
        }
    }

    /**
     * Applies a HandlerData result on the looper mHandler was created on. The WeakReference lets a
     * queued message reach the service without keeping a stopped service reachable. When the
     * reference has been cleared, the message is ignored.
     */
    static class MyHandler extends Handler {
        WeakReference<ServiceMonth> outerClass;

        MyHandler(ServiceMonth activity) {
            outerClass = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ServiceMonth ServiceMonth = outerClass.get();
            Bundle bundle = msg.getData();
            // The id is unboxed before the null check, so every message must carry an id entry;
            // HandlerData always adds one.
            int intExtra = (Integer) bundle.get("id");
            // A collected service or an unknown message code leaves the widget unchanged.
            if (ServiceMonth == null) {
            } else if (msg.what != 1) {
            } else {
                // Each cell's event containers, the base one and its _1 to _4 siblings, are
                // emptied first. The same remoteViews can receive several results, one per widget
                // id, and without this clear each result would add its dots after the previous
                // ones.
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout11);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout11_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout11_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout11_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout11_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout12);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout12_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout12_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout12_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout12_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout13);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout13_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout13_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout13_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout13_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout14);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout14_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout14_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout14_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout14_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout15);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout15_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout15_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout15_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout15_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout16);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout16_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout16_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout16_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout16_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout17);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout17_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout17_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout17_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout17_4);

                // Row two containers, indexes 7 to 13.
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout21);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout21_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout21_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout21_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout21_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout22);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout22_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout22_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout22_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout22_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout23);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout23_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout23_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout23_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout23_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout24);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout24_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout24_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout24_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout24_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout25);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout25_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout25_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout25_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout25_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout26);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout26_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout26_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout26_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout26_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout27);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout27_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout27_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout27_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout27_4);

                // Row three containers, indexes 14 to 20.
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout31);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout31_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout31_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout31_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout31_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout32);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout32_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout32_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout32_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout32_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout33);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout33_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout33_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout33_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout33_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout34);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout34_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout34_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout34_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout34_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout35);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout35_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout35_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout35_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout35_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout36);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout36_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout36_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout36_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout36_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout37);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout37_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout37_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout37_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout37_4);

                // Row four containers, indexes 21 to 27.
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout41);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout41_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout41_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout41_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout41_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout42);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout42_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout42_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout42_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout42_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout43);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout43_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout43_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout43_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout43_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout44);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout44_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout44_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout44_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout44_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout45);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout45_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout45_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout45_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout45_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout46);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout46_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout46_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout46_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout46_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout47);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout47_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout47_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout47_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout47_4);

                // Rows five and six are cleared even when the grid is shorter and those rows are
                // hidden.
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout51);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout51_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout51_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout51_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout51_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout52);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout52_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout52_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout52_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout52_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout53);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout53_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout53_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout53_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout53_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout54);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout54_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout54_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout54_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout54_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout55);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout55_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout55_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout55_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout55_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout56);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout56_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout56_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout56_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout56_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout57);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout57_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout57_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout57_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout57_4);

                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout61);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout61_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout61_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout61_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout61_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout62);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout62_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout62_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout62_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout62_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout63);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout63_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout63_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout63_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout63_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout64);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout64_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout64_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout64_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout64_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout65);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout65_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout65_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout65_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout65_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout66);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout66_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout66_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout66_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout66_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout67);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout67_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout67_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout67_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout67_4);

                // Keeps the delivered map in the field for the lookups below.
                ServiceMonth.mAllData1 = (TreeMap<String, ArrayList<EventDao>>) msg.obj;
                if (ServiceMonth.mAllData1 != null) {
                    // Preferences are reloaded only when the field is still null.
                    if (ServiceMonth.sp == null) {
                        ServiceMonth.sp = Utils.getSp(ServiceMonth.getApplicationContext());
                    }
                    // Day keys are formatted in the user's zone, matching the keys getData builds
                    // for timed events; all-day keys were formatted in UTC.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    df.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(ServiceMonth.getApplicationContext())));
                    ArrayList<EventDao> dataArrayList = new ArrayList<>();
                    // Without a stored selection, the default is the start of today from
                    // Utils.getDay01 plus 1 ms, matching the 00:00:00.001 time every grid cell
                    // carries.
                    long selectddate = ServiceMonth.sp.getLong("widget_month_time_selectdate", -1);
                    if (selectddate == -1) {
                        GregorianCalendar greg = (GregorianCalendar) GregorianCalendar.getInstance();
                        greg.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(ServiceMonth.getApplicationContext())));
                        selectddate = Utils.getDay01(greg.getTimeInMillis(), ServiceMonth.getApplicationContext()).getTimeInMillis() + 1;
                    }
                    // Finds the selected day's list by comparing its exact milliseconds with each
                    // cell. When no cell matches or that day is empty, the adapter gets an empty
                    // list.
                    for (int i = 0; i < mGreList.size(); i++) {
                        ArrayList<EventDao> list = ServiceMonth.mAllData1.get(df.format(mGreList.get(i).getTime()));

                        if (list != null) {
                            if (!list.isEmpty()) {
                                if (selectddate == mGreList.get(i).getTimeInMillis()) {
                                    dataArrayList = list;
                                }
                            }
                        }
                    }

                    //listview service
                    Intent intent = new Intent(ServiceMonth.getApplicationContext(), MonthAdapterServiceDay.class);
                    //构造Service并传递实例变量
                    MonthAdapterServiceDay.CalendarFactory.setDate(dataArrayList);
                    //将小组件ID作为数据传递给服务
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, intExtra);
                    // Encoding the intent, extras included, into its data URI makes intents for
                    // different widget ids compare unequal, because intent matching ignores
                    // extras.
                    intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                    //设置列表适配器
                    ServiceMonth.remoteViews.setRemoteAdapter(R.id.event_list_month, intent);
                    // Tells this widget's list to reload from the data handed to setDate above.
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ServiceMonth.getApplicationContext());
                    appWidgetManager.notifyAppWidgetViewDataChanged(intExtra, R.id.event_list_month);


                    // A second pass over the cells draws the event dots.
                    for (int i = 0; i < mGreList.size(); i++) {
                        ArrayList<EventDao> list = ServiceMonth.mAllData1.get(df.format(mGreList.get(i).getTime()));

                        if (list != null) {
                            if (!list.isEmpty()) {
                                // Only the first five entries of a day get a dot, so the all-day
                                // sort and the task merge decide which entries show.
                                int size = list.size();
                                for (int j = 0; j < size; j++) {
                                    EventDao dao = list.get(j);
                                    // One small item view per entry, with its circle tinted in the
                                    // entry's colour.
                                    RemoteViews countRv = new RemoteViews(ServiceMonth.getApplicationContext().getPackageName(), R.layout.widget_month_event_item);//定义子Item的view对象
                                    // Tasks and events take their colours from different ApiColors
                                    // helpers.
                                    if (dao.getItemType() == EventDao.ITEM_TYPE_TASK) {
                                        int color = ApiColors.getColorTask(ServiceMonth.getApplicationContext(), dao);
                                        countRv.setInt(R.id.agenda_item_color, "setImageResource", R.drawable.widget_chip_responded_bg_circle);
                                        countRv.setInt(R.id.agenda_item_color, "setColorFilter", color);
                                    } else {
                                        int color = ApiColors.getColorC(ServiceMonth.getApplicationContext(), dao);
                                        countRv.setInt(R.id.agenda_item_color, "setImageResource", R.drawable.widget_chip_responded_bg_circle);
                                        countRv.setInt(R.id.agenda_item_color, "setColorFilter", color);
                                    }
                                    // Cell index maps to container by the same row and column
                                    // naming as the grid: index 0 is datalayout11, index 8 is
                                    // datalayout22, index 41 is datalayout67. Only each cell's
                                    // base container receives dots.
                                    switch (i) {
                                        case 0:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout11, countRv);
                                            }
                                            break;
                                        case 1:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout12, countRv);
                                            }
                                            break;
                                        case 2:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout13, countRv);
                                            }
                                            break;
                                        case 3:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout14, countRv);
                                            }
                                            break;
                                        case 4:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout15, countRv);
                                            }
                                            break;
                                        case 5:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout16, countRv);
                                            }
                                            break;
                                        case 6:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout17, countRv);
                                            }
                                            break;
                                        // Case 7 is the first cell of row two.
                                        case 7:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout21, countRv);
                                            }
                                            break;
                                        case 8:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout22, countRv);
                                            }
                                            break;
                                        case 9:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout23, countRv);
                                            }
                                            break;
                                        case 10:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout24, countRv);
                                            }
                                            break;
                                        case 11:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout25, countRv);
                                            }
                                            break;
                                        case 12:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout26, countRv);
                                            }
                                            break;
                                        case 13:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout27, countRv);
                                            }
                                            break;
                                        // Case 14 is the first cell of row three.
                                        case 14:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout31, countRv);
                                            }
                                            break;
                                        case 15:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout32, countRv);
                                            }
                                            break;
                                        case 16:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout33, countRv);
                                            }
                                            break;
                                        case 17:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout34, countRv);
                                            }
                                            break;
                                        case 18:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout35, countRv);
                                            }
                                            break;
                                        case 19:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout36, countRv);
                                            }
                                            break;
                                        case 20:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout37, countRv);
                                            }
                                            break;
                                        // Case 21 is the first cell of row four.
                                        case 21:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout41, countRv);
                                            }
                                            break;
                                        case 22:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout42, countRv);
                                            }
                                            break;
                                        case 23:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout43, countRv);
                                            }
                                            break;
                                        case 24:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout44, countRv);
                                            }
                                            break;
                                        case 25:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout45, countRv);
                                            }
                                            break;
                                        case 26:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout46, countRv);
                                            }
                                            break;
                                        case 27:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout47, countRv);
                                            }
                                            break;
                                        // Cases 28 and above occur only for grids longer than four
                                        // weeks, because i stops at mGreList.size().
                                        case 28:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout51, countRv);
                                            }
                                            break;
                                        case 29:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout52, countRv);
                                            }
                                            break;
                                        case 30:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout53, countRv);
                                            }
                                            break;
                                        case 31:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout54, countRv);
                                            }
                                            break;
                                        case 32:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout55, countRv);
                                            }
                                            break;
                                        case 33:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout56, countRv);
                                            }
                                            break;
                                        case 34:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout57, countRv);
                                            }
                                            break;
                                        // Case 35 is the first cell of row six, reached only in
                                        // 42-cell grids.
                                        case 35:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout61, countRv);
                                            }
                                            break;
                                        case 36:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout62, countRv);
                                            }
                                            break;
                                        case 37:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout63, countRv);
                                            }
                                            break;
                                        case 38:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout64, countRv);
                                            }
                                            break;
                                        case 39:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout65, countRv);
                                            }
                                            break;
                                        case 40:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout66, countRv);
                                            }
                                            break;
                                        case 41:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout67, countRv);
                                            }
                                            break;


                                    }
                                }
                            }
                        }
                    }
                }
                //更新显示
                ComponentName componentName = new ComponentName(ServiceMonth.getApplication(), ProviderMonth.class);
                // Pushes the views to every ProviderMonth instance at once, not only the widget
                // whose id came with the message.
                AppWidgetManager.getInstance(ServiceMonth.getApplication()).updateAppWidget(componentName, ServiceMonth.remoteViews);
            }
        }
    }


}
