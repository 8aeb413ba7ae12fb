/*
 * Shows a pager page of whole weeks as a grid of day cells (up to four week rows), loads each
 * day's events and tasks in the background, draws them as bars, and lets the user drag an event to
 * another day or long-press a day to create one. getFragment turns a pager position into a date
 * and stores it in the arguments. onAttach reads them and aligns the start to the first day of the
 * week, onCreate builds the dates and per-week date keys and starts MyTask, and onCreateView binds
 * the cells. MyTask fills mAllData, a map from yyyy-MM-dd keys to event lists, and its
 * onPostExecute or refresh draws each week into its own FrameLayout. A drop goes through doDrop to
 * a HandlerDropThread whose result returns through mHandler, which records the changed event and
 * starts another MyTask so a simple single-day change can be applied to mAllData without a full
 * reload.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.EventDaoDrop;
import com.elnovel.tinycalendar.api.entity.EventDaoMini;
import com.elnovel.tinycalendar.dataObject.DOWeekTitle;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.ColorHelper;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.helper.HandlerDataHelper;
import com.elnovel.tinycalendar.helper.Main2ShowHelper;
import com.elnovel.tinycalendar.helper.TopTitleOfWeekHelper;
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
 * Each instance covers one page; its position fixes its dates and also decides whether a reload
 * started with true redraws it.
 */
public class CustomSubWeekFragment extends Fragment {

    /**
     * Set only once in onAttach, on the first attach, and used as the Context for every helper,
     * dialog and toast.
     */
    private Activity mActivity;
    private DOFragmentNeed mDoFragmentNeed;

    private android.view.ViewGroup.LayoutParams frameLayout1_params, frameLayout2_params;
    /**
     * First day of the first shown week at 00:00:00.001, as computed by getweek; onCreate counts
     * the shown days from here.
     */
    private GregorianCalendar mStartCalendar;
    /**
     * One calendar per shown day, one day apart. Entry i belongs to cell i of mMonthTV and to
     * mGroups.get(i / 7).get(i % 7).
     */
    private ArrayList<GregorianCalendar> mDayNumberList = new ArrayList<GregorianCalendar>();
    /**
     * mDayNumber is the week count times 7; mDAY_OF_WEEK is overwritten by each call to getweek.
     */
    private int mDayNumber = 0, mDAY_OF_WEEK = 0, mWeekHeight;
    private Resources mResources;
    private String mWeekStr[] = new String[7];

    /**
     * Static, so every instance shares it; getFragment always sets it, onAttach sets it only while
     * it is still null.
     */
    private static SharedPreferences sp;
    private boolean isTablet;

    private SimpleDateFormat sdf;
    /**
     * One list per shown week holding its seven day keys in the format of sdf, used to look up
     * mAllData.
     */
    private ArrayList<ArrayList<String>> mGroups = new ArrayList<ArrayList<String>>();
    /**
     * Day key to that day's events and tasks. MyTask replaces or edits it, and doDrop removes an
     * event from its old day before the move is saved.
     */
    private TreeMap<String, ArrayList<EventDao>> mAllData = new TreeMap<String, ArrayList<EventDao>>();

    /**
     * One FrameLayout per shown week that receives that week's event bars; its size matches the
     * number of week rows in use.
     */
    private ArrayList<FrameLayout> mFrameLayouts = new ArrayList<FrameLayout>();
    /**
     * Day-number cells in display order; a cell's list index is also its index into
     * mDayNumberList.
     */
    private ArrayList<MonthTodayTextView> mMonthTV = new ArrayList<MonthTodayTextView>();

    /**
     * The pager position this page was created for, compared with MyApplication's newPosition
     * before redrawing.
     */
    private int currentPosition;

    private View mWeeksView;

    private LinearLayout mWeek_Layout;
    private Typeface mTypeface;
    private int titleColor, titleColor1, mTextColor, mMonthLine, mTodayTextColor, mTodayColor, mActionBarHeight, mStateBarHeight;
    /**
     * Index of today's cell in mMonthTV, or -1 when today is not on this page. Drag code uses it
     * to restore the today background.
     */
    private int mTodayIndex = -1;
    private boolean mIsDark, mIsShowTask;
    private int mToday_bg, mMain_bg;
    private View line1, line2, line3, line4, line5, line6, line7;
    private int mHeight, mEventHeight, mSumDayHeight, mWidth;
    private HandlerDataHelper mDataHelper;
    private Map<String, Object> addWeekViewParams;

    /**
     * editingEvent is the event before a change and newDoEvent the event after it. newEventId -1
     * means no pending change; MyTask takes its quick path only when it is not -1, then sets it
     * back to -1.
     */
    private EventDao newDoEvent = null, editingEvent = null;
    private Long newEventId = -1L;

    /**
     * Finishes a drop on cell v: restores the cell background, then either starts a background
     * move of doe to that cell's date or, if the day already holds doe, only shows the dragged bar
     * again.
     */
    private void doDrop(View v, TextView tvb, EventDao doe) {
        // The drop is over, so the highlight from ACTION_DRAG_ENTERED is replaced by the normal
        // background: today's colour at alpha 127, or none.
        int index = mMonthTV.indexOf(v);
        if (mTodayIndex == index) {
            v.setBackgroundColor(mToday_bg);
            v.getBackground().setAlpha(127);
        } else {
            v.setBackgroundResource(0);
        }
        //先判断时间点
        GregorianCalendar clickCal = mDayNumberList.get(index);
        //得到最新点击的时间
        int newPN = index / 7;
        // Cells are laid out seven per row, so for example index 9 gives week 1, weekday column 2
        // in mGroups.
        int newWN = index % 7;
        ArrayList<EventDao> dayEvents = mAllData.get(mGroups.get(newPN).get(newWN));
        // contains uses EventDao.equals. When the target day already holds this event nothing is
        // moved.
        if (dayEvents == null || dayEvents.isEmpty() || !dayEvents.contains(doe)) {
            GregorianCalendar newCal;
            // All-day events are placed in UTC and timed events in the user's zone, so the date
            // fields set below name the intended day in each case.
            if (doe.getAllday() != 0) {
                newCal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            } else {
                newCal = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
            }
            // Keeps the event's time of day and takes only year, month and day from the target
            // cell; an event beginning at 14:30 on the 3rd dropped on the 10th gets 14:30 on the
            // 10th.
            newCal.setTimeInMillis(doe.getBegin());
            newCal.set(Calendar.YEAR, clickCal.get(Calendar.YEAR));
            newCal.set(Calendar.MONTH, clickCal.get(Calendar.MONTH));
            newCal.set(Calendar.DAY_OF_MONTH, clickCal.get(Calendar.DAY_OF_MONTH));
            //更新成新时间
            if (mAllData == null || mAllData.get(sdf.format(new Date(doe.getBegin()))) == null || !mAllData.get(sdf.format(new Date(doe.getBegin()))).contains(doe)) {

            } else {
                mAllData.get(sdf.format(new Date(doe.getBegin()))).remove(doe);
            }
            //新建线程处理
            HandlerDropThread handlerCopyThread = new HandlerDropThread(mHandler, mActivity, doe.getAllday() != 0, doe, newCal);
            handlerCopyThread.start();
        } else {
            // Dropped on its own day: the bar, hidden while it was dragged, is made visible again
            // on the next frame through post.
            if (tvb != null) {
                if (tvb.getVisibility() == View.GONE) {
                    tvb.post(() -> tvb.setVisibility(View.VISIBLE));
                }
            }
        }
    }

    /**
     * Builds a page for a pager position. Position 1500 is the page holding today, and each step
     * away moves by the page's length in days.
     */
    public static Fragment getFragment(Activity mActivity, int position, DOFragmentNeed doFragmentNeed) {
        String packageName = mActivity.getPackageName();
        // Same preference file the app reads elsewhere; stored in the static sp so the new
        // instance finds it in onAttach.
        sp = mActivity.getSharedPreferences(packageName + "_preferences", Context.MODE_MULTI_PROCESS);

        GregorianCalendar currentCalen = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        int firstDayOfWeek = WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", ""));
        // getweek reads the first day of the week from this calendar, so it must be set before the
        // calendar goes into the arguments.
        currentCalen.setFirstDayOfWeek(firstDayOfWeek);
        int weekOfMonths = Main2ShowHelper.getCustomViewIndex(Integer.parseInt(sp.getString("preferences_custom_view", "6")));
        // With a custom view of 2 weeks, position 1501 gives today plus 14 days and position 1499
        // today minus 14 days.
        currentCalen.add(Calendar.DAY_OF_MONTH, weekOfMonths * 7 * (position - 1500));

        CustomSubWeekFragment frag = new CustomSubWeekFragment();
        Bundle b = new Bundle();
        // onAttach reads these three values back by the same keys.
        b.putSerializable("dof", doFragmentNeed);
        b.putSerializable("calen", currentCalen);
        b.putSerializable("position", position);
        frag.setArguments(b);
        return frag;
    }

    /**
     * One instance per day cell; v in onDrag is the cell under the drag, and the local state
     * carries the dragged bar and its event.
     */
    class MyOnDragListener implements View.OnDragListener {

        public boolean onDrag(View v, DragEvent event) {
            // Handles each of the expected events
            EventDaoDrop eventDaoDrop = (EventDaoDrop) event.getLocalState();
            // Without the dragged bar there is nothing to move. Returning false on
            // ACTION_DRAG_STARTED makes Android stop sending this drag to the cell.
            if (eventDaoDrop.getTvb() == null) {
                return false;
            }
            TextViewBorder tvb = eventDaoDrop.getTvb();
            TextView textView = (TextView) tvb;
            EventDao doe = eventDaoDrop.getDoe();
            switch (event.getAction()) {
                // Highlights the dragged bar with white text. The cell then takes part only if the
                // clip carries plain text.
                case DragEvent.ACTION_DRAG_STARTED:
                    if (tvb != null) {
                        tvb.setVisibility(View.VISIBLE);
                        tvb.setLight(tvb.getColor(), true);
                        tvb.setTextColor(Color.WHITE);
                    }
                    if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        return true;
                    }
                    return false;

                case DragEvent.ACTION_DRAG_ENTERED:
                    // The today cell uses a dark or light drop drawable at alpha 127, about half
                    // opaque, so its own background still shows; other cells use the plain drop
                    // drawable.
                    if (mMonthTV.indexOf(v) == mTodayIndex) {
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
                    return true;

                // Returning true keeps the cell receiving location updates while the drag moves
                // over it.
                case DragEvent.ACTION_DRAG_LOCATION:
                    return true;

                // Undoes the ACTION_DRAG_ENTERED highlight in the same way doDrop does.
                case DragEvent.ACTION_DRAG_EXITED:
                    int index = mMonthTV.indexOf(v);
                    if (mTodayIndex == index) {
                        v.setBackgroundColor(mToday_bg);
                        v.getBackground().setAlpha(127);
                    } else {
                        v.setBackgroundResource(0);
                    }
                    return true;

                // Three cases: an event with dtend 0 and upload 1 moves at once; an event with
                // type 0 and dtend 0 asks once through a dialog; every other event moves at once.
                case DragEvent.ACTION_DROP:
                    // True when the event type is 0; only used to pick the confirmation branch.
                    boolean noLocal = doe.getType() == 0 ? true : false;
                    if (doe.getDtend() == 0 && doe.getUpload() == 1) {
                        doDrop(v, tvb, doe);
                    } else if (noLocal && doe.getDtend() == 0) {
                        // the first drop of such an event asks for confirmation once
                        boolean isFirst = sp.getBoolean("not_sync_first_local", true);
                        if (isFirst) {
                            showDialog(mIsDark, v, tvb, doe);
                            // The flag is cleared as soon as the dialog opens, whatever the user
                            // then picks, so later drops of such events skip the dialog. commit
                            // writes synchronously.
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("not_sync_first_local", false);
                            editor.commit();
                        } else {
                            doDrop(v, tvb, doe);
                        }
                    } else {
                        doDrop(v, tvb, doe);
                    }
                    return true;

                case DragEvent.ACTION_DRAG_ENDED:
                    // getResult is false when no cell accepted the drop, so the hidden bar is made
                    // visible again.
                    if (!event.getResult()) {
                        if (tvb != null) {
                            if (tvb.getVisibility() == View.GONE) {
                                tvb.post(() -> textView.setVisibility(View.VISIBLE));
                            }
                        }
                    }
                    if (tvb != null) {
                        // Puts back the bar's own colour, replacing the white highlight from
                        // ACTION_DRAG_STARTED; in light mode the text returns to the dark text
                        // colour.
                        tvb.setColor(tvb.ismIsShapeTemp(), mActivity, tvb.getColor(), tvb.ismFlag(), tvb.isCycle());
                        if (Utils.isLightMode(mActivity)) {
                            tvb.setTextColor(mActivity.getResources().getColor(R.color.text_black31));
                        }
                    }
                    return true;

                // An unknown action type was received.
                default:
                    // No case here matches, so the method ends with false.
                    Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                    break;
            }
            return false;
        }
    }


    /**
     * Returns a copy of pDate moved back to the first day of its week at 00:00:00.001, and stores
     * pDate's weekday in mDAY_OF_WEEK.
     */
    private GregorianCalendar getweek(GregorianCalendar pDate) {
        GregorianCalendar result = (GregorianCalendar) pDate.clone();
        //检查current
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth2(result.get(GregorianCalendar.YEAR),
                result.get(GregorianCalendar.MONTH), result.get(GregorianCalendar.DAY_OF_MONTH));
        // Calendar.SUNDAY is 1, so a week starting on Sunday gives 0 and one starting on Monday
        // gives 1.
        int stdFDOW = result.getFirstDayOfWeek() - 1;//1-6-0
        // When the start day is not after the weekday, go back the difference; otherwise go back a
        // further 7 days. With Monday start (1): weekday 3 moves by -2, weekday 0 moves by 1 - 0 -
        // 7 = -6.
        if (stdFDOW <= mDAY_OF_WEEK) {
            result.add(Calendar.DAY_OF_MONTH, stdFDOW - mDAY_OF_WEEK);
        } else {
            result.add(Calendar.DAY_OF_MONTH, stdFDOW - mDAY_OF_WEEK - 7);
        }
        // Both hour fields are zeroed so the result is the start of the day, with one millisecond
        // set.
        result.set(GregorianCalendar.HOUR, 0);
        result.set(GregorianCalendar.HOUR_OF_DAY, 0);
        result.set(GregorianCalendar.MINUTE, 0);
        result.set(GregorianCalendar.SECOND, 0);
        result.set(GregorianCalendar.MILLISECOND, 1);
        return result;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
        mResources = context.getResources();
        mTypeface = Typeface.createFromAsset(mActivity.getAssets(), "roboto-regular.ttf");
        addWeekViewParams = new HashMap<String, Object>();
        if (sp == null) {
            String packageName = mActivity.getPackageName();
            sp = mActivity.getSharedPreferences(packageName + "_preferences", Context.MODE_MULTI_PROCESS);
        }
        isTablet = Utils.isTablet(mActivity);
        //主要用来确定颜色
        mIsDark = !Utils.isLightMode(mActivity);
        int textColor;
        if (mIsDark) {
            titleColor = mResources.getColor(R.color.white);
            titleColor1 = mResources.getColor(R.color.white6);
            mTextColor = mResources.getColor(R.color.white);
            textColor = mResources.getColor(R.color.white);
            mMonthLine = mResources.getColor(R.color.white7);
            mToday_bg = mResources.getColor(R.color.theme_dark3);
            mMain_bg = mResources.getColor(R.color.theme_dark3);
        } else {
            titleColor = mResources.getColor(R.color.text_black31);
            titleColor1 = mResources.getColor(R.color.text_black19);
            mTextColor = mResources.getColor(R.color.text_black19);
            textColor = mResources.getColor(R.color.text_black18);
            mMonthLine = mResources.getColor(R.color.text_black28);
            mToday_bg = mResources.getColor(R.color.white);
            mMain_bg = mResources.getColor(R.color.white);
        }
        Drawable taskNo = ContextCompat.getDrawable(mActivity, R.drawable.task_nocompleted_image);
        // Both task icons are drawn in a 12dp square.
        taskNo.setBounds(0, 0, Utils.dp2px(mActivity.getApplicationContext(), 12), Utils.dp2px(mActivity.getApplicationContext(), 12));
        Drawable taskYes = ContextCompat.getDrawable(mActivity, R.drawable.task_completed_image);
        taskYes.setBounds(0, 0, Utils.dp2px(mActivity.getApplicationContext(), 12), Utils.dp2px(mActivity.getApplicationContext(), 12));
        int fontSize, top = 0;
        // Font size setting 1 uses 13 for bar text with a -3dp top offset; any other value uses 11
        // and no offset.
        if (MyApplication.fontSize == 1) {
            fontSize = 13;
            top = Utils.dp2px(mActivity, -3);
        } else {
            fontSize = 11;
        }
        int[] attrs = new int[]{android.R.attr.selectableItemBackground};
        TypedValue outValue = new TypedValue();
        // A fresh TypedValue has resourceId 0, so the selectable item background is resolved from
        // the activity theme itself.
        TypedArray typedArray = mActivity.getTheme().obtainStyledAttributes(outValue.resourceId, attrs);

        // Passed unchanged to every addWeekView2ShowEventDao call, so each bar uses the same look.
        addWeekViewParams.put("isLight", !mIsDark);
        addWeekViewParams.put("isTablet", isTablet);
        addWeekViewParams.put("taskCompleted", taskNo);
        addWeekViewParams.put("unTaskCompleted", taskYes);
        addWeekViewParams.put("eventTexSize", fontSize);
        addWeekViewParams.put("top", top);
        addWeekViewParams.put("textColor", textColor);
        addWeekViewParams.put("typedArray", typedArray);

        int currentColor = Utils.getThemeColor(mActivity);
        mTodayColor = ColorHelper.setTitleTodayColor(mActivity, currentColor);
        mTodayTextColor = mResources.getColor(R.color.white);
        //从data里面获取-sum天数
        GregorianCalendar currentCalen;
        // Values written by getFragment; a fragment created without them would fail here.
        currentPosition = (Integer) getArguments().getSerializable("position");
        currentCalen = (GregorianCalendar) getArguments().getSerializable("calen");
        mDoFragmentNeed = (DOFragmentNeed) getArguments().getSerializable("dof");
        mStateBarHeight = mDoFragmentNeed.getStateBarHeight();
        mActionBarHeight = mDoFragmentNeed.getActionBarHeight();
        mWidth = (int) mDoFragmentNeed.getWidth();
        mHeight = (int) mDoFragmentNeed.getHeight();
        // Week title row height is 3/76 of the given height in integer maths, so 1920 gives 5760 /
        // 76 = 75.
        mWeekHeight = mHeight * 3 / 76;
        // Space left for the day rows after the status bar, action bar, week title row and the
        // title dimension are taken from the height.
        mSumDayHeight = (int) (mHeight - mStateBarHeight - mActionBarHeight - mWeekHeight - getResources().getDimension(R.dimen.main_heigth_title));
        mEventHeight = Utils.dp2px(mActivity, 16);
        // All shown dates are counted from the start of the week holding the page's date.
        mStartCalendar = getweek(currentCalen);
        mStartCalendar = (GregorianCalendar) mStartCalendar.clone();
        mDataHelper = new HandlerDataHelper(mActivity);
        mIsShowTask = sp.getBoolean("preferences_google_task", false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Day keys use the user's time zone so each shown day maps to one yyyy-MM-dd key.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        int weekOfMonths = Main2ShowHelper.getCustomViewIndex(Integer.parseInt(sp.getString("preferences_custom_view", "6")));
        // The custom view preference decides the number of weeks, and the page shows that many
        // times 7 days.
        mDayNumber = weekOfMonths * 7;
        //从这一天开始查
        GregorianCalendar currentCalen = (GregorianCalendar) mStartCalendar.clone();
        if (mDayNumberList != null) {
            mDayNumberList.clear();
        }
        // Dates are cloned one per day from the week start, so entry i is the start plus i days.
        for (int i = 0; i < mDayNumber; i++) {
            GregorianCalendar calendar = (GregorianCalendar) currentCalen.clone();
            mDayNumberList.add(calendar);
            currentCalen.add(Calendar.DAY_OF_MONTH, 1);
        }
        //交给button等处理去记录数据，首先在每一格里加入时间返回
        int wNumber = mDayNumber / 7;
        // Splits the dates into weeks of seven keys in the same order as the cells.
        for (int i = 0; i < wNumber; i++) {
            ArrayList<String> oneWeek = new ArrayList<String>();
            for (int j = 0; j < 7; j++) {
                oneWeek.add(sdf.format(mDayNumberList.get(i * 7 + j).getTime()));
            }
            mGroups.add(oneWeek);
        }
        task = new MyTask();
        // The first load runs on the thread pool, so pages created together can load at the same
        // time rather than waiting in the serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_sub_mini_custom, container, false);
        fragView.setBackgroundColor(mMain_bg);
        //第一：显示周-week
        WeekLayoutHelper weekLayoutHelper = new WeekLayoutHelper(mActivity, fragView, sp,
                3, null);
        weekLayoutHelper.show();
        mWeek_Layout = (LinearLayout) (fragView.findViewById(R.id.week_layout));
        mWeeksView = LayoutInflater.from(mActivity).inflate(R.layout.weeks_layout, null);
        mWeek_Layout.addView(mWeeksView);
        mWeek_Layout.setBackgroundColor(mMain_bg);
        LinearLayout linearLayout = (LinearLayout) mWeeksView.findViewById(R.id.weeks_layout);
        if (mIsDark) {
            linearLayout.setBackgroundColor(mMain_bg);
        }
        // The title row takes the height computed in onAttach.
        mWeek_Layout.getLayoutParams().height = mWeekHeight;
        //显示周
        DOWeekTitle mDOWeekTitle = WeekHelper.getFirstDayOfWeek2Show(mActivity, sp.getString("preferences_week_starts", ""));
        // Weekday labels come in the order of the chosen first day; the Saturday and Sunday
        // positions let the title helper colour them apart.
        mWeekStr = mDOWeekTitle.getText();
        int satIndex = mDOWeekTitle.getSatPosition();
        int sunIndex = mDOWeekTitle.getSunPosition();
        TopTitleOfWeekHelper.initWeeksOfMonth(satIndex, sunIndex, mActivity, Integer.parseInt(mActivity.getString(R.string.view_type_custom)), mWeeksView, mWeekStr, mWidth, mWeekHeight, titleColor, titleColor1);
        //draw lines
        View lineView1 = fragView.findViewById(R.id.mini_line1);
        View lineView2 = fragView.findViewById(R.id.mini_line2);
        View lineView3 = fragView.findViewById(R.id.mini_line3);
        View lineView4 = fragView.findViewById(R.id.mini_line4);
        lineView1.setBackgroundColor(mMonthLine);
        lineView2.setBackgroundColor(mMonthLine);
        lineView3.setBackgroundColor(mMonthLine);
        lineView4.setBackgroundColor(mMonthLine);
        subView1 = fragView.findViewById(R.id.mini_container1);
        subView2 = fragView.findViewById(R.id.mini_container2);
        subView3 = fragView.findViewById(R.id.mini_container3);
        subView4 = fragView.findViewById(R.id.mini_container4);
        //直接去setHeight
        boolean isSmall = true;
        // Sets the day rows' heights from the height left for days and the number of weeks.
        ViewVisiableHelper.setWeekHeightOfMonth(isSmall, subView3, subView4, mSumDayHeight, mDayNumber / 7);
        //开始加视图
        initView(fragView, subView1, subView2, subView3, subView4);
        return fragView;
    }

    /**
     * The four week row containers; initView reads frames, lines and cells from each.
     */
    private View subView1, subView2, subView3, subView4;

    /**
     * Long-press listener holding the cell index; it passes the index to longClick.
     */
    private class TempOnClickListener implements View.OnLongClickListener {
        private int index;

        public TempOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public boolean onLongClick(View v) {
            longClick(index);
            return true;
        }
    }

    /**
     * Collects the week frames and day cells in use, colours the grid lines and fills each cell
     * with its day number, today mark and weekend colour.
     */
    private void initView(View rootView, View subView1, View subView2, View subView3, View subView4) {
        final FrameLayout frameLayout1 = (FrameLayout) subView1.findViewById(R.id.WeekOfMini1);
        final FrameLayout frameLayout2 = (FrameLayout) subView2.findViewById(R.id.WeekOfMini1);
        final FrameLayout frameLayout3 = (FrameLayout) subView3.findViewById(R.id.WeekOfMini1);
        final FrameLayout frameLayout4 = (FrameLayout) subView4.findViewById(R.id.WeekOfMini1);
        if (mFrameLayouts != null) {
            mFrameLayouts.clear();
        }
        // Weeks one and two are always used; the third joins above 14 days and the fourth above
        // 21, so mFrameLayouts matches the shown weeks.
        mFrameLayouts.add(frameLayout1);
        mFrameLayouts.add(frameLayout2);
        if (mDayNumber > 14) {
            mFrameLayouts.add(frameLayout3);
        }
        if (mDayNumber > 21) {
            mFrameLayouts.add(frameLayout4);
        }
        //小日历是每周和每周之间划线
        line1 = rootView.findViewById(R.id.MiniLine1);
        line2 = rootView.findViewById(R.id.MiniLine2);
        line3 = rootView.findViewById(R.id.MiniLine3);
        line4 = rootView.findViewById(R.id.MiniLine4);
        line5 = rootView.findViewById(R.id.MiniLine5);
        line6 = rootView.findViewById(R.id.MiniLine6);
        line7 = rootView.findViewById(R.id.MiniLine7);
        View lineo1 = subView1.findViewById(R.id.MiniLine1);
        View lineo2 = subView1.findViewById(R.id.MiniLine2);
        View lineo3 = subView1.findViewById(R.id.MiniLine3);
        View lineo4 = subView1.findViewById(R.id.MiniLine4);
        View lineo5 = subView1.findViewById(R.id.MiniLine5);
        View lineo6 = subView1.findViewById(R.id.MiniLine6);
        View lineo7 = subView1.findViewById(R.id.MiniLine7);
        View linet1 = subView2.findViewById(R.id.MiniLine1);
        View linet2 = subView2.findViewById(R.id.MiniLine2);
        View linet3 = subView2.findViewById(R.id.MiniLine3);
        View linet4 = subView2.findViewById(R.id.MiniLine4);
        View linet5 = subView2.findViewById(R.id.MiniLine5);
        View linet6 = subView2.findViewById(R.id.MiniLine6);
        View linet7 = subView2.findViewById(R.id.MiniLine7);

        View linee1 = subView3.findViewById(R.id.MiniLine1);
        View linee2 = subView3.findViewById(R.id.MiniLine2);
        View linee3 = subView3.findViewById(R.id.MiniLine3);
        View linee4 = subView3.findViewById(R.id.MiniLine4);
        View linee5 = subView3.findViewById(R.id.MiniLine5);
        View linee6 = subView3.findViewById(R.id.MiniLine6);
        View linee7 = subView3.findViewById(R.id.MiniLine7);
        View liner1 = subView4.findViewById(R.id.MiniLine1);
        View liner2 = subView4.findViewById(R.id.MiniLine2);
        View liner3 = subView4.findViewById(R.id.MiniLine3);
        View liner4 = subView4.findViewById(R.id.MiniLine4);
        View liner5 = subView4.findViewById(R.id.MiniLine5);
        View liner6 = subView4.findViewById(R.id.MiniLine6);
        View liner7 = subView4.findViewById(R.id.MiniLine7);

        // Every row's lines get the separator colour, including rows that are not in use.
        lineo1.setBackgroundColor(mMonthLine);
        lineo2.setBackgroundColor(mMonthLine);
        lineo3.setBackgroundColor(mMonthLine);
        lineo4.setBackgroundColor(mMonthLine);
        lineo5.setBackgroundColor(mMonthLine);
        lineo6.setBackgroundColor(mMonthLine);
        lineo7.setBackgroundColor(mMonthLine);
        linet1.setBackgroundColor(mMonthLine);
        linet2.setBackgroundColor(mMonthLine);
        linet3.setBackgroundColor(mMonthLine);
        linet4.setBackgroundColor(mMonthLine);
        linet5.setBackgroundColor(mMonthLine);
        linet6.setBackgroundColor(mMonthLine);
        linet7.setBackgroundColor(mMonthLine);
        linee1.setBackgroundColor(mMonthLine);
        linee2.setBackgroundColor(mMonthLine);
        linee3.setBackgroundColor(mMonthLine);
        linee4.setBackgroundColor(mMonthLine);
        linee5.setBackgroundColor(mMonthLine);
        linee6.setBackgroundColor(mMonthLine);
        linee7.setBackgroundColor(mMonthLine);
        liner1.setBackgroundColor(mMonthLine);
        liner2.setBackgroundColor(mMonthLine);
        liner3.setBackgroundColor(mMonthLine);
        liner4.setBackgroundColor(mMonthLine);
        liner5.setBackgroundColor(mMonthLine);
        liner6.setBackgroundColor(mMonthLine);
        liner7.setBackgroundColor(mMonthLine);
        final MonthTodayTextView tempTextView1 = (MonthTodayTextView) subView1.findViewById(R.id.MiniDate1);
        final MonthTodayTextView tempTextView2 = (MonthTodayTextView) subView1.findViewById(R.id.MiniDate2);
        final MonthTodayTextView tempTextView3 = (MonthTodayTextView) subView1.findViewById(R.id.MiniDate3);
        final MonthTodayTextView tempTextView4 = (MonthTodayTextView) subView1.findViewById(R.id.MiniDate4);
        final MonthTodayTextView tempTextView5 = (MonthTodayTextView) subView1.findViewById(R.id.MiniDate5);
        final MonthTodayTextView tempTextView6 = (MonthTodayTextView) subView1.findViewById(R.id.MiniDate6);
        final MonthTodayTextView tempTextView7 = (MonthTodayTextView) subView1.findViewById(R.id.MiniDate7);
        final MonthTodayTextView tempTextView8 = (MonthTodayTextView) subView2.findViewById(R.id.MiniDate1);
        final MonthTodayTextView tempTextView9 = (MonthTodayTextView) subView2.findViewById(R.id.MiniDate2);
        final MonthTodayTextView tempTextView10 = (MonthTodayTextView) subView2.findViewById(R.id.MiniDate3);
        final MonthTodayTextView tempTextView11 = (MonthTodayTextView) subView2.findViewById(R.id.MiniDate4);
        final MonthTodayTextView tempTextView12 = (MonthTodayTextView) subView2.findViewById(R.id.MiniDate5);
        final MonthTodayTextView tempTextView13 = (MonthTodayTextView) subView2.findViewById(R.id.MiniDate6);
        final MonthTodayTextView tempTextView14 = (MonthTodayTextView) subView2.findViewById(R.id.MiniDate7);
        final MonthTodayTextView tempTextView15 = (MonthTodayTextView) subView3.findViewById(R.id.MiniDate1);
        final MonthTodayTextView tempTextView16 = (MonthTodayTextView) subView3.findViewById(R.id.MiniDate2);
        final MonthTodayTextView tempTextView17 = (MonthTodayTextView) subView3.findViewById(R.id.MiniDate3);
        final MonthTodayTextView tempTextView18 = (MonthTodayTextView) subView3.findViewById(R.id.MiniDate4);
        final MonthTodayTextView tempTextView19 = (MonthTodayTextView) subView3.findViewById(R.id.MiniDate5);
        final MonthTodayTextView tempTextView20 = (MonthTodayTextView) subView3.findViewById(R.id.MiniDate6);
        final MonthTodayTextView tempTextView21 = (MonthTodayTextView) subView3.findViewById(R.id.MiniDate7);
        final MonthTodayTextView tempTextView22 = (MonthTodayTextView) subView4.findViewById(R.id.MiniDate1);
        final MonthTodayTextView tempTextView23 = (MonthTodayTextView) subView4.findViewById(R.id.MiniDate2);
        final MonthTodayTextView tempTextView24 = (MonthTodayTextView) subView4.findViewById(R.id.MiniDate3);
        final MonthTodayTextView tempTextView25 = (MonthTodayTextView) subView4.findViewById(R.id.MiniDate4);
        final MonthTodayTextView tempTextView26 = (MonthTodayTextView) subView4.findViewById(R.id.MiniDate5);
        final MonthTodayTextView tempTextView27 = (MonthTodayTextView) subView4.findViewById(R.id.MiniDate6);
        final MonthTodayTextView tempTextView28 = (MonthTodayTextView) subView4.findViewById(R.id.MiniDate7);

        if (mMonthTV != null) {
            mMonthTV.clear();
        }
        // Cells are added in row order, so list index matches mDayNumberList; rows three and four
        // are added only when their weeks are shown.
        mMonthTV.add(tempTextView1);
        mMonthTV.add(tempTextView2);
        mMonthTV.add(tempTextView3);
        mMonthTV.add(tempTextView4);
        mMonthTV.add(tempTextView5);
        mMonthTV.add(tempTextView6);
        mMonthTV.add(tempTextView7);
        mMonthTV.add(tempTextView8);
        mMonthTV.add(tempTextView9);
        mMonthTV.add(tempTextView10);
        mMonthTV.add(tempTextView11);
        mMonthTV.add(tempTextView12);
        mMonthTV.add(tempTextView13);
        mMonthTV.add(tempTextView14);
        if (mDayNumber > 14) {
            mMonthTV.add(tempTextView15);
            mMonthTV.add(tempTextView16);
            mMonthTV.add(tempTextView17);
            mMonthTV.add(tempTextView18);
            mMonthTV.add(tempTextView19);
            mMonthTV.add(tempTextView20);
            mMonthTV.add(tempTextView21);
        }
        if (mDayNumber > 21) {
            mMonthTV.add(tempTextView22);
            mMonthTV.add(tempTextView23);
            mMonthTV.add(tempTextView24);
            mMonthTV.add(tempTextView25);
            mMonthTV.add(tempTextView26);
            mMonthTV.add(tempTextView27);
            mMonthTV.add(tempTextView28);
        }
        // Today is compared by year, month and day in the user's time zone.
        GregorianCalendar currentDate = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        for (int i = 0; i < mMonthTV.size(); i++) {
            MonthTodayTextView textView = mMonthTV.get(i);
            GregorianCalendar mCalendar = mDayNumberList.get(i);
            textView.setTypeface(mTypeface);
            textView.setText(mCalendar.get(GregorianCalendar.DAY_OF_MONTH) + "");
            FontUtils.setTextSizeFor12(textView, MyApplication.fontSize);
            textView.setTextColor(mTextColor);
            // Each cell gets its own index for long-press and its own drag listener.
            TempOnClickListener tempOnClickListener = new TempOnClickListener(i);
            textView.setOnLongClickListener(tempOnClickListener);
            textView.setOnDragListener(new MyOnDragListener());
            if (currentDate.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)
                    && currentDate.get(Calendar.MONTH) == mCalendar.get(Calendar.MONTH)
                    && currentDate.get(Calendar.DAY_OF_MONTH) == mCalendar.get(Calendar.DAY_OF_MONTH)) {
                // Today's cell index is kept for the drag code and drawn bold in white on a
                // rounded mark in the today colour.
                mTodayIndex = i;
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextColor(mTodayTextColor);
                int[] outLocaltion = new int[2];
                textView.getLocationOnScreen(outLocaltion);
                // The mark radius is 15dp for font size setting 1 and 14dp otherwise.
                if (MyApplication.fontSize == 1) {
                    textView.setRectBackgound(mTodayColor, Utils.dp2px(mActivity, 15));
                } else {
                    textView.setRectBackgound(mTodayColor, Utils.dp2px(mActivity, 14));
                }
            } else {
                // Saturday and Sunday use the second title colour; other days use the main one.
                if (mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                        || mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    textView.setTextColor(titleColor1);
                } else {
                    textView.setTextColor(titleColor);
                }
            }
        }
    }

    private MyTask task;

    /**
     * Opens event creation for the pressed day at the current time rounded up to the next half
     * hour. Nothing happens when Utils.getCalenState is false.
     */
    private void longClick(int index) {
        if (!Utils.getCalenState(mActivity)) {
            return;
        }
        //需要获取点击到的views所在的day到startCalendar里面去获取
        //同时我要获取当前的时候并且替换hour与min
        GregorianCalendar current = (GregorianCalendar) mDayNumberList.get(index).clone();
        GregorianCalendar currentMin = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        current.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        current.set(GregorianCalendar.HOUR, currentMin.get(GregorianCalendar.HOUR));
        current.set(GregorianCalendar.HOUR_OF_DAY, currentMin.get(GregorianCalendar.HOUR_OF_DAY));
        current.set(GregorianCalendar.MINUTE, currentMin.get(GregorianCalendar.MINUTE));
        // Minutes over 30 go to the next full hour and minutes 1 to 29 go to :30. So 10:42 becomes
        // 11:00, 10:12 becomes 10:30, and 10:00 and 10:30 stay as they are.
        if (current.get(GregorianCalendar.MINUTE) > 30) {
            current.add(GregorianCalendar.HOUR_OF_DAY, 1);
            current.set(GregorianCalendar.MINUTE, 0);
        } else if (current.get(GregorianCalendar.MINUTE) > 0 && current.get(GregorianCalendar.MINUTE) < 30) {
            current.set(GregorianCalendar.MINUTE, 30);
        }
        // The calendar handed over already holds the rounded start time.
        EditEventHelper.createEvent(sp, mActivity, current, isTablet, 5);
    }

    /**
     * Reloads and redraws this page. execute uses AsyncTask's serial executor, unlike the first
     * load in onCreate.
     */
    public void refreshView() {
        task = new MyTask();
        task.execute(true);
    }

    @Override
    public void onDestroy() {
        // Cancels the last started load; onPostExecute is not called for a cancelled task.
        super.onDestroy();
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Receives results of background saves: arg2 gives the kind of result and arg1 11 or 10 gives
     * success or failure.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Kind 2: on success, a toast, then the changed event is recorded and a reload is
            // started or the result is sent on.
            if (msg.arg2 == 2) {

                if (msg.arg1 == 11) {
                    // Once the fragment is detached, getString and the views are not used, so the
                    // message is dropped.
                    if (!CustomSubWeekFragment.this.isAdded()) {
                        return true;
                    }
                    Toast.makeText(mActivity, getString(R.string.alert_edit_event_succe), Toast.LENGTH_SHORT).show();

                    Bundle mBundle = msg.getData();
                    if (mBundle != null) {
                        // Both editingEvent and newDoEvent are read from the same newDoEvent entry
                        // here.
                        editingEvent = (EventDao) mBundle.getSerializable("newDoEvent");
                        newDoEvent = (EventDao) mBundle.getSerializable("newDoEvent");
                        newEventId = (Long) mBundle.getSerializable("newEventId");
                    }
                    // For an event with type 0 and dtend 0, the listener registered in
                    // MyApplication gets a calendar at the event's begin time. Without a listener
                    // this page reloads with true.
                    if (editingEvent.getType() == 0 && editingEvent.getDtend() == 0) {
                        //通知前一个fragment
                        if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                            GregorianCalendar mGregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                            if (editingEvent != null) {
                                mGregorianCalendar.setTimeInMillis(editingEvent.getBegin());
                            }
                            MyApplication.getInstance().mActivity2FragmentInterface.myResult(mGregorianCalendar);
                        } else {
                            task = new MyTask();
                            task.execute(true);
                        }
                    } else {
                        // Other events reload with false, which makes onPostExecute call refresh
                        // and redraw this page whatever the pager position is.
                        task = new MyTask();
                        task.execute(false);
                    }
                }
                if (msg.arg1 == 10) {
                    if (CustomSubWeekFragment.this.isAdded()) {
                        // Kind 2 with arg1 10 only shows the failure toast.
                        Toast.makeText(mActivity, mActivity.getString(R.string.alert_edit_event_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Kind 3: on success, the old event comes from the doe entry and the new one from
            // newDoEvent, then a reload with true is started.
            if (msg.arg2 == 3) {
                if (!CustomSubWeekFragment.this.isAdded()) {
                    return true;
                }

                if (msg.arg1 == 11) {
                    Bundle mBundle = msg.getData();
                    if (mBundle != null) {
                        editingEvent = (EventDao) mBundle.getSerializable("doe");
                        newDoEvent = (EventDao) mBundle.getSerializable("newDoEvent");
                        newEventId = (Long) mBundle.getSerializable("newEventId");
                    }
                    task = new MyTask();
                    task.execute(true);
                }
            }
            return true;
        }
    });

    /**
     * Loads or updates mAllData off the main thread. The Boolean passed in comes back to
     * onPostExecute and chooses the redraw path.
     */
    private class MyTask extends AsyncTask<Boolean, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Boolean... booleans) {
            ArrayList<EventDao> deosNew;
            //    第一种情况，小移动，增加，删除
            //    第二种情况，拖拽view
            //    第三种情况，edit 增删event
            //重复的查就直接是最原始的
            //本地变化
            if (editingEvent != null && newDoEvent != null && newEventId != -1 && newDoEvent.getRecurrence() == null
                    && newDoEvent.getKuaday() == 1 && newDoEvent.getIs_pre() == 0 && newDoEvent.getIs_next() == 0) {
                // All-day events are keyed by their UTC date and timed ones by the user's zone,
                // matching how their begin time was stored.
                if (editingEvent.getAllday() == 1) {
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                } else {
                    sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                }
                //1、删除
                if (mAllData != null && mAllData.get(sdf.format(new Date(editingEvent.getBegin()))) != null
                        && mAllData.get(sdf.format(new Date(editingEvent.getBegin()))).contains(editingEvent)) {
                    mAllData.get(sdf.format(new Date(editingEvent.getBegin()))).remove(editingEvent);
                }
                //2、增加
                if (mAllData.get(sdf.format(new Date(newDoEvent.getBegin()))) != null) {
                    mAllData.get(sdf.format(new Date(newDoEvent.getBegin()))).add(newDoEvent);
                } else {
                    ArrayList<EventDao> events = new ArrayList<EventDao>();
                    events.add(newDoEvent);
                    mAllData.put(sdf.format(new Date(newDoEvent.getBegin())), events);
                }
                //3、new sort
                Collections.sort(mAllData.get(sdf.format(new Date(newDoEvent.getBegin()))), comparator1);
                // Marks the change as handled, so the next load without a new change does a full
                // reload.
                newEventId = -1L;
            } else {
                // Full reload: query tasks and events for all shown days and rebuild the map.
                mAllData.clear();
                GregorianCalendar mBefore = (GregorianCalendar) mDayNumberList.get(0).clone();
                // mBefore is derived from the first shown day by Utils.newStartToBefore; mEnd is
                // the last shown day at 23:59:59.999.
                mBefore = Utils.newStartToBefore(mActivity, mBefore);
                GregorianCalendar mEnd = (GregorianCalendar) mDayNumberList.get(mDayNumberList.size() - 1).clone();
                mEnd.set(GregorianCalendar.HOUR, 11);
                mEnd.set(GregorianCalendar.HOUR_OF_DAY, 23);
                mEnd.set(GregorianCalendar.MINUTE, 59);
                mEnd.set(GregorianCalendar.SECOND, 59);
                mEnd.set(GregorianCalendar.MILLISECOND, 999);
                //需要遍历所有的task，查出来哪一天的查询，然后还要查，时间
                GregorianCalendar utcCalendar1 = (GregorianCalendar) mDayNumberList.get(0).clone();
                // Tasks are queried from the first day's UTC midnight, passed through
                // newStartToBefore, up to mDayNumber days later minus 1ms, so the end day is
                // excluded.
                utcCalendar1.setTimeZone(TimeZone.getTimeZone("UTC"));
                utcCalendar1.set(GregorianCalendar.HOUR, 0);
                utcCalendar1.set(GregorianCalendar.HOUR_OF_DAY, 0);
                utcCalendar1.set(GregorianCalendar.MINUTE, 0);
                utcCalendar1.set(GregorianCalendar.SECOND, 0);
                utcCalendar1.set(GregorianCalendar.MILLISECOND, 0);
                GregorianCalendar f1before = Utils.newStartToBefore(mActivity, utcCalendar1);
                GregorianCalendar f1end = (GregorianCalendar) f1before.clone();
                f1end.add(GregorianCalendar.DAY_OF_MONTH, mDayNumber);
                Map<String, ArrayList<EventDao>> mAllTasks = TinyCalendarDBHelperUtils.getShowTask1(mActivity, mIsShowTask, sp,
                        f1before.getTimeInMillis(), f1end.getTimeInMillis() - 1);
                //根据date 显示到哪一天
                long randomTimeBefore = 1000 * 60 * 60 * 24 * 7, randomTimeEnd = 1000 * 60 * 60 * 24 * 7;
                //考虑到跨时差问题，多取一部分event不影响使用。
                long start = mBefore.getTimeInMillis() - randomTimeBefore;
                long end = mEnd.getTimeInMillis() + randomTimeEnd;
                DataAPIDBHelper mDataAPIDBHelper = new DataAPIDBHelper();
                deosNew = mDataAPIDBHelper.getAllEventsList(mActivity, start, end, "");
                //过滤非法数据
                Iterator<EventDao> iterator = deosNew.iterator();
                // Events that end before the stored preferences_evnet_before time are removed; the
                // default 0 keeps all events.
                long beforeDate = Utils.getSp(mActivity).getLong("preferences_evnet_before", 0);

                while (iterator.hasNext()) {
                    EventDao doe = iterator.next();
                    if (beforeDate > doe.getEnd()) {
                        iterator.remove();
                    }
                }
                TreeMap<String, ArrayList<EventDao>> resultsBefore;
                // Groups the fetched events by day key for the shown dates.
                resultsBefore = new HandlerDataHelper(mActivity).getMiniMonthDataEventDao(deosNew, mDayNumberList, mBefore, mEnd);
                //哪些task需要添加到这里来
                for (String key : mAllTasks.keySet()) {
                    if (resultsBefore.get(key) == null) {
                        ArrayList<EventDao> vList = mAllTasks.get(key);
                        resultsBefore.put(key, vList);
                    } else {
                        ArrayList<EventDao> vList = mAllTasks.get(key);
                        vList.addAll(resultsBefore.get(key));
                        resultsBefore.put(key, vList);
                    }
                }
                // The new map replaces mAllData in one assignment once it is complete.
                mAllData = resultsBefore;
            }
            return booleans[0];
        }

        @Override
        protected void onPostExecute(Boolean arg1) {
            super.onPostExecute(arg1);
            if (arg1) {
                if (MyApplication.getInstance().newPosition == currentPosition
                        || Math.abs(currentPosition - MyApplication.getInstance().newPosition) == 1) {
                    for (FrameLayout frameLayout : mFrameLayouts) {
                        // Old bars are removed from every week frame before drawing again.
                        frameLayout.removeAllViews();
                    }
                    // Column widths come from the first row's seven cells and column starts from
                    // the seven lines' x plus 1 pixel; all rows share them.
                    ArrayList<Integer> itemWidths = new ArrayList<Integer>();
                    itemWidths.add(mMonthTV.get(0).getWidth());
                    itemWidths.add(mMonthTV.get(1).getWidth());
                    itemWidths.add(mMonthTV.get(2).getWidth());
                    itemWidths.add(mMonthTV.get(3).getWidth());
                    itemWidths.add(mMonthTV.get(4).getWidth());
                    itemWidths.add(mMonthTV.get(5).getWidth());
                    itemWidths.add(mMonthTV.get(6).getWidth());

                    ArrayList<Integer> itemLines = new ArrayList<Integer>();
                    itemLines.add((int) line1.getX() + 1);
                    itemLines.add((int) line2.getX() + 1);
                    itemLines.add((int) line3.getX() + 1);
                    itemLines.add((int) line4.getX() + 1);
                    itemLines.add((int) line5.getX() + 1);
                    itemLines.add((int) line6.getX() + 1);
                    itemLines.add((int) line7.getX() + 1);
                    //计算最大行数
                    int showMaxLine = (int) Math.floor((mMonthTV.get(0).getHeight()
                            - Utils.dp2px(mActivity, 13.0F)) / mEventHeight);
                    if (showMaxLine == 0) {
                        showMaxLine = 5;
                    }
                    showMaxLine = showMaxLine - 1;
                    // For each week, only days with events are passed on, keyed by their date
                    // string.
                    for (int i = 0; i < mGroups.size(); i++) {
                        TreeMap<String, ArrayList<EventDao>> results1 = new TreeMap<String, ArrayList<EventDao>>();
                        ArrayList<String> group = mGroups.get(i);
                        for (int j = 0; j < group.size(); j++) {
                            String dateStr = group.get(j);
                            ArrayList<EventDao> v = mAllData.get(dateStr);
                            if (v == null || v.isEmpty()) {
                            } else {
                                results1.put(dateStr, mAllData.get(dateStr));
                            }
                        }
                        // Weeks without a frame are skipped. The helper lays out the bars and the
                        // overflow, then draws them into the week's frame.
                        if (i < mFrameLayouts.size()) {
                            FontUtils.setPadding(mActivity, mFrameLayouts.get(i), MyApplication.fontSize);
                            EventDaoMini eventDaoMini = mDataHelper.getDOMiniEvEntDao(false, results1, group,
                                    mDayNumber, mEventHeight, mMonthTV.get(0).getHeight(), itemWidths, itemLines, mDoFragmentNeed.getIsLand(), showMaxLine);
                            mDataHelper.addWeekView2ShowEventDao(mFrameLayouts.get(i), 5, titleColor, mTypeface,
                                    eventDaoMini.getPassEvent(), mEventHeight, eventDaoMini.getMore(), mGroups.get(i).get(0),
                                    false, null, addWeekViewParams);
                        }
                    }
                }
            } else {
                // Reached when the task was started with false.
                refresh();
            }
        }
    }

    /**
     * Draws every shown week from mAllData now, with no position check. It repeats the drawing
     * steps of onPostExecute but does not reset the frame padding.
     */
    private void refresh() {
        for (int i = 0; i < mFrameLayouts.size(); i++) {
            mFrameLayouts.get(i).removeAllViews();
        }
        ArrayList<Integer> itemWidths = new ArrayList<Integer>();
        itemWidths.add(mMonthTV.get(0).getWidth());
        itemWidths.add(mMonthTV.get(1).getWidth());
        itemWidths.add(mMonthTV.get(2).getWidth());
        itemWidths.add(mMonthTV.get(3).getWidth());
        itemWidths.add(mMonthTV.get(4).getWidth());
        itemWidths.add(mMonthTV.get(5).getWidth());
        itemWidths.add(mMonthTV.get(6).getWidth());

        ArrayList<Integer> itemLines = new ArrayList<Integer>();
        itemLines.add((int) line1.getX() + 1);
        itemLines.add((int) line2.getX() + 1);
        itemLines.add((int) line3.getX() + 1);
        itemLines.add((int) line4.getX() + 1);
        itemLines.add((int) line5.getX() + 1);
        itemLines.add((int) line6.getX() + 1);
        itemLines.add((int) line7.getX() + 1);
        //计算最大行数
        int showMaxLine = (int) Math.floor((mMonthTV.get(0).getHeight()
                - Utils.dp2px(mActivity, 13.0F)) / mEventHeight);
        if (showMaxLine == 0) {
            showMaxLine = 5;
        }
        showMaxLine = showMaxLine - 1;
        for (int i = 0; i < mGroups.size(); i++) {
            TreeMap<String, ArrayList<EventDao>> results1 = new TreeMap<String, ArrayList<EventDao>>();
            ArrayList<String> group = mGroups.get(i);
            for (int j = 0; j < group.size(); j++) {
                String dateStr = group.get(j);
                ArrayList<EventDao> v = mAllData.get(dateStr);
                if (v == null || v.isEmpty()) {
                } else {
                    results1.put(dateStr, mAllData.get(dateStr));
                }
            }
            if (i < mFrameLayouts.size()) {
                EventDaoMini eventDaoMini = mDataHelper.getDOMiniEvEntDao(false, results1,
                        group, mDayNumber, mEventHeight, mMonthTV.get(0).getHeight(), itemWidths, itemLines,
                        mDoFragmentNeed.getIsLand(), showMaxLine);
                mDataHelper.addWeekView2ShowEventDao(mFrameLayouts.get(i), 5, titleColor,
                        mTypeface, eventDaoMini.getPassEvent(), mEventHeight, eventDaoMini.getMore(),
                        mGroups.get(i).get(0), false, null, addWeekViewParams);
            }
        }
    }

    /**
     * Asks before moving an event. OK runs doDrop; Cancel shows the dragged bar again and restores
     * the cell background, as ACTION_DRAG_EXITED does.
     */
    private void showDialog(boolean isDark, View v, TextView tvb, EventDao doe) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        //标题
        builder.setTitle(mActivity.getString(R.string.tips_label));
        //内容
        builder.setMessage(mActivity.getString(R.string.drag_local_message));
        //点击事件
        builder.setPositiveButton(mActivity.getString(R.string.ok_label), (dialogInterface, id) -> {
            doDrop(v, tvb, doe);
        });
        builder.setNegativeButton(mActivity.getString(R.string.cancel_label), (dialogInterface, id) -> {
            if (tvb != null) {
                if (tvb.getVisibility() == View.GONE) {
                    tvb.post(() -> tvb.setVisibility(View.VISIBLE));
                }
            }
            int index = mMonthTV.indexOf(v);
            if (mTodayIndex == index) {
                v.setBackgroundColor(mToday_bg);
                v.getBackground().setAlpha(127);
            } else {
                v.setBackgroundResource(0);
            }
        });
        //显示
        builder.show();
    }

    /**
     * Orders one day's list: tasks first, then multi-day or all-day items, then timed events by
     * begin time.
     */
    static Comparator<EventDao> comparator1 = new Comparator<EventDao>() {
        @Override
        public int compare(EventDao lhs, EventDao rhs) {
            // A task compared with a non-task gives -1, so tasks come before events; two tasks
            // always give 1.
            if (lhs.getItemType() == EventDao.ITEM_TYPE_TASK) {
                if (rhs.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    return 1;
                } else {
                    return -1;
                }
            } else if (rhs.getItemType() == EventDao.ITEM_TYPE_TASK) {
                return 1;
            }

            // An item spanning more than one day sorts before a single-day one, and an all-day
            // item before a timed one.
            if ((lhs.getKuaday() > 1 && rhs.getKuaday() == 1) || (lhs.getAllday() == 1 && rhs.getAllday() == 0)) {
                return -1;
            } else if (lhs.getKuaday() == 1 && rhs.getKuaday() > 1) {
                return 1;
            }
            // When either side is all-day and no earlier rule decided, the left side goes after.
            if (lhs.getAllday() != 0 || rhs.getAllday() != 0) {
                return 1;
            } else {
                // Timed events go by begin time: 9:00 against 10:00 gives a negative difference,
                // so 9:00 comes first. Equal begins give 1.
                long diff = lhs.getBegin() - rhs.getBegin();
                if (diff >= 0) {
                    return 1;
                } else {
                    return -1;
                }
            }
        }
    };
}
