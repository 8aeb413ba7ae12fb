/*
 * Shows one year page of a calendar pager and marks which days of that year carry tasks or events.
 * The fragment takes the page's start instant, a selected day and a height from its arguments,
 * then lays out a YearView. MyTask queries the data in the background and fills the shared datas
 * set with yyyy-MM-dd day keys and the maps table with per-day counts. When it finishes it sends
 * message 1 to mHandler, which hands both to the view. Separately, mTodayUpdater refreshes the
 * highlighted current day on resume and reschedules itself for each following midnight until
 * onPause removes it.
 */
package com.elnovel.tinycalendar.ui.year;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.NoMyScrollView;
import com.elnovel.tinycalendar.view.NoScrollViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class YearViewFragment extends Fragment {

    private YearView mYearView;
    /**
     * Holds the current moment that the view highlights; it is seeded from the arguments and then
     * reset to now on every resume and at each midnight.
     */
    private final Time mSelected = new Time();
    private View mContentView;
    private boolean mIsShowTask;
    private SharedPreferences sp;
    private Activity mActivity;
    /**
     * Day keys in yyyy-MM-dd form that have at least one task or event; it is rebuilt by MyTask
     * and read by the handler on phones.
     */
    private HashSet<String> datas;
    /**
     * Maps a yyyy-MM-dd day key to a "first-second" count string built at the end of
     * MyTask.doInBackground.
     */
    private HashMap<String, String> maps;
    private Fragment2ActivityInterface1 fragment2ActivityInterface1;
    private MyTask task;
    private GregorianCalendar timeIn;
    /**
     * Start instant of this page's year, read from the arguments and also used to seed timeIn.
     */
    private long timeInMillis;

    /**
     * Requested height of the year view; initView never sets it below 800.
     */
    private int sumHeight;

    /**
     * Maps a pager position to a year counted from 1900, so position 1 gives 1900 and position 126
     * gives 2025. The calendar keeps the current time of day, and compute is passed on as the view
     * height.
     */
    public static Fragment create(int position, Time time, int compute) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(1900, 0, 1);
        mCalendar.add(Calendar.YEAR, position - 1);
        return newInstance(mCalendar.getTimeInMillis(), time, compute);
    }

    /**
     * Must run after onCreateView has read the arguments, because it uses sumHeight and
     * timeInMillis.
     */
    private void initView() {
        YearTopWeekView topWeekView = mContentView.findViewById(R.id.yearweek);
        mYearView = mContentView.findViewById(R.id.yearview);
        mYearView.setselectedtime(timeInMillis, mSelected);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mYearView.getLayoutParams();
        // For example, a sumHeight of 600 still gives an 800-pixel view, while 1200 is kept as is.
        params.height = Math.max(sumHeight, 800);
        mYearView.setLayoutParams(params);


        LinearLayout footview = mContentView.findViewById(R.id.footview);
        // The week header is shown in both branches; only the footer depends on whether the device
        // is a tablet.
        if (Utils.isTablet(mActivity)) {
            footview.setVisibility(View.GONE);
            topWeekView.setVisibility(View.VISIBLE);
        } else {
            footview.setVisibility(View.VISIBLE);
            topWeekView.setVisibility(View.VISIBLE);
        }


    }


    /**
     * The int position is stored under "sumHeight" as a boxed Integer, and onCreateView unboxes it
     * back to the height.
     */
    public static YearViewFragment newInstance(long time, Time time1, int position) {
        final YearViewFragment f = new YearViewFragment();
        final Bundle args = new Bundle();
        args.putLong("mSelectedDay", time1.toMillis(true));
        args.putLong("timeInMillis", time);
        args.putSerializable("sumHeight", position);
        f.setArguments(args);
        return f;
    }

    // Today update
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // A message can arrive after the fragment is detached, for example when a task
            // finishes late, and the view must not be touched then.
            if (!isAdded()) {
                return false;
            }
            // Tablets receive only the per-day counts, while phones also receive the set of marked
            // days.
            if (msg.what == 1) {
                if (Utils.isTablet(mActivity)) {
                    mYearView.setViewDataTablet(maps);
                } else {
                    mYearView.setViewData(datas, maps);
                }
            }
            return false;
        }
    });

    /**
     * 设置选中的日期
     * 和时间后台刷新
     *
     * @param birthDate         下一次刷新的时刻
     * @param events            到时执行的任务
     * @param birthDateInMillis 当前时刻的毫秒值
     */
    private void setSelectTime(Time birthDate, Runnable events, long birthDateInMillis) {
        // start the clock to update today at the correct time (midnight)
        // 将日期转化为时间戳方便比较
        long now = birthDate.normalize(true);
        // 获取当前时刻距午夜还有多少时间
        long delay = now - birthDateInMillis;
        // 延时更新
        mHandler.postDelayed(events, delay);

        // Runs on each tick, so the highlighted day moves forward right after midnight passes.
        mSelected.setToNow();
        mYearView.setselectedtime(timeInMillis, mSelected);
    }

    /**
     * Computes the next local midnight and reschedules itself through setSelectTime, so it keeps
     * firing once a day until onPause removes the callback.
     */
    protected Runnable mTodayUpdater = new Runnable() {
        @Override
        public void run() {
            Time birthDate = new Time(mSelected.timezone);
            birthDate.setToNow();
            long birthDateInMillis = birthDate.toMillis(true);
            birthDate.hour = 0;
            birthDate.minute = 0;
            birthDate.second = 0;
            // Time.normalize rolls the day over, so a monthDay past the month's end becomes the
            // 1st of the next month. For example, 22:30 gives a delay of 5,400,000 ms to the next
            // midnight.
            birthDate.monthDay++;
            setSelectTime(birthDate, this, birthDateInMillis);
        }
    };

    /**
     * Updates the view immediately, then starts the midnight chain; the updater sets mSelected
     * again when it runs.
     */
    protected void doResumeUpdates() {
        mSelected.setToNow();
        mYearView.setselectedtime(timeInMillis, mSelected);
        mTodayUpdater.run();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        sp = Utils.getSp(context);
        // The host must be an Activity that also implements Fragment2ActivityInterface1, or the
        // casts here throw ClassCastException.
        mActivity = (Activity) context;
        // Whether tasks are shown is read only once per attach and then passed to the task query
        // in MyTask.
        mIsShowTask = sp.getBoolean("preferences_google_task", false);
        datas = new HashSet<>();
        maps = new HashMap<>();
        fragment2ActivityInterface1 = (Fragment2ActivityInterface1) mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fram_year_view_layout1, container, false);
        mSelected.set(getArguments().getLong("mSelectedDay"));
        timeInMillis = getArguments().getLong("timeInMillis");
        // get() returns the Integer stored by newInstance; the cast unboxes it and fails with
        // NullPointerException if the argument is absent.
        sumHeight = (int) getArguments().get("sumHeight");

        long timeInMillis = (long) getArguments().get("timeInMillis");
        // timeIn carries the page instant in the user's chosen time zone, so the query range in
        // MyTask is computed in that zone.
        timeIn = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));

        timeIn.setTimeInMillis(timeInMillis);

        initView();

        // Starts the background load as soon as the view exists; onPostExecute later triggers the
        // handler to push the results into mYearView.
        task = new MyTask();
        task.execute(true);

        NoMyScrollView scrollView = mContentView.findViewById(R.id.noScroll);
        // Reads the pager from the static field on YearFragment, so that pager has to exist before
        // this view is created.
        mYearView.setViewPager((NoScrollViewPager) YearFragment.mYearPager, scrollView, fragment2ActivityInterface1);
        return mContentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no handler message
        // is sent for a view that has been destroyed.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    /**
     * Runs the data query off the main thread and writes into the fragment's datas and maps
     * fields, which the handler reads after onPostExecute.
     */
    private class MyTask extends AsyncTask<Boolean, Void, Boolean> {


        @Override
        protected Boolean doInBackground(Boolean... isFirstRuns) {
            try {
                Thread.sleep(50);
                if (datas == null) {
                    datas = new HashSet<>();
                }
                // Clearing here lets refreshView rebuild the results from scratch instead of
                // merging them with the previous run.
                datas.clear();
                if (maps == null) {
                    maps = new HashMap<>();
                }
                maps.clear();
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                //本地时区取所在时区
                TimeZone timeZone = TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity));
                format1.setTimeZone(timeZone);
                GregorianCalendar startMonth = (GregorianCalendar) timeIn.clone();
                startMonth.set(GregorianCalendar.HOUR_OF_DAY, 00);
                startMonth.set(GregorianCalendar.MINUTE, 00);
                startMonth.set(GregorianCalendar.SECOND, 00);
                startMonth.set(GregorianCalendar.MILLISECOND, 0);
                // Calendar is lenient, so DATE -1 resolves to two days before the 1st of the
                // month. For a January timeIn this gives December 30 of the previous year at
                // 00:00.
                startMonth.set(GregorianCalendar.DATE, -1);
                GregorianCalendar gcmS1 = (GregorianCalendar) startMonth.clone();
                //取所在年+1， 确保查询到所有新年的数据
                GregorianCalendar endMonth = (GregorianCalendar) timeIn.clone();
                // The end is the same day one year later at 23:59:59.999, for example from January
                // 1, 2025 to January 1, 2026.
                endMonth.add(Calendar.YEAR, +1);
                endMonth.set(GregorianCalendar.HOUR_OF_DAY, 23);
                endMonth.set(GregorianCalendar.MINUTE, 59);
                endMonth.set(GregorianCalendar.SECOND, 59);
                endMonth.set(GregorianCalendar.MILLISECOND, 999);
                GregorianCalendar gcmE1 = (GregorianCalendar) endMonth.clone();


                // Re-expresses the local start instant in GMT and truncates it to GMT midnight,
                // because the task query and the task day keys both use GMT dates.
                GregorianCalendar gcm1 = (GregorianCalendar) GregorianCalendar.getInstance();
                gcm1.setTimeZone(TimeZone.getTimeZone("GMT"));
                gcm1.setTimeInMillis(gcmS1.getTimeInMillis());
                gcm1.set(GregorianCalendar.HOUR, 00);
                gcm1.set(GregorianCalendar.HOUR_OF_DAY, 00);
                gcm1.set(GregorianCalendar.MINUTE, 00);
                gcm1.set(GregorianCalendar.SECOND, 00);
                gcm1.set(GregorianCalendar.MILLISECOND, 0);

                // Same for the end bound, stretched to 23:59:59.999 of its GMT date.
                GregorianCalendar gcm2 = (GregorianCalendar) GregorianCalendar.getInstance();
                gcm2.setTimeZone(TimeZone.getTimeZone("GMT"));
                gcm2.setTimeInMillis(gcmE1.getTimeInMillis());
                gcm2.set(GregorianCalendar.HOUR_OF_DAY, 23);
                gcm2.set(GregorianCalendar.MINUTE, 59);
                gcm2.set(GregorianCalendar.SECOND, 59);
                gcm2.set(GregorianCalendar.MILLISECOND, 999);
                ArrayList<EventDao> events22 = TinyCalendarDBHelperUtils.getShowTask2(mActivity, mIsShowTask, sp, gcm1.getTimeInMillis(), gcm2.getTimeInMillis());
                DataAPIDBHelper dataAPIUtils = new DataAPIDBHelper();

                //取所在年处理并往后多取一年的数据确保所在年份新年时查询不丢失
                // 查询所在一年的所有日程
                ArrayList<EventDao> events2 = dataAPIUtils.getAllEventsList(mActivity, gcmS1.getTimeInMillis(), gcmE1.getTimeInMillis(), "");
                // Collects every item per day key before the counts are built, so an item spanning
                // several days appears under each of them.
                HashMap<String, ArrayList<EventDao>> map = new HashMap<>();
                for (EventDao eventDao : events22) {
                    //任务按GMT时区取日期
                    format1.setTimeZone(TimeZone.getTimeZone("GMT"));
                    GregorianCalendar g3 = new GregorianCalendar();
                    g3.setTimeInMillis(eventDao.getBegin());
                    String key = format1.format(g3.getTime());
                    ArrayList<EventDao> arrayList;
                    if (map.get(key) == null) {
                        arrayList = new ArrayList<>();
                    } else {
                        arrayList = map.get(key);
                    }
                    arrayList.add(eventDao);
                    map.put(key, arrayList);
                    datas.add(key);
                }
                for (EventDao eventDao : events2) {

                    // Events with an access role below 200 are skipped; they are neither marked
                    // nor counted.
                    if (eventDao.getAccessRole() < 200) {
                        continue;
                    }
                    // All-day events use UTC dates with an exclusive end. For example, begin
                    // 2025-03-03 00:00 UTC and end 2025-03-05 00:00 UTC give the keys 03-03 and
                    // 03-04. If begin is not before end, no key is added.
                    if (eventDao.getAllday() == 1) {
                        //全天日程，统一采用UTC时区
                        format1.setTimeZone(TimeZone.getTimeZone("UTC"));
                        GregorianCalendar start1 = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                        start1.setTimeInMillis(eventDao.getBegin());
                        GregorianCalendar startT = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                        GregorianCalendar endT = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                        startT.setTimeInMillis(eventDao.getBegin());
                        endT.setTimeInMillis(eventDao.getEnd());
                        ArrayList<String> arrayList = new ArrayList<>();
                        GregorianCalendar gcm = (GregorianCalendar) startT.clone();
                        if (gcm.before(endT)) {
                            while (true) {
                                if (gcm.get(Calendar.YEAR) == endT.get(Calendar.YEAR) && gcm.get(Calendar.MONTH) == endT.get(Calendar.MONTH) && gcm.get(Calendar.DATE) == endT.get(Calendar.DATE))
                                    break;
                                String key = format1.format(gcm.getTime());
                                arrayList.add(key);
                                gcm.add(Calendar.DATE, 1);
                            }
                        }
                        datas.addAll(arrayList);
                        for (int i = 0; i < arrayList.size(); i++) {
                            ArrayList<EventDao> arrayList2;
                            if (map.get(arrayList.get(i)) == null) {
                                arrayList2 = new ArrayList<>();
                            } else {
                                arrayList2 = map.get(arrayList.get(i));
                            }
                            arrayList2.add(eventDao);
                            map.put(arrayList.get(i), arrayList2);
                        }
                    } else {
                        //普通日程
                        format1.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                        // Timed events use the user's zone. The begin date is always keyed, then
                        // each following day up to and including the end date.
                        GregorianCalendar g3 = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                        g3.setTimeInMillis(eventDao.getBegin());
                        String key = format1.format(g3.getTime());
                        GregorianCalendar startT = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                        GregorianCalendar endT = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                        startT.setTimeInMillis(eventDao.getBegin());
                        endT.setTimeInMillis(eventDao.getEnd());
                        //普通事件，无需修正，事件结束时间如果等于0点0分0秒时，则结束日期调整为前一天
                        if (endT.get(GregorianCalendar.HOUR) == 0 && endT.get(GregorianCalendar.HOUR_OF_DAY) == 0 && endT.get(GregorianCalendar.MINUTE) == 0 && endT.get(GregorianCalendar.SECOND) == 0 && endT.get(GregorianCalendar.MILLISECOND) == 0) {
                            endT.add(GregorianCalendar.DATE, -1);
                        }
                        ArrayList<String> arrayList = new ArrayList<>();
                        arrayList.add(key);

                        GregorianCalendar gcm = (GregorianCalendar) startT.clone();
                        if (gcm.before(endT)) {
                            while (true) {
                                if (gcm.get(Calendar.YEAR) == endT.get(Calendar.YEAR) && gcm.get(Calendar.MONTH) == endT.get(Calendar.MONTH) && gcm.get(Calendar.DATE) == endT.get(Calendar.DATE))
                                    break;
                                // The day is advanced before formatting because the begin date is
                                // already in the list.
                                gcm.add(Calendar.DATE, 1);
                                String key2 = format1.format(gcm.getTime());
                                arrayList.add(key2);
                            }
                        }
                        datas.addAll(arrayList);

                        for (int i = 0; i < arrayList.size(); i++) {
                            ArrayList<EventDao> arrayList2;
                            if (map.get(arrayList.get(i)) == null) {
                                arrayList2 = new ArrayList<>();
                            } else {
                                arrayList2 = map.get(arrayList.get(i));
                            }
                            arrayList2.add(eventDao);
                            map.put(arrayList.get(i), arrayList2);
                        }
                    }
                }

                // Turns each day's list into "first-second", where first counts the items whose
                // item type equals EventDao.ITEM_TYPE_EVENT and second counts all others. For
                // example, two events and one task give "2-1".
                for (Map.Entry<String, ArrayList<EventDao>> entry : map.entrySet()) {
                    String mapKey = entry.getKey();
                    ArrayList<EventDao> mapValue = entry.getValue();
                    int reminderSize = 0;
                    int noReminderSize = 0;

                    if (mapValue.size() > 0) {
                        for (EventDao eventDao : mapValue) {

                            if (eventDao.getItemType() == EventDao.ITEM_TYPE_EVENT) {
                                reminderSize++;
                            } else {
                                noReminderSize++;
                            }

                        }
                        String s = reminderSize + "-" + noReminderSize;
                        maps.put(mapKey, s);
                    }

                }

            } catch (Exception e) {
                // Any failure leaves datas and maps only partly filled, yet the task still returns
                // normally and the handler shows what was built.
                e.printStackTrace();
            }
            return isFirstRuns[0];
        }

        @Override
        protected void onPostExecute(Boolean isFirstRun) {
            super.onPostExecute(isFirstRun);
            // Runs on the main thread; the handler then checks isAdded before it touches
            // mYearView.
            mHandler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the midnight chain; onResume restarts it through doResumeUpdates.
        mHandler.removeCallbacks(mTodayUpdater);
    }

    @Override
    public void onResume() {
        super.onResume();
        doResumeUpdates();
    }

    public void refreshView() {
        // Reloads the year's data with a new task, because an AsyncTask instance can run only
        // once.
        task = new MyTask();
        task.execute(true);
    }

}
