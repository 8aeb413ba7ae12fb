/*
 * Supplies the pages of YearFragment's pager: 200 pages, each a YearViewFragment built from its
 * position plus one, the shared selected Time and the day-grid height. Each page enters
 * YearFragment.registeredFragments when instantiated and leaves it when destroyed, which keeps
 * that static map in step with the live pages.
 */
package com.elnovel.tinycalendar.ui.year;

import android.text.format.Time;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Year pager adapter.
 */
public class YearPagerAdapter extends VerticalPagerAdapter {
    private Time mSelectedDay;
    private int sumHeight;
    /**
     * The page most recently built by getItem, which need not be the page on screen.
     */
    public YearViewFragment yearViewFragment;

    public YearPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public YearPagerAdapter(FragmentManager fm,Time mSelectedDay,int sumHeight) {
        super(fm);
        this.mSelectedDay = mSelectedDay;
        this.sumHeight = sumHeight;
    }

    @Override
    public int getCount() {
        // YearFragment maps position p to year p + 1900, so this count covers 1900 to 2099.
        return 200;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        YearFragment.registeredFragments.put(position,fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        YearFragment.registeredFragments.remove(position);
    }

    @Override
    public Fragment getItem(int position) {
        yearViewFragment = (YearViewFragment) YearViewFragment.create(position + 1, mSelectedDay,sumHeight);
        return yearViewFragment;
    }

    /**
     * Set the currently selected date
     *
     * @param date the given date.
     */
    public void setSelectedDay(Time date) {
        // Only pages that getItem creates after this call receive the new Time.
        mSelectedDay = date;
    }

}
