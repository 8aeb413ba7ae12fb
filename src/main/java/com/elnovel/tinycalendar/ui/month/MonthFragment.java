/*
 * Pages through full months in a ViewPager built for the month view type, with page 1500 as the
 * current month. Selecting a page stores its position in the application-wide newPosition and
 * posts it to mHandler, which works out the date, saves it as mMonthClickGre and reports it to the
 * host activity. jump2Date and set2Today move the pager and also push the new date straight into
 * the MonthSubFragment at the target page, found by position in
 * MonthSubFragment.registeredFragments.
 */
package com.elnovel.tinycalendar.ui.month;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.elnovel.tinycalendar.exinterface.MyMonthListener;
import com.elnovel.tinycalendar.helper.FragmentHelper;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MonthFragment extends Fragment implements ViewPager.OnPageChangeListener, Activity2FragmentInterface {
    private Fragment2ActivityInterface mFragment2Activity;

    private DOFragmentNeed mDoFragmentNeed;
    private ViewPager mViewPager;
    @Override
    public void jump2Date(GregorianCalendar gre) {
        int item = FragmentHelper.getOffsetItem(mActivity, gre, Integer.parseInt(mActivity.getString(R.string.view_type_month))) + 1500;
        mViewPager.setCurrentItem(item);
        // Asks the adapter for the fragment at that position so it can be refreshed and given gre
        // right away; that page must be a MonthSubFragment for the cast.
        MonthSubFragment fragment = (MonthSubFragment) mViewPager.getAdapter().instantiateItem(mViewPager, item);
        fragment.refreshView();
        fragment.getListener().jump2Date(gre);
    }

    @Override
    public void myResult(GregorianCalendar gre) {
        //当跳转哪些月的时候，更新数据
        MonthSubFragment fragment1;
        // Redraws the selected page and its two neighbours; positions without a registered page
        // return null and are skipped.
        fragment1 = (MonthSubFragment) MonthSubFragment.registeredFragments.get(MyApplication.getInstance().newPosition);
        if (fragment1 != null) {
            fragment1.refreshView();
        }
        fragment1 = (MonthSubFragment) MonthSubFragment.registeredFragments.get(MyApplication.getInstance().newPosition - 1);
        if (fragment1 != null) {
            fragment1.refreshView();
        }
        fragment1 = (MonthSubFragment) MonthSubFragment.registeredFragments.get(MyApplication.getInstance().newPosition + 1);
        if (fragment1 != null) {
            fragment1.refreshView();
        }
    }

    private ArrayList<Integer> mItems = new ArrayList<>();

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (mActivity == null) {
            mActivity = (Activity) activity;
        }
        // Requires arguments with a DOFragmentNeed under "dof" and a host activity that implements
        // Fragment2ActivityInterface.
        mDoFragmentNeed = (DOFragmentNeed) this.getArguments().getSerializable("dof");
        mFragment2Activity = (Fragment2ActivityInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_month, container, false);
        mViewPager = rootView.findViewById(R.id.MonthViewPager);
        mViewPager.addOnPageChangeListener(this);
        mCalendarPagerAdapter = new FragmentPagerAdapter(mActivity,getChildFragmentManager(),  mDoFragmentNeed, Integer.parseInt(mActivity.getString(R.string.view_type_month)));
        mViewPager.setAdapter(mCalendarPagerAdapter);
        // The helper's offset counts from the middle page, getCount() / 2, so the pager opens on
        // the jump date.
        int item = FragmentHelper.getOffsetItem(mActivity, mDoFragmentNeed.getJumpGre(), Integer.parseInt(mActivity.getString(R.string.view_type_month)));
        mViewPager.setCurrentItem(mCalendarPagerAdapter.getCount() / 2 + item);
        // Any touch sets mIsUpViewPager; returning false still lets the pager scroll.
        mViewPager.setOnTouchListener((v, event) -> {
            MyApplication.getInstance().mIsUpViewPager = true;
            return false;
        });



        return rootView;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        MyApplication.getInstance().newPosition = position;
        // isdayDateChange is set for any page but 1500 and is not cleared here.
        if (position != 1500) {
            MyApplication.isdayDateChange = true;
        }

        // The date work is queued on mHandler and runs after this callback returns.
        Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("item", position);
        msg.setData(bundle);
        mHandler.sendMessage(msg);

    }

    private FragmentPagerAdapter mCalendarPagerAdapter;
    private Activity mActivity;
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int item = msg.getData().getInt("item");
            mItems.add(item);
            // Moves today, in the user's time zone, by item - 1500 months and resets the day to 1
            // when the month changes: from 15 March, item 1498 gives 15 January, then 1 January;
            // item 1500 keeps today.
            GregorianCalendar ths = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
            int m = ths.get(Calendar.MONTH);
            int y = ths.get(Calendar.YEAR);
            ths.add(Calendar.MONTH, 	item- 1500);
            if (y != ths.get(Calendar.YEAR) || m != ths.get(Calendar.MONTH)) {
                ths.set(Calendar.DAY_OF_MONTH, 1);
            }

            // The computed date is also kept application-wide as mMonthClickGre before the
            // activity is told.
            MyApplication.getInstance().mMonthClickGre = ths;
            mFragment2Activity.getDate2Show(ths, 3,  item,false);
            return false;
        }
    });

    @Override
    public void set2Today() {
        mViewPager.setCurrentItem(1500);
        // Besides moving the pager, sets the application flags mIsUpViewPager and mIs2Today and
        // resets mMonthClickGre to the current time.
        MyApplication.getInstance().mIsUpViewPager =true;
        MyApplication.getInstance().mIs2Today =true;
        MyApplication.getInstance().mMonthClickGre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        Fragment fragment1;
        // Only page 1500 is told; if it is not registered the call is skipped, and a registered
        // page must implement MyMonthListener.
        fragment1 = MonthSubFragment.registeredFragments.get(1500);
        if (fragment1 != null) {
            ((MyMonthListener) fragment1).set2Today();
        }
    }
}
