/*
 * Shows a calendar as a ViewPager in which each page index stands for a date: page 1500 is today
 * and each step away is one day. When a page is selected, onPageSelected stores its index in the
 * application-wide newPosition and posts it to mHandler. The handler turns the index back into a
 * calendar in the user's time zone and reports it to the host through getDate2Show. The host moves
 * the pager through jump2Date and set2Today, and asks for redraws through myResult and refesh,
 * which reach the current page and its two neighbours through the static registeredFragments map.
 * onAttach must run before onCreateView, since it loads the arguments and host callbacks that the
 * view and handler use.
 */
package com.elnovel.tinycalendar.ui.day;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.adapter.FragmentPagerAdapter;
import com.elnovel.tinycalendar.exinterface.Activity2FragmentInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.helper.FragmentHelper;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.NoScrollViewPager;
import com.zoom.OnRefeshFragmentInterfer;
import com.zoom.ZoomLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DayFragment extends Fragment implements
        Activity2FragmentInterface, ViewPager.OnPageChangeListener {
    /**
     * Sub-pages keyed by pager position, shared by every DayFragment instance because the field is
     * static. A position may have no entry, which is why each lookup below is null-checked.
     */
    public static SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private ZoomLayout zoomLayout;
    private Activity mActivity;
    private FragmentPagerAdapter mCalendarPagerAdapter;
    /**
     * Replaced in onAttach by the object passed under the "dof" argument; its jump date chooses
     * the first page shown.
     */
    private DOFragmentNeed mDoFragmentNeed = new DOFragmentNeed();
    private ViewPager mViewPager;
    private GregorianCalendar mNowCalendar;
    private ArrayList<Integer> mItems = new ArrayList<>();
    private boolean mIsNew = true;
    /**
     * Built with the looper of the thread that creates the fragment, so handleMessage runs after
     * onPageSelected has returned, not inside it.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int item = msg.getData().getInt("item");
            mItems.add(item);
            GregorianCalendar gregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
            // Page index to date: page 1500 is today, page 1503 is three days later and page 1497
            // three days earlier, counted in calendar days in the chosen zone.
            gregorianCalendar.add(Calendar.DATE, item - 1500);

            GregorianCalendar gregorianCalendarTemp;
            if (mIsNew) {
                gregorianCalendarTemp = gregorianCalendar;
                mNowCalendar = gregorianCalendar;
            } else {
                gregorianCalendarTemp = mNowCalendar;
                mIsNew = true;
            }
            mFragment2ActivityInterface.getDate2Show(gregorianCalendarTemp, 1, item, false);
            return false;
        }
    });
    private Fragment2ActivityInterface mFragment2ActivityInterface;

    public DayFragment() {
    }

    public ZoomLayout getZoomLayout() {
        return zoomLayout;
    }

    /**
     * Passes the flag to the pager unchanged, and does nothing until the fragment is added and
     * onCreateView has found the pager. The cast needs the layout's DayViewPager to be a
     * NoScrollViewPager.
     */
    public void isSrollViewPager(boolean isCanScroll) {
        if (isAdded()) {
            if (mViewPager != null) {
                ((NoScrollViewPager) mViewPager).setNoScroll(isCanScroll);
            }
        }
    }

    @Override
    public void jump2Date(GregorianCalendar gCal) {
        int offset = FragmentHelper.getOffsetItem(
                mActivity, gCal, Integer.parseInt(
                        mActivity.getString(R.string.view_type_day)));
        // Offsets are counted from today's page, so an offset of 7 lands on page 1507.
        offset = 1500 + offset;
        mViewPager.setCurrentItem(offset);
    }

    /**
     * gCal is not read. Redraws the selected page and the pages just before and after it, which a
     * ViewPager keeps alive by default, so a swipe shows up-to-date content.
     */
    public void myResult(GregorianCalendar gCal) {
        DaySubFragment at = (DaySubFragment) registeredFragments.get(MyApplication.getInstance().newPosition);
        if (at != null) {
            at.refreshView();
        }
        DaySubFragment b = (DaySubFragment) registeredFragments
                .get(MyApplication.getInstance().newPosition - 1);
        if (b != null) {
            b.refreshView();
        }

        DaySubFragment b1 = (DaySubFragment) registeredFragments
                .get(MyApplication.getInstance().newPosition + 1);
        if (b1 != null) {
            b1.refreshView();
        }

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Setting a new adapter makes the pager drop its pages and build them again, then it moves
        // to the jump date held in mDoFragmentNeed, counted from the adapter's middle page.
        mCalendarPagerAdapter = new FragmentPagerAdapter(
                mActivity,
                getChildFragmentManager(),
                mDoFragmentNeed,
                Integer.parseInt(mActivity.getString(R.string.view_type_day)));

        int offset = FragmentHelper.getOffsetItem(
                mActivity,
                mDoFragmentNeed.getJumpGre(),
                Integer.parseInt(mActivity.getString(R.string.view_type_day)));
        mViewPager.setAdapter(mCalendarPagerAdapter);
        mViewPager.setCurrentItem(mCalendarPagerAdapter.getCount() / 2 + offset);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        // Needs an arguments bundle holding a DOFragmentNeed under "dof" with a non-null jump
        // date; otherwise the lines below throw.
        mDoFragmentNeed = (DOFragmentNeed) args.getSerializable("dof");

        // Only the first context seen is kept as the activity.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
        // Moves the jump date into the chosen time zone, so its page offset is measured in the
        // same zone as the dates the handler builds.
        mDoFragmentNeed.getJumpGre().setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
        // The host activity must implement Fragment2ActivityInterface or this cast throws.
        mFragment2ActivityInterface = (Fragment2ActivityInterface) context;
    }


    @Override
    public void onCreate(final Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle _savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day, container, false);

        mViewPager = view.findViewById(R.id.DayViewPager);
        zoomLayout = (ZoomLayout) view.findViewById(R.id.zoomlayout);
        // The host context must implement OnRefeshFragmentInterfer or this cast throws.
        zoomLayout.setOnRefeshFragment((OnRefeshFragmentInterfer) getContext());
        zoomLayout.setFragment(this, 0);
        mCalendarPagerAdapter = new FragmentPagerAdapter(
                mActivity,
                getChildFragmentManager(),
                mDoFragmentNeed,
                Integer.parseInt(mActivity.getString(R.string.view_type_day)));
        // Added before the first setCurrentItem below, so that initial move can also reach
        // onPageSelected.
        mViewPager.addOnPageChangeListener(this);

        // Stays zero when there is no jump date, which opens the middle page.
        int offset = 0;
        if (mDoFragmentNeed != null && mDoFragmentNeed.getJumpGre() != null) {
            offset = FragmentHelper.getOffsetItem(
                    mActivity,
                    mDoFragmentNeed.getJumpGre(),
                    Integer.parseInt(mActivity.getString(R.string.view_type_day)));
        }

        mViewPager.setAdapter(mCalendarPagerAdapter);
        // The middle page plus the jump date's day offset.
        mViewPager.setCurrentItem(mCalendarPagerAdapter.getCount() / 2 + offset);

        // Returning false lets the pager still handle the touch; the listener only raises the
        // application flag.
        mViewPager.setOnTouchListener((view1, motionEvent) -> {
            MyApplication.getInstance().mIsUpViewPager = true;
            return false;
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int item) {
        // The date is worked out later in mHandler, not here.
        Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("item", item);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        // Stored app-wide so myResult and refesh can find the current page; it is already set by
        // the time the posted message is handled.
        MyApplication.getInstance().newPosition = item;
    }

    /**
     * isNext is not read. Reaches the same three pages as myResult but calls refresh instead of
     * refreshView, and only while the fragment is added.
     */
    public void refesh(boolean isNext) {
        if (isAdded()) {
            DaySubFragment at = (DaySubFragment) registeredFragments.get(MyApplication.getInstance().newPosition);
            if (at != null) {
                at.refresh();
            }
            DaySubFragment b = (DaySubFragment) registeredFragments
                    .get(MyApplication.getInstance().newPosition - 1);
            if (b != null) {
                b.refresh();
            }

            DaySubFragment b1 = (DaySubFragment) registeredFragments
                    .get(MyApplication.getInstance().newPosition + 1);
            if (b1 != null) {
                b1.refresh();
            }
        }
    }

    @Override
    public void set2Today() {
        // Page 1500 is the page the handler maps to today.
        mViewPager.setCurrentItem(1500);
    }
}
