/*
 * Backs a ViewPager with 20000 pages, each a new ExportDateSubFragment whose arguments hold its
 * page position and the current millisecond time of the Calendar passed in. instantiateItem
 * records every fragment it returns in a static map keyed by position, and destroyItem drops that
 * entry, so getRegisteredFragment can find the live fragment of a page. Because the map is static,
 * every adapter instance reads and writes the same entries.
 */
package com.elnovel.tinycalendar.export;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DateFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Static and shared by all instances; it holds only pages currently instantiated and not yet
     * destroyed.
     */
    public static Map<Integer, Object> registeredFragments = new HashMap<Integer, Object>();
    /**
     * Middle page index, used as the fallback position for out-of-range requests.
     */
    private static final int MID_VALUE = 10000;
    private static final int MAX_VALUE = 2 * MID_VALUE;
    /**
     * The same reference is read on each getItem call, so changes made to this Calendar later show
     * up in pages built afterwards.
     */
    private Calendar mCheckStateCalen;

    public DateFragmentAdapter(FragmentManager fm, Calendar checkStateCalen) {
        super(fm);
        mCheckStateCalen = checkStateCalen;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        registeredFragments.remove(position);
    }

    @Override
    public int getCount() {
        return MAX_VALUE;
    }

    @Override
    public Fragment getItem(int position) {
        ExportDateSubFragment fragment = new ExportDateSubFragment();
        // Positions 0 to 19999 keep their own index; anything else, such as -1 or 20000, is stored
        // as position 10000.
        if (position >= 0 && position < MAX_VALUE) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putLong("date", mCheckStateCalen
                    .getTimeInMillis());
            fragment.setArguments(bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("position", MID_VALUE);
            bundle.putLong("date", mCheckStateCalen
                    .getTimeInMillis());
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Returns null for a position that was never instantiated or has since been destroyed, because
     * HashMap.get gives null for a missing key.
     */
    public Fragment getRegisteredFragment(int position) {
        return (Fragment) registeredFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reuses a fragment it already holds for this position or creates
        // one through getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
