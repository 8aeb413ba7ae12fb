/*
 * Hosts the export date picker for email or print. Three fixed tabs (day, week, month) sit over a
 * date_fragment container, and each tab selection swaps in a fresh ExportDateFragment that is told
 * which tab it serves. The static tabIndex records the chosen mode. When the done menu item is
 * tapped, jumDone reads tabIndex to pick the day, week or month print screen and passes it the
 * fragment's static clickCalendar and the incoming code extra. setNextMonth, setLastMonth and
 * setDate forward paging and date changes to whichever fragment was created last.
 */
package com.elnovel.tinycalendar.export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

public class ExportDateActivity extends BaseHomeActivity {

    /**
     * Tab labels in day, week, month order; each label's index is the tabIndex value that jumDone
     * maps to a print screen.
     */
    private List<String> mTitles;
    private String[] titles;
    public TabLayout mTabLayout;
    public CustomViewPager myTabViewPager;
    private Activity activity;
    /**
     * Incoming "code" extra, 0 when absent. A value of 1 titles the screen for email and any other
     * value for print; it is passed unchanged to the print screen.
     */
    private int code;

    /**
     * Page and tab strip background, chosen in onCreate from light or dark mode; both fields get
     * the same value in either mode.
     */
    public int backgoundColor;
    public int backgoundColor1;
    /**
     * Text colour for unselected tabs; selected tabs use widget_date_color instead.
     */
    public int titleColor;

    public boolean isLight;
    private ExportDateFragment exportFragment;
    /**
     * Static, so the mode (0 day, 1 week, 2 month) outlives a single instance; onCreate's tab loop
     * resets it to 0.
     */
    public static int tabIndex = 0;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        titles = new String[]{this.getString(R.string.view_day_label), activity.getString(R.string.view_week_label), activity.getString(R.string.view_month_label)};
        Intent intent = getIntent();
        code = intent.getIntExtra("code", 0);

        int theme = Utils.getThemeColor(activity);

        isLight = Utils.isLightMode(activity);
        if (!isLight) {
            backgoundColor = ContextCompat.getColor(activity, R.color.theme_dark3);
            backgoundColor1 = ContextCompat.getColor(activity, R.color.theme_dark3);
            titleColor = ContextCompat.getColor(activity, R.color.white);
        } else {
            // setTheme only affects views inflated afterwards, so this must stay before
            // setContentView.
            if (theme != 0) {
                activity.setTheme(R.style.MyMenuSaveColorDark);
            }
            backgoundColor = ContextCompat.getColor(activity, R.color.white);
            backgoundColor1 = ContextCompat.getColor(activity, R.color.white);
            titleColor = ContextCompat.getColor(activity, R.color.text_black18);
        }

        setContentView(R.layout.activity_export_date);
        Toolbar toolbar = findViewById(R.id.toolbar);


        if (code == 1) {
            toolbar.setTitle(activity.getString(R.string.email_label));
        } else {
            toolbar.setTitle(activity.getString(R.string.print));

        }

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Utils.setCustomToobarColor(activity, toolbar);

        mTitles = Arrays.asList(titles);
        myTabViewPager = (CustomViewPager) findViewById(R.id.budgets_vp_container);
        // This pager only feeds titles to the tab strip and has isScroll cleared; the date content
        // lives in the date_fragment container instead.
        myTabViewPager.isScroll = false;

        mTabLayout = (TabLayout) findViewById(R.id.budgets_tab_bottom_container);
        LinearLayout li_main = findViewById(R.id.li_main);
        li_main.setBackgroundColor(backgoundColor);
        mTabLayout.setBackgroundColor(backgoundColor1);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager is called before setAdapter, and the TabLayout rebuilds its tabs when
        // the adapter is set, creating one tab per title.
        mTabLayout.setupWithViewPager(myTabViewPager);
        // The adapter supplies only the count and the titles used to build the tabs; it creates no
        // page views of its own.
        myTabViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return null;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }
        });
        // Each selection recolours the tab, records its index and commits a brand-new
        // ExportDateFragment with that index, so no fragment is reused across modes.
        // commitAllowingStateLoss avoids the exception a plain commit throws once the activity's
        // state has been saved.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabSelect(tab, activity);

                tabIndex = tab.getPosition();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                exportFragment = new ExportDateFragment();

                Bundle bundle = new Bundle();
                bundle.putInt("tabIndex", tabIndex);
                exportFragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.date_fragment, exportFragment);
                fragmentTransaction.commitAllowingStateLoss();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabNormal(tab, activity);
            }


            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Custom views must be attached before changeTabSelect or changeTabNormal run, because
        // both look up the label inside tab.getCustomView(). Tab 0 starts out selected.
        for (int i = 0; i < mTitles.size(); i++) {
            mTabLayout.getTabAt(i).setCustomView(getTabView(mTitles.get(i), activity));
            if (i == 0) {
                changeTabSelect(mTabLayout.getTabAt(i), activity);
                tabIndex = 0;
            } else {
                changeTabNormal(mTabLayout.getTabAt(i), activity);
            }
        }
        myTabViewPager.setCurrentItem(0);
        // The listener was attached after the tabs were built, so it did not fire for the initial
        // selection; the first fragment, for tab 0, is committed here directly.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        exportFragment = new ExportDateFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", tabIndex);
        exportFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.date_fragment, exportFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }


    public View getTabView(String titleTxt, Context context) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView textView = (TextView) tabView.findViewById(R.id.textView4);
        textView.setText(titleTxt);
        return tabView;
    }

    public void changeTabNormal(TabLayout.Tab tab, Context context) {
        View view = tab.getCustomView();
        TextView textView = view.findViewById(R.id.textView4);
        textView.setTextColor(titleColor);
    }

    public void changeTabSelect(TabLayout.Tab tab, Context context) {
        View view = tab.getCustomView();
        TextView textView = view.findViewById(R.id.textView4);
        textView.setTextColor(context.getResources().getColor(R.color.widget_date_color));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.meun_done, menu);
        MenuItem menuItem = menu.findItem(R.id.done);
        Utils.setCustomMenuTextColor(activity, menuItem);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            jumDone();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks the print screen from tabIndex: 1 means week, 2 means month, and anything else means
     * day. For example, after the month tab is selected tabIndex is 2, and
     * ExportPrintMonthActivity receives the fragment's static clickCalendar as epoch millis,
     * together with tabIndex and code.
     */
    private void jumDone() {
        Intent intent = new Intent();
        if (tabIndex == 1) {
            intent.setClass(activity, ExportPrintWeekActivity.class);
        } else if (tabIndex == 2) {
            intent.setClass(activity, ExportPrintMonthActivity.class);
        } else {
            intent.setClass(activity, ExportPrintDayActivity.class);
        }
        intent.putExtra("clickCalendar", ExportDateFragment.clickCalendar.getTimeInMillis());
        intent.putExtra("tabIndex", tabIndex);
        intent.putExtra("code", code);
        startActivityForResult(intent, 1);
    }

    /**
     * Forwards to the current fragment, which moves its pager one position forward.
     */
    public void setNextMonth() {
        if (exportFragment != null) {
            exportFragment.nextMinth();
        }

    }

    public void setLastMonth() {
        if (exportFragment != null) {
            exportFragment.lastMonth();
        }
    }

    /**
     * Rewrites the current fragment's date label in the active mode's format; unlike the two
     * paging methods, this does not check exportFragment for null.
     */
    public void setDate(GregorianCalendar gcalendar) {
        exportFragment.setDate(gcalendar, tabIndex);
    }
}
