/*
 * Hosts a horizontal pager of sub-fragments for the custom multi-day view, where page 1500 is
 * today and every other page is mIndex days further on per step. Selecting a page records its
 * position locally and in MyApplication, then posts a message whose handler turns the page number
 * into a date and reports it to the host activity. Refresh requests reach the current page and its
 * two neighbours through the static position-to-fragment map. onAttach must run before
 * onCreateView, because the adapter and the starting page need the arguments, preferences and
 * activity it stores.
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
import com.elnovel.tinycalendar.view.NoScrollViewPager;
import com.zoom.OnRefeshFragmentInterfer;
import com.zoom.ZoomLayout;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

// Pager host for the custom day view.
public class CustomDayFragment extends Fragment implements ViewPager.OnPageChangeListener, Activity2FragmentInterface {

    /**
     * Null until onCreateView runs, so getZoomLayout returns null before the view exists.
     */
    private ZoomLayout zoomLayout;
    private final ArrayList<Integer> mItems = new ArrayList<>();
    /**
     * Selects which date the handler reports: the freshly computed one while true, the saved
     * mNowCalendar otherwise.
     */
    private boolean mIsNew = true;
    private Activity mActivity;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mCalendarPagerAdapter;
    /**
     * Replaced in onAttach by the "dof" argument; its jump date picks the first page shown and the
     * page after onActivityResult.
     */
    private DOFragmentNeed mDoFragmentNeed = new DOFragmentNeed();
    private GregorianCalendar mNowCalendar;
    private Fragment2ActivityInterface mFragment2ActivityInterface;
    private SharedPreferences sp;
    /**
     * Last page selected in this pager; updateSelectDay passes it on to the current sub-fragment.
     */
    private int position;
    /**
     * Static, so every instance of this class shares one map; it is keyed by pager position and
     * read at newPosition and the pages on either side of it.
     */
    public static SparseArray<Fragment> registeredFragments = new SparseArray<>();
    /**
     * Days per page, taken from the "preferences_custom_view" setting in onAttach.
     */
    private int mIndex;

    public ZoomLayout getZoomLayout() {
        return zoomLayout;
    }

    /**
     * Acts only once the fragment is attached and the pager exists; the cast requires the layout's
     * pager to be a NoScrollViewPager.
     */
    public void isSrollViewPager(boolean isScroll) {
        if (isAdded()) {
            if ((mViewPager != null)) {
                ((NoScrollViewPager) mViewPager).setNoScroll(isScroll);
            }
        }
    }

    /**
     * Built with a callback and no Looper, so messages run on the looper of the thread that
     * creates the fragment; onPageSelected posts here, so the date work runs after the selection
     * callback has returned.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            int item = message.getData().getInt("item");
            mItems.add(item);
            // Starts from the current time in the app's time zone, with the preferred first
            // weekday; for example, with mIndex 3, item 1502 moves the date 6 days forward and
            // item 1499 moves it 3 days back.
            GregorianCalendar date = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
            date.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "")));
            // Page 1500 is today; each page moves by mIndex days.
            date.add(GregorianCalendar.DATE, mIndex * (item - 1500));
            // When the flag is false, the date just computed is dropped and the saved one is
            // reported instead, and the flag is set back to true for the next page.
            if (mIsNew) {
                mNowCalendar = date;
            } else {
                date = mNowCalendar;
                mIsNew = true;
            }

            // Returning false lets the Handler's own handleMessage run as well, and the plain
            // Handler leaves that empty.
            mFragment2ActivityInterface.getDate2Show(date, 4, item, false);
            return false;
        }
    });

    /**
     * Does nothing if the fragment is detached or no sub-fragment is registered at the global
     * position.
     */
    public void updateSelectDay() {
        if (isAdded()) {
            CustomSubDayFragment detailFragement = ((CustomSubDayFragment) registeredFragments.get(MyApplication.getInstance().newPosition));
            if (detailFragement != null) {
                detailFragement.updateSelectDay(position);
            }
        }

    }

    /**
     * Refreshes the current page and the pages on either side, which the pager may already have
     * built; any position with no entry is skipped.
     */
    public void refesh(boolean isdefar) {
        if (isAdded()) {
            CustomSubDayFragment detailFragement = ((CustomSubDayFragment) registeredFragments.get(MyApplication.getInstance().newPosition));
            if (detailFragement != null) {
                detailFragement.refresh();
            }

            detailFragement = ((CustomSubDayFragment) registeredFragments.get(
                    MyApplication.getInstance().newPosition - 1));
            if (detailFragement != null) {
                detailFragement.refresh();
            }

            detailFragement = ((CustomSubDayFragment) registeredFragments.get(
                    MyApplication.getInstance().newPosition + 1));
            if (detailFragement != null) {
                detailFragement.refresh();
            }
        }
    }

    @Override
    public void set2Today() {
        // Goes straight to today's page; the pager calls onPageSelected only if the page actually
        // changes.
        mViewPager.setCurrentItem(1500);
    }

    @Override
    public void jump2Date(GregorianCalendar nowDate) {
        // The helper's offset is added to the fixed centre 1500; for example, an offset of -2
        // gives page 1498.
        int thisPositon =
                FragmentHelper.getOffsetItem(mActivity, nowDate, Integer.parseInt(mActivity.getString(R.string.view_type_custom)));

        int currentItem = 1500 + thisPositon;
        mViewPager.setCurrentItem(currentItem);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request or result code: it builds a new adapter, which recreates the pages,
        // and goes back to the jump date.
        super.onActivityResult(requestCode, resultCode, data);

        mCalendarPagerAdapter = new FragmentPagerAdapter(mActivity,
                getChildFragmentManager(),
                mDoFragmentNeed, Integer.parseInt(mActivity.getString(R.string.view_type_custom)));

        mViewPager.setAdapter(mCalendarPagerAdapter);
        int currentItem =
                FragmentHelper.getOffsetItem(mActivity, mDoFragmentNeed.getJumpGre(), Integer.parseInt(mActivity.getString(R.string.view_type_custom)));

        // Centres on half the adapter count here, while set2Today and jump2Date use the constant
        // 1500.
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
        mNowCalendar = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        mFragment2ActivityInterface = (Fragment2ActivityInterface) context;
        mIndex = Main2ShowHelper.getCustomViewIndex(Integer.parseInt(
                sp.getString("preferences_custom_view", "6")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_custom, container, false);

        zoomLayout = mView.findViewById(R.id.zoomlayout);
        // The hosting context must implement OnRefeshFragmentInterfer, or this cast throws.
        zoomLayout.setOnRefeshFragment((OnRefeshFragmentInterfer) getContext());
        zoomLayout.setFragment(this, 6);

        mViewPager = mView.findViewById(R.id.MiniMonthViewPager);
        mViewPager.addOnPageChangeListener(this);

        mCalendarPagerAdapter = new FragmentPagerAdapter(mActivity,
                getChildFragmentManager(),
                mDoFragmentNeed, Integer.parseInt(mActivity.getString(R.string.view_type_custom)));

        mViewPager.setAdapter(mCalendarPagerAdapter);
        int currentItem =
                FragmentHelper.getOffsetItem(mActivity, mDoFragmentNeed.getJumpGre(), Integer.parseInt(mActivity.getString(R.string.view_type_custom)));
        // Opens on the page for the argument's jump date, measured from the middle of the adapter.
        mViewPager.setCurrentItem(mCalendarPagerAdapter.getCount() / 2 + currentItem);


        // Returning false leaves the event unconsumed, so the pager still pages normally.
        mViewPager.setOnTouchListener((View.OnTouchListener) (view, motionEvent) -> {
            // Flag that the touch went to the view pager.
            MyApplication.getInstance().mIsUpViewPager = true;
            return false;
        });


        return mView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int page) {
        Message m = mHandler.obtainMessage();
        if (page != 1500) {
            MyApplication.isdayDateChange = true;
        }
        Bundle b = new Bundle();
        b.putInt("item", page);
        m.setData(b);
        mHandler.sendMessage(m);
        position = page;
        MyApplication.getInstance().newPosition = page;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void myResult(GregorianCalendar startDate) {

        CustomSubDayFragment detailFragement = ((CustomSubDayFragment) registeredFragments.get(MyApplication.getInstance().newPosition));
        if (detailFragement != null) {
            detailFragement.refreshView();
        }

        detailFragement = ((CustomSubDayFragment) registeredFragments.get(MyApplication.getInstance().newPosition - 1));
        if (detailFragement != null) {
            detailFragement.refreshView();
        }

        detailFragement = ((CustomSubDayFragment) registeredFragments.get(MyApplication.getInstance().newPosition + 1));
        if (detailFragement != null) {
            detailFragement.refreshView();
        }

    }
}
