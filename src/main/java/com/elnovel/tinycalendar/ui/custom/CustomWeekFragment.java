/*
 * Hosts a horizontal pager of week sub-fragments for the custom view, where page 1500 is today's
 * week and each step moves mIndex weeks. Selecting a page stores it in MyApplication and posts a
 * message; the handler computes the page's date and passes it to the host activity. myResult
 * redraws the current page and its neighbours through the static position-to-fragment map, and
 * onActivityResult rebuilds the adapter around the jump date. onAttach supplies the arguments,
 * preferences and step size that onCreateView and the handler depend on.
 */
package com.elnovel.tinycalendar.ui.custom;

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
import com.elnovel.tinycalendar.helper.FragmentHelper;
import com.elnovel.tinycalendar.helper.Main2ShowHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CustomWeekFragment extends Fragment implements Activity2FragmentInterface, ViewPager.OnPageChangeListener {

    /**
     * Each selected page number is appended here.
     */
    private ArrayList<Integer> mItems = new ArrayList<>();
    /**
     * While true, the handler saves each computed date; when false, it reports the saved date
     * instead and sets the flag back to true.
     */
    private boolean mIsNew = true;
    private Activity mActivity;
    private DOFragmentNeed mDoFragmentNeed;

    private Fragment2ActivityInterface mFragment2ActivityInterface;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mCalendarPagerAdapter;
    private GregorianCalendar mNowCalendar;
    private SharedPreferences sp;
    /**
     * Static, so it is shared across instances; it is keyed by pager position and read at
     * newPosition and the pages on either side.
     */
    public static SparseArray<Fragment> registeredFragments = new SparseArray<>();
    /**
     * Number of weeks per page, from the "preferences_custom_view" setting.
     */
    private int mIndex;

    /**
     * Runs on the looper of the thread that creates the fragment; onPageSelected posts here, so
     * the date is computed after the selection callback returns.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int item = msg.getData().getInt("item");
            mItems.add(item);
            // With mIndex 2, item 1499 moves 7 × 2 × -1 = -14 days, and item 1501 moves 14 days
            // forward.
            GregorianCalendar date = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
            date.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "")));
            // Page 1500 is today; each page moves by mIndex weeks.
            date.add(GregorianCalendar.DATE, 7 * mIndex * (item - 1500));
            if (mIsNew) {
                mNowCalendar = date;
            } else {
                date = mNowCalendar;
                mIsNew = true;
            }

            // Returning false also calls the Handler's own handleMessage, which the plain Handler
            // leaves empty.
            mFragment2ActivityInterface.getDate2Show(date, 4, item, false);
            return false;
        }


    });

    @Override
    public void jump2Date(GregorianCalendar nowDate) {
        int thisPositon =
                FragmentHelper.getOffsetItem(mActivity, nowDate, Integer.parseInt(mActivity.getString(R.string.view_type_custom)));
        // Pages are counted from the fixed centre 1500; for example, a helper offset of 3 selects
        // page 1503.
        int currentItem = 1500 + thisPositon;
        mViewPager.setCurrentItem(currentItem);


    }

    @Override
    public void myResult(GregorianCalendar startdate) {

        CustomSubWeekFragment detailFragement = ((CustomSubWeekFragment) registeredFragments.get(MyApplication.getInstance().newPosition));
        if (detailFragement != null) {
            detailFragement.refreshView();
        }

        detailFragement = ((CustomSubWeekFragment) registeredFragments.get(MyApplication.getInstance().newPosition - 1));
        if (detailFragement != null) {
            detailFragement.refreshView();
        }

        detailFragement = ((CustomSubWeekFragment) registeredFragments.get(MyApplication.getInstance().newPosition + 1));
        if (detailFragement != null) {
            detailFragement.refreshView();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the request or result code, a new adapter recreates the pages, and the pager
        // returns to the "dof" jump date counted from half the page count.
        super.onActivityResult(requestCode, resultCode, data);

        mCalendarPagerAdapter = new FragmentPagerAdapter(mActivity,
                getChildFragmentManager(), mDoFragmentNeed, Integer.parseInt(mActivity.getString(R.string.view_type_custom)));
        mViewPager.setAdapter(mCalendarPagerAdapter);
        int currentItem =
                FragmentHelper.getOffsetItem(mActivity, mDoFragmentNeed.getJumpGre(), Integer.parseInt(mActivity.getString(R.string.view_type_custom)));
        mViewPager.setCurrentItem(mCalendarPagerAdapter.getCount() / 2 + currentItem);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
        mDoFragmentNeed = (DOFragmentNeed) getArguments().getSerializable("dof");
        String mPackageName = mActivity.getPackageName();
        sp = mActivity.getSharedPreferences(mPackageName + "_preferences",
                Context.MODE_MULTI_PROCESS);
        // Uses the "preferences_home_tz" setting, while the handler builds its dates with
        // Utils.getMyTimeZone.
        mNowCalendar = new GregorianCalendar(TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));

        mFragment2ActivityInterface = (Fragment2ActivityInterface) context;
        mIndex = Main2ShowHelper.getCustomViewIndex(Integer.parseInt(sp.getString("preferences_custom_view", "6")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_custom_week, container, false);
        mViewPager = mView.findViewById(R.id.WeekViewPager);
        mViewPager.addOnPageChangeListener(this);
        mCalendarPagerAdapter = new FragmentPagerAdapter(mActivity,
                getChildFragmentManager(),
                mDoFragmentNeed, Integer.parseInt(mActivity.getString(R.string.view_type_custom)));

        mViewPager.setAdapter(mCalendarPagerAdapter);
        int currentItem =
                FragmentHelper.getOffsetItem(mActivity, mDoFragmentNeed.getJumpGre(), Integer.parseInt(mActivity.getString(R.string.view_type_custom)));
        // The first page shown is the jump date's offset from the middle of the adapter, not from
        // the constant 1500.
        mViewPager.setCurrentItem(mCalendarPagerAdapter.getCount() / 2 + currentItem);

        // Returning false leaves the touch unconsumed, so paging still works.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Flag that the touch went to the view pager.
                MyApplication.getInstance().mIsUpViewPager = true;
                return false;
            }
        });
        return mView;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int newPosition) {
        MyApplication.getInstance().newPosition = newPosition;
        if (newPosition != 1500)
            MyApplication.isdayDateChange = true;
        Message m = mHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putInt("item", newPosition);
        m.setData(b);
        mHandler.sendMessage(m);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void set2Today() {
        mViewPager.setCurrentItem(1500);
    }

}
