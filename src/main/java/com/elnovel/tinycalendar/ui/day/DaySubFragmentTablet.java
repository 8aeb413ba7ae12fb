/*
 * Builds one page of the tablet day view: a time grid for a single date, with an all-day strip
 * above an hourly frame, plus a month grid and an event list for the selected date. onAttach works
 * out sizes, colors, the page date, and the month grid's first day and length. onCreate turns
 * those into mDayNumberList, and onCreateView builds the views, starts a MyTask and selects the
 * page date. MyTask loads events and tasks off the UI thread and posts them to mHandler as message
 * 5, which rebuilds the strip and frame; its onPostExecute fills the month cells. Drag listeners
 * on both areas turn drops into HandlerDropThread runs, and the replies on mHandler trigger the
 * next reload.
 */
package com.elnovel.tinycalendar.ui.day;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.DialogCreatTaskActivity;
import com.elnovel.tinycalendar.adapter.MonthEventListAdapter;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.TVBOnLongClickListenerApi;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.EventDaoDrop;
import com.elnovel.tinycalendar.api.entity.EventDaoWeekData;
import com.elnovel.tinycalendar.api.entity.UIDOEventDao;
import com.elnovel.tinycalendar.dataObject.DOWeekTitle;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsDay;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.MyMonthListener;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.ColorHelper;
import com.elnovel.tinycalendar.helper.DateFormatHelper;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.helper.EventDataDayHelper;
import com.elnovel.tinycalendar.helper.HandlerDataHelper;
import com.elnovel.tinycalendar.helper.MonthHelper;
import com.elnovel.tinycalendar.helper.TopTitleOfWeekHelper;
import com.elnovel.tinycalendar.helper.ViewVisiableHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.timezone.TimeZonePickerUtils;
import com.elnovel.tinycalendar.ui.tasks.TaskCompleteListener;
import com.elnovel.tinycalendar.ui.tasks.TaskDBHelperUtils;
import com.elnovel.tinycalendar.ui.tasks.TaskTreeNode;
import com.elnovel.tinycalendar.ui.tasks.TasksUtils;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.FontUtils;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.HandlerDropThread;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.Currenttimeline;
import com.elnovel.tinycalendar.view.DayBorderTextView;
import com.elnovel.tinycalendar.view.MonthEventView;
import com.elnovel.tinycalendar.view.TextViewBorder;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each page gets its date, size object and page index through the arguments bundle that
 * getFragment fills and onAttach reads. mUpList with mUpView, and mDownList with mDownView, are
 * data/view pairs for the all-day strip and the hourly frame.
 */
public class DaySubFragmentTablet extends Fragment implements MyMonthListener, AdapterView.OnItemClickListener {
    /**
     * Scope list handed to GoogleAccountCredential in onAttach, so the task-completion listener
     * can read and update tasks through the Tasks API.
     */
    private static final String[] SCOPES = {"https://www.googleapis.com/auth/tasks"};
    /**
     * Static, so every page shares one instance. getFragment overwrites it with the package's
     * default-preferences file, and onAttach fills it only while it is still null.
     */
    private static SharedPreferences sp;
    private ScrollView allday_scroll;
    private RelativeLayout day_container;
    private View line0, line1;
    /**
     * Items shown in the all-day strip, both events and tasks, as handed over from MyTask by
     * message 5. The drop handlers test membership here to tell whether a dragged event already
     * sits in the strip.
     */
    private ArrayList<EventDao> mUpList = new ArrayList<>();
    /**
     * Views for the non-task rows of the strip, in the order they were added. Tasks get no entry,
     * so an index here can differ from the same item's index in mUpList. refresh moves entries
     * between this list and mDownView.
     */
    private ArrayList<TextViewBorder> mUpView = new ArrayList<>();
    /**
     * Laid-out timed events, each with a rect giving its place in the frame. refresh pairs entry i
     * with mDownView entry i.
     */
    private ArrayList<UIDOEventDao> mDownList = new ArrayList<>();
    private ArrayList<TextViewBorder> mDownView = new ArrayList<>();
    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    /**
     * When true, refresh rebuilds the whole all-day strip after repositioning timed views. The
     * drop handlers clear it for events that are not already in the strip, and doUpDrop and MyTask
     * set it again.
     */
    private boolean mIsUpdateUp = true;
    /**
     * Preview view shown while dragging. Both listeners replace it, and drag end or exit removes
     * it from its parent.
     */
    private TextViewBorder mDragTVB;
    /**
     * Every preview added to mFrame during a timed drag is kept here, so each new preview first
     * removes the older ones.
     */
    private ArrayList<TextViewBorder> mDragTVBList = new ArrayList<>();
    private TextView add_event_blank_frame_hour;
    private FrameLayout add_event_blank_frame;
    private boolean isVisiblefragment;
    /**
     * Last load started. Message handling and refreshView replace it, and onDestroy cancels
     * whichever one is current.
     */
    private MyTask task;

    /**
     * Posts message 1 every second to move the current-time line until onDestroyView interrupts
     * it.
     */
    class TimeThread extends Thread {
        @Override
        public void run() {
            // The loop exits only through the return in the catch. An interrupt that lands between
            // sleeps makes the next sleep throw at once, so onDestroyView's interrupt always stops
            // it.
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            } while (true);
        }
    }

    private LinearLayout timeLayout;
    /**
     * Days in the displayed month from CalenDateHelper.getDaysOfMonth, set in getweek and used
     * there to find the grid's last day.
     */
    private int mDAYS_OF_SOME_MONTH;
    //是不是当月
    private boolean mIsCurrentMonth;
    //一共有多少天显示
    private int mDayNumber;
    //用户点击跳转时为true
    private boolean mIsJump;

    //展示格子的视图列表
    private ArrayList<MonthEventView> mMonthViews = new ArrayList<>();


    private DOFragmentNeed mDoFragmentNeed; //MainActivity传入的尺寸参数
    /**
     * Keyed by "yyyy-MM-dd" dates in the app time zone. Each MyTask's onPostExecute replaces the
     * whole map.
     */
    private TreeMap<String, ArrayList<EventDao>> mAllData1 = new TreeMap<>();//所有的数据都放在这里
    //前几个日期不是本月需要在前面展示
    private int mDaysOfLastMonth;
    //当月第一天是星期几
    private int mDAY_OF_WEEK;
    private Resources mResources;

    /**
     * First grid day, at 00:00:00.001, from getweek. onCreate steps from it one day at a time to
     * fill mDayNumberList.
     */
    private GregorianCalendar mStartCalendar;

    /**
     * day_container
     */
    private LinearLayout AllDayContainer, mAddAlldayLinearLayout;
    /**
     * Holds the timed event views, the current-time line and drag previews. It is also the drop
     * target of MyDownDragListener, so drag y values are in its coordinates.
     */
    private FrameLayout mFrame;

    /**
     * Current time in the app time zone. onCreateView compares it with each cell to find today's
     * cell.
     */
    private GregorianCalendar NowGre;
    private TextView mListTitleTv;
    //当前显示的所有日期
    private ArrayList<GregorianCalendar> mDayNumberList = new ArrayList<>();

    private GregorianCalendar mClickGre;
    /**
     * Date of this page. Its year, month and day are copied into every drop time and every
     * long-press time.
     */
    private GregorianCalendar mNowCalen;
    private GoogleAccountCredential mCredential;
    private Tasks mService = null;
    private final HttpTransport transport = new NetHttpTransport();
    private final JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
    /**
     * Same date as mNowCalen. Cells in its year and month get the tap listener and are drawn as
     * chosen.
     */
    private GregorianCalendar monthGre;
    private LinearLayout mWeek_Layout;
    private TextView mLongClickTV;
    /**
     * Items in the list under the month grid; onItemClick indexes into it.
     */
    private ArrayList<EventDao> mNowList = new ArrayList<>();
    private MonthEventListAdapter mMonthEventListAdapter;
    //日历的宽高
    private int mWeekWidth, mMonthWidth, mWidth, mHeight;
    private Animation mAnimation;
    private TimeThread mTimeThread;
    private ListView mListView;

    private TaskDBHelperUtils db;
    private boolean mIsShowTask;
    private String[] mWeekStr = null;
    private boolean showWeekNumber;
    private Typeface mTypeface;
    private int mMain_today_alpha;
    /**
     * Width of the hour-label column, mWidth / 11. It is subtracted from mWidth to size the
     * long-press marker.
     */
    private int timelayoutWidth;
    private int isLand;
    private boolean isLight, isTablet;
    /**
     * Step of 8 dp used for auto-scrolling during a long press and during a drag near an edge.
     */
    private int ScrollByY;
    private int mCurrentLineColor;
    private int mLongClickColor;
    /**
     * Hour row of the last long-press move, counted from dayStart. It is passed with minute to
     * getMoveCalendar on release.
     */
    private int yTemp;
    /**
     * Minute of the last long-press move, snapped to 0 or 30.
     */
    private int minute;
    private ShowGuideVIew showGuideVIew;
    /**
     * Page index, where 1500 is today. It is compared with MyApplication.newPosition so that only
     * the current page and its neighbours redraw.
     */
    private int currentPosition;
    private int add_event_blank_frame_h;
    private int add_event_blank_frame_w;
    private int eventTexSize;
    private int timeTextSize;
    private int mLeftTextColor, mMonthLine, mMain_bg, mTextColor, titleColor, titleColor1, titleColor2, lineColor;
    private View mainView = null;
    /**
     * mTodayIndex stays -1 until a cell matches today. mWhich is the cell to select, with -1
     * meaning none; getweek sets it to the month's first day.
     */
    private int mTimeFormat, mTodayIndex = -1, mWhich = -1;
    private int mAlldayWidth;
    private ArrayList<MonthEventView> mSelectedViews = new ArrayList<MonthEventView>();
    private float firstHeight;
    /**
     * Pixel height of one hour row, a twelfth of the page height. All time-to-y conversions in
     * this class use it.
     */
    private int mEveryHourHeight;
    /**
     * Height of one all-day row, 20 dp.
     */
    private int mEventHeight;
    private int mSumDaysHeight;
    private Activity mActivity;
    private int mWeekHeight;
    private float xDown;
    private float yDown;
    private float xUp;
    /**
     * Set once a press has stayed within 10 px for 500 ms. ACTION_UP, ACTION_CANCEL and a second
     * pointer clear it.
     */
    private boolean isLongClickModule;
    /**
     * While true, the scroll touch listener consumes events so the ScrollView does not scroll
     * under the long-press marker.
     */
    private boolean isLongClicking;
    /**
     * Scroll-adjusted touch y snapped to the half hour. It positions the marker and is handed to
     * getMoveCalendar.
     */
    private float yPosition;
    /**
     * Number of hour rows, dayEnd - dayStart. onAttach recomputes it from preferences before
     * initViewHeight uses it.
     */
    private int timeCount = 24;
    /**
     * Message handler for this page. what 1 moves the time line, arg2 2 and 3 carry save results,
     * what 4 refreshes the month grid, and what 5 takes the day data from a MyTask.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Log.e("Tag", "clickHour----" + msg.what);
            //刷新时间线
            if (msg.what == 1) {
                // Every tick rebuilds the time in the app time zone, so the line follows that zone
                // rather than the device zone.
                GregorianCalendar tempGreNow = new GregorianCalendar(TimeZone.getTimeZone(
                        Utils.getMyTimeZone(mActivity)));
                int hour = tempGreNow.get(Calendar.HOUR_OF_DAY);
                int minute = tempGreNow.get(Calendar.MINUTE);

                // Example: with mEveryHourHeight 120, dayStart 8 and a time of 10:30, y = 2 * 120
                // + 30 * 2 = 300 px from the frame top.
                float y = (hour - dayStart) * mEveryHourHeight + minute * ((float) mEveryHourHeight / 60);
                // The first tick creates the line. Later ticks remove the old line before adding a
                // new one, so the frame holds one line, and re-adding restores it after message 5
                // has cleared mFrame.
                if (mCurrentTimeLine == null) {
                    mCurrentTimeLine = new Currenttimeline(mActivity, mWidth, Utils.dp2px(mActivity, 3), Utils.dp2px(mActivity, 1), mCurrentLineColor);
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20);

                    mCurrentTimeLine.setLayoutParams(lineParams);
                    mCurrentTimeLine.setY(y);
                    mCurrentTimeLine.setX(0);

                    mFrame.addView(mCurrentTimeLine);
                } else {

                    mFrame.removeView(mCurrentTimeLine);
                    mCurrentTimeLine = new Currenttimeline(mActivity, mWidth, Utils.dp2px(mActivity, 3), Utils.dp2px(mActivity, 1), mCurrentLineColor);
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20);
                    mCurrentTimeLine.setLayoutParams(lineParams);
                    mCurrentTimeLine.setY(y);
                    mCurrentTimeLine.setX(0);
                    mFrame.addView(mCurrentTimeLine);
                }

            }
            // arg2 is never set to 2 or 3 inside this class. With arg2 2, arg1 11 shows the
            // success toast and stores the events from the bundle, while arg1 10 only shows the
            // failure toast.
            if (msg.arg2 == 2) {
                if (msg.arg1 == 11 && isAdded()) {
                    Toast.makeText(mActivity, getString(R.string.alert_edit_event_succe), Toast.LENGTH_SHORT).show();
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        mSelectedDoe = (EventDao) bundle.getSerializable("doe");
                        newDoEvent = (EventDao) bundle.getSerializable("newDoEvent");
                    }
                    // For a non-type-1 event with dtend 0, the activity interface, when set,
                    // receives the event's begin time. Without it, a full reload runs. Other
                    // events get a reload with false, which makes message 5 reposition views
                    // through refresh instead of rebuilding.
                    if (mSelectedDoe.getType() != 1) {
                        if (mSelectedDoe.getDtend() == 0) {
                            if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                                GregorianCalendar temp = new GregorianCalendar(timeZone);
                                if (mSelectedDoe != null) {
                                    temp.setTimeInMillis(mSelectedDoe.getBegin());
                                }
                                MyApplication.getInstance().mActivity2FragmentInterface.myResult(temp);
                            } else {
                                task = new MyTask();
                                task.execute(true);
                            }
                        } else {
                            task = new MyTask();
                            task.execute(false);
                        }
                    } else {
                        task = new MyTask();
                        task.execute(false);
                    }


                } else if (msg.arg1 == 10 && isAdded()) {
                    Toast.makeText(mActivity, getString(R.string.alert_edit_event_fail), Toast.LENGTH_SHORT).show();
                }
            } else if (msg.arg2 == 3 && isAdded()) {
                if (msg.arg1 == 11) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        mSelectedDoe = (EventDao) bundle.getSerializable("doe");
                        newDoEvent = (EventDao) bundle.getSerializable("newDoEvent");
                    }

                    task = new MyTask();
                    task.execute(true);
                }

            } else if (msg.what == 4) {
                if (mMonthViews != null && !mMonthViews.isEmpty() && mMonthViews.size() == mDayNumberList.size()) {

                    SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
                    ymd.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                    for (int i = 0; i < mDayNumberList.size(); i++) {
                        String ymd_str = ymd.format(mDayNumberList.get(i).getTime());
                        MonthEventView v = mMonthViews.get(i);
                        v.setData(mAllData1.get(ymd_str), mMonthWidth - mWeekWidth, mDayNumber / 7);

                        if (i == mWhich && !mIsCurrentMonth) {
                            mNowList = mAllData1.get(ymd_str);
                            if (mNowList == null) mNowList = new ArrayList<>();
                            mMonthEventListAdapter.setData(mNowList, mDayNumberList.get(i));
                            v.setSelect(true);
                            if (mSelectedViews != null) mSelectedViews.add(v);
                            mListTitleTv.setText(MonthHelper.getMonth2Show_abr(mActivity, mDayNumberList.get(i).get(Calendar.MONTH)) + " " +
                                    mDayNumberList.get(i).get(Calendar.DAY_OF_MONTH) + ", " +
                                    WeekHelper.getWeek2Show_abr(mActivity, mDayNumberList.get(i).get(Calendar.DAY_OF_WEEK)));
                        } else if (mIsJump && i == mWhich && mIsCurrentMonth) {
                            mNowList = mAllData1.get(ymd_str);
                            if (mNowList == null) mNowList = new ArrayList<>();
                            mMonthEventListAdapter.setData(mNowList, mDayNumberList.get(i));
                            v.setSelect(true);
                            if (mSelectedViews != null) mSelectedViews.add(v);
                            mListTitleTv.setText(MonthHelper.getMonth2Show_abr(mActivity, mDayNumberList.get(i).get(Calendar.MONTH)) + " " +
                                    mDayNumberList.get(i).get(Calendar.DAY_OF_MONTH) + ", " +
                                    WeekHelper.getWeek2Show_abr(mActivity, mDayNumberList.get(i).get(Calendar.DAY_OF_WEEK)));

                        } else if (!mIsJump && i == mTodayIndex && mIsCurrentMonth) {
                            mNowList = mAllData1.get(ymd_str);
                            if (mNowList == null) mNowList = new ArrayList<>();
                            mMonthEventListAdapter.setData(mNowList, mDayNumberList.get(i));
                            mListTitleTv.setText(MonthHelper.getMonth2Show_abr(mActivity, mDayNumberList.get(i).get(Calendar.MONTH)) + " " +
                                    mDayNumberList.get(i).get(Calendar.DAY_OF_MONTH) + ", " +
                                    WeekHelper.getWeek2Show_abr(mActivity, mDayNumberList.get(i).get(Calendar.DAY_OF_WEEK)));
                        }

                    }

                }

            } else if (msg.what == 5) {
                mUpList = ((MyTask) msg.obj).upList;
                mDownList = ((MyTask) msg.obj).downList;
                Bundle bundle = msg.getData();
                if (bundle.getBoolean("result")) {
                    if (MyApplication.getInstance().newPosition == currentPosition ||
                            Math.abs(currentPosition - MyApplication.getInstance().newPosition) == 1) {
                        mAddAlldayLinearLayout.removeAllViews();
                        mFrame.removeAllViews();
                        if (mDownView != null) mDownView.clear();
                        addAllDayEvents(mUpList);
                        add24HourEvents(mDownList);
                    }
                } else {
                    refresh();
                }

                // The guide opens only when MyApplication.showGuide is set and setUserVisibleHint
                // reported this page as visible.
                if (MyApplication.showGuide && isVisiblefragment) {
                    showGuideVIew.showGudieView();
                }
            }
            return false;
        }
    });
    /**
     * Earliest begin hour among the timed events, set by MyTask. add24HourEvents scrolls to it.
     */
    private int mSroll2;
    private ScrollView mScroll;
    private Currenttimeline mCurrentTimeLine;
    /**
     * First hour shown, from the preferences_day_starts string, default 0. Row 0 of the frame is
     * this hour.
     */
    private int dayStart;
    /**
     * Hour after the last row, from preferences_day_ends, default 24. Long-press times are clamped
     * to dayEnd - 1 at :30.
     */
    private int dayEnd;
    private TimeZone timeZone;
    /**
     * Today's date as "yyyy-MM-dd" text in the app time zone. onDoubleClick parses it back to
     * today's midnight.
     */
    private String nowStr;
    private SimpleDateFormat sdf;
    private GregorianCalendar now;

    /**
     * dragTVB是拖动的View,dropCalendar是拖动确定要插入的时间点
     */
    class MyUpDragListener implements View.OnDragListener {
        /**
         * Set on ACTION_DRAG_ENTERED and cleared on exit. A null value makes doUpDrop only call
         * refresh.
         */
        private GregorianCalendar dropCalendar;

        @Override
        public boolean onDrag(View view, DragEvent dragEvent) {
            EventDaoDrop ed = (EventDaoDrop) dragEvent.getLocalState();
            if (ed == null) return false;
            if (ed.getTvb() == null) return false;
            final TextViewBorder tv = ed.getTvb();
            final EventDao doe = ed.getDoe();
            // mDragIndex is the dragged view's position in whichever list holds it, or -1 when
            // neither does. refresh skips the move step for -1.
            int py = 0;
            if (mUpView.indexOf(tv) == -1) {
                py = mDownView.indexOf(tv);
                mDragIndex = py;
            } else {
                py = mUpView.indexOf(tv);
                mDragIndex = py;
            }
            switch (dragEvent.getAction()) {
                // Only drags whose clip description has plain text are accepted. Returning false
                // here means this view gets no further events for the gesture.
                case DragEvent.ACTION_DRAG_STARTED:
                    if (dragEvent.getClipDescription()
                            .hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        return true;
                    } else {
                        return false;
                    }

                case DragEvent.ACTION_DRAG_LOCATION:

                    break;


                case DragEvent.ACTION_DROP: {
                    // A type-0 event counts as local. The one-time confirmation dialog applies
                    // only to local events.
                    boolean isLocal = doe.getType() == 0;
                    // Cleared when the event is not yet in the strip, so a refresh does not
                    // rebuild the strip early. doUpDrop sets it back to true before starting the
                    // move.
                    if ((mUpList != null && !mUpList.contains(doe)) || mUpList == null) {
                        mIsUpdateUp = false;
                    }

                    // Events with dtend 0 and upload 1. One not yet in the strip is moved, after a
                    // one-time dialog for local events; one dropped back onto the strip only gets
                    // the edit popup.
                    if (doe.getDtend() == 0 && doe.getUpload() == 1) {
                        if (!mUpList.contains(doe)) {
                            // The preference flag is written false right after the dialog opens,
                            // so the question comes once per preferences file. OK runs the drop
                            // and Cancel runs refresh.
                            if (isLocal && sp.getBoolean("not_sync_first_local", true)) {
                                showDialog(true, !isLight, dropCalendar, tv, doe);
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putBoolean("not_sync_first_local", false);
                                edit.commit();
                                break;
                            }
                            doUpDrop(dropCalendar, doe, tv);
                            break;
                        }
                        // Nothing moves here. tv.post waits until the drag has ended, then shows
                        // the view again, highlights it and opens the edit popup at the drop's raw
                        // x.
                        tv.post(() -> {
                            tv.setVisibility(View.VISIBLE);
                            ArrayList<GregorianCalendar> gres = new ArrayList<>();
                            gres.add(dropCalendar);
                            tv.setLight(tv.getColor(), true);
                            tv.setTextColor(Color.WHITE);
                            int[] xy = Utils.getXY(tv, mActivity);
                            ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), tv, doe, 0, 0, gres, true, false, true, ((MainActivity) mActivity).getRawX(), xy[1]);
                        });
                        break;
                    }

                    // Any other event follows the same rule: drops from the frame start a move,
                    // and drops back onto the strip only open the popup.
                    if (mUpList != null) {
                        if (!mUpList.contains(doe)) {
                            doUpDrop(dropCalendar, doe, tv);
                            break;
                        }
                        tv.post(() -> {
                            tv.setVisibility(View.VISIBLE);
                            //只对全天区域中可见的事件弹出菜单
                            if (allday_scroll.getScrollY() / mEventHeight + 3.5 <= tv.getUIDOEventDao().getX()) {
                                return;
                            }
                            ArrayList<GregorianCalendar> gres = new ArrayList<>();
                            gres.add(dropCalendar);
                            tv.setLight(tv.getColor(), true);
                            tv.setTextColor(Color.WHITE);
                            int[] xy = Utils.getXY(tv, mActivity);
                            ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), tv, doe, 0, 0, gres, true, false, true, ((MainActivity) mActivity).getRawX(), xy[1]);
                        });
                        break;
                    }

                    // Reached only when mUpList is null. A local dtend-0 event still gets the
                    // one-time dialog first.
                    if (doe.getDtend() == 0 && isLocal && sp.getBoolean("not_sync_first_local", true)) {
                        showDialog(true, !isLight, dropCalendar, tv, doe);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putBoolean("not_sync_first_local", false);
                        edit.commit();
                        break;
                    }
                    doUpDrop(dropCalendar, doe, tv);
                    break;
                }

                case DragEvent.ACTION_DRAG_ENDED:
                    // A drop the system reports as not handled leads to refresh, which puts the
                    // hidden view back in place.
                    day_container.removeView(mDragTVB);
                    if (!dragEvent.getResult()) {
                        refresh();
                    }

                    return true;

                // The target keeps the event's time of day read in UTC and takes the page's date.
                // Example: an event at 14:00 UTC dropped on the 5th gives the 5th at 14:00 UTC.
                case DragEvent.ACTION_DRAG_ENTERED: {
                    new GregorianCalendar();
                    GregorianCalendar enterCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    enterCalendar.setTimeInMillis(doe.getBegin());
                    enterCalendar.set(Calendar.YEAR, mNowCalen.get(Calendar.YEAR));
                    enterCalendar.set(Calendar.MONTH, mNowCalen.get(Calendar.MONTH));
                    enterCalendar.set(Calendar.DAY_OF_MONTH, mNowCalen.get(Calendar.DAY_OF_MONTH));
                    dropCalendar = (GregorianCalendar) enterCalendar.clone();

                    // Builds a strip-sized preview titled with the summary, or the no-title label
                    // when the summary is empty, placed right of the mWidth / 11 time column.
                    mDragTVB = Utils.getTVBEventDao(mActivity, doe, 1, titleColor, isLight);
                    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(mAlldayWidth, mEventHeight);
                    lps.topMargin = 2;
                    mDragTVB.setLayoutParams(lps);
                    mDragTVB.setTextSize(eventTexSize);
                    String title;
                    if (doe.getSummary() != null && !doe.getSummary().equals("")) {
                        title = doe.getSummary();
                    } else {
                        title = mActivity.getString(R.string.no_title_label);
                    }
                    mDragTVB.setText(title);
                    mDragTVB.setPadding(Utils.dp2px(mActivity, 6), 0, 0, 0);
                    mDragTVB.setGravity(Gravity.CENTER_VERTICAL);
                    mDragTVB.setX(mWidth / 11);
                    return true;
                }

                // Leaving the strip clears the target and removes the preview.
                case DragEvent.ACTION_DRAG_EXITED:
                    dropCalendar = null;
                    day_container.removeView(mDragTVB);
                    return true;

                default:
                    Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                    return false;
            }
            return true;

        }

    }

    private int mDragIndex;

    /**
     * Tap handler for cells of the page's month. It acts on every ACTION_UP, not only a second
     * tap, and consumes the whole touch by returning true.
     */
    class onDoubleClick implements View.OnTouchListener {

        private GregorianCalendar calendar;

        public onDoubleClick(GregorianCalendar calendar) {
            this.calendar = calendar;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (MotionEvent.ACTION_UP == event.getAction()) {

                Date date1;
                try {
                    // Parsing nowStr gives today's midnight in the app time zone. Adding 1 ms
                    // matches the 00:00:00.001 time of the grid days, so their difference is whole
                    // days.
                    date1 = sdf.parse(nowStr);
                    GregorianCalendar dese = new GregorianCalendar();
                    dese.setTime(date1);
                    dese.add(Calendar.MILLISECOND, 1);

                    // Passes the day offset to the DayFragmentTablet held by MainActivity. When
                    // that field is null, nothing happens.
                    DayFragmentTablet fragment = (DayFragmentTablet) ((MainActivity) getActivity()).fragment;
                    if (fragment != null) {
                        fragment.setClickHandler(getDayOffsetByDay(calendar, dese));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }

            return true;

        }

    }


    /**
     * Whole days from dese to calendar; integer division truncates toward zero. Example:
     * 172,800,000 ms gives 2, -86,400,000 gives -1, and a 23-hour gap gives 0.
     */
    public int getDayOffsetByDay(GregorianCalendar calendar, GregorianCalendar dese) {

        //相差的毫秒数
        long s = calendar.getTimeInMillis() - dese.getTimeInMillis();
        return (int) (s / (1000 * 60 * 60 * 24));
    }

    /**
     * Fills mAddAlldayLinearLayout from list and sizes AllDayContainer to the row count. Callers
     * remove the old rows first; this method only clears mUpView.
     */
    private void addAllDayEvents(ArrayList<EventDao> list) {
        if (mUpView != null) mUpView.clear();
        if (list != null) {
            int count = list.size();

            // Example with mEventHeight 60: one row 64 px, two rows 125, three rows 186, and five
            // rows 3 * 60 + 10 + 30 = 220, the rest reached by scrolling. An empty list leaves the
            // height unchanged.
            if (count <= 3) {
                if (count == 1) {
                    AllDayContainer.getLayoutParams().height = mEventHeight + 4;
                } else if (count == 2) {
                    AllDayContainer.getLayoutParams().height = mEventHeight * 2 + 5;
                } else if (count == 3) {
                    AllDayContainer.getLayoutParams().height = mEventHeight * 3 + 6;
                }

            } else {
                //更多的情况，显示三个+1.5,然后有滚动
                AllDayContainer.getLayoutParams().height = mEventHeight * 3 + 10 + mEventHeight / 2;
            }
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    final EventDao doe = list.get(i);

                    // Task rows get a completion icon and open the task editor. They are not added
                    // to mUpView.
                    if (doe.getItemType() == EventDao.ITEM_TYPE_TASK) {
                        TextViewBorder tvbEventDao = new TextViewBorder(mActivity, mTypeface);

                        LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(mAlldayWidth, mEventHeight);
                        lps1.topMargin = 2;
                        tvbEventDao.setLayoutParams(lps1);

                        String title1 = doe.getTask_Title();
                        Drawable on;
                        // setCompoundDrawables draws nothing without bounds, so each icon is
                        // bounded to 16 dp square first.
                        if (doe.getTask_completedTime() == 0) {
                            on = mActivity.getResources().getDrawable(R.drawable.task_nocompleted_image);
                            on.setBounds(0, 0, Utils.dp2px(mActivity.getApplicationContext(), 16), Utils.dp2px(mActivity.getApplicationContext(), 16));
                        } else {
                            on = mActivity.getResources().getDrawable(R.drawable.task_completed_image);
                            on.setBounds(0, 0, Utils.dp2px(mActivity.getApplicationContext(), 16), Utils.dp2px(mActivity.getApplicationContext(), 16));
                        }
                        int color = ApiColors.getColorTask(mActivity, doe);


                        tvbEventDao.setColor(true, mActivity, color, true, false);
                        tvbEventDao.setTag(title1);
                        tvbEventDao.setTextSize(eventTexSize);
                        tvbEventDao.setTextColor(titleColor);
                        tvbEventDao.setSingleLine(true);
                        tvbEventDao.setEllipsize(TextUtils.TruncateAt.END);
                        tvbEventDao.setPadding(10, 0, 0, 0);
                        tvbEventDao.setGravity(Gravity.CENTER_VERTICAL);
                        tvbEventDao.setTypeface(mTypeface);
                        tvbEventDao.setCompoundDrawablePadding(8);
                        tvbEventDao.setCompoundDrawables(on, null, null, null);
                        tvbEventDao.setText(title1);

                        tvbEventDao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent taskIntent = new Intent(mActivity, DialogCreatTaskActivity.class);
                                taskIntent.putExtra("code", TasksUtils.CODE_EDITTASK);
                                taskIntent.putExtra("uuid", doe.getTask_uuid());
                                // Request code 3 goes to the activity, so the activity, not this
                                // fragment, receives the result.
                                mActivity.startActivityForResult(taskIntent, 3);
                            }
                        });

                        mAddAlldayLinearLayout.addView(tvbEventDao);


                    } else {
                        // Event rows are recorded in mUpView so drag handlers and refresh can find
                        // them by index.
                        TextViewBorder tvbEventDao = Utils.getTVBEventDao(mActivity, doe, 2, titleColor, isLight);
                        mUpView.add(tvbEventDao);
                        LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(mAlldayWidth, mEventHeight);
                        lps1.topMargin = 2;
                        tvbEventDao.setLayoutParams(lps1);

                        String title = "";
                        if (doe.getSummary() != null && !doe.getSummary().equals("")) {
                            title = doe.getSummary();
                        } else {
                            title = mActivity.getString(R.string.no_title_label);
                        }

                        UIDOEventDao uidoe = new UIDOEventDao(mSelectedDoe);
                        // Records the row's index in list, tasks included. The strip's drop
                        // handler compares it with the scroll position to decide on the popup.
                        uidoe.setX(i);
                        tvbEventDao.setUIDOEventDao(uidoe);
                        tvbEventDao.setTag(title);
                        tvbEventDao.setTextSize(eventTexSize);
                        tvbEventDao.setSingleLine(true);
                        tvbEventDao.setEllipsize(TextUtils.TruncateAt.END);
                        tvbEventDao.setText(title);
                        tvbEventDao.setPadding(Utils.dp2px(mActivity, 4), 0, 0, Utils.dp2px(mActivity, 2));
                        tvbEventDao.setGravity(Gravity.CENTER_VERTICAL);
                        tvbEventDao.setTypeface(mTypeface);
                        tvbEventDao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                EditEventHelper.detailEventDao(mActivity, doe, isTablet);
                            }
                        });

                        tvbEventDao.setOnLongClickListener(new TVBOnLongClickListenerApi(mActivity, doe, true));
                        mAddAlldayLinearLayout.addView(tvbEventDao);
                    }

                }
            }


        } else {
            // A null list keeps the strip one row high.
            AllDayContainer.getLayoutParams().height = mEventHeight + 4;
        }


    }

    /**
     * Drop target for the hourly frame. While the drag moves, the preview and target time snap to
     * the hour or half hour under the finger.
     */
    class MyDownDragListener implements View.OnDragListener {
        private GregorianCalendar dropCalendar;
        /**
         * False until the first ACTION_DRAG_LOCATION of a gesture. ACTION_DROP resets it for the
         * next drag.
         */
        private boolean isfrist = false;
        private float oldY;
        float y;

        /**
         * Reused on every move. Only the fields set below change, so the seconds and milliseconds
         * set in the snap branches carry over between moves.
         */
        GregorianCalendar temp = new GregorianCalendar(timeZone);
        GregorianCalendar beginGre = new GregorianCalendar(timeZone);

        @Override
        public boolean onDrag(View view, DragEvent dragEvent) {

            y = dragEvent.getY();
            EventDaoDrop ed = (EventDaoDrop) dragEvent.getLocalState();
            if (ed == null) return false;
            if (ed.getTvb() == null) return false;
            TextView tvb = ed.getTvb();
            EventDao doe = ed.getDoe();

            // Events that EditEventHelper.isOwneEventDao rejects are acknowledged with true, but
            // they get no preview and no drop.
            if (!EditEventHelper.isOwneEventDao(doe)) return true;


            int py = 0;
            if (mDownView.indexOf(tvb) == -1) {
                py = mUpView.indexOf(tvb);
                mDragIndex = py;
            } else {
                py = mDownView.indexOf(tvb);
                mDragIndex = py;
            }
            switch (dragEvent.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    if (dragEvent.getClipDescription()
                            .hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        return true;
                    } else {
                        return false;
                    }

                case DragEvent.ACTION_DRAG_ENTERED:

                    break;


                case DragEvent.ACTION_DRAG_LOCATION:
                    // The first location only records the start y and targets the event's own
                    // begin. A drop without real movement then reaches doDownDrop with an
                    // unchanged time.
                    if (!isfrist) {
                        oldY = y;
                        isfrist = true;

                        dropCalendar = new GregorianCalendar();
                        dropCalendar.setTimeInMillis(doe.getBegin());

                    } else {
                        // Movement smaller than a third of an hour row from the first position is
                        // ignored. Example: with a 120 px row, anything under 40 px. oldY is never
                        // updated, so the distance always counts from the first point.
                        if (Math.abs(oldY - y) < mEveryHourHeight / 3) {

                        } else {

                            scroll2WhenLocation(y, ScrollByY, doe);
                            // Example: with a 120 px row and dayStart 8, y = 190 gives dragHour 1,
                            // so the hour is set to 9.
                            int dragHour = (int) (y / mEveryHourHeight);
                            temp.set(Calendar.YEAR, mNowCalen.get(Calendar.YEAR));
                            temp.set(Calendar.MONTH, mNowCalen.get(Calendar.MONTH));
                            temp.set(Calendar.DAY_OF_MONTH, mNowCalen.get(Calendar.DAY_OF_MONTH));
                            temp.set(Calendar.HOUR_OF_DAY, dayStart + dragHour);
                            float top = 0;
                            int height2 = 0;
                            int minute = 0;
                            // Events with getAllday() != 0, dragged down from the strip, become
                            // one hour long and snap to :00 in the upper half of the row or :30 in
                            // the lower half.
                            if (doe.getAllday() != 0) {
                                height2 = mEveryHourHeight;

                                if ((y > dragHour * mEveryHourHeight && y < dragHour * mEveryHourHeight + mEveryHourHeight / 2)) {
                                    top = dragHour * mEveryHourHeight + 2;
                                    temp.set(Calendar.MINUTE, 0);
                                    temp.set(Calendar.SECOND, 0);
                                    temp.set(Calendar.MILLISECOND, 0);
                                }

                                if ((y >= dragHour * mEveryHourHeight + mEveryHourHeight / 2) && y < (dragHour + 1) * mEveryHourHeight) {
                                    top = dragHour * mEveryHourHeight + 2 + mEveryHourHeight / 2;
                                    temp.set(Calendar.MINUTE, 30);
                                    temp.set(Calendar.SECOND, 0);
                                    temp.set(Calendar.MILLISECOND, 0);
                                }
                            } else {
                                // Timed events keep their own minute, plus 30 in the lower half.
                                // Example: a 9:15 start, y = 190 and a 120 px row give 9:45 and
                                // top = 120 + 45 * 2 = 210.
                                beginGre.setTimeInMillis(doe.getBegin());
                                minute = beginGre.get(Calendar.MINUTE);
                                long min = doe.getBegin();
                                long min1 = doe.getEnd();
                                long min2 = (min1 - min) / (1000 * 60);
                                // The preview height follows the duration. Example: 90 minutes in
                                // a 120 px row gives 180 px; anything up to 30 minutes gets half a
                                // row.
                                height2 = (int) ((float) min2 * mEveryHourHeight / 60);
                                if (min2 <= 30) height2 = mEveryHourHeight / 2;


                                if ((y > dragHour * mEveryHourHeight && y < dragHour * mEveryHourHeight + mEveryHourHeight / 2)) {
                                    temp.set(Calendar.MINUTE, minute);
                                    temp.set(Calendar.SECOND, 0);
                                    temp.set(Calendar.MILLISECOND, 0);
                                    top = dragHour * mEveryHourHeight + minute * ((float) mEveryHourHeight / 60);

                                }

                                if ((y >= dragHour * mEveryHourHeight + mEveryHourHeight / 2) && y < (dragHour + 1) * mEveryHourHeight) {
                                    temp.set(Calendar.MINUTE, minute + 30);
                                    temp.set(Calendar.SECOND, 0);
                                    temp.set(Calendar.MILLISECOND, 0);
                                    top = dragHour * mEveryHourHeight + (minute + 30) * ((float) mEveryHourHeight / 60);

                                }
                            }


                            mDragTVB = Utils.getTVBEventDao(mActivity, doe, 1, titleColor, isLight);
                            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(mAlldayWidth, height2 - 4);
                            mDragTVB.setLayoutParams(lps);
                            mDragTVB.setY(top);
                            mDragTVB.setX(0);
                            // A clone, so later moves that change temp leave the chosen target
                            // unchanged.
                            dropCalendar = (GregorianCalendar) temp.clone();
                            long beginInMilliseconds = dropCalendar.getTimeInMillis();
                            String timeString = FormatDateTime2Show.time2ShowEventDao(mActivity, beginInMilliseconds);
                            long endInMilliseconds;
                            // The preview's end time is one hour after the target for events from
                            // the strip; otherwise it keeps the event's duration.
                            if (doe.getAllday() != 0) {
                                endInMilliseconds = dropCalendar.getTimeInMillis() + 60 * 60 * 1000;
                            } else {
                                endInMilliseconds = dropCalendar.getTimeInMillis() + doe.getEnd() - doe.getBegin();
                            }
                            String timeString1 = FormatDateTime2Show.time2ShowEventDao(mActivity, endInMilliseconds);
                            timeString = timeString + "-" + timeString1 + "\n";

                            int lineEnd = timeString.indexOf("\n");
                            SpannableString hourSpan = new SpannableString(timeString);
                            hourSpan.setSpan(new StyleSpan(Typeface.BOLD),
                                    0, lineEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            hourSpan.setSpan(new AbsoluteSizeSpan(eventTexSize - 4, true), 0, lineEnd,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            mDragTVB.setText(" " + hourSpan);
                            mDragTVB.setTextSize(eventTexSize);

                            // Removes earlier previews so only the newest one remains in the
                            // frame.
                            if (mDragTVBList != null && !mDragTVBList.isEmpty()) {
                                for (TextView v1 : mDragTVBList) {
                                    mFrame.removeView(v1);
                                }
                            }
                            mFrame.addView(mDragTVB);
                            mDragTVBList.add(mDragTVB);
                            // Hides the dragged original while its preview moves. A failed drop
                            // calls refresh, which makes it visible again.
                            if (tvb.getVisibility() == View.VISIBLE)
                                tvb.setVisibility(View.GONE);


                        }

                    }
                    return true;


                case DragEvent.ACTION_DRAG_EXITED:
                    // Only the preview goes. dropCalendar stays, so re-entering and dropping
                    // without movement past the threshold keeps the last target.
                    mFrame.removeView(mDragTVB);
                    return true;
                case DragEvent.ACTION_DROP:
                    isfrist = false;


                    boolean isLocal = doe.getType() == 0;
                    if ((mUpList != null && !mUpList.contains(doe)) || mUpList == null) {
                        mIsUpdateUp = false;

                    }

                    // Local events with dtend 0 and upload 1 get the one-time confirmation dialog
                    // before the move. All others move straight away.
                    if (doe.getDtend() == 0 && doe.getUpload() == 1) {
                        if (isLocal) {//本地日历
                            if (sp.getBoolean("not_sync_first_local", true)) {
                                showDialog(false, !isLight, dropCalendar, tvb, doe);
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putBoolean("not_sync_first_local", false);
                                edit.commit();
                            } else {
                                doDownDrop(dropCalendar, tvb, doe);
                            }

                        } else {
                            doDownDrop(dropCalendar, tvb, doe);
                        }

                    } else {
                        doDownDrop(dropCalendar, tvb, doe);
                    }

                    return true;


                case DragEvent.ACTION_DRAG_ENDED:
                    mFrame.removeView(mDragTVB);
                    if (!dragEvent.getResult()) {
                        refresh();
                    }
                    return true;

                default:
                    Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                    break;
            }
            return false;

        }


    }

    /**
     * Brings the views back in line with mUpList and mDownList without rebuilding them. It runs
     * after failed or unchanged drops, dialog cancels, and reloads that report false.
     */
    private void refresh() {

        // When the timed list grew, the dragged strip view moves to the frame; when it shrank, the
        // dragged frame view moves to the strip. A negative mDragIndex skips both moves.
        if (mDownList.size() > mDownView.size() && mDragIndex < mUpView.size()) {
            if (mDragIndex >= 0) {
                TextViewBorder tvb = mUpView.get(mDragIndex);
                mUpView.remove(tvb);
                mAddAlldayLinearLayout.removeView(tvb);
                mDownView.add(tvb);
                mFrame.addView(tvb);
            }

        } else if (mDownList.size() < mDownView.size() && mDragIndex < mDownView.size()) {
            if (mDragIndex >= 0) {
                TextViewBorder tvb = mDownView.get(mDragIndex);
                mDownView.remove(tvb);
                mFrame.removeView(tvb);
                mUpView.add(tvb);
                mAddAlldayLinearLayout.addView(tvb);
            }

        }
        // Item rects place dayStart's row at dayStart * mEveryHourHeight, so this offset moves
        // that row to the frame top.
        int topOffset = dayStart * mEveryHourHeight;
        for (int i = 0; i < mDownList.size(); i++) {
            final UIDOEventDao uidoe = mDownList.get(i);
            TextViewBorder tvbEventDao;
            // Reuses the view at the same index when there is one, and creates a new view with the
            // rect size for extra items.
            if (mDownView != null && mDownView.size() > 0 && i < mDownView.size()) {
                tvbEventDao = mDownView.get(i);
            } else {
                tvbEventDao = Utils.getTVBEventDao(mActivity, uidoe.d, 1, titleColor, isLight);
                int width = uidoe.getRect().width();
                int height = uidoe.getRect().height();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                tvbEventDao.setLayoutParams(params);
            }

            if (uidoe.d != null)
                Utils.setTVBEventDao(tvbEventDao, mActivity, uidoe.d, 1, isLight);

            if (tvbEventDao.getVisibility() == View.GONE)
                tvbEventDao.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams lps = tvbEventDao.getLayoutParams();
            lps.width = uidoe.getRect().width();
            lps.height = uidoe.getRect().height();
            tvbEventDao.setLayoutParams(lps);
            tvbEventDao.setX(uidoe.getRect().left);
            tvbEventDao.setY(uidoe.getRect().top + tvbEventDao.getTop() - topOffset);

            String startTime = FormatDateTime2Show.time2ShowEventDao(mActivity, uidoe.d.getBegin());
            String endTime = FormatDateTime2Show.time2ShowEventDao(mActivity, uidoe.d.getEnd());

            String title = "";
            if (uidoe.d.getSummary() != null && !uidoe.d.getSummary().equals("")) {
                title = uidoe.d.getSummary();
            } else {
                title = mActivity.getString(R.string.no_title_label);
            }
            long min = uidoe.d.getBegin();
            long min1 = uidoe.d.getEnd();
            long min2 = (min1 - min) / (1000 * 60);

            // Events up to 30 minutes long show only their title when MyApplication.fontSize is 1.
            // Example: 10:00-10:30 gives 30, so only the title shows.
            if (min2 <= 30 && MyApplication.fontSize == 1) {//短事件只展示title
                tvbEventDao.setText(title);
            } else {
                String timeString = startTime + "-" + endTime + "\n" + title;

                int start = 0;
                int end = timeString.indexOf("\n");
                SpannableString textSpan = new SpannableString(timeString);
                textSpan.setSpan(new StyleSpan(Typeface.BOLD),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(new AbsoluteSizeSpan(eventTexSize - 4, true), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvbEventDao.setText(textSpan);
            }

            tvbEventDao.setPadding(Utils.dp2px(mActivity, 6), 0, 0, 0);
            tvbEventDao.setGravity(Gravity.START);

            tvbEventDao.setOnClickListener(v -> {

                EditEventHelper.detailEventDao(mActivity, uidoe.d, isTablet);
            });

            tvbEventDao.setOnLongClickListener(new TVBOnLongClickListenerApi(mActivity, uidoe.d, true));
        }

        // Rebuilds the strip only when mIsUpdateUp allows it. The drop handlers clear the flag for
        // events that are not yet in the strip.
        if (mIsUpdateUp) {

            mAddAlldayLinearLayout.removeAllViews();
            addAllDayEvents(mUpList);
        }

    }

    /**
     * Handles a drop on the frame. No target leads to refresh; an unchanged start only reopens the
     * popup; a new start is saved by a HandlerDropThread whose reply reaches mHandler.
     */
    private void doDownDrop(GregorianCalendar dropCalendar, final TextView tvb, final EventDao doe) {
        int[] xy = Utils.getXY(tvb, mActivity);
        if (dropCalendar != null) {
            // Tells the next MyTask to check whether the moved event spans a day or more, so the
            // strip can be refreshed.
            isDown = true;
            if (dropCalendar.getTimeInMillis() == doe.getBegin()) {
                ArrayList<GregorianCalendar> gres = new ArrayList<>();
                gres.add(dropCalendar);

                tvb.setVisibility(View.VISIBLE);
                ((TextViewBorder) tvb).setLight(((TextViewBorder) tvb).getColor(), false);

                tvb.setTextColor(Color.WHITE);
                ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), (TextViewBorder) tvb, doe, 0, 0, gres, true, false, false, ((MainActivity) mActivity).getRawX(), xy[1]);
                refresh();

            } else {
                HandlerDropThread thread = new HandlerDropThread(mHandler, mActivity, false,
                        doe, dropCalendar);
                thread.start();

            }
        } else {

            refresh();
        }

    }

    /**
     * Handles a drop on the strip. Events that are not yet in mUpList are saved through a
     * HandlerDropThread flagged true; an event already there, or a missing target, only refreshes.
     */
    private void doUpDrop(GregorianCalendar dropCalendar, EventDao doe, TextView tv) {
        if (dropCalendar != null) {

            mIsUpdateUp = true;
            if (mUpList != null) {
                if (!mUpList.contains(doe)) {
                    HandlerDropThread thread = new HandlerDropThread(mHandler, mActivity, true,
                            doe, dropCalendar);
                    thread.start();

                } else {

                    refresh();

                }
            } else {
                HandlerDropThread thread = new HandlerDropThread(mHandler, mActivity, true,
                        doe, dropCalendar);
                thread.start();

            }
        } else {

            refresh();
        }

    }

    /**
     * 添加24小时区域内的定时事件
     */
    public void add24HourEvents(ArrayList<UIDOEventDao> result) {
        // Scrolls to the earliest event hour only when the user has not scrolled yet. Example:
        // earliest hour 9, dayStart 7 and 120 px rows give 240 px.
        if (mScroll != null && mScroll.getScrollY() == 0) {//上面没有滚动，说明直接去了
            if ((mSroll2 - dayStart) * mEveryHourHeight > 0) {
                mScroll.smoothScrollTo(0, (mSroll2 - dayStart) * mEveryHourHeight);
            }

        }
        firstHeight = dayStart * mEveryHourHeight;
        if (result != null && !result.isEmpty()) {
            UIDOEventDao[] aa = result.toArray(new UIDOEventDao[0]);
            // Iterates a snapshot copy of result.
            final CopyOnWriteArrayList<UIDOEventDao> copyList = new CopyOnWriteArrayList<UIDOEventDao>(aa);

            for (Iterator<UIDOEventDao> iterator = copyList.iterator(); iterator.hasNext(); ) {
                final UIDOEventDao uidoe = iterator.next();

                if (uidoe.d != null) {

                    final EventDao doe = uidoe.d;
                    TextViewBorder tvbEventDao = Utils.getTVBEventDao(mActivity, doe, 1, titleColor, isLight);
                    tvbEventDao.setUIDOEventDao(uidoe);

                    if (mDownView != null)
                        mDownView.add(tvbEventDao);

                    String title = "";
                    if (doe.getSummary() != null && !doe.getSummary().equals("")) {
                        title = doe.getSummary();
                    } else {
                        title = mActivity.getString(R.string.no_title_label);
                    }

                    String startTime = FormatDateTime2Show.time2ShowEventDao(mActivity, doe.getBegin());
                    String endTime = FormatDateTime2Show.time2ShowEventDao(mActivity, doe.getEnd());

                    long min = uidoe.d.getBegin();
                    long min1 = uidoe.d.getEnd();
                    long min2 = (min1 - min) / (1000 * 60);


                    if (min2 <= 30 && MyApplication.fontSize == 1) {//短事件只展示title
                        tvbEventDao.setText(title);
                    } else {
                        String timeString = startTime + "-" + endTime + "\n" + title;

                        int start = 0;
                        int end = timeString.indexOf("\n");
                        SpannableString textSpan = new SpannableString(timeString);
                        textSpan.setSpan(new StyleSpan(Typeface.BOLD),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textSpan.setSpan(new AbsoluteSizeSpan(eventTexSize - 4, true), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvbEventDao.setText(textSpan);
                    }


                    tvbEventDao.setTag(title);
                    tvbEventDao.setTextSize(eventTexSize);
                    tvbEventDao.setPadding(Utils.dp2px(mActivity, 6), 0, 0, 0);
                    tvbEventDao.setGravity(Gravity.START);
                    tvbEventDao.setTypeface(mTypeface);
                    tvbEventDao.setLineSpacing(0.0f, 0.9f);


                    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(uidoe.getRect().width(), uidoe.getRect().height());
                    tvbEventDao.setLayoutParams(lps);
                    tvbEventDao.setX(uidoe.getRect().left);
                    // Subtracting dayStart * mEveryHourHeight puts a rect top equal to that value
                    // at the frame's top edge.
                    tvbEventDao.setY(uidoe.getRect().top - firstHeight);
                    tvbEventDao.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            EditEventHelper.detailEventDao(mActivity, doe, isTablet);

                        }

                    });

                    tvbEventDao.setOnLongClickListener(new TVBOnLongClickListenerApi(mActivity, doe, true));
                    tvbEventDao.startAnimation(mAnimation);
                    mFrame.addView(tvbEventDao);
                }
            }

        }


    }


    /**
     * Creates the page for index position, where 1500 is today. The date in the arguments keeps
     * the current time of day in the app time zone, with the first weekday taken from preferences.
     */
    public static Fragment getFragment(Activity activity, int position, DOFragmentNeed dofn) {

        sp = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        int firstDay = WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", ""));
        GregorianCalendar gre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
        gre.setFirstDayOfWeek(firstDay);
        // Example: position 1503 moves three days past today, and 1499 moves one day back.
        gre.add(Calendar.DAY_OF_MONTH, position - 30 * 50);

        DaySubFragmentTablet f = new DaySubFragmentTablet();
        Bundle b = new Bundle();
        b.putSerializable("dof", dofn);
        b.putSerializable("calen", gre);
        b.putSerializable("position", position);
        f.setArguments(b);
        return f;
    }


    /**
     * 计算月视图显示的起始日期和天数
     *
     * @param startDate 当前页面的日期
     */
    private GregorianCalendar getweek(GregorianCalendar startDate) {
        GregorianCalendar clone = (GregorianCalendar) startDate.clone();
        int startYearTemplate = clone.get(Calendar.YEAR);
        int startMonthTemplate = clone.get(Calendar.MONTH);

        mDAYS_OF_SOME_MONTH = CalenDateHelper.getDaysOfMonth(
                clone.isLeapYear(startYearTemplate),
                startMonthTemplate);
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth1(startYearTemplate, startMonthTemplate);

        // Calendar weekdays start at SUNDAY = 1, so a Sunday start gives 0 and a Monday start
        // gives 1.
        int indexFirstDay = clone.getFirstDayOfWeek() - 1;


        // Difference between the month's first weekday value and the week start, wrapped by 7 when
        // negative. Example: value 0 with a Monday start gives 7 - (1 - 0) = 6 leading days; value
        // 3 gives 2.
        mDaysOfLastMonth = mDAY_OF_WEEK - indexFirstDay < 0 ? 7 - (indexFirstDay - mDAY_OF_WEEK)
                : mDAY_OF_WEEK - indexFirstDay;

        mWhich = mDaysOfLastMonth;

        mIsCurrentMonth = false;
        mIsJump = false;
        // Replaces the first-day value with getWeekdayOfMonth2's value, which finishDays uses for
        // the trailing cells.
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth2(startYearTemplate, startMonthTemplate, mDAYS_OF_SOME_MONTH);

        clone.set(Calendar.DAY_OF_MONTH, 1);
        clone.add(Calendar.DAY_OF_MONTH, -mDaysOfLastMonth);
        clone.set(Calendar.HOUR, 0);
        clone.set(Calendar.HOUR_OF_DAY, 0);
        clone.set(Calendar.MINUTE, 0);
        clone.set(Calendar.SECOND, 0);
        clone.set(Calendar.MILLISECOND, 1);

        GregorianCalendar finish = (GregorianCalendar) clone.clone();


        int finishDays = 0;
        // Trailing cells after the month's last day, plus one: index - value when negative, else 7
        // - (value - index). A difference of 0 gives 7, so the add below moves 6 days past month
        // end.
        finishDays = mDAY_OF_WEEK - indexFirstDay < 0 ? (indexFirstDay
                - mDAY_OF_WEEK) : (7 - (mDAY_OF_WEEK - indexFirstDay));

        // The start went back into the previous month, so finish moves forward a month before
        // taking the last day.
        if (mDaysOfLastMonth > 0) {
            finish.add(Calendar.MONTH, +1);

        }
        finish.set(Calendar.DAY_OF_MONTH, mDAYS_OF_SOME_MONTH);

        finish.add(Calendar.DAY_OF_MONTH, finishDays - 1);
        finish.set(Calendar.HOUR_OF_DAY, 23);
        finish.set(Calendar.MINUTE, 59);
        finish.set(Calendar.SECOND, 59);
        finish.set(Calendar.MILLISECOND, 999);

        // Counts days from the start to finish inclusive. Example: a grid from the 27th of one
        // month to the 30th of the next month five weeks later counts 35.
        GregorianCalendar calculateEnd = (GregorianCalendar) clone.clone();
        int dayCount = 1;
        while (calculateEnd.get(GregorianCalendar.DAY_OF_MONTH) != finish.get(GregorianCalendar.DAY_OF_MONTH)
                || calculateEnd.get(GregorianCalendar.MONTH) != finish
                .get(GregorianCalendar.MONTH)
                || calculateEnd.get(GregorianCalendar.YEAR) != finish.get(GregorianCalendar.YEAR)) {
            calculateEnd.add(GregorianCalendar.DAY_OF_MONTH, 1);
            dayCount++;
        }

        mDayNumber = dayCount;

        return clone;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) mActivity = (Activity) context;

        if (sp == null)
            sp = Utils.getSp(mActivity);
        showGuideVIew = (ShowGuideVIew) mActivity;
        timeZone = TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity));
        mResources = mActivity.getResources();
        now = (GregorianCalendar) GregorianCalendar.getInstance();
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(getActivity())));

        nowStr = sdf.format(now.getTime());
        // Both hours come from preference strings. Example: "8" and "20" give 12 hour rows.
        dayStart = Integer.parseInt(sp.getString("preferences_day_starts", "0"));
        dayEnd = Integer.parseInt(sp.getString("preferences_day_ends", "24"));
        timeCount = dayEnd - dayStart;

        isLight = Utils.isLightMode(mActivity);
        GregorianCalendar calenNow = (GregorianCalendar) getArguments().getSerializable("calen");

        monthGre = (GregorianCalendar) calenNow.clone();

        mNowCalen = (GregorianCalendar) calenNow.clone();
        // MyApplication.fontSize 1 chooses the larger text sizes, and the same value makes short
        // events show only their title.
        if (MyApplication.fontSize == 1) {
            timeTextSize = 10;
            eventTexSize = 14;
        } else {
            timeTextSize = 9;
            eventTexSize = 12;
        }
        if (isLight) {
            mTextColor = mResources.getColor(R.color.text_black18);
            mMonthLine = mResources.getColor(R.color.text_black28);
            mMain_bg = mResources.getColor(R.color.white);
            mLongClickColor = mResources.getColor(R.color.drag_bg_light);
            titleColor = mResources.getColor(R.color.text_black31);
            titleColor1 = mActivity.getResources().getColor(R.color.text_black18);
            lineColor = mResources.getColor(R.color.text_black28);
            titleColor2 = mResources.getColor(R.color.text_black19);
        } else {
            mTextColor = mResources.getColor(R.color.white);
            mMonthLine = mResources.getColor(R.color.white7);
            mMain_bg = mResources.getColor(R.color.theme_dark3);
            mLongClickColor = mResources.getColor(R.color.theme_dark1);
            titleColor = mResources.getColor(R.color.white);
            titleColor1 = mActivity.getResources().getColor(R.color.white);
            lineColor = mResources.getColor(R.color.white7);
            titleColor2 = mResources.getColor(R.color.white3);
        }
        mLeftTextColor = titleColor1;
        mIsShowTask = sp.getBoolean("preferences_google_task", false);
        showWeekNumber = sp.getBoolean("preferences_show_week_number", false);

        int color = Utils.getThemeColor(mActivity);

        mCurrentLineColor = ColorHelper.setTitleTodayColor(mActivity, color);

        mMain_today_alpha = Utils.getThemeAlphaColor(color, context);


        currentPosition = (Integer) getArguments().getSerializable("position");

        //设置格子的高宽
        mTypeface = Typeface.createFromAsset(mActivity.getAssets(), "roboto-regular.ttf");
        mDoFragmentNeed = (DOFragmentNeed) getArguments().getSerializable("dof");
        // The day grid uses two thirds of the width. Example: width 1200 and height 960 give
        // mWidth 800, rows of 80 px, and a week header 960 * 3 / 76 = 37 px high.
        mWidth = (int) (mDoFragmentNeed.getWidth() * 2 / 3);
        mHeight = (int) mDoFragmentNeed.getHeight();
        mMonthWidth = mWidth / 2;
        mWeekHeight = (int) (mDoFragmentNeed.getHeight() * 3 / 76);
        mEventHeight = Utils.dp2px(context, 20);
        mEveryHourHeight = mHeight / 12;
        mSumDaysHeight = Utils.dp2px(mActivity, 280);
        if (showWeekNumber) {
            mWeekWidth = Utils.dp2px(mActivity, 18);
        } else {
            mWeekWidth = 0;
        }


        // The time column takes an eleventh of mWidth. Example: mWidth 800 gives a 727 px strip
        // row width and a 72 px label column.
        mAlldayWidth = mWidth * 10 / 11;
        mTimeFormat = DateFormatHelper.findTimeFormatBySettings(mActivity);
        isTablet = Utils.isTablet(mActivity);

        ScrollByY = Utils.dp2px(getActivity(), 8);
        timelayoutWidth = mWidth / 11;

        // getweek must run before onCreate, which builds the day list from mStartCalendar and
        // mDayNumber.
        mStartCalendar = (GregorianCalendar) getweek(calenNow).clone();

        mIsShowTask = sp.getBoolean("preferences_google_task", false);
        db = new TaskDBHelperUtils(mActivity);
        // Exponential back-off applies to the credential's token requests during the later task
        // sync.
        mCredential = GoogleAccountCredential.usingOAuth2(mActivity.getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GregorianCalendar temp = (GregorianCalendar) mStartCalendar.clone();

        if (mDayNumberList != null) mDayNumberList.clear();
        for (int i = 0; i < mDayNumber; i++) {
            GregorianCalendar tempTemp = (GregorianCalendar) temp.clone();
            mDayNumberList.add(tempTemp);
            temp.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle save) {
        //底部长按view
        mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
        mLongClickTV = new TextView(mActivity);

        LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(mAlldayWidth, mEveryHourHeight - 2);
        mLongClickTV.setLayoutParams(lps2);
        mLongClickTV.setX(0);
        mLongClickTV.setBackgroundColor(mLongClickColor);


        View mainView = inflater.inflate(R.layout.large_fragment_sub_day, container, false);
        this.mainView = mainView;


        LinearLayout ll = (LinearLayout) mainView.findViewById(R.id.mian_view);
        ll.setBackgroundColor(mMain_bg);
        mainView.setBackgroundColor(mMain_bg);


        allday_scroll = (ScrollView) mainView.findViewById(R.id.allday_scroll);
        day_container = (RelativeLayout) mainView.findViewById(R.id.day_container);

        line0 = mainView.findViewById(R.id.line0);
        line1 = mainView.findViewById(R.id.line1);
        line0.setBackgroundColor(mMonthLine);
        line1.setBackgroundColor(mMonthLine);
        mainView.findViewById(R.id.line2).setBackgroundColor(mMonthLine);
        // Runs once, because the listener removes itself. It records the screen y of the day
        // container's bottom, which the long-press marker uses when clamped past dayEnd.
        day_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                day_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] xy = new int[2];
                day_container.getLocationOnScreen(xy);
                mainViewheight = xy[1] + day_container.getBottom() - day_container.getTop();

            }
        });

        mScroll = (ScrollView) mainView.findViewById(R.id.MyScroll);

        timeLayout = (LinearLayout) mainView.findViewById(R.id.time_layout);


        mFrame = (FrameLayout) mainView.findViewById(R.id.MyFrame);

        // Only the page for index 1500, today, gets the tinted frame background.
        if (currentPosition == 30 * 50) {//今天
            mFrame.setBackgroundColor(mMain_today_alpha);//当前时间的背景色
        }
        TextView timeZoneTV = (TextView) mainView.findViewById(R.id.timeZoneTV);
        timeZoneTV.getLayoutParams().width = mWidth / 11;

        if (isTablet) {
            timeZoneTV.setTextSize(timeTextSize);
        } else {
            FontUtils.setTextSizeFor7(timeZoneTV, MyApplication.fontSize);
        }
        timeZoneTV.setTextColor(mTextColor);
        TimeZonePickerUtils tZPUtils;

        tZPUtils = new TimeZonePickerUtils(mActivity);

        String gmtDisplayName = tZPUtils.getGmtDisplayName(mActivity,
                Utils.getMyTimeZone(mActivity), System.currentTimeMillis(),
                false).toString();
        // Keeps what follows the first "GMT" in the display name, shown under a "GMT" line.
        gmtDisplayName = gmtDisplayName.substring(gmtDisplayName.indexOf("GMT") + "GMT".length(), gmtDisplayName.length());

        timeZoneTV.setText("GMT" + "\n" + gmtDisplayName);

        /**
         * day_container
         */

        AllDayContainer = (LinearLayout) mainView.findViewById(R.id.AllDayContainer);
        mAddAlldayLinearLayout = (LinearLayout) mainView.findViewById(R.id.add_allday_linearlayout);

        AllDayContainer.getLayoutParams().height = mEventHeight + 4;

        initViewHeight(mainView, mWidth / 11, mEveryHourHeight);

        AllDayContainer.setOnDragListener(new MyUpDragListener());

        mFrame.setOnDragListener(new MyDownDragListener());

        GregorianCalendar now = new GregorianCalendar(timeZone);
        // The time-line thread starts only when the page date is today in the app time zone.
        if ((mNowCalen.get(Calendar.DATE) == now.get(Calendar.DATE))
                && (mNowCalen.get(Calendar.MONTH) == now.get(Calendar.MONTH))
                && (mNowCalen.get(Calendar.YEAR) == now.get(Calendar.YEAR))) {
            mTimeThread = new TimeThread();
            mTimeThread.start();
        }

        // Long-pressing the strip opens the new-event popup for the page date at midnight UTC.
        // Returning false lets other long-click handling continue.
        AllDayContainer.setOnLongClickListener((View v) -> {
            GregorianCalendar calenTemp = (GregorianCalendar) mNowCalen.clone();

            calenTemp.setTimeZone(TimeZone.getTimeZone("UTC"));
            calenTemp.set(Calendar.YEAR, mNowCalen.get(Calendar.YEAR));
            calenTemp.set(Calendar.MONTH, mNowCalen.get(Calendar.MONTH));
            calenTemp.set(Calendar.DAY_OF_MONTH, mNowCalen.get(Calendar.DAY_OF_MONTH));

            calenTemp.set(Calendar.HOUR_OF_DAY, 0);
            calenTemp.set(Calendar.MINUTE, 0);
            calenTemp.set(Calendar.SECOND, 0);
            calenTemp.set(Calendar.MILLISECOND, 0);

            ArrayList<GregorianCalendar> gres = new ArrayList<>();
            gres.add(calenTemp);

            ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(),
                    null, null, 0,
                    0, gres, true, true, true,
                    ((MainActivity) mActivity).getRawX(), ((MainActivity) mActivity).getRawY());

            return false;
        });
        mScroll.setOnTouchListener((View v, MotionEvent event) ->
        {
            try {
                // Remembers where the press began, for the 10 px test in isLongPressed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    xDown = event.getX();
                    yDown = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (add_event_blank_frame.getVisibility() == View.VISIBLE)
                        add_event_blank_frame.setVisibility(View.GONE);
                    // Ending a single-finger long press opens the new-event popup for the snapped
                    // time. A gesture that had a second finger only hides the marker.
                    if (isLongClickModule) {
                        isLongClickModule = false;
                        isLongClicking = false;

                        //弹出dialog
                        if (!multiPoint) {
                            getMoveCalendar(yPosition, yTemp, minute);
                        }
                    }
                    xUp = event.getX();
                    multiPoint = false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!isLongClickModule) {
                        // Checks each move against the down point until the press qualifies. Once
                        // set, the state lasts until up, cancel or a second pointer.
                        isLongClickModule = isLongPressed(xDown, yDown, event.getX(), event.getY(), event.getDownTime(), event.getEventTime(), 500);
                    }
                    if (isLongClickModule && !isLongClicking) {
                        isLongClicking = true;
                    }
                    if (isLongClicking && !multiPoint) {
                        //过度拦截
                        mScroll.getParent().requestDisallowInterceptTouchEvent(true);

                        add_event_blank_frame.setVisibility(View.VISIBLE);

                        // Example: with 120 px rows, touch y 250 and scroll 60, yPosition 310
                        // gives row 2 and f = 35, so the minute becomes 30 and the marker moves to
                        // 300.
                        yPosition = event.getY() + mScroll.getScrollY();
                        yTemp = (int) (yPosition / mEveryHourHeight);
                        int hour = dayStart + yTemp;

                        float f = (yPosition / mEveryHourHeight - yTemp) * 60;
                        minute = Math.round(f);
                        // Only fractions above 30 minutes snap to the half hour. Exactly 30 rounds
                        // to 30, is not above 30, and snaps to the top of the hour.
                        if (minute > 30) {
                            minute = 30;
                            yPosition = yTemp * mEveryHourHeight + mEveryHourHeight / 2;
                        } else {
                            minute = 0;
                            yPosition = yTemp * mEveryHourHeight;
                        }

                        add_event_blank_frame.setX(0);

                        // Past the last row the marker is pinned just above the bottom with the
                        // dayEnd - 1:30 label. A touch above the view shows dayStart at the top.
                        if (hour >= dayEnd) {
                            int[] xy = new int[2];
                            mScroll.getLocationOnScreen(xy);
                            add_event_blank_frame_hour.setText(FormatDateTime2Show.timeHourAddEventBlankframe(mActivity, dayEnd - 1, 30));
                            add_event_blank_frame.setY(mainViewheight - xy[1] + mScroll.getScrollY() - add_event_blank_frame_h / 2);
                        } else if (event.getY() <= 0) {

                            add_event_blank_frame_hour.setText(FormatDateTime2Show.timeHourAddEventBlankframe(mActivity, dayStart, 0));
                            add_event_blank_frame.setY(0);
                        } else {
                            add_event_blank_frame_hour.setText(FormatDateTime2Show.timeHourAddEventBlankframe(mActivity, hour, minute));
                            add_event_blank_frame.setY(yPosition);
                            // Without zoom, a finger within one row of the visible bottom or top
                            // scrolls by ScrollByY on each move.
                            if (!MyApplication.getInstance().zoom) {
                                int mHeight = mScroll.getMeasuredHeight();
                                //**************************scroll to位置调整********************//
                                int y = (int) event.getY() - add_event_blank_frame_h / 2;
                                if (y > mHeight - mEveryHourHeight) {
                                    mScroll.smoothScrollBy(0, ScrollByY);
                                }

                                if (y < mEveryHourHeight) {
                                    mScroll.smoothScrollBy(0, -ScrollByY);
                                }
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (add_event_blank_frame.getVisibility() == View.VISIBLE)
                        add_event_blank_frame.setVisibility(View.GONE);
                    if (isLongClickModule) {
                        isLongClickModule = false;
                        isLongClicking = false;
                    }
                } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {

                    multiPoint = true;
                    if (add_event_blank_frame.getVisibility() == View.VISIBLE)
                        add_event_blank_frame.setVisibility(View.GONE);
                    if (isLongClickModule) {
                        isLongClickModule = false;
                        isLongClicking = false;
                    }
                }
                // Consuming events during a long press or zoom keeps the ScrollView from handling
                // them.
                if (isLongClicking) {
                    return true;
                }
                if (MyApplication.getInstance().zoom) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        });

        add_event_blank_frame = (FrameLayout) mainView.findViewById(R.id.add_event_blank_frame);
        add_event_blank_frame.setBackgroundColor(mLongClickColor);
        // Local copies shadow the fields of the same name and are written back below.
        int add_event_blank_frame_w = mWidth - timelayoutWidth;
        int add_event_blank_frame_h = mEveryHourHeight;
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(add_event_blank_frame_w, add_event_blank_frame_h);
        add_event_blank_frame.setLayoutParams(lps);
        this.add_event_blank_frame_w = add_event_blank_frame_w;
        this.add_event_blank_frame_h = add_event_blank_frame_h;

        add_event_blank_frame_hour = (TextView) mainView.findViewById(R.id.add_event_blank_frame_hour);
        add_event_blank_frame_hour.setTextColor(mTextColor);

        task = new MyTask();
        // The first load runs on the thread pool with true, so message 5 rebuilds both areas.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);

        NowGre = new GregorianCalendar(TimeZone.getTimeZone(Utils
                .getMyTimeZone(mActivity)));

        TextView zhanwei = (TextView) mainView.findViewById(R.id.ZhanWei_tv);
        zhanwei.getLayoutParams().width = mWeekWidth;

        mWeek_Layout = (LinearLayout) mainView.findViewById(R.id.week_layout);
        View top = LayoutInflater.from(mActivity).inflate(R.layout.weeks_layout, null);
        mWeek_Layout.addView(top);
        ViewGroup.LayoutParams layoutLps = mWeek_Layout.getLayoutParams();
        layoutLps.height = mWeekHeight;
        layoutLps.width = mMonthWidth - mWeekWidth;

        DOWeekTitle doweektitle = WeekHelper.getFirstDayOfWeek2Show(mActivity, sp.getString("preferences_week_starts", ""));
        mWeekStr = doweektitle.getText();

        int height_sat = doweektitle.getSatPosition();
        int height_sun = doweektitle.getSunPosition();

        TopTitleOfWeekHelper.initWeeksOfMonth(height_sat, height_sun,
                mActivity, Integer.parseInt(mActivity.getString(R.string.view_type_month)), top, mWeekStr, mMonthWidth, mWeekHeight, titleColor1, titleColor2);

        // Week-number labels come only when the preference is on, one for each row of
        // mDayNumberList.
        if (showWeekNumber) {
            //处理week的线(水平方向)
            LinearLayout weeks_land_ll = (LinearLayout) mainView.findViewById(R.id.week_land_layout);
            ViewGroup.LayoutParams params_wl = weeks_land_ll.getLayoutParams();
            params_wl.width = mWeekWidth;
            String[] weekData = WeekHelper.weekSumBySize(mDayNumberList);
            ViewVisiableHelper.setLandWeekHeightOfMonth(mLeftTextColor, mainView, mDayNumber / 7, mWeekWidth, mSumDaysHeight, weekData);
        }
        //处理week的线(垂直方向)

        View mMonthWeek1 = mainView.findViewById(R.id.month_container1);
        View mMonthWeek2 = mainView.findViewById(R.id.month_container2);
        View mMonthWeek3 = mainView.findViewById(R.id.month_container3);
        View mMonthWeek4 = mainView.findViewById(R.id.month_container4);
        View mMonthWeek5 = mainView.findViewById(R.id.month_container5);
        View mMonthWeek6 = mainView.findViewById(R.id.month_container6);


        View line1 = mMonthWeek1.findViewById(R.id.line);
        View line2 = mMonthWeek2.findViewById(R.id.line);
        View line3 = mMonthWeek3.findViewById(R.id.line);
        View line4 = mMonthWeek4.findViewById(R.id.line);
        View line5 = mMonthWeek5.findViewById(R.id.line);
        View line6 = mMonthWeek6.findViewById(R.id.line);

        line1.setBackgroundColor(lineColor);
        line2.setBackgroundColor(lineColor);
        line3.setBackgroundColor(lineColor);
        line4.setBackgroundColor(lineColor);
        line5.setBackgroundColor(lineColor);
        line6.setBackgroundColor(lineColor);

        // Rows split mSumDaysHeight evenly. Example: 280 dp over a 35-day grid gives five rows of
        // 56 dp; rows five and six are handled by ViewVisiableHelper.
        mMonthWeek1.getLayoutParams().height = mSumDaysHeight / (mDayNumber / 7);
        mMonthWeek2.getLayoutParams().height = mSumDaysHeight / (mDayNumber / 7);
        mMonthWeek3.getLayoutParams().height = mSumDaysHeight / (mDayNumber / 7);
        mMonthWeek4.getLayoutParams().height = mSumDaysHeight / (mDayNumber / 7);
        ViewVisiableHelper.setWeekHeightOfMonth1(false, mMonthWeek5, mMonthWeek6, mSumDaysHeight, mDayNumber / 7);
        initView(mainView, mMonthWeek1, mMonthWeek2, mMonthWeek3, mMonthWeek4, mMonthWeek5, mMonthWeek6);
        mListTitleTv = (TextView) mainView.findViewById(R.id.month_event_title);
        mListTitleTv.setTextColor(titleColor2);
        mListView = (ListView) mainView.findViewById(R.id.month_event_list);
        mListView.setBackgroundColor(mMain_bg);
        mListView.setOnItemClickListener(this);
        mListView.setVerticalScrollBarEnabled(false);
        mMonthEventListAdapter = new MonthEventListAdapter(mActivity);
        // Toggles completion of the list's task item in the local task database, reloads this
        // page, starts RefreshDataService, and when online pushes newer local tasks of that
        // account to the Tasks API.
        mMonthEventListAdapter.setCompleteListener(new TaskCompleteListener() {
            @Override
            public void onClick(int TaskId) {
                final EventDao task;
                task = mMonthEventListAdapter.getItem(TaskId);
                // Completing marks the task and its uncompleted children with the same completion
                // time.
                if (task.getTask_completedTime() == 0) {
                    long completed = Utils.getNowDate();
                    long updated = Utils.getFutureTime();
                    db.updateCompleted(1, completed, task.getTask_uuid(), task.getTask_uuid(), updated);

                    List<TaskTreeNode> childList = db.getNoCompletedChildTask(db, task.getTask_listuuid(), task.getTask_uuid());
                    if (childList != null) {
                        for (TaskTreeNode i : childList) {

                            db.updateCompleted(1, completed, task.getTask_uuid(), i.getUuid(),
                                    updated);
                        }
                    }
                    refreshView();

                } else {
                    // Un-completing writes completion 0 to every task that db.getParentTask
                    // returns for the task's completed-parent value.
                    long updated = Utils.getFutureTime();
                    List<TaskTreeNode> dataList = db.getParentTask(task.getTask_completedParent());
                    if (dataList != null) {
                        for (TaskTreeNode i : dataList) {
                            db.updateCompleted(1, 0, i.getUuid(), i.getUuid(),
                                    updated);
                        }
                    }
                    refreshView();

                }
                Intent service = new Intent(mActivity, RefreshDataService.class);
                mActivity.startService(service);
                // Offline, the local change stays only in the database.
                if (!Utils.isDeviceOnline(mActivity.getApplicationContext())) {//无网络
                } else {

                    cachedThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            mCredential.setSelectedAccountName(task.getTask_accountName());
                            mService = new Tasks.Builder(
                                    transport, jsonFactory, mCredential)
                                    .setApplicationName(getString(R.string.app_name))
                                    .build();
                            Task taskResult;
                            Cursor cursorTask = db.getTaskBySync(task.getTask_accountName());
                            // Walks every row the account's sync query returns. An IOException for
                            // one row is printed and the loop goes on with the next row.
                            if (cursorTask.getCount() > 0) {
                                cursorTask.moveToFirst();
                                do {
                                    String datauuid = cursorTask.getString(cursorTask.getColumnIndex("uuid"));
                                    long updated = cursorTask.getLong(cursorTask.getColumnIndex("updateTime"));
                                    String dataListId1 = cursorTask.getString(cursorTask.getColumnIndex("taskListId"));
                                    String title = cursorTask.getString(cursorTask.getColumnIndex("Title"));
                                    long due = cursorTask.getLong(cursorTask.getColumnIndex("Due"));
                                    long completed = cursorTask.getLong(
                                            cursorTask.getColumnIndex("completedTime"));
                                    String mNotes = cursorTask.getString(cursorTask.getColumnIndex("note"));
                                    String dataTaskId = cursorTask.getString(cursorTask.getColumnIndex("taskId"));

                                    // Rows without a list id or task id are skipped, since the API
                                    // needs both to fetch the task.
                                    if (!dataListId1.trim().equals("") && !dataTaskId.trim().equals("")) {
                                        if (completed == 0) {
                                            try {

                                                taskResult = mService.tasks().get(dataListId1, dataTaskId).execute();
                                                long mCloudupdated = taskResult.getUpdated().getValue();
                                                // The cloud copy is overwritten only when the local
                                                // update time is newer. Afterwards the update time
                                                // read from taskResult is stored for the row.
                                                if (updated > mCloudupdated) {
                                                    taskResult.setTitle(title);
                                                    if (due == 0) {
                                                        taskResult.setDue(null);
                                                    } else {
                                                        taskResult.setDue(new DateTime(due));
                                                    }
                                                    taskResult.setStatus("needsAction");
                                                    taskResult.setCompleted(null);
                                                    taskResult.setNotes(mNotes);
                                                    mService.tasks().update(dataListId1, dataTaskId, taskResult).execute();
                                                    long mUppdate = taskResult.getUpdated().getValue();
                                                    db.updateTaskUpdated(2, mUppdate, datauuid);
                                                }

                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else {

                                            try {
                                                taskResult = mService.tasks().get(dataListId1, dataTaskId).execute();
                                                long mCloudupdated = taskResult.getUpdated().getValue();
                                                if (updated > mCloudupdated) {
                                                    taskResult.setTitle(title);
                                                    if (due == 0) {
                                                        taskResult.setDue(null);
                                                    } else {
                                                        taskResult.setDue(new DateTime(due));
                                                    }
                                                    taskResult.setStatus("completed");
                                                    taskResult.setCompleted(new DateTime(completed));
                                                    taskResult.setNotes(mNotes);
                                                    mService.tasks().update(dataListId1, dataTaskId, taskResult).execute();
                                                    long mUppdate = taskResult.getUpdated().getValue();
                                                    db.updateTaskUpdated(2, mUppdate, datauuid);
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }


                                        }
                                    }
                                } while (cursorTask.moveToNext());
                            }
                            cursorTask.close();


                        }
                    });

                }
            }
        });

        mListView.setAdapter(mMonthEventListAdapter);
        View nullView = inflater.inflate(R.layout.item_foot_null, null);
        mListView.addFooterView(nullView, null, false);
        mDoFragmentNeed.setLandWidth(mMonthWidth - mWeekWidth);

        // Draws each cell's day number with its today, chosen and weekend flags. Cells are skipped
        // when the view and day counts differ.
        if (mMonthViews != null && !mMonthViews.isEmpty() && mMonthViews.size() == mDayNumberList.size()) {

            for (int i = 0; i < mDayNumberList.size(); i++) {
                MonthEventView v = mMonthViews.get(i);

                boolean isToday = false;
                // Cells whose FormatDateTime2Show.getYYYYMM text equals NowGre's mark the month as
                // current. mTodayIndex ends at the last such cell.
                if ((FormatDateTime2Show.getYYYYMM(NowGre).equals(FormatDateTime2Show.getYYYYMM(mDayNumberList.get(i))))) {
                    isToday = true;
                    mIsCurrentMonth = true;
                    mTodayIndex = i;
                }

                boolean isChoice = false;
                if ((monthGre.get(Calendar.YEAR) == mDayNumberList.get(i).get(Calendar.YEAR)) && (monthGre.get(Calendar.MONTH) == mDayNumberList.get(i).get(Calendar.MONTH))) {
                    isChoice = true;
                    v.setOnTouchListener(new onDoubleClick(mDayNumberList.get(i)));
                }

                // Calendar.SATURDAY is 7 and Calendar.SUNDAY is 1.
                boolean isWeekend = mDayNumberList.get(i).get(Calendar.DAY_OF_WEEK) == 7 || mDayNumberList.get(i).get(Calendar.DAY_OF_WEEK) == 1;
                v.setTypeface(mTypeface);
                v.setText(mDayNumberList.get(i).get(Calendar.DAY_OF_MONTH), mMonthWidth, isToday, isChoice, isWeekend);

            }
        }
        // Selects the page date in the grid and posts message 4.
        set2SomeDate(mNowCalen);
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel(true);
        }
        cachedThreadPool.shutdown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTimeThread != null) {
            mTimeThread.interrupt();
            mTimeThread = null;
        }
        if (mAnimation != null) {
            mAnimation.cancel();
        }
    }

    /**
     * Collects the seven cells of each week row in order. Rows five and six are added only when
     * mDayNumber needs them, so mMonthViews has 28, 35 or 42 entries.
     */
    private void initView(View mainView, View week0, View week1, View week2, View week3, View week4, View week5) {
        MonthEventView v0_d0 = (MonthEventView) week0.findViewById(R.id.month_event1);
        MonthEventView v0_d1 = (MonthEventView) week0.findViewById(R.id.month_event2);
        MonthEventView v0_d2 = (MonthEventView) week0.findViewById(R.id.month_event3);
        MonthEventView v0_d3 = (MonthEventView) week0.findViewById(R.id.month_event4);
        MonthEventView v0_d4 = (MonthEventView) week0.findViewById(R.id.month_event5);
        MonthEventView v0_d5 = (MonthEventView) week0.findViewById(R.id.month_event6);
        MonthEventView v0_d6 = (MonthEventView) week0.findViewById(R.id.month_event7);

        MonthEventView v1_d0 = (MonthEventView) week1.findViewById(R.id.month_event1);
        MonthEventView v1_d1 = (MonthEventView) week1.findViewById(R.id.month_event2);
        MonthEventView v1_d2 = (MonthEventView) week1.findViewById(R.id.month_event3);
        MonthEventView v1_d3 = (MonthEventView) week1.findViewById(R.id.month_event4);
        MonthEventView v1_d4 = (MonthEventView) week1.findViewById(R.id.month_event5);
        MonthEventView v1_d5 = (MonthEventView) week1.findViewById(R.id.month_event6);
        MonthEventView v1_d6 = (MonthEventView) week1.findViewById(R.id.month_event7);

        MonthEventView v2_d0 = (MonthEventView) week2.findViewById(R.id.month_event1);
        MonthEventView v2_d1 = (MonthEventView) week2.findViewById(R.id.month_event2);
        MonthEventView v2_d2 = (MonthEventView) week2.findViewById(R.id.month_event3);
        MonthEventView v2_d3 = (MonthEventView) week2.findViewById(R.id.month_event4);
        MonthEventView v2_d4 = (MonthEventView) week2.findViewById(R.id.month_event5);
        MonthEventView v2_d5 = (MonthEventView) week2.findViewById(R.id.month_event6);
        MonthEventView v2_d6 = (MonthEventView) week2.findViewById(R.id.month_event7);

        MonthEventView v3_d0 = (MonthEventView) week3.findViewById(R.id.month_event1);
        MonthEventView v3_d1 = (MonthEventView) week3.findViewById(R.id.month_event2);
        MonthEventView v3_d2 = (MonthEventView) week3.findViewById(R.id.month_event3);
        MonthEventView v3_d3 = (MonthEventView) week3.findViewById(R.id.month_event4);
        MonthEventView v3_d4 = (MonthEventView) week3.findViewById(R.id.month_event5);
        MonthEventView v3_d5 = (MonthEventView) week3.findViewById(R.id.month_event6);
        MonthEventView v3_d6 = (MonthEventView) week3.findViewById(R.id.month_event7);

        MonthEventView v4_d0 = (MonthEventView) week4.findViewById(R.id.month_event1);
        MonthEventView v4_d1 = (MonthEventView) week4.findViewById(R.id.month_event2);
        MonthEventView v4_d2 = (MonthEventView) week4.findViewById(R.id.month_event3);
        MonthEventView v4_d3 = (MonthEventView) week4.findViewById(R.id.month_event4);
        MonthEventView v4_d4 = (MonthEventView) week4.findViewById(R.id.month_event5);
        MonthEventView v4_d5 = (MonthEventView) week4.findViewById(R.id.month_event6);
        MonthEventView v4_d6 = (MonthEventView) week4.findViewById(R.id.month_event7);

        MonthEventView v5_d0 = (MonthEventView) week5.findViewById(R.id.month_event1);
        MonthEventView v5_d1 = (MonthEventView) week5.findViewById(R.id.month_event2);
        MonthEventView v5_d2 = (MonthEventView) week5.findViewById(R.id.month_event3);
        MonthEventView v5_d3 = (MonthEventView) week5.findViewById(R.id.month_event4);
        MonthEventView v5_d4 = (MonthEventView) week5.findViewById(R.id.month_event5);
        MonthEventView v5_d5 = (MonthEventView) week5.findViewById(R.id.month_event6);
        MonthEventView v5_d6 = (MonthEventView) week5.findViewById(R.id.month_event7);
        if (mMonthViews != null) {
            mMonthViews.clear();
            mMonthViews.add(v0_d0);
            mMonthViews.add(v0_d1);
            mMonthViews.add(v0_d2);
            mMonthViews.add(v0_d3);
            mMonthViews.add(v0_d4);
            mMonthViews.add(v0_d5);
            mMonthViews.add(v0_d6);

            mMonthViews.add(v1_d0);
            mMonthViews.add(v1_d1);
            mMonthViews.add(v1_d2);
            mMonthViews.add(v1_d3);
            mMonthViews.add(v1_d4);
            mMonthViews.add(v1_d5);
            mMonthViews.add(v1_d6);

            mMonthViews.add(v2_d0);
            mMonthViews.add(v2_d1);
            mMonthViews.add(v2_d2);
            mMonthViews.add(v2_d3);
            mMonthViews.add(v2_d4);
            mMonthViews.add(v2_d5);
            mMonthViews.add(v2_d6);

            mMonthViews.add(v3_d0);
            mMonthViews.add(v3_d1);
            mMonthViews.add(v3_d2);
            mMonthViews.add(v3_d3);
            mMonthViews.add(v3_d4);
            mMonthViews.add(v3_d5);
            mMonthViews.add(v3_d6);

            if (mDayNumber > 28) {
                mMonthViews.add(v4_d0);
                mMonthViews.add(v4_d1);
                mMonthViews.add(v4_d2);
                mMonthViews.add(v4_d3);
                mMonthViews.add(v4_d4);
                mMonthViews.add(v4_d5);
                mMonthViews.add(v4_d6);
            }

            if (mDayNumber > 35) {
                mMonthViews.add(v5_d0);
                mMonthViews.add(v5_d1);
                mMonthViews.add(v5_d2);
                mMonthViews.add(v5_d3);
                mMonthViews.add(v5_d4);
                mMonthViews.add(v5_d5);
                mMonthViews.add(v5_d6);
            }


        }

    }

    /**
     * 初始化24小时格子，day格子
     */
    private void initViewHeight(View mainView, int mHourWidth, int mEveryHourHeight) {

        LinearLayout custLayout = (LinearLayout) mainView.findViewById(R.id.custLayout);
        custLayout.setVisibility(View.GONE);

        for (int i = 0; i < timeCount; i++) {
            TextView hourTV = new TextView(mActivity);
            hourTV.setTypeface(mTypeface);
            // With 12-hour format, hour 0 shows "0AM", 12 shows "12PM", and 13 shows "1PM"; the
            // other format shows "13:00".
            if (mTimeFormat == 0) {//12
                if (dayStart + i <= 12) {
                    if (dayStart + i == 12) {
                        hourTV.setText("12PM");
                    } else {
                        hourTV.setText((dayStart + i) + "AM");
                    }
                } else {
                    hourTV.setText((dayStart + i - 12) + "PM");
                }

            } else {
                hourTV.setText((dayStart + i) + ":00");
            }


            hourTV.setLayoutParams(new LinearLayout.LayoutParams(mHourWidth, mEveryHourHeight));
            hourTV.setGravity(Gravity.RIGHT);
            hourTV.setTextSize(timeTextSize);
            hourTV.setTextColor(titleColor1);

            timeLayout.addView(hourTV);
        }

        timeLayout.getLayoutParams().height = mEveryHourHeight * timeCount + Utils.dp2px(mActivity, 1);
        mFrame.requestLayout();
        mFrame.getLayoutParams().height = mEveryHourHeight * timeCount + Utils.dp2px(mActivity, 1);
        mFrame.requestLayout();
        // day view 的横线竖线
        LinearLayout HoursLayout = (LinearLayout) mainView
                .findViewById(R.id.HoursLayout);
        for (int i = 0; i < timeCount; i++) {
            DayBorderTextView textView1 = new DayBorderTextView(mActivity, mWidth, mHeight, isLand, mMonthLine);
            textView1.setTag(i + "");
            textView1.setHeight(mEveryHourHeight);
            HoursLayout.addView(textView1);
        }

    }


    /**
     * 设置具体某一天的数据
     *
     * @param gre
     */
    private void set2SomeDate(GregorianCalendar gre) {
        mIsJump = true;
        GregorianCalendar tempChoice1 = (GregorianCalendar) gre.clone();
        // Clears the previously selected cell before mWhich moves.
        if (mWhich != -1) {
            MonthEventView v = mMonthViews.get(mWhich);
            v.setBackgroundColor(Color.TRANSPARENT);
            v.setSelect(false);
        }

        if (mMonthViews != null && !mMonthViews.isEmpty() && mMonthViews.size() == mDayNumberList.size()) {
            for (int i = 0; i < mMonthViews.size(); i++) {
                MonthEventView v = mMonthViews.get(i);
                if (mIsCurrentMonth) {//重新定位今天是什么时候
                    if (i != mTodayIndex) {
                        v.setBackgroundColor(Color.TRANSPARENT);
                    }

                } else {
                    v.setBackgroundColor(Color.TRANSPARENT);
                }

            }

        }


        // The last cell whose getYYYYMM text equals gre's wins.
        for (int i = 0; i < mDayNumberList.size(); i++) {
            if (FormatDateTime2Show.getYYYYMM(tempChoice1).equals(
                    FormatDateTime2Show.getYYYYMM(mDayNumberList.get(i)))) {
                mWhich = i;
            }
        }

        mHandler.sendEmptyMessage(4);

    }

    @Override
    public GregorianCalendar getDate() {
        return mClickGre;
    }


    @Override
    public void set2Today() {
    }

    @Override
    public void jump2Date(GregorianCalendar calendar) {
        set2SomeDate(calendar);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Positions past mNowList, such as the footer added in onCreateView, are ignored.
        if (mNowList == null || mNowList.isEmpty() || position >= mNowList.size()) {
            return;
        }
        mChoiceEvent = mNowList.get(position);
        if (mChoiceEvent.getItemType() == EventDao.ITEM_TYPE_TASK) {
            Intent taskIntent = new Intent(mActivity, DialogCreatTaskActivity.class);
            taskIntent.putExtra("code", TasksUtils.CODE_EDITTASK);
            taskIntent.putExtra("uuid", mChoiceEvent.getTask_uuid());
            mActivity.startActivityForResult(taskIntent, 3);

        } else {

            EditEventHelper.detailEventDao(mActivity, mChoiceEvent, false, true);
        }
    }


    /**
     * Collects the views and measurements a guide overlay needs. Measured sizes are 0 until the
     * views have been laid out.
     */
    public LongGuideParamsDay getLongGuideParams() {
        LongGuideParamsDay longGuideParamsDay = new LongGuideParamsDay();
        longGuideParamsDay.mDownView = mDownView;
        longGuideParamsDay.mScroll = mScroll;
        longGuideParamsDay.firstHeight = firstHeight;
        longGuideParamsDay.mFrameHeight = mFrame.getMeasuredHeight();
        longGuideParamsDay.mHourLayoutWigth = timeLayout.getMeasuredWidth();
        longGuideParamsDay.AllDayContainer = AllDayContainer;
        longGuideParamsDay.mEveryHourHeight = mEveryHourHeight;
        longGuideParamsDay.timeCount = timeCount;
        longGuideParamsDay.dayStart = dayStart;
        longGuideParamsDay.mNowCalen = mNowCalen;
        return longGuideParamsDay;
    }

    /**
     * Reloads with true, so message 5 rebuilds both areas. execute uses AsyncTask's default
     * executor, not the pool used by the first load.
     */
    public void refreshView() {
        task = new MyTask();
        task.execute(true);
    }

    /**
     * Screen y of the day container's bottom, set by the global layout listener in onCreateView.
     */
    private int mainViewheight;
    /**
     * Set by a second pointer and cleared on ACTION_UP. While set, long-press moves and the
     * release popup are skipped.
     */
    boolean multiPoint = false;

    /**
     * Turns the snapped long-press row and minute into a time on the page date. Example: row 3,
     * dayStart 8 and minute 30 give 11:30; rows at or past dayEnd give dayEnd - 1 at :30.
     */
    public void getMoveCalendar(float ANow_y, int ANow_hour, int minute) {
        ANow_hour = ANow_hour + dayStart;
        GregorianCalendar tempACalendar = (GregorianCalendar) mNowCalen.clone();
        tempACalendar.set(Calendar.SECOND, 0);
        tempACalendar.set(Calendar.MILLISECOND, 0);

        if (ANow_hour >= dayEnd) {
            tempACalendar.set(Calendar.HOUR_OF_DAY, dayEnd - 1);
            tempACalendar.set(Calendar.MINUTE, 30);
        } else if (ANow_y <= 0) {
            tempACalendar.set(Calendar.HOUR_OF_DAY, dayStart);
            tempACalendar.set(Calendar.MINUTE, 0);
        } else {
            tempACalendar.set(Calendar.HOUR_OF_DAY, ANow_hour);
            tempACalendar.set(Calendar.MINUTE, minute);

        }

        // The new-event popup opens only when Utils.getCalenState returns true, placed at the
        // marker's screen y.
        if (Utils.getCalenState(mActivity)) {

            ArrayList<GregorianCalendar> gres = new ArrayList<>();
            gres.add(tempACalendar);
            int[] xy = Utils.getXY(add_event_blank_frame, getActivity());

            ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(),
                    null, null, 0, 0,
                    gres, true, true, false, ((MainActivity) mActivity).getRawX(), xy[1]);

        }
    }

    /**
     * One-time confirmation for dragging a local event. updateUp chooses between doUpDrop and
     * doDownDrop when the user confirms.
     */
    private void showDialog(boolean updateUp, boolean isLight2, GregorianCalendar dropCalendar, TextView tvb, EventDao doe) {
        AlertDialog.Builder builderLOGOUT = new AlertDialog.Builder(mActivity);
        builderLOGOUT.setTitle(mActivity.getString(R.string.tips_label));
        builderLOGOUT.setMessage(mActivity.getString(R.string.drag_local_message));

        builderLOGOUT.setPositiveButton(mActivity.getString(R.string.ok_label), new MyPositive(updateUp, dropCalendar, tvb, doe));

        builderLOGOUT.setNegativeButton(mActivity.getString(R.string.cancel_label), new MyNegative());


        builderLOGOUT.show();
    }

    /**
     * e_y is in frame coordinates, so it is compared with the scroll offset. Within one row of the
     * visible bottom it scrolls down; near the top it scrolls up, within a fifth of a row for
     * events from the strip or one row for timed events.
     */
    private void scroll2WhenLocation(float e_y, int mScrollBy, EventDao doe) {
        int Scroll = mScroll.getScrollY();

        if (e_y > Scroll + mScroll.getMeasuredHeight() - mEveryHourHeight) {
            mScroll.smoothScrollBy(0, mScrollBy);
        }

        if (doe.getAllday() != 0) {
            if (e_y < Scroll + mEveryHourHeight / 5) {
                mScroll.smoothScrollBy(0, -mScrollBy);
            }
        } else {
            if (e_y < Scroll + mEveryHourHeight) {
                mScroll.smoothScrollBy(0, -mScrollBy);
            }
        }
    }

    /**
     * OK button of showDialog: repeats the chosen drop with the values held when the dialog
     * opened.
     */
    private class MyPositive implements DialogInterface.OnClickListener {
        private GregorianCalendar calendar;
        private TextView view;
        private EventDao dao;
        private boolean is2Allday;

        public MyPositive(boolean is2Allday, GregorianCalendar calendar, TextView view, EventDao dao) {
            this.calendar = calendar;
            this.view = view;
            this.dao = dao;
            this.is2Allday = is2Allday;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (is2Allday) {
                doUpDrop(calendar, dao, view);
            } else {
                doDownDrop(calendar, view, dao);
            }
        }
    }

    /**
     * Cancel button of showDialog: refresh puts the dragged view back.
     */
    private class MyNegative implements DialogInterface.OnClickListener {


        public MyNegative() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            refresh();
        }
    }


    /**
     * A press counts as long when it stayed within 10 px on both axes for at least longPressTime
     * ms. Example: 6 px and 520 ms pass with 500; 12 px fails.
     */
    private boolean isLongPressed(float lastX, float lastY, float thisX,
                                  float thisY, long lastDownTime, long thisEventTime,
                                  long longPressTime) {
        float offsetX = Math.abs(thisX - lastX);
        float offsetY = Math.abs(thisY - lastY);
        long intervalTime = thisEventTime - lastDownTime;
        if (offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime) {
            return true;
        }
        return false;
    }

    /**
     * Events from the last save message's bundle. MyTask reads newDoEvent after a frame drop to
     * decide on a strip refresh.
     */
    private EventDao mSelectedDoe = null;
    private EventDao newDoEvent = null;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisiblefragment = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Set by a frame drop. Makes the next MyTask check the moved event's span.
     */
    private boolean isDown = false;
    private EventDao mChoiceEvent;

    /**
     * Loads the page date's strip and timed items, posts them as message 5, and then builds the
     * month grid's per-day map for onPostExecute. The argument is returned and also passed as the
     * message's "result".
     */
    private class MyTask extends AsyncTask<Boolean, Void, Boolean> {
        // Filled off the UI thread and handed to mUpList and mDownList when message 5 is handled.
        private final ArrayList<EventDao> upList = new ArrayList<>();
        private ArrayList<UIDOEventDao> downList = new ArrayList<>();
        // The month grid's data, handed to mAllData1 in onPostExecute.
        private TreeMap<String, ArrayList<EventDao>> allData = new TreeMap<>();

        @Override
        protected Boolean doInBackground(Boolean... booleans) {

            //先拿到当前的上下间隔时间
            ArrayList<EventDao> remoteAllDayList = new ArrayList<>();

            SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
            ymd.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));

            try {
                // A frame drop whose new event spans one day or more per MonthHelper.getDayOffest
                // sets mIsUpdateUp, so the strip is refreshed too.
                if (isDown) {
                    if (newDoEvent != null) {

                        int day = MonthHelper.getDayOffest(newDoEvent.getBegin(), newDoEvent.getEnd());

                        if (day >= 1) {
                            mIsUpdateUp = true;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            //----------------------------------------get all day-----------------------------------//

            GregorianCalendar startGre = (GregorianCalendar) mNowCalen.clone();
            startGre.set(Calendar.HOUR, 0);
            startGre.set(Calendar.HOUR_OF_DAY, 0);
            startGre.set(Calendar.MINUTE, 0);
            startGre.set(Calendar.SECOND, 0);
            startGre.set(Calendar.MILLISECOND, 1);

            long beforeTime = Utils.getSp(mActivity).getLong("preferences_evnet_before", 0);
            // Days at or before the preferences_evnet_before time load no day data, and message 5
            // then receives empty lists.
            if (startGre.getTimeInMillis() > beforeTime) {


                long startTime = startGre.getTimeInMillis();

                GregorianCalendar endGre = (GregorianCalendar) startGre.clone();
                endGre.set(Calendar.HOUR, 11);
                endGre.set(Calendar.HOUR_OF_DAY, 23);
                endGre.set(Calendar.MINUTE, 59);
                endGre.set(Calendar.SECOND, 59);
                endGre.set(Calendar.MILLISECOND, 999);

                long endTime = endGre.getTimeInMillis();


                // Task window starting from a calendar set to the page date's midnight with GMT as
                // its zone, 86,399,999 ms long.
                GregorianCalendar localCalendar = new GregorianCalendar();

                localCalendar.set(mNowCalen.get(Calendar.YEAR),
                        mNowCalen.get(Calendar.MONTH), mNowCalen.get(Calendar.DAY_OF_MONTH),
                        0, 0, 0);

                localCalendar.set(Calendar.MILLISECOND, 0);

                localCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));

                long taskStartTime = localCalendar.getTimeInMillis();
                long taskEndTime = localCalendar.getTimeInMillis() + 1000 * 60 * 60 * 24 - 1;

                ArrayList<EventDao> taskAllDayList = TinyCalendarDBHelperUtils.getShowTask2(mActivity, mIsShowTask
                        , sp, taskStartTime, taskEndTime);
                Log.e("Tag", "startGre:" + startGre.getTime() + " endGre:" + endGre.getTime() + " mNowCalen:" + mNowCalen.getTime());
                DataAPIDBHelper mDataAPIDBHelper = new DataAPIDBHelper();

                ArrayList<EventDao> data = mDataAPIDBHelper.getAllEventsList(mActivity
                        , startTime, endTime, "");
                HandlerDataHelper helper = new HandlerDataHelper(mActivity);
                // Splits the day's events into strip items and timed items keyed by date. Tasks
                // come first in upList, followed by strip events.
                EventDaoWeekData eWD = helper.getWeekDataEventDao(data, startGre, endGre, 1);


                upList.addAll(taskAllDayList);
                if (eWD != null) {
                    ArrayList<EventDao> c = eWD.getUpData().get(ymd.format(startGre.getTime()));
                    if (c != null) upList.addAll(c);
                    remoteAllDayList = eWD.getDownData().get(ymd.format(startGre.getTime()));
                }
                // Lays out the timed items in strip width and hour-row height. The results give
                // the rects that add24HourEvents and refresh use.
                downList = EventDataDayHelper.getUIDoeventsDao(mActivity, true, 0, remoteAllDayList, mAlldayWidth, mEveryHourHeight, sp).getResult();
                ArrayList<Integer> temp1 = new ArrayList<>();
                GregorianCalendar gre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                //-----------------------------计算24小时事件 滚动距离
                if (downList != null && !downList.isEmpty()) {

                    for (Iterator<UIDOEventDao> iterator = downList.iterator(); iterator.hasNext(); ) {
                        UIDOEventDao u = iterator.next();
                        gre.setTimeInMillis(u.d.getBegin());
                        temp1.add(gre.get(Calendar.HOUR_OF_DAY));
                    }
                }

                // An empty day leaves mSroll2 as it was, so the frame scrolls to the last known
                // earliest hour.
                if (!temp1.isEmpty()) {
                    mSroll2 = Collections.min(temp1);
                }

            }
            //发送一个消息去刷新ui
            Message msg = new Message();
            // Message 5 is posted before the month data is built, so the day area can redraw while
            // the grid is still loading.
            msg.what = 5;
            msg.obj = this;
            Bundle b = new Bundle();
            b.putBoolean("result", booleans[0]);
            msg.setData(b);
            mHandler.sendMessage(msg);
            // Month data spans the first to the last grid day, with the start adjusted by
            // Utils.newStartToBefore.
            if (mDayNumberList != null && mDayNumberList.size() > 0) {

                GregorianCalendar startCalen = (GregorianCalendar) mDayNumberList.get(0).clone();
                GregorianCalendar startGre1 = Utils.newStartToBefore(mActivity, startCalen);
                long startTime = startGre1.getTimeInMillis();
                GregorianCalendar endGre = (GregorianCalendar) mDayNumberList.get(mDayNumberList.size() - 1).clone();
                endGre.set(Calendar.HOUR, 11);
                endGre.set(Calendar.HOUR_OF_DAY, 23);
                endGre.set(Calendar.MINUTE, 59);
                endGre.set(Calendar.SECOND, 59);
                endGre.set(Calendar.MILLISECOND, 999);
                long endTime = endGre.getTimeInMillis();
                Map<String, ArrayList<EventDao>> task = TinyCalendarDBHelperUtils.getShowTask1(mActivity, mIsShowTask, sp, startTime - 1, endTime);


                //event
                DataAPIDBHelper mDataAPIDBHelper = new DataAPIDBHelper();

                ArrayList<EventDao> allEventsList = mDataAPIDBHelper.getAllEventsList(mActivity
                        , startTime, endTime, "");
                for (Iterator<EventDao> iterator = allEventsList.iterator(); iterator.hasNext(); ) {
                    EventDao dao = iterator.next();
                    long beforeTime1 = Utils.getSp(mActivity).getLong("preferences_evnet_before", 0);
                    // Drops events that begin before the preferences_evnet_before time, as the day
                    // part does.
                    if (beforeTime1 > dao.getBegin()) {
                        iterator.remove();
                    }
                }

                HandlerDataHelper varMonthDataHandler = new HandlerDataHelper(mActivity);
                allData = varMonthDataHandler.getWeekAgendaEventDao(allEventsList, mDayNumberList, startGre1, endGre);

                // Merges tasks into the event map by date key. Example: tasks [t1] and events [e1,
                // e2] on one date give [t1, e1, e2]; dates with only tasks take the task list as
                // it is.
                Object[] set = task.keySet().toArray();
                for (Object key : set) {
                    if (allData.get(key) == null) {
                        ArrayList<EventDao> list = task.get((String) key);
                        allData.put((String) key, list);

                    } else {
                        ArrayList<EventDao> list = allData.get((String) key);
                        ArrayList<EventDao> taskList = task.get((String) key);
                        taskList.addAll(list);
                        allData.put((String) key, taskList);
                    }

                }

            }
            return booleans[0];

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            mAllData1 = allData;
            //------------------------------month part--------------------------//

            if (MyApplication.getInstance().newPosition == currentPosition ||
                    Math.abs(currentPosition - MyApplication.getInstance().newPosition) == 1) {

                if (mMonthViews != null && !mMonthViews.isEmpty() && mMonthViews.size() == mDayNumberList.size()) {
                    SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
                    ymd.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));


                    for (int i = 0; i < mDayNumberList.size(); i++) {
                        String ymd_str = ymd.format(mDayNumberList.get(i).getTime());

                        MonthEventView v = mMonthViews.get(i);

                        v.setData(mAllData1.get(ymd_str), mMonthWidth - mWeekWidth, mDayNumber / 7);

                        if (i == mWhich && !mIsCurrentMonth) {

                            mNowList = mAllData1.get(ymd_str);
                            if (mNowList == null) mNowList = new ArrayList<>();
                            mMonthEventListAdapter.setData(mNowList, mDayNumberList.get(i));
                            v.setSelect(true);
                            if (mSelectedViews != null) mSelectedViews.add(v);

                        } else if (mIsJump && i == mWhich && mIsCurrentMonth) {
                            mNowList = mAllData1.get(ymd_str);
                            if (mNowList == null) mNowList = new ArrayList<>();
                            mMonthEventListAdapter.setData(mNowList, mDayNumberList.get(i));
                            v.setSelect(true);
                            if (mSelectedViews != null) mSelectedViews.add(v);

                        } else if (!mIsJump && i == mTodayIndex && mIsCurrentMonth) {
                            mNowList = mAllData1.get(ymd_str);
                            if (mNowList == null) mNowList = new ArrayList<>();
                            mMonthEventListAdapter.setData(mNowList, mDayNumberList.get(i));
                        }


                    }

                }
            }
        }
    }


}
