/*
 * Shows an agenda of events and tasks for today and the next six days as rows of colored tiles,
 * three per row in portrait and six in landscape. onAttach reads preferences, theme and
 * orientation. onCreate fixes the current instant, the seven date keys and the tile size, and
 * onCreateView inflates the layout and starts MyTask. MyTask loads tasks and events on a
 * background thread, keeps only items on the seven date keys that are all-day or not yet ended,
 * then sorts them and splits them into rows in the shared field lEventDaos, which onPostExecute
 * hands to drawView. Returning from a detail screen opened with request code 12 calls myResult,
 * which resets the day lists and starts a fresh MyTask.
 */
package com.elnovel.tinycalendar.ui.forecast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.DialogCreatTaskActivity;
import com.elnovel.tinycalendar.activity.DialogEventInfoActivity;
import com.elnovel.tinycalendar.activity.EventInfoActivity;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.Activity2FragmentInterface;
import com.elnovel.tinycalendar.exinterface.AgendaListenerInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.ColorHelper;
import com.elnovel.tinycalendar.helper.HandlerDataHelper;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.ui.tasks.TasksUtils;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Of the callbacks it implements, set2Today scrolls the list to the top and myResult reloads all
 * data.
 */
public class ForecastFragment extends Fragment implements AgendaListenerInterface, Activity2FragmentInterface {
    /**
     * Host activity, stored once in onAttach and used for resources, preferences, inflation and
     * starting detail screens.
     */
    private Activity mActivity;
    private ScrollView mScrollView;
    /**
     * Preferences opened in onAttach; read for the task flag and passed to the task query in
     * MyTask.
     */
    private SharedPreferences sp;
    private Fragment2ActivityInterface mFragment2Activity;
    /**
     * First day of the week containing the current date, as computed by getweek; rebuilt in
     * onCreate, in myResult and, when the day list is empty, in MyTask.
     */
    private GregorianCalendar mStartCalendar;
    /**
     * Set by each MyTask run when today's key has at least one item; when false, a placeholder row
     * leads the list and the draw methods show the no-events panel for it.
     */
    private boolean isHasToday;
    /**
     * Keyed by "yyyy-MM-dd" date strings, so the TreeMap iterates in calendar order; MyTask
     * replaces the whole map and then refills it with only the kept dates.
     */
    private TreeMap<String, ArrayList<EventDao>> mDataMap = new TreeMap<>();
    private LinearLayout mRootLayout;
    /**
     * Rows to draw, in display order; each row holds one to countView items of a single date.
     * Written on the MyTask background thread and read by the draw methods on the main thread
     * after onPostExecute.
     */
    private ArrayList<LEventDao> lEventDaos;
    /**
     * Title line limit for event tiles, derived in onCreate from the tile size and the font size.
     */
    private int textMaxLine;
    private boolean mIsShowTask;
    /**
     * Must hold seven consecutive days starting at the week start before each MyTask run.
     * doInBackground expands it to 21 entries (previous week, this week, next week) and reads
     * index 0 as the week start, so it has to be reset to seven, as myResult does.
     */
    private final ArrayList<GregorianCalendar> mDayNumberList1 = new ArrayList<>();
    /**
     * The seven date keys from today onward; only map entries with these keys survive the filter
     * in MyTask.
     */
    private final ArrayList<String> mDayStr = new ArrayList<>();
    /**
     * "yyyy-MM-dd" formatter set to the user's chosen time zone in onCreate; the key lists and
     * every "is this today" test use it.
     */
    private SimpleDateFormat sdf;
    /**
     * The row view most recently inflated by a draw method.
     */
    private RelativeLayout mchildLayout;
    /**
     * Alpha channel (0 to 255) given to tile backgrounds; 89 of 255 leaves each item color at
     * about 35 percent opacity.
     */
    private final int alpha = 89;
    private LayoutInflater inflater;
    /**
     * Tile width in pixels from onCreate; also used as each row's height and, on tablets, as the
     * root layout's start margin.
     */
    private int itemWidth;
    /**
     * Both are fixed in onCreate and not refreshed later, so a reload through myResult covers the
     * same days and judges "ended" and "in progress" against the creation instant.
     */
    private GregorianCalendar now, start;
    /**
     * Orientation recorded at attach time; picks the six-slot draw path and is set together with
     * countView, so the two always agree.
     */
    private boolean isLANDSCAPE;
    private boolean isTablet;
    /**
     * Passed to ColorHelper.setTitleTodayColor to color today's date, month labels and the
     * in-progress arrows.
     */
    private int themecolor;
    /**
     * Today's key, compared with the map keys to set isHasToday.
     */
    private String nowStr;
    /**
     * Width of the root column on tablets: three quarters of the screen width in landscape, three
     * fifths in portrait; phones do not set it.
     */
    private int viewWidth;
    private int taskIconColor;
    /**
     * Text color of the date column on rows after the first, and of the placeholder text in
     * landscape; white in dark mode.
     */
    private int titleColor;
    /**
     * Items per row: 6 in landscape, 3 in portrait, set in onAttach. MyTask splits each date by
     * it, and the slot counts of the two draw methods match it.
     */
    private int countView;
    /**
     * Runs on the thread that created the fragment. Message 1 reports the current time to the host
     * activity and message 3 redraws from lEventDaos; returning false lets the handler's own
     * handleMessage run afterwards as well.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Builds the time in the user's chosen time zone when the message is handled,
                // unlike the fixed now field, and passes it with 7, 0 and false to the host
                // activity's getDate2Show.
                GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                mFragment2Activity.getDate2Show(now, 7, 0, false);
            } else if (msg.what == 3) {
                drawView(lEventDaos);
            }
            return false;
        }
    });
    /**
     * Latest task started; onDestroy cancels only this one.
     */
    private MyTask task;

    /**
     * Builds lEventDaos off the main thread and draws it on the main thread when done. The Boolean
     * argument is returned unchanged and decides whether onPostExecute draws; any exception inside
     * the body is printed and the argument is still returned, so a partly built list can be drawn.
     */
    private class MyTask extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Boolean... arg0) {
            try {
                // Cleared first; the field is then replaced by the result of getWeekDataEventDaoF
                // further down.
                mDataMap.clear();
                // Fallback when the day list is empty: rebuilds this week's seven days from the
                // device's current time. onCreate and myResult normally fill the list before the
                // task starts.
                if (mDayNumberList1.size() == 0) {
                    mStartCalendar = getweek((GregorianCalendar) GregorianCalendar.getInstance());
                    GregorianCalendar d = (GregorianCalendar) mStartCalendar.clone();
                    for (int i = 0; i < 7; i++) {
                        GregorianCalendar ds = (GregorianCalendar) d.clone();
                        mDayNumberList1.add(ds);
                        d.add(Calendar.DATE, 1);
                    }
                }
                // Index 0 is the week start here; the copy is taken before the list is expanded
                // below.
                GregorianCalendar startCalendar = (GregorianCalendar) mDayNumberList1.get(0).clone();

                ArrayList<GregorianCalendar> list1 = new ArrayList<>();
                ArrayList<GregorianCalendar> list2 = new ArrayList<>();
                ArrayList<GregorianCalendar> list3 = new ArrayList<>();

                // list1 collects the seven days before the week start (offsets -7 to -1) and list3
                // the seven days after the week (offsets 7 to 13).
                for (int i = 0; i < 7; i++) {
                    GregorianCalendar ds = (GregorianCalendar) mDayNumberList1.get(0).clone();
                    ds.add(Calendar.DATE, i - 7);
                    list1.add(ds);
                }
                for (int i = 0; i < 7; i++) {
                    GregorianCalendar ds = (GregorianCalendar) mDayNumberList1.get(0).clone();
                    ds.add(Calendar.DATE, i + 7);
                    list3.add(ds);
                }

                // Rebuilds the list as previous week, this week, next week: 21 calendars, with the
                // old index 0 now at index 7.
                ArrayList<GregorianCalendar> list = (ArrayList<GregorianCalendar>) mDayNumberList1.clone();
                mDayNumberList1.clear();
                mDayNumberList1.addAll(list1);
                mDayNumberList1.addAll(list);
                mDayNumberList1.addAll(list3);

                // shijianStart is Utils.newStartToBefore applied to the week start. shijianEnd is
                // six days later at 23:59:59.999; HOUR_OF_DAY is set after HOUR, so 23 is the hour
                // that stands, and the pair covers seven whole days.
                GregorianCalendar shijianStart = Utils.newStartToBefore(mActivity, startCalendar);
                GregorianCalendar shijianEnd = (GregorianCalendar) shijianStart.clone();
                shijianEnd.add(GregorianCalendar.DATE, 6);
                shijianEnd.set(GregorianCalendar.HOUR, 11);
                shijianEnd.set(GregorianCalendar.HOUR_OF_DAY, 23);
                shijianEnd.set(GregorianCalendar.MINUTE, 59);
                shijianEnd.set(GregorianCalendar.SECOND, 59);
                shijianEnd.set(GregorianCalendar.MILLISECOND, 999);
                // Widens the query by one week on each side: 7 * 24 * 3600 * 1000 = 604,800,000
                // ms, which still fits in an int, so start to end spans 21 days.
                long start = shijianStart.getTimeInMillis() - 7 * 24 * 3600 * 1000;
                long end = shijianEnd.getTimeInMillis() + 7 * 24 * 3600 * 1000;
                // Task entries for the widened window, keyed by date string; the task flag and the
                // preferences go to the query.
                Map<String, ArrayList<EventDao>> mDaoMap1 = TinyCalendarDBHelperUtils.getShowTask3(mActivity, mIsShowTask, sp, start, end);

                // Events in the same window. The two calendars are then shifted by the same week
                // so getWeekDataEventDaoF groups the events over the same span as start and end.
                ArrayList<EventDao> mEventList = new DataAPIDBHelper().getAllEventsList(mActivity, start, end, "");
                HandlerDataHelper h = new HandlerDataHelper(mActivity);
                shijianStart.add(GregorianCalendar.DATE, -7);
                shijianEnd.add(GregorianCalendar.DATE, 7);
                mDataMap = h.getWeekDataEventDaoF(mEventList, shijianStart, shijianEnd, 7);

                Log.e("Tag", " startTime:" + start + " endTime:" + end + " queryBegin:" + shijianStart.getTime() + " queryEnd:" + shijianEnd.getTime() + " " + mEventList.size());
                TreeMap<String, ArrayList<EventDao>> mFinalMap1 = new TreeMap<>();
                // Keeps only the seven keys in mDayStr. Within them, all-day items stay, and timed
                // items stay only if they end at or after the now captured in onCreate. Example:
                // an event that ended an hour before creation is dropped, while one ending later
                // that day is kept.
                for (String key : mDataMap.keySet()) {
                    ArrayList<EventDao> eventDaos = mDataMap.get(key);
                    if (mDayStr.contains(key)) {
                        ArrayList<EventDao> list4 = new ArrayList<>();
                        for (EventDao eventDao : eventDaos) {
                            if (eventDao.getAllday() == 1) {
                                list4.add(eventDao);
                            } else {
                                if (eventDao.getEnd() >= now.getTimeInMillis()) {
                                    list4.add(eventDao);
                                }
                            }
                        }
                        mFinalMap1.put(key, list4);
                    }
                }
                // Merges tasks into the filtered events. A date with only tasks takes the task
                // list itself; a date with both gets its events appended after the tasks, in the
                // task map's own list, which is changed in place.
                for (String key : mDaoMap1.keySet()) {
                    if (mDayStr.contains(key)) {
                        if (mFinalMap1.get(key) == null) {
                            mFinalMap1.put(key, mDaoMap1.get(key));
                        } else {
                            ArrayList<EventDao> e = mDaoMap1.get(key);
                            e.addAll(mFinalMap1.get(key));
                            mFinalMap1.put(key, e);
                        }
                    }
                }
                // Recomputed from scratch on every run.
                isHasToday = false;
                mDataMap.clear();
                mDataMap.putAll(mFinalMap1);

                // Today counts as having content only if its list is non-empty; a present key with
                // an empty list does not.
                for (String key : mDataMap.keySet()) {
                    ArrayList<EventDao> dd = mDataMap.get(key);
                    if (key.equals(nowStr) && dd.size() > 0) {
                        isHasToday = true;
                    }
                }

                // First split of each date's list into chunks of countView items. Example with
                // countView 3 and 7 items: countNums reaches 3 at j = 2 and j = 5, which emits two
                // full chunks and resets it to 0 and then 1; j = 6 is the last index, so a
                // one-item chunk follows. Exactly 6 items give two chunks and no empty trailing
                // one, and a date with an empty list gives none.
                lEventDaos = new ArrayList<>();
                for (String key : mDataMap.keySet()) {
                    ArrayList<EventDao> data = mDataMap.get(key);
                    if (data.size() > 0) {
                        ArrayList<EventDao> data1 = new ArrayList<>();
                        int countNums = 1;
                        for (int j = 0; j < data.size(); j++) {
                            data1.add(data.get(j));

                            if (countNums == countView) {
                                LEventDao l = new LEventDao();
                                l.setEventDaos(data1);
                                l.setYMD(key);
                                l.setHasNow(false);
                                // hasNow is set from the chunk's last item only: a timed event
                                // with now strictly between its begin and end.
                                if (data.get(j).getItemType() == EventDao.ITEM_TYPE_EVENT && data.get(j).getAllday() == 0) {
                                    if (now.getTimeInMillis() > data.get(j).getBegin() && now.getTimeInMillis() < data.get(j).getEnd()) {
                                        l.setHasNow(true);
                                    }
                                } else if (data.get(j).getItemType() == EventDao.ITEM_TYPE_TASK) {
                                    l.setHasNow(false);
                                }

                                lEventDaos.add(l);
                                data1 = new ArrayList<>();
                                countNums = 0;
                            } else {
                                // A chunk shorter than countView is emitted only at the last
                                // index, so every item lands in exactly one chunk.
                                if (j + 1 == data.size()) {
                                    LEventDao l = new LEventDao();
                                    l.setEventDaos(data1);
                                    l.setYMD(key);
                                    l.setHasNow(false);
                                    if (data.get(j).getItemType() == EventDao.ITEM_TYPE_EVENT && data.get(j).getAllday() == 0) {
                                        if (now.getTimeInMillis() > data.get(j).getBegin() && now.getTimeInMillis() < data.get(j).getEnd()) {
                                            l.setHasNow(true);
                                        }
                                    } else if (data.get(j).getItemType() == EventDao.ITEM_TYPE_TASK) {
                                        l.setHasNow(false);
                                    }
                                    lEventDaos.add(l);
                                }
                            }
                            countNums++;
                        }
                    }
                }

                // Joins the chunks back into one list per date. Chunks of one date are consecutive
                // because they came from an ordered TreeMap, so a new list starts exactly when a
                // new key appears; the result holds every date with at least one item.
                TreeMap<String, ArrayList<EventDao>> dataLayoutMap = new TreeMap<>();
                ArrayList<EventDao> eventDaos = new ArrayList<>();
                for (LEventDao l : lEventDaos) {
                    if (!dataLayoutMap.containsKey(l.getYMD())) {
                        eventDaos = new ArrayList<>();
                    }
                    eventDaos.addAll(l.getEventDaos());
                    dataLayoutMap.put(l.getYMD(), eventDaos);
                }

                // Second, final pass: lEventDaos is rebuilt from scratch as the rows the draw
                // methods show.
                lEventDaos = new ArrayList<>();
                // When today has no items, a placeholder row comes first: one all-day item
                // carrying the no-events text, marked as the first row of its date so the date
                // column shows.
                if (!isHasToday) {
                    EventDao noEvent = new EventDao();
                    noEvent.setSummary(getString(R.string.froe_no_event_today));
                    noEvent.setUuid("no_events_today");
                    noEvent.setAllday(1);
                    ArrayList<EventDao> noEventDao = new ArrayList<>();
                    noEventDao.add(noEvent);
                    LEventDao noLEventDao = new LEventDao();
                    noLEventDao.setEventDaos(noEventDao);
                    // Keyed on now itself, so the placeholder's date column shows today's weekday
                    // and day number.
                    noLEventDao.setKey(now);
                    noLEventDao.setFrist(1);
                    noLEventDao.setYMD(sdf.format(now.getTime()));
                    noLEventDao.setHasNow(false);

                    lEventDaos.add(noLEventDao);
                }

                // Counts processed dates. Keys sort as dates and none is earlier than today, so
                // when today has items it is index 0.
                int index = 0;
                for (String date2Str : dataLayoutMap.keySet()) {
                    // today is already covered by the "no events today" row
                    if (date2Str.equals(sdf.format(now.getTime())) && !isHasToday) {
                        continue;
                    }
                    ArrayList<EventDao> map = dataLayoutMap.get(date2Str);
                    boolean isNow = false;
                    // True if any timed event of this date is strictly in progress at now.
                    for (EventDao eventDao : map) {
                        if (eventDao.getItemType() == EventDao.ITEM_TYPE_EVENT && eventDao.getAllday() == 0 && now.getTimeInMillis() > eventDao.getBegin() && now.getTimeInMillis() < eventDao.getEnd()) {
                            isNow = true;
                        }
                    }
                    // The first date always uses comparatorEventDao2; later dates switch to
                    // comparatorEventDao1 only when they hold an in-progress event. Each sort
                    // reorders the list in dataLayoutMap in place.
                    if (index == 0) {
                        Collections.sort(map, comparatorEventDao2);
                    } else {
                        if (isNow) {
                            Collections.sort(map, comparatorEventDao1);
                        } else {
                            Collections.sort(map, comparatorEventDao2);
                        }
                    }


                    // Becomes the row key for the weekday, day number and month labels and for
                    // new-month detection; getYYYYMMDD parses with the device default time zone
                    // and returns null when the key does not parse.
                    GregorianCalendar Calendar2 = getYYYYMMDD(date2Str);

                    // Second chunking with the same count rule as the first pass. c_li counts full
                    // chunks: with countView 3 and 7 items the rows get c_li 1, 2 and then 2 again
                    // for the trailing one-item row, which alone gets last = 1. A date with
                    // exactly 6 items yields two full rows and no row with last set. Only a date's
                    // first row gets frist = 1.
                    if (map.size() > 0) {
                        ArrayList<EventDao> data1 = new ArrayList<>();
                        int countNums = 1;
                        int c_li = 0;
                        boolean isfrist = false;
                        for (int j = 0; j < map.size(); j++) {
                            data1.add(map.get(j));
                            if (countNums == countView) {
                                c_li++;
                                LEventDao l = new LEventDao();
                                l.setEventDaos(data1);
                                l.setC_li(c_li);
                                l.setKey(Calendar2);
                                l.setYMD(date2Str);
                                if (!isfrist) {
                                    l.setFrist(1);
                                    isfrist = true;
                                }
                                l.setHasNow(false);
                                // As in the first pass, hasNow comes from the row's last item and
                                // needs now strictly inside its time span.
                                if (map.get(j).getItemType() == EventDao.ITEM_TYPE_EVENT && map.get(j).getAllday() == 0) {
                                    if (now.getTimeInMillis() > map.get(j).getBegin() && now.getTimeInMillis() < map.get(j).getEnd()) {
                                        l.setHasNow(true);
                                    }
                                } else if (map.get(j).getItemType() == EventDao.ITEM_TYPE_TASK) {
                                    l.setHasNow(false);
                                }
                                lEventDaos.add(l);
                                data1 = new ArrayList<>();
                                countNums = 0;
                            } else {
                                if (j + 1 == map.size()) {
                                    LEventDao l = new LEventDao();
                                    l.setEventDaos(data1);
                                    l.setKey(Calendar2);
                                    l.setYMD(date2Str);
                                    l.setLast(1);
                                    l.setC_li(c_li);
                                    if (!isfrist) {
                                        l.setFrist(1);
                                        isfrist = true;
                                    }
                                    l.setHasNow(false);
                                    if (map.get(j).getItemType() == EventDao.ITEM_TYPE_EVENT && map.get(j).getAllday() == 0) {
                                        if (now.getTimeInMillis() > map.get(j).getBegin() && now.getTimeInMillis() < map.get(j).getEnd()) {
                                            l.setHasNow(true);
                                        }
                                    } else if (map.get(j).getItemType() == EventDao.ITEM_TYPE_TASK) {
                                        l.setHasNow(false);
                                    }
                                    lEventDaos.add(l);
                                }
                            }
                            countNums++;
                            // Items with a null or empty summary get the no-title label. The item
                            // is already in data1, but the same object is changed, so its row
                            // shows the label too.
                            String summay = map.get(j).getSummary();
                            if (map.get(j).getSummary() == null || map.get(j).getSummary().equals("")) {
                                summay = mActivity.getString(R.string.no_title_label);
                            }
                            map.get(j).setSummary(summay);
                        }
                    }
                    index++;
                }


                // Marks at most one row as starting a new month: the first row whose key month
                // differs from row 0's month. Example: rows keyed on the last two days of one
                // month and the first two of the next give true only to the third row. The draw
                // methods show the month for row 0 and for that row.
                if (lEventDaos.size() > 0) {
                    int last = lEventDaos.get(0).getKey().get(GregorianCalendar.MONTH);
                    boolean isBack = false;
                    for (int i = 0; i < lEventDaos.size(); i++) {
                        if (last != lEventDaos.get(i).getKey().get(GregorianCalendar.MONTH) && !isBack) {
                            lEventDaos.get(i).setNewMonth(true);
                            isBack = true;
                        } else {
                            lEventDaos.get(i).setNewMonth(false);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returns the caller's flag even after an exception.
            return arg0[0];
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                drawView(lEventDaos);
            }
        }
    }

    /**
     * Rebuilds the portrait list from lEventDaos: one inflated re_view per row, with up to three
     * slots r1 to r3 filled through setDetailsView. Unused slots are INVISIBLE rather than GONE,
     * so a row with fewer items keeps its tiles at the same width and position as a full row. An
     * exception is printed and stops drawing the remaining rows.
     */
    private void drawPortraitDetailsView() {
        try {
            // Removing earlier rows first keeps a redraw from stacking duplicates.
            mRootLayout.removeAllViews();
            for (int i = 0; i < lEventDaos.size(); i++) {
                mchildLayout = (RelativeLayout) inflater.inflate(R.layout.re_view, null);
                LinearLayout linearView = mchildLayout.findViewById(R.id.linear);
                mRootLayout.addView(mchildLayout);
                RelativeLayout.LayoutParams linearP = (RelativeLayout.LayoutParams) linearView.getLayoutParams();
                // Row height is itemWidth, the per-tile width from onCreate.
                linearP.height = itemWidth;
                // Margins separate dates: a date's first row gets 10 dp above it (20 dp for row
                // 0), and every row gets 10 dp below, or 20 dp for the very last row. Example:
                // rows today-first, today-second and tomorrow-first (last) get 20/10, 0/10 and
                // 10/20 dp top/bottom.
                if (i == lEventDaos.size() - 1) {
                    if (lEventDaos.get(i).getFrist() == 1) {
                        linearP.setMargins(0, Utils.dp2px(mActivity, 10), 0, Utils.dp2px(mActivity, 20));
                    } else {
                        linearP.setMargins(0, 0, 0, Utils.dp2px(mActivity, 20));
                    }
                } else {
                    if (lEventDaos.get(i).getFrist() == 1) {
                        if (i == 0) {
                            linearP.setMargins(0, Utils.dp2px(mActivity, 20), 0, Utils.dp2px(mActivity, 10));
                        } else {
                            linearP.setMargins(0, Utils.dp2px(mActivity, 10), 0, Utils.dp2px(mActivity, 10));
                        }
                    } else {
                        linearP.setMargins(0, 0, 0, Utils.dp2px(mActivity, 10));
                    }
                }
                linearView.setLayoutParams(linearP);


                LinearLayout li_note = mchildLayout.findViewById(R.id.li_note);
                LinearLayout li_note1 = mchildLayout.findViewById(R.id.li_note1);
                LinearLayout li_note2 = mchildLayout.findViewById(R.id.li_note2);
                LinearLayout dateLayout = mchildLayout.findViewById(R.id.re_date);
                TextView week = mchildLayout.findViewById(R.id.te_week);
                TextView number = mchildLayout.findViewById(R.id.te_date);
                TextView month = mchildLayout.findViewById(R.id.te_month);
                // The month label starts hidden and is shown only for row 0 or a new-month row;
                // the no-events panel starts hidden and is shown only for the placeholder.
                month.setVisibility(View.GONE);

                RelativeLayout r1 = mchildLayout.findViewById(R.id.r1);
                RelativeLayout r2 = mchildLayout.findViewById(R.id.r2);
                RelativeLayout r3 = mchildLayout.findViewById(R.id.r3);

                RelativeLayout nodateRlt = mchildLayout.findViewById(R.id.r_nodate);
                nodateRlt.setVisibility(View.GONE);

                RelativeLayout container = mchildLayout.findViewById(R.id.container);
                RelativeLayout container1 = mchildLayout.findViewById(R.id.container1);
                RelativeLayout container2 = mchildLayout.findViewById(R.id.container2);
                RelativeLayout containerNo = mchildLayout.findViewById(R.id.no_date_background);

                TextView view1 = mchildLayout.findViewById(R.id.title);
                TextView view2 = mchildLayout.findViewById(R.id.title1);
                TextView view3 = mchildLayout.findViewById(R.id.title2);
                // Event titles get textMaxLine lines; task titles get two more, because the task
                // branch of setDetailsView hides the start and end time texts.
                view1.setMaxLines(textMaxLine);
                view2.setMaxLines(textMaxLine);
                view3.setMaxLines(textMaxLine);
                TextView task1 = mchildLayout.findViewById(R.id.task_title);
                TextView task2 = mchildLayout.findViewById(R.id.task_title1);
                TextView task3 = mchildLayout.findViewById(R.id.task_title2);
                task1.setMaxLines(textMaxLine + 2);
                task2.setMaxLines(textMaxLine + 2);
                task3.setMaxLines(textMaxLine + 2);
                TextView startTime = mchildLayout.findViewById(R.id.te_startDate);
                TextView endtime = mchildLayout.findViewById(R.id.te_endDate);
                TextView startTime1 = mchildLayout.findViewById(R.id.te_startDate1);
                TextView endtime1 = mchildLayout.findViewById(R.id.te_endDate1);
                TextView startTime2 = mchildLayout.findViewById(R.id.te_startDate2);
                TextView endtime2 = mchildLayout.findViewById(R.id.te_endDate2);

                ImageView task0 = mchildLayout.findViewById(R.id.iv_task_icon);
                ImageView task_1 = mchildLayout.findViewById(R.id.iv_task_icon1);
                ImageView task_2 = mchildLayout.findViewById(R.id.iv_task_icon2);
                ImageView arrow1 = mchildLayout.findViewById(R.id.jiantou);
                ImageView arrow2 = mchildLayout.findViewById(R.id.jiantou1);
                ImageView arrow3 = mchildLayout.findViewById(R.id.jiantou2);
                // Arrows take the theme's today color here; setDetailsView decides whether each
                // one is visible.
                arrow1.setColorFilter(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                arrow2.setColorFilter(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                arrow3.setColorFilter(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                ImageView noteiv = mchildLayout.findViewById(R.id.iv_note);
                ImageView noteiv1 = mchildLayout.findViewById(R.id.iv_note1);
                ImageView noteiv2 = mchildLayout.findViewById(R.id.iv_note2);
                ImageView locationiv = mchildLayout.findViewById(R.id.iv_location);
                ImageView locationiv1 = mchildLayout.findViewById(R.id.iv_location1);
                ImageView locationiv2 = mchildLayout.findViewById(R.id.iv_location2);
                ImageView attendeesiv = mchildLayout.findViewById(R.id.iv_attendee);
                ImageView attendeesiv1 = mchildLayout.findViewById(R.id.iv_attendee1);
                ImageView attendeesiv2 = mchildLayout.findViewById(R.id.iv_attendee2);
                // The date column is filled only on a date's first row and made INVISIBLE on
                // follow-up rows, so their tiles line up under the first row's.
                if (lEventDaos.get(i).getFrist() == 1) {
                    dateLayout.setVisibility(View.VISIBLE);
                    week.setText(getWeekEEE(lEventDaos.get(i).getKey()));
                    number.setText(lEventDaos.get(i).getKey().get(GregorianCalendar.DAY_OF_MONTH) + "");
                    // Row 0 is always today's date, either its first item row or the placeholder,
                    // so it gets the today color and always shows the month.
                    if (i == 0) {
                        number.setTextColor(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                        week.setTextColor(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                        month.setVisibility(View.VISIBLE);
                        month.setTextColor(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                        month.setText(FormatDateTime2Show.getMMM(lEventDaos.get(i).getKey()));
                    } else {
                        if (lEventDaos.get(i).isNewMonth) {
                            month.setVisibility(View.VISIBLE);
                            month.setTextColor(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                            month.setText(FormatDateTime2Show.getMMM(lEventDaos.get(i).getKey()));
                        }
                        number.setTextColor(titleColor);
                        week.setTextColor(titleColor);
                    }
                } else {
                    dateLayout.setVisibility(View.INVISIBLE);
                }
                // The placeholder is recognised by having one item while today has no items and
                // the row carries today's key; it hides all slots and shows the no-events panel
                // tinted with a fixed gray at alpha 50.
                if (lEventDaos.get(i).eventDaos.size() == 1) {
                    if (!isHasToday && lEventDaos.get(i).getYMD().equals(sdf.format(now.getTime()))) {
                        r1.setVisibility(View.GONE);
                        r2.setVisibility(View.GONE);
                        r3.setVisibility(View.GONE);
                        nodateRlt.setVisibility(View.VISIBLE);
                        float[] noDateHSV = new float[3];
                        Color.colorToHSV(Color.parseColor("#e3e3e3"), noDateHSV);
                        int noDateColor = Color.HSVToColor(50, noDateHSV);
                        containerNo.getBackground().setColorFilter(noDateColor, PorterDuff.Mode.SRC);
                    } else {
                        r1.setVisibility(View.VISIBLE);
                        r2.setVisibility(View.INVISIBLE);
                        r3.setVisibility(View.INVISIBLE);
                        EventDao event = lEventDaos.get(i).eventDaos.get(0);
                        // Tile color: a task maps its color id through TaskColorsRGB; an event
                        // uses its own color id through EventColorsRGB when that is non-zero, else
                        // its calendar's color id through CalendarColorsRGB. The color string is
                        // parsed, turned into HSV and rebuilt with alpha, giving the same hue at
                        // reduced opacity.
                        int color = 0;
                        String c = "";
                        if (event.getItemType() == EventDao.ITEM_TYPE_TASK) {
                            color = event.getColorId();
                            c = ApiColors.TaskColorsRGB(color);
                        } else {
                            color = event.getColorId();
                            if (color != 0) {
                                c = ApiColors.EventColorsRGB(color);
                            } else {
                                color = event.getCcolorId();
                                c = ApiColors.CalendarColorsRGB(color);
                            }
                        }
                        float[] hsv = new float[3];
                        Color.colorToHSV(Color.parseColor(c), hsv);
                        int cololo = Color.HSVToColor(alpha, hsv);

                        setDetailsView(event, arrow1, li_note, container, cololo, endtime, startTime, view1, task1, task0, r1, locationiv, noteiv, attendeesiv);
                    }
                } else if (lEventDaos.get(i).eventDaos.size() == 2) {
                    r1.setVisibility(View.VISIBLE);
                    r2.setVisibility(View.VISIBLE);
                    r3.setVisibility(View.INVISIBLE);
                    for (int k = 0; k < 2; k++) {
                        EventDao e = lEventDaos.get(i).eventDaos.get(k);
                        int color = 0;
                        String c = "";
                        if (e.getItemType() == EventDao.ITEM_TYPE_TASK) {
                            color = e.getColorId();
                            c = ApiColors.TaskColorsRGB(color);
                        } else {
                            color = e.getColorId();
                            if (color != 0) {
                                c = ApiColors.EventColorsRGB(color);
                            } else {
                                color = e.getCcolorId();
                                c = ApiColors.CalendarColorsRGB(color);
                            }

                        }
                        float[] hsv = new float[3];
                        Color.colorToHSV(Color.parseColor(c), hsv);
                        int cololo = Color.HSVToColor(alpha, hsv);

                        arrow2.setVisibility(View.INVISIBLE);
                        if (k == 0) {
                            setDetailsView(e, arrow1, li_note, container, cololo, endtime, startTime, view1, task1, task0, r1, locationiv, noteiv, attendeesiv);
                        } else {
                            setDetailsView(e, arrow2, li_note1, container1, cololo, endtime1, startTime1, view2, task2, task_1, r2, locationiv1, noteiv1, attendeesiv1);
                        }
                    }
                } else {
                    r1.setVisibility(View.VISIBLE);
                    r2.setVisibility(View.VISIBLE);
                    r3.setVisibility(View.VISIBLE);
                    for (int k = 0; k < 3; k++) {
                        EventDao e = lEventDaos.get(i).eventDaos.get(k);
                        int color = 0;
                        String c = "";
                        if (e.getItemType() == EventDao.ITEM_TYPE_TASK) {
                            color = e.getColorId();
                            c = ApiColors.TaskColorsRGB(color);
                        } else {
                            color = e.getColorId();
                            if (color != 0) {
                                c = ApiColors.EventColorsRGB(color);
                            } else {
                                color = e.getCcolorId();
                                c = ApiColors.CalendarColorsRGB(color);
                            }
                        }
                        float[] hsv = new float[3];
                        Color.colorToHSV(Color.parseColor(c), hsv);
                        int cololo = Color.HSVToColor(alpha, hsv);

                        if (k == 0) {
                            setDetailsView(e, arrow1, li_note, container, cololo, endtime, startTime, view1, task1, task0, r1, locationiv, noteiv, attendeesiv);
                        } else if (k == 1) {
                            setDetailsView(e, arrow2, li_note1, container1, cololo, endtime1, startTime1, view2, task2, task_1, r2, locationiv1, noteiv1, attendeesiv1);
                        } else {
                            setDetailsView(e, arrow3, li_note2, container2, cololo, endtime2, startTime2, view3, task3, task_2, r3, locationiv2, noteiv2, attendeesiv2);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same row building as the portrait path, with six slots r1 to r6 matching the landscape
     * countView of 6. Margins, date column, placeholder detection and tile colors follow the same
     * rules.
     */
    private void drawLandscapeDetailsView() {
        try {
            mRootLayout.removeAllViews();
            for (int i = 0; i < lEventDaos.size(); i++) {
                mchildLayout = (RelativeLayout) inflater.inflate(R.layout.re_view, null);
                LinearLayout linearView = mchildLayout.findViewById(R.id.linear);
                mRootLayout.addView(mchildLayout);
                RelativeLayout.LayoutParams linearP = (RelativeLayout.LayoutParams) linearView.getLayoutParams();
                linearP.height = itemWidth;
                if (i == lEventDaos.size() - 1) {
                    if (lEventDaos.get(i).getFrist() == 1) {
                        linearP.setMargins(0, Utils.dp2px(mActivity, 10), 0, Utils.dp2px(mActivity, 20));
                    } else {
                        linearP.setMargins(0, 0, 0, Utils.dp2px(mActivity, 20));
                    }
                } else {
                    if (lEventDaos.get(i).getFrist() == 1) {
                        if (i == 0) {
                            linearP.setMargins(0, Utils.dp2px(mActivity, 20), 0, Utils.dp2px(mActivity, 10));
                        } else {
                            linearP.setMargins(0, Utils.dp2px(mActivity, 10), 0, Utils.dp2px(mActivity, 10));
                        }
                    } else {
                        linearP.setMargins(0, 0, 0, Utils.dp2px(mActivity, 10));
                    }
                }
                linearView.setLayoutParams(linearP);

                // Placeholder text; its color follows the theme title color.
                TextView view = mchildLayout.findViewById(R.id.te_no_today);
                view.setTextColor(titleColor);

                LinearLayout li_note = mchildLayout.findViewById(R.id.li_note);
                LinearLayout li_note1 = mchildLayout.findViewById(R.id.li_note1);
                LinearLayout li_note2 = mchildLayout.findViewById(R.id.li_note2);
                LinearLayout li_note3 = mchildLayout.findViewById(R.id.li_note3);
                LinearLayout li_note4 = mchildLayout.findViewById(R.id.li_note4);
                LinearLayout li_note5 = mchildLayout.findViewById(R.id.li_note5);

                LinearLayout dateLayout = mchildLayout.findViewById(R.id.re_date);
                TextView week = mchildLayout.findViewById(R.id.te_week);
                TextView number = mchildLayout.findViewById(R.id.te_date);
                TextView month = mchildLayout.findViewById(R.id.te_month);
                month.setVisibility(View.GONE);

                RelativeLayout r1 = mchildLayout.findViewById(R.id.r1);
                RelativeLayout r2 = mchildLayout.findViewById(R.id.r2);
                RelativeLayout r3 = mchildLayout.findViewById(R.id.r3);
                RelativeLayout r4 = mchildLayout.findViewById(R.id.r4);
                RelativeLayout r5 = mchildLayout.findViewById(R.id.r5);
                RelativeLayout r6 = mchildLayout.findViewById(R.id.r6);

                RelativeLayout nodateRlt = mchildLayout.findViewById(R.id.r_nodate);
                nodateRlt.setVisibility(View.GONE);

                RelativeLayout container = mchildLayout.findViewById(R.id.container);
                RelativeLayout container1 = mchildLayout.findViewById(R.id.container1);
                RelativeLayout container2 = mchildLayout.findViewById(R.id.container2);
                RelativeLayout container3 = mchildLayout.findViewById(R.id.container3);
                RelativeLayout container4 = mchildLayout.findViewById(R.id.container4);
                RelativeLayout container5 = mchildLayout.findViewById(R.id.container5);

                RelativeLayout containerNo = mchildLayout.findViewById(R.id.no_date_background);

                TextView view1 = mchildLayout.findViewById(R.id.title);
                TextView view2 = mchildLayout.findViewById(R.id.title1);
                TextView view3 = mchildLayout.findViewById(R.id.title2);
                TextView view4 = mchildLayout.findViewById(R.id.title3);
                TextView view5 = mchildLayout.findViewById(R.id.title4);
                TextView view6 = mchildLayout.findViewById(R.id.title5);
                view1.setMaxLines(textMaxLine);
                view2.setMaxLines(textMaxLine);
                view3.setMaxLines(textMaxLine);
                view4.setMaxLines(textMaxLine);
                view5.setMaxLines(textMaxLine);
                view6.setMaxLines(textMaxLine);

                TextView task1 = mchildLayout.findViewById(R.id.task_title);
                TextView task2 = mchildLayout.findViewById(R.id.task_title1);
                TextView task3 = mchildLayout.findViewById(R.id.task_title2);
                TextView task4 = mchildLayout.findViewById(R.id.task_title3);
                TextView task5 = mchildLayout.findViewById(R.id.task_title4);
                TextView task6 = mchildLayout.findViewById(R.id.task_title5);
                task1.setMaxLines(textMaxLine + 2);
                task2.setMaxLines(textMaxLine + 2);
                task3.setMaxLines(textMaxLine + 2);
                task4.setMaxLines(textMaxLine + 2);
                task5.setMaxLines(textMaxLine + 2);
                task6.setMaxLines(textMaxLine + 2);

                TextView startTime = mchildLayout.findViewById(R.id.te_startDate);
                TextView endtime = mchildLayout.findViewById(R.id.te_endDate);
                TextView startTime1 = mchildLayout.findViewById(R.id.te_startDate1);
                TextView endtime1 = mchildLayout.findViewById(R.id.te_endDate1);
                TextView startTime2 = mchildLayout.findViewById(R.id.te_startDate2);
                TextView endtime2 = mchildLayout.findViewById(R.id.te_endDate2);
                TextView startTime3 = mchildLayout.findViewById(R.id.te_startDate3);
                TextView endtime3 = mchildLayout.findViewById(R.id.te_endDate3);
                TextView startTime4 = mchildLayout.findViewById(R.id.te_startDate4);
                TextView endtime4 = mchildLayout.findViewById(R.id.te_endDate4);
                TextView startTime5 = mchildLayout.findViewById(R.id.te_startDate5);
                TextView endtime5 = mchildLayout.findViewById(R.id.te_endDate5);

                //task
                ImageView task0 = mchildLayout.findViewById(R.id.iv_task_icon);
                ImageView task_1 = mchildLayout.findViewById(R.id.iv_task_icon1);
                ImageView task_2 = mchildLayout.findViewById(R.id.iv_task_icon2);
                ImageView task_3 = mchildLayout.findViewById(R.id.iv_task_icon3);
                ImageView task_4 = mchildLayout.findViewById(R.id.iv_task_icon4);
                ImageView task_5 = mchildLayout.findViewById(R.id.iv_task_icon5);
                ImageView arrow1 = mchildLayout.findViewById(R.id.jiantou);
                ImageView arrow2 = mchildLayout.findViewById(R.id.jiantou1);
                ImageView arrow3 = mchildLayout.findViewById(R.id.jiantou2);
                ImageView arrow4 = mchildLayout.findViewById(R.id.jiantou3);
                ImageView arrow5 = mchildLayout.findViewById(R.id.jiantou4);
                ImageView arrow6 = mchildLayout.findViewById(R.id.jiantou5);
                arrow1.setColorFilter(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                arrow2.setColorFilter(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                arrow3.setColorFilter(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                arrow4.setColorFilter(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                arrow5.setColorFilter(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                arrow6.setColorFilter(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                ImageView noteiv = mchildLayout.findViewById(R.id.iv_note);
                ImageView noteiv1 = mchildLayout.findViewById(R.id.iv_note1);
                ImageView noteiv2 = mchildLayout.findViewById(R.id.iv_note2);
                ImageView noteiv3 = mchildLayout.findViewById(R.id.iv_note3);
                ImageView noteiv4 = mchildLayout.findViewById(R.id.iv_note4);
                ImageView noteiv5 = mchildLayout.findViewById(R.id.iv_note5);
                ImageView locationiv = mchildLayout.findViewById(R.id.iv_location);
                ImageView locationiv1 = mchildLayout.findViewById(R.id.iv_location1);
                ImageView locationiv2 = mchildLayout.findViewById(R.id.iv_location2);
                ImageView locationiv3 = mchildLayout.findViewById(R.id.iv_location3);
                ImageView locationiv4 = mchildLayout.findViewById(R.id.iv_location4);
                ImageView locationiv5 = mchildLayout.findViewById(R.id.iv_location5);
                ImageView attendeesiv = mchildLayout.findViewById(R.id.iv_attendee);
                ImageView attendeesiv1 = mchildLayout.findViewById(R.id.iv_attendee1);
                ImageView attendeesiv2 = mchildLayout.findViewById(R.id.iv_attendee2);
                ImageView attendeesiv3 = mchildLayout.findViewById(R.id.iv_attendee3);
                ImageView attendeesiv4 = mchildLayout.findViewById(R.id.iv_attendee4);
                ImageView attendeesiv5 = mchildLayout.findViewById(R.id.iv_attendee5);

                // Date column rules match the portrait path: shown only on a date's first row,
                // today color on row 0, month on row 0 and on the new-month row.
                if (lEventDaos.get(i).getFrist() == 1) {
                    dateLayout.setVisibility(View.VISIBLE);
                    week.setText(getWeekEEE(lEventDaos.get(i).getKey()));
                    number.setText(lEventDaos.get(i).getKey().get(GregorianCalendar.DAY_OF_MONTH) + "");
                    if (i == 0) {
                        number.setTextColor(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                        week.setTextColor(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                        month.setVisibility(View.VISIBLE);
                        month.setTextColor(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                        month.setText(FormatDateTime2Show.getMMM(lEventDaos.get(i).getKey()));
                    } else {
                        if (lEventDaos.get(i).isNewMonth) {
                            month.setVisibility(View.VISIBLE);
                            month.setTextColor(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                            month.setText(FormatDateTime2Show.getMMM(lEventDaos.get(i).getKey()));
                        }

                        number.setTextColor(titleColor);
                        week.setTextColor(titleColor);
                    }
                } else {
                    dateLayout.setVisibility(View.INVISIBLE);
                }
                // Placeholder detection is the same as in portrait, with all six slots hidden.
                if (lEventDaos.get(i).eventDaos.size() == 1) {
                    if (!isHasToday && lEventDaos.get(i).getYMD().equals(sdf.format(now.getTime()))) {
                        r1.setVisibility(View.GONE);
                        r2.setVisibility(View.GONE);
                        r3.setVisibility(View.GONE);
                        r4.setVisibility(View.GONE);
                        r5.setVisibility(View.GONE);
                        r6.setVisibility(View.GONE);
                        nodateRlt.setVisibility(View.VISIBLE);
                        float[] noDateHSV = new float[3];
                        Color.colorToHSV(Color.parseColor("#e3e3e3"), noDateHSV);
                        int noDateColor = Color.HSVToColor(50, noDateHSV);
                        containerNo.getBackground().setColorFilter(noDateColor, PorterDuff.Mode.SRC);
                    } else {
                        r1.setVisibility(View.VISIBLE);
                        r2.setVisibility(View.INVISIBLE);
                        r3.setVisibility(View.INVISIBLE);
                        r4.setVisibility(View.INVISIBLE);
                        r5.setVisibility(View.INVISIBLE);
                        r6.setVisibility(View.INVISIBLE);
                        EventDao event = lEventDaos.get(i).eventDaos.get(0);
                        int color = 0;
                        String c = "";
                        if (event.getItemType() == EventDao.ITEM_TYPE_TASK) {
                            color = event.getColorId();
                            c = ApiColors.TaskColorsRGB(color);
                        } else {
                            color = event.getColorId();
                            if (color != 0) {
                                c = ApiColors.EventColorsRGB(color);
                            } else {
                                color = event.getCcolorId();
                                c = ApiColors.CalendarColorsRGB(color);
                            }
                        }
                        float[] hsv = new float[3];
                        Color.colorToHSV(Color.parseColor(c), hsv);
                        int cololo = Color.HSVToColor(alpha, hsv);

                        setDetailsView(event, arrow1, li_note, container, cololo, endtime, startTime, view1, task1, task0, r1, locationiv, noteiv, attendeesiv);
                    }
                } else if (lEventDaos.get(i).eventDaos.size() == 2) {
                    r1.setVisibility(View.VISIBLE);
                    r2.setVisibility(View.VISIBLE);
                    r3.setVisibility(View.INVISIBLE);
                    r4.setVisibility(View.INVISIBLE);
                    r5.setVisibility(View.INVISIBLE);
                    r6.setVisibility(View.INVISIBLE);
                    for (int k = 0; k < 2; k++) {
                        EventDao event = lEventDaos.get(i).eventDaos.get(k);
                        int color = 0;
                        String c = "";
                        if (event.getItemType() == EventDao.ITEM_TYPE_TASK) {
                            color = event.getColorId();
                            c = ApiColors.TaskColorsRGB(color);
                        } else {
                            color = event.getColorId();
                            if (color != 0) {
                                c = ApiColors.EventColorsRGB(color);
                            } else {
                                color = event.getCcolorId();
                                c = ApiColors.CalendarColorsRGB(color);
                            }
                        }
                        float[] hsv = new float[3];
                        Color.colorToHSV(Color.parseColor(c), hsv);
                        int cololo = Color.HSVToColor(alpha, hsv);

                        arrow2.setVisibility(View.INVISIBLE);
                        if (k == 0) {
                            setDetailsView(event, arrow1, li_note, container, cololo, endtime, startTime, view1, task1, task0, r1, locationiv, noteiv, attendeesiv);
                        } else {
                            setDetailsView(event, arrow2, li_note1, container1, cololo, endtime1, startTime1, view2, task2, task_1, r2, locationiv1, noteiv1, attendeesiv1);
                        }
                    }
                } else if (lEventDaos.get(i).eventDaos.size() == 3) {
                    r1.setVisibility(View.VISIBLE);
                    r2.setVisibility(View.VISIBLE);
                    r3.setVisibility(View.VISIBLE);
                    r4.setVisibility(View.INVISIBLE);
                    r5.setVisibility(View.INVISIBLE);
                    r6.setVisibility(View.INVISIBLE);
                    for (int k = 0; k < 3; k++) {
                        EventDao event = lEventDaos.get(i).eventDaos.get(k);
                        int color = 0;
                        String c = "";
                        if (event.getItemType() == EventDao.ITEM_TYPE_TASK) {
                            color = event.getColorId();
                            c = ApiColors.TaskColorsRGB(color);
                        } else {
                            color = event.getColorId();
                            if (color != 0) {
                                c = ApiColors.EventColorsRGB(color);
                            } else {
                                color = event.getCcolorId();
                                c = ApiColors.CalendarColorsRGB(color);
                            }
                        }
                        float[] hsv = new float[3];
                        Color.colorToHSV(Color.parseColor(c), hsv);
                        int cololo = Color.HSVToColor(alpha, hsv);
                        if (k == 0) {
                            setDetailsView(event, arrow1, li_note, container, cololo, endtime, startTime, view1, task1, task0, r1, locationiv, noteiv, attendeesiv);
                        } else if (k == 1) {
                            setDetailsView(event, arrow2, li_note1, container1, cololo, endtime1, startTime1, view2, task2, task_1, r2, locationiv1, noteiv1, attendeesiv1);
                        } else {
                            setDetailsView(event, arrow3, li_note2, container2, cololo, endtime2, startTime2, view3, task3, task_2, r3, locationiv2, noteiv2, attendeesiv2);
                        }
                    }
                } else if (lEventDaos.get(i).eventDaos.size() == 4) {
                    r1.setVisibility(View.VISIBLE);
                    r2.setVisibility(View.VISIBLE);
                    r3.setVisibility(View.VISIBLE);
                    r4.setVisibility(View.VISIBLE);
                    r5.setVisibility(View.INVISIBLE);
                    r6.setVisibility(View.INVISIBLE);
                    for (int k = 0; k < 4; k++) {
                        EventDao event = lEventDaos.get(i).eventDaos.get(k);
                        int color = 0;
                        String c = "";
                        if (event.getItemType() == EventDao.ITEM_TYPE_TASK) {
                            color = event.getColorId();
                            c = ApiColors.TaskColorsRGB(color);
                        } else {
                            color = event.getColorId();
                            if (color != 0) {
                                c = ApiColors.EventColorsRGB(color);
                            } else {
                                color = event.getCcolorId();
                                c = ApiColors.CalendarColorsRGB(color);
                            }
                        }
                        float[] hsv = new float[3];
                        Color.colorToHSV(Color.parseColor(c), hsv);
                        int cololo = Color.HSVToColor(alpha, hsv);
                        if (k == 0) {
                            setDetailsView(event, arrow1, li_note, container, cololo, endtime, startTime, view1, task1, task0, r1, locationiv, noteiv, attendeesiv);
                        } else if (k == 1) {
                            setDetailsView(event, arrow2, li_note1, container1, cololo, endtime1, startTime1, view2, task2, task_1, r2, locationiv1, noteiv1, attendeesiv1);
                        } else if (k == 2) {
                            setDetailsView(event, arrow3, li_note2, container2, cololo, endtime2, startTime2, view3, task3, task_2, r3, locationiv2, noteiv2, attendeesiv2);
                        } else {
                            setDetailsView(event, arrow4, li_note3, container3, cololo, endtime3, startTime3, view4, task4, task_3, r4, locationiv3, noteiv3, attendeesiv3);
                        }
                    }
                } else if (lEventDaos.get(i).eventDaos.size() == 5) {
                    r1.setVisibility(View.VISIBLE);
                    r2.setVisibility(View.VISIBLE);
                    r3.setVisibility(View.VISIBLE);
                    r4.setVisibility(View.VISIBLE);
                    r5.setVisibility(View.VISIBLE);
                    r6.setVisibility(View.INVISIBLE);
                    for (int k = 0; k < 5; k++) {
                        EventDao event = lEventDaos.get(i).eventDaos.get(k);
                        int color = 0;
                        String c = "";
                        if (event.getItemType() == EventDao.ITEM_TYPE_TASK) {
                            color = event.getColorId();
                            c = ApiColors.TaskColorsRGB(color);
                        } else {
                            color = event.getColorId();
                            if (color != 0) {
                                c = ApiColors.EventColorsRGB(color);
                            } else {
                                color = event.getCcolorId();
                                c = ApiColors.CalendarColorsRGB(color);
                            }
                        }
                        float[] hsv = new float[3];
                        Color.colorToHSV(Color.parseColor(c), hsv);
                        int cololo = Color.HSVToColor(alpha, hsv);
                        if (k == 0) {
                            setDetailsView(event, arrow1, li_note, container, cololo, endtime, startTime, view1, task1, task0, r1, locationiv, noteiv, attendeesiv);
                        } else if (k == 1) {
                            setDetailsView(event, arrow2, li_note1, container1, cololo, endtime1, startTime1, view2, task2, task_1, r2, locationiv1, noteiv1, attendeesiv1);
                        } else if (k == 2) {
                            setDetailsView(event, arrow3, li_note2, container2, cololo, endtime2, startTime2, view3, task3, task_2, r3, locationiv2, noteiv2, attendeesiv2);
                        } else if (k == 3) {
                            setDetailsView(event, arrow4, li_note3, container3, cololo, endtime3, startTime3, view4, task4, task_3, r4, locationiv3, noteiv3, attendeesiv3);
                        } else {
                            setDetailsView(event, arrow5, li_note4, container4, cololo, endtime4, startTime4, view5, task5, task_4, r5, locationiv4, noteiv4, attendeesiv4);
                        }
                    }
                } else {
                    // six or more items
                    r1.setVisibility(View.VISIBLE);
                    r2.setVisibility(View.VISIBLE);
                    r3.setVisibility(View.VISIBLE);
                    r4.setVisibility(View.VISIBLE);
                    r5.setVisibility(View.VISIBLE);
                    r6.setVisibility(View.VISIBLE);
                    for (int k = 0; k < 6; k++) {
                        EventDao event = lEventDaos.get(i).eventDaos.get(k);
                        int color = 0;
                        String c = "";
                        if (event.getItemType() == EventDao.ITEM_TYPE_TASK) {
                            color = event.getColorId();
                            c = ApiColors.TaskColorsRGB(color);
                        } else {
                            color = event.getColorId();
                            if (color != 0) {
                                c = ApiColors.EventColorsRGB(color);
                            } else {
                                color = event.getCcolorId();
                                c = ApiColors.CalendarColorsRGB(color);
                            }
                        }
                        float[] hsv = new float[3];
                        Color.colorToHSV(Color.parseColor(c), hsv);
                        int cololo = Color.HSVToColor(alpha, hsv);
                        if (k == 0) {
                            setDetailsView(event, arrow1, li_note, container, cololo, endtime, startTime, view1, task1, task0, r1, locationiv, noteiv, attendeesiv);
                        } else if (k == 1) {
                            setDetailsView(event, arrow2, li_note1, container1, cololo, endtime1, startTime1, view2, task2, task_1, r2, locationiv1, noteiv1, attendeesiv1);
                        } else if (k == 2) {
                            setDetailsView(event, arrow3, li_note2, container2, cololo, endtime2, startTime2, view3, task3, task_2, r3, locationiv2, noteiv2, attendeesiv2);
                        } else if (k == 3) {
                            setDetailsView(event, arrow4, li_note3, container3, cololo, endtime3, startTime3, view4, task4, task_3, r4, locationiv3, noteiv3, attendeesiv3);
                        } else if (k == 4) {
                            setDetailsView(event, arrow5, li_note4, container4, cololo, endtime4, startTime4, view5, task5, task_4, r5, locationiv4, noteiv4, attendeesiv4);
                        } else {
                            setDetailsView(event, arrow6, li_note5, container5, cololo, endtime5, startTime5, view6, task6, task_5, r6, locationiv5, noteiv5, attendeesiv5);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the six-slot or three-slot renderer by the orientation recorded in onAttach; both
     * renderers read the lEventDaos field.
     */
    private void drawView(ArrayList<LEventDao> lEventDaos) {
        if (isLANDSCAPE) {
            drawLandscapeDetailsView();
        } else {
            drawPortraitDetailsView();
        }
    }

    /**
     * Fills one slot with one item and makes the slot open that item. Each branch sets the
     * visibility of the views it uses because a slot can hold either kind of item; the task branch
     * hides li_note and does not touch the location, note and attendee icons.
     */
    private void setDetailsView(EventDao e, ImageView arrow, LinearLayout li_note, RelativeLayout container, int cololo, TextView endtime, TextView startTime, TextView view1, TextView task1, ImageView task0, RelativeLayout r1, ImageView locationiv, ImageView noteiv, ImageView attendeesiv) {
        // item type 2 is a task
        if (e.getItemType() == EventDao.ITEM_TYPE_TASK) {
            arrow.setVisibility(View.INVISIBLE);// tasks never show the current-event arrow
            li_note.setVisibility(View.GONE);
            // PorterDuff SRC replaces the background drawable's color with the translucent item
            // color.
            container.getBackground().setColorFilter(cololo, PorterDuff.Mode.SRC);
            endtime.setVisibility(View.INVISIBLE);
            startTime.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            task1.setVisibility(View.VISIBLE);
            task0.setVisibility(View.VISIBLE);
            // Task tiles show task_Title rather than the summary.
            task1.setText(e.task_Title);
            r1.setOnClickListener(v -> {
                setJum(e);
            });
        } else {
            view1.setVisibility(View.VISIBLE);
            li_note.setVisibility(View.VISIBLE);
            startTime.setVisibility(View.VISIBLE);
            task1.setVisibility(View.GONE);
            task0.setVisibility(View.GONE);
            container.getBackground().setColorFilter(cololo, PorterDuff.Mode.SRC);
            view1.setText(e.getSummary());
            arrow.setVisibility(View.INVISIBLE);
            // All-day events show the all-day label in place of a start time and hide the end
            // time.
            if (e.getAllday() == 1) {
                endtime.setVisibility(View.INVISIBLE);
                startTime.setText(mActivity.getString(R.string.All_day));
            } else {
                String start = FormatDateTime2Show.time2Show1(mActivity, e.getBegin());
                String end = FormatDateTime2Show.time2Show1(mActivity, e.getEnd());
                endtime.setVisibility(View.VISIBLE);
                startTime.setText(start);
                endtime.setText(end);
                // The arrow marks an event in progress, with now strictly between begin and end;
                // now is the onCreate instant.
                if (now.getTimeInMillis() > e.getBegin() && now.getTimeInMillis() < e.getEnd()) {
                    arrow.setVisibility(View.VISIBLE);//表示当前事件
                }
            }

            // Each icon appears only when its field has content: non-null, non-empty location or
            // description, or an attendees flag equal to 1.
            if (e.getLocation() != null && !e.getLocation().equals("")) {
                locationiv.setVisibility(View.VISIBLE);
            } else {
                locationiv.setVisibility(View.GONE);
            }
            if (e.getDescription() != null && !e.getDescription().equals("")) {
                noteiv.setVisibility(View.VISIBLE);
            } else {
                noteiv.setVisibility(View.GONE);
            }
            if (e.getAttendees() == 1) {
                attendeesiv.setVisibility(View.VISIBLE);
            } else {
                attendeesiv.setVisibility(View.GONE);
            }

            // Each listener captures its own item, so every slot opens the item drawn in it.
            r1.setOnClickListener(v -> {
                setJum(e);
            });
        }
    }

    // Opens the detail screen of a task or an event
    private void setJum(EventDao e) {
        // Tasks open an edit screen by task uuid with code TasksUtils.CODE_EDITTASK: a
        // dialog-style activity on tablets, EditTaskActivity otherwise. Events are handed over
        // whole as a Serializable extra under "doe". Every screen starts with request code 12,
        // which onActivityResult answers by reloading.
        if (e.getItemType() == EventDao.ITEM_TYPE_TASK) {
            if (isTablet) {
                Intent intent = new Intent(
                        mActivity,
                        DialogCreatTaskActivity.class);
                intent.putExtra("code", TasksUtils.CODE_EDITTASK);
                intent.putExtra("uuid", e.getTask_uuid());
                startActivityForResult(intent, 12);
            } else {
                Intent intent = new Intent(
                        mActivity,
                        EditTaskActivity.class);
                intent.putExtra("code", TasksUtils.CODE_EDITTASK);
                intent.putExtra("uuid", e.getTask_uuid());
                startActivityForResult(intent, 12);
            }
        } else {
            if (isTablet) {
                Intent data = new Intent();
                data.setClass(mActivity, DialogEventInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("doe", e);
                data.putExtras(bundle);
                startActivityForResult(data, 12);
            } else {
                Intent data = new Intent();
                data.setClass(mActivity, EventInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("doe", e);
                data.putExtras(bundle);
                startActivityForResult(data, 12);
            }
        }
    }

    /**
     * Maps DAY_OF_WEEK to a label from resources; any value other than 1 to 6 falls through to the
     * Saturday label, which covers 7.
     */
    private String getWeekEEE(GregorianCalendar d) {
        //因为Calendar类中星期是这样表示的：星期日=1，星期一=２，以此类推。
        int i = d.get(GregorianCalendar.DAY_OF_WEEK);
        if (i == 1) {
            return mActivity.getString(R.string.sun_label);
        } else if (i == 2) {
            return mActivity.getString(R.string.mon_label);
        } else if (i == 3) {
            return mActivity.getString(R.string.tue_label);
        } else if (i == 4) {
            return mActivity.getString(R.string.wed_label);
        } else if (i == 5) {
            return mActivity.getString(R.string.thu_label);
        } else if (i == 6) {
            return mActivity.getString(R.string.fri_label);
        } else {
            return mActivity.getString(R.string.sat_label);
        }
    }

    /**
     * Parses a "yyyy-MM-dd" key into a calendar at midnight of that date, using a new formatter
     * with the device default time zone rather than sdf's user time zone. Returns null when the
     * text does not parse.
     */
    public GregorianCalendar getYYYYMMDD(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        calendar.setTime(d);
        return calendar;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void jump2Date(GregorianCalendar date) {

    }

    /**
     * Row 0 always shows today's date, so scrolling to the top brings today into view; nothing
     * happens before the view exists.
     */
    @Override
    public void set2Today() {
        if (mScrollView != null)
            mScrollView.scrollTo(0, 0);
    }

    /**
     * Shifts a copy of the date by the gap between its weekday index and the calendar's first day
     * of week, then sets the time to 00:00:00.001. week is getFirstDayOfWeek() minus 1; isWeek
     * comes from CalenDateHelper.getWeekdayOfMonth2. When week is not above isWeek the date moves
     * back isWeek - week days, otherwise isWeek - week + 7 days. Example: week 1 and isWeek 3 move
     * back 2 days; week 1 and isWeek 0 move back 6. The input is not changed.
     */
    private GregorianCalendar getweek(GregorianCalendar date) {
        GregorianCalendar newd = (GregorianCalendar) date.clone();
        int isWeek = CalenDateHelper.getWeekdayOfMonth2(newd.get(Calendar.YEAR), newd.get(Calendar.MONTH), newd.get(Calendar.DATE));
        int week = newd.getFirstDayOfWeek() - 1;
        if (week <= isWeek) {
            newd.add(Calendar.DATE, week - isWeek);
        } else {
            newd.add(Calendar.DATE, week - isWeek - 7);
        }
        // HOUR_OF_DAY is set after HOUR, so the hour that stands is 0.
        newd.set(Calendar.HOUR, 0);
        newd.set(Calendar.HOUR_OF_DAY, 0);
        newd.set(Calendar.SECOND, 0);
        newd.set(Calendar.MINUTE, 0);
        newd.set(Calendar.MILLISECOND, 1);
        return newd;
    }

    /**
     * Only request code 12, used for every detail screen this fragment opens, triggers a reload;
     * the result code is logged but not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Tag", "ForecastFragment-----onActivityResult: " + " requestCode:" + requestCode + " resultCode:" + resultCode + " " + isAdded() + " ");
        if (requestCode == 12) {
            myResult(new GregorianCalendar());
        }
    }

    /**
     * Reloads: rebuilds the seven date keys from start and the seven week days from now, then
     * starts a new MyTask. Resetting mDayNumberList1 to seven entries is needed because each run
     * expands it to 21 and reads index 0 as the week start.
     */
    @Override
    public void myResult(GregorianCalendar gc) {
        mDayNumberList1.clear();
        mDayStr.clear();
        GregorianCalendar day = (GregorianCalendar) start.clone();
        for (int i = 0; i < 7; i++) {
            GregorianCalendar da = (GregorianCalendar) day.clone();
            mDayStr.add(sdf.format(da.getTime()));
            day.add(Calendar.DATE, 1);
        }
        mStartCalendar = getweek(now);
        GregorianCalendar d = (GregorianCalendar) mStartCalendar.clone();
        for (int i = 0; i < 7; i++) {
            GregorianCalendar ds = (GregorianCalendar) d.clone();
            mDayNumberList1.add(ds);
            d.add(Calendar.DATE, 1);
        }
        // The field now refers to this task, so onDestroy cancels the latest one.
        task = new MyTask();
        task.execute(true);
    }

    /**
     * Runs before onCreate and sets what onCreate needs: the activity, preferences, tablet flag,
     * orientation and countView.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
        if (sp == null) {
            // Package name plus "_preferences" is the file Android's PreferenceManager uses for
            // default shared preferences.
            String settingsName = mActivity.getPackageName()
                    + "_preferences";
            sp = mActivity.getSharedPreferences(settingsName, 4);
        }

        // The host activity must implement Fragment2ActivityInterface, or this cast throws
        // ClassCastException during attach.
        mFragment2Activity = (Fragment2ActivityInterface) mActivity;
        boolean isLightMode = Utils.isLightMode(mActivity);
        Resources resources = mActivity.getResources();
        // Light mode gives dark title and icon colors; dark mode gives white for both.
        if (isLightMode) {
            mActivity.setTheme(R.style.Light);
            taskIconColor = resources.getColor(R.color.text_black18);
            titleColor = resources.getColor(R.color.text_black22);
        } else {
            mActivity.setTheme(R.style.Dark);
            taskIconColor = resources.getColor(R.color.white);
            titleColor = resources.getColor(R.color.white);
        }

        // A fontSize of 1 selects the large text style here and the larger 13/11 sp sizes in
        // onCreate.
        if (MyApplication.fontSize == 1) {
            mActivity.setTheme(R.style.Default_TextSize_Large);
        } else {
            mActivity.setTheme(R.style.Default_TextSize_Small);
        }

        // Task flag, false when the key is absent; MyTask passes it to the task query.
        mIsShowTask = sp.getBoolean("preferences_google_task", false);
        isTablet = Utils.isTablet(mActivity);

        // Orientation at attach time fixes both the draw path and the row size; landscape gets 6
        // items per row, anything else 3.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLANDSCAPE = true;
            countView = 6;
        } else {
            isLANDSCAPE = false;
            countView = 3;
        }
    }

    /**
     * Captures now, builds both day lists and computes the tile width and title line count; it
     * relies on onAttach having set mActivity, isTablet, isLANDSCAPE and countView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // now and start are the same instant; start seeds the key list, while now feeds the week
        // start, the today key and every in-progress test.
        now = (GregorianCalendar) GregorianCalendar.getInstance();
        start = (GregorianCalendar) now.clone();
        mDayNumberList1.clear();
        mDayStr.clear();
        themecolor = Utils.getThemeColor(mActivity);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The formatter uses the zone from Utils.getMyTimeZone, so the keys name days in that
        // zone.
        sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(getActivity())));
        // Seven keys from today to six days ahead, while mDayNumberList1 below starts at the week
        // start instead.
        GregorianCalendar d = (GregorianCalendar) start.clone();
        for (int i = 0; i < 7; i++) {
            GregorianCalendar da = (GregorianCalendar) d.clone();
            mDayStr.add(sdf.format(da.getTime()));
            d.add(Calendar.DATE, 1);
        }

        mStartCalendar = getweek(now);
        d = (GregorianCalendar) mStartCalendar.clone();
        for (int i = 0; i < 7; i++) {
            GregorianCalendar ds = (GregorianCalendar) d.clone();
            mDayNumberList1.add(ds);
            d.add(Calendar.DATE, 1);
        }
        nowStr = sdf.format(now.getTime());

        inflater = LayoutInflater.from(mActivity);

        // Tile width = (available width - froe_padding - (countView + 1) arrow widths) /
        // countView, where tablets use three quarters (landscape) or three fifths (portrait) of
        // the screen and phones the full width. Example: phone portrait, width 1080 px, padding 32
        // px, arrow width 12 px: (1080 - 32 - 4 * 12) / 3 = 1000 / 3, truncated to 333.
        if (isTablet) {
            if (isLANDSCAPE) {
                itemWidth = (int) ((MyApplication.widthPixels * 3 / 4 - mActivity.getResources().getDimension(R.dimen.froe_padding) - (countView + 1) * mActivity.getResources().getDimension(R.dimen.jiantou_w)) / countView);
                viewWidth = MyApplication.widthPixels * 3 / 4;
            } else {
                itemWidth = (int) ((MyApplication.widthPixels * 3 / 5 - mActivity.getResources().getDimension(R.dimen.froe_padding) - (countView + 1) * mActivity.getResources().getDimension(R.dimen.jiantou_w)) / countView);
                viewWidth = MyApplication.widthPixels * 3 / 5;
            }
        } else {
            itemWidth = (int) ((MyApplication.widthPixels - mActivity.getResources().getDimension(R.dimen.froe_padding) - (countView + 1) * mActivity.getResources().getDimension(R.dimen.jiantou_w)) / countView);
        }

        int firstsize;
        int secondsize;
        // Title and time text sizes in sp, chosen by the same fontSize as the text-size theme.
        if (MyApplication.fontSize == 1) {
            firstsize = 13;
            secondsize = 11;
        } else {
            firstsize = 12;
            secondsize = 10;
        }
        int hight = getTextHeigh(mActivity, firstsize);
        float padding = mActivity.getResources().getDimension(R.dimen.fast_time_padding) * 2.0F;
        textMaxLine = (int) (itemWidth - (getTextHeigh(mActivity, secondsize) * 2) - padding) / hight;
    }

    /**
     * Line height in pixels for a size in sp: descent minus top, where top lies above the baseline
     * and is negative, rounded up.
     */
    private int getTextHeigh(Activity activity, int size) {
        Paint paint = new Paint();
        paint.setTextSize(Utils.sp2px(activity, size));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Queued before inflation and handled after this method returns, on the handler's thread.
        mHandler.obtainMessage(1).sendToTarget();
        View view = null;
        if (isTablet) {
            view = inflater.inflate(R.layout.large_froecast_fragment, container, false);
        } else {
            view = inflater.inflate(R.layout.froecast_fragment, container, false);
        }
        mScrollView = (ScrollView) view.findViewById(R.id.scroll);
        mRootLayout = view.findViewById(R.id.rootView);
        // On tablets the root column is viewWidth wide and moved one tile width from the start
        // edge.
        if (isTablet) {
            FrameLayout.LayoutParams rootP = (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();
            rootP.width = viewWidth;
            rootP.setMarginStart(itemWidth);
            mRootLayout.setLayoutParams(rootP);
        }

        // First load, using the day lists built in onCreate.
        task = new MyTask();
        task.execute(true);

        return view;
    }

    /**
     * Cancelling with interruption keeps onPostExecute from running, so a late result does not
     * draw into destroyed views; only the task held in the field is cancelled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null)
            task.cancel(true);
    }

    /**
     * Used for the first date and for dates without an in-progress event. It returns -1 when the
     * first item is a task and the second is not, 1 when the second is a task and the first is
     * not, and 1 for two tasks. Between events, the first comes earlier when it spans more days
     * (getKuaday above 1 against exactly 1) or is all-day against timed; otherwise begin times
     * decide, ascending.
     */
    Comparator<EventDao> comparatorEventDao2 = (eventDao1, eventDao2) -> {
        // tasks (item type 2) go last; multi-day and all-day events before timed ones
        if (eventDao1.getItemType() == EventDao.ITEM_TYPE_TASK) {
            if (eventDao2.getItemType() == EventDao.ITEM_TYPE_TASK) {
                return 1;
            } else {
                return -1;
            }
        } else {
            if (eventDao2.getItemType() == EventDao.ITEM_TYPE_TASK) {
                return 1;
            } else {
                if ((eventDao1.getKuaday() > 1 && eventDao2.getKuaday() == 1) || (eventDao1.getAllday() == 1 && eventDao2.getAllday() == 0)) {
                    return -1;
                } else {
                    if (eventDao1.getBegin() > eventDao2.getBegin()) {
                        return 1;
                    } else if (eventDao1.getBegin() < eventDao2.getBegin()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        }
    };

    /**
     * Used for later dates that hold an in-progress event; tasks are handled as in
     * comparatorEventDao2. For two events it returns -1 when the first is strictly in progress at
     * now or the second is not in progress (now at or before its begin, or at or after its end).
     * Only when the second is in progress and the first is not does it compare begin times.
     */
    Comparator<EventDao> comparatorEventDao1 = new Comparator<EventDao>() {
        @Override
        public int compare(EventDao eventDao1, EventDao eventDao2) {
            if (eventDao1.getItemType() == EventDao.ITEM_TYPE_TASK) {
                if (eventDao2.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                if (eventDao2.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    return 1;
                } else {
                    if (now.getTimeInMillis() > eventDao1.getBegin() && now.getTimeInMillis() < eventDao1.getEnd()
                            || now.getTimeInMillis() <= eventDao2.getBegin() || now.getTimeInMillis() >= eventDao2.getEnd()) {
                        return -1;
                    } else {
                        return eventDao1.getBegin().compareTo(eventDao2.getBegin());
                    }
                }
            }
        }
    };
}
