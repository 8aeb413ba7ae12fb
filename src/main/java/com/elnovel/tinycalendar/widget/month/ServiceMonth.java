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

public class ServiceMonth extends Service {
    private static ArrayList<GregorianCalendar> mGreList = new ArrayList<>();
    /**
     * Puts all-day events (getAllday() == 1) ahead of timed ones (0). It never returns 0.
     */
    static Comparator<EventDao> comparator1 = (dao, dao1) -> {
        if (dao.getAllday() == 1 && dao1.getAllday() == 0) {
            return -1;
        }
        return 1;
    };
    private SharedPreferences sp;
    private boolean isTablet;
    private RemoteViews remoteViews;
    private int mDayNumber = 0;
    private int mDAYS_OF_SOME_MONTH = 0;
    private int mDAY_OF_WEEK = 0;
    private int mDaysOfLastMonth = 0;


    private TreeMap<String, ArrayList<EventDao>> mAllData1 = new TreeMap<>();
    private long selecteDate = -1;
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Each key must be present in allData. The lists are sorted in place, and the new map holds
     * those same lists.
     */
    private TreeMap<String, ArrayList<EventDao>> addNonAlldayData(ArrayList<String> keys, TreeMap<String, ArrayList<EventDao>> allData) {
        TreeMap<String, ArrayList<EventDao>> mAllData1 = new TreeMap<>();
        for (String key : keys) {
            ArrayList<EventDao> sss = allData.get(key);
            Collections.sort(sss, comparator1);
            mAllData1.put(key, sss);
        }
        return mAllData1;
    }


    private void fenFaData(EventDao e, TreeMap<String, ArrayList<EventDao>> allData, GregorianCalendar gregorianCalendarBegin, GregorianCalendar gregorianCalendarEnd, GregorianCalendar gregorianCalendarStart, GregorianCalendar selectedGirds, SimpleDateFormat sdf) {
        String beginDate = "";
        if (gregorianCalendarBegin.before(gregorianCalendarStart)) {

            //到月视图第一个看得见的day
            long softTime = gregorianCalendarBegin.getTimeInMillis() - gregorianCalendarStart.getTimeInMillis();
            // softTime is negative here, since the event begins before the grid start.
            if (softTime < MyApplication.getInstance().RAW) {
                e.setIs_pre(1);
            }
            // Only the date moves to the first visible day; the time of day is kept. This changes
            // the caller's calendar.
            gregorianCalendarBegin.set(Calendar.YEAR, gregorianCalendarStart.get(Calendar.YEAR));
            gregorianCalendarBegin.set(Calendar.MONTH, gregorianCalendarStart.get(Calendar.MONTH));
            gregorianCalendarBegin.set(Calendar.DAY_OF_MONTH, gregorianCalendarStart.get(Calendar.DAY_OF_MONTH));
            beginDate = sdf.format(gregorianCalendarBegin.getTime());
        } else {
            //活动开始在gridview中
            beginDate = sdf.format(gregorianCalendarBegin.getTime());
        }
        ArrayList<String> allDay = new ArrayList<>();
        //活动日期不止一天
        if (!gregorianCalendarEnd.before(gregorianCalendarBegin)) {
            // Steps day by day past the begin day until the end day or the grid's last day,
            // whichever comes first. The begin day is keyed separately, so allDay only holds the
            // following days. If end is before begin, only the begin day is filled.
            while ((gregorianCalendarEnd.get(Calendar.YEAR) != gregorianCalendarBegin.get(Calendar.YEAR)
                    || gregorianCalendarEnd.get(Calendar.MONTH) != gregorianCalendarBegin.get(Calendar.MONTH)
                    || gregorianCalendarEnd.get(Calendar.DAY_OF_MONTH) != gregorianCalendarBegin.get(Calendar.DAY_OF_MONTH))
                    && (selectedGirds.get(Calendar.YEAR) != gregorianCalendarBegin.get(Calendar.YEAR)
                    || selectedGirds.get(Calendar.MONTH) != gregorianCalendarBegin.get(Calendar.MONTH)
                    || selectedGirds.get(Calendar.DAY_OF_MONTH) != gregorianCalendarBegin.get(Calendar.DAY_OF_MONTH))
            ) {
                gregorianCalendarBegin.add(Calendar.DAY_OF_MONTH, 1);
                String sss = sdf.format(gregorianCalendarBegin.getTime());
                allDay.add(sss);
            }
        }
        ArrayList<EventDao> lll;
        if (!allData.containsKey(beginDate)) {
            lll = new ArrayList<>();
        } else {
            lll = allData.get(beginDate);
        }
        // The same event object goes into every day list it spans, and each list is re-sorted
        // after the add.
        lll.add(e);
        Collections.sort(lll, comparator1);
        allData.put(beginDate, lll);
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


    private TreeMap<String, ArrayList<EventDao>> getData(ArrayList<EventDao> list, GregorianCalendar start, GregorianCalendar end) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        TreeMap<String, ArrayList<EventDao>> allData = new TreeMap<>();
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
        long dl = gregorianCalendarStart.getTimeZone().getDSTSavings();
        for (EventDao e : list) {
            GregorianCalendar gregorianCalendarBegin = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
            GregorianCalendar gregorianCalendarEnd = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
            if (e.getAllday() == 1) {
                gregorianCalendarBegin.setTimeZone(TimeZone.getTimeZone("UTC"));
                gregorianCalendarEnd.setTimeZone(TimeZone.getTimeZone("UTC"));
                gregorianCalendarBegin.setTimeInMillis(e.getBegin());
                // All-day times are read in UTC, and the exclusive end (midnight after the last
                // day) minus 1 ms falls on the last day itself, so a one-day event fills one cell.
                gregorianCalendarEnd.setTimeInMillis(e.getEnd() - 1);
                // The formatter is shared across events, so each branch sets its zone before
                // calling fenFaData. Day keys then follow the same zone as the calendars.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                if (gregorianCalendarStart.getTimeInMillis() + MyApplication.getInstance().RAW + dl <= e.getEnd() + 1) {
                    fenFaData(e, allData, gregorianCalendarBegin, gregorianCalendarEnd, gregorianCalendarStart, selectedGirds, sdf);
                }
            } else {
                gregorianCalendarBegin.setTimeInMillis(e.getBegin());
                gregorianCalendarEnd.setTimeInMillis(e.getEnd());
                // A timed event ending exactly at midnight is pulled back one day so it does not
                // take up the following cell. Both HOUR and HOUR_OF_DAY must read zero.
                if (gregorianCalendarEnd.get(Calendar.HOUR) == 0
                        && gregorianCalendarEnd.get(Calendar.HOUR_OF_DAY) == 0
                        && gregorianCalendarEnd.get(Calendar.MINUTE) == 0
                        && gregorianCalendarEnd.get(Calendar.SECOND) == 0
                        && gregorianCalendarEnd.get(Calendar.MILLISECOND) == 0) {
                    gregorianCalendarEnd.add(Calendar.DAY_OF_MONTH, -1);
                }
                sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext())));
                fenFaData(e, allData, gregorianCalendarBegin, gregorianCalendarEnd, gregorianCalendarStart, selectedGirds, sdf);
            }
        }
        return allData;
    }

    private GregorianCalendar getweek(GregorianCalendar now) {
        GregorianCalendar gregorianCalendarStart = (GregorianCalendar) now.clone();
        int mYear = gregorianCalendarStart.get(Calendar.YEAR);
        int mMonth = gregorianCalendarStart.get(Calendar.MONTH);

        // 得到当前月的天数
        mDAYS_OF_SOME_MONTH = CalenDateHelper.getDaysOfMonth(gregorianCalendarStart.isLeapYear(mYear), mMonth);
        // 得到当前月的第一天是一周的第几天
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth1(mYear, mMonth);
        //第一周不一定是7天,要计算整月显示的总天数
        int f_Day = gregorianCalendarStart.getFirstDayOfWeek() - 1;

        // Counts the leading days from the previous month. With f_Day 1 and a month starting at 0,
        // that is 7 - (1 - 0) = 6. With the month starting at 3, it is 3 - 1 = 2.
        if (mDAY_OF_WEEK - f_Day < 0) {//这个月某一天为第一天
            int s_Day = f_Day - mDAY_OF_WEEK;
            int a = 7 - s_Day;
            mDaysOfLastMonth = a;
        } else mDaysOfLastMonth = mDAY_OF_WEEK - f_Day;
        // From here mDAY_OF_WEEK holds the weekday of the month's last day, not its first.
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth2(mYear, mMonth, mDAYS_OF_SOME_MONTH);
        gregorianCalendarStart.set(Calendar.DAY_OF_MONTH, 1);
        gregorianCalendarStart.add(Calendar.DATE, -mDaysOfLastMonth);
        gregorianCalendarStart.set(Calendar.HOUR, 0);
        gregorianCalendarStart.set(Calendar.HOUR_OF_DAY, 0);
        gregorianCalendarStart.set(Calendar.MINUTE, 0);
        gregorianCalendarStart.set(Calendar.SECOND, 0);
        // The grid start is 1 ms past midnight on the first visible day.
        gregorianCalendarStart.set(Calendar.MILLISECOND, 1);

        GregorianCalendar selectedGirds = (GregorianCalendar) gregorianCalendarStart.clone();
        int q = 0;
        if (mDAY_OF_WEEK - f_Day < 0) {
            int s_Day = f_Day - mDAY_OF_WEEK;
            q = s_Day;
        } else q = 7 - (mDAY_OF_WEEK - f_Day);
        // When leading days exist, the clone sits in the previous month, so it is moved forward
        // before taking the month's last day.
        if (mDaysOfLastMonth > 0)
            selectedGirds.add(Calendar.MONTH, 1);
        selectedGirds.set(Calendar.DAY_OF_MONTH, mDAYS_OF_SOME_MONTH);
        // Adds the trailing days after the month's end. With f_Day 0 and a last weekday of 6, q is
        // 1 and nothing is added.
        selectedGirds.add(Calendar.DATE, q - 1);

        selectedGirds.set(Calendar.HOUR_OF_DAY, 23);
        selectedGirds.set(Calendar.MINUTE, 59);
        selectedGirds.set(Calendar.SECOND, 59);
        selectedGirds.set(Calendar.MILLISECOND, 999);

        GregorianCalendar se = (GregorianCalendar) gregorianCalendarStart.clone();
        int d = 1;
        // Inclusive day count from the grid start to the grid end, kept in mDayNumber.
        while (se.get(Calendar.DAY_OF_MONTH) != selectedGirds.get(Calendar.DAY_OF_MONTH)
                || se.get(Calendar.MONTH) != selectedGirds.get(Calendar.MONTH)
                || se.get(Calendar.YEAR) != selectedGirds.get(Calendar.YEAR)) {
            se.add(Calendar.DATE, 1);
            d++;
        }
        mDayNumber = d;
        return gregorianCalendarStart;
    }


}
