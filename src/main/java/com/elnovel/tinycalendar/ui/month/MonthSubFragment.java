/*
 * Shows one month of a paged calendar as a grid of 28, 35 or 42 day cells above a list of the
 * selected day's events and tasks. getFragment turns a pager position into a month. onAttach
 * computes the grid range with getweek, and onCreate expands it into mDayNumberList and starts
 * MyTask, which loads events and tasks into mAllData1 off the main thread. onCreateView binds one
 * MonthEventView per day, kept index-aligned with mDayNumberList, and MyTask's onPostExecute or
 * mHandler then paints the cells and the list. Single taps select a day, double taps open the day
 * view, and ticking a task updates the local database before pushing changes to Google Tasks on a
 * worker thread.
 */
package com.elnovel.tinycalendar.ui.month;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.EventInfoActivity;
import com.elnovel.tinycalendar.adapter.ModifyItemAdapter;
import com.elnovel.tinycalendar.adapter.MonthEventListAdapter;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.exinterface.MyMonthListener;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.helper.HandlerDataHelper;
import com.elnovel.tinycalendar.helper.MonthHelper;
import com.elnovel.tinycalendar.helper.ViewVisiableHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.helper.WeekLayoutHelper;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.ui.tasks.TaskCompleteListener;
import com.elnovel.tinycalendar.ui.tasks.TaskDBHelperUtils;
import com.elnovel.tinycalendar.ui.tasks.TaskTreeNode;
import com.elnovel.tinycalendar.ui.tasks.TasksUtils;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.MonthEventView;
import com.elnovel.tinycalendar.widget.RefreshDataService;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MonthSubFragment extends Fragment implements MyMonthListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Static, so one array is shared by every instance of this fragment.
     */
    public static SparseArray<Fragment> registeredFragments = new SparseArray<>();
    /**
     * Static preferences handle shared by all instances; it is set in getFragment and refilled in
     * onAttach when still null.
     */
    private static SharedPreferences sp;
    /**
     * Clone of the calendar passed in the arguments, used to decide which cells belong to the
     * displayed month.
     */
    private GregorianCalendar monthGre;
    /**
     * Pager position this page was created for; onPostExecute compares it with MyApplication's
     * newPosition.
     */
    private int currentPosition;
    private boolean showWeekNumber;
    /**
     * Total height of the day grid, 280dp, split evenly over 4, 5 or 6 rows.
     */
    private int mSumDaysHeight;
    private int mMonthWidth;
    /**
     * Width of the optional week-number column, 18dp; it is subtracted from mMonthWidth when cells
     * lay out their events.
     */
    private int mWeekWidth;
    private int lineColor;
    private Typeface mTypeface;
    private boolean isLight;
    private DOFragmentNeed mDoFragmentNeed;
    private int notMonthColor;
    private Activity mActivity;
    private TextView mListTitleTv;
    private MonthEventListAdapter mMonthEventListAdapter;
    private AlertDialog mAlertDialog;
    private EventDao mChoiceEvent;
    private GregorianCalendar mStartCalendar;
    private Fragment2ActivityInterface1 fragment2ActivityInterface1;
    private int titleColor1;
    private int mLeftTextColor;
    private int mMain_bg;
    private Drawable dividerDrawable;
    private boolean mIsShowTask;
    private TaskDBHelperUtils db;
    private MyTask MyTask;
    /**
     * Day key in "yyyy-MM-dd" form, in the user's time zone, mapped to that day's tasks followed
     * by its events; it is replaced wholesale by each MyTask run.
     */
    private TreeMap<String, ArrayList<EventDao>> mAllData1 = new TreeMap<>();
    /**
     * One calendar per grid cell in display order, from the first leading day to the last trailing
     * day; it is index-aligned with mMonthViews.
     */
    private ArrayList<GregorianCalendar> mDayNumberList = new ArrayList<>();
    /**
     * 每个月第一天的星期，对于西方人来说0-6是(日)-(六)
     */
    private int mDAY_OF_WEEK;
    /**
     * 上月的天数
     */
    private int mDaysOfLastMonth;
    /**
     * Number of days in the displayed month, set by getweek.
     */
    private int mDAYS_OF_SOME_MONTH;
    /**
     * Cell views in grid order; initView fills exactly mDayNumber of them so index i shows
     * mDayNumberList.get(i).
     */
    private ArrayList<MonthEventView> mMonthViews = new ArrayList<>();
    /**
     * Items behind the list under the grid; onItemClick and onItemLongClick index into it by list
     * position.
     */
    private ArrayList<EventDao> mNowList = new ArrayList<>();
    /**
     * 需要的天数(42或35或28)
     */
    private int mDayNumber;
    /**
     * The day last chosen by tap or jump; returned by getDate.
     */
    private GregorianCalendar mClickGre;
    /**
     * 今天的位置
     */
    private int mTodayIndex = -1;
    /**
     * 被点击(选中)的位置，从0开始
     */
    private int mWhich = -1;
    /**
     * Set in onCreateView when some cell's FormatDateTime2Show.getYYYYMM key equals the key for
     * now; it picks which branch marks the selected cell in onPostExecute and mHandler.
     */
    private boolean mIsCurrentMonth;
    /**
     * Cells currently drawn as selected, so the next selection can clear them all.
     */
    private ArrayList<MonthEventView> mSelectedViews = new ArrayList<>();
    /**
     * 是否跳转到另一天
     */
    private boolean mIsJump;
    /**
     * Runs the Google Tasks uploads; onDestroy shuts it down, so no new upload is accepted after
     * that.
     */
    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    /**
     * OAuth scope granting read and write access to Google Tasks.
     */
    private static final String[] SCOPES = {"https://www.googleapis.com/auth/tasks"};
    private GoogleAccountCredential mCredential;
    /**
     * Rebuilt on each upload, for the account of the task being ticked.
     */
    private com.google.api.services.tasks.Tasks mService = null;
    private final HttpTransport transport = new NetHttpTransport();
    private final JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();

    /**
     * Public no-argument constructor so the framework can recreate the fragment; all state arrives
     * through the arguments set in getFragment.
     */
    public MonthSubFragment() {
    }

    /**
     * Selects cell which: it marks that cell as the only selected view, loads its day's items into
     * the list, sets the list title, and stores a copy of the day in MyApplication.mMonthClickGre.
     * mWhich is updated last, so it holds the previous selection until then.
     */
    private void clickHandler(int which) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        if (mWhich < mMonthViews.size()) {
            mMonthViews.get(which).setBackgroundColor(Color.TRANSPARENT);
            mMonthViews.get(which).setSelect(false);
        }
        // Indexes past the last cell skip the selection step, for example 36 in a 35-cell grid.
        if (which < mMonthViews.size()) {
            mClickGre = mDayNumberList.get(which);
            MonthEventView childAt = mMonthViews.get(which);
            if (mSelectedViews != null && !mSelectedViews.isEmpty()) {
                for (MonthEventView item : mSelectedViews) {
                    item.setSelect(false);
                }
                mSelectedViews.clear();
            }
            mSelectedViews.add(childAt);
            childAt.setSelect(true);
        }
        if (which < mDayNumberList.size()) {
            // The day key uses the same "yyyy-MM-dd" pattern and time zone as MyTask, so the
            // lookup matches its keys; a day with nothing scheduled returns null.
            mNowList = mAllData1.get(format.format(mDayNumberList.get(which).getTime()));
            for (int i = 0; i < mAllData1.size(); i++) {
                ArrayList<EventDao> list = mAllData1.get(format.format(mDayNumberList.get(which).getTime()));
            }
            // A day with no entry gets an empty list so the adapter and the item listeners never
            // see null.
            if (mNowList == null) {
                mNowList = new ArrayList<>();
            }
            mMonthEventListAdapter.setData(mNowList, mDayNumberList.get(which));
            // Title reads abbreviated month, date number and abbreviated weekday, e.g. month index
            // 2 and date 14 gives the short March name, " 14, " and the weekday short name.
            mListTitleTv.setText(MonthHelper.getMonth2Show_abr(mActivity, mDayNumberList.get(which).get(Calendar.MONTH)) + " " + mDayNumberList.get(which).get(Calendar.DATE) + ", " + WeekHelper.getWeek2Show_abr(mActivity, mDayNumberList.get(which).get(Calendar.DAY_OF_WEEK)));

            // Stores a clone, so later changes to mClickGre do not alter the shared copy.
            MyApplication.getInstance().mMonthClickGre = (GregorianCalendar) mClickGre.clone();
        }
        mWhich = which;
    }

    /**
     * Builds the page for pager position current. Position 1500 is the current month, and each
     * step away adds or subtracts one month, e.g. 1502 is two months ahead and 1499 the month
     * before. The month calendar, the position and dof go into the arguments, and onAttach reads
     * them back.
     */
    public static Fragment getFragment(Activity activity, int current, DOFragmentNeed dof) {
        sp = Utils.getSp(activity);
        GregorianCalendar gre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
        // The week start comes from "preferences_week_starts" and is stored on the calendar, which
        // getweek reads through getFirstDayOfWeek.
        gre.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.
                getString("preferences_week_starts", "")));
        gre.add(GregorianCalendar.MONTH, current - 1500);
        MonthSubFragment calendarSubFragment = new MonthSubFragment();
        Bundle args = new Bundle();
        args.putSerializable("dof", dof);
        args.putSerializable("calen", gre);
        args.putSerializable("position", current);
        calendarSubFragment.setArguments(args);
        return calendarSubFragment;
    }

    /**
     * Computes the grid for the month of gre. It sets mDAYS_OF_SOME_MONTH, mDaysOfLastMonth
     * (leading days from the previous month), mWhich (the index of day 1) and mDayNumber (the cell
     * count). It returns a calendar at the first cell, at 00:00:00.001. The caller must use the
     * return value as mStartCalendar before onCreate builds mDayNumberList.
     */
    private GregorianCalendar getweek(GregorianCalendar gre) {
        GregorianCalendar dayGre = (GregorianCalendar) gre.clone();
        int year = dayGre.get(Calendar.YEAR);
        int month = dayGre.get(Calendar.MONTH);
        mDAYS_OF_SOME_MONTH = CalenDateHelper.getDaysOfMonth(dayGre.isLeapYear(year), month);

        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth1(year, month);
        // Leading days are (weekday of day 1 minus week-start offset) mod 7. Per the field
        // comment, weekdays run 0 for Sunday to 6 for Saturday, and the offset is
        // getFirstDayOfWeek() - 1, i.e. 0 for Sunday, 1 for Monday. Sunday start with day 1 on
        // Wednesday gives 3 - 0 = 3. Monday start with day 1 on Sunday gives 0 - 1 < 0, so 7 - (1
        // - 0) = 6.
        mDaysOfLastMonth = mDAY_OF_WEEK - (dayGre.getFirstDayOfWeek() - 1) < 0
                ? 7 - ((dayGre.getFirstDayOfWeek() - 1) - mDAY_OF_WEEK) :
                mDAY_OF_WEEK - (dayGre.getFirstDayOfWeek() - 1);
        // With no tap yet, the selected index defaults to day 1 of the month, which sits right
        // after the leading days.
        mWhich = mDaysOfLastMonth;
        mIsCurrentMonth = false;
        mIsJump = false;
        // mDAY_OF_WEEK is reused for the value that sizes the tail of the grid. It is no longer
        // the weekday of day 1, and nothing after getweek reads it.
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth2(year, month, mDAYS_OF_SOME_MONTH);
        dayGre.set(Calendar.DAY_OF_MONTH, 1);
        // Step back from day 1 to the first leading day, e.g. 3 leading days before the 1st of a
        // month makes the grid start on the previous month's third-from-last day.
        dayGre.add(Calendar.DAY_OF_MONTH, -mDaysOfLastMonth);
        dayGre.set(Calendar.HOUR, 0);
        dayGre.set(Calendar.HOUR_OF_DAY, 0);
        dayGre.set(Calendar.MINUTE, 0);
        dayGre.set(Calendar.SECOND, 0);
        dayGre.set(Calendar.MILLISECOND, 1);
        GregorianCalendar endCalendar = (GregorianCalendar) dayGre.clone();
        // The grid ends i - 1 days after the month's last day. When the value from
        // getWeekdayOfMonth2 equals the week-start offset, i is 7 and six trailing days are added.
        int i = mDAY_OF_WEEK - (dayGre.getFirstDayOfWeek() - 1) < 0 ?
                (dayGre.getFirstDayOfWeek() - 1) - mDAY_OF_WEEK :
                7 - (mDAY_OF_WEEK - (dayGre.getFirstDayOfWeek() - 1));
        // With leading days present, the clone sits in the previous month and is moved forward one
        // month before the last day is set. Its day of month is a late one, so a shorter target
        // month clamps it but keeps it inside that month.
        if (mDaysOfLastMonth > 0) {
            endCalendar.add(GregorianCalendar.MONTH, 1);
        }
        endCalendar.set(Calendar.DAY_OF_MONTH, mDAYS_OF_SOME_MONTH);
        endCalendar.add(GregorianCalendar.DAY_OF_MONTH, i - 1);
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        endCalendar.set(Calendar.MILLISECOND, 999);
        //判定有多少个日期(42、35、28中的一个)
        GregorianCalendar temp = (GregorianCalendar) dayGre.clone();
        // Counts inclusive days from the grid start to endCalendar, e.g. 3 leading + 30 + 9
        // trailing = 42. Date fields are compared instead of millis, so the differing times of day
        // do not matter.
        int size = 1;
        while (!((temp.get(Calendar.DAY_OF_MONTH) == endCalendar.get(Calendar.DAY_OF_MONTH))
                && (temp.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH))
                && (temp.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)))) {
            temp.add(GregorianCalendar.DAY_OF_MONTH, 1);
            size++;
        }
        mDayNumber = size;
        return dayGre;
    }

    /**
     * Collects all 42 cells from six seven-cell rows but keeps only the first mDayNumber of them.
     * Every later loop that pairs cells with days relies on mMonthViews.size() equalling
     * mDayNumberList.size().
     */
    private void initView(View v, View layout1, View layout2, View layout3,
                          View layout4, View layout5, View layout6) {
        MonthEventView monthEventView1 = (MonthEventView) layout1.findViewById(R.id.month_event1);
        MonthEventView monthEventView2 = (MonthEventView) layout1.findViewById(R.id.month_event2);
        MonthEventView monthEventView3 = (MonthEventView) layout1.findViewById(R.id.month_event3);
        MonthEventView monthEventView4 = (MonthEventView) layout1.findViewById(R.id.month_event4);
        MonthEventView monthEventView5 = (MonthEventView) layout1.findViewById(R.id.month_event5);
        MonthEventView monthEventView6 = (MonthEventView) layout1.findViewById(R.id.month_event6);
        MonthEventView monthEventView7 = (MonthEventView) layout1.findViewById(R.id.month_event7);
        MonthEventView monthEventView8 = (MonthEventView) layout2.findViewById(R.id.month_event1);
        MonthEventView monthEventView9 = (MonthEventView) layout2.findViewById(R.id.month_event2);
        MonthEventView monthEventView10 = (MonthEventView) layout2.findViewById(R.id.month_event3);
        MonthEventView monthEventView11 = (MonthEventView) layout2.findViewById(R.id.month_event4);
        MonthEventView monthEventView12 = (MonthEventView) layout2.findViewById(R.id.month_event5);
        MonthEventView monthEventView13 = (MonthEventView) layout2.findViewById(R.id.month_event6);
        MonthEventView monthEventView14 = (MonthEventView) layout2.findViewById(R.id.month_event7);
        MonthEventView monthEventView15 = (MonthEventView) layout3.findViewById(R.id.month_event1);
        MonthEventView monthEventView16 = (MonthEventView) layout3.findViewById(R.id.month_event2);
        MonthEventView monthEventView17 = (MonthEventView) layout3.findViewById(R.id.month_event3);
        MonthEventView monthEventView18 = (MonthEventView) layout3.findViewById(R.id.month_event4);
        MonthEventView monthEventView19 = (MonthEventView) layout3.findViewById(R.id.month_event5);
        MonthEventView monthEventView20 = (MonthEventView) layout3.findViewById(R.id.month_event6);
        MonthEventView monthEventView21 = (MonthEventView) layout3.findViewById(R.id.month_event7);
        MonthEventView monthEventView22 = (MonthEventView) layout4.findViewById(R.id.month_event1);
        MonthEventView monthEventView23 = (MonthEventView) layout4.findViewById(R.id.month_event2);
        MonthEventView monthEventView24 = (MonthEventView) layout4.findViewById(R.id.month_event3);
        MonthEventView monthEventView25 = (MonthEventView) layout4.findViewById(R.id.month_event4);
        MonthEventView monthEventView26 = (MonthEventView) layout4.findViewById(R.id.month_event5);
        MonthEventView monthEventView27 = (MonthEventView) layout4.findViewById(R.id.month_event6);
        MonthEventView monthEventView28 = (MonthEventView) layout4.findViewById(R.id.month_event7);
        MonthEventView monthEventView29 = (MonthEventView) layout5.findViewById(R.id.month_event1);
        MonthEventView monthEventView30 = (MonthEventView) layout5.findViewById(R.id.month_event2);
        MonthEventView monthEventView31 = (MonthEventView) layout5.findViewById(R.id.month_event3);
        MonthEventView monthEventView32 = (MonthEventView) layout5.findViewById(R.id.month_event4);
        MonthEventView monthEventView33 = (MonthEventView) layout5.findViewById(R.id.month_event5);
        MonthEventView monthEventView34 = (MonthEventView) layout5.findViewById(R.id.month_event6);
        MonthEventView monthEventView35 = (MonthEventView) layout5.findViewById(R.id.month_event7);
        MonthEventView monthEventView36 = (MonthEventView) layout6.findViewById(R.id.month_event1);
        MonthEventView monthEventView37 = (MonthEventView) layout6.findViewById(R.id.month_event2);
        MonthEventView monthEventView38 = (MonthEventView) layout6.findViewById(R.id.month_event3);
        MonthEventView monthEventView39 = (MonthEventView) layout6.findViewById(R.id.month_event4);
        MonthEventView monthEventView40 = (MonthEventView) layout6.findViewById(R.id.month_event5);
        MonthEventView monthEventView41 = (MonthEventView) layout6.findViewById(R.id.month_event6);
        MonthEventView monthEventView42 = (MonthEventView) layout6.findViewById(R.id.month_event7);
        if (mMonthViews != null) {
            mMonthViews.clear();
            mMonthViews.add(monthEventView1);
            mMonthViews.add(monthEventView2);
            mMonthViews.add(monthEventView3);
            mMonthViews.add(monthEventView4);
            mMonthViews.add(monthEventView5);
            mMonthViews.add(monthEventView6);
            mMonthViews.add(monthEventView7);

            mMonthViews.add(monthEventView8);
            mMonthViews.add(monthEventView9);
            mMonthViews.add(monthEventView10);
            mMonthViews.add(monthEventView11);
            mMonthViews.add(monthEventView12);
            mMonthViews.add(monthEventView13);
            mMonthViews.add(monthEventView14);

            mMonthViews.add(monthEventView15);
            mMonthViews.add(monthEventView16);
            mMonthViews.add(monthEventView17);
            mMonthViews.add(monthEventView18);
            mMonthViews.add(monthEventView19);
            mMonthViews.add(monthEventView20);
            mMonthViews.add(monthEventView21);

            mMonthViews.add(monthEventView22);
            mMonthViews.add(monthEventView23);
            mMonthViews.add(monthEventView24);
            mMonthViews.add(monthEventView25);
            mMonthViews.add(monthEventView26);
            mMonthViews.add(monthEventView27);
            mMonthViews.add(monthEventView28);

            // Row 5 is kept for 35- and 42-day grids, row 6 only for 42-day grids.
            if (mDayNumber > 28) {
                mMonthViews.add(monthEventView29);
                mMonthViews.add(monthEventView30);
                mMonthViews.add(monthEventView31);
                mMonthViews.add(monthEventView32);
                mMonthViews.add(monthEventView33);
                mMonthViews.add(monthEventView34);
                mMonthViews.add(monthEventView35);
            }

            if (mDayNumber > 35) {
                mMonthViews.add(monthEventView36);
                mMonthViews.add(monthEventView37);
                mMonthViews.add(monthEventView38);
                mMonthViews.add(monthEventView39);
                mMonthViews.add(monthEventView40);
                mMonthViews.add(monthEventView41);
                mMonthViews.add(monthEventView42);
            }
        }
    }

    /**
     * Moves the selection to the cell matching gregorianCalendar. mIsJump is set so the repaint
     * marks mWhich even in the month containing today. It clears every cell background except
     * today's cell in that month. The repaint is posted to mHandler, not drawn here.
     */
    private void set2SomeDate(GregorianCalendar gregorianCalendar) {
        mIsJump = true;
        if (mWhich != -1) {
            mMonthViews.get(mWhich).setBackgroundColor(Color.TRANSPARENT);
            mMonthViews.get(mWhich).setSelect(false);
        }
        if (mMonthViews != null && !mMonthViews.isEmpty()) {
            if (mMonthViews.size() == mDayNumberList.size()) {
                for (int i = 0; i < mMonthViews.size(); i++) {
                    MonthEventView childAt = mMonthViews.get(i);
                    if (mIsCurrentMonth) {
                        if (i != mTodayIndex) {
                            childAt.setBackgroundColor(Color.TRANSPARENT);
                        }
                    } else {
                        childAt.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        }
        // The loop doesn't break, so the last index whose FormatDateTime2Show.getYYYYMM key equals
        // the target's becomes mWhich. If none match, mWhich keeps its old value.
        for (int i = 0; i < mDayNumberList.size(); i++) {
            if (FormatDateTime2Show.getYYYYMM(gregorianCalendar).equals(FormatDateTime2Show.getYYYYMM(mDayNumberList.get(i)))) {
                mWhich = i;
            }
        }
        // Message 1 is the only code mHandler handles; it repaints all cells from mAllData1 and
        // marks the selection.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public GregorianCalendar getDate() {
        return mClickGre;
    }

    public MyMonthListener getListener() {
        return this;
    }

    @Override
    public void jump2Date(GregorianCalendar gregorianCalendar) {
        set2SomeDate(gregorianCalendar);
    }

    /**
     * Runs before onCreate and does all argument-dependent setup: time zone, sizes, colours,
     * preferences, the credential, and the grid range through getweek. onCreate reads
     * mStartCalendar and mDayNumber, which are set only here. The host activity must implement
     * Fragment2ActivityInterface1, or the cast throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        GregorianCalendar gregorianCalendar = (GregorianCalendar) getArguments().getSerializable("calen");
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
        fragment2ActivityInterface1 = (Fragment2ActivityInterface1) mActivity;
        // sp is static and set by getFragment, which a fragment restored by the framework never
        // passes through, so it is refilled here.
        if (sp == null) {
            sp = Utils.getSp(context);
        }
        // The serialized calendar is moved to the user's time zone before anything reads its
        // fields.
        gregorianCalendar.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        monthGre = (GregorianCalendar) gregorianCalendar.clone();
        currentPosition = (int) getArguments().getSerializable("position");
        showWeekNumber = sp.getBoolean("preferences_show_week_number", false);
        mTypeface = Typeface.createFromAsset(mActivity.getAssets(), "roboto-regular.ttf");
        mDoFragmentNeed = (DOFragmentNeed) getArguments().getSerializable("dof");
        mMonthWidth = (int) mDoFragmentNeed.getWidth();
        mSumDaysHeight = Utils.dp2px(mActivity, 280);
        mWeekWidth = Utils.dp2px(mActivity, 18);

        // getweek also overwrites mWhich, mIsCurrentMonth and mIsJump, so any earlier values for
        // them are lost.
        mStartCalendar = (GregorianCalendar) getweek(gregorianCalendar).clone();
        Resources resources = mActivity.getResources();
        isLight = Utils.isLightMode(mActivity);
        if (isLight) {
            mMain_bg = resources.getColor(R.color.white);
            notMonthColor = resources.getColor(R.color.text_black19);
            lineColor = resources.getColor(R.color.text_black28);
            titleColor1 = resources.getColor(R.color.text_black19);
            dividerDrawable = ContextCompat.getDrawable(mActivity, R.color.text_black28);
        } else {
            mMain_bg = resources.getColor(R.color.theme_dark3);
            notMonthColor = resources.getColor(R.color.white3);
            lineColor = resources.getColor(R.color.white7);
            titleColor1 = resources.getColor(R.color.white3);
            dividerDrawable = ContextCompat.getDrawable(mActivity, R.color.white7);
        }
        mLeftTextColor = titleColor1;
        // "preferences_google_task" is passed into MyTask's task query.
        mIsShowTask = sp.getBoolean("preferences_google_task", false);
        db = new TaskDBHelperUtils(mActivity);
        // The account is chosen later, per task, before each upload; the exponential backoff
        // applies to authorization retries.
        mCredential = GoogleAccountCredential.usingOAuth2(mActivity.getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each list entry is its own clone, one day apart, so changing one cell's calendar can't
        // shift the others.
        GregorianCalendar gregorianCalendar = (GregorianCalendar) mStartCalendar.clone();
        if (mDayNumberList != null) {
            mDayNumberList.clear();
        }
        for (int i = 0; i < mDayNumber; i++) {
            GregorianCalendar gre = (GregorianCalendar) gregorianCalendar.clone();
            mDayNumberList.add(gre);
            gregorianCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        MyTask = new MyTask();
        // The parallel pool lets this page's load run alongside its neighbours' instead of
        // queueing behind them on the serial executor.
        MyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Current time in the user's time zone, used to find today's cell.
        GregorianCalendar gre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        View calendarView = inflater.inflate(R.layout.fragment_sub_month, viewGroup, false);
        ((LinearLayout) calendarView.findViewById(R.id.li_main)).setBackgroundColor(mMain_bg);

        WeekLayoutHelper weekLayoutHelper = new WeekLayoutHelper(mActivity, calendarView, sp, 4, null);
        weekLayoutHelper.show();

        // The week-number column gets one label per row, taken from the grid days.
        if (showWeekNumber) {
            LinearLayout weekLandLayout = (LinearLayout) calendarView.findViewById(R.id.week_land_layout);
            weekLandLayout.getLayoutParams().width = mWeekWidth;
            String[] mWeeks = WeekHelper.weekSumBySize(mDayNumberList);
            ViewVisiableHelper.setLandWeekHeightOfMonth(mLeftTextColor, calendarView, mDayNumber / 7, mWeekWidth, mSumDaysHeight, mWeeks);
        }
        View layout1 = calendarView.findViewById(R.id.month_container1);
        View layout2 = calendarView.findViewById(R.id.month_container2);
        View layout3 = calendarView.findViewById(R.id.month_container3);
        View layout4 = calendarView.findViewById(R.id.month_container4);
        View layout5 = calendarView.findViewById(R.id.month_container5);
        View layout6 = calendarView.findViewById(R.id.month_container6);
        View firstLine = layout1.findViewById(R.id.line);
        View secondLine = layout2.findViewById(R.id.line);
        View thirdLine = layout3.findViewById(R.id.line);
        View fourthLine = layout4.findViewById(R.id.line);
        View fiftyLine = layout5.findViewById(R.id.line);
        View sixLine = layout6.findViewById(R.id.line);
        firstLine.setBackgroundColor(lineColor);
        secondLine.setBackgroundColor(lineColor);
        thirdLine.setBackgroundColor(lineColor);
        fourthLine.setBackgroundColor(lineColor);
        fiftyLine.setBackgroundColor(lineColor);
        sixLine.setBackgroundColor(lineColor);
        // Rows share the 280dp height, e.g. 35 days gives 5 rows, each a fifth of mSumDaysHeight.
        layout1.getLayoutParams().height = mSumDaysHeight / (mDayNumber / 7);
        layout2.getLayoutParams().height = mSumDaysHeight / (mDayNumber / 7);
        layout3.getLayoutParams().height = mSumDaysHeight / (mDayNumber / 7);
        layout4.getLayoutParams().height = mSumDaysHeight / (mDayNumber / 7);
        // Rows 5 and 6 are sized by ViewVisiableHelper from the row count.
        ViewVisiableHelper.setWeekHeightOfMonth1(false, layout5, layout6, mSumDaysHeight, mDayNumber / 7);

        // Trailing days after the month, e.g. 42 - 3 leading - 30 days = 9.
        int endDay = mDayNumber - mDaysOfLastMonth - mDAYS_OF_SOME_MONTH;
        initView(calendarView, layout1, layout2, layout3, layout4, layout5, layout6);
        if (mMonthViews != null && !mMonthViews.isEmpty()) {
            if (mMonthViews.size() == mDayNumberList.size()) {
                for (int i = 0; i < mDayNumberList.size(); i++) {
                    MonthEventView monthEventView = mMonthViews.get(i);
                    boolean isCurrentDay = false;
                    // Today's cell is found by comparing FormatDateTime2Show.getYYYYMM keys. A
                    // match sets mTodayIndex and mIsCurrentMonth, which set2Today and the repaint
                    // code read.
                    if (FormatDateTime2Show.getYYYYMM(gre).equals(FormatDateTime2Show.getYYYYMM(mDayNumberList.get(i)))) {
                        isCurrentDay = true;
                        mIsCurrentMonth = true;

                        mTodayIndex = i;
                    }
                    boolean isCurrentMonth = false;
                    // Only cells in the displayed month get the tap listener, so leading and
                    // trailing cells ignore touches.
                    if ((monthGre.get(Calendar.YEAR) == mDayNumberList.get(i).get(Calendar.YEAR))
                            && (monthGre.get(Calendar.MONTH) == mDayNumberList.get(i).get(Calendar.MONTH))) {
                        isCurrentMonth = true;
                        monthEventView.setOnTouchListener(new onDoubleClick(i));
                    }
                    // DAY_OF_WEEK 7 is Saturday and 1 is Sunday in java.util.Calendar.
                    boolean isWeekend = (mDayNumberList.get(i).get(Calendar.DAY_OF_WEEK) == 7)
                            || (mDayNumberList.get(i).get(Calendar.DAY_OF_WEEK) == 1) ? true : false;
                    monthEventView.setTypeface(mTypeface);
                    monthEventView.setText(mDayNumberList.get(i).get(Calendar.DATE),
                            mMonthWidth, isCurrentDay, isCurrentMonth, isWeekend);
                }
                // Leading cells are greyed from the front of the grid.
                for (int i = 0; i < mDaysOfLastMonth; i++) {
                    mMonthViews.get(i).setTextColor(notMonthColor, 1);
                }
                // Trailing cells are greyed from the back, e.g. with 42 cells and endDay 9 the
                // loop covers indexes 41 down to 33.
                for (int i = mMonthViews.size() - 1; i > mMonthViews.size() - 1 - endDay; i--) {
                    mMonthViews.get(i).setTextColor(notMonthColor, 1);
                }
            }
        }
        mListTitleTv = (TextView) calendarView.findViewById(R.id.month_event_title);
        mListTitleTv.setTextColor(titleColor1);
        ListView eventListView = (ListView) calendarView.findViewById(R.id.month_event_list);
        eventListView.setBackgroundColor(mMain_bg);
        eventListView.setOnItemClickListener(this);
        eventListView.setOnItemLongClickListener(this);
        eventListView.setVerticalScrollBarEnabled(false);
        mMonthEventListAdapter = new MonthEventListAdapter(mActivity);
        // Handles the task tick box in the list. A task with completedTime 0 becomes completed
        // now, and each of its not-yet-completed children does too. An already completed task and
        // the tasks from getParentTask get completedTime 0. The grid is then reloaded, the
        // selection restored, the widget service started and, when online, changed tasks pushed to
        // Google Tasks.
        mMonthEventListAdapter.setCompleteListener(new TaskCompleteListener() {
            @Override
            public void onClick(int position) {
                final EventDao mEvent = mMonthEventListAdapter.getItem(position);
                if (mEvent.getTask_completedTime() == 0) {
                    long now = Utils.getNowDate();
                    long updated = Utils.getFutureTime();
                    db.updateCompleted(1, now, mEvent.getTask_uuid(), mEvent.getTask_uuid(), updated);
                    // Children are marked with the same time and this task's uuid as the third
                    // argument.
                    List<TaskTreeNode> taskList = db.getNoCompletedChildTask(db, mEvent.getTask_listuuid(), mEvent.getTask_uuid());
                    if (taskList != null) {
                        for (TaskTreeNode mTaskTreeNode : taskList) {
                            db.updateCompleted(1, now, mEvent.getTask_uuid(), mTaskTreeNode.getUuid(), updated);
                        }
                    }
                    refreshView();
                    // MyTask is asynchronous, so this repaint still uses the old mAllData1; the
                    // reloaded data is drawn when MyTask posts its result.
                    set2SomeDate(mClickGre);
                } else {
                    long updated = Utils.getFutureTime();
                    List<TaskTreeNode> taskList = db.getParentTask(mEvent.getTask_completedParent());
                    if (taskList != null) {
                        for (TaskTreeNode mTaskTreeNode : taskList) {
                            db.updateCompleted(1, 0, mTaskTreeNode.getUuid(), mTaskTreeNode.getUuid(), updated);
                        }
                    }
                    refreshView();
                    set2SomeDate(mClickGre);
                }
                // Starts RefreshDataService after each change.
                Intent intent = new Intent(mActivity, RefreshDataService.class);
                mActivity.startService(intent);
                if (Utils.isDeviceOnline(mActivity.getApplicationContext())) {
                    // The network work runs on cachedThreadPool because Tasks API calls block and
                    // can't run on the main thread.
                    cachedThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            mCredential.setSelectedAccountName(mEvent.getTask_accountName());
                            mService = new com.google.api.services.tasks.Tasks.Builder(
                                    transport, jsonFactory, mCredential)
                                    .setApplicationName(getString(R.string.app_name))
                                    .build();
                            // Goes through every task getTaskBySync returns for this account, not
                            // only the ticked one.
                            Cursor cursor = db.getTaskBySync(mEvent.getTask_accountName());
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                do {
                                    String task_uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                                    long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
                                    String task_listId = cursor.getString(cursor.getColumnIndex("taskListId"));
                                    String task_id = cursor.getString(cursor.getColumnIndex("taskId"));
                                    String task_title = cursor.getString(cursor.getColumnIndex("Title"));
                                    long task_due = cursor.getLong(cursor.getColumnIndex("Due"));
                                    long task_completedTime = cursor.getLong(cursor.getColumnIndex("completedTime"));
                                    String task_comment = cursor.getString(cursor.getColumnIndex("note"));
                                    // Rows with a blank list id or task id are skipped, since the
                                    // API needs both to address a remote task.
                                    if (!(task_listId.trim().equals("") || task_id.trim().equals(""))) {
                                        if (task_completedTime == 0) {// need action
                                            try {
                                                Task newTask = mService.tasks().get(task_listId, task_id).execute();
                                                long remoteUpdated = newTask.getUpdated().getValue();
                                                // A remote task is overwritten only when the local
                                                // updateTime is newer than the remote updated time,
                                                // so later remote edits are kept.
                                                if (updateTime > remoteUpdated) {
                                                    newTask.setTitle(task_title);
                                                    // A local due of 0 clears the remote due date;
                                                    // otherwise the millis become an RFC 3339 DateTime.
                                                    if (task_due == 0) {
                                                        newTask.setDue(null);
                                                    } else {
                                                        com.google.api.client.util.DateTime dtdue = new com.google.api.client.util.DateTime(task_due);
                                                        newTask.setDue(dtdue);
                                                    }
                                                    // "needsAction" with a null completed time marks the
                                                    // remote task as not done.
                                                    newTask.setStatus("needsAction");
                                                    newTask.setCompleted(null);
                                                    newTask.setNotes(task_comment);
                                                    mService.tasks().update(task_listId, task_id, newTask).execute();
                                                    long newTaskupdated = newTask.getUpdated().getValue();
                                                    // Stores the updated time with the value 2 as the
                                                    // first argument.
                                                    db.updateTaskUpdated(2, newTaskupdated, task_uuid);
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else {//completed
                                            try {
                                                Task newTask = mService.tasks().get(task_listId, task_id).execute();
                                                long remoteUpdated = newTask.getUpdated().getValue();
                                                if (updateTime > remoteUpdated) {
                                                    newTask.setTitle(task_title);
                                                    if (task_due == 0) {
                                                        newTask.setDue(null);
                                                    } else {
                                                        com.google.api.client.util.DateTime dtdue = new com.google.api.client.util.DateTime(task_due);
                                                        newTask.setDue(dtdue);
                                                    }
                                                    // "completed" status goes with the local completion
                                                    // time as the completed timestamp.
                                                    newTask.setStatus("completed");
                                                    DateTime dt = new com.google.api.client.util.DateTime(task_completedTime);
                                                    newTask.setCompleted(dt);
                                                    newTask.setNotes(task_comment);
                                                    mService.tasks().update(task_listId, task_id, newTask).execute();
                                                    long newTaskupdated = newTask.getUpdated().getValue();
                                                    db.updateTaskUpdated(2, newTaskupdated, task_uuid);
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                        }
                    });
                }
            }
        });
        eventListView.setAdapter(mMonthEventListAdapter);
        // The footer is added as non-selectable, so it gets no item clicks.
        eventListView.addFooterView(inflater.inflate(R.layout.item_foot_null, null), null, false);
        mDoFragmentNeed.setLandWidth(mMonthWidth - mWeekWidth);

        // Eight days past the grid start always lies in the displayed month, because at most six
        // leading days precede day 1. Utils.getMonthFristDay1 derives the initial mClickGre from
        // it.
        GregorianCalendar mCalendar = (GregorianCalendar) mStartCalendar.clone();
        mCalendar.add(Calendar.DATE, 8);
        mClickGre = Utils.getMonthFristDay1(mActivity, mCalendar.getTimeInMillis());
        // Selects the initial day through the jump path, so mIsJump is true for the first repaint.
        set2SomeDate(mClickGre);
        return calendarView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MyTask != null) {
            MyTask.cancel(true);
        }
        cachedThreadPool.shutdown();
    }

    /**
     * Taps on the footer or past the end of mNowList are ignored by the bounds check.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mNowList != null) {
            if (position < mNowList.size()) {
                // Task items open the task editor with request code 3, started from the activity
                // so the result goes there; other items open the event detail view.
                mChoiceEvent = mNowList.get(position);
                // item type 2 is a task, everything else is an event
                if (mChoiceEvent.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    Intent intent = new Intent(mActivity, EditTaskActivity.class);
                    intent.putExtra("code", TasksUtils.CODE_EDITTASK);
                    intent.putExtra("uuid", mChoiceEvent.getTask_uuid());
                    mActivity.startActivityForResult(intent, 3);
                } else {
                    EditEventHelper.detailEventDao(mActivity, mChoiceEvent, false, false);
                }
            }
        }
    }

    /**
     * Long press opens the edit/delete dialog for items whose access role is 500 or more; others
     * only show a read-only toast. It returns true to consume the press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mNowList != null) {
            mChoiceEvent = mNowList.get(position);
            if (mChoiceEvent.getAccessRole() >= 500) {
                View diaView = View.inflate(mActivity, R.layout.modify_calendar, null);
                ListView list = (ListView) diaView.findViewById(R.id.dia_listview);
                list.setDivider(dividerDrawable);
                list.setDividerHeight(1);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        // Option 0 edits and option 1 deletes; both dismiss the dialog first.
                        switch (which) {
                            case 0:
                                mAlertDialog.dismiss();
                                new EventInfoActivity().editEvent(mActivity,
                                        mChoiceEvent, false);
                                break;
                            case 1:
                                mAlertDialog.dismiss();
                                new EventInfoActivity().delEvent(mActivity,
                                        mChoiceEvent, false);
                                break;
                        }
                    }
                });
                list.setAdapter(new ModifyItemAdapter(false, mActivity, 0, isLight));
                AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                dialog.setView(diaView);
                mAlertDialog = dialog.create();
                mAlertDialog.show();
                mAlertDialog.setCanceledOnTouchOutside(true);
            } else {
                Toast.makeText(mActivity, mActivity.getString(R.string.alert_read_only_event), Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    /**
     * Reloads this month's data. execute() queues the load on AsyncTask's serial executor, unlike
     * the first load in onCreate.
     */
    public void refreshView() {
        MyTask = new MyTask();
        MyTask.execute();
    }

    /**
     * Selects today's cell through clickHandler and clears the other cells. When the grid doesn't
     * contain today, mTodayIndex stays -1, so every cell is cleared and the list keeps its current
     * content.
     */
    @Override
    public void set2Today() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        if (mMonthViews != null && !mMonthViews.isEmpty()) {
            if (mMonthViews.size() == mDayNumberList.size()) {
                for (int i = 0; i < mDayNumberList.size(); i++) {
                    MonthEventView childAt = mMonthViews.get(i);
                    if (mIsCurrentMonth) {
                        if (i == mTodayIndex) {
                            clickHandler(mTodayIndex);
                        } else {
                            childAt.setBackgroundColor(Color.TRANSPARENT);
                            childAt.setSelect(false);
                        }
                    } else {
                        childAt.setBackgroundColor(Color.TRANSPARENT);
                        childAt.setSelect(false);
                    }
                }
            }
        }
        if (mDayNumberList != null) {
            if (mDayNumberList.size() > 0) {
                if (mTodayIndex >= 0) {
                    // Refreshes the list for today even when clickHandler has just done so; the
                    // key and title are built the same way.
                    mNowList = mAllData1.get(format.format(mDayNumberList.get(mTodayIndex).getTime()));
                    if (mNowList == null) {
                        mNowList = new ArrayList<>();
                    }
                    mMonthEventListAdapter.setData(mNowList, mDayNumberList.get(mTodayIndex));
                    mListTitleTv.setText(MonthHelper.getMonth2Show_abr(mActivity, mDayNumberList.get(mTodayIndex).get(Calendar.MONTH)) + " " + mDayNumberList.get(mTodayIndex).get(Calendar.DATE) + ", " + WeekHelper.getWeek2Show_abr(mActivity, mDayNumberList.get(mTodayIndex).get(Calendar.DAY_OF_WEEK)));
                }
            }
        }
    }

    /**
     * Builds the map of day key to tasks and events for the whole grid range off the main
     * thread. onPostExecute then puts it in mAllData1 and paints the cells and the list.
     */
    private class MyTask extends AsyncTask<Void, Void, Void> {
        /**
         * Result built on the worker thread; onPostExecute, which AsyncTask runs after
         * doInBackground, publishes it to mAllData1.
         */
        private TreeMap<String, ArrayList<EventDao>> mLoaded = new TreeMap<>();

        @Override
        protected Void doInBackground(Void... params) {
            // Loads from the first to the last grid day. The start goes through
            // Utils.newStartToBefore, and the end is set to 23:59:59.999. The task query starts 1
            // ms earlier than the event query.
            if (mDayNumberList != null && mDayNumberList.size() > 0) {
                GregorianCalendar start = (GregorianCalendar) mDayNumberList.get(0).clone();
                start = Utils.newStartToBefore(mActivity, start);
                long startTime = start.getTimeInMillis();
                GregorianCalendar end = (GregorianCalendar) mDayNumberList.get(mDayNumberList.size() - 1).clone();
                end.set(GregorianCalendar.HOUR, 11);
                end.set(GregorianCalendar.HOUR_OF_DAY, 23);
                end.set(GregorianCalendar.MINUTE, 59);
                end.set(GregorianCalendar.SECOND, 59);
                end.set(GregorianCalendar.MILLISECOND, 999);
                long endTime = end.getTimeInMillis();
                Map<String, ArrayList<EventDao>> mAllData = TinyCalendarDBHelperUtils.getShowTask1(mActivity, mIsShowTask, sp, startTime - 1, endTime);

                ArrayList<EventDao> list = new DataAPIDBHelper().
                        getAllEventsList(mActivity, startTime, endTime, "");
                Iterator<EventDao> iterator = list.iterator();
                // Events beginning before the "preferences_evnet_before" time are dropped; the
                // default of 0 keeps every event with a non-negative begin.
                long beforeTime = Utils.getSp(mActivity).
                        getLong("preferences_evnet_before", 0);
                while (iterator.hasNext()) {
                    EventDao eventDao = iterator.next();
                    if (beforeTime > eventDao.getBegin()) {
                        iterator.remove();
                    }
                }
                // HandlerDataHelper groups the remaining events into per-day lists for the grid
                // days.
                mLoaded = new HandlerDataHelper(mActivity).
                        getWeekAgendaEventDao(list, mDayNumberList, start, end);

                // Merge: a day with tasks but no events takes the task list. A day with both gets
                // the events appended to the task list, so tasks are listed first. Days with only
                // events keep their event list.
                Set<String> keySet = mAllData.keySet();
                for (String key : keySet) {
                    if (mLoaded.get(key) == null) {
                        ArrayList<EventDao> daoArrayList = mAllData.get(key);
                        mLoaded.put(key, daoArrayList);
                    } else {
                        ArrayList<EventDao> eventDaoArrayList = mLoaded.get(key);
                        ArrayList<EventDao> mData = mAllData.get(key);
                        mData.addAll(eventDaoArrayList);
                        mLoaded.put(key, mData);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mAllData1 = mLoaded;
            if (MyApplication.getInstance().newPosition == currentPosition
                    || Math.abs(currentPosition - MyApplication.getInstance().newPosition) == 1) {
                if (mMonthViews != null && !mMonthViews.isEmpty()) {
                    if (mMonthViews.size() == mDayNumberList.size()) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        format.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                        for (int i = 0; i < mDayNumberList.size(); i++) {
                            String format1 = format.format(mDayNumberList.get(i).getTime());
                            MonthEventView monthEventView = mMonthViews.get(i);
                            // Cells lay out events in the grid width minus the week column, with
                            // the row count, e.g. 42 / 7 = 6 rows.
                            monthEventView.setData(mAllData1.get(format1),
                                    mMonthWidth - mWeekWidth,
                                    mDayNumber / 7);
                            // Outside today's month the cell at mWhich is selected. In today's
                            // month, mWhich is selected only after a jump; otherwise today's items
                            // fill the list without marking the cell selected.
                            if (i == mWhich && !mIsCurrentMonth) {
                                mNowList = mAllData1.get(format1);
                                if (mNowList == null) {
                                    mNowList = new ArrayList<>();
                                }
                                mMonthEventListAdapter.setData(mNowList, mDayNumberList.get(i));
                                monthEventView.setSelect(true);
                                if (mSelectedViews != null) {
                                    mSelectedViews.add(monthEventView);
                                }
                            } else if (mIsJump && i == mWhich && mIsCurrentMonth) {
                                mNowList = mAllData1.get(format1);
                                if (mNowList == null) {
                                    mNowList = new ArrayList<>();
                                }
                                mMonthEventListAdapter.setData(mNowList, mDayNumberList.get(i));
                                monthEventView.setSelect(true);
                                if (mSelectedViews != null) {
                                    mSelectedViews.add(monthEventView);
                                }
                            } else if (!mIsJump && i == mTodayIndex && mIsCurrentMonth) {
                                mNowList = mAllData1.get(format1);
                                if (mNowList == null) {
                                    mNowList = new ArrayList<>();
                                }
                                mMonthEventListAdapter.setData(mNowList, mDayNumberList.get(i));
                            }

                        }
                    }
                }
            }
        }

    }

    /**
     * 两个点击事件的处理:一次是点击，两次是双击
     */
    class onDoubleClick implements View.OnTouchListener {
        int count = 0;
        int firClick = 0;//第一次点击的时间
        int secClick = 0;//第二次点击的时间
        private int index;

        public onDoubleClick(int index) {
            this.index = index;
        }

        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            if (1 == event.getAction()) {
                count++;
                if (count == 1) {
                    // Millis are truncated to int, but both clicks are truncated the same way, so
                    // int subtraction still gives the real gap for short intervals.
                    firClick = (int) System.currentTimeMillis();
                    clickHandler(index);//点击处理
                } else if (count == 2) {
                    secClick = (int) System.currentTimeMillis();
                    if (secClick - firClick < 1000) {//双击处理
                        fragment2ActivityInterface1.jump2DayView(mDayNumberList.get(index),1);
                    } else {
                        //As long as the double-click interval is greater than 1000 milliseconds,
                        //it is considered to be a click event
                        clickHandler(index);
                    }
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }
            }
            // Returning true consumes every touch, so the cell's own click handling never runs.
            return true;
        }
    }

    /**
     * No Looper is passed, so messages run on the thread that constructs the fragment. It does the
     * same repaint as onPostExecute and also sets the list title for the selected day.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mMonthViews != null && !mMonthViews.isEmpty()) {
                    if (mMonthViews.size() == mDayNumberList.size()) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        format.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                        for (int i = 0; i < mDayNumberList.size(); i++) {
                            String format1 = format.format(mDayNumberList.get(i).getTime());
                            MonthEventView monthEventView = mMonthViews.get(i);
                            monthEventView.setData(mAllData1.get(format1), mMonthWidth - mWeekWidth, mDayNumber / 7);
                            if (i == mWhich && !mIsCurrentMonth) {
                                mNowList = mAllData1.get(format1);
                                if (mNowList == null) {
                                    mNowList = new ArrayList<>();
                                }
                                mMonthEventListAdapter.setData(mNowList, mDayNumberList.get(i));
                                monthEventView.setSelect(true);
                                if (mSelectedViews != null) {
                                    mSelectedViews.add(monthEventView);
                                }
                                mListTitleTv.setText(MonthHelper.getMonth2Show_abr(mActivity,
                                        mDayNumberList.get(i).get(Calendar.MONTH)) + " " +
                                        mDayNumberList.get(i).get(Calendar.DATE) + ", " +
                                        WeekHelper.getWeek2Show_abr(mActivity, mDayNumberList.get(i).get(Calendar.DAY_OF_WEEK)));
                            } else if (mIsJump && i == mWhich && mIsCurrentMonth) {
                                mNowList = mAllData1.get(format1);
                                if (mNowList == null) {
                                    mNowList = new ArrayList<>();
                                }
                                mMonthEventListAdapter.setData(mNowList, mDayNumberList.get(i));
                                monthEventView.setSelect(true);
                                if (mSelectedViews != null) {
                                    mSelectedViews.add(monthEventView);
                                }
                                mListTitleTv.setText(MonthHelper.getMonth2Show_abr(mActivity,
                                        mDayNumberList.get(i).get(Calendar.MONTH)) + " " +
                                        mDayNumberList.get(i).get(Calendar.DATE) + ", " +
                                        WeekHelper.getWeek2Show_abr(mActivity, mDayNumberList.get(i).get(Calendar.DAY_OF_WEEK)));
                            } else if (!mIsJump && i == mTodayIndex && mIsCurrentMonth) {
                                mNowList = mAllData1.get(format1);
                                if (mNowList == null) {
                                    mNowList = new ArrayList<>();
                                }
                                mMonthEventListAdapter.setData(mNowList, mDayNumberList.get(i));
                                mListTitleTv.setText(MonthHelper.getMonth2Show_abr(mActivity,
                                        mDayNumberList.get(i).get(Calendar.MONTH)) + " " +
                                        mDayNumberList.get(i).get(Calendar.DATE) + ", " +
                                        WeekHelper.getWeek2Show_abr(mActivity, mDayNumberList.get(i).get(Calendar.DAY_OF_WEEK)));
                            }
                        }
                    }
                }
            }
            // Returning false reports the message as not handled by this callback.
            return false;
        }
    });

}
