/*
 * Builds the weekday header and the date row for the calendar's week and multi-day pages. The
 * constructor stores the context, root view, preferences, view type and the caller's list of days,
 * then calls init(). init() finds the seven header cells, picks colours from the theme colour and
 * light/dark mode, and works out a left inset. For view types 1 and 6 it also collects seven date
 * cells, and for type 6 seven column layouts. show() fills the header labels from the week-start
 * preference, and updateSelecDay() numbers the date cells and styles the selected, today and
 * weekend cells. The context must be a MainActivity, and updateSelecDay() needs the date cells
 * that only types 1 and 6 create.
 */
package com.elnovel.tinycalendar.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.dataObject.DOWeekTitle;
import com.elnovel.tinycalendar.utils.FontUtils;
import com.elnovel.tinycalendar.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class WeekLayoutHelper {
    public LinearLayout li_week;
    public View view;
    private SharedPreferences sp;
    public Context context;
    /**
     * Captured once at construction in the app's time zone and never refreshed, so "today" is the
     * day this helper was built.
     */
    private GregorianCalendar today;
    /**
     * Starts as the same object as the activity's clickGre. Only the viewType 1 branch of
     * updateSelecDay reads it; the viewType 6 branch reads the activity's clickGre directly.
     */
    private GregorianCalendar click;
    public int weekLibackgound;
    public int ssColora;
    public int ssColor;
    public int titleColora;
    public int titleColor1;
    /**
     * Same list object the caller passed in. The viewType 6 branch clears and refills it, so the
     * caller sees that page's days.
     */
    private ArrayList<GregorianCalendar> mWeekGres;
    /**
     * Left padding in pixels for the header in view types 1 and 6.
     */
    private int week_top_view_title;
    private int viewType;
    public ArrayList<TextView> textViews_w;
    public ArrayList<TextView> textViews_d;
    /**
     * Formats dates at day precision, so the multi-day branch can compare days as strings; its
     * time zone is set in the constructor.
     */
    private final SimpleDateFormat sdfd = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formatted date of each visible multi-day column, in column order.
     */
    private final ArrayList<String> mGroup = new ArrayList<>();
    /**
     * Number of days the multi-day page shows, from the custom-view preference.
     */
    private int index;
    /**
     * Theme colour from Utils.getThemeColor. The value 0 selects the dark text colours, and it is
     * also passed to ColorHelper for the selection and today styles.
     */
    private int color;
    private ArrayList<LinearLayout> relativeLayouts;
    private GregorianCalendar mGC, mGC_temp;

    public WeekLayoutHelper(Context context, View view, SharedPreferences sp, int viewType, ArrayList<GregorianCalendar> mWeekGres) {
        this.context = context;
        this.view = view;
        this.sp = sp;
        this.viewType = viewType;
        this.mWeekGres = mWeekGres;
        // Provisional values; init() sets both again from the theme colour.
        ssColor = ContextCompat.getColor(context, R.color.white6);
        titleColor1 = ContextCompat.getColor(context, R.color.white);
        today = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
        // The cast fails with ClassCastException unless the context is a MainActivity.
        click = ((MainActivity) context).clickGre;
        // Formatted strings then use the same zone as today and the multi-day calendar, so string
        // comparisons line up.
        sdfd.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
        // Runs last because, for viewType 1, init() already calls updateSelecDay, which reads
        // mWeekGres, click and the colours.
        init();
    }


    private void init() {
        li_week = (LinearLayout) view.findViewById(R.id.li_week);
        textViews_w = new ArrayList<>();
        TextView temp1 = (TextView) view.findViewById(R.id.bottom_item_top_tv1);
        TextView temp2 = (TextView) view.findViewById(R.id.bottom_item_top_tv2);
        TextView temp3 = (TextView) view.findViewById(R.id.bottom_item_top_tv3);
        TextView temp4 = (TextView) view.findViewById(R.id.bottom_item_top_tv4);
        TextView temp5 = (TextView) view.findViewById(R.id.bottom_item_top_tv5);
        TextView temp6 = (TextView) view.findViewById(R.id.bottom_item_top_tv6);
        TextView temp7 = (TextView) view.findViewById(R.id.bottom_item_top_tv7);

        // List order is column order with index 0 leftmost, and show() writes label i into cell i.
        textViews_w.add(temp1);
        textViews_w.add(temp2);
        textViews_w.add(temp3);
        textViews_w.add(temp4);
        textViews_w.add(temp5);
        textViews_w.add(temp6);
        textViews_w.add(temp7);
        //设置主题
        color = Utils.getThemeColor(context);
        // These two colours serve view types 3 and 4 in show(); types 1 and 6 use the
        // light/dark-mode colours below.
        if (color == 0) {
            ssColor = ContextCompat.getColor(context, R.color.text_black19);
            titleColor1 = ContextCompat.getColor(context, R.color.text_black18);
        } else {
            ssColor = ContextCompat.getColor(context, R.color.white6);
            titleColor1 = ContextCompat.getColor(context, R.color.white);
        }

        //周视图和多日视图的星期栏颜色
        if (Utils.isLightMode(context)) {
            weekLibackgound = ContextCompat.getColor(context, R.color.white);
            ssColora = ContextCompat.getColor(context, R.color.text_black19);
            titleColora = ContextCompat.getColor(context, R.color.text_black18);
        } else {
            weekLibackgound = ContextCompat.getColor(context, R.color.theme_dark3);
            ssColora = ContextCompat.getColor(context, R.color.white6);
            titleColora = ContextCompat.getColor(context, R.color.white);
        }
        // On tablets the inset is an eleventh of the screen width in portrait or the height in
        // landscape; a 1100 px width gives 100 px. Phones use 32 dp.
        if (Utils.isTablet(context)) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                week_top_view_title = MyApplication.widthPixels / 11;
            } else {
                week_top_view_title = MyApplication.heightPixels / 11;
            }
        } else {
            week_top_view_title = Utils.dp2px(context, 32);
        }

        // Paints the date row at once. The position argument is ignored in this branch, so 0 is
        // only a placeholder value.
        if (viewType == 1) {//周视图处理
            textViews_d = new ArrayList<>();
            TextView tv1 = (TextView) view.findViewById(R.id.bottom_item_tv1);
            TextView tv2 = (TextView) view.findViewById(R.id.bottom_item_tv2);
            TextView tv3 = (TextView) view.findViewById(R.id.bottom_item_tv3);
            TextView tv4 = (TextView) view.findViewById(R.id.bottom_item_tv4);
            TextView tv5 = (TextView) view.findViewById(R.id.bottom_item_tv5);
            TextView tv6 = (TextView) view.findViewById(R.id.bottom_item_tv6);
            TextView tv7 = (TextView) view.findViewById(R.id.bottom_item_tv7);
            textViews_d.add(tv1);
            textViews_d.add(tv2);
            textViews_d.add(tv3);
            textViews_d.add(tv4);
            textViews_d.add(tv5);
            textViews_d.add(tv6);
            textViews_d.add(tv7);
            updateSelecDay(0);
        } else if (viewType == 6) {//多日周视图处理
            textViews_d = new ArrayList<>();
            TextView tv1 = (TextView) view.findViewById(R.id.bottom_item_tv1);
            TextView tv2 = (TextView) view.findViewById(R.id.bottom_item_tv2);
            TextView tv3 = (TextView) view.findViewById(R.id.bottom_item_tv3);
            TextView tv4 = (TextView) view.findViewById(R.id.bottom_item_tv4);
            TextView tv5 = (TextView) view.findViewById(R.id.bottom_item_tv5);
            TextView tv6 = (TextView) view.findViewById(R.id.bottom_item_tv6);
            TextView tv7 = (TextView) view.findViewById(R.id.bottom_item_tv7);
            textViews_d.add(tv1);
            textViews_d.add(tv2);
            textViews_d.add(tv3);
            textViews_d.add(tv4);
            textViews_d.add(tv5);
            textViews_d.add(tv6);
            textViews_d.add(tv7);

            relativeLayouts = new ArrayList<>();
            LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.bottom_item_layout1);
            LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.bottom_item_layout2);
            LinearLayout layout3 = (LinearLayout) view.findViewById(R.id.bottom_item_layout3);
            LinearLayout layout4 = (LinearLayout) view.findViewById(R.id.bottom_item_layout4);
            LinearLayout layout5 = (LinearLayout) view.findViewById(R.id.bottom_item_layout5);
            LinearLayout layout6 = (LinearLayout) view.findViewById(R.id.bottom_item_layout6);
            LinearLayout layout7 = (LinearLayout) view.findViewById(R.id.bottom_item_layout7);
            relativeLayouts.add(layout1);
            relativeLayouts.add(layout2);
            relativeLayouts.add(layout3);
            relativeLayouts.add(layout4);
            relativeLayouts.add(layout5);
            relativeLayouts.add(layout6);
            relativeLayouts.add(layout7);
        }
    }

    /**
     * The new date is used from the next updateSelecDay call on, and only by view type 1.
     */
    public void setClick(GregorianCalendar click) {
        this.click = click;
    }

    public void show() {
        // Defaults to "Sunday" when the preference is unset.
        String prefWeek = sp.getString("preferences_week_starts", "Sunday");
        boolean showWeekNum = sp.getBoolean("preferences_show_week_number", false);
        // The label array is indexed by column 0 to 6, so it must hold at least seven entries.
        DOWeekTitle wT = WeekHelper.getFirstDayOfWeek2Show(context, prefWeek);
        // View types 1 and 6 immediately replace this background with weekLibackgound.
        li_week.setBackgroundColor(context.getResources().getColor(Utils.getThemeColor(context, color)));

        if (viewType == 1) {
            //周视图的星期栏特殊处理
            li_week.setVisibility(View.VISIBLE);
            li_week.setBackgroundColor(weekLibackgound);//周背景
            for (int i = 0; i < textViews_w.size(); i++) {
                textViews_w.get(i).setText((wT.getText())[i]);
                FontUtils.setTextSizeFor12(textViews_w.get(i), MyApplication.fontSize);
                // The weekend test is the label text itself: only a label exactly equal to "S"
                // gets the weekend colour.
                if ((wT.getText())[i].equals("S")) {
                    textViews_w.get(i).setTextColor(ssColora);
                } else {
                    textViews_w.get(i).setTextColor(titleColora);
                }
            }
            // Types 1 and 6 always apply the inset. Types 3 and 4 set padding only when week
            // numbers are on, otherwise leaving whatever padding the layout already has.
            li_week.setPadding(week_top_view_title, 0, 0, 0);
        } else if (viewType == 3){
            li_week.setVisibility(View.VISIBLE);
            for (int i = 0; i < textViews_w.size(); i++) {
                textViews_w.get(i).setText((wT.getText())[i]);
                FontUtils.setTextSizeFor12(textViews_w.get(i), MyApplication.fontSize);
                //判断是否是周六日,改变字体颜色
                if ((wT.getText())[i].equals("S")) {
                    textViews_w.get(i).setTextColor(ssColor);
                } else {
                    textViews_w.get(i).setTextColor(titleColor1);
                }
            }
            // 18 dp here versus 20 dp for type 4 in the next branch.
            if (showWeekNum) {//显示周数
                li_week.setPadding(Utils.dp2px(context, 18), 0, 0, 0);
            }
        }else if (viewType == 4) {
            li_week.setVisibility(View.VISIBLE);
            for (int i = 0; i < textViews_w.size(); i++) {
                textViews_w.get(i).setText((wT.getText())[i]);
                FontUtils.setTextSizeFor12(textViews_w.get(i), MyApplication.fontSize);
                //判断是否是周六日,改变字体颜色
                if ((wT.getText())[i].equals("S")) {
                    textViews_w.get(i).setTextColor(ssColor);
                } else {
                    textViews_w.get(i).setTextColor(titleColor1);
                }
            }
            if (showWeekNum) {//显示周数
                li_week.setPadding(Utils.dp2px(context, 20), 0, 0, 0);
            }
        } else if (viewType == 6) {
            //多日视图的星期栏特殊处理
            li_week.setVisibility(View.VISIBLE);
            li_week.setBackgroundColor(weekLibackgound);//周背景
            for (int i = 0; i < textViews_w.size(); i++) {
                textViews_w.get(i).setText((wT.getText())[i]);
                FontUtils.setTextSizeFor12(textViews_w.get(i), MyApplication.fontSize);
                if ((wT.getText())[i].equals("S")) {
                    textViews_w.get(i).setTextColor(ssColora);
                } else {
                    textViews_w.get(i).setTextColor(titleColora);
                }
            }
            li_week.setPadding(week_top_view_title, 0, 0, 0);

        }
    }

  /**
     * 设置选中的日期样式
     *
     * @param position 页面位置，相对 1500 的偏移决定显示的日期
     */
public void updateSelecDay(int position) {

    //把TextView的字体大小复原到原来的值
        for (int k = 0; k < textViews_d.size(); k++) {
            // textViews_d is null for view types other than 1 and 6, so this loop requires one of
            // those two types.
            FontUtils.setTextSizeFor12(textViews_w.get(k), MyApplication.fontSize);
            FontUtils.setTextSizeFor12(textViews_d.get(k), MyApplication.fontSize);

    }
        //设置选中日期样式
        if (viewType == 1) {
            String day_temp;
            // Assumes mWeekGres has no more entries than the seven date cells.
            for (int i = 0; i < mWeekGres.size(); i++) {
                day_temp = "" + mWeekGres.get(i).get(Calendar.DATE);
                textViews_d.get(i).setText(day_temp);
                textViews_d.get(i).setBackground(null);
                textViews_w.get(i).setTextColor(titleColora);
                // Compares year, month and day rather than instants, so the time of day is
                // ignored. The selected branch is tested first, so a selected today shows white
                // text on the selection background.
                if (mWeekGres.get(i).get(Calendar.YEAR) == click.get(Calendar.YEAR) &&
                        mWeekGres.get(i).get(Calendar.MONTH) == click.get(Calendar.MONTH) &&
                        mWeekGres.get(i).get(Calendar.DAY_OF_MONTH) == click.get(Calendar.DAY_OF_MONTH)) {

                    textViews_d.get(i).setBackground(ColorHelper.setTitleSelect(context, color));
                    textViews_d.get(i).setTextColor(context.getResources().getColor(R.color.white));
                } else if (mWeekGres.get(i).get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                        mWeekGres.get(i).get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                        mWeekGres.get(i).get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
                    // An unselected today keeps the selection drawable but uses the today text
                    // colour.
                    textViews_d.get(i).setTextColor(ColorHelper.setTitleTodayColor(context, color));
                    textViews_d.get(i).setBackground(ColorHelper.setTitleSelect(context, color));
                } else {
                    // Calendar.SUNDAY is 1 and Calendar.SATURDAY is 7, so both weekend days get
                    // the weekend colour.
                    if (mWeekGres.get(i).get(Calendar.DAY_OF_WEEK) == 1 || mWeekGres.get(i).get(Calendar.DAY_OF_WEEK) == 7) {
                        textViews_d.get(i).setTextColor(ssColora);
                    } else {
                        textViews_d.get(i).setTextColor(titleColora);
                    }
                }
            }
        } else if (viewType == 6) {
            // Defaults to an empty string here, unlike show(), which defaults to "Sunday".
            String sty = sp.getString("preferences_week_starts", "");
            GregorianCalendar gregorianCalendar =   new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
            gregorianCalendar.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sty));
            //多日视图显示的天数
            index = Main2ShowHelper.getCustomViewIndex(Integer.parseInt(sp.getString("preferences_custom_view", "6")));
            // Page 1500 starts at the current day, and each page moves by index days. With index
            // 3, page 1502 starts 6 days after today and page 1499 starts 3 days before.
            gregorianCalendar.add(Calendar.DATE, index * (position - 1500));
            gregorianCalendar.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
            mGC = (GregorianCalendar) gregorianCalendar.clone();
            // mGC_temp is a cursor that moves one day per column. Each column stores its own
            // clone, so later moves do not change stored days.
            mGC_temp = (GregorianCalendar) mGC.clone();
            mWeekGres.clear();
            for (int i = 0; i < index; i++) {
                GregorianCalendar g_temp = (GregorianCalendar) mGC_temp.clone();
                // The caller's list is refilled with this page's days, and the loops below read
                // from index 0.
                mWeekGres.add(g_temp);
                mGC_temp.add(Calendar.DATE, 1);
            }
            // Reads the activity's current selection rather than the click field.
            long mMillTime = ((MainActivity)context).clickGre.getTimeInMillis();
            for (int z = 0; z < textViews_w.size(); z++) {
                textViews_w.get(z).setVisibility(View.VISIBLE);
            }
            // Hides all seven columns, then re-shows the first index ones below, so index must not
            // exceed seven.
            for (int k = 0; k < 7; k++) {
                relativeLayouts.get(k).setVisibility(View.GONE);
            }
            // If no column matches the clicked day, selected stays 0 and the first column is
            // styled as selected.
            int selected = 0;
            mGroup.clear();

            //获取日期
            for (int j = 0; j < index; j++) {
                GregorianCalendar g = mWeekGres.get(j);
                String vg = sdfd.format(g.getTime());
                mGroup.add(vg);
                //显示当天的布局
                relativeLayouts.get(j).setVisibility(View.VISIBLE);
                String day_temp1 = "" + g.get(Calendar.DATE);
                textViews_d.get(j).setText(day_temp1);
                textViews_w.get(j).setText(WeekHelper.getWeek2Show_abr1(context, mWeekGres.get(j).get(Calendar.DAY_OF_WEEK)));
                // Compares Utils.getDay0 of the clicked time with Utils.getDay0 of the column's
                // time. If several columns match, the last one wins.
                if (Utils.getDay0(mMillTime).getTimeInMillis() == Utils.getDay0(g.getTimeInMillis()).getTimeInMillis()) {
                    selected = j;
                } 
            }
            for (int h = 0; h < index; h++) {
                // Parses the stored string back through Utils.getYYMMDD to get the millis used for
                // the weekend check below.
                long millis = Utils.getYYMMDD(context, mGroup.get(h)).getTimeInMillis();
                textViews_w.get(h).setTextColor(titleColora);
                if (selected == h) {
                    textViews_d.get(h).setBackground(ColorHelper.setTitleSelect(context, color));
                    textViews_d.get(h).setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    textViews_d.get(h).setBackground(null);
                    //判断是否是今天
                    String str = mGroup.get(h);
                    // Today is matched as a formatted string in the app's time zone, the same way
                    // mGroup entries were made.
                    String str_today = sdfd.format(today.getTime());
                    if (str.equals(str_today)) {
                        textViews_d.get(h).setTextColor(ColorHelper.setTitleTodayColor(context, color));
                    } else {
                        //判断是否是周六日,改变字体颜色
                        if (Utils.getDay0(millis).get(Calendar.DAY_OF_WEEK) == 1 || Utils.getDay0(millis).get(Calendar.DAY_OF_WEEK) == 7) {
                            textViews_d.get(h).setTextColor(ssColora);
                        } else {
                            //非周六日
                            textViews_d.get(h).setTextColor(titleColora);
                       }
                    }
                }
            
        }
        }
    }
}
