/*
 * Shows a month-paged date picker in a dialog, with an optional time row, and reports the chosen
 * date and time through DateDiglogResultInterface.setOnDate when OK is pressed. The constructor
 * clones the caller's calendar into stateCalen and mCheckStateCalen. stateCalen is the base month
 * that page offsets are counted from. mCheckStateCalen seeds the title, the shown time and the
 * result calendar in onCreateView. Month pages come from MonthFragmentAdapter, with page MID_VALUE
 * as the start month, and the chosen day is read from the shared static clickCalendar when OK is
 * pressed or setOnTime runs. The time row opens TimeDialog as a child fragment, which calls
 * setOnTime back, and the calendars, flags and tag are saved to the Bundle so a recreated dialog
 * can rebuild its views.
 */
package com.elnovel.tinycalendar.view;

import static com.elnovel.tinycalendar.MyApplication.clickCalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.adapter.MonthFragmentAdapter;
import com.elnovel.tinycalendar.fragment.MonthFragment;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Month;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class DateDialog extends DialogFragment implements View.OnClickListener, TimeDialog.TimeDiglogResultInterface {
    private View view;
    private String[] weeks;
    private ViewPager mViewPager;
    private MonthFragmentAdapter mViewPagerAdapter;
    /**
     * Adapter position of the start month. A page's month offset from stateCalen is position -
     * MID_VALUE, so position 10003 is three months after it and 9999 is one month before.
     */
    private static final int MID_VALUE = 10000;
    /**
     * Current pager position. onPageSelected updates it, and the arrow buttons step one page from
     * it.
     */
    private int mPostion = MID_VALUE;
    private Context mContext;
    /**
     * Static, so one value is held for every DateDialog. setFirstWeekDay uses it to choose which
     * weeks entry heads the first header column.
     */
    public  static int  fristday = 1;
    private  TextView week0, week1, week2, week3, week4, week5, week6, te_title;
    private GregorianCalendar gw;
    private RelativeLayout re_left, re_right;
    /**
     * Start time handed to TimeDialog. It is seeded from mgre and replaced by each setOnTime call.
     */
    private  int hour,mintue;
    private Dialog mDialog;
    private RelativeLayout re_cancel, re_ok, re_time;
    /**
     * Months between the shown page and stateCalen's month.
     */
    private int offset;
    private TextView te_time;
    /**
     * mgre is the calendar the pager is built from, mResultGRE holds what OK reports,
     * mCheckStateCalen seeds both, and stateCalen is the base for page offsets.
     */
    private GregorianCalendar mgre, mResultGRE,mCheckStateCalen,stateCalen;
    private Activity activity;
    private int week_count;
    private DateDialog.DateDiglogResultInterface dateDiglogResultInterface;
    private float titleTextSize;
    private float subTextSize;
    private int textColor;
    private int textColor1;
    private String tag;
    private boolean mIs24, mIsAllDay;
    public interface DateDiglogResultInterface {
        void setOnDate(String tag, int year, int month, int day,int hour,int mintue);
    }

    /**
     * The system makes the dialog again through this constructor after a rotation or a restore.
     * onCreate then takes back the calendars, flags and tag the other constructor set.
     */
    public DateDialog() {
    }


    public DateDialog(Activity activity, DateDiglogResultInterface dateDiglogResultInterface, GregorianCalendar calendar, int fristday,boolean isAllDay, boolean is24, String tag) {
        this.fristday = fristday;
        this.mContext = activity;
        mIsAllDay = isAllDay;
        // The calendar is cloned, so later changes made in the dialog do not reach the caller's
        // object.
        gw = (GregorianCalendar) calendar.clone();
        // For all-day values both calendars are moved back by the raw offset of the app's time
        // zone. Example: an offset of +8 h is 28800000 ms, giving -28800 s, so 08:00 becomes 00:00
        // of the same day.
        if(mIsAllDay){
            mCheckStateCalen = (GregorianCalendar) calendar.clone();

            // getRawOffset is in milliseconds, hence the division by 1000, and it leaves out
            // daylight saving.
            int offset = java.util.TimeZone.getTimeZone(Utils.getMyTimeZone(mContext)).getRawOffset();
            mCheckStateCalen.add(Calendar.SECOND, -offset / 1000);

            stateCalen = (GregorianCalendar) calendar.clone();
            stateCalen.add(Calendar.SECOND, -offset / 1000);

            Log.e("Tag","datedialog"+calendar.getTime()+" "+stateCalen.getTime());
            // For the tag datepicker2 both calendars go one second further back, so a value at
            // 00:00:00 becomes 23:59:59 of the previous day.
            if(tag.equals("datepicker2")) {
                mCheckStateCalen.add(Calendar.SECOND, -1);
                stateCalen.add(Calendar.SECOND, -1);
            }
        }else {

            // Timed values are used as given, with no shift.
            mCheckStateCalen = (GregorianCalendar) calendar.clone();
            stateCalen = (GregorianCalendar) calendar.clone();
        }
        this.dateDiglogResultInterface = dateDiglogResultInterface;
        this.tag = tag;
        this.mIs24 = is24;
        // fontSize 1 chooses the larger subtitle size. The title size is 16 in both cases.
        if (MyApplication.fontSize == 1) {
            subTextSize = 14f;
            titleTextSize = 16f;
        } else {
            subTextSize = 13f;
            titleTextSize = 16f;
        }
    }

    /**
     * A dialog made again reports to the activity that now shows it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // gw, mgre and mResultGRE are not in the Bundle. onCreateView rebuilds mgre and mResultGRE
        // from the restored mCheckStateCalen.
        if (savedInstanceState != null) {
            mCheckStateCalen = (GregorianCalendar) savedInstanceState.getSerializable("check");
            stateCalen = (GregorianCalendar) savedInstanceState.getSerializable("state");
            mIsAllDay = savedInstanceState.getBoolean("allDay");
            mIs24 = savedInstanceState.getBoolean("is24");
            tag = savedInstanceState.getString("tag");
            fristday = savedInstanceState.getInt("fristday");
            titleTextSize = savedInstanceState.getFloat("titleTextSize");
            subTextSize = savedInstanceState.getFloat("subTextSize");
            // The cast throws ClassCastException if the host activity does not implement
            // DateDiglogResultInterface.
            dateDiglogResultInterface = (DateDiglogResultInterface) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys written here must match the ones onCreate reads back.
        outState.putSerializable("check", mCheckStateCalen);
        outState.putSerializable("state", stateCalen);
        outState.putBoolean("allDay", mIsAllDay);
        outState.putBoolean("is24", mIs24);
        outState.putString("tag", tag);
        outState.putInt("fristday", fristday);
        outState.putFloat("titleTextSize", titleTextSize);
        outState.putFloat("subTextSize", subTextSize);
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() has a window by onStart. The width is set to three quarters of the screen,
        // so a 1080 px wide screen gives 810 px.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (dm.widthPixels * 0.75);
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        // mContext is set again here because a recreated dialog never ran the constructor that set
        // it.
        mContext = activity;
        view = inflater.inflate(R.layout.date_dialog, container, false);

        // textColor is used for ordinary labels. textColor1 is used for the header columns that
        // show weeks[0] and weeks[6].
        if (!Utils.isLightMode(activity)) {
            view.setBackgroundColor(ContextCompat.getColor(activity, R.color.theme_dark3));
            textColor = ContextCompat.getColor(activity, R.color.white);
            textColor1 = ContextCompat.getColor(activity, R.color.white3);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            textColor = ContextCompat.getColor(activity, R.color.text_black18);
            textColor1 = ContextCompat.getColor(activity, R.color.text_black19);
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });


        // setFirstWeekDay indexes weeks from 0 to 6, so the array needs seven entries.
        weeks = getResources().getStringArray(R.array.week_name);
        week0 = (TextView) view.findViewById(R.id.week0);
        week1 = (TextView) view.findViewById(R.id.week1);
        week2 = (TextView) view.findViewById(R.id.week2);
        week3 = (TextView) view.findViewById(R.id.week3);
        week4 = (TextView) view.findViewById(R.id.week4);
        week5 = (TextView) view.findViewById(R.id.week5);
        week6 = (TextView) view.findViewById(R.id.week6);
        mViewPager = view.findViewById(R.id.mPager);
        te_title = view.findViewById(R.id.textView8);
        re_left = view.findViewById(R.id.re_left);
        re_right = view.findViewById(R.id.re_right);
        re_cancel = view.findViewById(R.id.re_cancel);
        re_ok = view.findViewById(R.id.re_ok);
        re_time = view.findViewById(R.id.re_time);
        te_time = view.findViewById(R.id.te_time);
        TextView te_ok = view.findViewById(R.id.te_ok);
        TextView te_cancel = view.findViewById(R.id.te_cancel);
        te_ok.setTextSize(titleTextSize);
        te_cancel.setTextSize(titleTextSize);
        te_cancel.setTextColor(textColor);
        te_ok.setTextColor(textColor);
        week0.setTextSize(subTextSize);
        week1.setTextSize(subTextSize);
        week2.setTextSize(subTextSize);
        week3.setTextSize(subTextSize);
        week4.setTextSize(subTextSize);
        week5.setTextSize(subTextSize);
        week6.setTextSize(subTextSize);
        te_title.setTextColor(textColor);
        // Every click goes to onClick, which switches on the view id. The title is clickable too
        // and jumps to today's month.
        re_ok.setOnClickListener(this);
        re_left.setOnClickListener(this);
        re_right.setOnClickListener(this);
        re_cancel.setOnClickListener(this);
        re_time.setOnClickListener(this);
        te_title.setOnClickListener(this);


        // All-day values hide the time row, so only the date can be changed.
        if(mIsAllDay){
            re_time.setVisibility(View.GONE);

        }else {
            re_time.setVisibility(View.VISIBLE);

        }
        te_title.setTextSize(titleTextSize);
        te_title.setText(FormatDateTime2Show.getMMMMMYYYY(mCheckStateCalen));

        // This must run after textColor, textColor1 and the week views are set above.
        setFirstWeekDay(fristday);
         mgre = (GregorianCalendar) mCheckStateCalen.clone();
        mgre.setTimeInMillis(mCheckStateCalen.getTimeInMillis());
        // mResultGRE starts equal to mgre. OK pressed without opening TimeDialog therefore keeps
        // the original hour and minute.
        mResultGRE = (GregorianCalendar) mgre.clone();
        // clickCalendar is the day the month pages mark and set when one is tapped. It is seeded
        // here, so pressing OK before any day is tapped still has a date to copy.
        clickCalendar = (GregorianCalendar) Utils.getDay01(mgre.getTimeInMillis(), activity);
        hour = mgre.get(Calendar.HOUR_OF_DAY);
        mintue = mgre.get(Calendar.MINUTE);
        te_time.setText(FormatDateTime2Show.newEventTime2Show(activity, mgre));
        te_time.setTextSize(titleTextSize);

        //实际有些月份不是6rows
        week_count = Utils.loadMonth(mgre, fristday).getDays().size()/7;
        mViewPagerAdapter = new MonthFragmentAdapter(getChildFragmentManager(), mgre);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOffscreenPageLimit(0);
        // Starting at MID_VALUE makes the first offset 0, which is stateCalen's month.
        mViewPager.setCurrentItem(mPostion);
        offset = mPostion - MID_VALUE;

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The month is worked out fresh from stateCalen and the page offset, not from the
                // previous page. Position 10002, for example, is two months after stateCalen.
                offset = position - MID_VALUE;
                mPostion = position;
                GregorianCalendar gregorianCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
                long timeInMill = Utils.getMonthByOffset(offset, stateCalen);
                gregorianCalendar.setTimeInMillis(timeInMill);

                te_title.setText(FormatDateTime2Show.getMMMMMYYYY(gregorianCalendar));
                // Registered pages may be null or detached, so only those still added are asked to
                // refresh.
                Map<Integer, Object> fragments = MonthFragmentAdapter.registeredFragments;

                Set set = fragments.keySet();
                for (Iterator it = set.iterator(); it.hasNext(); ) {

                    MonthFragment fragment = (MonthFragment) fragments.get(it.next());
                    if (null != fragment) {
                        if (fragment.isAdded()) {
                            fragment.setRefreshView();
                        }
                    }
                }

               // The pager height follows the new month's row count, so it changes between 5 and 6
               // rows of 40dp.
               Month month = Utils.loadMonth(gregorianCalendar, fristday);
                week_count = month.getDays().size()/7;
                setPagerHight(week_count);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Sets the first height for the start month before any page change has fired.
        setPagerHight(week_count);

        return view;

    }

    /**
     * Column i shows weeks[(fristdaay + i) % 7]. Example: 1 gives weeks[1] through weeks[6] and
     * then weeks[0]. Columns showing weeks[0] or weeks[6] get textColor1. The default label sits
     * with case 0, so any value outside 0 to 6 lays out as 0.
     */
    private void setFirstWeekDay(int fristdaay) {
        switch (fristdaay) {
            default:
            case 0:
                week0.setText(weeks[0]);
                week0.setTextColor(textColor1);
                week1.setText(weeks[1]);
                week2.setText(weeks[2]);
                week3.setText(weeks[3]);
                week4.setText(weeks[4]);
                week5.setText(weeks[5]);
                week1.setTextColor(textColor);
                week2.setTextColor(textColor);
                week3.setTextColor(textColor);
                week4.setTextColor(textColor);
                week5.setTextColor(textColor);
                week6.setText(weeks[6]);
                week6.setTextColor(textColor1);
                break;
            case 1:
                week0.setText(weeks[1]);
                week1.setText(weeks[2]);
                week2.setText(weeks[3]);
                week3.setText(weeks[4]);
                week4.setText(weeks[5]);
                week0.setTextColor(textColor);
                week1.setTextColor(textColor);
                week2.setTextColor(textColor);
                week3.setTextColor(textColor);
                week4.setTextColor(textColor);
                week5.setText(weeks[6]);
                week6.setText(weeks[0]);
                week5.setTextColor(textColor1);
                week6.setTextColor(textColor1);
                break;
            case 2:
                week0.setText(weeks[2]);
                week1.setText(weeks[3]);
                week2.setText(weeks[4]);
                week3.setText(weeks[5]);
                week0.setTextColor(textColor);
                week1.setTextColor(textColor);
                week2.setTextColor(textColor);
                week3.setTextColor(textColor);
                week4.setText(weeks[6]);
                week5.setText(weeks[0]);
                week4.setTextColor(textColor1);
                week5.setTextColor(textColor1);
                week6.setText(weeks[1]);
                week3.setTextColor(textColor);
                break;
            case 3:
                week0.setText(weeks[3]);
                week1.setText(weeks[4]);
                week2.setText(weeks[5]);
                week0.setTextColor(textColor);
                week1.setTextColor(textColor);
                week2.setTextColor(textColor);
                week3.setText(weeks[6]);
                week4.setText(weeks[0]);
                week3.setTextColor(textColor1);
                week4.setTextColor(textColor1);
                week5.setText(weeks[1]);
                week6.setText(weeks[2]);
                week5.setTextColor(textColor);
                week6.setTextColor(textColor);
                break;
            case 4:
                week0.setText(weeks[4]);
                week1.setText(weeks[5]);
                week0.setTextColor(textColor);
                week1.setTextColor(textColor);
                week2.setText(weeks[6]);
                week3.setText(weeks[0]);
                week2.setTextColor(textColor1);
                week3.setTextColor(textColor1);
                week4.setText(weeks[1]);
                week5.setText(weeks[2]);
                week6.setText(weeks[3]);
                week4.setTextColor(textColor);
                week5.setTextColor(textColor);
                week6.setTextColor(textColor);
                break;

            case 5:
                week0.setText(weeks[5]);
                week0.setTextColor(textColor);
                week1.setText(weeks[6]);
                week2.setText(weeks[0]);
                week1.setTextColor(textColor1);
                week2.setTextColor(textColor1);
                week3.setText(weeks[1]);
                week4.setText(weeks[2]);
                week5.setText(weeks[3]);
                week6.setText(weeks[4]);
                week3.setTextColor(textColor);
                week4.setTextColor(textColor);
                week5.setTextColor(textColor);
                week6.setTextColor(textColor);

                break;
            case 6:
                week0.setText(weeks[6]);
                week1.setText(weeks[0]);
                week0.setTextColor(textColor1);
                week1.setTextColor(textColor1);
                week2.setText(weeks[1]);
                week3.setText(weeks[2]);
                week4.setText(weeks[3]);
                week5.setText(weeks[4]);
                week6.setText(weeks[5]);
                week2.setTextColor(textColor);
                week3.setTextColor(textColor);
                week4.setTextColor(textColor);
                week5.setTextColor(textColor);
                week6.setTextColor(textColor);

                break;
        }

    }


    /**
     * Each row is 40dp: 6 rows give 240dp, which is 720 px at density 3. activity must already be
     * set by onCreateView.
     */
    public void setPagerHight(int week_count){

        int aa = 40* (week_count);

        // The row height in dp is turned into pixels for this screen before it goes on the pager's
        // layout params.
        int hight = Utils.dp2px(activity, aa);
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.height = hight;
        mViewPager.setLayoutParams(params);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;

            // The arrows only move the pager. onPageSelected then updates mPostion, the title and
            // the height.
            case R.id.re_right:
                int next = mPostion + 1;
                mViewPager.setCurrentItem(next);
                break;
            case R.id.re_left:
                int left = mPostion - 1;
                mViewPager.setCurrentItem(left);
                break;
            // OK takes year, month and day from clickCalendar but keeps the hour and minute
            // already in mResultGRE, which come from the start value or setOnTime. The month is
            // 0-based as in Calendar, so March is reported as 2.
            case R.id.re_ok:
                mResultGRE.set(Calendar.YEAR, clickCalendar.get(Calendar.YEAR));
                mResultGRE.set(Calendar.MONTH, clickCalendar.get(Calendar.MONTH));
                mResultGRE.set(Calendar.DAY_OF_MONTH, clickCalendar.get(Calendar.DAY_OF_MONTH));
                dateDiglogResultInterface.setOnDate(tag, mResultGRE.get(Calendar.YEAR), mResultGRE.get(Calendar.MONTH),
                        mResultGRE.get(Calendar.DAY_OF_MONTH),mResultGRE.get(Calendar.HOUR_OF_DAY),mResultGRE.get(Calendar.MINUTE));
                dismiss();
                break;

            case R.id.re_cancel:
                dismiss();
                break;

            case R.id.re_time:

                // Shown through the child fragment manager, so after a restore TimeDialog's
                // getParentFragment() returns this dialog as its callback.
                TimeDialog timeDialog = new TimeDialog(DateDialog.this,hour,mintue,mIs24);
                timeDialog.show(getChildFragmentManager(),"");

                break;

            case R.id.textView8:

                // Tapping the title makes today the chosen day. The pager then moves by the months
                // between stateCalen and today, so a difference of 2 selects page 10002.
                mgre = (GregorianCalendar) GregorianCalendar.getInstance();
                clickCalendar = (GregorianCalendar) Utils.getDay01(mgre.getTimeInMillis(), activity);
               int offset = Utils.getMonthOffsetByDay(stateCalen,clickCalendar);
                mViewPager.setCurrentItem(offset+MID_VALUE);
                break;
        }
    }

    @Override
    public void setOnTime(String tag, int hours, int minute) {

        // Besides the new hour and minute, this copies the date from clickCalendar, so mResultGRE
        // holds the day chosen so far. hour and mintue are kept so TimeDialog reopens at the last
        // chosen time. tag is not read.
        mResultGRE.set(Calendar.YEAR, clickCalendar.get(Calendar.YEAR));
        mResultGRE.set(Calendar.MONTH, clickCalendar.get(Calendar.MONTH));
        mResultGRE.set(Calendar.DAY_OF_MONTH, clickCalendar.get(Calendar.DAY_OF_MONTH));
        mResultGRE.set(Calendar.HOUR_OF_DAY, hours);
        mResultGRE.set(Calendar.MINUTE, minute);
        te_time.setText(FormatDateTime2Show.newEventTime2Show(activity,mResultGRE));
        hour=hours;
        mintue=minute;

    }
}
