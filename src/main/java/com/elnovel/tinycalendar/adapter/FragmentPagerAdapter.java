/*
 * Supplies the pages of a horizontally paged calendar view, with mViewType choosing which of seven
 * page kinds (0 to 6) every page is. getItem builds a page through that kind's static getFragment
 * factory from the position and mDO. instantiateItem and destroyItem keep the matching static
 * registeredFragments map, keyed by position, in step with the pages the pager currently holds.
 * For type 5, the stored preferences_custom_view value picks week-style custom pages for 6, 7 or 8
 * and day-style ones otherwise. getItem uses the value read in the constructor, while
 * instantiateItem and destroyItem read the preference again each time.
 */
package com.elnovel.tinycalendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elnovel.tinycalendar.ui.custom.CustomDayFragment;
import com.elnovel.tinycalendar.ui.custom.CustomSubDayFragment;
import com.elnovel.tinycalendar.ui.custom.CustomSubWeekFragment;
import com.elnovel.tinycalendar.ui.custom.CustomWeekFragment;
import com.elnovel.tinycalendar.ui.day.DayFragment;
import com.elnovel.tinycalendar.ui.day.DayFragmentTablet;
import com.elnovel.tinycalendar.ui.day.DaySubFragment;
import com.elnovel.tinycalendar.ui.day.DaySubFragmentTablet;
import com.elnovel.tinycalendar.ui.month.MiniMonthFragment;
import com.elnovel.tinycalendar.ui.month.MiniMonthSubFragment;
import com.elnovel.tinycalendar.ui.month.MonthSubFragment;
import com.elnovel.tinycalendar.ui.week.WeekAgendaFragment;
import com.elnovel.tinycalendar.ui.week.WeekAgendaSubFragment;
import com.elnovel.tinycalendar.ui.week.WeekFragment;
import com.elnovel.tinycalendar.ui.week.WeekSubFragment;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;

/**
 * App FragmentPagerAdapter
 *
 */
public class FragmentPagerAdapter extends FragmentStatePagerAdapter {

    public Activity mContext;
    public DOFragmentNeed mDO;
    public SharedPreferences sp;
    public String mCustom;
    public int mViewType;

    public FragmentPagerAdapter(Activity context, FragmentManager fm,
                                DOFragmentNeed mDO, int viewType) {
        super(fm);
        this.mContext = context;
        this.mDO = mDO;
        // Package name plus _preferences is the file that Android's default shared preferences
        // use, so values stored through the default preferences are visible here.
        sp = this.mContext.getSharedPreferences(this.mContext.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        // An unset value falls back to 6, which takes the week-style custom branch.
        mCustom = sp.getString("preferences_custom_view", "6");
        mViewType = viewType;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A view type outside 0 to 6 matches no case and yields a null fragment.
        switch (mViewType) {
            case 0:
                fragment = DaySubFragment.getFragment(mContext, position, mDO);
                break;
            case 1:
                fragment = WeekSubFragment.getFragment(mContext, position, mDO);
                break;
            case 2:
                fragment = WeekAgendaSubFragment.getFragment(mContext, position, mDO);
                break;
            case 3:
                fragment = MiniMonthSubFragment.getFragment(mContext, position, mDO);
                // Mini month pages are registered here as well as in instantiateItem. Both write
                // the same position key, so the later put overwrites the earlier entry.
                MiniMonthFragment.registeredFragments.put(position, fragment);
                break;
            case 4:
                fragment = MonthSubFragment.getFragment(mContext, position, mDO);
                break;
            case 5:
                // For example, a stored value of 7 builds a CustomSubWeekFragment, while 1 or any
                // value other than 6, 7 and 8 builds a CustomSubDayFragment.
                if (mCustom.equals("6") || mCustom.equals("7") || mCustom.equals("8")) {
                    fragment = CustomSubWeekFragment.getFragment(mContext, position, mDO);
                } else {
                    fragment = CustomSubDayFragment.getFragment(mContext, position, mDO);
                }
                break;
            case 6:
                fragment = DaySubFragmentTablet.getFragment(mContext, position, mDO);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count is fixed, so positions run from 0 to 2999 and are what each factory
        // receives.
        return 3000;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment the FragmentManager already holds instead of
        // calling getItem. Registering here covers both new and re-attached pages.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (mViewType) {
            case 0:
                DayFragment.registeredFragments.put(position, fragment);
                break;
            case 1:
                WeekFragment.registeredFragments.put(position, fragment);
                break;
            case 2:
                WeekAgendaFragment.registeredFragments.put(position, fragment);
                break;
            case 3:
                MiniMonthFragment.registeredFragments.put(position, fragment);
                break;
            case 4:
                MonthSubFragment.registeredFragments.put(position, fragment);
                break;
            case 5:
                String custom = sp.getString("preferences_custom_view", "6");
                if (custom.equals("6") || custom.equals("7") || custom.equals("8")) {
                    CustomWeekFragment.registeredFragments.put(position, fragment);
                } else {
                    CustomDayFragment.registeredFragments.put(position, fragment);
                }
                break;
            case 6:
                DayFragmentTablet.registeredFragments.put(position, fragment);
                break;
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Entries are dropped once the superclass has removed the fragment, so the maps hold only
        // pages the pager still keeps.
        super.destroyItem(container, position, object);
        switch (mViewType) {
            case 0:
                DayFragment.registeredFragments.remove(position);
                break;
            case 1:
                WeekFragment.registeredFragments.remove(position);
                break;
            case 2:
                WeekAgendaFragment.registeredFragments.remove(position);
                break;
            case 3:
                MiniMonthFragment.registeredFragments.remove(position);
                break;
            case 4:
                MonthSubFragment.registeredFragments.remove(position);
                break;
            case 5:
                String custom = sp.getString("preferences_custom_view", "6");
                if (custom.equals("6") || custom.equals("7") || custom.equals("8")) {
                    CustomWeekFragment.registeredFragments.remove(position);
                } else {
                    CustomDayFragment.registeredFragments.remove(position);
                }
                break;
            case 6:
                DayFragmentTablet.registeredFragments.remove(position);
                break;
        }
    }

    @Override
    public Parcelable saveState() {
        // Returning null gives the pager no saved fragment state to restore.
        return null;
    }
}
