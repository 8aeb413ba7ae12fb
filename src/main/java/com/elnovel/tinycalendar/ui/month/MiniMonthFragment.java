/*
 * Shows mini-month pages in a ViewPager whose adapter is built for the mini view type, with page
 * 1500 as the current month and each step away one month earlier or later. onAttach must run
 * first, since it supplies the activity and the DOFragmentNeed that onCreateView uses to build the
 * adapter and pick the start page. Each page selection goes into the application-wide newPosition
 * and a message to mHandler, which turns it into a date for the host activity. refesh and myResult
 * use newPosition to redraw that page and its two neighbours through the static
 * registeredFragments.
 */
package com.elnovel.tinycalendar.ui.month;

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

public class MiniMonthFragment extends Fragment implements ViewPager.OnPageChangeListener, Activity2FragmentInterface {
    /**
     * Static, so every instance shares it; keys are pager positions, values are cast to
     * MiniMonthSubFragment on read, and positions not present return null and are skipped.
     */
    public static SparseArray<Fragment> registeredFragments = new SparseArray<>();
    public ViewPager mViewPager;
    private Fragment2ActivityInterface mFragment2ActivityInterface;
    private DOFragmentNeed mDoFragmentNeed;
    private ZoomLayout zoomLayout;

    /**
     * Records every position handled by mHandler, in order and with repeats.
     */
    private ArrayList<Integer> mItems = new ArrayList<>();

    public ZoomLayout getZoomLayout() {
        return zoomLayout;
    }

    /**
     * Does nothing when the fragment is detached or the view is not created yet; the layout's
     * pager must be a NoScrollViewPager for the cast to hold.
     */
    public void isSrollViewPager(boolean is) {
        if (isAdded()) {
            if (mViewPager != null) {
                ((NoScrollViewPager) mViewPager).setNoScroll(is);
            }
        }
    }

    @Override
    public void jump2Date(GregorianCalendar gre) {
        // The helper's offset counts from the centre page, so adding 1500 gives an absolute
        // position; newPosition is written before the page changes.
        int item = FragmentHelper.getOffsetItem(mActivity, gre, Integer.parseInt(mActivity.getString(R.string.view_type_mini))) + 1500;
        MyApplication.getInstance().newPosition = item;
        mViewPager.setCurrentItem(item);
    }

    @Override
    public void myResult(GregorianCalendar gre) {
        //当跳转哪些月的时候，更新数据
        MiniMonthSubFragment fragment1;
        // Same three lookups as refesh, but these call refreshView instead of refresh.
        fragment1 = (MiniMonthSubFragment) registeredFragments.get(MyApplication.getInstance().newPosition);
        if (fragment1 != null) {
            fragment1.refreshView();
        }
        fragment1 = (MiniMonthSubFragment) registeredFragments.get(MyApplication.getInstance().newPosition - 1);
        if (fragment1 != null) {
            fragment1.refreshView();
        }
        fragment1 = (MiniMonthSubFragment) registeredFragments.get(MyApplication.getInstance().newPosition + 1);
        if (fragment1 != null) {
            fragment1.refreshView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A fresh adapter replaces the old pages, and the pager is re-centred on the jump date as
        // an offset from getCount() / 2.
        mCalendarPagerAdapter = new FragmentPagerAdapter(mActivity, getChildFragmentManager(), mDoFragmentNeed,  Integer.parseInt(mActivity.getString(R.string.view_type_mini)));
        mViewPager.setAdapter(mCalendarPagerAdapter);
        int cur = FragmentHelper.getOffsetItem(mActivity, mDoFragmentNeed.getJumpGre(),Integer.parseInt(mActivity.getString(R.string.view_type_mini)) ) +mCalendarPagerAdapter.getCount() / 2 ;
        mViewPager.setCurrentItem(cur);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (mActivity == null) {
            mActivity = (Activity) activity;
        }
        // Needs arguments holding a DOFragmentNeed under "dof", and a host activity that
        // implements Fragment2ActivityInterface, or these casts fail.
        mDoFragmentNeed = (DOFragmentNeed) this.getArguments().getSerializable("dof");
        mFragment2ActivityInterface = (Fragment2ActivityInterface) mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mini_month, container, false);
        mViewPager = rootView.findViewById(R.id.no_scroll_viewPager_id);
        zoomLayout = rootView.findViewById(R.id.zoomlayout);
        // The host context must also implement OnRefeshFragmentInterfer for this cast to succeed.
        zoomLayout.setOnRefeshFragment((OnRefeshFragmentInterfer) getContext());
        zoomLayout.setFragment(this, 3);
        mViewPager.addOnPageChangeListener(this);
        mCalendarPagerAdapter = new FragmentPagerAdapter(mActivity, getChildFragmentManager(), mDoFragmentNeed, Integer.parseInt(mActivity.getString(R.string.view_type_mini)));
        mViewPager.setAdapter(mCalendarPagerAdapter);
        int item = FragmentHelper.getOffsetItem(mActivity, mDoFragmentNeed.getJumpGre(), Integer.parseInt(mActivity.getString(R.string.view_type_mini)));
        mViewPager.setCurrentItem(mCalendarPagerAdapter.getCount() / 2 + item);
        mViewPager.setEnabled(false);
        // Every touch sets the application flag mIsUpViewPager; returning false leaves the touch
        // for the pager itself.
        mViewPager.setOnTouchListener((v, event) -> {
            MyApplication.getInstance().mIsUpViewPager = true;
            return false;
        });

        return rootView;
    }

    private FragmentPagerAdapter mCalendarPagerAdapter;

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    private Activity mActivity;
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Takes today in the user's time zone and moves it by item - 1500 months; any month
            // change resets the day to 1, so on 31 January item 1501 gives 28 or 29 February, then
            // 1 February, while item 1500 keeps today's date.
            int item = msg.getData().getInt("item");
            mItems.add(item);
            GregorianCalendar ths = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
            int m = ths.get(Calendar.MONTH);
            int y = ths.get(Calendar.YEAR);
            ths.add(Calendar.MONTH, item - 1500);
            if (y != ths.get(Calendar.YEAR) || m != ths.get(Calendar.MONTH)) {
                ths.set(Calendar.DAY_OF_MONTH, 1);
            }
            mFragment2ActivityInterface.getDate2Show(ths, 3, item, false);
            return false;
        }
    });

    @Override
    public void onPageSelected(int position) {
        MyApplication.getInstance().newPosition = position;
        // Any page other than 1500 sets isdayDateChange; nothing here clears it.
        if (position != 1500) {
            MyApplication.isdayDateChange = true;
        }

        // Sending through mHandler queues the date work, so it runs after this callback returns
        // rather than inside it.
        Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("item", position);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    public void refesh(boolean is) {
        if (isAdded()) {
            MiniMonthSubFragment fragment;
            fragment = (MiniMonthSubFragment) registeredFragments.get(MyApplication.getInstance().newPosition);
            if (fragment != null) {
                fragment.refresh();
            }
            fragment = (MiniMonthSubFragment) registeredFragments.get(MyApplication.getInstance().newPosition - 1);
            if (fragment != null) {
                fragment.refresh();
            }
            fragment = (MiniMonthSubFragment) registeredFragments.get(MyApplication.getInstance().newPosition + 1);
            if (fragment != null) {
                fragment.refresh();
            }

        }
    }

    @Override
    public void set2Today() {
        // Position 1500 is the page with a zero month offset, the current month.
        mViewPager.setCurrentItem(1500);
    }
}
