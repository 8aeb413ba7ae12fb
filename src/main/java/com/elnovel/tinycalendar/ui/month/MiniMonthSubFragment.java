/*
 * Shows one month as a grid of whole weeks, draws the day's events as bars in each week row, and
 * lets the user long-press a cell to create an event or drag an event bar onto another day.
 * onAttach must run first: it resolves the colours, builds the shared style map and calls getweek,
 * which sets the grid start and the cell count. onCreate expands these into one calendar per cell
 * and seven date keys per row, and onCreateView binds the row views and starts MyTask. MyTask
 * fills mAllDataMap (date key to events) off the UI thread, then draws every row or calls
 * refresh(). doDrop starts a HandlerDropThread whose result comes back through mHandler, which
 * queues another MyTask.
 */
package com.elnovel.tinycalendar.ui.month;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.EventDaoDrop;
import com.elnovel.tinycalendar.api.entity.EventDaoMini;
import com.elnovel.tinycalendar.api.entity.UIDOEventDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsMonth;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.ColorHelper;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.helper.EventDataBaseHelper;
import com.elnovel.tinycalendar.helper.HandlerDataHelper;
import com.elnovel.tinycalendar.helper.ViewVisiableHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.helper.WeekLayoutHelper;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.FontUtils;
import com.elnovel.tinycalendar.utils.HandlerDropThread;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.MonthTodayTextView;
import com.elnovel.tinycalendar.view.TextViewBorder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Page fragment for one month; the pager position handed to getFragment picks the month relative
 * to the current one.
 */
public class MiniMonthSubFragment extends Fragment {
    /**
     * Week row containers from the layout, top to bottom; getLongGuideParams reads subView1's
     * height, so it needs the view to exist.
     */
    public  View subView1;
    public  View subView2;
    public  View subView3;
    public  View subView4;
    public  View subView5;
    public  View subView6;
    /**
     * Only the rows the grid uses (four to six), added by initView in the same order as mGroups so
     * a row index picks the right mask layer.
     */
    private ArrayList<View> subViews;

    /**
     * One list per week row, each holding that row's seven dates as yyyy-MM-dd strings; these
     * strings are the keys looked up in mAllDataMap.
     */
    private ArrayList<ArrayList<String>> mGroups = new ArrayList<>();
    /**
     * One calendar per grid cell, in consecutive days from mStartCalendar; index i matches
     * mMonthTV index i.
     */
    private ArrayList<GregorianCalendar> mDayNumberList = new ArrayList<>();
    /**
     * Events per day keyed by the same yyyy-MM-dd string; MyTask replaces or patches it and doDrop
     * removes moved events from it.
     */
    private TreeMap<String, ArrayList<EventDao>> mAllDataMap = new TreeMap<>();
    /**
     * Cell count set by getweek, counting the first and last cell; rows are mDayNumber / 7 and
     * initView compares it with 28 and 35 to choose five or six rows.
     */
    private int mDayNumber = 0;
    /**
     * Length of the shown month, set by getweek.
     */
    private int mDAYS_OF_SOME_MONTH = 0;
    /**
     * Weekday value reused twice inside getweek: first for the first day of the month, then for
     * the value that drives the trailing cell count.
     */
    private int mDAY_OF_WEEK = 0;
    /**
     * Leading cells that belong to the previous month; getweek moves the grid start back by this
     * many days.
     */
    private int mDaysOfLastMonth = 0;
    private int mWidth;
    /**
     * Width of the week-number column (18dp), taken out of the day cells when week numbers are
     * shown.
     */
    private int mWeekWidth;
    private ArrayList<FrameLayout> mFrameLayouts = new ArrayList<>();
    /**
     * Day number label per cell in row-major order, filled by initView; its first seven widths and
     * the first label's height drive the event layout.
     */
    private ArrayList<MonthTodayTextView> mMonthTV = new ArrayList<>();
    //因为地址是可以重用的，因此用位置确定当前天
    private int mTodayIndex = -1;
    /**
     * Text colour of today's number; always white, drawn over the mTodayColor background.
     */
    private int mTodayTextColor;
    private int mTodayColor;
    private int mLeftTextColor;
    /**
     * Height left for the week rows: screen height minus status bar, action bar, title and weekday
     * header.
     */
    private int mSumDayHeight;
    private Activity mActivity;
    private Context context;
    private Animation mAnimation;
    private int mEventHeight;
    private Typeface mTypeface;
    private GregorianCalendar mStartCalendar;
    /**
     * Formatter for day keys, in the user's zone from onCreate; MyTask may switch it to UTC or
     * replace it, and doDrop uses whatever zone it holds at that point.
     */
    private SimpleDateFormat sdf;
    /**
     * Builds the per-day map and the per-row layout and bar views; onDestroy sets it to null and
     * MyTask recreates it if needed.
     */
    private HandlerDataHelper mDataHelper;
    private EventDataBaseHelper mEventHelper;
    private boolean mIsDark;
    private int titleColor;
    private int mTextColor;
    private int mMonthLine;
    private int mToday_bg;
    private int mMain_bg;
    private int mMain_bg1;
    private int maskLayerColor;
    private int notMonthColor;
    private int ssColor;
    private DOFragmentNeed mDoFragmentNeed;
    private boolean isTablet;
    private boolean showWeekNumber;
    /**
     * Layout result of the row processed last; its passEvent list is what gets drawn and stored in
     * dayEvents.
     */
    private EventDaoMini doMini;
    //存储一共有几个天的实例详细数据
    private HashMap<String, ArrayList<UIDOEventDao>> dayEvents;
    /**
     * Every event bar view drawn on this page; doDrop scans it for a multi-day bar and
     * getLongGuideParams hands it out.
     */
    private ArrayList<TextViewBorder> dataEvents = new ArrayList<>();
    /**
     * Cell-sized highlight that follows the finger during a long press on the grid.
     */
    private FrameLayout add_event_blank_frame;
    /**
     * Set once a long press is recognised in a gesture; from then on moves drag the highlight.
     */
    private boolean isLongClicking;
    /**
     * Column (0..6) and row under the finger, recomputed on every move and on release.
     */
    private int x;
    private int y;
    /**
     * Result of isLongPressed, latched until the gesture ends or a second finger arrives.
     */
    private boolean isLongClickModule;
    /**
     * Size of one day cell, measured from the first label after layout; zero until then.
     */
    private int add_event_blank_frame_h;
    private int add_event_blank_frame_w;
    /**
     * Style values shared with addWeekView2ShowEventDao; resetParams rewrites the text size and
     * top offset entries before each draw.
     */
    private Map<String, Object> addWeekViewParams;
    private boolean mIsShowTask;
    private int mLongClickColor;
    /**
     * Column dividers looked up from the root in initView; each one's x plus one pixel is passed
     * as that column's left edge.
     */
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private View line5;
    private View line6;
    private View line7;
    /**
     * Most recent background load; each reload replaces it, and the lifecycle methods cancel it.
     */
    private MyTask task;
    /**
     * Event after an edit, delivered in a handler bundle; together with oldDoEvent and newEventId
     * it lets MyTask patch the map instead of reloading.
     */
    private EventDao newDoEvent = null;
    private EventDao oldDoEvent = null;
    /**
     * Id of the edited event; -1 means there is no pending patch, and MyTask sets it back to -1
     * after it applies one.
     */
    private Long newEventId = -1L;
    /**
     * Set when a second finger touches during a grid gesture; it blocks the create popup and is
     * cleared on ACTION_UP.
     */
    boolean multiPoint = false;
    /**
     * Orders a day's events: tasks ahead of non-tasks, then multi-day events ahead of single-day
     * ones, all-day ahead of timed, and two timed events by begin time. Example: a timed event at
     * 09:00 and an all-day event on the same day sort with the all-day one first. Two tasks, or
     * timed events with equal begins, return 1.
     */
    static  Comparator<EventDao> eventComparator = (o1, o2) -> {
        if (o1.getItemType() == EventDao.ITEM_TYPE_TASK) {
            if (o2.getItemType() == EventDao.ITEM_TYPE_TASK) {
                return 1;
            } else {
                return -1;
            }
        } else {
            if (o2.getItemType() == EventDao.ITEM_TYPE_TASK) {
                return 1;
            }
        }
        if ((o1.getKuaday() > 1 && o2.getKuaday() == 1) || (o1.getAllday() == 1 && o2.getAllday() == 0)) {
            return -1;
        } else if (o1.getKuaday() == 1 && o2.getKuaday() > 1) {
            return 1;
        } else {
            if (o1.getAllday() == 0 && o2.getAllday() == 0) {
                if (o1.getBegin() - o2.getBegin() >= 0) return 1;
                else return -1;
            } else return 1;
        }
    };
    /**
     * Touch surface over the whole grid; its listener handles long-press creation.
     */
    private LinearLayout all_day_layout;

    /**
     * Builds the page for pager position i, where 1500 is the current month (1499 is one month
     * back, 1502 two ahead). The calendar is built in the user's zone with the preferred first day
     * of the week, and is passed with the screen metrics in the arguments for onAttach to read.
     */
    public static Fragment getFragment(Activity context, int i, DOFragmentNeed dofragmentNeed) {
        sp = Utils.getSp(context);
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
        gc.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "")));
        gc.add(Calendar.MONTH, i - 1500);

        MiniMonthSubFragment fragment = new MiniMonthSubFragment();
        // 传递数据到各个子页面
        Bundle bundle = new Bundle();
        bundle.putSerializable("dof", dofragmentNeed);
        bundle.putSerializable("calen", gc);
        bundle.putSerializable("position", i);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Static preferences shared by every page; getFragment or onAttach sets it.
     */
    private static SharedPreferences sp;
    //显示引导页面
    private ShowGuideVIew showGuideVIew;
    /**
     * Tracks setUserVisibleHint so that only the visible page shows the guide after loading.
     */
    private boolean isVisiblefragment = false;

    /**
     * Works on a clone of cal and returns the first grid cell at the start of that day. As side
     * effects it sets mDAYS_OF_SOME_MONTH, mDaysOfLastMonth, mDAY_OF_WEEK and mDayNumber, which
     * onCreate and onCreateView rely on.
     */
    private GregorianCalendar getweek(GregorianCalendar cal){
        GregorianCalendar calendar = (GregorianCalendar) cal.clone();
        int mCURRENT_YEAR = calendar.get(Calendar.YEAR);
        int mCURRENT_MONTH = calendar.get(Calendar.MONTH);
        mDAYS_OF_SOME_MONTH = CalenDateHelper.getDaysOfMonth(calendar.isLeapYear(mCURRENT_YEAR), mCURRENT_MONTH);
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth1(mCURRENT_YEAR, mCURRENT_MONTH);
        // 一周的第一天
        int firstDayOfWeek = calendar.getFirstDayOfWeek() - 1;
        // Leading cells are (first weekday - week start) mod 7. Example: a first weekday of 2 with
        // a week start of 1 gives 1 cell, and with a week start of 3 it gives 7 - (3 - 2) = 6
        // cells.
        mDaysOfLastMonth = mDAY_OF_WEEK - firstDayOfWeek < 0 ? 7 - (firstDayOfWeek - mDAY_OF_WEEK) : mDAY_OF_WEEK
                - firstDayOfWeek;
        // Overwrites the first-day value with one taken from the month length; only the trailing
        // count below uses it.
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth2(mCURRENT_YEAR, mCURRENT_MONTH, mDAYS_OF_SOME_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Steps back from the 1st by the leading count to reach the grid's top-left day.
        calendar.add(GregorianCalendar.DATE, -mDaysOfLastMonth);
        calendar.set(Calendar.HOUR, calendar.getMinimum(GregorianCalendar.HOUR));
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(GregorianCalendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getMinimum(GregorianCalendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getMinimum(GregorianCalendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getMinimum(GregorianCalendar.SECOND) + 1);

        // Starts from the grid start and is moved to the grid's last cell, which bounds the
        // counting loop.
        GregorianCalendar calendarOfFirstOnButtom = (GregorianCalendar) calendar.clone();
        int daysOfNextMonth = mDAY_OF_WEEK - firstDayOfWeek < 0 ? firstDayOfWeek - mDAY_OF_WEEK : 7 - (mDAY_OF_WEEK - firstDayOfWeek);

        // With leading cells the grid start lies in the previous month, so one month is added to
        // land back in the shown month before its last day is set.
        if (mDaysOfLastMonth > 0) {
            calendarOfFirstOnButtom.add(GregorianCalendar.MONTH, 1);
        }
        calendarOfFirstOnButtom.set(Calendar.DATE, mDAYS_OF_SOME_MONTH);
        // Adds the trailing cells after the month's last day; the minus one makes the date land on
        // the last cell itself.
        calendarOfFirstOnButtom.add(Calendar.DAY_OF_MONTH, daysOfNextMonth - 1);

        // Last cell set to the end of its day.
        calendarOfFirstOnButtom.set(Calendar.HOUR_OF_DAY, calendarOfFirstOnButtom.getMaximum(GregorianCalendar.HOUR_OF_DAY));
        calendarOfFirstOnButtom.set(Calendar.MINUTE, calendarOfFirstOnButtom.getMaximum(GregorianCalendar.MINUTE));
        calendarOfFirstOnButtom.set(Calendar.SECOND, calendarOfFirstOnButtom.getMaximum(GregorianCalendar.SECOND));
        calendarOfFirstOnButtom.set(Calendar.MILLISECOND, calendarOfFirstOnButtom.getMaximum(GregorianCalendar.MILLISECOND));

        GregorianCalendar calendarToDrawDays = (GregorianCalendar) calendar.clone();
        int dayNumber = 1;
        // Counts cells by stepping one day at a time until year, month and day match the last
        // cell; comparing fields ignores the time-of-day difference. Starting at 1 makes both ends
        // count, so the 1st to the 35th day gives 35.
        while (!(calendarToDrawDays.get(Calendar.DAY_OF_MONTH) == calendarOfFirstOnButtom.get(Calendar.DAY_OF_MONTH)
                && calendarToDrawDays.get(Calendar.MONTH) == calendarOfFirstOnButtom.get(Calendar.MONTH)
                && calendarToDrawDays.get(Calendar.YEAR) == calendarOfFirstOnButtom.get(Calendar.YEAR)) ) {
            calendarToDrawDays.add(Calendar.DAY_OF_MONTH, 1);
            dayNumber++;
        }
        mDayNumber = dayNumber;
        return calendar;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
        this.context = context;
        showGuideVIew = (ShowGuideVIew) mActivity;
        if (sp == null) {
            sp = Utils.getSp(context);
        }
        addWeekViewParams = new HashMap<>();
        mIsDark = !(Utils.isLightMode(mActivity));
        Resources res = mActivity.getResources();
        showWeekNumber = sp.getBoolean("preferences_show_week_number", false);
        isTablet = Utils.isTablet(mActivity);
        int themeColor = Utils.getThemeColor(mActivity);
        // Dark mode uses fixed dark colours; light mode tints the out-of-month cells (mMain_bg1)
        // with the user's theme colour.
        if (mIsDark) {
            titleColor = res.getColor(R.color.white);
            mTextColor = res.getColor(R.color.white);
            mMonthLine = res.getColor(R.color.white7);
            mToday_bg = res.getColor(R.color.theme_dark3);
            mMain_bg = res.getColor(R.color.theme_dark3);
            mMain_bg1 = res.getColor(R.color.theme_dark3);
            notMonthColor = res.getColor(R.color.white3);
            ssColor = res.getColor(R.color.white6);

            maskLayerColor = res.getColor(R.color.maskLayer_dark);
            mLongClickColor = res.getColor(R.color.theme_dark1);
        } else {
            titleColor = res.getColor(R.color.text_black31);
            mTextColor = res.getColor(R.color.text_black18);
            mMonthLine = res.getColor(R.color.text_black28);
            mToday_bg = res.getColor(R.color.white);
            mMain_bg = res.getColor(R.color.white);
         mMain_bg1 = res.getColor(Utils.getThemeColor(this.context, themeColor));
            notMonthColor =  res.getColor(R.color.text_black19);
            ssColor = res.getColor(R.color.text_black19);
            maskLayerColor = res.getColor(R.color.maskLayer_white);
            mLongClickColor = res.getColor(R.color.drag_bg_light);
        }

        int[] attrs = new int[]{android.R.attr.selectableItemBackground /*so you can click it */};
        TypedValue typedValue = new TypedValue();
        int selectableBackground = typedValue.resourceId;

        TypedArray typedArray = mActivity.getTheme().obtainStyledAttributes(selectableBackground, attrs);

        // Both task icons are 12dp squares; setBounds is needed because they are drawn without
        // their own layout.
        Drawable un_task_completed = ContextCompat.getDrawable(mActivity, R.drawable.task_nocompleted_image);
        un_task_completed.setBounds(0, 0, Utils.dp2px(mActivity.getApplicationContext(),12), Utils.dp2px(mActivity.getApplicationContext(),12));
        Drawable task_completed = ContextCompat.getDrawable(mActivity, R.drawable.task_completed_image);
        task_completed.setBounds(0, 0, Utils.dp2px(mActivity.getApplicationContext(),12), Utils.dp2px(mActivity.getApplicationContext(),12));

        // Event text is 11 with no offset, or 13 and shifted up 3dp when the app font size is 1;
        // resetParams(false) repeats these values.
        int tv_size = 11;
        int tv_top = 0;
        if (MyApplication.fontSize==1) {
            tv_size = 13;
            tv_top=Utils.dp2px(mActivity, -3);
        }

        addWeekViewParams.put("isLight",!mIsDark);
        addWeekViewParams.put("isTablet",isTablet);
        addWeekViewParams.put("taskCompleted", un_task_completed);
        addWeekViewParams.put("unTaskCompleted", task_completed);
        addWeekViewParams.put("eventTexSize", tv_size);
        addWeekViewParams.put("top",tv_top);
        addWeekViewParams.put("textColor", mTextColor);
        addWeekViewParams.put("typedArray", typedArray);

        // Background colour of today's cell, derived from the theme colour.
        mTodayColor = ColorHelper.setTitleTodayColor(mActivity, themeColor);
        mTodayTextColor = res.getColor(R.color.white);
        mLeftTextColor=ssColor;
        // The argument calendar gets the user's zone again before the grid is computed.
        GregorianCalendar calen = (GregorianCalendar) getArguments().getSerializable("calen");
        calen.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
        // getweek returns the grid start and leaves the cell counts in fields; mStartCalendar
        // keeps its own copy for onCreate.
        GregorianCalendar calendar = (GregorianCalendar) getweek(calen).clone();
        mStartCalendar = (GregorianCalendar) calendar.clone();
        mDoFragmentNeed = (DOFragmentNeed) getArguments().getSerializable("dof");
        int stateh = mDoFragmentNeed.getStateBarHeight();
        int actionbar = mDoFragmentNeed.getActionBarHeight();
        mWidth = (int) mDoFragmentNeed.getWidth();
        int screenHeight = (int) mDoFragmentNeed.getHeight();
        // Example: a 2000px screen with a 60px status bar, a 150px action bar and 50px and 30px
        // header dimensions leaves 1710px for the rows.
        mSumDayHeight = (int) (screenHeight - stateh - actionbar -
                getResources().getDimension(R.dimen.main_heigth_title) -
                getResources()
                        .getDimension(R.dimen.main_heigth_week_w));

        Log.e("TAg","aaaaa----"+screenHeight+" "+stateh+" "+actionbar);

        mWeekWidth = Utils.dp2px(mActivity, 18);

        // Default event bar height; resetParams switches it between 16dp and 10dp.
        mEventHeight = Utils.dp2px(context, 16);
        mDataHelper = new HandlerDataHelper(mActivity);

        mTypeface = Typeface.createFromAsset(mActivity.getAssets(), "roboto-regular.ttf");
        mEventHelper = new EventDataBaseHelper();
        mIsShowTask = sp.getBoolean("preferences_google_task", false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys built here must match the keys in mAllDataMap, so both use the yyyy-MM-dd
        // pattern.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));

        if (mDayNumberList != null) {
            mDayNumberList.clear();
        }
        GregorianCalendar calendarForDays = (GregorianCalendar) mStartCalendar.clone();

        for (int i = 0; i < mDayNumber; i++) {
            GregorianCalendar gc = (GregorianCalendar) calendarForDays.clone();
            mDayNumberList.add(gc);
            calendarForDays.add(GregorianCalendar.DATE, 1);
        }
        if (mGroups != null)
            mGroups.clear();
        if (dayEvents != null) {
            dayEvents.clear();
        } else {
            dayEvents = new HashMap<>();
        }
        // Integer division: any remainder cells beyond a full week get no row.
        int size = mDayNumber / 7;
        for (int i = 0; i < size; i++) {
            ArrayList<String> group = new ArrayList<>();
            for (int j = 0; j < 7; j++) {

                group.add(sdf.format(mDayNumberList.get(i * 7 + j).getTime()));
            }
            mGroups.add(group);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        subViews=new ArrayList<>();
        mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
        View view = inflater.inflate(R.layout.fragment_sub_mini_month, container, false);
        view.setBackgroundColor(mMain_bg);
        new WeekLayoutHelper(mActivity, view, sp, 3, null).show();
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        View viewd = layoutInflater.inflate(R.layout.weeks_layout, null);
        LinearLayout weeks_layout = (LinearLayout) viewd.findViewById(R.id.weeks_layout);

        LinearLayout ll_zhanwei = view.findViewById(R.id.li_zhanwei);
        if (mIsDark){
            weeks_layout.setBackgroundColor(mMain_bg);
        }
        ll_zhanwei.setBackgroundColor(mMain_bg);
        // These locals shadow the line fields; they are the header dividers (mini_line ids), not
        // the column dividers initView stores.
        View line1 = view.findViewById(R.id.mini_line1);
        View line2 = view.findViewById(R.id.mini_line2);
        View line3 = view.findViewById(R.id.mini_line3);
        View line4 = view.findViewById(R.id.mini_line4);
        View line5 = view.findViewById(R.id.mini_line5);
        View line6 = view.findViewById(R.id.mini_line6);
        View line7 = view.findViewById(R.id.mini_line7);
        line1.setBackgroundColor(mMonthLine);
        line2.setBackgroundColor(mMonthLine);
        line3.setBackgroundColor(mMonthLine);
        line4.setBackgroundColor(mMonthLine);
        line5.setBackgroundColor(mMonthLine);
        line6.setBackgroundColor(mMonthLine);
        line7.setBackgroundColor(mMonthLine);
        subView1 = view.findViewById(R.id.mini_container1);
        subView2 = view.findViewById(R.id.mini_container2);
        subView3 = view.findViewById(R.id.mini_container3);
        subView4 = view.findViewById(R.id.mini_container4);
        subView5 = view.findViewById(R.id.mini_container5);
        subView6 = view.findViewById(R.id.mini_container6);
        all_day_layout = (LinearLayout) view.findViewById(R.id.all_day_layout);
        // Splits mSumDayHeight over the row count and hides the unused fifth and sixth rows.
        ViewVisiableHelper.setWeekHeightOfMonth(false, subView5, subView6, mSumDayHeight, mDayNumber / 7);
        // Trailing count is cells minus leading minus month days. Example: 35 cells, 3 leading and
        // 30 days leave 2 trailing cells.
        initView(view, mDaysOfLastMonth, mDayNumber - mDaysOfLastMonth - mDAYS_OF_SOME_MONTH
                , subView1, subView2, subView3, subView4, subView5, subView6);

        // Mask width is the cell width times the out-of-month count. Example: mWidth 1080 without
        // week numbers and 3 leading cells gives 3240 / 7 = 462px; with a 54px week column it
        // gives 1026 * 3 / 7 = 439px.
        if (showWeekNumber){
            maskLayer_left_width = mDaysOfLastMonth * (mWidth-mWeekWidth) / 7;
            maskLayer_right_width = (mDayNumber - mDaysOfLastMonth - mDAYS_OF_SOME_MONTH) * (mWidth-mWeekWidth) / 7;
        }else {
            maskLayer_left_width = mDaysOfLastMonth * mWidth / 7;
            maskLayer_right_width = (mDayNumber - mDaysOfLastMonth - mDAYS_OF_SOME_MONTH) * mWidth / 7;
        }
        // Sizes the header spacer and the side column to mWeekWidth and writes one week number per
        // row.
        if (showWeekNumber) {

            TextView textview = (TextView)view.findViewById(R.id.ZhanWei_tv);
            ViewGroup.LayoutParams ll = textview.getLayoutParams();
            ll.width = mWeekWidth;
            LinearLayout ll_text= (LinearLayout) view.findViewById(R.id.week_land_layout);
            ViewGroup.LayoutParams ll1 = ll_text.getLayoutParams();
            ll1.width = mWeekWidth;
            final String[] weekSum = WeekHelper.weekSumBySize(mDayNumberList);
            ViewVisiableHelper.setLandWeekHeightOfMonth(mLeftTextColor,view, mDayNumber / 7, mWeekWidth,mSumDayHeight, weekSum);
        }


        add_event_blank_frame = (FrameLayout) view.findViewById(R.id.add_event_blank_frame);
        add_event_blank_frame.setBackgroundColor(mLongClickColor);
        // Recognises a long press by hand: DOWN stores the anchor, MOVE checks isLongPressed and
        // then drags a cell-sized highlight, and UP opens the create popup for the cell under the
        // finger. The listener returns true for every event, so the layout consumes the whole
        // gesture.
        all_day_layout.setOnTouchListener((v, event) -> {
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    xDown = event.getX();
                    yDown = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The highlight is hidden on every release, whether or not a long press
                    // happened.
                    if (add_event_blank_frame.getVisibility() == View.VISIBLE) {
                        add_event_blank_frame.setVisibility(View.GONE);

                    }
                    if (isLongClickModule) {
                        isLongClickModule = false;
                        isLongClicking = false;
                        // The popup opens only for a single-finger gesture and when
                        // Utils.getCalenState allows it.
                        if (!multiPoint && Utils.getCalenState(mActivity)) {
                            // Maps the finger to a cell. Example: with 150x200px cells, a touch at
                            // (460, 430) gives column 3 and row 2, and the position is 3 + 2 * 7 =
                            // 17.
                            x = (int) (event.getX() / add_event_blank_frame_w);
                            y = (int) (event.getY() / add_event_blank_frame_h);
                            if (x < 0)
                                x = 0;
                            if (x > 6)
                                x = 6;
                            if (y < 0)
                                y = 0;
                            if (y > mGroups.size())
                                y = mGroups.size();
                            int position = x + y * 7;
                            MainActivity mainActivity = (MainActivity) mActivity;
                            mainActivity.popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), null, null, position, 3, mDayNumberList, isTablet, true, false, ((MainActivity) mActivity).getRawX(), ((MainActivity) mActivity).getRawY() + MyApplication.QpopuHeight);
                        }
                    }
                    multiPoint = false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!isLongClickModule) {
                        // Checked against the DOWN anchor and the gesture's down time with a 500ms
                        // threshold; once true it stays set until the gesture ends.
                        boolean longPress = isLongPressed(xDown, yDown, event.getX(), event.getY(), event.getDownTime(), event.getEventTime(), 500);
                        isLongClickModule = longPress;
                    }
                    if (isLongClickModule && !isLongClicking) {
                        isLongClicking = true;
                    }

                    if (isLongClicking && !multiPoint) {
                        // Stops the parents from taking over the gesture, so the highlight can
                        // follow the finger without the pager scrolling.
                        all_day_layout.getParent().requestDisallowInterceptTouchEvent(true);
                        add_event_blank_frame.setVisibility(View.VISIBLE);
                        x = (int) (event.getX() / add_event_blank_frame_w);
                        y = (int) (event.getY() / add_event_blank_frame_h);
                        if (x < 0)
                            x = 0;
                        if (x > 6)
                            x = 6;
                        if (y < 0)
                            y = 0;
                        if (y > mGroups.size())
                            y = mGroups.size();
                        if (add_event_blank_frame.getX() != x * add_event_blank_frame_w || add_event_blank_frame.getY() != y * add_event_blank_frame_h) {
                            // The extra x + 1 and y + 1 pixels skip one divider line per column
                            // and row. Example: column 3 with 150px cells is placed at 3 * 150 + 3
                            // + 1 = 454.
                            add_event_blank_frame.setX(x * add_event_blank_frame_w + x + 1);
                            add_event_blank_frame.setY(y * add_event_blank_frame_h + y + 1);
                        }

                        Log.e("Tag", "ACTION_MOVE:" + add_event_blank_frame_h + " y:" + y + " getY:" + event.getY());
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (add_event_blank_frame.getVisibility() == View.VISIBLE) {
                        add_event_blank_frame.setVisibility(View.GONE);
                    }
                    if (isLongClickModule) {
                        isLongClickModule = false;
                        isLongClicking = false;
                    }
                } else if ((event.getAction() == MotionEvent.ACTION_POINTER_DOWN)) {
                    if (isLongClickModule) {
                        isLongClickModule = false;
                        isLongClicking = false;
                    }
                } else if ((event.getAction() == MotionEvent.ACTION_POINTER_UP)) {
                    if (isLongClickModule) {
                        isLongClickModule = false;
                        isLongClicking = false;
                    }
                } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                    multiPoint = true;
                    if (add_event_blank_frame.getVisibility() == View.VISIBLE) {
                        add_event_blank_frame.setVisibility(View.GONE);
                    }
                    if (isLongClickModule) {
                        isLongClickModule = false;
                        isLongClicking = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        });


        // Measures the first label once after layout, sizes the highlight to one cell, and then
        // removes itself so it runs a single time.
        mMonthTV.get(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mMonthTV.get(0).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                add_event_blank_frame_w = mMonthTV.get(0).getWidth();
                add_event_blank_frame_h = mMonthTV.get(0).getHeight();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(add_event_blank_frame_w, add_event_blank_frame_h);
                add_event_blank_frame.setLayoutParams(layoutParams);
            }
        });
        task = new MyTask();
        // Runs on the thread pool rather than the default serial executor, so several pages load
        // in parallel; true asks for a full redraw.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
        return view;
    }

    /**
     * Long-click variant that opens the create popup for a fixed cell index, only while the
     * app-wide multiPoint flag is set; returning false leaves the click unconsumed.
     */
    private class TempOnClickListener implements View.OnLongClickListener{
        private int index ;
        public TempOnClickListener(int i) {
            index = i;
        }

        @Override
        public boolean onLongClick(View v) {
            try {
                if (MyApplication.getInstance().multiPoint) {
                    MainActivity mainActivity = (MainActivity) mActivity;
                    mainActivity.popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), null, null, index, 3, mDayNumberList, isTablet, true, false, ((MainActivity) mActivity).getRawX(), ((MainActivity) mActivity).getRawY() + MyApplication.QpopuHeight);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Returns true when the finger stayed within 10px on each axis and at least longPressTime ms
     * have passed since DOWN. Example: a 4px and 8px drift after 620ms is a long press, while a
     * 12px drift is not.
     */
    private boolean isLongPressed(float lastX, float lastY, float thisX,
                                  float thisY, long lastDownTime, long thisEventTime,
                                  long longPressTime) {
        float xDistance = Math.abs(thisX - lastX);
        float yDistance = Math.abs(thisY - lastY);
        long intervalTime = thisEventTime - lastDownTime;
        if (xDistance <=10f && yDistance <=10f && intervalTime >= longPressTime) {
            return true;
        }
        return false;
    }
    /**
     * Collects the frames and labels of the rows in use, paints the dividers, and styles every
     * label: today's highlight, weekend colour, and dimmed out-of-month cells. startdays and
     * enddays are the leading and trailing cell counts.
     */
    private void initView(View view, int startdays, int enddays, View v1, View v2,
                          View v3, View v4, View v5, View v6) {
        FrameLayout fl1 = (FrameLayout) v1.findViewById(R.id.WeekOfMini1);
        FrameLayout fl2 = (FrameLayout) v2.findViewById(R.id.WeekOfMini1);
        FrameLayout fl3 = (FrameLayout) v3.findViewById(R.id.WeekOfMini1);
        FrameLayout fl4 = (FrameLayout) v4.findViewById(R.id.WeekOfMini1);
        FrameLayout fl5 = (FrameLayout) v5.findViewById(R.id.WeekOfMini1);
        FrameLayout fl6 = (FrameLayout) v6.findViewById(R.id.WeekOfMini1);

        if (mFrameLayouts != null) {
            mFrameLayouts.clear();
        }
        mFrameLayouts.add(fl1);
        mFrameLayouts.add(fl2);
        mFrameLayouts.add(fl3);
        mFrameLayouts.add(fl4);
        subViews.add(v1);
        subViews.add(v2);
        subViews.add(v3);
        subViews.add(v4);
        // A fifth row is used above 28 cells and a sixth above 35; mMonthTV below follows the same
        // thresholds.
        if (mDayNumber > 28) {
            mFrameLayouts.add(fl5);
            subViews.add(v5);
        }
        if (mDayNumber > 35) {
            mFrameLayouts.add(fl6);
            subViews.add(v6);
        }

        // The column dividers from the root; later their x positions mark where each column
        // starts.
        line1 = view.findViewById(R.id.MiniLine1);
        line2 = view.findViewById(R.id.MiniLine2);
        line3 = view.findViewById(R.id.MiniLine3);
        line4 = view.findViewById(R.id.MiniLine4);
        line5 = view.findViewById(R.id.MiniLine5);
        line6 = view.findViewById(R.id.MiniLine6);
        line7 = view.findViewById(R.id.MiniLine7);
        View v1_line1 = v1.findViewById(R.id.MiniLine1);
        View v1_line2 = v1.findViewById(R.id.MiniLine2);
        View v1_line3 = v1.findViewById(R.id.MiniLine3);
        View v1_line4 = v1.findViewById(R.id.MiniLine4);
        View v1_line5 = v1.findViewById(R.id.MiniLine5);
        View v1_line6 = v1.findViewById(R.id.MiniLine6);
        View v1_line7 = v1.findViewById(R.id.MiniLine7);
        View v2_line1 = v2.findViewById(R.id.MiniLine1);
        View v2_line2 = v2.findViewById(R.id.MiniLine2);
        View v2_line3 = v2.findViewById(R.id.MiniLine3);
        View v2_line4 = v2.findViewById(R.id.MiniLine4);
        View v2_line5 = v2.findViewById(R.id.MiniLine5);
        View v2_line6 = v2.findViewById(R.id.MiniLine6);
        View v2_line7 = v2.findViewById(R.id.MiniLine7);
        View v3_line1 = v3.findViewById(R.id.MiniLine1);
        View v3_line2 = v3.findViewById(R.id.MiniLine2);
        View v3_line3 = v3.findViewById(R.id.MiniLine3);
        View v3_line4 = v3.findViewById(R.id.MiniLine4);
        View v3_line5 = v3.findViewById(R.id.MiniLine5);
        View v3_line6 = v3.findViewById(R.id.MiniLine6);
        View v3_line7 = v3.findViewById(R.id.MiniLine7);
        View v4_line1 = v4.findViewById(R.id.MiniLine1);
        View v4_line2 = v4.findViewById(R.id.MiniLine2);
        View v4_line3 = v4.findViewById(R.id.MiniLine3);
        View v4_line4 = v4.findViewById(R.id.MiniLine4);
        View v4_line5 = v4.findViewById(R.id.MiniLine5);
        View v4_line6 = v4.findViewById(R.id.MiniLine6);
        View v4_line7 = v4.findViewById(R.id.MiniLine7);
        View v5_line1 = v5.findViewById(R.id.MiniLine1);
        View v5_line2 = v5.findViewById(R.id.MiniLine2);
        View v5_line3 = v5.findViewById(R.id.MiniLine3);
        View v5_line4 = v5.findViewById(R.id.MiniLine4);
        View v5_line5 = v5.findViewById(R.id.MiniLine5);
        View v5_line6 = v5.findViewById(R.id.MiniLine6);
        View v5_line7 = v5.findViewById(R.id.MiniLine7);
        View v6_line1 = v6.findViewById(R.id.MiniLine1);
        View v6_line2 = v6.findViewById(R.id.MiniLine2);
        View v6_line3 = v6.findViewById(R.id.MiniLine3);
        View v6_line4 = v6.findViewById(R.id.MiniLine4);
        View v6_line5 = v6.findViewById(R.id.MiniLine5);
        View v6_line6 = v6.findViewById(R.id.MiniLine6);
        View v6_line7 = v6.findViewById(R.id.MiniLine7);

        // Dividers in all six rows are coloured, including rows hidden for this month.
        v1_line1.setBackgroundColor(mMonthLine);
        v1_line2.setBackgroundColor(mMonthLine);
        v1_line3.setBackgroundColor(mMonthLine);
        v1_line4.setBackgroundColor(mMonthLine);
        v1_line5.setBackgroundColor(mMonthLine);
        v1_line6.setBackgroundColor(mMonthLine);
        v1_line7.setBackgroundColor(mMonthLine);
        v2_line1.setBackgroundColor(mMonthLine);
        v2_line2.setBackgroundColor(mMonthLine);
        v2_line3.setBackgroundColor(mMonthLine);
        v2_line4.setBackgroundColor(mMonthLine);
        v2_line5.setBackgroundColor(mMonthLine);
        v2_line6.setBackgroundColor(mMonthLine);
        v2_line7.setBackgroundColor(mMonthLine);
        v3_line1.setBackgroundColor(mMonthLine);
        v3_line2.setBackgroundColor(mMonthLine);
        v3_line3.setBackgroundColor(mMonthLine);
        v3_line4.setBackgroundColor(mMonthLine);
        v3_line5.setBackgroundColor(mMonthLine);
        v3_line6.setBackgroundColor(mMonthLine);
        v3_line7.setBackgroundColor(mMonthLine);
        v4_line1.setBackgroundColor(mMonthLine);
        v4_line2.setBackgroundColor(mMonthLine);
        v4_line3.setBackgroundColor(mMonthLine);
        v4_line4.setBackgroundColor(mMonthLine);
        v4_line5.setBackgroundColor(mMonthLine);
        v4_line6.setBackgroundColor(mMonthLine);
        v4_line7.setBackgroundColor(mMonthLine);
        v5_line1.setBackgroundColor(mMonthLine);
        v5_line2.setBackgroundColor(mMonthLine);
        v5_line3.setBackgroundColor(mMonthLine);
        v5_line4.setBackgroundColor(mMonthLine);
        v5_line5.setBackgroundColor(mMonthLine);
        v5_line6.setBackgroundColor(mMonthLine);
        v5_line7.setBackgroundColor(mMonthLine);
        v6_line1.setBackgroundColor(mMonthLine);
        v6_line2.setBackgroundColor(mMonthLine);
        v6_line3.setBackgroundColor(mMonthLine);
        v6_line4.setBackgroundColor(mMonthLine);
        v6_line5.setBackgroundColor(mMonthLine);
        v6_line6.setBackgroundColor(mMonthLine);
        v6_line7.setBackgroundColor(mMonthLine);

        MonthTodayTextView v1_tv1 = (MonthTodayTextView) v1.findViewById(R.id.MiniDate1);
        MonthTodayTextView v1_tv2 = (MonthTodayTextView) v1.findViewById(R.id.MiniDate2);
        MonthTodayTextView v1_tv3 = (MonthTodayTextView) v1.findViewById(R.id.MiniDate3);
        MonthTodayTextView v1_tv4 = (MonthTodayTextView) v1.findViewById(R.id.MiniDate4);
        MonthTodayTextView v1_tv5 = (MonthTodayTextView) v1.findViewById(R.id.MiniDate5);
        MonthTodayTextView v1_tv6 = (MonthTodayTextView) v1.findViewById(R.id.MiniDate6);
        MonthTodayTextView v1_tv7 = (MonthTodayTextView) v1.findViewById(R.id.MiniDate7);
        MonthTodayTextView v2_tv1 = (MonthTodayTextView) v2.findViewById(R.id.MiniDate1);
        MonthTodayTextView v2_tv2 = (MonthTodayTextView) v2.findViewById(R.id.MiniDate2);
        MonthTodayTextView v2_tv3 = (MonthTodayTextView) v2.findViewById(R.id.MiniDate3);
        MonthTodayTextView v2_tv4 = (MonthTodayTextView) v2.findViewById(R.id.MiniDate4);
        MonthTodayTextView v2_tv5 = (MonthTodayTextView) v2.findViewById(R.id.MiniDate5);
        MonthTodayTextView v2_tv6 = (MonthTodayTextView) v2.findViewById(R.id.MiniDate6);
        MonthTodayTextView v2_tv7 = (MonthTodayTextView) v2.findViewById(R.id.MiniDate7);
        MonthTodayTextView v3_tv1 = (MonthTodayTextView) v3.findViewById(R.id.MiniDate1);
        MonthTodayTextView v3_tv2 = (MonthTodayTextView) v3.findViewById(R.id.MiniDate2);
        MonthTodayTextView v3_tv3 = (MonthTodayTextView) v3.findViewById(R.id.MiniDate3);
        MonthTodayTextView v3_tv4 = (MonthTodayTextView) v3.findViewById(R.id.MiniDate4);
        MonthTodayTextView v3_tv5 = (MonthTodayTextView) v3.findViewById(R.id.MiniDate5);
        MonthTodayTextView v3_tv6 = (MonthTodayTextView) v3.findViewById(R.id.MiniDate6);
        MonthTodayTextView v3_tv7 = (MonthTodayTextView) v3.findViewById(R.id.MiniDate7);
        MonthTodayTextView v4_tv1 = (MonthTodayTextView) v4.findViewById(R.id.MiniDate1);
        MonthTodayTextView v4_tv2 = (MonthTodayTextView) v4.findViewById(R.id.MiniDate2);
        MonthTodayTextView v4_tv3 = (MonthTodayTextView) v4.findViewById(R.id.MiniDate3);
        MonthTodayTextView v4_tv4 = (MonthTodayTextView) v4.findViewById(R.id.MiniDate4);
        MonthTodayTextView v4_tv5 = (MonthTodayTextView) v4.findViewById(R.id.MiniDate5);
        MonthTodayTextView v4_tv6 = (MonthTodayTextView) v4.findViewById(R.id.MiniDate6);
        MonthTodayTextView v4_tv7 = (MonthTodayTextView) v4.findViewById(R.id.MiniDate7);
        MonthTodayTextView v5_tv1 = (MonthTodayTextView) v5.findViewById(R.id.MiniDate1);
        MonthTodayTextView v5_tv2 = (MonthTodayTextView) v5.findViewById(R.id.MiniDate2);
        MonthTodayTextView v5_tv3 = (MonthTodayTextView) v5.findViewById(R.id.MiniDate3);
        MonthTodayTextView v5_tv4 = (MonthTodayTextView) v5.findViewById(R.id.MiniDate4);
        MonthTodayTextView v5_tv5 = (MonthTodayTextView) v5.findViewById(R.id.MiniDate5);
        MonthTodayTextView v5_tv6 = (MonthTodayTextView) v5.findViewById(R.id.MiniDate6);
        MonthTodayTextView v5_tv7 = (MonthTodayTextView) v5.findViewById(R.id.MiniDate7);
        MonthTodayTextView v6_tv1 = (MonthTodayTextView) v6.findViewById(R.id.MiniDate1);
        MonthTodayTextView v6_tv2 = (MonthTodayTextView) v6.findViewById(R.id.MiniDate2);
        MonthTodayTextView v6_tv3 = (MonthTodayTextView) v6.findViewById(R.id.MiniDate3);
        MonthTodayTextView v6_tv4 = (MonthTodayTextView) v6.findViewById(R.id.MiniDate4);
        MonthTodayTextView v6_tv5 = (MonthTodayTextView) v6.findViewById(R.id.MiniDate5);
        MonthTodayTextView v6_tv6 = (MonthTodayTextView) v6.findViewById(R.id.MiniDate6);
        MonthTodayTextView v6_tv7 = (MonthTodayTextView) v6.findViewById(R.id.MiniDate7);
        if (mMonthTV != null) {
            mMonthTV.clear();
        }
        mMonthTV.add(v1_tv1);
        mMonthTV.add(v1_tv2);
        mMonthTV.add(v1_tv3);
        mMonthTV.add(v1_tv4);
        mMonthTV.add(v1_tv5);
        mMonthTV.add(v1_tv6);
        mMonthTV.add(v1_tv7);
        mMonthTV.add(v2_tv1);
        mMonthTV.add(v2_tv2);
        mMonthTV.add(v2_tv3);
        mMonthTV.add(v2_tv4);
        mMonthTV.add(v2_tv5);
        mMonthTV.add(v2_tv6);
        mMonthTV.add(v2_tv7);
        mMonthTV.add(v3_tv1);
        mMonthTV.add(v3_tv2);
        mMonthTV.add(v3_tv3);
        mMonthTV.add(v3_tv4);
        mMonthTV.add(v3_tv5);
        mMonthTV.add(v3_tv6);
        mMonthTV.add(v3_tv7);
        mMonthTV.add(v4_tv1);
        mMonthTV.add(v4_tv2);
        mMonthTV.add(v4_tv3);
        mMonthTV.add(v4_tv4);
        mMonthTV.add(v4_tv5);
        mMonthTV.add(v4_tv6);
        mMonthTV.add(v4_tv7);
        if (mDayNumber > 28) {
            mMonthTV.add(v5_tv1);
            mMonthTV.add(v5_tv2);
            mMonthTV.add(v5_tv3);
            mMonthTV.add(v5_tv4);
            mMonthTV.add(v5_tv5);
            mMonthTV.add(v5_tv6);
            mMonthTV.add(v5_tv7);
        }

        if (mDayNumber > 35) {
            mMonthTV.add(v6_tv1);
            mMonthTV.add(v6_tv2);
            mMonthTV.add(v6_tv3);
            mMonthTV.add(v6_tv4);
            mMonthTV.add(v6_tv5);
            mMonthTV.add(v6_tv6);
            mMonthTV.add(v6_tv7);
        }

        GregorianCalendar currentDay = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        // Label i shows calendar i, so mDayNumberList must hold at least as many entries as there
        // are labels.
        for (int i = 0; i < mMonthTV.size(); i++) {
            MonthTodayTextView tv = mMonthTV.get(i);
            GregorianCalendar calendar = mDayNumberList.get(i);
            tv.setTypeface(mTypeface);
            FontUtils.setTextSizeFor12(tv,MyApplication.fontSize);
            // Today's cell is found by comparing year, month and day in the user's zone; its index
            // goes into mTodayIndex for the drag highlights.
            if (currentDay.get(GregorianCalendar.YEAR) == calendar.get(GregorianCalendar.YEAR)
                    && currentDay.get(GregorianCalendar.MONTH) == calendar.get(GregorianCalendar.MONTH)
                    && currentDay.get(GregorianCalendar.DATE) == calendar.get(GregorianCalendar.DATE)) {
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTodayIndex = i;
                tv.setTextColor(mTodayTextColor);

                int[] location = new int[2];
                tv.getLocationOnScreen(location);
                // The rounded background is 15dp when the app font size is 1 and 14dp otherwise.
                if(MyApplication.fontSize==1){
                    tv.setRectBackgound(mTodayColor, Utils.dp2px(mActivity,15));
                }else{
                    tv.setRectBackgound(mTodayColor, Utils.dp2px(mActivity,14));
                }
            }else if (calendar.get(Calendar.DAY_OF_WEEK) == GregorianCalendar.SUNDAY
                    || calendar.get(Calendar.DAY_OF_WEEK) == GregorianCalendar.SATURDAY){
                tv.setTextColor(ssColor);
            } else {
                tv.setTextColor(mTextColor);
            }
            tv.setText(mDayNumberList.get(i).get(GregorianCalendar.DATE) + "");
            // Every label is a drop target for dragged event bars.
            tv.setOnDragListener(new MyOnDragListener());
        }

        // Leading cells from the previous month get a dim number and a tinted background at alpha
        // 13 of 255.
        for (int i = 0; i < startdays; i++) {
            TextView tv = mMonthTV.get(i);
            tv.setTextColor(notMonthColor);
            tv.setBackgroundColor(mMain_bg1);
            tv.getBackground().setAlpha(13);


        }
        // Trailing cells are counted back from the last label. Example: 42 labels and 4 trailing
        // cells style indices 41 down to 38.
        for (int i = mMonthTV.size() - 1; i > mMonthTV.size() - 1 - enddays; i--) {
            TextView tv = mMonthTV.get(i);
            tv.setTextColor(notMonthColor);
            tv.setBackgroundColor(mMain_bg1);
            tv.getBackground().setAlpha(13);
        }

    }
    private float xDown;
    private float yDown;
    private int maskLayer_right_width;
    private int maskLayer_left_width;
    /**
     * Receives results of event edits and moves, including those from the HandlerDropThread
     * started in doDrop. arg2 2 is an edit result, with arg1 11 for success and 10 for failure;
     * arg2 3 with arg1 11 is a silent success. On success it stores the events from the bundle so
     * MyTask can patch the day map.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.arg2 == 2) {
                // The fragment may already be detached when the message arrives; getString and the
                // toast need it attached.
                if (isAdded()) {
                    //添加是编辑
                    if (msg.arg1 == 11) {
                        Toast.makeText(mActivity, getString(R.string.alert_edit_event_succe), Toast.LENGTH_SHORT).show();
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            oldDoEvent = (EventDao) bundle.getSerializable("doe");
                            newDoEvent = (EventDao) bundle.getSerializable("newDoEvent");
                            newEventId = (Long) bundle.getSerializable("newEventId");
                            if (bundle.containsKey("oldUuid")) {
                                //判断是用户多次编辑的。将新的UUid赋予
                                String nid = bundle.getString("newUuid");
                                newDoEvent.setUuid(nid);
                            }
                        }
                        // For an event of type 1 or one with a dtend, the data is reloaded and
                        // false makes onPostExecute call refresh() instead of a full redraw.
                        if (oldDoEvent.getType() == 1 || oldDoEvent.getDtend() != 0) {
                            task = new MyTask();
                            task.execute(false);
                        } else {
                            // When an activity-to-fragment listener is registered, it gets the
                            // calendar at the old event's begin instead of this page reloading.
                            if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                                GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));
                                if (oldDoEvent != null) {
                                    gc.setTimeInMillis(oldDoEvent.getBegin());
                                }
                                MyApplication.getInstance().mActivity2FragmentInterface.myResult(gc);
                            } else {
                                task = new MyTask();
                                task.execute(true);
                            }
                        }

                    } else if (msg.arg1 == 10) {
                        if (isAdded()) {
                            Toast.makeText(mActivity, mActivity.getString(R.string.alert_edit_event_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }else if (msg.arg2 == 3) {
                if (isAdded()) {
                    if (msg.arg1 == 11) {

                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            oldDoEvent = (EventDao) bundle.getSerializable("doe");
                            newDoEvent = (EventDao) bundle.getSerializable("newDoEvent");
                            newEventId = (Long) bundle.getSerializable("newEventId");
                        }

                        task = new MyTask();
                        task.execute(true);
                    }
                }
            }
            return true;
        }
    });



    /**
     * Background reload of the day map. doInBackground either patches the map after a single edit
     * or rebuilds it for the whole grid, and returns its argument unchanged. onPostExecute then
     * does a full redraw for true or calls refresh() for false.
     */
    private class MyTask extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                Thread.sleep(100);
                // Patches the map only for a plain edit: both events present, a valid new id, no
                // recurrence, a single-day event and neither flag set. Any other case falls
                // through to a full reload.
                if (oldDoEvent != null && newDoEvent != null && newEventId != -1 && newDoEvent.getRecurrence() == null && newDoEvent.getKuaday() == 1 && newDoEvent.getIs_pre() == 0 && newDoEvent.getIs_next() == 0){

                    // All-day keys are formatted in UTC and other keys in the user's zone; the
                    // chosen zone then stays on the shared sdf.
                    if (oldDoEvent.getAllday() == 1){
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    }else {
                        sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));

                    }
                    // contains and remove rely on EventDao equality to find the old copy in its
                    // day list.
                    if (mAllDataMap != null && mAllDataMap.get(sdf.format(new Date(oldDoEvent.getBegin()))) != null
                            && mAllDataMap.get(sdf.format(new Date(oldDoEvent.getBegin()))).contains(oldDoEvent)) {
                        mAllDataMap.get(sdf.format(new Date(oldDoEvent.getBegin()))).remove(oldDoEvent);
                    }

                    if (mAllDataMap.get(sdf.format(new Date(newDoEvent.getBegin()))) != null) {
                        mAllDataMap.get(sdf.format(new Date(newDoEvent.getBegin()))).add(newDoEvent);
                    } else {
                        ArrayList<EventDao> eventDao = new ArrayList<>();
                        eventDao.add(newDoEvent);
                        mAllDataMap.put(sdf.format(new Date(newDoEvent.getBegin())), eventDao);
                    }
                    ArrayList<EventDao> listDo = mAllDataMap.get(sdf.format(new Date(newDoEvent.getBegin())));
                    // Keeps the changed day in eventComparator order after the new event is
                    // appended.
                    Collections.sort(listDo, eventComparator);
                    newEventId = -1L;
                } else {
                    if (mAllDataMap != null) {
                        mAllDataMap.clear();
                    }
                    if (mDayNumberList != null && mDayNumberList.size() > 0) {

                        // Reload range: from the start of the first cell to the end of the last
                        // cell.
                        GregorianCalendar g1 = (GregorianCalendar) mDayNumberList.get(0).clone();
                        GregorianCalendar g2 = (GregorianCalendar) mDayNumberList.get(mDayNumberList.size() - 1).clone();
                        g2.set(GregorianCalendar.HOUR, g2.getActualMaximum(GregorianCalendar.HOUR));
                        g2.set(GregorianCalendar.HOUR_OF_DAY, g2.getMaximum(GregorianCalendar.HOUR_OF_DAY));
                        g2.set(GregorianCalendar.MINUTE, g2.getMaximum(GregorianCalendar.MINUTE));
                        g2.set(GregorianCalendar.SECOND, g2.getMaximum(GregorianCalendar.SECOND));
                        g2.set(GregorianCalendar.MILLISECOND, g2.getActualMaximum(GregorianCalendar.MILLISECOND));
                        // Tasks for the grid range come in their own per-day map and are merged
                        // after the events load.
                        Map<String,ArrayList<EventDao>> showTaskEvent= TinyCalendarDBHelperUtils.getShowTask1(mActivity,mIsShowTask,sp,g1.getTimeInMillis()-1,g2.getTimeInMillis());
                        //重新设置sdf 的时间
                        sdf =  new SimpleDateFormat("yyyy-MM-dd");
                        // 604800000 ms is 7 days (7 * 24 * 3600 * 1000), so the event query
                        // reaches one week past each edge of the grid.
                        long time0 = g1.getTimeInMillis()-604800000;
                        long time1 = g2.getTimeInMillis()+604800000;
                        GregorianCalendar interval_start = (GregorianCalendar) GregorianCalendar.getInstance();
                        interval_start.setTimeInMillis(time0);
                        DataAPIDBHelper mAPIDBHelper = new DataAPIDBHelper();
                        ArrayList<EventDao> list = mAPIDBHelper.getAllEventsList(context,time0,time1,"");
                        Iterator<EventDao> iterator = list.iterator();
                        // Events that begin before the stored "preferences_evnet_before" time are
                        // dropped; the default of 0 keeps any event with a non-negative begin.
                        long length = Utils.getSp(mActivity).getLong("preferences_evnet_before", 0L);
                        while (iterator.hasNext()) {
                            EventDao next = iterator.next();
                            if (length > next.getBegin()) {
                                iterator.remove();
                            }
                        }
                        if (mDataHelper == null) {
                            mDataHelper = new HandlerDataHelper(mActivity);
                        }
                        mAllDataMap = mDataHelper.getMiniMonthDataEventDao(list, mDayNumberList, g1, g2);
                        // Where a day has both, the task list receives the events, so tasks come
                        // first; the task map's list object becomes the stored value.
                        for (String key:showTaskEvent.keySet()) {
                            if (mAllDataMap.get(key) == null ){
                                ArrayList<EventDao> tempList = showTaskEvent.get(key);
                                mAllDataMap.put(key,tempList);
                            } else {
                                ArrayList<EventDao> tempList = showTaskEvent.get(key);
                                tempList.addAll(mAllDataMap.get(key));
                                mAllDataMap.put(key,tempList);
                            }
                        }


                    }

                }
            } catch (Exception e) {
                e.printStackTrace();

            }

            return params[0];
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (dataEvents != null) {
                    dataEvents.clear();
                }
                if (dayEvents != null) {
                    dayEvents.clear();
                }
                if (result) {
                    for (FrameLayout fl : mFrameLayouts) {
                        fl.removeAllViews();
                    }

                    ArrayList<Integer> wList = new ArrayList<>();
                    int mEventMaxNumber = 0;
                    // Uses the first row's seven label widths and so needs at least seven labels.
                    if (mMonthTV.size() > 0) {
                        wList.add(mMonthTV.get(0).getWidth());
                        wList.add(mMonthTV.get(1).getWidth());
                        wList.add(mMonthTV.get(2).getWidth());
                        wList.add(mMonthTV.get(3).getWidth());
                        wList.add(mMonthTV.get(4).getWidth());
                        wList.add(mMonthTV.get(5).getWidth());
                        wList.add(mMonthTV.get(6).getWidth());
                        ArrayList<Integer> locationList = new ArrayList<>();
                        int lineWidth =1;
                        // Each column starts one pixel to the right of its divider.
                        locationList.add((int) line1.getX() + lineWidth);
                        locationList.add((int) line2.getX() + lineWidth);
                        locationList.add((int) line3.getX() + lineWidth);
                        locationList.add((int) line4.getX() + lineWidth);
                        locationList.add((int) line5.getX() + lineWidth);
                        locationList.add((int) line6.getX() + lineWidth);
                        locationList.add((int) line7.getX() + lineWidth);

                        //判断是不是缩放
                        int mMiniMonthLongClickViewHeight;
                        // Zoom level 2 switches to compact bars and sets the shared zoom flag,
                        // which stops drag moves in MyOnDragListener and doDrop.
                        if(((MainActivity)mActivity).getZoomLayoutmCurrentZoom() == 2) {
                            MyApplication.getInstance().zoom = true;
                            // Room for bars is the cell height minus 16dp when zoomed or 13dp
                            // otherwise.
                            mMiniMonthLongClickViewHeight = mMonthTV.get(0).getHeight() - Utils.dp2px(mActivity, 16);
                            resetParams(true);
                        }else {
                            MyApplication.getInstance().zoom = false;
                            mMiniMonthLongClickViewHeight = mMonthTV.get(0).getHeight() - Utils.dp2px(mActivity, 13);
                            resetParams(false);
                        }
                        // Bars per cell is an integer division, with 5 as the fallback for 0,
                        // minus one. Example: a 120px cell at density 3 leaves 81px; 81 / 48 = 1
                        // gives 0 bars. Zoomed, 72 / 30 = 2 gives 1 bar. resetParams has already
                        // updated mEventHeight.
                        mEventMaxNumber = (int) Math.floor(mMiniMonthLongClickViewHeight / mEventHeight);
                        mEventMaxNumber = mEventMaxNumber == 0 ? 5 : mEventMaxNumber;
                        mEventMaxNumber = mEventMaxNumber - 1;

                        for (int i = 0; i < mGroups.size(); i++) {
                            TreeMap<String, ArrayList<EventDao>> tMap = new TreeMap<>();
                            ArrayList<String> ls = mGroups.get(i);
                            for (int p = 0; p < ls.size(); p++) {
                                String date = ls.get(p);
                                // Only days with a non-empty list go into the row's map.
                                if (mAllDataMap != null && !mAllDataMap.isEmpty()) {
                                    ArrayList<EventDao> list = mAllDataMap.get(date);
                                    if (!(list == null || list.isEmpty())) {
                                        tMap.put(date, list);
                                    }
                                }
                            }
                            FrameLayout fl = mFrameLayouts.get(i);
                            FontUtils.setPadding(mActivity,fl,MyApplication.fontSize);
                            // The full first-label height is passed here; refresh passes the
                            // reduced height.
                            doMini = mDataHelper.getDOMiniEvEntDao(false, tMap,ls, mDayNumber, mEventHeight, mMonthTV.get(0).getHeight(), wList, locationList, mDoFragmentNeed.getIsLand(),mEventMaxNumber );

                            // Storing the row index on each laid-out event lets doDrop rebuild
                            // cell indices as row * 7 + column.
                            for (UIDOEventDao uiDao : doMini.passEvent) {
                                uiDao.setY(i);
                            }
                            dayEvents.put(i + "", doMini.getPassEvent());

                            ArrayList<TextViewBorder> allDayEventDao = mDataHelper.addWeekView2ShowEventDao(fl,3, titleColor, mTypeface, doMini.getPassEvent(), mEventHeight, doMini.getMore(), mGroups.get(i).get(0), true, mDayNumberList,addWeekViewParams);

                            if (allDayEventDao != null) {
                                dataEvents.addAll(allDayEventDao);
                            }




                            //生成隐藏不需要的天+赋予背景
                            if (i == 0){
                                // The first row gets a left mask over the leading cells, sized in
                                // onCreateView.
                                View mLeftMaskLayer = subViews.get(i).findViewById(R.id.maskLayer_left);
                                mLeftMaskLayer.setVisibility(View.VISIBLE);
                                mLeftMaskLayer.setBackgroundColor(maskLayerColor);
                                ViewGroup.LayoutParams layoutParams =mLeftMaskLayer.getLayoutParams();
                                layoutParams.width = maskLayer_left_width;
                                mLeftMaskLayer.setLayoutParams(layoutParams);
                            } else if (i == mGroups.size() - 1) {
                                // The last row gets a right mask over the trailing cells.
                                View mRightMaskLayer = subViews.get(i).findViewById(R.id.maskLayer_right);
                                mRightMaskLayer.setVisibility(View.VISIBLE);
                                mRightMaskLayer.setBackgroundColor(maskLayerColor);
                                ViewGroup.LayoutParams layoutParams =mRightMaskLayer.getLayoutParams();
                                layoutParams.width = maskLayer_right_width;
                                mRightMaskLayer.setLayoutParams(layoutParams);
                            }
                        }

                        //显示 引导界面
                        if (MyApplication.showGuide && isVisiblefragment) {
                            showGuideVIew.showGudieView();

                        }
                    }
                }else{
                    refresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Attached to every day label. The drag's local state carries the event and, usually, its bar
     * view. Outside zoom mode it highlights the hovered cell and moves the event on drop. In zoom
     * mode every drag event that reaches a label goes straight to doDrop and false is returned.
     */
    class MyOnDragListener implements View.OnDragListener{

        /**
         * Y position where the drag started, recorded on ACTION_DRAG_STARTED.
         */
        public float dragY;

        @Override
        public boolean onDrag(View v, DragEvent event) {
            EventDaoDrop eventDaoDrop = (EventDaoDrop) event.getLocalState();
            // Drags that do not carry EventDaoDrop state are ignored.
            if (eventDaoDrop == null) return false;
            EventDao e = eventDaoDrop.getDoe();
            TextView tvb;
            if (eventDaoDrop.getTvb() != null){
                tvb = eventDaoDrop.getTvb();
            } else {
                // Without a dragged view, a bar is built from the event so the handlers below
                // always have one.
                tvb= Utils.getTVBEventDao(mActivity,e,2, titleColor,!mIsDark);
            }

            if (!MyApplication.getInstance().zoom) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        // Shows the dragged bar highlighted with white text; the drag is accepted
                        // only if its clip offers plain text.
                        TextViewBorder textViewBorder = (TextViewBorder) tvb;
                        textViewBorder.setVisibility(View.VISIBLE);
                        textViewBorder.setLight(textViewBorder.getColor(), true);
                        textViewBorder.setTextColor(Color.WHITE);
                        dragY = event.getY();


                        if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                            return true;
                        }
                        return false;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        // Today's cell gets the today drop background at alpha 127 (about half) in
                        // the current theme; other cells get the plain drop background.
                        int forstart = mMonthTV.indexOf(v);
                        if(mTodayIndex == forstart){
                            if(mIsDark) {
                                v.setBackgroundResource(R.drawable.drop_bg_today_dark);
                                v.getBackground().setAlpha(127);
                            }else {
                                v.setBackgroundResource(R.drawable.drop_bg_today);
                                v.getBackground().setAlpha(127);
                            }
                        }else {
                            v.setBackgroundResource(R.drawable.drop_bg);
                        }
                        return true;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        return true;
                    case DragEvent.ACTION_DRAG_EXITED:
                        // Restores the cell: today's background at half alpha, otherwise no
                        // background.
                        int forexit = mMonthTV.indexOf(v);
                        if(mTodayIndex == forexit){
                            v.setBackgroundColor(mToday_bg);
                            v.getBackground().setAlpha(127);
                        }else {
                            v.setBackgroundResource(0);
                        }

                        return true;
                    case DragEvent.ACTION_DROP:
                        // a local event that was never synced asks once before it is moved
                        boolean isLocal = e.getType() == 0;
                        if (e.getUpload() == 1) {
                            doDrop(v, tvb, e);
                        } else if (e.getDtend() == 0 && isLocal && sp.getBoolean("not_sync_first_local", true)) {
                            showDialog(v, tvb, e);
                            // The preference is cleared as soon as the dialog is shown, whichever
                            // button is pressed, so later drops go straight to doDrop.
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("not_sync_first_local", false);
                            editor.commit();
                        } else {
                            doDrop(v, tvb, e);
                        }
                        return true;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // If nothing accepted the drop and the bar is still hidden, it is shown
                        // again on the view's next frame.
                        if (!event.getResult() && tvb != null && tvb.getVisibility() == View.GONE) {
                            tvb.post(() -> tvb.setVisibility(View.VISIBLE));
                        }
                        return true;
                    default:
                        Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                        return false;
                }
            }
            doDrop(v, tvb, e);
            return false;
        }
    }

    /**
     * Confirm runs doDrop; cancel shows the hidden bar again and restores the cell's background
     * the same way as a drag exit.
     */
    private void showDialog(View v, TextView tvb, EventDao e) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.tips_label));
        builder.setMessage(mActivity.getString(R.string.drag_local_message));
        builder.setPositiveButton(mActivity.getString(R.string.ok_label), (dialog, which) -> doDrop(v, tvb, e));
        builder.setNegativeButton(mActivity.getString(R.string.cancel_label), (dialog, which) -> {
            if (tvb != null && tvb.getVisibility() == View.GONE) {
                tvb.post(() -> tvb.setVisibility(View.VISIBLE));
            }
            int i = mMonthTV.indexOf(v);
            if (mTodayIndex == i) {
                v.setBackgroundColor(mToday_bg);
                v.getBackground().setAlpha(127);
            } else {
                v.setBackgroundResource(0);
            }
        });
        builder.show();
    }

    /**
     * Handles a drop on label v. If the target day already holds the event, or the target lies
     * inside the same multi-day bar, it opens the edit popup at the bar. Otherwise, outside zoom
     * mode, it keeps the event's clock time, moves it to the target day, and passes it to
     * HandlerDropThread, whose result reaches mHandler.
     */
    private void doDrop(View v, TextView tvb, EventDao e) {
        int i =mMonthTV.indexOf(v);
        int mini_today=mTodayIndex;
        if (mini_today == i) {
            v.setBackgroundColor(mToday_bg);
            v.getBackground().setAlpha(127);
        } else {
            v.setBackgroundResource(0);
        }
        final TextViewBorder textViewBorder = (TextViewBorder) tvb;
        // Cell index to row and column. Example: index 17 gives row 2, column 3.
        int y = i / 7;
        int x = i % 7;
        String key = mGroups.get(y).get(x);
        ArrayList<EventDao> eventDaos = mAllDataMap.get(key);
        if (eventDaos != null && !eventDaos.isEmpty() && eventDaos.contains(e)) {
            if (tvb != null){
                tvb.post(() -> {
                    int[] ints = Utils.getXY(textViewBorder, mActivity);
                    // Cell index of the bar's own start, used to place the popup.
                    int my = textViewBorder.getUIDOEventDao().getY() * 7 + textViewBorder.getUIDOEventDao().getX();

                    MainActivity mainActivity = (MainActivity)mActivity;
                    mainActivity.popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), textViewBorder, e,my, 3, textViewBorder.getUIDOEventDao().mDayNumberList, isTablet,false, false, ((MainActivity) mActivity).getRawX(), ints[1]);
                });
            }
        } else {
            boolean isTap = false;
            ArrayList<TextViewBorder> listTvb = dataEvents;
            for (TextViewBorder textViewBorder1 : listTvb) {
                try {
                    if (textViewBorder1.getUIDOEventDao().d.getItemType() == EventDao.ITEM_TYPE_EVENT && textViewBorder1.getUIDOEventDao().d.getUuid().equals(e.getUuid()) && textViewBorder1.getUIDOEventDao().d.getBegin().equals(e.getBegin())) {
                        // Span in days is the bar width over the cell width. Example: a 450px bar
                        // with 150px cells spans 3 days from its start cell 9, so a drop on 10 or
                        // 11 counts as a tap on the bar.
                        int width1 = textViewBorder1.getUIDOEventDao().rect.right - textViewBorder1.getUIDOEventDao().rect.left;
                        int width2 = mMonthTV.get(0).getWidth();
                        int date = width1 / width2;
                        int dragKydayPosition = textViewBorder1.getUIDOEventDao().getY()*7+textViewBorder1.getUIDOEventDao().getX();
                        if (i > dragKydayPosition && i < dragKydayPosition + date) {
                            isTap = true;
                            i = dragKydayPosition;
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (isTap){
                if (tvb != null){
                    tvb.post(() -> {
                        int[] ints = Utils.getXY(textViewBorder, mActivity);
                        int my = textViewBorder.getUIDOEventDao().getY() * 7 + textViewBorder.getUIDOEventDao().getX();

                        MainActivity mainActivity = (MainActivity)mActivity;
                        mainActivity.popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), textViewBorder, e,my, 3, textViewBorder.getUIDOEventDao().mDayNumberList, isTablet,false, false, ((MainActivity) mActivity).getRawX(), ints[1]);
                    });
                }
                return;
            }
            if (MyApplication.getInstance().zoom){
                return;
            }
            

            GregorianCalendar newDay = mDayNumberList.get(i);
            //当是普通事件。或者全天事件时
            GregorianCalendar cloneNewDay;
            // Timed events use the user's zone and all-day events use UTC. Setting only year,
            // month and day then keeps the clock time: an event at 09:30 on the 5th dropped on the
            // 12th becomes 09:30 on the 12th.
            if (e.getAllday() == 0) {
                cloneNewDay = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
            }  else {
                cloneNewDay = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            }

            //获取之前的时间
            cloneNewDay.setTimeInMillis(e.getBegin());
            if (newDay != null) {
                cloneNewDay.set(Calendar.YEAR, newDay.get(Calendar.YEAR));
                cloneNewDay.set(Calendar.MONTH, newDay.get(Calendar.MONTH));
                cloneNewDay.set(Calendar.DATE, newDay.get(Calendar.DATE));
            }
            // The old day is found with the shared sdf in whatever zone it holds at this point.
            if (mAllDataMap != null && mAllDataMap.get(sdf.format(new Date(e.getBegin())))!=null && mAllDataMap.get(sdf.format(new Date(e.getBegin()))).contains(e)) {
                mAllDataMap.get(sdf.format(new Date(e.getBegin()))).remove(e);
            }

            HandlerDropThread hdt = new HandlerDropThread(mHandler, mActivity, e.getAllday() != 0, e, cloneNewDay);
            hdt.start();

        }
    }

    /**
     * Hands the guide the live lists and sizes of this page; the lists are passed by reference,
     * not copied.
     */
    public LongGuideParamsMonth getLongGuideParams(){
        LongGuideParamsMonth params = new LongGuideParamsMonth();
        params.dataEvents = dataEvents;
        params.mMonthTV =mMonthTV;
        params.mSumDayHeight=mSumDayHeight;
        params.monthCount=mDayNumber / 7;
        params.eventHeight=mEventHeight;
        params.mDayNumberList =mDayNumberList;
        params.mDoFragmentNeed =mDoFragmentNeed;
        params.pressViewHeight =subView1.getHeight();
        return params;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel(true);
            mDayNumberList.clear();
            mFrameLayouts.clear();
            mMonthTV.clear();
            mGroups.clear();
            mAllDataMap = null;
            mEventHelper.dispone();
            mEventHelper = null;
            mDataHelper = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAnimation != null) {
            mAnimation.cancel();
        }
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }


    /**
     * Redraws all rows from the current map without reloading. Unlike onPostExecute, it puts every
     * date of the row into the row map (even days with no list), passes the reduced height, and
     * leaves the mask layers and the guide alone.
     */
    public void refresh() {

        if (dataEvents != null) {
            dataEvents.clear();
        }
        if (dayEvents != null) {
            dayEvents.clear();
        }

        for (int i = 0; i < mFrameLayouts.size(); i++) {
            mFrameLayouts.get(i).removeAllViews();
        }

        if (mMonthTV.size() > 0) {
            ArrayList<Integer> wList = new ArrayList<>();
            wList.add(mMonthTV.get(0).getWidth());
            wList.add(mMonthTV.get(1).getWidth());
            wList.add(mMonthTV.get(2).getWidth());
            wList.add(mMonthTV.get(3).getWidth());
            wList.add(mMonthTV.get(4).getWidth());
            wList.add(mMonthTV.get(5).getWidth());
            wList.add(mMonthTV.get(6).getWidth());
            ArrayList<Integer> locationList = new ArrayList<>();
            int lineWidth =1;
            locationList.add((int) line1.getX() + lineWidth);
            locationList.add((int) line2.getX() + lineWidth);
            locationList.add((int) line3.getX() + lineWidth);
            locationList.add((int) line4.getX() + lineWidth);
            locationList.add((int) line5.getX() + lineWidth);
            locationList.add((int) line6.getX() + lineWidth);
            locationList.add((int) line7.getX() + lineWidth);
            int mEventMaxNumber = 0;
            int mMiniMonthLongClickViewHeight;
            if(((MainActivity)mActivity).getZoomLayoutmCurrentZoom() == 2) {
                MyApplication.getInstance().zoom = true;
                mMiniMonthLongClickViewHeight = mMonthTV.get(0).getHeight() - Utils.dp2px(mActivity, 16);
                resetParams(true);
            }else {
                MyApplication.getInstance().zoom = false;
                mMiniMonthLongClickViewHeight = mMonthTV.get(0).getHeight() - Utils.dp2px(mActivity, 13);
                resetParams(false);
            }
            mEventMaxNumber = (int) Math.floor(mMiniMonthLongClickViewHeight / mEventHeight);
            mEventMaxNumber = mEventMaxNumber == 0 ? 5 : mEventMaxNumber;
            mEventMaxNumber = mEventMaxNumber - 1;


            for (int i = 0; i < mGroups.size(); i++) {
                TreeMap<String, ArrayList<EventDao>> tMap = new TreeMap<>();
                ArrayList<String> ls = mGroups.get(i);
                if (ls != null) {
                    for (int p = 0; p < ls.size(); p++) {
                        String date = ls.get(p);
                        // Days with no list go in as null values.
                        tMap.put(date, mAllDataMap.get(date));
                    }
                }
                FrameLayout fl = mFrameLayouts.get(i);
                FontUtils.setPadding(mActivity,fl,MyApplication.fontSize);

                doMini = mDataHelper.getDOMiniEvEntDao(false, tMap,ls, mDayNumber, mEventHeight, mMiniMonthLongClickViewHeight, wList, locationList, mDoFragmentNeed.getIsLand(),mEventMaxNumber );

                ArrayList<TextViewBorder> allDayEventDao = mDataHelper.addWeekView2ShowEventDao(fl, 3,titleColor, mTypeface, doMini.getPassEvent(), mEventHeight, doMini.getMore(), mGroups.get(i).get(0), true, mDayNumberList,addWeekViewParams);

                for (UIDOEventDao uiDao : doMini.passEvent) {
                    uiDao.setY(i);
                }
                dayEvents.put(i + "", doMini.getPassEvent());

                if (allDayEventDao != null) {
                    this.dataEvents.addAll(allDayEventDao);
                }
            }
        }
    }

    /**
     * Full reload and redraw on the default serial executor.
     */
    public void refreshView() {
        task = new MyTask();
        task.execute(true);
    }
    /**
     * Switches the style between zoomed bars (10dp, text 7) and normal bars (16dp, text 11, or 13
     * with a 3dp upward shift at font size 1). Callers run it before computing bars per cell
     * because it changes mEventHeight.
     */
    public void resetParams(boolean isLongClick){

        int tv_size;
        int tv_top;
        if (isLongClick) {
            mEventHeight = Utils.dp2px(context, 10);
            tv_size = 7;
            tv_top = 0;
            addWeekViewParams.put("eventTexSize", tv_size);
            addWeekViewParams.put("top", tv_top);
        } else {
            mEventHeight = Utils.dp2px(context, 16);
            tv_size = 11;
            tv_top = 0;
            if (MyApplication.fontSize==1) {
                tv_size = 13;
                tv_top=Utils.dp2px(mActivity, -3);
            }
            addWeekViewParams.put("eventTexSize", tv_size);
            addWeekViewParams.put("top", tv_top);
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisiblefragment=isVisibleToUser;
    }



}
