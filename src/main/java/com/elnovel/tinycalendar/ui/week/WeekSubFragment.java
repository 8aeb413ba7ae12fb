/*
 * Shows one week of a calendar as a top strip of all-day and multi-day events over a scrollable
 * hour grid with seven day columns. getFragment packs the page's date into arguments; onAttach
 * reads preferences and sizes, onCreate derives the seven day calendars, and onCreateView builds
 * the views and starts MyTask, whose onPostExecute publishes the event maps and draws both areas.
 * The drag listeners and the long-press touch handler turn a finger position into a date and time,
 * then open an edit popup or start HandlerDropThread. Result messages reach mHandler, which
 * reloads through MyTask. TimeThread ticks mHandler each second to redraw the current-time line.
 */
package com.elnovel.tinycalendar.ui.week;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.TVBOnLongClickListenerApi;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.EventDaoDayData;
import com.elnovel.tinycalendar.api.entity.EventDaoDrop;
import com.elnovel.tinycalendar.api.entity.EventDaoWeekData;
import com.elnovel.tinycalendar.api.entity.UIDOEventDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsWeek;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.ColorHelper;
import com.elnovel.tinycalendar.helper.DateFormatHelper;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.helper.EventDataDayHelper;
import com.elnovel.tinycalendar.helper.HandlerDataHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.helper.WeekLayoutHelper;
import com.elnovel.tinycalendar.timezone.TimeZonePickerUtils;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.FontUtils;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.HandlerDropThread;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.Currenttimeline;
import com.elnovel.tinycalendar.view.DayBorderTextView;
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

public class WeekSubFragment extends Fragment {
    public static SparseArray<Fragment> registeredFragments = new SparseArray<>();
    //上下滚动的距离
    private int ScrollByY;
    /**
     * Formats dates as yyyy-MM-dd in the user's time zone (set in onCreate); its strings are the
     * keys of mGroup and the keys used to look up and remove dragged events in mUpData and
     * mDownData.
     */
    private SimpleDateFormat sdf1;
    /**
     * 字体大小，定义，int mTextColor, mLongClickColor,每格高度，每格宽度，时间文字大小，事件文字大小 ，title 颜色
     */
    private int mTextColor, mLongClickColor, mEveryHourHeight, mEveryHourWidth, timeCount;
    /**
     * Switched by resetParams: 8 and 9 when zoomed, otherwise 10 and 14 or 9 and 12 depending on
     * MyApplication.fontSize; refresh compares timeTextSize with 8 to detect a zoom change.
     */
    private float timeTextSize, eventTexSize;
    /**
     * 0 gives 12-hour labels such as "1PM" in initViewHeight; any other value gives "13:00" style
     * labels.
     */
    private int mTimeFormat;
    /**
     * TreeMap存储，key:yyyy-MM-dd
     */
    private TreeMap<String, ArrayList<EventDao>> mUpData = new TreeMap<String, ArrayList<EventDao>>();
    /**
     * Same day-key layout as mUpData but holds the events drawn in the hour grid; both maps are
     * replaced by MyTask.onPostExecute and edited in place when a drag removes or inserts an
     * event.
     */
    private TreeMap<String, ArrayList<EventDao>> mDownData = new TreeMap<String, ArrayList<EventDao>>();
    /**
     * 键:日期 yyyy-MM-dd
     */
    private ArrayList<String> mGroup = new ArrayList<String>();
    /**
     * 一周周期
     */
    private ArrayList<GregorianCalendar> mWeekGres = new ArrayList<GregorianCalendar>();
    /**
     * 轨道数量
     */
    private ArrayList<HashMap<Integer, Integer>> mMap = new ArrayList<HashMap<Integer, Integer>>();
    /**
     * Left column of hour labels, filled by initViewHeight with one TextView per visible hour.
     */
    private LinearLayout timeLayout;
    /**
     * Visible hour range read from preferences (defaults 0 and 24); grid row r stands for hour
     * dayStart + r, and drops past the last row are clamped to dayEnd - 1.
     */
    private int dayStart, dayEnd;
    /**
     * mFrame holds the hour-grid event views and the current-time line; add_event_blank_frame is
     * the one-cell highlight shown while a long press on empty grid is being dragged.
     */
    private FrameLayout mFrame, add_event_blank_frame;
    /**
     * Taken from the fragment arguments in onAttach; supplies the screen width, height and the
     * landscape flag that every column and row size here is derived from.
     */
    private DOFragmentNeed mDoFragmentNeed;
    /**
     * Earliest start hour among the week's grid events, computed by MyTask; onPostExecute scrolls
     * so that this hour is the first row when the list is still at the top.
     */
    private int mSroll2;
    /**
     * timelayoutWidth is one eleventh of the width in portrait (of the height in landscape), the
     * hour-label column; mEventHeight is one all-day row, 16dp normally and 10dp when zoomed.
     */
    private int mWidth, timelayoutWidth, mEventHeight;
    private int mHeight;
    /**
     * mMain_bg is the page background; mMain_today_alpha is a theme-derived color used to tint
     * today's header cell and hour cell.
     */
    private int mMain_bg, mMain_today_alpha;
    /**
     * Color of every grid and separator line.
     */
    private int mMonthLine;
    /**
     * 第一的 TextView
     */
    private ArrayList<TextView> mUpTVs = new ArrayList<>();
    /**
     * The seven column separator lines; each line's x plus 1 is used as the left edge of that
     * day's column in addAllDayEvents and for the current-time line.
     */
    private ArrayList<View> mUpLineViews = new ArrayList<>();
    /**
     * Every drag shadow ever added; before a new shadow is added all of them are removed from
     * their parent, so at most one shadow shows.
     */
    private ArrayList<TextViewBorder> mDragTVBList = new ArrayList<>();
    /**
     * Color of the current-time line, derived from the theme color in onAttach.
     */
    private int mCurrentLineColor;
    private Activity mActivity;
    /**
     * 一周天数
     */
    private int mIndex;
    /**
     * When true, refresh clears and rebuilds the all-day strip; a drop of an event that sits in
     * the hour grid sets it false so only the grid is rebuilt.
     */
    private boolean mIsUpdateUp = true;
    /*
    上层视图
     */
    private ArrayList<TextViewBorder> mUpView = new ArrayList<>();
    /**
     * One list per day of positioned grid events (built by MyTask). mDownListSum flattens them in
     * the same order, and mDownView holds their views in that order, which refresh relies on to
     * reuse views by position.
     */
    private ArrayList<ArrayList<UIDOEventDao>> mDownList = new ArrayList<>();
    private ArrayList<EventDao> mDownListSum = new ArrayList<>();
    private ArrayList<TextViewBorder> mDownView = new ArrayList<>();
    private HandlerDataHelper mDataHelper;
    /**
     * Static, so every page shares the same preferences handle; getFragment or onAttach sets it
     * before it is read.
     */
    private static SharedPreferences sp;
    private ShowGuideVIew showGuideVIew;
    private Animation mAnimation;
    /**
     * Runs only while this page's week contains today; stopped in onDestroyView.
     */
    private TimeThread mTimeThread;
    /**
     * Updated by setUserVisibleHint; gates the guide view and the zoomed-mode drag popup so only
     * the page on screen reacts.
     */
    private boolean isVisiblefragment;
    private MyTask task;
    /**
     * Set by doDownDrop when a grid event is dropped. Together with oldEvent, newEventId and
     * newDoEvent it lets MyTask insert the moved event into the existing maps instead of querying
     * the week again; every MyTask run clears it.
     */
    private boolean isDown = false;
    private EventDao oldEvent = null;
    /**
     * -1 means no drag result is pending; mHandler stores the id delivered with a successful
     * result and MyTask resets it to -1.
     */
    private Long newEventId = -1L;
    private EventDao newDoEvent = null;
    /**
     * Read from the preferences_google_task preference and passed to the task query in MyTask.
     */
    private boolean mIsShowTask = true;

    private TextView mLongClickTV;

    /**
     * Column 0..6 of today within this week, or -1 when today is not in it; used to pick the
     * tinted background when a drop highlight is removed.
     */
    private int mTodayIndex = -1;

    /**
     * Divisor applied to the raw x coordinate in the zoomed drag path, matching the 2x zoom level
     * that getZoomLayoutmCurrentZoom reports.
     */
    private int mCurrentZoom = 2;

    /**
     * Today shifted by whole weeks for this page (see getFragment); getweek turns it into the
     * week's first day.
     */
    private GregorianCalendar mNowCalendar;

    /**
     * Days between mNowCalendar and the week start, set by getweek. Each page's date is today
     * moved by whole weeks, so when today lies in the week this is also today's column, used for
     * the tint and the time line.
     */
    private int mNowOffset;

    private Currenttimeline mCurrentTimeLine;

    private Resources mResources;
    private LinearLayout AllDayContainer;
    //判断是否是大屏幕
    private boolean isTablet;
    /**
     * Roboto Regular loaded from assets in onAttach and applied to labels and event views.
     */
    private Typeface mTypeface;
    /**
     * Copy of the week's first day, handed to the long-press guide through getLongGuideParams.
     */
    private GregorianCalendar firstDayCalendar;
    private ScrollView mScroll;

    /**
     * Holds the theme's selectableItemBackground; its drawable at index 0 is set as the foreground
     * of grid event views on API 23 and later.
     */
    private TypedArray typedArray;
    private boolean isLight;
    /**
     * Parent of the all-day event views; addAllDayEvents resizes it to fit the number of stacked
     * rows.
     */
    private FrameLayout week_frame_layout;
    private int titleColor;

    /**
     * Screen y of the bottom of week_container, measured once after layout; used to place the
     * long-press highlight at the bottom when the finger is past dayEnd.
     */
    private int mainViewheight;
    private TextView add_event_blank_frame_hour;
    private int add_event_blank_frame_w;
    private int add_event_blank_frame_h;
    /**
     * Separator under the all-day strip; its y sets where the top-strip drag shadow is drawn.
     */
    private View line2;
    /**
     * Position of the dragged view within mUpView or mDownView, whichever holds it; refresh uses
     * it to move that view between the strip and the grid after a drop.
     */
    private int mDragIndex;
    /**
     * Current drag shadow view, rebuilt on each accepted drag step and removed on exit, end or the
     * next step.
     */
    private TextViewBorder mDragTVB;

    /**
     * Lays out the all-day strip: each day's list is sorted with comparator3 and each event with
     * getIsFirst() of 1 gets a rect from mDataHelper in its column. A rect that overlaps an
     * already placed one is pushed down one row (mEventHeight + 1) per overlap, over three passes.
     * The lowest bottom decides the row count i, which sets the strip and container heights.
     * Example: mEventHeight 48 and a lowest bottom of 100 give i = 2 and a week_frame_layout
     * height of 48 * 2 + 4 + 2 = 102 px.
     */
    private void addAllDayEvents() {
        ArrayList<Integer> mWdthList = new ArrayList<>();
        ArrayList<Integer> mHeightList = new ArrayList<>();
        /*
        获取居中偏移
         */
        for (int i = 0; i < mUpTVs.size(); i++) {
            TextView v = mUpTVs.get(i);
            View ve = mUpLineViews.get(i);
            mWdthList.add(v.getWidth());
            mHeightList.add((int) ve.getX() + 1);
        }
        ArrayList<UIDOEventDao> list = new ArrayList<UIDOEventDao>();
        ArrayList<Integer> mBottomList = new ArrayList<>();
        // With no all-day data the list stays empty, no bottoms are recorded and the strip keeps
        // one row.
        if (mUpData != null && !mUpData.isEmpty()) {
            for (int i = 0; i < mGroup.size(); i++) {
                //键:日期 yyyy-MM-dd
                String key = mGroup.get(i);
                ArrayList<EventDao> eventdaos = mUpData.get(key);
                if (eventdaos != null && !eventdaos.isEmpty()) {
                    Collections.sort(eventdaos, comparator3);
                    for (EventDao dao : eventdaos) {
                        // Only entries with getIsFirst() equal to 1 are placed; the rest of the
                        // day's list gets no view here.
                        if (dao.getIsFirst() == 1) {
                            /**
                             * 显示 rect
                             */
                            Rect rect = mDataHelper.getRectbyTimeEventDao(dao, mHeightList.get(i), mWdthList.get(i), mEventHeight);
                            // The first placed event needs no overlap test; bottoms are only
                            // recorded once something is already placed, which is why i defaults
                            // to 1.
                            if (!list.isEmpty()) {
                                /**
                                 * 3条线
                                 */
                                for (int j = 0; j < 3; j++) {
                                    for (UIDOEventDao readyDao : list) {
                                        if (Rect.intersects(rect, readyDao.getRect())) {
                                            rect.top += mEventHeight + 1;
                                        }
                                        rect.bottom = rect.top + mEventHeight;
                                        mBottomList.add(rect.bottom);
                                    }
                                }
                            }
                            UIDOEventDao uiDOEventDao = new UIDOEventDao(dao);
                            uiDOEventDao.setRect(rect);
                            list.add(uiDOEventDao);
                        }
                    }
                }
            }
        }
        int i = 1;
        if (!mBottomList.isEmpty()) {
            // Integer division turns the lowest bottom into a row count; a bottom below one row
            // height would give 0 rows.
            i = (int) Collections.max(mBottomList) / mEventHeight;
        }
        // The views returned here replace mUpView, so the drag listeners and refresh see the
        // strip's current views.
        mUpView = mDataHelper.addWeekView2ShowEventDao(week_frame_layout, 2, titleColor, mTypeface, list, (int) eventTexSize - 1, mEventHeight);
        // Height is i rows plus 4 px padding plus 1 px per row for the gaps between stacked rows.
        FrameLayout.LayoutParams allDayLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mEventHeight * i + 4 + i);
        week_frame_layout.setLayoutParams(allDayLayoutParams);
        // Returns before the container is resized, so an empty week keeps the one-row height set
        // in onCreateView.
        if (mUpData == null || mUpData.isEmpty()) {
            return;
        }
        // One to three rows are shown in full; four or more rows cap the container at three and a
        // half rows, with a few extra pixels per row for the gaps.
        if (i == 1) {
            weekly_layout.getLayoutParams().height = mEventHeight + 4 + Utils.dp2px(mActivity, 2);
        } else if (i == 2) {
            weekly_layout.getLayoutParams().height = mEventHeight * 2 + 5 + Utils.dp2px(mActivity, 2);
        } else if (i == 3) {
            weekly_layout.getLayoutParams().height = mEventHeight * 3 + 6 + Utils.dp2px(mActivity, 2);
        } else {
            weekly_layout.getLayoutParams().height = mEventHeight * 3 + 10 + mEventHeight / 2 + Utils.dp2px(mActivity, 2);
        }
    }

    /**
     * 处理事件，基于时间的降序排列
     */
    static Comparator<EventDao> comparator1 = (eventDao1, eventDao2) -> {
        if (eventDao1.getItemType() == EventDao.ITEM_TYPE_TASK) {
            if (eventDao2.getItemType() == EventDao.ITEM_TYPE_TASK) {
                return 1;
            }
            return -1;
        }
        if (eventDao2.getItemType() == EventDao.ITEM_TYPE_TASK) {
            return 1;
        }
        if (eventDao1.getKuaday() > 1 && eventDao2.getKuaday() == 1 || eventDao1.getAllday() == 1 && eventDao2.getAllday() == 0) {
            return -1;
        }
        if (eventDao1.getKuaday() == 1 && eventDao2.getKuaday() > 1) {
            return 1;
        }
        if (eventDao1.getAllday() == 0 && eventDao2.getAllday() == 0) {
            // Equal begin times also return 1, placing the first argument after the second.
            if (eventDao1.getBegin() - eventDao2.getBegin() >= 0) {
                return 1;
            } else {
                return -1;
            }
        }
        return 1;
    };

    /**
     * 全天比较
     */
    static Comparator<EventDao> comparator3 = (eventDao1, eventDao2) -> {
        if (eventDao1.getItemType() == EventDao.ITEM_TYPE_TASK) {
            if (eventDao2.getItemType() == EventDao.ITEM_TYPE_TASK) {
                return 1;
            }
            return -1;
        }
        if (eventDao2.getItemType() == EventDao.ITEM_TYPE_TASK) {
            return 1;
        }
        if (eventDao1.getKuaday() > 1 && eventDao2.getKuaday() == 1) {
            return -1;
        }
        return 1;
    };

    /**
     * Returns a copy of cal moved back to the first day of its week at the start of the day, and
     * stores the number of days moved in mNowOffset. i is the helper's weekday for the date and
     * firstDay is getFirstDayOfWeek() - 1. When firstDay <= i the copy moves back i - firstDay
     * days; otherwise it moves back a further mIndex days, as in firstDay 1 and i 0 giving count 1
     * - 0 - 7 = -6. cal itself is not changed.
     */
    private GregorianCalendar getweek(GregorianCalendar cal) {
        GregorianCalendar cal2 = (GregorianCalendar) cal.clone();
        int i = CalenDateHelper.getWeekdayOfMonth2(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DAY_OF_MONTH));
        int firstDay = cal2.getFirstDayOfWeek() - 1;
        int count = firstDay - i;

        if (firstDay <= i) {
            //一周的第一天不大于当天的星期，直接回退到一周的第一天
            cal2.add(Calendar.DATE, count);
            mNowOffset = Math.abs(count);

        } else {
            //一周的第一天大于当天的星期，再回退一周
            count = firstDay - i - mIndex;
            cal2.add(Calendar.DATE, count);
            mNowOffset = Math.abs(count);

        }
        // HOUR_OF_DAY is set after HOUR, so it decides the resulting hour of day.
        cal2.set(GregorianCalendar.HOUR, 0);
        cal2.set(GregorianCalendar.HOUR_OF_DAY, 0);
        cal2.set(GregorianCalendar.MINUTE, 0);
        cal2.set(GregorianCalendar.SECOND, 0);
        cal2.set(GregorianCalendar.MILLISECOND, 1);
        return cal2;
    }

    /**
     * Adds timeCount hour labels to timeLayout, sets timeLayout and mFrame to timeCount rows plus
     * 1dp, and adds timeCount DayBorderTextView rows to HoursLayout as the grid background.
     * Example: dayStart 8 in 12-hour mode labels row 4 "12PM" and row 5 "1PM"; 24 rows at 150 px
     * make both layouts 3600 px plus 1dp tall. timeLayout and mFrame must already be looked up
     * when this runs.
     */
    private void initViewHeight(View rootView, int hourLayoutWidth, int mEveryHourHeight) {
        for (int i = 0; i < timeCount; i++) {
            TextView view = new TextView(mActivity);
            view.setTypeface(mTypeface);
            if (mTimeFormat == 0) {
                if (dayStart + i <= 12) {
                    if (dayStart + i == 12) {
                        view.setText("12PM");
                    } else {
                        view.setText((dayStart + i) + "AM");
                    }
                } else {
                    view.setText((dayStart + i - 12) + "PM");
                }
            } else {
                view.setText((dayStart + i) + ":" + "00");
            }
            view.setLayoutParams(new LinearLayout.LayoutParams(hourLayoutWidth, mEveryHourHeight));
            view.setGravity(Gravity.RIGHT);
            view.setTextSize(timeTextSize);
            view.setTextColor(mTextColor);
            timeLayout.addView(view);
        }
        // The label column and the event frame get the same height so rows line up with event
        // positions computed as hour * mEveryHourHeight.
        timeLayout.getLayoutParams().height = mEveryHourHeight * timeCount + Utils.dp2px(mActivity, 1);
        timeLayout.requestLayout();
        /**
         * FrameLayout 高度
         */
        mFrame.getLayoutParams().height = mEveryHourHeight * timeCount + Utils.dp2px(mActivity, 1);
        mFrame.requestLayout();
        /**
         * 水平方向的 View
         */
        LinearLayout layout = rootView.findViewById(R.id.HoursLayout);
        for (int i = 0; i < timeCount; i++) {
            DayBorderTextView dayBorderTextView = new DayBorderTextView(mActivity, mWidth, mHeight, mDoFragmentNeed.getIsLand(), mMonthLine);
            dayBorderTextView.setHeight(mEveryHourHeight);
            layout.addView(dayBorderTextView);
        }
    }

    /**
     * 判断是否长按：位移在误差范围内且按下时间达到阈值
     */
    private boolean isLongPressed(float x1, float y1, float x2,
                                  float y2, long downEventTime, long currentMoveTime,
                                  long LongPressThreshold) {
        // Both axes must stay within 10 px of the down point; the touch handler calls this on
        // every move with a 500 ms threshold. Example: a finger that drifted 6 px and has been
        // down 520 ms counts as a long press.
        float offsetX = Math.abs(x2 - x1);
        float offsetY = Math.abs(y2 - y1);
        /**
         * 误差范围不大
         */
        if (offsetX <= 10 && offsetY <= 10
                && currentMoveTime - downEventTime >= LongPressThreshold) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 第几天
     */
    public int getClickDay(int index) {
        switch (index) {
            case 0:
                index = mWeekGres.get(0).get(Calendar.DAY_OF_MONTH);
                break;
            case 1:
                index = mWeekGres.get(1).get(Calendar.DAY_OF_MONTH);
                break;
            case 2:
                index = mWeekGres.get(2).get(Calendar.DAY_OF_MONTH);
                break;
            case 3:
                index = mWeekGres.get(3).get(Calendar.DAY_OF_MONTH);
                break;

            case 4:
                index = mWeekGres.get(4).get(Calendar.DAY_OF_MONTH);
                break;

            case 5:
                index = mWeekGres.get(5).get(Calendar.DAY_OF_MONTH);
                break;

            case 6:
                index = mWeekGres.get(6).get(Calendar.DAY_OF_MONTH);
                break;


            default:
                index = mWeekGres.get(0).get(Calendar.DAY_OF_MONTH);
                break;
        }
        return index;
    }

    /**
     * 第几个月
     */
    public int getClickMonth(int index) {
        // Returns the zero-based Calendar.MONTH of the column's date, with the same column-0
        // fallback as getClickDay.
        switch (index) {
            case 0:
                index = mWeekGres.get(0).get(Calendar.MONTH);
                break;
            case 1:
                index = mWeekGres.get(1).get(Calendar.MONTH);
                break;
            case 2:
                index = mWeekGres.get(2).get(Calendar.MONTH);
                break;
            case 3:
                index = mWeekGres.get(3).get(Calendar.MONTH);
                break;

            case 4:
                index = mWeekGres.get(4).get(Calendar.MONTH);
                break;

            case 5:
                index = mWeekGres.get(5).get(Calendar.MONTH);
                break;

            case 6:
                index = mWeekGres.get(6).get(Calendar.MONTH);
                break;


            default:
                index = mWeekGres.get(0).get(Calendar.MONTH);
                break;
        }
        return index;
    }

    /**
     * 第几年
     */
    public int getClickYear(int index0to6) {
        switch (index0to6) {
            case 0:
                index0to6 = mWeekGres.get(0).get(Calendar.YEAR);
                break;
            case 1:
                index0to6 = mWeekGres.get(1).get(Calendar.YEAR);
                break;
            case 2:
                index0to6 = mWeekGres.get(2).get(Calendar.YEAR);
                break;
            case 3:
                index0to6 = mWeekGres.get(3).get(Calendar.YEAR);
                break;

            case 4:
                index0to6 = mWeekGres.get(4).get(Calendar.YEAR);
                break;

            case 5:
                index0to6 = mWeekGres.get(5).get(Calendar.YEAR);
                break;

            case 6:
                index0to6 = mWeekGres.get(6).get(Calendar.YEAR);
                break;


            default:
                index0to6 = mWeekGres.get(0).get(Calendar.YEAR);
                break;
        }
        return index0to6;
    }

    /**
     * 长按引导的参数
     */
    public LongGuideParamsWeek getLongGuideParams() {
        LongGuideParamsWeek params = new LongGuideParamsWeek();
        params.mDownView = mDownView;
        params.mScroll = mScroll;
        params.firstHeight = firstHeight;
        params.mFrameHeight = mFrame.getMeasuredHeight();
        params.mHourLayoutWigth = timeLayout.getMeasuredWidth();
        params.timeLayout = timeLayout;
        params.AllDayContainer = AllDayContainer;
        params.mEveryHourHeight = mEveryHourHeight;
        params.timeCount = timeCount;
        params.dayStart = dayStart;
        params.mNowCalen = firstDayCalendar;
        params.timelayoutWidth = timelayoutWidth;
        params.mEveryHourWidth = mEveryHourWidth;
        return params;
    }

    /**
     * 根据长按位置计算时间并弹出新建事件窗口
     */
    public void getMoveCalendar(float x, float y, int dayIndex, int posY, int dayy) {
        Log.e("处理长按事件", "处理长按事件:" + y + " ");
        int hourIndex = posY + dayStart;
        int day = getClickDay(dayIndex);
        int month = getClickMonth(dayIndex);
        int year = getClickYear(dayIndex);
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        calendar.set(GregorianCalendar.YEAR, year);
        calendar.set(GregorianCalendar.MONTH, month);
        calendar.set(GregorianCalendar.DAY_OF_MONTH, day);

        calendar.set(GregorianCalendar.HOUR_OF_DAY, hourIndex);
        if (hourIndex >= dayEnd) {
            calendar.set(GregorianCalendar.HOUR_OF_DAY, dayEnd - 1);
            calendar.set(GregorianCalendar.MINUTE, 30);
        } else {
            if (y <= 0) {
                calendar.set(GregorianCalendar.HOUR_OF_DAY, dayStart);
                calendar.set(GregorianCalendar.MINUTE, 0);
            } else {
                calendar.set(GregorianCalendar.MINUTE, dayy);
            }
        }
        calendar.set(GregorianCalendar.SECOND, 0);
        calendar.set(GregorianCalendar.MILLISECOND, 0);
        if (Utils.getCalenState(mActivity)) {
            ArrayList<GregorianCalendar> mlist = new ArrayList<>();
            mlist.add(calendar);
            int[] wy = Utils.getXY(add_event_blank_frame, getActivity());

            ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), null, null, 0, 0, mlist, isTablet, true, false, ((MainActivity) mActivity).getRawX(), wy[1]);
        }
    }

    /**
     * Runs on the main thread. what 1 comes from TimeThread and redraws the current-time line.
     * arg2 2 carries a drop result (arg1 11 success, 10 failure) and arg2 3 a result that always
     * reloads; both read the new event from the bundle and start MyTask. They are ignored when the
     * fragment is no longer added.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                int hour = calendar.get(GregorianCalendar.HOUR_OF_DAY);// 获取小时
                int minute = calendar.get(GregorianCalendar.MINUTE);// 获取分钟
                // Offset in pixels from the top of the grid. Example: 14:30 with dayStart 8 and
                // 150 px rows gives 6 * 150 + 30 * 2.5 = 975.
                float offsetY = (hour - dayStart) * mEveryHourHeight + minute * (mEveryHourHeight / 60F);//计算偏移量
                // The line spans only today's column, found through mNowOffset, and starts just
                // right of that column's separator line.
                TextView mTextView = mUpTVs.get(mNowOffset);
                View view = mUpLineViews.get(mNowOffset);
                int mwidth = mTextView.getWidth();
                int mheight = (int) (view.getX() + 1);
                // The first tick adds the line; later ticks remove the old view and add a fresh
                // one at the new offset.
                if (mCurrentTimeLine == null) {
                    mCurrentTimeLine = new Currenttimeline(mActivity, mwidth, Utils.dp2px(mActivity, 3), Utils.dp2px(mActivity, 1), mCurrentLineColor);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, 20);
                    mCurrentTimeLine.setLayoutParams(lp);
                    mCurrentTimeLine.setY(offsetY);
                    mCurrentTimeLine.setX(mheight);
                    mFrame.addView(mCurrentTimeLine);
                } else {
                    mFrame.removeView(mCurrentTimeLine);
                    mCurrentTimeLine = new Currenttimeline(mActivity, mwidth, Utils.dp2px(mActivity, 3), Utils.dp2px(mActivity, 1), mCurrentLineColor);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, 20);
                    mCurrentTimeLine.setLayoutParams(lp);
                    mCurrentTimeLine.setY(offsetY);
                    mCurrentTimeLine.setX(mheight);
                    mFrame.addView(mCurrentTimeLine);
                }
            }
            // isAdded is checked because getString and the reload need an attached fragment.
            if (msg.arg2 == 2 && isAdded()) {
                if (msg.arg1 == 11) {
                    Toast.makeText(mActivity, getString(R.string.alert_edit_event_succe), Toast.LENGTH_SHORT).show();
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        newEventId = (Long) bundle.getSerializable("newEventId");
                        newDoEvent = (EventDao) bundle.getSerializable("newDoEvent");
                    }
                    // An old event that is not type 1, has getDtend() of 0 and getUpload() of 1 is
                    // handed to the activity interface with its begin time when one is registered;
                    // otherwise the week is reloaded in full.
                    if (oldEvent != null) {
                        if (oldEvent.getType() != 1
                                && oldEvent.getDtend() == 0
                                && oldEvent.getUpload() == 1) {
                            if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                                GregorianCalendar mNowCalen = new GregorianCalendar(
                                        TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                                if (oldEvent != null) {
                                    mNowCalen.setTimeInMillis(oldEvent.getBegin());
                                }
                                MyApplication.getInstance().mActivity2FragmentInterface.myResult(mNowCalen);
                            } else {
                                task = new MyTask();
                                task.execute(true);
                            }
                        } else {
                            // MyTask(false) only swaps in the new data, and its onPostExecute
                            // calls refresh to re-lay the existing views instead of rebuilding
                            // them.
                            task = new MyTask();
                            task.execute(false);
                        }
                    } else {
                        task = new MyTask();
                        task.execute(false);
                    }
                } else if (msg.arg1 == 10) {
                    Toast.makeText(mActivity, getString(R.string.alert_edit_event_fail), Toast.LENGTH_SHORT).show();
                }
            } else if (msg.arg2 == 3 && isAdded()) {
                if (msg.arg1 == 11) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        newEventId = (Long) bundle.getSerializable("newEventId");
                        newDoEvent = (EventDao) bundle.getSerializable("newDoEvent");
                    }
                    task = new MyTask();
                    task.execute(true);
                }
            }
            return true;
        }
    });
    private FrameLayout weekly_layout;
    /**
     * Set when a second finger touches during a long press so the popup is not opened on
     * finger-up; cleared on every ACTION_UP.
     */
    private boolean multiPoint = false;
    /**
     * 坐标
     */
    private float x;
    private float y;
    private float xDown;
    private float yDown;
    /**
     * isLongClickModule becomes true once isLongPressed succeeds; isLongClicking then stays true
     * until up, cancel or a second finger, and while it is true the touch handler consumes events.
     */
    private boolean isLongClickModule;
    private boolean isLongClicking;
    /**
     * Snapped highlight position: yPosition is a row top or half-row top, xPosition a column's
     * left edge.
     */
    private float xPosition;
    private float yPosition;
    /**
     * yTemp is the grid row under the finger, xTemp the day column clamped to 0..6, and minute the
     * snapped minute 0 or 30; getMoveCalendar reads all three on finger-up.
     */
    private int yTemp;
    private int xTemp;
    private int minute;
    /**
     * Pager position of this page, compared with MyApplication's newPosition to decide whether the
     * finished load redraws it.
     */
    private int currentPosition;

    /**
     * Finishes a drop on the hour grid. A null gc (no valid target) only re-lays the views.
     * Otherwise the event is removed from the day list keyed by its begin in mDownData, or failing
     * that mUpData, and kept in oldEvent. A drop back at its own begin opens the edit popup; a new
     * time starts HandlerDropThread with false. isDown is set so MyTask can patch the maps with
     * the result.
     */
    private void doDownDrop(EventDao dao, TextViewBorder DragTVB, GregorianCalendar gc) {
        if (gc != null) {
            isDown = true;
            if (mDownData != null && mDownData.get(sdf1.format(new Date(dao.getBegin()))) != null && mDownData.get(sdf1.format(new Date(dao.getBegin()))).contains(dao)) {
                mDownData.get(sdf1.format(new Date(dao.getBegin()))).remove(dao);
            } else if (mUpData != null && mUpData.get(sdf1.format(new Date(dao.getBegin()))) != null && mUpData.get(sdf1.format(new Date(dao.getBegin()))).contains(dao)) {
                mUpData.get(sdf1.format(new Date(dao.getBegin()))).remove(dao);
            }
            oldEvent = dao;
            if (gc.getTimeInMillis() == dao.getBegin()) {
                int[] wy = Utils.getXY(DragTVB, mActivity);
                ArrayList<GregorianCalendar> arrayList = new ArrayList<>();
                arrayList.add(gc);
                DragTVB.setVisibility(View.VISIBLE);
                DragTVB.setTextColor(Color.WHITE);
                DragTVB.setLight(DragTVB.getColor(), false);
                ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), DragTVB, dao, 0, 1, arrayList, isTablet, false, false, ((MainActivity) mActivity).getRawX(), wy[1]);
            } else {
                HandlerDropThread handlerDropThread = new HandlerDropThread(mHandler, mActivity, false, dao, gc);
                handlerDropThread.start();
            }
        } else {
            refresh();
        }
    }

    /**
     * Finishes a drop on a top-strip day cell: the cell's highlight is reset first (today keeps
     * its half-transparent background). If the target day falls inside the event's own begin..end
     * range the edit popup opens instead of moving it. Example: an event running Monday to
     * Wednesday dropped on Tuesday opens the popup. Any other day starts HandlerDropThread with
     * true. A null gc re-lays the views.
     */
    private void doUpDrop(View v, GregorianCalendar gc, TextViewBorder DragTVB, EventDao dao) {
        int index = mUpTVs.indexOf(v);
        if (mTodayIndex == index) {
            v.setBackgroundColor(mMain_bg);
            v.getBackground().setAlpha(127);
        } else {
            v.setBackgroundResource(0);
        }
        if (gc != null) {
            mIsUpdateUp = true;
            oldEvent = dao;
            if (gc.getTimeInMillis() >= dao.getBegin() && gc.getTimeInMillis() < dao.getEnd()) {
                DragTVB.post(() -> {
                    DragTVB.setVisibility(View.VISIBLE);
                    ArrayList<GregorianCalendar> arrayList = new ArrayList<>();
                    arrayList.add(gc);
                    DragTVB.setLight(DragTVB.getColor(), true);
                    DragTVB.setTextColor(Color.WHITE);
                    int[] wy = Utils.getXY(DragTVB, mActivity);
                    ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), DragTVB, dao, 0, 1, arrayList, isTablet, false, true, ((MainActivity) mActivity).getRawX(), wy[1]);
                });
            } else {
                HandlerDropThread handlerDropThread = new HandlerDropThread(mHandler, mActivity, true, dao, gc);
                handlerDropThread.start();
            }
        } else {
            refresh();
        }
    }

    /**
     * Builds a page for pager position: position 1500 is the current week and each step adds 7
     * days, so 1502 is today plus 14 days. The week's first weekday comes from the
     * preferences_week_starts preference. The date, position and sizing object travel in the
     * arguments, which onAttach and onCreate read back. It also initialises the shared static sp.
     */
    public static Fragment getFragment(Activity activity, int position,
                                       DOFragmentNeed mDoFragmentNeed) {
        sp = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        GregorianCalendar mNowCalendar = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
        mNowCalendar.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "")));
        mNowCalendar.add(Calendar.DATE, (position - 1500) * 7);
        WeekSubFragment fragment = new WeekSubFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dof", mDoFragmentNeed);
        bundle.putSerializable("calen", mNowCalendar);
        bundle.putSerializable("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
        mDataHelper = new HandlerDataHelper(mActivity);
        if (sp == null) {
            String myStr = mActivity.getPackageName();
            sp = mActivity.getSharedPreferences(myStr + "_preferences", Context.MODE_MULTI_PROCESS);
        }
        isLight = Utils.isLightMode(mActivity);
        mResources = mActivity.getResources();
        showGuideVIew = (ShowGuideVIew) mActivity;
        mIsShowTask = sp.getBoolean("preferences_google_task", false);
        // Both preferences are stored as strings and parsed here; the grid has dayEnd - dayStart
        // rows.
        dayStart = Integer.parseInt(sp.getString("preferences_day_starts", "0"));
        dayEnd = Integer.parseInt(sp.getString("preferences_day_ends", "24"));
        timeCount = dayEnd - dayStart;

        if (isLight) {
            mTextColor = mResources.getColor(R.color.text_black18);
            mMonthLine = mResources.getColor(R.color.text_black28);
            mResources.getColor(R.color.white);
            mMain_bg = mResources.getColor(R.color.white);
            mLongClickColor = mResources.getColor(R.color.drag_bg_light);
            titleColor = mResources.getColor(R.color.text_black31);

        } else {
            mTextColor = mResources.getColor(R.color.white);
            mMonthLine = mResources.getColor(R.color.white7);
            mMain_bg = mResources.getColor(R.color.theme_dark3);
            mLongClickColor = mResources.getColor(R.color.theme_dark1);
            titleColor = mResources.getColor(R.color.white);
        }
        int currentColor = Utils.getThemeColor(mActivity);
        mCurrentLineColor = ColorHelper.setTitleTodayColor(mActivity, currentColor);
        mMain_today_alpha = Utils.getThemeAlphaColor(currentColor, context);
        int[] attrsArray = {android.R.attr.selectableItemBackground};
        //得到属性数组
        typedArray = mActivity.getTheme().obtainStyledAttributes(new TypedValue().resourceId, attrsArray);

        // Arguments are required; the sizing object, date and position set by getFragment are all
        // read from them.
        mDoFragmentNeed = (DOFragmentNeed) getArguments().getSerializable("dof");
        mTypeface = Typeface.createFromAsset(mActivity.getAssets(), "roboto-regular.ttf");
        mWidth = (int) mDoFragmentNeed.getWidth();
        mHeight = (int) mDoFragmentNeed.getHeight();
        mEveryHourHeight = mHeight / 12;
        currentPosition = (Integer) getArguments().getSerializable("position");
        mNowCalendar = (GregorianCalendar) getArguments().getSerializable("calen");
        mTimeFormat = DateFormatHelper.findTimeFormatBySettings(mActivity);
        // The week always has seven columns; mIndex is the divisor for every column width.
        mIndex = 7;
        mEventHeight = Utils.dp2px(mActivity, 16);
        if (MyApplication.fontSize == 1) {
            timeTextSize = 10F;
            eventTexSize = 14F;
        } else {
            timeTextSize = 9F;
            eventTexSize = 12F;
        }
        if (mDoFragmentNeed.getIsLand() == 1) {
            timelayoutWidth = mHeight / 11;
        } else {
            timelayoutWidth = mWidth / 11;
        }
        isTablet = Utils.isTablet(mActivity);
        ScrollByY = Utils.dp2px(getActivity(), 8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        sdf1.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        mNowCalendar.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        /*
        当前日期
         */
        GregorianCalendar calendar1 = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        //本周第一天
        GregorianCalendar mCurrentDate = getweek(mNowCalendar);
        firstDayCalendar = (GregorianCalendar) mCurrentDate.clone();
        for (int i = 0; i < mIndex; i++) {
            GregorianCalendar item = (GregorianCalendar) mCurrentDate.clone();
            if ((calendar1.get(GregorianCalendar.YEAR) == mCurrentDate.get(GregorianCalendar.YEAR))
                    && (calendar1.get(GregorianCalendar.MONTH) == mCurrentDate.get(GregorianCalendar.MONTH))
                    && (calendar1.get(GregorianCalendar.DATE) == mCurrentDate.get(GregorianCalendar.DATE))) {
                mTodayIndex = i;
            }
            mWeekGres.add(item);
            mGroup.add(sdf1.format(item.getTime()));
            mCurrentDate.add(Calendar.DATE, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
        //add 长按背景
        mLongClickTV = new TextView(mActivity);
        mLongClickTV.setBackgroundColor(mLongClickColor);

        View rootView = inflater.inflate(R.layout.fragment_sub_week, container, false);
        AllDayContainer = rootView.findViewById(R.id.AllDayContainer);
/*
头布局
 */
        weekLayoutHelper = new WeekLayoutHelper(mActivity, rootView, sp, 1, mWeekGres);
        weekLayoutHelper.show();
        RelativeLayout week_container = rootView.findViewById(R.id.week_container);
        week_container.setBackgroundColor(mMain_bg);

        if (mDoFragmentNeed.getIsLand() == 1) {
            timelayoutWidth = mHeight / 11;
        } else {
            timelayoutWidth = mWidth / 11;
        }
        // One-shot listener: removed at once so mainViewheight is measured only after the first
        // layout.
        week_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                week_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] wy = new int[2];
                week_container.getLocationOnScreen(wy);
                /**
                 * 最后的位置 - 顶部位置
                 */
                mainViewheight = wy[1] + week_container.getBottom() - week_container.getTop();
            }
        });

        TextView timeZoneTV = rootView.findViewById(R.id.timeZoneTV);
        timeZoneTV.getLayoutParams().width = timelayoutWidth;
        if (isTablet) {
            timeZoneTV.setTextSize(timeTextSize);
        } else {
            FontUtils.setTextSizeFor7(timeZoneTV, MyApplication.fontSize);
        }
        timeZoneTV.setTextColor(mTextColor);
        TimeZonePickerUtils timeZonePickerUtils = new TimeZonePickerUtils(mActivity);
        // Shows the time zone as two lines, "GMT" and the offset text after it, such as "GMT" and
        // "+08:00".
        String text = timeZonePickerUtils.getGmtDisplayName(mActivity, Utils.getMyTimeZone(mActivity), System.currentTimeMillis(), false).toString();
        int index = text.indexOf("GMT");
        String time = text.substring(index + 3, text.length());
        timeZoneTV.setText("GMT\n" + time);

        rootView.findViewById(R.id.line0).setBackgroundColor(mMonthLine);
        line2 = rootView.findViewById(R.id.line2);
        line2.setBackgroundColor(mMonthLine);

        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));

        //获取当前的年月日 yyyy-MM-dd
        String currentTime = sdf1.format(now.getTime());

        mScroll = rootView.findViewById(R.id.MyScroll);

        timeLayout = rootView.findViewById(R.id.time_layout);

        mFrame = rootView.findViewById(R.id.MyFrame);


        TextView mTv1 = rootView.findViewById(R.id.day1);
        TextView mTv2 = rootView.findViewById(R.id.day2);
        TextView mTv3 = rootView.findViewById(R.id.day3);
        TextView mTv4 = rootView.findViewById(R.id.day4);
        TextView mTv5 = rootView.findViewById(R.id.day5);
        TextView mTv6 = rootView.findViewById(R.id.day6);
        TextView mTv7 = rootView.findViewById(R.id.day7);
        if (mUpTVs != null) {
            mUpTVs.clear();
        }
        mUpTVs.add(mTv1);
        mUpTVs.add(mTv2);
        mUpTVs.add(mTv3);
        mUpTVs.add(mTv4);
        mUpTVs.add(mTv5);
        mUpTVs.add(mTv6);
        mUpTVs.add(mTv7);

        View line1 = rootView.findViewById(R.id.Weekline1);
        View line2 = rootView.findViewById(R.id.Weekline2);
        View line3 = rootView.findViewById(R.id.Weekline3);
        View line4 = rootView.findViewById(R.id.Weekline4);
        View line5 = rootView.findViewById(R.id.Weekline5);
        View line6 = rootView.findViewById(R.id.Weekline6);
        View line7 = rootView.findViewById(R.id.Weekline7);
        if (mUpLineViews != null) {
            mUpLineViews.clear();
        }
        mUpLineViews.add(line1);
        mUpLineViews.add(line2);
        mUpLineViews.add(line3);
        mUpLineViews.add(line4);
        mUpLineViews.add(line5);
        mUpLineViews.add(line6);
        mUpLineViews.add(line7);

        TextView hourtv1 = rootView.findViewById(R.id.hourday1);
        TextView hourtv2 = rootView.findViewById(R.id.hourday2);
        TextView hourtv3 = rootView.findViewById(R.id.hourday3);
        TextView hourtv4 = rootView.findViewById(R.id.hourday4);
        TextView hourtv5 = rootView.findViewById(R.id.hourday5);
        TextView hourtv6 = rootView.findViewById(R.id.hourday6);
        TextView hourtv7 = rootView.findViewById(R.id.hourday7);
        ArrayList<TextView> mHourdayTvs = new ArrayList<>();
        mHourdayTvs.add(hourtv1);
        mHourdayTvs.add(hourtv2);
        mHourdayTvs.add(hourtv3);
        mHourdayTvs.add(hourtv4);
        mHourdayTvs.add(hourtv5);
        mHourdayTvs.add(hourtv6);
        mHourdayTvs.add(hourtv7);

        View custline1 = rootView.findViewById(R.id.custLine1);
        View custline2 = rootView.findViewById(R.id.custLine2);
        View custline3 = rootView.findViewById(R.id.custLine3);
        View custline4 = rootView.findViewById(R.id.custLine4);
        View custline5 = rootView.findViewById(R.id.custLine5);
        View custline6 = rootView.findViewById(R.id.custLine6);
        View custline7 = rootView.findViewById(R.id.custLine7);
        ArrayList<View> mCustLines = new ArrayList<>();
        mCustLines.add(custline1);
        mCustLines.add(custline2);
        mCustLines.add(custline3);
        mCustLines.add(custline4);
        mCustLines.add(custline5);
        mCustLines.add(custline6);
        mCustLines.add(custline7);

        // Each of the seven columns gets its colors, and every header cell accepts top-strip drops
        // through MyUpDragListener.
        for (int i = 0; i < mUpTVs.size(); i++) {
            TextView v = mUpTVs.get(i);
            View ve = mUpLineViews.get(i);
            TextView hourdv = mHourdayTvs.get(i);
            View custView = mCustLines.get(i);
            v.setBackgroundColor(mMain_bg);
            /*
             * 顶部全天区域的拖拽监听
             */
            v.setOnDragListener(new MyUpDragListener());
            ve.setBackgroundColor(mMonthLine);
            hourdv.setBackgroundColor(mMain_bg);
            custView.setBackgroundColor(mMonthLine);
        }
        // Only the week containing today gets the tint and the ticking time line; the tint uses
        // mNowOffset as today's column.
        if (mGroup.contains(currentTime)) {
            TextView textV = mUpTVs.get(mNowOffset);
            TextView HourTV = mHourdayTvs.get(mNowOffset);
            textV.setBackgroundColor(mMain_today_alpha);
            HourTV.setBackgroundColor(mMain_today_alpha);

            mTimeThread = new TimeThread();
            mTimeThread.start();
        }

        // Must follow the lookups of timeLayout and mFrame, which it sizes.
        initViewHeight(rootView, timelayoutWidth, mEveryHourHeight);


        weekly_layout = rootView.findViewById(R.id.AllDayFrame);

        week_frame_layout = rootView.findViewById(R.id.week_frame_layout);
        /**
         * 设置顶部全天时间显示高度
         */
        weekly_layout.getLayoutParams().height = mEventHeight + 4 + Utils.dp2px(mActivity, 2);
        // One-shot measure of a day column's width after layout; the long-click and zoomed drag
        // handlers divide x positions by it.
        weekly_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                weekly_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 每一天的列宽
                mEveryHourWidth = (int) Math.ceil(weekly_layout.getWidth() / 7);
            }
        });


        // Long press on the all-day strip opens a new all-day event for the column under the
        // finger. When zoomed (2.0) the offset is divided by the column width and then by 2: a 600
        // px offset over 150 px columns gives 4, then column 2. Otherwise the offset divided by
        // the width is used directly. resetIndex clamps the column to 0..6. Nothing happens before
        // the header cells have a width.
        week_frame_layout.setOnLongClickListener(v -> {
            int[] wy = new int[2];
            week_frame_layout.getLocationOnScreen(wy);
            if (mUpTVs.get(0).getWidth() > 0) {
                if (mDoFragmentNeed.getIsLand() == 1) {
                    timelayoutWidth = mHeight / 11;
                } else {
                    timelayoutWidth = mWidth / 11;
                }
                int rawX = ((MainActivity) mActivity).getRawX();
                if (((MainActivity) mActivity).getZoomLayoutmCurrentZoom() == 2.0F) {
                    if (rawX >= wy[0]) {
                        int i = (rawX - wy[0]) / mEveryHourWidth / 2;
                        i = resetIndex(i, mWeekGres);
                        GregorianCalendar mGregorianCalendar = (GregorianCalendar) mWeekGres.get(i).clone();
                        // Switches to UTC and copies the local date back, so the new event starts
                        // at UTC midnight of the chosen date.
                        mGregorianCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                        mGregorianCalendar.set(GregorianCalendar.YEAR, mWeekGres.get(i).get(Calendar.YEAR));
                        mGregorianCalendar.set(GregorianCalendar.MONTH, mWeekGres.get(i).get(Calendar.MONTH));
                        mGregorianCalendar.set(GregorianCalendar.DAY_OF_MONTH, mWeekGres.get(i).get(Calendar.DAY_OF_MONTH));
                        mGregorianCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
                        mGregorianCalendar.set(GregorianCalendar.MINUTE, 0);
                        mGregorianCalendar.set(GregorianCalendar.SECOND, 0);
                        mGregorianCalendar.set(GregorianCalendar.MILLISECOND, 0);
                        ArrayList<GregorianCalendar> arrayList = new ArrayList<>();
                        arrayList.add(mGregorianCalendar);
                        ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), null, null, 0, 0, arrayList, isTablet, true, true, ((MainActivity) mActivity).getRawX(), ((MainActivity) mActivity).getRawY() + MyApplication.QpopuHeight);
                    }
                } else {
                    if (rawX >= timelayoutWidth) {
                        int i = resetIndex((rawX - wy[0]) / mEveryHourWidth, mWeekGres);
                        GregorianCalendar mGregorianCalendar = (GregorianCalendar) mWeekGres.get(i).clone();
                        mGregorianCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                        mGregorianCalendar.set(GregorianCalendar.YEAR, mWeekGres.get(i).get(Calendar.YEAR));
                        mGregorianCalendar.set(GregorianCalendar.MONTH, mWeekGres.get(i).get(Calendar.MONTH));
                        mGregorianCalendar.set(GregorianCalendar.DAY_OF_MONTH, mWeekGres.get(i).get(Calendar.DAY_OF_MONTH));
                        mGregorianCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
                        mGregorianCalendar.set(GregorianCalendar.MINUTE, 0);
                        mGregorianCalendar.set(GregorianCalendar.SECOND, 0);
                        mGregorianCalendar.set(GregorianCalendar.MILLISECOND, 0);
                        ArrayList<GregorianCalendar> arrayList = new ArrayList<>();
                        arrayList.add(mGregorianCalendar);
                        ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), null, null, 0, 0, arrayList, isTablet, true, true, ((MainActivity) mActivity).getRawX(), ((MainActivity) mActivity).getRawY() + MyApplication.QpopuHeight);

                    }
                }

            }
            // Returning false leaves the long click unconsumed for the rest of the view's
            // handling.
            return false;
        });
      /*
       * 设置拖拽事件的监听
       */
        mFrame.setOnDragListener(new MyDownDragListener());

        // Long press on empty grid to add an event. DOWN records the start point; MOVE detects the
        // long press and then snaps the highlight to a half-hour cell; UP hides it and opens the
        // new-event popup unless a second finger was used. CANCEL and a second pointer abort.
        // Events are consumed while a long press is active or when zoomed, which keeps the
        // ScrollView from scrolling.
        mScroll.setOnTouchListener((v, event) -> {
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    xDown = event.getX();
                    yDown = event.getY();

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (add_event_blank_frame.getVisibility() == View.VISIBLE) {
                        add_event_blank_frame.setVisibility(View.GONE);
                    }
                    if (isLongClickModule) {
                        isLongClickModule = false;
                        isLongClicking = false;
                        if (!multiPoint) {
                            getMoveCalendar(xPosition, yPosition, xTemp, yTemp, minute);
                        }
                    }
                    //去掉多档的情况
                    multiPoint = false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!isLongClickModule) {
                        isLongClickModule = isLongPressed(xDown, yDown,
                                event.getX(), event.getY(), event.getDownTime(), event.getEventTime(), 500);
                    }
                    if (isLongClickModule && !isLongClicking) {
                        isLongClicking = true;
                    }
                    if (isLongClicking && !multiPoint) {
                        //禁止Scrollview 滚动
                        mScroll.getParent()
                                .requestDisallowInterceptTouchEvent(true);
                        add_event_blank_frame.setVisibility(View.VISIBLE);

                        /*
                        位置计算 y
                         */
                        float blank_y = event.getY() + mScroll.getScrollY();
                        yPosition = blank_y;
                        float rows = blank_y / mEveryHourHeight;

                        yTemp = (int) rows;

                        int currentHour = dayStart + yTemp;

                        // Snaps to :00 or :30. Example: y 520 with 150 px rows is row 3 at 28
                        // minutes, giving :00 and a top of 450; y 560 is 44 minutes, giving :30
                        // and a top of 525.
                        minute = Math.round((blank_y / mEveryHourHeight - yTemp) * 60);

                        if (minute > 30) {
                            minute = 30;
                            yPosition = yTemp * mEveryHourHeight + mEveryHourHeight / 2;
                        } else {
                            minute = 0;
                            yPosition = yTemp * mEveryHourHeight;
                        }
                        float blank_x = event.getX();
                        xPosition = blank_x;
                        // Column from the x past the label column, in highlight widths; the clamps
                        // below keep it between 0 and 6.
                        float cell = (blank_x - timelayoutWidth) / add_event_blank_frame_w;

                        xTemp = (int) cell;

                        if (((int) ((blank_x - timelayoutWidth) / add_event_blank_frame_w) - xTemp) >= 0.5) {
                            xTemp = xTemp + 1;
                        }
                        if (xTemp > 6) {
                            xTemp = 6;
                        }

                        if (xTemp < 0) {
                            xTemp = 0;
                        }
                        xPosition = xTemp * add_event_blank_frame_w;
                        // The highlight and its label are only updated when the snapped cell
                        // changes.
                        if (add_event_blank_frame.getY() != yPosition || add_event_blank_frame.getX() != xPosition) {
                            // Past the last visible hour the label shows dayEnd - 1 at :30 and the
                            // highlight sits half its height above the bottom of the page.
                            if (currentHour >= dayEnd) {
                                int[] wy = new int[2];
                                mScroll.getLocationOnScreen(wy);
                                add_event_blank_frame_hour.setText(FormatDateTime2Show.timeHourAddEventBlankframe(mActivity, dayEnd - 1, 30));
                                add_event_blank_frame.setX(xPosition);
                                add_event_blank_frame.setY(mainViewheight - wy[1] + mScroll.getScrollY() - add_event_blank_frame_h / 2);
                            } else {
                                if (event.getY() <= 0) {
                                    add_event_blank_frame_hour.setText(FormatDateTime2Show.timeHourAddEventBlankframe(mActivity, dayStart, 0));
                                    add_event_blank_frame.setX(xPosition);
                                    add_event_blank_frame.setY(0);
                                } else {
                                    add_event_blank_frame_hour.setText(FormatDateTime2Show.timeHourAddEventBlankframe(mActivity, currentHour, minute));
                                    add_event_blank_frame.setX(xPosition);
                                    add_event_blank_frame.setY(yPosition);
                                    // When not zoomed, a finger within one row of the visible top
                                    // or bottom scrolls the grid by ScrollByY (8dp) so the
                                    // highlight can reach hidden hours.
                                    if (!MyApplication.getInstance().zoom) {
                                        int height = mScroll.getMeasuredHeight();
                                        int currentY = (int) event.getY();
                                        if (currentY > height - mEveryHourHeight) {
                                            mScroll.smoothScrollBy(0, ScrollByY);
                                        }
                                        if (currentY < mEveryHourHeight) {
                                            mScroll.smoothScrollBy(0, -ScrollByY);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (add_event_blank_frame.getVisibility() == View.VISIBLE) {
                        add_event_blank_frame.setVisibility(View.GONE);
                    }
                    if (isLongClickModule) {
                        isLongClickModule = false;
                        isLongClicking = false;
                    }
                } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                    //这里开始监听 多点触碰
                    multiPoint = true;
                    if (add_event_blank_frame.getVisibility() == View.VISIBLE) {
                        add_event_blank_frame.setVisibility(View.GONE);
                    }
                    if (isLongClickModule) {
                        isLongClickModule = false;
                        isLongClicking = false;
                    }
                }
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


        // The highlight is one day column wide and one hour tall. Example: portrait width 1080
        // gives 1080 * 10 / 11 / 7 = 140 px.
        add_event_blank_frame = rootView.findViewById(R.id.add_event_blank_frame);
        add_event_blank_frame.setBackgroundColor(mLongClickColor);
        int w, h;
        if (mDoFragmentNeed.getIsLand() == 1) {
            w = (mWidth - mHeight / 11) / mIndex;
        } else {
            w = (mWidth * 10) / 11 / mIndex;
        }
        h = mEveryHourHeight;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        add_event_blank_frame.setLayoutParams(lp);
        add_event_blank_frame_w = w;
        add_event_blank_frame_h = h;
        add_event_blank_frame_hour = rootView.findViewById(R.id.add_event_blank_frame_hour);
        add_event_blank_frame_hour.setTextColor(mTextColor);
        // The first load rebuilds all views when it finishes.
        task = new MyTask();
        task.execute(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * 取消 动画
     */
    @Override
    public void onDestroyView() {
        // Interrupting makes TimeThread's sleep throw, which ends its loop; the field is cleared
        // so a new view can start a fresh thread.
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
     * Re-lays the views already built against the current data without reloading. It first applies
     * the zoom sizes, flagging the strip for rebuild when the text size changes. It then moves the
     * last dragged view between strip and grid when their counts disagree, and repositions grid
     * views in mDownList order. Each view's y is its rect top minus dayStart rows: a rect at 1350
     * with dayStart 8 and 150 px rows lands at 150.
     */
    public void refresh() {
        try {
            if (((MainActivity) mActivity).getZoomLayoutmCurrentZoom() == 2.0F) {
                if (timeTextSize != 8F) {
                    mIsUpdateUp = true;
                }
                MyApplication.getInstance().zoom = true;
                resetParams(true);
            } else {
                if (timeTextSize == 8F) {
                    mIsUpdateUp = true;
                }
                MyApplication.getInstance().zoom = false;
                resetParams(false);
            }

            // More grid events than grid views means a drop moved an event out of the strip, so
            // the dragged strip view at mDragIndex moves into mFrame.
            if (mDownListSum.size() > mDownView.size()) {
                if (mDragIndex < mUpView.size()) {
                    if (mDragIndex >= 0) {
                        TextViewBorder currentWeek = mUpView.get(mDragIndex);
                        mUpView.remove(currentWeek);
                        week_frame_layout.removeView(currentWeek);
                        mDownView.add(currentWeek);
                        mFrame.addView(currentWeek);
                    }
                }
            } else if (mDownListSum.size() < mDownView.size()) {
                if (mDragIndex < mDownView.size() && mDragIndex >= 0) {
                    TextViewBorder currentWeek = mDownView.get(mDragIndex);
                    mDownView.remove(currentWeek);
                    mFrame.removeView(currentWeek);
                    mUpView.add(currentWeek);
                    week_frame_layout.addView(currentWeek);
                }
            }
            int temp = 0;
            //计算第一个点
            float f = dayStart * mEveryHourHeight;
            for (int i = 0; i < mDownList.size(); i++) {
                ArrayList<UIDOEventDao> list = mDownList.get(i);
                for (int j = 0; j < list.size(); j++) {
                    UIDOEventDao dao = list.get(j);
                    /**
                     * 复用已有的视图，不够时新建
                     */
                    TextViewBorder hour24WeekTV;
                    // Views are reused by position in mDownView; when the data has more events a
                    // fresh view is built and sized from its rect.
                    if (mDownView != null && mDownView.size() > 0 && temp < mDownView.size()) {
                        hour24WeekTV = mDownView.get(temp);
                    } else {
                        hour24WeekTV = Utils.getTVBEventDao(mActivity, dao.d, 1, titleColor, isLight);
                        int rectWidth = dao.getRect().width();
                        int rectHeight = dao.getRect().height();
                        hour24WeekTV.setLayoutParams(new FrameLayout.LayoutParams(rectWidth, rectHeight));
                    }
                    temp++;
                    if (dao.d != null) {
                        Utils.setTVBEventDao(hour24WeekTV, mActivity, dao.d, 1, isLight);
                    }
                    if (hour24WeekTV.getVisibility() == View.GONE) {
                        hour24WeekTV.setVisibility(View.VISIBLE);
                    }

                    ViewGroup.LayoutParams lp = hour24WeekTV.getLayoutParams();
                    lp.width = dao.getRect().width();
                    lp.height = dao.getRect().height();
                    hour24WeekTV.setLayoutParams(lp);
                    hour24WeekTV.setX(dao.getRect().left);
                    hour24WeekTV.setY(dao.getRect().top - f);
                    /*
                     * 设置事件的标题和时间
                     */
                    String title = "";
                    String time = FormatDateTime2Show.time2ShowEventDao(mActivity, dao.d.getBegin());
                    if (mMap.size() > 0){
                        // Titles are only written when this day's mMap value for the event's line
                        // type is at most 1; otherwise the view shows no text.
                        if (mMap.get(i).get(dao.d.getLineType()) <= 1){
                            if (dao.d.getSummary() == null || dao.d.getSummary().equals("")){
                                title = mActivity.getString(R.string.no_title_label);
                            } else{
                                title = dao.d.getSummary();
                            }
                            long startTime = dao.d.getBegin();
                            long endTime = dao.d.getEnd();
                            if ((endTime - startTime) / (1000 * 60) <= 30 &&
                                    MyApplication.fontSize == 1) {
                                hour24WeekTV.setText(title);
                            } else {
                                SpannableString spannableString = new SpannableString(time + "\n" + title);
                                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                                int startIndex = (time + "\n").indexOf("\n");
                                spannableString.setSpan(styleSpan, 0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new AbsoluteSizeSpan((int) (eventTexSize - 4), true), 0,
                                        startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                hour24WeekTV.setText(spannableString);
                            }
                            hour24WeekTV.setPadding((int) mActivity.getResources().getDimension(R.dimen.event_color_left_spacing), 0, 0, 0);
                            hour24WeekTV.setGravity(Gravity.START);
                        } else{
                            hour24WeekTV.setText("");
                        }
                    }else{
                        hour24WeekTV.setText("");
                    }
                    hour24WeekTV.setTypeface(mTypeface);
                    hour24WeekTV.setTextSize(eventTexSize);
                    hour24WeekTV.setOnClickListener(v -> EditEventHelper.detailEventDao(mActivity, dao.d, isTablet));
                    hour24WeekTV.setOnLongClickListener(new TVBOnLongClickListenerApi(mActivity, dao.d, true));
                }
            }
            // The strip is rebuilt only when flagged, so a grid-only drop leaves its views in
            // place.
            if (mIsUpdateUp) {
                week_frame_layout.removeAllViews();
                addAllDayEvents();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the selected date to the header helper; ignored while the fragment is detached.
     */
    public void updateSelectDay(GregorianCalendar gregorianCalendar) {
        if (isAdded()) {
            weekLayoutHelper.setClick(gregorianCalendar);
            weekLayoutHelper.updateSelecDay(0);
        }
    }

    /**
     * Reloads the week from the database and rebuilds every view.
     */
    public void refreshView() {
        task = new MyTask();
        task.execute(true);
    }

    /**
     * 上 拖拽的时间事件
     */
    class MyUpDragListener implements View.OnDragListener {
        private int bottom;
        private GregorianCalendar gc;

        @Override
        public boolean onDrag(View v, DragEvent event) {
            Log.e("TAg", "MyUpDragListener:" + v.getTag() + " getClipData:" + event.getClipData());
            EventDaoDrop mState = null;
            if (event != null) {
                mState = (EventDaoDrop) event.getLocalState();
            }
            if (mState.getDoe().getUuid().equals("myStartDragBlank")) {
                return false;
            }
            TextViewBorder DragTVB = mState.getTvb();
            EventDao dao = mState.getDoe();
            // Finds which list holds the dragged view so refresh can move it by mDragIndex.
            ArrayList<TextViewBorder> mCurrent = mUpView.indexOf(DragTVB) == -1 ? mDownView : mUpView;
            mDragIndex = mCurrent.indexOf(DragTVB);
            if (!MyApplication.getInstance().zoom) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        // Only drags whose clip carries plain text are accepted; returning false
                        // for STARTED stops further events for this cell.
                        if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                            return true;
                        }
                        return false;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        int index = mUpTVs.indexOf(v);
                        if (index == mTodayIndex) {
                            if (!isLight) {
                                v.setBackgroundResource(R.drawable.drop_bg_today_dark);
                                v.getBackground().setAlpha(127);
                            } else {
                                v.setBackgroundResource(R.drawable.drop_bg_today);
                                v.getBackground().setAlpha(127);
                            }
                        } else {
                            v.setBackgroundResource(R.drawable.drop_bg);
                        }
                        GregorianCalendar mCalen = mWeekGres.get(index);
                        GregorianCalendar mGregorianCalendar;
                        // All-day and single-day events keep their begin in UTC and timed
                        // multi-day ones in the user's zone, so only the date fields change.
                        // Example: a begin of Monday 09:00 entered on Thursday's cell gives
                        // Thursday 09:00.
                        if (dao.getAllday() == 1 && dao.getKuaday() > 1) {
                            mGregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                        } else if (dao.getAllday() == 0 && dao.getKuaday() > 1) {
                            mGregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                        } else {
                            mGregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                        }
                        mGregorianCalendar.setTimeInMillis(dao.getBegin());
                        mGregorianCalendar.set(GregorianCalendar.YEAR, mCalen.get(Calendar.YEAR));
                        mGregorianCalendar.set(GregorianCalendar.MONTH, mCalen.get(Calendar.MONTH));
                        mGregorianCalendar.set(GregorianCalendar.DAY_OF_MONTH, mCalen.get(Calendar.DAY_OF_MONTH));
                        gc = (GregorianCalendar) mGregorianCalendar.clone();
                        mDragTVB = Utils.getTVBEventDao(mActivity, dao, 1, titleColor, isLight);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mWidth * 10 / 11 / mIndex, mEventHeight);
                        mDragTVB.setLayoutParams(lp);
                        mDragTVB.setTextSize(eventTexSize);
                        String title = "";
                        if (dao.getSummary() == null || dao.getSummary().equals("")) {
                            title = mActivity.getString(R.string.no_title_label);
                        } else {
                            title = dao.getSummary();
                        }
                        /*
                        用于拖拽的textViewBord
                         */
                        mDragTVB.setTag(title);
                        mDragTVB.setText(title);
                        mDragTVB.setPadding((int) mActivity.getResources().getDimension(R.dimen.event_color_left_spacing), 0, 0, 0);
                        mDragTVB.setGravity(Gravity.CENTER_VERTICAL);
                        bottom = (int) line2.getY();
                        mDragTVB.setX(v.getX());
                        // The shadow sits one and a half strip rows above the separator below the
                        // strip.
                        mDragTVB.setY((float) (bottom - mEventHeight * 1.5));
                        if (mDragTVBList != null && !mDragTVBList.isEmpty()) {
                            /**
                             * 移除 去除 拖拽的影子
                             */
                            for (TextView view : mDragTVBList) {
                                weekly_layout.removeView(view);
                            }
                        }
                        weekly_layout.addView(mDragTVB);
                        mDragTVBList.add(mDragTVB);
                        return true;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        // Leaving the cell clears the target, so a drop reported afterwards goes
                        // to refresh through doUpDrop's null case.
                        gc = null;
                        weekly_layout.removeView(mDragTVB);
                        index = mUpTVs.indexOf(v);
                        if (mTodayIndex == index) {
                            v.setBackgroundColor(mMain_bg);
                            v.getBackground().setAlpha(127);
                        } else {
                            v.setBackgroundResource(0);
                        }
                        return true;
                    case DragEvent.ACTION_DROP:
                        int isLocal = 0;
                        // Type 0 marks a local event. A local event with getDtend() of 0 shows the
                        // confirm dialog the first time (not_sync_first_local still true), and the
                        // flag is then cleared for good.
                        if (dao.getType() == 0) {
                            isLocal = 1;
                        }
                        //刷新数据
                        if (dao.getDtend() == 0) {
                            if (isLocal == 1) {
                                if (sp.getBoolean("not_sync_first_local", true)) {
                                    showDialog(v, true, gc, DragTVB, dao);
                                    SharedPreferences.Editor spE = sp.edit();
                                    spE.putBoolean("not_sync_first_local", false);
                                    spE.commit();
                                } else {
                                    doUpDrop(v, gc, DragTVB, dao);
                                }
                            } else {
                                doUpDrop(v, gc, DragTVB, dao);
                            }
                        } else {
                            doUpDrop(v, gc, DragTVB, dao);
                        }
                        return true;
                    case DragEvent.ACTION_DRAG_ENDED:
                        weekly_layout.removeView(mDragTVB);

                        // getResult is false when no listener accepted the drop, so the views are
                        // re-laid to undo the drag.
                        if (!event.getResult()) {
                            refresh();
                        }
                        return true;
                    default:
                        Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                        return false;
                }
                return true;
            } else {
                if (isVisiblefragment) {
                    DragTVB.post(() -> {
                        Context mContext = mActivity;
                        int i = ((MainActivity) mContext).getRawX();
                        // Raw x is divided by the zoom factor before the label column is
                        // subtracted. Example: raw x 900, zoom 2 and a 98 px label column give
                        // 352, and with 150 px columns column 2.
                        int rawX = i / mCurrentZoom;
                        int gridX = rawX - timelayoutWidth;
                        i = gridX / mEveryHourWidth;
                        i = resetIndex(i, mWeekGres);
                        GregorianCalendar mGregorianCalendar = (GregorianCalendar) mWeekGres.get(i).clone();
                        mGregorianCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                        mGregorianCalendar.set(GregorianCalendar.YEAR, mWeekGres.get(i).get(Calendar.YEAR));
                        mGregorianCalendar.set(GregorianCalendar.MONTH, mWeekGres.get(i).get(Calendar.MONTH));
                        mGregorianCalendar.set(GregorianCalendar.DAY_OF_MONTH, mWeekGres.get(i).get(Calendar.DAY_OF_MONTH));
                        mGregorianCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
                        mGregorianCalendar.set(GregorianCalendar.MINUTE, 0);
                        mGregorianCalendar.set(GregorianCalendar.SECOND, 0);
                        mGregorianCalendar.set(GregorianCalendar.MILLISECOND, 0);
                        DragTVB.setVisibility(View.VISIBLE);
                        ArrayList<GregorianCalendar> arrayList = new ArrayList<>();
                        arrayList.add(mGregorianCalendar);
                        /**
                         * 设置灰色背景
                         */
                        DragTVB.setLight(DragTVB.getColor(), dao.getAllday() == 1);
                        DragTVB.setTextColor(Color.WHITE);
                        int[] mXY = Utils.getXY(DragTVB, mActivity);
                        ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), DragTVB, dao, 0, 1, arrayList, isTablet, false, true, ((MainActivity) mActivity).getRawX(), mXY[1]);
                    });

                }
            }

            return false;
        }
    }

    /**
     * 中部拖拽事件dao
     */
    class MyDownDragListener implements View.OnDragListener {
        private float oldX, oldY;
        private boolean isfrist = false;
        private GregorianCalendar gc;
        /**
         * Reused calendars in the user's zone: temp collects the snapped target and beginGre reads
         * the event's start minute.
         */
        GregorianCalendar temp = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        GregorianCalendar beginGre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        @Override
        public boolean onDrag(View v, DragEvent event) {
            Log.e("TAg", "MyDownDragListener:" + v.getTag() + " getClipData:" + event.getClipData());
            // Stored in fragment fields so other code sees the last drag position.
            x = event.getX();
            y = event.getY();
            EventDaoDrop mState = (EventDaoDrop) event.getLocalState();
            if (mState.getDoe().getUuid().equals("myStartDragBlank")) {
                return false;
            }
            TextViewBorder DragTVB = mState.getTvb();
            ArrayList<TextViewBorder> mCurrent = mDownView.indexOf(DragTVB) == -1 ? mUpView : mDownView;
            mDragIndex = mCurrent.indexOf(DragTVB);
            EventDao dao = mState.getDoe();
            if (!MyApplication.getInstance().zoom) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        // Every drag seeds afresh, also after one dropped on the strip or cancelled.
                        isfrist = false;
                        if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                            return true;
                        }
                        return false;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        // The first location only seeds oldX, oldY and gc from the event's current
                        // begin and draws nothing.
                        if (!isfrist) {
                            oldX = x;
                            oldY = y;
                            isfrist = true;
                            gc = new GregorianCalendar();
                            gc.setTimeInMillis(dao.getBegin());
                        } else {
                            // Moves smaller than a third of an hour row and of a day column are
                            // ignored, so the shadow is not rebuilt on every pixel. Example: 150 px
                            // rows need a 50 px move.
                            if (Math.abs(oldY - y) < mEveryHourHeight / 3 && Math.abs(oldX - x) < mEveryHourWidth / 3) {
                                return true;
                            }
                            scroll2WhenLocation(y, ScrollByY, dao);
                            // Column from x in grid column widths. Example: portrait width 1080
                            // gives 140 px columns, so x 430 is column 3; yAxis is the hour row.
                            int xAxis;
                            if (mDoFragmentNeed.getIsLand() == 1) {
                                xAxis = (int) (x / ((mWidth - mHeight / 11) / mIndex));
                            } else {
                                xAxis = (int) (x / (mWidth * 10 / 11 / mIndex));
                            }
                            int yAxis = (int) (y / mEveryHourHeight);
                            int day = getClickDay(xAxis);
                            int month = getClickMonth(xAxis);
                            int year = getClickYear(xAxis);
                            mDragTVB = Utils.getTVBEventDao(mActivity, dao, 1, titleColor, isLight);
                            mDragTVB.setPadding((int) mActivity.getResources().getDimension(R.dimen.event_color_left_spacing), 0, 0, 0);
                            mDragTVB.setGravity(Gravity.START);
                            mDragTVB.setTypeface(mTypeface);
                            int mDragTVHeight = 0;
                            int startMin = 0;
                            mDragTVB.setTextSize(eventTexSize);
                            // Holds one row's height and serves as the row step in the half-row
                            // tests below.
                            int mDragTVWidth = mEveryHourHeight;
                            int layoutWidth;
                            if (mDoFragmentNeed.getIsLand() == 1) {
                                layoutWidth = (mWidth - mHeight / 11) / mIndex;
                            } else {
                                layoutWidth = (mWidth * 10) / 11 / mIndex;
                            }
                            temp.set(GregorianCalendar.YEAR, year);
                            temp.set(GregorianCalendar.MONTH, month);
                            temp.set(GregorianCalendar.DAY_OF_MONTH, day);
                            temp.set(GregorianCalendar.HOUR_OF_DAY, dayStart + yAxis);
                            float yLoc = 0;
                            if (dao.getAllday() == 0) {
                                beginGre.setTimeInMillis(dao.getBegin());
                                startMin = beginGre.get(Calendar.MINUTE);
                                // Shadow height follows the duration: 90 minutes at 150 px rows is
                                // 225 px; 30 minutes or less is forced to half a row.
                                mDragTVHeight = (int) ((float) ((dao.getEnd() - dao.getBegin()) / (1000 * 60)) * mEveryHourHeight / 60);
                                long startTime = dao.getBegin();
                                long endTime = dao.getEnd();
                                if ((endTime - startTime) / (1000 * 60) <= 30) {
                                    mDragTVHeight = mEveryHourHeight / 2;
                                }
                                // The upper half of a row keeps the event's start minute and the
                                // lower half adds 30. Example: a 9:15 event dropped in the lower
                                // half of row 4 with dayStart 8 targets 12:45, drawn at 4 * 150 +
                                // 45 * 2.5 = 712.5.
                                if ((y > yAxis * mDragTVWidth)
                                        && (y < yAxis * mDragTVWidth + mDragTVWidth / 2)) {
                                    temp.set(GregorianCalendar.MINUTE, startMin);
                                    temp.set(GregorianCalendar.SECOND, 0);
                                    temp.set(GregorianCalendar.MILLISECOND, 0);
                                    yLoc = yAxis * mEveryHourHeight + startMin * (mEveryHourHeight / 60F);
                                }
                                if (y >= yAxis * mDragTVWidth + mDragTVWidth / 2
                                        && y < (yAxis + 1) * mDragTVWidth) {
                                    temp.set(GregorianCalendar.MINUTE, 30 + startMin);
                                    temp.set(GregorianCalendar.SECOND, 0);
                                    temp.set(GregorianCalendar.MILLISECOND, 0);
                                    yLoc = yAxis * mEveryHourHeight + (30 + startMin)
                                            * (mEveryHourHeight / 60F);
                                }

                            } else {
                                // All-day events get a one-row shadow and snap to :00 or :30 of
                                // the row, 2 px below the line.
                                mDragTVHeight = mEveryHourHeight;
                                if ((y > yAxis * mDragTVWidth)
                                        && (y < yAxis * mDragTVWidth + mDragTVWidth / 2)) {
                                    temp.set(GregorianCalendar.MINUTE, 0);
                                    temp.set(GregorianCalendar.SECOND, 0);
                                    temp.set(GregorianCalendar.MILLISECOND, 0);
                                    yLoc = yAxis * mDragTVWidth + 2;
                                }
                                if (y >= yAxis * mDragTVWidth + mDragTVWidth / 2
                                        && y < (yAxis + 1) * mDragTVWidth) {
                                    temp.set(GregorianCalendar.MINUTE, 30);
                                    temp.set(GregorianCalendar.SECOND, 0);
                                    temp.set(GregorianCalendar.MILLISECOND, 0);
                                    yLoc = yAxis * mDragTVWidth + 2 + (mDragTVWidth / 2);
                                }
                            }

                           FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(layoutWidth, mDragTVHeight - 4);
                            mDragTVB.setLayoutParams(mLayoutParams);
                            mDragTVB.setX(xAxis * layoutWidth);
                            mDragTVB.setY(yLoc);
                            // The snapped time becomes the drop target read by the DROP case.
                            gc = (GregorianCalendar) temp.clone();
                            String regular = FormatDateTime2Show.time2Show(mActivity,
                                    gc.getTimeInMillis(), null);
                            String regular1;
                            // The shadow's end label is one hour after the target for all-day
                            // events and the original duration after it for timed ones.
                            if (dao.getAllday() != 0) {
                                regular1 = FormatDateTime2Show.time2Show(mActivity,
                                        gc.getTimeInMillis() + 60 * 60 * 1000, null);
                            } else {
                                regular1 = FormatDateTime2Show.time2Show(mActivity,
                                        gc.getTimeInMillis() + dao.getEnd() - dao.getBegin(), null);
                            }

                            long startTime = dao.getBegin();
                            long endTime = dao.getEnd();
                            if ((endTime - startTime) / (1000 * 60) <= 30 &&
                                    MyApplication.fontSize == 1) {
                                mDragTVB.setText(regular);
                            } else {
                                SpannableString spannableString = new SpannableString(regular + "-"
                                        + regular1 + "\n");
                                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                                int startIndex = (regular + "-" + regular1 + "\n").indexOf("\n");
                                spannableString.setSpan(styleSpan, 0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new AbsoluteSizeSpan((int) (eventTexSize - 4), true), 0,
                                        startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mDragTVB.setText(spannableString);
                            }
                            if (mDragTVBList != null && !mDragTVBList.isEmpty()) {
                                for (TextView view : mDragTVBList) {
                                    mFrame.removeView(view);
                                }
                            }
                            mFrame.addView(mDragTVB);
                            mDragTVBList.add(mDragTVB);
                        }
                        return true;
                    case DragEvent.ACTION_DRAG_EXITED:
                        mFrame.removeView(mDragTVB);
                        break;
                    case DragEvent.ACTION_DROP:
                        isfrist = false;
                        int isLocal = 0;
                        if (dao.getType() == 0) {
                            isLocal = 1;
                        }
                        // A drop of a grid event leaves the all-day strip alone in the next
                        // refresh.
                        if (mDownListSum.contains(dao)) {
                            mIsUpdateUp = false;
                        }
                        if (dao.getDtend() == 0) {
                            if (isLocal == 1) {
                                if (sp.getBoolean("not_sync_first_local", true)) {
                                    showDialog(v, false, gc, DragTVB, dao);
                                    SharedPreferences.Editor spE = sp.edit();
                                    spE.putBoolean("not_sync_first_local", false);
                                    spE.commit();
                                } else {
                                    doDownDrop(dao, DragTVB, gc);
                                }
                            } else {
                                doDownDrop(dao, DragTVB, gc);
                            }
                        } else {
                            doDownDrop(dao, DragTVB, gc);
                        }
                        return true;
                    case DragEvent.ACTION_DRAG_ENDED:
                        mFrame.removeView(mDragTVB);
                        if (!event.getResult()) {
                            refresh();
                        }
                        return true;
                    default:
                        Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                        return false;
                }
                return true;
            } else {
                if (isVisiblefragment) {
                    int[] wy = Utils.getXY(DragTVB, mActivity);
                    ArrayList<GregorianCalendar> arrayList = new ArrayList<>();
                    arrayList.add(gc);
                    DragTVB.setVisibility(View.VISIBLE);
                    DragTVB.setLight(DragTVB.getColor(), false);
                    DragTVB.setTextColor(Color.WHITE);
                    ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), DragTVB, dao, 0, 1, arrayList, isTablet, false, false, ((MainActivity) mActivity).getRawX(), wy[1]);
                }

            }
            return false;
        }
    }

    /**
     * Loads a week in the background and lays out each day's grid events; onPostExecute publishes
     * the results and draws them. The Boolean argument is returned as the result: true rebuilds
     * the views, false only calls refresh. After a successful grid drop the worker edits the
     * existing maps in place instead of reading the database.
     */
    private class MyTask extends AsyncTask<Boolean, Void, Boolean> {
        // The worker fills these, and onPostExecute hands them to the fragment on the UI thread.
        private final ArrayList<ArrayList<UIDOEventDao>> downList = new ArrayList<>();
        private final ArrayList<EventDao> downListSum = new ArrayList<>();
        private final ArrayList<HashMap<Integer, Integer>> map = new ArrayList<>();
        private TreeMap<String, ArrayList<EventDao>> upData = mUpData, downData = mDownData;

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Fast path: a pending non-recurring single-day result from a grid drop, with
            // getIs_pre() and getIs_next() both 0. The old entry is removed from upData under its
            // UTC day key and the new one is added to downData under its local day key, then that
            // day is sorted with comparator1.
            if (newEventId != -1 && newDoEvent != null && oldEvent != null
                    && newDoEvent.getRecurrence() == null
                    && (oldEvent.getKuaday() == 1 & newDoEvent.getKuaday() == 1)
                    && newDoEvent.getIs_pre() == 0
                    && newDoEvent.getIs_next() == 0
                    && isDown) {
                isDown = false;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                if (upData != null
                        && upData.get(sdf.format(new Date(oldEvent.getBegin()))) != null
                        && upData.get(sdf.format(new Date(oldEvent.getBegin()))).contains(oldEvent)
                ) {
                    upData.get(sdf.format(new Date(oldEvent.getBegin()))).remove(oldEvent);
                }
                sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                if (downData.get(sdf.format(new Date(newDoEvent.getBegin()))) != null) {
                    downData.get(sdf.format(new Date(newDoEvent.getBegin()))).add(newDoEvent);
                } else {
                    ArrayList<EventDao> arrayList = new ArrayList<>();
                    arrayList.add(newDoEvent);
                    downData.put(sdf.format(new Date(newDoEvent.getBegin())), arrayList);
                }
                Collections.sort(downData.get(sdf.format(new Date(newDoEvent.getBegin()))), comparator1);
                newEventId = -1L;
            } else {
                // Full reload: clears the pending drag state and flags the strip for rebuild
                // before querying.
                isDown = false;
                newEventId = -1L;
                oldEvent = null;
                newDoEvent = null;
                mIsUpdateUp = true;
                Map<String, ArrayList<EventDao>> showTask111 = null;
                upData = new TreeMap<>();
                downData = new TreeMap<>();

                GregorianCalendar firstDay = (GregorianCalendar) mWeekGres.get(0).clone();
                firstDay.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                firstDay.set(GregorianCalendar.HOUR, 0);
                firstDay.set(GregorianCalendar.HOUR_OF_DAY, 0);
                firstDay.set(GregorianCalendar.MINUTE, 0);
                firstDay.set(GregorianCalendar.SECOND, 0);
                firstDay.set(GregorianCalendar.MILLISECOND, 0);
                // Start of the event window from the week's first local midnight, passed through
                // Utils.newStartToBefore.
                GregorianCalendar mGregorianCalendar = Utils.newStartToBefore(mActivity, firstDay);

                GregorianCalendar endDay = (GregorianCalendar) mWeekGres.get(mWeekGres.size() - 1).clone();
                // HOUR_OF_DAY set after HOUR decides the hour, giving 23:59:59.999 on the week's
                // last day.
                endDay.set(GregorianCalendar.HOUR, 11);
                endDay.set(GregorianCalendar.HOUR_OF_DAY, 23);
                endDay.set(GregorianCalendar.MINUTE, 59);
                endDay.set(GregorianCalendar.SECOND, 59);
                endDay.set(GregorianCalendar.MILLISECOND, 999);

                Log.e("Tag", mGregorianCalendar.getTimeInMillis() + " " + endDay.getTimeInMillis() + " getTimeZone:" + mWeekGres.get(0).getTimeZone().getID());
                GregorianCalendar firstDay2 = (GregorianCalendar) mWeekGres.get(0).clone();
                firstDay2.setTimeZone(TimeZone.getTimeZone("UTC"));
                firstDay2.set(GregorianCalendar.HOUR, 0);
                firstDay2.set(GregorianCalendar.HOUR_OF_DAY, 0);
                firstDay2.set(GregorianCalendar.MINUTE, 0);
                firstDay2.set(GregorianCalendar.SECOND, 0);
                firstDay2.set(GregorianCalendar.MILLISECOND, 0);
                GregorianCalendar mGregorianCalendar1 = Utils.newStartToBefore(mActivity, firstDay2);
                GregorianCalendar mGregorianCalendar2 = (GregorianCalendar) mGregorianCalendar1.clone();
                mGregorianCalendar2.add(GregorianCalendar.DAY_OF_MONTH, 7);

                // Tasks are read for exactly seven days from the adjusted UTC start; the end is
                // one millisecond before the eighth day.
                showTask111 = TinyCalendarDBHelperUtils.getShowTask1(mActivity, mIsShowTask, sp,
                        mGregorianCalendar1.getTimeInMillis(), mGregorianCalendar2.getTimeInMillis() - 1);

                // Events are read for the week plus one week (604800000 ms) on each side, and any
                // that begin before the preferences_evnet_before time are dropped.
                long beginMillis = mGregorianCalendar.getTimeInMillis() - 7 * 24 * 60 * 60 * 1000;
                long endMillis = endDay.getTimeInMillis() + 7 * 24 * 60 * 60 * 1000;
                ArrayList<EventDao> localDao = null;

                DataAPIDBHelper dateAPIDB = new DataAPIDBHelper();
                localDao = dateAPIDB.getAllEventsList(mActivity, beginMillis, endMillis, "");

                long timeEvnetBefore = Utils.getSp(mActivity).getLong("preferences_evnet_before", 0L);
                for (Iterator<EventDao> iterator2 = localDao.iterator(); iterator2.hasNext(); ) {
                    EventDao eventDao = iterator2.next();
                    if (timeEvnetBefore > eventDao.getBegin()) {
                        iterator2.remove();
                    }
                }

                // Splits the events into the strip map and the grid map by day key; if the helper
                // returns null both stay empty.
                EventDaoWeekData dao = mDataHelper.getWeekDataEventDao(localDao, mGregorianCalendar, endDay,
                        mWeekGres.size());
                if (dao != null) {
                    upData = dao.getUpData();
                    downData = dao.getDownData();
                }

                // Tasks are merged into the strip: a day without events takes the task list,
                // otherwise the day's events are appended after its tasks.
                for (String key : showTask111.keySet()) {
                    if (upData.get(key) == null) {
                        ArrayList<EventDao> arrayList = showTask111.get(key);
                        upData.put(key, arrayList);
                    } else {
                        ArrayList<EventDao> upDao1 = showTask111.get(key);
                        upDao1.addAll(upData.get(key));
                        upData.put(key, upDao1);
                    }
                }
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
            for (int i = 0; i < mWeekGres.size(); i++) {
                String key = sdf.format(mWeekGres.get(i).getTime());
                ArrayList<EventDao> arrayList2 = new ArrayList<>();
                if (downData.get(key) != null && !downData.get(key).isEmpty()) {
                    arrayList2 = downData.get(key);
                }
                EventDaoDayData uIDoeventsList;
                if (mDoFragmentNeed.getIsLand() == 1) {
                    // Each day's events are positioned in a column of (width - label column - 7) /
                    // 7 px starting after i + 1 separator pixels. Example: portrait width 1080
                    // gives (1080 - 98 - 7) / 7 = 139, so day 2 starts at 2 * 139 + 3 = 281.
                    uIDoeventsList = EventDataDayHelper.getUIDoeventsDao(mActivity, false, i * ((mWidth - mHeight / 11 - mIndex) / mIndex) + (i + 1), arrayList2,
                            (mWidth - mHeight / 11 - mIndex) / mIndex, mEveryHourHeight, sp);
                } else {
                    uIDoeventsList = EventDataDayHelper.getUIDoeventsDao(mActivity, false, i * ((mWidth - mWidth / 11 - mIndex) / mIndex) + (i + 1), arrayList2,
                            (mWidth - mWidth / 11 - mIndex) / mIndex, mEveryHourHeight, sp);
                }
                map.add(uIDoeventsList.getMap());
                downList.add(uIDoeventsList.getResult());
            }
            ArrayList<Integer> mTop = new ArrayList<>();
            GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
            // Flattens all positioned grid events and records their start hours; the smallest hour
            // becomes mSroll2.
            for (ArrayList<UIDOEventDao> iterator : downList) {
                if (iterator != null && !iterator.isEmpty()) {
                    for (UIDOEventDao dao : iterator) {
                        downListSum.add(dao.d);
                        calendar.setTimeInMillis(dao.d.getBegin());
                        mTop.add(calendar.get(GregorianCalendar.HOUR_OF_DAY));
                    }
                }
            }
            if (!mTop.isEmpty()) {
                mSroll2 = Collections.min(mTop);
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mUpData = upData;
            mDownData = downData;
            mDownList = downList;
            mDownListSum = downListSum;
            mMap = map;
            if (result) {
                if (MyApplication.getInstance().newPosition == currentPosition || Math.abs(currentPosition - MyApplication.getInstance().newPosition) == 1) {
                    week_frame_layout.removeAllViews();
                    mFrame.removeAllViews();
                    if (mDownView != null) {
                        mDownView.clear();
                    }
                    if (((MainActivity) mActivity).getZoomLayoutmCurrentZoom() == 2.0F) {
                        MyApplication.getInstance().zoom = true;
                        resetParams(true);
                    } else {
                        MyApplication.getInstance().zoom = false;
                        resetParams(false);
                    }
                    addAllDayEvents();
                    for (int i = 0; i < mWeekGres.size(); i++) {
                        if (i < mMap.size() && i < mDownList.size()) {
                            GregorianCalendar gc = mWeekGres.get(i);
                            add24HourEvents(mMap.get(i), mDownList.get(i), gc);
                        }
                    }
                    // Scrolls only when the earliest event starts after dayStart and the user has
                    // not scrolled yet.
                    if (mScroll != null && mScroll.getScrollY() == 0 && (mSroll2 - dayStart) * mEveryHourHeight > 0) {
                        mScroll.smoothScrollTo(0, (mSroll2 - dayStart) * mEveryHourHeight);
                    }
                }

                if (MyApplication.showGuide && isVisiblefragment) {
                    // The guide shows on tablets or in portrait on phones.
                    if (isTablet || mDoFragmentNeed.getIsLand() != 1) {
                        showGuideVIew.showGudieView();
                    }
                }
            } else {
                refresh();
            }
        }
    }

    /**
     * 重置参数
     *
     * @param isZoom
     */
    public void resetParams(boolean isZoom) {
        if (isZoom) {
            mEventHeight = Utils.dp2px(mActivity, 10);
            timeTextSize = 8F;
            eventTexSize = 9F;
        } else {
            mEventHeight = Utils.dp2px(mActivity, 16);
            if (MyApplication.fontSize == 1) {
                timeTextSize = 10F;
                eventTexSize = 14F;
            } else {
                timeTextSize = 9F;
                eventTexSize = 12F;
            }
        }
    }

    /**
     * Posts a what-1 message to mHandler once a second until interrupted; an interrupt during
     * sleep ends the loop.
     */
    class TimeThread extends Thread {
        public void run() {
            do {
                try {
                    Thread.sleep(1000);
                    mHandler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            } while (true);
        }
    }

    /**
     * 检查滚动值
     */
    private void scroll2WhenLocation(float yLoc, int diff, EventDao mDo) {
        // Autoscrolls the grid during a drag, never when zoomed. It scrolls down by diff when yLoc
        // is within one row of the visible bottom, and up when it is near the top: within a fifth
        // of a row for all-day events, within one row for timed ones. Example: scrollY 600,
        // visible height 1200 and 150 px rows scroll down once y passes 1650.
        if (MyApplication.getInstance().zoom) {
            return;
        }
        int mScrollY = mScroll.getScrollY();
        if (yLoc > mScroll.getMeasuredHeight() + mScrollY - mEveryHourHeight) {
            mScroll.smoothScrollBy(0, diff);
        }
        if (mDo.getAllday() != 0) {
            if (yLoc < mScrollY + mEveryHourHeight / 5) {
                mScroll.smoothScrollBy(0, -diff);
            }
        } else {
            if (yLoc < mScrollY + mEveryHourHeight) {
                mScroll.smoothScrollBy(0, -diff);
            }
        }
    }

    /**
     * Asks for confirmation before moving a local event: OK continues with doUpDrop or doDownDrop
     * according to up, and Cancel re-lays the views to undo the drag.
     */
    private void showDialog(final View v, final boolean up, final GregorianCalendar gc, final TextViewBorder DragTVB, final EventDao dao) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setTitle(mActivity.getString(R.string.tips_label));
        dialog.setMessage(mActivity.getString(R.string.drag_local_message));
        dialog.setPositiveButton(mActivity.getString(R.string.ok_label), (dialog12, which) -> {
            if (up) {
                doUpDrop(v, gc, DragTVB, dao);
            } else {
                doDownDrop(dao, DragTVB, gc);
            }
        });

        dialog.setNegativeButton(mActivity.getString(R.string.cancel_label), (dialog1, which) -> refresh());

        dialog.show();
    }

    private WeekLayoutHelper weekLayoutHelper;
    /**
     * Top of the first visible hour in grid pixels, dayStart * mEveryHourHeight, subtracted from
     * every event rect's top; set by add24HourEvents.
     */
    private float firstHeight;

    /**
     * Clamps a computed column into the list's index range. Example: with seven days, 9 becomes 6
     * and -1 becomes 0.
     */
    public int resetIndex(int position, ArrayList<GregorianCalendar> arr) {
        if (position >= arr.size()) {
            position = arr.size() - 1;
        }
        if (position < 0) {
            position = 0;
        }
        return position;
    }

    /**
     * Creates one view per positioned event of a day and adds it to mFrame and to the end of
     * mDownView. That order must match mDownList's traversal because refresh reuses views by
     * position. Titles are written only when mMap's value for the event's line type is at most 1,
     * using the same short-event rule as refresh. Each view is placed at its rect shifted up by
     * firstHeight, and clicks open the event details.
     */
    public void add24HourEvents(HashMap<Integer, Integer> mMap, ArrayList<UIDOEventDao> mDoeventsList, GregorianCalendar mGregorianCalendar) {
        String title = "";

        firstHeight = dayStart * mEveryHourHeight;

        if (mDoeventsList == null || mDoeventsList.isEmpty()) {
            return;
        }

        for (UIDOEventDao d : mDoeventsList) {
            TextViewBorder hour24WeekTV;
            hour24WeekTV = Utils.getTVBEventDao(mActivity, d.d, 1, titleColor, isLight);
            hour24WeekTV.setUIDOEventDao(d);
            mDownView.add(hour24WeekTV);
            // The tag stays WeekSubFragment only when no title is written; otherwise it is
            // replaced by the title below.
            hour24WeekTV.setTag("WeekSubFragment");
            if (mMap.get(d.d.getLineType()) <= 1) {
                if (d.d.getSummary() == null || d.d.getSummary().equals("")) {
                    title = mActivity.getString(R.string.no_title_label);
                } else {
                    title = d.d.getSummary();
                }

                long startTime = d.d.getBegin();
                long endTime = d.d.getEnd();
                if ((endTime - startTime) / (1000 * 60) <= 30 &&
                        MyApplication.fontSize == 1) {
                    hour24WeekTV.setText(title);
                } else {
                    SpannableString spannableString = new SpannableString(FormatDateTime2Show.time2ShowEventDao(mActivity, d.d.getBegin()) + "\n" + title);
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    int startIndex = (FormatDateTime2Show.time2ShowEventDao(mActivity, d.d.getBegin()) + "\n").indexOf("\n");
                    spannableString.setSpan(styleSpan, 0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan((int) (eventTexSize - 4), true), 0,
                            startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    hour24WeekTV.setText(spannableString);
                }
                hour24WeekTV.setTag(title);
                hour24WeekTV.setPadding((int) mActivity.getResources().getDimension(R.dimen.event_color_left_spacing), 0, 0, 0);
                hour24WeekTV.setGravity(Gravity.START);
            }
            hour24WeekTV.setLineSpacing(0F, 0.9F);
            hour24WeekTV.setTypeface(mTypeface);
            hour24WeekTV.setTextSize(eventTexSize);
            // View.setForeground exists from API 23, so older devices get no ripple foreground.
            if (Build.VERSION.SDK_INT >= 23) {
                hour24WeekTV.setForeground(typedArray.getDrawable(0));
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(d.getRect().width(), d.getRect().height());
            hour24WeekTV.setLayoutParams(lp);
            hour24WeekTV.setX(d.getRect().left);
            hour24WeekTV.setY(d.getRect().top - firstHeight);
            hour24WeekTV.setOnClickListener(v -> EditEventHelper.detailEventDao(mActivity, d.d, isTablet));
            hour24WeekTV.setOnLongClickListener(new TVBOnLongClickListenerApi(mActivity, d.d, true));
            hour24WeekTV.startAnimation(mAnimation);

            mFrame.addView(hour24WeekTV);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisiblefragment = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

}
