/*
 * Pages week title fragments over 3000 positions. Each fragment comes from
 * TitleWeekFragment.getFragment, built from the page position and the settings given to the
 * constructor. Every instantiated page is recorded by position in MainActivity.registeredTitle and
 * removed when destroyed, so that map holds the pages that currently exist.
 */
package com.elnovel.tinycalendar.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.fragment.TitleWeekFragment;

public class TitleWeekPagerAdapter extends FragmentStatePagerAdapter {
    private Activity mActivity;

    private int mViewType;
    private int mIndex;
    private int week_top_view_title;

    public TitleWeekPagerAdapter(FragmentManager fragmentManager, Activity activity, int viewType, int index, int week_top_view_title) {
        super(fragmentManager);
        mActivity = activity;
        mViewType = viewType;
        mIndex = index;
        this.week_top_view_title = week_top_view_title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The second instantiateItem call finds the fragment the first call stored for this
        // position and returns that same one.
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        MainActivity.registeredTitle.put(position, fragment);
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        MainActivity.registeredTitle.remove(position);
    }

    @Override
    public int getCount() {
        return 3000;
    }

    @Override
    public Fragment getItem(int position) {
        return TitleWeekFragment.getFragment(mActivity, position, mViewType, mIndex, week_top_view_title);
    }
    @Override
    public Parcelable saveState() {
        return null;
    }
}
