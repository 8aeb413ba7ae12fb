/*
 * Hosts the year view: a ViewPager of 200 year pages where page position plus 1900 is the year
 * shown, opening on the current year. On each page change it reports the new year to
 * CalendarController, stores the position in MyApplication.newPosition and queues a message whose
 * handler asks the host activity to show that position. It also registers a CalendarController
 * handler that forwards event type 32 to the activity as a jump to the day view. The static
 * registeredFragments map, filled by YearPagerAdapter, lets myResult refresh the live pages around
 * newPosition. onAttach must run first, since it reads the arguments and computes the page height
 * handed to the adapter.
 */
package com.elnovel.tinycalendar.ui.year;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.exinterface.Activity2FragmentInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 年视图的FRAGMENT
 * <p>
 */
public class YearFragment extends Fragment implements Activity2FragmentInterface {

    /**
     * Key passed to registerFirstEventHandler for this fragment's handler.
     */
    private static final int HANDLER_KEY = 0;
    /**
     * Pages currently instantiated by YearPagerAdapter, keyed by pager position; being static, it
     * is shared by every YearFragment instance, and entries leave when the adapter destroys their
     * page.
     */
    public static SparseArray<Fragment> registeredFragments = new SparseArray();
    /**
     * Static so that setTopVisibility and set2Today reach the pager built in onCreateView; it
     * stays null until some instance has run onCreateView.
     */
    public static ViewPager mYearPager;
    private DOFragmentNeed mDoFragmentNeed = new DOFragmentNeed();
    private Fragment2ActivityInterface mFragment2Activity;
    private Fragment2ActivityInterface1 fragment2ActivityInterface1;

    /**
     * Height in pixels left for a year page's day grid, computed in onAttach and passed to
     * YearPagerAdapter.
     */
    private int mSumDaysHeight;
    private CalendarController mCalendarController;
    /**
     * The adapter holds this same object: onCreateView sets it to now, and onYearPagerSelect then
     * overwrites only its year field.
     */
    private Time mSelectedYearTime = new Time();
    private int backgoundColor;
    private long selectTimeMill;

    /**
     * Turns a queued page position into a getDate2Show call on the host activity; returning false
     * lets Handler's own handleMessage run as well.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int position = msg.getData().getInt("item");
            GregorianCalendar gregorianCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
            // The calendar holds the current time in the user's chosen zone from
            // Utils.getMyTimeZone, so the activity receives now together with the page position.
            gregorianCalendar.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(getActivity())));
            mFragment2Activity.getDate2Show(gregorianCalendar, 8, position,false);
            return false;
        }
    });

    /**
     * Uses getActivity(), so it has to run after onAttach; onCreate calls it.
     */
    private void initYearCalendarController() {
        mCalendarController = CalendarController.getInstance(getActivity());
        mCalendarController.registerFirstEventHandler(HANDLER_KEY, new CalendarController.EventHandler() {

            @Override
            public long getSupportedEventTypes() {
                return 1058L;
            }

            @Override
            public void handleEvent(CalendarController.EventInfo event) {
                // Only event type 32 is acted on: its start time is kept in selectTimeMill and the
                // activity is asked to jump to the day view for it, with 2 as the second argument.
                if (event.eventType == 32L) {
                    selectTimeMill = event.startTime.toMillis(false);
                    // This calendar keeps the device default zone; only the instant is carried
                    // over from the event.
                    GregorianCalendar gregorianCalendar = new GregorianCalendar();
                    gregorianCalendar.setTimeInMillis(selectTimeMill);
                    fragment2ActivityInterface1.jump2DayView(gregorianCalendar, 2);
                }
            }

            @Override
            public void eventsChanged() {

            }
        });
        // The same report onYearPagerSelect sends, made once when the handler is registered.
        mCalendarController.sendEvent(this, 1024L, mSelectedYearTime,
                mSelectedYearTime, mSelectedYearTime, -1, 0,
                20L, null, null);
    }

    private void onYearPagerSelect(final int position) {
        // Position to year: position 0 is 1900 and position 199, the last of the adapter's 200
        // pages, is 2099.
        mSelectedYearTime.year = position + 1900;
        mCalendarController.sendEvent(this, 1024L, mSelectedYearTime,
                mSelectedYearTime, mSelectedYearTime, -1, 0,
                20L, null, null);
    }

    /**
     * 定位当前日期
     */
    @Override
    public void jump2Date(GregorianCalendar gregorianCalendar) {

    }

    /**
     * Refreshes the page at MyApplication.newPosition and its two neighbours; a position with no
     * live page, such as -1 while the first page is current, gives null from the SparseArray and
     * is skipped.
     */
    @Override
    public void myResult(GregorianCalendar gregorianCalendar) {
        //刷新这个fragment 顺便把前一个日期和后一个日期也刷新了
        YearViewFragment listFragment = (YearViewFragment) YearFragment.registeredFragments.get(MyApplication.getInstance().newPosition);
        if (listFragment != null) {
            listFragment.refreshView();
        }
        YearViewFragment listFragment_pre = (YearViewFragment) YearFragment.registeredFragments.get(MyApplication.getInstance().newPosition - 1);
        if (listFragment_pre != null) {
            listFragment_pre.refreshView();
        }
        YearViewFragment listFragment_next = (YearViewFragment) YearFragment.registeredFragments.get(MyApplication.getInstance().newPosition + 1);
        if (listFragment_next != null) {
            listFragment_next.refreshView();
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both Fragment2ActivityInterface and
        // Fragment2ActivityInterface1, otherwise these casts throw ClassCastException.
        mFragment2Activity = (Fragment2ActivityInterface) context;
        fragment2ActivityInterface1 = (Fragment2ActivityInterface1) context;
        if (Utils.isLightMode(context)) {
            backgoundColor = ContextCompat.getColor(context, R.color.white);
        } else {
            backgoundColor = ContextCompat.getColor(context, R.color.theme_dark3);
        }
        // The fragment must be created with arguments holding a DOFragmentNeed under "dof";
        // without them the next lines throw.
        Bundle bundle = getArguments();
        mDoFragmentNeed = (DOFragmentNeed) bundle.getSerializable("dof");
        mDoFragmentNeed.getJumpGre().setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
        // Grid height is the DOFragmentNeed height minus its status-bar and action-bar heights and
        // the week strip, and phones also lose the title height. Example: height 2000, status bar
        // 60, action bar 150, title 100, strip 50 leaves 1740 on a tablet and 1640 on a phone; the
        // cast truncates any fraction.
        if (Utils.isTablet(context)) {
            mSumDaysHeight = (int) (mDoFragmentNeed.getHeight() - mDoFragmentNeed.getStateBarHeight() - mDoFragmentNeed.getActionBarHeight() -
                    getResources().getDimension(R.dimen.year_week_height));
        } else {
            mSumDaysHeight = (int) (mDoFragmentNeed.getHeight() - mDoFragmentNeed.getStateBarHeight() - mDoFragmentNeed.getActionBarHeight() -
                    getResources().getDimension(R.dimen.main_heigth_title) -
                    getResources().getDimension(R.dimen.year_week_height));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initYearCalendarController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_year, container, false);
        layout.setBackgroundColor(backgoundColor);   //设置背景色

        mYearPager = (ViewPager) layout.findViewById(R.id.year_pager);
        // Keeps one page on each side of the current one alive, so registeredFragments normally
        // holds the current year and its two neighbours, the pages myResult refreshes.
        mYearPager.setOffscreenPageLimit(1);
        // The zone is set before set(millis) so the fields, and the year read below, are computed
        // in the user's zone.
        mSelectedYearTime.timezone = Utils.getMyTimeZone(getActivity());
        mSelectedYearTime.set(Calendar.getInstance().getTimeInMillis());
        YearPagerAdapter yearPagerAdapter = new YearPagerAdapter(getChildFragmentManager(), mSelectedYearTime, mSumDaysHeight);
        // Added before setAdapter and setCurrentItem, so the initial jump to the current year's
        // page also goes through onPageSelected whenever that page is not the first.
        mYearPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int newPosition) {
                onYearPagerSelect(newPosition);
                MyApplication.getInstance().newPosition = newPosition;
                // The activity call goes through mHandler's message queue instead of being made
                // inside this callback, so getDate2Show runs after the listener returns.
                Message message = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("item", newPosition);
                message.setData(bundle);
                mHandler.sendMessage(message);
                MyApplication.getInstance().newPosition = newPosition;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mYearPager.setAdapter(yearPagerAdapter);
        // Inverse of onYearPagerSelect; ViewPager clamps a year outside the 200 pages to the first
        // or last page.
        int position = mSelectedYearTime.year - 1900;
        mYearPager.setCurrentItem(position);
        return layout;
    }

    /**
     * Called by the activity as it leaves the year view for another view: the weekday strip at the
     * top of each year page is hidden, so the outgoing pages do not show it next to the strip of
     * the view coming in.
     */
    public void setTopVisibility() {
        if (mYearPager == null) {
            return;
        }
        // Only pages currently attached to the pager are visited; a page without a yearweek view
        // is left as it is.
        for (int i = 0; i < mYearPager.getChildCount(); i++) {
            View top = mYearPager.getChildAt(i).findViewById(R.id.yearweek);
            if (top != null) {
                top.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 回到今天
     */
    @Override
    public void set2Today() {
        // Goes through onPageSelected when the position differs from the current page, just as the
        // initial jump in onCreateView does.
        int mPosition = Utils.getCurrentPosition(getActivity());
        mYearPager.setCurrentItem(mPosition);
    }
}
