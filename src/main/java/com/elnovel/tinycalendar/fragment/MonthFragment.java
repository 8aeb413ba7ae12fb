/*
 * Draws one month of a swipeable month calendar as a grid of up to 6x7 day cells and highlights
 * the selected day. The host sets "position" and "date" through setArguments. onCreateView shifts
 * the date's month by position minus 10000, loads its days with Utils.loadMonth, hides unused week
 * rows, then sets each day's number, color and click listener. A click stores the day in the
 * shared MyApplication.clickCalendar and posts message 0. The handler for that message recolors
 * every cell so that only the new selection keeps the highlight; setRefreshView posts the same
 * message from outside. Colors and today's date are set in onAttach, so the fragment must be
 * attached before its view is created.
 */
package com.elnovel.tinycalendar.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Month;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 月份视图
 */
public class MonthFragment extends Fragment {
    /**
     * Holds the number of visible week rows. onCreateView sets it to the day count divided by 7
     * before initView hides rows, so a 35-day list gives 5 and hides the sixth row.
     */
    private int week_count = 6;
    private GregorianCalendar gregorianCalendar = new GregorianCalendar();
    private GregorianCalendar today;
    /**
     * initView fills these lists in row-major order, so index i in dateViewList and dayBgList
     * matches day i of month.getDays().
     */
    private List<LinearLayout> weekViewList = new ArrayList<LinearLayout>();
    private List<TextView> dateViewList = new ArrayList<TextView>();
    private List<RelativeLayout> dayBgList = new ArrayList<RelativeLayout>();
    /**
     * Works like a pager index where MID_VALUE is the stored month: 10001 shows one month ahead
     * and 9999 one month back.
     */
    private int currentPosition = MID_VALUE;
    private static final int MID_VALUE = 10000;
    private Activity activity;
    private boolean isLight;
    private Month month;

    /**
     * Text colors chosen in onAttach: dayColor for weekdays, ssColor for Saturday and Sunday, and
     * textColor1 for days whose details count is nonzero.
     */
    private int dayColor, textColor1, ssColor;
    private float dayTextSize;

    private void initView(View view) {
        // 初始化
        weekViewList.clear();
        dateViewList.clear();
        dayBgList.clear();
        LinearLayout[] layouts = new LinearLayout[6];
        LinearLayout[][] layoutLists = new LinearLayout[6][7];
        TextView[][] textViewLists = new TextView[6][7];
        RelativeLayout[][] vList = new RelativeLayout[6][7];

        // 为6个LinearLayout赋值
        layouts[0] = (LinearLayout) view.findViewById(R.id.week_l1);
        layouts[1] = (LinearLayout) view.findViewById(R.id.week_l2);
        layouts[2] = (LinearLayout) view.findViewById(R.id.week_l3);
        layouts[3] = (LinearLayout) view.findViewById(R.id.week_l4);
        layouts[4] = (LinearLayout) view.findViewById(R.id.week_l5);
        layouts[5] = (LinearLayout) view.findViewById(R.id.week_l6);

        // 为42个LinearLayout赋值
        for (int i = 0; i < 6; i++) {
            // Every week row holds seven cells with the same ids, so each lookup is scoped to its
            // own row layout.
            layoutLists[i][0] = (LinearLayout) layouts[i].findViewById(R.id.day11);
            layoutLists[i][1] = (LinearLayout) layouts[i].findViewById(R.id.day22);
            layoutLists[i][2] = (LinearLayout) layouts[i].findViewById(R.id.day33);
            layoutLists[i][3] = (LinearLayout) layouts[i].findViewById(R.id.day44);
            layoutLists[i][4] = (LinearLayout) layouts[i].findViewById(R.id.day55);
            layoutLists[i][5] = (LinearLayout) layouts[i].findViewById(R.id.day66);
            layoutLists[i][6] = (LinearLayout) layouts[i].findViewById(R.id.day77);
            weekViewList.add(layouts[i]);
        }
        // 为42个textView赋值
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                textViewLists[i][j] = (TextView) layoutLists[i][j]
                        .findViewById(R.id.date_text);
                vList[i][j] = (RelativeLayout) layoutLists[i][j].findViewById(R.id.RelativeLayout1);
                dateViewList.add(textViewLists[i][j]);
                dayBgList.add(vList[i][j]);

            }
        }
        /* week_count为4时隐藏第5、6行,为5时隐藏第6行 */
        if (week_count == 4) {
            weekViewList.get(4).setVisibility(View.GONE);
            weekViewList.get(5).setVisibility(View.GONE);
        } else if (week_count == 5) {
            weekViewList.get(5).setVisibility(View.GONE);
        }
    }

    /**
     * 返回该月第一天零点的Calendar
     *
     * @param gregorianCalendar Calendar对象
     * @return /
     */
    public Calendar getCCalendarFirstDay(Calendar gregorianCalendar) {
        // Works on a clone, so the caller's calendar keeps its own day and time.
        Calendar calendar = (Calendar) gregorianCalendar.clone();
        // The app's time zone is applied before the fields are set, so the result is midnight in
        // that zone rather than in the device default.
        calendar.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Theme colors are resolved here; onCreateView relies on attach having run first.
        isLight = Utils.isLightMode(context);
        if (context != null) {
            activity = (Activity) context;
        }

        if (isLight) {
            dayColor = ContextCompat.getColor(context, R.color.text_black18);
            textColor1 = ContextCompat.getColor(activity, R.color.text_black19);
            ssColor = ContextCompat.getColor(activity, R.color.text_black19);
        } else {
            dayColor = ContextCompat.getColor(context, R.color.white);
            textColor1 = ContextCompat.getColor(activity, R.color.white3);
            ssColor = ContextCompat.getColor(activity, R.color.white6);
        }

        // today is captured once, in the app's time zone. It is only ever compared as a formatted
        // date, so its time of day does not matter.
        today = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
        if (MyApplication.fontSize == 1) {
            dayTextSize = 14;
        } else {
            dayTextSize = 13;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.month_fragment, container, false);
        // For example, a position of 10002 gives a deltaMonth of 2, so a stored date in March
        // yields the May grid.
        int deltaMonth = currentPosition - MID_VALUE;
        TimeZone timezone = TimeZone.getTimeZone(Utils.getMyTimeZone(getActivity()));
        gregorianCalendar.setTimeZone(timezone);
        // The clone leaves the stored date untouched. getCCalendarFirstDay moves to the 1st at
        // midnight before the months are added, so a start date such as the 31st never rolls over
        // into the wrong month.
        GregorianCalendar cloneCalendar = (GregorianCalendar) gregorianCalendar.clone();
        Calendar calendarFirstDay = getCCalendarFirstDay(cloneCalendar);
        calendarFirstDay.add(Calendar.MONTH, deltaMonth);
        month = Utils.loadMonth(calendarFirstDay, 1);
        // This is the whole number of weeks in the day list; a 42-day list gives 6, so no row is
        // hidden.
        week_count = month.getDays().size() / 7;
        initView(view);
        // 给每天赋值
        for (int i = 0; i < month.getDays().size(); i++) {
            dateViewList.get(i).setText("" + String.valueOf(month.getDays().get(i)));
            dateViewList.get(i).setTextSize(dayTextSize);
            final GregorianCalendar calendar = (GregorianCalendar) month.getDays().get(i).getCalendar();
            dayBgList.get(i).setEnabled(true);
            // Copied into a final local so that each listener keeps its own cell index.
            final int num = i;

            // 点击选中某天
            dayBgList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tapped day, through Utils.getDay01, in the shared clickCalendar.
                    // Later refreshes compare every cell against this value.
                    MyApplication.clickCalendar = (GregorianCalendar) Utils.getDay01
                            (month.getDays().get(num).getCalendar().getTimeInMillis(), activity);
                    // The tapped cell is highlighted at once; the handler pass then clears the old
                    // selection and recolors every cell.
                    dateViewList.get(num).setBackground(getResources().getDrawable
                            (R.drawable.day_rad));
                    dateViewList.get(num).setTextColor(Color.WHITE);

                    // The message is posted rather than handled inline, so the full repaint
                    // happens after this click returns.
                    mHandler.obtainMessage(0).sendToTarget();
                }
            });
            // Days are compared by their getMMMDDYYYY strings, so two calendars on the same date
            // match whatever their time of day.
            if (!FormatDateTime2Show.getMMMDDYYYY(calendar).equals
                    (FormatDateTime2Show.getMMMDDYYYY(MyApplication.clickCalendar))) {
                if (FormatDateTime2Show.getMMMDDYYYY(calendar).equals
                        (FormatDateTime2Show.getMMMDDYYYY(today))) {
                    dateViewList.get(i).setTextColor(getActivity().getResources().getColor(R.color.nav_tv_color));
                } else if (calendar.get(Calendar.DAY_OF_WEEK) != 7 && calendar
                        .get(Calendar.DAY_OF_WEEK) != 1) {
                    // This branch covers DAY_OF_WEEK values other than 7 (Saturday) and 1
                    // (Sunday); weekend days fall through to ssColor.
                    dateViewList.get(i).setTextColor(dayColor);
                } else {
                    dateViewList.get(i).setTextColor(ssColor);
                }
                dateViewList.get(i).setBackground(null);
            } else {
                // The selected day gets white text on the day_rad background.
                dateViewList.get(i).setTextColor(Color.WHITE);
                dateViewList.get(i).setBackground(getResources().getDrawable(R.drawable.day_rad));
            }
            // A nonzero details count overrides the color chosen above with textColor1, today
            // included; only the selected day keeps white text.
            if (month.getDays().get(i).getDetails() != 0) {
                if (FormatDateTime2Show.getMMMDDYYYY(calendar).equals
                        (FormatDateTime2Show.getMMMDDYYYY(MyApplication.clickCalendar))) {
                    dateViewList.get(i).setTextColor(Color.WHITE);
                } else {
                    dateViewList.get(i).setTextColor(textColor1);
                }
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setArguments(Bundle args) {
        // Reads position and date before the base call stores the bundle. Both keys must be
        // present, since unboxing a missing value throws NullPointerException.
        currentPosition = (Integer) args.get("position");
        gregorianCalendar.setTimeInMillis((Long) args.get("date"));
        super.setArguments(args);
    }

    /**
     * The Handler is bound to the Looper of the thread that constructs the fragment, so its
     * messages run on that thread.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Repaints every cell. It clears all backgrounds, adds day_rad back only to
                    // the cell matching clickCalendar, then picks text colors in this order:
                    // selected, today, nonzero details, weekday, weekend.
                    for (int i = 0; i < month.getDays().size(); i++) {
                        dateViewList.get(i).setBackground(null);
                        GregorianCalendar calendar = (GregorianCalendar) month.getDays().get(i).getCalendar();
                        if (FormatDateTime2Show.getMMMDDYYYY(calendar).equals
                                (FormatDateTime2Show.getMMMDDYYYY(MyApplication.clickCalendar))) {
                            dateViewList.get(i).setBackground(getResources().getDrawable
                                    (R.drawable.day_rad));
                        }
                        dayBgList.get(i).setEnabled(true);
                        if (!FormatDateTime2Show.getMMMDDYYYY(calendar).equals
                                (FormatDateTime2Show.getMMMDDYYYY(MyApplication.clickCalendar))) {
                            if (FormatDateTime2Show.getMMMDDYYYY(calendar).equals
                                    (FormatDateTime2Show.getMMMDDYYYY(today))) {
                                dateViewList.get(i).setTextColor(getActivity().getResources()
                                        .getColor(R.color.nav_tv_color));
                            } else if (month.getDays().get(i).getDetails() != 0) {
                                dateViewList.get(i).setTextColor(textColor1);
                            } else if (calendar.get(Calendar.DAY_OF_WEEK) != 7 && calendar
                                    .get(Calendar.DAY_OF_WEEK) != 1) {
                                dateViewList.get(i).setTextColor(dayColor);
                            } else {
                                dateViewList.get(i).setTextColor(ssColor);
                            }
                        } else {
                            dateViewList.get(i).setTextColor(Color.WHITE);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also call its own handleMessage, which is not
            // overridden here.
            return false;
        }
    });

    public void setRefreshView() {
        // Lets the host repaint after clickCalendar changes elsewhere. onCreateView must have run
        // first, because the handler reads month and the view lists.
        mHandler.obtainMessage(0).sendToTarget();
    }
}
