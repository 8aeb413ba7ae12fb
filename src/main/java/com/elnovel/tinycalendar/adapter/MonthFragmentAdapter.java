/*
 * Feeds a ViewPager with 20000 MonthFragment pages, so the user can page a long way in either
 * direction. Each page gets its position and the same base time from the calendar given to the
 * constructor. A static map keeps each live fragment by position, added in instantiateItem and
 * removed in destroyItem, so callers can reach a visible page through getRegisteredFragment.
 */
package com.elnovel.tinycalendar.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elnovel.tinycalendar.fragment.MonthFragment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MonthFragmentAdapter extends FragmentStatePagerAdapter {
	private Calendar mCheckStateCalen;
	
	/**
	 * Page count reported to the pager; MID_VALUE is the position given to any request outside
	 * 0..MAX_VALUE-1.
	 */
	private static final int MAX_VALUE = 20000;
	private static final int MID_VALUE = 10000;
	
	/**
	 * Static, so it is shared by all instances; the constructor clears it, which drops entries
	 * left by an earlier adapter.
	 */
	public static Map<Integer, Object> registeredFragments = new HashMap<Integer, Object>();
	
	public MonthFragmentAdapter(FragmentManager fm, Calendar calen) {
		super(fm);
		mCheckStateCalen = calen;
		registeredFragments.clear();
	}

	@Override
	public Fragment getItem(int pos) {
		Fragment fragment = new MonthFragment();
		Bundle args = new Bundle();
		
		// getCount returns MAX_VALUE, so pager positions are always 0..19999; the else branch only
		// serves calls outside that range.
		if (pos >=0 && pos < MAX_VALUE) {
			int m = pos;// 显示日程位置
			args.putInt("position", m);
			args.putLong("date", mCheckStateCalen.getTimeInMillis() );
			fragment.setArguments(args);
		} else {
			args.putInt("position", MID_VALUE);// 显示日程位置
			args.putLong("date", mCheckStateCalen.getTimeInMillis());
			fragment.setArguments(args);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return MAX_VALUE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		registeredFragments.remove(position);
	}

	
	/**
	 * On each Fragment instantiation we are saving the reference of that Fragment in a Map
	 * It will help us to retrieve the Fragment by position
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		registeredFragments.put(position, fragment);
		return fragment;
	}


	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		
	}

	/**
	 * Get the Fragment by position
	 *
	 * @param position tab position of the fragment
	 */
	public Fragment getRegisteredFragment(int position) {
		// Returns null for a position whose fragment is not currently instantiated.
		return (Fragment)registeredFragments.get(position);
	}
}
