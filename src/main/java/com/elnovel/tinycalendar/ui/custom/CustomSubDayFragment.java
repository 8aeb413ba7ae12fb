/*
 * Shows one page of a custom multi-day calendar view. The page has mIndex day columns, at most
 * seven, with an all-day strip above an hourly grid that scrolls. getFragment picks the page's
 * first day from its pager position. onAttach and onCreate read the preferences, sizes and
 * per-column dates, then start MyTask, which loads events off the UI thread and, in onPostExecute,
 * fills the strip through addAllDayEvents and the grid through add24HourEvents. Long presses open
 * an add-event popup. Dragging an event view onto a header cell or grid slot moves it through
 * HandlerDropThread, whose reply in mHandler reloads the data. The fields mDownView, mUpView,
 * mDragIndex, mIsUpdateUp, oldEvent and newDoEvent are shared by the drag listeners, the handler,
 * MyTask and refresh.
 */
package com.elnovel.tinycalendar.ui.custom;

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
import android.graphics.drawable.Drawable;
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
import com.elnovel.tinycalendar.helper.ColorHelper;
import com.elnovel.tinycalendar.helper.DateFormatHelper;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.helper.EventDataDayHelper;
import com.elnovel.tinycalendar.helper.HandlerDataHelper;
import com.elnovel.tinycalendar.helper.Main2ShowHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.helper.WeekLayoutHelper;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.HandlerDropThread;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.Currenttimeline;
import com.elnovel.tinycalendar.view.DayBorderTextView;
import com.elnovel.tinycalendar.view.TextViewBorder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class CustomSubDayFragment extends Fragment {
    /**
     * Static, so every page shares it. getFragment sets it, and onAttach and onCreate set it again
     * only when it is still null.
     */
    private static SharedPreferences sp;
    /**
     * Date keys in the "yyyy-MM-dd" pattern, in the user's zone, one per shown column in column
     * order. addAllDayEvents walks this list to look up mUpData, so its keys must match the ones
     * MyTask produces with sdf1.
     */
    private ArrayList<String> mGroup = new ArrayList<>();
    /**
     * One calendar per column at the start of the day, built in onCreate. Index i is column i, and
     * all date lookups from a touch or drop position go through it.
     */
    private ArrayList<GregorianCalendar> mWeekGres = new ArrayList<>();
    private GregorianCalendar mNowCalendar;
    /**
     * Day-keyed events for the all-day strip (mUpData) and for the timed grid (mDownData). MyTask
     * replaces both, and doDownDrop removes a dragged event from them.
     */
    private TreeMap<String, ArrayList<EventDao>> mUpData = new TreeMap<>();
    private TreeMap<String, ArrayList<EventDao>> mDownData = new TreeMap<>();
    /**
     * The seven fixed header day cells. Only the first mIndex are made visible, and each also
     * serves as a drop target for all-day moves.
     */
    private ArrayList<TextView> mUpTVs = new ArrayList<>();
    private ArrayList<View> mUpLineViews = new ArrayList<>();
    private float timeTextSize, eventTexSize;
    /**
     * mEveryHourHeight is one twelfth of the page height, so twelve hours fill one screen.
     * mEveryHourWidth is the measured width of one header cell, which is zero until the first
     * layout pass.
     */
    private int mEveryHourHeight, mEveryHourWidth, mEventHeight, timeCount;
    private boolean mIsDark;
    private int dayStart, dayEnd, titleColor, mCurrentLineColor, mMain_bg, mMain_today_alpha, mLongClickColor, mTextColor, mMonthLine;
    private int mWidth, mHeight;
    private TypedArray typedArray;
    private LinearLayout AllDayContainer, timeLayout;
    private FrameLayout weekly_layout, week_frame_layout, mFrame, add_event_blank_frame;
    private int timelayoutWidth, mIndex, mTimeFormat;
    private Typeface mTypeface;
    private Activity mActivity;
    private int currentPosition;
    private WeekLayoutHelper weekLayoutHelper;
    private ScrollView mScroll;
    private int ScrollByY;
    private View line2;
    private TextView add_event_blank_frame_hour;
    private TextViewBorder mDragTVB;
    private MyTask task;
    private ArrayList<TextViewBorder> mDownView = new ArrayList<>(), mDragTVBList = new ArrayList<>(), mUpView = new ArrayList<>();
    private DOFragmentNeed mDoFragmentNeed;
    private ArrayList<ArrayList<UIDOEventDao>> mDownList = new ArrayList<>();
    private ArrayList<EventDao> mDownListSum = new ArrayList<>();
    private boolean mIsShowTask, isDown;
    private HandlerDataHelper mDataHelper;
    /**
     * mDragIndex is the position of the dragged view in mDownView or mUpView, and refresh uses it
     * to move that view between the two lists. mSroll2 is the earliest start hour of any timed
     * event on the page.
     */
    private int mDragIndex, mSroll2;
    /**
     * One map per column, from EventDataDayHelper. For an event's line type it gives a count that
     * decides whether the event view gets text.
     */
    private ArrayList<HashMap<Integer, Integer>> mMap = new ArrayList<>();
    private String timeZone;
    /**
     * Snapped state of a long press in the grid: xTemp is the column, yTemp the hour row and
     * minute either 0 or 30. They are passed to getMoveCalendar when the finger lifts.
     */
    private int minute, xTemp, yTemp;
    private float xDown, yDown, xUp, xPosition, yPosition;
    private Resources mResources;
    /**
     * mIsUpdateUp controls whether refresh rebuilds the all-day strip. It starts true, and a drop
     * of an event that came from the grid clears it. multiPoint marks a second finger, which
     * cancels the long-press add.
     */
    private boolean isTablet, mIsUpdateUp = true, isLongClickModule, multiPoint, isLongClicking;
    /**
     * oldEvent is the event being moved. newDoEvent and newEventId come from the handler's result
     * bundle. MyTask uses all three to splice the moved event into the cached maps instead of
     * reloading everything.
     */
    private EventDao oldEvent = null, newDoEvent = null;
    private Long newEventId = -1L;
    private GregorianCalendar firstDayCalendar;
    /**
     * Pixels above dayStart, that is dayStart * mEveryHourHeight. Event rects are measured from
     * midnight, so this is subtracted from their tops. With dayStart 7 and 100 px hours it is 700.
     */
    private float firstHeight;
    /**
     * Screen y of the bottom edge of week_container, measured once after the first layout. The
     * long-press preview uses it to pin itself to the bottom past dayEnd.
     */
    private int mainViewheight;
    /**
     * mCurrentZoom is the fixed divisor that turns a raw touch x into unzoomed page x during
     * zoomed drags. The add_event_blank_frame sizes are one column wide and one hour high.
     */
    private int mCurrentZoom = 2, add_event_blank_frame_w, add_event_blank_frame_h;
    /**
     * Order for all-day strip entries: a task goes ahead of a non-task, and an event spanning more
     * than one day goes ahead of a one-day event. Any other pair returns 1, so this comparator
     * never reports two entries as equal.
     */
    static Comparator<EventDao> comparator3 = (o1, o2) -> {
        if (o1.getItemType() == EventDao.ITEM_TYPE_TASK) {
            if (o2.getItemType() == EventDao.ITEM_TYPE_TASK)
                return 1;
            return -1;
        }
        if (o2.getItemType() == EventDao.ITEM_TYPE_TASK)
            return 1;
        if ((o1.getKuaday() > 1 && o2.getKuaday() == 1)) {
            return -1;
        }
        return 1;
    };
    /**
     * Order for a day's grid list: tasks first, then multi-day events before one-day events,
     * all-day before timed, and two timed events by begin time, earliest first. For example, 9:00
     * against 10:00 gives a negative value and 10:00 against 9:00 a positive one.
     */
    static Comparator<EventDao> comparator1 = new Comparator<EventDao>() {

        @Override
        public int compare(EventDao o1, EventDao o2) {
            if (o1.getItemType() == EventDao.ITEM_TYPE_TASK) {
                if (o2.getItemType() == EventDao.ITEM_TYPE_TASK)
                    return 1;
                return -1;
            }
            if (o2.getItemType() == EventDao.ITEM_TYPE_TASK)
                return 1;
            if ((o1.getKuaday() > 1 && o2.getKuaday() == 1)
                    || (o1.getAllday() == 1 && o2.getAllday() == 0)) {
                return -1;
            }
            if ((o1.getKuaday() == 1 && o2.getKuaday() > 1)) {
                return 1;
            }

            if (o1.getAllday() == 0 && o2.getAllday() == 0) {
                return o1.getBegin() - o2.getBegin() >= 0 ? 1 : -1;
            }

            return 1;
        }
    };
    /**
     * Marker line for the current time, recreated on each tick so its y position follows the
     * clock.
     */
    private Currenttimeline mCurrentTimeLine;
    private Animation mAnimation;
    /**
     * Column of today within mWeekGres, or -1 when today is not shown. The header drag listener
     * uses it to choose the today-style background.
     */
    private int mTodayIndex = -1;
    private ShowGuideVIew showGuideVIew;
    /**
     * Last value passed to setUserVisibleHint. It gates the guide overlay and the zoomed-mode
     * popups.
     */
    private boolean isVisiblefragment;
    private TimeThread mTimeThread;

    /**
     * Created while the fragment is constructed, so its callbacks run on that thread's looper.
     * what 1 comes from TimeThread every second. arg2 2 or 3 with arg1 11 carries a successful
     * move together with a bundle holding the new event and its id; arg2 2 with arg1 10 shows the
     * failure toast.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
                int hour = gc.get(GregorianCalendar.HOUR_OF_DAY);
                int minute = gc.get(GregorianCalendar.MINUTE);
                // Offset of the current time from the top of the grid. With dayStart 7, 120 px
                // hours and a time of 9:15, it is 2 * 120 + 15 * 2 = 270 px.
                float aboveHeight = (hour - dayStart) * mEveryHourHeight + (minute * (mEveryHourHeight / 60f));
                // Local width of one column: ten elevenths of the page width split among mIndex
                // columns. For example, 1100 px and 5 columns give 200 px.
                int timelayoutWidth = mWidth * 10 / 11 / mIndex;
                if (mCurrentTimeLine == null) {
                    mCurrentTimeLine = new Currenttimeline(mActivity, timelayoutWidth, Utils.dp2px(mActivity, 3), Utils.dp2px(mActivity, 1), mCurrentLineColor);
                    FrameLayout.LayoutParams flowLineparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 20);
                    mCurrentTimeLine.setLayoutParams(flowLineparams);
                    mCurrentTimeLine.setY(aboveHeight);
                    mCurrentTimeLine.setX(0);
                    mFrame.addView(mCurrentTimeLine);
                } else {
                    // The old line is removed before the new one is added, so only one marker sits
                    // in mFrame at a time.
                    mFrame.removeView(mCurrentTimeLine);
                    mCurrentTimeLine = new Currenttimeline(mActivity, timelayoutWidth, Utils.dp2px(mActivity, 3), Utils.dp2px(mActivity, 1), mCurrentLineColor);
                    FrameLayout.LayoutParams flowLineparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 20);
                    mCurrentTimeLine.setLayoutParams(flowLineparams);
                    mCurrentTimeLine.setY(aboveHeight);
                    mCurrentTimeLine.setX(0);
                    mFrame.addView(mCurrentTimeLine);
                }
            }
            if (msg.arg2 == 2) {
                if (msg.arg1 == 11) {
                    // isAdded guards getString and the toast, because the reply can arrive after
                    // the fragment has been detached.
                    if (isAdded()) {
                        Toast.makeText(mActivity, getString(R.string.alert_edit_event_succe), Toast.LENGTH_SHORT).show();
                        // The bundle keys must match the ones the sender writes. newEventId
                        // arrives boxed, and MyTask compares it with -1.
                        Bundle b = msg.getData();
                        if (b != null) {
                            newDoEvent = (EventDao) b.getSerializable("newDoEvent");
                            newEventId = (Long) b.getSerializable("newEventId");
                        }
                        // When the moved event has a type other than 1 and no dtend, the result
                        // goes to the activity-level interface with a calendar at the old begin,
                        // if that interface is set. Otherwise this page reloads fully.
                        if (oldEvent != null && oldEvent.getType() != 1 && oldEvent.getDtend() == 0) {
                            if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                                GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
                                if (oldEvent != null) {
                                    gc.setTimeInMillis(oldEvent.getBegin());
                                }
                                MyApplication.getInstance().mActivity2FragmentInterface.myResult(gc);
                            } else {
                                task = new MyTask();
                                task.execute(true);
                            }
                        } else {
                            // Passing false makes onPostExecute call refresh with the new lists,
                            // reusing the existing event views instead of rebuilding them.
                            task = new MyTask();
                            task.execute(false);
                        }
                    }
                } else if (msg.arg1 == 10) {
                    if (isAdded()) {
                        Toast.makeText(mActivity, getString(R.string.alert_edit_event_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (msg.arg2 == 3) {
                // arg2 3 handles only success, with a full rebuild. A failure reply here shows
                // nothing.
                if (isAdded()) {
                    if (msg.arg1 == 11) {
                        Bundle b = msg.getData();
                        if (b != null) {
                            newDoEvent = (EventDao) b.getSerializable("newDoEvent");
                            newEventId = (Long) b.getSerializable("newEventId");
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
     * Builds a page for a pager position. Position 1500 shows the current date, and each step away
     * shifts by one page of days. For example, with a five-day view, position 1502 starts ten days
     * ahead. The calendar keeps the current time of day, and onCreate truncates it.
     */
    public static Fragment getFragment(Activity activity, int position, DOFragmentNeed dof) {
        // Sets the static preferences before any instance exists, so later pages and onAttach find
        // it ready.
        sp = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        GregorianCalendar mSaveGregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
        mSaveGregorianCalendar.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "")));
        // The custom-view preference, defaulting to "6", is parsed with parseInt, so a non-numeric
        // stored value throws here.
        mSaveGregorianCalendar.add(GregorianCalendar.DAY_OF_MONTH, Main2ShowHelper.getCustomViewIndex(Integer.parseInt(sp.getString("preferences_custom_view", "6"))) * (position - 1500));
        CustomSubDayFragment subFragment = new CustomSubDayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dof", dof);
        bundle.putSerializable("calen", mSaveGregorianCalendar);
        bundle.putSerializable("position", position);

        subFragment.setArguments(bundle);
        return subFragment;
    }

    /**
     * A full reload and rebuild of every view, the same path onCreate starts.
     */
    public void refreshView() {
        task = new MyTask();
        task.execute(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the first attached activity. The rest of the fragment casts it to MainActivity and
        // ShowGuideVIew, so the host must implement both.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
        mResources = mActivity.getResources();
        showGuideVIew = (ShowGuideVIew) mActivity;
        if (sp == null) {
            String packageName = mActivity.getPackageName();
            sp = mActivity.getSharedPreferences(packageName + "_preferences", Context.MODE_MULTI_PROCESS);
        }
        isTablet = Utils.isTablet(context);
        mIsDark = !Utils.isLightMode(mActivity);
        timeZone = Utils.getMyTimeZone(mActivity);
        // Visible hour range, with defaults 0 and 24, so timeCount is 24 grid rows by default.
        // Both values are parsed with parseInt.
        dayStart = Integer.parseInt(sp.getString("preferences_day_starts", "0"));
        dayEnd = Integer.parseInt(sp.getString("preferences_day_ends", "24"));
        timeCount = dayEnd - dayStart;
        if (mIsDark) {
            titleColor = mResources.getColor(R.color.white);
            mTextColor = mResources.getColor(R.color.white);
            mMonthLine = mResources.getColor(R.color.white7);
            mMain_bg = mResources.getColor(R.color.theme_dark3);
            mLongClickColor = mResources.getColor(R.color.theme_dark1);
        } else {
            titleColor = mResources.getColor(R.color.text_black31);
            mTextColor = mResources.getColor(R.color.text_black18);
            mMonthLine = mResources.getColor(R.color.text_black28);
            mMain_bg = mResources.getColor(R.color.white);
            mLongClickColor = mResources.getColor(R.color.drag_bg_light);
        }
        int mThemeColor = Utils.getThemeColor(mActivity);
        mCurrentLineColor = ColorHelper.setTitleTodayColor(mActivity, mThemeColor);
        mMain_today_alpha = Utils.getThemeAlphaColor(mThemeColor, context);
        // typedArray holds the theme's selectableItemBackground. add24HourEvents reads entry 0 as
        // the foreground of each grid event view.
        int[] attrs = {
                android.R.attr.selectableItemBackground
        };
        typedArray = mActivity.getTheme().obtainStyledAttributes(new TypedValue().resourceId, attrs);
        // The arguments must have been set by getFragment. Position, layout sizes and the first
        // day all come from them.
        currentPosition = (int) getArguments().getSerializable("position");
        mDoFragmentNeed = (DOFragmentNeed) getArguments().getSerializable("dof");

        mTypeface = Typeface.createFromAsset(mActivity.getAssets(), "roboto-regular.ttf");
        mNowCalendar = (GregorianCalendar) getArguments().getSerializable("calen");
        mTimeFormat = DateFormatHelper.findTimeFormatBySettings(mActivity);
        mEventHeight = Utils.dp2px(mActivity, 16);
        mWidth = (int) mDoFragmentNeed.getWidth();
        mHeight = (int) mDoFragmentNeed.getHeight();
        // Twelve hours fill the height handed in by DOFragmentNeed, so 1200 px gives 100 px rows.
        // The hour labels take one eleventh of the width.
        mEveryHourHeight = mHeight / 12;
        timelayoutWidth = mWidth / 11;
        // fontSize 1 selects the larger text pair. resetParams repeats the same choice outside
        // zoom.
        if (MyApplication.fontSize == 1) {
            timeTextSize = 10;
            eventTexSize = 14;
        } else {
            timeTextSize = 9;
            eventTexSize = 12;
        }
        // Number of day columns. mWeekGres, mGroup and every column-width formula depend on it.
        mIndex = Main2ShowHelper.getCustomViewIndex(Integer.parseInt(sp.getString("preferences_custom_view", "6")));
        mDataHelper = new HandlerDataHelper(mActivity);
        mIsShowTask = sp.getBoolean("preferences_google_task", false);
        // Auto-scroll step of 8 dp, used when a drag or long press nears the top or bottom of the
        // scroll view.
        ScrollByY = Utils.dp2px(getActivity(), 8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sp == null) {
            String packageName = mActivity.getPackageName();
            sp = mActivity.getSharedPreferences(packageName + "_preferences", Context.MODE_MULTI_PROCESS);
        }
        timeZone = Utils.getMyTimeZone(mActivity);
        // sdf1 formats day keys in the user's zone. It must exist before MyTask runs, because
        // doInBackground and doDownDrop use it.
        sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        sdf1.setTimeZone(TimeZone.getTimeZone(timeZone));
        GregorianCalendar today = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));

        // Clone of the page's first day set to the start of the day, with the millisecond field
        // set to 1. Both HOUR and HOUR_OF_DAY are cleared.
        GregorianCalendar g = (GregorianCalendar) mNowCalendar.clone();
        g.set(GregorianCalendar.HOUR, 0);
        g.set(GregorianCalendar.HOUR_OF_DAY, 0);
        g.set(GregorianCalendar.MINUTE, 0);
        g.set(GregorianCalendar.SECOND, 0);
        g.set(GregorianCalendar.MILLISECOND, 1);
        firstDayCalendar = (GregorianCalendar) g.clone();
        // Builds mIndex consecutive days starting at g. A day matching today's year, month and
        // day-of-month sets mTodayIndex. For example, a Monday start with three columns gives
        // Monday, Tuesday and Wednesday.
        for (int i = 0; i < mIndex; i++) {
            GregorianCalendar gre = (GregorianCalendar) g.clone();
            if (today.get(GregorianCalendar.YEAR) == g.get(GregorianCalendar.YEAR)
                    && today.get(GregorianCalendar.MONTH) == g.get(GregorianCalendar.MONTH)
                    && today.get(GregorianCalendar.DAY_OF_MONTH) == g.get(GregorianCalendar.DAY_OF_MONTH)) {
                mTodayIndex = i;
            }
            g.add(GregorianCalendar.DAY_OF_MONTH, 1);
            mWeekGres.add(gre);
            Log.e("Tag", "aaaaaa--" + mWeekGres.get(i).getTime());
        }
        // Runs on the thread pool, so several pages can load at once instead of queuing on
        // AsyncTask's serial executor. true asks for a full build.
        task = new MyTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fade-in used on each new grid event view in add24HourEvents.
        mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
        View view = inflater.inflate(R.layout.fragment_sub_custom_week, container, false);
        weekLayoutHelper = new WeekLayoutHelper(mActivity, view, sp, 6, new ArrayList<>());
        weekLayoutHelper.show();
        weekLayoutHelper.updateSelecDay(currentPosition);
        AllDayContainer = (LinearLayout) view.findViewById(R.id.Test);
        View split_line = view.findViewById(R.id.split_line);
        split_line.setBackgroundColor(mMonthLine);
        line2 = view.findViewById(R.id.line2);
        line2.setBackgroundColor(mMonthLine);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        GregorianCalendar nowGC = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        String nowStr = format.format(nowGC.getTime());
        RelativeLayout week_container = (RelativeLayout) view.findViewById(R.id.week_container);
        week_container.setBackgroundColor(mMain_bg);
        // The listener removes itself, so mainViewheight is measured once. Screen top plus height
        // gives the screen y of the container's bottom.
        week_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                week_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] xy = new int[2];
                week_container.getLocationOnScreen(xy);
                mainViewheight = xy[1] + week_container.getBottom() - week_container.getTop();
            }
        });
        mScroll = (ScrollView) view.findViewById(R.id.MyScroll);
        timeLayout = (LinearLayout) view.findViewById(R.id.time_layout);
        mFrame = (FrameLayout) view.findViewById(R.id.MyFrame);
        TextView day1 = (TextView) view.findViewById(R.id.day1);
        TextView day2 = (TextView) view.findViewById(R.id.day2);
        TextView day3 = (TextView) view.findViewById(R.id.day3);
        TextView day4 = (TextView) view.findViewById(R.id.day4);
        TextView day5 = (TextView) view.findViewById(R.id.day5);
        TextView day6 = (TextView) view.findViewById(R.id.day6);
        TextView day7 = (TextView) view.findViewById(R.id.day7);
        // Clearing the lists first keeps a recreated view from holding cells of an earlier view.
        if (mUpTVs != null)
            mUpTVs.clear();
        mUpTVs.add(day1);
        mUpTVs.add(day2);
        mUpTVs.add(day3);
        mUpTVs.add(day4);
        mUpTVs.add(day5);
        mUpTVs.add(day6);
        mUpTVs.add(day7);

        View Weekline1 = view.findViewById(R.id.Weekline1);
        View Weekline2 = view.findViewById(R.id.Weekline2);
        View Weekline3 = view.findViewById(R.id.Weekline3);
        View Weekline4 = view.findViewById(R.id.Weekline4);
        View Weekline5 = view.findViewById(R.id.Weekline5);
        View Weekline6 = view.findViewById(R.id.Weekline6);
        View Weekline7 = view.findViewById(R.id.Weekline7);
        if (mUpLineViews != null)
            mUpLineViews.clear();
        mUpLineViews.add(Weekline1);
        mUpLineViews.add(Weekline2);
        mUpLineViews.add(Weekline3);
        mUpLineViews.add(Weekline4);
        mUpLineViews.add(Weekline5);
        mUpLineViews.add(Weekline6);
        mUpLineViews.add(Weekline7);

        TextView hourday1 = (TextView) view.findViewById(R.id.hourday1);
        TextView hourday2 = (TextView) view.findViewById(R.id.hourday2);
        TextView hourday3 = (TextView) view.findViewById(R.id.hourday3);
        TextView hourday4 = (TextView) view.findViewById(R.id.hourday4);
        TextView hourday5 = (TextView) view.findViewById(R.id.hourday5);
        TextView hourday6 = (TextView) view.findViewById(R.id.hourday6);
        TextView hourday7 = (TextView) view.findViewById(R.id.hourday7);

        ArrayList<TextView> hourDays = new ArrayList<TextView>();
        hourDays.add(hourday1);
        hourDays.add(hourday2);
        hourDays.add(hourday3);
        hourDays.add(hourday4);
        hourDays.add(hourday5);
        hourDays.add(hourday6);
        hourDays.add(hourday7);

        // Every header cell, including hidden ones, gets a drop listener for all-day moves.
        for (TextView tv : mUpTVs) {
            tv.setOnDragListener(new MyUpDragListener());
        }
        // Column width is known only after layout, so it is read in a one-shot layout listener.
        mUpTVs.get(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mUpTVs.get(0).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mEveryHourWidth = mUpTVs.get(0).getWidth();
            }
        });
        // Needs timeLayout and mFrame, which are both found above, before it adds rows.
        initViewHeight(view, timelayoutWidth, mEveryHourHeight);
        weekly_layout = (FrameLayout) view.findViewById(R.id.AllDayFrame);
        week_frame_layout = (FrameLayout) view.findViewById(R.id.week_frame_layout);
        // The strip starts one event row high. addAllDayEvents enlarges it to fit more rows.
        weekly_layout.getLayoutParams().height = mEventHeight + 4 + Utils.dp2px(mActivity, 2);
        View view1 = view.findViewById(R.id.custLine1);
        View view2 = view.findViewById(R.id.custLine2);
        View view3 = view.findViewById(R.id.custLine3);
        View view4 = view.findViewById(R.id.custLine4);
        View view5 = view.findViewById(R.id.custLine5);
        View view6 = view.findViewById(R.id.custLine6);
        View view7 = view.findViewById(R.id.custLine7);
        ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        views.add(view5);
        views.add(view6);
        views.add(view7);
        // All seven per-column views are hidden first, then the loop below shows only the first
        // mIndex.
        for (int j = 0; j < 7; j++) {
            TextView hourDay = hourDays.get(j);
            View v = views.get(j);
            v.setBackgroundColor(mMonthLine);
            hourDay.setVisibility(View.GONE);
            v.setVisibility(View.GONE);
        }
        mGroup.clear();
        for (int i = 0; i < mIndex; i++) {
            GregorianCalendar gc = mWeekGres.get(i);
            // Uses the same pattern and zone as sdf1, so these keys match the keys of MyTask's
            // maps.
            String date = format.format(gc.getTime());
            mGroup.add(date);
            TextView day = mUpTVs.get(i);
            View weekLine = mUpLineViews.get(i);
            TextView hourday = hourDays.get(i);
            View v = views.get(i);

            v.setBackgroundColor(mMonthLine);
            weekLine.setBackgroundColor(mMonthLine);
            day.setVisibility(View.VISIBLE);
            weekLine.setVisibility(View.VISIBLE);
            hourday.setVisibility(View.VISIBLE);
            v.setVisibility(View.VISIBLE);
        }
        // TimeThread starts only when today is among the shown days, so the now-line appears on
        // that page only.
        if (mGroup.contains(nowStr)) {
            TextView today = mUpTVs.get(0);
            TextView hourday = hourDays.get(0);
            today.setBackgroundColor(mMain_today_alpha);
            hourday.setBackgroundColor(mMain_today_alpha);
            mTimeThread = new TimeThread();
            mTimeThread.start();
        }

        TextView weekly = (TextView) view.findViewById(R.id.weekly);
        weekly.getLayoutParams().width = mWidth / 11;
        // Week-of-year of the first column, shown for example as "W23". It follows the
        // first-day-of-week rule of the calendar stored in the arguments.
        weekly.setText("W" + mWeekGres.get(0).get(GregorianCalendar.WEEK_OF_YEAR));
        weekly.setTypeface(mTypeface);
        weekly.setTextColor(mTextColor);
        weekly.setBackgroundColor(mMain_bg);
        // The grid frame accepts drops for timed moves through MyDownDragListener.
        mFrame.setOnDragListener(new MyDownDragListener());
        // A long press on the all-day strip gets its column from the activity's last raw x minus
        // the strip's screen x. At zoom 2 each column appears twice as wide, so the divisor
        // doubles. Raw x 500, strip x 100 and a 100 px column give 400 / 200 = column 2.
        // resetIndex clamps the result.
        week_frame_layout.setOnLongClickListener(view1119 -> {
            int[] xy = new int[2];
            week_frame_layout.getLocationOnScreen(xy);
            // Skipped until the header has been laid out, since the column width would still be
            // zero.
            if (mUpTVs.get(0).getWidth() > 0) {
                if (mDoFragmentNeed.getIsLand() == 1) {
                    timelayoutWidth = mHeight / 11;
                } else {
                    timelayoutWidth = mWidth / 11;
                }
                if (((MainActivity) mActivity).getZoomLayoutmCurrentZoom() == 2.f) {
                    if (((MainActivity) mActivity).getRawX() >= xy[0]) {
                        int position = resetIndex((((MainActivity) mActivity).getRawX() - xy[0]) / (mEveryHourWidth * 2), mWeekGres);
                        GregorianCalendar gregorianCalendar = (GregorianCalendar) mWeekGres.get(position).clone();

                        // Switches the clone to UTC and then copies the local year, month and day
                        // back. The result is that date at midnight UTC, the form this code uses
                        // for a new all-day slot.
                        gregorianCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                        gregorianCalendar.set(GregorianCalendar.YEAR, mWeekGres.get(position).get(GregorianCalendar.YEAR));
                        gregorianCalendar.set(GregorianCalendar.MONTH, mWeekGres.get(position).get(GregorianCalendar.MONTH));
                        gregorianCalendar.set(GregorianCalendar.DAY_OF_MONTH, mWeekGres.get(position).get(GregorianCalendar.DAY_OF_MONTH));
                        gregorianCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
                        gregorianCalendar.set(GregorianCalendar.MINUTE, 0);
                        gregorianCalendar.set(GregorianCalendar.SECOND, 0);
                        gregorianCalendar.set(GregorianCalendar.MILLISECOND, 0);
                        ArrayList<GregorianCalendar> list = new ArrayList<>();
                        list.add(gregorianCalendar);
                        ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), null, null, 0, 0, list, isTablet, true, true, ((MainActivity) mActivity).getRawX(), ((MainActivity) mActivity).getRawY() + MyApplication.QpopuHeight);

                    }
                } else {
                    // Unzoomed, the press must lie right of the hour-label width, and the column
                    // is the raw offset divided by one column width.
                    if (((MainActivity) mActivity).getRawX() >= timelayoutWidth) {
                        int position = resetIndex((((MainActivity) mActivity).getRawX() - xy[0]) / mEveryHourWidth, mWeekGres);
                        GregorianCalendar gregorianCalendar = (GregorianCalendar) mWeekGres.get(position).clone();

                        gregorianCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                        gregorianCalendar.set(GregorianCalendar.YEAR, mWeekGres.get(position).get(GregorianCalendar.YEAR));
                        gregorianCalendar.set(GregorianCalendar.MONTH, mWeekGres.get(position).get(GregorianCalendar.MONTH));
                        gregorianCalendar.set(GregorianCalendar.DAY_OF_MONTH, mWeekGres.get(position).get(GregorianCalendar.DAY_OF_MONTH));
                        gregorianCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
                        gregorianCalendar.set(GregorianCalendar.MINUTE, 0);
                        gregorianCalendar.set(GregorianCalendar.SECOND, 0);
                        gregorianCalendar.set(GregorianCalendar.MILLISECOND, 0);
                        ArrayList<GregorianCalendar> list = new ArrayList<>();
                        list.add(gregorianCalendar);
                        ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), null, null, 0, 0, list, isTablet, true, true, ((MainActivity) mActivity).getRawX(), ((MainActivity) mActivity).getRawY() + MyApplication.QpopuHeight);
                    }
                }
            }
            // Returns false, so the long click is reported as not consumed.
            return false;
        });
        // Long-press detection of its own for adding timed events. DOWN records the start point.
        // MOVE becomes a long press after 500 ms within 10 px, then drags a preview slot snapped
        // to half hours. UP opens the add popup through getMoveCalendar unless a second finger
        // went down. Long-press mode is tested only on MOVE events.
        mScroll.setOnTouchListener((view113, motionEvent) -> {
            try {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    xDown = motionEvent.getX();
                    yDown = motionEvent.getY();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (add_event_blank_frame.getVisibility() == View.VISIBLE) {
                        add_event_blank_frame.setVisibility(View.GONE);
                    }
                    if (isLongClickModule) {
                        isLongClickModule = false;
                        isLongClicking = false;
                        if (!multiPoint) {
                            // Receives the snapped position and the hour row and minute, so the
                            // popup time matches the preview.
                            getMoveCalendar(xPosition, yPosition, xTemp, yTemp, minute);
                        }
                    }
                    xUp = motionEvent.getX();
                    multiPoint = false;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!isLongClickModule) {
                        // Uses the event's own down time, so the 500 ms is counted from the first
                        // touch, not from the first move.
                        isLongClickModule = isLongPressed(xDown, yDown, motionEvent.getX(), motionEvent.getY(), motionEvent.getDownTime(), motionEvent.getEventTime(), 500L);
                    }
                    if (isLongClickModule && !isLongClicking) {
                        isLongClicking = true;
                    }
                    if (isLongClicking && !multiPoint) {
                        // Stops parent views such as a pager from taking over the gesture while
                        // the slot is dragged.
                        mScroll.getParent().requestDisallowInterceptTouchEvent(true);
                        add_event_blank_frame.setVisibility(View.VISIBLE);
                        // Converts touch y to frame content y by adding the scroll offset, so rows
                        // count from the top of the grid.
                        yPosition = motionEvent.getY() + mScroll.getScrollY();
                        yTemp = (int) (yPosition / mEveryHourHeight);
                        int h = dayStart + yTemp;
                        // Minute of the hour from the fraction of a row. Above 30 it snaps to the
                        // half hour; otherwise to the hour. With 100 px rows, y 1270 gives row 12,
                        // 42 minutes, snapped to 30 and y 1250, while 20 minutes snaps back to the
                        // row top.
                        minute = Math.round((yPosition / mEveryHourHeight - yTemp) * 60);
                        if (minute > 30) {
                            minute = 30;
                            yPosition = yTemp * mEveryHourHeight + (mEveryHourHeight / 2);
                        } else {
                            minute = 0;
                            yPosition = yTemp * mEveryHourHeight;
                        }
                        xPosition = motionEvent.getX();
                        // Column from x minus the label width divided by the column width, clamped
                        // to 0..mIndex-1. For example, x 350, labels 100 px and columns 200 px
                        // give column 1.
                        xTemp = (int) ((xPosition - timelayoutWidth) / add_event_blank_frame_w);
                        if (((int) ((xPosition - timelayoutWidth) / add_event_blank_frame_w)) - xTemp >= 0.5) {
                            xTemp += 1;
                        }
                        if (xTemp > (mIndex - 1)) {
                            xTemp = mIndex - 1;
                        }
                        if (xTemp < 0) {
                            xTemp = 0;
                        }
                        xPosition = xTemp * add_event_blank_frame_w;
                        // The label and position are updated only when the snapped slot has
                        // changed.
                        if (add_event_blank_frame.getY() != yPosition || add_event_blank_frame.getX() != xPosition) {
                            // Past the last visible hour, the label reads dayEnd-1 with 30 minutes
                            // and the slot sits half its height above the visible bottom of the
                            // container in content coordinates.
                            if (h >= dayEnd) {
                                int[] xy = new int[2];
                                mScroll.getLocationOnScreen(xy);
                                add_event_blank_frame_hour.setText(FormatDateTime2Show.timeHourAddEventBlankframe(mActivity, dayEnd - 1, 30));
                                add_event_blank_frame.setX(xPosition);
                                add_event_blank_frame.setY(mainViewheight - xy[1] + mScroll.getScrollY() - add_event_blank_frame_h / 2);
                            } else {
                                // Above the top of the scroll view, the slot is pinned to dayStart
                                // at minute 0.
                                if (motionEvent.getY() <= 0) {
                                    add_event_blank_frame_hour.setText(FormatDateTime2Show.timeHourAddEventBlankframe(mActivity, dayStart, 0));
                                    add_event_blank_frame.setX(xPosition);
                                    add_event_blank_frame.setY(0);
                                } else {
                                    add_event_blank_frame_hour.setText(FormatDateTime2Show.timeHourAddEventBlankframe(mActivity, h, minute));
                                    add_event_blank_frame.setX(xPosition);
                                    add_event_blank_frame.setY(yPosition);
                                    // Without zoom, a finger within one hour of the visible bottom
                                    // or top scrolls by ScrollByY on each move.
                                    if (!MyApplication.getInstance().zoom) {
                                        int hight = mScroll.getMeasuredHeight();
                                        int y = (int) motionEvent.getY();
                                        if (y > hight - mEveryHourHeight) {
                                            mScroll.smoothScrollBy(0, ScrollByY);
                                        }
                                        if (y < mEveryHourHeight) {
                                            mScroll.smoothScrollBy(0, -ScrollByY);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (add_event_blank_frame.getVisibility() == View.VISIBLE) {
                        add_event_blank_frame.setVisibility(View.GONE);
                    }
                    if (isLongClickModule) {
                        isLongClickModule = false;
                        isLongClicking = false;
                    }
                } else if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                    multiPoint = true;
                    if (add_event_blank_frame.getVisibility() == View.VISIBLE) {
                        add_event_blank_frame.setVisibility(View.GONE);
                    }
                    if (isLongClickModule) {
                        isLongClickModule = false;
                        isLongClicking = false;
                    }
                }
                // Consumes the event during a long press or while zoomed, so the ScrollView does
                // not scroll under the finger.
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
        // Preview slot for long-press adds. The touch listener above reads this field and its
        // sizes when events arrive, so they are set here before any touch.
        add_event_blank_frame = view.findViewById(R.id.add_event_blank_frame);
        add_event_blank_frame.setBackgroundColor(mLongClickColor);
        int width = 0;
        if (mDoFragmentNeed.getIsLand() == 1) {
            // Landscape takes the label width from the height. Portrait uses ten elevenths of the
            // width, so 1100 px with 5 columns gives 200 px per slot.
            width = (mWidth - mHeight / 11) / mIndex;
        } else {
            width = (mWidth * 10) / 11 / mIndex;
        }
        int h = mEveryHourHeight;
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(width, h);
        add_event_blank_frame.setLayoutParams(linearParams);
        add_event_blank_frame_w = width;
        add_event_blank_frame_h = h;
        add_event_blank_frame_hour = view.findViewById(R.id.add_event_blank_frame_hour);
        add_event_blank_frame_hour.setTextColor(mTextColor);
        return view;
    }

    // Builds the hour labels on the left and the hour grid cells
    private void initViewHeight(View view, int width, int height) {
        // With mTimeFormat 0, labels are 12-hour: up to noon the hour gets "AM" and exactly 12
        // shows "12PM"; later hours subtract 12 and take "PM". With dayStart 0, row 0 reads "0AM"
        // and row 13 reads "1PM". Other formats show "H:00".
        for (int i = 0; i < timeCount; i++) {
            TextView hourTV = new TextView(mActivity);
            hourTV.setTypeface(mTypeface);
            if (mTimeFormat == 0) {
                if (dayStart + i <= 12) {
                    if (dayStart + i == 12) {
                        hourTV.setText("12PM");
                    } else {
                        hourTV.setText(dayStart + i + "AM");
                    }
                } else {
                    hourTV.setText(dayStart + i - 12 + "PM");
                }
            } else {
                hourTV.setText(dayStart + i + ":00");
            }
            hourTV.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            hourTV.setGravity(Gravity.RIGHT);
            hourTV.setTextColor(mTextColor);
            hourTV.setBackgroundColor(mMain_bg);
            hourTV.setTextSize(timeTextSize);
            timeLayout.addView(hourTV);
        }
        // Both columns get timeCount rows plus 1 dp, so 24 rows of 100 px give 2400 px plus 1 dp.
        timeLayout.getLayoutParams().height = mEveryHourHeight * timeCount + Utils.dp2px(mActivity, 1);
        timeLayout.requestLayout();
        mFrame.getLayoutParams().height = mEveryHourHeight * timeCount + Utils.dp2px(mActivity, 1);
        mFrame.requestLayout();
        LinearLayout hoursLayout = (LinearLayout) view.findViewById(R.id.HoursLayout);
        for (int i = 0; i < timeCount; i++) {
            // One bordered cell per hour row, drawn behind the event views.
            DayBorderTextView borderTV = new DayBorderTextView(mActivity, mWidth, mHeight, 0, mMonthLine);
            borderTV.setHeight(height);
            hoursLayout.addView(borderTV);
        }
    }

    // A press counts as long when it barely moved and lasted at least longPressTime
    private boolean isLongPressed(float lastX, float lastY, float thisX, float thisY,
                                  long lastDownTime, long thisEventTime, long longPressTime) {
        // Both axes must stay within 10 px. A finger that moved 8 px after 600 ms counts as a long
        // press, while one that moved 12 px does not.
        float offsetX = Math.abs(thisX - lastX);
        float offsetY = Math.abs(thisY - lastY);
        return offsetX <= 10 && offsetY <= 10 && thisEventTime - lastDownTime >= longPressTime;
    }

    /**
     * Posts what 1 once a second until interrupted. An interrupt during sleep ends the loop, and
     * one arriving between sleeps makes the next sleep throw at once.
     */
    class TimeThread extends Thread {
        @Override
        public void run() {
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

    @Override
    public void onDestroyView() {
        // Stops the clock thread and drops queued ticks, so the handler does not add views to
        // mFrame for a view that is gone.
        super.onDestroyView();
        if (mTimeThread != null) {
            mTimeThread.interrupt();
            mTimeThread = null;
        }
        mHandler.removeMessages(1);
        if (mAnimation != null) {
            mAnimation.cancel();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisiblefragment) {
        this.isVisiblefragment = isVisiblefragment;
        super.setUserVisibleHint(isVisiblefragment);
    }

    /**
     * Zoom selects 10 dp rows with small text. timeTextSize 8 is the value refresh reads to tell
     * whether zoom was on before.
     */
    public void resetParams(boolean zoom) {
        if (zoom) {
            mEventHeight = Utils.dp2px(mActivity, 10);
            timeTextSize = 8;
            eventTexSize = 9;
        } else {
            mEventHeight = Utils.dp2px(mActivity, 16);
            if (MyApplication.fontSize == 1) {
                timeTextSize = 10;
                eventTexSize = 14;
            } else {
                timeTextSize = 9;
                eventTexSize = 12;
            }
        }
    }

    private SimpleDateFormat sdf1;

    /**
     * Redraws from the current lists, reusing views. It first syncs zoom, setting mIsUpdateUp when
     * the zoom state flips, which it detects by whether timeTextSize was 8. Then it moves the
     * dragged view between the strip and the grid when the counts disagree, repositions and
     * retexts every grid view, and rebuilds the strip if mIsUpdateUp is set.
     */
    public void refresh() {
        if (((MainActivity) mActivity).getZoomLayoutmCurrentZoom() == 2.f) {
            if (timeTextSize != 8) {
                mIsUpdateUp = true;
            }
            MyApplication.getInstance().zoom = true;
            resetParams(true);
        } else {
            if (timeTextSize == 8) {
                mIsUpdateUp = true;
            }
            MyApplication.getInstance().zoom = false;
            resetParams(false);
        }
        // After an all-day event is dropped into the grid, mDownListSum has one more entry than
        // mDownView, so the view at mDragIndex moves from the strip into mFrame. The opposite case
        // moves a grid view up into the strip.
        if (mDownListSum.size() > mDownView.size() && mDragIndex < mUpView.size() && mDragIndex >= 0) {
            TextViewBorder needToAddDownView = mUpView.get(mDragIndex);
            mUpView.remove(needToAddDownView);
            week_frame_layout.removeView(needToAddDownView);
            mDownView.add(needToAddDownView);
            mFrame.addView(needToAddDownView);
        } else if (mDownListSum.size() < mDownView.size() && mDragIndex < mDownView.size() && mDragIndex >= 0) {
            TextViewBorder needToAddUpView = mDownView.get(mDragIndex);
            mDownView.remove(needToAddUpView);
            mFrame.removeView(needToAddUpView);
            mUpView.add(needToAddUpView);
            week_frame_layout.addView(needToAddUpView);
        }
        // Local copy of the offset of dayStart. Rect tops are shifted up by it, as in
        // add24HourEvents.
        float firstHeight = dayStart * mEveryHourHeight;
        int index = 0;
        // Walks every column's placed events with a running index that matches the order
        // add24HourEvents appended views to mDownView. Events past the end of mDownView get a
        // freshly built view.
        for (int i = 0; i < mDownList.size(); i++) {
            ArrayList<UIDOEventDao> weekDownEvents = mDownList.get(i);
            for (int j = 0; j < weekDownEvents.size(); j++) {
                UIDOEventDao uiDoe = weekDownEvents.get(j);
                TextViewBorder tvb = null;
                if (mDownView != null && mDownView.size() > 0) {
                    if (index < mDownView.size()) {
                        tvb = mDownView.get(index);

                    } else {
                        tvb = Utils.getTVBEventDao(mActivity, uiDoe.d, 1, titleColor, !mIsDark);
                        tvb.setLayoutParams(new FrameLayout.LayoutParams(uiDoe.getRect().width(), uiDoe.getRect().height()));
                    }
                } else {
                    tvb = Utils.getTVBEventDao(mActivity, uiDoe.d, 1, titleColor, !mIsDark);
                    tvb.setLayoutParams(new FrameLayout.LayoutParams(uiDoe.getRect().width(), uiDoe.getRect().height()));

                }
                index++;
                if (uiDoe.d != null) {
                    Utils.setTVBEventDao(tvb, mActivity, uiDoe.d, mTextColor, !mIsDark);
                }
                if (tvb.getVisibility() == View.GONE) {
                    tvb.setVisibility(View.VISIBLE);
                }
                ViewGroup.LayoutParams params = tvb.getLayoutParams();
                params.width = uiDoe.getRect().width();
                params.height = uiDoe.getRect().height();
                tvb.setLayoutParams(params);
                tvb.setX(uiDoe.getRect().left);
                tvb.setY(uiDoe.getRect().top - firstHeight);
                final String time = FormatDateTime2Show.time2ShowEventDao(mActivity, uiDoe.d.getBegin());

                // Text is set only when the column map's count for this line type is at most 1;
                // other views are cleared.
                if (mMap.get(i).get(uiDoe.d.getLineType()) <= 1) {
                    String text = null;
                    if (uiDoe.d.getSummary() != null && !uiDoe.d.getSummary().equals("")) {
                        text = uiDoe.d.getSummary();
                    } else {
                        text = this.mActivity.getString(R.string.no_title_label);
                    }
                    // At the larger font, events of 30 minutes or less show the title alone.
                    // Others get a bold start-time line, at 4 sp below eventTexSize (14 gives 10),
                    // above the title.
                    if ((uiDoe.d.getEnd() - uiDoe.d.getBegin()) / (60 * 1000) <= 30 && MyApplication.fontSize == 1) {
                        tvb.setText(text);
                    } else {
                        text = time + "\n" + text;
                        SpannableString str = new SpannableString(text);
                        StyleSpan style = new StyleSpan(Typeface.BOLD);
                        int l = text.indexOf("\n");
                        str.setSpan(style, 0, l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) ((eventTexSize - 4)), true);
                        str.setSpan(span, 0, l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvb.setText(str);
                    }
                    tvb.setPadding(Utils.dp2px(mActivity, 6), 0, 0, 0);
                    tvb.setGravity(Gravity.START);
                } else {
                    tvb.setText("");
                }
                tvb.setTypeface(mTypeface);
                tvb.setTextSize(eventTexSize);
                tvb.setOnClickListener(v -> {
                    EditEventHelper.detailEventDao(mActivity, uiDoe.d, isTablet);
                });
                tvb.setOnLongClickListener(new TVBOnLongClickListenerApi(mActivity, uiDoe.d, true));
            }
        }
        // The strip is rebuilt only when mIsUpdateUp is set, which keeps it as it is after a
        // grid-to-grid move.
        if (mIsUpdateUp) {
            week_frame_layout.removeAllViews();
            addAllDayEvents();
        }
    }

    /**
     * isAdded guards against calls before attach or after detach, when weekLayoutHelper may not be
     * usable.
     */
    public void updateSelectDay(int position) {
        if (isAdded()) {
            weekLayoutHelper.updateSelecDay(position);
        }
    }

    /**
     * Clamps a column index into group. With seven days, 9 becomes 6 and -1 becomes 0, and an
     * empty group gives 0.
     */
    public int resetIndex(int index, ArrayList<GregorianCalendar> group) {
        if (index >= group.size()) {
            index = group.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        return index;
    }

    /**
     * Drop handling for the timed grid. Location events draw a preview mDragTVB at the snapped
     * slot and store the target time in gc; the drop passes gc to doDownDrop. While zoomed, any
     * drag event instead reopens the popup for the dragged event.
     */
    class MyDownDragListener implements View.OnDragListener {
        private float x, y, oldX, oldY;
        private boolean isfrist = false;
        /**
         * Scratch calendars reused across drag events, in the zone read when this listener was
         * created.
         */
        GregorianCalendar temp = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        GregorianCalendar beginGre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        private GregorianCalendar gc;

        @Override
        public boolean onDrag(View v, DragEvent event) {
            x = event.getX();
            y = event.getY();
            EventDaoDrop daoDrop = (EventDaoDrop) event.getLocalState();
            TextViewBorder tvb = daoDrop.getTvb();
            // Position in mDownView when present there, else in mUpView, and -1 when in neither.
            mDragIndex = mDownView.indexOf(tvb) == -1 ? mUpView.indexOf(tvb) : mDownView.indexOf(tvb);
            EventDao doe = daoDrop.getDoe();
            if (!MyApplication.getInstance().zoom) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        Log.e("Tag", " 拖拽开始" + tvb.getText());
                        // Only drags whose clip description carries plain text are accepted.
                        if (event.getClipDescription().hasMimeType(
                                ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                            return true;
                        }
                        return false;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        return true;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        // The first location event only records the start X and Y and seeds gc
                        // with the event's own begin. Later events are ignored while the finger
                        // stays within a third of an hour of that first Y, which is 40 px when an
                        // hour is 120 px, and within a third of a column of that first X. oldX and
                        // oldY are never updated afterwards, so the distance is always measured
                        // from that first point.
                        if (!isfrist) {
                            oldX = x;
                            oldY = y;
                            isfrist = !isfrist;
                            gc = new GregorianCalendar();
                            gc.setTimeInMillis(doe.getBegin());
                        } else {
                            if (Math.abs(oldY - y) < mEveryHourHeight / 3 && Math.abs(oldX - x) < mEveryHourWidth / 3) {
                                return true;
                            }
                            // Scrolls before computing the slot, so a drag near the edges keeps
                            // moving the grid.
                            scroll2WhenLocation(y, ScrollByY, doe);
                            // Column and hour row from the frame-local drop point. In portrait,
                            // 1100 px and 5 columns give 200 px columns, so x 450 is column 2;
                            // with 100 px rows, y 730 is row 7.
                            int x1 = mDoFragmentNeed.getIsLand() == 1 ? (int) (x / ((mWidth - mHeight / 11) / mIndex)) : (int) (x / ((mWidth * 10) / 11 / mIndex));
                            int y1 = (int) (y / mEveryHourHeight);
                            int day = getClickDay(x1);
                            int month = getClickMonth(x1);
                            int year = getClickYear(x1);
                            mDragTVB = Utils.getTVBEventDao(mActivity, doe, 1, titleColor, !mIsDark);
                            mDragTVB.setPadding(10, 0, 0, 0);
                            mDragTVB.setGravity(Gravity.START);
                            mDragTVB.setTypeface(mTypeface);
                            mDragTVB.setTextSize(eventTexSize);
                            int wight = mDoFragmentNeed.getIsLand() == 1 ? (mWidth - mHeight / 11) / mIndex : (mWidth * 10) / 11 / mIndex;
                            int hight = mEveryHourHeight;
                            temp.set(GregorianCalendar.YEAR, year);
                            temp.set(GregorianCalendar.MONTH, month);
                            temp.set(GregorianCalendar.DAY_OF_MONTH, day);
                            temp.set(GregorianCalendar.HOUR_OF_DAY, dayStart + y1);
                            float dragY = 0;
                            // For an all-day event dropped into the grid, the top half of a row
                            // means minute 0 and the bottom half minute 30, with a one-hour
                            // preview.
                            if (doe.getAllday() != 0) {
                                hight = mEveryHourHeight;
                                if (y > mEveryHourHeight * y1 && y < mEveryHourHeight * y1
                                        + (mEveryHourHeight / 2)) {
                                    dragY = mEveryHourHeight * y1 + 2;
                                    temp.set(GregorianCalendar.MINUTE, 0);
                                    temp.set(GregorianCalendar.SECOND, 0);
                                    temp.set(GregorianCalendar.MILLISECOND, 0);
                                }
                                if (y >= mEveryHourHeight * y1 + (mEveryHourHeight / 2)
                                        && y < mEveryHourHeight * (y1 + 1)) {
                                    dragY = mEveryHourHeight * y1 + 2
                                            + (mEveryHourHeight / 2);
                                    temp.set(GregorianCalendar.MINUTE, 30);
                                    temp.set(GregorianCalendar.SECOND, 0);
                                    temp.set(GregorianCalendar.MILLISECOND, 0);
                                }
                            } else {
                                // A timed event keeps its own minute and its length. Ninety
                                // minutes at 120 px per hour gives a 180 px preview, and 30
                                // minutes or less gives half a row. In the bottom half 30 minutes
                                // are added; because the calendar is lenient, minute 45 + 30
                                // becomes 15 past the next hour.
                                GregorianCalendar end = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                                beginGre.setTimeInMillis(doe.getBegin());
                                int minute = beginGre.get(GregorianCalendar.MINUTE);
                                end.setTimeInMillis(doe.getEnd());
                                long time = end.getTimeInMillis()
                                        - beginGre.getTimeInMillis();
                                int hight3 = (int) ((time / (1000 * 60)) * mEveryHourHeight / 60f);
                                hight = hight3;
                                if (time / (1000 * 60) <= 30) {
                                    hight = mEveryHourHeight / 2;
                                }
                                if (y > mEveryHourHeight * y1
                                        && y < mEveryHourHeight * y1
                                        + (mEveryHourHeight / 2)) {
                                    temp.set(GregorianCalendar.MINUTE, minute);
                                    temp.set(GregorianCalendar.SECOND, 0);
                                    temp.set(GregorianCalendar.MILLISECOND, 0);
                                    dragY = mEveryHourHeight
                                            * y1
                                            + (minute * (mEveryHourHeight / 60f));// 按分钟增加距离

                                }
                                if (y >= mEveryHourHeight * y1 + (mEveryHourHeight / 2)
                                        && y < mEveryHourHeight * (y1 + 1)) {
                                    temp.set(GregorianCalendar.MINUTE,
                                            minute + 30);
                                    temp.set(GregorianCalendar.SECOND, 0);
                                    temp.set(GregorianCalendar.MILLISECOND, 0);
                                    dragY = mEveryHourHeight * y1
                                            + (minute + 30)
                                            * (mEveryHourHeight / 60f);
                                }
                            }
                            // Preview is one column wide and 4 px shorter than the computed
                            // height.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wight, hight - 4);
                            mDragTVB.setLayoutParams(params);
                            mDragTVB.setX(x1 * wight);
                            mDragTVB.setY(dragY);

                            // A copy, so later changes to temp do not alter the stored target.
                            gc = (GregorianCalendar) temp.clone();
                            String time = FormatDateTime2Show
                                    .time2Show(mActivity, gc.getTimeInMillis(), null);
                            String des = null;
                            // All-day events preview a one-hour end time. Timed events keep their
                            // original duration.
                            if (doe.getAllday() != 0) {
                                des = FormatDateTime2Show
                                        .time2Show(mActivity,
                                                gc.getTimeInMillis() + 1 * 60 * 60
                                                        * 1000, null);
                            } else {
                                des = FormatDateTime2Show.time2ShowEventDao(mActivity, gc.getTimeInMillis()
                                        + (doe.getEnd() - doe.getBegin()));
                            }
                            // For a short event at the larger font, the start time is written onto
                            // the dragged source view tvb. Otherwise the preview shows "start-end"
                            // in bold, smaller type.
                            if ((doe.getEnd() - doe.getBegin()) / (60 * 1000) <= 30 && MyApplication.fontSize == 1) {
                                tvb.setText(time);
                            } else {
                                String text = time + "-"
                                        + des + "\n";
                                SpannableString str = new SpannableString(text);
                                StyleSpan style = new StyleSpan(
                                        Typeface.BOLD);
                                int l = text.indexOf("\n");
                                str.setSpan(style, 0, l,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                AbsoluteSizeSpan span = new AbsoluteSizeSpan(
                                        (int) (eventTexSize - 4), true);
                                str.setSpan(span, 0, l,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mDragTVB.setText(str);
                            }
                            // Earlier previews are removed from mFrame before the new one is
                            // added, so one preview shows at a time.
                            if (mDragTVBList != null && !mDragTVBList.isEmpty()) {
                                for (TextView tv1 : mDragTVBList) {
                                    mFrame.removeView(tv1);
                                }
                            }
                            mFrame.addView(mDragTVB);
                            mDragTVBList.add(mDragTVB);
                        }
                        return true;
                    // Resets isfrist so the next drag starts its threshold afresh. A drop of an
                    // event already in the grid clears mIsUpdateUp so the strip stays as it is.
                    case DragEvent.ACTION_DROP:
                        boolean isLocal = false;
                        if (doe.getType() == 0) {
                            isLocal = true;
                        }
                        isfrist = false;
                        if (mDownListSum.contains(doe)) {
                            mIsUpdateUp = false;
                        }
                        // Events with no dtend and upload 1 move at once. A local event (type 0)
                        // with no dtend shows the explanation dialog on the first such drop only,
                        // and the stored flag "not_sync_first_local" skips it afterwards.
                        if (doe.getDtend() == 0 && doe.getUpload() == 1) {
                            doDownDrop(gc, tvb, doe);
                        } else {
                            if (isLocal && doe.getDtend() == 0) {
                                if (sp.getBoolean("not_sync_first_local", true)) {
                                    showDialog(v, false, gc, tvb, doe);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putBoolean("not_sync_first_local", false);
                                    editor.commit();
                                } else {
                                    doDownDrop(gc, tvb, doe);
                                }
                            } else {
                                doDownDrop(gc, tvb, doe);
                            }
                        }
                        return true;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // The preview is removed. If no listener accepted the drop, refresh puts
                        // the views back in place.
                        mFrame.removeView(mDragTVB);
                        if (!event.getResult()) {
                            refresh();
                        }
                        return true;
                    case DragEvent.ACTION_DRAG_EXITED:
                        mFrame.removeView(mDragTVB);
                        return true;
                    default:
                        Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                        break;
                }
                return false;
            } else {
                if (isVisiblefragment) {
                    // Zoomed mode opens the event popup at the dragged view's screen y with the
                    // last stored target in the list, instead of moving it.
                    int[] xy = Utils.getXY(tvb, mActivity);
                    ArrayList<GregorianCalendar> list = new ArrayList<>();
                    list.add(gc);
                    tvb.setVisibility(View.VISIBLE);
                    tvb.setLight(tvb.getColor(), false);
                    tvb.setTextColor(Color.WHITE);
                    ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), tvb, doe, 0, 6, list, isTablet, false, false, ((MainActivity) mActivity).getRawX(), xy[1]);
                }
            }
            return false;
        }
    }

    /**
     * y is in frame content coordinates. A point within one hour of the visible bottom scrolls
     * down by one step. The upward threshold is a fifth of an hour for all-day events and a full
     * hour for timed ones. With scrollY 600, a 1000 px view and 100 px hours, any y above 1500
     * scrolls down.
     */
    private void scroll2WhenLocation(float y, final int ScrollByY, EventDao eve) {
        // 拖拽至底部边缘时自动向下滚动,同时至顶部时向上滚动
        float height = y;
        int scrollY = mScroll.getScrollY();
        if (height > scrollY + mScroll.getMeasuredHeight() - mEveryHourHeight) {
            mScroll.smoothScrollBy(0, ScrollByY);
        }
        if (eve.getAllday() != 0) {
            if (height < scrollY + mEveryHourHeight / 5) {
                mScroll.smoothScrollBy(0, -ScrollByY);
            }
        } else {
            if (height < scrollY + mEveryHourHeight) {
                mScroll.smoothScrollBy(0, -ScrollByY);
            }
        }
    }

    /**
     * Day of month of column x. Values from 0 to 6 index mWeekGres directly and must be below its
     * size; any other value falls back to column 0.
     */
    public int getClickDay(int x) {
        int day = 0;
        switch (x) {
            case 0:
                day = mWeekGres.get(0).get(GregorianCalendar.DATE);
                break;
            case 1:
                day = mWeekGres.get(1).get(GregorianCalendar.DATE);
                break;
            case 2:
                day = mWeekGres.get(2).get(GregorianCalendar.DATE);
                break;
            case 3:
                day = mWeekGres.get(3).get(GregorianCalendar.DATE);
                break;
            case 4:
                day = mWeekGres.get(4).get(GregorianCalendar.DATE);
                break;
            case 5:
                day = mWeekGres.get(5).get(GregorianCalendar.DATE);
                break;
            case 6:
                day = mWeekGres.get(6).get(GregorianCalendar.DATE);
                break;
            default:
                day = mWeekGres.get(0).get(GregorianCalendar.DATE);
                break;
        }
        return day;
    }

    /**
     * Zero-based Calendar.MONTH of column x, ready to pass to set. Values outside 0..6 fall back
     * to column 0.
     */
    public int getClickMonth(int x) {
        int month = 0;
        switch (x) {
            case 0:
                month = mWeekGres.get(0).get(GregorianCalendar.MONTH);
                break;
            case 1:
                month = mWeekGres.get(1).get(GregorianCalendar.MONTH);
                break;
            case 2:
                month = mWeekGres.get(2).get(GregorianCalendar.MONTH);
                break;
            case 3:
                month = mWeekGres.get(3).get(GregorianCalendar.MONTH);
                break;
            case 4:
                month = mWeekGres.get(4).get(GregorianCalendar.MONTH);
                break;
            case 5:
                month = mWeekGres.get(5).get(GregorianCalendar.MONTH);
                break;
            case 6:
                month = mWeekGres.get(6).get(GregorianCalendar.MONTH);
                break;
            default:
                month = mWeekGres.get(0).get(GregorianCalendar.MONTH);
                break;
        }
        return month;
    }


    /**
     * Year of column x, with the same fallback to column 0 for values outside 0..6.
     */
    public int getClickYear(int x) {
        int year = 0;
        switch (x) {
            case 0:
                year = mWeekGres.get(0).get(GregorianCalendar.YEAR);
                break;
            case 1:
                year = mWeekGres.get(1).get(GregorianCalendar.YEAR);
                break;
            case 2:
                year = mWeekGres.get(2).get(GregorianCalendar.YEAR);
                break;
            case 3:
                year = mWeekGres.get(3).get(GregorianCalendar.YEAR);
                break;
            case 4:
                year = mWeekGres.get(4).get(GregorianCalendar.YEAR);
                break;
            case 5:
                year = mWeekGres.get(5).get(GregorianCalendar.YEAR);
                break;
            case 6:
                year = mWeekGres.get(6).get(GregorianCalendar.YEAR);
                break;
            default:
                year = mWeekGres.get(0).get(GregorianCalendar.YEAR);
                break;
        }
        return year;
    }

    /**
     * The dialog does not block: the caller saves the shown-once flag as soon as it appears. OK
     * continues the move to the header (isUp) or the grid, and cancel calls refresh to put the
     * dragged view back.
     */
    private void showDialog(final View v, final boolean isUp, final GregorianCalendar gc,
                            final TextViewBorder tvb, final EventDao doe) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
        alert.setTitle(mActivity.getString(R.string.tips_label));
        alert.setMessage(mActivity.getString(R.string.drag_local_message));
        alert.setPositiveButton(mActivity.getString(R.string.ok_label), (dialog, which) -> {
            if (isUp) {
                doUpDrop(v, gc, tvb, doe);
            } else {
                doDownDrop(gc, tvb, doe);
            }
        });
        alert.setNegativeButton(mActivity.getString(R.string.cancel_label), (dialog, which) -> {
            refresh();
        });
        alert.show();
    }

    /**
     * Removes the event from the cached map under its current begin date, checking mDownData first
     * and then mUpData, so the incremental reload in MyTask does not show it twice. A target equal
     * to the old begin counts as no move and reopens the popup; otherwise a HandlerDropThread is
     * started for a grid move. A null target only refreshes.
     */
    private void doDownDrop(GregorianCalendar gc, TextViewBorder tvb, EventDao doe) {
        if (gc != null) {
            isDown = true;
            if (mDownData != null && mDownData.get(sdf1.format(new Date(doe.getBegin())))
                    != null && mDownData.get(sdf1.format(new Date(doe.getBegin()))).contains(doe)) {
                mDownData.get(sdf1.format(new Date(doe.getBegin()))).remove(doe);
            } else if (mUpData != null && mUpData.get(sdf1.format(new Date(doe.getBegin()))) != null
                    && mUpData.get(sdf1.format(new Date(doe.getBegin()))).contains(doe)) {
                mUpData.get(sdf1.format(new Date(doe.getBegin()))).remove(doe);
            }
            // Stored so MyTask can recognise the moved event when the handler reports success.
            oldEvent = doe;
            if (gc.getTimeInMillis() == doe.getBegin()) {
                int[] xy = Utils.getXY(tvb, mActivity);
                ArrayList<GregorianCalendar> list = new ArrayList<>();
                list.add(gc);
                tvb.setVisibility(View.VISIBLE);
                tvb.setLight(tvb.getColor(), false);
                tvb.setTextColor(Color.WHITE);
                ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), tvb, doe, 0, 6, list, isTablet, false, false, ((MainActivity) mActivity).getRawX(), xy[1]);
            } else {
                HandlerDropThread t = new HandlerDropThread(mHandler, mActivity, false, doe, gc);
                t.start();
            }
        } else {
            refresh();
        }
    }

    /**
     * Drop handling for the header cells, which move events into the all-day strip on another day.
     * Entering a cell highlights it, builds the target gc on that day with the event's own time,
     * shows a preview in the strip and hides the source. Exiting clears gc, and a drop hands it to
     * doUpDrop.
     */
    class MyUpDragListener implements View.OnDragListener {
        private GregorianCalendar gc;
        private int bottom;

        @Override
        public boolean onDrag(View v, DragEvent event) {
            EventDaoDrop daoDrop = null;
            if (event != null) {
                daoDrop = (EventDaoDrop) event.getLocalState();
            }
            // Drags that carry no source view are refused.
            if (daoDrop.getTvb() == null) {
                return false;
            }

            TextViewBorder tvb = daoDrop.getTvb();
            EventDao doe = daoDrop.getDoe();
            mDragIndex = mUpView.indexOf(tvb) == -1 ? mDownView.indexOf(tvb) : mUpView.indexOf(tvb);
            if (!MyApplication.getInstance().zoom) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        if (event.getClipDescription().hasMimeType(
                                ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                            return true;
                        }
                        return false;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        // Header cells are stored in column order, so this index also selects the
                        // day in mWeekGres.
                        int index = mUpTVs.indexOf(v);
                        if (index == mTodayIndex) {
                            if (mIsDark) {
                                v.setBackgroundResource(R.drawable.drop_bg_today_dark);
                                v.getBackground().setAlpha(127);
                            } else {
                                v.setBackgroundResource(R.drawable.drop_bg_today);
                                v.getBackground().setAlpha(127);
                            }
                        } else {
                            v.setBackgroundResource(R.drawable.drop_bg);
                        }
                        GregorianCalendar gcd = mWeekGres.get(index);
                        GregorianCalendar temp = null;
                        // All-day events use a UTC calendar and timed ones the user's zone. Only
                        // the date fields are replaced, so a timed event at 14:30 on Monday
                        // dropped on Wednesday targets Wednesday 14:30.
                        if (doe.getAllday() != 0) {
                            temp = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                        } else {
                            temp = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
                        }
                        temp.setTimeInMillis(doe.getBegin());
                        temp.set(GregorianCalendar.YEAR, gcd.get(GregorianCalendar.YEAR));
                        temp.set(GregorianCalendar.MONTH, gcd.get(GregorianCalendar.MONTH));
                        temp.set(GregorianCalendar.DAY_OF_MONTH, gcd.get(GregorianCalendar.DAY_OF_MONTH));
                        gc = (GregorianCalendar) temp.clone();
                        mDragTVB = Utils.getTVBEventDao(mActivity, doe, 1, titleColor, !mIsDark);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth * 10 / 11 / mIndex, mEventHeight);
                        mDragTVB.setLayoutParams(params);
                        mDragTVB.setTextSize(eventTexSize);
                        String text = null;
                        if (doe.getSummary() != null && !doe.getSummary().equals("")) {
                            text = doe.getSummary();
                        } else {
                            text = mActivity.getString(R.string.no_title_label);
                        }
                        mDragTVB.setTag(text);
                        mDragTVB.setText(text);
                        mDragTVB.setPadding(10, 0, 0, 0);
                        mDragTVB.setGravity(Gravity.CENTER_VERTICAL);
                        // The preview sits one and a half event rows above the y of line2, inside
                        // weekly_layout.
                        bottom = (int) line2.getY();
                        mDragTVB.setX(v.getX());
                        mDragTVB.setY((float) (bottom - mEventHeight * 1.5));
                        if (mDragTVBList != null && !mDragTVBList.isEmpty()) {
                            for (TextView tv : mDragTVBList) {
                                weekly_layout.removeView(tv);
                            }
                        }
                        weekly_layout.addView(mDragTVB);
                        mDragTVBList.add(mDragTVB);
                        if (tvb.getVisibility() == View.VISIBLE) {
                            tvb.setVisibility(View.GONE);
                        }
                        return true;
                    case DragEvent.ACTION_DRAG_EXITED:
                        // Clearing gc makes a later drop without a new enter go through the
                        // refresh path in doUpDrop.
                        gc = null;
                        weekly_layout.removeView(mDragTVB);
                        int position = mUpTVs.indexOf(v);
                        if (mTodayIndex == position) {
                            v.setBackgroundColor(mMain_bg);
                            v.getBackground().setAlpha(127);
                        } else {
                            v.setBackgroundResource(0);
                        }
                        return true;
                    case DragEvent.ACTION_DROP:
                        boolean isLocal = false;
                        if (doe.getType() == 0) {
                            isLocal = true;
                        }
                        // As in the grid, only a local event with no dtend gets the one-time
                        // dialog; every other case moves directly.
                        if (doe.getDtend() == 0) {
                            if (isLocal) {
                                if (sp.getBoolean("not_sync_first_local", true)) {
                                    showDialog(v, true, gc, tvb, doe);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putBoolean("not_sync_first_local", false);
                                    editor.commit();
                                } else {
                                    doUpDrop(v, gc, tvb, doe);
                                }
                            } else {
                                doUpDrop(v, gc, tvb, doe);
                            }
                        } else {
                            doUpDrop(v, gc, tvb, doe);
                        }
                        return true;
                    case DragEvent.ACTION_DRAG_ENDED:
                        weekly_layout.removeView(mDragTVB);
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
                // Zoomed mode posts to the view: raw x halved, minus the label width, divided by
                // the column width. Raw 700 with 100 px labels and 100 px columns gives 350 - 100
                // = 250, column 2. The popup then opens for that day at UTC midnight.
                if (isVisiblefragment) {
                    tvb.post(() -> {
                        int rawX = ((MainActivity) mActivity).getRawX();
                        int Currentzoom = mCurrentZoom;
                        int scrollX = rawX / Currentzoom;
                        int l = scrollX - timelayoutWidth;
                        int x = l / mEveryHourWidth;
                        int position = resetIndex(x, mWeekGres);
                        GregorianCalendar gregorianCalendar = (GregorianCalendar) mWeekGres.get(position).clone();
                        gregorianCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                        gregorianCalendar.set(GregorianCalendar.YEAR, mWeekGres.get(position).get(GregorianCalendar.YEAR));
                        gregorianCalendar.set(GregorianCalendar.MONTH, mWeekGres.get(position).get(GregorianCalendar.MONTH));
                        gregorianCalendar.set(GregorianCalendar.DAY_OF_MONTH, mWeekGres.get(position).get(GregorianCalendar.DAY_OF_MONTH));
                        gregorianCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
                        gregorianCalendar.set(GregorianCalendar.MINUTE, 0);
                        gregorianCalendar.set(GregorianCalendar.SECOND, 0);
                        gregorianCalendar.set(GregorianCalendar.MILLISECOND, 0);
                        tvb.setVisibility(View.VISIBLE);
                        ArrayList<GregorianCalendar> list = new ArrayList<>();
                        list.add(gregorianCalendar);
                        tvb.setLight(tvb.getColor(), doe.getAllday() == 1);
                        tvb.setTextColor(Color.WHITE);
                        int[] xy = Utils.getXY(tvb, mActivity);
                        ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), tvb, doe, 0, 6, list, isTablet, false, true, ((MainActivity) mActivity).getRawX(), xy[1]);
                    });
                }
            }
            return false;
        }
    }

    /**
     * Resets the cell background first, with the today cell at half alpha. A target inside the
     * event's own span from begin up to end counts as no move and reopens the popup; otherwise a
     * HandlerDropThread is started for a header move. mIsUpdateUp is set so the strip is rebuilt
     * afterwards.
     */
    private void doUpDrop(View v, GregorianCalendar gc, TextViewBorder tvb, EventDao doe) {
        int index = mUpTVs.indexOf(v);
        if (mTodayIndex == index) {
            v.setBackgroundColor(mMain_bg);
            v.getBackground().setAlpha(127);
        } else {
            v.setBackgroundResource(0);
        }
        if (gc != null) {
            mIsUpdateUp = true;
            oldEvent = doe;
            if (gc.getTimeInMillis() >= doe.getBegin()
                    && gc.getTimeInMillis() < doe.getEnd()) {
                tvb.post(() -> {
                    tvb.setVisibility(View.VISIBLE);
                    ArrayList<GregorianCalendar> list = new ArrayList<>();
                    list.add(gc);
                    tvb.setLight(tvb.getColor(), true);
                    tvb.setTextColor(Color.WHITE);
                    int[] xy = Utils.getXY(tvb, mActivity);
                    ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), tvb, doe, 0, 6, list, isTablet, false, true, ((MainActivity) mActivity).getRawX(), xy[1]);
                });
            } else {
                HandlerDropThread t = new HandlerDropThread(mHandler, mActivity, true, doe, gc);
                t.start();
            }
        } else {
            refresh();
        }
    }

    /**
     * Packs the grid's views and sizes for the guide overlay. The lists and views are passed as
     * references, so later changes on this page show through.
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
     * Lays out the all-day strip. Column x comes from the header line views plus 1 and width from
     * the header cells. For each shown day, events are sorted with comparator3 and only segments
     * with getIsFirst 1 are placed. Each new rect is pushed down one row plus 1 px whenever it
     * meets a placed rect, over three passes. The largest bottom sets the row count.
     */
    private void addAllDayEvents() {
        ArrayList<Integer> mEveryHourWidths = new ArrayList<>();
        ArrayList<Integer> mEveryHourXs = new ArrayList<>();
        for (int i = 0; i < mUpTVs.size(); i++) {
            TextView tv = mUpTVs.get(i);
            View view = mUpLineViews.get(i);
            mEveryHourWidths.add(tv.getWidth());
            mEveryHourXs.add((int) view.getX() + 1);
        }
        ArrayList<UIDOEventDao> list = new ArrayList<>();
        ArrayList<Integer> bottomList = new ArrayList<>();
        if (mUpData != null && !mUpData.isEmpty()) {
            for (int i = 0; i < mGroup.size(); i++) {
                String key = mGroup.get(i);
                ArrayList<EventDao> does = mUpData.get(key);
                if (does == null || does.isEmpty()) {
                    continue;
                }
                Collections.sort(does, comparator3);
                for (EventDao doe : does) {
                    if (doe.getIsFirst() != 1) {
                        continue;
                    }
                    // The helper returns the rect for the segment, starting in column i. Its width
                    // may span several columns.
                    Rect rect = mDataHelper.getRectbyTimeEventDao(doe, mEveryHourXs.get(i), mEveryHourWidths.get(i), mEventHeight);
                    if (!list.isEmpty()) {
                        for (int j = 0; j < 3; j++) {
                            for (UIDOEventDao uiDoe : list) {
                                if (Rect.intersects(rect, uiDoe.getRect())) {
                                    rect.top = rect.top + mEventHeight + 1;
                                }
                                rect.bottom = rect.top + mEventHeight;
                                bottomList.add(rect.bottom);
                            }
                        }
                    }
                    UIDOEventDao uiDoe = new UIDOEventDao(doe);
                    uiDoe.setRect(rect);
                    list.add(uiDoe);
                }
            }
        }
        // Row count is the largest bottom divided by the row height, or 1 when nothing was
        // stacked. A largest bottom of 146 px with 48 px rows gives 3.
        int addCount = 1;
        if (!bottomList.isEmpty()) {
            addCount = Collections.max(bottomList) / mEventHeight;
        }
        // mUpView is replaced by the views the helper creates in week_frame_layout.
        mUpView = mDataHelper.addWeekView2ShowEventDao(week_frame_layout, 2, titleColor, mTypeface, list, (int) eventTexSize - 1, mEventHeight);
        // The inner container holds every row, plus 4 px and 1 px per row.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mEventHeight * addCount + 4 + addCount);
        week_frame_layout.setLayoutParams(frameLayoutParams);

        if (mUpData != null && !mUpData.isEmpty()) {
            // The outer strip fits one to three rows exactly. Any other count, including 0 or more
            // than three, shows three and a half rows with the inner container scrollable inside.
            switch (addCount) {
                case 3:
                    weekly_layout.getLayoutParams().height = mEventHeight * 3 + 6 + Utils.dp2px(mActivity, 2);
                    break;
                case 2:
                    weekly_layout.getLayoutParams().height = mEventHeight * 2 + 5 + Utils.dp2px(mActivity, 2);
                    break;
                case 1:
                    weekly_layout.getLayoutParams().height = mEventHeight + 4 + Utils.dp2px(mActivity, 2);
                    break;
                default:
                    weekly_layout.getLayoutParams().height = mEventHeight * 3 + 10 + (mEventHeight / 2) + Utils.dp2px(mActivity, 2);
                    break;
            }
        }
    }

    /**
     * Turns a released long press into a start time. xPosition is already column * width, so the
     * division returns the column; it is still clamped. The hour is row + dayStart; past dayEnd it
     * becomes dayEnd-1 at minute 30, and at or above the top it becomes dayStart at minute 0. With
     * dayStart 7, row 3 and minute 30 the result is 10:30.
     */
    public void getMoveCalendar(float xPosition, float yPosition, int xt, int y, int minute) {
        int x = (int) (xPosition / (mDoFragmentNeed.getIsLand() == 1 ? (mWidth - mHeight / 11) / mIndex : (mWidth * 10) / 11 / mIndex));
        if (x > (mIndex - 1)) {
            x = mIndex - 1;
        }
        if (x < 0) {
            x = 0;
        }
        int h = y + dayStart;
        int day = getClickDay(x);
        int month = getClickMonth(x);
        int year = getClickYear(x);
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        gc.set(GregorianCalendar.YEAR, year);
        gc.set(GregorianCalendar.MONTH, month);
        gc.set(GregorianCalendar.DAY_OF_MONTH, day);
        gc.set(GregorianCalendar.HOUR_OF_DAY, h);
        if (h >= dayEnd) {
            gc.set(GregorianCalendar.HOUR_OF_DAY, dayEnd - 1);
            gc.set(GregorianCalendar.MINUTE, 30);
        } else if (yPosition <= 0) {
            gc.set(GregorianCalendar.HOUR_OF_DAY, dayStart);
            gc.set(GregorianCalendar.MINUTE, 0);
        } else {
            gc.set(GregorianCalendar.MINUTE, minute);
        }
        // The popup opens only when Utils.getCalenState allows it, anchored at the preview slot's
        // screen y.
        if (Utils.getCalenState(mActivity)) {
            ArrayList<GregorianCalendar> list = new ArrayList<>();
            list.add(gc);
            int[] xy = Utils.getXY(add_event_blank_frame, getActivity());
            ((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), null, null, 0, 0, list, isTablet, true, false, ((MainActivity) mActivity).getRawX(), xy[1]);
        }
    }

    /**
     * Builds one grid view per placed event and appends it to mDownView in the order refresh later
     * relies on. Positions come from the rect, shifted up by firstHeight.
     */
    public void add24HourEvents(HashMap<Integer, Integer> map, ArrayList<UIDOEventDao> list, GregorianCalendar gc) {
        firstHeight = dayStart * mEveryHourHeight;
        if (list != null && !list.isEmpty()) {
            for (UIDOEventDao uiDoe : list) {
                TextViewBorder tvb = Utils.getTVBEventDao(mActivity, uiDoe.d, 1, titleColor, !mIsDark);
                tvb.setUIDOEventDao(uiDoe);
                mDownView.add(tvb);
                tvb.setTag("CustomWeekSubFragment");
                // Text appears when the line-type count is 1 or less, or 2 with fewer than four
                // columns, or up to 3 with fewer than three columns.
                if ((map.get(uiDoe.d.getLineType()) <= 1)
                        || (map.get(uiDoe.d.getLineType()) == 2 && mIndex < 4)
                        || (map.get(uiDoe.d.getLineType()) <= 3 && mIndex < 3)) {
                    String text = null;
                    if (uiDoe.d.getSummary() != null && !uiDoe.d.getSummary().equals("")) {
                        text = uiDoe.d.getSummary();
                    } else {
                        text = this.mActivity.getString(R.string.no_title_label);
                    }
                    final long begin = uiDoe.d.getBegin();
                    if ((uiDoe.d.getEnd() - begin) / (60 * 1000) <= 30
                            && MyApplication.fontSize == 1) {//半小时
                        tvb.setText(text);
                    } else {
                        String time = FormatDateTime2Show.time2ShowEventDao(mActivity, uiDoe.d.getBegin());
                        text = time + "\n" + text;
                        SpannableString str = new SpannableString(text);
                        StyleSpan style = new StyleSpan(Typeface.BOLD);
                        int l = text.indexOf("\n");
                        str.setSpan(style, 0, l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        AbsoluteSizeSpan span = new AbsoluteSizeSpan(
                                (int) (eventTexSize - 4), true);
                        str.setSpan(span, 0, l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvb.setText(str);
                    }
                    tvb.setPadding(Utils.dp2px(mActivity, 6), 0, 0, 0);
                    tvb.setGravity(Gravity.START);
                }
                tvb.setTypeface(mTypeface);
                tvb.setTextSize(eventTexSize);
                tvb.setLineSpacing(0, 0.9f);
                // setForeground exists on View only from API 23, so the selectable ripple is added
                // on those versions only.
                if (Build.VERSION.SDK_INT >= 23) {
                    Drawable drawable = typedArray.getDrawable(0);
                    tvb.setForeground(drawable);
                }
                tvb.setLayoutParams(new FrameLayout.LayoutParams(uiDoe.getRect().width(), uiDoe.getRect().height()));
                tvb.setX(uiDoe.getRect().left);
                tvb.setY(uiDoe.getRect().top - firstHeight);
                tvb.setOnClickListener(v -> {
                    EditEventHelper.detailEventDao(mActivity, uiDoe.d, isTablet);
                });
                tvb.setOnLongClickListener(new TVBOnLongClickListenerApi(mActivity, uiDoe.d, true));
                tvb.startAnimation(mAnimation);
                mFrame.addView(tvb);
            }
        }
    }

    private class MyTask extends AsyncTask<Boolean, Void, Boolean> {
        // Filled off the UI thread and handed to the fragment's fields in onPostExecute. The maps
        // start as the cached ones, which the incremental path below splices into.
        private TreeMap<String, ArrayList<EventDao>> upData = mUpData, downData = mDownData;
        private final ArrayList<ArrayList<UIDOEventDao>> downList = new ArrayList<>();
        private final ArrayList<EventDao> downListSum = new ArrayList<>();
        private final ArrayList<HashMap<Integer, Integer>> map = new ArrayList<>();

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Query window: from the first column's day, moved by Utils.newStartToBefore, to the
            // last column's day, which the switch takes for mIndex 2 to 7.
            GregorianCalendar startCreame = (GregorianCalendar) mWeekGres.get(0).clone();
            startCreame = Utils.newStartToBefore(mActivity, startCreame);
            GregorianCalendar endDate = null;
            switch (mIndex) {
                case 2:
                    endDate = (GregorianCalendar) mWeekGres.get(1).clone();
                    break;
                case 3:
                    endDate = (GregorianCalendar) mWeekGres.get(2).clone();
                    break;
                case 4:
                    endDate = (GregorianCalendar) mWeekGres.get(3).clone();
                    break;
                case 5:
                    endDate = (GregorianCalendar) mWeekGres.get(4).clone();
                    break;
                case 6:
                    endDate = (GregorianCalendar) mWeekGres.get(5).clone();
                    break;
                case 7:
                    endDate = (GregorianCalendar) mWeekGres.get(6).clone();
                    break;
                default:
                    break;
            }

            // Incremental path after a grid drop (isDown) of a single-day, non-recurring event
            // whose new id is known. The old copy is removed from the strip map by its UTC date
            // key, the new one is added to the grid map under its local date, and that day is
            // re-sorted with comparator1. The old grid entry was already removed in doDownDrop.
            if (newEventId != -1 && newDoEvent != null && oldEvent != null
                    && newDoEvent.getRecurrence() == null
                    && oldEvent.getKuaday() == 1 & newDoEvent.getKuaday() == 1
                    && newDoEvent.getIs_pre() == 0 && newDoEvent.getIs_next() == 0 && isDown) {
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                sf.setTimeZone(TimeZone.getTimeZone("UTC"));
                if (upData != null && upData.get(sf.format(new Date(oldEvent.getBegin()))) != null && upData.get(sf.format(new Date(oldEvent.getBegin()))).contains(oldEvent)) {
                    upData.get(sf.format(new Date(oldEvent.getBegin()))).remove(oldEvent);
                }
                sf.setTimeZone(TimeZone.getTimeZone(timeZone));
                if (downData.get(sf.format(new Date(newDoEvent.getBegin()))) != null) {
                    downData.get(sf.format(new Date(newDoEvent.getBegin()))).add(newDoEvent);
                } else {
                    ArrayList<EventDao> upList = new ArrayList<EventDao>();
                    upList.add(newDoEvent);
                    downData.put(sf.format(new Date(newDoEvent.getBegin())), upList);
                }
                Collections.sort(downData.get(sf.format(new Date(newDoEvent.getBegin()))), comparator1);
                newEventId = (long) -1;
                isDown = false;
            } else {
                // Full path: clears the move state, sets mIsUpdateUp and rebuilds both maps from
                // the database.
                isDown = false;
                newEventId = (long) -1;
                oldEvent = null;
                newDoEvent = null;
                mIsUpdateUp = true;
                upData = new TreeMap<>();
                downData = new TreeMap<>();

                // Task window starts at GMT midnight of the query start. It ends at the local end
                // of the last day.
                GregorianCalendar startDate1 = (GregorianCalendar) GregorianCalendar.getInstance();
                startDate1.setTimeZone(TimeZone.getTimeZone("GMT"));
                startDate1.setTimeInMillis(startCreame.getTimeInMillis());
                startDate1.set(GregorianCalendar.HOUR, 0);
                startDate1.set(GregorianCalendar.HOUR_OF_DAY, 0);
                startDate1.set(GregorianCalendar.MINUTE, 0);
                startDate1.set(GregorianCalendar.SECOND, 0);
                startDate1.set(GregorianCalendar.MILLISECOND, 0);

                GregorianCalendar endDate1 = (GregorianCalendar) GregorianCalendar.getInstance();
                endDate1.setTimeZone(TimeZone.getTimeZone("GMT"));
                endDate1.setTimeInMillis(endDate.getTimeInMillis());
                endDate1.set(GregorianCalendar.HOUR_OF_DAY, 23);
                endDate1.set(GregorianCalendar.MINUTE, 59);
                endDate1.set(GregorianCalendar.SECOND, 59);
                endDate1.set(GregorianCalendar.MILLISECOND, 999);
                endDate.set(GregorianCalendar.HOUR, 11);
                endDate.set(GregorianCalendar.HOUR_OF_DAY, 23);
                endDate.set(GregorianCalendar.MINUTE, 59);
                endDate.set(GregorianCalendar.SECOND, 59);
                endDate.set(GregorianCalendar.MILLISECOND, 999);
                Map<String, ArrayList<EventDao>> mTaskdata = TinyCalendarDBHelperUtils.getShowTask1(mActivity, mIsShowTask, sp, startDate1.getTimeInMillis(), endDate.getTimeInMillis());
                // Events are fetched with one week of margin on each side. 7 * 24 * 3600 * 1000L
                // is 604,800,000 ms, and the L keeps the product in long arithmetic.
                long startTime = startCreame.getTimeInMillis() - (7 * 24 * 3600 * 1000L);
                long endTime = endDate.getTimeInMillis() + (7 * 24 * 3600 * 1000L);
                DataAPIDBHelper apiDB = new DataAPIDBHelper();
                ArrayList<EventDao> doe = apiDB.getAllEventsList(mActivity, startTime, endTime, "");
                Iterator<EventDao> iterator = doe.iterator();
                // Drops events ending before the stored "preferences_evnet_before" cutoff. With
                // the default of 0 no event with a non-negative end is dropped.
                long eventbefore = Utils.getSp(mActivity).getLong("preferences_evnet_before", 0L);
                while (iterator.hasNext()) {
                    EventDao res = iterator.next();
                    long j = res.getEnd();
                    if (eventbefore > j) {
                        iterator.remove();
                    }
                }
                EventDaoWeekData weekData = mDataHelper.getWeekDataEventDao(doe, startCreame, endDate, mIndex);
                if (weekData != null) {
                    upData = weekData.getUpData();
                    downData = weekData.getDownData();
                }
                // Tasks are merged into the strip map. On a shared day, that day's events are
                // appended to the task list, so tasks stay first.
                for (String key : mTaskdata.keySet()) {
                    if (upData.get(key) == null) {
                        ArrayList<EventDao> vslue = mTaskdata.get(key);
                        upData.put(key, vslue);
                    } else {
                        ArrayList<EventDao> vslue = mTaskdata.get(key);
                        vslue.addAll(upData.get(key));
                        upData.put(key, vslue);
                    }
                }
            }

            // Lays out each column's grid events. The column width is (mWidth - mWidth / 11 -
            // mIndex) / mIndex, and column i starts at width * i + (i + 1), leaving 1 px gaps. At
            // 1100 px with 5 columns the width is 199, and column 2 starts at 401.
            for (int i = 0; i < mWeekGres.size(); i++) {
                String format = sdf1.format(mWeekGres.get(i).getTime());
                ArrayList<EventDao> eList = new ArrayList<EventDao>();
                if (downData.get(format) != null && !downData.get(format).isEmpty()) {
                    eList = downData.get(format);
                }
                EventDaoDayData everyDayDownList = EventDataDayHelper.getUIDoeventsDao(mActivity,
                        false, ((mWidth - mWidth / 11 - mIndex) / mIndex) * i + (i + 1),
                        eList, (mWidth - mWidth / 11 - mIndex) / mIndex, mEveryHourHeight, sp);
                map.add(everyDayDownList.getMap());
                downList.add(everyDayDownList.getResult());
            }
            // Start hours of every placed grid event. The smallest becomes mSroll2 and is left
            // unchanged when there are none.
            ArrayList<Integer> houList = new ArrayList<>();
            GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
            for (ArrayList<UIDOEventDao> uieList : downList) {
                if (uieList == null || uieList.isEmpty()) {
                    continue;
                }
                for (UIDOEventDao ui : uieList) {
                    downListSum.add(ui.d);
                    gc.setTimeInMillis(ui.d.getBegin());
                    houList.add(gc.get(GregorianCalendar.HOUR_OF_DAY));
                }
            }
            if (!houList.isEmpty()) {
                mSroll2 = Collections.min(houList);
            }
            // Returns the flag given to execute, so onPostExecute knows whether to rebuild or only
            // refresh.
            return params[0];
        }

        @Override
        protected void onPostExecute(Boolean isShowAll) {
            super.onPostExecute(isShowAll);
            mUpData = upData;
            mDownData = downData;
            mDownList = downList;
            mDownListSum = downListSum;
            mMap = map;
            if (isShowAll) {
                // Full rebuilds happen only for the page at MyApplication.newPosition and its
                // direct neighbours. Other pages keep their data until they are shown.
                if (MyApplication.getInstance().newPosition == currentPosition
                        || (Math.abs(currentPosition - MyApplication.getInstance().newPosition) == 1)) {

                    week_frame_layout.removeAllViews();
                    mFrame.removeAllViews();
                    if (mDownView != null) {
                        mDownView.clear();
                    }
                    if (((MainActivity) mActivity).getZoomLayoutmCurrentZoom() == 2.f) {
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
                    // Scrolls to the earliest event only while still at the top. dayStart 7,
                    // earliest hour 9 and 100 px rows give a 200 px scroll.
                    if (mScroll != null && mScroll.getScrollY() == 0
                            && (mSroll2 - dayStart) * mEveryHourHeight > 0) {
                        mScroll.smoothScrollTo(0, (mSroll2 - dayStart) * mEveryHourHeight);
                    }
                }
                // The guide opens only when requested globally, on the visible page and when not
                // zoomed.
                if (MyApplication.showGuide && isVisiblefragment) {
                    if (((MainActivity) mActivity).getZoomLayoutmCurrentZoom() != 2.f) {
                        showGuideVIew.showGudieView();
                    }
                }
            } else {
                // A result of false comes from the handler's edit path and redraws with the reused
                // views.
                refresh();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel(true);
        }

    }

}
