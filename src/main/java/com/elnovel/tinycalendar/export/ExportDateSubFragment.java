/*
 * Renders one month page of a date picker used for export, where the user picks a day, a week or a
 * month depending on the host activity's tab index (0, 1 or 2). setArguments supplies a base date
 * and a pager position; onCreateView shifts the base month by position minus 10000, builds the day
 * grid with loadMonth, binds the grid cells in initView and paints text colours and highlight
 * backgrounds. The chosen day lives in the static clickCalendar of ExportDateFragment, so every
 * page shares it. A tap writes it and posts message 0 to mHandler, which passes the date to the
 * host activity (DialogExportDateActivity on tablets, ExportDateActivity otherwise) and repaints
 * this page; setRefreshView posts the same message.
 */
package com.elnovel.tinycalendar.export;

import static com.elnovel.tinycalendar.export.ExportDateFragment.clickCalendar;
import static com.elnovel.tinycalendar.utils.FormatDateTime2Show.getMMMDDYYYY;
import static com.elnovel.tinycalendar.utils.Utils.getDay0;
import static com.elnovel.tinycalendar.utils.Utils.getMyTimeZone;
import static com.elnovel.tinycalendar.utils.Utils.getSp;
import static com.elnovel.tinycalendar.utils.Utils.loadMonth;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Month;
import com.elnovel.tinycalendar.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class ExportDateSubFragment extends Fragment {
  /**
   * Pager position of this page; the month shown is the base month plus (currentPosition -
   * MID_VALUE), so the default shows the base month itself.
   */
  private int currentPosition = MID_VALUE;
  private Activity activity;
  public boolean isLight;
  /**
   * Holds the 42 day-number views in row-major order (te_11..te_17, te_21.., te_67), so index i
   * matches month.getDays().get(i).
   */
  public List<TextView> dateViewList = new ArrayList<>();
  /**
   * Cell containers in the same order as dateViewList; week and month ranges are painted here,
   * while the single-day marker goes on the TextView.
   */
  public List<RelativeLayout> dayBgList = new ArrayList<>();
  /**
   * Rows actually used by the month grid (4, 5 or 6); initView hides the unused bottom rows from
   * it, so it must be set before initView runs.
   */
  private int week_count = 6;
  /**
   * Base date of the pager; setArguments overwrites its time with the "date" argument, otherwise
   * it stays at the moment of creation.
   */
  public GregorianCalendar gregorianCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
  /**
   * Centre pager position meaning "no month offset"; position 10003 shows three months after the
   * base month.
   */
  private static final int MID_VALUE = 10000;
  private float textSize;
  private int backgound;
  /**
   * Today in the MMM DD YYYY form; days are matched by comparing these strings rather than
   * Calendar instances, which ignores the time of day.
   */
  private String todayStr;
  /**
   * String form of the shared clickCalendar; it is refreshed on every tap so repainting can find
   * the selected cell.
   */
  private String clickCalendarStr;
  private Drawable day;
  private Drawable weekleft;
  private Drawable weekright;
  private Drawable weekmiddle;
  private Drawable monthleft;
  private Drawable monthright;
  private Drawable monthmiddle;
  private int todayColor;
  /**
   * Grid of days for the page; getDetails() is 0 for days of the shown month and -1 or 1 for the
   * padding days of the previous or next month.
   */
  private Month month;
  private int titleColor, titleColor1, ssColor;
  public GregorianCalendar today = (GregorianCalendar) GregorianCalendar.getInstance();
  /**
   * Formats yyyy-MM-dd in the user's time zone; the day tab compares dates through it when
   * repainting.
   */
  private SimpleDateFormat sdf;
  /**
   * 0 = day, 1 = week, 2 = month selection, read once in onCreate from the host activity's static
   * field.
   */
  private int tabIndex;
  private boolean isTable;

  /**
   * Returns a copy set to the first day of the same month at 00:00:00.000, leaving the argument
   * untouched; used both to anchor month arithmetic and as the start of a month range.
   */
  public static Calendar getCCalendarFirstDay(Calendar mWeekCalendarCurrent) {
    Calendar mWeekCalendarCurrent0 = (Calendar) mWeekCalendarCurrent.clone();
    mWeekCalendarCurrent0.set(Calendar.DAY_OF_MONTH, 1);
    mWeekCalendarCurrent0.set(Calendar.HOUR_OF_DAY, 0);
    mWeekCalendarCurrent0.set(Calendar.MINUTE, 0);
    mWeekCalendarCurrent0.set(Calendar.SECOND, 0);
    mWeekCalendarCurrent0.set(Calendar.MILLISECOND, 0);
    return mWeekCalendarCurrent0;
  }

  /**
   * Returns a copy set to the last day of its month (getActualMaximum, so 28 to 31 and leap years
   * handled) at midnight; used as the end of a month range.
   */
  public static Calendar getCCalendarEndDay(Calendar mWeekCalendarCurrent) {
    Calendar mWeekCalendarCurrent0 = (Calendar) mWeekCalendarCurrent.clone();
    mWeekCalendarCurrent0.set(Calendar.DAY_OF_MONTH, mWeekCalendarCurrent0.getActualMaximum(Calendar.DAY_OF_MONTH));
    mWeekCalendarCurrent0.set(Calendar.HOUR_OF_DAY, 0);
    mWeekCalendarCurrent0.set(Calendar.MINUTE, 0);
    mWeekCalendarCurrent0.set(Calendar.SECOND, 0);
    mWeekCalendarCurrent0.set(Calendar.MILLISECOND, 0);
    return mWeekCalendarCurrent0;
  }

  /**
   * Works like getWeekStartandEndg but returns epoch milliseconds: the first day of the week
   * containing date and the day six days later, both at exact midnight.
   */
  private long[] getWeekStartandEnd(GregorianCalendar date) {
    GregorianCalendar mDate = (GregorianCalendar) date.clone();
    mDate.setTimeZone(TimeZone.getTimeZone(getMyTimeZone(activity)));
    mDate.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(getSp(activity).getString("preferences_week_starts", "")));
    GregorianCalendar mStartDate = getweek(mDate);
    GregorianCalendar endDate = (GregorianCalendar) mStartDate.clone();
    endDate.add(Calendar.DATE, 6);
    // getweek leaves 1 ms past midnight, so subtracting 1 gives exactly 00:00:00.000 of both days.
    return new long[]{mStartDate.getTimeInMillis() - 1, endDate.getTimeInMillis() - 1};
  }

  /**
   * Finds the week holding date in the user's time zone, with the first weekday taken from the
   * "preferences_week_starts" setting, and returns [first day, last day] as calendars at exact
   * midnight; callers match these ends by string and the days strictly between with after/before.
   */
  private GregorianCalendar[] getWeekStartandEndg(GregorianCalendar date) {
    GregorianCalendar[] da = new GregorianCalendar[2];
    GregorianCalendar mDate = (GregorianCalendar) date.clone();
    mDate.setTimeZone(TimeZone.getTimeZone(getMyTimeZone(activity)));
    mDate.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(getSp(activity).getString("preferences_week_starts", "")));
    GregorianCalendar mStartDate = getweek(mDate);
    GregorianCalendar endDate = (GregorianCalendar) mStartDate.clone();
    endDate.add(Calendar.DATE, 6);
    // New calendars in the user's zone are built from the shifted milliseconds, so the 1 ms set by
    // getweek is removed and both ends fall at 00:00:00.000.
    GregorianCalendar start = new GregorianCalendar(TimeZone.getTimeZone(getMyTimeZone(activity)));
    start.setTimeInMillis(mStartDate.getTimeInMillis() - 1);
    GregorianCalendar end = new GregorianCalendar(TimeZone.getTimeZone(getMyTimeZone(activity)));
    end.setTimeInMillis(endDate.getTimeInMillis() - 1);
    da[0] = start;
    da[1] = end;
    return da;
  }

  /**
   * Steps date back to the start of its week, measured against the calendar's firstDayOfWeek, and
   * returns a copy at 00:00:00.001.
   */
  private GregorianCalendar getweek(GregorianCalendar date) {
    GregorianCalendar mdate = (GregorianCalendar) date.clone();
    // Weekday of the date as given by CalenDateHelper; it is compared with firstDayOfWeek - 1
    // below, so the two are read on the same zero-based scale.
    int week = CalenDateHelper.getWeekdayOfMonth2(mdate.get(Calendar.YEAR), mdate.get(Calendar.MONTH), mdate.get(Calendar.DATE));

    // Calendar.SUNDAY is 1 and Calendar.MONDAY is 2, so times is 0 for a Sunday start and 1 for a
    // Monday start.
    int times = mdate.getFirstDayOfWeek() - 1;

    // When the week start is not after the weekday, go back (week - times) days; for example times
    // 1 and week 3 gives add(-2).
    if (times <= week) {
      mdate.add(Calendar.DATE, times - week);
    } else {
      // Otherwise the week began in the previous calendar week; times 1 and week 0 gives (1 - 0) -
      // 7 = -6, six days back.
      mdate.add(Calendar.DATE, (times - week) - 7);
    }
    mdate.set(Calendar.HOUR, 0);
    mdate.set(Calendar.HOUR_OF_DAY, 0);
    mdate.set(Calendar.MINUTE, 0);
    mdate.set(Calendar.SECOND, 0);
    // Millisecond 1 instead of 0; the week-range helpers subtract 1 ms from the result to land
    // exactly on midnight.
    mdate.set(Calendar.MILLISECOND, 1);
    return mdate;
  }

  /**
   * Looks up the 42 day TextViews and 42 cell RelativeLayouts and stores them in row-major order,
   * then hides the grid rows beyond week_count.
   */
  private void initView(View view) {
    LinearLayout ll11 = view.findViewById(R.id.week_l1);
    LinearLayout ll21 = view.findViewById(R.id.week_l2);
    LinearLayout ll31 = view.findViewById(R.id.week_l3);
    LinearLayout ll41 = view.findViewById(R.id.week_l4);
    LinearLayout ll51 = view.findViewById(R.id.week_l5);
    LinearLayout ll61 = view.findViewById(R.id.week_l6);

    TextView tv11 = view.findViewById(R.id.te_11);
    TextView tv12 = view.findViewById(R.id.te_12);
    TextView tv13 = view.findViewById(R.id.te_13);
    TextView tv14 = view.findViewById(R.id.te_14);
    TextView tv15 = view.findViewById(R.id.te_15);
    TextView tv16 = view.findViewById(R.id.te_16);
    TextView tv17 = view.findViewById(R.id.te_17);
    TextView tv21 = view.findViewById(R.id.te_21);
    TextView tv22 = view.findViewById(R.id.te_22);
    TextView tv23 = view.findViewById(R.id.te_23);
    TextView tv24 = view.findViewById(R.id.te_24);
    TextView tv25 = view.findViewById(R.id.te_25);
    TextView tv26 = view.findViewById(R.id.te_26);
    TextView tv27 = view.findViewById(R.id.te_27);
    TextView tv31 = view.findViewById(R.id.te_31);
    TextView tv32 = view.findViewById(R.id.te_32);
    TextView tv33 = view.findViewById(R.id.te_33);
    TextView tv34 = view.findViewById(R.id.te_34);
    TextView tv35 = view.findViewById(R.id.te_35);
    TextView tv36 = view.findViewById(R.id.te_36);
    TextView tv37 = view.findViewById(R.id.te_37);
    TextView tv41 = view.findViewById(R.id.te_41);
    TextView tv42 = view.findViewById(R.id.te_42);
    TextView tv43 = view.findViewById(R.id.te_43);
    TextView tv44 = view.findViewById(R.id.te_44);
    TextView tv45 = view.findViewById(R.id.te_45);
    TextView tv46 = view.findViewById(R.id.te_46);
    TextView tv47 = view.findViewById(R.id.te_47);
    TextView tv51 = view.findViewById(R.id.te_51);
    TextView tv52 = view.findViewById(R.id.te_52);
    TextView tv53 = view.findViewById(R.id.te_53);
    TextView tv54 = view.findViewById(R.id.te_54);
    TextView tv55 = view.findViewById(R.id.te_55);
    TextView tv56 = view.findViewById(R.id.te_56);
    TextView tv57 = view.findViewById(R.id.te_57);
    TextView tv61 = view.findViewById(R.id.te_61);
    TextView tv62 = view.findViewById(R.id.te_62);
    TextView tv63 = view.findViewById(R.id.te_63);
    TextView tv64 = view.findViewById(R.id.te_64);
    TextView tv65 = view.findViewById(R.id.te_65);
    TextView tv66 = view.findViewById(R.id.te_66);
    TextView tv67 = view.findViewById(R.id.te_67);
    // The lists are fields, so they are emptied first; without this a second onCreateView would
    // append a new set and indices would point at the old views.
    dateViewList.clear();
    dayBgList.clear();
    // Insertion order defines the index: te_RC lands at (R-1)*7 + (C-1), so te_23 is index 9.
    dateViewList.add(tv11);
    dateViewList.add(tv12);
    dateViewList.add(tv13);
    dateViewList.add(tv14);
    dateViewList.add(tv15);
    dateViewList.add(tv16);
    dateViewList.add(tv17);
    dateViewList.add(tv21);
    dateViewList.add(tv22);
    dateViewList.add(tv23);
    dateViewList.add(tv24);
    dateViewList.add(tv25);
    dateViewList.add(tv26);
    dateViewList.add(tv27);
    dateViewList.add(tv31);
    dateViewList.add(tv32);
    dateViewList.add(tv33);
    dateViewList.add(tv34);
    dateViewList.add(tv35);
    dateViewList.add(tv36);
    dateViewList.add(tv37);
    dateViewList.add(tv41);
    dateViewList.add(tv42);
    dateViewList.add(tv43);
    dateViewList.add(tv44);
    dateViewList.add(tv45);
    dateViewList.add(tv46);
    dateViewList.add(tv47);
    dateViewList.add(tv51);
    dateViewList.add(tv52);
    dateViewList.add(tv53);
    dateViewList.add(tv54);
    dateViewList.add(tv55);
    dateViewList.add(tv56);
    dateViewList.add(tv57);
    dateViewList.add(tv61);
    dateViewList.add(tv62);
    dateViewList.add(tv63);
    dateViewList.add(tv64);
    dateViewList.add(tv65);
    dateViewList.add(tv66);
    dateViewList.add(tv67);


    // Cell backgrounds are collected in exactly the same order as the TextViews so that one index
    // addresses both parts of a cell.
    RelativeLayout dayBg11 = view.findViewById(R.id.re_11);
    RelativeLayout dayBg12 = view.findViewById(R.id.re_12);
    RelativeLayout dayBg13 = view.findViewById(R.id.re_13);
    RelativeLayout dayBg14 = view.findViewById(R.id.re_14);
    RelativeLayout dayBg15 = view.findViewById(R.id.re_15);
    RelativeLayout dayBg16 = view.findViewById(R.id.re_16);
    RelativeLayout dayBg17 = view.findViewById(R.id.re_17);
    RelativeLayout dayBg21 = view.findViewById(R.id.re_21);
    RelativeLayout dayBg22 = view.findViewById(R.id.re_22);
    RelativeLayout dayBg23 = view.findViewById(R.id.re_23);
    RelativeLayout dayBg24 = view.findViewById(R.id.re_24);
    RelativeLayout dayBg25 = view.findViewById(R.id.re_25);
    RelativeLayout dayBg26 = view.findViewById(R.id.re_26);
    RelativeLayout dayBg27 = view.findViewById(R.id.re_27);
    RelativeLayout dayBg31 = view.findViewById(R.id.re_31);
    RelativeLayout dayBg32 = view.findViewById(R.id.re_32);
    RelativeLayout dayBg33 = view.findViewById(R.id.re_33);
    RelativeLayout dayBg34 = view.findViewById(R.id.re_34);
    RelativeLayout dayBg35 = view.findViewById(R.id.re_35);
    RelativeLayout dayBg36 = view.findViewById(R.id.re_36);
    RelativeLayout dayBg37 = view.findViewById(R.id.re_37);
    RelativeLayout dayBg41 = view.findViewById(R.id.re_41);
    RelativeLayout dayBg42 = view.findViewById(R.id.re_42);
    RelativeLayout dayBg43 = view.findViewById(R.id.re_43);
    RelativeLayout dayBg44 = view.findViewById(R.id.re_44);
    RelativeLayout dayBg45 = view.findViewById(R.id.re_45);
    RelativeLayout dayBg46 = view.findViewById(R.id.re_46);
    RelativeLayout dayBg47 = view.findViewById(R.id.re_47);
    RelativeLayout dayBg51 = view.findViewById(R.id.re_51);
    RelativeLayout dayBg52 = view.findViewById(R.id.re_52);
    RelativeLayout dayBg53 = view.findViewById(R.id.re_53);
    RelativeLayout dayBg54 = view.findViewById(R.id.re_54);
    RelativeLayout dayBg55 = view.findViewById(R.id.re_55);
    RelativeLayout dayBg56 = view.findViewById(R.id.re_56);
    RelativeLayout dayBg57 = view.findViewById(R.id.re_57);
    RelativeLayout dayBg61 = view.findViewById(R.id.re_61);
    RelativeLayout dayBg62 = view.findViewById(R.id.re_62);
    RelativeLayout dayBg63 = view.findViewById(R.id.re_63);
    RelativeLayout dayBg64 = view.findViewById(R.id.re_64);
    RelativeLayout dayBg65 = view.findViewById(R.id.re_65);
    RelativeLayout dayBg66 = view.findViewById(R.id.re_66);
    RelativeLayout dayBg67 = view.findViewById(R.id.re_67);
    dayBgList.add(dayBg11);
    dayBgList.add(dayBg12);
    dayBgList.add(dayBg13);
    dayBgList.add(dayBg14);
    dayBgList.add(dayBg15);
    dayBgList.add(dayBg16);
    dayBgList.add(dayBg17);
    dayBgList.add(dayBg21);
    dayBgList.add(dayBg22);
    dayBgList.add(dayBg23);
    dayBgList.add(dayBg24);
    dayBgList.add(dayBg25);
    dayBgList.add(dayBg26);
    dayBgList.add(dayBg27);
    dayBgList.add(dayBg31);
    dayBgList.add(dayBg32);
    dayBgList.add(dayBg33);
    dayBgList.add(dayBg34);
    dayBgList.add(dayBg35);
    dayBgList.add(dayBg36);
    dayBgList.add(dayBg37);
    dayBgList.add(dayBg41);
    dayBgList.add(dayBg42);
    dayBgList.add(dayBg43);
    dayBgList.add(dayBg44);
    dayBgList.add(dayBg45);
    dayBgList.add(dayBg46);
    dayBgList.add(dayBg47);
    dayBgList.add(dayBg51);
    dayBgList.add(dayBg52);
    dayBgList.add(dayBg53);
    dayBgList.add(dayBg54);
    dayBgList.add(dayBg55);
    dayBgList.add(dayBg56);
    dayBgList.add(dayBg57);
    dayBgList.add(dayBg61);
    dayBgList.add(dayBg62);
    dayBgList.add(dayBg63);
    dayBgList.add(dayBg64);
    dayBgList.add(dayBg65);
    dayBgList.add(dayBg66);
    dayBgList.add(dayBg67);
    // A 4-week month hides rows 5 and 6, and a 5-week month hides row 6; with 6 weeks every row
    // stays visible.
    if (week_count == 4) {
      ll51.setVisibility(View.GONE);
      ll61.setVisibility(View.GONE);
    } else if (week_count == 5) {
      ll61.setVisibility(View.GONE);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The activity is kept for the colour, drawable, preference and time-zone lookups made here
    // and in the week helpers.
    activity = getActivity();
    isLight = Utils.isLightMode(activity);
    isTable = Utils.isTablet(activity);
    // Tablets host the picker in DialogExportDateActivity, phones in ExportDateActivity; the same
    // split decides which activity the click handlers and mHandler cast getActivity() to.
    if (isTable) {
      tabIndex = DialogExportDateActivity.tabIndex;
    } else {
      tabIndex = ExportDateActivity.tabIndex;
    }
    // Dark mode uses the non-"_light" drawables and white text colours; light mode uses the
    // "_light" set and dark text colours.
    if (!isLight) {
      titleColor = ContextCompat.getColor(activity, R.color.white);
      titleColor1 = ContextCompat.getColor(activity, R.color.white2);
      backgound = ContextCompat.getColor(activity, R.color.text_black12);
      day = ContextCompat.getDrawable(activity, R.drawable.export_day_gray);
      weekleft = ContextCompat.getDrawable(activity, R.drawable.export_week_left);
      weekright = ContextCompat.getDrawable(activity, R.drawable.export_week_right);
      weekmiddle = ContextCompat.getDrawable(activity, R.drawable.export_week_middle);
      monthleft = ContextCompat.getDrawable(activity, R.drawable.export_month_left);
      monthright = ContextCompat.getDrawable(activity, R.drawable.export_month_right);
      monthmiddle = ContextCompat.getDrawable(activity, R.drawable.export_month_middle);
      ssColor = ContextCompat.getColor(activity, R.color.white6);
    } else {
      titleColor = ContextCompat.getColor(activity, R.color.text_black18);
      titleColor1 = ContextCompat.getColor(activity, R.color.text_black20);
      backgound = ContextCompat.getColor(activity, R.color.text_black13);
      day = ContextCompat.getDrawable(activity, R.drawable.export_day_gray_light);
      weekleft = ContextCompat.getDrawable(activity, R.drawable.export_week_left_light);
      weekright = ContextCompat.getDrawable(activity, R.drawable.export_week_right_light);
      weekmiddle = ContextCompat.getDrawable(activity, R.drawable.export_week_middle_light);
      monthleft = ContextCompat.getDrawable(activity, R.drawable.export_month_left_light);
      monthright = ContextCompat.getDrawable(activity, R.drawable.export_month_right_light);
      monthmiddle = ContextCompat.getDrawable(activity, R.drawable.export_month_middle_light);
      ssColor = ContextCompat.getColor(activity, R.color.text_black19);
    }

    // The colour for today's number is the same in both modes and overrides the other text colours
    // in most branches.
    todayColor = ContextCompat.getColor(activity, R.color.nav_tv_color);
    // Today is moved into the user's time zone before it is formatted, so the today check uses
    // that zone's date.
    today.setTimeZone(TimeZone.getTimeZone(getMyTimeZone(activity)));
    this.todayStr = FormatDateTime2Show.getMMMDDYYYY(today);
    sdf = new SimpleDateFormat("yyyy-MM-dd");
    sdf.setTimeZone(TimeZone.getTimeZone(getMyTimeZone(activity)));
    int fontSize = MyApplication.fontSize;
    // fontSize 1 gives 14sp day numbers; any other value gives 13sp.
    if (fontSize == 1) {
      textSize = 14f;
    } else {
      textSize = 13f;
    }
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    //填充布局文件，获取当前界面对应的view界面
    View mInflate = getLayoutInflater().inflate(R.layout.export_date_sub_fragment, null);
    // Month offset of this page from the base month; position 9999 gives -1, the previous month.
    int mCount = currentPosition - MID_VALUE;
    Calendar currentCalendar = null;
    //获取当前的日历对象
    Calendar mCalendar = (Calendar) gregorianCalendar.clone();
    // Anchoring on day 1 before adding months keeps the shifted date on the first of the target
    // month, whatever day of the month the base date had.
    currentCalendar = getCCalendarFirstDay(mCalendar);
    currentCalendar.add(Calendar.MONTH, mCount);
    // The grid begins on ExportDateFragment.fristday and holds whole weeks, padded with days of
    // the neighbouring months.
    month = loadMonth(currentCalendar, ExportDateFragment.fristday);
    // The grid size is a multiple of 7, so dividing by 7 gives the row count; for example 35 days
    // gives 5 and row 6 is hidden.
    week_count = month.getDays().size() / 7;
    // initView reads week_count, so this order matters: called earlier it would see the default 6
    // and hide nothing.
    initView(mInflate);
    // The shared selection is formatted once so each cell can be compared with it by string.
    clickCalendarStr = getMMMDDYYYY(clickCalendar);
    // Week tab: highlights the whole week that contains the selected day, with rounded end
    // drawables and a plain colour between them.
    if (tabIndex == 1) {//周
      // The week bounds are computed from the shared selection, which may lie in another month;
      // days of that week on this page still get highlighted.
      GregorianCalendar[] da = getWeekStartandEndg(clickCalendar);
      for (int i = 0; i < month.getDays().size(); i++) {
        dateViewList.get(i).setText(month.getDays().get(i).toString());
        dateViewList.get(i).setTextSize(textSize);
        GregorianCalendar date = (GregorianCalendar) month.getDays().get(i).getCalendar();
        String da2 = getMMMDDYYYY(date);
        int finalI = i;
        // Each cell's listener captures its index, so a tap selects that day no matter which row
        // it sits in.
        dayBgList.get(i).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // getDay0 rebuilds the tapped day from its milliseconds; the selection is shared
            // through the static field, so other pages see it when they are next built.
            clickCalendar = (GregorianCalendar) getDay0(month.getDays().get(finalI).getCalendar().getTimeInMillis());
            clickCalendarStr = getMMMDDYYYY(clickCalendar);
            dateViewList.get(finalI).setTextColor(titleColor);
            // The repaint and the activity update run from a posted message, not inline in the
            // listener.
            mHandler.obtainMessage(0).sendToTarget();
          }
        });
        // Colour priority here is today first, then an unselected day, then the selected day;
        // non-current-month days get titleColor1 and weekend days ssColor.
        if (da2.equals(todayStr)) {
          dateViewList.get(i).setTextColor(todayColor);
        } else if (!da2.equals(clickCalendarStr)) {
          if (month.getDays().get(i).getDetails() != 0) {
            //非本月的日期
            dateViewList.get(i).setTextColor(titleColor1);
          } else {
            if (date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
              dateViewList.get(i).setTextColor(ssColor);
            } else {
              dateViewList.get(i).setTextColor(titleColor);
            }
          }
        } else {
          // Selected day: padding days still get titleColor1 and weekends ssColor; a weekday of
          // the shown month gets titleColor1 instead of titleColor.
          if (month.getDays().get(i).getDetails() != 0) {
            dateViewList.get(i).setTextColor(titleColor1);
          } else {
            if (date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
              dateViewList.get(i).setTextColor(ssColor);
            } else {
              dateViewList.get(i).setTextColor(titleColor1);
            }
          }
        }
        // The first and last day are matched by string, so any time of day counts; days strictly
        // between are matched by instant because both ends sit at exact midnight.
        if (da2.equals(getMMMDDYYYY(da[0]))) {
          dayBgList.get(i).setBackground(weekleft);
        } else if (da2.equals(getMMMDDYYYY(da[1]))) {
          dayBgList.get(i).setBackground(weekright);
        } else if (date.after(da[0]) && date.before(da[1])) {
          dayBgList.get(i).setBackgroundColor(backgound);
        } else {
          dayBgList.get(i).setBackground(null);
        }
      }
    } else if (tabIndex == 2) {
      //月
      GregorianCalendar da0 = (GregorianCalendar) getCCalendarFirstDay(clickCalendar);
      // Month tab: range ends are the first and last day of the selected month, and only cells
      // whose getDetails() is 0 are painted, so padding days from neighbouring months stay plain
      // even when they fall in that month.
      GregorianCalendar da1 = (GregorianCalendar) getCCalendarEndDay(clickCalendar);
      String start = getMMMDDYYYY(da0);
      String end = getMMMDDYYYY(da1);
      for (int i = 0; i < month.getDays().size(); i++) {
        dateViewList.get(i).setText(month.getDays().get(i).toString());
        dateViewList.get(i).setTextSize(textSize);
        GregorianCalendar date = (GregorianCalendar) month.getDays().get(i).getCalendar();
        String da2 = getMMMDDYYYY(date);
        int finalI = i;
        dayBgList.get(i).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            clickCalendar = (GregorianCalendar) getDay0(month.getDays().get(finalI).getCalendar().getTimeInMillis());
            clickCalendarStr = getMMMDDYYYY(clickCalendar);
            // A tap on a padding day of the previous month (-1) or the next month (1) also asks
            // the host activity to move to that month; the selection is stored before that call.
            if (month.getDays().get(finalI).getDetails() == -1) {
              dateViewList.get(finalI).setTextColor(titleColor1);
              if (isTable) {
                ((DialogExportDateActivity) getActivity()).setLastMonth();
              } else {
                ((ExportDateActivity) getActivity()).setLastMonth();
              }
            } else if (month.getDays().get(finalI).getDetails() == 1) {
              dateViewList.get(finalI).setTextColor(titleColor1);
              if (isTable) {
                ((DialogExportDateActivity) getActivity()).setNextMonth();
              } else {
                ((ExportDateActivity) getActivity()).setNextMonth();
              }
            } else {
              dateViewList.get(finalI).setTextColor(titleColor);
            }
            // The same message drives the repaint in all three tabs.
            mHandler.obtainMessage(0).sendToTarget();
          }
        });
        // Unselected days get the usual colours and lose any single-day marker; a selected day
        // that is today keeps the today colour, and a selected day that is not today gets no text
        // colour here.
        if (!da2.equals(clickCalendarStr)) {
          if (da2.equals(todayStr)) {
            dateViewList.get(i).setTextColor(todayColor);
          } else if (month.getDays().get(i).getDetails() != 0) {
            dateViewList.get(i).setTextColor(titleColor1);
          } else {
            if (date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
              dateViewList.get(i).setTextColor(ssColor);
            } else {
              dateViewList.get(i).setTextColor(titleColor);
            }
          }
          dateViewList.get(i).setBackground(null);
        } else if (da2.equals(todayStr)) {
          dateViewList.get(i).setTextColor(todayColor);
        }
        // In the month tab, start and end are compared as strings and required to belong to the
        // shown month, because the same date can also appear as a padding cell on a neighbouring
        // page.
        if (da2.equals(start) && month.getDays().get(i).getDetails() == 0) {
          dayBgList.get(i).setBackground(monthleft);
        } else if (da2.equals(end) && month.getDays().get(i).getDetails() == 0) {
          dayBgList.get(i).setBackground(monthright);
        } else if (month.getDays().get(i).getDetails() == 0 && date.after(da0) && date.before(da1)) {
          dayBgList.get(i).setBackgroundColor(backgound);
        } else {
          dayBgList.get(i).setBackground(null);
        }

      }
    } else {
      //日
      for (int i = 0; i < month.getDays().size(); i++) {
        // Day tab: the selected day gets the "day" drawable on its TextView, while cell
        // backgrounds are left as they are.
        GregorianCalendar date = (GregorianCalendar) month.getDays().get(i).getCalendar();
        String da = getMMMDDYYYY(date);
        dateViewList.get(i).setText(month.getDays().get(i).toString());
        dateViewList.get(i).setTextSize(textSize);
        int finalI = i;
        dayBgList.get(i).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The cell's own calendar is cloned so later changes to clickCalendar cannot alter the
            // month data.
            clickCalendar = (GregorianCalendar) date.clone();
            clickCalendarStr = getMMMDDYYYY(clickCalendar);
            // The marker is set on the tapped cell at once; mHandler then clears every TextView
            // background and redraws the marker on the matching day.
            dateViewList.get(finalI).setBackground(day);
            dateViewList.get(finalI).setTextColor(titleColor);
            mHandler.obtainMessage(0).sendToTarget();
          }
        });
        // Unselected days get the usual colours and have any marker removed, which matters when a
        // selection moves to another cell.
        if (!da.equals(clickCalendarStr)) {
          if (da.equals(todayStr)) { //今天的字体颜色
            dateViewList.get(i).setTextColor(todayColor);
          } else {
            if (month.getDays().get(i).getDetails() != 0) {
              //非本月的日期
              dateViewList.get(i).setTextColor(titleColor1);
            } else {
              if (date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                dateViewList.get(i).setTextColor(ssColor);
              } else {
                dateViewList.get(i).setTextColor(titleColor);
              }
            }
          }
          dateViewList.get(i).setBackground(null);
        } else {
          // The selected day always shows the marker; its text is today's colour if it is today,
          // otherwise titleColor, with no weekend or padding-day colours.
          if (da.equals(todayStr)) {
            dateViewList.get(i).setTextColor(todayColor);
          } else {
            dateViewList.get(i).setTextColor(titleColor);
          }
          dateViewList.get(i).setBackground(day);
        }
      }
    }
    return mInflate;
  }

  @Override
  public void setArguments(@Nullable Bundle args) {
    // Both keys must be present, holding an int "position" and a long "date"; the cast and
    // unboxing throw if either is absent or has another type.
    this.currentPosition = (int) args.get("position");
    long ll = (long) args.get("date");
    // The base month comes from these milliseconds, read before onCreateView clones the calendar.
    gregorianCalendar.setTimeInMillis(ll);
    super.setArguments(args);
  }

  /**
   * Repaints this page from the shared clickCalendar and reports it to the host activity, for
   * example after another page changed the selection.
   */
  public void setRefreshView() {
    mHandler.obtainMessage(0).sendToTarget();
  }

  /**
   * Message 0 repaints every cell for the current tab from the shared selection and forwards the
   * selection to the host activity.
   */
  private final Handler mHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(@NonNull Message message) {
      if (message.what == 0) {
        if (isTable) {
          // If the fragment is detached, getActivity() is null and the message is consumed with no
          // repaint; the check also keeps the cast below from running on null.
          if (getActivity() == null) return true;
          ((DialogExportDateActivity) getActivity()).setDate(clickCalendar);
        } else {
          if (getActivity() == null) return true;
          ((ExportDateActivity) getActivity()).setDate(clickCalendar);
        }
        // Both week and month ranges are worked out on every message, though only the one for the
        // current tab is used.
        GregorianCalendar[] da = getWeekStartandEndg(clickCalendar);
        GregorianCalendar da0 = (GregorianCalendar) getCCalendarFirstDay(clickCalendar);
        GregorianCalendar da1 = (GregorianCalendar) getCCalendarEndDay(clickCalendar);
        String s1 = getMMMDDYYYY(da0);
        String s2 = getMMMDDYYYY(da1);
        for (int i = 0; i < month.getDays().size(); i++) {
          // Every single-day marker is cleared first, so only the selected cell carries one after
          // this pass.
          dateViewList.get(i).setBackground(null);
          GregorianCalendar c = (GregorianCalendar) month.getDays().get(i).getCalendar();
          String s = getMMMDDYYYY(c);
          String date = getMMMDDYYYY((GregorianCalendar) month.getDays().get(i).getCalendar());
          // The day tab compares yyyy-MM-dd strings in the user's zone and draws the marker on the
          // TextView; the cell containers are not repainted in this tab.
          if (tabIndex == 0) {
            //日
            if (sdf.format(c.getTime()).equals(sdf.format(clickCalendar.getTime()))) {
              dateViewList.get(i).setBackground(day);
            }
          } else if (tabIndex == 1) {
            //周
            if (s.equals(getMMMDDYYYY(da[0]))) {
              dayBgList.get(i).setBackground(weekleft);
            } else if (s.equals(getMMMDDYYYY(da[1]))) {
              dayBgList.get(i).setBackground(weekright);
            } else if (c.after(da[0]) && c.before(da[1])) {
              dayBgList.get(i).setBackgroundColor(backgound);
            } else {
              dayBgList.get(i).setBackground(null);
            }
          } else if (tabIndex == 2) {
            //月
            if (s.equals(s1) && month.getDays().get(i).getDetails() == 0) {
              // Same month painting as in onCreateView, limited to cells of the shown month
              // (getDetails() == 0).
              dayBgList.get(i).setBackground(monthleft);
            } else if (s.equals(s2) && month.getDays().get(i).getDetails() == 0) {
              dayBgList.get(i).setBackground(monthright);
            } else if (month.getDays().get(i).getDetails() == 0 && c.after(da0) && c.before(da1)) {
              dayBgList.get(i).setBackgroundColor(backgound);
            } else {
              dayBgList.get(i).setBackground(null);
            }
          }

          // Text colours: today wins, then unselected days get padding, weekend or normal colours,
          // and the selected day gets the weekend or normal colour.
          if (date.equals(todayStr)) {
            dateViewList.get(i).setTextColor(todayColor);
          } else if (!date.equals(clickCalendarStr)) {
            if (month.getDays().get(i).getDetails() != 0) {
              //非本月的日期
              dateViewList.get(i).setTextColor(titleColor1);
            } else {
              if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                dateViewList.get(i).setTextColor(ssColor);
              } else {
                dateViewList.get(i).setTextColor(titleColor);
              }
            }
          } else {
            // For the selected day, only the month tab gives padding days titleColor1; in the day
            // and week tabs a selected padding day is coloured like a day of the shown month.
            if (tabIndex == 2 && month.getDays().get(i).getDetails() != 0) {
              //非本月的日期
              dateViewList.get(i).setTextColor(titleColor1);
            } else {
              if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                dateViewList.get(i).setTextColor(ssColor);
              } else {
                dateViewList.get(i).setTextColor(titleColor);
              }
            }
          }
        }
      }
      // False is returned after handling, and also for any message other than 0.
      return false;
    }
  });
}
