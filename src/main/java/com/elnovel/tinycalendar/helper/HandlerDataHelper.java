package com.elnovel.tinycalendar.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.DialogCreatTaskActivity;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.TVBOnLongClickListenerApi;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.EventDaoMini;
import com.elnovel.tinycalendar.api.entity.EventDaoMore;
import com.elnovel.tinycalendar.api.entity.EventDaoWeekData;
import com.elnovel.tinycalendar.api.entity.UIDOEventDao;
import com.elnovel.tinycalendar.dataObject.DOEvent;
import com.elnovel.tinycalendar.dataObject.DOMini;
import com.elnovel.tinycalendar.dataObject.DOMore;
import com.elnovel.tinycalendar.dataObject.UIDOEvent;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.fragment.MiniMonthMoreDialog;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.ui.tasks.TasksUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.TextViewBorder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * One instance is bound to one Activity, which must also implement Fragment2ActivityInterface1.
 * The bucketing methods write into the EventDao objects they are given (flags and day counts), so
 * the caller's list is changed by every call.
 */
public class HandlerDataHelper {
    /**
     * Used for resources, theme attributes, preferences, the window size, starting activities and
     * posting back to the UI thread from DoubleClickThread.
     */
    final Activity mActivity;
    /**
     * Shared formatter whose time zone is switched between UTC (all-day events) and the user's
     * zone (timed events and grid days) before each key is formatted. SimpleDateFormat keeps
     * mutable state, so these methods must not run on more than one thread at once.
     */
    private final SimpleDateFormat sdf;
    /**
     * Second formatter, set to the user's zone in the all-day branches of the week methods so
     * continuation-day keys can be local dates while sdf stays on UTC for the first key.
     */
    private final SimpleDateFormat sdf1;
    /**
     * Preferences opened once under the package name plus "_preferences", the file name Android
     * uses for default shared preferences; it is handed to EditEventHelper.createEvent on a long
     * click of a "+N" marker.
     */
    private final SharedPreferences sp;

    /**
     * Receives the day to open when an event bar is double-clicked in agenda view; it is the same
     * object as mActivity, cast once in the constructor.
     */
    private final Fragment2ActivityInterface1 fragment2ActivityInterface1;
    /**
     * Day computed by the last double click before it is handed to jump2DayView; kept as a field
     * so the anonymous click listener can write it.
     */
    private GregorianCalendar temp = null;
    /**
     * True while no first click is pending. A first click sets it false and starts
     * DoubleClickThread; a second click within the window sets it back to true, which tells the
     * thread to do nothing. It is written from both the UI thread and that thread.
     */
    boolean waitDouble = true;
    /**
     * Display width in pixels, read once in the constructor; MyTouchListener splits it into seven
     * equal columns.
     */
    private int mWidth = 0;

    /**
     * Column index 0 to 6 of the last touch on an event bar, set by MyTouchListener and added as
     * days to the double-click target date.
     */
    private int whichkua = 0;

    /**
     * Milliseconds DoubleClickThread waits for a second click before treating the first one as a
     * single click.
     */
    private static final int DOUBLE_CLICK_TIME = 250;

    /**
     * 构造方法
     *
     * @param mActivity 传递过来的Activity对象
     */
    public HandlerDataHelper(Activity mActivity) {
        this.mActivity = mActivity;
        this.sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        // MODE_MULTI_PROCESS asks Android to reload the file when another process has changed it.
        this.sp = mActivity.getSharedPreferences(mActivity.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);

        // The cast throws ClassCastException at construction if the Activity does not implement
        // Fragment2ActivityInterface1, so the failure shows up early rather than on the first
        // double click.
        this.fragment2ActivityInterface1 = (Fragment2ActivityInterface1) mActivity;
        WindowManager wm = mActivity.getWindowManager();
        // Width taken from the default display at construction time; a later size change does not
        // update it.
        mWidth = wm.getDefaultDisplay().getWidth();

    }


    /**
     * Adds a copy of eventDao to the list under datekey, keeping its isFirst flag, then adds a
     * second copy with isFirst 0 under each key in weekDateKeys. Each touched list is re-sorted
     * with comparatorEventDao2 and stored back, so lists in mData always stay in that order.
     * Example: a three-day bar starting on day D is called with datekey D and weekDateKeys [D+1,
     * D+2], giving one isFirst=1 entry and two isFirst=0 entries.
     */
    private void fillAllDataEventDao(TreeMap<String, ArrayList<EventDao>> mData, EventDao eventDao, String datekey, ArrayList<String> weekDateKeys) {
        ArrayList<EventDao> list;

        // A missing key starts a new list; the put after sorting stores it, so the same call works
        // for new and existing keys.
        if (!mData.containsKey(datekey))
            list = new ArrayList<EventDao>();
        else
            list = mData.get(datekey);

        // Stores a copy, not eventDao itself, because callers keep changing the same EventDao
        // (flags and day count) for the next grid row, and stored entries must keep the values
        // they had when added.
        EventDao e = getCopyEventDao(eventDao, eventDao.getIsFirst());
        e.setGroupKey(datekey);
        list.add(e);


        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Collections.sort is stable, so entries that comparatorEventDao2 ranks as equal keep the
        // order in which they were added.
        Collections.sort(list, comparatorEventDao2);
        mData.put(datekey, list);

        //真跨天,扩张
        if (weekDateKeys != null && !weekDateKeys.isEmpty()) {
            // isFirst 0 marks continuation cells. getDOMini and getDOMiniEvEntDao only draw
            // entries whose isFirst is 1, so a bar is drawn once from its first cell while the
            // other cells only count toward that day's total.
            EventDao eNo = getCopyEventDao(eventDao, 0);
            for (String weekDateKey : weekDateKeys) {

                if (!mData.containsKey(weekDateKey)) {
                    list = new ArrayList<EventDao>();
                } else {
                    list = mData.get(weekDateKey);
                }
                // The same eNo object is added to every continuation key, so its group key ends up
                // as the last key in weekDateKeys for all of those lists.
                eNo.setGroupKey(weekDateKey);
                list.add(eNo);

                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(list, comparatorEventDao2);
                mData.put(weekDateKey, list);
            }
        }
    }

    /**
     * Copies every listed EventDao property into a new object and overrides isFirst with the
     * argument. The item type is always set to ITEM_TYPE_EVENT, and task-specific properties such
     * as the task title or completion time are not copied; any new EventDao property that grid
     * code needs must be added here or it is lost in the bucketed data.
     */
    private EventDao getCopyEventDao(EventDao d, int IsFirst) {

        EventDao newEvent = new EventDao();
        newEvent.setId(d.getId());
        newEvent.setUuid(d.getUuid());
        newEvent.setCalendarId(d.getCalendarId());
        newEvent.setOrganizer_email(d.getOrganizer_email());
        newEvent.setOrganizer_self(d.getOrganizer_self());
        newEvent.setSummary(d.getSummary());
        newEvent.setLocation(d.getLocation());
        newEvent.setDescription(d.getDescription());
        newEvent.setColorId(d.getColorId());
        newEvent.setCcolorId(d.getCcolorId());
        newEvent.setBegin(d.getBegin());
        newEvent.setEnd(d.getEnd());
        newEvent.setDtend(d.getDtend());
        newEvent.setTimeZone(d.getTimeZone());
        newEvent.setAllday(d.getAllday());
        newEvent.setRecurrence(d.getRecurrence());
        newEvent.setAccessRole(d.getAccessRole());
        newEvent.setReminders(d.getReminders());
        newEvent.setAttendees(d.getAttendees());
        newEvent.setCreator_email(d.getCreator_email());
        newEvent.setCreator_displayName(d.getCreator_displayName());
        newEvent.setType(d.getType());
        newEvent.setSelfAttendeeStatus(d.getSelfAttendeeStatus());
        newEvent.setOriginalStartTime(d.getOriginalStartTime());
        newEvent.setRecurringEventId(d.getRecurringEventId());

        newEvent.setStatus(d.getStatus());
        newEvent.setItemType(EventDao.ITEM_TYPE_EVENT);
        newEvent.setOwnerAccount(d.getOwnerAccount());
        newEvent.setIs_next(d.getIs_next());
        newEvent.setIs_pre(d.getIs_pre());
        newEvent.setIsFirst(IsFirst);
        newEvent.setKuaday(d.getKuaday());
        newEvent.setCountIndex(d.getCountIndex());
        newEvent.setUpload(d.getUpload());
        newEvent.setLineType(d.getLineType());
        newEvent.setDtstart(d.getDtstart());

        return newEvent;
    }


    /**
     * Builds one TextViewBorder per placed item, sizes it to its rectangle's width and to h_px,
     * positions it at the rectangle's left and top, adds it to gvWeek and returns all created
     * views in input order. Tasks get a color border, a check icon chosen by completion time, and
     * a click that opens the task editor. Events get their title or a placeholder, a click that
     * opens the detail screen and a long-click handler. A null uidoEventDaos returns an empty list
     * and adds nothing.
     */
    public ArrayList<TextViewBorder> addWeekView2ShowEventDao(FrameLayout gvWeek, int appTheme, int timezonecolor, Typeface iconFont, ArrayList<UIDOEventDao> uidoEventDaos, int textSize, int h_px) {
        boolean isLight = Utils.isLightMode(mActivity);
        boolean isTablet = Utils.isTablet(mActivity);

        // Icon size of 12 dp converted to pixels once for all task views.
        int sizeIcon = Utils.dp2px(mActivity.getApplicationContext(), 12);
        // These two Drawable objects are shared by every task view created in this call; setBounds
        // is applied to the shared instance before each use.
        Drawable task_nocompleted_image = ContextCompat.getDrawable(mActivity, R.drawable.task_nocompleted_image);
        Drawable task_completed_image = ContextCompat.getDrawable(mActivity, R.drawable.task_completed_image);

        final int[] attrs = new int[]{android.R.attr.selectableItemBackground};
        final TypedValue typedValue = new TypedValue();
        // A new TypedValue has resourceId 0, so obtainStyledAttributes resolves
        // selectableItemBackground from the Activity's theme; index 0 of the TypedArray is read
        // once per view to give each view its own pressed-state background.
        final TypedArray typedArray = mActivity.getTheme().obtainStyledAttributes(typedValue.resourceId, attrs);

        ArrayList<TextViewBorder> alTVB = new ArrayList<TextViewBorder>();

        if (uidoEventDaos != null) {
            for (UIDOEventDao uidoEventDao : uidoEventDaos) {
                TextViewBorder mTextViewBorder = null;
                // The item type on uidoEventDao.d decides between the task layout and the event
                // layout.
                if (uidoEventDao.d.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    String name = uidoEventDao.d.getTask_Title();
                    // A completion time of 0 is treated as not completed and picks the
                    // not-completed icon.
                    long b = uidoEventDao.d.getTask_completedTime();

                    int c = ApiColors.getColorTask(mActivity, uidoEventDao.d);
                    mTextViewBorder = new TextViewBorder(mActivity, iconFont);
                    mTextViewBorder.setTextColor(timezonecolor);
                    // Draws the border in the task's color from ApiColors.getColorTask, while the
                    // text uses timezonecolor.
                    mTextViewBorder.setColor(true, mActivity, c, true, false);
                    mTextViewBorder.setText(name);
                    mTextViewBorder.setEllipsize(TextUtils.TruncateAt.END);//ellipsize属性必须要有。
                    mTextViewBorder.setSingleLine(true);
                    mTextViewBorder.setTypeface(iconFont);
                    mTextViewBorder.setTextSize(textSize);
                    mTextViewBorder.setTag(name);
                    mTextViewBorder.setGravity(Gravity.CENTER_VERTICAL);
                    mTextViewBorder.setBackground(typedArray.getDrawable(0));
                    // Plain ViewGroup.LayoutParams are enough because the position is set with
                    // setX and setY rather than FrameLayout gravity or margins.
                    mTextViewBorder.setLayoutParams(new ViewGroup.LayoutParams(uidoEventDao.getRect().width(), h_px));

                    // Absolute placement: x and y come straight from the rectangle produced by
                    // getDOMiniEvEntDao or similar layout code, in gvWeek's pixel space.
                    mTextViewBorder.setX(uidoEventDao.getRect().left);
                    mTextViewBorder.setY(uidoEventDao.getRect().top);
                    mTextViewBorder.setPadding(10, 0, 0, 0);
                    if (b == 0) {
                        task_nocompleted_image.setBounds(0, 0, sizeIcon, sizeIcon);
                        mTextViewBorder.setCompoundDrawables(task_nocompleted_image, null, null, null);
                    } else {
                        task_completed_image.setBounds(0, 0, sizeIcon, sizeIcon);
                        mTextViewBorder.setCompoundDrawables(task_completed_image, null, null, null);
                    }
                    mTextViewBorder.setCompoundDrawablePadding(8);

                    // Tablets open DialogCreatTaskActivity and phones open EditTaskActivity; both
                    // receive CODE_EDITTASK and the task uuid, and request code 2 routes the
                    // result back to the Activity's onActivityResult.
                    mTextViewBorder.setOnClickListener(view -> {
                        if (isTablet) {
                            Intent intent = new Intent(mActivity, DialogCreatTaskActivity.class);
                            intent.putExtra("code", TasksUtils.CODE_EDITTASK);
                            intent.putExtra("uuid", uidoEventDao.d.getTask_uuid());
                            mActivity.startActivityForResult(intent, 2);
                        } else {
                            Intent intent = new Intent(mActivity, EditTaskActivity.class);
                            intent.putExtra("code", TasksUtils.CODE_EDITTASK);
                            intent.putExtra("uuid", uidoEventDao.d.getTask_uuid());
                            mActivity.startActivityForResult(intent, 2);
                        }
                    });

                } else {
                    // A null or empty summary is shown as the no_title_label string; the same text
                    // is also stored as the view tag.
                    String mSummary;
                    if (uidoEventDao.d.getSummary() == null || uidoEventDao.d.getSummary().equals(""))
                        mSummary = mActivity.getString(R.string.no_title_label);
                    else
                        mSummary = uidoEventDao.d.getSummary();

                    int c = ApiColors.getColor(mActivity, uidoEventDao.d);
                    // Continuation bars, bars whose day count is not 1 (including 0) and all-day
                    // events are built by Utils.getTVBEventDao with the current theme; only
                    // single-day timed events get a plain view tinted with the event color.
                    if (uidoEventDao.d.getIs_pre() == 1 || uidoEventDao.d.getIs_next() == 1 || uidoEventDao.d.getKuaday() != 1 || uidoEventDao.d.getAllday() == 1) {
                        mTextViewBorder = Utils.getTVBEventDao(mActivity, uidoEventDao.d, appTheme, timezonecolor, isLight);
                    } else {
                        mTextViewBorder = new TextViewBorder(mActivity, iconFont);
                        mTextViewBorder.setTextColor(c);

                    }

                    mTextViewBorder.setText(mSummary);
                    mTextViewBorder.setEllipsize(TextUtils.TruncateAt.END);//ellipsize属性必须要有。
                    mTextViewBorder.setSingleLine(true);
                    mTextViewBorder.setTypeface(iconFont);
                    mTextViewBorder.setTextSize(textSize);
                    mTextViewBorder.setTag(mSummary);
                    mTextViewBorder.setGravity(Gravity.CENTER_VERTICAL);
                    mTextViewBorder.setBackground(typedArray.getDrawable(0));
                    mTextViewBorder.setLayoutParams(new ViewGroup.LayoutParams(uidoEventDao.getRect().width(), h_px));

                    mTextViewBorder.setX(uidoEventDao.getRect().left);
                    mTextViewBorder.setY(uidoEventDao.getRect().top);
                    // Left padding leaves room for the color strip; the -2 dp top padding lifts
                    // the text slightly inside the h_px row.
                    mTextViewBorder.setPadding((int) (mActivity.getResources().getDimension(R.dimen.event_color_left_spacing)), Utils.dp2px(mActivity, -2), 0, 0);
                    mTextViewBorder.setOnClickListener(view -> EditEventHelper.detailEventDao(mActivity, uidoEventDao.d, isTablet));
                    // The true flag is passed to TVBOnLongClickListenerApi here, while the second
                    // overload passes false.
                    mTextViewBorder.setOnLongClickListener(new TVBOnLongClickListenerApi(mActivity, uidoEventDao.d, true));
                }

                // Views are added to gvWeek before being returned; removing them again is up to
                // the caller.
                gvWeek.addView(mTextViewBorder);
                alTVB.add(mTextViewBorder);

            }
        }


        return alTVB;
    }

    /**
     * Second overload used by the grid views: instead of computing settings, it reads them from
     * mMap, which must hold "eventTexSize", "top", "isTablet", "isLight", "taskCompleted",
     * "unTaskCompleted", "typedArray" and "textColor" with the cast types. A missing numeric or
     * boolean key fails on unboxing with NullPointerException. It also adds a "+N" TextView for
     * each overflow record; those views go into gvWeek but not into the returned list.
     */
    public ArrayList<TextViewBorder> addWeekView2ShowEventDao(FrameLayout gvWeek, int appTheme, int timezonecolor, Typeface iconFont, ArrayList<UIDOEventDao> uidoEventDaos, int h_px, ArrayList<EventDaoMore> uidomoreEventDaos, String date, boolean isAgendaView, ArrayList<GregorianCalendar> g, Map<String, Object> mMap) {

        int textSizeEvent = (int) mMap.get("eventTexSize");
        // Top padding applied to every bar so the text sits at the same offset for tasks and
        // events.
        int textTop = (int) mMap.get("top");
        boolean isTablet = (boolean) mMap.get("isTablet");
        boolean isLight = (boolean) mMap.get("isLight");
        Drawable task_completed_image = (Drawable) mMap.get("taskCompleted");
        Drawable task_nocompleted_image = (Drawable) mMap.get("unTaskCompleted");

        // TypedArray built by the caller for the selectable background; getDrawable(0) is read per
        // view just as in the first overload.
        TypedArray typedArray = (TypedArray) mMap.get("typedArray");
        ArrayList<TextViewBorder> mtTVBList = new ArrayList<>();


        if (uidoEventDaos != null) {

            for (final UIDOEventDao uidoEventDao : uidoEventDaos) {
                TextViewBorder mTextViewBorder = null;
                if (uidoEventDao.d.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    String name = uidoEventDao.d.getTask_Title();
                    int c = ApiColors.getColorTask(mActivity, uidoEventDao.d);
                    mTextViewBorder = new TextViewBorder(mActivity, iconFont);
                    mTextViewBorder.setBackground(typedArray.getDrawable(0));
                    mTextViewBorder.setTextColor(Color.BLACK);
                    long b = uidoEventDao.d.getTask_completedTime();
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(uidoEventDao.getRect().width(), h_px);
                    mTextViewBorder.setColor(true, mActivity, c, true, false);
                    // The timezonecolor call replaces the black text color set a few lines
                    // earlier, so task text ends up in timezonecolor.
                    mTextViewBorder.setTextColor(timezonecolor);
                    mTextViewBorder.setText(name);
                    mTextViewBorder.setEllipsize(TextUtils.TruncateAt.END);//ellipsize属性必须要有。
                    mTextViewBorder.setSingleLine(true);
                    mTextViewBorder.setTypeface(iconFont);
                    mTextViewBorder.setTag(name);
                    mTextViewBorder.setTextSize(textSizeEvent);
                    mTextViewBorder.setLayoutParams(lp);
                    mTextViewBorder.setX(uidoEventDao.getRect().left);
                    mTextViewBorder.setY(uidoEventDao.getRect().top);
                    mTextViewBorder.setPadding(10, textTop, 0, 0);
                    mTextViewBorder.setGravity(Gravity.CENTER_VERTICAL);
                    if (b == 0) {
                        // The callers put the not-completed icon under "taskCompleted". The
                        // bounds are not set here, so the caller must set them on both
                        // drawables in mMap, or the icon has no size.
                        mTextViewBorder.setCompoundDrawables(task_completed_image, null, null, null);
                    } else {
                        mTextViewBorder.setCompoundDrawables(task_nocompleted_image, null, null, null);
                    }
                    mTextViewBorder.setCompoundDrawablePadding(8);

                    mTextViewBorder.setOnClickListener(view -> {
                        if (isTablet) {
                            Intent intent = new Intent(mActivity, DialogCreatTaskActivity.class);
                            intent.putExtra("code", TasksUtils.CODE_EDITTASK);
                            intent.putExtra("uuid", uidoEventDao.d.getTask_uuid());
                            mActivity.startActivityForResult(intent, 2);
                        } else {
                            Intent intent = new Intent(mActivity, EditTaskActivity.class);
                            intent.putExtra("code", TasksUtils.CODE_EDITTASK);
                            intent.putExtra("uuid", uidoEventDao.d.getTask_uuid());
                            mActivity.startActivityForResult(intent, 2);
                        }
                    });
                    // Links the view back to its layout item so later code can go from a
                    // TextViewBorder to its rectangle and EventDao.
                    mTextViewBorder.setUIDOEventDao(uidoEventDao);

                } else {

                    String mSummary;
                    if (uidoEventDao.d.getSummary() == null || uidoEventDao.d.getSummary().equals(""))
                        mSummary = mActivity.getString(R.string.no_title_label);
                    else
                        mSummary = uidoEventDao.d.getSummary();

                    int c = ApiColors.getColor(mActivity, uidoEventDao.d);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(uidoEventDao.getRect().width(), h_px);

                    // Unlike the first overload, only a day count above 1 counts as multi-day
                    // here, so a count of 0 takes the plain path.
                    if (uidoEventDao.d.getIs_pre() == 1 || uidoEventDao.d.getIs_next() == 1 || uidoEventDao.d.getKuaday() > 1 || uidoEventDao.d.getAllday() == 1) {
                        // The theme argument is fixed at 2 here instead of the caller's appTheme.
                        mTextViewBorder = Utils.getTVBEventDao(mActivity, uidoEventDao.d, 2, timezonecolor, isLight);

                    } else {
                        mTextViewBorder = new TextViewBorder(mActivity, iconFont);
                        // Plain single-day timed events get a color border from ApiColors.getColor
                        // rather than colored text.
                        mTextViewBorder.setColor(false, mActivity, c, true, false);

                    }
                    // Set after the view is built, so this background replaces any background
                    // Utils.getTVBEventDao may have given the view.
                    mTextViewBorder.setBackground(typedArray.getDrawable(0));
                    mTextViewBorder.setTextColor(timezonecolor);
                    mTextViewBorder.setText(mSummary);
                    mTextViewBorder.setEllipsize(TextUtils.TruncateAt.END);//ellipsize属性必须要有。
                    mTextViewBorder.setSingleLine(true);
                    mTextViewBorder.setTypeface(iconFont);
                    mTextViewBorder.setTag(mSummary);
                    mTextViewBorder.setTextSize(textSizeEvent);
                    mTextViewBorder.setLayoutParams(lp);
                    mTextViewBorder.setX(uidoEventDao.getRect().left);
                    mTextViewBorder.setY(uidoEventDao.getRect().top);
                    mTextViewBorder.setPadding((int) (mActivity.getResources().getDimension(R.dimen.event_color_left_spacing)), textTop, 0, 0);
                    mTextViewBorder.setGravity(Gravity.CENTER_VERTICAL);

                    mTextViewBorder.setOnClickListener(view -> EditEventHelper.detailEventDao(mActivity, uidoEventDao.d, isTablet));

                    final EventDao eventDao1 = uidoEventDao.d;
                    // Touch listeners run before the click is dispatched, so whichkua already
                    // holds the touched column when the click handler below reads it; returning
                    // false lets the click still happen.
                    mTextViewBorder.setOnTouchListener(new MyTouchListener());
                    // A view keeps only one click listener, so this one is the handler that is
                    // actually used. It tells single from double clicks with waitDouble: first
                    // click starts the timer thread, and a second click within DOUBLE_CLICK_TIME
                    // resets the flag and runs the double-click branch.
                    mTextViewBorder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (waitDouble) {
                                waitDouble = false;
                                // 调用异步类
                                DoubleClickThread doubleClickThread = new DoubleClickThread(eventDao1, isTablet);
                                // The thread sleeps off the UI thread and, if no second click
                                // reset waitDouble, opens the event detail on the UI thread.
                                doubleClickThread.start();
                            } else {// 双击事件
                                waitDouble = true;
                                // Only the agenda view on phones reacts to a double click;
                                // elsewhere the second click only cancels the pending single
                                // click.
                                if (isAgendaView && !isTablet) {
                                    TimeZone tz = TimeZone.getTimeZone("UTC");
                                    TimeZone goisT = TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity));

                                    // All-day begins are read in UTC and timed begins in the
                                    // user's zone, matching how the bucketing methods form their
                                    // keys.
                                    TimeZone follow = uidoEventDao.d.getAllday() == 0 ? goisT : tz;
                                    GregorianCalendar temp3 = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                                    // date must be "yyyy-MM-dd" or at least hold year, month and
                                    // day at those offsets, or parseInt or substring throws. Only
                                    // the date fields are set, so the hour and minute remain those
                                    // of the moment the calendar was created.
                                    temp3.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8, 10)));

                                    GregorianCalendar temp4 = new GregorianCalendar(follow);
                                    temp4.setTimeInMillis(uidoEventDao.d.getBegin());

                                    // When MonthHelper.getDaysOffest reports a positive offset
                                    // between the cell date and the event begin, the event's own
                                    // begin day is the base; otherwise the cell date is.
                                    if (MonthHelper.getDaysOffest(temp3, temp4) > 0) {
                                        temp = (GregorianCalendar) temp4.clone();
                                    } else {
                                        temp = (GregorianCalendar) temp3.clone();
                                    }
                                    // Adds the touched column to the base day. Example: with a
                                    // base day B and a touch in the third column (whichkua 2), day
                                    // view opens on B plus 2 days.
                                    temp.add(Calendar.DATE, whichkua);
                                    fragment2ActivityInterface1.jump2DayView(temp, 0);
                                }
                            }
                        }
                    });
                    mTextViewBorder.setUIDOEventDao(uidoEventDao);
                    // Stores the grid's day list g on the layout item for later use by other code
                    // that reads it from the view.
                    uidoEventDao.setmDayNumberList(g);
                    mTextViewBorder.setOnLongClickListener(new TVBOnLongClickListenerApi(mActivity, uidoEventDao.d, false));
                }
                mtTVBList.add(mTextViewBorder);
                gvWeek.addView(mTextViewBorder);
            }

        }

        // Read only after the bars are built, but still required; a missing key fails on unboxing
        // here.
        int textColor = (int) mMap.get("textColor");

        // Overflow markers are plain TextViews without the bar border, placed at the rectangle of
        // the bar they replaced.
        if (uidomoreEventDaos != null && !uidomoreEventDaos.isEmpty()) {
            for (EventDaoMore uidoEventDao : uidomoreEventDaos) {
                TextView mTextViewBorder = new TextView(mActivity);
                mTextViewBorder.setTextColor(textColor);
                mTextViewBorder.setTextSize(textSizeEvent);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(uidoEventDao.getRect().width(), h_px);
                mTextViewBorder.setLayoutParams(lp);
                mTextViewBorder.setX(uidoEventDao.getRect().left);
                mTextViewBorder.setY(uidoEventDao.getRect().top);
                // Shows the hidden count computed by the layout method. Example: getDOMiniEvEntDao
                // with mRowHeight 3 and 7 events in a cell gives a size of 4, shown as "+4".
                mTextViewBorder.setText("+" + uidoEventDao.getSize());
                mTextViewBorder.setPadding((int) (mActivity.getResources().getDimension(R.dimen.event_color_left_spacing)), 0, 0, 0);
                mTextViewBorder.setGravity(Gravity.CENTER_VERTICAL);
                // A tap lists every event of that day, since the record holds the day's full event
                // list, in a MiniMonthMoreDialog shown through the framework FragmentManager.
                mTextViewBorder.setOnClickListener(view -> {
                    MiniMonthMoreDialog mDialogAction = new MiniMonthMoreDialog(
                            mActivity, uidoEventDao.getList(), uidoEventDao.getDate(), isLight, timezonecolor);
                    mDialogAction.show(mActivity.getFragmentManager(), "");
                });
                // A long press creates a new event on the marker's date. The handler returns true
                // in every branch, so the long press is consumed and no click follows.
                mTextViewBorder.setOnLongClickListener(view -> {
                    GregorianCalendar temp2 = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                    // The marker's date must be in "yyyy-MM-dd" form, as produced by the bucketing
                    // methods.
                    int newyear = Integer.parseInt(uidoEventDao.getDate().substring(0, 4), 10);
                    int newmonth = Integer.parseInt(uidoEventDao.getDate().substring(5, 7), 10);
                    int newday = Integer.parseInt(uidoEventDao.getDate().substring(8, 10), 10);

                    temp2.set(Calendar.YEAR, newyear);
                    temp2.set(Calendar.MONTH, newmonth - 1);
                    temp2.set(Calendar.DAY_OF_MONTH, newday);

                    // When Utils.getCalenState is false, the long press is swallowed without
                    // opening the editor.
                    if (!Utils.getCalenState(mActivity))
                        return true;
                    EditEventHelper.createEvent(sp, mActivity, temp2, isTablet, appTheme);

                    return true;
                });

                gvWeek.addView(mTextViewBorder);
            }
        }
        return mtTVBList;
    }

    /**
     * Records which seventh of the display width the finger is in. MotionEvent.getX is relative to
     * the touched view, so the column is counted from the bar's own left edge, which matches
     * adding whichkua to the bar's start day.
     */
    class MyTouchListener implements View.OnTouchListener {
        public MyTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getX();
            // Uses integer division. Example: mWidth 1080 gives columns of 154 px, so x = 400 is
            // above 308 and at most 462, giving whichkua 2. An x above 7 times 154 (1078) matches
            // no branch and leaves the previous value.
            if (x <= mWidth / 7) {
                whichkua = 0;
            } else if (x <= mWidth / 7 * 2) {
                whichkua = 1;
            } else if (x <= mWidth / 7 * 3) {
                whichkua = 2;
            } else if (x <= mWidth / 7 * 4) {
                whichkua = 3;
            } else if (x <= mWidth / 7 * 5) {
                whichkua = 4;
            } else if (x <= mWidth / 7 * 6) {
                whichkua = 5;
            } else if (x <= mWidth / 7 * 7) {
                whichkua = 6;
            }
            // Returning false leaves the event to the view, so its click and long-click listeners
            // still run.
            return false;
        }

    }

    /**
     * Timer for single-click detection. One is started per first click and carries the event and
     * tablet flag so the detail screen can be opened later without reading the view again.
     */
    private class DoubleClickThread extends Thread {
        EventDao eventDao;
        boolean isTablet;

        public DoubleClickThread(EventDao eventDao, boolean isTablet) {
            this.eventDao = eventDao;
            this.isTablet = isTablet;
        }

        @Override
        public void run() {
            try {

                // Waits DOUBLE_CLICK_TIME ms; an interrupt only prints the stack trace and still
                // goes on to check the flag.
                Thread.sleep(DOUBLE_CLICK_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // waitDouble is still false only if no second click arrived during the wait, so this
            // counts as a single click; resetting it lets the next tap start a new cycle.
            if (!waitDouble) {
                waitDouble = true;
                // Starting an Activity must happen on the UI thread, so the detail call is posted
                // there.
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        EditEventHelper.detailEventDao(mActivity, eventDao, isTablet);
                    }
                });
            } else {
                // A second click already reset the flag and handled the double click, so nothing
                // is done.
                return;
            }

        }
    }

    /**
     * Lays out one row of grid cells. dkList gives the date key of each column m, and leftList and
     * widthList give that column's x and width. For each column, entries with isFirst 1 are placed
     * in sort order, pushed down one row at a time while they overlap earlier bars, and checked
     * against a row limit chosen by day (the grid cell count) and mode. The first bar that passes
     * the limit replaces the last placed bar with a "+more" record and ends that column. The
     * result holds the placed bars and the overflow records.
     */
    public DOMini getDOMini(Boolean isMall, TreeMap<String, ArrayList<DOEvent>> dateEvents, ArrayList<String> dkList, int day, int mMeasuredHeightkuang, ArrayList<Integer> widthList, ArrayList<Integer> leftList, int mode) {
        DOMini mini = new DOMini();

        ArrayList<UIDOEvent> passList = new ArrayList<UIDOEvent>();
        ArrayList<DOMore> moreList = new ArrayList<DOMore>();

        if (dateEvents != null && !dateEvents.isEmpty()) {
            for (int m = 0; m < dkList.size(); m++) {
                String datekey = dkList.get(m);
                ArrayList<DOEvent> listDao = dateEvents.get(datekey);
                if (listDao != null && !listDao.isEmpty()) {
                    // Sorting with comparator3 places tasks first, then multi-day bars, so wide
                    // bars claim the upper rows before single-day entries fill in below them.
                    Collections.sort(listDao, comparator3);
                    // count is the 1-based position of the current entry in this day's list; more
                    // is the hidden count stored when the limit is hit.
                    int count = 0, more = 0;
                    for (DOEvent eventDao : listDao) {
                        count++;
                        if (eventDao.getIsFirst() == 1) {
                            // Each bar starts at the top row, one pixel down, spanning its day
                            // count in columns; the overlap loop below moves it down.
                            Rect rect = getRectbyTime(eventDao, leftList.get(m), widthList.get(m), mMeasuredHeightkuang);
                            UIDOEvent uidoEvent = new UIDOEvent(eventDao);
                            uidoEvent.setDate(datekey);
                            uidoEvent.setRect(rect);
                            boolean canAdd = true;

                            // passList holds bars placed in every column so far, so multi-day bars
                            // from earlier columns also push this column's bars down.
                            if (!passList.isEmpty()) {
                                // Three passes over passList, because moving the bar down past one
                                // bar can make it overlap a bar that was already checked earlier
                                // in the same pass.
                                for (int i = 0; i < 3; i++) {
                                    for (UIDOEvent e1 : passList) {
                                        // Rect.intersects is true only for a positive-area
                                        // overlap, which is why each shift adds one extra pixel:
                                        // neighbouring rows are separated by a 1 px gap and never
                                        // count as overlapping.
                                        if (Rect.intersects(rect, e1.getRect())) {
                                            rect.top = rect.top + mMeasuredHeightkuang + 1;
                                        }
                                        // Recomputed after each possible shift so the bar keeps a
                                        // height of one cell. Row n then has top 1 + 31(n - 1) and
                                        // bottom 31n when the cell height is 30.
                                        rect.bottom = rect.top + mMeasuredHeightkuang;
                                        // mode 0 and the other mode use separate tables of visible
                                        // rows per grid size; a day count other than 14, 21, 28,
                                        // 35 or 42 has no limit.
                                        if (mode == 0) {
                                            switch (day) {
                                                case 14:
                                                    if (rect.bottom / mMeasuredHeightkuang > 14) {
                                                        canAdd = false;
                                                        more = listDao.size() - 13;
                                                    }

                                                    break;

                                                case 21:
                                                    if (rect.bottom / mMeasuredHeightkuang > 9) {
                                                        canAdd = false;
                                                        more = listDao.size() - 8;
                                                    }
                                                    break;

                                                case 28:
                                                    if (rect.bottom / mMeasuredHeightkuang > 7) {
                                                        canAdd = false;
                                                        more = listDao.size() - 6;
                                                    }
                                                    break;

                                                case 35:
                                                    // Example for mode 0 and 35 cells with a cell height
                                                    // of 30: row 5 has bottom 155 and 155 / 30 = 5,
                                                    // which passes; row 6 has bottom 186 and 186 / 30 =
                                                    // 6 > 5, so the entry is cut, and more becomes the
                                                    // list size minus 4, the four bars that stay
                                                    // visible.
                                                    if (rect.bottom / mMeasuredHeightkuang > 5) {
                                                        canAdd = false;
                                                        more = listDao.size() - 4;
                                                    }
                                                    break;

                                                case 42:
                                                    if (rect.bottom / mMeasuredHeightkuang > 4) {
                                                        canAdd = false;
                                                        more = listDao.size() - 3;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else {
                                            switch (day) {
                                                case 14:
                                                    if (rect.bottom / mMeasuredHeightkuang > 7) {
                                                        canAdd = false;
                                                        more = listDao.size() - 6;
                                                    }

                                                    break;

                                                case 21:
                                                    if (rect.bottom / mMeasuredHeightkuang > 5) {
                                                        canAdd = false;
                                                        more = listDao.size() - 4;
                                                    }
                                                    break;

                                                case 28:
                                                    if (rect.bottom / mMeasuredHeightkuang > 3) {
                                                        canAdd = false;
                                                        more = listDao.size() - 2;
                                                    }
                                                    break;

                                                case 35:
                                                    if (rect.bottom / mMeasuredHeightkuang > 2) {
                                                        canAdd = false;
                                                        more = listDao.size() - 1;
                                                    }
                                                    break;

                                                case 42:
                                                    if (rect.bottom / mMeasuredHeightkuang > 2) {
                                                        canAdd = false;
                                                        more = listDao.size() - 1;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                }

                            }
                            // canAdd can only be false after passList was found non-empty, so
                            // taking its last element is always possible. That element is the most
                            // recently placed bar, in this column or an earlier one, and its
                            // rectangle is given to the "+more" record instead.
                            if (!canAdd) {
                                UIDOEvent last = passList.get(passList.size() - 1);
                                DOMore m2 = new DOMore();
                                Rect r = new Rect();
                                // The marker covers this column's full width plus the 1 px gap and
                                // the vertical band of the bar it replaces.
                                r.set(leftList.get(m), last.getRect().top, leftList.get(m) + widthList.get(m) + 1, last.getRect().bottom);
                                m2.setRect(r);
                                m2.setSize(more);
                                m2.setDate(datekey);
                                m2.setList(listDao);
                                moreList.add(m2);
                                passList.remove(last);
                                // Stops this column: its remaining entries are neither placed nor
                                // counted again here.
                                break;
                            } else {
                                // Once any overflow record exists, an entry is placed only when
                                // its position count or the day's list size fits within the rows
                                // above the first marker's bottom; otherwise it is dropped without
                                // a marker of its own.
                                if (moreList.size() > 0) {
                                    Rect rect2 = moreList.get(0).getRect();
                                    if (count <= rect2.bottom / mMeasuredHeightkuang) {
                                        passList.add(uidoEvent);
                                    } else if (listDao.size() <= rect2.bottom / mMeasuredHeightkuang) {
                                        passList.add(uidoEvent);
                                    } else if (count <= rect2.bottom / mMeasuredHeightkuang) {
                                        passList.add(uidoEvent);
                                    }
                                } else {
                                    passList.add(uidoEvent);
                                }
                            }

                        }
                    }
                }
            }
        }
        // Reads dkList.get(0) unconditionally, so dkList must not be empty even when dateEvents
        // is.
        Log.e("===========", "++++++++++++++++++++1: " + dkList.get(0) + " more1:" + moreList.size());
        // Second pass, run only when some column overflowed: each other column whose placed bars
        // do not cover its whole list also gets a marker, aligned with the first marker's row.
        if (moreList.size() != 0) {
            DOMore tempDoMore = moreList.get(0);
            Rect r = tempDoMore.getRect();
            if (dateEvents != null && !dateEvents.isEmpty()) {
                //每个格子、每天没有显示出来滴add  more
                for (int m = 0; m < dkList.size(); m++) {
                    String datekey = dkList.get(m);
                    int count = 0;
                    // Counts placed bars that touch column m, including multi-day bars that
                    // started in an earlier column.
                    for (UIDOEvent e1 : passList) {
                        Rect rect = e1.getRect();
                        // The three tests are: the bar lies inside the column, the bar starts left
                        // of it and crosses its left edge, or the bar crosses its right edge.
                        if ((rect.left >= leftList.get(m) && rect.right <= leftList.get(m) + widthList.get(m) + 1)
                                || (rect.left < leftList.get(m) && rect.right > leftList.get(m))
                                || (rect.right > leftList.get(m) + widthList.get(m) + 1 && rect.left < leftList.get(m) + widthList.get(m) + 1)) {
                            count++;
                        }
                    }
                    ArrayList<DOEvent> listDao = dateEvents.get(datekey);
                    // The first marker's own date is skipped, since it already has a marker from
                    // the first pass.
                    if (listDao != null && count != listDao.size() && !datekey.equals(tempDoMore.getDate())) {
                        DOMore m2 = new DOMore();
                        Rect rect1 = new Rect();
                        // Top and bottom are both set to the first marker's top, so the record has
                        // zero height; only its x range and top are used to place the "+N" view.
                        rect1.set(leftList.get(m), r.top, leftList.get(m) + widthList.get(m) + 1, r.top);
                        m2.setRect(rect1);
                        // Example: a day with 6 entries of which 4 touching bars are placed gets a
                        // marker of size 2.
                        m2.setSize(listDao.size() - count);
                        m2.setDate(datekey);
                        m2.setList(listDao);
                        moreList.add(m2);
                    }
                }

            }

        }
        mini.setMore(moreList);
        mini.setPassEvent(passList);
        return mini;
    }

    /**
     * Same layout as getDOMini for EventDao lists, producing UIDOEventDao and EventDaoMore
     * records. Instead of a fixed table, the row limit in every listed grid size and in both modes
     * is mRowHeight: a bar whose bottom row exceeds mRowHeight + 1 overflows, and more is the list
     * size minus mRowHeight.
     */
    public EventDaoMini getDOMiniEvEntDao(Boolean isMall, TreeMap<String, ArrayList<EventDao>> dateEvents, ArrayList<String> dkList, int day, int mMeasuredHeightkuang, int listDaoNoMore, ArrayList<Integer> widthList, ArrayList<Integer> leftList, int mode, int mRowHeight) {
        EventDaoMini mini = new EventDaoMini();

        ArrayList<UIDOEventDao> passList = new ArrayList<UIDOEventDao>();
        ArrayList<EventDaoMore> moreList = new ArrayList<EventDaoMore>();
        if (dateEvents != null && !dateEvents.isEmpty()) {
            for (int m = 0; m < dkList.size(); m++) {
                String datekey = dkList.get(m);
                ArrayList<EventDao> listDao = dateEvents.get(datekey);
                if (listDao != null && !listDao.isEmpty()) {
                    // comparatorEventDao3 orders tasks first and multi-day bars before single-day
                    // ones, so wide bars get the top rows.
                    Collections.sort(listDao, comparatorEventDao3);
                    int count = 0;
                    int more = 0;
                    for (EventDao eventDao : listDao) {
                        count++;
                        if (eventDao.getIsFirst() == 1) {
                            // The width spans the event's day count in columns; see
                            // getRectbyTimeEventDao for the pixel arithmetic.
                            Rect rect = getRectbyTimeEventDao(eventDao, leftList.get(m), widthList.get(m), mMeasuredHeightkuang);
                            UIDOEventDao uidoEvent = new UIDOEventDao(eventDao);
                            uidoEvent.setDate(datekey);
                            uidoEvent.setRect(rect);
                            // Stores the column index m on the layout item so later code knows the
                            // bar's starting column.
                            uidoEvent.setX(m);
                            boolean canAdd = true;
                            if (!passList.isEmpty()) {

                                // Three passes over passList, for the same reason as in getDOMini:
                                // moving down past one bar can create a new overlap with a bar
                                // already checked.
                                for (int i = 0; i < 3; i++) {
                                    for (UIDOEventDao e1 : passList) {
                                        if (Rect.intersects(rect, e1.getRect())) {
                                            rect.top = rect.top + mMeasuredHeightkuang + 1;
                                        }
                                        rect.bottom = rect.top + mMeasuredHeightkuang;
                                        if (mode == 0) {
                                            switch (day) {
                                                case 14:
                                                case 21:
                                                case 28:
                                                case 35:
                                                case 42:
                                                    // Example with mRowHeight 3 and a cell height of 30:
                                                    // row 4 has bottom 124 and 124 / 30 = 4, which
                                                    // passes; row 5 has bottom 155 and 155 / 30 = 5 > 4,
                                                    // so the entry overflows. The row-4 bar then becomes
                                                    // the marker, leaving 3 bars plus "+N" with N = list
                                                    // size minus 3.
                                                    if (rect.bottom / mMeasuredHeightkuang > mRowHeight + 1) {
                                                        canAdd = false;
                                                        more = listDao.size() - mRowHeight;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else {
                                            switch (day) {
                                                case 14:
                                                case 21:
                                                case 28:
                                                case 35:
                                                case 42:
                                                    if (rect.bottom / mMeasuredHeightkuang > mRowHeight + 1) {
                                                        canAdd = false;
                                                        more = listDao.size() - mRowHeight;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                }

                            }
                            // passList is non-empty whenever canAdd is false, so the last placed
                            // bar, possibly from an earlier column, is always there to be turned
                            // into the marker.
                            if (!canAdd) {
                                UIDOEventDao last = passList.get(passList.size() - 1);
                                EventDaoMore m2 = new EventDaoMore();
                                Rect r = new Rect();
                                r.set(leftList.get(m), last.getRect().top, leftList.get(m) + widthList.get(m) + 1, last.getRect().bottom);
                                m2.setRect(r);
                                m2.setSize(more);
                                m2.setDate(datekey);
                                m2.setList(listDao);
                                moreList.add(m2);
                                passList.remove(last);
                                // Leaves this column's remaining events unplaced; their total is
                                // already carried in the marker's size.
                                break;
                            } else {
                                // After the first overflow, later entries are placed only if they
                                // fit above the first marker's bottom row.
                                if (moreList.size() > 0) {
                                    Rect rect2 = moreList.get(0).getRect();
                                    if (count <= rect2.bottom / mMeasuredHeightkuang) {
                                        passList.add(uidoEvent);
                                    } else if (listDao.size() <= rect2.bottom / mMeasuredHeightkuang) {
                                        passList.add(uidoEvent);
                                    } else if (count <= rect2.bottom / mMeasuredHeightkuang) {
                                        passList.add(uidoEvent);
                                    }
                                } else {
                                    passList.add(uidoEvent);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Gives every other column whose list is not fully covered by placed bars a "+N" marker in
        // the first marker's row, so all overflowing columns of the row line up.
        if (moreList.size() != 0) {
            EventDaoMore tempDoMore = moreList.get(0);
            Rect r = tempDoMore.getRect();
            if (dateEvents != null && !dateEvents.isEmpty()) {
                //每个格子、每天没有显示出来的 add  more
                for (int m = 0; m < dkList.size(); m++) {
                    String datekey = dkList.get(m);
                    int count = 0;
                    // Counts bars overlapping column m's x range, including multi-day bars from
                    // earlier columns.
                    for (UIDOEventDao e1 : passList) {
                        Rect rect = e1.getRect();
                        if ((rect.left >= leftList.get(m) && rect.right <= leftList.get(m) + widthList.get(m) + 1)
                                || (rect.left < leftList.get(m) && rect.right > leftList.get(m))
                                || (rect.right > leftList.get(m) + widthList.get(m) + 1 && rect.left < leftList.get(m) + widthList.get(m) + 1)) {
                            count++;
                        }
                    }
                    ArrayList<EventDao> listDao = dateEvents.get(datekey);
                    // Skips the date that received the first marker in the loop above.
                    if (listDao != null && count != listDao.size() && !datekey.equals(tempDoMore.getDate())) {
                        EventDaoMore m2 = new EventDaoMore();
                        Rect rect1 = new Rect();
                        // Zero-height rectangle at the first marker's top; the view builder uses
                        // only left, width and top and takes the height from h_px.
                        rect1.set(leftList.get(m), r.top, leftList.get(m) + widthList.get(m) + 1, r.top);
                        m2.setRect(rect1);
                        m2.setSize(listDao.size() - count);
                        m2.setDate(datekey);
                        m2.setList(listDao);
                        moreList.add(m2);
                    }
                }

            }

        }
        mini.setMore(moreList);
        mini.setPassEvent(passList);
        return mini;
    }

    /**
     * Buckets events for a month grid. gd holds the grid's days in rows of seven, and sd and ed
     * bound the visible range. All-day events are keyed by their UTC date and compared with the
     * range through their local-converted times; timed events use the user's zone. Multi-day
     * events are split per grid row into a first-cell entry plus continuation keys with pre/next
     * flags. Single-day timed events are collected separately and appended to each day's list at
     * the end.
     */
    public TreeMap<String, ArrayList<EventDao>> getMiniMonthDataEventDao(ArrayList<EventDao> data, ArrayList<GregorianCalendar> gd, GregorianCalendar sd, GregorianCalendar ed) {
        String myTimeZone = Utils.getMyTimeZone(mActivity);
        TreeMap<String, ArrayList<EventDao>> mData = new TreeMap<String, ArrayList<EventDao>>();
        TreeMap<String, ArrayList<EventDao>> allday = new TreeMap<String, ArrayList<EventDao>>();
        // Copies, so the caller's range calendars are never changed.
        GregorianCalendar gsd = (GregorianCalendar) sd.clone();
        GregorianCalendar ged = (GregorianCalendar) ed.clone();
        if (data != null && !data.isEmpty()) {
            // comparatorEventDao1 puts tasks first and orders events by begin time, so entries are
            // added to each day in that order before the stable per-day sort.
            Collections.sort(data, comparatorEventDao1);
            for (EventDao d : data) {
                // Flags are reset on the caller's objects at the start of each call because
                // earlier calls may have left pre, next or day-count values on them.
                d.setIs_next(0);
                d.setIs_pre(0);
                d.setIsFirst(1);
                if (d.getAllday() == 1) {
                    // All-day keys are formatted in UTC so the key is the event's calendar date as
                    // stored, whatever the user's zone.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    GregorianCalendar eventBeginTime = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    GregorianCalendar eventEndTime = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    eventBeginTime.setTimeInMillis(d.getBegin());
                    eventEndTime.setTimeInMillis(d.getEnd());

                    // The local-converted begin and end are used only for comparisons with the
                    // range and the row bounds; keys still come from the UTC calendar.
                    long beginformyzone = Utils.convertAlldayUtcToLocal(null, d.getBegin(), myTimeZone);
                    long endformyzone = Utils.convertAlldayUtcToLocal(null, d.getEnd(), myTimeZone);
                    GregorianCalendar tempStart = (GregorianCalendar) eventBeginTime.clone();
                    // Counts calendar-day steps from begin to end in UTC, starting at 0. Example:
                    // a begin at midnight of day X and an end at midnight of day X + 1 gives 1, so
                    // the event takes one cell; an end at midnight of X + 3 gives 3.
                    int spanningDays = 0;
                    if (tempStart.before(eventEndTime)) {
                        while (tempStart.get(Calendar.YEAR) != eventEndTime.get(Calendar.YEAR)
                                || tempStart.get(Calendar.MONTH) != eventEndTime.get(Calendar.MONTH)
                                || tempStart.get(Calendar.DAY_OF_MONTH) != eventEndTime.get(Calendar.DAY_OF_MONTH)) {
                            tempStart.add(Calendar.DATE, +1);
                            spanningDays++;
                        }
                    }
                    // A one-cell all-day event is kept only if it lies within sd..ed, with 1 ms of
                    // slack at each end.
                    if (spanningDays <= 1) {
                        if (beginformyzone >= gsd.getTimeInMillis() - 1 && endformyzone <= ged.getTimeInMillis() + 1) {
                            d.setKuaday(1);
                            fillAllDataEventDao(mData, d, sdf.format(eventBeginTime.getTime()), null);
                        }
                    } else {
                        // every 7 cells of gd form one week row
                        for (int week = 0; week < gd.size() / 7; week++) {
                            // First and last cell of the row; the last cell's time is then pushed
                            // to the end of its day.
                            GregorianCalendar gdbegin1 = (GregorianCalendar) gd.get(week * 7).clone();
                            GregorianCalendar gdend1 = (GregorianCalendar) gd.get((week + 1) * 7 - 1).clone();
                            gdend1.set(Calendar.HOUR, 11);
                            // Setting HOUR_OF_DAY after HOUR makes the 24-hour field decide the
                            // time, so the row ends at 23:59:59.999 of its last day.
                            gdend1.set(Calendar.HOUR_OF_DAY, 23);
                            gdend1.set(Calendar.MINUTE, 59);
                            gdend1.set(Calendar.SECOND, 59);
                            gdend1.set(Calendar.MILLISECOND, 999);

                            //pre,next  yes
                            if (beginformyzone < gdbegin1.getTimeInMillis() - 1 && endformyzone > gdend1.getTimeInMillis() + 1) {
                                d.setIs_pre(1);
                                d.setIs_next(1);
                                // A bar covering the whole row spans all 7 columns, keyed at the
                                // row start with six continuation keys.
                                d.setKuaday(7);
                                GregorianCalendar keyDay = (GregorianCalendar) gdbegin1.clone();
                                // In the first row only, the key is the day after the row's first
                                // cell.
                                if (week == 0) {
                                    keyDay.add(Calendar.DATE, 1);
                                }
                                String datekey = sdf.format(keyDay.getTime());
                                ArrayList<String> dkList = new ArrayList<>();
                                GregorianCalendar tempNext = (GregorianCalendar) gdbegin1.clone();
                                sdf.setTimeZone(TimeZone.getTimeZone(myTimeZone));
                                for (int n = 1; n < 7; n++) {
                                    tempNext.add(Calendar.DATE, 1);
                                    dkList.add(sdf.format(tempNext.getTime()));
                                }
                                fillAllDataEventDao(mData, d, datekey, dkList);
                                //pre
                            } else if (beginformyzone < gdbegin1.getTimeInMillis() - 1 && endformyzone > gdbegin1.getTimeInMillis() - 1) {
                                d.setIs_pre(1);
                                d.setIs_next(0);
                                GregorianCalendar temp1 = (GregorianCalendar) gdbegin1.clone();
                                GregorianCalendar tempEnd = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                                tempEnd.setTimeInMillis(d.getEnd() - 1);
                                // Counts days from the row's first cell to 1 ms before the event
                                // end, starting at 1. Example: if the end is midnight at the start
                                // of the row's fourth day, end - 1 ms falls on the third day and
                                // the count is 3.
                                int spanningDaysPre = 1;
                                if (temp1.before(tempEnd)) {
                                    while (temp1.get(Calendar.YEAR) != tempEnd.get(Calendar.YEAR)
                                            || temp1.get(Calendar.MONTH) != tempEnd.get(Calendar.MONTH)
                                            || temp1.get(Calendar.DAY_OF_MONTH) != tempEnd.get(Calendar.DAY_OF_MONTH)) {
                                        temp1.add(Calendar.DATE, +1);
                                        spanningDaysPre++;
                                    }
                                }
                                d.setKuaday(spanningDaysPre);
                                GregorianCalendar keyDay = (GregorianCalendar) gdbegin1.clone();
                                sdf.setTimeZone(TimeZone.getTimeZone(myTimeZone));
                                String datekey = sdf.format(keyDay.getTime());
                                ArrayList<String> dkList = new ArrayList<>();
                                GregorianCalendar tempNext = (GregorianCalendar) gdbegin1.clone();
                                // Continuation keys are the days after the row's first cell, one
                                // fewer than the day count.
                                for (int n = 1; n < d.getKuaday(); n++) {
                                    tempNext.add(Calendar.DATE, 1);
                                    dkList.add(sdf.format(tempNext.getTime()));
                                }
                                fillAllDataEventDao(mData, d, datekey, dkList);
                                //next
                            } else if (beginformyzone < gdend1.getTimeInMillis() + 1 && endformyzone > gdend1.getTimeInMillis() + 1) {
                                d.setIs_pre(0);
                                d.setIs_next(1);
                                // Days from begin to the row's end: (rowEnd - begin - 1) / one
                                // day, plus 1. Example: a begin at 00:00 of the row's fifth day
                                // with rowEnd at 23:59:59.999 of the seventh gives 3 days - 2 ms,
                                // which divides to 2, plus 1 = 3 columns.
                                d.setKuaday(((int) ((gdend1.getTimeInMillis() - beginformyzone - 1) / (1000 * 60 * 60 * 24))) + 1);
                                String key = sdf.format(eventBeginTime.getTime());
                                ArrayList<String> dkList = new ArrayList<>();
                                GregorianCalendar tempNext = (GregorianCalendar) gdbegin1.clone();
                                // Continuation keys start from the event's local begin, not from
                                // the row start.
                                tempNext.setTimeInMillis(beginformyzone);
                                sdf.setTimeZone(TimeZone.getTimeZone(myTimeZone));
                                for (int n = 1; n < d.getKuaday(); n++) {
                                    tempNext.add(Calendar.DATE, 1);
                                    dkList.add(sdf.format(tempNext.getTime()));
                                }
                                fillAllDataEventDao(mData, d, key, dkList);
                                //f
                            } else if (beginformyzone >= gdbegin1.getTimeInMillis() - 1 && endformyzone <= gdend1.getTimeInMillis() + 1) {
                                String key = sdf.format(eventBeginTime.getTime());
                                d.setIs_pre(0);
                                d.setIs_next(0);
                                d.setKuaday(spanningDays);
                                ArrayList<String> dkList = new ArrayList<>();
                                GregorianCalendar tempNext = (GregorianCalendar) gdbegin1.clone();
                                tempNext.setTimeInMillis(beginformyzone);
                                sdf.setTimeZone(TimeZone.getTimeZone(myTimeZone));
                                for (int n = 1; n < d.getKuaday(); n++) {
                                    tempNext.add(Calendar.DATE, 1);
                                    dkList.add(sdf.format(tempNext.getTime()));
                                }
                                fillAllDataEventDao(mData, d, key, dkList);
                            }
                        }
                    }
                } else {
                    // Timed events use the user's zone both for day counting and for keys.
                    sdf.setTimeZone(TimeZone.getTimeZone(myTimeZone));
                    GregorianCalendar eventBeginTime = new GregorianCalendar(TimeZone.getTimeZone(myTimeZone));
                    GregorianCalendar eventEndTime = new GregorianCalendar(TimeZone.getTimeZone(myTimeZone));
                    eventBeginTime.setTimeInMillis(d.getBegin());
                    eventEndTime.setTimeInMillis(d.getEnd());
                    // An end exactly at midnight is moved back one day so an event ending at 00:00
                    // does not take up the next day's cell. Example: 09:00 to the next midnight
                    // counts as 1 day.
                    if (eventEndTime.get(Calendar.HOUR) == 0 && eventEndTime.get(Calendar.HOUR_OF_DAY) == 0
                            && eventEndTime.get(Calendar.MINUTE) == 0 && eventEndTime.get(Calendar.SECOND) == 0
                            && eventEndTime.get(Calendar.MILLISECOND) == 0) {
                        eventEndTime.add(Calendar.DATE, -1);
                    }
                    GregorianCalendar tempStart = (GregorianCalendar) eventBeginTime.clone();
                    // Timed counting starts at 1, so a same-day event gives 1 and an event from
                    // 22:00 to 02:00 the next day gives 2.
                    int spanningDays = 1;
                    if (tempStart.before(eventEndTime)) {
                        while (tempStart.get(Calendar.YEAR) != eventEndTime.get(Calendar.YEAR)
                                || tempStart.get(Calendar.MONTH) != eventEndTime.get(Calendar.MONTH)
                                || tempStart.get(Calendar.DAY_OF_MONTH) != eventEndTime.get(Calendar.DAY_OF_MONTH)) {
                            tempStart.add(Calendar.DATE, +1);
                            spanningDays++;
                        }
                    }
                    // Single-day timed events go into the separate map and are appended after the
                    // multi-day entries at the end, so they sort below the bars in each cell.
                    if (spanningDays == 1) {
                        d.setKuaday(1);
                        fillAllDataEventDao(allday, d, sdf.format(eventBeginTime.getTime()), null);
                    } else {
                        for (int week = 0; week < gd.size() / 7; week++) {
                            GregorianCalendar gdbegin1 = (GregorianCalendar) gd.get(week * 7).clone();
                            GregorianCalendar gdend1 = (GregorianCalendar) gd.get((week + 1) * 7 - 1).clone();
                            gdend1.set(Calendar.HOUR, 11);
                            gdend1.set(Calendar.HOUR_OF_DAY, 23);
                            gdend1.set(Calendar.MINUTE, 59);
                            gdend1.set(Calendar.SECOND, 59);
                            gdend1.set(Calendar.MILLISECOND, 999);
                            //pre,next  yes
                            if (d.getBegin() < (gdbegin1.getTimeInMillis() - 1) && d.getEnd() > (gdend1.getTimeInMillis() + 1)) {
                                d.setIs_pre(1);
                                d.setIs_next(1);
                                d.setKuaday(7);
                                String datekey = sdf.format(gdbegin1.getTime());
                                ArrayList<String> dkList = new ArrayList<>();
                                GregorianCalendar tempNext = (GregorianCalendar) gdbegin1.clone();
                                for (int n = 1; n < 7; n++) {
                                    tempNext.add(Calendar.DATE, 1);
                                    dkList.add(sdf.format(tempNext.getTime()));
                                }
                                fillAllDataEventDao(mData, d, datekey, dkList);
                                continue;
                            }
                            //pre
                            if (d.getBegin() < (gdbegin1.getTimeInMillis() - 1) && d.getEnd() > (gdbegin1.getTimeInMillis() - 1)) {
                                d.setIs_pre(1);
                                d.setIs_next(0);
                                // Day count from the row start to the event end, plus 1. Example:
                                // an end at 10:00 on the row's third day is 2 days and 10 hours
                                // after the row start, which divides to 2, plus 1 = 3 columns.
                                d.setKuaday((int) (((d.getEnd() - gdbegin1.getTimeInMillis()) / (1000 * 60 * 60 * 24)) + 1));
                                String datekey = sdf.format(gdbegin1.getTime());
                                ArrayList<String> dkList = new ArrayList<>();
                                GregorianCalendar tempNext = (GregorianCalendar) gdbegin1.clone();
                                for (int n = 1; n < d.getKuaday(); n++) {
                                    tempNext.add(Calendar.DATE, 1);
                                    dkList.add(sdf.format(tempNext.getTime()));
                                }
                                fillAllDataEventDao(mData, d, datekey, dkList);
                                continue;
                            }
                            //next
                            if (d.getEnd() > (gdend1.getTimeInMillis() + 1) && d.getBegin() < (gdend1.getTimeInMillis() + 1)) {
                                d.setIs_pre(0);
                                d.setIs_next(1);
                                // Same formula as for all-day events, using the raw begin time.
                                d.setKuaday(((int) ((gdend1.getTimeInMillis() - d.getBegin() - 1) / (1000 * 60 * 60 * 24))) + 1);
                                String key = sdf.format(eventBeginTime.getTime());
                                ArrayList<String> dkList = new ArrayList<>();
                                GregorianCalendar tempNext = (GregorianCalendar) gdbegin1.clone();
                                tempNext.setTimeInMillis(d.getBegin());
                                for (int n = 1; n < d.getKuaday(); n++) {
                                    tempNext.add(Calendar.DATE, 1);
                                    dkList.add(sdf.format(tempNext.getTime()));
                                }
                                fillAllDataEventDao(mData, d, key, dkList);
                                continue;
                            }
                            //f
                            if (d.getBegin() >= gdbegin1.getTimeInMillis() - 1 && d.getEnd() <= gdend1.getTimeInMillis() + 1) {
                                String key = sdf.format(eventBeginTime.getTime());
                                d.setIs_pre(0);
                                d.setIs_next(0);
                                d.setKuaday(spanningDays);
                                ArrayList<String> dkList = new ArrayList<>();
                                GregorianCalendar tempNext = (GregorianCalendar) gdbegin1.clone();
                                tempNext.setTimeInMillis(d.getBegin());
                                for (int n = 1; n < d.getKuaday(); n++) {
                                    tempNext.add(Calendar.DATE, 1);
                                    dkList.add(sdf.format(tempNext.getTime()));
                                }
                                fillAllDataEventDao(mData, d, key, dkList);
                            }
                        }
                    }
                }
            }
        }
        // Appends the single-day timed entries to any existing list for the same key without
        // sorting again, so they stay after the multi-day and all-day entries already there.
        if (!allday.isEmpty()) {
            for (String key : allday.keySet()) {
                ArrayList<EventDao> dList;
                if (!mData.containsKey(key)) {
                    dList = allday.get(key);
                } else {
                    dList = mData.get(key);
                    ArrayList<EventDao> dList1 = allday.get(key);
                    if (dList1 != null && !dList1.isEmpty()) {
                        for (EventDao d : dList1)
                            dList.add(d);
                    }
                }
                mData.put(key, dList);
            }
        }

        return mData;
    }

    /**
     * Rectangle for a bar starting in a column at x = left and spanning k columns, including the k
     * - 1 one-pixel gaps between them. Example: left 100, width 50 and k 3 give right 100 + 150 +
     * 2 = 252. Top is always 1 and bottom the cell height; getDOMini moves it down. k 0 gives
     * right = left - 1.
     */
    public Rect getRectbyTime(DOEvent e1, int left, int width, int cellHeight) {
        Rect rect = new Rect();
        int k = e1.getKuaday();
        rect.set(left, 1, width * k + left + k - 1, cellHeight);
        return rect;
    }

    /**
     * Same arithmetic as getRectbyTime for EventDao, used by getDOMiniEvEntDao.
     */
    public Rect getRectbyTimeEventDao(EventDao e1, int left, int width, int cellHeight) {
        Rect rect = new Rect();
        int k = e1.getKuaday();
        rect.set(left, 1, width * k + left + k - 1, cellHeight);
        return rect;
    }

    /**
     * Buckets events per day for an agenda-style list where every entry of gd is its own row. A
     * multi-day event is stored under each day it touches, with no continuation keys, and keeps
     * its full day count while the pre/next flags mark whether it continues before or after that
     * day. Single-day timed events are collected separately and appended at the end.
     */
    public TreeMap<String, ArrayList<EventDao>> getWeekAgendaEventDao(ArrayList<EventDao> data, ArrayList<GregorianCalendar> gd, GregorianCalendar sd, GregorianCalendar ed) {
        TreeMap<String, ArrayList<EventDao>> mData = new TreeMap<String, ArrayList<EventDao>>();
        TreeMap<String, ArrayList<EventDao>> allday = new TreeMap<String, ArrayList<EventDao>>();
        GregorianCalendar gsd = (GregorianCalendar) sd.clone();
        GregorianCalendar ged = (GregorianCalendar) ed.clone();
        if (data != null && !data.isEmpty()) {
            Collections.sort(data, comparatorEventDao1);
            for (EventDao d : data) {
                d.setIs_next(0);
                d.setIs_pre(0);
                d.setIsFirst(1);
                if (d.getAllday() == 1) {
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    sdf1.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                    GregorianCalendar eventBeginTime = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    GregorianCalendar eventEndTime = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    eventBeginTime.setTimeInMillis(d.getBegin());
                    eventEndTime.setTimeInMillis(d.getEnd());

                    // Local-converted times are used only for comparisons with the range and the
                    // day bounds.
                    long beginformyzone = Utils.convertAlldayUtcToLocal(null, d.getBegin(), Utils.getMyTimeZone(mActivity));
                    long endformyzone = Utils.convertAlldayUtcToLocal(null, d.getEnd(), Utils.getMyTimeZone(mActivity));
                    GregorianCalendar tempStart = (GregorianCalendar) eventBeginTime.clone();
                    int spanningDays = 0;
                    if (tempStart.before(eventEndTime)) {
                        while (tempStart.get(Calendar.YEAR) != eventEndTime.get(Calendar.YEAR)
                                || tempStart.get(Calendar.MONTH) != eventEndTime.get(Calendar.MONTH)
                                || tempStart.get(Calendar.DAY_OF_MONTH) != eventEndTime.get(Calendar.DAY_OF_MONTH)) {
                            tempStart.add(Calendar.DATE, +1);
                            spanningDays++;
                        }
                    }
                    // Here the stored day count is spanningDays itself, which can be 0 for an
                    // all-day event whose begin and end fall on the same UTC date.
                    if (spanningDays <= 1) {
                        if (beginformyzone >= gsd.getTimeInMillis() - 1 && endformyzone <= ged.getTimeInMillis() + 1) {
                            d.setKuaday(spanningDays);
                            fillAllDataEventDao(mData, d, sdf.format(eventBeginTime.getTime()), null);
                        }
                    } else {
                        // Each day in gd is checked separately; its bounds run from the given
                        // day's time to 23:59:59.999 of that day.
                        for (int i = 0; i < gd.size(); i++) {
                            GregorianCalendar gdbegin1 = (GregorianCalendar) gd.get(i).clone();
                            GregorianCalendar gdend1 = (GregorianCalendar) gd.get(i).clone();
                            gdend1.set(Calendar.HOUR, 11);
                            gdend1.set(Calendar.HOUR_OF_DAY, 23);
                            gdend1.set(Calendar.MINUTE, 59);
                            gdend1.set(Calendar.SECOND, 59);
                            gdend1.set(Calendar.MILLISECOND, 999);

                            //pre,next  yes
                            if (beginformyzone < gdbegin1.getTimeInMillis() - 1 && endformyzone > gdend1.getTimeInMillis() + 1) {
                                d.setIs_pre(1);
                                d.setIs_next(1);
                                d.setKuaday(spanningDays);
                                // From here on sdf stays in the user's zone for the rest of this
                                // event's days, so the later branches also format in that zone.
                                sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                                fillAllDataEventDao(mData, d, sdf.format(gdbegin1.getTime()), null);
                                //pre
                            } else if (beginformyzone < gdbegin1.getTimeInMillis() - 1 && endformyzone > gdbegin1.getTimeInMillis() - 1) {
                                d.setIs_pre(1);
                                d.setIs_next(0);
                                d.setKuaday(spanningDays);
                                sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                                fillAllDataEventDao(mData, d, sdf.format(gdbegin1.getTime()), null);
                                //next
                            } else if (beginformyzone < gdend1.getTimeInMillis() + 1 && endformyzone > gdend1.getTimeInMillis() + 1) {
                                d.setIs_pre(0);
                                d.setIs_next(1);
                                d.setKuaday(spanningDays);
                                // The day on which the event starts is keyed at the event's begin
                                // date rather than at the day being checked.
                                fillAllDataEventDao(mData, d, sdf.format(eventBeginTime.getTime()), null);
                                //f
                            } else if (beginformyzone >= gdbegin1.getTimeInMillis() - 1 && endformyzone <= gdend1.getTimeInMillis() + 1) {
                                String key = sdf.format(eventBeginTime.getTime());
                                d.setIs_pre(0);
                                d.setIs_next(0);
                                d.setKuaday(spanningDays);
                                fillAllDataEventDao(mData, d, key, null);
                            }
                        }
                    }
                } else {
                    sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                    GregorianCalendar eventBeginTime = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                    GregorianCalendar eventEndTime = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                    eventBeginTime.setTimeInMillis(d.getBegin());
                    eventEndTime.setTimeInMillis(d.getEnd());
                    if (eventEndTime.get(Calendar.HOUR) == 0 && eventEndTime.get(Calendar.HOUR_OF_DAY) == 0
                            && eventEndTime.get(Calendar.MINUTE) == 0 && eventEndTime.get(Calendar.SECOND) == 0
                            && eventEndTime.get(Calendar.MILLISECOND) == 0) {
                        eventEndTime.add(Calendar.DATE, -1);
                    }
                    GregorianCalendar tempStart = (GregorianCalendar) eventBeginTime.clone();
                    // Starts at 1 so a same-day timed event counts as one day.
                    int spanningDays = 1;
                    if (tempStart.before(eventEndTime)) {
                        while (tempStart.get(Calendar.YEAR) != eventEndTime.get(Calendar.YEAR)
                                || tempStart.get(Calendar.MONTH) != eventEndTime.get(Calendar.MONTH)
                                || tempStart.get(Calendar.DAY_OF_MONTH) != eventEndTime.get(Calendar.DAY_OF_MONTH)
                        ) {
                            tempStart.add(Calendar.DATE, +1);
                            spanningDays++;
                        }
                    }
                    // Single-day timed events go into the separate map so they are placed after
                    // multi-day entries when merged below.
                    if (spanningDays == 1) {
                        d.setKuaday(spanningDays);
                        fillAllDataEventDao(allday, d, sdf.format(eventBeginTime.getTime()), null);
                    } else {
                        for (int i = 0; i < gd.size(); i++) {
                            //一个gd内，gdbegin1,gdend1
                            GregorianCalendar gdbegin1 = (GregorianCalendar) gd.get(i).clone();
                            GregorianCalendar gdend1 = (GregorianCalendar) gd.get(i).clone();
                            gdend1.set(Calendar.HOUR, 11);
                            gdend1.set(Calendar.HOUR_OF_DAY, 23);
                            gdend1.set(Calendar.MINUTE, 59);
                            gdend1.set(Calendar.SECOND, 59);
                            gdend1.set(Calendar.MILLISECOND, 999);
                            //pre,next  yes
                            if (d.getBegin() < (gdbegin1.getTimeInMillis() - 1) && d.getEnd() > (gdend1.getTimeInMillis() + 1)) {
                                d.setIs_pre(1);
                                d.setIs_next(1);
                                d.setKuaday(spanningDays);
                                fillAllDataEventDao(mData, d, sdf.format(gdbegin1.getTime()), null);
                                //pre
                            } else if (d.getBegin() < (gdbegin1.getTimeInMillis() - 1) && d.getEnd() > (gdbegin1.getTimeInMillis() - 1)) {
                                d.setIs_pre(1);
                                d.setIs_next(0);
                                d.setKuaday(spanningDays);
                                fillAllDataEventDao(mData, d, sdf.format(gdbegin1.getTime()), null);
                                //next
                            } else if (d.getEnd() > (gdend1.getTimeInMillis() + 1) && d.getBegin() < (gdend1.getTimeInMillis() + 1)) {
                                d.setIs_pre(0);
                                d.setIs_next(1);
                                d.setKuaday(spanningDays);
                                fillAllDataEventDao(mData, d, sdf.format(eventBeginTime.getTime()), null);
                                //f
                            } else if (d.getBegin() >= gdbegin1.getTimeInMillis() - 1 && d.getEnd() <= gdend1.getTimeInMillis() + 1) {
                                String key = sdf.format(eventBeginTime.getTime());
                                d.setIs_pre(0);
                                d.setIs_next(0);
                                d.setKuaday(spanningDays);
                                fillAllDataEventDao(mData, d, key, null);
                            }
                        }
                    }
                }
            }
        }
        // Appends single-day timed entries after the existing entries of each day without sorting
        // again.
        if (!allday.isEmpty()) {
            for (String key : allday.keySet()) {
                ArrayList<EventDao> dList;
                if (!mData.containsKey(key)) {
                    dList = allday.get(key);
                } else {
                    dList = mData.get(key);
                    ArrayList<EventDao> dList1 = allday.get(key);
                    if (dList1 != null && !dList1.isEmpty()) {
                        for (EventDao d : dList1)
                            dList.add(d);
                    }
                }
                mData.put(key, dList);
            }
        }

        return mData;
    }

    /**
     * Orders tasks before events and events by begin time; when both items are tasks it returns 1.
     * getBegin must not be null for events, since compareTo is called on it.
     */
    static Comparator<EventDao> comparatorEventDao1 = (o1, o2) -> {
        if (o1.getItemType() == EventDao.ITEM_TYPE_TASK) {
            if (o2.getItemType() == EventDao.ITEM_TYPE_TASK)
                return 1;
            else
                return -1;
        } else {
            if (o2.getItemType() == EventDao.ITEM_TYPE_TASK)
                return 1;
            else
                return o1.getBegin().compareTo(o2.getBegin());
        }

    };

    /**
     * Per-day order used by fillAllDataEventDao: tasks first, then multi-day before single-day,
     * then all-day before timed. Any other pair counts as equal, so the stable sort keeps
     * insertion order, that is begin order from comparatorEventDao1.
     */
    static Comparator<EventDao> comparatorEventDao2 = (o1, o2) -> {
        if (o1.getItemType() == EventDao.ITEM_TYPE_TASK) {
            if (o2.getItemType() == EventDao.ITEM_TYPE_TASK)
                return 1;
            else
                return -1;
        } else {
            if (o2.getItemType() == EventDao.ITEM_TYPE_TASK)
                return 1;
            else if (o1.getKuaday() > 1 && o2.getKuaday() == 1)
                return -1;
            else if (o1.getAllday() == 1 && o2.getAllday() == 0)
                return -1;
            else if (o1.getKuaday() == 1 && o2.getKuaday() > 1)
                return 1;
            else
                return 0;
        }

    };

    /**
     * Order used by getDOMini for DOEvent: tasks first, then multi-day before single-day; other
     * pairs count as equal and keep their order.
     */
    static Comparator<DOEvent> comparator3 = new Comparator<DOEvent>() {

        @Override
        public int compare(DOEvent o1, DOEvent o2) {
            if (o1.getItemType() == DOEvent.ITEM_TYPE_TASK) {
                if (o2.getItemType() == DOEvent.ITEM_TYPE_TASK)
                    return 1;
                else
                    return -1;
            } else {
                if (o2.getItemType() == DOEvent.ITEM_TYPE_TASK)
                    return 1;
                else if (o1.getKuaday() > 1 && o2.getKuaday() == 1)
                    return -1;
                else if (o1.getKuaday() == 1 && o2.getKuaday() > 1)
                    return 1;
                else
                    return 0;
            }

        }

    };

    /**
     * Same order as comparator3 for EventDao, used by getDOMiniEvEntDao; unlike
     * comparatorEventDao2 it does not put all-day before timed.
     */
    static Comparator<EventDao> comparatorEventDao3 = (o1, o2) -> {
        if (o1.getItemType() == EventDao.ITEM_TYPE_TASK) {
            if (o2.getItemType() == EventDao.ITEM_TYPE_TASK)
                return 1;
            else
                return -1;
        } else {
            if (o2.getItemType() == EventDao.ITEM_TYPE_TASK)
                return 1;
            else if (o1.getKuaday() > 1 && o2.getKuaday() == 1)
                return -1;
            else if (o1.getKuaday() == 1 && o2.getKuaday() > 1)
                return 1;
            else
                return 0;
        }

    };

    /**
     * Buckets events for a single week whose range is sd..ed. The up map holds all-day events and
     * multi-day timed bars, keyed at their first visible day with continuation keys, and the down
     * map holds single-day timed events. ROWSWEEK is the day count given to a bar that covers the
     * whole week; continuation keys for such a bar are always six more days.
     */
    public EventDaoWeekData getWeekDataEventDao(ArrayList<EventDao> data, GregorianCalendar sd, GregorianCalendar ed, int ROWSWEEK) {
        TimeZone myZone = TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity));
        TimeZone gmt = TimeZone.getTimeZone("GMT");
        SimpleDateFormat sdfgmt = new SimpleDateFormat("MM/dd/yyyy");
        sdfgmt.setTimeZone(gmt);

        EventDaoWeekData weekData = new EventDaoWeekData();
        TreeMap<String, ArrayList<EventDao>> allday = new TreeMap<String, ArrayList<EventDao>>();
        TreeMap<String, ArrayList<EventDao>> mData = new TreeMap<String, ArrayList<EventDao>>();
        // gsd/ged bound the timed branch and gds/gde the all-day branch; all four are copies, so
        // sd and ed are never changed.
        GregorianCalendar gsd = (GregorianCalendar) sd.clone();
        GregorianCalendar ged = (GregorianCalendar) ed.clone();
        GregorianCalendar gds = (GregorianCalendar) sd.clone();
        GregorianCalendar gde = (GregorianCalendar) ed.clone();


        if (data != null && !data.isEmpty()) {
            Collections.sort(data, comparatorEventDao1);
            for (EventDao d : data) {

                d.setIs_next(0);
                d.setIs_pre(0);
                d.setIsFirst(1);
                if (d.getAllday() == 1) {
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // sdf1 formats continuation keys in the user's zone, while sdf keeps UTC for
                    // the first key of an all-day event.
                    sdf1.setTimeZone(TimeZone.getTimeZone(myZone.getID()));
                    GregorianCalendar eventBeginTime = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    GregorianCalendar eventEndTime = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    eventBeginTime.setTimeInMillis(d.getBegin());
                    eventEndTime.setTimeInMillis(d.getEnd());

                    long beginformyzone = Utils.convertAlldayUtcToLocal(null, d.getBegin(), myZone.getID());
                    long endformyzone = Utils.convertAlldayUtcToLocal(null, d.getEnd(), myZone.getID());
                    GregorianCalendar tempStart = (GregorianCalendar) eventBeginTime.clone();
                    int spanningDays = 0;
                    if (tempStart.before(eventEndTime)) {
                        while (tempStart.get(Calendar.YEAR) != eventEndTime.get(Calendar.YEAR)
                                || tempStart.get(Calendar.MONTH) != eventEndTime.get(Calendar.MONTH)
                                || tempStart.get(Calendar.DAY_OF_MONTH) != eventEndTime.get(Calendar.DAY_OF_MONTH)) {
                            tempStart.add(Calendar.DATE, +1);
                            spanningDays++;
                        }
                    }
                    // One-cell all-day events are kept only inside the week range, with 1 ms of
                    // slack, and go into the up map.
                    if (spanningDays <= 1) {
                        if (beginformyzone >= gsd.getTimeInMillis() - 1 && endformyzone <= ged.getTimeInMillis() + 1) {
                            d.setKuaday(1);
                            fillAllDataEventDao(mData, d, sdf.format(eventBeginTime.getTime()), null);
                        }
                    } else {
                        //pre,next  yes
                        if (beginformyzone < gds.getTimeInMillis() - 1 && endformyzone > gde.getTimeInMillis() + 1) {
                            d.setIs_pre(1);
                            d.setIs_next(1);
                            d.setKuaday(ROWSWEEK);
                            String datekey = sdf1.format(gds.getTime());
                            ArrayList<String> dkList = new ArrayList<>();

                            GregorianCalendar tempNext = (GregorianCalendar) gds.clone();
                            for (int n = 1; n < 7; n++) {
                                tempNext.add(Calendar.DATE, 1);
                                dkList.add(sdf1.format(tempNext.getTime()));
                            }
                            fillAllDataEventDao(mData, d, datekey, dkList);
                            //pre
                        } else if (beginformyzone < gds.getTimeInMillis() - 1 && endformyzone > gds.getTimeInMillis() - 1) {
                            d.setIs_pre(1);
                            d.setIs_next(0);

                            // Starts the count from the week start converted to UTC and shifted
                            // forward by the user's zone raw offset, which does not include
                            // daylight saving. Example: a raw offset of +8 hours adds 28800
                            // seconds.
                            GregorianCalendar temp1 = (GregorianCalendar) gds.clone();
                            temp1.setTimeZone(TimeZone.getTimeZone("UTC"));
                            temp1.add(Calendar.SECOND, (TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity))).getRawOffset() / 1000);

                            GregorianCalendar tempEnd = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                            tempEnd.setTimeInMillis((d.getEnd() - 1));
                            // Counts days from that shifted start to 1 ms before the event end,
                            // starting at 1; the result becomes the bar's day count and sets the
                            // number of continuation keys.
                            int spanningDaysPre = 1;
                            if (temp1.before(tempEnd)) {
                                while (temp1.get(Calendar.YEAR) != tempEnd.get(Calendar.YEAR)
                                        || temp1.get(Calendar.MONTH) != tempEnd.get(Calendar.MONTH)
                                        || temp1.get(Calendar.DAY_OF_MONTH) != tempEnd.get(Calendar.DAY_OF_MONTH)) {
                                    temp1.add(Calendar.DATE, +1);
                                    spanningDaysPre++;
                                }
                            }
                            d.setKuaday(spanningDaysPre);

                            String datekey = sdf1.format(gds.getTime());
                            ArrayList<String> dkList = new ArrayList<>();
                            GregorianCalendar tempNext = (GregorianCalendar) gds.clone();
                            for (int n = 1; n < d.getKuaday(); n++) {
                                tempNext.add(Calendar.DATE, 1);
                                dkList.add(sdf1.format(tempNext.getTime()));
                            }
                            // Compares the event end with temp1 after the counting loop has moved
                            // it forward; the entry is stored only when the two times differ.
                            if (d.getEnd() != temp1.getTimeInMillis())
                                fillAllDataEventDao(mData, d, datekey, dkList);
                            //next
                        } else if (beginformyzone < gde.getTimeInMillis() + 1 && endformyzone > gde.getTimeInMillis() + 1) {
                            d.setIs_pre(0);
                            d.setIs_next(1);
                            // Days from the local begin to the week end, plus 1. Example: a begin
                            // at 00:00 of the week's sixth day gives 2 days - 2 ms, which divides
                            // to 1, plus 1 = 2 columns.
                            d.setKuaday(((int) ((gde.getTimeInMillis() - beginformyzone - 1) / (1000 * 60 * 60 * 24))) + 1);

                            // The first key is the UTC date of the begin; the continuation keys
                            // use sdf1 in the user's zone.
                            String key = sdf.format(eventBeginTime.getTime());
                            ArrayList<String> dkList = new ArrayList<>();
                            GregorianCalendar tempNext = (GregorianCalendar) gds.clone();
                            tempNext.setTimeInMillis(beginformyzone);
                            for (int n = 1; n < d.getKuaday(); n++) {
                                tempNext.add(Calendar.DATE, 1);
                                dkList.add(sdf1.format(tempNext.getTime()));
                            }
                            fillAllDataEventDao(mData, d, key, dkList);
                            //f
                        } else if (beginformyzone >= gds.getTimeInMillis() - 1 && endformyzone <= gde.getTimeInMillis() + 1) {
                            String key = sdf.format(eventBeginTime.getTime());
                            d.setIs_pre(0);
                            d.setIs_next(0);
                            d.setKuaday(spanningDays);
                            ArrayList<String> dkList = new ArrayList<>();
                            GregorianCalendar tempNext = (GregorianCalendar) gds.clone();
                            tempNext.setTimeInMillis(beginformyzone);
                            for (int n = 1; n < d.getKuaday(); n++) {
                                tempNext.add(Calendar.DATE, 1);
                                dkList.add(sdf1.format(tempNext.getTime()));
                            }
                            fillAllDataEventDao(mData, d, key, dkList);
                        }
                    }
                } else {
                    //一个gd内，gdbegin1,gdend1
                    sdf.setTimeZone(myZone);
                    // Here gdbegin1 and gdend1 are the event's own begin and end in the user's
                    // zone, not grid days.
                    GregorianCalendar gdbegin1 = new GregorianCalendar(myZone);
                    GregorianCalendar gdend1 = new GregorianCalendar(myZone);
                    gdbegin1.setTimeInMillis(d.getBegin());
                    gdend1.setTimeInMillis(d.getEnd());
                    gdend1.setTimeZone(myZone);
                    gdbegin1.setTimeZone(myZone);

                    // An end exactly at midnight is moved back a day so it does not count the
                    // following day.
                    if (gdend1.get(Calendar.HOUR) == 0 && gdend1.get(Calendar.HOUR_OF_DAY) == 0
                            && gdend1.get(Calendar.MINUTE) == 0 && gdend1.get(Calendar.SECOND) == 0
                            && gdend1.get(Calendar.MILLISECOND) == 0) {
                        gdend1.add(Calendar.DATE, -1);
                    }
                    GregorianCalendar tempStart = (GregorianCalendar) gdbegin1.clone();
                    int spanningDays = 1;
                    if (tempStart.before(gdend1)) {
                        while (tempStart.get(Calendar.YEAR) != gdend1.get(Calendar.YEAR)
                                || tempStart.get(Calendar.MONTH) != gdend1.get(Calendar.MONTH)
                                || tempStart.get(Calendar.DAY_OF_MONTH) != gdend1.get(Calendar.DAY_OF_MONTH)) {
                            tempStart.add(Calendar.DATE, +1);
                            spanningDays++;
                        }
                    }


                    // Single-day timed events go into the down map, which becomes
                    // EventDaoWeekData's down data.
                    if (spanningDays == 1) {
                        d.setKuaday(1);
                        fillAllDataEventDao(allday, d, sdf.format(gdbegin1.getTime()), null);
                    } else {
                        //                      pre,next  yes
                        if (d.getBegin() < (gsd.getTimeInMillis() - 1) && d.getEnd() > (ged.getTimeInMillis() + 1)) {
                            // The bar covers the whole week: ROWSWEEK columns, keyed at the week
                            // start plus six continuation days.
                            d.setIs_pre(1);
                            d.setIs_next(1);
                            d.setKuaday(ROWSWEEK);
                            String datekey = sdf.format(gsd.getTime());
                            ArrayList<String> dkList = new ArrayList<>();
                            GregorianCalendar tempNext = (GregorianCalendar) gsd.clone();
                            for (int n = 1; n < 7; n++) {
                                tempNext.add(Calendar.DATE, 1);
                                dkList.add(sdf.format(tempNext.getTime()));
                            }
                            fillAllDataEventDao(mData, d, datekey, dkList);
                            //pre
                        } else if (d.getBegin() < (gsd.getTimeInMillis() - 1) && d.getEnd() > (gsd.getTimeInMillis() - 1)) {
                            d.setIs_pre(1);
                            d.setIs_next(0);
                            // Days from the week start to the end, plus 1. Example: an end at
                            // 15:00 on the week's second day is 1 day and 15 hours after the
                            // start, which divides to 1, plus 1 = 2 columns.
                            d.setKuaday((int) (((d.getEnd() - gsd.getTimeInMillis()) / (1000 * 60 * 60 * 24)) + 1));

                            String datekey = sdf.format(gsd.getTime());
                            ArrayList<String> dkList = new ArrayList<>();
                            GregorianCalendar tempNext = (GregorianCalendar) gsd.clone();
                            for (int n = 1; n < d.getKuaday(); n++) {
                                tempNext.add(Calendar.DATE, 1);
                                dkList.add(sdf.format(tempNext.getTime()));
                            }
                            fillAllDataEventDao(mData, d, datekey, dkList);
                            //next
                        } else if (d.getEnd() > (ged.getTimeInMillis() + 1) && d.getBegin() < (ged.getTimeInMillis() + 1)) {
                            d.setIs_pre(0);
                            d.setIs_next(1);
                            // Same formula with the week end: days from the raw begin to ged, plus
                            // 1.
                            d.setKuaday(((int) ((ged.getTimeInMillis() - d.getBegin() - 1) / (1000 * 60 * 60 * 24))) + 1);

                            String key = sdf.format(gdbegin1.getTime());
                            ArrayList<String> dkList = new ArrayList<>();
                            GregorianCalendar tempNext = (GregorianCalendar) gsd.clone();
                            tempNext.setTimeInMillis(d.getBegin());
                            for (int n = 1; n < d.getKuaday(); n++) {
                                tempNext.add(Calendar.DATE, 1);
                                dkList.add(sdf.format(tempNext.getTime()));
                            }
                            fillAllDataEventDao(mData, d, key, dkList);
                            //f
                        } else if (d.getBegin() >= gsd.getTimeInMillis() - 1 && d.getEnd() <= ged.getTimeInMillis() + 1) {
                            String key = sdf.format(gdbegin1.getTime());
                            d.setIs_pre(0);
                            d.setIs_next(0);
                            d.setKuaday(spanningDays);
                            ArrayList<String> dkList = new ArrayList<>();
                            GregorianCalendar tempNext = (GregorianCalendar) gsd.clone();
                            tempNext.setTimeInMillis(d.getBegin());
                            for (int n = 1; n < d.getKuaday(); n++) {
                                tempNext.add(Calendar.DATE, 1);
                                dkList.add(sdf.format(tempNext.getTime()));
                            }
                            fillAllDataEventDao(mData, d, key, dkList);
                        }
                    }
                }
            }
        }
        // Up and down maps are returned together so callers can draw multi-day and all-day bars
        // apart from single-day timed events.
        weekData.setUpData(mData);
        weekData.setDownData(allday);
        return weekData;
    }

    /**
     * Variant of getWeekDataEventDao that returns a single map: single-day timed events are stored
     * with the rest instead of in a separate down map, and are sorted with comparatorEventDao2 as
     * they are added. In the all-day case that starts before the week, the day count starts from
     * the week start in UTC without any zone offset, and the entry is always stored.
     */
    public TreeMap<String, ArrayList<EventDao>> getWeekDataEventDaoF(ArrayList<EventDao> data, GregorianCalendar sd, GregorianCalendar ed, int ROWSWEEK) {
        TimeZone myZone = TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity));
        TimeZone gmt = TimeZone.getTimeZone("GMT");
        SimpleDateFormat sdfgmt = new SimpleDateFormat("MM/dd/yyyy");
        sdfgmt.setTimeZone(gmt);

        EventDaoWeekData weekData = new EventDaoWeekData();
        TreeMap<String, ArrayList<EventDao>> mData = new TreeMap<String, ArrayList<EventDao>>();
        GregorianCalendar gsd = (GregorianCalendar) sd.clone();
        GregorianCalendar ged = (GregorianCalendar) ed.clone();

        if (data != null && !data.isEmpty()) {
            Collections.sort(data, comparatorEventDao1);
            for (EventDao d : data) {

                d.setIs_next(0);
                d.setIs_pre(0);
                d.setIsFirst(1);
                if (d.getAllday() == 1) {
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    sdf1.setTimeZone(TimeZone.getTimeZone(myZone.getID()));
                    GregorianCalendar eventBeginTime = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    GregorianCalendar eventEndTime = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    eventBeginTime.setTimeInMillis(d.getBegin());
                    eventEndTime.setTimeInMillis(d.getEnd());

                    long beginformyzone = Utils.convertAlldayUtcToLocal(null, d.getBegin(), myZone.getID());
                    long endformyzone = Utils.convertAlldayUtcToLocal(null, d.getEnd(), myZone.getID());
                    GregorianCalendar tempStart = (GregorianCalendar) eventBeginTime.clone();
                    int spanningDays = 0;
                    if (tempStart.before(eventEndTime)) {
                        while (tempStart.get(Calendar.YEAR) != eventEndTime.get(Calendar.YEAR)
                                || tempStart.get(Calendar.MONTH) != eventEndTime.get(Calendar.MONTH)
                                || tempStart.get(Calendar.DAY_OF_MONTH) != eventEndTime.get(Calendar.DAY_OF_MONTH)) {
                            tempStart.add(Calendar.DATE, +1);
                            spanningDays++;
                        }
                    }

                    // One-cell all-day events are kept only within sd..ed, with 1 ms of slack at
                    // each end.
                    if (spanningDays <= 1) {
                        if (beginformyzone >= gsd.getTimeInMillis() - 1 && endformyzone <= ged.getTimeInMillis() + 1) {
                            d.setKuaday(1);
                            fillAllDataEventDao(mData, d, sdf.format(eventBeginTime.getTime()), null);
                        }
                    } else {//spanningDays>1
                        //pre,next  yes
                        if (beginformyzone < gsd.getTimeInMillis() - 1 && endformyzone > ged.getTimeInMillis() + 1) {
                            d.setIs_pre(1);
                            d.setIs_next(1);
                            d.setKuaday(ROWSWEEK);
                            String datekey = sdf1.format(gsd.getTime());
                            ArrayList<String> dkList = new ArrayList<>();

                            GregorianCalendar tempNext = (GregorianCalendar) gsd.clone();
                            for (int n = 1; n < 7; n++) {
                                tempNext.add(Calendar.DATE, 1);
                                dkList.add(sdf1.format(tempNext.getTime()));
                            }
                            fillAllDataEventDao(mData, d, datekey, dkList);
                            //pre
                        } else if (beginformyzone < gsd.getTimeInMillis() - 1 && endformyzone > gsd.getTimeInMillis() - 1) {
                            d.setIs_pre(1);
                            d.setIs_next(0);

                            GregorianCalendar temp1 = (GregorianCalendar) gsd.clone();
                            // Only the zone is changed, not the instant, so the count starts from
                            // the week start's UTC date.
                            temp1.setTimeZone(TimeZone.getTimeZone("UTC"));

                            GregorianCalendar tempEnd = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                            tempEnd.setTimeInMillis((d.getEnd() - 1));
                            // Counts days to 1 ms before the end, starting at 1. Example: an end
                            // at midnight at the start of the week's third day falls on the second
                            // day and gives 2.
                            int spanningDaysPre = 1;
                            if (temp1.before(tempEnd)) {
                                while (temp1.get(Calendar.YEAR) != tempEnd.get(Calendar.YEAR)
                                        || temp1.get(Calendar.MONTH) != tempEnd.get(Calendar.MONTH)
                                        || temp1.get(Calendar.DAY_OF_MONTH) != tempEnd.get(Calendar.DAY_OF_MONTH)) {
                                    temp1.add(Calendar.DATE, +1);
                                    spanningDaysPre++;
                                }
                            }
                            d.setKuaday(spanningDaysPre);

                            String datekey = sdf1.format(gsd.getTime());
                            ArrayList<String> dkList = new ArrayList<>();
                            GregorianCalendar tempNext = (GregorianCalendar) gsd.clone();
                            for (int n = 1; n < d.getKuaday(); n++) {
                                tempNext.add(Calendar.DATE, 1);
                                dkList.add(sdf1.format(tempNext.getTime()));
                            }
                            fillAllDataEventDao(mData, d, datekey, dkList);
                            //next
                        } else if (beginformyzone < ged.getTimeInMillis() + 1 && endformyzone > ged.getTimeInMillis() + 1) {
                            d.setIs_pre(0);
                            d.setIs_next(1);
                            // Days from the local begin to the week end, plus 1, as in the other
                            // week methods.
                            d.setKuaday(((int) ((ged.getTimeInMillis() - beginformyzone - 1) / (1000 * 60 * 60 * 24))) + 1);
                            String key = sdf.format(eventBeginTime.getTime());
                            ArrayList<String> dkList = new ArrayList<>();
                            GregorianCalendar tempNext = (GregorianCalendar) gsd.clone();

                            tempNext.setTimeInMillis(beginformyzone);
                            for (int n = 1; n < d.getKuaday(); n++) {
                                tempNext.add(Calendar.DATE, 1);
                                dkList.add(sdf1.format(tempNext.getTime()));
                            }
                            fillAllDataEventDao(mData, d, key, dkList);
                            //f
                        } else if (beginformyzone >= gsd.getTimeInMillis() - 1 && endformyzone <= ged.getTimeInMillis() + 1) {

                            String key = sdf.format(eventBeginTime.getTime());
                            d.setIs_pre(0);
                            d.setIs_next(0);
                            d.setKuaday(spanningDays);
                            ArrayList<String> dkList = new ArrayList<>();
                            GregorianCalendar tempNext = (GregorianCalendar) gsd.clone();
                            tempNext.setTimeInMillis(beginformyzone);
                            for (int n = 1; n < d.getKuaday(); n++) {
                                tempNext.add(Calendar.DATE, 1);
                                dkList.add(sdf1.format(tempNext.getTime()));
                            }
                            fillAllDataEventDao(mData, d, key, dkList);
                        }
                    }
                } else {
                    //一个gd内，gdbegin1,gdend1
                    sdf.setTimeZone(myZone);
                    // The event's own begin and end in the user's zone, used for day counting and
                    // for the first key.
                    GregorianCalendar gdbegin1 = new GregorianCalendar(myZone);
                    GregorianCalendar gdend1 = new GregorianCalendar(myZone);
                    gdbegin1.setTimeInMillis(d.getBegin());
                    gdend1.setTimeInMillis(d.getEnd());
                    gdend1.setTimeZone(myZone);
                    gdbegin1.setTimeZone(myZone);

                    // An end at exactly midnight is moved back a day so the event does not spill
                    // into the next day.
                    if (gdend1.get(Calendar.HOUR) == 0 && gdend1.get(Calendar.HOUR_OF_DAY) == 0
                            && gdend1.get(Calendar.MINUTE) == 0 && gdend1.get(Calendar.SECOND) == 0
                            && gdend1.get(Calendar.MILLISECOND) == 0) {
                        gdend1.add(Calendar.DATE, -1);
                    }
                    GregorianCalendar tempStart = (GregorianCalendar) gdbegin1.clone();
                    int spanningDays = 1;
                    if (tempStart.before(gdend1)) {
                        while (tempStart.get(Calendar.YEAR) != gdend1.get(Calendar.YEAR)
                                || tempStart.get(Calendar.MONTH) != gdend1.get(Calendar.MONTH)
                                || tempStart.get(Calendar.DAY_OF_MONTH) != gdend1.get(Calendar.DAY_OF_MONTH)) {
                            tempStart.add(Calendar.DATE, +1);
                            spanningDays++;
                        }
                    }


                    // Single-day timed events are added to the same map as the bars;
                    // fillAllDataEventDao's sort puts them after multi-day and all-day entries of
                    // that day.
                    if (spanningDays == 1) {
                        d.setKuaday(1);
                        fillAllDataEventDao(mData, d, sdf.format(gdbegin1.getTime()), null);
                    } else {
                        //                      pre,next  yes
                        if (d.getBegin() < (gsd.getTimeInMillis() - 1) && d.getEnd() > (ged.getTimeInMillis() + 1)) {
                            d.setIs_pre(1);
                            d.setIs_next(1);
                            d.setKuaday(ROWSWEEK);
                            String datekey = sdf.format(gsd.getTime());
                            ArrayList<String> dkList = new ArrayList<>();
                            GregorianCalendar tempNext = (GregorianCalendar) gsd.clone();
                            for (int n = 1; n < 7; n++) {
                                tempNext.add(Calendar.DATE, 1);
                                dkList.add(sdf.format(tempNext.getTime()));
                            }
                            fillAllDataEventDao(mData, d, datekey, dkList);
                            //pre
                        } else if (d.getBegin() < (gsd.getTimeInMillis() - 1) && d.getEnd() > (gsd.getTimeInMillis() - 1)) {
                            d.setIs_pre(1);
                            d.setIs_next(0);
                            // Days from the week start to the event end, plus 1, as in
                            // getWeekDataEventDao.
                            d.setKuaday((int) (((d.getEnd() - gsd.getTimeInMillis()) / (1000 * 60 * 60 * 24)) + 1));

                            String datekey = sdf.format(gsd.getTime());
                            ArrayList<String> dkList = new ArrayList<>();
                            GregorianCalendar tempNext = (GregorianCalendar) gsd.clone();
                            for (int n = 1; n < d.getKuaday(); n++) {
                                tempNext.add(Calendar.DATE, 1);
                                dkList.add(sdf.format(tempNext.getTime()));
                            }
                            fillAllDataEventDao(mData, d, datekey, dkList);
                            //next
                        } else if (d.getEnd() > (ged.getTimeInMillis() + 1) && d.getBegin() < (ged.getTimeInMillis() + 1)) {
                            d.setIs_pre(0);
                            d.setIs_next(1);
                            d.setKuaday(((int) ((ged.getTimeInMillis() - d.getBegin() - 1) / (1000 * 60 * 60 * 24))) + 1);
                            String key = sdf.format(gdbegin1.getTime());
                            ArrayList<String> dkList = new ArrayList<>();
                            GregorianCalendar tempNext = (GregorianCalendar) gsd.clone();
                            tempNext.setTimeInMillis(d.getBegin());
                            for (int n = 1; n < d.getKuaday(); n++) {
                                tempNext.add(Calendar.DATE, 1);
                                dkList.add(sdf.format(tempNext.getTime()));
                            }
                            fillAllDataEventDao(mData, d, key, dkList);
                            //f
                        } else if (d.getBegin() >= gsd.getTimeInMillis() - 1 && d.getEnd() <= ged.getTimeInMillis() + 1) {

                            String key = sdf.format(gdbegin1.getTime());
                            d.setIs_pre(0);
                            d.setIs_next(0);
                            d.setKuaday(spanningDays);
                            ArrayList<String> dkList = new ArrayList<>();
                            GregorianCalendar tempNext = (GregorianCalendar) gsd.clone();
                            tempNext.setTimeInMillis(d.getBegin());
                            for (int n = 1; n < d.getKuaday(); n++) {
                                tempNext.add(Calendar.DATE, 1);
                                dkList.add(sdf.format(tempNext.getTime()));
                            }
                            fillAllDataEventDao(mData, d, key, dkList);
                        }
                    }
                }
            }
        }
        // Only the bucketed map is returned; each list in it is already in comparatorEventDao2
        // order.
        return mData;
    }

}
