/*
 * Builds the date picker inside the export screen. It shows a row of seven weekday labels rotated
 * to the chosen first day, a month title, a pager of month pages, and a label describing the
 * picked date as a day, a week range or a month. Pager positions are offsets from MID_VALUE. Each
 * page change turns the position into an offset from mgre, updates the title, refreshes each
 * registered ExportDateSubFragment and resizes the pager to that month's rows. onCreate must run
 * before onCreateView because it sets the colours, sizes, weekday names and first day the view
 * code reads.
 */
package com.elnovel.tinycalendar.export;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Month;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.CustomViewPager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class ExportDateFragment extends Fragment implements View.OnClickListener {

    private CustomViewPager viewPager;
    private TextView week0, week1, week2, week3, week4, week5, week6, te_date, te_title;
    /**
     * Current pager position. It starts at MID_VALUE, so offset = position − MID_VALUE is 0 for
     * the month of mgre, −1 at 9999 and +2 at 10002.
     */
    private int mPostion = MID_VALUE;
    /**
     * Base calendar from which pager offsets are counted; it is replaced with the current time
     * when the title is tapped.
     */
    private GregorianCalendar mgre;
    private int offset;
    /**
     * Static date that the activity's jumDone reads; it is reset to now, in the configured time
     * zone, each time the view is created.
     */
    public static GregorianCalendar clickCalendar;
    private GregorianCalendar mCheckStateCalen;
    /**
     * Static key for setFirstWeekDay, where 1 to 6 rotate the header and any other value keeps the
     * unrotated order; it is also the first-day argument to Utils.loadMonth.
     */
    public static int fristday = 1;
    private boolean isLight;
    private int backgoundColor;
    private int backgoundColor1;
    private FrameLayout date_fragment;
    private int titleColor, titleColor1;
    private Activity mActivity;
    private String preferences_week_starts;
    private RelativeLayout re_left, re_right;
    private DateFragmentAdapter mViewPagerAdapter;
    private String[] weeks;
    private static final int MID_VALUE = 10000;
    public int tabIndex;
    /**
     * Rows in the shown month: the day count from Utils.loadMonth divided by 7, so 42 days give 6
     * rows and 35 give 5. It drives the pager height.
     */
    private int week_count = 6;
    /**
     * Weekday label size; titleSize applies to the title, date and range labels. Both are set in
     * onCreate from MyApplication.fontSize.
     */
    private float textSize;
    private float titleSize;


    /**
     * 設置 textview 星期的顯示，根据不同星期开始，设置不同显示结果
     *
     * @param firstDayOfWeek
     */

    private void setFirstWeekDay(int firstDayOfWeek) {
        // Column k shows weeks[(fristday + k) mod 7]; for example, fristday 2 gives weeks[2] to
        // weeks[6], then weeks[0] and weeks[1]. In every case the columns holding weeks[0] and
        // weeks[6] get titleColor1 and the rest get titleColor. A value of 0, or any value outside
        // 1 to 6, falls to the default unrotated order.
        switch (firstDayOfWeek) {
            default:
                week0.setText(weeks[0]);
                week0.setTextColor(titleColor1);
                week1.setText(weeks[1]);
                week2.setText(weeks[2]);
                week3.setText(weeks[3]);
                week4.setText(weeks[4]);
                week5.setText(weeks[5]);

                week1.setTextColor(titleColor);
                week2.setTextColor(titleColor);
                week3.setTextColor(titleColor);
                week4.setTextColor(titleColor);
                week5.setTextColor(titleColor);

                week6.setText(weeks[6]);
                week6.setTextColor(titleColor1);
                break;
            case 1:
                week0.setText(weeks[1]);
                week1.setText(weeks[2]);
                week2.setText(weeks[3]);
                week3.setText(weeks[4]);
                week4.setText(weeks[5]);

                week0.setTextColor(titleColor);
                week1.setTextColor(titleColor);
                week2.setTextColor(titleColor);
                week3.setTextColor(titleColor);
                week4.setTextColor(titleColor);

                week5.setText(weeks[6]);
                week6.setText(weeks[0]);
                week5.setTextColor(titleColor1);
                week6.setTextColor(titleColor1);
                break;
            case 2:
                week0.setText(weeks[2]);
                week1.setText(weeks[3]);
                week2.setText(weeks[4]);
                week3.setText(weeks[5]);

                week0.setTextColor(titleColor);
                week1.setTextColor(titleColor);
                week2.setTextColor(titleColor);
                week3.setTextColor(titleColor);


                week4.setText(weeks[6]);
                week5.setText(weeks[0]);

                week4.setTextColor(titleColor1);
                week5.setTextColor(titleColor1);

                week6.setText(weeks[1]);
                week6.setTextColor(titleColor);
                break;
            case 3:
                week0.setText(weeks[3]);
                week1.setText(weeks[4]);
                week2.setText(weeks[5]);

                week0.setTextColor(titleColor);
                week1.setTextColor(titleColor);
                week2.setTextColor(titleColor);

                week3.setText(weeks[6]);
                week4.setText(weeks[0]);

                week3.setTextColor(titleColor1);
                week4.setTextColor(titleColor1);

                week5.setText(weeks[1]);
                week6.setText(weeks[2]);

                week5.setTextColor(titleColor);
                week6.setTextColor(titleColor);
                break;
            case 4:
                week0.setText(weeks[4]);
                week1.setText(weeks[5]);

                week0.setTextColor(titleColor);
                week1.setTextColor(titleColor);

                week2.setText(weeks[6]);
                week3.setText(weeks[0]);

                week2.setTextColor(titleColor1);
                week3.setTextColor(titleColor1);

                week4.setText(weeks[1]);
                week5.setText(weeks[2]);
                week6.setText(weeks[3]);

                week4.setTextColor(titleColor);
                week5.setTextColor(titleColor);
                week6.setTextColor(titleColor);
                break;
            case 5:
                week0.setText(weeks[5]);
                week0.setTextColor(titleColor);

                week1.setText(weeks[6]);
                week2.setText(weeks[0]);

                week1.setTextColor(titleColor1);
                week2.setTextColor(titleColor1);

                week3.setText(weeks[1]);
                week4.setText(weeks[2]);
                week5.setText(weeks[3]);
                week6.setText(weeks[4]);

                week3.setTextColor(titleColor);
                week4.setTextColor(titleColor);
                week5.setTextColor(titleColor);
                week6.setTextColor(titleColor);
                break;
            case 6:
                week0.setText(weeks[6]);
                week1.setText(weeks[0]);

                week0.setTextColor(titleColor1);
                week1.setTextColor(titleColor1);

                week2.setText(weeks[1]);
                week3.setText(weeks[2]);
                week4.setText(weeks[3]);
                week5.setText(weeks[4]);
                week6.setText(weeks[5]);

                week2.setTextColor(titleColor);
                week3.setTextColor(titleColor);
                week4.setTextColor(titleColor);
                week5.setTextColor(titleColor);
                week6.setTextColor(titleColor);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The week-start preference is read twice: the raw string is kept for setDate's week
        // range, and the derived fristday drives the header and the month layout.
        SharedPreferences prefs = Utils.getSp(mActivity);
        preferences_week_starts = Utils.getSp(mActivity).getString("preferences_week_starts", "");
        // Whatever WeekHelper returns, minus one, becomes fristday.
        fristday = WeekHelper.getFirstDayOfWeek2Compute(prefs.getString("preferences_week_starts", "")) - 1;
        Resources res = getResources();
        weeks = res.getStringArray(R.array.week_name);
        mCheckStateCalen = (GregorianCalendar) GregorianCalendar.getInstance();

        isLight = Utils.isLightMode(mActivity);
        // Dark mode uses dark backgrounds and white text, while light mode uses white backgrounds
        // and dark text. titleColor1 is the second text colour, used for the weeks[0] and weeks[6]
        // columns.
        if (!isLight) {
            backgoundColor = ContextCompat.getColor(mActivity, R.color.theme_dark3);
            backgoundColor1 = ContextCompat.getColor(mActivity, R.color.theme_dark2);
            titleColor = ContextCompat.getColor(mActivity, R.color.white);
            titleColor1 = ContextCompat.getColor(mActivity, R.color.white2);
        } else {
            backgoundColor = ContextCompat.getColor(mActivity, R.color.white);
            backgoundColor1 = ContextCompat.getColor(mActivity, R.color.white2);
            titleColor = ContextCompat.getColor(mActivity, R.color.text_black18);
            titleColor1 = ContextCompat.getColor(mActivity, R.color.text_black20);
        }

        // fontSize 1 selects the larger pair, 14 and 17; any other value gives 12 and 16.
        if (MyApplication.fontSize == 1) {
            textSize = 14;
            titleSize = 17;
        } else {
            textSize = 12;
            titleSize = 16;
        }
    }


    @Override
    public void setArguments(Bundle args) {
        // Captures tabIndex as soon as the activity sets the arguments, before the fragment is
        // committed, so it is ready for onCreateView; args must not be null here.
        tabIndex = args.getInt("tabIndex");
        super.setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.export_date_fragment, null);
        viewPager = (CustomViewPager) contentView.findViewById(R.id.viewPager);

        week0 = (TextView) contentView.findViewById(R.id.week0);
        week1 = (TextView) contentView.findViewById(R.id.week1);
        week2 = (TextView) contentView.findViewById(R.id.week2);
        week3 = (TextView) contentView.findViewById(R.id.week3);
        week4 = (TextView) contentView.findViewById(R.id.week4);
        week5 = (TextView) contentView.findViewById(R.id.week5);
        week6 = (TextView) contentView.findViewById(R.id.week6);
        te_date = (TextView) contentView.findViewById(R.id.te_date);
        te_title = (TextView) contentView.findViewById(R.id.textView8);

        re_left = (RelativeLayout) contentView.findViewById(R.id.re_left);
        re_right = (RelativeLayout) contentView.findViewById(R.id.re_right);


        TextView te_range = (TextView) contentView.findViewById(R.id.te_range);
        te_range.setTextSize(titleSize);
        te_date.setTextSize(titleSize);
        te_title.setTextSize(titleSize);

        // Only dark mode restyles the arrows, text colours and backgrounds here; in light mode the
        // layout's own styling stays.
        if (!isLight) {
            ImageView iv_left = (ImageView) contentView.findViewById(R.id.iv_left);
            ImageView iv_rigth = (ImageView) contentView.findViewById(R.id.iv_rigth);

            iv_left.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_settings_return));
            iv_rigth.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_settings_enter));

            te_title.setTextColor(titleColor);
            te_date.setTextColor(titleColor);
            te_range.setTextColor(titleColor);

            TextView line = (TextView) contentView.findViewById(R.id.line);
            line.setBackgroundColor(backgoundColor1);


            RelativeLayout RelativeLayout1 = (RelativeLayout) contentView.findViewById(R.id.RelativeLayout1);
            RelativeLayout1.setBackgroundColor(backgoundColor);


            LinearLayout li_main = (LinearLayout) contentView.findViewById(R.id.li_main);
            li_main.setBackgroundColor(backgoundColor);

        }

        re_left.setOnClickListener(this);
        re_right.setOnClickListener(this);
        te_title.setOnClickListener(this);
        te_title.setText(FormatDateTime2Show.getMMMMMYYYY(mCheckStateCalen));

        // A first row count is taken from the current month; it is recomputed below for the month
        // the pager actually shows.
        Month ml = Utils.loadMonth(mCheckStateCalen, fristday);
        week_count = ml.getDays().size() / 7;
        setFirstWeekDay(fristday);


        week0.setTextSize(textSize);
        week1.setTextSize(textSize);
        week2.setTextSize(textSize);
        week3.setTextSize(textSize);
        week4.setTextSize(textSize);
        week5.setTextSize(textSize);
        week6.setTextSize(textSize);


        mgre = (GregorianCalendar) GregorianCalendar.getInstance();
        // Each new view resets the picked date to now in the user's configured time zone, so
        // jumDone reads that moment unless clickCalendar is replaced.
        clickCalendar = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        mViewPagerAdapter = new DateFragmentAdapter(getChildFragmentManager(), mgre);
        viewPager.setAdapter(mViewPagerAdapter);
        viewPager.isScroll = true;
        // ViewPager treats a limit below 1 as 1, so neighbouring pages are still kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(mPostion);
        // mPostion keeps its value if the same fragment builds its view again, so the title and
        // row count below follow that position rather than always the month of mgre.
        offset = mPostion - MID_VALUE;
        GregorianCalendar shownDate = (GregorianCalendar) GregorianCalendar.getInstance();
        shownDate.setTimeInMillis(Utils.getMonthByOffset(offset, mgre));
        te_title.setText(FormatDateTime2Show.getMMMMMYYYY(shownDate));
        Month shownMonth = Utils.loadMonth(shownDate, fristday);
        week_count = shownMonth.getDays().size() / 7;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int p) {
                // Turns the new position back into an offset from mgre (page 10001 gives offset 1)
                // and builds the title from the time Utils.getMonthByOffset returns.
                offset = p - MID_VALUE;
                mPostion = p;
                GregorianCalendar currenDate = (GregorianCalendar) GregorianCalendar.getInstance();
                long nextMonth = Utils.getMonthByOffset(offset, mgre);
                currenDate.setTimeInMillis(nextMonth);
                te_title.setText(FormatDateTime2Show.getMMMMMYYYY(currenDate));
                // registeredFragments is a static map on the adapter. Each entry is cast to
                // ExportDateSubFragment, and only those still added are refreshed, so null or
                // detached entries are skipped.
                Map<Integer, Object> ro = DateFragmentAdapter.registeredFragments;

                Set<Integer> ks = ro.keySet();
                for (Integer in : ks) {
                    ExportDateSubFragment dfs = (ExportDateSubFragment) ro.get(in);
                    if (dfs != null && dfs.isAdded()) {
                        dfs.setRefreshView();
                    }
                }

                // Months differ in row count, so the pager is resized on every page change.
                Month mb = Utils.loadMonth(currenDate, fristday);
                week_count = mb.getDays().size() / 7;
                setPagerHight(week_count);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        setDate(clickCalendar, tabIndex);
        setPagerHight(week_count);
        return contentView;
    }


    /**
     * Moves one page back; onPageSelected then updates mPostion, the title and the height.
     */
    public void lastMonth() {
        viewPager.setCurrentItem(mPostion - 1);
    }

    public void nextMinth() {
        viewPager.setCurrentItem(mPostion + 1);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.re_left) {
            lastMonth();
        } else if (id == R.id.re_right) {
            nextMinth();
        } else if (id == R.id.textView8) {
            // Tapping the title does nothing while the pager is already at the base position.
            if (mPostion == MID_VALUE) {
                return;
            }


            // mgre is reset before the jump so that onPageSelected computes the title from the
            // current month.
            mgre = (GregorianCalendar) GregorianCalendar.getInstance();
            // clickCalendar becomes Utils.getDay0 of the current time, and the date label is then
            // rewritten for the current tab.
            clickCalendar = (GregorianCalendar) Utils.getDay0(mgre.getTimeInMillis());
            // setCurrentItem fires onPageSelected, which updates the title, refreshes the
            // sub-pages and resizes the pager.
            viewPager.setCurrentItem(MID_VALUE);
            setDate(clickCalendar, tabIndex);
        }
    }

    /**
     * The tabIndex parameter hides the field of the same name, so the caller chooses the format: 1
     * gives a week range, 2 the getMMYY month form, and anything else a single day.
     */
    public void setDate(GregorianCalendar gcalendar, int tabIndex) {

        String str;
        if (tabIndex == 1) {
            // Works on a clone so the caller's calendar keeps its own first day of week and time.
            GregorianCalendar gc = (GregorianCalendar) gcalendar.clone();
            gc.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(preferences_week_starts));
            GregorianCalendar gc0 = Utils.getweek(gc);

            int star_y = gc0.get(Calendar.YEAR);

            GregorianCalendar gok = (GregorianCalendar) gc0.clone();
            // gok is six days after the calendar Utils.getweek returns, so the two ends span seven
            // days.
            gok.add(Calendar.DAY_OF_MONTH, 6);

            int end_y = gok.get(Calendar.YEAR);

            // A span that crosses a year boundary shows the year on both ends; otherwise the year
            // appears once, after the end date.
            if (gok.get(Calendar.YEAR) != gc0.get(Calendar.YEAR)) {
                str = FormatDateTime2Show.getMMDD(gc0) + "," + star_y + " - " + FormatDateTime2Show.getMMDD(gok) + "," + end_y;
            } else {
                str = FormatDateTime2Show.getMMDD(gc0) + " - " + FormatDateTime2Show.getMMDD(gok) + "," + star_y;
            }
        } else if (tabIndex == 2) {
            str = FormatDateTime2Show.getMMYY(gcalendar);

        } else {
            str = FormatDateTime2Show.getMMMDDYYYY(gcalendar);
        }
        te_date.setText(str);
    }

    public void setPagerHight(int week_count) {
        // Height is the export_re_h dimension times the row count; for example, a 48px row and 5
        // weeks give 240px. The int cast drops any fraction.
        int h = (int) (getResources().getDimension(R.dimen.export_re_h) * week_count);

        // The cast requires the pager's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        mLayoutParams.height = h;
        viewPager.setLayoutParams(mLayoutParams);
    }
}
