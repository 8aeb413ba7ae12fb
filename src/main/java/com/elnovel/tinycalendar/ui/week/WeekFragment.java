/*
 * Hosts the week view: a pager of week pages wrapped in a ZoomLayout, with page 1500 standing for
 * the current date. onAttach resolves the theme colour and the "dof" arguments. onCreateView
 * registers a local broadcast receiver, builds the adapter and moves to the jump date, and
 * onDestroy unregisters the receiver. Each page selection is queued to mHandler, which turns the
 * index into a week-start date and passes it to the host activity, while MyApplication.newPosition
 * records the selection. myResult, refesh and updateSelectDay reach the live page fragments
 * through the static registeredFragments map, keyed by pager position.
 */
package com.elnovel.tinycalendar.ui.week;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import com.elnovel.tinycalendar.view.NoScrollViewPager;
import com.zoom.OnRefeshFragmentInterfer;
import com.zoom.ZoomLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class WeekFragment extends Fragment implements Activity2FragmentInterface, ViewPager.OnPageChangeListener {
    /**
     * Static and keyed by pager position; myResult, refesh and updateSelectDay cast every entry
     * they read to WeekSubFragment.
     */
    public static SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    private DOFragmentNeed mDoFragmentNeed;
    private Activity mActivity;
    private Fragment2ActivityInterface mFragment2ActivityInterface;
    private Context context;
    private Resources mResources;

    private FragmentPagerAdapter mCalendarPagerAdapter;
    private ViewPager mViewPager;

    private SharedPreferences sp;
    private ArrayList<Integer> mItems = new ArrayList<Integer>();
    /**
     * The background colour is resolved once in onAttach and applied to week_container in
     * onCreateView.
     */
    private int mMain_bg;
    private boolean mIsDark;

    private ZoomLayout zoomLayout;

    public WeekFragment() {
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // mActivity keeps the first attached activity, while context is replaced on each attach.
        if (mActivity == null) {
            mActivity = (Activity) activity;
        }
        context = activity;
        mResources = context.getResources();
        Bundle args = getArguments();
        // The arguments must contain a serializable DOFragmentNeed under "dof"; a fragment created
        // without arguments fails here with NullPointerException.
        mDoFragmentNeed = (DOFragmentNeed) args.getSerializable("dof");

        String packageName = mActivity.getPackageName();
        sp = mActivity.getSharedPreferences(packageName + "_preferences", Context.MODE_MULTI_PROCESS);

        String theme = sp.getString("preferences_default_theme", "0");
        // Only "1" selects dark; the default "0" and any other value give white.
        mIsDark = theme.equals("1");
        if (mIsDark) {
            mMain_bg = mResources.getColor(R.color.main_bg_dark);
        } else {
            mMain_bg = Color.WHITE;
        }
        // The host activity must implement Fragment2ActivityInterface, or this cast throws
        // ClassCastException.
        mFragment2ActivityInterface = (Fragment2ActivityInterface) mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_week, container, false);
        // Paired with the unregister call in onDestroy, which uses the broadcastManager stored
        // here.
        setBroadcast();
        zoomLayout = view.findViewById(R.id.zoomlayout);

        // The host context must implement OnRefeshFragmentInterfer, or this cast throws
        // ClassCastException.
        zoomLayout.setOnRefeshFragment((OnRefeshFragmentInterfer) getContext());
        zoomLayout.setFragment(this, 1);
        RelativeLayout week_container = view.findViewById(R.id.week_container);

        week_container.setBackgroundColor(mMain_bg);

        mViewPager = view.findViewById(R.id.WeekViewPager);

        mCalendarPagerAdapter = new FragmentPagerAdapter(mActivity, getChildFragmentManager(), mDoFragmentNeed, Integer.parseInt(mActivity.getString(R.string.view_type_week))) {
        };
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(mCalendarPagerAdapter);
        // A missing jump date defaults to now in the user's time zone and is written back into the
        // shared DOFragmentNeed, so the offset below and any later onActivityResult see a non-null
        // date.
        if (mDoFragmentNeed.getJumpGre() == null) {
            mDoFragmentNeed.setJumpGre(new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity))));
        }
        int offset = FragmentHelper.getOffsetItem(mActivity, mDoFragmentNeed.getJumpGre(), Integer.parseInt(mActivity.getString(R.string.view_type_week)));

        mViewPager.setCurrentItem(mCalendarPagerAdapter.getCount() / 2 + offset);
        // Keeps one page on each side, the same neighbours that myResult and refesh reach at
        // newPosition - 1 and newPosition + 1.
        mViewPager.setOffscreenPageLimit(1);

        mViewPager.setOnTouchListener((v, event) -> {
            // Returning false leaves the touch to the pager; the listener only raises the shared
            // flag.
            MyApplication.getInstance().mIsUpViewPager = true;
            return false;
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

        if (broadcastManager != null) broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Runs after onPageSelected returns, because messages are queued on the looper of the thread
     * that created the fragment; it reads the time zone through getActivity().
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle data1 = msg.getData();
            int item = data1.getInt("item");
            mItems.add(item);

            String weekStarts = sp.getString("preferences_week_starts", "");
            GregorianCalendar newDate = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(getActivity())));
            int week = WeekHelper.getFirstDayOfWeek2Compute(weekStarts);
            newDate.setFirstDayOfWeek(week);
            // Page 1500 is week zero; e.g. item 1497 gives n = -3, which moves today back 21 days
            // before the date is snapped to its week start.
            int n = item - 1500;
            newDate.add(Calendar.DAY_OF_MONTH, 7 * n);
            GregorianCalendar temp;
            // For n = 0 today's date is passed on as is, without snapping.
            if (n != 0) {
                temp = getweek(newDate);
            } else {
                temp = newDate;
            }
            mFragment2ActivityInterface.getDate2Show(temp, 2, item, false);

            return false;
        }
    });

    /**
     * Worked cases: firstDayOfWeek 0 with iWeek 4 stays in the first branch and shifts by -4;
     * firstDayOfWeek 1 with iWeek 0 shifts by 1 - 0 - 7 = -6. The work is done on a clone, so the
     * argument is not modified.
     */
    private GregorianCalendar getweek(GregorianCalendar date) {
        // Moves the date back to the first day of its week
        GregorianCalendar temp = (GregorianCalendar) date.clone();
        int iWeek = CalenDateHelper.getWeekdayOfMonth2(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH), temp.get(Calendar.DAY_OF_MONTH));
        int firstDayOfWeek = temp.getFirstDayOfWeek() - 1;
        if (firstDayOfWeek <= iWeek) {
            temp.add(Calendar.DAY_OF_MONTH, firstDayOfWeek - iWeek);
        } else {
            temp.add(Calendar.DAY_OF_MONTH, firstDayOfWeek - iWeek - 7);
        }
        return temp;
    }

    private LocalBroadcastManager broadcastManager;
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The "reset_frame_hight" action tells the adapter its data changed and then
            // re-selects the page that was current, so the pager stays on the same week.
            if (action.equals("reset_frame_hight")) {
                int currentItem = mViewPager.getCurrentItem();
                mCalendarPagerAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(currentItem);
            }
        }
    };

    private void setBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("reset_frame_hight");
        // The same manager and receiver are used by onDestroy to unregister.
        broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The Bundle key "item" must match the one mHandler reads.
        Message msg = mHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("item", position);
        msg.setData(data);
        mHandler.sendMessage(msg);
        // Records the selection for myResult, refesh and updateSelectDay, which look up pages
        // around this position.
        MyApplication.getInstance().newPosition = position;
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
        int offset = FragmentHelper.getOffsetItem(mActivity, jumpGre, Integer.parseInt(mActivity.getString(R.string.view_type_week)));
        // The offset is taken relative to the fixed index 1500.
        int mCurrentItem = 1500 + offset;
        mViewPager.setCurrentItem(mCurrentItem);
    }

    /**
     * Has effect only while the fragment is added and the pager exists; the layout's WeekViewPager
     * must be a NoScrollViewPager for the cast to succeed.
     */
    public void isSrollViewPager(boolean falg) {
        if (isAdded() && mViewPager != null)
            ((NoScrollViewPager) mViewPager).setNoScroll(falg);
    }

    @Override
    public void myResult(GregorianCalendar jumpGre) {
        // Calls refreshView on the selected page and its two neighbours; a position with no
        // registered fragment is skipped.
        WeekSubFragment fragment = (WeekSubFragment) registeredFragments.get(MyApplication.getInstance().newPosition);
        if (fragment != null) {
            fragment.refreshView();
        }
        WeekSubFragment lastFragment = (WeekSubFragment) registeredFragments.get(MyApplication.getInstance().newPosition - 1);
        if (lastFragment != null) {
            lastFragment.refreshView();
        }
        WeekSubFragment nextFragment = (WeekSubFragment) registeredFragments.get(MyApplication.getInstance().newPosition + 1);
        if (nextFragment != null) {
            nextFragment.refreshView();
        }
    }

    public ZoomLayout getZoomLayout() {
        return zoomLayout;
    }

    /**
     * Sweeps the same three pages as myResult but calls refresh instead of refreshView, and does
     * nothing while the fragment is not added.
     */
    public void refesh(boolean isRefeshUI) {
        if (isAdded()) {
            WeekSubFragment fragment = (WeekSubFragment) registeredFragments.get(MyApplication.getInstance().newPosition);
            if (fragment != null) {
                fragment.refresh();
            }
            WeekSubFragment lastFragment = (WeekSubFragment) registeredFragments.get(MyApplication.getInstance().newPosition - 1);
            if (lastFragment != null) {
                lastFragment.refresh();
            }
            WeekSubFragment nextFragment = (WeekSubFragment) registeredFragments.get(MyApplication.getInstance().newPosition + 1);
            if (nextFragment != null) {
                nextFragment.refresh();
            }
        }
    }

    /**
     * Only the selected page receives the new day; neighbouring pages are not updated.
     */
    public void updateSelectDay(GregorianCalendar selectGre) {
        if (isAdded()) {
            WeekSubFragment fragment = (WeekSubFragment) registeredFragments.get(MyApplication.getInstance().newPosition);
            if (fragment != null) {
                fragment.updateSelectDay(selectGre);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result rebuilds the adapter and returns to the week of the stored jump date, which
        // onCreateView has already made non-null.
        mCalendarPagerAdapter = new FragmentPagerAdapter(mActivity, getChildFragmentManager(), mDoFragmentNeed,
                Integer.parseInt(mActivity.getString(R.string.view_type_week)));
        mViewPager.setAdapter(mCalendarPagerAdapter);
        int offset = FragmentHelper.getOffsetItem(mActivity, mDoFragmentNeed.getJumpGre(),
                Integer.parseInt(mActivity.getString(R.string.view_type_week)));
        mViewPager.setCurrentItem(mCalendarPagerAdapter.getCount() / 2 + offset);
    }

}
