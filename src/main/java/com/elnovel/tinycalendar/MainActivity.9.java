package com.elnovel.tinycalendar;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.elnovel.tinycalendar.adapter.TitleWeekPagerAdapter;
import com.elnovel.tinycalendar.exinterface.DefaultSelectedListener;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.fragment.TitleWeekFragment;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.FragmentHelper;
import com.elnovel.tinycalendar.helper.Main2ShowHelper;
import com.elnovel.tinycalendar.helper.MonthHelper;
import com.elnovel.tinycalendar.helper.PressGuideHelper;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.android.material.navigation.NavigationView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

public class MainActivity extends BaseHomeActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, Fragment2ActivityInterface, Fragment2ActivityInterface1, ShowGuideVIew,
        PurchasesUpdatedListener {


    private ViewPager viewPager;
    public static SparseArray<Fragment> registeredTitle = new SparseArray<>();
    private int titleOffest = 1500;
    public Fragment fragment;

    private boolean isTablet;
    private Activity activity;
    private SharedPreferences sp;
    private boolean isDark;
    private int mNavItem;
    private Map<Integer, Integer> mapText;
    private boolean showWeekNumber;

    private RelativeLayout re_singe_time_agenda;
    private TextView te_singe_time_agenda;
    private RelativeLayout re_singe_time_line;
    private TextView te_singe_time_line;
    private TextView te_1;
    private TextView te_2;

    private TextView tablet_title;

    private RelativeLayout re_text;
    private TextView te_text;
    private RelativeLayout re_calendar;
    private TextView te_calendar;

    public int sumTitlie;
    public int sumTitlie1;

    private TextView te_week;
    public float subTitleSize;
    private LinearLayout li_recyclerView;

    private LinearLayout li_month_sum;
    private LinearLayout li_week_sum;
    private RelativeLayout task_reorder_list;
    private TextView te_save;

    private Toolbar toolbar;
    private Drawable view_change_select;
    private int week_top_view_title;

    private final DOFragmentNeed mDOFragmentNeed = new DOFragmentNeed();

    private GregorianCalendar mJumpGre;
    private long delayMills;
    private SimpleDateFormat sdfd;
    private RelativeLayout re_singe_title;
    private TextView te_title;
    public GregorianCalendar clickGre;

    public DefaultSelectedListener mSelectedListener;
    public String mBottomStr;

    private MenuItem today_menu;

    /**
     * Updates the title for the shown date and moves the title pager to it.
     */
    @Override
    public void getDate2Show(GregorianCalendar gc, int viewType, int pageOffset, boolean refresh) {
        // A null gc keeps the previous jump date for mDOFragmentNeed.
        if (gc != null) {
            // A clone is kept so later changes to the caller's calendar do not move the stored
            // jump date.
            mJumpGre = (GregorianCalendar) gc.clone();
        }
        mDOFragmentNeed.setJumpGre(mJumpGre);
        getIntent().getSerializableExtra("f");
        int orientation = getResources().getConfiguration().orientation;
        // Tablets and portrait phones build the title through setTitle. A phone in landscape
        // always shows a 7-day range in te_1 instead.
        if (isTablet || orientation != Configuration.ORIENTATION_LANDSCAPE) {
            setTitle(viewType, gc, pageOffset);
        } else {
            GregorianCalendar tempSelectedDay = (GregorianCalendar) gc.clone();
            // Only the initial page (1500) is snapped to its week start. Other pages already carry
            // their start date.
            if (pageOffset == 1500) {
                tempSelectedDay = getweek(tempSelectedDay);
            }
            String start = FormatDateTime2Show.getMMDD(tempSelectedDay);
            GregorianCalendar time = (GregorianCalendar) tempSelectedDay.clone();
            // Adding 6 days gives the last day of a 7-day range. Jan 29 to Feb 4 crosses months
            // and shows both month-day parts. Mar 3 to 9 shows "Mar 3 - 9".
            tempSelectedDay.add(Calendar.DATE, 6);
            String end;
            if (time.get(Calendar.MONTH)!=tempSelectedDay.get(Calendar.MONTH)) {
                end = start + " - " + FormatDateTime2Show.getMMDD(tempSelectedDay);
            }else {
                String month = FormatDateTime2Show.getMMM(tempSelectedDay);
                String day = time.get(Calendar.DAY_OF_MONTH)+" - "+ tempSelectedDay.get(Calendar.DAY_OF_MONTH);
                end = month + " " + day;
            }
            // The year comes from the end day, so Dec 29 to Jan 4 shows the new year.
            String year = tempSelectedDay.get(Calendar.YEAR) + "";
            te_1.setText(end+", "+year);
        }
        switch (viewType) {
            case 4:
                // Rebuilding the title pager is deferred by 100 ms and runs on the main thread.
                // Any exception is only logged, which leaves the old pager in place.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Custom Range Days
                            int currentPosition = FragmentHelper.getOffsetItem(activity, gc,
                                    Integer.parseInt(activity.getString(R.string.view_type_custom)));
                            // A fresh adapter is set rather than reusing the old one, so pages are
                            // recreated for the new range.
                            TitleWeekPagerAdapter weekPagerAdapter = new TitleWeekPagerAdapter(getSupportFragmentManager(),
                                    activity, 6, 0, week_top_view_title);
                            viewPager.setAdapter(weekPagerAdapter);
                            // Title pager positions are counted from 1500, so the offset from the
                            // helper is added to it.
                            viewPager.setCurrentItem(currentPosition + 1500);
                            // clickGre is updated only after the pager has moved, and only if no
                            // exception was thrown.
                            clickGre = (GregorianCalendar) gc.clone();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);
                break;
            case 1:
                // registeredTitle maps pager positions to title fragments. Position titleOffest
                // (1500) is the title shown first.
                TitleWeekFragment fragment_day = (TitleWeekFragment) registeredTitle.get(titleOffest);  //获取第1500个Title （初始的Title）
                // If the initial title page is not registered yet, the method returns here. This
                // also skips the guide scheduling at the end.
                if (null == fragment_day) {
                    return;
                }
                mBottomStr = sdfd.format(gc.getTime());
                mSelectedListener = fragment_day.getListener();
                if (mSelectedListener != null) {
                    if (fragment_day != null) {
                        ArrayList<String> mBottomStrList = fragment_day.getBottomGreList();
                        // When the date is already on the shown title strip, only the selection
                        // moves. Otherwise the pager is rebuilt around the date.
                        if (mBottomStrList.contains(mBottomStr)) {
                            int position = mBottomStrList.indexOf(mBottomStr);
                            // Selection is pushed only while the fragment is attached to the
                            // activity.
                            if (fragment_day.isAdded()) {
                                mSelectedListener.setViewSelected(position);
                            }
                        } else {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Element 0 is passed to the adapter and element 1 is the
                                        // page offset from 1500. Mode 0 here pairs with adapter
                                        // type 0. The week case uses 2 and 1.
                                        int[] top = FragmentHelper.getOffsetItem_Bottom(activity, gc, 0);
                                        TitleWeekPagerAdapter weekPagerAdapter = new TitleWeekPagerAdapter(getSupportFragmentManager(), activity, 0, top[0], week_top_view_title);
                                        viewPager.setAdapter(weekPagerAdapter);
                                        viewPager.setCurrentItem(top[1] + 1500);
                                        clickGre = (GregorianCalendar) gc.clone();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 100);
                        }
                    }
                }
                break;
            case 2:
                // The week title waits 200 ms, longer than the day and custom cases.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] top = FragmentHelper.getOffsetItem_Bottom(activity, gc, 2);
                            TitleWeekPagerAdapter weekPagerAdapter = new TitleWeekPagerAdapter(getSupportFragmentManager(), activity, 1, top[0], week_top_view_title);
                            viewPager.setAdapter(weekPagerAdapter);
                            viewPager.setCurrentItem(top[1] + 1500);
                            clickGre = (GregorianCalendar) gc.clone();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);
                break;
            default:
                break;
        }
        // The today guide is scheduled only for view types 1 to 4 and only while
        // "isFisrtEnterToday" is true, which is its default. It is posted on handler, not
        // mHandler.
        if (viewType == 1 || viewType == 2 || viewType == 3 || viewType == 4) {
            if (sp.getBoolean("isFisrtEnterToday", true)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTodayGuide(false);
                    }
                }, delayMills);
            }
        }
    }

    /**
     * The callback consumes every plain message without acting. Posted Runnables still run,
     * because a Handler runs a message's own callback before consulting this one.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }
    });

    /**
     * Shows the long-press guide for the current view.
     */
    @Override
    public void showGudieView() {
        // The guide waits 300 ms. The analytics call runs on every invocation, but a guide is
        // shown only for nav items 3, 0 and 2.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseAnalyticsUtils analyticsUtils = new FirebaseAnalyticsUtils(activity);
                    analyticsUtils.sCopy(1);
                    if (mNavItem == 3) {
                        // showGuide is cleared before the guide is built, so it stays false even
                        // if showing fails.
                        MyApplication.showGuide = false;
                        PressGuideHelper pressGuideHelper = new PressGuideHelper(activity, findViewById(R.id.drawer_layout), isTablet, 0);
                        pressGuideHelper.showLongPressGuideMonthText();
                    } else if (mNavItem == 0) {
                        MyApplication.showGuide = false;
                        PressGuideHelper pressGuideHelper = new PressGuideHelper(activity, findViewById(R.id.drawer_layout), isTablet, 0);
                        pressGuideHelper.showLongPressGuideDay();
                    } else if (mNavItem == 2) {
                        MyApplication.showGuide = false;
                        PressGuideHelper pressGuideHelper = new PressGuideHelper(activity, findViewById(R.id.drawer_layout), isTablet, 0);
                        pressGuideHelper.showLongPressGuideWeek();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    private boolean isReorderTaskView;

    //判断Task显示的时候是否为显示Task数据的独立页面
    @Override
    public void isReorder(boolean reorder) {
        // In reorder mode the task list replaces the recycler view. The navigation icon, toolbar
        // title and today item are hidden until reorder is turned off.
        isReorderTaskView = reorder;
        if (reorder) {
            task_reorder_list.setVisibility(View.VISIBLE);
            li_recyclerView.setVisibility(View.GONE);
            toolbar.setNavigationIcon(null);
            toolbar.setTitle("");
            te_title.setText(activity.getResources().getString(R.string.reorder_list));
            te_save.setText(activity.getResources().getString(R.string.done_label));
            today_menu.setVisible(false);
        } else {
            task_reorder_list.setVisibility(View.GONE);
            if (isDark) {
                // The navigation icon must be restored per theme because reorder mode removed it.
                toolbar.setNavigationIcon(R.drawable.dark_drawer_navigation);
            } else {
                toolbar.setNavigationIcon(R.drawable.white_main_menu_land);
            }
            li_recyclerView.setVisibility(View.VISIBLE);
            if (today_menu != null) {
                if (mNavItem == 8) {
                    today_menu.setVisible(true);
                } else {
                    today_menu.setVisible(true);
                }
            }
        }
    }


    /**
     * Builds the toolbar title for a view type: 1 day, 2 week, 3 month, 4 custom range, 5 month
     * and year, 6 no title, 7 seven days from gc, 8 year. Phones write to te_1 inside
     * re_singe_title, and tablets write to tablet_title. Item is the pager position.
     */
    public void setTitle(int viewType, GregorianCalendar gc, int Item) {
        switch (viewType) {
            // TitleDay
            case 1: {
                te_2.setVisibility(View.GONE);
                li_month_sum.setVisibility(View.GONE);
                li_week_sum.setVisibility(View.GONE);
                te_week.setVisibility(View.GONE);
                GregorianCalendar tempSelectedDay = (GregorianCalendar) gc.clone();
                //Dayview displays day + month day
                if (!isTablet) {
                    te_1.setVisibility(View.VISIBLE);
                    tablet_title.setVisibility(View.GONE);
                    re_singe_title.setVisibility(View.VISIBLE);
                    //<%A%>, <%B%> <%d%>
                    String end = FormatDateTime2Show.getEEMMDD(gc);
                    String year = tempSelectedDay.get(Calendar.YEAR) + "";
                    te_1.setText(end + ", " + year);
                } else {
                    re_singe_title.setVisibility(View.GONE);
                    tablet_title.setVisibility(View.VISIBLE);
                    //<%A%>, <%B%> <%d%>, <%Y%>
                    String end = FormatDateTime2Show.getEEMMDD(gc);
                    String year = tempSelectedDay.get(Calendar.YEAR) + "";
                    tablet_title.setText(end + ", " + year);
                }
            }
                break;
            // TitleWeek
            case 2: {
                re_singe_title.setVisibility(View.VISIBLE);
                li_month_sum.setVisibility(View.GONE);
                li_week_sum.setVisibility(View.VISIBLE);
                te_singe_time_agenda.setText(R.string.view_agenda_label);
                te_singe_time_line.setText(R.string.timeline);
                GregorianCalendar start;
                start = (GregorianCalendar) gc.clone();
                // As in landscape, only position 1500 is moved to its week start.
                if (Item == 1500) {
                    start = getweek(start);
                }
                // The week number is read before the 6-day shift, so it belongs to the first day
                // of the range.
                int week_of_year = (int) start.get(Calendar.WEEK_OF_YEAR);
                String startStr = FormatDateTime2Show.getMMDD(start);
                GregorianCalendar time = (GregorianCalendar) start.clone();
                start.add(Calendar.DAY_OF_MONTH, +6);
                String endStr;
                if (time.get(Calendar.MONTH)!= start.get(Calendar.MONTH)) {
                    endStr = startStr + " - " + FormatDateTime2Show.getMMDD(start);
                }else {
                    String month = FormatDateTime2Show.getMMM(start);
                    String day = time.get(Calendar.DAY_OF_MONTH)+" - "+start.get(Calendar.DAY_OF_MONTH);
                    endStr = month + " " + day;
                }
                // The year comes from the range's last day.
                String year = start.get(Calendar.YEAR) + "";
                // mapText key 2 holds the week sub-view choice. A value of 0 highlights the
                // timeline tab, and any other value highlights agenda.
                if (mapText.get(2) == 0) {
                    te_singe_time_line.setTextAppearance(activity, R.style.view_title_s_select);
                    te_singe_time_agenda.setTextAppearance(activity, R.style.view_title_s);
                    // Setting the text appearance also sets a color, so the colors are applied
                    // after it. sumTitlie1 marks the selected tab.
                    te_singe_time_line.setTextColor(sumTitlie1);
                    te_singe_time_agenda.setTextColor(sumTitlie);
                    re_singe_time_line.setBackground(view_change_select);
                    re_singe_time_agenda.setBackground(null);

                } else {
                    te_singe_time_agenda.setTextAppearance(activity, R.style.view_title_s_select);
                    te_singe_time_line.setTextAppearance(activity, R.style.view_title_s);
                    te_singe_time_line.setTextColor(sumTitlie);
                    te_singe_time_agenda.setTextColor(sumTitlie1);
                    re_singe_time_line.setBackground(null);
                    re_singe_time_agenda.setBackground(view_change_select);
                }
                if (!isTablet) {
                    te_1.setVisibility(View.VISIBLE);
                    tablet_title.setVisibility(View.GONE);
                    te_week.setVisibility(View.GONE);
                    te_1.setText(endStr + ", " + year);
                    if (showWeekNumber) {
                        te_2.setText(activity.getString(R.string.week_abbreviation_label) + week_of_year);
                        te_2.setVisibility(View.VISIBLE);
                    } else {
                        te_2.setVisibility(View.GONE);
                    }
                } else {
                    te_1.setVisibility(View.GONE);
                    tablet_title.setVisibility(View.VISIBLE);
                    te_2.setVisibility(View.GONE);
                    // On tablets the week number uses a font two units smaller than subTitleSize.
                    te_week.setTextSize(subTitleSize - 2);
                    if (showWeekNumber) {
                        te_week.setVisibility(View.VISIBLE);
                        tablet_title.setText(endStr + ", " + year);
                        te_week.setText(activity.getString(R.string.week_abbreviation_label) + week_of_year);
                    } else {
                        te_week.setVisibility(View.GONE);
                        tablet_title.setText(endStr + ", " + year);
                    }
                }
            }
                break;
            //TitleMonth
            case 3: {
                te_2.setVisibility(View.GONE);
                li_week_sum.setVisibility(View.GONE);
                te_week.setVisibility(View.GONE);
                li_month_sum.setVisibility(View.VISIBLE);
                te_calendar.setText(R.string.calendar_label);
                te_text.setText(R.string.text);
                GregorianCalendar tempSelectedDay = (GregorianCalendar) gc.clone();
                if (!isTablet) {
                    re_singe_title.setVisibility(View.VISIBLE);
                    te_1.setVisibility(View.VISIBLE);
                    tablet_title.setVisibility(View.GONE);
                    te_1.setText(MonthHelper.getMonth2Show_all(activity, tempSelectedDay.get(Calendar.MONTH))
                            + " " + tempSelectedDay.get(Calendar.YEAR));
                } else {
                    tablet_title.setVisibility(View.VISIBLE);
                    re_singe_title.setVisibility(View.GONE);
                    tablet_title.setText(MonthHelper.getMonth2Show_all(activity, tempSelectedDay.get(Calendar.MONTH))
                            + " " + tempSelectedDay.get(Calendar.YEAR));
                }
                // mapText key 3 holds the month sub-view choice. A value of 0 highlights the text
                // tab, and any other value highlights calendar.
                if (mapText.get(3) == 0) {
                    te_text.setTextAppearance(activity, R.style.view_title_s_select);
                    te_calendar.setTextAppearance(activity, R.style.view_title_s);
                    te_calendar.setTextColor(sumTitlie);
                    te_text.setTextColor(sumTitlie1);
                    re_text.setBackground(view_change_select);
                    re_calendar.setBackground(null);

                } else {
                    te_calendar.setTextAppearance(activity, R.style.view_title_s_select);
                    te_text.setTextAppearance(activity, R.style.view_title_s);
                    te_calendar.setTextColor(sumTitlie1);
                    te_text.setTextColor(sumTitlie);
                    re_text.setBackground(null);
                    re_calendar.setBackground(view_change_select);
                }
            }
                break;
            // TitleCustom
            case 4: {
                te_2.setVisibility(View.GONE);
                te_week.setVisibility(View.GONE);
                li_month_sum.setVisibility(View.GONE);
                li_week_sum.setVisibility(View.GONE);
                GregorianCalendar selectedDay = null;
                String custom_string = sp.getString("preferences_custom_view", "6");
                int custom_week = Integer.parseInt(custom_string);
                // Values of 6 and up give a range aligned to the week start. Smaller values give a
                // plain day count from gc. A missing preference falls back to "6".
                if (custom_week >= 6) {
                    selectedDay = (GregorianCalendar) gc.clone();
                    int sundayDiff;
                    int selectedDay_weekDay;
                    selectedDay_weekDay = CalenDateHelper.getWeekdayOfMonth2(selectedDay.get(Calendar.YEAR),
                            selectedDay.get(Calendar.MONTH), selectedDay.get(Calendar.DAY_OF_MONTH));
                    // Calendar's first day of the week counts from 1, so subtracting 1 gives a
                    // 0-based value to compare with the helper's weekday.
                    int firstDayOfWeek = selectedDay.getFirstDayOfWeek() - 1;
                    //当前日期是周几
                    if (firstDayOfWeek <= selectedDay_weekDay) {
                        // The shift is always between 0 and -6 days, so the range starts on or
                        // before the selected day. With firstDayOfWeek 1 and a weekday value of 0,
                        // the second branch gives 1 - 0 - 7 = -6.
                        sundayDiff = firstDayOfWeek - selectedDay_weekDay;
                    } else {
                        sundayDiff = firstDayOfWeek - selectedDay_weekDay - 7;
                    }
                    selectedDay.add(Calendar.DAY_OF_MONTH, sundayDiff);
                    // The start is truncated to midnight so adding whole days keeps the range
                    // boundaries on date edges.
                    selectedDay.set(Calendar.HOUR_OF_DAY, 0);
                    selectedDay.set(Calendar.MINUTE, 0);
                    selectedDay.set(Calendar.SECOND, 0);
                    selectedDay.set(Calendar.MILLISECOND, 0);
                    String mothLYEnd = MonthHelper.getMonth2Show_abr(activity, selectedDay.get(Calendar.MONTH));
                    int preferences_custom_view = Main2ShowHelper.getCustomViewIndex(Integer.parseInt(sp.getString("preferences_custom_view", "6")));
                    String start = mothLYEnd + " " + selectedDay.get(Calendar.DAY_OF_MONTH);
                    GregorianCalendar time = (GregorianCalendar) selectedDay.clone();
                    // The helper's value is multiplied by 7, so 2 places the end 13 days after the
                    // week start. That gives a 14-day span such as Mar 3 - 16.
                    selectedDay.add(Calendar.DAY_OF_MONTH, preferences_custom_view * 7 - 1);
                    String end;
                    // Within one month only the end day number is shown, as in "Mar 3 - 16".
                    // Across months the end gets its own month, as in "Mar 28 - Apr 10".
                    if (time.get(Calendar.MONTH) == selectedDay.get(Calendar.MONTH)) {
                        end = String.valueOf(selectedDay.get(Calendar.DAY_OF_MONTH));
                    } else {
                        mothLYEnd = MonthHelper.getMonth2Show_abr(activity, selectedDay.get(Calendar.MONTH));
                        end = mothLYEnd + " " + selectedDay.get(Calendar.DAY_OF_MONTH);
                    }
                    // The year is taken from the end of the range.
                    String year = String.valueOf(selectedDay.get(Calendar.YEAR));
                    String show = start + " - " + end;
                    if (!isTablet) {
                        re_singe_title.setVisibility(View.VISIBLE);
                        te_1.setVisibility(View.VISIBLE);
                        tablet_title.setVisibility(View.GONE);
                        te_1.setText(show + ", " + year);
                    } else {
                        tablet_title.setVisibility(View.VISIBLE);
                        re_singe_title.setVisibility(View.GONE);
                        tablet_title.setText(show + ", " + year);
                    }
                } else {
                    String mothLYEnd = MonthHelper.getMonth2Show_abr(activity, gc.get(Calendar.MONTH));
                    int preferences_custom_view = Main2ShowHelper.getCustomViewIndex(Integer.parseInt(sp.getString("preferences_custom_view", "6")));
                    String start = mothLYEnd + " " + gc.get(Calendar.DAY_OF_MONTH);
                    selectedDay = (GregorianCalendar) gc.clone();
                    // Below 6 the range starts on gc itself rather than the week start. The
                    // helper's value counts days, so 3 places the end 2 days later.
                    selectedDay.add(Calendar.DAY_OF_MONTH, preferences_custom_view - 1);
                    String end;
                    if (gc.get(Calendar.MONTH) == selectedDay.get(Calendar.MONTH)) {
                        end = String.valueOf(selectedDay.get(Calendar.DAY_OF_MONTH));
                    } else {
                        mothLYEnd = MonthHelper.getMonth2Show_abr(activity, selectedDay.get(Calendar.MONTH));
                        end = mothLYEnd + " " + selectedDay.get(Calendar.DAY_OF_MONTH);
                    }
                    String year = String.valueOf(selectedDay.get(Calendar.YEAR));
                    String show = start + " - " + end;
                    if (!isTablet) {
                        re_singe_title.setVisibility(View.VISIBLE);
                        tablet_title.setVisibility(View.GONE);
                        te_1.setVisibility(View.VISIBLE);
                        te_1.setText(show + ", " + year);
                    } else {
                        tablet_title.setVisibility(View.VISIBLE);
                        re_singe_title.setVisibility(View.GONE);
                        tablet_title.setText(show + ", " + year);
                    }
                }
            }
                break;
            case 5: {
                te_2.setVisibility(View.GONE);
                te_week.setVisibility(View.GONE);
                li_month_sum.setVisibility(View.GONE);
                li_week_sum.setVisibility(View.GONE);
                GregorianCalendar tempSelectedDay = (GregorianCalendar) gc.clone();
                String end = MonthHelper.getMonth2Show_all(activity, tempSelectedDay.get(Calendar.MONTH)) + " "
                        + tempSelectedDay.get(Calendar.YEAR);
                if (!isTablet) {
                    re_singe_title.setVisibility(View.VISIBLE);
                    tablet_title.setVisibility(View.GONE);
                    te_1.setVisibility(View.VISIBLE);
                    te_1.setText(end);
                } else {
                    tablet_title.setVisibility(View.VISIBLE);
                    re_singe_title.setVisibility(View.GONE);
                    tablet_title.setText(end);
                }
            }
                break;
            case 6:
                // Type 6 hides both title views and leaves the rest of the toolbar as it was.
                re_singe_title.setVisibility(View.GONE);
                tablet_title.setVisibility(View.GONE);
                te_week.setVisibility(View.GONE);
                break;
            case 7: {
                te_week.setVisibility(View.GONE);
                li_month_sum.setVisibility(View.GONE);
                li_week_sum.setVisibility(View.GONE);
                GregorianCalendar tempSelectedDay = (GregorianCalendar) gc.clone();
                // Type 7 does not snap to a week start. The range always begins on gc and ends 6
                // days later.
                String startStr = FormatDateTime2Show.getMMDD(tempSelectedDay);
                GregorianCalendar time = (GregorianCalendar) tempSelectedDay.clone();
                tempSelectedDay.add(Calendar.DAY_OF_MONTH, +6);
                String endStr;
                if (time.get(Calendar.MONTH)!= tempSelectedDay.get(Calendar.MONTH)) {
                    endStr = startStr + " - " + FormatDateTime2Show.getMMDD(tempSelectedDay);
                }else {
                    String month = FormatDateTime2Show.getMMM(tempSelectedDay);
                    String day = time.get(Calendar.DAY_OF_MONTH)+" - "+tempSelectedDay.get(Calendar.DAY_OF_MONTH);
                    endStr = month + " " + day;
                }
                if (!isTablet) {
                    re_singe_title.setVisibility(View.VISIBLE);
                    tablet_title.setVisibility(View.GONE);
                    te_1.setVisibility(View.VISIBLE);
                    // The year shown is that of the last day in the range.
                    te_1.setText(endStr + ", " + tempSelectedDay.get(Calendar.YEAR));
                } else {
                    re_singe_title.setVisibility(View.GONE);
                    tablet_title.setVisibility(View.VISIBLE);
                    tablet_title.setText(endStr + ", " + tempSelectedDay.get(Calendar.YEAR));
                }
                te_2.setVisibility(View.GONE);
            }
            break;
            // TitleYear_View
            case 8: {
                te_2.setVisibility(View.GONE);
                te_week.setVisibility(View.GONE);
                li_month_sum.setVisibility(View.GONE);
                li_week_sum.setVisibility(View.GONE);
                int postion = Utils.getCurrentPosition(activity);
                // This case adds to gc itself rather than a clone, so the caller's calendar moves
                // to the shown year. With Item 1502 and a current position of 1500, the year
                // advances by 2.
                gc.add(Calendar.YEAR, Item - postion);
                String year = gc.get(Calendar.YEAR) + "";
                if (!isTablet) {
                    re_singe_title.setVisibility(View.VISIBLE);
                    tablet_title.setVisibility(View.GONE);
                    te_1.setVisibility(View.VISIBLE);
                    te_1.setText(year);
                } else {
                    re_singe_title.setVisibility(View.GONE);
                    tablet_title.setVisibility(View.VISIBLE);
                    tablet_title.setText(year);
                }
            }
                break;
            default:
                break;
        }
    }

}
