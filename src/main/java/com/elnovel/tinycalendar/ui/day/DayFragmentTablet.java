/*
 * Shows a calendar one day per ViewPager page: page 1500 is today and each step away is one day.
 * Each page selection is posted to mHandler, which rebuilds the date in the user's time zone and
 * reports it to the host through getDate2Show. It keeps its own static registeredFragments map,
 * through which myResult redraws the selected page and its two neighbours. When Utils.isTablet is
 * true, onAttach also listens on the parent FragmentManager for a "requestKey" result and answers
 * it by calling MainActivity.onActivityResult. Callers move the pager with jump2Date, set2Today or
 * setClickHandler.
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
import androidx.fragment.app.FragmentResultListener;
import androidx.viewpager.widget.ViewPager;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.adapter.FragmentPagerAdapter;
import com.elnovel.tinycalendar.exinterface.Activity2FragmentInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.helper.FragmentHelper;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DayFragmentTablet extends Fragment implements
        Activity2FragmentInterface, ViewPager.OnPageChangeListener {
    /**
     * Static and separate from DayFragment's map; keyed by pager position, and a position may have
     * no entry.
     */
    public static SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private Activity mActivity;
    private FragmentPagerAdapter mCalendarPagerAdapter;
    private DOFragmentNeed mDoFragmentNeed = new DOFragmentNeed();
    private ViewPager mViewPager;
    private GregorianCalendar mNowCalendar;
    private ArrayList<Integer> mItems = new ArrayList<>();
    private boolean mIsNew = true;
    /**
     * Handled on the creating thread's looper, after onPageSelected has returned.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int item = msg.getData().getInt("item");
            mItems.add(item);
            GregorianCalendar gregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
            // Page 1500 maps to today, page 1502 to two days later and page 1499 to yesterday.
            gregorianCalendar.add(Calendar.DATE, item - 1500);
            GregorianCalendar gregorianCalendar1;
            if (mIsNew) {
                gregorianCalendar1 = gregorianCalendar;
                mNowCalendar = gregorianCalendar;
            } else {
                gregorianCalendar1 = mNowCalendar;
                mIsNew = true;
            }
            mFragment2ActivityInterface.getDate2Show(gregorianCalendar1, 1, item, false);
            return false;
        }
    });
    private Fragment2ActivityInterface mFragment2ActivityInterface;

    public DayFragmentTablet() {
    }

    @Override
    public void jump2Date(GregorianCalendar gCal) {
        // Offset in days (view type day), shifted to count from the today page.
        int offset = FragmentHelper.getOffsetItem(
                mActivity, gCal, Integer.parseInt(mActivity.getString(R.string.view_type_day)));
        // For example, an offset of -2 gives page 1498.
        offset = 1500 + offset;
        mViewPager.setCurrentItem(offset);
    }

    /**
     * gCal is not read. Redraws the selected page and its neighbours on either side; a missing
     * entry is skipped.
     */
    public void myResult(GregorianCalendar gCal) {
        DaySubFragmentTablet at = (DaySubFragmentTablet) registeredFragments.get(MyApplication.getInstance().newPosition);
        if (at != null) {
            at.refreshView();
        }
        DaySubFragmentTablet b = (DaySubFragmentTablet) registeredFragments
                .get(MyApplication.getInstance().newPosition - 1);
        if (b != null) {
            b.refreshView();
        }

        DaySubFragmentTablet b1 = (DaySubFragmentTablet) registeredFragments
                .get(MyApplication.getInstance().newPosition + 1);
        if (b1 != null) {
            b1.refreshView();
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        // Needs a DOFragmentNeed under "dof" with a non-null jump date, or the lines below throw.
        mDoFragmentNeed = (DOFragmentNeed) args.getSerializable("dof");

        if (mActivity == null) {
            mActivity = (Activity) context;
        }
        // The jump date is put into the chosen time zone before any page offset is taken from it.
        mDoFragmentNeed.getJumpGre().setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
        mFragment2ActivityInterface = (Fragment2ActivityInterface) context;
        // The listener is tied to this fragment's lifecycle, so results are delivered only while
        // it is at least started and it is removed when the fragment is destroyed.
        if (Utils.isTablet(mActivity)) {
            getParentFragmentManager().setFragmentResultListener("requestKey",
                    this,
                    new FragmentResultListener() {
                        @Override
                        public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                            // Calls the host's onActivityResult directly with request and result
                            // code 2 and an empty Intent; the host must be a MainActivity or the
                            // cast throws.
                            Intent intent1 = new Intent();
                            ((MainActivity) mActivity).onActivityResult(2, 2, intent1);
                        }
                    });
        }
    }


    @Override
    public void onCreate(final Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle _savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day_tablet, container, false);

        mViewPager = view.findViewById(R.id.DayViewPager);
        // Built as an anonymous subclass that overrides nothing, with view type 6.
        mCalendarPagerAdapter = new FragmentPagerAdapter(
                mActivity,
                getChildFragmentManager(),
                mDoFragmentNeed,
                6) {
        };
        // Added before the first setCurrentItem so that initial move can also reach
        // onPageSelected.
        mViewPager.addOnPageChangeListener(this);

        int offset = 0;
        if (mDoFragmentNeed != null && mDoFragmentNeed.getJumpGre() != null) {
            offset = FragmentHelper.getOffsetItem(
                    mActivity,
                    mDoFragmentNeed.getJumpGre(),
                    Integer.parseInt(mActivity.getString(R.string.view_type_day)));
        }

        mViewPager.setAdapter(mCalendarPagerAdapter);
        // The middle page plus the jump date's day offset, or the middle page when there is no
        // jump date.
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
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int item) {
        Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("item", item);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        // Stored app-wide so myResult can find the current page; it is set before the posted
        // message is handled.
        MyApplication.getInstance().newPosition = item;
    }

    @Override
    public void set2Today() {
        // Page 1500 is the page the handler maps to today.
        mViewPager.setCurrentItem(1500);
    }

    /**
     * day counts from today: 0 opens today, 1 tomorrow and -1 yesterday.
     */
    public void setClickHandler(int day) {
        mViewPager.setCurrentItem(day + 1500);
    }
}
