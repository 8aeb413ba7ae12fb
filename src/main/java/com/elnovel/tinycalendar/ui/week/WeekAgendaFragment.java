/*
 * Hosts a week-agenda pager in which page 1500 stands for the current date and every other index
 * is a week counted from it. onAttach reads the theme and the layout sizes from the "dof"
 * argument. onCreateView builds the adapter and moves to the requested week. Each page selection
 * is queued through mHandler, which turns the index into a date and hands it to the host activity.
 * Position state lives in MyApplication fields and in the static registeredFragments map, which
 * myResult uses to refresh the selected page and its two neighbours.
 */
package com.elnovel.tinycalendar.ui.week;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.adapter.FragmentPagerAdapter;
import com.elnovel.tinycalendar.exinterface.Activity2FragmentInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.FragmentHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class WeekAgendaFragment extends Fragment implements ViewPager.OnPageChangeListener, Activity2FragmentInterface {
    /**
     * Static, so every instance of this class shares it; it is keyed by pager position, and
     * myResult casts each entry it reads to WeekAgendaSubFragment.
     */
    public static SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    private DOFragmentNeed mDoFragmentNeed;
    private Activity mActivity;
    private Fragment2ActivityInterface mFragment2Activity;
    private SharedPreferences sp;
    private ArrayList<Integer> mItems = new ArrayList<Integer>();
    private boolean mIsDark;

    private ViewPager mViewPager = null;
    private FragmentPagerAdapter mCalendarPagerAdapter = null;
    private int mActionBarHeight, mStateBarHeight, mSumDaysHeight;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // mActivity is kept from the first attach; later attaches reuse it.
        if (mActivity == null) {
            mActivity = (Activity) activity;
        }
        String packageName = mActivity.getPackageName();
        sp = mActivity.getSharedPreferences(packageName + "_preferences", Context.MODE_MULTI_PROCESS);
        // Only the stored value "1" selects the dark theme; a missing key falls back to "0", which
        // is light.
        String theme = sp.getString("preferences_default_theme", "0");
        mIsDark = theme.equals("1");
        Bundle args = getArguments();
        // The arguments must carry a serializable DOFragmentNeed under "dof"; a fragment created
        // without arguments throws NullPointerException here.
        mDoFragmentNeed = (DOFragmentNeed) args.getSerializable("dof");
        mStateBarHeight = mDoFragmentNeed.getStateBarHeight();
        mActionBarHeight = mDoFragmentNeed.getActionBarHeight();

        // The host activity must implement Fragment2ActivityInterface, otherwise this cast throws
        // ClassCastException.
        mFragment2Activity = (Fragment2ActivityInterface) mActivity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_week_agenda, container, false);
        // The height left for the day area is the total height minus the status bar, the action
        // bar and the title dimension, truncated to int; e.g. 1920 - 72 - 168 - 144.0 gives 1536.
        mSumDaysHeight = (int) (mDoFragmentNeed.getHeight() - mStateBarHeight - mActionBarHeight
                - getResources().getDimension(R.dimen.main_heigth_title));

        mViewPager = view.findViewById(R.id.WeekViewPager);

        mViewPager.addOnPageChangeListener(this);

        // Stored on the shared DOFragmentNeed before that object is passed to the adapter below.
        mDoFragmentNeed.setSumDaysHeight(mSumDaysHeight);
        // The view-type string resource must hold an integer, or parseInt throws
        // NumberFormatException.
        mCalendarPagerAdapter=new FragmentPagerAdapter(mActivity,getChildFragmentManager(),mDoFragmentNeed, Integer.parseInt(mActivity.getString(R.string.view_type_weekagenda))) ;
        mViewPager.setAdapter(mCalendarPagerAdapter);
        int offset = FragmentHelper.getOffsetItem(mActivity, mDoFragmentNeed.getJumpGre(), Integer.parseInt(mActivity.getString(R.string.view_type_weekagenda)));
        // Starts on the middle page, shifted by the offset FragmentHelper computes for the stored
        // jump date.
        mViewPager.setCurrentItem(mCalendarPagerAdapter.getCount() / 2 + offset);

        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MyApplication.getInstance().mIsUpViewPager = true;
                // Returning false leaves the event unconsumed, so the pager still scrolls; the
                // listener only raises the shared mIsUpViewPager flag.
                return false;
            }
        });

        if (mIsDark) {
            mViewPager.setBackgroundColor(getResources().getColor(R.color.main_bg_dark));
        } else {
            mViewPager.setBackgroundColor(getResources().getColor(R.color.white));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Messages are queued rather than handled inline, so this runs after onPageSelected returns,
     * on the looper of the thread that created the fragment.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle data1 = msg.getData();
            int item = data1.getInt("item");
            mItems.add(item);

            String weekStarts = sp.getString("preferences_week_starts", "");
            GregorianCalendar newDate = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
            int week = WeekHelper.getFirstDayOfWeek2Compute(weekStarts);
            newDate.setFirstDayOfWeek(week);
            // Page 1500 is week zero; e.g. item 1502 gives n = 2 and moves today forward 14 days.
            int n = item - 1500;
            newDate.add(Calendar.DAY_OF_MONTH, 7 * n);
            GregorianCalendar temp;
            // Only shifted dates are snapped back to the start of their week; for n = 0 the
            // current date itself is passed on.
            if (n != 0) {
                temp = getweek(newDate);
            } else {
                temp = newDate;
            }
            mFragment2Activity.getDate2Show(temp,2,item,false);

            return false;
        }
    });

    /**
     * The shift is firstDayOfWeek - iWeek, or 7 days less when that would be positive, so the date
     * never moves forward; e.g. firstDayOfWeek 1 and iWeek 0 take the else branch and shift by 1 -
     * 0 - 7 = -6. The clone leaves the caller's calendar unchanged.
     */
    private GregorianCalendar getweek(GregorianCalendar date) {
        // Moves the date back to the first day of its week
        GregorianCalendar temp = (GregorianCalendar) date.clone();
        int iWeek = CalenDateHelper.getWeekdayOfMonth2(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH), temp.get(Calendar.DAY_OF_MONTH));
        // Calendar day constants start at SUNDAY = 1, so subtracting 1 puts Sunday at 0.
        int firstDayOfWeek = temp.getFirstDayOfWeek() - 1;
        if (firstDayOfWeek <= iWeek) {
            temp.add(Calendar.DAY_OF_MONTH, firstDayOfWeek - iWeek);
        } else {
            temp.add(Calendar.DAY_OF_MONTH, firstDayOfWeek - iWeek - 7);
        }
        return temp;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        MyApplication.getInstance().newPosition = position;
        // Any page other than 1500 sets the application-wide day-change flag; returning to 1500
        // leaves the flag as it was.
        if (position != 1500) {
            MyApplication.isdayDateChange = true;
        }

        // The page index travels in the message Bundle under "item", the key mHandler reads back.
        Message msg = mHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("item", position);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void set2Today() {
        // 1500 is the page that mHandler maps to the current date.
        mViewPager.setCurrentItem(1500);
    }

    @Override
    public void jump2Date(GregorianCalendar jumpGre) {
        int offset = FragmentHelper.getOffsetItem(mActivity, jumpGre, Integer.parseInt(mActivity.getString(R.string.view_type_weekagenda)));
        // Here the offset is added to the fixed index 1500.
        int mCurrentItem = 1500 + offset;
        mViewPager.setCurrentItem(mCurrentItem);
    }

    @Override
    public void myResult(GregorianCalendar jumpGre) {
        // Refreshes the selected page and both neighbours; a position with no registered fragment
        // is skipped.
        WeekAgendaSubFragment fragment = (WeekAgendaSubFragment) registeredFragments.get(MyApplication.getInstance().newPosition);
        if (fragment != null) {
            fragment.refreshView();
        }
        WeekAgendaSubFragment lastFragment = (WeekAgendaSubFragment) registeredFragments.get(MyApplication.getInstance().newPosition - 1);
        if (lastFragment != null) {
            lastFragment.refreshView();
        }
        WeekAgendaSubFragment nextFragment = (WeekAgendaSubFragment) registeredFragments.get(MyApplication.getInstance().newPosition + 1);
        if (nextFragment != null) {
            nextFragment.refreshView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its codes, rebuilds the adapter and returns the pager to
        // the week of the stored jump date.
        mCalendarPagerAdapter = new FragmentPagerAdapter(mActivity, getChildFragmentManager(),mDoFragmentNeed,
                Integer.parseInt(mActivity.getString(R.string.view_type_weekagenda)));
        mViewPager.setAdapter(mCalendarPagerAdapter);
        int offset = FragmentHelper.getOffsetItem(mActivity, mDoFragmentNeed.getJumpGre(),
                Integer.parseInt(mActivity.getString(R.string.view_type_weekagenda)));
        mViewPager.setCurrentItem(mCalendarPagerAdapter.getCount() / 2 + offset);
    }
}
