/*
 * Passes the fragment manager to FragmentStatePagerAdapter and nothing more; subclasses decide
 * each page's fragment and the page count.
 */
package com.elnovel.tinycalendar.ui.year;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Base of the year pager's adapter: one fragment per page, pages out of reach are destroyed and
 * their state kept. Subclasses give getItem and getCount.
 */
public abstract class VerticalPagerAdapter extends FragmentStatePagerAdapter {

    public VerticalPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
